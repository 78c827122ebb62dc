// Plain stand-in for the cocos2d-android engine (renders nothing): a menu, a touch-enabled layer
// whose children are its items. CCDirector.dispatchTouch hands it the touches over its items.
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
    protected CCMenu(CCMenuItem... items) {
        setIsTouchEnabled(true);
        CGSize win = getContentSize();
        setPosition(win.width / 2, win.height / 2);
        for (int i = 0; i < items.length; i++) {
            addChild(items[i], i);
        }
    }

    public static CCMenu menu(CCMenuItem... items) {
        return new CCMenu(items);
    }
}
