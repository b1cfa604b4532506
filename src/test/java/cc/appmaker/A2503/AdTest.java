/*
 * Exercises the ad module against the stub server. fetchPositions asks AdUtil for the ad position
 * lists and waits on the main looper until the bottom list is filled; the tests then read the
 * stored lists statically from AdStroeDatas. The show helper builds a gallery view on a fresh
 * activity and gives it one AdInfo to display. Images load on other threads, so each test waits
 * for the drawable through Stubs.waitFor.
 */
package cc.appmaker.A2503;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.obnerel.commonsurport.componet.postreport.sqlite.ProviderAdApk;
import com.sybera.Ad.AdDataHttp;
import com.sybera.Ad.AdStroeDatas;
import com.sybera.Ad.AdUtil;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.views.ADViewGallery;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void fetchPositions() {
        Stubs.server();
        AdUtil.initAdList(app);
        // Only the bottom list is waited for, so this assumes the whole reply is stored at once;
        // the other lists are read with no further wait.
        Stubs.waitFor(() -> !AdStroeDatas.getBottomAds().isEmpty());
    }

    private ADViewGallery show(AdInfo ad) {
        // Each call builds its own activity, so views from separate calls never share a context.
        ADViewGallery v = new ADViewGallery(Robolectric.buildActivity(Activity.class).setup().get());
        v.showAd(v.getContext(), ad, AdDataHttp.AD_POS_TYPE_GALLERY);
        return v;
    }

    private static ImageView img(ADViewGallery v) {
        // The image view stays without a drawable until a load for it finishes.
        return v.findViewById(com.sybera.R.id.img_ad);
    }

    /**
     * Only adid and adimg are set. Per the tests below, an empty adimg makes the gallery fetch the
     * image by id, and a non-empty one is loaded as given.
     */
    private static AdInfo ad(String id, String img) {
        AdInfo ad = new AdInfo();
        ad.adid = id;
        ad.adimg = img;
        return ad;
    }

    @Test
    public void positionsAreFetchedAndShownByPercent() {
        fetchPositions();
        Set<String> ids = new HashSet<>();
        // The gallery position picks its ad by percent on each call, so a hundred draws are taken;
        // a position shared by two ads is expected to yield both ids and nothing else.
        for (int i = 0; i < 100; i++) {
            ids.add(AdStroeDatas.getGalleryShowAds().get(0).getPositionShowAdId());
        }
        assertEquals(Set.of("ad1", "ad2"), ids);
        // The first-show and bottom positions hold one ad each here, so their pick is fixed. The
        // not-first list stays empty for this reply.
        assertEquals("ad1", AdStroeDatas.getFirstShowAds().get(0).getPositionShowAdId());
        assertTrue(AdStroeDatas.getNotFirstShowAds().isEmpty());
        assertEquals("ad3", AdStroeDatas.getBottomAds().get(0).getPositionShowAdId());
    }

    @Test
    public void failedPositionReplyKeepsTheLists() {
        fetchPositions();
        // This path answers with a reply the parser cannot use. No wait follows, so the checks see
        // the state right after getAdPosList returns: the earlier lists must keep one entry each.
        AdDataHttp.getAdPosList("http://ads.example:9090/GameServer/none", app);
        assertEquals(1, AdStroeDatas.getGalleryShowAds().size());
        assertEquals(1, AdStroeDatas.getFirstShowAds().size());
        assertEquals(1, AdStroeDatas.getBottomAds().size());
    }

    @Test
    public void galleryShowsFetchedOrGivenImageAndNothingForUnknownAd() throws Exception {
        StubServer s = Stubs.server();
        // The first ad has an id and no image, so the view fetches the image for ad1. The second
        // has no id and an image address on the server's port, so it is loaded directly.
        ADViewGallery fetched = show(ad("ad1", ""));
        ADViewGallery given = show(ad("", "http://127.0.0.1:" + s.port() + "/img/given.png"));
        Stubs.waitFor(() -> img(fetched).getDrawable() != null && img(given).getDrawable() != null);

        // An id the server does not know must leave the view empty and must not write an image
        // address back into the AdInfo.
        AdInfo unknown = ad("nope", "");
        ADViewGallery none = show(unknown);
        // There is no drawable to wait for. Instead, this waits up to ten seconds for something to
        // be posted to the main looper (isIdle turns false), then runs it, so the failed lookup
        // finishes before the checks.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(img(none).getDrawable());
        assertEquals("", unknown.adimg);
    }

    @Test
    public void tapOpensTheAdAndReportsItsInstallStateLater() {
        StubServer s = Stubs.server();
        ADViewGallery v = show(ad("ad2", ""));
        Stubs.waitFor(() -> img(v).getDrawable() != null);
        // The click both opens the ad's page and records its package in ProviderAdApk, which the
        // checks below read.
        img(v).performClick();

        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.example.com/ad/ad2", browse.getDataString());
        ProviderAdApk db = new ProviderAdApk(app);
        assertNotNull(db.queryAdApk("com.example.ad2"));

        // Advancing the main looper five minutes fires the delayed check. The test then expects
        // the stored row to go and a posted click body naming the package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Stubs.waitFor(() -> db.queryAdApk("com.example.ad2") == null);
        assertTrue(s.adClicks.stream().anyMatch(b -> b.contains("\"ad_pkg_name\":\"com.example.ad2\"")));
    }
}
