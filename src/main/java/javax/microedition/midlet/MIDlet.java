/*
 * Subclasses supply startApp and pauseApp, and the Activity callbacks call them: startApp after
 * the superclass's onStart, pauseApp before the superclass's onPause. The destroyed flag is set
 * once, by notifyDestroyed just before finish, so the pause that finishing brings on never reaches
 * pauseApp. getAppProperty reads values from the application's manifest meta-data.
 */
package javax.microedition.midlet;

import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The MIDlet life cycle over an Activity: startApp runs on every start, before onResume;
 * pauseApp runs on every pause until notifyDestroyed ends the app.
 */
public abstract class MIDlet extends ActivityMIDletBridge {

	private boolean destroyed;

	protected abstract void startApp();

	protected abstract void pauseApp();

	@Override
	protected void onStart() {
		super.onStart();
		startApp();
	}

	@Override
	protected void onPause() {
		if (!destroyed) pauseApp();
		super.onPause();
	}

	public final void notifyDestroyed() {
		destroyed = true;
		finish();
	}

	/**
	 * A property from the app's own settings: the manifest's application meta-data.
	 */
	public final String getAppProperty(String key) {
		try {
			Bundle data = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Returns null both when the app has no meta-data at all and when the key is absent.
			return data == null ? null : data.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup is reported the same way as a missing key, as null.
			return null;
		}
	}
}
