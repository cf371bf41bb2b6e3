package com.example.blu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.example.blu.service.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * A wristband / thermometer simulated through Robolectric's Bluetooth shadows: it advertises to
 * the app's LE scans, accepts the GATT link with its 6e400001 service, records what the app writes
 * and notifies reply frames.
 */
public class SimulatedDevice {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final BluetoothDevice device;
    public final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    public final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    /** What the device offers on discovery; the 6e400001 service unless changed before accept(). */
    public final List<BluetoothGattService> services = new ArrayList<>();
    public BluetoothGatt gatt;

    /** Bluetooth on, location granted, and BluetoothLeService ready to be bound. */
    public SimulatedDevice(String mac, String name) {
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        services.add(service);
        BluetoothLeService bleService = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class),
                bleService.onBind(new Intent()));
    }

    /** Shows the device to every LE scan that is running. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[0]);
        }
        idle();
    }

    /** Answers the app's GATT link: offers the service and reports the connection. */
    public void accept() {
        idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        for (BluetoothGattService s : services) {
            shadowOf(gatt).addDiscoverableService(s);
        }
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle();
    }

    /** Offers one more characteristic (writable, notifying, with its 00002902 descriptor) in that service. */
    public BluetoothGattCharacteristic offer(String serviceUuid, String uuid) {
        BluetoothGattService s = null;
        for (BluetoothGattService offered : services) {
            if (offered.getUuid().toString().equals(serviceUuid)) {
                s = offered;
            }
        }
        if (s == null) {
            s = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.add(s);
        }
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        return c;
    }

    public byte[] written() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** Notifies each part as one notification of the notify characteristic. */
    public void reply(byte[]... parts) {
        replyOn(notify, parts);
    }

    /** Like a real device, notifies nothing until the app has enabled notifications in the 00002902 descriptor. */
    public void replyOn(BluetoothGattCharacteristic characteristic, byte[]... parts) {
        if (!Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, characteristic.getDescriptor(CCC).getValue())) {
            return;
        }
        for (byte[] part : parts) {
            characteristic.setValue(part);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records each call's first argument by method name in calls and passes the call on to the app's callback. */
    @SuppressWarnings("unchecked")
    static <T> T spy(Class<T> type, T real, Map<String, Object> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args == null ? null : args[0]);
            return method.invoke(real, args);
        });
    }
}
