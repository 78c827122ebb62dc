// Plain stand-in for the AdWhirl ad SDK: a view that loads nothing.
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {
    public interface AdWhirlInterface {
        void adWhirlGeneric();
    }

    private AdWhirlInterface adWhirlInterface;

    public AdWhirlLayout(Activity activity, String key) {
        super(activity);
    }

    public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
        this.adWhirlInterface = adWhirlInterface;
    }
}
