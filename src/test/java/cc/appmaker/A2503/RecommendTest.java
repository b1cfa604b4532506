/*
 * Tests the recommendation screen. Its views are found by resource name through
 * ResourceUtil.getId, not by R constants. The list is filled from the server on another thread, so
 * the tests wait until the ListView has an adapter. Without a network the screen shows a warning
 * and a Wi-Fi button instead of the list, and fetches again when resumed.
 */
package cc.appmaker.A2503;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerel.commonsurport.resource.ResourceUtil;
import com.sybera.actvity.recommend.ActRecommend;
import com.sybera.actvity.recommend.RecommendAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    private static View view(View v, Activity a, String id) {
        // The search starts from the given view, so rows inflated by the adapter can be searched
        // as well as the window.
        return v.findViewById(ResourceUtil.getId(a, id));
    }

    private static View view(Activity a, String id) {
        return view(a.getWindow().getDecorView(), a, id);
    }

    @Test
    public void listsServerAppsWhoseDownloadOpensInBrowser() {
        Stubs.server();
        ActRecommend a = Robolectric.buildActivity(ActRecommend.class).setup().get();
        ListView list = (ListView) view(a, "recommendList");
        Stubs.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // With no view to reuse, getView inflates a fresh row outside the list's own layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("阅读器", ((TextView) view(row, a, "name_tv")).getText().toString());
        assertEquals("好用的电子书阅读器", ((TextView) view(row, a, "desc_tv")).getText().toString());
        ImageView icon = (ImageView) view(row, a, "app_icon");
        // The row's icon loads on another thread and is waited for before the row is tapped.
        Stubs.waitFor(() -> icon.getDrawable() != null);
        // Tapping the download label starts a browser view intent for the app's download address.
        view(row, a, "downlaod_info_tv").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.example.com/download/com.example.reader.apk", next.getDataString());
        view(a, "recommend_backBtn").performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutNetworkOffersWifiSettingsAndRefetchesOnReturn() {
        Stubs.server();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // The original network info is kept for the restore below; a null active network makes the
        // screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<ActRecommend> c = Robolectric.buildActivity(ActRecommend.class).setup();
        ActRecommend a = c.get();
        ListView list = (ListView) view(a, "recommendList");
        View warning = view(a, "noNetWaring_Tv"), button = view(a, "connectNetBtn");
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The adapter still arrives while offline, but the list must stay hidden until the network
        // returns.
        Stubs.waitFor(() -> list.getAdapter() != null);
        ListAdapter first = list.getAdapter();
        assertEquals(View.GONE, list.getVisibility());
        button.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(cm).setActiveNetworkInfo(net);
        // pause then resume runs onResume again, which must fetch again; a new adapter object is
        // the sign of that second fetch.
        c.pause().resume();
        Stubs.waitFor(() -> list.getAdapter() != first);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void unreadableReplyGivesNoList() {
        // An empty reply parses to null rather than to an empty list.
        assertNull(RecommendAppBean.paraseJsonStr(""));
    }
}
