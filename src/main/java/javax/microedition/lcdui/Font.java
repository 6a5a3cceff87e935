/*
 * Wraps an anti-aliased Paint whose text size is chosen from the face code, and measures text
 * widths and line height with it. getDefault caches one medium-size Font for reuse.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

public final class Font {	
	private static Font defaultFont;
	protected Paint paint = new Paint();
	private int largeSize = 22;
	private int mediumSize = 18;
	private int smallSize = 15;
	private int offsetX, offsetY;
	private int face;
	
	public static Font getDefault() {
		if (defaultFont==null) defaultFont = getFont(0);
		return defaultFont;
	}
	
	/**
	 * Builds a new Font on every call. A face other than 8, 0 or 16 leaves the Paint at its
	 * default text size.
	 */
	public static Font getFont(int face) {		
		Font f = new Font();		
		
		f.offsetX = 0;
		f.offsetY = 0;
		f.face = face;
		
		// 8: small, 0: medium, 16: large
		switch (face) {
		case 8:
			f.paint.setTextSize(f.smallSize);
			break;
		case 0:
			f.paint.setTextSize(f.mediumSize);
			break;
		case 16:
			f.paint.setTextSize(f.largeSize);
			break;
		}
		f.paint.setAntiAlias(true);
		
		return f;	
	}
	
	public final int charWidth(char ch) {		
		char[] c = new char[1];
		c[0] = ch;
		return (int)this.paint.measureText(c, 0, 1);
	}
	
	public final int stringWidth(String str, int idx, int count) {
		return (int)this.paint.measureText(str, idx, idx+count);
	}
	
	/**
	 * Height is the span from the font metrics' top to bottom, truncated to int.
	 */
	public final int getHeight() {return (int)(this.paint.getFontMetrics().bottom-this.paint.getFontMetrics().top);}
}
