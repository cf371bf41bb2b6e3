/*
 * Drives the home screen against a SimulatedDevice under Robolectric. Each test first stores a
 * device type in preferences, then builds JZHomeActivity and binds the device through the bind
 * dialog. It then taps list entries and checks the bytes written to the GATT link and the text
 * shown for the replies. Reply frames come from BaecDeviceGen1.deviceSendData, so their framing
 * and CRC match the production code. The command gate and queue in BaecDeviceGen1 and the service
 * in BluetoothLeUtils are static and outlive a test, so they are reset before each one.
 */
package com.example.blu;

import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.blu.activity.JZHomeActivity;
import com.example.blu.blueth.BluetoothLeUtils;
import com.example.blu.untils.BaecDeviceGen1;
import com.example.blu.untils.CrcUtil;
import com.example.blu.untils.HexUtil;
import com.example.blu.untils.PrefsUtil;
import com.example.blu.untils.ReadUtilGen4;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GATT link, the frames and the command jobs of kinds 0, 1 and 2, and the DFU button. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    /**
     * Address of every simulated device here; dfuProgress also puts it in each progress broadcast.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Full hex of the frame the app writes when the time entry is tapped, compared with the
     * device's latest received bytes.
     */
    private static final String GET_TIME = "5a000000130092010000000000000000" + "00e3a5";
    /**
     * Frame the battery voltage entry writes; the tests compare against it to see whether that
     * command has gone out yet.
     */
    private static final String GET_BATTERY = "5a000000130084010000000000000000" + "2904a5";
    /**
     * The year is little-endian: 0xE8, 7 is 0x07E8 = 2024. Month, day, hour, minute and second
     * follow, then a 0, and the tests expect 2024-05-06 07:08:09 back.
     */
    private static final byte[] TIME_2024_05_06_07_08_09 = {(byte) 0xE8, 7, 5, 6, 7, 8, 9, 0};

    /**
     * Method name mapped to the first argument of its latest call through a spy proxy; a later
     * call of the same method overwrites the entry.
     */
    private final Map<String, Object> calls = new HashMap<>();
    /**
     * Set by open(); every helper looks its views up here, so open must run before bind, tap or
     * text.
     */
    private JZHomeActivity home;

    @Before
    public void reset() {
        // isSendCmd and queue are static, so a command left waiting by an earlier test could
        // otherwise hold back this test's first command; true lets the next command be written at
        // once.
        BaecDeviceGen1.isSendCmd = true;
        BaecDeviceGen1.queue.clear();
        // Also static; cleared so a service from an earlier test is not still set when this test
        // binds.
        BluetoothLeUtils.mBluetoothLeService = null;
    }

    @Test
    public void wristbandCommandsWaitForTheirRepliesAndSplitFramesAreChecked() {
        SimulatedDevice band = new SimulatedDevice(MAC, "baec-W1");
        open("1");
        bind(band);
        // Replaces the static callback with a recording proxy that forwards each call, so the
        // replies below still update the screen and also leave their arguments in calls.
        BluetoothLeUtils.mBLEBAECDeviceCallback = SimulatedDevice.spy(BluetoothLeUtils.BLEBAECDeviceCallback.class,
                BluetoothLeUtils.mBLEBAECDeviceCallback, calls);

        tap(1); // 获取时间
        assertEquals(GET_TIME, HexUtil.bytesToHex(band.written()));
        // The callback's getWriteBle was last called with true.
        assertEquals(true, calls.get("getWriteBle"));
        tap(13); // 获取电压: held until the time reply
        // The latest write is still the time frame, so the battery command was queued, not
        // written.
        assertEquals(GET_TIME, HexUtil.bytesToHex(band.written()));

        byte[] time = frame(0x93, TIME_2024_05_06_07_08_09);
        // Answering the time request is what releases the queued battery command, checked two
        // lines down.
        band.reply(time);
        assertEquals("2024-05-06 07:08:09", ((Map<?, ?>) calls.get("getTime")).get("time"));
        // The response list shows the raw reply frame as hex.
        assertEquals(HexUtil.bytesToHex(time), lastResponse());
        assertEquals(GET_BATTERY, HexUtil.bytesToHex(band.written()));

        // The first two bytes, little-endian, are 0x0FA0 = 4000 mV; a third byte of 0 is shown as
        // 未充电.
        byte[] battery = frame(0x85, new byte[]{(byte) 0xA0, 0x0F, 0, 0, 0, 0, 0, 0});
        byte[] badCrc = battery.clone();
        // Flips the lowest bit of the second-to-last byte, so the joined frame no longer passes
        // its check.
        badCrc[badCrc.length - 2] ^= 1;
        // Split after ten bytes into two notifications, which the app must join; this corrupt
        // frame must leave the response list unchanged.
        band.reply(Arrays.copyOf(badCrc, 10), Arrays.copyOfRange(badCrc, 10, badCrc.length));
        assertEquals(HexUtil.bytesToHex(time), lastResponse());
        // The same split with intact bytes is accepted and shown as voltage and charge state.
        band.reply(Arrays.copyOf(battery, 10), Arrays.copyOfRange(battery, 10, battery.length));
        assertEquals("电池电压:4000(mV)  充电状态: 未充电", lastResponse());

        // Link loss comes through the GATT shadow; idle runs the posted handling so the label
        // shows the name followed by 断开连接.
        shadowOf(band.gatt).notifyDisconnection(MAC);
        SimulatedDevice.idle();
        assertEquals("baec-W1断开连接", text(R.id.jzHome_deviceId));
    }

    /**
     * A shutdown reply must open the gate, and binding again must clear the wait on a command that
     * never got a reply.
     */
    @Test
    public void aShutdownReplyAndARebindLetTheNextCommandThrough() {
        SimulatedDevice band = new SimulatedDevice(MAC, "baec-W34");
        open("1");
        bind(band);

        tap(8); // 关机
        // Hex characters 12 to 15 are bytes 6 and 7 of the written frame, which hold 92 01 in
        // GET_TIME; the shutdown entry must put 22 10 there.
        assertEquals("2210", HexUtil.bytesToHex(band.written()).substring(12, 16));
        band.reply(frame(0x23, 0x10, new byte[8]));
        tap(13); // 获取电压, left unanswered
        assertEquals(GET_BATTERY, HexUtil.bytesToHex(band.written()));

        // The battery command stays unanswered; dropping the link and binding again must still let
        // the time command out.
        shadowOf(band.gatt).notifyDisconnection(MAC);
        SimulatedDevice.idle();
        bind(band);
        tap(1); // 获取时间
        assertEquals(GET_TIME, HexUtil.bytesToHex(band.written()));
    }

    /**
     * With the link dropped, a tapped command must not leave isSendCmd false, since no reply could
     * arrive to set it back.
     */
    @Test
    public void aCommandWithTheLinkDroppedSendsNothingAndKeepsTheGateOpen() {
        SimulatedDevice band = new SimulatedDevice(MAC, "baec-W18");
        open("1");
        bind(band);
        home.findViewById(R.id.jzHome_bind).performClick(); // drops the link and opens the list
        // Cancelling the device list leaves the app with no link.
        ShadowDialog.getLatestDialog().cancel();
        tap(13); // 获取电压
        assertTrue(BaecDeviceGen1.isSendCmd);
    }

    /**
     * The hard-coded PPG frame must equal what deviceSendData builds from the same bytes, and the
     * CRC over its first 16 bytes must be 2B 8B.
     */
    @Test
    public void crcMatchesTheFrameTheCodeHardCodes() {
        byte[] ppg = BaecDeviceGen1.deviceSendPpgData();
        assertArrayEquals(ppg, frame(0x20, 0x10, new byte[]{1, 0, 0, 0, 0, 0, 0, 0}));
        assertArrayEquals(new byte[]{0x2B, (byte) 0x8B}, CrcUtil.getParamCRC(Arrays.copyOf(ppg, 16)));
    }

    @Test
    public void renameSendsTheNameAsUtf8CutTo32Bytes() {
        SimulatedDevice band = new SimulatedDevice(MAC, "baec-W1");
        open("1");
        bind(band);
        // "B", "ä" (two UTF-8 bytes) and "nd-" make 6 bytes, and the 30 digits bring it to 36. The
        // frame must carry only the first 32, so the last four digits are dropped.
        String name = "Bänd-" + "0123456789".repeat(3);
        BaecDeviceGen1.updateBlueName(name);
        assertArrayEquals(frame(0xa4, Arrays.copyOf(name.getBytes(StandardCharsets.UTF_8), 32)), band.written());
    }

    @Test
    public void hexFloatsKeepTheirSignAndZero() {
        // The bits c1180000 read as an IEEE 754 single: the sign is set, exponent 130 gives 2^3
        // and the fraction is 1.1875, so the value is -9.5.
        assertEquals(-9.5, ReadUtilGen4.transfer("c1180000"), 0);
        assertEquals(0.0, ReadUtilGen4.transfer("00000000"), 0);
    }

    @Test
    public void thermometerAnswersTimeAndReportsRealtimeTemperature() {
        SimulatedDevice thermometer = new SimulatedDevice(MAC, "SMS-T1");
        // Device type 0; the spy below wraps the thermometer's callback, not the wristband's.
        open("0");
        bind(thermometer);
        BluetoothLeUtils.mBLEBAECTempDeviceCallback = SimulatedDevice.spy(BluetoothLeUtils.BLEBAECTempDeviceCallback.class,
                BluetoothLeUtils.mBLEBAECTempDeviceCallback, calls);

        tap(1); // 获取时间
        assertEquals(GET_TIME, HexUtil.bytesToHex(thermometer.written()));
        thermometer.reply(frame(0x93, TIME_2024_05_06_07_08_09));
        assertEquals("2024-05-06 07:08:09", ((Map<?, ?>) calls.get("getTime")).get("time"));

        // 36.50 °C body, 25.10 °C ambient, little-endian hundredths
        byte[] realtime = frame(0x91, new byte[]{0x42, 0x0E, (byte) 0xCE, 0x09, 90, 0, 0, 0, 0, 0, 0, 0, 1});
        thermometer.reply(realtime);
        Map<?, ?> temp = (Map<?, ?>) calls.get("getRealTimeTemp");
        assertEquals(36.5, temp.get("temp"));
        assertEquals(25.1, temp.get("telTemp"));
        assertEquals(HexUtil.bytesToHex(realtime), lastResponse());
    }

    @Test
    public void boZhiDeviceWritesOnFd1aAndIsAnsweredOnFd19() {
        SimulatedDevice armband = new SimulatedDevice(MAC, "707T-A1");
        // Removes the 6e400001 service, so discovery finds only the fd00 service holding fd19 and
        // fd1a.
        armband.services.clear();
        BluetoothGattCharacteristic fd19 = armband.offer(bt("fd00"), bt("fd19"));
        armband.offer(bt("fd00"), bt("fd1a"));
        open("2");
        bind(armband);

        tap(1); // 获取全部历史数据
        assertEquals("ff000b00020410000200" + "22", HexUtil.bytesToHex(armband.written()));
        // replyOn notifies only after the app has enabled notifications on fd19, so this reply
        // reaching the response list shows the app subscribed there.
        armband.replyOn(fd19, new byte[]{(byte) 0xFF, 0x20, 6, 0, 2, 0x27});
        assertEquals("发送成功", lastResponse());

        // Real-time temperatures in hundredths, big-endian: body 36.50, ambient 9.50, armpit 36.20;
        // the next short packet shows them.
        armband.replyOn(fd19, new byte[]{(byte) 0xFF, 0, 17, 0, 1, 3, 0, (byte) 0xFE, 0, 0, 1, 0x0E, 0x42, 0x03, (byte) 0xB6, 0x0E, 0x24},
                new byte[]{(byte) 0xFF, (byte) 0xC0, 0, 0});
        assertEquals("体表:36.50 环境:9.50 腋窝:36.20", lastResponse());
    }

    @Test
    public void dfuButtonSwitchesABoundDeviceAndProgressDrivesTheDonut() {
        SimulatedDevice band = new SimulatedDevice(MAC, "baec-W1");
        // The DFU button's write is expected on this 8ec90003 characteristic in the fe59 service.
        BluetoothGattCharacteristic dfu = band.offer(bt("fe59"), "8ec90003-f315-4f60-9fb8-838830daea50");
        open("1");
        // Before any bind the button only shows a toast.
        home.findViewById(R.id.jzHome_dfu).performClick();
        assertEquals("请先绑定设备", ShadowToast.getTextOfLatestToast());

        bind(band);
        dfuProgress(DfuBaseService.PROGRESS_COMPLETED); // completion with no progress before it
        assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.jzHome_dfu).performClick();
        // idle runs the write the click posted.
        SimulatedDevice.idle();
        // The button writes the single byte 1 to that characteristic, and it is the latest write
        // on the link.
        assertArrayEquals(new byte[]{1}, dfu.getValue());
        assertArrayEquals(new byte[]{1}, band.written());
        assertTrue(PrefsUtil.getInstance().getBoolean("device_dfu_model", false));
        // Set to "2" by the button here; the completed progress below changes it to "1".
        assertEquals("2", PrefsUtil.getInstance().getString("device_dfu_model_upgrade", ""));

        dfuProgress(42);
        // The first percentage opens a dialog holding the DonutProgress.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(42, ((DonutProgress) progress.findViewById(R.id.donut_progress)).getProgress());
        dfuProgress(DfuBaseService.PROGRESS_COMPLETED);
        assertFalse(progress.isShowing());
        assertEquals("1", PrefsUtil.getInstance().getString("device_dfu_model_upgrade", ""));
    }

    private void open(String kind) {
        // commit writes synchronously, so device_type is stored before setup() runs the activity's
        // lifecycle.
        PrefsUtil.getInstance().edit().putString("device_type", kind).commit();
        home = Robolectric.buildActivity(JZHomeActivity.class).setup().get();
    }

    /** Binds through the home screen's DeviceDialog, as a user does. */
    private void bind(SimulatedDevice device) {
        // Opens DeviceDialog and starts its LE scan; advertise then hands the device to every
        // running scan callback.
        home.findViewById(R.id.jzHome_bind).performClick();
        device.advertise();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceDialog_list)).performItemClick(null, 0, 0);
        // The device is the list's first entry; accept completes the GATT link, and the label
        // check fails if the connection never reached the screen.
        device.accept();
        assertEquals(device.device.getName() + "连接成功", text(R.id.jzHome_deviceId));
    }

    /**
     * Positions count list entries from 0; the idle afterwards runs the work the click posted.
     */
    private void tap(int position) {
        ((ListView) home.findViewById(R.id.jzHome_characterList)).performItemClick(null, position, 0);
        SimulatedDevice.idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String lastResponse() {
        Adapter responses = ((ListView) home.findViewById(R.id.jzHome_responseList)).getAdapter();
        // With an empty list this reads position -1 and fails.
        return (String) responses.getItem(responses.getCount() - 1);
    }

    private void dfuProgress(int percent) {
        // Sent synchronously as DfuBaseService would send it, with the percentage in EXTRA_DATA;
        // PROGRESS_COMPLETED in place of a percentage marks the end.
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC).putExtra(DfuBaseService.EXTRA_DATA, percent));
        SimulatedDevice.idle();
    }

    private static byte[] frame(int cmd, byte[] params) {
        return frame(cmd, 0x01, params);
    }

    private static byte[] frame(int cmd, int sub, byte[] params) {
        // The casts keep the low eight bits, so a code such as 0xa4 passes as -92.
        return BaecDeviceGen1.deviceSendData((byte) cmd, (byte) sub, params);
    }

    private static String bt(String shortUuid) {
        // Puts a 16-bit UUID into the Bluetooth base UUID, e.g. fe59 becomes
        // 0000fe59-0000-1000-8000-00805f9b34fb.
        return "0000" + shortUuid + "-0000-1000-8000-00805f9b34fb";
    }
}
