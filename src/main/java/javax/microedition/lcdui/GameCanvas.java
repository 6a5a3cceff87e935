/*
 * Abstract drawing surface whose subclasses draw in paint and receive touch down and up as pointer
 * callbacks. A hidden flag set by onVisibilityChanged suppresses painting. requestRepaint posts to
 * RepaintHandler, which invalidates the view so Android later calls onDraw.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.MotionEvent;

public abstract class GameCanvas extends DisplayableView {
	
	private static String logTag = "";
	private boolean hidden;
	private Graphics graphics = new Graphics();
	private RepaintHandler handler = new RepaintHandler(this);
	
	protected abstract void paint(Graphics g);
	protected void onPointerPressed(int x, int y) {}
	protected void onPointerReleased(int x, int y) {}
	protected void onHide() {}
	
	@Override
	public final void onVisibilityChanged(int type) {
		// Types 3 and 5 call onHide only on the transition into hidden, so repeated notifications
		// do not repeat it. Type 4 clears the flag.
		switch (type) {
		case 3: {
			if (!hidden) {
				onHide(); hidden = true;
			}
			break;
		}
		case 4: {
			if (hidden) hidden = false;
			break;
		}
		case 5: {
			if (!hidden) {
				onHide(); hidden = true;
			}
			break; 
		}
		}
	}

	@Override
	public boolean isShown() {
		// Reports the inverse of hidden.
		return !hidden;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The Android canvas is supplied per draw, so it is rebound to the shared Graphics before
		// paint runs. The filter turns on anti-aliasing and bitmap filtering for every draw.
		graphics.canvas = canvas; graphics.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (!hidden) paint(graphics);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :  onPointerPressed(x, y); break;
		case MotionEvent.ACTION_UP :  onPointerReleased(x, y); break;
		}
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		Log.v("Canvas", "[callback] onTrackballEvent: action="+event.getAction());
		return super.onTrackballEvent(event);
	}
	
	public final void requestRepaint() {
		// Removing any pending message 0 before sending merges bursts of requests into one
		// invalidate.
		handler.removeMessages(0);
		handler.sendMessage(handler.obtainMessage(0));
	}
}
