// Replacement for the outside DSP library (not served by any reachable registry);
// the Butterworth design is computed via uk.me.berndporr:iirj.
package biz.source_code.dsp.filter;

import uk.me.berndporr.iirj.Biquad;
import uk.me.berndporr.iirj.Butterworth;

/**
 * Butterworth IIR low pass design. Cut-off frequencies are a fraction of the sampling rate.
 * iirj designs a cascade of biquads, which is multiplied out into one numerator / denominator
 * polynomial pair (index k = coefficient of z^-k, a[0] == 1).
 */
public final class IirFilterDesignExstrom {

    private IirFilterDesignExstrom() {
    }

    /**
     * @param fcf1 cut-off frequency as a fraction of the sampling rate
     * @param fcf2 upper band edge, unused by the low pass design
     */
    public static IirFilterCoefficients design(FilterPassType filterPassType, int filterOrder,
            double fcf1, double fcf2) {
        Butterworth butterworth = new Butterworth();
        butterworth.lowPass(filterOrder, 1.0, fcf1);
        // iirj keeps a1, a2, b0, b1, b2 already divided by a0, and the sections carry the gain.
        double[] b = {1.0};
        double[] a = {1.0};
        for (int i = 0; i < butterworth.getNumBiquads(); i++) {
            Biquad biquad = butterworth.getBiquad(i);
            b = multiply(b, new double[] {biquad.getB0(), biquad.getB1(), biquad.getB2()});
            a = multiply(a, new double[] {1.0, biquad.getA1(), biquad.getA2()});
        }
        // For odd orders the first-order section leaves exact zero trailing terms.
        IirFilterCoefficients coefficients = new IirFilterCoefficients();
        coefficients.a = java.util.Arrays.copyOf(a, filterOrder + 1);
        coefficients.b = java.util.Arrays.copyOf(b, filterOrder + 1);
        return coefficients;
    }

    private static double[] multiply(double[] p, double[] q) {
        double[] r = new double[p.length + q.length - 1];
        for (int i = 0; i < p.length; i++) {
            for (int j = 0; j < q.length; j++) {
                r[i + j] += p[i] * q[j];
            }
        }
        return r;
    }
}
