/*
 * Checks that Chinese script conversion follows the language setting: with setting 2, both the
 * simplified and the traditional conversion apply, and with setting 1, toSimplifiedChinese returns
 * its input unchanged. setUp initialises CommonUtil and the content module first, so the setting
 * can be stored.
 */
package com.valtabex.reader.common.util;

import android.app.Application;

import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.core.setting.action.SettingManager;

import org.junit.Before;
import com.valtabex.reader.TestHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderTextUtilTest {

    @Before
    public void setUp() {
        CommonUtil.init(TestHost.signedApp());
        ContentModule.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void convertsOnlyWhenTheLanguageSettingAsksForIt() {
        SettingManager.getInstance().setLanguage(2);
        assertEquals("这个东西", ReaderTextUtil.toSimplifiedChinese("這個東西"));
        assertEquals("這個東西", ReaderTextUtil.toTraditionalChinese("这个东西"));

        SettingManager.getInstance().setLanguage(1);
        // The same traditional input that was converted above comes back untouched once the
        // setting is 1.
        assertEquals("這個東西", ReaderTextUtil.toSimplifiedChinese("這個東西"));
    }
}
