/*
 * Binds TestService through its MyIBinder and starts a download. It checks that each progress step
 * first reaches the listener and is then broadcast, with action com.example.blu and the step in
 * the progress extra. After the listener is cleared, no further step may be broadcast.
 */
package com.example.blu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TestServiceTest {

    /** L3: the bound service reports progress in steps of 5 and broadcasts each step. */
    @Test
    public void downloadReportsAndBroadcastsStepsOfFive() throws Exception {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        TestService service = ((TestService.MyIBinder) Robolectric.buildService(TestService.class)
                .create().get().onBind(new Intent())).getService();
        // Per call: progress, broadcasts sent so far, the last one's progress.
        List<Integer> seen = Collections.synchronizedList(new java.util.ArrayList<>());
        CountDownLatch twoSteps = new CountDownLatch(2);
        service.setProgressListener(p -> {
            seen.add(p);
            seen.add(sent.size());
            if (!sent.isEmpty()) seen.add(sent.get(sent.size() - 1).getIntExtra("progress", -1));
            twoSteps.countDown();
        });
        service.startDownload();
        assertTrue(twoSteps.await(5, TimeUnit.SECONDS));
        service.setProgressListener(null); // no further steps are reported or broadcast
        // Waits up to 50 × 20 ms = 1 s for the second step's broadcast.
        for (int i = 0; i < 50 && sent.size() < 2; i++) Thread.sleep(20);

        // 5, 0: the first step reaches the listener before any broadcast; 10, 1, 5: the second
        // sees only the first step's broadcast.
        assertEquals(Arrays.asList(5, 0, 10, 1, 5), seen);
        // Exactly two, so no step after the listener was cleared was broadcast.
        assertEquals(2, sent.size());
        assertEquals("com.example.blu", sent.get(0).getAction());
        assertEquals("com.example.blu", sent.get(1).getAction());
        assertEquals(10, sent.get(1).getIntExtra("progress", -1));
    }
}
