/*
 * Drives one GATT link at a time. initialize must succeed before connect, which opens the link
 * with mGattCallback. A connection triggers service discovery, and discovery turns on
 * notifications for each configured service the device offers. It then records the last service
 * found in BluetoothLeUtils and DeviceConfig, builds a fresh BaecDeviceGen1 and reports the link
 * up. Notified frames are copied on the callback thread and routed by characteristic UUID to that
 * BaecDeviceGen1, while listeners and the device kind are read from the static fields of
 * BluetoothLeUtils and PrefsUtil.
 */
package com.example.blu.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.example.blu.blueth.BluetoothLeUtils;
import com.example.blu.untils.BaecDeviceGen1;
import com.example.blu.untils.DeviceConfig;
import com.example.blu.untils.PrefsUtil;

import java.util.HashMap;
import java.util.UUID;

/**
 * Holds the GATT link of the device kinds 0, 1 and 2: connects, enables the notifications of the
 * service the device has, reports connection changes and hands notified frames to
 * BaecDeviceGen1. Every callback is delivered on the main thread.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    /**
     * Public so callers can reach the open link; it is null when no link is held, set by connect
     * and cleared by disconnect.
     */
    public BluetoothGatt mBluetoothGatt;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Built anew after each successful discovery; until the first one, every notification is
     * dropped.
     */
    private BaecDeviceGen1 baecDevice;
    /**
     * Every read and write of baecDevice goes through this handler, so those accesses stay on one
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returns false when the system has no Bluetooth manager or no adapter, and connect then
     * refuses every address.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    /**
     * Returns false without trying when no adapter was found or the address is null; otherwise it
     * returns true as soon as connectGatt hands back a link object, before the device has actually
     * connected. A malformed address makes getRemoteDevice throw IllegalArgumentException.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // autoConnect false asks for a direct connection attempt rather than waiting for the
        // device to appear.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    /**
     * Closes as well as disconnects, so the link object cannot be reused and a later connect opens
     * a new one; does nothing when no link is held.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange " + status + " " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Notifications cannot be set up until discovery completes, so the link is
                // reported up only from onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop is reported whether or not discovery had succeeded; intermediate states
                // such as connecting are ignored.
                mainHandler.post(() -> reportConnection(false));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // After a failed discovery nothing is reported, so listeners never hear that the link
            // is up.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            // Every configured service UUID is tried and notifications are enabled on each one
            // present; mNotifyCharacteristic and lastServiceUUID end up holding the last match in
            // list order.
            for (String serviceUuid : DeviceConfig.instance.SERVICE_READ_UUIDS) {
                BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
                if (service == null) {
                    continue;
                }
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(
                        UUID.fromString(DeviceConfig.instance.getHeartRateMeasurement(serviceUuid)));
                if (characteristic == null) {
                    continue;
                }
                // Enabling locally only lets Android deliver notifications; writing the
                // notification value into the client configuration descriptor is what asks the
                // device to send them.
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                        UUID.fromString(DeviceConfig.GEN4_CLIENT_CHARACTERISTIC_CONFIG));
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
                BluetoothLeUtils.mNotifyCharacteristic = characteristic;
                DeviceConfig.instance.lastServiceUUID = serviceUuid;
            }
            // Runs even when no configured service matched, so the link is then reported up with
            // no notifications enabled.
            mainHandler.post(() -> {
                BaecDeviceGen1.clearQueue();
                baecDevice = new BaecDeviceGen1(BluetoothLeUtils.mBleDeviceDataCallback,
                        BluetoothLeUtils.mBleDeviceBoZhiDataCallback);
                reportConnection(true);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The value is cloned here because the characteristic object can be overwritten by the
            // next notification before the posted task runs.
            final String uuid = characteristic.getUuid().toString();
            final byte[] value = characteristic.getValue().clone();
            mainHandler.post(() -> {
                if (baecDevice == null) {
                    return;
                }
                // Routing goes by the characteristic's UUID through DeviceConfig; a UUID that none
                // of the three tests accepts is dropped.
                if (DeviceConfig.instance.isWXDevice(uuid)) {
                    baecDevice.onDeviceData(value);
                } else if (DeviceConfig.instance.isBroadSensor(uuid)) {
                    baecDevice.onBroadDeviceData(value);
                } else if (DeviceConfig.instance.isBroadUnknownSensor(uuid)) {
                    baecDevice.onBroadUnknownSensor(value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mainHandler.post(() -> {
                // Write results reach only the kind stored as "1"; the other kinds get no write
                // acknowledgement.
                if (PrefsUtil.getDeviceType().equals("1") && BluetoothLeUtils.mBLEBAECDeviceCallback != null) {
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getWriteBle(status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }
    };

    /**
     * Kinds "0" and "1" receive a map whose "status" is "connected" or "disconnected", while kind
     * "2" gets the matching connected or disconnected call. mBleDeviceDataCallback, when set, is
     * told as well for every kind.
     */
    private void reportConnection(boolean connected) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", connected ? "connected" : "disconnected");
        String type = PrefsUtil.getDeviceType();
        if (type.equals("0") && BluetoothLeUtils.mBLEBAECTempDeviceCallback != null) {
            BluetoothLeUtils.mBLEBAECTempDeviceCallback.bleConnectStatus(map);
        } else if (type.equals("1") && BluetoothLeUtils.mBLEBAECDeviceCallback != null) {
            BluetoothLeUtils.mBLEBAECDeviceCallback.bleConnectStatus(map);
        } else if (type.equals("2") && BluetoothLeUtils.mBleDeviceBoZhiDataCallback != null) {
            if (connected) {
                BluetoothLeUtils.mBleDeviceBoZhiDataCallback.onBLEDeviceConnected();
            } else {
                BluetoothLeUtils.mBleDeviceBoZhiDataCallback.onBLEDeviceDisconnected();
            }
        }
        if (BluetoothLeUtils.mBleDeviceDataCallback != null) {
            if (connected) {
                BluetoothLeUtils.mBleDeviceDataCallback.onBLEDeviceConnected();
            } else {
                BluetoothLeUtils.mBleDeviceDataCallback.onBLEDeviceDisconnected();
            }
        }
    }
}
