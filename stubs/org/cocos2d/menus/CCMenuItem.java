// Plain stand-in for the cocos2d-android engine (renders nothing): a menu item, which calls
// target.selector(Object sender) by reflection when activated.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;
    private boolean enabled = true;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
        anchorX = 0.5f;
        anchorY = 0.5f;
    }

    /** Calls the target's public selector(Object) with this item, if the item is enabled. */
    public void activate() {
        if (!enabled || target == null) {
            return;
        }
        try {
            target.getClass().getMethod(selector, Object.class).invoke(target, this);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new RuntimeException("cannot call " + selector + "(Object) on " + target, e);
        }
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
