/*
 * Draws and measures text either from glyph bitmaps loaded from an asset or through a system font,
 * chosen once by the constructor via the mode field. In bitmap mode each glyph is a 1-bit mask
 * that drawString and drawStringColors expand into the shared bitBuffer and blit one character at
 * a time, advancing x by getCharWidth. Both modes measure through measure, which getStringWidth
 * and wrapText share, so wrapped lines agree with drawn width.
 */
package com.zalsavel.display;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import com.zalsavel.sprite.SpriteSet;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{
  private static String punctuationChars = ",.!\"'?";

  /**
   * Each value holds the glyph's cell packed into whole bytes, bit k of byte n being pixel 8n+k
   * counted left to right, top to bottom.
   */
  private Hashtable glyphs; // char -> byte[] (1 bit per pixel, row-major)
  private int charWidth, charHeight, glyphCount, bitsPerChar;
  /**
   * One pixel per glyph cell, reused for every character drawn, so each glyph is fully rewritten
   * and blitted before the next one overwrites it.
   */
  private int[] bitBuffer;

  private Font systemFont;
  private byte mode; // 0=bitmap, 1=system font

  /**
   * Creates a font that draws text with the given system font.
   */
  public BitmapFont(Font f)
  {
    mode = 1;
    systemFont = f;
  }

  public BitmapFont(String path)
  {
    mode = 0;
    // The table must exist before load fills it.
    glyphs = new Hashtable();
    load(path);
  }

  /**
   * In bitmap mode this sums per-character widths, so "aB" plus one non-ASCII character with
   * charWidth 12 measures 6 + 6 + 12 = 24. from and len let wrapText measure a growing prefix
   * without copying it.
   */
  private int measure(String text, int from, int len)
  {
    int w = 0;
    if (mode == 0)
    {
      int i;
      for (i = 0; i < len; i++)
      {
        char ch = text.charAt(from + i);
        w += getCharWidth(ch);
      }

      return w;
    }
    else
    {
      // System font: measure the substring directly
      return systemFont.stringWidth(text, from, len);
    }
  }

  public final int getWidth()
  {
    return mode == 0 ? charWidth : systemFont.charWidth('游');
  }

  public final int getCharWidth(char ch)
  {
    // Bitmap glyphs take half a cell for code points up to 127 and a full cell otherwise, so with
    // charWidth 16 an ASCII letter advances 8 pixels and any other character 16.
    return this.mode == 0 ? ch <= 127 ? this.charWidth >> 1 : this.charWidth : this.systemFont.charWidth(ch);
  }

  public final int getStringWidth(String text)
  {
    return this.measure(text, 0, text.length());
  }

  public final void drawString(Graphics g, String text, int x, int y, int color)
  {
    int i;
    if (this.mode == 0)
    {
      for (i = 0; i < text.length(); ++i)
      {
        char c = text.charAt(i);
          boolean drawn = true;
          if (this.mode == 0)
          {
          // a colour without alpha is drawn fully opaque
          int argb = (color >> 24 & 255) == 0 ? 0xff000000 | color : color;

          int byteIndex;
          // A character with no glyph is logged and left blank, but x still advances by its width
          // below.
          byte[] data = (byte[])this.glyphs.get(new Character(c));
          if (data != null)
          {
            for (byteIndex = 0; byteIndex < data.length; ++byteIndex)
            {
              int p = byteIndex * 8;

              // The bitsPerChar bound stops at the padding bits of the last byte when the cell
              // area is not a multiple of eight.
              for (int bit = 0; bit < 8 && p + bit < this.bitsPerChar; ++bit)
              {
                if ((data[byteIndex] & 1 << bit) == 0)
                {
                  // Unset bits are written as 0, which has zero alpha as well as zero colour.
                  this.bitBuffer[p + bit] = 0;
                }
                else
                  this.bitBuffer[p + bit] = argb;
              }
            }
          }
          else
          {
            System.out.println("No Char: " + c);
            drawn = false;
          }

          // The buffer is passed with scan length charWidth, so each run of charWidth entries
          // forms one glyph row.
          if (drawn)
            g.drawRGB(this.bitBuffer, this.charWidth, x, y, this.charWidth, this.charHeight);
        }
        else
        {
          g.setFont(this.systemFont);
          g.setColor(color);
          g.drawChar(c, x, y, GfxUtil.anchor);
        }

        x += this.getCharWidth(c);
      }
    }
    else
    {
      g.setFont(this.systemFont);
      g.setColor(color);
      g.drawString(text, x, y, GfxUtil.anchor);
    }
  }

  /**
   * The mode parameter hides the field: 1 draws the shadow colour at the four one-pixel neighbours
   * as an outline, 2 draws one copy one pixel down and right, any other value draws none. The main
   * text is drawn last so it sits on top.
   */
  public final void drawStringWithShadow(Graphics g, String text, int x, int y, int color, int shadowColor, byte mode)
  {
    if (mode == 1)
    {
      this.drawString(g, text, x, y - 1, shadowColor);
      this.drawString(g, text, x, y + 1, shadowColor);
      this.drawString(g, text, x - 1, y, shadowColor);
      this.drawString(g, text, x + 1, y, shadowColor);
    }
    else if (mode == 2)
    {
      this.drawString(g, text, x + 1, y + 1, shadowColor);
    }

    this.drawString(g, text, x, y, color);
  }

  public final void drawStringColors(Graphics g, String text, int x, int y, int[] colors)
  {
    int i;
    if (this.mode == 0)
    {
      for (i = 0; i < text.length(); ++i)
      {
        char c = text.charAt(i);
          boolean drawn = true;
          if (this.mode == 0)
          {
          byte[] data = (byte[])this.glyphs.get(new Character(c));
          if (data != null)
          {
            for (int p = 0; p < data.length; ++p)
            {
              int base = p * 8;
              // A pixel's row is its index divided by charWidth; with charWidth 8 and three
              // colours, pixel 19 is in row 2 and takes colors[2], while pixel 27 in row 3 wraps
              // to colors[0].
              for (int bit = 0; bit < 8 && base + bit < this.bitsPerChar; ++bit)
              {
                if ((data[p] & 1 << bit) == 0)
                {
                  this.bitBuffer[base + bit] = 0;
                }
                else
                  // one colour per pixel row, cycling through the colour list
                  this.bitBuffer[base + bit] = colors[(base + bit) / this.charWidth % colors.length];
              }
            }
          }
          else
          {
            System.out.println("No Char: " + c);
            drawn = false;
          }

          if (drawn)
            g.drawRGB(this.bitBuffer, this.charWidth, x, y, this.charWidth, this.charHeight);
        }
        else
        {
          g.setFont(this.systemFont);
          g.setColor(colors[0]);
          g.drawChar(c, x, y, GfxUtil.anchor);
        }

        x += this.getCharWidth(c);
      }
    }
    else
    {
      g.setFont(this.systemFont);
      // In system-font mode only the first colour is used, for the whole string.
      g.setColor(colors[0]);
      g.drawString(text, x, y, GfxUtil.anchor);
    }
  }

  /**
   * Breaks at each newline and wherever the next character would make the line reach width,
   * without regard to words. The appended newline flushes the final line, so an empty string
   * yields one empty line.
   */
  public final String[] wrapText(String str, int width)
  {
    Vector lines = new Vector();
    String text = str + '\n';
    int start = 0;
    int i;
    for (i = 0; i < text.length(); ++i)
    {
      boolean lineBreak = text.charAt(i) == '\n';

      if (!lineBreak)
      {
          // Measures start through i inclusive; with 6-pixel characters and width 20, "abcd"
          // reaches 24 at i = 3, giving the line "abc" and starting the next at "d".
          lineBreak = this.measure(text, start, (i - start + 1)) >= width;
      }

      if (lineBreak)
      {
        lines.addElement(text.substring(start, i));
        // A newline is consumed, while an overflowing character is kept to open the next line.
        if (text.charAt(i) == '\n')
          start = i + 1;
        else
          start = i;
      }
    }

    String wrapList[] = new String[lines.size()];
    lines.copyInto(wrapList);
    return wrapList;
  }

  /**
   * Returns null, not an empty array, for an empty string. Adjacent or trailing delimiters give
   * empty parts: "a,,b" yields "a", "", "b".
   */
  public static String[] split(String str, char delimiter)
  {
    String[] parts = null;
    if (str.length() != 0)
    {
      Vector vector = new Vector();
      int start = 0;
      do
      {
        int pos = str.indexOf(delimiter, start);
        if (pos == -1)
          break;
        vector.addElement(str.substring(start, pos));
        start = pos + 1;
      }
      while (true);

      vector.addElement(str.substring(start));
      parts = new String[vector.size()];
      vector.copyInto(parts);
    }

    return parts;
  }

  /**
   * Expects width and height bytes, a 16-bit glyph count, then per glyph a 16-bit char code and
   * its packed bitmap. Exceptions are printed and swallowed, keeping the glyphs read so far.
   */
  private void load(String path)
  {
    InputStream in = null;
    DataInputStream dis = null;
    try {
      in = SpriteSet.openAsset(path);
      dis = new DataInputStream(in);
      this.charWidth = dis.readByte();
      this.charHeight = dis.readByte();
      this.glyphCount = dis.readShort();
      System.out.println("Font Num: " + this.glyphCount);
      System.out.println("Font Width: " + this.charWidth);
      System.out.println("Font Height: " + this.charHeight);
      this.bitsPerChar = this.charWidth * this.charHeight;
      // Rounds bits up to whole bytes: a 10x10 cell has 100 bits and takes 13 bytes.
      int bytesPerChar = (this.bitsPerChar % 8 == 0) ? (this.bitsPerChar / 8) : (this.bitsPerChar / 8 + 1);

      for (int i = 0; i < this.glyphCount; ++i)
      {
        char c = dis.readChar();
        byte[] data = new byte[bytesPerChar];
        dis.read(data, 0, data.length);
        this.glyphs.put(new Character(c), data);
      }

      System.out.println("FontTable Size: " + this.glyphs.size());
      // Allocated only after every glyph has been read.
      this.bitBuffer = new int[this.bitsPerChar];
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally {
      if (dis != null)
      {
        try
        {
          dis.close();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
  }

  public final int getHeight()
  {
    return this.mode == 0 ? this.charHeight : this.systemFont.getHeight();
  }
}
