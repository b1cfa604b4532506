/*
 * Starts the launcher activity and follows it one step. MainActivity must finish after passing the
 * web address and the app id to ActWebview. It must also schedule a repeating alarm that starts
 * PostDataService at the current strategy's interval. Building ActWebview from that same intent
 * then checks that the web view loads the address it was given.
 */
package cc.appmaker.A2503;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obnerel.commonsurport.componet.postreport.service.PostDataService;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.webview.MainActivity;
import com.sybera.widget.webview.ActWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherHandsOverToTheWebViewAndOpensTheReportAlarm() {
        Stubs.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs onCreate through onResume, so the hand-over has already happened here.
        assertTrue(main.isFinishing());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActWebview.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.vendor.example", next.getStringExtra("webview_url"));
        assertEquals("A2503", next.getStringExtra("appoid"));

        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(PostDataService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The strategy is read after launch, so this compares against whatever strategy is stored
        // at that point.
        assertEquals(YJRAnalysis.getStrategy(app).interval, alarm.interval);

        ActWebview web = Robolectric.buildActivity(ActWebview.class, next).setup().get();
        WebView webView = web.findViewById(com.sybera.R.id.webview);
        assertEquals("http://www.vendor.example", shadowOf(webView).getLastLoadedUrl());
    }
}
