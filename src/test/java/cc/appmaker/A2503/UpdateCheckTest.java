package cc.appmaker.A2503;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static final String PKG = "cc.appmaker.A2503";

    private static Activity activity() {
        Stubs.server();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void olderAppGetsDialogWhoseOkOpensTheDownload() {
        Activity a = activity();
        UpdateInfoGetter.checkUpdate(a, "A2503");
        Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.example.com/download/" + PKG + "-2.apk", next.getDataString());
    }

    @Test
    public void upToDateAppGetsNoDialogAndOnlyTheWarningCheckSaysSo() throws Exception {
        Activity a = activity();
        Stubs.server().newest.put(PKG, 1);
        try {
            ThreadGroup silent = new ThreadGroup("silent");
            Thread t = new Thread(silent, () -> UpdateInfoGetter.checkUpdate(a, "A2503"));
            t.start();
            t.join();
            Stubs.waitFor(() -> silent.activeCount() == 0);
            UpdateInfoGetter.checkUpdate(a, "A2503", true);
            Stubs.waitFor(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            Stubs.server().newest.put(PKG, 2);
        }
        assertEquals("没发现新版本！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreachableServerOrAYesWithoutAddressCountsAsNoNewVersion() throws Exception {
        Activity a = activity();
        HttpServer yesOnly = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        yesOnly.createContext("/", ex -> {
            byte[] body = "{\"returncode\":200,\"updateinfo\":\"Y\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        yesOnly.start();
        String port = System.getProperty("http.proxyPort");
        try {
            for (String proxyPort : new String[] {"1", String.valueOf(yesOnly.getAddress().getPort())}) {
                System.setProperty("http.proxyPort", proxyPort);
                int toasts = ShadowToast.shownToastCount();
                UpdateInfoGetter.checkUpdate(a, "A2503", true);
                Stubs.waitFor(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals("没发现新版本！", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            System.setProperty("http.proxyPort", port);
            yesOnly.stop(0);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
