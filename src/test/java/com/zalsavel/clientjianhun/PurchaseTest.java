/*
 * Starts a new game, checks that the village music is playing, steps frames until an achievement
 * flag turns on, and walks both branches of the SMS purchase by toggling WebNetInterface's paid
 * flag. Purchases change static GameScreen state, so stop resets it after the test.
 */
package com.zalsavel.clientjianhun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.webnet.WebNetInterface;
import com.zalsavel.clientjianhun.data.RoleTemplate;
import com.zalsavel.display.MusicPlayer;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** On the map of a new game: the map's music, the achievement checks, and purchases by SMS. */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {

	private GameSession game;

	@After
	public void stop() throws Exception {
		game.stop();
		// What a purchase unlocks is static and would outlive the test.
		GameScreen.confirmed = false;
		Field saveMoney = GameScreen.class.getDeclaredField("saveMoney");
		saveMoney.setAccessible(true);
		saveMoney.set(null, 0);
		// This also removes the five artifacts the achievement check added.
		GameScreen.artifacts.removeAllElements();
	}

	@Test
	public void mapMusicAchievementsAndTheFullStoryPurchase() throws Exception {
		game = BattleJobsTest.newGame();
		// The village's music has taken over from the title's.
		assertEquals("/jianzong.mid", ((MusicPlayer) LaunchTest.field(GameScreen.instance, "musicPlayer")).currentName);
		assertEquals(Player.STARTED, TitleJobsTest.music().getState());

		// Five artifacts at three stars earn achievement 15, whatever achievement 21 says.
		boolean[] achievements = (boolean[]) LaunchTest.field(GameScreen.instance, "achievements");
		achievements[21] = true;
		for (int i = 0; i < 5; i++) {
			// The five artifacts are built from the first five definitions and raised to three
			// stars.
			PlayerStats artifact = new PlayerStats(((RoleTemplate[]) LaunchTest.field(GameScreen.instance, "artifactDefs"))[i]);
			artifact.starLevel = 3;
			GameScreen.artifacts.addElement(artifact);
		}
		// The achievement check runs inside the game loop, so frames are stepped by hand until the
		// flag turns on or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; !achievements[15] && System.currentTimeMillis() < end;) game.frame();
		assertTrue(achievements[15]);

		// The story's command 110 offers the full story; unpaid, the game shows its refusal.
		GameScreen.instance.setPayType((byte) 0);
		// Unpaid, the offer goes to state 9, and its right soft key returns to the map, state 5.
		assertEquals(9, GameScreen.gameState);
		game.tap(450, 780);
		assertEquals(5, GameScreen.gameState);
		game.tap(450, 780); // the shop key does nothing before the full story is bought
		assertEquals(5, GameScreen.gameState);

		// The finally block restores the unpaid flag even when an assertion fails, so later tests
		// start unpaid.
		WebNetInterface.setPaid(true);
		try {
			GameScreen.instance.setPayType((byte) 0);
			// Paid, the same command opens the send page, state 31.
			assertEquals(31, GameScreen.gameState);
			game.tap(30, 780); // send
			assertTrue(GameScreen.confirmed);
			game.tap(450, 780); // "bought" dialog
			game.tap(450, 780); // the shop
			assertEquals(30, GameScreen.gameState);
			int gold = GameScreen.inventory.gold;
			game.tap(30, 780); // its first offer: silver
			assertEquals(31, GameScreen.gameState);
			game.tap(30, 780);
			// The silver offer adds 12000 gold.
			assertEquals(gold + 12000, GameScreen.inventory.gold);
		} finally {
			WebNetInterface.setPaid(false);
		}
	}
}
