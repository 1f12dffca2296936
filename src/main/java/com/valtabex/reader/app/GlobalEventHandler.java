/*
 * Subscribes to global events: install() creates and registers one handler, and onEvent turns a
 * RecommendEvent into a single system notification and then reschedules the background alarm.
 */
package com.valtabex.reader.app;

import android.app.PendingIntent;
import android.content.Intent;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.base.notify.EventHandler;
import com.valtabex.reader.common.util.NotificationBuilder;
import com.valtabex.reader.core.index.event.RecommendEvent;
import com.valtabex.reader.core.setting.action.AlarmScheduler;
import com.valtabex.reader.push.PushIntentReceiver;

class GlobalEventHandler extends EventHandler {
    private GlobalEventHandler() {

    }

    static void install() {
        new GlobalEventHandler().register();
    }

    /**
     * With one recommendation the message names its title; with several it gives the count, so 3
     * books fill the multiple-book string with 3. A null or empty list posts nothing, but the
     * alarm is rescheduled in every case.
     */
    public void onEvent(RecommendEvent event) {
        KLog.d("Global", "onEvent");
        if (event.recommendations != null && !event.recommendations.isEmpty()) {
            String message;
            if (event.recommendations.size() == 1) {
                message = CommonUtil.context.getString(R.string.notification_single_book_fromat,
                        event.recommendations.get(0).title);
            } else {
                message = CommonUtil.context.getString(R.string.notification_multiple_book_fromat,
                        event.recommendations.size());
            }

            // 启动详情
            Intent viewIntent = new Intent(CommonUtil.context,
                    PushIntentReceiver.class);
            // The fixed request code 3 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // events, updating it instead of creating a new one.
            PendingIntent viewPendingIntent = PendingIntent.getBroadcast(CommonUtil.context,
                    3, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // 创建消息通知对象
            NotificationBuilder notificationBuilder = new NotificationBuilder(CommonUtil.context);
            // Because the notification id is fixed, a newer recommendation notice replaces the
            // previous one instead of stacking.
            notificationBuilder.showNotification(R.id.notification_update, CommonUtil.getAppName(), message,
                    viewPendingIntent);
        }

        // 更新定时任务
        AlarmScheduler.getInstance().scheduleIfEnabled();
    }
}
