/*
 * One app start: its start time and one map per screen, each posted by NetDataUtil as one JSON
 * object.
 */
package com.obnerel.commonsurport.componet.postreport.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 一次启动：启动时间和各界面的停留时长（classname、duration）
 */
public class StartTimeBean {
	public String starttime = "";
	public ArrayList<Map<String, Object>> classlist = new ArrayList<Map<String, Object>>();
}
