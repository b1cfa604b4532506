package com.sybera.Ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obnerel.commonsurport.imgload.ImgLoader;

/**
 * Base of the ad views. Subclasses build their content in initViews from their own constructors.
 */
public class ADView extends LinearLayout {
	protected ImgLoader mImgCacheManager = ImgLoader.getInstance(getContext());

	public ADView(Context context) {
		super(context);
	}

	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void initViews() {
	}
}
