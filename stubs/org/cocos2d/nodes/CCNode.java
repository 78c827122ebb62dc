// Plain stand-in for the cocos2d-android engine (renders nothing): the scene-graph node. It keeps
// children in z order, the transform (position, scale, rotation, anchor), visibility, actions and
// the names of its scheduled methods, which CCDirector calls every frame while the node is running.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
    private final List<CCNode> children = new ArrayList<>();
    private final List<Method> schedules = new ArrayList<>();
    private final List<CCBlink> actions = new ArrayList<>();
    private CCNode parent;
    private int zOrder;
    private boolean visible = true;
    private boolean running;
    private float x, y, scaleX = 1, scaleY = 1, rotation;

    /** Anchor as a fraction of the content size. */
    protected float anchorX, anchorY;
    protected CGSize contentSize = CGSize.make(0, 0);
    /**
     * True: the position is where the anchor sits. False (layers, scenes): the anchor is only the
     * pivot of scale, and the position is where the node's origin sits.
     */
    protected boolean isRelativeAnchorPoint = true;

    // ---- children ----

    public void addChild(CCNode child) {
        addChild(child, child.zOrder);
    }

    /**
     * Adds child above the children of lower or equal z. A child that already has a parent moves
     * here (the later parent wins). A child added to a running node enters at once.
     */
    public void addChild(CCNode child, int z) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        int i = 0;
        while (i < children.size() && children.get(i).zOrder <= z) {
            i++;
        }
        children.add(i, child);
        child.parent = this;
        child.zOrder = z;
        if (running && !child.running) {
            child.onEnter();
        } else if (!running && child.running) {
            child.onExit();
        }
    }

    /** The children in z order, then insertion order (read-only). */
    public List<CCNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public CCNode getParent() {
        return parent;
    }

    // ---- life cycle ----

    public void onEnter() {
        running = true;
        for (CCNode child : new ArrayList<>(children)) {
            if (!child.running) {
                child.onEnter();
            }
        }
    }

    public void onExit() {
        for (CCNode child : new ArrayList<>(children)) {
            if (child.running) {
                child.onExit();
            }
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Draws the node with OpenGL; the stand-in never calls it, subclasses may override it. */
    public void draw(GL10 gl) {
    }

    // ---- schedules and actions ----

    /** Calls the public method {@code name(float dt)} every frame while this node is running. */
    public void schedule(String name) {
        try {
            Method m = getClass().getMethod(name, float.class);
            if (!schedules.contains(m)) {
                schedules.add(m);
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no method " + name + "(float) in " + getClass(), e);
        }
    }

    /** Stops calling the method that schedule(name) started. */
    public void unschedule(String name) {
        schedules.removeIf(m -> m.getName().equals(name));
    }

    /** Called by CCDirector once a frame: runs the scheduled methods, dt in seconds. */
    void tick(float dt) {
        for (Method m : new ArrayList<>(schedules)) {
            if (!running) {
                return;
            }
            try {
                m.invoke(this, dt);
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Rethrows the cause of a failed reflective call unchanged where it can. */
    protected static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }

    public void runAction(CCBlink action) {
        // The action is only stored here: it never runs or ends, so unlike the engine the count
        // never drops.
        actions.add(action);
    }

    public int numberOfRunningActions() {
        return actions.size();
    }

    // ---- properties ----

    public void setPosition(CGPoint p) {
        setPosition(p.x, p.y);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(x, y);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Rotation in degrees, clockwise. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setScale(float s) {
        scaleX = s;
        scaleY = s;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public void setAnchorPoint(float ax, float ay) {
        anchorX = ax;
        anchorY = ay;
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    // ---- transform (rotation is ignored) ----

    /**
     * Maps a point in the parent's space into this node's space: the inverse of
     * parent = position + (relative ? 0 : anchorPx) + scale * (local - anchorPx).
     */
    private CGPoint parentToLocal(CGPoint p) {
        float ax = anchorX * contentSize.width, ay = anchorY * contentSize.height;
        float ox = isRelativeAnchorPoint ? x : x + ax, oy = isRelativeAnchorPoint ? y : y + ay;
        return CGPoint.ccp(ax + (p.x - ox) / scaleX, ay + (p.y - oy) / scaleY);
    }

    /** Converts a point in world (GL) coordinates into this node's coordinates. */
    public CGPoint convertToNodeSpace(CGPoint world) {
        return parentToLocal(parent == null ? world : parent.convertToNodeSpace(world));
    }

    /** True if the world point lies in this node's box (0,0)-(contentSize). */
    boolean containsWorldPoint(CGPoint world) {
        CGPoint p = convertToNodeSpace(world);
        return p.x >= 0 && p.y >= 0 && p.x <= contentSize.width && p.y <= contentSize.height;
    }

    /** True if this node and all its ancestors are visible. */
    boolean isVisibleInTree() {
        for (CCNode n = this; n != null; n = n.parent) {
            if (!n.visible) {
                return false;
            }
        }
        return true;
    }
}
