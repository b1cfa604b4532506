/*
 * Tests the image loader, its disk LRU cache and the SD-card file helper. Each test starts with
 * mounted external storage and a fresh activity, and clears the shared ImgLoader's cache before
 * taking the instance, so bitmaps cached by one test are not seen by the next. Downloads come from
 * the server's /img/ path on other threads, so shown runs the main looper until the view has a
 * drawable.
 */
package cc.appmaker.A2503;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnerel.commonsurport.imgload.DiskLruCache;
import com.obnerel.commonsurport.imgload.ImgLoader;
import com.obnerel.commonsurport.imgload.MyFilesManager;
import com.obnerel.commonsurport.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    private Activity act;
    private ImgLoader loader;

    @Before
    public void freshLoader() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance hands back the shared loader, so clearing it here empties the cache the
        // field below will use.
        ImgLoader.getInstance(act).clearCache();
        loader = ImgLoader.getInstance(act);
    }

    private static String url(String name) {
        // Stubs.server starts the server on first use, so building a URL also sets the proxy
        // before any download.
        return "http://127.0.0.1:" + Stubs.server().port() + "/img/" + name + ".png";
    }

    private static Bitmap shown(ImageView v) {
        Stubs.waitFor(() -> v.getDrawable() != null);
        // The cast relies on the loader setting a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void loadsIntoViewServesFromCacheUntilCleared() {
        ImageView v = new ImageView(act), again = new ImageView(act);
        loader.loadBmpOnImgView(url("a"), v);
        Bitmap b = shown(v);
        // 40 is the width of the image the server sends. The cache must hand back the same Bitmap
        // object, which assertSame checks.
        assertEquals(40, b.getWidth());
        assertSame(b, loader.getCacheBmp(url("a")));
        // The second load is served from memory at once: its drawable is read with no wait.
        loader.loadBmpOnImgView(url("a"), again);
        assertSame(b, ((BitmapDrawable) again.getDrawable()).getBitmap());
        loader.clearCache();
        assertNull(loader.getCacheBmp(url("a")));
        // Checking through a new getInstance call shows the clear reached the shared cache, not
        // just this reference.
        assertNull(ImgLoader.getInstance(act).getCacheBmp(url("a")));
    }

    @Test
    public void reboundViewShowsItsLatestUrl() throws InterruptedException {
        ImageView v = new ImageView(act);
        loader.loadBmpOnImgView(url("old"), v);
        // Binding a new URL before the first load ends must leave the view with the newer image,
        // not whichever download finishes last.
        loader.loadBmpOnImgView(url("new"), v);
        Bitmap b = shown(v);
        assertSame(loader.getCacheBmp(url("new")), b);

        // The view is bound to pending and then straight back to the cached new image. Once
        // pending arrives and the main looper runs, the view must still show b, so a late result
        // for an older binding is dropped.
        loader.loadBmpOnImgView(url("pending"), v);
        loader.loadBmpOnImgView(url("new"), v);
        Stubs.waitFor(() -> loader.getCacheBmp(url("pending")) != null);
        // The sleep and idle give the finished pending download time to post its result before the
        // check.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertSame(b, shown(v));
    }

    @Test
    public void changingLoadSizesViewToScreenWidthAndImageRatio() {
        int w = act.getResources().getDisplayMetrics().widthPixels;
        ImageView v = new ImageView(act), again = new ImageView(act);
        // The 1x1 params show that the loader overwrites both dimensions instead of keeping the
        // view's own.
        v.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        again.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        loader.loadBmpWithChangeImgView(url("wide"), v);
        shown(v);
        assertEquals(w, v.getLayoutParams().width);
        // The wide image is twice as wide as it is high, so at screen width w the expected height
        // is w / 2 in integer division: 480 gives 240, and so does 481.
        assertEquals(w / 2, v.getLayoutParams().height);
        loader.loadBmpWithChangeImgView(url("wide"), again);
        // The second view gets the cached bitmap and is resized with no wait.
        assertEquals(w / 2, again.getLayoutParams().height);
    }

    @Test
    public void savesDownloadsToSdWhenAsked() {
        // setSaveToSD is static and outlives this test, so the finally turns it off even if the
        // wait times out.
        ImgLoader.setSaveToSD(true);
        try {
            loader.loadBmpOnImgView(url("sd"), new ImageView(act));
            Stubs.waitFor(() -> MyFilesManager.getCacheImgFiles().length > 0);
        } finally {
            ImgLoader.setSaveToSD(false);
        }
        // The saved file's name is StringUtil.urlToFileName of the image URL.
        assertEquals(StringUtil.urlToFileName(url("sd")), MyFilesManager.getCacheImgFiles()[0].getName());
    }

    @Test
    public void diskCacheDropsLeastRecentlyUsedOverItsLimit() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The limit is two and a half PNG-sized entries, so two fit and a third forces an
        // eviction. For a 100-byte PNG the limit is 100 * 5 / 2 = 250.
        DiskLruCache cache = DiskLruCache.openCache(new File(act.getCacheDir(), "lru"), png.size() * 5 / 2);
        cache.put("a", bmp);
        // The pauses keep the steps apart in time, so the use order is unambiguous.
        Thread.sleep(20);
        cache.put("b", bmp);
        Thread.sleep(20);
        // Reading a makes it recently used, which leaves b as the least recently used entry when c
        // is added.
        assertEquals(40, cache.get("a").getWidth());
        Thread.sleep(20);
        cache.put("c", bmp);
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));
    }

    @Test
    public void sdFoldersHoldSavedImagesUntilDeleted() {
        File root = Environment.getExternalStorageDirectory();
        MyFilesManager.saveBmpToSD("http://x/y.png", Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        File[] files = MyFilesManager.getCacheImgFiles();
        assertEquals(1, files.length);
        assertEquals(new File(root, "imageCache"), files[0].getParentFile());
        assertEquals(4, BitmapFactory.decodeFile(files[0].getPath()).getWidth());
        File fav = new File(MyFilesManager.getImgFavDir());
        assertEquals(new File(root, "imageFav"), fav);
        MyFilesManager.deleteSDCacheBmp();
        MyFilesManager.deleteFavBmpFiles();
        // Deletion may finish after the calls return, so the test waits for both folders to
        // disappear.
        Stubs.waitFor(() -> !files[0].getParentFile().exists() && !fav.exists());

        // Without a card they go to the app's cache, which Android names in java.io.tmpdir.
        String tmp = System.getProperty("java.io.tmpdir");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // getImgFavDir must also create the folder, which isDirectory checks. The finally restores
        // java.io.tmpdir because it is a JVM-wide property that later tests read.
        System.setProperty("java.io.tmpdir", act.getCacheDir().getPath());
        try {
            assertEquals(new File(act.getCacheDir(), "imageFav"), new File(MyFilesManager.getImgFavDir()));
            assertTrue(new File(act.getCacheDir(), "imageFav").isDirectory());
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
    }
}
