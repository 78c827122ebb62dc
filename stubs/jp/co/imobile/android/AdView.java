// Plain stand-in for the i-mobile ad SDK: a view that loads nothing.
package jp.co.imobile.android;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context) {
        super(context);
    }

    public static AdView create(Context context, int mediaId, int spotId) {
        return new AdView(context);
    }
}
