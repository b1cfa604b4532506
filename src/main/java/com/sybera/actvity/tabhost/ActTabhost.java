/*
 * Hosts four tabs, each launching the activity matched by its intent action, with an indicator
 * inflated from tab_item. It opens on index 1 and registers a receiver in onCreate that is
 * unregistered in onDestroy. Any component can therefore switch tabs by broadcasting
 * TAB_BROADCAST_ACTION with the index extra, as switchTab does.
 */
package com.sybera.actvity.tabhost;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybera.R;
import com.sybera.UiConstans;

public class ActTabhost extends TabActivity
{
	private TabHost mTabHost;
	private static final String TAG = "ActTabhost";

	private BroadcastReceiver changeTabReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (UiConstans.TAB_BROADCAST_ACTION.equals(action))
			{
				// A broadcast without the index extra selects index 3, the last tab created.
				int tab_index = intent.getIntExtra(UiConstans.TAB_BROADCAST_TABKEY, 3);
				changeTab(tab_index);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost_main);
		mTabHost = getTabHost();

		// Creation order fixes the indices 0 to 3 that broadcasts and changeTab refer to.
		Intent intent = new Intent(UiConstans.TAB_ONE_ACTION);
		createTab("本地书架",R.drawable.tab_four_selector,intent);
		
		intent = new Intent(UiConstans.TAB_TWO_ACTION);
		createTab("网络书城",R.drawable.tab_second_selector,intent);
		
		intent = new Intent(UiConstans.TAB_THREE_ACTION);
		createTab("个人中心",R.drawable.tab_three_selector,intent);

		intent = new Intent(UiConstans.TAB_FOUR_ACTION);
		createTab("更多",R.drawable.tab_five_selector,intent);

		mTabHost.setCurrentTab(1);
		registerTABReceiver();
	}

	
	
	private void createTab(String text,int imgIcon,Intent intent){
		// The label doubles as the tab spec tag, so labels must stay unique.
		mTabHost.addTab(mTabHost.newTabSpec(text).setIndicator(createTabView(text,imgIcon)).setContent(intent));
	}
	
	
	private View createTabView(String text,int imgId)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_title_tv);
		tv.setText(text);
		ImageView imgview = (ImageView) view.findViewById(R.id.tab_title_imgView);
		imgview.setImageResource(imgId);
        return view;
	}
	
	/**
	 * 用来改变tab显示
	 * 
	 * @param index
	 */
	public void changeTab(int index)
	{
		// Guards calls made before onCreate has set up the host.
		if (mTabHost != null)
		{
			mTabHost.setCurrentTab(index);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with registerTABReceiver in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(changeTabReceiver);
		super.onDestroy();
	}

	private void registerTABReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UiConstans.TAB_BROADCAST_ACTION);
		registerReceiver(changeTabReceiver, intentFilter);
	}

	private void switchTab(int tabID)
	{
		// Delivered to changeTabReceiver, which switches the tab on the main thread.
		Intent intent = new Intent(UiConstans.TAB_BROADCAST_ACTION);
		intent.putExtra(UiConstans.TAB_BROADCAST_TABKEY, tabID);
		sendBroadcast(intent);
	}

}
