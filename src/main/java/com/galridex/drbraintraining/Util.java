package com.galridex.drbraintraining;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Every scene is laid out on a 480x800 screen; these helpers map that layout onto the real one.
 */
public class Util {

	public final static float LAYOUT_WIDTH = 480.0f;
	public final static float LAYOUT_HEIGHT = 800.0f;

	/**
	 * The point (x, y) of the 480x800 layout, in the coordinates of a layer scaled by setScaleNode.
	 */
	public static CGPoint pos(float x, float y)
	{
		// Returned unchanged: the layer's scale does the mapping.
		return CGPoint.ccp(x, y);
	}

	/**
	 * Scales a scene's layer about its origin so that the 480x800 layout fills the window.
	 */
	public static void setScaleNode(CCNode node)
	{
		CGSize win = CCDirector.sharedDirector().winSize();
		// Origin anchor, so scaling keeps the layout's corner at the window's corner.
		node.setAnchorPoint(0, 0);
		// Each axis is scaled on its own, so aspect is not kept: 720x1280 gives 1.5 and 1.6.
		node.setScaleX(win.width / LAYOUT_WIDTH);
		node.setScaleY(win.height / LAYOUT_HEIGHT);
	}
}
