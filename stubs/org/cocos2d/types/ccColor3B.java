// Plain stand-in for the cocos2d-android engine (renders nothing): an RGB colour, 0..255 each.
package org.cocos2d.types;

public class ccColor3B {
    public int r, g, b;

    public static final ccColor3B ccWHITE = ccc3(255, 255, 255);
    public static final ccColor3B ccYELLOW = ccc3(255, 255, 0);
    public static final ccColor3B ccBLUE = ccc3(0, 0, 255);
    public static final ccColor3B ccGREEN = ccc3(0, 255, 0);
    public static final ccColor3B ccRED = ccc3(255, 0, 0);
    public static final ccColor3B ccORANGE = ccc3(255, 127, 0);

    public ccColor3B(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public static ccColor3B ccc3(int r, int g, int b) {
        return new ccColor3B(r, g, b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ccColor3B && ((ccColor3B) o).r == r && ((ccColor3B) o).g == g
                && ((ccColor3B) o).b == b;
    }

    @Override
    public int hashCode() {
        return (r << 16) | (g << 8) | b;
    }
}
