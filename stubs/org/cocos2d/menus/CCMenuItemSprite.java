// Plain stand-in for the cocos2d-android engine (renders nothing): a menu item shown with sprites.
// The sprites may be shared by many items, so they are not added as children (nothing is drawn);
// the item has the normal sprite's size.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

public class CCMenuItemSprite extends CCMenuItem {
    protected CCMenuItemSprite(CCSprite normal, CCSprite selected, CCSprite disabled,
            Object target, String selector) {
        // The selected and disabled sprites go unused here, unlike the engine.
        super(target, selector);
        contentSize = normal.getContentSize();
    }

    public static CCMenuItemSprite item(CCSprite normal, CCSprite selected, CCSprite disabled,
            Object target, String selector) {
        return new CCMenuItemSprite(normal, selected, disabled, target, selector);
    }
}
