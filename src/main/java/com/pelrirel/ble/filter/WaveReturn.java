/*
 * Groups a PPGFeature, a WaveState and an output array produced by wave filtering. The array
 * reference is stored and returned as it is, so later changes made by any holder show through.
 */
package com.pelrirel.ble.filter;

public class WaveReturn {
    /**
     * 经过滤波返回后的结果
     */
    PPGFeature feature;
    WaveState state;
    double[] outputData;

    /**
     * The no-argument form leaves all three fields null.
     */
    public WaveReturn() {
    }

    public WaveReturn(PPGFeature feature, WaveState state, double[] outputData) {
        this.feature = feature;
        this.state = state;
        this.outputData = outputData;
    }

    public PPGFeature getFeature() {
        return feature;
    }

    public void setFeature(PPGFeature feature) {
        this.feature = feature;
    }

    public WaveState getState() {
        return state;
    }

    public void setState(WaveState state) {
        this.state = state;
    }

    public double[] getOutputData() {
        return outputData;
    }

    public void setOutputData(double[] outputData) {
        this.outputData = outputData;
    }
}
