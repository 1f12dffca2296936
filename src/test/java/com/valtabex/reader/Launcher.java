/*
 * Takes the app from its splash to the next screen and prints each one's visible text; nothing is
 * asserted. The order matters: book server, splash, the permission answer, the services, enough
 * looper time for the splash to start the next activity, then that activity built from the same
 * intent and given time for its loads.
 */
package com.valtabex.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtabex.reader.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import bookserver.BookServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: does the host's part for the app under Robolectric (the book
 * server stand-in, the installed package's signature, the user allowing the permissions, the system
 * starting each activity the app asks for) and prints the screens it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHost.InstalledApp.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        BookServer.startDefault();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // The splash's own request is answered with the permissions in the order it asked.
        String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(1, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestHost.startServices(splash.getApplication());
        // Four seconds of looper time, longer than the splash's wait before it starts the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is taken from the started intent and built with that intent, so the screen
        // gets whatever extras the splash put in.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Real sleeps let background threads finish, and each idle runs what they posted to the
        // main looper: 50 rounds of 100 ms, about five seconds.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
