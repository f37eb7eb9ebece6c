/*
 * Defers an ad load to whoever runs this Runnable, keeping its four arguments in fields until
 * then. run builds a c30 from the context and ad unit id, then passes it the request's a() value
 * and the callback. An IllegalStateException from that work goes to ra0 for the context and does
 * not leave run.
 */
package app.ads;

import android.content.Context;

import adsdk.AdRequest;

import com.google.android.gms.internal.ads.c30;
import com.google.android.gms.internal.ads.ra0;

public final class InterstitialLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequest request;
    public final InterstitialAdLoadCallback callback;

    public InterstitialLoader(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            c30 interstitialAd = new c30(context, adUnitId);
            interstitialAd.f(request.a(), callback);
        } catch (IllegalStateException e) {
            // An illegal state is reported instead of thrown
            ra0.c(context).a(e, "InterstitialAd.load");
        }
    }
}
