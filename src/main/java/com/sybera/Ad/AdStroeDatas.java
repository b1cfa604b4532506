/*
 * Keeps the four ad position lists in static volatile fields shared across the process. initAdList
 * empties them and starts a thread that fetches positions through AdDataHttp, and that fetch
 * replaces each list through the setters. The getters roll each position's show chance and return
 * a new list of the positions that pass. Two calls in a row can therefore return different
 * results.
 */
package com.sybera.Ad;

import android.content.Context;

import com.sybera.Ad.bean.AdPosition;

import java.util.ArrayList;

public class AdStroeDatas {
	public static final String POSITION_URL = "http://ads.example:9090/GameServer/PostitonAdinfo!PostitonAdinfo.action";
	public static final String ADINFO_URL = "http://ads.example:9090/GameServer/adinfo!adinfo.action";

	/**
	 * The setters replace these references rather than filling the lists, and volatile lets other
	 * threads see the newly assigned list.
	 */
	private static volatile ArrayList<AdPosition> mFirstpageAds = new ArrayList<AdPosition>();
	private static volatile ArrayList<AdPosition> mNotFirstPageAds = new ArrayList<AdPosition>();
	private static volatile ArrayList<AdPosition> mGalleryAds = new ArrayList<AdPosition>();
	// 底部广告
	private static volatile ArrayList<AdPosition> mBottomAds = new ArrayList<AdPosition>();

	/**
	 * The thread reads this instance field, so it must be set before start().
	 */
	private Context mContext = null;

	public void initAdList(Context context) {
		mContext = context;
		// Until the fetch assigns new lists, every getter returns an empty list, and the lists
		// stay empty if the reply fails or has no 200 code.
		mFirstpageAds.clear();
		mNotFirstPageAds.clear();
		mGalleryAds.clear();
		mBottomAds.clear();
		new Thread() {
			@Override
			public void run() {
				super.run();
				AdDataHttp.getAdPosList(POSITION_URL, mContext);
			};
		}.start();

	}

	public static void setmGalleryAds(ArrayList<AdPosition> galleryAds) {
		mGalleryAds = galleryAds;
	}

	public static void setFirstPageAds(ArrayList<AdPosition> firstPageAds) {
		mFirstpageAds = firstPageAds;
	}

	public static void setNotFirstPageAds(ArrayList<AdPosition> notFirstPageAds) {
		mNotFirstPageAds = notFirstPageAds;
	}

	/** 设置底部广告 */
	public static void setBottomAds(ArrayList<AdPosition> bottomAds) {
		mBottomAds = bottomAds;
	}

	/** 返回可显示的底部广告 */
	public static ArrayList<AdPosition> getBottomAds() {
		// Each call draws again for every position, so one with percent 30 appears in roughly 30
		// of 100 calls. The stored list itself is never changed.
		ArrayList<AdPosition> bottomAds = new ArrayList<AdPosition>();
		for (int i = 0, size = mBottomAds.size(); i < size; i++) {
			AdPosition adPosition = mBottomAds.get(i);
			if (adPosition.isNeedShow()) {
				bottomAds.add(adPosition);
			}
		}
		return bottomAds;
	}

	/** 返回可显示的图集广告 */
	public static ArrayList<AdPosition> getGalleryShowAds() {
		ArrayList<AdPosition> galleryAds = new ArrayList<AdPosition>();
		for (int i = 0, size = mGalleryAds.size(); i < size; i++) {
			AdPosition adPosition = mGalleryAds.get(i);
			if (adPosition.isNeedShow()) {
				galleryAds.add(adPosition);
			}
		}
		return galleryAds;
	}

	/** 返回显示首页广告 */
	public static ArrayList<AdPosition> getFirstShowAds() {
		ArrayList<AdPosition> firstAds = new ArrayList<AdPosition>();
		for (int i = 0, size = mFirstpageAds.size(); i < size; i++) {
			AdPosition adPosition = mFirstpageAds.get(i);
			if (adPosition.isNeedShow()) {
				firstAds.add(adPosition);
			}
		}
		return firstAds;
	}

	/** 返回非首页广告 */
	public static ArrayList<AdPosition> getNotFirstShowAds() {
		ArrayList<AdPosition> notFirstAds = new ArrayList<AdPosition>();
		for (int i = 0, size = mNotFirstPageAds.size(); i < size; i++) {
			AdPosition adPosition = mNotFirstPageAds.get(i);
			if (adPosition.isNeedShow()) {
				notFirstAds.add(adPosition);
			}
		}
		return notFirstAds;
	}

}
