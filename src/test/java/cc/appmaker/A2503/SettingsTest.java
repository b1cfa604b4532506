/*
 * Tests the settings screen, opening it with a full setup each time; reopening it within a test
 * checks that choices were stored. Screens opened by clicks are read back as started intents, from
 * the activity's shadow or the application's depending on which context started them. Dialogs are
 * read through ShadowAlertDialog's latest dialog. The newest-version reply comes from the server,
 * whose newest map is set before the screen opens.
 */
package cc.appmaker.A2503;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.webview.ActAppSetting;
import com.sybera.R;
import com.sybera.actvity.recommend.ActRecommend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static ActAppSetting open() {
        return Robolectric.buildActivity(ActAppSetting.class).setup().get();
    }

    @Test
    public void switchesAndFontSizeAreKeptAcrossRestarts() {
        ActAppSetting setting = open();
        assertEquals("版本:1.0", ((TextView) setting.findViewById(R.id.found_update)).getText().toString());
        // The cache_size view holds the font size label; choosing from the dialog opened by clear
        // changes it.
        assertEquals("正常", ((TextView) setting.findViewById(R.id.cache_size)).getText().toString());
        ((CheckBox) setting.findViewById(R.id.checkbox_notify)).setChecked(true);
        ((CheckBox) setting.findViewById(R.id.checkbox_save_flux)).setChecked(true);
        setting.findViewById(R.id.clear).performClick();
        // Item 2 is the third entry of the size list, and the reopened screen must show its label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        // A second open reads the stored state, so the checks below pass only if the choices were
        // saved.
        setting = open();
        assertTrue(((CheckBox) setting.findViewById(R.id.checkbox_notify)).isChecked());
        assertTrue(((CheckBox) setting.findViewById(R.id.checkbox_save_flux)).isChecked());
        assertEquals("大号", ((TextView) setting.findViewById(R.id.cache_size)).getText().toString());
    }

    @Test
    public void rowsShareOpenTheProductLinkAndTheRecommendationsAndBackAsksFirst() {
        ActAppSetting setting = open();
        setting.findViewById(R.id.friend_recommendation).performClick();
        // The share row starts a chooser, so the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.vendor.example"));

        setting.findViewById(R.id.product_by_TV).performClick();
        // This row starts its activity through the application context, so its intent is read from
        // the application's shadow, not the activity's.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        setting.findViewById(R.id.app_recommendation).performClick();
        assertEquals(ActRecommend.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // onKeyDown is called directly; the back key asks through a dialog instead of finishing at
        // once.
        setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the dialog's button posted before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(setting.isFinishing());
        setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void barcodeRowMakesAQrCodeOfTheSiteShownOnTheNextStart() throws Exception {
        ActAppSetting setting = open();
        assertNull(((ImageView) setting.findViewById(R.id.barcode_img)).getDrawable());
        // Building ActSaveBarcode with the same intent writes the QR image to
        // getBarcodeImgSavePath.
        setting.findViewById(R.id.barcode_layout).performClick();
        Intent encode = shadowOf(setting).getNextStartedActivity();
        assertEquals(ActSaveBarcode.class.getName(), encode.getComponent().getClassName());
        Robolectric.buildActivity(ActSaveBarcode.class, encode).setup();

        Bitmap saved = BitmapFactory.decodeFile(ActSaveBarcode.getBarcodeImgSavePath(setting));
        // getPixels fills ARGB ints row by row, the layout RGBLuminanceSource expects;
        // HybridBinarizer then makes the black-and-white image that zxing's QR reader decodes.
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(saved.getWidth(), saved.getHeight(), pixels)));
        assertEquals("http://www.vendor.example", new QRCodeReader().decode(image).getText());
        // A fresh settings screen finds the saved file and shows it in barcode_img.
        assertTrue(((ImageView) open().findViewById(R.id.barcode_img)).getDrawable() != null);
    }

    @Test
    public void updateRowShowsTheUpdateDialog() {
        // The server is told version 2 is the newest for this package before the screen opens, so
        // the check has an update to offer.
        Stubs.server().newest.put("cc.appmaker.A2503", 2);
        ActAppSetting setting = open();
        setting.findViewById(R.id.update).performClick();
        // The update check replies on another thread, so the dialog is waited for.
        Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
