/* Stand-in for the StartApp ads SDK, an ad service not rebuilt here: no ad network is reached, so a rewarded video loads at once and, shown, counts as watched to its end. A test may set noFill to have every load fail. */
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public static boolean noFill;

    private VideoListener videoListener;

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    /**
     * Does nothing here, whereas StartApp's static showAd displays an ad.
     */
    public static void showAd(Context context) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        if (noFill) {
            listener.onFailedToReceiveAd(this);
        } else {
            listener.onReceiveAd(this);
        }
    }

    public void showAd() {
        if (videoListener != null) {
            videoListener.onVideoCompleted();
        }
    }
}
