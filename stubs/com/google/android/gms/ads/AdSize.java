// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network is asked.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Unlike the SDK's 320x50 BANNER, this one has no size.
     */
    public static final AdSize BANNER = new AdSize();
}
