/*
 * Holds one ad's details as public fields, with empty-string defaults, and builds one from a JSON
 * reply.
 */
package com.sybera.Ad.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {

	public String adid = "";

	public String adtype = "";

	public String adimg = "";

	public String adtext = "";

	public String adtitle = "";

	public String adtime = "";

	public String adaction = "";

	public String adactionurl = "";

	public String message = "";

	public int returnCode = 101;

	public int pos = 2;

	public String adPosType = "";
	
	public String ad_pkg_name="";

	/**
	 * Returns null and logs a warning when jsonStr is not a JSON object. Keys missing from the
	 * reply become "". The fields returnCode, message, pos and adPosType are not read and keep
	 * their defaults of 101, "", 2 and "".
	 */
	public static AdInfo paraseAdInfoJsonstr(String jsonStr) {
		AdInfo adInfo = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			adInfo = new AdInfo();
			adInfo.adid = jsonObj.optString("adid");
			adInfo.adtype = jsonObj.optString("adtype");
			adInfo.adtitle = jsonObj.optString("adtitle");
			adInfo.adtext = jsonObj.optString("adtext");
			adInfo.adimg = jsonObj.optString("adimg");
			adInfo.adtime = jsonObj.optString("adtime");
			adInfo.adaction = jsonObj.optString("adaction");
			adInfo.adactionurl = jsonObj.optString("adactionurl");
			adInfo.ad_pkg_name = jsonObj.optString("ad_pkg_name");
		} catch (JSONException e) {
			MLog.w("IndexItem", e.getMessage());
		}

		return adInfo;
	}

}
