package com.sybera.actvity.recommend;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recommended app, as the recommend server lists it under "applist".
 */
public class RecommendAppBean {
	public String appname = "";
	public String appdesc = "";
	public String iconurl = "";
	public String downurl = "";
	public String pkgname = "";

	/** The app list of the reply, or null when the reply can't be read. */
	public static ArrayList<RecommendAppBean> paraseJsonStr(String jsonStr) {
		try {
			JSONArray appArray = new JSONObject(jsonStr).getJSONArray("applist");
			ArrayList<RecommendAppBean> apps = new ArrayList<RecommendAppBean>();
			for (int i = 0, len = appArray.length(); i < len; i++) {
				JSONObject appObj = appArray.getJSONObject(i);
				RecommendAppBean app = new RecommendAppBean();
				app.appname = appObj.optString("appname");
				app.appdesc = appObj.optString("appdesc");
				app.iconurl = appObj.optString("iconurl");
				app.downurl = appObj.optString("downurl");
				app.pkgname = appObj.optString("pkgname");
				apps.add(app);
			}
			return apps;
		} catch (JSONException e) {
			MLog.w("RecommendAppBean", e.getMessage());
			return null;
		}
	}
}
