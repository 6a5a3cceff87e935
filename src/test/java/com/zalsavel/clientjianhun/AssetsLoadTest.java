/*
 * Checks that the packaged content can be read by the game's own loaders. The test first taps to a
 * new game and waits for state 6, so the data tables exist on GameScreen.instance. It then reads
 * those tables by reflection, parses every map and sprite-set asset directly, and runs every
 * script against a stub ScriptHost. @After stops the session and deletes its saves.
 */
package com.zalsavel.clientjianhun;

import static com.zalsavel.clientjianhun.LaunchTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalsavel.clientjianhun.data.*;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.GzipInflater;
import com.zalsavel.map.TileMap;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.zalsavel.sprite.SpriteSet;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.ActivityMIDletBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The content tools/AssetGenerator.java writes, read by the game's own loaders. */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetsLoadTest {

	private GameSession game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	/**
	 * Reads a private array field of the current GameScreen by name through LaunchTest.field; it
	 * fails if GameScreen.instance is not yet set.
	 */
	private static Object[] table(String name) throws Exception {
		return (Object[]) field(GameScreen.instance, name);
	}

	@Test
	public void aNewGameLoadsTheTablesAndEveryMapSpriteSetAndScriptLoads() throws Exception {
		game = TitleJobsTest.title(true);
		game.tap(240, 780);
		game.waitForState(6);

		// loadAllData: record counts and a name or value of each table
		String[] names = {"roleTemplates", "artifactDefs", "spiritDefs", "suitDefs", "npcDefs", "enemyDefs", "skillDefs",
			"propDefs", "equipDefs", "dropDefs", "taskDefs", "cultivationDefs"};
		// Counts pair with names by index, so a new table needs an entry at the same position in
		// both arrays.
		int[] counts = {2, 5, 5, 3, 10, 2, 4, 3, 4, 1, 2, 10};
		// The table's name is the message, so a wrong count names the table.
		for (int i = 0; i < names.length; i++) assertEquals(names[i], counts[i], table(names[i]).length);
		// Each cast names the class the loader stores in that table, for example SceneTemplate in
		// roleTemplates; a mismatch throws ClassCastException instead of failing the assert.
		assertEquals("青儿", ((SceneTemplate) table("roleTemplates")[1]).name);
		assertEquals("明镜", ((RoleTemplate) table("artifactDefs")[4]).roleName);
		assertEquals("金灵", ((NpcTemplate) table("spiritDefs")[0]).npcName);
		assertEquals(60, ((EquipTemplate) table("suitDefs")[2]).accuracyBonus);
		assertEquals("村长", ((QuestTemplate) table("npcDefs")[5]).name);
		assertEquals("蝙蝠", ((ItemDef) table("enemyDefs")[1]).name);
		assertEquals("护体", ((SkillTemplate) table("skillDefs")[3]).skillName);
		assertEquals("还魂丹", ((ShopTemplate) table("propDefs")[2]).shopName);
		assertEquals("铁剑", ((ItemTemplate) table("equipDefs")[0]).name);
		assertEquals(30, ((TaskTemplate) table("dropDefs")[0]).gold);
		assertEquals("拜访仙姑", ((MonsterTemplate) table("taskDefs")[1]).monsterName);
		assertEquals("飞升", ((PetTemplate) table("cultivationDefs")[9]).petName);

		// maps as script command 35 loads them
		android.content.res.AssetManager assets = ActivityMIDletBridge.getInstance().getAssets();
		for (String m : assets.list("map")) {
			// assets.list gives every name in the folder, so names without the .m suffix are
			// skipped.
			if (!m.endsWith(".m")) continue;
			TileMap map = new TileMap(480, 640);
			// Each map file is gzip data, read whole and inflated before load sees it.
			map.load(GzipInflater.inflate(GfxUtil.readAll(SpriteSet.openAsset("map/" + m))));
			// Tiles are 32 pixels wide, so a map of 15 columns must report a pixelWidth of 480;
			// the file name is the message.
			assertEquals(m, 32 * map.mapCols, map.pixelWidth);
		}
		// sprite sets through the parser loadBundle reaches, with as many images as each set names
		for (String a : assets.list("action")) {
			if (!a.endsWith(".a2")) continue;
			byte[] b = GfxUtil.readAll(SpriteSet.openAsset("action/" + a));
			// The first inflated byte gives the set's image count, so a set whose first byte is 4
			// gets four empty Image slots; loadFromBytes is given the bytes as read.
			assertNotNull(a, SpriteSet.loadFromBytes(b, new Image[GzipInflater.inflate(b)[0]]));
		}
		// scripts run to their end with every command one runCommand knows
		List<String> bad = new ArrayList<>();
		// The stub answers 0 to every command, records each opcode outside 32..142 as text, and
		// only keeps the state byte handed to setState.
		ScriptHost host = new ScriptHost() {
			byte state;
			public int runCommand(String[] line, int op) {
				if (op < 32 || op > 142) bad.add(op + "");
				return 0;
			}
			public void setState(byte s) { state = s; }
			public byte getState() { return state; }
		};
		for (String s : assets.list("script")) {
			ScriptInterpreter script = new ScriptInterpreter(host);
			script.loadScript("script/" + s);
			// A script that ran to its end has pc equal to its line count; one that stopped early
			// shows a smaller pc, with the script name as the message.
			assertEquals(s, ((String[]) field(script, "lines")).length, field(script, "pc"));
		}
		// Comparing the list's text makes a failure print every out-of-range opcode at once.
		assertEquals("[]", bad.toString());
	}
}
