// Plain stand-in for the cocos2d-android engine (renders nothing): a label drawn from a character
// atlas image, one itemWidth x itemHeight cell per character from startChar on. Like the engine,
// label() opens the atlas from the app's assets (a missing file fails).
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabelAtlas extends CCNode {
    private final int itemWidth, itemHeight, cells;
    private final char startChar;
    private String text;

    protected CCLabelAtlas(String text, String charMapFile, int itemWidth, int itemHeight,
            char startChar) {
        CGSize atlas = CCSprite.imageSize(charMapFile);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.startChar = startChar;
        cells = ((int) atlas.width / itemWidth) * ((int) atlas.height / itemHeight);
        setString(text);
    }

    public static CCLabelAtlas label(String text, String charMapFile, int itemWidth,
            int itemHeight, char startChar) {
        return new CCLabelAtlas(text, charMapFile, itemWidth, itemHeight, startChar);
    }

    /**
     * Sets the text; every character must have a cell in the atlas (c - startChar below the cell
     * count). A character before startChar, such as the space in "3 / 10", has no cell and draws
     * nothing useful on the engine either, but it does not fail there, so it is accepted.
     */
    public void setString(String text) {
        for (int i = 0; i < text.length(); i++) {
            // The engine does not check this; this stub throws.
            if (text.charAt(i) - startChar >= cells) {
                throw new IllegalArgumentException("character '" + text.charAt(i)
                        + "' is past the " + cells + " cells of the atlas starting at '"
                        + startChar + "'");
            }
        }
        this.text = text;
        contentSize = CGSize.make(text.length() * itemWidth, itemHeight);
    }

    public String getString() {
        return text;
    }
}
