// Plain stand-in for the cocos2d-android engine (renders nothing): a sprite. Like the engine
// loading its texture, sprite(file) opens the image from the app's assets (a missing file fails)
// and takes the image's size as the content size.
package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
    private ccColor3B color = ccColor3B.ccWHITE;

    protected CCSprite() {
        anchorX = 0.5f;
        anchorY = 0.5f;
    }

    public static CCSprite sprite(String file) {
        CCSprite s = new CCSprite();
        s.contentSize = imageSize(file);
        return s;
    }

    public void setColor(ccColor3B c) {
        color = ccColor3B.ccc3(c.r, c.g, c.b);
    }

    public ccColor3B getColor() {
        return ccColor3B.ccc3(color.r, color.g, color.b);
    }

    /** Opens an image in the assets and returns its width and height in pixels. */
    static CGSize imageSize(String file) {
        Activity activity = CCDirector.sharedDirector().getActivity();
        if (activity == null) {
            throw new IllegalStateException("CCDirector.attachInView was not called");
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are read; unlike the engine, no texture is kept.
        o.inJustDecodeBounds = true;
        try (InputStream in = activity.getAssets().open(file)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            throw new RuntimeException("cannot load image '" + file + "' from assets", e);
        }
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            throw new RuntimeException("'" + file + "' is not an image");
        }
        return CGSize.make(o.outWidth, o.outHeight);
    }
}
