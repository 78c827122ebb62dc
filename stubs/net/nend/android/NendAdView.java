// Plain stand-in for the nend ad SDK: a view that loads nothing.
package net.nend.android;

import android.content.Context;
import android.widget.RelativeLayout;

public class NendAdView extends RelativeLayout {
    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
    }
}
