/*
 * One ad slot: its position value, its chance of showing, and the candidate ad ids for that slot.
 */
package com.sybera.Ad.bean;

import com.obnerel.commonsurport.util.MathUtil;

import java.util.ArrayList;

public class AdPosition {
	/** 位置值 */
	public int position = 2;
	/** 出现的几率 0-100的值*/
	public int percent = 50;
	public ArrayList<AdIdBean> onePositonAdIds = new ArrayList<AdIdBean>();

	/** 是否需要显示广告, 根据具体 percent取值 */
	public boolean isNeedShow() {
		return MathUtil.getRandomInt(100) < percent;
	}

	public String getPositionShowAdId() {
		int size = onePositonAdIds.size();
		// Chooses one candidate, using MathUtil.getRandomInt(size) as the index.
		AdIdBean adIdBean = onePositonAdIds.get(MathUtil.getRandomInt(size));
		return adIdBean.adid;
	}

}
