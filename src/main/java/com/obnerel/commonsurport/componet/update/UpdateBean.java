/*
 * Holds the server's update and configuration reply and parses it from JSON, falling back to the
 * field defaults when parsing fails.
 */
package com.obnerel.commonsurport.componet.update;

import com.obnerel.commonsurport.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBean {
	public int returncode;
	public String plugUrl = "";
	public String isUpdate = "N";
	public String updateurl = "";
	public int autoRegister = 1;// 1 为自动注册 0 为不需要自动注册
    public String splashPicUrl = "";//闪屏图
    public int adPercent = 50;
    public boolean bShowBaiduAD = false;//显示百度广告
	public String  madlist="";
    /**
     * A malformed string throws from the JSONObject constructor before any field is set, so the
     * bean comes back with every default. Once parsing succeeds, optString gives "" for a missing
     * key, so a reply without updateinfo leaves isUpdate as "" rather than "N", while missing
     * regflag and adpercent fall back to 1 and 50.
     */
    public static UpdateBean paraseJsonStr(String jsonStr) {
        UpdateBean updateBean = new UpdateBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            updateBean.returncode = jsonObject.optInt("returncode");
            updateBean.plugUrl = jsonObject.optString("plugurl");
            updateBean.isUpdate = jsonObject.optString("updateinfo");
            updateBean.updateurl = jsonObject.optString("updateurl");
            updateBean.autoRegister = jsonObject.optInt("regflag", 1);
            updateBean.splashPicUrl = jsonObject.optString("splashurl");
            updateBean.adPercent = jsonObject.optInt("adpercent", 50);
            int baiduADSwitch = jsonObject.optInt("baiduadswitch", 0);
            // Only the value 1 turns the flag on; 0, 2 or a missing key leave it false.
            updateBean.bShowBaiduAD = baiduADSwitch == 1;
            updateBean.madlist=jsonObject.optString("madlist");
        } catch (JSONException e) {
            MLog.e("UpdateBean paraseJsonStr() e=",e.getMessage());
        }
        return updateBean;
	}
}
