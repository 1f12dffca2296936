/*
 * Starts the app's launcher activity for any broadcast it receives; the intent's contents are not
 * read.
 */
package com.valtabex.reader.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the app when the book update notification is tapped.
 */
public class PushIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // No launcher activity means no launch intent, and nothing happens.
        if (launch != null) {
            // Needed to start an activity from a receiver's context.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
