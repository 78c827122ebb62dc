// Plain stand-in for the cocos2d-android engine (renders nothing): a layer, the size of the window,
// whose position is its origin. When touch-enabled (off by default) and running it gets the
// touches that no menu claims (see CCDirector.dispatchTouch).
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
    private boolean touchEnabled;

    public CCLayer() {
        contentSize = CCDirector.sharedDirector().winSize();
        anchorX = 0.5f;
        anchorY = 0.5f;
        isRelativeAnchorPoint = false;
    }

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** A touch went down; return true if handled (later layers then don't get it). */
    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    /** A touch went up; return true if handled (later layers then don't get it). */
    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }
}
