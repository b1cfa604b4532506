/*
 * Sends statistics to a report server through HttpDoRequest. A GET fetches the upload strategy for
 * this package, and three POSTs send PostData, a click list and an AdApk, each serialized into a
 * JSON body. Each method returns the reply body unparsed. A JSON build failure yields "", the same
 * value HttpDoRequest returns when a request fails, so callers can treat an empty result as not
 * sent.
 */
package com.obnerel.commonsurport.componet.postreport.http;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.bean.AdApk;
import com.obnerel.commonsurport.componet.postreport.bean.ClickBean;
import com.obnerel.commonsurport.componet.postreport.bean.PostData;
import com.obnerel.commonsurport.componet.postreport.bean.StartTimeBean;
import com.obnerel.commonsurport.http.HttpDoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与统计服务器的通信：取策略，上传数据（JSON）。返回回复的内容，失败时返回 ""
 */
public class NetDataUtil {
	private static final String TAG = "NetDataUtil";
	/**
	 * All four endpoints share one host and port and differ only in the action path.
	 */
	public static final String STRATEGY_URL = "http://report.example:9090/GameServer/strategy!strategy.action";
	public static final String COMMON_DATA_URL = "http://report.example:9090/GameServer/commondata!commondata.action";
	public static final String GAME_CLICK_URL = "http://report.example:9090/GameServer/gameclick!gameclick.action";
	public static final String AD_CLICK_URL = "http://report.example:9090/GameServer/adclick!adclick.action";

	public static String getNetStrategy(Context context) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The package name is the only query parameter.
		paramsMap.put("packagename", context.getPackageName());
		return HttpDoRequest.getInstance(context).doGetRequest(STRATEGY_URL, paramsMap);
	}

	/** 上传启动记录和自定义字符串 */
	public static String postCommonDataToServer(Context context, PostData postData) {
		// A null payload sends nothing and returns the same "" as a failed post.
		if (postData == null) {
			return "";
		}
		try {
			JSONObject json = new JSONObject();
			json.put("oid", postData.oid);
			json.put("packagename", postData.packagename);
			json.put("versioncode", postData.versioncode);
			json.put("imei", postData.imei);
			json.put("device_type", postData.device_type);
			json.put("os_version", postData.os_version);
			JSONArray datalist = new JSONArray();
			for (StartTimeBean startTimeBean : postData.datalist) {
				JSONArray classlist = new JSONArray();
				for (Map<String, Object> map : startTimeBean.classlist) {
					// Each per-screen map becomes one JSON object with the map's own keys and
					// values.
					classlist.put(new JSONObject(map));
				}
				// Body shape: datalist is an array of {starttime, classlist}, one entry per start,
				// in list order.
				datalist.put(new JSONObject().put("starttime", startTimeBean.starttime).put("classlist", classlist));
			}
			json.put("datalist", datalist);
			// PostData.clickbeanlist is not part of this body; clicks are posted by
			// postGameClickData.
			json.put("custom_strs", new JSONArray(postData.custom_strs));
			return post(context, COMMON_DATA_URL, json);
		} catch (JSONException e) {
			MLog.e(TAG, "postCommonDataToServer()", e);
			return "";
		}
	}

	/** 上传游戏内的点击 */
	public static String postGameClickData(Context context, ArrayList<ClickBean> clickbeanlist) {
		try {
			JSONArray clicks = new JSONArray();
			// clickbeanlist must not be null; an empty list posts an empty array.
			for (ClickBean clickBean : clickbeanlist) {
				clicks.put(new JSONObject().put("clickname", clickBean.clickname).put("clicktime", clickBean.clicktime));
			}
			return post(context, GAME_CLICK_URL,
					new JSONObject().put("packagename", context.getPackageName()).put("clickbeanlist", clicks));
		} catch (JSONException e) {
			MLog.e(TAG, "postGameClickData()", e);
			return "";
		}
	}

	/** 上传广告点击后应用的安装状态 */
	public static String postAdClickData(Context context, AdApk adApk) {
		try {
			// hasSend is not posted; only the two package names and the two install states are
			// sent.
			return post(context, AD_CLICK_URL, new JSONObject().put("packagename", adApk.packagename)
					.put("ad_pkg_name", adApk.ad_pkg_name).put("state_before", adApk.state_before)
					.put("state_after", adApk.state_after));
		} catch (JSONException e) {
			MLog.e(TAG, "postAdClickData()", e);
			return "";
		}
	}

	/**
	 * Each POST goes through here, so the request body is always the JSON object's text.
	 */
	private static String post(Context context, String url, JSONObject json) {
		return HttpDoRequest.getInstance(context).doPostRequest(url, json.toString());
	}
}
