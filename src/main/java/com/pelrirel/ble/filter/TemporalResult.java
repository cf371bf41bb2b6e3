/*
 * Carries two time-domain values, a standard-deviation difference and a range difference. The
 * fields are package-private, so code in the same package can set them without the setters.
 */
package com.pelrirel.ble.filter;

public class TemporalResult {
    /**
     * 时域计算出来的结果
     */
    double stdDiff;
    double rangeDiff;

    public TemporalResult() {
    }

    public TemporalResult(double stdDiff, double rangeDiff) {
        this.stdDiff = stdDiff;
        this.rangeDiff = rangeDiff;
    }

    public double getStdDiff() {
        return stdDiff;
    }

    public void setStdDiff(double stdDiff) {
        this.stdDiff = stdDiff;
    }

    public double getRangeDiff() {
        return rangeDiff;
    }

    public void setRangeDiff(double rangeDiff) {
        this.rangeDiff = rangeDiff;
    }
}
