/*
 * Single shared holder of a VungleAdManager that init creates and starts loading. Every other
 * method delegates to that manager and does nothing, or returns false, until init has run.
 */
package com.valtabex.reader.ad.providers.vungle;

import android.content.Context;
import android.widget.FrameLayout;

import com.valtabex.reader.ad.adapter.VungleAdManager;

public enum VungleReaderAdProvider {

    INSTANCE;

    private VungleAdManager bannerAd;

    public void init(){
        // Each init call builds a fresh manager, so nothing from an earlier one carries over.
        bannerAd = new VungleAdManager();
        bannerAd.loadAd("");
    }

    public boolean isReady(){
        if(bannerAd != null){
            return bannerAd.canPlayAd("") ;
        }
        return false ;
    }
    public void show(Context context,FrameLayout container,boolean needCallbackEvent){
        if(bannerAd != null){
            bannerAd.showAd("",context,container, 4,needCallbackEvent);
        }
    }


    public void hide(){
        if(bannerAd != null){
            bannerAd.pauseAd();
        }

    }

    public void destroy(){
        if(bannerAd != null){
            bannerAd.destroyAd();
        }
    }
}
