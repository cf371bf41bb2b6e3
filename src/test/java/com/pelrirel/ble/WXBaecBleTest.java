/*
 * Drives the WXBaecBle module the way HostExample does: JS calls go in as JSON arrays, and every
 * callback payload comes back as one JSON line in lines. events and last filter those lines by
 * codeType. Device tests connect a SimulatedDevice, compare the module's writes with frames built
 * by BaecDeviceGen1.deviceSendData, and answer with reply frames. Other tests pass JS lists
 * straight to the module's computations. Every test starts with the static command gate open and
 * the queue empty.
 */
package com.pelrirel.ble;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.blu.SimulatedDevice;
import com.example.blu.blueth.BluetoothLeUtils;
import com.example.blu.untils.BaecDeviceGen1;
import com.pelrirel.ble.filter.Filter;
import com.pelrirel.ble.filter.PPGFeature;
import com.pelrirel.ble.filter.WaveReturn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plug-in module driven as its host example drives it, against simulated devices. */
@RunWith(RobolectricTestRunner.class)
public class WXBaecBleTest {
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Every payload any callback passed, one JSON line each, in call order.
     */
    private final List<String> lines = new ArrayList<>();
    private HostExample host;

    @Before
    public void setUp() throws Exception {
        // Both are static in BaecDeviceGen1, so a command an earlier test left waiting would
        // otherwise hold back this test's first request.
        BaecDeviceGen1.isSendCmd = true;
        BaecDeviceGen1.queue.clear();
        host = new HostExample().open(lines::add);
    }

    /** A device frame as the production framing builds it (CRC included). */
    private static byte[] frame(int cmd, int sub, int... params) {
        byte[] p = new byte[params.length];
        for (int i = 0; i < p.length; i++) {
            // The cast keeps the low eight bits, so bytes can be given as ints up to 0xFF, e.g.
            // 0xE8 becomes -24.
            p[i] = (byte) params[i];
        }
        return BaecDeviceGen1.deviceSendData((byte) cmd, (byte) sub, p);
    }

    private static byte[] command(int cmd, int sub) {
        // Requests carry eight zero parameter bytes, so this is the exact frame a request should
        // put on the link.
        return frame(cmd, sub, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    private List<JSONObject> events(String codeType) {
        List<JSONObject> found = new ArrayList<>();
        for (String line : lines) {
            // Each line must parse as a JSON object; lines without a codeType never match.
            JSONObject o = JSON.parseObject(line);
            if (codeType.equals(o.getString("codeType"))) {
                found.add(o);
            }
        }
        return found;
    }

    private JSONObject last(String codeType) {
        List<JSONObject> found = events(codeType);
        // When no line has the code type, the failure message lists every line.
        assertTrue("no " + codeType + " in " + lines, !found.isEmpty());
        return found.get(found.size() - 1);
    }

    /** initJSCallBack, scanBAECDevice, the device found, then connect(mac) and the link accepted. */
    private SimulatedDevice connect(String method) throws Exception {
        SimulatedDevice device = new SimulatedDevice(MAC, "BAEC-1");
        // HostExample turns any argument into a JS callback where the parameter type is
        // JSCallback, so the 0 only fills that slot.
        host.call("initJSCallBack", "[0]");
        host.call("scanBAECDevice", "[0]");
        device.advertise();
        // method is the JS connect call for the device kind, e.g. connectBAECDevice or
        // connectBAECDCDevice.
        host.call(method, "[\"" + MAC + "\"]");
        device.accept();
        assertEquals("connected", last("connState").getString("status"));
        return device;
    }

    @Test
    public void scanReportsNamedDevicesUntilStopped() throws Exception {
        SimulatedDevice band = new SimulatedDevice(MAC, "BAEC-DC");
        // A device with no name; its advertisement must produce no line.
        SimulatedDevice unnamed = new SimulatedDevice("00:11:22:33:44:66", null);
        host.call("scanBAECDevice", "[0]");
        band.advertise();
        unnamed.advertise();
        assertEquals(1, lines.size());
        JSONObject found = JSON.parseObject(lines.get(0));
        assertEquals("BAEC-DC", found.getString("deviceCode"));
        assertEquals(MAC, found.getString("deviceMac"));
        host.call("stopScanBAECDevice", "[]");
        // Stopping the scan must remove the app's callback from the adapter.
        assertTrue(shadowOf(band.adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void thermometerAnswersTimeAndHistory() throws Exception {
        SimulatedDevice gun = connect("connectBAECDevice");
        host.call("getTimeBAECDevice", "[]");
        assertArrayEquals(command(0x92, 0x01), gun.written());
        // The year is little-endian: 0xE8, 0x07 is 0x07E8 = 2024, followed by month to second.
        gun.reply(frame(0x93, 0x01, 0xE8, 0x07, 5, 6, 7, 8, 9, 0));
        assertEquals("2024-05-06 07:08:09", last("getTime").getString("time"));

        // Two readings from 24-05-06 07:08:09, 60 s apart; the app then acknowledges with a new 82 01.
        host.call("getHistoryDataBAECDevice", "[]");
        assertArrayEquals(command(0x82, 0x01), gun.written());
        // Readings are little-endian hundredths: 0x0E42 = 3650 gives 36.5 and 0x0E80 = 3712 gives
        // 37.12.
        gun.reply(frame(0x83, 0x01, 2, 0, 24, 5, 6, 7, 8, 9, 60, 0, 0, 0, 0x42, 0x0E, 0x80, 0x0E));
        JSONArray history = last("historyData").getJSONArray("history");
        assertEquals(2, history.size());
        assertEquals(36.5, history.getJSONObject(0).getDoubleValue("temp"), 0);
        assertEquals("2024-05-06 07:08:09", history.getJSONObject(0).getString("time"));
        assertEquals(37.12, history.getJSONObject(1).getDoubleValue("temp"), 0);
        // The start time plus the 60 s step.
        assertEquals("2024-05-06 07:09:09", history.getJSONObject(1).getString("time"));
        // The acknowledgement has had no reply yet, so the gate stays closed.
        assertFalse(BaecDeviceGen1.isSendCmd);
    }

    @Test
    public void wristbandCommandsQueueUntilAnsweredAndReachJs() throws Exception {
        SimulatedDevice band = connect("connectBAECDCDevice");
        host.call("getBAECDCDeviceRealTemp", "[]");
        // Called straight after the first request, so it must wait behind it.
        host.call("getBatteryVDeviceDC", "[]");
        // Only the realtime request is on the link so far.
        assertArrayEquals(command(0x90, 0x01), band.written());
        // 0x0E42 = 3650 and 0x09CE = 2510 hundredths give 36.5 and 25.1.
        band.reply(frame(0x91, 0x01, 0x42, 0x0E, 0xCE, 0x09, 0, 0, 0, 0));
        JSONObject temp = last("getRealTemp");
        assertEquals(36.5, temp.getDoubleValue("temp"), 0);
        assertEquals(25.1, temp.getDoubleValue("telTemp"), 0);

        // The queued battery command goes out once 91 01 has answered 90 01.
        assertArrayEquals(command(0x84, 0x01), band.written());
        // 0x0FA0 = 4000 mV; a third byte of 1 is reported as 充电.
        band.reply(frame(0x85, 0x01, 0xA0, 0x0F, 1));
        JSONObject battery = last("getBatteryV");
        assertEquals(4000, battery.getIntValue("v"));
        assertEquals(76, battery.getIntValue("percent"));
        assertEquals("充电", battery.getString("state"));

        host.call("getBAECDeviceVersion", "[]");
        assertArrayEquals(command(0x2a, 0x10), band.written());
        int[] info = new int[40];
        info[0] = 4; info[1] = 3; info[2] = 2; info[3] = 1;
        for (int i = 4; i < 12; i++) {
            info[i] = i - 3;
        }
        info[36] = 1; info[37] = 2; info[38] = 3; info[39] = 4;
        band.reply(frame(0x2b, 0x10, info));
        JSONObject soft = last("getSoftWare");
        assertEquals("1.2.3.4", soft.getString("version"));
        assertEquals("4.3.2.1", soft.getString("hardWare"));
        assertEquals("0807060504030201", soft.getString("id"));

        host.call("shutDownDevice", "[]");
        // The shutdown request carries 2 as its first parameter byte.
        assertArrayEquals(frame(0x8e, 0x01, 2, 0, 0, 0, 0, 0, 0, 0), band.written());
        band.reply(frame(0x8f, 0x01, 0, 0, 0, 0, 0, 0, 0, 0));
        assertTrue(last("shutDown").getBooleanValue("status"));
        // Written at once, so the shutdown reply released the gate.
        host.call("getBatteryVDeviceDC", "[]");
        assertArrayEquals(command(0x84, 0x01), band.written());
    }

    @Test
    public void computationsFromJsListsReachJs() throws Exception {
        host.call("initJSCallBack", "[0]");
        // Latest first, weights 1, 0.7, 0.49...; 42.0 is out of range and counts as 36.3 like the
        // missing slots.
        host.call("getSpo2AndTempDeviceDC", "[[" + reading("getRealTemp", "temp", "42.0") + ","
                + reading("getRealTemp", "temp", "36.0") + "," + reading("getRealTemp", "temp", "37.0") + "]]");
        JSONObject temp = last("getSpo2AndTemp");
        assertEquals(36.5, temp.getDoubleValue("ivalue"), 0);
        assertEquals("37.0", temp.getString("temp"));
        // SpO2 readings: range 85..100, missing or out of range counts as 98, answered as an int.
        host.call("getSpo2AndTempDeviceDC", "[[" + reading("getSpo2Data", "spo2", "80") + ","
                + reading("getSpo2Data", "spo2", "90") + "," + reading("getSpo2Data", "spo2", "97") + "]]");
        // ivalue comes back as an integer, so it equals the Integer 96 and not a double.
        assertEquals(96, last("getSpo2AndTemp").get("ivalue"));

        // Readings with time points; the answer spreads them over 24 hourly slots.
        host.call("multiParaAlineDeviceDC", "[{\"type\":\"temp\",\"list\":["
                + "{\"value\":36.4,\"timepoint\":\"2024-05-06 08:00:00\"},"
                + "{\"value\":36.8,\"timepoint\":\"2024-05-06 08:30:00\"},"
                + "{\"value\":36.0,\"timepoint\":\"2024-05-06 10:00:00\"}]}]");
        JSONObject aline = last("multiParaAline");
        assertEquals("temp", aline.getString("type"));
        JSONArray hours = aline.getJSONArray("list");
        assertEquals(24, hours.size());
        // Hour 8 holds the mean of 36.4 and 36.8, which is 36.6; hour 10 holds its single reading,
        // 36.0.
        assertEquals(36.6, hours.getJSONObject(8).getDoubleValue("value"), 1e-9);
        assertEquals(36.0, hours.getJSONObject(10).getDoubleValue("value"), 1e-9);

        // Ten packets of one second at 100 Hz: 1.5 Hz pulse plus 40 Hz noise that the IIR low
        // pass removes; the beat count gives 86. A flat signal has no beats: -1.
        StringBuilder packets = new StringBuilder("[[");
        for (int p = 0; p < 10; p++) {
            packets.append(p > 0 ? "," : "").append("{\"heart\":\"75\",\"time\":\"t\",")
                    .append("\"codeType\":\"getPpgData\",\"origin\":\"ab\",\"ppgList\":[");
            for (int j = 0; j < 100; j++) {
                // n keeps counting across packets, so the waves run on without a jump at packet
                // edges.
                int n = p * 100 + j;
                packets.append(j > 0 ? "," : "").append(Math.round(1000 * Math.sin(n * 0.03 * Math.PI)
                        + 300 * Math.sin(n * 0.8 * Math.PI)));
            }
            packets.append("]}");
        }
        host.call("getHrScore", packets.append("]]").toString());
        JSONObject score = last("getHrScore");
        // origin comes back upper-cased, and ppgList holds one packet's 100 samples.
        assertEquals(86, score.getIntValue("ivalue"));
        assertEquals("AB", score.getString("origin"));
        assertEquals(100, score.getJSONArray("ppgList").size());
        // Replaces every ppgList array, the only bracketed lists of numbers, with 100 zeros.
        host.call("getHrScore", packets.toString().replaceAll("\\[[-0-9,]+]",
                "[" + String.join(",", Collections.nCopies(100, "0")) + "]"));
        assertEquals(-1, last("getHrScore").getIntValue("ivalue"));
    }

    private static String reading(String codeType, String key, String value) {
        // Every value is sent as a JSON string, including the one under test.
        return "{\"codeType\":\"" + codeType + "\",\"" + key + "\":\"" + value + "\",\"origin\":\"a1\","
                + "\"telTemp\":\"25.1\",\"battery\":\"90\",\"charge\":\"0\",\"type\":\"t\",\"time\":\"t\","
                + "\"heart\":\"70\"}";
    }

    @Test
    public void bpSourcePacketsQueueAndHeartBeat() throws Exception {
        SimulatedDevice band = connect("connectBAECDCDevice");
        host.call("getBpSource", "[]");
        assertArrayEquals(command(0x56, 0x10), band.written());
        // The reply gives the packet count, 2.
        band.reply(frame(0x57, 0x10, 2, 0));
        assertEquals(2, last("replyBpSourceSize").getIntValue("size"));
        // Start time, PPG samples (4 bytes each), SpO2, heart rate (2 bytes); the first packet
        // comes in two notifications and is joined and CRC-checked before it is parsed.
        byte[] pack = frame(0x59, 0x10, 24, 5, 6, 7, 8, 9, 0xA0, 0x86, 1, 0, 0x70, 0x11, 1, 0, 98, 72, 0);
        // The first packet is split after 20 bytes; the second arrives whole and has one sample,
        // 10 27 00 00 = 0x2710 = 10000.
        band.reply(Arrays.copyOf(pack, 20), Arrays.copyOfRange(pack, 20, pack.length),
                frame(0x59, 0x10, 24, 5, 6, 7, 8, 10, 0x10, 0x27, 0, 0, 97, 70, 0));
        List<JSONObject> packs = events("replyBpSourcePack");
        assertEquals(2, packs.size());
        assertEquals(JSON.parseArray("[100000,70000]"), packs.get(0).getJSONArray("list"));
        assertEquals("2024-05-06 07:08:09", packs.get(0).getString("time"));
        assertEquals(72, packs.get(0).getIntValue("heart"));
        assertEquals(98, packs.get(0).getIntValue("spo2"));
        assertEquals(JSON.parseArray("[10000]"), packs.get(1).getJSONArray("list"));

        host.call("deleteBpSource", "[]");
        assertArrayEquals(command(0x52, 0x10), band.written());
        // The delete is still unanswered, so this request waits in the queue.
        host.call("getBpSource", "[]");
        assertEquals(1, BaecDeviceGen1.queue.size());
        host.call("clearQueue", "[]");
        assertTrue(BaecDeviceGen1.queue.isEmpty());
        host.call("getBpSource", "[]");
        // After clearQueue the request is written at once, so the wait on the delete no longer
        // holds it.
        assertArrayEquals(command(0x56, 0x10), band.written());

        // The link is dropped once the given seconds pass.
        host.call("setHeartBeat", "[\"3\"]");
        // After 2900 ms of a 3 s heartbeat the service is still set; 100 ms later it is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotNull(BluetoothLeUtils.mBluetoothLeService);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(BluetoothLeUtils.mBluetoothLeService);
    }

    @Test
    public void bpSourceModelAnswersTheWaveAnalysis() throws Exception {
        host.call("initJSCallBack", "[0]");
        double[] samples = new double[700];
        JSONArray list = new JSONArray();
        for (int i = 0; i < samples.length; i++) {
            // 700 samples at 25 Hz (28 s) of a 1.2 Hz wave around 50000, rounded so the ints sent
            // equal the doubles checked.
            samples[i] = 50000 + Math.round(800 * Math.sin(2 * Math.PI * 1.2 * i / 25));
            list.add((int) samples[i]);
        }
        host.call("getBpSourceModel", "[{\"list\":" + list + "}]");
        // The module's answer must match Filter.waveBenchmark run directly on the same samples,
        // field by field.
        WaveReturn expected = new Filter().waveBenchmark(samples, 700, 25);
        PPGFeature feature = expected.getFeature();
        JSONObject model = last("bpSourceModel");
        assertEquals(expected.getState().name(), model.getString("state"));
        assertEquals(feature.getEstimateHr(), model.getDoubleValue("heart"), 1e-9);
        assertEquals(feature.getFreq(), model.getDoubleValue("freq"), 1e-9);
        assertEquals(feature.getWaveMax(), model.getDoubleValue("waveMax"), 1e-9);
        assertEquals(feature.getTimeFeature().getStdDiff(), model.getDoubleValue("stdDiff"), 1e-9);
        assertEquals(feature.getTimeFeature().getRangeDiff(), model.getDoubleValue("rangeDiff"), 1e-9);

        // Only 100 samples (4 s): the state is DropData and the answer has just two fields.
        host.call("getBpSourceModel", "[{\"list\":" + list.subList(0, 100) + "}]");
        model = last("bpSourceModel");
        assertEquals("DropData", model.getString("state"));
        assertEquals(2, model.size());
    }
}
