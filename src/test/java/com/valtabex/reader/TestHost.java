package com.valtabex.reader;

import android.app.Application;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out: an installed package has a signing certificate,
 * which CommonUtil.init reads.
 */
public final class TestHost {

    public static Application signedApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        return app;
    }
}
