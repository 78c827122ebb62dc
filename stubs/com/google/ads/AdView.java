// Plain stand-in for the AdMob ad SDK: a view that loads nothing.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Activity activity, AdSize adSize, String publisherId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
    }
}
