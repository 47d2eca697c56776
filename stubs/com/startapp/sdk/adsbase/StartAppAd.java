/* Stand-in for the StartApp ads SDK, an ad service not rebuilt here: no ad network can be reached, so no ad loads or shows. */
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void showAd(Context context) {
    }

    public void setVideoListener(VideoListener listener) {
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
    }

    public void showAd() {
    }
}
