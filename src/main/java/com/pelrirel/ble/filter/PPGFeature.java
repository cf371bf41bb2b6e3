/*
 * Holds the features waveBenchmark computes for one waveform. These are the spectral peak rate
 * times 60, the in-band peak ratio in freq, the two window ratios in a TemporalResult, and the
 * largest block peak-to-peak amplitude. Fields are package-visible and can be filled by setters or
 * the four-argument constructor.
 */
package com.pelrirel.ble.filter;

public class PPGFeature {

   TemporalResult timeFeature;
   double estimateHr;
   double waveMax;
   double freq;

   public PPGFeature(){

   }

   public PPGFeature(TemporalResult timeFeature, double estimateHr,
            double waveMax,double freq) {
      this.timeFeature = timeFeature;
      this.estimateHr = estimateHr;
      this.waveMax = waveMax;
      this.freq = freq;
   }

   public double getFreq() {
      return freq;
   }

   public void setFreq(double freq) {
      this.freq = freq;
   }

   public TemporalResult getTimeFeature() {
      return timeFeature;
   }

   public void setTimeFeature(TemporalResult timeFeature) {
      this.timeFeature = timeFeature;
   }

   public double getEstimateHr() {
      return estimateHr;
   }

   public void setEstimateHr(double estimateHr) {
      this.estimateHr = estimateHr;
   }

   public double getWaveMax() {
      return waveMax;
   }

   public void setWaveMax(double waveMax) {
      this.waveMax = waveMax;
   }
}
