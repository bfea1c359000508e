/*
 * Stand-in for the ad network's AdListener, which is not served here: the callbacks that an
 * InterstitialAd stand-in makes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
