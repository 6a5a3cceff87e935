package com.zalsavel.sprite;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.zalsavel.TestFiles;
import com.zalsavel.clientjianhun.MidletTestRunner;
import com.zalsavel.display.ResourcePack;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteSetTest {

	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

	@Test
	public void frameFromAPackDrawsItsRegion() throws Exception {
		// A 4x2 sheet, left half red, right half blue, stored as PNG beside a sprite set in res.pak.
		Image sheet = Image.createImage(4, 2);
		sheet.getGraphics().setColor(RED);
		sheet.getGraphics().fillRect(0, 0, 2, 2);
		sheet.getGraphics().setColor(BLUE);
		sheet.getGraphics().fillRect(2, 0, 2, 2);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		sheet.bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// one image with one 4x2 region; one part drawing it at (1,1); origin 10x20; one group of that part
		final byte[] a2 = TestFiles.gzip(TestFiles.data(out -> {
			out.writeByte(1);
			out.writeShort(1);
			out.writeShort(0); out.writeShort(0); out.writeByte(4); out.writeByte(2);
			out.writeShort(1);
			out.writeByte(1);
			out.writeByte(0); out.writeShort(0); out.writeByte(0); out.writeShort(1); out.writeShort(1);
			out.writeBoolean(false);
			out.writeBoolean(true); for (int i = 0; i < 4; i++) out.writeShort(5);
			for (int i = 0; i < 4; i++) out.writeShort(6);
			out.writeByte(10); out.writeByte(20);
			out.writeShort(1);
			out.writeByte(1);
			out.writeShort(0); out.writeShort(0); out.writeShort(0); out.writeByte(0);
			out.writeBoolean(true);
		}));
		TestFiles.assets("res.pak", TestFiles.data(out -> {
			out.writeInt(2);
			out.writeUTF("/s.png"); out.writeInt(png.size()); out.write(png.toByteArray());
			out.writeUTF("/s.a2"); out.writeInt(a2.length); out.write(a2);
		}));

		ResourcePack pack = new ResourcePack("res.pak");
		SpriteSet sprites = SpriteSet.loadFromBytes(pack.getData("/s.a2"), new Image[] {pack.getImage("/s.png")});
		assertEquals(10, sprites.originX);
		assertEquals(5, sprites.parts[0].hitBox.width);

		Image screen = Image.createImage(12, 8);
		Graphics g = screen.getGraphics();
		sprites.drawFrameAt(g, 0, 0, 2, 3, false);
		// flipped: mirrored about originX, at x = 10 - 1 - 4
		sprites.drawFrameAt(g, 0, 0, 0, 0, true);
		int[] rgb = new int[12 * 8];
		screen.getRGB(rgb, 12, 0, 12, 8);
		assertEquals(0, rgb[4 * 12 + 2]);
		assertEquals(RED, rgb[4 * 12 + 3]);
		assertEquals(BLUE, rgb[5 * 12 + 6]);
		assertEquals(0, rgb[5 * 12 + 7]);
		assertEquals(BLUE, rgb[1 * 12 + 5]);
		assertEquals(RED, rgb[1 * 12 + 8]);
		assertEquals(0, rgb[1 * 12 + 9]);
	}
}
