// Stand-in for the StartApp SDK, which no registry here serves: no native ad is ever loaded.
package com.startapp.android.publish.nativead;

import android.content.Context;

public class StartAppNativeAd {
    public StartAppNativeAd(Context context) {}
}
