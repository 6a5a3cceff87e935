package com.zalsavel.clientjianhun;

import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.sprite.SpriteSet;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen {
	public boolean active2;
	public boolean active;

	private static int panelX;
	private static int panelY;
	private static int panelWidth;
	private static int panelHeight;
	/**
	 * Read once at class load, so KeyState.fontSmall must exist before this class is first used.
	 */
	private static int fontSize = KeyState.fontSmall.getSize();
	/**
	 * One value per entry of attrShortNames: the level first, then the five attributes.
	 */
	private int cursorPositions[] = new int[6];
	private static String equipSlotNames[] = new String[] { "\u6B66", "\u9632", "\u9970", "\u5E3D", "\u978B" }; // "weapon", "armor", "accessory", "hat", "shoes"
	private String infoTexts[] = new String[3];
	private static String buySellLabels[] = new String[] { "\u8D2D\u4E70", "\u51FA\u552E" }; // "Buy", "Sell"
	private static String swordSkillLabels[] = new String[] { "\u5251\u7075\u6280\u80FD\uff1a", "\u521D\u9636:", "\u4E2D\u9636:", "\u9AD8\u9636:" }; // "Sword spirit skill: initial, middle, high"
	private static int[] nameOffsets;

	private Image iconHead;
	private Image iconBody;
	private Image dotImage;
	private SpriteSet itemData;
	private Image gridCellImage;
	private Image barImage;
	private Image equipIcon;
	private Image coinIcon;
	private Image shopIcon;
	private Image digitImage;
	private Image lowNumberFont;
	private Image normalNumberFont;
	private Image greenDigits;
	private Image digitSeparatorImage;
	private Image redSlash;
	private Image yellowSlash;
	private Image greenSlash;
	private Image textFont;
	private Image arrowImage;
	private Image footerImage;
	private ResourcePack renderer;

	private Image levelIcons[];
	private Image potionImage;
	private Image skillIcon;
	private Image beltImage;
	private Image badgeImage;
	private Image petPanelImage;

	private static int[] gradientColors;
	private static int[] nameBoxColors;
	private static int[] borderColors;
	private static int[] highlightColors;
	public static final int rarityColors[];
	public static final String[] menuLabels;
	private static MarkupTag defaultFont;

	private static String actionLabels[] = new String[] { "\u4F7F\u7528", "\u53D6\u6D88" }; // 使用 取消
	private static String attrShortNames[] = new String[] { "\u7B49\u7EA7", "\u8840", "\u653B", "\u9632", "\u95EA", "\u66B4" }; // 等级 血 攻 防 闪 暴
	private static String useUpgradeOptions[] = new String[] { "\u4F7F\u7528", "\u5347\u7EA7", "\u53D6\u6D88" }; // 使用 升级 取消
	private static String upgradeOptions[] = new String[] { "\u5347\u7EA7", "\u53D6\u6D88" }; // 升级 取消
	private static String divineSkillLabels[] = new String[] { "\u795E\u5668\u6280\u80FD\uff1A", "\u521D\u9636:", "\u4E2D\u9636:", "\u9AD8\u9636:" }; // 神器技能 初阶 中阶 高阶

	private SpriteSet[] itemButtons;
	private SpriteSet[] skillButtons;

	private SpriteSet cursorSprite;
	private Image activeIcon;

	private Image starImages[];
	private Image petIconImages[];
	private int lastSelection;
	private int itemCursor;
	private int detailCursor;
	private int breakthroughCursor;
	private int upgradeOptionIndex;
	private int cursorRow;
	private int itemCount;
	private SkillTemplate itemSlot;
	private Image attackIcon;
	private Image[] rareIcons;

	private PagedList effectPanel;
	private Reel detailLabel;
	private Reel detailPanel;
	private byte state;

	private void loadImages() {
		renderer = GameEngine.instance.resourcePack;
		iconHead = renderer.getImage("/biao" + GameEngine.imageExtension);
		iconBody = renderer.getImage("/yizhuangbei" + GameEngine.imageExtension);
		barImage = renderer.getImage("/bar" + GameEngine.imageExtension);
		dotImage = renderer.getImage("/d" + GameEngine.imageExtension);
		gridCellImage = renderer.getImage("/itemback" + GameEngine.imageExtension);
		coinIcon = renderer.getImage("/systemicon" + GameEngine.imageExtension);
		shopIcon = renderer.getImage("/shopse" + GameEngine.imageExtension);
		equipIcon = renderer.getImage("/equipicon" + GameEngine.imageExtension);
		potionImage = GameEngine.instance.resourcePack.getImage("/yao" + GameEngine.imageExtension);
		skillIcon = renderer.getImage("/jineng" + GameEngine.imageExtension);
		beltImage = renderer.getImage("/qiandai" + GameEngine.imageExtension);
		badgeImage = renderer.getImage("/zz" + GameEngine.imageExtension);

		// digits / symbols
		digitImage = renderer.getImage("/num_white" + GameEngine.imageExtension);
		lowNumberFont = renderer.getImage("/num_red" + GameEngine.imageExtension);
		normalNumberFont = renderer.getImage("/num_yellow" + GameEngine.imageExtension);
		greenDigits = renderer.getImage("/num_green" + GameEngine.imageExtension);
		redSlash = renderer.getImage("/xiegang_w" + GameEngine.imageExtension);
		yellowSlash = renderer.getImage("/xiegang_r" + GameEngine.imageExtension);
		greenSlash = renderer.getImage("/xiegang_y" + GameEngine.imageExtension);
		digitSeparatorImage = renderer.getImage("/xiegang_g" + GameEngine.imageExtension);

		textFont = renderer.getImage("/wenzi" + GameEngine.imageExtension);
		arrowImage = renderer.getImage("/xiaojian" + GameEngine.imageExtension);
		footerImage = renderer.getImage("/jingluo" + GameEngine.imageExtension);

		// One head image per eventList entry, in list order. drawUpgradePanel indexes this array
		// with the same i it uses for eventList.
		petIconImages = new Image[GameEngine.eventList.size()];
		for (int i = 0; i < petIconImages.length; i++) {
			Player p = (Player) GameEngine.eventList.elementAt(i);
			petIconImages[i] = renderer.getImage("/rolehead_" + (int) p.playerConfig.roleId + GameEngine.imageExtension);
		}

		petPanelImage = renderer.getImage("/rolehead_3" + GameEngine.imageExtension);

		starImages = new Image[2];
		for (int i = 0; i < starImages.length; i++) {
			starImages[i] = renderer.getImage("/x" + i + GameEngine.imageExtension);
		}

		Image imgCacheBiaoti[] = { renderer.getImage("/biaoti" + GameEngine.imageExtension) };
		itemData = SpriteSet.loadFromBytes(renderer.getData("/biaoti.a2"), imgCacheBiaoti);
		Image imgArrowCache[] = { renderer.getImage("/e_q" + GameEngine.imageExtension), renderer.getImage("/y" + GameEngine.imageExtension),
				renderer.getImage("/wq" + GameEngine.imageExtension) };
		cursorSprite = SpriteSet.loadFromBytes(renderer.getData("/e_q.a2"), imgArrowCache);
		// itemButtons and skillButtons run parallel to messageList. breakthroughCursor indexes all
		// three, so all three must keep the same length and order.
		itemButtons = new SpriteSet[GameEngine.messageList.size()];
		skillButtons = new SpriteSet[GameEngine.messageList.size()];
		for (int i = 0; i < GameEngine.messageList.size(); i++) {
			PlayerStats ps = (PlayerStats) GameEngine.messageList.elementAt(i);
			String[] itim = ps.template.imageNames;
			Image[] imgCache = new Image[itim.length];
			for (int j = 0; j < itim.length; j++) {
				imgCache[j] = GfxUtil.loadImageFromResource("/action/" + itim[j] + GameEngine.imageExtension);
			}
			String path = "/action/" + ps.template.animName + ".a2";
			itemButtons[i] = SpriteSet.loadFromPath(path, imgCache);

			// The skill button takes its images and animation from the action template named by
			// the record's actionIndex, not from the record's own template.
			itim = GameEngine.actionTemplates[ps.template.actionIndex].imageNames;
			imgCache = new Image[itim.length];
			for (int j = 0; j < itim.length; j++) {
				imgCache[j] = GfxUtil.loadImageFromResource("/action/" + itim[j] + GameEngine.imageExtension);
			}
			path = "/action/" + GameEngine.actionTemplates[ps.template.actionIndex].animName + ".a2";
			skillButtons[i] = SpriteSet.loadFromPath(path, imgCache);
		}
		attackIcon = renderer.getImage("/a_1" + GameEngine.imageExtension);
		activeIcon = renderer.getImage("/a_2" + GameEngine.imageExtension);
		rareIcons = new Image[3];
		for (int i = 0; i < rareIcons.length; i++) {
			rareIcons[i] = renderer.getImage("/rarefn" + i + GameEngine.imageExtension);
		}
		levelIcons = new Image[2];
		for (int i = 0; i < levelIcons.length; i++) {
			levelIcons[i] = renderer.getImage("/dengji" + i + GameEngine.imageExtension);
		}
	}

	private void drawUpgradePanel(Graphics g, int dx, int dy) {
		KeyState.drawView(g);
		Player selectedPlayer = (Player) GameEngine.eventList.elementAt(itemCursor);
		g.setColor(0x2C57);
		g.fillRect(dx, dy, (int) panelWidth, (int) panelHeight);
		drawFrame(g, dx + 1, dy + 16, panelWidth - 2, 122);
		drawFrame(g, dx + 1, dy + 16 + 122, panelWidth - 2, panelHeight - 122 - 16);
		if (detailPanel != null) {
			detailPanel.paintAt(g, dx + 15, dy + 16 + 122 + 2);
		}
		KeyState.drawView(g);
		drawFrame2(g, dx + 3, dy + 16 + 3, panelWidth - 6, 54);
		drawFrame2(g, dx + 3, dy + 5 + 16 + 54, panelWidth - 6, 59);
		// Row backgrounds use the same 24 px pitch as the member loop below. Two rows are laid out
		// here.
		for (int i = 0; i < 2; i++) {
			drawColoredBox(g, dx + 5, dy + 5 + 16 + i * 24, 50, 25, gradientColors);
			drawColoredBox(g, dx + 4 + 50, dy + 5 + 16 + i * 24, panelWidth - 50 - 9, 25, gradientColors);
			drawColoredBox(g, dx + 6 + 50, dy + 7 + 16 + i * 24, panelWidth - 50 - 13, 21, highlightColors);
		}
		for (int i = 0; i < GameEngine.eventList.size(); i++) {
			KeyState.drawView(g);
			Player player = (Player) GameEngine.eventList.elementAt(i);
			GfxUtil.drawImageScaled(g, petIconImages[i], dx + 7, dy + 7 + 16 + i * 24, 0);
			KeyState.drawView(g);
			g.setColor(0x6131F);
			for (int j = 0; j < 2; j++) {
				g.fillRect(dx + 50 + 16, dy + 13 + 16 + j * 8 + i * 24, 91, 5);
			}
			// Bar fill is hp * 89 / maxHp pixels. It starts 1 px inside the 91 px track, so a full
			// bar fits exactly. For example, hp 50 of maxHp 200 gives 22 px. maxHp and maxMp must
			// be nonzero.
			drawGradientLines(g, dx + 50 + 16 + 1, dy + 14 + 16 + i * 24, player.hp * 89 / player.maxHp);
			drawSeparator(g, dx + 50 + 16 + 1, dy + 22 + 16 + i * 24, player.mp * 89 / player.maxMp);
			// number glyphs are 5 px wide; values are right-aligned before the slash
			int length = ("" + player.hp).length() * 5;
			// With hp 123 the offset is 15, so the last digit ends just left of the slash at dx +
			// 110.
			drawNumber(g, digitImage, player.hp, dx + 66 + 44 - length - 1, dy + 9 + 16 + i * 24);
			GfxUtil.drawImageScaled(g, redSlash, dx + 66 + 44 + 1, dy + 9 + 16 + i * 24, 0);
			drawNumber(g, digitImage, player.maxHp, dx + 66 + 44 + 2 + redSlash.getWidth(), dy + 9 + 16 + i * 24);
			int x = ("" + player.mp).length() * 5;
			drawNumber(g, digitImage, player.mp, dx + 66 + 44 - x - 1, dy + 17 + 16 + i * 24);
			GfxUtil.drawImageScaled(g, redSlash, dx + 66 + 44 + 1, dy + 17 + 16 + i * 24, 0);
			drawNumber(g, digitImage, player.maxMp, dx + 66 + 44 + 2 + redSlash.getWidth(), dy + 17 + 16 + i * 24);
		}
		KeyState.drawView(g);
		if (state == 2) {
			// The cursor y, dy + 21 + itemCursor * 24, lines up with the portrait boxes drawn at
			// dy + 5 + 16 + i * 24.
			drawCursor(g, dx + 5, dy + 21 + itemCursor * 24, 50, 25);
		}
		KeyState.drawView(g);
		for (int i = 0; i < 3; i++) {
			drawPanelBox(g, dx + 6, dy + 16 + 65 + i * 16, 15);
		}
		if (effectPanel != null) {
			for (int i = 0; i < effectPanel.getVisibleCount(); i++) {
				// Each visible row maps to activeSkills at topIndex + i, so the list's item count
				// must not exceed the selected player's activeSkills size.
				int itemIndex = effectPanel.getTopIndex() + i;
				SkillTemplate item = (SkillTemplate) selectedPlayer.activeSkills.elementAt(itemIndex);
				KeyState.drawView(g);
				// Image 1 is drawn for every slot up to maxLevel. Image 0 is then overlaid on the
				// first level slots, so level is shown out of maxLevel.
				for (int j = 0; j < item.maxLevel; j++) {
					GfxUtil.drawImageScaled(g, starImages[1], dx + 105 + j * 8, dy + 16 + 69 + i * 15, 0);
					if (j < item.level) {
						GfxUtil.drawImageScaled(g, starImages[0], dx + 105 + j * 8, dy + 16 + 69 + i * 15, 0);
					}
				}
				GfxUtil.drawTile(g, skillIcon, item.iconIndex, 12, 12, 0, dx + 8, i * 16 + dy + 16 + 67);
			}
			int focusArr[] = new int[3];
			focusArr[0] = 0xFEFF4C;
			focusArr[2] = 1;
			int normArr[] = new int[3];
			normArr[0] = 0xFEFF4C;
			normArr[2] = 1;
			// In states 9 and 10 the unfocused entries switch from yellow to red. The focused
			// colour stays yellow.
			if (state == 9 || state == 10) {
				normArr[0] = 0xFF0000;
			}
			effectPanel.paint(g, dx + 35, dy + 16 + 65, focusArr, normArr, (byte) 1, 0);
			// A list with a single item passes 1 rather than 0 as the slider range.
			int max = effectPanel.getItemCount() - 1;
			drawSlider(g, dx + 35 + 125, dy + 16 + 65, 47, max == 0 ? 1 : max, effectPanel.getSelectedIndex());
		}
		if (state == 10) {
			int posx = dx + 59;
			int posy = dy + 75;
			int index = itemCount;
			KeyState.drawView(g);
			// Option sets by case: upgradable and affordable gives use/upgrade/cancel; upgradable
			// only gives use/cancel; affordable only gives upgrade/cancel; neither draws no list.
			// itemCount is the highlighted option in whichever set is shown.
			if (canUpgrade()) {
				if (isUpgradeAffordable()) {
					drawOptionList(g, posx, posy, useUpgradeOptions, index);
				} else {
					drawOptionList(g, posx, posy, actionLabels, index);
				}
			} else {
				if (isUpgradeAffordable()) {
					drawOptionList(g, posx, posy, upgradeOptions, index);
				}
			}
		} else if (state == 12) {
			KeyState.drawView(g);
			// A targetType above 1 marks every party row as a target. Otherwise only the row at
			// cursorRow is marked.
			if (itemSlot.targetType > 1) {
				for (int i = 0; i < GameEngine.eventList.size(); i++) {
					GfxUtil.drawImageScaled(g, arrowImage, dx + 45, dy + 13 + 24 + i * 24, 0);
				}
			} else {
				GfxUtil.drawImageScaled(g, arrowImage, dx + 45, dy + 13 + 24 + cursorRow * 24, 0);
			}
		}
		KeyState.drawView(g);
		GfxUtil.drawImageScaled(g, iconHead, dx + (panelWidth - iconHead.getWidth()) / 2, dy - 8, 0);
		itemData.drawFrame(g, 13, dx + panelWidth / 2, dy + 5, false);
	}

	private static void drawGradientLines(Graphics g, int x, int y, int len) {
		g.setColor(0xF5234C);
		g.fillRect(x, y, len, 1);
		g.setColor(0x930325);
		g.fillRect(x, y + 1, len, 1);
		g.setColor(0x621918);
		g.fillRect(x, y + 2, len, 1);
	}

	private void drawSkillBar(Graphics g, int x, int y, int index, int skillId) {
		int tileWidth = potionImage.getWidth() / 7;
		int tileHeight = potionImage.getHeight();
		// potionImage is a strip of 7 equal tiles and index picks one. The clip stays set to this
		// tile after return, and rarityColors must have an entry for skillId.
		g.setClip(x, y, tileWidth, tileHeight);
		GfxUtil.drawTile(g, potionImage, index, tileWidth, tileHeight, 0, x, y);
		g.setColor(rarityColors[skillId]);
		g.drawRect(x, y, tileWidth - 1, tileHeight - 1);
	}

	/**
	 * After this call loadImages must run again before any panel is drawn, since the draw methods
	 * read these fields directly.
	 */
	private void releaseImages() {
		iconHead = null;
		barImage = null;
		dotImage = null;
		gridCellImage = null;
		coinIcon = null;
		equipIcon = null;
		skillIcon = null;
		digitImage = null;
		lowNumberFont = null;
		normalNumberFont = null;
		greenDigits = null;
		digitSeparatorImage = null;
		redSlash = null;
		yellowSlash = null;
		greenSlash = null;
		textFont = null;
		arrowImage = null;
		footerImage = null;
		petIconImages = null;
		starImages = null;
		itemData = null;
		cursorSprite = null;
		attackIcon = null;
		activeIcon = null;
		rareIcons = null;
		levelIcons = null;

		itemButtons = null;
		skillButtons = null;
	}

	private void drawPricePanel(Graphics g, int dx, int dy) {
		KeyState.drawView(g);
		g.setColor(0x2C57);
		g.fillRect(dx, dy, (int) panelWidth, (int) panelHeight);
		drawFrame(g, dx + 1, dy + 16, panelWidth - 2, panelHeight - 16);
		drawColoredBox(g, dx + 3, dy + 2 + 16, panelWidth - 6, panelHeight - 16 - 6, borderColors);

		// The second argument lists the glyphs of the textFont image in order. Every character of
		// the label must appear in that list.
		GfxUtil.drawText(g, textFont, "\u5347\u7ea7\u4ef7\u683c", "\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u6f5c\u80fd\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1",
				dx + 9, dy + 16 + 2 + 120);
		drawNumber(g, normalNumberFont, itemSlot.upgradeCost, dx + 69, dy + 16 + 6 + 120);
		GfxUtil.drawText(g, textFont, "\u91d1\u94b1", "\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u6f5c\u80fd\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1",
				dx + 9, dy + 16 + 17 + 120);
		drawNumber(g, normalNumberFont, GameEngine.wallet.money, dx + 69, dy + 16 + 21 + 120);
		// detailLabel is built in initPriceView, which must run before this panel is drawn.
		detailLabel.paintAt(g, dx + 5, dy + 2 + 16);

		itemData.drawFrame(g, 13, dx + panelWidth / 2, dy + 5, false);
	}

	private void initPriceView() {
		// The screen state switches first. The label is then built from the next tier's
		// description of itemSlot, so itemSlot must be set and must have a next tier.
		GameEngine.instance.switchState(6);
		// Each line is the small font's line height plus 2 px of spacing.
		int h = KeyState.fontSmall.getLineHeight() + 2;
		detailLabel = new Reel(getNextTier(itemSlot).describe(true), panelWidth - 10, KeyState.fontSmall, defaultFont, (byte) 1);
		detailLabel.setup(120, h, 2);
	}

	private void updateInfoText() {
		Player player = (Player) GameEngine.eventList.elementAt(0);
		if (player.selectedSlot == -1) {
			infoTexts[0] = "无";
			// With no slot selected (-1) the current entry reads "none" and the next entry is slot
			// 0.
			infoTexts[1] = GameEngine.skillSlots[player.selectedSlot + 1].name;
			infoTexts[2] = "" + (int) GameEngine.skillSlots[player.selectedSlot + 1].cost;
		} else if (player.selectedSlot < 9) {
			infoTexts[0] = GameEngine.skillSlots[player.selectedSlot].name;
			infoTexts[1] = GameEngine.skillSlots[player.selectedSlot + 1].name;
			infoTexts[2] = "" + (int) GameEngine.skillSlots[player.selectedSlot + 1].cost;
		} else {
			infoTexts[0] = GameEngine.skillSlots[9].name;
			infoTexts[1] = "无";
			infoTexts[2] = "";
		}
	}

	private void drawSkillPanel(Graphics g, int dx, int dy) {
		PlayerStats record = (PlayerStats) GameEngine.messageList.elementAt(breakthroughCursor);
		KeyState.drawView(g);
		g.setColor(0x2C57);
		g.fillRect(dx, dy, (int) panelWidth, (int) panelHeight);
		drawFrame(g, dx + 1, dy + 16, panelWidth - 2, 191);
		drawFrame2(g, dx + 3, dy + 16 + 2, 107, 176);
		drawColoredBox(g, dx + 4, dy + 16 + 3, 105, 174, gradientColors);

		skillButtons[breakthroughCursor].drawFrameAt(g, 0, GfxUtil.frameTick, dx + 25, dy + 16 + 80, false);
		itemButtons[breakthroughCursor].drawFrameAt(g, 0, GfxUtil.frameTick, dx + 25 + 5, dy + 16 + 80 + 40, false);
		KeyState.drawView(g);
		for (int i = 0; i < 3; i++) {
			GfxUtil.drawImageScaled(g, levelIcons[0], dx + 6 + (levelIcons[0].getWidth() + 2) * i, dy + 16 + 5, 0);
			// Three grade slots. Grade 0 fills none, and grades above 3 still fill only three.
			if (i <= record.grade - 1) {
				GfxUtil.drawImageScaled(g, levelIcons[1], dx + 6 + (levelIcons[1].getWidth() + 2) * i, dy + 16 + 5, 0);
			}
		}
		// The body icon appears only when this exact record object is the player's current one.
		if (Player.currentRecord == record) {
			GfxUtil.drawImageScaled(g, iconBody, dx + 5 + 60, dy + 16 + 5, 0);
		}
		drawColoredBox(g, dx + 5, dy + 16 + 176 - 34, 103, 17, nameBoxColors);
		drawLabeledBox(g, "经验", dx + 5, dy + 16 + 176 - 17, 103, 17);
		KeyState.drawView(g);
		// Shows the experience still needed, expMax minus exp, not the amount earned.
		drawNumber(g, digitImage, record.expMax - record.exp, dx + 5 + 35, dy + 16 + 181 - 17);
		KeyState.drawView(g);
		int h = 103;
		int width = KeyState.fontSmall.stringWidth(record.template.name);
		// The name is centred in the 103 px box. For example, a 40 px name starts 31 px in.
		KeyState.fontSmall.drawString(g, record.template.name, dx + 5 + (h - width) / 2, dy + 16 + 176 - 34 + 1, 0xEFFFFC, 0x2C57, (byte) 1);
		// The two coin icons bob in opposite directions around the centred name. The right one is
		// drawn mirrored, and its offset is subtracted. nameOffsets must be non-empty or the
		// modulo fails.
		GfxUtil.drawImageScaled(g, coinIcon, dx + 1 + (h - width) / 2 - coinIcon.getWidth() + nameOffsets[GfxUtil.frameTick % nameOffsets.length], dy + 16 + 176 - 34
				+ 3, 0);
		GfxUtil.drawTileRotated(g, coinIcon, 0, 0, coinIcon.getWidth(), coinIcon.getHeight(), 2,
				dx + 5 + 3 + (h - width) / 2 + width - nameOffsets[GfxUtil.frameTick % nameOffsets.length], dy + 16 + 176 - 34 + 3);
		KeyState.drawView(g);
		int itemHeight = attackIcon.getHeight();
		for (int i = 0; i < rareIcons.length; i++) {
			GfxUtil.drawImageScaled(g, attackIcon, dx + 107 + 3, dy + 16 + 110 + (itemHeight + 1) * i, 0);
			// In state 13 the row at detailCursor gets the active overlay on top of the normal
			// icon.
			if (state == 13 && detailCursor == i) {
				GfxUtil.drawImageScaled(g, activeIcon, dx + 107 + 3, dy + 16 + 110 + (itemHeight + 1) * i, 0);
			}
			GfxUtil.drawImageScaled(g, rareIcons[i], dx + 107 + 23, dy + 16 + 114 + (itemHeight + 1) * i, 0);
		}
		for (int i = 0; i < attrShortNames.length; i++) {
			drawLabeledBox(g, attrShortNames[i], dx + 107 + 4, dy + 16 + 2 + i * 18, panelWidth - 107 - 3 - 4, 17);
		}
		KeyState.drawView(g);
		int num;
		// Entry 0 sits in the level row, which uses a 13 px wider x offset and a y 1 px higher
		// than the attribute rows below it.
		for (int i = 0; i < cursorPositions.length; i++) {
			if (i > 0) {
				num = panelWidth + dx - 107 + 67;
				drawNumber(g, normalNumberFont, cursorPositions[i], num, dy + 16 + i * 18 + 7);
			} else {
				num = panelWidth + dx - 107 + 80;
				drawNumber(g, normalNumberFont, cursorPositions[i], num, dy + 16 + i * 18 + 6);
			}
		}
		if (state == 14) {
			int i = upgradeOptionIndex;
			KeyState.drawView(g);
			drawOptionList(g, dx + 59, dy + 105, upgradeOptions, i);
		}
		KeyState.drawView(g);
		GfxUtil.drawImageScaled(g, iconHead, dx + (panelWidth - iconHead.getWidth()) / 2, dy - 8, 0);
		itemData.drawFrame(g, 14, dx + panelWidth / 2, dy + 5, false);
	}

}
