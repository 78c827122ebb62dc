// Plain stand-in for the cocos2d-android engine (renders nothing): a 2D size.
package org.cocos2d.types;

public class CGSize {
    public float width, height;

    public CGSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static CGSize make(float width, float height) {
        return new CGSize(width, height);
    }
}
