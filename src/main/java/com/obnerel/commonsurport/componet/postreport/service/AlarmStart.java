/*
 * Schedules a repeating wakeup alarm that starts PostDataService. The first delay and the interval
 * come from the strategy that YJRAnalysis holds. The alarm manager and the pending intent are kept
 * in fields so that stopAlarm can cancel the same alarm later.
 */
package com.obnerel.commonsurport.componet.postreport.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.bean.Strategy;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;

/**
 * 闹钟启动统计信息上传
 */
public class AlarmStart {
    private static final String TAG = "AlarmStart";
    private AlarmManager aManager;
    private PendingIntent mPendingIntent = null;


    public void setAlarm(Context context) {
        MLog.i(TAG, "setAlarm() ");
        aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Stored so stopAlarm can cancel with a matching intent; stopAlarm does nothing until this
        // method has run on the same instance.
        mPendingIntent = getPI(context);

        Strategy strategy = YJRAnalysis.getStrategy(context);
        Strategy.generateJson(strategy);

        // ELAPSED_REALTIME_WAKEUP measures delaytime on the since-boot clock and wakes the device
        // at each firing.
        aManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, strategy.delaytime, strategy.interval, mPendingIntent);
    }

    private PendingIntent getPI(Context context) {
        Intent intent = new Intent(context, PostDataService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with no flags, so later calls for the same service intent get back the
        // matching existing PendingIntent.
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, 0);
        return pIntent;
    }

    public void stopAlarm() {
        if (aManager != null && mPendingIntent != null) {
            aManager.cancel(mPendingIntent);
        }
    }
}
