/*
 * Writes a two-glyph font into the assets as 12.fn, loads it through KeyState.initFonts, then
 * measures strings and draws into an 8x2 image to check single pixels. The header gives glyph
 * width 3, height 2 and the glyph count.
 */
package com.zalsavel.display;

import static org.junit.Assert.assertEquals;

import com.zalsavel.TestFiles;
import com.zalsavel.clientjianhun.MidletTestRunner;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapFontTest {

	@Test
	public void fontFileMeasuresAndDraws() throws Exception {
		// 3x2 glyphs, bits row by row, lowest first: '中' all set, 'A' the top left and the bottom right two
		TestFiles.assets("12.fn", TestFiles.data(out -> {
			out.writeByte(3);
			out.writeByte(2);
			out.writeShort(2);
			out.writeChar('中'); out.writeByte(0x3F);
			out.writeChar('A'); out.writeByte(0x31);
		}));
		KeyState.initFonts();
		BitmapFont font = KeyState.fontSmall;
		// characters up to 127 advance half a glyph
		assertEquals(5, font.getStringWidth("A中A"));
		assertEquals(2, font.getHeight());

		Image img = Image.createImage(8, 2);
		// '?' has no glyph: it draws nothing but still advances
		font.drawString(img.getGraphics(), "中?A", 0, 0, 0xFF0000);
		int[] rgb = new int[16];
		// With a scan length of 8, row 0 lands at indexes 0 to 7 and row 1 at 8 to 15, hence the 8
		// + x indexes.
		img.getRGB(rgb, 8, 0, 8, 2);
		int red = 0xFFFF0000;
		assertEquals(red, rgb[0]);
		assertEquals(red, rgb[8 + 2]);
		// 中 covers x 0 to 2 and '?' takes x 3, so that pixel stays 0 and 'A' starts at x 4.
		assertEquals(0, rgb[3]);
		assertEquals(red, rgb[4]);
		assertEquals(0, rgb[5]);
		assertEquals(0, rgb[8 + 4]);
		assertEquals(red, rgb[8 + 5]);
		assertEquals(red, rgb[8 + 6]);
	}
}
