package com.example.blu;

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

@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Test
    public void bindsWristband() {
        BaecDeviceGen1.isSendCmd = true;
        BaecDeviceGen1.queue.clear();
        SimulatedDevice band = new SimulatedDevice("00:11:22:33:44:55", "baec-W1");
        PrefsUtil.getUniContext(org.robolectric.RuntimeEnvironment.getApplication());
        PrefsUtil.getInstance().edit().putString("device_type", "1").commit();
        JZHomeActivity home = Robolectric.buildActivity(JZHomeActivity.class).setup().get();
        home.findViewById(R.id.jzHome_bind).performClick();
        band.advertise();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.deviceDialog_list);
        list.performItemClick(null, 0, 0);
        band.accept();
        assertEquals("baec-W1连接成功", ((TextView) home.findViewById(R.id.jzHome_deviceId)).getText().toString());
    }
}
