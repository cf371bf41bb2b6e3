// Replacement for the outside DSP library, which no reachable registry serves.
package biz.source_code.dsp.util;

/**
 * Array helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Boxes a primitive double array.
     */
    public static Double[] toObject(double[] a) {
        Double[] r = new Double[a.length];
        for (int i = 0; i < a.length; i++) {
            r[i] = a[i];
        }
        return r;
    }
}
