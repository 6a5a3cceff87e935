/*
 * Runs the chief's shop on a new game with taps, checking gold and bag counts after a buy, a buy
 * refused at the carry limit, and a sale. A second test checks ItemEntry's bonus text on its own,
 * with no game.
 */
package com.zalsavel.clientjianhun;

import static org.junit.Assert.assertEquals;

import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The village chief's shop: buying and selling, and the inventory rules they rest on. */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

	private GameSession game;

	@After
	public void stop() throws Exception {
		if (game != null) game.stop();
	}

	@Test
	public void theChiefsShopBuysAndSells() throws Exception {
		game = BattleJobsTest.newGame();
		// The new game starts with no gold, so after the 200 sword this leaves 300.
		GameScreen.inventory.addGold(500);
		BattleJobsTest.chief(game, 0);
		game.waitForState(8);
		// The iron sword, 200 gold.
		game.tap(240, 730);
		game.tap(240, 730);
		game.tap(240, 730);
		// State 9 is the result of a trade; tapTo(game, 8) returns to the shop list.
		game.waitForState(9);
		BattleJobsTest.tapTo(game, 8);
		assertEquals(300, GameScreen.inventory.gold);
		assertEquals(1, GameScreen.inventory.getMaterialCount(GameScreen.findEquipDef(1)));
		// 99 potions held: no more can be carried.
		ShopTemplate potion = GameScreen.findPropDef(1);
		// Filling the potion stack to 99 first makes the next buy hit the carry limit.
		GameScreen.inventory.addEquip(potion, 99);
		game.tap(340, 752);
		game.tap(340, 752);
		game.tap(240, 730);
		game.waitForState(9);
		BattleJobsTest.tapTo(game, 8);
		assertEquals(99, GameScreen.inventory.getEquipCount(potion));
		// The sell tab sells the sword for a tenth of its price; the sold-out entry leaves the list.
		game.tap(450, 780);
		game.tap(240, 780);
		game.tap(240, 730);
		game.tap(240, 730);
		game.tap(240, 730);
		game.waitForState(9);
		BattleJobsTest.tapTo(game, 8);
		// A tenth of 200 is 20, so gold goes from 300 to 320.
		assertEquals(320, GameScreen.inventory.gold);
		assertEquals(0, GameScreen.inventory.getMaterialCount(GameScreen.findEquipDef(1)));
		// Two right soft keys leave the shop for the map, state 5.
		game.tap(450, 780);
		game.tap(450, 780);
		game.waitForState(5);
	}

	@Test
	public void aPieceListsTheBonusesItGives() {
		// The info the shop shows under a piece: one line a positive bonus, none without any.
		ItemTemplate piece = new ItemTemplate();
		ItemEntry entry = new ItemEntry(piece, 1);
		// With no bonus set, the text is empty. Each positive bonus adds a line, and the lines are
		// joined with a newline.
		assertEquals("", entry.describeBonuses());
		piece.attackBonus = 10;
		piece.defenseBonus = 2;
		assertEquals("攻击10\n防御2", entry.describeBonuses());
	}
}
