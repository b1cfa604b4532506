/*
 * Decodes an image file at a power-of-two sample size, after a first pass that reads only its
 * bounds.
 */
package com.obnerel.commonsurport.imgload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageDecoder {

	/** 按不超过 reqWidth x reqHeight 缩小取样解码图片文件；没有图片时返回 null */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or undecodable file leaves both sizes unset, so the method returns null.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles until both sides fit; a 1000x600 image for 300x300 gives 4, because 2 still
		// leaves 500 px of width.
		while (options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
