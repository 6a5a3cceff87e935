/*
 * Plays the map as a user does, tapping the on-screen pad and icons at fixed coordinates and
 * checking the hero's position, the game state and private GameScreen fields. Helpers start the
 * program on a title entry, skip the opening, tap through dialogs to a wanted state, and hold a
 * pad key until a condition holds or the hero stops moving. Some steps call GameScreen.runCommand
 * directly with the arguments a script line would give. The first test ends its first half with
 * stopKeepingSaves, so slot 1 survives for the continued game.
 */
package com.zalsavel.clientjianhun;

import static com.zalsavel.clientjianhun.LaunchTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalsavel.script.ScriptInterpreter;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** New game and continue, the map walk and talk, flying, the void realm and the task hint, on 480x800. */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

	// the cross pad's up, down, left and right keys; its OK key; the map's task, void-realm and fly icons
	private static final int[][] PAD = {{240, 665}, {240, 770}, {140, 752}, {340, 752}};
	/**
	 * Icons are tapped at x 30, so only their y values are kept; the OK key shares x 240 with the
	 * pad's up and down keys.
	 */
	private static final int OK_X = 240, OK_Y = 735, TASK_Y = 475, VOID_Y = 540, FLY_Y = 608;

	private GameSession game;
	/**
	 * Set by newGame and again after a continue; hold and walkTo read its x and y.
	 */
	private Player hero;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	/** Starts the program and picks the title menu entry that many left presses away from the first. */
	private void title(int entry) {
		game = TitleJobsTest.title(true);
		for (int i = 0; i < entry; i++) {
			// (50, 780) moves one entry to the left, and 2.5 s of frames pass after each move
			// before the choosing tap at (240, 780).
			game.tap(50, 780);
			game.waitMs(2500);
		}
		game.tap(240, 780);
	}

	/** A new game, its opening scene skipped by the right soft key, the main task accepted. */
	private void newGame() throws Exception {
		title(0);
		game.waitForState(6);
		hero = GameScreen.instance.player;
		// Right soft key at (430, 760); state 7 follows with the opening's music still current.
		game.tap(430, 760);
		game.waitForState(7);
		assertEquals("kaichang.s", field(GameScreen.instance, "currentBgm"));
		until(12);
		// The left soft key at (50, 760) accepts the offer at state 12.
		game.tap(50, 760);
		game.waitForState(5);
	}

	/** Confirms dialogs and messages until the state is reached. */
	private void until(int state) {
		for (int i = 0; i < 40 && GameScreen.gameState != state; i++) {
			// State 9 is confirmed with the right soft key, state 12 with the left, and anything
			// else with a tap high on the screen; after forty taps the final wait decides.
			if (GameScreen.gameState == 9) game.tap(430, 760);
			else if (GameScreen.gameState == 12) game.tap(50, 760);
			else game.tap(240, 300);
		}
		game.waitForState(state);
	}

	/** Holds a pad key until done or the hero stops on the map. */
	private void hold(int dir, BooleanSupplier done) {
		game.press(PAD[dir][0], PAD[dir][1]);
		long end = System.currentTimeMillis() + 12000;
		int last = -1, still = 0;
		// Ends on done, on leaving the map (state 5), after 12 s, or after 20 frames without
		// movement.
		while (!done.getAsBoolean() && GameScreen.gameState == 5 && System.currentTimeMillis() < end && still < 20) {
			game.frame();
			// Position packed as x * 1000 + y, so (304, 32) gives 304032; two positions stay
			// distinct while y is below 1000.
			still = hero.x * 1000 + hero.y == last ? still + 1 : 0;
			last = hero.x * 1000 + hero.y;
		}
		game.release(PAD[dir][0], PAD[dir][1]);
		// Frames run for 200 ms after the release before the caller reads the position.
		game.waitMs(200);
	}

	private void walkTo(int x, int y) {
		// x first, then y, one held key each; a wall can stop it short, and walkTo does not fail
		// when one does.
		if (hero.x < x) hold(3, () -> hero.x >= x);
		if (hero.x > x) hold(2, () -> hero.x <= x);
		if (hero.y < y) hold(1, () -> hero.y >= y);
		if (hero.y > y) hold(0, () -> hero.y <= y);
	}

	@Test
	public void newGameStartsInTheVillageAndASavedSlotContinues() throws Exception {
		newGame();
		assertEquals("青石村", field(GameScreen.instance, "hudText"));
		assertEquals(304, hero.x);
		assertEquals(150, hero.getMaxHp());
		walkTo(200, 400);
		// 青儿 (role 2) joins, has taken pills for speed and luck, and leaves (script commands 68, 69)
		GameScreen.instance.runCommand(new String[] {"2"}, 68);
		Player qing = (Player) GameScreen.actors.elementAt(1);
		qing.spdGear = 3;
		qing.luckGear = 4;
		// Her gears are set while she is in the party and she leaves with them, so the rejoin
		// after the continue checks that her gains were kept.
		GameScreen.instance.runCommand(new String[] {"2"}, 69);
		// a script (command 125) renames the hero's role; the save keeps the name
		GameScreen.instance.runCommand(new String[] {"1", "\"云儿\""}, 125);
		GameScreen.instance.saveToSlot(1);
		int x = hero.x, y = hero.y;
		// Ends the session but keeps the database, so title(1) starts a new session that can load
		// slot 1.
		game.stopKeepingSaves();

		title(1);
		game.waitForState(14);
		// One step down, then OK, selects the slot saved above.
		game.tap(PAD[1][0], PAD[1][1]);
		game.tap(OK_X, OK_Y);
		game.waitForState(5);
		game.waitMs(500);
		hero = GameScreen.instance.player;
		assertEquals(x, hero.x);
		assertEquals(y, hero.y);
		// The task count, the intro variable and the renamed role all come back from the save.
		assertEquals(1, GameScreen.tasks.size());
		assertEquals(1, ScriptInterpreter.getVar("intro"));
		assertEquals("云儿", hero.playerConfig.name);
		assertEquals(5, GameScreen.gameState);
		// she rejoins from the continued game with her pills' gains
		GameScreen.instance.runCommand(new String[] {"2"}, 68);
		qing = (Player) GameScreen.actors.elementAt(1);
		assertEquals(3, qing.spdGear);
		assertEquals(4, qing.luckGear);
	}

	@Test
	public void walkTalkSkipAndChangeScene() throws Exception {
		newGame();
		assertEquals(1, GameScreen.tasks.size());

		// trees stop the walk, the camera follows
		walkTo(304, 0);
		// Trees stop the hero at y 32, and cameraY 0 keeps the view at the top of the map.
		assertEquals(32, hero.y);
		assertEquals(0, field(GameScreen.instance, "cameraY"));
		// walking east into the pond's west side (tiles 13-15, rows 2-3) with the hero's middle at
		// its rows' border: the 32 px tall hero's centre row is row 3, so it side-steps south
		hero.setPosition(380, 80);
		hold(3, () -> hero.x > 420);
		assertTrue(hero.x + "," + hero.y, hero.x > 420);
		walkTo(304, 300);
		walkTo(160, 300);
		walkTo(160, 224);

		// the village chief: dialog, then the choice menu; the third entry leaves
		game.tap(OK_X, OK_Y);
		// Talk is tapped through to the choice menu at state 13; two downs and OK pick entry 2,
		// which lastchoice records.
		until(13);
		game.tap(PAD[1][0], PAD[1][1]);
		game.tap(PAD[1][0], PAD[1][1]);
		game.tap(OK_X, OK_Y);
		game.waitForState(5);
		assertEquals(2, ScriptInterpreter.getVar("lastchoice"));

		// the door tiles at the bottom load the cave behind a loading screen
		walkTo(304, 400);
		// cameraY above 0 shows the camera scrolled down with the hero.
		assertTrue((int) field(GameScreen.instance, "cameraY") > 0);
		boolean[] loading = {false};
		// The flag is OR-ed at every check, so a loading screen shown for even one frame is
		// recorded.
		hold(1, () -> loading[0] |= GameScreen.gameState == 4);
		game.waitForState(5);
		game.waitMs(300);
		assertTrue(loading[0]);
		assertEquals("山洞", field(GameScreen.instance, "hudText"));
		assertEquals(96, hero.y);

		// script commands: focus on an NPC not in the scene (56, 59) leaves the camera be; scroll
		// text (136) after 137 turned its auto-clear off stays up
		int cameraY = (int) field(GameScreen.instance, "cameraY");
		GameScreen.instance.runCommand(new String[] {"99", "true", "false"}, 56);
		GameScreen.instance.runCommand(new String[] {"99", "false"}, 59);
		assertEquals(cameraY, field(GameScreen.instance, "cameraY"));
		GameScreen.instance.runCommand(new String[] {"255", "1", "ffffff", "0", "false", "false"}, 137);
		GameScreen.instance.runCommand(new String[] {"\"山洞\"", "0", "10", "100", "200", "100", "0"}, 136);
		game.waitMs(1000);
		// After a second of frames the scroll text's lines are still set.
		assertNotNull(field(GameScreen.instance, "lines"));
	}

	/** The companion stands within a tile of the hero on the map (y and width hold the map position). */
	private void assertBeside(Player follower) {
		// Distance is measured on both axes together, at most 32: a companion 32 px straight
		// behind passes, but one a tile away diagonally (32, 32) does not.
		assertTrue(follower.x + "," + follower.y, Math.abs(follower.x - hero.x) + Math.abs(follower.y - hero.y) <= 32);
	}

	@Test
	public void flyLandVoidRealmAndTaskHint() throws Exception {
		newGame();
		// the task icon shows the main task's text
		game.tap(30, TASK_Y);
		game.waitForState(9);
		until(5);
		// neither flying nor the void realm before the artifact
		game.tap(30, FLY_Y);
		assertFalse(hero.flying);
		game.tap(30, VOID_Y);
		game.waitForState(9);
		until(5);

		// the fairy gives gold, items, a companion, a skill and the flying sword
		walkTo(448, 300);
		walkTo(448, 224);
		game.tap(OK_X, OK_Y);
		game.waitMs(300);
		until(5);
		// 500 gold and a second actor show the fairy's gifts arrived.
		assertEquals(500, GameScreen.inventory.gold);
		assertEquals(2, GameScreen.actors.size());
		Player follower = (Player) GameScreen.actors.elementAt(1);
		assertBeside(follower);
		walkTo(448, 320);
		// After walking south the companion is behind the hero, below the fairy's row 224 and
		// above the hero.
		assertTrue(follower.y > 224 && follower.y < hero.y);

		// flying passes over the trees on the east edge, and landing there is refused
		game.tap(30, FLY_Y);
		assertTrue(hero.flying);
		// walkTo(600, 320) ends east of x 576, past the trees.
		walkTo(600, 320);
		assertTrue(hero.x > 576);
		game.tap(30, FLY_Y);
		assertTrue(hero.flying);
		walkTo(448, 320);
		// Back at 448, 320 the same icon lands, and the companion must be beside the hero again.
		game.tap(30, FLY_Y);
		assertFalse(hero.flying);
		assertBeside(follower);

		// the void realm and back to the same place
		int x = hero.x, y = hero.y;
		game.tap(30, VOID_Y);
		// A second of frames first, since state 5 may still show before the switch starts.
		game.waitMs(1000);
		game.waitForState(5);
		assertEquals("虚境", field(GameScreen.instance, "hudText"));
		game.tap(30, VOID_Y);
		game.waitMs(1000);
		game.waitForState(5);
		assertEquals("青石村", field(GameScreen.instance, "hudText"));
		// Returning restores the exact village position the hero left from.
		assertEquals(x, hero.x);
		assertEquals(y, hero.y);
	}
}
