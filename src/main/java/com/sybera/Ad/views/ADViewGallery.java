package com.sybera.Ad.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.sybera.Ad.AdDataHttp;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.R;

/**
 * Single-image ad. Tapping the image or this view opens the tagged ad's action URL in the browser
 * and records the click by package name.
 */
public class ADViewGallery extends ADView implements View.OnClickListener {
	private View mContentLayout;
	private ImageView mAdImg;
	private TextView mTextViewAd;
	private Handler mHandler;

	public ADViewGallery(Context context) {
		super(context);
		initViews();
	}

	public ADViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@Override
	protected void initViews() {
		// Bound to the main looper, so posts from the fetch thread always update views on the UI
		// thread, whatever thread built this view.
		mHandler = new Handler(Looper.getMainLooper());
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mContentLayout = inflater.inflate(R.layout.ad_gallery, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mContentLayout.setLayoutParams(layoutParams);
		addView(mContentLayout);
		mAdImg = (ImageView) mContentLayout.findViewById(R.id.img_ad);
		mTextViewAd = (TextView) mContentLayout.findViewById(R.id.text_ad);
		mAdImg.setOnClickListener(this);
	}

	/**
	 * adInfo must be non-null. Without an image it is filled in from the server off the UI thread
	 * and shown later; otherwise the image is shown at once. The ad goes in this view's tag only:
	 * the image's tag belongs to ImgLoader, which keeps the image url there while it downloads.
	 */
	public void showAd(Context context, AdInfo adInfo, String adPostType) {
		if (NullUtil.isNull(adInfo.adimg)) {
			getAdInfo(context, adInfo, adPostType);
		} else {
			mImgCacheManager.loadBmpOnImgView(adInfo.adimg, mAdImg);
		}
		mAdImg.setOnClickListener(this);
		setOnClickListener(this);
		setTag(adInfo);
	}

	private void getAdInfo(final Context context, final AdInfo ad, final String adPostType) {
		new Thread() {
			public void run() {
				final AdInfo webAdinfo = AdDataHttp.getAdInfo(context,
						"http://i.vendor.example:9090/GameServer/adinfo!adinfo.action", ad);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// saveAdinfo writes the fetched fields into ad itself. If the fetch
						// returned null, ad keeps its old fields, including an empty image.
						if (ad != null) {
							saveAdinfo(ad,webAdinfo,adPostType);
							mImgCacheManager.loadBmpOnImgView(ad.adimg, mAdImg);
							setTag(ad);
						}
					}
				});
			}
		}.start();
	}

	
	/**
	 * Copies webAdinfo into adInfo in place, so every holder of adInfo sees the new values. Does
	 * nothing if either is null; adPosType comes from the caller, not the server.
	 */
	private void saveAdinfo(AdInfo adInfo, AdInfo webAdinfo, String adPostType) {
		if (adInfo != null && webAdinfo != null) {
			adInfo.ad_pkg_name = webAdinfo.ad_pkg_name;
			adInfo.adimg = webAdinfo.adimg;
			adInfo.adtext = webAdinfo.adtext;
			adInfo.adaction = webAdinfo.adaction;
			adInfo.adactionurl = webAdinfo.adactionurl;
			adInfo.adtitle = webAdinfo.adtitle;
			adInfo.adtime = webAdinfo.adtime;
			adInfo.adid = webAdinfo.adid;
			adInfo.adtype = webAdinfo.adtype;
			adInfo.adPosType = adPostType;
		}
	}

	@Override
	public void onClick(View v) {
		// This view's tag is set by showAd, for taps on the image too; without one the tap is ignored.
		AdInfo ad = (AdInfo) getTag();
		if (ad != null) {
			SystemUitl.gotoBrowser(getContext(), ad.adactionurl);
			YJRAnalysis.addAdClick(ad.ad_pkg_name, getContext());
		}

	}
}
