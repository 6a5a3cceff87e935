package com.zalsavel.richtext;

import com.zalsavel.display.BitmapFont;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.sprite.SpriteSet;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * layout class for rich text.
 * 
 * splits a rich-text string into lines, wrapping at the given width, and draws single lines. each line is a vector
 * of items: the markup-tag in effect at the line start, text strings, and markup-tags (color, close or image-frame).
 */
public final class RichTextLayout {
    /** line array */
    private Vector lines;

    /* rich text attributes */
    private BitmapFont font;
    private MarkupTag defaultTag;
    private boolean wrapEnabled;
    private int wrapWidth;

    private SpriteSet sprites;

    /** constructor */
    public RichTextLayout(String richTextString, int wrapWidth, BitmapFont font, MarkupTag initialTag) {
        // a width of zero or less turns wrapping off, so a line then ends only at '\n' or at the
        // text end.
        if (wrapWidth <= 0)
            wrapEnabled = false;
        else {
            this.wrapWidth = wrapWidth;
            wrapEnabled = true;
        }
        this.font = font;
        defaultTag = initialTag;
        sprites = null;
        lines = new Vector();

        layout(richTextString);
    }

    /**
     * sums the pixel width of line idx. text adds its font width; a frame adds
     * sprites.frameWidth, the same measure layout uses when wrapping. an index out of range gives
     * 0.
     */
    public final int lineWidth(int idx) {
        Vector lineContent;
        Object item;
        MarkupTag tag;
        int lineWidth = 0;

        if (idx >= 0 && idx < lines.size()) {
            lineContent = (Vector) lines.elementAt(idx);
            for (int i = 0; i < lineContent.size(); i++) {
                item = lineContent.elementAt(i);
                if (item instanceof MarkupTag) {
                    tag = (MarkupTag) item;
                    if (tag.kind == MarkupTag.MKType_Frame && sprites != null) {
                        lineWidth += sprites.frameWidth(tag.value);
                    }
                } else if (item instanceof String) {
                    lineWidth += font.getStringWidth((String) item);
                }
            }
        }
        return lineWidth;
    }

    /** release lines' memory */
    public final void clear() {
        if (lines != null)
            lines.removeAllElements();
    }

    /** format rich-text string and create an array of lines */
    public final void layout(String str) {
        // wrapping is per character, not per word. a character that would pass wrapWidth closes
        // the line and is carried to the next one.
        Stack tagStack;
        StringBuffer lineText;
        Vector lineItems;
        char c;
        int i;
        int lineWidth, textWidth;
        MarkupTag tag;
        boolean writeChar;
        Object nextLineChar;
        boolean newLine;

        tagStack = new Stack();
        // a null default becomes a plain color tag (white on black, alpha 0), so the stack is
        // never empty.
        if (defaultTag == null)
            defaultTag = new MarkupTag();
        tagStack.push(defaultTag);
        newLine = true;
        lineWidth = 0;
        nextLineChar = null;
        lineItems = null;
        lineText = null;
        lines.removeAllElements();
        i = 0;
        // the loop runs one step past the last character so the check at str.length() can add the
        // final fragment. an empty string still yields one line holding the tag and "".
        while (i <= str.length()) {
            if (newLine) {
                lineItems = new Vector();
                // the tag in effect at the line start is always the first item, so drawLine can
                // draw any line alone with the right style.
                lineItems.addElement(tagStack.peek());
                lineWidth = 0;
                // create a new string-buffer.
                lineText = new StringBuffer();
                // add the character or frame that did not fit on the previous line.
                if (nextLineChar != null) {
                    if (nextLineChar instanceof Character) {
                        // the carried item is added without a width check. every line thus takes
                        // at least one item, and a character wider than wrapWidth cannot loop
                        // forever.
                        lineText.append(((Character) nextLineChar).charValue());
                    } else if (nextLineChar instanceof MarkupTag) {
                        // add the frame.
                        if (((MarkupTag) nextLineChar).kind == MarkupTag.MKType_Frame && sprites != null) {
                            lineItems.addElement(nextLineChar);
                            lineWidth += sprites.frameWidth(((MarkupTag) nextLineChar).value);
                        }
                    }
                    nextLineChar = null;
                }
                // add a string-buffer for new line.
                lines.addElement(lineItems);
                newLine = false;
            }
            // text end, add last text fragment
            if (i == str.length()) {
                // a text ending in '\n' gets a last line holding only the tag and an empty string.
                lineItems.addElement(lineText.toString());
                break;
            }
            // next-char maybe a tag's start.
            writeChar = true;
            c = str.charAt(i);
            // line-feed.
            if (c == '\n') {
                // is there any word left?
                if (lineText.length() > 0) {
                    lineItems.addElement(lineText.toString());
                }
                newLine = true;
                // these char never be written to screen. skip it while writing next row.
                i++;
                writeChar = false;
            } else if (c == '<' && i + 1 < str.length() && MarkupTag.indexOfTagChar(str.charAt(i + 1)) >= 0) {
                tag = null;
                {
                    int tagend = str.indexOf('>', i);
                    if (tagend >= 0) {
                        tag = MarkupTag.parse(str.substring(i + 1, tagend));
                    }
                    if (tag != null) {
                        // close-tag
                        if (tag.kind == MarkupTag.MKType_CloseTag) {
                            if (lineText.length() > 0) {
                                lineItems.addElement(lineText.toString());
                                // lineWidth counts only flushed text and frames, because the open
                                // buffer is measured again for each character. the buffer's width
                                // must be added before it is reset.
                                lineWidth += font.getStringWidth(lineText.toString());
                                lineText = new StringBuffer();
                            }
                            // the bottom entry is the default tag and is never popped, so extra
                            // close tags keep the default style.
                            if (tagStack.size() > 1)
                                tagStack.pop();
                            // close tags are not stored. the tag restored by the pop is added
                            // instead, so a line holds only color tags, frames and text.
                            lineItems.addElement(tagStack.peek());
                            // skip the tag characters.
                            i = tagend + 1;
                            writeChar = false;
                        }
                        // open-tag
                        else if (tag.kind == MarkupTag.MKType_ColorTag) {
                            if (lineText.length() > 0) {
                                lineItems.addElement(lineText.toString());
                                lineWidth += font.getStringWidth(lineText.toString());
                                lineText = new StringBuffer();
                            }
                            tagStack.push(tag);
                            // add the tag.
                            lineItems.addElement(tag);
                            // skip the tag characters.
                            i = tagend + 1;
                            writeChar = false;
                        } else if (tag.kind == MarkupTag.MKType_Frame) {
                            // without sprites a frame tag is consumed and nothing is added.
                            if (sprites != null) {
                                if (lineText.length() > 0) {
                                    lineItems.addElement(lineText.toString());
                                    lineWidth += font.getStringWidth(lineText.toString());
                                    lineText = new StringBuffer();
                                }
                                textWidth = sprites.frameWidth(tag.value);
                                // frame doesn't fit in this line.
                                if (wrapEnabled && lineWidth + textWidth > wrapWidth) {
                                    newLine = true;
                                    // the frame moves whole to the next line and is not measured
                                    // against the width there.
                                    nextLineChar = tag;
                                } else { // add the frame.
                                    lineItems.addElement(tag);
                                    lineWidth += textWidth;
                                }
                            }
                            i = tagend + 1;
                            writeChar = false;
                        }
                    }
                }
            }
            if (writeChar) {
                // try to add this character.
                textWidth = lineWidth + font.getStringWidth(lineText.toString()) + font.getCharWidth(c);
                // word too long.
                if (wrapEnabled && textWidth > wrapWidth) {
                    if (lineText.length() > 0)
                        lineItems.addElement(lineText.toString());
                    newLine = true;
                    // i still advances below, so the carried character is not read twice.
                    nextLineChar = new Character(c);
                } else {
                    lineText = lineText.append(c);
                    // text end.
                    if (i == str.length() - 1) {
                        lineItems.addElement(lineText.toString());
                        break;
                    }
                } // try to add this character.
                i++;
            }
        }
    }

    /**
     * draws line idx from xStart. frames are placed at yStart plus the font height. nowTag keeps
     * the default style until the line's leading color tag replaces it.
     */
    public final void drawLine(Graphics g, int idx, int xStart, int yStart) {
        Vector lineContent;
        Object item;
        String line;
        MarkupTag tag;
        MarkupTag nowTag = new MarkupTag();
        int frame;

        if (idx >= 0 && idx < lines.size()) {
            lineContent = (Vector) lines.elementAt(idx);
            for (int i = 0; i < lineContent.size(); i++) {
                item = lineContent.elementAt(i);
                if (item instanceof MarkupTag) {
                    tag = (MarkupTag) item;
                    if (tag.kind != MarkupTag.MKType_ColorTag) {
                        if (tag.kind == MarkupTag.MKType_Frame && sprites != null) {
                            frame = tag.value;
                            // frame index out of range, display the first frame.
                            if (tag.value >= sprites.frameCount)
                                frame = 0;
                            sprites.drawFrameAt(g, frame, GfxUtil.frameTick, xStart, yStart + font.getHeight(), false);
                            KeyState.clipToView(g);
                            xStart += sprites.frameWidth(tag.value);
                        }
                    } else {
                        // color tag becomes the current style.
                        nowTag = tag;
                    }
                } else if (item instanceof String) {
                    line = (String) item;
                    font.drawStringWithShadow(g, line, xStart, yStart, nowTag.color, nowTag.backColor, nowTag.alpha);

                    xStart += font.getStringWidth(line);
                }
            }
        }
    }

    /** return number of lines */
    public final int lineCount() {
        return (lines == null) ? 0 : lines.size();
    }
}
