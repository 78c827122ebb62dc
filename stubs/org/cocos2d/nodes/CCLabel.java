// Plain stand-in for the cocos2d-android engine (renders nothing): a text label in a system font.
// It keeps its text and colour; its content size is an estimate from the text length and font size.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
    private final float fontSize;
    private String text;

    /**
     * fontName is ignored here; the engine renders the text in that font.
     */
    protected CCLabel(String text, String fontName, float fontSize) {
        this.fontSize = fontSize;
        setString(text);
    }

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        return new CCLabel(text, fontName, fontSize);
    }

    public void setString(String text) {
        this.text = text;
        contentSize = CGSize.make(text.length() * fontSize * 0.6f, fontSize);
    }

    public String getString() {
        return text;
    }
}
