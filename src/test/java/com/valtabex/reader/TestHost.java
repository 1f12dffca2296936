package com.valtabex.reader;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.app.App;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import bookserver.BookServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out, for tests that don't start the whole app.
 */
public final class TestHost {

    /** The app as installed: its package carries a signing certificate, which App reads. */
    public static class InstalledApp extends App {
        @Override
        public void onCreate() {
            // Signed before super.onCreate because App reads the certificate there.
            sign(this);
            super.onCreate();
        }
    }

    /** Idles the main looper until the condition holds: the app loads on background threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds of real time. The condition is checked
        // after every idle.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The system's part: creates each service the app started, and hands its binder to those that bind it. */
    public static void startServices(Application app) throws Exception {
        // a device calls onServiceDisconnected only when a bound service dies, not on unbind
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Runs until no started service is left; services started while this runs are handled too.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Created and started as the system would, with flags 0 and start id 1.
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            // Later binds to this component get this binder; a service the app only binds and
            // never starts is never registered.
            shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        }
    }

    /** An installed package has a signing certificate, which CommonUtil.init reads. */
    public static Application signedApp() {
        Application app = RuntimeEnvironment.getApplication();
        sign(app);
        return app;
    }

    public static void sign(Application app) {
        // Replaces the package's signatures with this one fixed certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
    }

    /**
     * Initialises the common and content modules as App.onCreate does, starts the book server
     * stand-in on a free port, and points the app at it through the Remote Config stand-in, as the
     * splash does.
     */
    public static Application withBookServer() throws IOException {
        // Only the first call in a JVM picks a port; later calls reuse the properties and so the
        // same server.
        if (System.getProperty("remote_url_host") == null) {
            // This test run's own port, so that runs on one machine don't share a server.
            try (ServerSocket socket = new ServerSocket(0)) {
                // Port 0 lets the system pick a free port. The socket closes at the end of the
                // try, leaving the port for the server.
                String host = "http://127.0.0.1:" + socket.getLocalPort();
                // Book, chapter and image hosts all point at the one server.
                for (String key : new String[]{"remote_url_host", "remote_url_host_chapter", "remote_url_host_image"}) {
                    System.setProperty(key, host);
                }
            }
        }
        Application app = signedApp();
        CommonUtil.init(app);
        ContentModule.getInstance().init(app);
        BookServer.startDefault();
        // fetchRemoteConfig needs an activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRemoteConfig.fetchRemoteConfig(activity);
        // Lets the config fetch's results land on the main thread before the app is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
