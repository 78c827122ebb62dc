// Plain stand-in for the cocos2d-android engine (renders nothing): a menu item made from two image
// files of the assets (normal and selected), which are opened as sprites (a missing file fails).
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItemSprite {
    protected CCMenuItemImage(CCSprite normal, CCSprite selected, Object target, String selector) {
        super(normal, selected, null, target, selector);
    }

    public static CCMenuItemImage item(String normal, String selected, Object target,
            String selector) {
        return new CCMenuItemImage(CCSprite.sprite(normal), CCSprite.sprite(selected), target,
                selector);
    }
}
