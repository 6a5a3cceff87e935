/*
 * Hosts JianHunMidlet in Robolectric and gives tests a frame loop to drive it. Every wait, tap and
 * key press is built from frames with wall-clock deadlines. Each frame also rethrows a crash
 * caught on any thread, so a dead game thread fails the test at its next frame. GfxUtil.frameTick
 * shows when the game thread itself has advanced. stop and stopKeepingSaves undo the static state
 * the game, the bridge and RecordStore hold, so a new session in the same JVM starts clean.
 */
package com.zalsavel.clientjianhun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import com.zalsavel.display.GfxUtil;

import javax.microedition.midlet.ActivityMIDletBridge;
import javax.microedition.recordstore.RecordStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The program started as a user starts it, on a screen of the given size: JianHunMidlet under
 * Robolectric, its own game thread running. Robolectric draws nothing by itself, so each frame
 * runs the main looper's messages and draws the game's view, which lets the game thread go on.
 */
public final class GameSession {

	public final ActivityController<JianHunMidlet> controller;
	public final View view;
	private final Bitmap screen;
	/**
	 * Static because the default uncaught-exception handler is process-wide; frame rethrows it
	 * wrapped in an AssertionError.
	 */
	private static Throwable crash;

	public GameSession(int width, int height) {
		// The screen size goes in as resource qualifiers, so it must be set before the activity is
		// built below.
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp");
		// Installed before setup, so a crash on the game thread during startup is caught as well.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			crash = e;
			e.printStackTrace();
		});
		// Robolectric's media player plays any track as a ten-second one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		controller = Robolectric.buildActivity(JianHunMidlet.class).setup();
		// Touch events and draws both target this content view.
		view = controller.get().getWindow().getDecorView().findViewById(android.R.id.content);
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** One frame: main-looper messages, a paint when the game asked for one, and a pause for the game thread. */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idle();
		// Draws only when the game has marked itself dirty, so the bitmap keeps the last painted
		// screen between paints.
		if (GameScreen.instance != null && GameScreen.instance.isDirty()) view.draw(new Canvas(screen));
		if (crash != null) throw new AssertionError("the game thread died", crash);
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		// The do-while runs at least one frame, even for waitMs(0).
		do {
			frame();
		} while (System.currentTimeMillis() < end);
	}

	/** Frames until the game reaches the state, failing after a while. */
	public void waitForState(int state) {
		// Twenty-second deadline; the error names both the state reached and the one wanted.
		long end = System.currentTimeMillis() + 20000;
		while (GameScreen.gameState != state) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("state " + GameScreen.gameState + ", waited for " + state);
			frame();
		}
	}

	public void press(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void release(int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A press of 150 ms, a release, and at least 150 ms and three frames of the game's own after it. */
	public void tap(int x, int y) {
		press(x, y);
		waitMs(150);
		release(x, y);
		waitForGame();
	}

	private void waitForGame() {
		// Targets three game frames counted from the tick at release, after at least 150 ms; five
		// seconds caps the wait if the game thread does not advance.
		int tick = GfxUtil.frameTick + 3;
		long end = System.currentTimeMillis() + 5000;
		waitMs(150);
		while (GfxUtil.frameTick < tick && System.currentTimeMillis() < end) frame();
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, so each event is a lone touch at the given screen
		// point.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		// recycle returns the event to the pool once dispatch has finished with it.
		e.recycle();
	}

	public void back() {
		// Only ACTION_DOWN is sent for back; no ACTION_UP follows.
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
	}

	public void shot(String name) throws Exception {
		frame();
		System.out.println("shot " + name + ", game state " + GameScreen.gameState);
		// Written to the working directory as NAME.png from the bitmap, which shows the current
		// screen only if the game repainted during the frame above.
		try (OutputStream out = new FileOutputStream(name + ".png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Ends the game and deletes its saves. RecordStore keeps the context of the first activity of
	 * the run, so without this one test's saves would be the next test's.
	 */
	public void stop() throws Exception {
		stopKeepingSaves();
		// ctx is private and static, so reflection reaches it; it holds the context of the run's
		// first activity.
		Field ctx = RecordStore.class.getDeclaredField("ctx");
		ctx.setAccessible(true);
		((Context) ctx.get(null)).deleteDatabase("JianHun.db");
	}

	/** Ends the game as its own exit does, and leaves no program state for the next start. */
	public void stopKeepingSaves() {
		// Clearing started and then framing until JianHunMidlet.instance is null waits up to ten
		// seconds for the game to wind down before the activity goes.
		JianHunMidlet.started = false;
		long end = System.currentTimeMillis() + 10000;
		while (JianHunMidlet.instance != null && System.currentTimeMillis() < end) frame();
		// Pause, stop and destroy run in Activity order, so MIDlet.pauseApp still runs unless the
		// game already called notifyDestroyed.
		controller.pause().stop().destroy();
		// Otherwise the bridge's static instance would still point at the destroyed activity when
		// the next session starts.
		ActivityMIDletBridge.instance = null;
	}
}
