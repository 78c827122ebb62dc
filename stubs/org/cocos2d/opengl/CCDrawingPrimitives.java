// Plain stand-in for the cocos2d-android engine (renders nothing itself): its drawing primitives,
// which hand their points to the GL10 they are given.
package org.cocos2d.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCDrawingPrimitives {
    /** Draws a line from a to b: the two points as a 2D float vertex array, drawn as GL_LINES. */
    public static void ccDrawLine(GL10 gl, CGPoint a, CGPoint b) {
        FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertices.put(new float[] {a.x, a.y, b.x, b.y});
        vertices.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawArrays(GL10.GL_LINES, 0, 2);
    }
}
