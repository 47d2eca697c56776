/* Part of the StartApp ads stand-in (see StartAppAd): an ad. */
package com.startapp.sdk.adsbase;

public class Ad {
}
