/*
 * Collects usage statistics in static buffers and uploads them. init creates the shared PostData
 * once and starts a session bean. addActBegin and addActEnd time each activity into that session,
 * while addCustomStr and addClickBean append other records; all of these are dropped silently
 * until init has run. sendCommonData and sendGameData post the buffers on new threads and clear
 * them only on a "200" returnstate. Ad clicks are stored in a local table, checked for install
 * state five minutes later and uploaded on a five-thread pool, and failed uploads stay marked so
 * sendHasSendAdApks can retry them.
 */
package com.obnerel.commonsurport.componet.postreport.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.bean.AdApk;
import com.obnerel.commonsurport.componet.postreport.bean.ClickBean;
import com.obnerel.commonsurport.componet.postreport.bean.PostData;
import com.obnerel.commonsurport.componet.postreport.bean.StartTimeBean;
import com.obnerel.commonsurport.componet.postreport.bean.Strategy;
import com.obnerel.commonsurport.componet.postreport.http.NetDataUtil;
import com.obnerel.commonsurport.componet.postreport.service.AlarmStart;
import com.obnerel.commonsurport.componet.postreport.sqlite.ProviderAdApk;
import com.obnerel.commonsurport.util.AppUtil;
import com.obnerel.commonsurport.util.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class YJRAnalysis {
    private static final String TAG = "YJRAnalysis";

    /**
     * Set at class load, so an addActEnd with no prior addActBegin measures from that moment.
     */
    private static long start = System.currentTimeMillis();

    private static PostData mPostData;

    private static StartTimeBean startTimeBean;

    private static Strategy mStrategy = null;

    private static AlarmStart mAlarmStart = null;

    /**
     * Main-looper handler, so the delayed install check runs on the UI thread and only the network
     * call moves to the pool.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    private static ExecutorService executorService = Executors.newFixedThreadPool(5);

    public static void openAnalysisAlarm(Context context) {
        // Cancels any alarm already held, so this class keeps at most one active AlarmStart.
        stopAnalysisAlarm();
        mAlarmStart = new AlarmStart();
        mAlarmStart.setAlarm(context);
    }

    public static void stopAnalysisAlarm() {
        if (mAlarmStart != null) {
            mAlarmStart.stopAlarm();
            mAlarmStart = null;
        }
    }

    /**
     * 初始化操作
     *
     * @param context
     * @param oid
     */
    public static void init(Context context, String oid) {
        // PostData is built only once; a later init with a different oid keeps the first one.
        if (mPostData == null) {
            MLog.d("", "new PostData()");
            mPostData = new PostData();
            mPostData.init(context.getApplicationContext(), oid);
        }
        // Starts the strategy fetch on first use; see getStrategy.
        getStrategy(context);

        // Every init begins a new session bean, and an earlier one already in datalist stays there
        // until it is uploaded.
        startTimeBean = new StartTimeBean();
        startTimeBean.starttime = "" + System.currentTimeMillis();
    }

    public static void addActBegin() {
        start = System.currentTimeMillis();
    }

    public static void addActEnd(Activity activity) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classname", activity.getClass().getName());
        // Example: a begin at 1000 and an end at 4500 record a duration of 3500 ms.
        map.put("duration", System.currentTimeMillis() - start);
        if (startTimeBean != null) {
            startTimeBean.classlist.add(map);
        }
        // The contains check keeps the current session from being appended again on each activity
        // end, so one bean gathers all of that session's activities.
        if (mPostData != null && !mPostData.datalist.contains(startTimeBean)) {
            mPostData.datalist.add(startTimeBean);
        }
    }

    public static void addCustomStr(String customStr) {
        if (mPostData != null) {
            mPostData.custom_strs.add(customStr);
        }
    }

    public static void addClickBean(ClickBean clickBean) {
        if (mPostData != null) {
            mPostData.clickbeanlist.add(clickBean);
        }
    }

    public static void addAdClick(final String adPkgName, final Context context) {
        if (!NullUtil.isNull(adPkgName)) {
            ProviderAdApk adApkProvider = new ProviderAdApk(context);
            final AdApk adApk = new AdApk(context);
            adApk.ad_pkg_name = adPkgName;
            adApk.state_before = AppUtil.getAppState(adPkgName, context);
            adApk.state_after = 0;
            adApk.hasSend = 0;

            // Only a package absent from the table schedules an install check; repeat clicks are
            // logged and skipped.
            AdApk adApk_inDB = adApkProvider.queryAdApk(adPkgName);
            if (adApk_inDB == null) {
                // 存库住库存如果没有的话再加入是否安装的队列
                adApkProvider.insertToDB(adApk);
                // 5 * 60 * 1000 = 300000 ms, so the install state is compared five minutes after
                // the click.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 5分钟后查看安装状态
                        if (adApk != null) {
                            sendAdInstallData(context, adApk);
                        }

                    }
                }, 5 * 60 * 1000);
            } else {
                MLog.i("addAdClick", adPkgName + " alleady in DB, not send to server");
            }
        }
    }


    private static void sendAdInstallData(final Context context, final AdApk adApk) {
        MLog.i(TAG, "sendAdInstallData()");
        if (adApk != null) {
            // The install state is read on the calling thread before the network call is handed to
            // the pool.
            adApk.state_after = AppUtil.getAppState(adApk.ad_pkg_name, context);
            final ProviderAdApk providerAdApk = new ProviderAdApk(context);
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    String returnJson;
                    if (!NullUtil.isNull(adApk.ad_pkg_name)) {
                        returnJson = NetDataUtil.postAdClickData(context, adApk);
                        try {
                            JSONObject object = new JSONObject(returnJson);
                            String returnCode = object.optString("returnstate").trim();
                            // Success removes the row. Any other code, or an unparsable reply,
                            // sets hasSend = 1 and rewrites the row so queryFailedAdApks can
                            // return it later.
                            if ("200".equalsIgnoreCase(returnCode)) {
                                providerAdApk.deleteAdApk(adApk.ad_pkg_name);
                            } else {
                                adApk.hasSend = 1;
                                providerAdApk.updateToDB(adApk);
                            }
                        } catch (JSONException e) {
                            adApk.hasSend = 1;
                            providerAdApk.updateToDB(adApk);
                        }
                    }
                }
            });
        }
    }

    public static void sendHasSendAdApks(Context context) {
        ProviderAdApk providerAdApk = new ProviderAdApk(context);
        // Each retry builds a fresh AdApk from the stored package name and earlier state, and
        // sendAdInstallData reads the current state again before posting.
        ArrayList<AdApk> failedAdApks = providerAdApk.queryFailedAdApks();
        for (int i = 0, length = failedAdApks.size(); i < length; i++) {
            AdApk adApk = new AdApk(context);
            adApk.ad_pkg_name = failedAdApks.get(i).ad_pkg_name;
            adApk.state_before = failedAdApks.get(i).state_before;
            adApk.state_after = AppUtil.getAppState(failedAdApks.get(i).ad_pkg_name, context);
            adApk.hasSend = 1;
            sendAdInstallData(context, adApk);
        }
    }


    /**
     * 上传普通的业务逻辑相关的数据
     *
     * @param context
     */
    public static void sendCommonData(final Context context) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Posts the whole PostData buffer with its sessions and custom strings; the click
                // list is sent separately by sendGameData.
                String returnJson = NetDataUtil.postCommonDataToServer(context, mPostData);
                try {
                    JSONObject object = new JSONObject(returnJson);
                    String returnCode = object.optString("returnstate").trim();
                    if ("200".equalsIgnoreCase(returnCode)) {
                        // On "200", each session's activity list is cleared before datalist is
                        // emptied. The current startTimeBean is still held in its field and can be
                        // added back by addActEnd, so it must not carry entries that were already
                        // sent.
                        if (mPostData != null && mPostData.datalist != null) {
                            for (StartTimeBean sent : mPostData.datalist) {
                                sent.classlist.clear();
                            }
                            mPostData.datalist.clear();
                            mPostData.custom_strs.clear();
                        }
                    }
                } catch (JSONException e) {

                }

            }
        }.start();

    }


    /**
     * 上传游戏内部点击活动数据
     *
     * @param context
     */
    public static void sendGameData(final Context context) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                // Posts only when init has run and NullUtil.isNull is false for the click list.
                if (mPostData != null && !NullUtil.isNull(mPostData.clickbeanlist)) {
                    String returnJson = NetDataUtil.postGameClickData(context, mPostData.clickbeanlist);

                    try {
                        JSONObject object = new JSONObject(returnJson);
                        String returnCode = object.optString("returnstate").trim();
                        // Clicks are cleared only on a "200" reply; otherwise they stay for the
                        // next call.
                        if ("200".equalsIgnoreCase(returnCode)) {
                            if (mPostData != null && mPostData.clickbeanlist != null) {
                                mPostData.clickbeanlist.clear();
                            }
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        }.start();

    }

    /**
     * 获取最新的策略
     *
     * @param context
     * @return
     */
    public static Strategy getStrategy(final Context context) {
        // The first call stores a default Strategy and returns it at once while a thread fetches
        // the server one. The parsed result later replaces mStrategy, but a caller that already
        // holds the default keeps it. Once set, the strategy is never fetched again.
        if (mStrategy == null) {
            mStrategy = new Strategy();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String jsonStr = NetDataUtil.getNetStrategy(context);
                    mStrategy = Strategy.paraseJsonStr(jsonStr);
                }
            }.start();
        }
        return mStrategy;
    }
}
