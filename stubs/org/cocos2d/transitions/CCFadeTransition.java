// Plain stand-in for the cocos2d-android engine (renders nothing): the fade transition. It is a
// scene that holds the scene it brings in as its only child, so that scene enters, ticks and gets
// touches through it; there is no fade.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTransition extends CCScene {
    protected CCFadeTransition(float duration, CCScene scene) {
        addChild(scene);
    }

    public static CCFadeTransition transition(float duration, CCScene scene) {
        return new CCFadeTransition(duration, scene);
    }
}
