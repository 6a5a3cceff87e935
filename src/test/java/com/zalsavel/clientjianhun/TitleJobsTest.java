/*
 * Starts the program at 480x800 or 320x480 and taps through the title, reading GameScreen's
 * private fields through LaunchTest.field to follow the slide, layout flags and music player.
 * title() answers the music prompt. next() and slide() step frames until the entry has stopped
 * moving, so the next tap lands on a settled page. The program is closed two ways, through the
 * exit page and through the Android Back dialog, and both must finish the activity and clear
 * JianHunMidlet.instance.
 */
package com.zalsavel.clientjianhun;

import static com.zalsavel.clientjianhun.LaunchTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title page and what hangs on it: its entries, settings, game centre, exit, Back and pause. */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleJobsTest {

	private GameSession game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	/** Starts the program and answers the music prompt (left soft key on, right off): the title menu shows. */
	static GameSession title(boolean music) {
		GameSession game = new GameSession(480, 800);
		game.waitForState(1);
		game.tap(music ? 30 : 450, 780);
		game.waitForState(2);
		return game;
	}

	/** The title's music player, or null. */
	static Player music() throws Exception {
		Object musicPlayer = field(GameScreen.instance, "musicPlayer");
		// This returns null either when there is no wrapper or when the wrapper's player field is
		// null.
		return musicPlayer == null ? null : (Player) field(musicPlayer, "player");
	}

	/** Taps the title's left button (next entry) and waits until the entry has slid in. */
	private void next() throws Exception {
		game.tap(30, 780);
		slide();
	}

	/** Waits until the title's entry has slid in. */
	private void slide() throws Exception {
		// Frames are stepped while either slide flag is set, for at most 10 seconds, so a stuck
		// animation ends the wait instead of the test.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && ((Boolean) field(GameScreen.instance, "navigateUp") || (Boolean) field(GameScreen.instance, "slideLeft"));)
			game.frame();
	}

	/** Opens the shown entry with the centre button, checks its page, and leaves it with the right soft key. */
	private void open(int state) {
		game.tap(240, 780);
		assertEquals(state, GameScreen.gameState);
		game.tap(450, 780);
		assertEquals(2, GameScreen.gameState);
	}

	@Test
	public void titleEntriesOpenTheirPagesAndExitEndsTheProgram() throws Exception {
		game = title(false);
		assertNull(music());
		next();
		open(14); // continue: the three save slots
		next();
		game.tap(240, 780);
		assertEquals(15, GameScreen.gameState); // settings: the music volume, off
		// The right arrow raises the volume from off to 20 and starts the music.
		game.tap(340, 752);
		assertEquals(Player.STARTED, music().getState());
		assertEquals(20, ((VolumeControl) music().getControl("VolumeControl")).getLevel());
		game.tap(450, 780);
		assertEquals(2, GameScreen.gameState);
		next();
		open(16); // help
		next();
		open(17); // about
		next();
		// The game centre entry and the three side buttons open pages of the platform; the title goes on.
		game.tap(240, 780);
		// The taps at x 420 hit the three side buttons. gameState staying 2 shows the title kept
		// running.
		game.tap(420, 600);
		game.tap(420, 655);
		game.tap(420, 710);
		assertEquals(2, GameScreen.gameState);
		next();
		game.tap(240, 780);
		assertEquals(33, GameScreen.gameState); // exit: the closing page
		JianHunMidlet midlet = game.controller.get();
		game.tap(450, 780);
		// The wait gives the close time to run before its effects are checked.
		game.waitMs(500);
		assertNull(JianHunMidlet.instance);
		assertTrue(midlet.isFinishing());
	}

	@Test
	public void smallScreenKeypadCellsEndWhereTheNextColumnBegins() throws Exception {
		// On 320x480 the keypad's cells are 107 apart: x 220 of the bottom row is the right
		// column's cell, which has no key, and x 160 is the down key.
		game = new GameSession(320, 480);
		game.waitForState(1);
		game.tap(300, 470);
		game.waitForState(2);
		game.tap(50, 460);
		slide();
		game.tap(160, 460);
		assertEquals(14, GameScreen.gameState); // continue: the three save slots
		// With cells 107 apart, the columns span 0 to 106, 107 to 213 and 214 to 320. x 220 falls
		// in the third column, which has no key, so the selection stays 0, while x 160 is the down
		// key and moves it to 1.
		game.tap(220, 450);
		assertEquals(0, GameScreen.instance.menuPanel.getSelectedIndex());
		game.tap(160, 450);
		assertEquals(1, GameScreen.instance.menuPanel.getSelectedIndex());
	}

	@Test
	public void pauseResumeAndBackKeyStayAndQuit() throws Exception {
		game = title(true);
		game.controller.pause();
		// One frame after pause is enough for the music player to be released.
		game.frame();
		assertNull(music());
		game.controller.resume();
		game.waitMs(300);
		assertEquals(Player.STARTED, music().getState());
		// After resume the flag is set while the pause screen shows, and the right soft key clears
		// it.
		assertTrue((Boolean) field(GameScreen.instance, "narrowLayout"));
		// The pause screen stays until its right soft key; then the title answers again.
		game.tap(450, 780);
		assertFalse((Boolean) field(GameScreen.instance, "narrowLayout"));
		next();
		// mainMenuIndex 1 shows the title took a tap again once the pause screen closed.
		assertEquals(1, field(GameScreen.instance, "mainMenuIndex"));

		JianHunMidlet midlet = game.controller.get();
		// The worker thread is captured before Back, so its end can be checked after the quit.
		Thread worker = (Thread) field(GameScreen.instance, "worker");
		game.back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels the quit: the worker keeps running and the activity stays.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		game.waitMs(300);
		assertTrue(worker.isAlive());
		assertFalse(midlet.isFinishing());
		game.back();
		// The positive button quits: the worker ends and the static instance is cleared.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.waitMs(500);
		assertFalse(worker.isAlive());
		assertNull(JianHunMidlet.instance);
		assertTrue(midlet.isFinishing());
	}
}
