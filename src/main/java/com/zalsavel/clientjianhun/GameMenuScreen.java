package com.zalsavel.clientjianhun;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zalsavel.clientjianhun.data.ArmorTemplate;
import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.sprite.SpriteSet;

/**
 * Layout values are static, so each new instance overwrites them for every screen that reads them.
 */
public final class GameMenuScreen {
	private static int menuCounter;
	private static int originX;
	private static int originY;
	private static int panelWidth;
	private static int panelHeight;
	/**
	 * This is read when the class initializes, so KeyState.fontSmall must already exist before the
	 * class is first touched.
	 */
	private static int fontCharWidth = KeyState.fontSmall.getCharWidth();

	private static short[] levelThresholds = { 3000, 5000 };

	private static String[] statNames = { "\u7b49\u7ea7", "\u8840", "\u84dd", "\u653b\u51fb", "\u9632\u5fa1", "\u95ea\u907f",
			"\u66b4\u51fb", "\u6f5c\u80fd" };
	private static String[] mainMenuItems = { "\u4fdd\u5b58\u6e38\u620f", "\u8bfb\u53d6\u8fdb\u5ea6", "\u6e38\u620f\u8bbe\u7f6e",
			"\u6e38\u620f\u5e2e\u52a9", "\u56de\u4e3b\u83dc\u5355" };
	private static String[] attrShortNames = { "\u7b49\u7ea7", "\u8840", "\u653b", "\u9632", "\u95ea", "\u66b4" };
	private static String[] equipSlotNames = { "\u6b66", "\u9632", "\u9970", "\u5e3d", "\u978b" };
	private static String[] equipTypeNames = { "\u5668", "\u5177", "\u54c1", "\u5b50", "\u5b50" };
	private static String[] itemCategories = { "\u7269\u54c1", "\u7279\u6b8a", "\u4efb\u52a1" };
	private static String[] upgradeOptions = { "\u5347\u7ea7", "\u53d6\u6d88" };
	private static String[] useUpgradeOptions = { "\u4f7f\u7528", "\u5347\u7ea7", "\u53d6\u6d88" };
	private static String[] actionLabels = { "\u4f7f\u7528", "\u53d6\u6d88" };
	private static String[] currentTierLabels = { "\u4f60\u6b63\u5904\u4e8e\uff1a", "\u4e0b\u4e00\u7ea7\u522b\uff1a",
			"\u5347\u7ea7\u9700\u6f5c\u80fd\uff1a" };
	private static String[] tierLabels = { "\u4e8c\u4ef6:", "\u4e09\u4ef6:", "\u56db\u4ef6:" };
	/**
	 * The order must match describeEquipStats: hp, mp, attack, defense, dodge, crit, agility take
	 * indexes 0 to 6.
	 */
	private static String[] attributeNames = new String[] { "生命", "真气", "攻击力", "防御力", "闪避", "暴击", "敏捷" };

	private static String[] divineSkillLabels = new String[] { "神器技能：", "初阶:", "中阶:", "高阶:" };
	private static String[] swordSkillLabels = new String[] { "剑灵技能：", "初阶:", "中阶:", "高阶:" };
	private static String[] effectLabels = new String[] { "攻击多个目标", "偷窃目标物品", "提升异常抗性", "提升技能攻击", "提升速度" };
	private static String[] monsterEffectLabels = new String[] { "使敌人变成动物", "使敌人眩晕", "恢复我方生命", "使敌人混乱", "攻击全部敌人" };
	private static String[] skillTierLabels = new String[] { "（初阶）", "（中阶）", "（高阶）" };
	private static String[] buySellLabels = new String[] { "购买", "出售" };

	private static int[] statGroupIndex = new int[] { 0, 0, 1, 1, 2, 2, 1, 1 };
	private static int[] activeTabColors = new int[] { 616016, 1872759 };
	private static int[] barPattern = new int[] { 12563239, 14932035 };
	private static int[] borderColors = new int[] { 11351, 933745 };
	private static int[] listColors = new int[] { 64767, 933745 };
	private static int[] highlightColors = new int[] { 2569663, 11351 };

	public static final int[] rarityColors = new int[] { 16777215, 385536, 8388783, 16737792 };
	/**
	 * These run parallel to rarityColors and are indexed by item rarity, so the valid range is 0
	 * to 3. Each opens a color tag that showItemInfo closes with "</c>".
	 */
	public static final String[] menuLabels = new String[] { "<c=ffffff,000000,1>", "<c=05e200,000000,1>", "<c=8000af,000000,1>", "<c=ff6600,000000,1>" };

	private static MarkupTag validTag = new MarkupTag(16777215, 0, (byte) 0);
	private static int[] panelColors = new int[] { 9032, 933745 };
	private static int[] selectedColors = new int[] { 615760, 1872759 };
	private static boolean refreshNeeded = false;

	private Reel detailPanel;
	private int messageHeight;
	private String titleText;
	private ItemEntry selectedEquipment;
	private ItemTemplate selectedTemplate;
	private ItemStack selectedStack;
	private int lastSelection;
	private int listCount;
	private int categoryIndex;
	private int gridX;
	private int gridY;
	private Pager equipItemView;
	private int[] equipStats;
	private String footerText;
	private PagedList effectPanel;
	private int effectCursor;
	private Reel detailLabel;
	private int scrollOffset;
	private SpriteSet[] itemButtons;
	private Pager gridModel;
	private int pageIndex;
	private int itemCursor;
	private int animTick;
	private int itemCount;

	private Image iconHead;
	private Image iconBody;
	private Image dotImage;
	private SpriteSet itemData;
	private Image gridCellImage;
	private Image equipIcon;
	private Image shopIcon;
	private Image lowNumberFont;
	private Image digitImage;
	private Image normalNumberFont;
	private Image greenDigits;
	private Image digitSeparatorImage;
	private Image redSlash;
	private Image yellowSlash;
	private Image greenSlash;
	private Image coinIcon;
	private Image[] petIconImages;
	private Image[] starImages;
	private Image textFont;
	private Image text2Font;
	private Image[] levelIcons;
	private SpriteSet[] skillButtons;
	private int detailCursor;
	private int breakthroughCursor;
	private int itemTabCursor;
	private int equipListCursor;
	private Pager bagPanel;
	private int cursorRow;
	private int costValue;
	private PagedList popupList;
	private int popupRows;
	private PagedList confirmList;
	private int pendingTarget;
	private byte state;
	private int editField;
	private Image activeIcon;
	private Image attackIcon;
	private Image[] rareIcons;
	private Image barImage;
	private Image skillIcon;
	private Image potionImage;
	private Image footerImage;
	private Image petPanelImage;
	private Image beltImage;
	private Image badgeImage;
	private SpriteSet cursorSprite;

	public boolean active2;
	private ResourcePack renderer;
	private String[] detailLabels = new String[4];
	private String[] detailValues = new String[4];
	private int[] slotValues = new int[6];
	private int[] attributeBases = new int[6];
	private String[] skillDescriptions = new String[3];
	private int[] columnWidths = { 18, 61, 61, 33 };
	private Vector allEntries = new Vector();
	public boolean active;

	public GameMenuScreen() {
		// Panel size is 176x208 in both layouts; only the origin changes.
		if (GameScreen.layoutMode == 0) {
			originX = GameScreen.screenWidth2;
			originY = GameScreen.screenHeight2;
			panelWidth = 176;
			panelHeight = 208;
			active = true;
		} else {
			originX = GameScreen.screenWidth2 / 2;
			originY = GameScreen.screenHeight2 - 200;
			panelWidth = 176;
			panelHeight = 208;
			active = true;
		}
	}

	// Moves the value by the step, wrapping past 0 to the maximum and past the maximum to 0.
	private static int stepCursor(int n, int r, int direction) {
		int r2 = n + direction;
		if (direction < 0) {
			if (r2 < 0) {
				// Stepping below 0 lands on the maximum. For example, n=0, r=4, direction=-1
				// returns 4.
				return r;
			}
		} else if (r2 > r) {
			// Stepping past the maximum lands on 0. For example, n=4, r=4, direction=+1 returns 0.
			r = 0;
			return r;
		}

		r = r2;
		return r;
	}

	private static ItemTemplate getNextTier(ItemTemplate base) {
		// The next tier must sit at the following index in GameScreen.itemIcons. For the last
		// entry, itemId + 1 is out of bounds.
		return GameScreen.itemIcons[base.itemId + 1];
	}

	private static String describeEquipStats(EquipTemplate stats) {
		// At least one stat must be positive. Otherwise the string stays empty and substring(0,
		// -1) throws StringIndexOutOfBoundsException. For hp 50 and attack 10 the result is
		// "生命50，攻击力10".
		String description = "";
		if (stats.hp > 0) {
			description = "" + attributeNames[0] + stats.hp + "，";
		}

		if (stats.mp > 0) {
			description = description + attributeNames[1] + stats.mp + "，";
		}

		if (stats.attack > 0) {
			description = description + attributeNames[2] + stats.attack + "，";
		}

		if (stats.defense > 0) {
			description = description + attributeNames[3] + stats.defense + "，";
		}

		if (stats.dodge > 0) {
			description = description + attributeNames[4] + stats.dodge + "，";
		}

		if (stats.crit > 0) {
			description = description + attributeNames[5] + stats.crit + "，";
		}

		if (stats.agility > 0) {
			description = description + attributeNames[6] + stats.agility + "，";
		}

		// Drops the trailing separator.
		return description.substring(0, description.length() - 1);
	}

	private void showItemInfo(ItemEntry entry) {
		// A null entry leaves the previous detailPanel in place.
		if (entry != null) {
			// cdType indexes menuLabels and must be 0 to 3.
			byte rarity = entry.item.cdType;
			int wrapWidth = panelWidth - 50;
			int lineHeight = KeyState.fontSmall.getHeight() + 2;
			detailPanel = new Reel(
					menuLabels[rarity] + entry.item.name + "（" + "等级" + entry.item.hpValue + "）" + "</c>\n" + entry.describeBonuses() + footerText,
					wrapWidth, KeyState.fontSmall, validTag, (byte) 1);
			// The height comes from the wrapped line count, so all lines of the text are covered.
			messageHeight = detailPanel.getItemCount() * lineHeight;
			detailPanel.setup(messageHeight, lineHeight, 1);
		}

	}

	private void showMessage(String str) {
		int wrapWidth = panelWidth - 10;
		int lineHeight = KeyState.fontSmall.getHeight() + 2;
		detailPanel = new Reel(str, wrapWidth, KeyState.fontSmall, validTag, (byte) 1);
		detailPanel.setup(panelHeight - 20, lineHeight, 1);
	}

	private void setMenuItems(Vector equipment) {
		// An empty vector leaves the previous popupList unchanged.
		if (!equipment.isEmpty()) {
			String[] options = new String[equipment.size()];
			for (int i = 0; i < options.length; ++i) {
				// Every element must be an ItemEntry2, or the cast throws ClassCastException.
				options[i] = ((ItemEntry2) equipment.elementAt(i)).toString();
			}

			int size = equipment.size();
			// At most six rows are passed; longer lists go beyond that.
			int rows = size >= 6 ? 6 : size;
			popupList = new PagedList(options, 150, 17, rows, KeyState.fontSmall);
			popupRows = popupList.getSelectedIndex();
		}
	}

	private void drawItemGrid(Graphics g, int x, int y) {
		int width = dotImage.getWidth();
		int height = dotImage.getHeight();
		GfxUtil.drawImageScaled(g, dotImage, x, y, 0);
		GfxUtil.drawTileRotated(g, dotImage, 0, 0, width, height, 2, x + width, y);
		// Six tabs are placed 30 px apart starting at x + 36.
		for (int i = 0; i < 6; ++i) {
			if (i == categoryIndex) {
				if (lastSelection < listCount) {
					itemData.drawFrameAt(g, i, lastSelection, x + 36 + i * 30, y + 20, false);
				} else {
					// Frames 6 to 11 are the alternates used for the current tab once
					// lastSelection reaches listCount.
					itemData.drawFrame(g, i + 6, x + 36 + i * 30, y + 20, false);
				}
			} else {
				itemData.drawFrame(g, i, x + 36 + i * 30, y + 20, false);
			}
		}
	}

	public static void drawPanelBox(Graphics g, int x, int y, int height) {
		int width = 150;
		g.setColor(11351);

		g.fillRect(x, y, width, height);
		g.setColor(933745);
		// The inner fill starts 15 px in, which leaves a 15 px strip in the border color on the
		// left. With width 150 it spans 134 px and ends 1 px before the right edge.
		g.fillRect(x + 15, y + 1, width - 16, height - 2);
	}

	public static void drawFrame(Graphics g, int x, int y, int width, int height) {
		g.setColor(4838386);
		g.fillRect(x, y, width, height - 2);
		g.setColor(1746887);
		g.fillRect(x + 1, y + 1, width - 2, height - 4);
		g.setColor(801128);
		// The body stops 2 px short of the full height; these two lines fill the bottom rows.
		g.drawLine(x, y + height - 2, x + width - 1, y + height - 2);
		g.setColor(1265807);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}

	private void drawSlider(Graphics g, int x, int y, int sizeHit, int maxAmount, int amount) {
		KeyState.drawView(g);
		int w = barImage.getWidth();
		int h = barImage.getHeight();
		g.setColor(6455);
		g.fillRect(x, y, w, sizeHit);
		g.setColor(866922);
		// The inner fill leaves room for the two end caps of height h.
		g.fillRect(x + 1, y + h + 1, w - 2, sizeHit - 2 - h * 2);
		GfxUtil.drawImageScaled(g, barImage, x, y, 0);
		GfxUtil.drawImageScaled(g, barImage, x, y + sizeHit - h, 1);
		// The integer division happens before the multiply, so the thumb moves in whole-pixel
		// steps and maxAmount must be non-zero. For example, sizeHit 100, maxAmount 10 and amount
		// 3 give 7 + 8*3 = 31 px below y.
		int yy = y + 7 + (sizeHit - 14) / maxAmount * amount;
		// The thumb is clamped so it never passes sizeHit - 14 below y.
		int thumbY = yy > y + sizeHit - 14 ? y + sizeHit - 14 : yy;

		KeyState.drawView(g);
		drawColoredBox(g, x + 1, thumbY, 4, 6, barPattern);
	}

	private static void drawColoredBox(Graphics g, int x, int y, int width, int height, int[] colors) {
		g.setColor(colors[0]);
		g.fillRect(x, y, width, height);
		g.setColor(colors[1]);
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
	}

	private static void drawOptionList(Graphics g, int x, int y, String[] options, int selectedIndex) {
		// The box is wide enough for four characters plus 10 px of padding; each option is
		// centered in it.
		int width = KeyState.fontSmall.getCharWidth() * 4 + 10;
		int lineHeight = KeyState.fontSmall.getHeight() + 1;

		drawColoredBox(g, x, y, width, options.length * lineHeight + 9, listColors);

		for (int i = 0; i < options.length; ++i) {
			if (i == selectedIndex) {
				KeyState.fontSmall.drawString(g, options[i], x + (width - KeyState.fontSmall.stringWidth(options[i])) / 2, i * lineHeight + y + 5,
						16711680, 0, (byte) 1);
			} else {
				KeyState.fontSmall.drawString(g, options[i], x + (width - KeyState.fontSmall.stringWidth(options[i])) / 2, i * lineHeight + y + 5,
						16777019, 0, (byte) 1);
			}
		}
	}

	private void drawLabeledBox(Graphics g, String label, int x, int y, int width, int height) {
		KeyState.drawView(g);
		g.setColor(11351);
		g.fillRect(x, y, width, height);
		g.setColor(933745);
		// The inner fill starts after the label width plus 5 px, so the label sits on the border
		// color.
		g.fillRect(KeyState.fontSmall.stringWidth(label) + x + 5, y + 1, width - KeyState.fontSmall.stringWidth(label) - 6, height - 2);
		GfxUtil.drawText(g, textFont, label, "\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u6f5c\u80fd\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1", x + 1, y + 1);
	}

	private void drawTag(Graphics g, String label, int x, int y, int[] colors) {
		KeyState.drawView(g);
		g.setColor(colors[0]);
		g.fillRect(x, y, 43, 17);
		g.setColor(colors[1]);
		g.fillRect(x + 1, y + 1, 41, 16);
		int labelWidth = KeyState.fontSmall.stringWidth(label);
		GfxUtil.drawText(g, textFont, label, "\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u6f5c\u80fd\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1", x + 1 + (43 - labelWidth) / 2, y + 2);
	}

	public static void drawNumber(Graphics g, Image icon, int value, int x, int y) {
		// The digit strip holds ten glyphs side by side.
		int wActual = icon.getWidth() / 10;
		GfxUtil.drawDigits(g, icon, "" + value, x, y, wActual, -1);
	}

	private boolean collectMatches(byte category) {
		boolean found = false;
		// The list is cleared first, so it only holds the results of this call.
		allEntries.removeAllElements();
		for (int i = 0; i < GameScreen.armorDefs.length; ++i) {
			ArmorTemplate item = GameScreen.armorDefs[i];
			for (int j = 0; j < item.effectData.length; ++j) {
				if (item.effectData[j] == category) {
					// An item is added once per matching effectData value, so repeated values
					// produce repeated entries.
					allEntries.addElement(new ItemEntry(item, 1));
				}
			}
		}

		for (int i = 0; i < GameScreen.effectTypes.length; ++i) {
			ShopTemplate item1 = GameScreen.effectTypes[i];
			for (int j = 0; j < item1.shopItems.length; ++j) {
				if (item1.shopItems[j] == category) {
					allEntries.addElement(new ItemStack(item1, 1));
				}
			}
		}

		// With no matches, gridModel keeps its earlier value and the method returns false.
		if (!allEntries.isEmpty()) {
			gridModel = new Pager(allEntries.size(), 3, 6);
			found = true;
		}

		return found;
	}

	private static boolean hasBonus(ItemStack record) {
		// This is true when any one of the six fields is positive.
		return record.item.tabType > 0 || record.item.sortOrder > 0 || record.item.discount > 0 || record.item.stock > 0 || record.item.rowCount > 0 || record.item.colCount > 0;
	}

}
