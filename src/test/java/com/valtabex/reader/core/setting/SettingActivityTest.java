/*
 * Exercises SettingActivity end to end on a signed application. Cache clearing is checked against
 * a 2048-byte file written under FileUtils.getCachePath(). The reminders toggle is checked for its
 * default, for being kept across a new screen, for the alarms it schedules, and for its behaviour
 * while notifications are off. Choosing a language finishes the screen and applies the locale to
 * the next activity. tearDown resets the locale, so the language chosen here does not carry into
 * other tests.
 */
package com.valtabex.reader.core.setting;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.common.util.LocaleHelper;
import com.valtabex.reader.core.reader.utils.FileUtils;
import com.valtabex.reader.core.setting.action.SettingManager;
import com.valtabex.reader.core.setting.activity.DisclaimerActivity;
import com.valtabex.reader.core.setting.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {
    /**
     * Set inside the test, so tearDown can reset the locale on the same application.
     */
    private Application app;

    @After
    public void tearDown() {
        // Reverts the locale that the language choice below changed.
        LocaleHelper.resetLocale(app);
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void settingsChangeAndAreKept() throws Exception {
        app = TestHost.signedApp();
        CommonUtil.init(app);
        ContentModule.getInstance().init(app);
        ContentModule.getInstance().reset(401);
        File cached = new File(FileUtils.getCachePath(), "iron-tide/1.txt");
        cached.getParentFile().mkdirs();
        // 2048 bytes under the cache path, which the screen should show as 2048 / 1024 = "2.00KB".
        Files.write(cached.toPath(), new byte[2048]);

        // cache size shown, then cleared
        SettingActivity activity = open();
        TextView size = activity.findViewById(R.id.setting_cache_size);
        TestHost.waitFor(() -> "2.00KB".equals(size.getText().toString()));
        activity.findViewById(R.id.setting_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.next_btn).performClick();
        // Confirming the clear dialog sets the shown size to "0B" and deletes the file.
        TestHost.waitFor(() -> "0B".equals(size.getText().toString()));
        assertFalse(cached.exists());

        // reminders: on by default, turned off and kept, on again
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ToggleButton toggle = activity.findViewById(R.id.setting_alarms_toggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(SettingManager.getInstance().isAlarmEnabled());
        // The off state is kept: a newly opened screen shows the toggle unchecked.
        assertFalse(((ToggleButton) open().findViewById(R.id.setting_alarms_toggle)).isChecked());
        toggle.performClick();
        // Turning reminders back on leaves two alarms scheduled with AlarmManager.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // with notifications off the toggle goes back and the app settings are offered
        toggle.performClick();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // With notifications turned off, turning reminders on reverts the toggle, keeps reminders
        // disabled and opens a dialog whose confirm button reads "Set up".
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(SettingManager.getInstance().isAlarmEnabled());
        TextView setUp = ShadowDialog.getLatestDialog().findViewById(R.id.next_btn);
        assertEquals("Set up", setUp.getText().toString());

        // language: kept, and the next screen is in it
        activity.findViewById(R.id.setting_language).performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list item 2. The choice is stored as language 2, and the settings screen finishes.
        languages.getListView().performItemClick(null, 2, 2);
        assertTrue(activity.isFinishing());
        assertEquals(2, SettingManager.getInstance().getLanguage());
        // A newly opened settings screen shows the label for the chosen language.
        assertEquals("繁體中文", ((TextView) open().findViewById(R.id.setting_language_value)).getText().toString());
        DisclaimerActivity next = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        // An activity started after the change uses Locale.TRADITIONAL_CHINESE in its resources.
        assertEquals(Locale.TRADITIONAL_CHINESE, next.getResources().getConfiguration().locale);
    }
}
