/*
 * Walks the armband through one session in a single Robolectric test. With permissions granted and
 * Bluetooth on, a bind click opens the device dialog, simulated scan results fill it and a row tap
 * connects. The shadow GATT then offers heart rate, battery and firmware characteristics. Notified
 * heart rates and command taps are checked against the response list, and a disconnection against
 * the device label. device, characteristic and uuid build the simulated hardware, while tap and
 * idle push clicks and posted work through the main looper.
 */
package com.example.blu;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.blu.activity.JZHomeActivity;
import com.example.blu.blueth.BluetoothLeUtils;
import com.example.blu.untils.PrefsUtil;
import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7: the armband (device kind 3) bound from the home screen and answering its commands. */
@RunWith(RobolectricTestRunner.class)
public class ArmBandTest {
    private static final String MAC = "C0:00:00:00:07:01";
    private JZHomeActivity home;
    private ListView commands;

    @Test
    public void bindsThroughDialogAndAnswersCommands() {
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are the runtime permissions of Android 12 and
        // later; with location also granted, the bind click can scan at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Kind "3" selects the armband commands and a dialog whose rows are FBKBleDevice items.
        PrefsUtil.getInstance().edit().putString("device_type", "3").commit();
        ActivityController<JZHomeActivity> controller = Robolectric.buildActivity(JZHomeActivity.class).setup();
        home = controller.get();
        commands = home.findViewById(R.id.jzHome_characterList);
        TextView deviceId = home.findViewById(R.id.jzHome_deviceId);

        home.findViewById(R.id.jzHome_bind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView found = dialog.findViewById(R.id.deviceDialog_list);
        // getSingleLeScanCallback fails unless exactly one scan is registered, so this also checks
        // that the bind click started one.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        BluetoothDevice armband = device(adapter, MAC, "707T-01");
        scan.onLeScan(armband, -50, new byte[0]);
        scan.onLeScan(device(adapter, "C0:00:00:00:07:02", "Phone"), -60, new byte[0]);
        // The armband is reported twice and another device once; the single row expected below
        // shows both the repeat and the other device were left out.
        scan.onLeScan(armband, -50, new byte[0]);
        idle();
        ListAdapter rows = found.getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("707T-01", ((FBKBleDevice) rows.getItem(0)).getDeviceName());

        // Tapping the row stops the scan and connects; the simulated armband then links.
        found.performItemClick(rows.getView(0, null, found), 0, 0);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The shadow device records each connectGatt; the first entry is the link the row tap
        // opened.
        BluetoothGatt gatt = shadowOf(armband).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic heartRate = characteristic(gatt, 0x180D, 0x2A37, null);
        // The 0x2902 client configuration descriptor gives notification setup a descriptor to
        // write on the heart-rate characteristic.
        heartRate.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        // 85 and "FW1.2" are the values the battery and firmware commands later show.
        characteristic(gatt, 0x180F, 0x2A19, new byte[]{85});
        characteristic(gatt, 0x180A, 0x2A26, "FW1.2".getBytes(StandardCharsets.UTF_8));
        // Reports MAC as connected to the GATT callback the app registered.
        shadowOf(gatt).notifyConnection(MAC);
        idle();
        assertEquals("707T-01连接成功", deviceId.getText().toString());
        assertFalse(dialog.isShowing());
        Map<String, Object> calls = new HashMap<>();
        // Wraps the live device callback so that the argument of each call can be read back from
        // calls by method name.
        BluetoothLeUtils.mBleDeviceCallback = SimulatedDevice.spy(BluetoothLeUtils.BLEDeviceCallback.class,
                BluetoothLeUtils.mBleDeviceCallback, calls);

        // Live heart rates show only until a command is tapped; every one is kept for the record.
        heartRate.setValue(new byte[]{0x00, 72});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, heartRate);
        idle();
        assertEquals(Map.of("heartRate", 72), calls.get("realTimeHeartRate"));
        tap(1);
        tap(2);
        heartRate.setValue(new byte[]{0x00, 90});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, heartRate);
        idle();
        tap(0);
        // Expected trace: the 72 reading gives one line, rows 1 and 2 answer with battery and
        // firmware, the 90 reading after those taps adds no line, and row 0 yields 历史心率72.
        assertEquals(List.of("实时心率值:72", "剩余电量85%", "固件型号FW1.2", "历史心率72"), responses());

        // Ends the link; the label then shows the device name followed by 断开连接.
        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
        assertEquals("707T-01断开连接", deviceId.getText().toString());
        controller.destroy();
    }

    /**
     * Builds a shadow device for the address and names it as a scan would report it.
     */
    private static BluetoothDevice device(BluetoothAdapter adapter, String mac, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Adds a one-characteristic primary service to the shadow GATT so that discovery finds it; the
     * characteristic is readable and notifying, and value seeds what a read returns.
     */
    private static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, int service, int uuid, byte[] value) {
        BluetoothGattService gattService = new BluetoothGattService(uuid(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        gattService.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(gattService);
        return characteristic;
    }

    /**
     * Expands a 16-bit UUID into the Bluetooth base UUID: 0x180D becomes
     * 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    private void tap(int row) {
        // The row index doubles as item id, matching RowAdapter's getItemId; idle then delivers
        // whatever reply the tap posted.
        commands.performItemClick(commands.getAdapter().getView(row, null, commands), row, row);
        idle();
    }

    private List<Object> responses() {
        ListAdapter list = ((ListView) home.findViewById(R.id.jzHome_responseList)).getAdapter();
        List<Object> lines = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            lines.add(list.getItem(i));
        }
        return lines;
    }

    /**
     * Runs everything posted to the main looper, where the app delivers its Bluetooth callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
