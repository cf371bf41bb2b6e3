package com.example.blu.model;

/**
 * A device found by a scan. rssi holds the scan's RSSI or, from the ScanCallback path, its
 * callback type.
 */
public class BLEDeviceInfo {
    private String deviceName;
    private String deviceAddress;
    private int rssi;
    private boolean connected;

    public BLEDeviceInfo(String deviceName, String deviceAddress, int rssi, boolean connected) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.rssi = rssi;
        this.connected = connected;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }
}
