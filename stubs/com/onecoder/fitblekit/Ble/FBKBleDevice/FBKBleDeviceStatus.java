// Stand-in for the armband vendor's SDK: the states of the armband link.
package com.onecoder.fitblekit.Ble.FBKBleDevice;

public enum FBKBleDeviceStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
