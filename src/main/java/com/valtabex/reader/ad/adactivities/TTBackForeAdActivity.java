package com.valtabex.reader.ad.adactivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valtabex.reader.ad.providers.tt.TTBackForeProvider;

/**
 * Shows the splash ad that TTBackForeProvider loaded when the app came back to the foreground, and
 * closes once the ad is skipped or its time is over.
 */
public class TTBackForeAdActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, TTBackForeAdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad comes from the provider singleton, not from the Intent, so createIntent adds no
        // extras.
        TTSplashAd splashAd = TTBackForeProvider.INSTANCE.getSplashAd();
        if (splashAd == null) {
            // With no loaded ad the screen closes at once and shows nothing.
            finish();
            return;
        }
        setContentView(splashAd.getSplashView());
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdSkip() {
                // Skip and time-over both close the screen; a click or show event leaves it open.
                finish();
            }

            @Override
            public void onAdTimeOver() {
                finish();
            }
        });
    }
}
