package com.example.blu;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.blu.activity.JZHomeActivity;
import com.example.blu.untils.BaecDeviceGen1;
import com.example.blu.untils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Test
    public void bindsWristband() {
        BaecDeviceGen1.isSendCmd = true;
        BaecDeviceGen1.queue.clear();
        SimulatedDevice band = new SimulatedDevice("00:11:22:33:44:55", "baec-W1");
        PrefsUtil.getInstance().edit().putString("device_type", "1").commit();
        JZHomeActivity home = Robolectric.buildActivity(JZHomeActivity.class).setup().get();
        home.findViewById(R.id.jzHome_bind).performClick();
        band.advertise();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.deviceDialog_list);
        list.performItemClick(null, 0, 0);
        band.accept();
        assertEquals("baec-W1连接成功", ((TextView) home.findViewById(R.id.jzHome_deviceId)).getText().toString());
    }

    @Test
    public void scanWaitsForBluetoothToBeSwitchedOn() {
        SimulatedDevice thermometer = new SimulatedDevice("00:11:22:33:44:66", "SMS-T1");
        shadowOf(thermometer.adapter).setEnabled(false);
        PrefsUtil.getInstance().edit().putString("device_type", "0").commit();
        JZHomeActivity home = Robolectric.buildActivity(JZHomeActivity.class).setup().get();
        home.findViewById(R.id.jzHome_bind).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        assertTrue(shadowOf(thermometer.adapter).getLeScanCallbacks().isEmpty());
        shadowOf(thermometer.adapter).setEnabled(true);
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        assertFalse(shadowOf(thermometer.adapter).getLeScanCallbacks().isEmpty());
    }
}
