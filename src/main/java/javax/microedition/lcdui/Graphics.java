/*
 * Draws onto an Android Canvas. Text and images are positioned by anchor bit flags, colors and
 * styles live in one shared Paint, and translate and setClip change the canvas state directly. The
 * canvas must be assigned, as GameCanvas.onDraw does, or supplied through the Bitmap constructor
 * before any drawing call. Text uses the current Font's own Paint after this Paint's color is
 * copied into it.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public final class Graphics {

	private static final float[] HORIZONTAL_MIRROR = {-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
	private static final float[] VERTICAL_MIRROR = {1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect clipRect = new Rect();
	private int translateX = 0, translateY = 0;
	private RectF rect = new RectF();
	private Matrix transform = new Matrix();
	private Matrix scratchMatrix = new Matrix();
	private Matrix scratchMatrix2 = new Matrix();
	private Font font = Font.getDefault();
	public Canvas canvas;

	public Graphics() {
	}

	public Graphics(Bitmap bitmap) {
		canvas = new Canvas(bitmap);
	}

	public final void drawChar(char ch, int x, int y, int anchor) {
		// Alignment: 0x10 top, 0x20 bottom, 1 horizontal center, 8 right; 0 means top-left (20)
		if (anchor==0) anchor = 20;
		// Android draws text from its baseline, and ascent is negative. Subtracting it moves a
		// top-anchored string down, so with ascent -17 and y 10 the baseline lands at 27.
		if ((anchor&0x10) != 0)
			y -= this.font.paint.getFontMetricsInt().ascent;
		else if ((anchor&0x20) != 0)
			y -= this.font.paint.getFontMetricsInt().descent;
		// Centering subtracts half the character's measured width; right alignment subtracts the
		// whole width.
		if ((anchor&1) != 0)
			x -= (this.font.charWidth(ch)/2);
		else if ((anchor&8) != 0)
			x -= this.font.charWidth(ch);

		this.font.paint.setColor(this.paint.getColor());
		this.canvas.drawText(""+ch, x, y, this.font.paint);
	}

	public final void scale(float sx, float sy) {
		this.canvas.scale(sx, sy);
	}

	public final void setColor(int RGB) {
		// The top alpha byte is forced on, so 0x00FF00 becomes opaque 0xFF00FF00.
		paint.setColor(RGB|0xFF000000);
	}

	public final void translate(int dx, int dy) {
		translateX += dx;
		translateY += dy;
		canvas.translate(dx, dy);
	}

	public final void setClip(int x, int y, int w, int h) {
		// Saves the canvas state, then REPLACE makes the new rectangle the whole clip instead of
		// intersecting it with the old clip.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		clipRect.set(x, y, x+w, y+h);
		canvas.clipRect(clipRect, Region.Op.REPLACE);
	}

	/**
	 * Uses the given color as passed, including its alpha byte, unlike setColor, which forces it
	 * opaque. Alpha is set back to 255 afterwards.
	 */
	public final void fillRectWithColor(int color, int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		rect.set(x, y, x+width, y+height);
		paint.setColor(color);
		canvas.drawRect(rect, paint);
		paint.setAlpha(255);
	}

	public final void drawString(String str, int x, int y, int anchor) {
		// Alignment: 0x10 top, 0x20 bottom, 1 horizontal center, 8 right; 0 means top-left (20)
		if (anchor==0) anchor = 20;
		if ((anchor&0x10) != 0)
			y -= this.font.paint.getFontMetricsInt().ascent;
		else if ((anchor&0x20) != 0)
			y -= this.font.paint.getFontMetricsInt().descent;
		if ((anchor&1) != 0)
			x -= (this.font.paint.measureText(str)/2);
		else if ((anchor&8) != 0)
			x -= this.font.paint.measureText(str);

		this.font.paint.setColor(this.paint.getColor());
		this.canvas.drawText(str, x, y, this.font.paint);
	}

	public final void setFont (Font font) {
		if (font == null) font = Font.getDefault();
		this.font = font;
	}

	public final void drawImage(Image img, int x, int y, int anchor) {
		if (img==null) throw new NullPointerException("Image Object is Null");
		if (img.bitmap==null) throw new NullPointerException("OMG!! Maybe you create a wrong Bitmap!");

		// Alignment: 8 right, 1 horizontal center, 0x20 bottom, 2 vertical center; 0 means top-left (20)
		if (anchor == 0) anchor = 20;
		// Right alignment subtracts the bitmap width and horizontal centering subtracts half of
		// it, found with a right shift. For example, a 50-pixel-wide image centered at x 100
		// starts at 75.
		if ((anchor&8)!=0) x -= img.bitmap.getWidth();
		else if ((anchor&1)!=0) x -= img.bitmap.getWidth()>>1;

		if ((anchor&0x20)!=0) y -= img.bitmap.getHeight();
		else if ((anchor&2)!=0) y -= img.bitmap.getHeight()>>1;

		this.canvas.drawBitmap(img.bitmap, x, y, this.paint);
	}

	/**
	 * Copies the source rectangle to the destination under one of the transform codes. Each case
	 * picks a rotation, an optional mirror and an offset that moves the rotated region back so it
	 * starts at the destination point.
	 */
	public final void drawRegion(Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest) {
		// Rejects a source rectangle that extends past the bitmap or has a negative origin or
		// size.
		if ((x_src+width) > img.bitmap.getWidth() ||
				(y_src+height) > img.bitmap.getHeight() ||
				width < 0 ||
				height < 0 ||
				x_src < 0 ||
				y_src < 0)
			throw new IllegalArgumentException("Area out of Image");
		if (img.bitmap.isMutable() && img.graphics==this) throw new IllegalArgumentException("Image is source and target");

		int mirror = 0;
		int rotate = 0;
		int offsetX = 0, offsetY = 0;

		switch (transform) {
		case 1: {//镜像水平翻转180度
			mirror = 1;
			rotate = 180;
			offsetX = width;
			offsetY = height;
			break;
		}
		case 2: {//镜像水平翻转（左右镜像翻转)
			mirror = 1;
			rotate = 0;
			break;
		}
		case 3: {//旋转180度
			mirror = 0;
			rotate = 180;
			offsetX = width;
			offsetY = height;
			break;
		}
		case 4: {//镜像水平翻转270度
			mirror = 1;
			rotate = 270;
			offsetY = width;
			break;
		}
		case 5: {//顺时针旋转90度
			mirror = 0;
			rotate = 90;
			offsetX = height;
			break;
		}
		case 6: {//顺时针旋转270度
			mirror = 0;
			rotate = 270;
			offsetY = width;
			break;
		}
		case 7: {//镜像水平翻转90度
			mirror = 1;
			rotate = 90;
			offsetX = height;
			break;
		}
		}

		// For example, transform 5 with a region 20 high adds 20 to x_dest. A 90-degree clockwise
		// rotation about the translated origin swings the region into negative x, and the offset
		// shifts it back.
		x_dest += offsetX; y_dest += offsetY;

		Bitmap srcbm = img.bitmap;

		Rect src = new Rect(x_src, y_src, x_src+width, y_src+height);

		// This save and the matching restore limit the translate, rotate and scale to this one
		// bitmap draw.
		canvas.save();
		canvas.translate(x_dest, y_dest);
		canvas.scale(1.0F, 1.0F);
		if (rotate!=0) canvas.rotate(rotate);
		// Mirroring flips the x axis and then shifts back by width, so the flipped region still
		// covers 0 to width.
		if (mirror!=0) {
			canvas.scale(-1.0F, 1.0F);
			canvas.translate(-width, 0);
		}

		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(srcbm, src, dst, paint);
		canvas.restore();
	}

	/**
	 * The rows start at index 0 of data and lie scanlength entries apart, as Image.getRGB writes them.
	 */
	public final void drawRGB(int[] data, int scanlength, int x, int y, int width, int height) {
		this.canvas.drawBitmap(data, 0, scanlength, x, y, width, height, true, paint);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(255);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public final void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		rect.set(x, y, x+width, y+height);
		canvas.drawRect(rect, paint);
	}

	public final void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		rect.set(x, y, x+width, y+height);
		canvas.drawRect(rect, paint);
	}

	public final void drawRoundRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		rect.set(x, y, x+width, y+height);
		canvas.drawRoundRect(rect, 2F, 2F, paint);
	}

}
