/*
 * Holds shared input and view state in statics. pressKey and releaseKey take the absolute key
 * code, try keyToIndex and fall back to extraKeyToIndex, and store the result in pressedKey or
 * heldKey, where -1 means none; consumeKey lets one caller take a press. It also caches images by
 * path and holds the fonts made by initFonts.
 */
package com.zalsavel.display;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KeyState
{
	public static int viewWidth;
	public static int viewHeight;
	private static int offsetX;
	private static int offsetY;
	private static int pressedKey = -1;  // 最近按下的键
	private static int heldKey = -1;
	public static BitmapFont fontLarge;
	public static BitmapFont fontSmall;
	public static Hashtable imageCache = new Hashtable();

	/**
	 * Loads each path once through GfxUtil and returns the stored image afterwards.
	 */
	public static Image loadCachedImage(String p)
	{
		Image result;
		if (imageCache.containsKey(p))
		{
			result = (Image) imageCache.get(p);
		}
		else
		{
			result = GfxUtil.loadImageFromResource(p);
			imageCache.put(p, result);
		}
		return result;
	}

	public static void initFonts()
	{
		fontLarge = new BitmapFont(Font.getFont(16));
		fontSmall = new BitmapFont("12.fn");
	}

	public static void pressKey(int code)
	{
		code = Math.abs(code);
		pressedKey = keyToIndex(code);
		if (pressedKey < 0)
		{
			pressedKey = extraKeyToIndex(code);
		}
	}

	/**
	 * Resets the offset, so clipToView and clearView then cover (0, 0, w, h).
	 */
	public static void setView(int w, int h)
	{
		offsetX = 0;
		offsetY = 0;
		viewWidth = w;
		viewHeight = h;
	}

	public static void clipToView(Graphics g)
	{
		g.setClip(offsetX, offsetY, viewWidth, viewHeight);
	}

	public static void releaseKey(int code)
	{
		code = Math.abs(code);
		heldKey = keyToIndex(code);
		if (heldKey < 0)
		{
			heldKey = extraKeyToIndex(code);
		}
	}

	public static void clearView(Graphics g)
	{
		g.setColor(0);
		g.fillRect(offsetX, offsetY, viewWidth, viewHeight);
	}

	public static final boolean isPressed()
	{
		return pressedKey >= 0;
	}

	public static final boolean isHeld()
	{
		return heldKey >= 0;
	}

	/**
	 * Compares against the mapped index, not the raw code, and clears a matching press so it is
	 * handled once.
	 */
	public static final boolean consumeKey(int code)
	{
		boolean matched = pressedKey == code;
		if (matched)
		{
			pressedKey = -1;
		}
		return matched;
	}

	/**
	 * Codes 1 to 5 map to 0 to 4, 23 to 25 map to themselves, and anything else to -1.
	 */
	private static int keyToIndex(int code)
	{
		int result = -1;
		switch (code)
		{
		case 1:
			result = 0;
			break;
		case 2:
			result = 1;
			break;
		case 3:
			result = 2;
			break;
		case 4:
			result = 3;
			break;
		case 5:
			result = 4;
			break;
		case 23:
			result = 23;
			break;
		case 24:
			result = 24;
			break;
		case 25:
			result = 25;
		}
		return result;
	}

	public static void clearKeys()
	{
		pressedKey = -1;
		heldKey = -1;
	}

	/**
	 * Codes 48 to 57 map to 11 to 20, so 53 gives 16; 6, 7, 35 and 42 give 9, 10, 21 and 22;
	 * others give -1.
	 */
	private static int extraKeyToIndex(int code)
	{
		int result;
		if (code < 48 || code > 57)
		{
			switch (code)
			{
			case 6:
				result = 9;
				break;
			case 7:
				result = 10;
				break;
			case 35:
				result = 21;
				break;
			case 42:
				result = 22;
				break;
			default:
				result = -1;
				break;
			}
		}
		else
		{
			result = code - 48 + 11;
		}
		return result;
	}

	public static void clearPressed()
	{
		pressedKey = -1;
	}

	public static void clearHeld()
	{
		heldKey = -1;
	}
}
