/*
 * Represents one rich-text markup tag and converts between tag text and tag objects. parse reads
 * the text between '<' and '>' into a close, color or image-frame tag, and returns null on any
 * error. toString writes a tag back in that form. Color tags start from the class-wide default
 * colors, which the no-argument constructor copies in.
 */
package com.zalsavel.richtext;

import com.zalsavel.display.BitmapFont;

/**
 * markup-tag in rich-text.
 */
public final class MarkupTag {
    /**
     * Kind codes double as indexes into tagChars, which toString uses to pick the tag's lead
     * character.
     */
    public static final byte MKType_CloseTag = 0; // close-tag
    public static final byte MKType_ColorTag = 1; // valued-tag
    public static final byte MKType_Frame = 2; // image-tag

    /* availables tags ... */
    private static char[] tagChars = new char[] { '/', 'c', 'i' };

    /**
     * Linear scan that returns the kind code for a lead character, or -1 if the character starts
     * no tag.
     */
    public static int indexOfTagChar(char c) {
        for (int i = 0; i < tagChars.length; i++) {
            if (c == tagChars[i])
                return i;
        }
        return -1;
    }

    /* tag attributes */
    public byte kind = MKType_ColorTag;
    // value / index / ...
    public int value;
    // valued-tag
    public int color;
    public int backColor;
    public byte alpha;

    /** constructor */
    public MarkupTag() {
        color = defaultColor;
        backColor = defaultBackColor;
        alpha = defaultAlpha;
    }

    /** constructor */
    public MarkupTag(int clr, int bg, byte a) {
        color = clr;
        backColor = bg;
        alpha = a;
    }

    // default colors.
    private static int defaultColor = 0x00FFFFFF; // white
    private static int defaultBackColor = 0x00000000; // black
    private static byte defaultAlpha = 0x00;

    /** parse tag text (without '<' and '>') to markup-tag. */
    public static MarkupTag parse(String str) {
        MarkupTag tag = null;
        String[] components;
        String valueStr;
        int valueStart;

        try {
            tag = new MarkupTag();
            // Lower-casing makes tag letters and hex digits case-insensitive; an empty string
            // fails at charAt, and the catch returns null.
            str = str.toLowerCase();
            char leadChar = str.charAt(0);
            // close-tag </c>
            if (leadChar == tagChars[0]) {
                tag.kind = MarkupTag.MKType_CloseTag;
                // A close tag must be exactly "/c".
                if (str.length() != 2)
                    throw new Exception("syntax error: " + str);
                if (str.charAt(1) != tagChars[1])
                    throw new Exception("syntax error: " + str);
            } else if (leadChar == tagChars[1]) { // color open-tag <c=>
                tag.kind = MarkupTag.MKType_ColorTag;
                // get component-list
                valueStart = str.indexOf('=');
                if (valueStart < 0) {
                    throw new Exception("syntax error: without '='");
                }
                // skip equal symbol.
                valueStart++;
                components = BitmapFont.split(str.substring(valueStart), ',');
                if (components == null)
                    throw new Exception("syntax error: " + str);
                // Takes one to three comma-separated fields: color and back color in hex, alpha in
                // decimal. An empty field keeps the default, so "c=ff0000,,10" gives color
                // 0xFF0000, back color 0 and alpha 10.
                if (components.length == 0 || components.length > 3)
                    throw new Exception("syntax error: " + str);

                // Fields are checked trimmed but parsed as written, so a space around a value
                // makes the parse throw and the tag null.
                if (components[0].trim().length() > 0)
                    tag.color = Integer.parseInt(components[0], 16);
                if (components.length > 1 && components[1].trim().length() > 0)
                    tag.backColor = Integer.parseInt(components[1], 16);
                if (components.length > 2 && components[2].trim().length() > 0)
                    tag.alpha = Byte.parseByte(components[2]);
            } else if (leadChar == tagChars[2]) { // image-tag <i=>
                tag.kind = MarkupTag.MKType_Frame;
                // get component-list
                valueStart = str.indexOf('=');
                if (valueStart < 0) {
                    throw new Exception("syntax error: without '='");
                }
                // skip equal symbol.
                valueStart++;
                valueStr = str.substring(valueStart);
                // An empty value, as in "i=", leaves value at 0.
                if (valueStr.trim().length() > 0) {
                    tag.value = Integer.parseInt(valueStr);
                }
            } else {
                tag = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            tag = null;
        }
        return tag;
    }

    @Override
    public final String toString() {
        StringBuffer result = new StringBuffer();
        // The text inside the brackets can be read back by parse: the defaults give
        // "<c=ffffff,0,0>", a close tag gives "</c>" and frame 5 gives "<i=5>".
        result.append('<').append(tagChars[kind]);

        // get component-list
        if (kind == MarkupTag.MKType_CloseTag)
            result.append(tagChars[1]);
        else if (kind == MarkupTag.MKType_ColorTag)
            result.append('=').append(Integer.toHexString(color)).append(',').append(Integer.toHexString(backColor)).append(',').append(alpha);
        else if (kind == MarkupTag.MKType_Frame)
            result.append('=').append(value);

        result.append('>');
        return result.toString();
    }
}
