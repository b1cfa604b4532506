/*
 * Upload timing with a default one-minute first delay and one-hour interval, read from and written
 * to JSON text with two keys.
 */
package com.obnerel.commonsurport.componet.postreport.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传策略：首次上传的延时和上传间隔，单位毫秒
 */
public class Strategy {
	public long delaytime = 60 * 1000;
	public long interval = 60 * 60 * 1000;

	/** 读不出时返回默认策略，不会返回 null */
	public static Strategy paraseJsonStr(String jsonStr) {
		Strategy strategy = new Strategy();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// optLong keeps the default for a missing key, so {"interval":5000} gives delaytime
			// 60000 and interval 5000.
			strategy.delaytime = jsonObject.optLong("delaytime", strategy.delaytime);
			strategy.interval = jsonObject.optLong("interval", strategy.interval);
		} catch (JSONException e) {
			// A malformed string lands here, and the defaults already set are returned.
			MLog.e("Strategy paraseJsonStr() e=", e.getMessage());
		}
		return strategy;
	}

	public static String generateJson(Strategy strategy) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("delaytime", strategy.delaytime);
			jsonObject.put("interval", strategy.interval);
		} catch (JSONException e) {
			MLog.e("Strategy generateJson() e=", e.getMessage());
		}
		return jsonObject.toString();
	}
}
