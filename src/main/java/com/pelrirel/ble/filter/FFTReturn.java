/*
 * Pairs the real (fr) and imaginary (fi) arrays that Filter.kFFT returns, storing the references
 * it is given.
 */
package com.pelrirel.ble.filter;

public class FFTReturn {
    double[] fr,fi;

    public FFTReturn(double[] fr, double[] fi) {
        this.fr = fr;
        this.fi = fi;
    }

    public double[] getFr() {
        return fr;
    }

    public void setFr(double[] fr) {
        this.fr = fr;
    }

    public double[] getFi() {
        return fi;
    }

    public void setFi(double[] fi) {
        this.fi = fi;
    }
}
