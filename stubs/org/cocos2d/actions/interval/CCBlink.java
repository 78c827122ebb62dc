// Plain stand-in for the cocos2d-android engine (renders nothing): the blink action. A node keeps
// it once run (CCNode.runAction); it does not animate anything.
package org.cocos2d.actions.interval;

public class CCBlink {
    private final float duration;
    private final int times;

    protected CCBlink(float duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    /** Blinks the target {@code times} times over {@code duration} seconds. */
    public static CCBlink action(float duration, int times) {
        return new CCBlink(duration, times);
    }
}
