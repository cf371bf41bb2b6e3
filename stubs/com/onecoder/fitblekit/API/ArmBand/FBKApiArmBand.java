// Stand-in for the armband vendor's SDK: the armband API. It reads the armband's standard GATT
// services (Heart Rate, Battery, Device Information); the other commands are answered from the
// link and this stand-in's own state. Everything runs on the main thread.
package com.onecoder.fitblekit.API.ArmBand;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.onecoder.fitblekit.API.Base.FBKApiBsaeMethod;
import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Keeps one static GATT link that every instance shares: connecBluetooth drops any old link and
 * opens a new one, and each GATT callback is posted to the main looper and ignored unless it comes
 * from the current link. After discovery it enables heart-rate notifications, reports CONNECTED to
 * every registered instance, then runs queued characteristic reads one at a time, each answered
 * through the callback of the instance that asked. Reads asked for while unlinked are dropped.
 * Shock, interval, light and mode calls only set static fields or report the link state.
 */
public class FBKApiArmBand extends FBKApiBsaeMethod {
    private static final UUID HEART_RATE_SERVICE = uuid16(0x180D);
    private static final UUID HEART_RATE_MEASUREMENT = uuid16(0x2A37);
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);
    private static final UUID BATTERY_SERVICE = uuid16(0x180F);
    private static final UUID BATTERY_LEVEL = uuid16(0x2A19);
    private static final UUID DEVICE_INFORMATION_SERVICE = uuid16(0x180A);
    private static final UUID FIRMWARE_REVISION = uuid16(0x2A26);
    private static final UUID HARDWARE_REVISION = uuid16(0x2A27);
    private static final UUID SOFTWARE_REVISION = uuid16(0x2A28);

    // One armband link for the whole app, whichever object opened it; every registered object
    // hears its connection changes and heart rates.
    private static final List<FBKApiArmBand> registered = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static BluetoothGatt gatt;
    private static String linkedAddress;
    private static boolean linked;
    // Android runs one GATT operation at a time: reads wait in this queue while one is busy.
    private static final ArrayDeque<Read> reads = new ArrayDeque<>();
    private static boolean gattBusy;

    // The armband's state as far as this stand-in knows it.
    private static final List<Integer> heartRateRecord = new ArrayList<>();
    private static int shockNumber;
    private static final HashMap<String, Object> modes = new HashMap<>();

    private final Context context;
    private final FBKApiArmBandCallBack callBack;

    public FBKApiArmBand(Context context, FBKApiArmBandCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void registerBleListenerReceiver() {
        if (!registered.contains(this)) {
            registered.add(this);
        }
    }

    public void unregisterBleListenerReceiver() {
        registered.remove(this);
    }

    public void connecBluetooth(String macAddress) {
        disconnectBle();
        linkedAddress = macAddress;
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress)
                .connectGatt(context, false, gattCallback);
    }

    public void disconnectBle() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        reads.clear();
        gattBusy = false;
        setLinked(false);
    }

    public void readDeviceBatteryPower() {
        read(BATTERY_SERVICE, BATTERY_LEVEL, value -> callBack.batteryPower(value[0] & 0xFF, this));
    }

    public void readFirmwareVersion() {
        read(DEVICE_INFORMATION_SERVICE, FIRMWARE_REVISION, value -> callBack.firmwareVersion(text(value), this));
    }

    public void readHardwareVersion() {
        read(DEVICE_INFORMATION_SERVICE, HARDWARE_REVISION, value -> callBack.hardwareVersion(text(value), this));
    }

    public void readSoftwareVersion() {
        read(DEVICE_INFORMATION_SERVICE, SOFTWARE_REVISION, value -> callBack.softwareVersion(text(value), this));
    }

    /**
     * Reads the hardware, firmware and software versions in turn and answers them together.
     */
    public void getDeviceVersion() {
        HashMap<String, Object> versions = new HashMap<>();
        read(DEVICE_INFORMATION_SERVICE, HARDWARE_REVISION, value -> versions.put("hardwareVersion", text(value)));
        read(DEVICE_INFORMATION_SERVICE, FIRMWARE_REVISION, value -> versions.put("firmwareVersion", text(value)));
        read(DEVICE_INFORMATION_SERVICE, SOFTWARE_REVISION, value -> {
            versions.put("softwareVersion", text(value));
            callBack.totalVersion(versions, this);
        });
    }

    /**
     * Every heart rate received so far, oldest first.
     */
    public void getArmBandRecord() {
        ArrayList<HashMap<String, Object>> records = new ArrayList<>();
        for (Integer heartRate : heartRateRecord) {
            HashMap<String, Object> record = new HashMap<>();
            record.put("heartRateNum", heartRate);
            records.add(record);
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("hr2SRecord", records);
        callBack.armBandRecord(data, this);
    }

    public void getDeviceMacAddress() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("macString", linkedAddress);
        data.put("OTAMacString", linkedAddress);
        callBack.deviceMacAddress(data, this);
    }

    public void setShock(int shock) {
        shockNumber = shock;
        callBack.setShockStatus(linked, this);
    }

    public void getShock() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("shockNumber", shockNumber);
        callBack.getShockStatus(data, this);
    }

    public void closeShock() {
        shockNumber = 0;
        callBack.closeShockStatus(linked, this);
    }

    public void setMaxInterval(int maxInterval) {
        callBack.setMaxIntervalStatus(linked, this);
    }

    public void setLightSwitch(boolean on) {
        callBack.setLightSwitchStatus(linked, this);
    }

    public void enterSPO2Mode(boolean enter) {
        modes.put("spo2", enter);
    }

    public void enterTemperatureMode(boolean enter) {
        modes.put("temperature", enter);
    }

    public void enterHRVMode(boolean enter) {
        modes.put("hrv", enter);
    }

    public void setHrvTime(int time) {
        modes.put("hrvTime", time);
    }

    public void enterOTAMode() {
        modes.put("ota", true);
    }

    private interface Answer {
        void with(byte[] value);
    }

    private static final class Read {
        final UUID service;
        final UUID characteristic;
        final Answer answer;

        Read(UUID service, UUID characteristic, Answer answer) {
            this.service = service;
            this.characteristic = characteristic;
            this.answer = answer;
        }
    }

    private static void read(UUID service, UUID characteristic, Answer answer) {
        if (linked) {
            reads.add(new Read(service, characteristic, answer));
            readNext();
        }
    }

    /**
     * Starts the first queued read once nothing else is in flight; a characteristic the armband
     * lacks is skipped unanswered.
     */
    private static void readNext() {
        while (!gattBusy && gatt != null && !reads.isEmpty()) {
            Read read = reads.peek();
            BluetoothGattService service = gatt.getService(read.service);
            BluetoothGattCharacteristic characteristic =
                    service == null ? null : service.getCharacteristic(read.characteristic);
            gattBusy = true;
            if (characteristic == null || !gatt.readCharacteristic(characteristic)) {
                gattBusy = false;
                reads.poll();
            }
        }
    }

    private static void setLinked(boolean nowLinked) {
        if (linked == nowLinked) {
            return;
        }
        linked = nowLinked;
        for (FBKApiArmBand api : new ArrayList<>(registered)) {
            api.callBack.bleConnectStatus(nowLinked ? FBKBleDeviceStatus.CONNECTED
                    : FBKBleDeviceStatus.DISCONNECTED, api);
        }
    }

    private static void onHeartRate(byte[] value) {
        // Heart Rate Measurement: flags, then the rate as uint8, or uint16 (little-endian) when
        // flags bit 0 is set.
        int heartRate = (value[0] & 0x01) == 0 ? value[1] & 0xFF : (value[1] & 0xFF) | ((value[2] & 0xFF) << 8);
        heartRateRecord.add(heartRate);
        for (FBKApiArmBand api : new ArrayList<>(registered)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("heartRate", heartRate);
            api.callBack.realTimeHeartRate(data, api);
        }
    }

    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            mainHandler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gattBusy = true;
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    reads.clear();
                    gattBusy = false;
                    setLinked(false);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mainHandler.post(() -> {
                if (g != gatt) {
                    return;
                }
                BluetoothGattService service = g.getService(HEART_RATE_SERVICE);
                BluetoothGattCharacteristic measurement =
                        service == null ? null : service.getCharacteristic(HEART_RATE_MEASUREMENT);
                BluetoothGattDescriptor config =
                        measurement == null ? null : measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (config != null) {
                    g.setCharacteristicNotification(measurement, true);
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gattBusy = g.writeDescriptor(config);
                } else {
                    gattBusy = false;
                }
                setLinked(true);
                readNext();
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            mainHandler.post(() -> {
                gattBusy = false;
                readNext();
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] value = characteristic.getValue();
            mainHandler.post(() -> {
                Read read = reads.poll();
                gattBusy = false;
                if (read != null && status == BluetoothGatt.GATT_SUCCESS && value != null && value.length > 0) {
                    read.answer.with(value);
                }
                readNext();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            if (HEART_RATE_MEASUREMENT.equals(characteristic.getUuid()) && value != null && value.length >= 2) {
                mainHandler.post(() -> onHeartRate(value));
            }
        }
    };

    private static String text(byte[] value) {
        return new String(value, StandardCharsets.UTF_8);
    }

    private static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
