/*
 * Maps each MIDlet to one Display, created lazily and cached in a static table keyed by the
 * MIDlet's hash code. showView then makes a given view the MIDlet's content view.
 */
package javax.microedition.lcdui;

import android.view.ViewGroup;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * 主要实现调用DisplayableView来实现屏幕显示
 *
 */
public final class Display {

	private MIDlet midlet;
	
	private static Hashtable instances;

	/**
	 * 
	 * @param midlet     The caller midlet 
	 * @return           The instance of Display 
	 */
	public static Display getInstance(MIDlet midlet) {
		if (instances==null) instances = new Hashtable();
		
		Display display;
		String hashcode = ""+midlet.hashCode();
		if (instances.containsKey(hashcode)) display = (Display)instances.get(hashcode);
		else {
			display = new Display();
			display.midlet = midlet;
			instances.put(hashcode, display);
		}
		return display;
	}
	
	/**
	 * 
	 * @param view          The displayable view
	 */
	public final void showView(DisplayableView view) {
		if (view==null) return;
		// Detaches the view from any current parent first, because an Android view cannot be
		// placed under a second parent.
		if (view.getParent()!=null) ((ViewGroup)view.getParent()).removeView(view);
		midlet.setContentView(view);
	}
}
