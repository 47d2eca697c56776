package com.startapp.sdk.adsbase;

/** Part of the StartApp ads stand-in (see StartAppAd): hears that a rewarded video was watched. */
public interface VideoListener {
    void onVideoCompleted();
}
