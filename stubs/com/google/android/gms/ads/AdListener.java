/*
 * Stand-in for the Google Mobile Ads listener (see InterstitialAd): only the close of an ad is told.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
