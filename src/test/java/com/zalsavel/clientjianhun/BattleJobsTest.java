/*
 * Drives real battles through GameSession. Helpers put a new game on the map, queue the village
 * chief's talk script, pick battle commands by moving the renderer's cursor, and keep confirming
 * while gameState stays 20. Private renderer and GameScreen fields are read and written by
 * reflection to see the battle mode, the cursor and the hero's battle unit. The static paid flag
 * and GameScreen.confirmed outlive a session, so @After clears them before the next test.
 */
package com.zalsavel.clientjianhun;

import static com.zalsavel.clientjianhun.LaunchTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.webnet.WebNetInterface;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Battles as a player fights them: the village chief's sparring match (a scripted battle) and the
 * fox on the map (a random one), won, fled and lost, and the purchases the battle offers.
 */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobsTest {

	private GameSession game;

	@After
	public void stop() throws Exception {
		WebNetInterface.setPaid(false);
		GameScreen.confirmed = false;
		game.stop();
	}

	/**
	 * Only fields declared on the object's own class are found; a field declared on a superclass
	 * throws NoSuchFieldException.
	 */
	static void set(Object o, String name, Object v) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, v);
	}

	/** A new game from the title, on the village map with the opening talk and task offer passed. */
	static GameSession newGame() {
		GameSession game = TitleJobsTest.title(true);
		game.waitMs(1000);
		game.tap(240, 780);
		game.waitMs(1000);
		game.tap(240, 780);
		// The opening ends with the main task's offer, which takes the left soft key; talk takes a
		// tap anywhere. The map shows for a moment between the opening's two scripts.
		boolean offered = false;
		// State 5 alone is not enough, because the map also shows before the offer, so the loop
		// also needs the offer to have been seen; after sixty rounds the assert below fails.
		for (int i = 0; i < 60 && !(offered && GameScreen.gameState == 5); i++) {
			if (GameScreen.gameState == 12) offered = true;
			// While the map shows, only frames run and no tap is sent; otherwise state 12 gets the
			// left soft key at (30, 780) and talk gets a tap at (240, 400).
			if (GameScreen.gameState == 5) game.frame();
			else game.tap(GameScreen.gameState == 12 ? 30 : 240, GameScreen.gameState == 12 ? 780 : 400);
		}
		assertEquals(5, GameScreen.gameState);
		return game;
	}

	/** Taps through talk and messages until the game reaches the state. */
	static void tapTo(GameSession game, int state) {
		// At most ten taps at the screen centre, then a failure that names the state reached.
		for (int i = 0; i < 10 && GameScreen.gameState != state; i++) game.tap(240, 400);
		assertEquals(state, GameScreen.gameState);
	}

	/** Talks to the village chief (his talk script) and picks a choice: 0 shop, 1 sparring. */
	static void chief(GameSession game, int choice) throws Exception {
		set(GameScreen.instance, "pendingScript", "cunzhang.s");
		// The game picks up pendingScript by itself; once state 7 is reached, talk is tapped
		// through to the choice menu at state 13.
		game.waitForState(7);
		tapTo(game, 13);
		// Each tap at (240, 780) moves the choice down one entry, so choice 1 takes one move; the
		// tap at (240, 730) confirms.
		for (int i = 0; i < choice; i++) game.tap(240, 780);
		game.tap(240, 730);
	}

	private byte mode() throws Exception {
		// The helpers treat mode 1 as the renderer waiting for a command; mode 0 is seen while a
		// turn plays, and fightOn also confirms at mode 4.
		return (Byte) field(GameScreen.instance.renderer, "mode");
	}

	/** Waits for a player's command and picks it: 0 attack, 1 skill, 2 item, 3 escape. */
	private void command(int index) throws Exception {
		awaitCommand();
		// One step per tap, down at (240, 780) or up at (240, 665), for at most eight taps; the
		// confirm at (240, 730) is sent whether or not the cursor arrived.
		for (int i = 0; i < 8 && cursor() != index; i++) game.tap(240, cursor() < index ? 780 : 665);
		game.tap(240, 730);
	}

	private void awaitCommand() throws Exception {
		// Returns quietly after twenty seconds without mode 1, so a caller that must be at a
		// command checks mode itself, as the sparring test does.
		for (long end = System.currentTimeMillis() + 20000; mode() != 1 && System.currentTimeMillis() < end;) game.frame();
	}

	private int cursor() throws Exception {
		return (Integer) field(GameScreen.instance.renderer, "cursor");
	}

	/** Attacks the first enemy at every command until the battle ends. */
	private void fightOn() throws Exception {
		// At most 4000 rounds; a confirm tap at each command or at mode 4, and a plain frame
		// otherwise.
		for (int i = 0; i < 4000 && GameScreen.gameState == 20; i++) {
			if (mode() == 1 || mode() == 4) game.tap(240, 730);
			else game.frame();
		}
	}

	private static int heroUnitInt(String name) throws Exception {
		// The hero's battle values are read from the renderer's first party unit, not from the map
		// Player.
		Object unit = GameScreen.instance.renderer.partyUnits[0];
		return (Integer) field(unit, name);
	}

	@Test
	public void sparringIsFoughtAndWonTheFoxFledAndALostFightEndsTheGame() throws Exception {
		game = newGame();
		// RecordStore keeps the first test's database for the whole run, so a game set saved by
		// an earlier test can carry fight mode into this one.
		GameScreen.confirmed = false;
		// The only consumable the hero carries, so an empty consumables list after the item
		// command proves it was used.
		GameScreen.inventory.addEquip(GameScreen.findPropDef(1), 1);
		chief(game, 1);
		game.waitForState(20);
		// A scripted battle refuses escape.
		command(3);
		game.waitMs(300);
		assertFalse(GameScreen.instance.renderer.fled);
		assertEquals(20, GameScreen.gameState);
		// A tap while the turn plays is dropped: the next command waits for a tap of its own.
		command(0);
		game.tap(240, 730);
		assertEquals(0, mode());
		game.tap(240, 730);
		awaitCommand();
		game.waitMs(1000);
		// A further tap and a second of frames still leave mode 1, so none of the taps sent during
		// the turn chose a command.
		assertEquals(1, mode());
		// The potion heals the hero and is used up.
		command(2);
		// Two more confirm taps complete the item choice.
		game.tap(240, 730);
		game.tap(240, 730);
		assertTrue(GameScreen.inventory.getConsumables().isEmpty());
		// 剑气 costs 10 mp and hits the enemy.
		command(1);
		game.tap(240, 730);
		// After the skill is chosen, the renderer's target pool is the enemies array itself, which
		// shows the skill aims at enemies.
		assertSame(field(GameScreen.instance.renderer, "enemies"), field(GameScreen.instance.renderer, "pool"));
		game.tap(240, 730);
		// One 10 mp cast leaving 50 means the hero's unit started the fight with 60 mp.
		assertEquals(50, heroUnitInt("mp"));
		fightOn();
		// The win: drop table 1 gives 30 gold and 5 experience, a level up at level 1.
		game.waitForState(9);
		assertEquals(30, GameScreen.inventory.gold);
		assertEquals(2, GameScreen.instance.player.level);
		// The same Player object is kept for the level-cap check at the end, which needs no
		// running battle.
		Player hero = GameScreen.instance.player;
		tapTo(game, 5);

		// The fox on the map starts a random battle, which can be fled.
		GameScreen.instance.player.setPosition(428, 512);
		game.waitForState(20);
		command(3);
		game.waitForState(5);
		assertTrue(GameScreen.instance.renderer.fled);

		// Knocked out, with the revive purchase unpaid, the battle is lost and the title follows.
		GameScreen.instance.player.hp = 1;
		chief(game, 1);
		game.waitForState(20);
		fightOn();
		tapTo(game, 2);

		// At level 99 a win's experience raises neither the level nor the stats.
		hero.setLevel(99);
		int attack = hero.baseAttack;
		hero.addExp(100000);
		hero.changeLevel(hero.countLevelsGained(), false);
		assertEquals(99, hero.level);
		// An unchanged baseAttack proves no stat gains were applied either.
		assertEquals(attack, hero.baseAttack);
	}

	@Test
	public void paidPurchasesReviveThePartyAndFellTheEnemiesAndAFightModeLossShowsTheScore() throws Exception {
		game = newGame();
		// While this flag is set, each purchase prompt (state 31) accepted with the left soft key
		// succeeds and leads to a message (state 9).
		WebNetInterface.setPaid(true);
		// Fight mode, bought as script command 110 offers it.
		GameScreen.instance.setPayType((byte) 0);
		game.waitForState(31);
		game.tap(30, 780);
		game.waitForState(9);
		tapTo(game, 5);
		assertTrue(GameScreen.confirmed);

		// Knocked out: purchase 3 stands the party up again with full hp.
		GameScreen.instance.player.hp = 1;
		chief(game, 1);
		game.waitForState(20);
		fightOn();
		// With purchases paid, a knockout goes to the purchase prompt instead of ending the battle
		// as lost.
		assertEquals(31, GameScreen.gameState);
		game.tap(30, 780);
		game.waitForState(9);
		tapTo(game, 20);
		// The revived hero's battle unit must be back at the map Player's maxHp.
		assertEquals(GameScreen.instance.player.maxHp, heroUnitInt("hp"));
		// Key 7 at a command, purchase 4: every enemy falls and the whole drop table is given.
		awaitCommand();
		game.tap(30, 470);
		game.waitForState(31);
		game.tap(30, 780);
		game.waitForState(9);
		tapTo(game, 5);
		assertEquals(1, GameScreen.inventory.getEquipCount(GameScreen.findPropDef(3)));

		// Lost in fight mode: the score summary, then the title.
		WebNetInterface.setPaid(false);
		GameScreen.instance.player.hp = 1;
		chief(game, 1);
		game.waitForState(20);
		fightOn();
		// tapTo stops at state 24, and the left soft key then leaves it for the title, state 2.
		tapTo(game, 24);
		game.tap(30, 780);
		game.waitForState(2);
	}
}
