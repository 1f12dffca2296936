/*
 * On each broadcast with an intent, takes a wake lock, schedules the alarms again and asks the
 * bookshelf to check its books for updates.
 */
package com.valtabex.reader.core.setting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.setting.action.AlarmScheduler;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KLog.d("AlarmBroadcastReceiver", "onReceive");
        // A null intent returns before any wake lock is taken.
        if (intent == null) {
            return;
        }
        AlarmScheduler.getInstance().acquireWakeLock();
        AlarmScheduler.getInstance().scheduleAlarms();

        BookshelfManager.getInstance().checkBooksUpdate();
    }
}
