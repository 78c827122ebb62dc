// Plain stand-in for the cocos2d-android engine (renders nothing): the director. It ticks on the
// main thread's Handler every 1/60 s once runWithScene is called: at the start of a frame a pending
// scene replaces the running one (old onExit, new onEnter), then the scheduled methods of every
// running node are called with dt in seconds. It also dispatches CCGLSurfaceView's touches.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    private static final CCDirector INSTANCE = new CCDirector();

    private View view;
    private CCScene runningScene, nextScene;
    private Handler handler;
    private final Runnable frame = this::frame;
    private boolean ticking;
    private long loopStart, frames, lastTime;

    private CCMenu touchMenu;
    private CCMenuItem touchItem;

    public static CCDirector sharedDirector() {
        return INSTANCE;
    }

    /** The view the game shows in; its context is getActivity() and its size winSize(). */
    public void attachInView(View view) {
        this.view = view;
    }

    public Activity getActivity() {
        if (view == null) {
            return null;
        }
        Context c = view.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    /** The view's size in pixels, or the display's while the view is not laid out yet. */
    public CGSize winSize() {
        if (view == null) {
            return CGSize.make(0, 0);
        }
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return CGSize.make(view.getWidth(), view.getHeight());
        }
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        return CGSize.make(dm.widthPixels, dm.heightPixels);
    }

    /** Shows scene from the next frame on and (re)starts the frame loop. */
    public void runWithScene(CCScene scene) {
        nextScene = scene;
        stopLoop();
        handler = new Handler(Looper.getMainLooper());
        startLoop();
    }

    /** The scene enters, and the running one exits, at the start of the next frame. */
    public void replaceScene(CCScene scene) {
        nextScene = scene;
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    /** Stops the frame loop. */
    public void pause() {
        stopLoop();
    }

    /** Restarts the frame loop stopped by pause(); the paused time is not passed on as dt. */
    public void resume() {
        if (!ticking && handler != null) {
            startLoop();
        }
    }

    private void startLoop() {
        ticking = true;
        loopStart = lastTime = SystemClock.uptimeMillis();
        frames = 0;
        handler.post(frame);
    }

    private void stopLoop() {
        ticking = false;
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
    }

    private void frame() {
        if (!ticking) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastTime) / 1000f;
        lastTime = now;
        frames++;
        long due = loopStart + Math.round(frames * 1000.0 / 60.0);
        if (due <= now) { // late: start counting 1/60 s again from here rather than catch up
            loopStart = now;
            frames = 1;
            due = now + 17;
        }
        handler.postDelayed(frame, due - now);

        if (nextScene != null) {
            CCScene old = runningScene;
            runningScene = nextScene;
            nextScene = null;
            touchMenu = null;
            touchItem = null;
            if (old != null && old.isRunning()) {
                old.onExit();
            }
            // No onEnterTransitionDidFinish follows here, unlike the engine.
            runningScene.onEnter();
        }
        if (runningScene != null) {
            tickTree(runningScene, dt);
        }
    }

    private static void tickTree(CCNode node, float dt) {
        if (!node.isRunning()) {
            return;
        }
        node.tick(dt);
        for (CCNode child : new ArrayList<>(node.getChildren())) {
            tickTree(child, dt);
        }
    }

    // ---- touches ----

    /**
     * Dispatches a touch of the game view (view pixels, y down). A DOWN goes to the first
     * touch-enabled, visible, running menu (top z first) with a visible, enabled item under it,
     * which is selected; the UP then activates that item if it is still under the touch. A touch
     * no menu claimed goes to ccTouchesBegan/ccTouchesEnded of the touch-enabled running layers,
     * top z first, until one returns true.
     */
    public void dispatchTouch(MotionEvent event) {
        if (runningScene == null) {
            return;
        }
        CGPoint p = CGPoint.ccp(event.getX(), winSize().height - event.getY());
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchMenu = null;
            touchItem = null;
            for (CCNode n : topFirst(runningScene, new ArrayList<>())) {
                if (n instanceof CCMenu && ((CCMenu) n).isTouchEnabled() && n.isVisibleInTree()) {
                    CCMenuItem item = itemAt((CCMenu) n, p);
                    if (item != null) {
                        touchMenu = (CCMenu) n;
                        touchItem = item;
                        return;
                    }
                }
            }
            toLayers(event, true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (touchItem != null) {
                CCMenu menu = touchMenu;
                CCMenuItem item = touchItem;
                touchMenu = null;
                touchItem = null;
                if (action == MotionEvent.ACTION_UP && menu.isTouchEnabled() && menu.isRunning()
                        && itemAt(menu, p) == item) {
                    item.activate();
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // Only an UP reaches the layers; a CANCEL gets no ccTouchesCancelled here, unlike
                // the engine.
                toLayers(event, false);
            }
        }
    }

    private static CCMenuItem itemAt(CCMenu menu, CGPoint p) {
        for (CCNode n : menu.getChildren()) {
            if (n instanceof CCMenuItem && ((CCMenuItem) n).isEnabled() && n.isVisibleInTree()
                    && n.containsWorldPoint(p)) {
                return (CCMenuItem) n;
            }
        }
        return null;
    }

    private void toLayers(MotionEvent event, boolean began) {
        for (CCNode n : topFirst(runningScene, new ArrayList<>())) {
            if (n instanceof CCLayer && !(n instanceof CCMenu) && ((CCLayer) n).isTouchEnabled()) {
                CCLayer layer = (CCLayer) n;
                if (began ? layer.ccTouchesBegan(event) : layer.ccTouchesEnded(event)) {
                    return;
                }
            }
        }
    }

    /** The running nodes under node (not below menus), top z first, children before parents. */
    private static List<CCNode> topFirst(CCNode node, List<CCNode> out) {
        List<CCNode> children = node.getChildren();
        if (!(node instanceof CCMenu)) {
            for (int i = children.size() - 1; i >= 0; i--) {
                topFirst(children.get(i), out);
            }
        }
        if (node.isRunning()) {
            out.add(node);
        }
        return out;
    }
}
