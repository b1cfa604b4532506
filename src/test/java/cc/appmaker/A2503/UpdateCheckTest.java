package cc.appmaker.A2503;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;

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
    public void unreachableServerCountsAsNoNewVersion() {
        Activity a = activity();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            UpdateInfoGetter.checkUpdate(a, "A2503", true);
            Stubs.waitFor(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("没发现新版本！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
