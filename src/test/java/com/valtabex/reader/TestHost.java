package com.valtabex.reader;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;

import bookserver.BookServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out, for tests that don't start the whole app.
 */
public final class TestHost {

    /** An installed package has a signing certificate, which CommonUtil.init reads. */
    public static Application signedApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        return app;
    }

    /**
     * Initialises the common and content modules as App.onCreate does, starts the book server
     * stand-in on a free port, and points the app at it through the Remote Config stand-in, as the
     * splash does.
     */
    public static Application withBookServer() throws IOException {
        if (System.getProperty("remote_url_host") == null) {
            // This test run's own port, so that runs on one machine don't share a server.
            try (ServerSocket socket = new ServerSocket(0)) {
                String host = "http://127.0.0.1:" + socket.getLocalPort();
                for (String key : new String[]{"remote_url_host", "remote_url_host_chapter", "remote_url_host_image"}) {
                    System.setProperty(key, host);
                }
            }
        }
        Application app = signedApp();
        CommonUtil.init(app);
        ContentModule.getInstance().init(app);
        BookServer.startDefault();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRemoteConfig.fetchRemoteConfig(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
