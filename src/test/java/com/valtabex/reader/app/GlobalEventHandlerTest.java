/*
 * Exercises the new-chapter reminder end to end under Robolectric. A book server and content store
 * are prepared, the global handler is installed, and a serial book is put on the shelf. The test
 * then schedules the reminder, fires one alarm, and checks the notification text. Finally it
 * registers a launcher activity and sends the notification's content intent to confirm that the
 * app opens.
 */
package com.valtabex.reader.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.core.index.data.search.CollectedBook;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.setting.action.AlarmScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalEventHandlerTest {

    @Test
    public void theAlarmFindsNewChaptersAndTheNotificationOpensTheApp() throws Exception {
        Application app = TestHost.withBookServer();
        ContentModule.getInstance().reset(201);
        GlobalEventHandler.install();
        CollectedBook book = new CollectedBook();
        book.id = "iron-tide";
        book.title = "The Iron Tide Compact";
        book.isSerial = true;
        book.lastChapter = "Chapter 1 The Red Shore";
        // The book is marked serial and carries a last chapter title, and the notification text
        // expected below names this book's title.
        BookshelfManager.getInstance().addBook(1, book);

        // the reminder is on unless turned off
        AlarmScheduler.getInstance().scheduleIfEnabled();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Scheduling with the setting left at its default yields two alarms in the shadow alarm
        // manager.
        assertEquals(2, alarms.getScheduledAlarms().size());

        // getNextScheduledAlarm takes the alarm off the shadow's list, so finding two again
        // afterwards means handling it scheduled another.
        alarms.getNextScheduledAlarm().operation.send();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is posted asynchronously, so this polls until exactly one is present
        // instead of asserting at once.
        TestHost.waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getNotification(R.id.notification_update);
        assertEquals("New chapters of The Iron Tide Compact", shadowOf(notification).getContentText());
        assertEquals(2, alarms.getScheduledAlarms().size());

        // The shadow package manager must know a MAIN/LAUNCHER activity, so that the
        // notification's intent has a launch target to resolve to.
        ComponentName launcher = new ComponentName(app, "com.valtabex.reader.app.SplashActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        notification.contentIntent.send();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below can still read it.
        TestHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
