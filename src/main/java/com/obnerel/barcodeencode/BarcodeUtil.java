/*
 * Opens ActSaveBarcode with the given text in its intent; that activity encodes the text as a QR
 * code, shows it and saves it.
 */
package com.obnerel.barcodeencode;

import android.app.Activity;
import android.content.Intent;

import com.obnerel.commonsurport.barcode.ActSaveBarcode;

public class BarcodeUtil {

	/**
	 * 生成二维码：由 ActSaveBarcode 编码、显示并保存。type 只有文本一种（"TEXT_TYPE"）
	 */
	public void encodeBarcode(String type, String data, Activity activity) {
		Intent intent = new Intent(activity, ActSaveBarcode.class);
		intent.putExtra(ActSaveBarcode.EXTRA_DATA, data);
		activity.startActivity(intent);
	}
}
