/*
 * Binds a list of RecommendAppBean to rows inflated from a layout looked up by name, reusing rows
 * that the list passes back. Each bind sets the texts, the icon and the click listener again, so a
 * reused row doesn't keep the previous app's data.
 */
package com.sybera.actvity.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.commonsurport.imgload.ImgLoader;
import com.obnerel.commonsurport.resource.ResourceUtil;
import com.obnerel.commonsurport.util.SystemUitl;

import java.util.ArrayList;

/**
 * A row per recommended app: icon, name, description and a download control that opens the
 * app's download address in the browser.
 */
public class AdapterRecommend extends BaseAdapter {
	private Context mContext;
	private ArrayList<RecommendAppBean> mApps;

	public AdapterRecommend(Context context, ArrayList<RecommendAppBean> apps) {
		mContext = context;
		mApps = apps;
	}

	@Override
	public int getCount() {
		// The adapter reads the caller's list directly, so changes to it need
		// notifyDataSetChanged.
		return mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are found by name through ResourceUtil, so the layout must define name_tv,
			// desc_tv, app_icon and downlaod_info_tv.
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getLayoutId(mContext, "cs_item_recommend_layout"), parent, false);
		}
		// Declared final so the click listener captures this row's app; each rebind replaces the
		// listener.
		final RecommendAppBean app = mApps.get(position);
		((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "name_tv"))).setText(app.appname);
		((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "desc_tv"))).setText(app.appdesc);
		ImgLoader.getInstance(mContext).loadBmpOnImgView(app.iconurl,
				(ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "app_icon")));
		convertView.findViewById(ResourceUtil.getId(mContext, "downlaod_info_tv")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SystemUitl.gotoBrowser(mContext, app.downurl);
					}
				});
		return convertView;
	}
}
