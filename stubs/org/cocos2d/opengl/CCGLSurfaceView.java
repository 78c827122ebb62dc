// Plain stand-in for the cocos2d-android engine (renders nothing): the game's view. It is a plain
// View, not a GL surface; its touches go to CCDirector.dispatchTouch.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drops moves, which the engine passes to ccTouchesMoved.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            CCDirector.sharedDirector().dispatchTouch(event);
        }
        return true;
    }
}
