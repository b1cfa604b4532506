/*
 * Encodes the text from the launching intent's EXTRA_DATA as a 400 by 400 QR code and shows it in
 * a full-screen ImageView. It also writes the code as a PNG to one fixed file in the app's private
 * files directory, and getBarcodeImgSavePath lets other code find that file. A later run writes to
 * the same path again.
 */
package com.obnerel.commonsurport.barcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.FileUtil;

import java.io.File;

/**
 * 把传入的文本编码为二维码，显示并保存为图片
 */
public class ActSaveBarcode extends Activity {
	public static final String EXTRA_DATA = "barcode_data";
	private static final String TAG = "ActSaveBarcode";
	private static final int SIZE = 400;

	public static String getBarcodeImgSavePath(Context context) {
		return new File(context.getFilesDir(), "barcode.png").getAbsolutePath();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		setContentView(imageView);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra(EXTRA_DATA),
					BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int i = 0; i < pixels.length; i++) {
				// Pixels run row by row, so index i is column i % SIZE and row i / SIZE; for
				// example, i = 401 is x 1, y 1.
				pixels[i] = matrix.get(i % SIZE, i / SIZE) ? Color.BLACK : Color.WHITE;
			}
			Bitmap bmp = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			imageView.setImageBitmap(bmp);
			FileUtil.saveImgAsFile(bmp, getBarcodeImgSavePath(this));
		} catch (WriterException e) {
			MLog.e(TAG, "encode", e);
		}
	}
}
