// Plain stand-in for the cocos2d-android engine (renders nothing): a scene, the root node that
// CCDirector runs; the size of the window, its position is its origin.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
    protected CCScene() {
        contentSize = CCDirector.sharedDirector().winSize();
        anchorX = 0.5f;
        anchorY = 0.5f;
        isRelativeAnchorPoint = false;
    }

    public static CCScene node() {
        return new CCScene();
    }
}
