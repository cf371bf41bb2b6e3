// Stand-in for the armband vendor's SDK: a device found by a scan.
package com.onecoder.fitblekit.Ble.FBKBleDevice;

public class FBKBleDevice {
    private final String deviceName;
    private final String macAddress;

    public FBKBleDevice(String deviceName, String macAddress) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
