/*
 * Robolectric tests of the launcher and home screens. Each test stores a device kind through
 * PrefsUtil, builds the activity and drives its views by clicks. They check list contents, toasts,
 * started intents, permission requests and the scan callbacks registered on the shadowed Bluetooth
 * adapter. reset runs before every test so none starts with a bound service left by another.
 */
package com.example.blu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.blu.activity.JZHomeActivity;
import com.example.blu.activity.JZLoginActivity;
import com.example.blu.blueth.BluetoothLeUtils;
import com.example.blu.untils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @Before
    public void reset() {
        // Static fields survive between tests in the same JVM, so the bound service is cleared
        // each time.
        BluetoothLeUtils.mBluetoothLeService = null;
    }

    /**
     * commit writes synchronously, so the kind is stored before setup creates the home screen.
     */
    private static JZHomeActivity home(String kind) {
        PrefsUtil.getInstance().edit().putString("device_type", kind).commit();
        return Robolectric.buildActivity(JZHomeActivity.class).setup().get();
    }

    /**
     * Copies the adapter's items in position order so that whole lists can be compared with
     * assertEquals.
     */
    private static List<Object> items(ListAdapter a) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) out.add(a.getItem(i));
        return out;
    }

    /** A1: each launcher row's button stores its kind and opens the home screen for it. */
    @Test
    public void launcherRowOpensHomeForItsKind() {
        JZLoginActivity login = Robolectric.buildActivity(JZLoginActivity.class).setup().get();
        // A ListView creates row views only during layout; without this pass getChildCount would
        // be 0.
        AppStart.layOut(login.getWindow().getDecorView());
        ListView list = login.findViewById(R.id.jzLogin_list);
        String[] kinds = {"腋温枪", "额温枪", "AI额枪", "手环"};
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(kinds[i], ((TextView) row.findViewById(R.id.jzLoginItems_txt)).getText());
            // The click goes to the row's image, which is what opens the next screen.
            row.findViewById(R.id.jzLoginItems_img).performClick();
            // getNextStartedActivity consumes the intent, so each loop pass sees only the one its
            // own click started.
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(JZHomeActivity.class.getName(), next.getComponent().getClassName());
            // The row index travels as a string both in the extra and as the stored kind: row 0
            // gives "0", row 3 gives "3".
            assertEquals(String.valueOf(i), next.getStringExtra("position"));
            assertEquals(String.valueOf(i), PrefsUtil.getDeviceType());
        }
    }

    /** A2: the home screen lists the stored kind's commands. */
    @Test
    public void homeListsTheStoredKindsCommands() {
        // Each call to home stores a kind and builds a fresh activity, so each list reflects only
        // that kind: 4, 32, 3 and 18 commands.
        assertEquals(Arrays.asList("设置时间", "获取时间", "获取历史数据", "关机"),
                items(((ListView) home("0").findViewById(R.id.jzHome_characterList)).getAdapter()));
        List<Object> ppg = items(((ListView) home("1").findViewById(R.id.jzHome_characterList)).getAdapter());
        assertEquals(32, ppg.size());
        assertEquals("获取ppg心率数据", ppg.get(2));
        assertEquals(Arrays.asList("设置时间", "获取全部历史数据", "获取实时心率"),
                items(((ListView) home("2").findViewById(R.id.jzHome_characterList)).getAdapter()));
        List<Object> arm = items(((ListView) home("3").findViewById(R.id.jzHome_characterList)).getAdapter());
        assertEquals(18, arm.size());
        assertEquals("退出HRV模式", arm.get(17));
    }

    /** A2: an unbound command tap toasts, clear empties the responses, back finishes. */
    @Test
    public void homeUnboundTapClearAndBack() {
        JZHomeActivity activity = home("0");
        ListView commands = activity.findViewById(R.id.jzHome_characterList);
        // performItemClick needs a row view, so one is built from the adapter instead of relying
        // on a layout pass.
        commands.performItemClick(commands.getAdapter().getView(0, null, commands), 0, 0);
        assertEquals("请先绑定设备", ShadowToast.getTextOfLatestToast());

        activity.setJzHomeResponseList("reply");
        // Runs whatever setJzHomeResponseList posted to the main thread before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView responses = activity.findViewById(R.id.jzHome_responseList);
        assertEquals(1, responses.getAdapter().getCount());
        activity.findViewById(R.id.jzHome_clear).performClick();
        // The adapter reads its list at bind time, so clearing that list shows as a count of 0 on
        // the same adapter.
        assertEquals(0, responses.getAdapter().getCount());

        activity.findViewById(R.id.jzHome_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void prefsKeepTheTokenAndTheFirstRunMark() {
        // isFirstRun is read from a fresh instance while saveFirstRun is static, so the mark must
        // go through the stored preferences to be seen.
        assertTrue(new PrefsUtil().isFirstRun());
        PrefsUtil.saveFirstRun();
        assertFalse(new PrefsUtil().isFirstRun());
        PrefsUtil.saveToken("t0k3n");
        assertEquals("t0k3n", PrefsUtil.getToken());
    }

    /**
     * A cancelled request (no grant results) is ignored; the location grant, forwarded by the home
     * screen, starts the scan the bind dialog asked for.
     */
    @Test
    public void forwardedPermissionGrantStartsTheScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        JZHomeActivity activity = home("0");
        activity.findViewById(R.id.jzHome_bind).performClick();
        // Location is not granted yet, so the bind click requests it with code 66 instead of
        // scanning.
        assertEquals(66, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Android passes empty arrays when a request is cancelled, and the scan must still not
        // start.
        activity.onRequestPermissionsResult(66, new String[0], new int[0]);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // Granting on the application makes the app's own permission check pass too, not only the
        // result arrays below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(66, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** The answer to the request to switch Bluetooth on, handed back by the home screen, starts the scan. */
    @Test
    public void scanWaitsForBluetoothToBeSwitchedOn() {
        SimulatedDevice thermometer = new SimulatedDevice("00:11:22:33:44:66", "SMS-T1");
        // With Bluetooth off, the bind click asks to switch it on instead of scanning.
        shadowOf(thermometer.adapter).setEnabled(false);
        JZHomeActivity home = home("0");
        home.findViewById(R.id.jzHome_bind).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        assertTrue(shadowOf(thermometer.adapter).getLeScanCallbacks().isEmpty());
        shadowOf(thermometer.adapter).setEnabled(true);
        // Delivers RESULT_OK for that very intent after the adapter was switched on, which is what
        // starts the scan.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        assertFalse(shadowOf(thermometer.adapter).getLeScanCallbacks().isEmpty());
    }
}
