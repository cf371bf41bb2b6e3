/*
 * Mutable record of one temperature reading: a time string, the body-sensor and ambient values,
 * and the predicted armpit value. ArmpitFilter reads it and writes the prediction back. Each
 * setter returns this, so calls can be chained.
 */
package com.pelrirel.ble.filter;

import java.util.Date;

public class ArmpitBean {
    //时间戳
    private String timepoint;
    private double temp_body_original;
    private double temp_ambient;
    private double armpit_pre;

    private String device_code;

    /**
     * Builds a new Date at each call; the stored timepoint string is not consulted.
     */
    public Date getTimePoint(){
        return new Date();
    }

    public String getTimepoint() {
        return timepoint;
    }

    public ArmpitBean setTimepoint(String timepoint) {
        this.timepoint = timepoint;
        return this;
    }
    public double getTemp_body_original() {
        return temp_body_original;
    }

    public ArmpitBean setTemp_body_original(double temp_body_original) {
        this.temp_body_original = temp_body_original;
        return this;
    }

    public double getTemp_ambient() {
        return temp_ambient;
    }

    public ArmpitBean setTemp_ambient(double temp_ambient) {
        this.temp_ambient = temp_ambient;
        return this;
    }

    public double getArmpit_pre() {
        return armpit_pre;
    }

    public ArmpitBean setArmpit_pre(double armpit_pre) {
        this.armpit_pre = armpit_pre;
        return this;
    }



}
