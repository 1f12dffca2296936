/*
 * Schedules two one-shot broadcasts to AlarmBroadcastReceiver at 12:00 and 20:00 local time
 * through AlarmManager, and keeps a short partial wake lock for alarm work. scheduleIfEnabled
 * checks SettingManager's alarm flag before scheduling. scheduleAlarms and cancelAlarms both build
 * the same two PendingIntents, with request codes 1 and 2, so the system matches them when
 * cancelling. The wakeLock field links the two lock methods: releaseWakeLock releases whatever
 * acquireWakeLock last stored.
 */
package com.valtabex.reader.core.setting.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.core.setting.service.AlarmBroadcastReceiver;

import java.util.Calendar;

public class AlarmScheduler extends BaseComponent {

	private static AlarmScheduler instance = new AlarmScheduler();
	public static AlarmScheduler getInstance() { return instance; }
	private AlarmScheduler() {}

	private PowerManager.WakeLock wakeLock;

	/**
	 * Does nothing when the alarm flag is off; it never cancels alarms that were set earlier.
	 */
	public void scheduleIfEnabled() {
		boolean alarmEnabled = SettingManager.getInstance().isAlarmEnabled();
		if (alarmEnabled) {
			scheduleAlarms();
		}
	}

    public void scheduleAlarms() {
        AlarmManager alarmManager = (AlarmManager) CommonUtil.context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        // Both intents target the same receiver, so only request codes 1 and 2 tell them apart;
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same code.
        PendingIntent jobsRefreshIntent = PendingIntent.getBroadcast(
        	CommonUtil.context, 1, new Intent(CommonUtil.context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent appRefreshIntent = PendingIntent.getBroadcast(
            CommonUtil.context, 2, new Intent(CommonUtil.context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // Clears any alarm already set for either intent before the new times are set.
        cancelPendingIntents(alarmManager, jobsRefreshIntent, appRefreshIntent);

		Calendar morning = Calendar.getInstance();
		morning.set(Calendar.HOUR_OF_DAY, 12);
		morning.set(Calendar.MINUTE, 0);
		morning.set(Calendar.SECOND, 0);
		// At 14:30, today's 12:00 has already passed, so the morning alarm moves to 12:00
		// tomorrow; at 09:00 it stays today.
		if (morning.before(Calendar.getInstance())) {
			morning.add(Calendar.DAY_OF_YEAR, 1);
		}

		Calendar evening = Calendar.getInstance();
		evening.set(Calendar.HOUR_OF_DAY, 20);
		evening.set(Calendar.MINUTE, 0);
		evening.set(Calendar.SECOND, 0);
		if (evening.before(Calendar.getInstance())) {
			evening.add(Calendar.DAY_OF_YEAR, 1);
		}

		// Every branch sets one-shot alarms, so nothing here repeats them the next day; that needs
		// another call to scheduleAlarms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// API 23+: run while idle
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, morning.getTimeInMillis(), jobsRefreshIntent);
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(), appRefreshIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// API 19+: exact timing
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, morning.getTimeInMillis(), jobsRefreshIntent);
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(), appRefreshIntent);
		} else {
			// best-effort
			alarmManager.set(AlarmManager.RTC_WAKEUP, morning.getTimeInMillis(), jobsRefreshIntent);
			alarmManager.set(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(), appRefreshIntent);
		}

		KLog.d("set Alarms");
	}

	public void cancelAlarms() {
		AlarmManager alarmManager = (AlarmManager) CommonUtil.context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager == null) {
			return;
		}

		PendingIntent jobsRefreshIntent = PendingIntent.getBroadcast(CommonUtil.context, 1, new Intent(CommonUtil.context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent appRefreshIntent = PendingIntent.getBroadcast(CommonUtil.context, 2, new Intent(CommonUtil.context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

		cancelPendingIntents(alarmManager, jobsRefreshIntent, appRefreshIntent);
		KLog.d("cancel Alarms");
	}

	/**
	 * Both cancels share one try, so if the first throws, the second is skipped and the exception
	 * is only logged.
	 */
	private void cancelPendingIntents(AlarmManager alarmManager, PendingIntent pendingIntent1, PendingIntent pendingIntent2) {
		try {
			alarmManager.cancel(pendingIntent1);
			alarmManager.cancel(pendingIntent2);
		} catch (Exception e) {
			KLog.e(e);
		}
	}

    public void acquireWakeLock() {
        PowerManager pm = (PowerManager) CommonUtil.context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        // Each call makes a new lock and overwrites the field, so a lock from an earlier call is
        // no longer reachable.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CommonUtil.context.getPackageName() + ".Alarm");
        // The 30,000 ms timeout lets the lock end by itself if releaseWakeLock is never called.
        wakeLock.acquire(30_000); // 30s
    }

    public void releaseWakeLock() {
        PowerManager pm = (PowerManager) CommonUtil.context.getSystemService(Context.POWER_SERVICE);
        // If PowerManager is unavailable, this returns before touching the field, so a held lock
        // stays until its timeout.
        if (pm == null) {
            return;
        }
        // release the lock taken in acquireWakeLock, if it is still held
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Clearing the field makes a second release call do nothing.
        wakeLock = null;
    }
}
