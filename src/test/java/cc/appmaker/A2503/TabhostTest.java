/*
 * Builds the tab screen and checks each of its four tabs by tag. For each tab it checks the
 * indicator's title and icon, and that the tab's content intent resolves to an activity that
 * starts without finishing. It then sends the tab broadcast and reads the current tab back once
 * the main looper has run the receiver.
 */
package cc.appmaker.A2503;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnerel.webview.ActAppSetting;
import com.sybera.actvity.tabhost.ActTabhost;
import com.sybera.widget.webview.ActWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class TabhostTest {

    @Test
    public void fourTabsOpenTheAppsScreensAndABroadcastSwitchesTabs() throws Exception {
        Stubs.server();
        ActTabhost tabhost = Robolectric.buildActivity(ActTabhost.class).setup().get();
        TabHost host = tabhost.getTabHost();
        // The screen starts on tab 1, not tab 0.
        assertEquals(1, host.getCurrentTab());

        String[] labels = {"本地书架", "网络书城", "个人中心", "更多"};
        Class<?>[] screens = {ActWebview.class, ActWebview.class, ActWebview.class, ActAppSetting.class};
        for (int i = 0; i < labels.length; i++) {
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag(labels[i]));
            View indicator = spec.getIndicatorAsView();
            assertEquals(labels[i], ((TextView) indicator.findViewById(com.sybera.R.id.tab_title_tv)).getText());
            assertNotNull(((ImageView) indicator.findViewById(com.sybera.R.id.tab_title_imgView)).getDrawable());

            Intent content = spec.getContentAsIntent();
            // The content intent is resolved through the package manager, and a copy with the
            // resolved class name set is built, so Robolectric creates that exact activity.
            ResolveInfo resolved = tabhost.getPackageManager().resolveActivity(content, 0);
            assertEquals(screens[i].getName(), resolved.activityInfo.name);
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class),
                    new Intent(content).setClassName(tabhost, resolved.activityInfo.name)).setup().get();
            assertFalse(screen.isFinishing());
        }

        // The extra selects the tab by index; the broadcast below has no extra, and the receiver
        // then selects tab 3, the last one.
        tabhost.sendBroadcast(new Intent("tab_broadcast_action").putExtra("tab_broadcast_tabkey", 0));
        // The broadcast is delivered through the main looper, so it is idled before the tab is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, host.getCurrentTab());
        tabhost.sendBroadcast(new Intent("tab_broadcast_action"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, host.getCurrentTab());
    }
}
