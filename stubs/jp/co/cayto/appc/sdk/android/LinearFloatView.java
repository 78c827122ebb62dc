// Plain stand-in for the appC ad SDK: a view that loads nothing.
package jp.co.cayto.appc.sdk.android;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearFloatView extends LinearLayout {
    public LinearFloatView(Context context, String position) {
        super(context);
    }
}
