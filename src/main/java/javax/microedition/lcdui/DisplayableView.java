package javax.microedition.lcdui;

import android.view.View;

import javax.microedition.midlet.ActivityMIDletBridge;

/**
 * The View a Display shows, made on the running activity.
 */
public abstract class DisplayableView extends View {

	public DisplayableView() {
		super(ActivityMIDletBridge.getInstance());
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only 4 and 5 come from here: any value other than VISIBLE counts as hidden by the
		// system.
		onVisibilityChanged(visibility == VISIBLE ? 4 : 5);
	}

	/**
	 * 3: hidden by the app, 4: shown, 5: hidden by the system.
	 */
	public void onVisibilityChanged(int type) {
	}
}
