package com.zalsavel.richtext;

import static org.junit.Assert.assertEquals;

import com.zalsavel.TestFiles;
import com.zalsavel.clientjianhun.MidletTestRunner;
import com.zalsavel.display.BitmapFont;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextLayoutTest {

	@Test
	public void colourTagsColourTheirTextAcrossWrappedLines() throws Exception {
		// 2x2 glyphs that set their left column only, each advancing 1 pixel
		TestFiles.assets("f.fn", TestFiles.data(out -> {
			out.writeByte(2);
			out.writeByte(2);
			out.writeShort(3);
			for (char c = 'a'; c <= 'c'; c++) {
				out.writeChar(c);
				out.writeByte(5);
			}
		}));
		RichTextLayout text = new RichTextLayout("ab<c=ff0000>c</c>a", 3, new BitmapFont("f.fn"), null);
		assertEquals(2, text.lineCount());
		assertEquals(3, text.lineWidth(0));

		Image img = Image.createImage(4, 4);
		text.drawLine(img.getGraphics(), 0, 0, 0);
		text.drawLine(img.getGraphics(), 1, 0, 2);
		int[] rgb = new int[16];
		img.getRGB(rgb, 4, 0, 4, 4);
		int white = 0xFFFFFFFF;
		assertEquals(white, rgb[0]);
		assertEquals(white, rgb[1]);
		assertEquals(0xFFFF0000, rgb[2]);
		assertEquals(0, rgb[3]);
		assertEquals(white, rgb[2 * 4]);
	}
}
