// Stand-in for the ad SDK's ad request (ads are not rebuilt here): it carries nothing.
package adsdk;

public class AdRequest {
    /** Builds the request that a load sends; the stand-in's request is this object itself. */
    public AdRequest a() {
        return this;
    }
}
