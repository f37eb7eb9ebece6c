// Stand-in for the ad SDK's interstitial load callback (ads are not rebuilt here).
package app.ads;

import com.google.android.gms.internal.ads.c30;

/**
 * Unlike the SDK's callback, this one has no load-failure method.
 */
public abstract class InterstitialAdLoadCallback {
    public abstract void onAdLoaded(c30 interstitialAd);
}
