// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network is asked.
// An ad counts as loaded once loadAd is called, and show() uses it up until the next loadAd.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest request) {
        // Set at once here; the SDK loads asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
