package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zalsavel.clientjianhun.MidletTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsOnImageTest {

	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

	@Test
	public void fillAndDrawRegionWithTransformReadBack() {
		// A 4x2 sprite: left half red, right half blue.
		Image sprite = Image.createImage(4, 2);
		Graphics sg = sprite.getGraphics();
		sg.setColor(RED);
		sg.fillRect(0, 0, 2, 2);
		sg.setColor(BLUE);
		sg.fillRect(2, 0, 2, 2);

		Image screen = Image.createImage(8, 8);
		Graphics g = screen.getGraphics();
		g.setColor(GREEN);
		g.fillRect(0, 0, 8, 8);
		// Transform 2 mirrors left to right: blue lands on the left.
		g.drawRegion(sprite, 0, 0, 4, 2, 2, 1, 1);
		// Transform 5 turns 90 degrees clockwise: the 4x2 region becomes 2 wide, 4 high, red on top.
		g.drawRegion(sprite, 0, 0, 4, 2, 5, 5, 3);

		int[] row = new int[8];
		screen.getRGB(row, 8, 0, 8, 1);
		assertEquals(GREEN, row[0]);
		int[] rgb = new int[64];
		screen.getRGB(rgb, 8, 0, 8, 8);
		assertEquals(GREEN, rgb[8 + 0]);
		assertEquals(BLUE, rgb[8 + 1]);
		assertEquals(BLUE, rgb[8 + 2]);
		assertEquals(RED, rgb[8 + 3]);
		assertEquals(RED, rgb[8 + 4]);
		assertEquals(GREEN, rgb[8 + 5]);
		assertEquals(RED, rgb[3 * 8 + 5]);
		assertEquals(RED, rgb[4 * 8 + 6]);
		assertEquals(BLUE, rgb[5 * 8 + 5]);
		assertEquals(BLUE, rgb[6 * 8 + 6]);
		assertEquals(GREEN, rgb[7 * 8 + 5]);
	}

	@Test(expected = IllegalArgumentException.class)
	public void drawingAnImageIntoItselfIsRefused() {
		Image img = Image.createImage(2, 2);
		img.getGraphics().drawRegion(img, 0, 0, 1, 1, 0, 0, 0);
	}
}
