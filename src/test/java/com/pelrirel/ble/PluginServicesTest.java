/*
 * Calls two plug-in methods through HostExample and checks which services they start.
 * nativeKeepAppAliveService starts KeepAppAliveService, which must go to the foreground once run.
 * getSoftWaraBleBAECDevice downloads a file from a local HTTP server, saves it, and starts
 * DfuService with the device address and the saved path. An empty address or a failed download
 * must start no service.
 */
package com.pelrirel.ble;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.example.blu.service.DfuService;
import com.example.blu.service.KeepAppAliveService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W6 keep-alive service and W5 firmware download, driven through the plug-in's host. */
@RunWith(RobolectricTestRunner.class)
public class PluginServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keepAliveServiceGoesToForeground() throws Exception {
        // Output lines are discarded; only the started service is checked.
        new HostExample().open(line -> { }).call("nativeKeepAppAliveService", "[]");
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(KeepAppAliveService.class.getName(), intent.getComponent().getClassName());
        // Runs the service with the intent the plug-in started, through create and one start
        // command (flags 0, start id 1).
        KeepAppAliveService service = Robolectric.buildService(KeepAppAliveService.class, intent)
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void firmwareIsDownloadedAndHandedToDfuService() throws Exception {
        byte[] firmware = "firmware package".getBytes();
        // Port 0 lets the system pick a free loopback port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fw/app.zip", exchange -> {
            // The declared length equals the payload, so the download ends once these bytes are
            // written.
            exchange.sendResponseHeaders(200, firmware.length);
            exchange.getResponseBody().write(firmware);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/fw/app.zip";
        try {
            HostExample host = new HostExample().open(line -> { });
            // The host's module resolves its context from the Weex instance, as scanBAECDevice does.
            ((WXBaecBle) host.module).getContext();
            // An empty address must fail with a toast starting 参数异常 and must start nothing.
            host.call("getSoftWaraBleBAECDevice", "[\"\",\"" + url + "\"]");
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("参数异常"));
            assertNull(shadowOf(app).getNextStartedService());

            host.call("getSoftWaraBleBAECDevice", "[\"C0:00:00:00:0D:F0\",\"" + url + "\"]");
            Intent dfu = shadowOf(app).getNextStartedService();
            assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
            assertEquals("C0:00:00:00:0D:F0", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
            // The file is saved in external storage under the URL's last segment, and that path
            // goes into EXTRA_FILE_PATH.
            File saved = new File(Environment.getExternalStorageDirectory(), "app.zip");
            assertEquals(saved.getAbsolutePath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
            assertArrayEquals(firmware, Files.readAllBytes(saved.toPath()));

            // A second update whose download fails starts no DFU, neither on the old file nor forever waiting.
            host.call("getSoftWaraBleBAECDevice", "[\"C0:00:00:00:0D:F0\",\"" + url.replace("app.zip", "none.zip") + "\"]");
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            // stop(0) closes at once, and the finally block runs it even when an assertion failed.
            server.stop(0);
        }
    }
}
