/*
 * Handles every message by invalidating its GameCanvas, so Android schedules a redraw.
 */
package javax.microedition.lcdui;

import android.os.Handler;
import android.os.Message;

final class RepaintHandler extends Handler {

private GameCanvas canvas;

public RepaintHandler(GameCanvas canvas) {		
	super();
	this.canvas = canvas;
}

	@Override
	public final void handleMessage(Message msg) {
		canvas.invalidate();
	}
}
