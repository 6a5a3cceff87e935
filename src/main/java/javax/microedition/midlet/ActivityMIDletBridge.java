/*
 * Android activity that sets up a fullscreen window which keeps the screen on. It also publishes
 * itself, its files directory and its Resources through static fields, so code outside the
 * activity can reach them.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class ActivityMIDletBridge extends Activity {

	/**
	 * Set in onCreate, so it stays null until the first activity has been created; getInstance and
	 * getAppResources depend on that having happened.
	 */
	public static ActivityMIDletBridge instance;

	public static ActivityMIDletBridge getInstance() {
		System.out.println("s_instance = " + instance);
		return instance;
	}

	/**
	 * The value is cached on first use; once onCreate has stored it, the instance is no longer
	 * consulted.
	 */
	public static Resources getAppResources() {
		if (resources == null) {
			resources = ActivityMIDletBridge.getInstance().getResources();
		}
		return resources;
	}

	private static String dataPath;
	private static Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		dataPath = getFilesDir().getAbsolutePath();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (resources == null) {
			resources = getResources();
		}
	}

}
