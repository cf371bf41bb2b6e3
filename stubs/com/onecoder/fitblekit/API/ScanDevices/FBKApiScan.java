// Stand-in for the armband vendor's SDK: an LE scan that reports the named devices found so far.
package com.onecoder.fitblekit.API.ScanDevices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.onecoder.fitblekit.API.Base.FBKApiBsaeMethod;
import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FBKApiScan extends FBKApiBsaeMethod {
    // Keyed by address, so a device seen again is listed once.
    private final Map<String, FBKBleDevice> foundDevices = new LinkedHashMap<>();
    private FBKApiScanCallBack callBack;

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!TextUtils.isEmpty(device.getName()) && !foundDevices.containsKey(device.getAddress())) {
                foundDevices.put(device.getAddress(), new FBKBleDevice(device.getName(), device.getAddress()));
            }
            callBack.bleScanResult(new ArrayList<>(foundDevices.values()), FBKApiScan.this);
        }
    };

    public void startScan(FBKApiScanCallBack callBack) {
        this.callBack = callBack;
        foundDevices.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        callBack.bleScanAvailable(adapter != null && adapter.startLeScan(leScanCallback), this);
    }

    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
        }
    }
}
