package com.startapp.sdk.adsbase;

/** Part of the StartApp ads stand-in (see StartAppAd): an ad. */
public class Ad {
}
