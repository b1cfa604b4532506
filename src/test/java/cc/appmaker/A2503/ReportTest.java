/*
 * Tests usage reporting. record feeds YJRAnalysis a custom string and a click, and startService
 * runs one PostDataService command. The server collects posted bodies in separate lists for
 * clicks, common data and ad clicks. returnState on the shared server decides whether posts are
 * accepted; tests that refuse them set 500 and restore 200 in finally, since the server outlives
 * each test. Checks count bodies holding a marker string, so each test uses its own markers.
 */
package cc.appmaker.A2503;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.Looper;

import com.obnerel.commonsurport.componet.postreport.bean.ClickBean;
import com.obnerel.commonsurport.componet.postreport.bean.Strategy;
import com.obnerel.commonsurport.componet.postreport.service.PostDataService;
import com.obnerel.commonsurport.componet.postreport.sqlite.ProviderAdApk;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static long count(List<String> bodies, String s) {
        // This counts bodies, not occurrences: a body holding the marker twice still counts once.
        return bodies.stream().filter(b -> b.contains(s)).count();
    }

    private void record(String custom, String click) {
        YJRAnalysis.init(app, "oid");
        YJRAnalysis.addCustomStr(custom);
        ClickBean c = new ClickBean();
        c.clickname = click;
        YJRAnalysis.addClickBean(c);
    }

    /** Lets the answer to an earlier post be handled first. */
    private void startService() throws InterruptedException {
        Thread.sleep(200);
        // startCommand(0, 1) delivers one start with no flags and start id 1.
        Robolectric.buildService(PostDataService.class).create().startCommand(0, 1);
    }

    @Test
    public void serviceReportsUsageAndClearsItWhenAccepted() throws Exception {
        StubServer s = Stubs.server();
        record("custom-sent", "click-sent");
        YJRAnalysis.addActBegin();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YJRAnalysis.addActEnd(activity);
        // Ending the same activity twice after one begin yields two entries for its class, counted
        // below.
        YJRAnalysis.addActEnd(activity);
        startService();
        Stubs.waitFor(() -> count(s.gameClicks, "click-sent") == 1 && count(s.commonData, "custom-sent") == 1);
        String sent = s.commonData.stream().filter(b -> b.contains("custom-sent")).findFirst().get();
        // Splitting on the class marker gives one more piece than there are matches: two ends give
        // three pieces, so the count is 3 - 1 = 2.
        assertEquals("one session, two ends", 2, sent.split("\"classname\":\"android.app.Activity\"").length - 1);

        // The next post holds only what was recorded after the accepted one.
        YJRAnalysis.addActEnd(Robolectric.buildActivity(ListActivity.class).setup().get());
        // The size is taken before the second start, so the wait ends at the first new common-data
        // post.
        int posts = s.commonData.size();
        startService();
        Stubs.waitFor(() -> s.commonData.size() > posts);
        assertEquals(1, count(s.commonData, "custom-sent"));
        // Each class name appears in one body only: the Activity entries in the accepted first
        // post, and the ListActivity end in the second.
        assertEquals(1, count(s.commonData, "android.app.Activity"));
        assertEquals(1, count(s.commonData, "android.app.ListActivity"));
        // The accepted click is not sent again.
        assertEquals(1, count(s.gameClicks, "click-sent"));
    }

    @Test
    public void refusedUsageIsPostedAgain() throws Exception {
        StubServer s = Stubs.server();
        s.returnState = 500;
        try {
            record("custom-kept", "click-kept");
            startService();
            // With 500 the post still reaches the server but the data is kept, so the second start
            // posts it again and each marker reaches a count of 2.
            Stubs.waitFor(() -> count(s.gameClicks, "click-kept") == 1 && count(s.commonData, "custom-kept") == 1);
            startService();
            Stubs.waitFor(() -> count(s.gameClicks, "click-kept") == 2 && count(s.commonData, "custom-kept") == 2);
        } finally {
            s.returnState = 200;
        }
    }

    @Test
    public void adClickIsReportedOnceAndResentUntilAccepted() throws Exception {
        StubServer s = Stubs.server();
        String pkg = "com.example.resent";
        ProviderAdApk db = new ProviderAdApk(app);
        s.returnState = 500;
        try {
            YJRAnalysis.addAdClick(pkg, app);
            // Two adds for one package leave a single row. The two ad-click bodies counted below
            // come from the refused delayed post and the accepted resend.
            YJRAnalysis.addAdClick(pkg, app);
            // Advancing five minutes fires the delayed post. It is refused, and the row stays with
            // hasSend set to 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            Stubs.waitFor(() -> db.queryAdApk(pkg).hasSend == 1);
            s.returnState = 200;
            startService();
            // After a 200 reply the row is deleted.
            Stubs.waitFor(() -> db.queryAdApk(pkg) == null);
            assertEquals(2, count(s.adClicks, pkg));
        } finally {
            s.returnState = 200;
        }
    }

    @Test
    public void strategyComesFromTheReportServerElseDefaults() {
        StubServer s = Stubs.server();
        // The strategy arrives on another thread, so the wait runs until its delaytime matches the
        // server's.
        Stubs.waitFor(() -> YJRAnalysis.getStrategy(app).delaytime == s.delayTime);
        // Unreadable JSON still yields a Strategy with defaults: a 60000 ms delay and a 3600000 ms
        // (one hour) interval.
        Strategy unread = Strategy.paraseJsonStr("");
        assertEquals(60000, unread.delaytime);
        assertEquals(3600000, unread.interval);
    }
}
