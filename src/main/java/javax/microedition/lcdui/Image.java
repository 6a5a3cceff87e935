package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.ActivityMIDletBridge;

/**
 * An image over an Android Bitmap: immutable when read from an asset or from bytes, mutable when
 * created with a size. Graphics draws from bitmap and compares graphics with itself.
 */
public final class Image {

	public Bitmap bitmap;
	public Graphics graphics;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Reads a PNG from the app's assets; the name carries no leading "/".
	 */
	public static Image createImage(String name) throws IOException {
		// The stream is closed in finally, whether decoding succeeds or fails.
		InputStream in = ActivityMIDletBridge.instance.getAssets().open(name);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null for data it cannot decode, and that null becomes an
			// IOException naming the asset.
			if (bitmap == null) throw new IOException("Not an image: " + name);
			return new Image(bitmap);
		} finally {
			in.close();
		}
	}

	/**
	 * Bytes that are no image throw IllegalArgumentException, as in MIDP.
	 */
	public static Image createImage(byte[] data, int length) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
		if (bitmap == null) throw new IllegalArgumentException("Not an image");
		return new Image(bitmap);
	}

	/**
	 * A mutable image, transparent until drawn on.
	 */
	public static Image createImage(int width, int height) {
		return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	public final int getWidth() {
		return bitmap.getWidth();
	}

	public final int getHeight() {
		return bitmap.getHeight();
	}

	/**
	 * Copies ARGB pixels of the area starting at column x of the top row into rgb, scanlength
	 * values a row.
	 */
	public final void getRGB(int[] rgb, int scanlength, int x, int width, int height) {
		// The offset into rgb and the starting row are fixed at 0, so reading always begins at the
		// top row; rgb needs at least scanlength*(height-1)+width entries.
		bitmap.getPixels(rgb, 0, scanlength, x, 0, width, height);
	}

	/**
	 * One Graphics an image, drawing into its bitmap.
	 */
	public final Graphics getGraphics() {
		if (graphics == null) graphics = new Graphics(bitmap);
		return graphics;
	}
}
