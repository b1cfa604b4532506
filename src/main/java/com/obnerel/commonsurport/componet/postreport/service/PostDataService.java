/*
 * Started service that runs the three YJRAnalysis uploads in order on each start command and then
 * stops itself for that start id.
 */
package com.obnerel.commonsurport.componet.postreport.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;

/**
 * 由 AlarmStart 的闹钟启动：上传统计数据后停止
 */
public class PostDataService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		YJRAnalysis.sendCommonData(getApplicationContext());
		YJRAnalysis.sendGameData(getApplicationContext());
		YJRAnalysis.sendHasSendAdApks(getApplicationContext());
		// stopSelf(startId) stops the service only if no later start has arrived; START_NOT_STICKY
		// means it is not restarted after being killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
