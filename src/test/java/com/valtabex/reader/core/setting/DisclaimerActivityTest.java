/*
 * Opens DisclaimerActivity on a signed application, once CommonUtil and ContentModule have been
 * initialised, and waits for the content TextView to become visible. It then checks that the text
 * begins with "Disclaimer".
 */
package com.valtabex.reader.core.setting;

import android.app.Application;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.TestHost;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.core.setting.activity.DisclaimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisclaimerActivityTest {

    @Test
    public void showsTheDisclaimerAsset() throws Exception {
        Application app = TestHost.signedApp();
        CommonUtil.init(app);
        ContentModule.getInstance().init(app);
        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class,
                DisclaimerActivity.newIntent(app)).setup().get();
        TextView text = activity.findViewById(R.id.disclaimer_content);
        // The text is polled for visibility rather than read at once, so the assertion runs only
        // after the view is shown.
        TestHost.waitFor(() -> text.isShown());
        assertTrue(text.getText().toString().startsWith("Disclaimer"));
    }
}
