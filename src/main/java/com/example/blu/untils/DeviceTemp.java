/*
 * Plain mutable holder for two float temperature readings and a type tag that defaults to
 * "baec_real_temp". Its getters and setters do no conversion or range checks.
 */
package com.example.blu.untils;

public class DeviceTemp {

    private float temperature;//	温度

    private float deviceTemperature;

    private String type = "baec_real_temp";

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getDeviceTemperature() {
        return deviceTemperature;
    }

    public void setDeviceTemperature(float deviceTemperature) {
        this.deviceTemperature = deviceTemperature;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
