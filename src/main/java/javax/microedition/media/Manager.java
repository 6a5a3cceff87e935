/*
 * Builds a fresh, unrealized Player for a raw resource id on every call, so callers never share
 * one.
 */
package javax.microedition.media;

/**
 * Makes players for the app's raw resources.
 */
public final class Manager {

	public static Player createPlayer(int resId) {
		return new Player(resId);
	}
}
