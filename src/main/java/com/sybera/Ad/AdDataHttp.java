/*
 * Fetches ad data with HTTP GET requests that carry the package name, app version code, IMEI,
 * device type and OS version. getAdPosList parses the reply into four lists of positions and hands
 * each one to the matching static setter in AdStroeDatas. getAdInfo adds an ad id and a position
 * type and turns the reply into an AdInfo. doGetRequest returns the reply body as a string, so
 * both calls wait for the server; AdStroeDatas.initAdList runs getAdPosList on its own thread.
 */
package com.sybera.Ad;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.PhoneParams;
import com.sybera.Ad.bean.AdIdBean;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.bean.AdPosition;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDataHttp {
	private static final String TAG = "AdDataHttp";
	/**
	 * The four constants serve as the JSON keys of the position lists and also as the position
	 * type names.
	 */
	public final static String AD_POS_TYPE_GALLERY = "list_gallery";
	public final static String AD_POS_TYPE_FIRST = "list_first";
	public final static String AD_POS_TYPE_NOT_FIRST = "list_notfirst";
	public final static String AD_POS_TYPE_BOTTOM = "list_bottom";

	public static void getAdPosList(String positionUrl, Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("packagename", context.getPackageName());
		paramsMap
				.put("versioncode", PhoneParams.getAppSelfVersionCode(context));
		paramsMap.put("imei", PhoneParams.getIMEI(context));
		paramsMap.put("device_type", PhoneParams.getDeviceType(context));
		paramsMap.put("os_version", PhoneParams.getPhoneFirmVersion());

		String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(
				positionUrl, paramsMap);

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			int returnCode = jsonObj.optInt("returncode");
			int returnstate = jsonObj.optInt("returnstate");
			// A reply counts as success if either returncode or returnstate is 200. optInt gives 0
			// for a missing key, so a reply with neither field stores nothing and the old lists
			// stay.
			if (200 == returnCode || 200 == returnstate) {
				// optString gives "" for a missing key, and new JSONArray("") throws. If, say, the
				// list_first key is missing, the gallery list is already stored but the first,
				// not-first and bottom lists are skipped.
				String listGalJsonStr = jsonObj.optString(AD_POS_TYPE_GALLERY);
				AdStroeDatas.setmGalleryAds(parashList(listGalJsonStr));

				String listFirstJsonStr = jsonObj.optString(AD_POS_TYPE_FIRST);
				AdStroeDatas.setFirstPageAds(parashList(listFirstJsonStr));

				String listNotFirstStr = jsonObj
						.optString(AD_POS_TYPE_NOT_FIRST);
				AdStroeDatas.setNotFirstPageAds(parashList(listNotFirstStr));

				String listBottomStr = jsonObj.optString(AD_POS_TYPE_BOTTOM);
				AdStroeDatas.setBottomAds(parashList(listBottomStr));

			}
		} catch (JSONException e) {
			MLog.e(TAG, "getAdPosList()", e);
		}
	}

	/**
	 * Parses a JSON array of positions, each with percent, position and a nested adidlist array.
	 * Example: [{"percent":30,"position":1,"adidlist":[{"adid":"a"}]}] yields one AdPosition with
	 * percent 30, position 1 and the single id "a". A missing percent or position becomes 0 and
	 * overrides the bean defaults. A missing adidlist throws and drops the whole list.
	 */
	private static ArrayList<AdPosition> parashList(String listJsonStr)
			throws JSONException {
		JSONArray jsArray = new JSONArray(listJsonStr);
		ArrayList<AdPosition> tempAdPositions = new ArrayList<AdPosition>();
		for (int i = 0, len = jsArray.length(); i < len; i++) {
			JSONObject listObj = jsArray.getJSONObject(i);
			AdPosition adPosition = new AdPosition();
			adPosition.percent = listObj.optInt("percent");
			adPosition.position = listObj.optInt("position");

			String adidlistJsonStr = listObj.optString("adidlist");
			JSONArray idArray = new JSONArray(adidlistJsonStr);
			for (int j = 0, size = idArray.length(); j < size; j++) {
				JSONObject idObj = idArray.getJSONObject(j);
				AdIdBean adIdBean = new AdIdBean();
				adIdBean.adid = idObj.optString("adid");
				adPosition.onePositonAdIds.add(adIdBean);
			}
			tempAdPositions.add(adPosition);
		}
		return tempAdPositions;
	}

	/**
	 * Only adInfo.adid and adInfo.adPosType are read, and only as request parameters. The result
	 * is a new object from paraseAdInfoJsonstr, or null if the reply is not a JSON object.
	 */
	public static AdInfo getAdInfo(Context context, String adInfoUrl,
			AdInfo adInfo) {
		MLog.d(TAG, "getAdInfo()");
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("packagename", context.getPackageName());
		paramsMap
				.put("versioncode", PhoneParams.getAppSelfVersionCode(context));
		paramsMap.put("imei", PhoneParams.getIMEI(context));
		paramsMap.put("device_type", PhoneParams.getDeviceType(context));
		paramsMap.put("os_version", PhoneParams.getPhoneFirmVersion());
		paramsMap.put("adid", adInfo.adid);
		paramsMap.put("adpostype", adInfo.adPosType);
		return AdInfo.paraseAdInfoJsonstr(HttpDoRequest.getInstance(context)
				.doGetRequest(adInfoUrl, paramsMap));
	}

	/**
	 * Wraps the ad id and position type in a fresh AdInfo and delegates to the overload above.
	 */
	public static AdInfo getAdInfo(Context context, String adInfoUrl,
			String adid, String adPosType) {
		MLog.d(TAG, "getAdInfo()");
		AdInfo adInfo = new AdInfo();
		adInfo.adid = adid;
		adInfo.adPosType = adPosType;
		return getAdInfo(context, adInfoUrl, adInfo);
	}
}
