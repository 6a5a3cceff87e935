package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.MonsterTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.TaskTemplate;
import com.zalsavel.script.ScriptHost;
import com.tencent.webnet.WebNetEvent;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {

	public static QuestTemplate[] buffSlots;

	public static ItemTemplate[] armorDefs;

	public static PetTemplate[] monsterDefs;

	private static TaskTemplate[] techniqueRecords;

	private static MonsterTemplate[] entries;

	public static int screenWidth2 = 0;
	public static int screenHeight2 = 0;
	public  static int layoutMode = 0;
	com.zalsavel.display.Reel reel;
	com.zalsavel.engine.Panel menuPanel;
	private int button;
	private int selectedIndex;
	private javax.microedition.a.g iconImage;
	private int menuTimer = 0;
	private javax.microedition.a.g background;
	private static Vector effectList = new Vector();
	static  int cameraX;
	public boolean active;

	/**
	 * Builds one line per nonzero field, in a fixed order; zero fields are skipped. A negative
	 * value is printed as " - " and its magnitude, so -30 shows as "- 30". At least one field must
	 * be nonzero, otherwise the string is empty and the final substring(0, -1) throws.
	 */
	public static String describeStats(int index){
		String effect = "";
		if (monsterDefs[index].hpBase > 0) {
			effect += "生命上限<c=06c81d,3c1500,1> + " + monsterDefs[index].hpBase + "</c>\n";
		} else if (monsterDefs[index].hpBase < 0) {
			effect += "生命上限<c=06c81d,3c1500,1> - " + (-monsterDefs[index].hpBase) + "</c>\n";
		}
		if (monsterDefs[index].attackBase > 0) {
			effect += "真气上限<c=06c81d,3c1500,1> + " + monsterDefs[index].attackBase + "</c>\n";
		} else if (monsterDefs[index].attackBase < 0) {
			effect += "真气上限<c=06c81d,3c1500,1> - " + (-monsterDefs[index].attackBase) + "</c>\n";
		}
		if (monsterDefs[index].defenseBase > 0) {
			effect += "攻击上限<c=06c81d,3c1500,1> + " + monsterDefs[index].defenseBase + "</c>\n";
		} else if (monsterDefs[index].defenseBase < 0) {
			effect += "攻击上限<c=06c81d,3c1500,1> - " + (-monsterDefs[index].defenseBase) + "</c>\n";
		}
		if (monsterDefs[index].speedBase > 0) {
			effect += "防御上限<c=06c81d,3c1500,1> + " + monsterDefs[index].speedBase + "</c>\n";
		} else if (monsterDefs[index].speedBase < 0) {
			effect += "防御上限<c=06c81d,3c1500,1> - " + (-monsterDefs[index].speedBase) + "</c>\n";
		}
		if (monsterDefs[index].element > 0) {
			effect += "暴击上限<c=06c81d,3c1500,1> + " + monsterDefs[index].element + "</c>\n";
		} else if (monsterDefs[index].element < 0) {
			effect += "暴击上限<c=06c81d,3c1500,1> - " + (-monsterDefs[index].element) + "</c>\n";
		}
		if (monsterDefs[index].rarity > 0) {
			effect += "闪避上限<c=06c81d,3c1500,1> + " + monsterDefs[index].rarity + "</c>\n";
		} else if (monsterDefs[index].rarity < 0) {
			effect += "闪避上限<c=06c81d,3c1500,1> - " + (-monsterDefs[index].rarity) + "</c>\n";
		}

		// Drops the trailing newline left by the last appended line.
		return effect.substring(0, effect.length() - 1);
	}

	private void setSlotValue(int id, int value) {
		// Does nothing when no actor has this id.
		Actor n = findNpc(id);
		if (n != null) {
			n.slotValue = value;
		}
	}

	/**
	 * Fields are read in exactly the order the file stores them, so any change here must match the
	 * file layout. On any exception the error is only logged, and armorDefs keeps the entries read
	 * so far with null after them.
	 */
	private static void loadItems(String filename) {
		InputStream is = null;
		DataInputStream dis = null;
		try {
			is = com.zalsavel.resource.ResourceLoader.open(filename);
			dis = new DataInputStream(is);
			int len = dis.readInt();
			armorDefs = new ItemTemplate[len];
			for (int i = 0; i < len; i++) {
				armorDefs[i] = new ItemTemplate();
				armorDefs[i].id = dis.readShort();
				armorDefs[i].name = dis.readUTF();
				armorDefs[i].type = dis.readByte();
				armorDefs[i].subType = dis.readByte();
				armorDefs[i].price = dis.readInt();
				// The job list is one ';'-separated string of byte values, such as "1;3" giving
				// {1, 3}; a non-numeric part throws and ends the load.
				String[] s = com.zalsavel.display.BitmapFont.split(dis.readUTF(), ';');
				armorDefs[i].jobIds = new byte[s.length];
				for (int j = 0; j < s.length; ++j) {
					armorDefs[i].jobIds[j] = Byte.parseByte(s[j]);
				}
				// Any nonzero byte counts as stackable.
				if (dis.readByte() == 0) {
					armorDefs[i].stackable = false;
				} else {
					armorDefs[i].stackable = true;
				}

				armorDefs[i].iconId = dis.readShort();
				armorDefs[i].quality = dis.readByte();

				armorDefs[i].hp = dis.readShort();
				armorDefs[i].qi = dis.readShort();
				armorDefs[i].attack = dis.readShort();
				armorDefs[i].defense = dis.readShort();
				armorDefs[i].speed = dis.readShort();


				armorDefs[i].crit = dis.readByte();
				armorDefs[i].dodge = dis.readByte();
				armorDefs[i].hit = dis.readByte();
				armorDefs[i].requiredLevel = dis.readByte();
				armorDefs[i].slot = dis.readByte();
				armorDefs[i].color = dis.readByte();

				armorDefs[i].maxStack = dis.readByte();
				armorDefs[i].effectType = dis.readByte();

				armorDefs[i].effectValue = dis.readByte();
				armorDefs[i].sellable = dis.readByte();

				armorDefs[i].description = dis.readUTF();
			}
		}
		catch (Exception e) {
			com.zalsavel.display.GfxUtil.printError(e);
		} finally {
			// Closing is done in finally so the streams are released even when a read fails
			// partway.
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
				com.zalsavel.display.GfxUtil.printError(e);
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				com.zalsavel.display.GfxUtil.printError(e);
			}
		}
	}

	private void paintDownloadPanel(javax.microedition.a.c g) {
		// layoutMode is added to every vertical position, so this panel extends or shifts by that
		// amount compared with paintSimplePanel.
		drawPanel(g, 0, 0, screenWidth2, screenHeight2 + layoutMode, false);
		if (iconImage != null) {
			com.zalsavel.display.GfxUtil.drawImageScaled(g, iconImage,
					(screenWidth2 - iconImage.b()) >> 1, 10 + layoutMode, 0);
		}
		if (menuPanel != null) {
			menuPanel.paintAt(g, 10,
					screenHeight2 + layoutMode - (com.zalsavel.display.KeyState.fontLarge.getHeight() * 2)
					- menuPanel.getViewSize() - 25);
		}
		com.zalsavel.display.KeyState.drawView(g);

		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, "免费下载", 10,
				screenHeight2 + layoutMode - com.zalsavel.display.KeyState.fontLarge.getHeight() - 5, 0xffff00, 0,
				(byte) 1);
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, "退出",
				screenWidth2 - com.zalsavel.display.KeyState.fontLarge.getStringWidth("退出") - 10,
				screenHeight2 + layoutMode - com.zalsavel.display.KeyState.fontLarge.getHeight() - 5, 0xffff00, 0,
				(byte) 1);
		com.zalsavel.display.KeyState.drawView(g);

		// The white frame is half the screen wide plus one and centred, starting one pixel left of
		// the fill. With screenWidth2 = 240 the frame starts at x = 59 and is 121 wide.
		g.a(0xffffff);
		g.d((screenWidth2 - (screenWidth2 / 2)) / 2 - 1, screenHeight2 + layoutMode - 51,
				(screenWidth2 / 2) + 1, 3);
		g.a(0xff0000);
		// The fill grows with menuTimer and reaches the full half-screen width at menuTimer = 50.
		// Multiplying before dividing keeps the precision: with a width of 240 and menuTimer 25
		// the fill is 25 * 120 / 50 = 60 px.
		g.c((screenWidth2 - (screenWidth2 / 2)) / 2, screenHeight2 + layoutMode - 50,
				((menuTimer) * (screenWidth2 / 2)) / 50, 2);
		// selectedIndex is zero-based, so it is shown plus one, such as "（1/3）".
		String string = "（" + (selectedIndex + 1) + "/" + optionLabels.length + "）";
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, string,
				(screenWidth2 - com.zalsavel.display.KeyState.fontLarge.getStringWidth(string)) >> 1,
				screenHeight2 + layoutMode - (com.zalsavel.display.KeyState.fontLarge.getHeight() * 2) - 5, 0xffffff, 0,
				(byte) 1);
	}

	/**
	 * The || short-circuits: when key 3 is consumed, key 17 is not checked or consumed on this
	 * call.
	 */
	public static boolean isConfirmKeyDown() {
		return com.zalsavel.display.KeyState.consumeKey(3) || com.zalsavel.display.KeyState.consumeKey(17);
	}

	private void mergeSlots(int fromHolder, int toHolder) {
		Actor npcFrom = findNpc(fromHolder);
		Actor npcTo = findNpc(toHolder);
		// Turns only when both actors are found.
		if (npcFrom != null && npcTo != null) {
			npcFrom.faceToward(npcTo);
		}
	}

	private static void loadTechniques(String filename) {
		InputStream is = null;
		DataInputStream dis = null;
		try {
			is = com.zalsavel.resource.ResourceLoader.open(filename);
			dis = new DataInputStream(is);
			int len = dis.readInt();
			techniqueRecords = new TaskTemplate[len];
			for (int i = 0; i < len; i++) {
				techniqueRecords[i] = new TaskTemplate();
				techniqueRecords[i].id = dis.readShort();
				techniqueRecords[i].reward = dis.readInt();
				techniqueRecords[i].type = dis.readByte();
				techniqueRecords[i].targetId = dis.readShort();
				techniqueRecords[i].minLevel = dis.readByte();

				String temp = dis.readUTF();
				// Row 0 of the parsed grid holds ids and row 1 the matching counts; the two rows
				// are paired by index.
				short[][] s = parseShortGrid(temp);
				techniqueRecords[i].needIds = s[0];
				techniqueRecords[i].needCounts = s[1];

				temp = dis.readUTF();
				s = parseShortGrid(temp);
				techniqueRecords[i].rewardIds = s[0];
				techniqueRecords[i].rewardCounts = s[1];
			}
		}
		catch (Exception e) {
			com.zalsavel.display.GfxUtil.printError(e);
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
				com.zalsavel.display.GfxUtil.printError(e);
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				com.zalsavel.display.GfxUtil.printError(e);
			}
		}
	}

	private void paintSimplePanel(javax.microedition.a.c g) {
		drawPanel(g, 0, 0, screenWidth2, screenHeight2, false);
		if (iconImage != null) {
			com.zalsavel.display.GfxUtil.drawImageScaled(g, iconImage,
					(screenWidth2 - iconImage.b()) >> 1, 10, 0);
		}
		if (menuPanel != null) {
			menuPanel.paintAt(g, 10,
					screenHeight2 - (com.zalsavel.display.KeyState.fontLarge.getHeight() * 2) - menuPanel.getViewSize()
					- 25);
		}
		com.zalsavel.display.KeyState.drawView(g);
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, "免费下载", 10, screenHeight2
				- com.zalsavel.display.KeyState.fontLarge.getHeight() - 5, 0xffff00, 0, (byte) 1);
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, "退出", screenWidth2
				- com.zalsavel.display.KeyState.fontLarge.getStringWidth("退出") - 10,
				screenHeight2 - com.zalsavel.display.KeyState.fontLarge.getHeight() - 5, 0xffff00, 0,
				(byte) 1);
		com.zalsavel.display.KeyState.drawView(g);

		g.a(0xffffff);
		g.d((screenWidth2 - (screenWidth2 / 2)) / 2 - 1, screenHeight2 - 51,
				(screenWidth2 / 2) + 1, 3);
		g.a(0xff0000);
		g.c((screenWidth2 - (screenWidth2 / 2)) / 2, screenHeight2 - 50,
				((menuTimer) * (screenWidth2 / 2)) / 50, 2);
		String string = "（" + (selectedIndex + 1) + "/" + optionLabels.length + "）";
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, string,
				(screenWidth2 - com.zalsavel.display.KeyState.fontLarge.getStringWidth(string)) >> 1,
				screenHeight2 - (com.zalsavel.display.KeyState.fontLarge.getHeight() * 2) - 5, 0xffffff, 0,
				(byte) 1);

	}

	/**
	 * The read order must match the file layout, as in loadItems. On an exception the error is
	 * logged, and entries holds the records read up to that point.
	 */
	private static void loadQuests(String filename) {
		InputStream is = null;
		DataInputStream dis = null;
		try {

			is = com.zalsavel.resource.ResourceLoader.open(filename);
			dis = new DataInputStream(is);
			int len = dis.readInt();
			entries = new MonsterTemplate[len];
			for (int i = 0; i < len; i++) {
				entries[i] = new MonsterTemplate();
				entries[i].id = dis.readShort();
				entries[i].name = dis.readUTF();
				entries[i].description = dis.readUTF();
				if (dis.readByte() == 0) {
					entries[i].boss = false;
				} else {
					entries[i].boss = true;
				}
				entries[i].level = dis.readByte();

				String temp = dis.readUTF();
				short[][] s = parseShortGrid(temp);
				entries[i].skillIds = s[0];
				entries[i].skillLevels = s[1];

				entries[i].hp = dis.readShort();
				entries[i].attack = dis.readShort();

				temp = dis.readUTF();
				s = parseShortGrid(temp);
				entries[i].dropIds = s[0];
				entries[i].dropRates = s[1];

				temp = dis.readUTF();
				s = parseShortGrid(temp);
				entries[i].itemIds = s[0];
				entries[i].itemCounts = s[1];
				entries[i].imageName = dis.readUTF();
			}

			dis.close();
			is.close();
		} catch (Exception e) {
			com.zalsavel.display.GfxUtil.printError(e);
		}
	}

	private static void applyTaskProgress(int id, int value) {
		Player p = findEntityById(id);
		if (p != null) {
			p.updateMove();
			p.setLevel(value);
			p.unlockSkills();
		}
	}

	private void paintBackground(javax.microedition.a.c g) {
		if (background != null) {
			com.zalsavel.display.GfxUtil.drawImageScaled(g, background, 0, 0, 0);
			// The overlay is drawn after the image and before the panel, so it covers only the
			// background. It is skipped when no background is set.
			com.zalsavel.display.GfxUtil.fillRegion(g, 0x88000000, 0, 0, screenWidth2, screenHeight2 + layoutMode);
		}

		drawPanel(g, 0, 0, screenWidth2, screenHeight2 + layoutMode, true);
		com.zalsavel.display.KeyState.drawView(g);
	}

	private static byte[] loadDataSetBytes(int i) {
		byte[] data = null;
		try {
			javax.microedition.b.c aRecordStore = javax.microedition.b.c.a("DataSet");
			// Both branches read record i; the else branch also makes the extra static call. Any
			// exception leaves data null, so callers must handle a null return.
			if (aRecordStore.b() == 0) {
				data = aRecordStore.a(i);
			} else {
				data = aRecordStore.a(i);
				javax.microedition.b.c.a();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	public static void removeExpiredTasks() {
		// Walks backwards so that removing an element does not shift the indices still to be
		// visited.
		for (int i = effectList.size() - 1; i >= 0; i--) {
			GameObject task = (GameObject) effectList.elementAt(i);
			// -20 marks an entry that is to be dropped
			if (task.x == -20) {

				effectList.removeElementAt(i);
			}
		}
	}

}
