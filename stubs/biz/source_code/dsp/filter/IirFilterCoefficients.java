// Replacement for the outside DSP library (not served by any reachable registry);
// the filter design itself is computed via uk.me.berndporr:iirj.
package biz.source_code.dsp.filter;

/**
 * Transfer function coefficients of an IIR filter,
 * H(z) = (b[0] + b[1] z^-1 + ... ) / (a[0] + a[1] z^-1 + ... ), with a[0] == 1.
 */
public class IirFilterCoefficients {

    /** Denominator (feedback) coefficients; a[0] is 1. */
    public double[] a;

    /** Numerator (feed-forward) coefficients. */
    public double[] b;
}
