// Stand-in for the armband vendor's SDK: what a scan reports.
package com.onecoder.fitblekit.API.ScanDevices;

import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.List;

public interface FBKApiScanCallBack {
    /**
     * Every named device found since startScan, one entry per address, in the order found.
     */
    void bleScanResult(List<FBKBleDevice> deviceList, FBKApiScan apiScan);

    /**
     * Whether startScan could start an LE scan.
     */
    void bleScanAvailable(Boolean available, FBKApiScan apiScan);
}
