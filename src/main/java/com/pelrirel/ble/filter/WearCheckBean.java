/*
 * Holds the inputs for the armpit wear check: body and ambient temperatures, a float d_ab and step
 * data. Each setter returns this so calls can be chained, e.g. new
 * WearCheckBean().setTemp_ambient(25f).setSteps_num(30). Numbers that are never set read as 0, and
 * steps reads as null.
 */
package com.pelrirel.ble.filter;

public class WearCheckBean {
    /**
     * 腋下脱戴检测输入的bean
     * @see WearFilter
     */
    private float temp_body_original;
    private float temp_ambient;
    private float d_ab;

    private int steps_value;
    /**
     * The array is kept by reference, not copied, so later changes the caller makes to it show
     * here.
     */
    private int[] steps;
    /**
     * steps_num, steps_std and steps_value have the same names and int types as the arguments of
     * StepsFilter.steps_cal.
     */
    private int steps_num;
    private int steps_std;

    public float getTemp_body_original() {
        return temp_body_original;
    }

    public WearCheckBean setTemp_body_original(float temp_body_original) {
        this.temp_body_original = temp_body_original;
        return this;
    }

    public float getTemp_ambient() {
        return temp_ambient;
    }

    public WearCheckBean setTemp_ambient(float temp_ambient) {
        this.temp_ambient = temp_ambient;
        return this;
    }

    public float getD_ab() {
        return d_ab;
    }

    public WearCheckBean setD_ab(float d_ab) {
        this.d_ab = d_ab;
        return this;
    }

    public int getSteps_value() {
        return steps_value;
    }

    public WearCheckBean setSteps_value(int steps_value) {
        this.steps_value = steps_value;
        return this;
    }

    public int[] getSteps() {
        return steps;
    }

    public WearCheckBean setSteps(int[] steps) {
        this.steps = steps;
        return this;
    }

    public int getSteps_num() {
        return steps_num;
    }

    public WearCheckBean setSteps_num(int steps_num) {
        this.steps_num = steps_num;
        return this;
    }

    public int getSteps_std() {
        return steps_std;
    }

    public WearCheckBean setSteps_std(int steps_std) {
        this.steps_std = steps_std;
        return this;
    }
}
