/* Part of the StartApp ads stand-in (see StartAppAd): hears that a rewarded video was watched. */
package com.startapp.sdk.adsbase;

public interface VideoListener {
    void onVideoCompleted();
}
