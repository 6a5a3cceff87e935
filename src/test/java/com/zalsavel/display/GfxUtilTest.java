/*
 * Checks two GfxUtil helpers on small cases: where wrapText breaks text at a pixel width, and
 * which strip of a digit image drawDigitsSmall copies for each digit.
 */
package com.zalsavel.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalsavel.clientjianhun.MidletTestRunner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GfxUtilTest {

	@Test
	public void wrapTextFitsWholeCharactersAtAnyWidth() {
		// 17 pixels a character: a width of exactly 6 characters wraps like any other.
		assertArrayEquals(new String[] {"abcde", "fghijk", "xy"}, GfxUtil.wrapText("abcdefghijk\nxy", 102));
	}

	@Test
	public void smallDigitsDrawTheirOwnStrip() {
		// digits 0 to 9 in a row of 2-pixel strips: digit 1 blue, digit 9 red, the rest empty
		Image digits = Image.createImage(20, 1);
		Graphics g = digits.getGraphics();
		g.setColor(0xFF0000FF);
		g.fillRect(2, 0, 2, 1);
		g.setColor(0xFFFF0000);
		g.fillRect(18, 0, 2, 1);
		Image img = Image.createImage(4, 1);
		// With digits 2 wide, '9' copies the strip at x 18 to x 0, and '1' copies the strip at x 2
		// to x 2.
		GfxUtil.drawDigitsSmall(img.getGraphics(), digits, "91", 0, 0, 2, 255);
		int[] rgb = new int[4];
		img.getRGB(rgb, 4, 0, 4, 1);
		// Pixel 0 is red from digit 9's strip, and pixel 2 is blue from digit 1's strip.
		assertEquals(0xFFFF0000, rgb[0]);
		assertEquals(0xFF0000FF, rgb[2]);
	}
}
