/*
 * Payload for NetDataUtil.postCommonDataToServer: app and device fields filled by init, plus lists
 * that callers append to.
 */
package com.obnerel.commonsurport.componet.postreport.bean;

import android.content.Context;

import com.obnerel.commonsurport.util.PhoneParams;

import java.util.ArrayList;

/**
 * 上报的数据：应用和设备的参数，以及记录下的启动、自定义字符串和点击
 */
public class PostData {
	public String oid = "";
	public String packagename = "";
	public String versioncode = "";
	public String imei = "";
	public String device_type = "";
	public String os_version = "";
	public ArrayList<StartTimeBean> datalist = new ArrayList<StartTimeBean>();
	public ArrayList<String> custom_strs = new ArrayList<String>();
	public ArrayList<ClickBean> clickbeanlist = new ArrayList<ClickBean>();

	/**
	 * Fills only the identity fields from PhoneParams and leaves the three lists as they are, so
	 * call init before posting; imei stays "" when it can't be read.
	 */
	public void init(Context context, String oid) {
		this.oid = oid;
		packagename = context.getPackageName();
		versioncode = PhoneParams.getAppSelfVersionCode(context);
		imei = PhoneParams.getIMEI(context);
		device_type = PhoneParams.getDeviceType(context);
		os_version = PhoneParams.getPhoneFirmVersion();
	}
}
