// Stand-in for the ad SDK's interstitial ad (ads are not rebuilt here): a load hands this blank
// ad to the callback at once, and nothing is ever shown.
package com.google.android.gms.internal.ads;

import android.content.Context;

import adsdk.AdRequest;

import app.ads.InterstitialAdLoadCallback;

public class c30 {
    public final String adUnitId;

    /**
     * The context is ignored, and nothing reaches the network.
     */
    public c30(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the ad: an empty ad unit id is an illegal state, as in the SDK. */
    public void f(AdRequest request, InterstitialAdLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalStateException("The ad unit ID must be set before loading an ad.");
        }
        callback.onAdLoaded(this);
    }
}
