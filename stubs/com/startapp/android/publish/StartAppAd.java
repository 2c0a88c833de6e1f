// Stand-in for the StartApp SDK, which no registry here serves: no ad network is asked, so no ad
// is ever displayed.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd implements Ad {

    public StartAppAd(Context context) {}

    public void showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
    }
}
