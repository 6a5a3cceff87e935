/*
 * Drives the in-game menu with taps on the 480x800 touch keypad and checks the party after each
 * step, reaching private fields and methods by reflection. Each game test starts from
 * newGameWithGifts, which builds a game through BattleJobsTest.newGame, runs the giver's script
 * and taps until gameState is back at 5. The static GameScreen fields (actors, inventory,
 * artifacts, engine) then hold all the state the assertions read. The long test depends on its tap
 * order: each block expects the cursor where the block before it left it, so removing or
 * reordering a block shifts every later tap. The last test uses Inventory alone, with no game.
 */
package com.zalsavel.clientjianhun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.sprite.SpritePart;
import com.zalsavel.sprite.SpriteSet;

/**
 * The in-game menu (GameMenuScreen, opened with the left soft key on the map) on a new game whose
 * party was given its things by the giver NPC 仙姑 (gold, 金创药, 铁剑, 青儿, 回春, 飞剑, a task,
 * energy), and the rules the menu rests on.
 */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {

	/**
	 * Stays null in the bag test, which starts no game, so stop checks it before stopping.
	 */
	private GameSession game;

	@After
	public void stop() throws Exception {
		if (game != null) game.stop();
	}

	// the 480x800 touch keys: pad arrows and centre, soft keys
	private void up() { game.tap(240, 665); }
	private void down() { game.tap(240, 772); }
	private void left() { game.tap(139, 752); }
	private void right() { game.tap(340, 752); }
	private void ok() { game.tap(240, 734); }
	private void softLeft() { game.tap(30, 780); }
	private void softRight() { game.tap(450, 780); }

	/**
	 * The cast unboxes the engine's private state as a Byte, so the field must stay a byte or this
	 * throws ClassCastException.
	 */
	private static int menuState() throws Exception {
		return (Byte) LaunchTest.field(GameScreen.engine, "state");
	}

	/** Taps on (left soft key on a task offer, else the centre) until the game is in the state. */
	private void advanceTo(int state) {
		// Each pass makes one tap. After 61 taps without reaching the state, the loop fails and
		// reports the state it is stuck in, so the test fails instead of hanging.
		for (int i = 0; GameScreen.gameState != state; i++) {
			if (i > 60) throw new AssertionError("state " + GameScreen.gameState + ", wanted " + state);
			// State 12 gets the left soft key; every other state gets the centre key.
			if (GameScreen.gameState == 12) softLeft(); else ok();
		}
	}

	/** Runs a map script as talking to its NPC does. */
	private void talk(String script) throws Exception {
		// setPendingScript is private, so it is called by reflection. The wait lets the game loop
		// run before the caller taps on.
		Method m = GameScreen.class.getDeclaredMethod("setPendingScript", String.class);
		m.setAccessible(true);
		m.invoke(GameScreen.instance, script);
		game.waitMs(300);
	}

	/** A new game on the map, past its opening, with the giver's things. */
	private Player newGameWithGifts() throws Exception {
		game = BattleJobsTest.newGame();
		talk("xiangu");
		// The first call taps through the script's lines up to the task offer, and the second taps
		// past it back to the map.
		advanceTo(12);
		advanceTo(5);
		return (Player) GameScreen.actors.elementAt(0);
	}

	@Test
	public void menuEntriesWorkOnANewGame() throws Exception {
		Player hero = newGameWithGifts();
		Player qing = (Player) GameScreen.actors.elementAt(1);
		Inventory bag = GameScreen.inventory;
		// The giver leaves 500 gold. The upgrade later takes 100 of it, and the load near the end
		// restores the 500.
		assertEquals(500, bag.gold);
		// Script commands 73 and 74 (teach, take a skill, with their dialog) on a skill id with no
		// definition change nothing.
		int skills = hero.activeSkills.size();
		// The arguments name skill id 99, which has no definition, so the skill count must not
		// change and the game must stay on the map.
		GameScreen.instance.runCommand(new String[] {"1", "99", "1"}, 73);
		GameScreen.instance.runCommand(new String[] {"1", "99", "1"}, 74);
		assertEquals(skills, hero.activeSkills.size());
		assertEquals(5, GameScreen.gameState);

		// Equipment: party member, slot 0, the bag's 铁剑, equip.
		softLeft();
		// gameState 8 is the open menu. Later advanceTo(8) calls return here after each dialog.
		assertEquals(8, GameScreen.gameState);
		// Its pictures fit how it draws them: 12 px glyphs from both glyph lists the equipment page passes, one 12x12
		// icon for each icon number of the skills, level stars no wider than their 8 px pitch, and the figure (drawn
		// at the panel's x+15, y+67) in the column between the slot cells, x+30 to x+61 and y+6 to y+90.
		GameMenuScreen menu = GameScreen.engine;
		int glyphs = ((Image) LaunchTest.field(menu, "textFont")).getWidth();
		// Integer division lets both checks hold at once: width/57 is 12 for widths 684 to 740,
		// and width/58 is 12 for widths 696 to 753, so the strip must be 696 to 740 px wide.
		assertEquals(12, glyphs / 57);
		assertEquals(12, glyphs / 58);
		Image icons = (Image) LaunchTest.field(menu, "skillIcon");
		int iconCount = 0;
		// The code treats this field as a zero-based icon number, so the count is the largest
		// value plus one. A largest value of 5 needs 6 cells.
		for (SkillTemplate s : GameScreen.skillDefs) iconCount = Math.max(iconCount, s.cooldown + 1);
		// The sheet's cells are counted as whole 12x12 tiles across times down, so a 48x24 sheet
		// has 8 cells and must match the count exactly.
		assertEquals(iconCount, icons.getWidth() / 12 * (icons.getHeight() / 12));
		for (Image star : (Image[]) LaunchTest.field(menu, "starImages")) assertTrue(star.getWidth() <= 8);
		SpriteSet figure = (SpriteSet) LaunchTest.field(menu, "characterSprites");
		Image[] images = (Image[]) LaunchTest.field(figure, "images");
		for (SpritePart p : figure.parts) {
			for (int n = 0; n < p.count; n++) {
				// Each part's offset is added to the draw origin 15, 67. An offset of 20, -50 puts
				// that image's corner at 35, 17, inside the column.
				int x = 15 + p.offsetX[n], y = 67 + p.offsetY[n];
				// The right and bottom edges are compared with 62 and 91 because the column's last
				// pixels are at x+61 and y+90.
				assertTrue(x >= 30 && x + images[p.imageIndex[n]].getWidth() <= 62);
				assertTrue(y >= 6 && y + images[p.imageIndex[n]].getHeight() <= 91);
			}
		}
		int attack = hero.attack;
		// The three centre taps pick the member, the slot and the sword, which leaves the engine
		// at its own state 8. The fourth tap applies the choice.
		ok();
		ok();
		ok();
		assertEquals(8, menuState());
		ok();
		assertEquals("铁剑", hero.items[0].name);
		assertTrue(hero.attack > attack);
		// advanceTo(8) leaves the result dialog, and the two right soft keys step back out to the
		// menu's entries.
		advanceTo(8);
		softRight();
		softRight();

		// System, save to slot 0.
		up();
		ok();
		assertEquals(6, menuState());
		ok();
		assertEquals(30, menuState());
		ok();
		// Slot 0's flag turns on once a save lands there. The load at the end of the test depends
		// on it.
		assertTrue(GameScreen.instance.choiceEnabled[0]);
		advanceTo(8);
		// Settings: up lowers the music volume by 20.
		left();
		left();
		ok();
		assertEquals(32, menuState());
		// animFrame holds the music volume on this page. It is read before and after so the check
		// sees a step of exactly 20.
		int volume = GameScreen.instance.animFrame;
		up();
		assertEquals(volume - 20, GameScreen.instance.animFrame);
		softRight();
		// Help.
		left();
		ok();
		assertEquals(33, menuState());
		softRight();
		softRight();

		// Skills: the hero's 回春 heals him from the menu, then rises to its next tier for 100 gold.
		hero.hp = 50;
		down();
		down();
		ok();
		ok();
		down();
		ok();
		assertEquals(10, menuState());
		ok();
		assertEquals(12, menuState());
		int mp = hero.mp;
		ok();
		assertEquals(50 + 80 + hero.baseMaxHp / 10, hero.hp);
		assertEquals(mp - 10, hero.mp);
		advanceTo(8);
		ok();
		right();
		ok();
		assertEquals(11, menuState());
		ok();
		// Element 1 of activeSkills is where 回春 sits. After the upgrade it reads as the next tier,
		// and the 500 gold has dropped by 100.
		assertEquals("护体", hero.activeSkills.elementAt(1).toString());
		assertEquals(400, bag.gold);
		advanceTo(8);
		softRight();
		softRight();

		// Artifacts: 飞剑 is equipped (the record the battle uses); its details.
		down();
		ok();
		ok();
		assertEquals(13, menuState());
		ok();
		// assertSame checks identity: the equipped record must be the artifact object itself.
		assertSame(GameScreen.artifacts.elementAt(0), Player.currentRecord);
		right();
		right();
		ok();
		assertEquals(15, menuState());
		softRight();
		softRight();
		softRight();

		// Items: a 金创药 on 青儿.
		qing.hp = 20;
		down();
		ok();
		ok();
		assertEquals(20, menuState());
		ok();
		ok();
		down();
		ok();
		assertEquals(qing.maxHp, qing.hp);
		assertEquals(2, ((ItemStack) bag.equips[0].elementAt(0)).count);
		advanceTo(8);
		softRight();
		softRight();
		softRight();

		// Tasks: the list and the task's details.
		down();
		ok();
		ok();
		assertEquals(23, menuState());
		softRight();
		softRight();

		// Load slot 0 (the system menu is still on help): the party as saved, before the upgrade
		// and the gold it cost.
		down();
		ok();
		right();
		right();
		ok();
		// Engine state 31 is the load confirmation, reached from the help entry the system menu
		// was left on.
		assertEquals(31, menuState());
		ok();
		game.waitForState(5);
		// The hero is read again from actors, so the checks see the party as the load set it up.
		hero = (Player) GameScreen.actors.elementAt(0);
		assertEquals(500, GameScreen.inventory.gold);
		assertEquals("回春", hero.activeSkills.elementAt(1).toString());
		assertEquals("铁剑", hero.items[0].name);
		assertEquals(2, GameScreen.actors.size());

		// Cultivation: 仙姑's 修炼 opens it; the first tier costs 10 of the 30 energy she gave.
		int maxHp = hero.maxHp;
		talk("xiangu");
		// advanceTo(13) stops at the script's choice. Its first option puts the menu on
		// cultivation, engine state 27.
		advanceTo(13);
		ok();
		advanceTo(8);
		assertEquals(27, menuState());
		ok();
		ok();
		assertEquals(20, GameScreen.inventory.energy);
		assertEquals(maxHp + 20, hero.maxHp);
		advanceTo(8);
		softRight();
		advanceTo(5);

		// Back to the title (the menu reopens on the system entry, on load).
		softLeft();
		// After the load the menu reopens on the system entry, so one centre tap opens it and
		// three lefts reach the return to the title, state 34.
		ok();
		left();
		left();
		left();
		ok();
		assertEquals(34, menuState());
		ok();
		game.waitForState(2);
		// A null player shows the game itself was torn down, not just covered by the title.
		assertNull(GameScreen.instance.player);
	}

	@Test
	public void upgradesChargeTheirCostUpToTheirCapAndSlotsTakeTheirKind() throws Exception {
		Player hero = newGameWithGifts();
		Inventory bag = GameScreen.inventory;
		PlayerStats sword = (PlayerStats) GameScreen.artifacts.elementAt(0);

		// 飞剑's upgrade (artifact, option 1, confirm): 3000 gold to star 2, 5000 to star 3, then full.
		bag.gold = 8000;
		softLeft();
		down();
		down();
		ok();
		ok();
		right();
		// Each pass opens the upgrade option, confirms at engine state 16 and checks the star it
		// reaches. The cursor stays put between passes.
		for (int star = 2; star <= 3; star++) {
			ok();
			ok();
			assertEquals(16, menuState());
			ok();
			assertEquals(star, sword.starLevel);
			advanceTo(8);
		}
		assertEquals(0, bag.gold);
		// A third try, now at 0 gold and already at star 3, must leave the star unchanged.
		ok();
		assertEquals(3, sword.starLevel);
		advanceTo(8);
		softRight();
		softRight();

		// 回春's upgrade costs 100: refused with 50, done with 100; 护体, its last tier, has none.
		bag.gold = 50;
		up();
		ok();
		ok();
		down();
		ok();
		right();
		// With 50 gold the confirmation is refused, so the skill keeps its name.
		ok();
		ok();
		assertEquals("回春", hero.activeSkills.elementAt(1).toString());
		advanceTo(8);
		// Only the gold changes between the two tries on the same cursor, so the price alone
		// decides: 100 buys the tier and leaves 0.
		bag.gold = 100;
		ok();
		assertEquals("护体", hero.activeSkills.elementAt(1).toString());
		assertEquals(0, bag.gold);
		advanceTo(8);
		ok();
		right();
		ok();
		// At the last tier the same path ends in engine state 9, not the upgrade confirmation 11.
		assertEquals(9, menuState());
		softRight();
		softRight();
		softRight();

		// A piece goes only into a slot of its kind, and taking it off puts it back in the bag.
		ItemTemplate iron = ((ItemEntry) bag.materials[0].elementAt(0)).item;
		int attack = hero.attack;
		// Slot 1 is of another kind, so the sword stays in the bag. Slot 0 accepts it and removes
		// it from the bag.
		hero.equipItem(1, iron);
		assertNull(hero.items[1]);
		assertEquals(1, bag.getMaterialCount(iron));
		hero.equipItem(0, iron);
		assertEquals(0, bag.getMaterialCount(iron));
		assertTrue(hero.attack > attack);
		// A piece of another kind leaves the slot's piece on, and out of the bag.
		ItemTemplate cloth = GameScreen.findEquipDef(2);
		// The cloth is not in the bag and does not fit slot 0, so nothing changes.
		hero.equipItem(0, cloth);
		assertSame(iron, hero.items[0]);
		assertEquals(0, bag.getMaterialCount(iron));
		// Two pieces of set 1 (铁剑, 布衣) give its two-piece 5 attack, which goes with the second.
		int ironOnly = hero.attack;
		// The cloth goes into the bag first because equipItem takes pieces from there. If it gave
		// 3 attack, the hero would gain 3 + 5, with the set bonus counted once.
		bag.addMaterial(cloth, 1);
		hero.equipItem(1, cloth);
		assertEquals(ironOnly + cloth.attackBonus + 5, hero.attack);
		// Removing either piece takes the set bonus with it. Removing the sword also returns it to
		// the bag and returns attack to its starting value.
		hero.equipItem(1, null);
		assertEquals(ironOnly, hero.attack);
		hero.equipItem(0, null);
		assertEquals(1, bag.getMaterialCount(iron));
		assertEquals(attack, hero.attack);
		// Set 1's two pieces in slots 2 and 3 keep that bonus beside pieces of two other sets, on
		// the hero and in the equipment page's preview.
		ItemTemplate jade = GameScreen.findEquipDef(3), hat = GameScreen.findEquipDef(4);
		bag.addMaterial(jade, 1);
		bag.addMaterial(hat, 1);
		hero.equipItem(2, jade);
		hero.equipItem(3, hat);
		int withSet = hero.attack;
		// Each made-up piece gets its slot's kind, so equipItem accepts it. Ids 90 and 91 keep the
		// pieces apart from real ones, and sets 2 and 3 differ from set 1.
		for (int s = 0; s < 2; s++) {
			ItemTemplate other = new ItemTemplate();
			other.id = (short) (90 + s);
			other.kind = hero.itemSlots[s];
			other.setId = (byte) (2 + s);
			bag.addMaterial(other, 1);
			hero.equipItem(s, other);
		}
		assertEquals(withSet, hero.attack);
		Method preview = GameMenuScreen.class.getDeclaredMethod("computePreviewStats", ItemTemplate.class);
		preview.setAccessible(true);
		// Element 2 of the preview array is compared with the hero's attack, so the preview must
		// count set 1's bonus the same way the hero does.
		assertEquals(withSet, ((int[]) preview.invoke(GameScreen.engine, hero.items[0]))[2]);

		// Script commands: 135 adds an artifact the party lacks and no second 飞剑; 139 gives
		// every artifact its experience, 5 raising the new one to level 2.
		GameScreen.instance.runCommand(new String[] {"1"}, 135);
		GameScreen.instance.runCommand(new String[] {"0"}, 135);
		assertEquals(2, GameScreen.artifacts.size());
		PlayerStats fan = (PlayerStats) GameScreen.artifacts.elementAt(1);
		GameScreen.instance.runCommand(new String[] {"5"}, 139);
		assertEquals(2, fan.level);
	}

	@Test
	public void bagStacksByIdKeepsIdOrderAndDropsEmptyStacks() {
		Inventory bag = new Inventory();
		ShopTemplate[] items = new ShopTemplate[3];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ShopTemplate();
			// The ids are 7, 5, 3, added in falling order, so the check below shows the bag
			// sorting them to 3, 5, 7.
			items[i].shopItemId = (short) (7 - 2 * i);
		}
		for (ShopTemplate item : items) bag.addEquip(item, 1);
		// A second add to id 7 returns the stack's new count, 2, and adds no entry.
		assertEquals(2, bag.addEquip(items[0], 1));
		assertEquals(3, bag.equips[0].size());
		for (int i = 0; i < 3; i++) assertSame(items[2 - i], ((ItemStack) bag.equips[0].elementAt(i)).item);
		// Taking 3 from a stack of 1 returns 0 and removes the entry, leaving two.
		assertEquals(0, bag.addEquip(items[2], -3));
		assertEquals(2, bag.equips[0].size());
		ShopTemplate absent = new ShopTemplate();
		// An id the bag lacks, with a negative amount, returns 0 and creates nothing.
		assertEquals(0, bag.addEquip(absent, -1));
		assertEquals(0, bag.getEquipCount(absent));
		bag.gold = 30;
		// Spending 50 of 30 returns 0 rather than a negative balance.
		assertEquals(0, bag.addGold(-50));
	}
}
