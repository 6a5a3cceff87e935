/*
 * Static drawing, image-loading and math helpers shared by the display code. Tile, text and digit
 * drawing go through drawTileRotated, which sets the clip to the destination rectangle before
 * drawRegion, so each call leaves the Graphics clip on what it last drew. Partial-alpha drawing
 * goes through drawImageBlended, which depends on detectTransparentColor having set
 * transparentColor first. The random helpers share one clock-seeded generator.
 */
package com.zalsavel.display;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GfxUtil
{
	/**
	 * Pixel value read by detectTransparentColor; drawImageBlended makes pixels equal to it fully
	 * transparent.
	 */
	private static int transparentColor;
	private static int rollLimit = 3;
	public static int anchor = 20;
	/**
	 * Copied to the front of every rebuilt packed image in loadImageFromResource, while pngTrailer
	 * is copied to its end.
	 */
	private static byte[] pngHeader = new byte[] {
		-119, 80, 78, 71, 13, 10, 26, 10,
		0, 0, 0, 13, 73, 72, 68, 82
	};
	private static byte[] pngTrailer = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
	public static int frameTick = 0;
	private static Random random = new Random(System.currentTimeMillis());
	private static boolean enabled = true;
	private static String pngSuffix = ".png";
	private static String packSuffix = ".p";
	private static String digits = "0123456789";
	private static String signedDigits = "+0123456789";
	private static String negativeDigits = "-0123456789";
	private static int[] directionDeltas = new int[] { -1, 0, 1, 0 };

	/**
	 * Maps 0 to 2, 1 to 3 and 3 to 1; 2 and any other value fall through to 0.
	 */
	public static int rotateIndex(int idx)
	{
		int result = 0;
		switch (idx)
		{
		case 0:
			result = 2;
			break;
		case 3:
			result = 1;
			break;
		case 1:
			result = 3;
			break;
		}
		return result;
	}

	/**
	 * Returns a value from min up to but not including max, or from min down to but not including
	 * max when max is lower; equal bounds return that bound. Example: min 2, max 5 gives 2, 3 or
	 * 4; min 5, max 2 gives 5, 4 or 3.
	 */
	public static int randomBetween(int min, int max)
	{
		if (max != min)
		{
			if (max < min)
			{
				max = min - Math.abs(random.nextInt()) % (min - max);
			}
			else
			{
				max = min + Math.abs(random.nextInt()) % (max - min);
			}
		}
		return max;
	}

	/**
	 * Treats probs as percent weights and returns the first index whose running sum exceeds a
	 * 0..99 roll. Example {30, 50, 20} with roll 45: 30 fails, 80 passes, so index 1. If the
	 * weights never exceed the roll, a uniform index below probs.length is returned.
	 */
	public static int pickWeightedIndex(byte[] probs)
	{
		int calc = randomPercent();
		int sum = 0;
		int i = 0;
		while (i < probs.length)
		{
			sum += probs[i];
			if (calc < sum)
			{
				return i;
			}
			++i;
		}
		calc = randomBetween(0, probs.length);
		return calc;
	}

	/**
	 * Names ending in .png load directly with any leading slash removed; others are rebuilt from
	 * packed data. Any failure is printed and yields null.
	 */
	public static Image loadImageFromResource(String fname)
	{
		Image img = null;
		try
		{
			if (fname.endsWith(pngSuffix))
			{
				return Image.createImage(fname.startsWith("/") ? fname.substring(1) : fname);
			}
			// Other files hold a 4-byte body length, then the PNG body without the fixed
			// header and trailer, stored as 100-byte blocks in reverse order.
			Class base = "".getClass();
			DataInputStream in = new DataInputStream(base.getResourceAsStream(fname));
			byte[] lenBuf = new byte[4];
			in.readFully(lenBuf);
			int length = ((lenBuf[0] & 255) << 24) + ((lenBuf[1] & 255) << 16) + ((lenBuf[2] & 255) << 8) + (lenBuf[3] & 255);
			byte[] data = new byte[pngHeader.length + length + pngTrailer.length];
			System.arraycopy(pngHeader, 0, data, 0, pngHeader.length);
			System.arraycopy(pngTrailer, 0, data, data.length - pngTrailer.length, pngTrailer.length);
			// Fills the body back to front: the short remainder lands at the body's end, then each
			// 100-byte block lands just before the previous one. Example length 250: the file's
			// bytes fill body offsets 200-249, then 100-199, then 0-99.
			int blocks = length / 100;
			int rest = length % 100;
			int pos = length + pngHeader.length;
			if (rest != 0)
			{
				pos -= rest;
				in.readFully(data, pos, rest);
			}
			for (int i = blocks - 1; i >= 0; --i)
			{
				pos -= 100;
				in.readFully(data, pos, 100);
			}
			in.close();
			img = Image.createImage(data, data.length);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return img;
	}

	/**
	 * Reads the single pixel of a newly created 1x1 image, so the stored value is what an
	 * untouched image area holds on this platform.
	 */
	public static void detectTransparentColor()
	{
		Image tmpImg = Image.createImage(1, 1);
		int[] rgb = new int[1];
		tmpImg.getRGB(rgb, 1, 0, 1, 1);
		transparentColor = rgb[0];
	}

	public static void printError(Exception ex)
	{
		ex.printStackTrace();
	}

	public static void fillRegion(Graphics g, int color, int x, int y, int w, int h)
	{
		g.setClip(x, y, w, h);
		g.fillRectWithColor(color, x, y, w, h);
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int alpha)
	{
		GfxUtil.drawImageBlended(g, img, 0, img.getWidth(), img.getHeight(), x, y, alpha);
	}

	public static void drawImageTransformed(Graphics g, Image img, int x, int y, int trans)
	{
		if (trans == 0)
		{
			g.setClip(x, y, img.getWidth(), img.getHeight());
			g.drawImage(img, x, y, anchor);
		}
		else
		{
			GfxUtil.drawTileRotated(g, img, 0, 0, img.getWidth(), img.getHeight(), trans, x, y);
		}
	}

	/**
	 * Tiles are numbered row by row in a sheet of w-by-h cells. Example: a 64-pixel-wide sheet
	 * with w 16 has 4 columns, so idx 6 reads from (32, 16).
	 */
	public static void drawTile(Graphics g, Image img, int idx, int w, int h, int trans, int x, int y)
	{
		int cols = img.getWidth() / w;
		GfxUtil.drawTileRotated(g, img, idx % cols * w, idx / cols * h, w, h, trans, x, y);
	}

	/**
	 * Transforms 4 to 7 in the MIDP transform set turn the region by 90 or 270 degrees, so the
	 * drawn width and height swap and the clip swaps with them.
	 */
	public static void drawTileRotated(Graphics g, Image img, int x, int y, int w, int h, int trans, int dx, int dy)
	{
		if (trans < 4)
		{
			g.setClip(dx, dy, w, h);
		}
		else
		{
			g.setClip(dx, dy, h, w);
		}
		g.drawRegion(img, x, y, w, h, trans, dx, dy);
	}

	/**
	 * Each pool character owns an equal-width slot in one strip. Characters not in pool still
	 * advance the pen, leaving a gap, and the concatenation makes a null txt draw as the text
	 * null.
	 */
	public static void drawText(Graphics g, Image img, String txt, String pool, int x, int y)
	{
		int gw = img.getWidth() / pool.length();
		int gh = img.getHeight();
		txt = txt + "";
		int len = txt.length();
		int cx = x;
		for (int t = 0; t < len; ++t)
		{
			int i = pool.indexOf(txt.charAt(t));
			if (i != -1)
			{
				GfxUtil.drawTileRotated(g, img, i * gw, 0, gw, gh, 0, cx, y);
			}
			cx += gw;
		}
	}

	/**
	 * Subtracting 48 turns '0' to '9' into tiles 0 to 9.
	 */
	public static void drawDigits(Graphics g, Image img, String num, int x, int y, int tileWidth, int kern)
	{
		int th = img.getHeight();
		for (int i = 0; i < num.length(); ++i)
		{
			int ch = num.charAt(i);
			GfxUtil.drawTile(g, img, ch - 48, tileWidth, th, 0, x + (tileWidth + kern) * i, y);
		}
	}

	/**
	 * Comparisons are strict, so rectangles that only touch count as overlapping: x1 0, w1 10, x2
	 * 10 gives 10 < 10 false.
	 */
	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		return (x1 + w1 < x2 || y1 + h1 < y2 || x2 + w2 < x1 || y2 + h2 < y1) ? false : true;
	}

	/**
	 * Closes the input too, so callers must not reuse it.
	 */
	public static byte[] readAll(InputStream input) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[64];
		int count;
		while ((count = input.read(chunk)) != -1)
		{
			out.write(chunk, 0, count);
		}
		byte[] result = out.toByteArray();
		out.close();
		input.close();
		return result;
	}

	/**
	 * Normalises the vector from (x2, y2) toward (x1, y1) with 1024 as 1, then scales by speed.
	 * Example: difference (3, 4), distance 5, unit (614, 819), speed 10 gives (5, 7). Equal points
	 * give (0, 0).
	 */
	public static int[] scaleDirection(int x1, int y1, int x2, int y2, int speed)
	{
		int[] unit = new int[] { 0, 0 };
		int dist = isqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		if (dist != 0)
		{
			unit[0] = (x1 - x2 << 10) / dist;
			unit[1] = (y1 - y2 << 10) / dist;
		}
		return new int[] { unit[0] * speed >> 10, unit[1] * speed >> 10 };
	}

	/**
	 * Assumes 17-pixel characters. Example width 100: limit 68, so abcdefghij splits into abcd,
	 * then efghi (the wrapping character starts the new line), then j.
	 */
	public static String[] wrapText(String s, int width)
	{
		Vector lines = new Vector();
		int limit = width / 17 * 17 - 17;
		String temp = new StringBuilder(String.valueOf(s)).append('\n').toString();  // 在末尾追加换行以简化处理
		int size = 0;	// 当前行大小（符号个数）
		int fromIndex = 0;
		for (int i = 0; i < temp.length(); ++i)
		{
			++size;

			boolean fin = temp.charAt(i) == '\n';  // 遇到换行则当前行已经结束
			boolean wrap = size * 17 > limit;      // 一行满了/分割
			if (fin)
			{
				lines.addElement(temp.substring(fromIndex, i));
				fromIndex = i + 1;  // '\n'本身不复制
				size = -1;
				wrap = false;
			}
			if (wrap)
			{
				lines.addElement(temp.substring(fromIndex, i));
				fromIndex = i;
				size = 0;
			}
		}
		String[] result = new String[lines.size()];
		for (int i = 0; i < lines.size(); ++i)
		{
			result[i] = lines.elementAt(i).toString();
		}
		return result;
	}

	// integer square root
	public static final int isqrt(int x)
	{
		// Tries each power of four from 2^30 down, subtracting when it fits, giving the floor of
		// the root: 10 gives 3. Negative input never fits and returns 0.
		int bits = 1073741824;
		int sum = 0;
		do
		{
			int tmp = sum + bits;
			sum >>= 1;
			if (tmp <= x)
			{
				x -= tmp;
				sum += bits;
			}
			bits >>= 2;
		}
		while (bits != 0);
		return sum;
	}

	public static void tick()
	{
		++frameTick;
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Digit n is read from the strip at n * charW and placed charW further right per character,
	 * with no kerning.
	 */
	public static void drawDigitsSmall(Graphics g, Image img, String numText, int x, int y, int charW, int alpha)
	{
		int gh = img.getHeight();
		for (int i = 0; i < numText.length(); ++i)
		{
			int ch = numText.charAt(i);
			GfxUtil.drawImageBlended(g, img, (ch - 48) * charW, charW, gh, x + charW * i, y, alpha);
		}
	}

	private static void drawImageBlended(Graphics g, Image img, int stripOffset, int stripW, int stripH,
			int x, int y, int alpha)
	{
		// 不会被显示
		if (alpha <= 0)
		{
			;
		}
		// 全不透明
		else if (alpha >= 255)
		{
			GfxUtil.drawTileRotated(g, img, stripOffset, 0, stripW, stripH, 0, x, y);
		}
		// 透明
		else
		{
			// Replaces rather than scales each visible pixel's alpha, keeping the low 24 colour
			// bits: with alpha 128, 0xFF112233 becomes 0x80112233. Pixels already at alpha 0 are
			// left as they are.
			int fillAlpha = alpha << 24;
			int[] rgb = new int[stripW * stripH];
			img.getRGB(rgb, stripW, stripOffset, stripW, stripH);
			for (int i = 0; i < rgb.length; ++i)
			{
				if (rgb[i] == transparentColor)
				{
					rgb[i] = 0;	// 全透明
				}
				else if (rgb[i] >>> 24 != 0)
				{
					rgb[i] = (rgb[i] & 16777215) | fillAlpha;	// 设置新的alpha
				}
			}
			g.setClip(x, y, stripW, stripH);
			g.drawRGB(rgb, stripW, x, y, stripW, stripH);
		}
	}

	/**
	 * Roll in 0..99 used by pickWeightedIndex.
	 */
	public static int randomPercent()
	{
		return Math.abs(random.nextInt()) % 100;
	}
}
