// Plain stand-in for the Tap for Tap ad SDK: a view that loads nothing, and its listener.
package com.tapfortap;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public interface AdViewListener {
        void didReceiveAd();

        void didFailToReceiveAd(String errorMessage);
    }

    public AdView(Context context) {
        super(context);
    }
}
