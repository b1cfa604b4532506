/*
 * Shows a list of recommended apps fetched from a server. onCreate builds the UI, where initUI
 * shows either the list or a no-network warning with a Wi-Fi settings button. getAppsFromWeb then
 * runs the request on a worker thread, parses the reply into RecommendAppBean items and posts back
 * to the main thread to set the adapter and recheck connectivity. Tapping the settings button sets
 * mIsSetNet, so the next onResume fetches the list again once.
 */
package com.sybera.actvity.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActRecommend extends Activity {

	public static final String RECOMMEND_URL = "http://svn.repo-host.example:9090/GameServer/getapplist!apppushlist.action";
	/**
	 * Static, so the '#'-joined package list built by getInstallApps is shared by every instance
	 * and is built once per process unless it is empty.
	 */
	private static String mInstalledApps=null;
	private ListView mRecommendListView;
	private AdapterRecommend mAdapterRecommend;
	private ArrayList<RecommendAppBean> mRecommendApps;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * worker thread run on the UI thread.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Set only when the user opens Wi-Fi settings; onResume clears it, so each trip to settings
	 * triggers one refetch.
	 */
	private boolean mIsSetNet=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this,"cs_activity_recommend"));
		initUI();
		getAppsFromWeb();
	}

	private void initUI(){
		mRecommendListView=(ListView)findViewById(ResourceUtil.getId(this,"recommendList"));
		if(mRecommendListView==null){
			finish();
		}else{
			TextView titleTV=(TextView)findViewById(ResourceUtil.getId(this,"recommend_title_TV"));
			titleTV.setText("精品推荐");
			Button backBtn=(Button)findViewById(ResourceUtil.getId(this,"recommend_backBtn"));
			backBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
				   ActRecommend.this.finish();
				}
				
			});
			showNoNetWaring();
		}
	}
	
	@Override
	protected void onResume()
	{
		
		super.onResume();
		// onResume also runs right after onCreate; the flag is false then, so the list is not
		// fetched twice.
		if(mIsSetNet){
			getAppsFromWeb();
			mIsSetNet=false;
		}
		
	}

	private void showNoNetWaring(){
		TextView noNetWaringTv=(TextView)findViewById(ResourceUtil.getId(ActRecommend.this,"noNetWaring_Tv"));
		Button netSettingBtn=(Button)findViewById(ResourceUtil.getId(ActRecommend.this,"connectNetBtn"));
		if(ConnectChecker.getInstance().isConnected(this)){
			 noNetWaringTv.setVisibility(View.GONE);
			 netSettingBtn.setVisibility(View.GONE);
			 mRecommendListView.setVisibility(View.VISIBLE);
		}else{
			 noNetWaringTv.setVisibility(View.VISIBLE);
			 netSettingBtn.setVisibility(View.VISIBLE);
			 mRecommendListView.setVisibility(View.GONE);
		}
		
		netSettingBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			     // Set before leaving so that returning from settings refetches the list in
			     // onResume.
			     mIsSetNet=true;
			     startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
			
		});
	}
	
	
	private void getAppsFromWeb() {
		new Thread(){
			public void run()
			{
				super.run();
				String appInfo = HttpDoRequest.getInstance(ActRecommend.this).doGetRequest(RECOMMEND_URL, getRequestParamsMap(ActRecommend.this));
				mRecommendApps = RecommendAppBean.paraseJsonStr(appInfo);
				// A null parse result leaves the screen untouched, because nothing is posted.
				if (mRecommendApps != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mAdapterRecommend = new AdapterRecommend(ActRecommend.this, mRecommendApps);
							mRecommendListView.setAdapter(mAdapterRecommend);
                            // Rechecked here so the list becomes visible if the warning was
                            // showing when the screen first opened.
                            showNoNetWaring();
						}
					});

				}
			}
		}.start();
	}

	private HashMap<String, String> getRequestParamsMap(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("listtype", "all");
		map.put("pkgname", context.getPackageName());
		return map;
	}

	public String getInstallApps(Context context){
		// An empty cache is rebuilt like a null one; each package name gets a trailing '#', so two
		// packages give "a.b#c.d#".
		if(mInstalledApps==null||"".equals(mInstalledApps)){
			mInstalledApps="";
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			for (PackageInfo packInfo : packages) {
				mInstalledApps+=(packInfo.packageName+"#");
			}
		}
		
		return mInstalledApps;
	}

}
