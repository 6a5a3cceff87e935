/*
 * Runs the in-game menu as one object. Its byte state picks both the input handler in update2 and
 * the panel that describeStats draws, while update advances per-frame animation, scrolling and
 * pager positions for that same state. An entry method (reset for the top menu, enterState for a
 * chosen screen, openWithTarget for the shop) clears finished, loads the images the panels draw
 * and sets the first state; finished turns true again when the menu is done. Handlers keep
 * cursors, list models and the shared detailPanel text box in fields and rebuild them through the
 * build and update helpers whenever a cursor moves, so the draw methods only read prepared values.
 * Party, inventory, artifacts, tasks and data tables are read and changed directly through
 * GameScreen's static fields and its instance.
 */
package com.zalsavel.clientjianhun;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.sprite.SpriteSet;

/**
 * In-game menu: inventory, skill and talent panels, shop buying and selling,
 * and the system menu. Dispatches input and drawing to the active sub-panel.
 * <p>
 * Menu screen run as a byte state machine. update2() handles input for the current state, and key
 * 10 always steps back or closes. Fields hold cursors and views that carry over between states.
 * <p>
 * Layout values are static, so each new instance overwrites them for every screen that reads them.
 */
public final class GameMenuScreen {
	/**
	 * Set only by the constructor: the full logical width in layout mode 0, otherwise half of it.
	 * describeStats centres every panel and the top icon bar on it.
	 */
	private static int screenWidth;
	/**
	 * Set only by the constructor: the full logical height in layout mode 0, otherwise 200 less.
	 * drawEquipmentPanel also reads it to keep the slot tooltip from running off the bottom.
	 */
	private static int screenHeight;
	/**
	 * Fixed at 176 in both constructor branches. Every panel drawer fills this width, and many
	 * inner boxes are computed from it, such as unitWidth in drawItemList.
	 */
	private static int panelWidth;
	/**
	 * Fixed at 208 in both constructor branches. The frames below each panel's 16 px title strip
	 * are sized from it, e.g. panelHeight - 16 = 192.
	 */
	private static int panelHeight;
	/**
	 * Computed once when the class initialises, so KeyState.fontSmall must already exist by then.
	 */
	private static int fontSize = KeyState.fontSmall.getHeight();

	/**
	 * Gold per star step, indexed by starLevel - 1 in drawGoldCost and states 15 and 16, so only star
	 * levels 1 and 2 have a cost entry. Any other star level throws there.
	 */
	private static short[] levelThresholds = { 3000, 5000 };

	// label strings for stat display rows in the equipment panel
	private static String[] statNames = { "\u7b49\u7ea7", "\u8840", "\u84dd", "\u653b\u51fb", "\u9632\u5fa1", "\u95ea\u907f",
			"\u66b4\u51fb", "\u6f5c\u80fd" };
	/**
	 * Five system-menu entries. handleItemMenu wraps menuNum over 0 to length - 1 and its switch
	 * handles exactly cases 0 to 4, so adding an entry also needs a new case there.
	 */
	private static String[] mainMenuItems = { "\u4fdd\u5b58\u6e38\u620f", "\u8bfb\u53d6\u8fdb\u5ea6", "\u6e38\u620f\u8bbe\u7f6e",
			"\u6e38\u620f\u5e2e\u52a9", "\u56de\u4e3b\u83dc\u5355" };
	/**
	 * Six labels, one per attributeBases row in drawSkillPanel. Both arrays must keep the same
	 * length and order.
	 */
	private static String[] attrShortNames = { "\u7b49\u7ea7", "\u8840", "\u653b", "\u9632", "\u95ea", "\u66b4" };
	/**
	 * Indexed by equipSlot, so it needs five entries for slots 0 to 4.
	 */
	private static String[] equipSlotNames = { "\u6b66", "\u9632", "\u9970", "\u5e3d", "\u978b" };
	/**
	 * Paired with equipSlotNames by index and also needs five entries.
	 */
	private static String[] equipTypeNames = { "\u5668", "\u5177", "\u54c1", "\u5b50", "\u5b50" };
	// The length 3 bounds itemTabCursor to 0-2, and index 2 is the view-only category in state
	// 20.
	private static String[] itemCategories = { "\u7269\u54c1", "\u7279\u6b8a", "\u4efb\u52a1" };
	/**
	 * Two options, so cursors over it run 0 to 1. State 14 and the upgrade-only case of state 10
	 * use it, and 0 always means upgrade.
	 */
	private static String[] upgradeOptions = { "\u5347\u7ea7", "\u53d6\u6d88" };
	/**
	 * Three options, used in state 10 when the skill is both usable and upgradable. Cursor 0 is
	 * use, 1 is upgrade and 2 is cancel.
	 */
	private static String[] useUpgradeOptions = { "\u4f7f\u7528", "\u5347\u7ea7", "\u53d6\u6d88" };
	// option labels for the use/cancel choice
	private static String[] actionLabels = { "\u4f7f\u7528", "\u53d6\u6d88" };
	/**
	 * Row labels for the cultivation screen; updateInfoText fills the values shown beside them.
	 */
	private static String[] currentTierLabels = { "\u4f60\u6b63\u5904\u4e8e\uff1a", "\u4e0b\u4e00\u7ea7\u522b\uff1a",
			"\u5347\u7ea7\u9700\u6f5c\u80fd\uff1a" };
	/**
	 * Three set-bonus rows. Row i describes the bonus for i + 2 worn pieces, which is why the set
	 * loops call findSuitDef with i + 2.
	 */
	private static String[] tierLabels = { "\u4e8c\u4ef6:", "\u4e09\u4ef6:", "\u56db\u4ef6:" };
	/**
	 * Names for the seven bonus fields that describeEquipStats checks, in its order: HP, MP,
	 * attack, defense, dodge, crit, agility.
	 */
	private static String[] attributeNames = new String[] { "生命", "真气", "攻击力", "防御力", "闪避", "暴击", "敏捷" };

	/**
	 * Four rows of the second band in drawArtifactDetails. Each row is followed on the same line
	 * by detailLabels at the same index.
	 */
	private static String[] divineSkillLabels = new String[] { "神器技能：", "初阶:", "中阶:", "高阶:" };
	/**
	 * Four rows of the third band in drawArtifactDetails, each followed by detailValues at the
	 * same index.
	 */
	private static String[] swordSkillLabels = new String[] { "剑灵技能：", "初阶:", "中阶:", "高阶:" };
	/**
	 * Indexed by template.defenseGrowth in state 13, so defenseGrowth must be 0 to 4.
	 */
	private static String[] effectLabels = new String[] { "攻击多个目标", "偷窃目标物品", "提升异常抗性", "提升技能攻击", "提升速度" };
	/**
	 * Indexed by the same defenseGrowth value as effectLabels and must keep the same length.
	 */
	private static String[] monsterEffectLabels = new String[] { "使敌人变成动物", "使敌人眩晕", "恢复我方生命", "使敌人混乱", "攻击全部敌人" };
	/**
	 * Indexed by starLevel - 1 in drawArtifactDetails, so star levels must be 1 to 3.
	 */
	private static String[] skillTierLabels = new String[] { "（初阶）", "（中阶）", "（高阶）" };
	/**
	 * Labels for shopTab 0 and 1, drawn side by side in drawBuySellPanel.
	 */
	private static String[] buySellLabels = new String[] { "购买", "出售" };

	/**
	 * Pixel offsets cycled by GfxUtil.frameTick. The pattern 0,0,1,1,2,2,1,1 moves the arrows
	 * beside a name out by up to 2 px and back, two ticks per step.
	 */
	private static int[] nameOffsets = new int[] { 0, 0, 1, 1, 2, 2, 1, 1 };
	/**
	 * Two-entry colour pairs like this one are passed to drawColoredBox: index 0 is the 1 px
	 * border and index 1 the fill.
	 */
	private static int[] gradientColors = new int[] { 616016, 1872759 };
	/**
	 * Colour pair for the 4x6 thumb that drawSlider draws.
	 */
	private static int[] barPattern = new int[] { 12563239, 14932035 };
	private static int[] borderColors = new int[] { 11351, 933745 };
	/**
	 * Colour pair for the box behind drawOptionList.
	 */
	private static int[] listColors = new int[] { 64767, 933745 };
	private static int[] highlightColors = new int[] { 2569663, 11351 };

	/**
	 * Frame colours by item rarity 0 to 3, used by drawSlot and drawPotionIcon. A rarity outside
	 * that range throws there.
	 */
	public static final int[] rarityColors = new int[] { 16777215, 385536, 8388783, 16737792 };
	/**
	 * Opening colour tags by rarity 0 to 3 for Reel text. Every use here closes the tag with
	 * "</c>" after the name.
	 */
	public static final String[] menuLabels = new String[] { "<c=ffffff,000000,1>", "<c=05e200,000000,1>", "<c=8000af,000000,1>", "<c=ff6600,000000,1>" };

	/**
	 * Base text style handed to every Reel this class builds.
	 */
	private static MarkupTag defaultFont = new MarkupTag(16777215, 0, (byte) 0);
	private static int[] panelColors = new int[] { 9032, 933745 };
	private static int[] selectedColors = new int[] { 615760, 1872759 };
	private static boolean refreshNeeded = false;
	/**
	 * Static, so the count outlives the instance. It is raised in state 14 when the artifact is
	 * already at full stars, and in state 13 only while initialized is set.
	 */
	private static int maxLevelHits;
	/**
	 * Raised when the upgrade option is chosen in state 14 and cleared after the full-star message
	 * in state 13. It decides whether that state-13 message also raises maxLevelHits.
	 */
	private static boolean initialized;

	/**
	 * Shared scrolling text box. showItemInfo, showMessage and the update*Info and updateSelection
	 * methods rebuild it, and several panels skip it while it is null. drawEquipPanel paints it
	 * without a check, so states 28 and 29 are only entered after showMessage.
	 */
	private Reel detailPanel;
	/**
	 * Pixel height of the current tooltip text. drawPreview sizes its frame as messageHeight + 20,
	 * and the panels subtract it to place the tooltip above the cursor.
	 */
	private int messageHeight;
	private String titleText;
	/**
	 * Read in states 7 and 8, so it must be set by updateEquipInfo before those states use it.
	 */
	private ItemEntry selectedEquipment;
	/**
	 * Set by updateItemInfo to the stack under the bag cursor; state 22 and the usability checks
	 * read it.
	 */
	private ItemTemplate selectedTemplate;
	private ItemStack selectedStack;
	/**
	 * Animation step of the highlighted top-menu icon. update raises it by one per frame in state
	 * 0 until it reaches listCount, and resetCursor sets it back to 0.
	 */
	private int lastSelection;
	/**
	 * Frame count of the highlighted icon's animation, read from itemData.frames[menuCursor] by
	 * resetCursor.
	 */
	private int listCount;
	/**
	 * Top-menu icon 0 to 5. State 0 maps 0 to equipment, 1 to skills, 2 to artifacts, 3 to the
	 * bag, 4 to tasks and 5 to the system menu.
	 */
	private int menuCursor;
	// 0: buy, 1: sell
	private int shopTab;
	// unit price of the selected entry
	private int unitPrice;
	/**
	 * Pager over the bag entries that fit the selected slot. reset and enterState build it with 2
	 * and 5, matching the two rows of five cells in drawEquipmentPanel.
	 */
	private Pager equipItemView;
	private int[] equipStats = new int[6];
	private String footerText;
	/**
	 * Active-skill names of the selected player, rebuilt by buildSkillMenu. Its selected index is
	 * an index into that same player's activeSkills.
	 */
	private PagedList skillList;
	private int effectCursor;
	/**
	 * Next-tier description shown in state 11. initPriceView builds it before that state is
	 * entered.
	 */
	private Reel detailLabel;
	private int scrollOffset;
	private SpriteSet[] itemButtons;
	/**
	 * Pager over allEntries for the shop grid, built with 3 and 6 to match three visible rows of
	 * six cells. collectMatches and buildItemList replace it only when they find entries.
	 */
	private Pager gridModel;
	// currently selected body part tab (0-4)
	private int equipSlot;
	// player slot index to display in the equipment panel
	private int selectedPlayerIndex;
	/**
	 * Holds the target passed to openWithTarget. State 35 passes it back, cut to a byte, to
	 * collectMatches whenever the buy tab is shown again.
	 */
	private int animTick;
	/**
	 * Highlighted option in state 10. It is set to 0 each time state 10 opens so it starts inside
	 * whichever option set is shown.
	 */
	private int cursorX;

	/**
	 * The image and sprite fields from here on are filled by loadImages. After releaseImages the
	 * panels cannot be drawn until an entry method loads them again.
	 */
	private Image iconHead;
	private Image iconBody;
	private Image dotImage;
	private SpriteSet itemData;
	private Image gridCellImage;
	private Image equipIcon;
	private Image shopIcon;
	/**
	 * Red digit strip. drawDetailsPanel uses it for a preview stat below the current value.
	 */
	private Image lowNumberFont;
	/**
	 * White digit strip, used for counts, gold and bar numbers.
	 */
	private Image digitImage;
	/**
	 * Yellow digit strip, used for plain stat values.
	 */
	private Image normalNumberFont;
	/**
	 * Green digit strip, used in state 8 for a preview stat above the current value.
	 */
	private Image greenDigits;
	private Image digitSeparatorImage;
	private Image redSlash;
	private Image yellowSlash;
	private Image greenSlash;
	private Image coinIcon;
	private Image[] petIconImages;
	/**
	 * Two star images: index 1 is drawn for every possible tier and index 0 on top for the reached
	 * ones.
	 */
	private Image[] starImages;
	private Image textFont;
	private Image text2Font;
	/**
	 * Index 0 is the empty level marker and index 1 is drawn over it for each reached star level
	 * in drawSkillPanel.
	 */
	private Image[] levelIcons;
	private SpriteSet[] skillButtons;
	/**
	 * Row 0 to 2 in state 13. 0 toggles this artifact as the current record, 1 starts the star
	 * upgrade, 2 opens the detail view.
	 */
	private int artifactAction;
	/**
	 * Index into GameScreen.artifacts, the artifact list used by states 3 and 13-16.
	 */
	private int artifactIndex;
	/**
	 * Bag tab 0 to 2. It indexes both itemCategories and GameScreen.inventory.equips.
	 */
	private int itemTabCursor;
	/**
	 * Pager over equips[itemTabCursor], built with 3 and 5 to match three visible rows of five
	 * cells in drawItemList.
	 */
	private Pager bagPanel;
	/**
	 * Target row in state 12, from 0 to actors.size() - 1, reset to 0 whenever the state is left.
	 */
	private int cursorY;
	/**
	 * Highlighted entry of actionLabels in state 21.
	 */
	private int useOptionCursor;
	/**
	 * Task list built by setMenuItems. It stays null on a fresh instance when there are no tasks,
	 * and state 0 then refuses to open the task panel.
	 */
	private PagedList popupList;
	/**
	 * Index into GameScreen.tasks of the selected task, copied from popupList after each key in
	 * state 23.
	 */
	private int popupRows;
	/**
	 * Remaining cultivation tiers for state 27, rebuilt by buildTalentMenu. It is null once no
	 * tier is left.
	 */
	private PagedList confirmList;
	/**
	 * Index into GameScreen.actors, or actors.size() for the current artifact record when
	 * one exists (see state 22).
	 */
	private int pendingTarget;
	/**
	 * Values handled by update2 are 0-16, 20-23 and 27-39. Any other value makes update2 do
	 * nothing, because the switch has no default.
	 */
	private byte state;
	/**
	 * Digit being edited in the quantity editor: 0 for tens, 1 for ones. drawFormulaPanel moves
	 * its arrows by editField * 6 px, and openWithTarget starts it on the ones digit.
	 */
	private int editField;
	private Image activeIcon;
	private Image attackIcon;
	private Image[] rareIcons;
	private Image barImage;
	private Image skillIcon;
	private Image potionImage;
	private Image titleImage;
	private Image petPanelImage;
	private Image beltImage;
	private Image badgeImage;
	private Image arrowImage;
	/**
	 * Party portraits. drawEquipmentPanel plays the frame set given by playerConfig.portraitFrame.
	 */
	private SpriteSet characterSprites;

	/**
	 * Public flag copied from openWithTarget's argument and cleared when the shop is left from
	 * state 35.
	 */
	public boolean battleBackdrop;
	/**
	 * Resource source for loadImages, taken from GameScreen.instance.animator on each load.
	 */
	private ResourcePack renderer;
	/**
	 * Four strings filled when state 13 opens the detail view, drawn after divineSkillLabels.
	 */
	private String[] detailLabels = new String[4];
	/**
	 * Four strings filled with detailLabels, drawn after swordSkillLabels.
	 */
	private String[] detailValues = new String[4];
	private int[] slotValues = new int[6];
	/**
	 * Six values from loadRoleStats: level, max HP and four base stats. drawSkillPanel draws them
	 * in attrShortNames order.
	 */
	private int[] attributeBases = new int[6];
	/**
	 * Three strings from updateInfoText: current tier name, next tier name and next tier energy
	 * cost.
	 */
	private String[] infoTexts = new String[3];
	/**
	 * Heights of the four stacked bands in drawArtifactDetails. Each band starts 1 px below the
	 * previous one. The total of 2+18+1+61+1+61+1+33 = 178 px must stay within the 191 px frame.
	 */
	private int[] columnWidths = { 18, 61, 61, 33 };
	/**
	 * Shop grid contents, a mix of ItemEntry and ItemStack objects. collectMatches fills it for
	 * buying and buildItemList for selling, and gridModel is sized to it.
	 */
	private Vector allEntries = new Vector();
	/**
	 * True when the menu is done or not yet opened; the constructor sets it and each entry method
	 * clears it.
	 */
	public boolean finished;
	// stats the player would have with the previewed item equipped
	private int[] previewStats;
	// current stats of the selected player
	private int[] equipEffects = new int[6];
	/**
	 * Cursor over upgradeOptions in state 14, from 0 to 1.
	 */
	private int upgradeOptionIndex;
	/**
	 * Skill under the skill-list cursor, set by updateSkillInfo. hasSellable, canUpgrade,
	 * initPriceView, drawPricePanel and states 10 to 12 all read it, so it must be set before
	 * state 9 is left.
	 */
	private SkillTemplate selectedSkill;
	/**
	 * Last line of the artifact detail view, set with detailLabels in state 13.
	 */
	private String descriptionText;
	private int listTop;
	private int listSize;
	private Reel reel;
	/**
	 * Cursor over mainMenuItems in state 6. Its value carries into the save, load, settings, help
	 * and quit screens.
	 */
	private int menuNum;
	// quantity being entered
	private int quantity;
	private PagedList menuPanel;
	private int[] equipGains = new int[6];

	/**
	 * Fixes layout only. finished starts true, so the menu counts as closed until reset,
	 * enterState or openWithTarget runs.
	 */
	public GameMenuScreen() {
		if (GameScreen.layoutMode == 0) {
			screenWidth = GameScreen.logicalWidth;
			screenHeight = GameScreen.logicalHeight;
			panelWidth = 176;
			panelHeight = 208;
			finished = true;
		} else {
			// The second layout uses half the logical width, e.g. 480 gives a 240 px screenWidth
			// for centring.
			screenWidth = GameScreen.logicalWidth / 2;
			screenHeight = GameScreen.logicalHeight - 200;
			panelWidth = 176;
			panelHeight = 208;
			finished = true;
		}
	}

	// Moves the value by the step, wrapping past 0 to the maximum and past the maximum to 0.
	private static int stepCursor(int value, int max, int direction) {
		// With value in 0 to max and a step of -1 or +1, at most one bound can be crossed, so a
		// single wrap test keeps the result in range.
		int next = value + direction;
		if (direction < 0) {
			if (next < 0) {
				// Stepping below 0 lands on the maximum. For example, value=0, max=4, direction=-1
				// returns 4.
				return max;
			}
		} else if (next > max) {
			// Stepping past the maximum lands on 0. For example, value=4, max=4, direction=+1 returns 0.
			return 0;
		}

		return next;
	}

	/**
	 * Used by initPriceView to preview the upgrade and by state 11 to insert the bought tier in
	 * place of the old one.
	 */
	private static SkillTemplate getNextTier(SkillTemplate base) {
		// The next tier must sit at the following index in GameScreen.skillDefs. For the last
		// entry, itemId + 1 is out of bounds.
		return GameScreen.skillDefs[base.skillId + 1];
	}

	/**
	 * Joins every positive bonus of a suit entry as its attributeNames label, the value and a
	 * full-width comma; zero and negative bonuses are left out. Example: hpBonus 50 and
	 * attackBonus 8 give label 0 + "50", a comma, then label 2 + "8" once the last comma is
	 * trimmed. At least one bonus must be positive, because the trim removes one character from
	 * the end.
	 */
	private static String describeEquipStats(EquipTemplate stats) {
		String description = "";
		if (stats.hpBonus > 0) {
			description = "" + attributeNames[0] + stats.hpBonus + "，";
		}

		if (stats.mpBonus > 0) {
			description = description + attributeNames[1] + stats.mpBonus + "，";
		}

		if (stats.attackBonus > 0) {
			description = description + attributeNames[2] + stats.attackBonus + "，";
		}

		if (stats.defenseBonus > 0) {
			description = description + attributeNames[3] + stats.defenseBonus + "，";
		}

		if (stats.dodgeBonus > 0) {
			description = description + attributeNames[4] + stats.dodgeBonus + "，";
		}

		if (stats.critBonus > 0) {
			description = description + attributeNames[5] + stats.critBonus + "，";
		}

		if (stats.agilityBonus > 0) {
			description = description + attributeNames[6] + stats.agilityBonus + "，";
		}

		// Drops the trailing separator.
		return description.substring(0, description.length() - 1);
	}

	/**
	 * Builds the tooltip for one equipment entry: a rarity-coloured title with name and required
	 * level, the entry's bonus text, then footerText. Callers set footerText first. A null entry
	 * leaves detailPanel as it was.
	 */
	private void showItemInfo(ItemEntry entry) {
		if (entry != null) {
			byte rarity = entry.item.rarity;
			int wrapWidth = panelWidth - 50;
			int lineHeight = KeyState.fontSmall.getHeight() + 2;
			detailPanel = new Reel(
					menuLabels[rarity] + entry.item.name + "（" + "等级" + entry.item.requiredLevel + "）" + "</c>\n" + entry.describeBonuses() + footerText,
					wrapWidth, KeyState.fontSmall, defaultFont, (byte) 1);
			// The box is exactly as tall as the wrapped text, so nothing scrolls. Example: 5 lines
			// with a 12 px font give 5 * 14 = 70 px.
			messageHeight = detailPanel.getItemCount() * lineHeight;
			detailPanel.setup(messageHeight, lineHeight, 1);
		}

	}

	/**
	 * Full-panel message for states 27 to 29. It wraps at panelWidth - 10 and uses a fixed height
	 * of panelHeight - 20 (188 px), so long text scrolls instead of growing. messageHeight is not
	 * changed.
	 */
	private void showMessage(String text) {
		int wrapWidth = panelWidth - 10;
		int lineHeight = KeyState.fontSmall.getHeight() + 2;
		detailPanel = new Reel(text, wrapWidth, KeyState.fontSmall, defaultFont, (byte) 1);
		detailPanel.setup(panelHeight - 20, lineHeight, 1);
	}

	/**
	 * Builds the task popup from each ItemEntry2's toString label and seeds popupRows with the
	 * list's starting selection. An empty vector leaves popupList as it was.
	 */
	private void setMenuItems(Vector equipment) {
		if (!equipment.isEmpty()) {
			String[] options = new String[equipment.size()];
			for (int i = 0; i < options.length; ++i) {
				options[i] = ((ItemEntry2) equipment.elementAt(i)).toString();
			}

			int size = equipment.size();
			// Six visible rows at most, matching the six row boxes drawPopupPanel draws.
			int rows = size >= 6 ? 6 : size;
			popupList = new PagedList(options, 150, 17, rows, KeyState.fontSmall);
			popupRows = popupList.getSelectedIndex();
		}
	}

	/**
	 * Draws the top icon bar: the dot image, the same image again with transform 2 to its right,
	 * then six icons 30 px apart starting 36 px in. Only the icon at menuCursor animates: it plays
	 * frame set i at step lastSelection until lastSelection reaches listCount, then holds frame i
	 * + 6.
	 */
	private void drawItemGrid(Graphics g, int x, int y) {
		int width = dotImage.getWidth();
		int height = dotImage.getHeight();
		GfxUtil.drawImageTransformed(g, dotImage, x, y, 0);
		GfxUtil.drawTileRotated(g, dotImage, 0, 0, width, height, 2, x + width, y);
		for (int i = 0; i < 6; ++i) {
			if (i == menuCursor) {
				if (lastSelection < listCount) {
					itemData.drawFrameAt(g, i, lastSelection, x + 36 + i * 30, y + 20, false);
				} else {
					itemData.drawFrame(g, i + 6, x + 36 + i * 30, y + 20, false);
				}
			} else {
				itemData.drawFrame(g, i, x + 36 + i * 30, y + 20, false);
			}
		}
	}

	/**
	 * 150 px wide row box. The lighter fill starts 15 px in, leaving a darker strip on the left
	 * where drawUpgradePanel and drawPopupPanel draw a 12 px icon.
	 */
	public static void drawPanelBox(Graphics g, int x, int y, int height) {
		int width = 150;
		g.setColor(11351);

		g.fillRect(x, y, width, height);
		g.setColor(933745);
		g.fillRect(x + 15, y + 1, width - 16, height - 2);
	}

	/**
	 * Frame whose last two rows are shadow lines, so the lit area is height - 2 px tall. Example:
	 * height 134 gives a 132 px body plus two shadow rows.
	 */
	public static void drawFrame(Graphics g, int x, int y, int width, int height) {
		g.setColor(4838386);
		g.fillRect(x, y, width, height - 2);
		g.setColor(1746887);
		g.fillRect(x + 1, y + 1, width - 2, height - 4);
		g.setColor(801128);
		g.drawLine(x, y + height - 2, x + width - 1, y + height - 2);
		g.setColor(1265807);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}

	/**
	 * Vertical scroll bar of height sizeHit: a track, the bar image as top cap and again with
	 * transform 1 as bottom cap, then a 4x6 thumb. The thumb sits at y + 7 + ((sizeHit - 14) /
	 * maxAmount) * amount, dividing first, clamped to y + sizeHit - 14. Example: sizeHit 42,
	 * maxAmount 3, amount 2 gives 7 + 9 * 2 = 25. maxAmount must not be 0, so callers pass 1 when
	 * their last index is 0.
	 */
	private void drawSlider(Graphics g, int x, int y, int sizeHit, int maxAmount, int amount) {
		KeyState.clipToView(g);
		int w = barImage.getWidth();
		int h = barImage.getHeight();
		g.setColor(6455);
		g.fillRect(x, y, w, sizeHit);
		g.setColor(866922);
		g.fillRect(x + 1, y + h + 1, w - 2, sizeHit - 2 - h * 2);
		GfxUtil.drawImageTransformed(g, barImage, x, y, 0);
		GfxUtil.drawImageTransformed(g, barImage, x, y + sizeHit - h, 1);
		int yy = y + 7 + (sizeHit - 14) / maxAmount * amount;
		int thumbY = yy > y + sizeHit - 14 ? y + sizeHit - 14 : yy;

		KeyState.clipToView(g);
		drawColoredBox(g, x + 1, thumbY, 4, 6, barPattern);
	}

	/**
	 * Draws colors[0] as the 1 px border and colors[1] as the fill inside it. Each colour array
	 * passed in this class holds exactly these two entries.
	 */
	private static void drawColoredBox(Graphics g, int x, int y, int width, int height, int[] colors) {
		g.setColor(colors[0]);
		g.fillRect(x, y, width, height);
		g.setColor(colors[1]);
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
	}

	/**
	 * Popup list whose width is four times fontSmall.getWidth() plus 10 and whose height is count
	 * * (font height + 1) + 9. Example: three options with a 12 px font give a 48 px box. Each
	 * option is centred; the selected one is drawn in 0xFF0000, the rest in 0xFFFF3B.
	 */
	private static void drawOptionList(Graphics g, int x, int y, String[] options, int selectedIndex) {
		int width = KeyState.fontSmall.getWidth() * 4 + 10;
		int lineHeight = KeyState.fontSmall.getHeight() + 1;

		drawColoredBox(g, x, y, width, options.length * lineHeight + 9, listColors);

		for (int i = 0; i < options.length; ++i) {
			if (i == selectedIndex) {
				KeyState.fontSmall.drawStringWithShadow(g, options[i], x + (width - KeyState.fontSmall.getStringWidth(options[i])) / 2, i * lineHeight + y + 5,
						16711680, 0, (byte) 1);
			} else {
				KeyState.fontSmall.drawStringWithShadow(g, options[i], x + (width - KeyState.fontSmall.getStringWidth(options[i])) / 2, i * lineHeight + y + 5,
						16777019, 0, (byte) 1);
			}
		}
	}

	/**
	 * Label box: a dark fill, then a lighter field starting 5 px past the label's fontSmall width.
	 * The label itself is drawn from the textFont glyph image, while the field offset is measured
	 * with fontSmall.
	 */
	private void drawLabeledBox(Graphics g, String label, int x, int y, int width, int height) {
		KeyState.clipToView(g);
		g.setColor(11351);
		g.fillRect(x, y, width, height);
		g.setColor(933745);
		g.fillRect(KeyState.fontSmall.getStringWidth(label) + x + 5, y + 1, width - KeyState.fontSmall.getStringWidth(label) - 6, height - 2);
		GfxUtil.drawText(g, textFont, label, "\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u6f5c\u80fd\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1", x + 1, y + 1);
	}

	private void drawTag(Graphics g, String label, int x, int y, int[] colors) {
		KeyState.clipToView(g);
		g.setColor(colors[0]);
		// The 41x16 inner fill reaches the bottom edge, so only the top, left and right borders of
		// the 43x17 tag show.
		g.fillRect(x, y, 43, 17);
		g.setColor(colors[1]);
		g.fillRect(x + 1, y + 1, 41, 16);
		int labelWidth = KeyState.fontSmall.getStringWidth(label);
		GfxUtil.drawText(g, textFont, label, "\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u6f5c\u80fd\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1", x + 1 + (43 - labelWidth) / 2, y + 2);
	}

	/**
	 * Draws value as plain decimal digits from a ten-glyph strip, starting at x. Callers
	 * right-align by subtracting the digit count times the glyph pitch from x before calling.
	 */
	public static void drawNumber(Graphics g, Image icon, int value, int x, int y) {
		// The digit strip holds ten glyphs side by side.
		int wActual = icon.getWidth() / 10;
		GfxUtil.drawDigits(g, icon, "" + value, x, y, wActual, -1);
	}

	/**
	 * Gathers the buy list for one shop category. Every equipment template whose effectData holds
	 * the category becomes an ItemEntry of count 1, then every prop whose categories hold it
	 * becomes an ItemStack of count 1. A template that lists the category twice is added twice.
	 * With no match it returns false and gridModel keeps its previous Pager.
	 */
	private boolean collectMatches(byte category) {
		boolean found = false;
		allEntries.removeAllElements();
		for (int i = 0; i < GameScreen.equipDefs.length; ++i) {
			ItemTemplate item = GameScreen.equipDefs[i];
			for (int j = 0; j < item.effectData.length; ++j) {
				if (item.effectData[j] == category) {
					allEntries.addElement(new ItemEntry(item, 1));
				}
			}
		}

		for (int i = 0; i < GameScreen.propDefs.length; ++i) {
			ShopTemplate prop = GameScreen.propDefs[i];
			for (int j = 0; j < prop.categories.length; ++j) {
				if (prop.categories[j] == category) {
					allEntries.addElement(new ItemStack(prop, 1));
				}
			}
		}

		if (!allEntries.isEmpty()) {
			// Three visible rows of six, matching the grid drawGridPanel draws.
			gridModel = new Pager(allEntries.size(), 3, 6);
			found = true;
		}

		return found;
	}

	/**
	 * Marks permanent stat items: any positive attack, defense, max HP, max MP, crit or dodge
	 * bonus. State 22 sends such items to the stat branch and refuses them for the artifact
	 * record.
	 */
	private static boolean hasBonus(ItemStack record) {
		return record.item.attackBonus > 0 || record.item.defenseBonus > 0 || record.item.maxHpBonus > 0 || record.item.maxMpBonus > 0 || record.item.critBonus > 0 || record.item.dodgeBonus > 0;
	}

    // stats the selected player would have with the given item equipped, including set bonuses
    private int[] computePreviewStats(ItemTemplate item) {
        // Builds the loadout with the item in equipSlot, groups its pieces by set id, and takes
        // the bonus of any suit entry whose set id and piece count match a group exactly. That
        // bonus is combined with the player's current stats, less the bonus of any worn copy of
        // the same item. A null item returns six zeros.
        Player player = (Player) GameScreen.actors.elementAt(selectedPlayerIndex);
        ItemTemplate[] equipped = new ItemTemplate[5];
        // The previewed item replaces whatever sits in its slot, so equipSlot must be 0 to 4. The
        // assignment runs on every pass but always writes the same slot.
        for (int slot = 0; slot < equipped.length; slot++) {
            equipped[slot] = player.items[slot];
            equipped[equipSlot] = item;
        }
        // Empty slots get set id -1, so they never form a group. An item whose own setId is -1 is
        // treated the same way.
        int[] setIds = new int[equipped.length];
        int[] pieceCounts = new int[equipped.length];
        int[] groupSetIds = new int[equipped.length];
        for (int slot = 0; slot < equipped.length; slot++) {
            if (equipped[slot] != null) {
                setIds[slot] = equipped[slot].setId;
            } else {
                setIds[slot] = -1;
            }
            pieceCounts[slot] = 0;
            groupSetIds[slot] = -1;
        }
        // group the equipped pieces by set and count them
        int group = 0;
        int cleared = 0;
        // Groups equipped pieces by set id; a grouped slot becomes -1. Example: set ids
        // {3,3,-1,7,3} give groupSetIds {3,7,-1,-1,-1} and pieceCounts {3,1,0,0,0}. The cleared
        // count starts afresh on each pass.
        do {
            // The cleared count is rebuilt on each pass from setIds, so the loop stops once every
            // slot has been grouped and turned to -1.
            cleared = 0;
            int index = 0;
            int setId;
            // Finds the first slot still holding a set id. When none is left, setId falls back to
            // 0 and that pass groups nothing new.
            while (true) {
                if (index >= setIds.length) {
                    setId = 0;
                    break;
                }
                if (setIds[index] != -1) {
                    setId = setIds[index];
                    break;
                }
                index++;
            }
            // Every slot with the chosen id joins the current group and is cleared, so each id is
            // counted once no matter where its pieces sit.
            for (int n = 0; n < setIds.length; n++) {
                if (setId == setIds[n]) {
                    groupSetIds[group] = setIds[n];
                    pieceCounts[group]++;
                    setIds[n] = -1;
                }
            }
            for (int n = 0; n < setIds.length; n++) {
                cleared = setIds[n] == -1 ? cleared + 1 : cleared;
            }
            group++;
        } while (cleared < setIds.length);
        // Eight entries in suit-table order. Each match overwrites all of them, so with several
        // matches the last one in loop order decides the values.
        int[] setBonus = new int[8];
        for (int n = 0; n < groupSetIds.length; n++) {
            if (groupSetIds[n] != -1) {
                for (int m = 0; m < GameScreen.suitDefs.length; m++) {
                    if (groupSetIds[n] == GameScreen.suitDefs[m].setId && pieceCounts[n] == GameScreen.suitDefs[m].pieceCount) {
                        setBonus[0] = GameScreen.suitDefs[m].hpBonus;
                        setBonus[1] = GameScreen.suitDefs[m].mpBonus;
                        setBonus[2] = GameScreen.suitDefs[m].accuracyBonus;
                        setBonus[3] = GameScreen.suitDefs[m].attackBonus;
                        setBonus[4] = GameScreen.suitDefs[m].defenseBonus;
                        setBonus[5] = GameScreen.suitDefs[m].dodgeBonus;
                        setBonus[6] = GameScreen.suitDefs[m].critBonus;
                        setBonus[7] = GameScreen.suitDefs[m].agilityBonus;
                    }
                }
            }
        }
        int[] stats = new int[6];
        if (item != null) {
            int[] replacedBonus = new int[6];
            // Finds any worn item with the same id as the previewed one and takes its bonus out,
            // so re-previewing a worn piece does not count it twice. If several slots hold it, the
            // last one found wins; a new item subtracts nothing.
            for (int n = 0; n < player.items.length; n++) {
                if (player.items[n] != null && player.items[n].id == item.id) {
                    replacedBonus[0] = player.items[n].hpBonus;
                    replacedBonus[1] = player.items[n].mpBonus;
                    replacedBonus[2] = player.items[n].attackBonus;
                    replacedBonus[3] = player.items[n].defenseBonus;
                    replacedBonus[4] = player.items[n].dodgeBonus;
                    replacedBonus[5] = player.items[n].critBonus;
                }
            }
            // Stats run hp, mp, attack, defense, dodge, crit. setBonus uses the table layout, so
            // index 2 (accuracyBonus) is skipped and attack takes setBonus[3].
            stats[0] = player.maxHp - replacedBonus[0] + item.hpBonus + setBonus[0];
            // MP follows the same pattern as HP: current value minus the replaced bonus plus the
            // item's and the set's.
            stats[1] = player.maxMp - replacedBonus[1] + item.mpBonus + setBonus[1];
            stats[2] = player.attack - replacedBonus[2] + item.attackBonus + setBonus[3];
            stats[3] = player.defense - replacedBonus[3] + item.defenseBonus + setBonus[4];
            stats[4] = player.dodge - replacedBonus[4] + item.dodgeBonus + setBonus[5];
            stats[5] = player.speed2 - replacedBonus[5] + item.critBonus + setBonus[6];
            // A set bonus the player already has is taken out so only the recomputed setBonus
            // counts. Example: maxHp 500 including setBonusHp 40, item hp 30, new setBonus[0] 0,
            // nothing replaced: 500 + 30 - 40 = 490.
            if (player.setBonusHp > 0) {
                stats[0] = player.maxHp - replacedBonus[0] + item.hpBonus + setBonus[0] - player.setBonusHp;
            }
            if (player.setBonusMp > 0) {
                stats[1] = player.maxMp - replacedBonus[1] + item.mpBonus + setBonus[1] - player.setBonusMp;
            }
            if (player.setBonusAtk > 0) {
                stats[2] = player.attack - replacedBonus[2] + item.attackBonus + setBonus[3] - player.setBonusAtk;
            }
            if (player.setBonusDef > 0) {
                stats[3] = player.defense - replacedBonus[3] + item.defenseBonus + setBonus[4] - player.setBonusDef;
            }
            if (player.setBonusSpd > 0) {
                stats[4] = player.dodge - replacedBonus[4] + item.dodgeBonus + setBonus[5] - player.setBonusSpd;
            }
            if (player.setBonusLuck > 0) {
                stats[5] = player.speed2 - replacedBonus[5] + item.critBonus + setBonus[6] - player.setBonusLuck;
            }
            // The same caps drawDetailsPanel applies: 99999 for HP and MP, 9999 for attack and
            // defense, 100 for the last two stats.
            if (stats[0] > 99999) {
                stats[0] = 99999;
            }
            if (stats[1] > 99999) {
                stats[1] = 99999;
            }
            if (stats[2] > 9999) {
                stats[2] = 9999;
            }
            if (stats[3] > 9999) {
                stats[3] = 9999;
            }
            if (stats[4] > 100) {
                stats[4] = 100;
            }
            if (stats[5] > 100) {
                stats[5] = 100;
            }
            return stats;
        }
        return stats;
    }

    // draws the current popup centred on screen, at half scale unless in display mode 0
    private static void drawPopup(Graphics graphics) {
        // Draws the save or load slot list kept on GameScreen.instance.menuPanel, with a panel
        // extending 20 px left and right and 10 px above and below it. Nothing is drawn while that
        // list is null.
        if (GameScreen.layoutMode == 0) {
            if (GameScreen.instance.menuPanel != null) {
                KeyState.clipToView(graphics);
                int width = GameScreen.instance.menuPanel.getItemWidth();
                int height = GameScreen.instance.menuPanel.getHeight();
                // Subtraction binds tighter than the shift, so this is (logicalWidth - width) / 2.
                // Example: 240 - 180 >> 1 gives 30.
                int x = GameScreen.logicalWidth - width >> 1;
                int y = GameScreen.logicalHeight - height >> 1;
                GameScreen.drawPanel(graphics, x - 20, y - 10, width + 40, height + 20, false);
                KeyState.clipToView(graphics);
                GameScreen.drawBar(graphics, GameScreen.instance.menuPanel, x, y);
            }
        } else if (GameScreen.instance.menuPanel != null) {
            // The second layout reuses the same logical coordinates under scale(0.5). The
            // scale(2.0) at the end restores the transform, so the two calls must stay paired.
            graphics.scale(0.5F, 0.5F);
            KeyState.clipToView(graphics);
            int width = GameScreen.instance.menuPanel.getItemWidth();
            int height = GameScreen.instance.menuPanel.getHeight();
            int x = GameScreen.logicalWidth - width >> 1;
            int y = GameScreen.logicalHeight - height >> 1;
            GameScreen.drawPanel(graphics, x - 20, y - 10, width + 40, height + 20, false);
            KeyState.clipToView(graphics);
            GameScreen.drawBar(graphics, GameScreen.instance.menuPanel, x, y);
            graphics.scale(2.0F, 2.0F);
        }
    }

    private void drawDetailsPanel(Graphics graphics, int x, int y) {
        // Panel for states 1, 7 and 8. The right column holds eight labelled rows with level,
        // current HP and MP against their maxima, six stats and the shared energy. The left side
        // is drawEquipmentPanel.
        Player player = (Player) GameScreen.actors.elementAt(selectedPlayerIndex);
        KeyState.clipToView(graphics);
        graphics.setColor(11351);
        graphics.fillRect(x, y, panelWidth, panelHeight);
        drawFrame(graphics, x + 1, y + 16, panelWidth - 2, 134);
        drawFrame(graphics, x + 1, y + 16 + 134, panelWidth - 2, panelHeight - 134 - 16);
        for (int i = 0; i < statNames.length; i++) {
            // Row i of the stat column sits at y + 19 + 16i; the numbers below are placed on the
            // same 16 px pitch.
            drawLabeledBox(graphics, statNames[i], x + panelWidth - 75 - 4, y + 16 + 3 + i * 16, 75, 15);
        }
        KeyState.clipToView(graphics);
        // Level goes in the first row and energy at y + 135, the last of the eight rows.
        drawNumber(graphics, normalNumberFont, player.level, x + panelWidth - 75 + 33, y + 16 + 7);
        drawNumber(graphics, normalNumberFont, GameScreen.inventory.energy, x + panelWidth - 75 + 33, y + 16 + 120 - 1);
        KeyState.clipToView(graphics);
        GfxUtil.drawImageTransformed(graphics, digitSeparatorImage, x + panelWidth - 75 + 40, y + 16 + 15 + 8, 0);
        GfxUtil.drawImageTransformed(graphics, digitSeparatorImage, x + panelWidth - 75 + 40, y + 16 + 15 + 24, 0);
        // Current HP is right-aligned to end just before the separator, at 5 px per digit.
        // Example: hp 120 is 15 px wide, so it starts 39 - 15 - 1 = 23 px into the column.
        int hpWidth = ("" + player.hp).length() * 5;
        // current values below the maximum are drawn in the warning font
        if (player.hp < equipEffects[0]) {
            drawNumber(graphics, digitImage, player.hp, x + panelWidth - 75 + 39 - hpWidth - 1, y + 16 + 15 + 8);
        } else {
            drawNumber(graphics, normalNumberFont, player.hp, x + panelWidth - 75 + 39 - hpWidth - 1, y + 16 + 15 + 8);
        }
        int mpWidth = ("" + player.mp).length() * 5;
        if (player.mp < equipEffects[1]) {
            drawNumber(graphics, digitImage, player.mp, x + panelWidth - 75 + 39 - mpWidth - 1, y + 16 + 15 + 24);
        } else {
            drawNumber(graphics, normalNumberFont, player.mp, x + panelWidth - 75 + 39 - mpWidth - 1, y + 16 + 15 + 24);
        }
        // In state 8 each stat shows its preview value, in yellow when equal to equipEffects, red
        // when lower and green when higher. Otherwise the current values are drawn in yellow.
        if (state == 8) {
            for (int i = 0; i < equipEffects.length; i++) {
                if (i == 0 || i == 1) {
                    // The caps are written back into previewStats, so the clamped value is kept
                    // after this frame.
                    if (previewStats[i] > 99999) {
                        previewStats[i] = 99999;
                    }
                } else if (i == 2 || i == 3) {
                    if (previewStats[i] > 9999) {
                        previewStats[i] = 9999;
                    }
                } else if (previewStats[i] > 100) {
                    previewStats[i] = 100;
                }
                // Stats 0 and 1 (max HP and MP) sit at +46, after the current value and separator;
                // the rest sit at +33. Stat i is drawn at y + 39 + 16i, one row below its index
                // because the level occupies the first row.
                if (i > 1) {
                    if (equipEffects[i] == previewStats[i]) {
                        drawNumber(graphics, normalNumberFont, equipEffects[i], x + panelWidth - 75 + 33, y + 16 + 23 + (i * 16));
                    } else if (previewStats[i] < equipEffects[i]) {
                        drawNumber(graphics, lowNumberFont, previewStats[i], x + panelWidth - 75 + 33, y + 16 + 23 + (i * 16));
                    } else if (previewStats[i] > equipEffects[i]) {
                        drawNumber(graphics, greenDigits, previewStats[i], x + panelWidth - 75 + 33, y + 16 + 23 + (i * 16));
                    }
                } else if (equipEffects[i] == previewStats[i]) {
                    drawNumber(graphics, normalNumberFont, equipEffects[i], x + panelWidth - 75 + 46, y + 16 + 23 + (i * 16));
                } else if (previewStats[i] < equipEffects[i]) {
                    drawNumber(graphics, lowNumberFont, previewStats[i], x + panelWidth - 75 + 46, y + 16 + 23 + (i * 16));
                } else if (previewStats[i] > equipEffects[i]) {
                    drawNumber(graphics, greenDigits, previewStats[i], x + panelWidth - 75 + 46, y + 16 + 23 + (i * 16));
                }
            }
        } else {
            for (int i = 0; i < equipEffects.length; i++) {
                if (i == 0 || i == 1) {
                    if (equipEffects[i] > 99999) {
                        equipEffects[i] = 99999;
                    }
                } else if (i == 2 || i == 3) {
                    if (equipEffects[i] > 9999) {
                        equipEffects[i] = 9999;
                    }
                } else if (equipEffects[i] > 100) {
                    equipEffects[i] = 100;
                }
                if (i > 1) {
                    drawNumber(graphics, normalNumberFont, equipEffects[i], x + panelWidth - 75 + 33, y + 16 + 23 + (i * 16));
                } else {
                    drawNumber(graphics, normalNumberFont, equipEffects[i], x + panelWidth - 75 + 46, y + 16 + 23 + (i * 16));
                }
            }
        }
        // The header icon is centred 8 px above the panel with title frame 12 of itemData on top.
        GfxUtil.drawImageTransformed(graphics, iconHead, ((panelWidth - iconHead.getWidth()) / 2) + x, y - 8, 0);
        itemData.drawFrame(graphics, 12, x + (panelWidth / 2), y + 5, false);
        drawEquipmentPanel(graphics, x + 3, y + 16 + 3);
    }

    /**
     * Three 1 px lines in blue shades, len px long, used as the MP bar. A len of 0 draws nothing.
     */
    public static void drawGradientLine(Graphics graphics, int x, int y, int len) {
        graphics.setColor(700153);
        graphics.fillRect(x, y, len, 1);
        graphics.setColor(99013);
        graphics.fillRect(x, y + 1, len, 1);
        graphics.setColor(85920);
        graphics.fillRect(x, y + 2, len, 1);
    }

    /**
     * Recessed box: dark fill, lighter body inset 1 px, and one highlight line along the bottom
     * edge.
     */
    public static void drawInsetBox(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(801128);
        graphics.fillRect(x, y, width, height - 1);
        graphics.setColor(1746887);
        graphics.fillRect(x + 1, y + 1, width - 2, height - 3);
        graphics.setColor(1331343);
        graphics.drawLine(x, (y + height) - 1, (x + width) - 1, (y + height) - 1);
    }

    private boolean isRestoreUsable(ItemStack stack) {
        // Usable only if the stack restores hp (points or percent) and is no revive item. The
        // revives flag is read from selectedStack, not from the stack.
        return (stack.item.hpRestore > 0 || stack.item.hpRestorePercent > 0) && !selectedStack.item.revives;
    }

    // player portrait, equipped slots and the bag items fitting the selected slot
    private void drawEquipmentPanel(Graphics graphics, int x, int y) {
        // Left part of the equipment screen: a portrait box with name and remaining experience,
        // five worn-slot cells, and a two-row bag grid of entries that fit the selected slot. The
        // slot or bag cursor and the tooltip are drawn in states 7 and 8.
        KeyState.clipToView(graphics);
        graphics.setColor(801128);
        graphics.drawRect(x, y, 90, 125);
        graphics.setColor(1331343);
        graphics.drawLine(x, (y + 127) - 1, (x + 91) - 1, (y + 127) - 1);
        drawColoredBox(graphics, x + 2, y + 2, 87, 122, gradientColors);
        graphics.setColor(616016);
        // The bottom 32 px band of the box holds the name row and the experience row.
        graphics.fillRect(x + 2, ((y + 127) - 32) - 4, 87, 32);
        Player player = (Player) GameScreen.actors.elementAt(selectedPlayerIndex);
        // The portrait plays the frame set from playerConfig.portraitFrame, stepped by the shared
        // frameTick.
        characterSprites.drawFrameAt(graphics, player.playerConfig.portraitFrame, GfxUtil.frameTick, x + 15, y + 63 + 4, false);
        KeyState.clipToView(graphics);
        drawColoredBox(graphics, x + 3, ((y + 127) - 32) - 3, 85, 15, selectedColors);
        int nameWidth = KeyState.fontSmall.getStringWidth(player.playerConfig.name);
        KeyState.fontSmall.drawStringWithShadow(graphics, player.playerConfig.name, (85 - nameWidth) / 2 + (x + 4), ((y + 127) - 32) - 3, 15728636, 11351, (byte) 1);
        if (state == 1) {
            // In cursor state 1 the two coin icons move by nameOffsets[animTick % length] around
            // the centred name. nameOffsets must not be empty.
            GfxUtil.drawImageTransformed(graphics, coinIcon, ((x + 1) + ((85 - nameWidth) / 2)) - coinIcon.getWidth() + nameOffsets[GfxUtil.frameTick % nameOffsets.length], ((y + 127) - 32) - 1, 0);
            GfxUtil.drawTileRotated(graphics, coinIcon, 0, 0, coinIcon.getWidth(), coinIcon.getHeight(), 2, ((x + 6) + ((85 - nameWidth) / 2)) + nameWidth - nameOffsets[GfxUtil.frameTick % nameOffsets.length], ((y + 127) - 32) - 1);
        } else {
            GfxUtil.drawImageTransformed(graphics, coinIcon, ((x + 1) + ((85 - nameWidth) / 2)) - coinIcon.getWidth(), ((y + 127) - 32) - 1, 0);
            GfxUtil.drawTileRotated(graphics, coinIcon, 0, 0, coinIcon.getWidth(), coinIcon.getHeight(), 2, ((x + 6) + ((85 - nameWidth) / 2)) + nameWidth, ((y + 127) - 32) - 1);
        }
        KeyState.clipToView(graphics);
        drawLabeledBox(graphics, "经验", x + 3, ((y + 127) - 16) - 3, 85, 15);
        // Shows the experience still needed, expToNext minus exp.
        drawNumber(graphics, digitImage, player.expToNext - player.exp, x + 43, ((y + 127) - 16) + 1);
        for (int slot = 0; slot < 5; slot++) {
            KeyState.clipToView(graphics);
            // Equipped slots fill columns of three: slot n goes to column n/3 and row n%3, with a
            // 57 px column pitch and a 28 px row pitch. Slots 0-2 are on the left, 3-4 on the
            // right. The cursor below uses the same mapping.
            int column = slot / 3;
            int row = slot % 3;
            ItemTemplate item = player.items[slot];
            GfxUtil.drawImageTransformed(graphics, gridCellImage, x + 5 + (column * 57), y + 6 + (row * 28), 0);
            if (item != null) {
                drawSlot(graphics, x + 6 + (column * 57), y + 7 + (row * 28), item.iconIndex, item.rarity);
            }
        }
        KeyState.clipToView(graphics);
        // Bag grid: two rows of five cells on a 25 px pitch.
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 5; col++) {
                GfxUtil.drawImageTransformed(graphics, gridCellImage, (col * 25) + x + 23, y + 133 + (row * 25), 0);
            }
        }
        // Entries come from inventory.listMaterials for the player's itemSlots value at equipSlot,
        // so the list changes whenever the slot changes.
        Vector entries = GameScreen.inventory.listMaterials(player.itemSlots[equipSlot]);
        for (int index = 0; index < entries.size(); index++) {
            ItemEntry itemEntry = (ItemEntry) entries.elementAt(index);
            int col = index % 5;
            int row = index / 5;
            int count = itemEntry.count;
            // Count width for 6 px glyphs that overlap by 1 px: n digits take 6n - (n - 1) px.
            // Example: 12 takes 11 px, so it is right-aligned 22 px into the cell.
            int countWidth = ("" + itemEntry.count).length() * 6 - (("" + itemEntry.count).length() - 1);
            // only two rows of the bag are visible; scroll them with the pager row
            if (equipItemView.row > 1) {
                // Once the pager row passes 1, rows row - 1 and row are shown, shifted up by (row
                // - 1) * 25, so the cursor row is always the lower visible row. Example: row 3
                // shows rows 2 and 3.
                if (row >= equipItemView.row - 1 && row <= equipItemView.row) {
                    drawSlot(graphics, (col * 25) + (x + 24), (row * 25) + (y - ((equipItemView.row - 1) * 25) + 134), itemEntry.item.iconIndex, itemEntry.item.rarity);
                    drawNumber(graphics, digitImage, count, x + 24 + (col * 25) + 22 - countWidth, y - ((equipItemView.row - 1) * 25) + 134 + (row * 25) + 15);
                }
            } else if (row < 2) {
                drawSlot(graphics, (col * 25) + (x + 24), (row * 25) + (y + 134), itemEntry.item.iconIndex, itemEntry.item.rarity);
                drawNumber(graphics, digitImage, count, x + 24 + (col * 25) + 22 - countWidth, y + 134 + (row * 25) + 15);
            }
        }
        // equipSlotNames and equipTypeNames pair by index and draw the slot name as two characters stacked 15
        // px apart.
        GfxUtil.drawText(graphics, textFont, equipSlotNames[equipSlot], "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使用价格确定返回进用经验金钱", x + 5, y + 138);
        GfxUtil.drawText(graphics, textFont, equipTypeNames[equipSlot], "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使用价格确定返回进用经验金钱", x + 5, y + 153);
        // Index of the last bag row. Java division truncates toward zero, so an empty list gives
        // (-1) / 5 = 0 and the slider gets 1. Example: 7 entries give row 1.
        int lastRow = (entries.size() - 1) / 5;
        drawSlider(graphics, x + 30 + 125, y + 133, 42, lastRow == 0 ? 1 : lastRow, equipItemView.row);
        KeyState.clipToView(graphics);
        if (state == 7) {
            // Same column and row mapping as the slot cells above, so the cursor frames the cell
            // of equipSlot.
            int column = equipSlot / 3;
            int row = equipSlot % 3;
            KeyState.clipToView(graphics);
            drawCursor(graphics, x + 3 + (column * 57), y + 4 + (row * 28), 28, 28);
            if (GameScreen.gameState == 8) {
                // The tooltip is shown only while GameScreen.gameState is 8. Example: slot bottom
                // 150, messageHeight 70, screenHeight 208: 150 + 70 + 20 = 240 overshoots by 32,
                // so the tooltip is drawn at 118.
                int slotBottom = (row * 28) + (y + 35);
                // shift the tooltip up so it stays on screen
                drawPreview(graphics, x + 12, slotBottom - (messageHeight + slotBottom + 20 > screenHeight ? messageHeight + slotBottom + 20 - screenHeight : 0));
            }
        } else if (state == 8) {
            if (equipItemView.row > 1) {
                // When scrolled, the cursor row is always the lower visible row, so the cursor is
                // fixed at y + 156 and only its column moves.
                drawCursor(graphics, x + 21 + (equipItemView.col * 25), y + 131 + 25, 28, 28);
                if (GameScreen.gameState == 8) {
                    drawPreview(graphics, x + 12, ((y + 115) + 25) - messageHeight - 5);
                }
            } else {
                drawCursor(graphics, x + 21 + (equipItemView.col * 25), y + 131 + (equipItemView.row * 25), 28, 28);
                if (GameScreen.gameState == 8) {
                    drawPreview(graphics, x + 12, ((y + 115) + (equipItemView.row * 25)) - messageHeight - 5);
                }
            }
        }
    }

    /**
     * Three 1 px lines in yellow-orange shades, used as the rage bar.
     */
    public static void drawVGradientLine(Graphics graphics, int x, int y, int len) {
        graphics.setColor(15793920);
        graphics.fillRect(x, y, len, 1);
        graphics.setColor(16232448);
        graphics.fillRect(x, y + 1, len, 1);
        graphics.setColor(16543488);
        graphics.fillRect(x, y + 2, len, 1);
    }

    /**
     * Two nested 1 px outlines in 0xFF8400 plus the arrow image in the bottom-right corner, 6 px
     * in from both edges.
     */
    private void drawCursor(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(16745472);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
        GfxUtil.drawImageTransformed(graphics, arrowImage, (x + width) - 6, (y + height) - 6, 0);
    }

    private boolean isBoostUsable(ItemStack stack) {
        // Same rule as isRestoreUsable, but the item must restore rage (rageRestore).
        return stack.item.rageRestore > 0 && !selectedStack.item.revives;
    }

    /**
     * Tooltip frame panelWidth - 30 wide and messageHeight + 20 tall, with the text painted 10 px
     * inside. Nothing is drawn while detailPanel is null.
     */
    private void drawPreview(Graphics graphics, int x, int y) {
        if (detailPanel != null) {
            GameScreen.drawFrame(graphics, x, y, panelWidth - 30, messageHeight + 20);
            KeyState.clipToView(graphics);
            detailPanel.paintAt(graphics, x + 10, y + 10);
        }
    }

    /**
     * The state 21 popup: use or cancel, with selectedIndex highlighted.
     */
    private static void drawUseOptions(Graphics graphics, int x, int y, int selectedIndex) {
        KeyState.clipToView(graphics);
        drawOptionList(graphics, x, y, actionLabels, selectedIndex);
    }

    // draws one item icon from the icon strip with a frame in its rarity colour
    private void drawSlot(Graphics graphics, int x, int y, int iconIndex, int rarity) {
        // The icon strip holds 27 equally wide icons. iconIndex picks the tile and must be 0 to 26,
        // and rarity indexes rarityColors.
        int iconSize = equipIcon.getWidth() / 27;
        // The clip stays on this icon after return. Callers reset it with KeyState.clipToView
        // before any unrelated drawing.
        int iconH = equipIcon.getHeight();
        graphics.setClip(x, y, iconSize, iconH);
        GfxUtil.drawTile(graphics, equipIcon, iconIndex, iconSize, iconH, 0, x, y);
        graphics.setColor(rarityColors[rarity]);
        graphics.drawRoundRect(x, y, iconSize - 1, iconH - 1);
    }

    // collects all bag entries and stacks; returns whether there is anything to show
    private boolean buildItemList() {
        // Sell list: each material entry from every inventory.materials vector in order, then the
        // stacks in equips[0]. allEntries holds the inventory's own objects, not copies, so
        // handleSell reads the count left on the very object it sold from.
        allEntries.removeAllElements();
        for (int i = 0; i < GameScreen.inventory.materials.length; i++) {
            for (int i2 = 0; i2 < GameScreen.inventory.materials[i].size(); i2++) {
                ItemEntry itemEntry = (ItemEntry) GameScreen.inventory.materials[i].elementAt(i2);
                allEntries.addElement(itemEntry);
            }
        }
        for (int i = 0; i < GameScreen.inventory.equips[0].size(); i++) {
            ItemStack stack = (ItemStack) GameScreen.inventory.equips[0].elementAt(i);
            allEntries.addElement(stack);
        }
        if (allEntries.isEmpty()) {
            return false;
        }
        // Three visible rows of six, the same shape collectMatches uses, so drawGridPanel and the
        // cursor code work for both tabs.
        gridModel = new Pager(allEntries.size(), 3, 6);
        return true;
    }

	/**
	 * Loads every image and sprite set the panels draw, each path built from a base name plus
	 * GameScreen.resSuffix. reset, enterState and openWithTarget each call it, so the images are
	 * loaded again on every opening.
	 */
	private void loadImages() {
		renderer = GameScreen.instance.animator;
		iconHead = renderer.getImage("/biao" + GameScreen.resSuffix);
		iconBody = renderer.getImage("/yizhuangbei" + GameScreen.resSuffix);
		barImage = renderer.getImage("/bar" + GameScreen.resSuffix);
		dotImage = renderer.getImage("/d" + GameScreen.resSuffix);
		gridCellImage = renderer.getImage("/itemback" + GameScreen.resSuffix);
		coinIcon = renderer.getImage("/systemicon" + GameScreen.resSuffix);
		shopIcon = renderer.getImage("/shopse" + GameScreen.resSuffix);
		equipIcon = renderer.getImage("/equipicon" + GameScreen.resSuffix);
		potionImage = GameScreen.instance.animator.getImage("/yao" + GameScreen.resSuffix);
		skillIcon = renderer.getImage("/jineng" + GameScreen.resSuffix);
		beltImage = renderer.getImage("/qiandai" + GameScreen.resSuffix);
		badgeImage = renderer.getImage("/zz" + GameScreen.resSuffix);

		// digits / symbols
		digitImage = renderer.getImage("/num_white" + GameScreen.resSuffix);
		lowNumberFont = renderer.getImage("/num_red" + GameScreen.resSuffix);
		normalNumberFont = renderer.getImage("/num_yellow" + GameScreen.resSuffix);
		greenDigits = renderer.getImage("/num_green" + GameScreen.resSuffix);
		redSlash = renderer.getImage("/xiegang_w" + GameScreen.resSuffix);
		yellowSlash = renderer.getImage("/xiegang_r" + GameScreen.resSuffix);
		greenSlash = renderer.getImage("/xiegang_y" + GameScreen.resSuffix);
		digitSeparatorImage = renderer.getImage("/xiegang_g" + GameScreen.resSuffix);

		textFont = renderer.getImage("/wenzi" + GameScreen.resSuffix);
		arrowImage = renderer.getImage("/xiaojian" + GameScreen.resSuffix);
		titleImage = renderer.getImage("/jingluo" + GameScreen.resSuffix);

		// One head image per actors entry, in list order. drawUpgradePanel indexes this array
		// with the same i it uses for actors.
		petIconImages = new Image[GameScreen.actors.size()];
		for (int i = 0; i < petIconImages.length; i++) {
			Player p = (Player) GameScreen.actors.elementAt(i);
			petIconImages[i] = renderer.getImage("/rolehead_" + p.playerConfig.roleId + GameScreen.resSuffix);
		}

		petPanelImage = renderer.getImage("/rolehead_3" + GameScreen.resSuffix);

		// Loaded from the paths with suffixes 0 and 1, giving the two star images drawUpgradePanel
		// layers.
		starImages = new Image[2];
		for (int i = 0; i < starImages.length; i++) {
			starImages[i] = renderer.getImage("/x" + i + GameScreen.resSuffix);
		}

		// Sprite set for the top icon bar and the panel titles. resetCursor reads frame counts
		// from it, so it must be loaded before resetCursor runs.
		Image imgCacheBiaoti[] = { renderer.getImage("/biaoti" + GameScreen.resSuffix) };
		itemData = SpriteSet.loadFromBytes(renderer.getData("/biaoti.a2"), imgCacheBiaoti);
		// Three images for the portrait sprite set built from e_q.a2.
		Image imgArrowCache[] = { renderer.getImage("/e_q" + GameScreen.resSuffix), renderer.getImage("/y" + GameScreen.resSuffix),
				renderer.getImage("/wq" + GameScreen.resSuffix) };
		characterSprites = SpriteSet.loadFromBytes(renderer.getData("/e_q.a2"), imgArrowCache);
		// itemButtons and skillButtons run parallel to GameScreen.artifacts. artifactIndex indexes all
		// three, so all three must keep the same length and order.
		itemButtons = new SpriteSet[GameScreen.artifacts.size()];
		skillButtons = new SpriteSet[GameScreen.artifacts.size()];
		for (int i = 0; i < GameScreen.artifacts.size(); i++) {
			PlayerStats ps = (PlayerStats) GameScreen.artifacts.elementAt(i);
			String[] frameNames = ps.template.frameNames;
			Image[] imgCache = new Image[frameNames.length];
			for (int j = 0; j < frameNames.length; j++) {
				imgCache[j] = GfxUtil.loadImageFromResource("/action/" + frameNames[j] + GameScreen.resSuffix);
			}
			String path = "/action/" + ps.template.actionName + ".a2";
			itemButtons[i] = SpriteSet.loadFromPath(path, imgCache);

			// The second sprite of each artifact comes from spiritDefs, chosen by the template's
			// gender value.
			frameNames = GameScreen.spiritDefs[ps.template.gender].frameNames;
			imgCache = new Image[frameNames.length];
			for (int j = 0; j < frameNames.length; j++) {
				imgCache[j] = GfxUtil.loadImageFromResource("/action/" + frameNames[j] + GameScreen.resSuffix);
			}
			path = "/action/" + GameScreen.spiritDefs[ps.template.gender].actionName + ".a2";
			skillButtons[i] = SpriteSet.loadFromPath(path, imgCache);
		}
		attackIcon = renderer.getImage("/a_1" + GameScreen.resSuffix);
		activeIcon = renderer.getImage("/a_2" + GameScreen.resSuffix);
		// Three row images, one per action row drawn in drawSkillPanel.
		rareIcons = new Image[3];
		for (int i = 0; i < rareIcons.length; i++) {
			rareIcons[i] = renderer.getImage("/rarefn" + i + GameScreen.resSuffix);
		}
		levelIcons = new Image[2];
		for (int i = 0; i < levelIcons.length; i++) {
			levelIcons[i] = renderer.getImage("/dengji" + i + GameScreen.resSuffix);
		}
	}

	/**
	 * Panel for states 2, 9, 10 and 12. The top half shows each party member's portrait with HP
	 * and MP bars and numbers; the bottom half shows the selected player's skill list with star
	 * ratings and detailPanel below it. State 10 adds the option popup and state 12 the target
	 * arrows.
	 */
	private void drawUpgradePanel(Graphics g, int dx, int dy) {
		KeyState.clipToView(g);
		Player selectedPlayer = (Player) GameScreen.actors.elementAt(selectedPlayerIndex);
		g.setColor(0x2C57);
		g.fillRect(dx, dy, panelWidth, panelHeight);
		drawFrame(g, dx + 1, dy + 16, panelWidth - 2, 122);
		drawFrame(g, dx + 1, dy + 16 + 122, panelWidth - 2, panelHeight - 122 - 16);
		if (detailPanel != null) {
			detailPanel.paintAt(g, dx + 15, dy + 16 + 122 + 2);
		}
		KeyState.clipToView(g);
		drawInsetBox(g, dx + 3, dy + 16 + 3, panelWidth - 6, 54);
		drawInsetBox(g, dx + 3, dy + 5 + 16 + 54, panelWidth - 6, 59);
		for (int i = 0; i < 2; i++) {
			drawColoredBox(g, dx + 5, dy + 5 + 16 + i * 24, 50, 25, gradientColors);
			drawColoredBox(g, dx + 4 + 50, dy + 5 + 16 + i * 24, panelWidth - 50 - 9, 25, gradientColors);
			drawColoredBox(g, dx + 6 + 50, dy + 7 + 16 + i * 24, panelWidth - 50 - 13, 21, highlightColors);
		}
		for (int i = 0; i < GameScreen.actors.size(); i++) {
			KeyState.clipToView(g);
			Player player = (Player) GameScreen.actors.elementAt(i);
			GfxUtil.drawImageTransformed(g, petIconImages[i], dx + 7, dy + 7 + 16 + i * 24, 0);
			KeyState.clipToView(g);
			g.setColor(0x6131F);
			for (int j = 0; j < 2; j++) {
				g.fillRect(dx + 50 + 16, dy + 13 + 16 + j * 8 + i * 24, 91, 5);
			}
			// HP bar length is hp * 89 / maxHp, so a full bar is 89 px. Example: hp 300 of 600
			// gives 44 px. maxHp and maxMp must not be 0.
			drawGradientLines(g, dx + 50 + 16 + 1, dy + 14 + 16 + i * 24, player.hp * 89 / player.maxHp);
			drawGradientLine(g, dx + 50 + 16 + 1, dy + 22 + 16 + i * 24, player.mp * 89 / player.maxMp);
			// number glyphs are 5 px wide; values are right-aligned before the slash
			int length = ("" + player.hp).length() * 5;
			// The value ends just before the slash and the maximum starts just after it, so the
			// slash stays in place for any digit count.
			drawNumber(g, digitImage, player.hp, dx + 66 + 44 - length - 1, dy + 9 + 16 + i * 24);
			GfxUtil.drawImageTransformed(g, redSlash, dx + 66 + 44 + 1, dy + 9 + 16 + i * 24, 0);
			drawNumber(g, digitImage, player.maxHp, dx + 66 + 44 + 2 + redSlash.getWidth(), dy + 9 + 16 + i * 24);
			int x = ("" + player.mp).length() * 5;
			drawNumber(g, digitImage, player.mp, dx + 66 + 44 - x - 1, dy + 17 + 16 + i * 24);
			GfxUtil.drawImageTransformed(g, redSlash, dx + 66 + 44 + 1, dy + 17 + 16 + i * 24, 0);
			drawNumber(g, digitImage, player.maxMp, dx + 66 + 44 + 2 + redSlash.getWidth(), dy + 17 + 16 + i * 24);
		}
		KeyState.clipToView(g);
		if (state == 2) {
			// The cursor y, dy + 21 + selectedPlayerIndex * 24, lines up with the portrait boxes drawn at
			// dy + 5 + 16 + i * 24.
			drawCursor(g, dx + 5, dy + 21 + selectedPlayerIndex * 24, 50, 25);
		}
		KeyState.clipToView(g);
		// Three row boxes 16 px apart, one per visible skill row.
		for (int i = 0; i < 3; i++) {
			drawPanelBox(g, dx + 6, dy + 16 + 65 + i * 16, 15);
		}
		if (skillList != null) {
			// Row i shows activeSkills at getTopIndex() + i, so skillList must have been built
			// from this same player's activeSkills.
			for (int i = 0; i < skillList.getVisibleCount(); i++) {
				int itemIndex = skillList.getTopIndex() + i;
				SkillTemplate item = (SkillTemplate) selectedPlayer.activeSkills.elementAt(itemIndex);
				KeyState.clipToView(g);
				// Each skill shows maxUses empty stars with the first tier of them filled.
				// Example: tier 2 of 3 gives two filled and one empty.
				for (int j = 0; j < item.maxUses; j++) {
					GfxUtil.drawImageTransformed(g, starImages[1], dx + 105 + j * 8, dy + 16 + 69 + i * 15, 0);
					if (j < item.tier) {
						GfxUtil.drawImageTransformed(g, starImages[0], dx + 105 + j * 8, dy + 16 + 69 + i * 15, 0);
					}
				}
				// The skill's icon is the 12x12 tile of skillIcon numbered by its cooldown value.
				GfxUtil.drawTile(g, skillIcon, item.cooldown, 12, 12, 0, dx + 8, i * 16 + dy + 16 + 67);
			}
			int focusArr[] = new int[3];
			focusArr[0] = 0xFEFF4C;
			focusArr[2] = 1;
			int normArr[] = new int[3];
			normArr[0] = 0xFEFF4C;
			normArr[2] = 1;
			// The second colour array passed to paint turns red in states 9 and 10, while the
			// skill list has focus.
			if (state == 9 || state == 10) {
				normArr[0] = 0xFF0000;
			}
			skillList.paint(g, dx + 35, dy + 16 + 65, focusArr, normArr, (byte) 1, 0);
			int max = skillList.getItemCount() - 1;
			// Same slider rule as elsewhere: the last index is passed, with 1 in place of 0.
			drawSlider(g, dx + 35 + 125, dy + 16 + 65, 47, max == 0 ? 1 : max, skillList.getSelectedIndex());
		}
		// State 10 draws one of three option sets chosen by the same checks update2 uses, so the
		// drawn list and the cursor range always agree.
		if (state == 10) {
			int posx = dx + 59;
			int posy = dy + 75;
			int index = cursorX;
			KeyState.clipToView(g);
			// Option sets by case: usable and upgradable gives use/upgrade/cancel; usable only
			// gives use/cancel; upgradable only gives upgrade/cancel; neither draws no list.
			// cursorX is the highlighted option in whichever set is shown.
			if (hasSellable()) {
				if (canUpgrade()) {
					drawOptionList(g, posx, posy, useUpgradeOptions, index);
				} else {
					drawOptionList(g, posx, posy, actionLabels, index);
				}
			} else {
				if (canUpgrade()) {
					drawOptionList(g, posx, posy, upgradeOptions, index);
				}
			}
		} else if (state == 12) {
			KeyState.clipToView(g);
			// A targetType above 1 marks every party row as a target. Otherwise only the row at
			// cursorY is marked.
			if (selectedSkill.targetType > 1) {
				for (int i = 0; i < GameScreen.actors.size(); i++) {
					GfxUtil.drawImageTransformed(g, arrowImage, dx + 45, dy + 13 + 24 + i * 24, 0);
				}
			} else {
				GfxUtil.drawImageTransformed(g, arrowImage, dx + 45, dy + 13 + 24 + cursorY * 24, 0);
			}
		}
		KeyState.clipToView(g);
		GfxUtil.drawImageTransformed(g, iconHead, dx + (panelWidth - iconHead.getWidth()) / 2, dy - 8, 0);
		itemData.drawFrame(g, 13, dx + panelWidth / 2, dy + 5, false);
	}

	/**
	 * Three 1 px lines in red shades, used as the HP bar.
	 */
	private static void drawGradientLines(Graphics g, int x, int y, int len) {
		g.setColor(0xF5234C);
		g.fillRect(x, y, len, 1);
		g.setColor(0x930325);
		g.fillRect(x, y + 1, len, 1);
		g.setColor(0x621918);
		g.fillRect(x, y + 2, len, 1);
	}

	private void drawPotionIcon(Graphics g, int x, int y, int iconIndex, int rarity) {
		int tileWidth = potionImage.getWidth() / 7;
		int tileHeight = potionImage.getHeight();
		// potionImage is a strip of 7 equal tiles and iconIndex picks one. The clip stays set to
		// this tile after return, and rarityColors must have an entry for rarity.
		g.setClip(x, y, tileWidth, tileHeight);
		GfxUtil.drawTile(g, potionImage, iconIndex, tileWidth, tileHeight, 0, x, y);
		g.setColor(rarityColors[rarity]);
		g.drawRect(x, y, tileWidth - 1, tileHeight - 1);
	}

	/**
	 * Drops the references to the loaded images and sprite sets. iconBody, shopIcon, potionImage,
	 * beltImage, badgeImage and petPanelImage are not cleared. Called when leaving from states 0
	 * and 27 and before returning to the main menu from state 34.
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
		titleImage = null;
		petIconImages = null;
		starImages = null;
		itemData = null;
		characterSprites = null;
		attackIcon = null;
		activeIcon = null;
		rareIcons = null;
		levelIcons = null;

		itemButtons = null;
		skillButtons = null;
	}

	/**
	 * Panel for state 11: the next-tier description in detailLabel at the top, then the upgrade
	 * price and the gold held, 120 px below.
	 */
	private void drawPricePanel(Graphics g, int dx, int dy) {
		KeyState.clipToView(g);
		g.setColor(0x2C57);
		g.fillRect(dx, dy, panelWidth, panelHeight);
		drawFrame(g, dx + 1, dy + 16, panelWidth - 2, panelHeight - 16);
		drawColoredBox(g, dx + 3, dy + 2 + 16, panelWidth - 6, panelHeight - 16 - 6, borderColors);

		GfxUtil.drawText(g, textFont, "\u5347\u7ea7\u4ef7\u683c", "\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u6f5c\u80fd\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1",
				dx + 9, dy + 16 + 2 + 120);
		// The price shown is goldCost of the current selectedSkill, the same value state 11 checks
		// and charges.
		drawNumber(g, normalNumberFont, selectedSkill.goldCost, dx + 69, dy + 16 + 6 + 120);
		GfxUtil.drawText(g, textFont, "\u91d1\u94b1", "\u7b49\u7ea7\u8840\u84dd\u653b\u51fb\u9632\u5fa1\u5ea6\u95ea\u907f\u66b4\u51fb\u6f5c\u80fd\u6b66\u5668\u5177\u9970\u54c1\u5e3d\u5b50\u978b\u4fdd\u5b58\u8bfb\u53d6\u6e38\u620f\u8bbe\u7f6e\u5e2e\u52a9\u9000\u51fa\u7269\u7279\u6b8a\u4efb\u52a1\u5347\u7ea7\u53d6\u6d88\u4f7f\u4ef7\u683c\u786e\u5b9a\u8fd4\u56de\u8fdb\u7528\u7ecf\u9a8c\u91d1\u94b1",
				dx + 9, dy + 16 + 17 + 120);
		drawNumber(g, normalNumberFont, GameScreen.inventory.gold, dx + 69, dy + 16 + 21 + 120);
		detailLabel.paintAt(g, dx + 5, dy + 2 + 16);

		itemData.drawFrame(g, 13, dx + panelWidth / 2, dy + 5, false);
	}

	private void initPriceView() {
		// Achievement 6 is reported first. The label is then built from the next tier's
		// description of selectedSkill, so selectedSkill must be set and must have a next tier.
		GameScreen.instance.unlockAchievement(6);
		int h = KeyState.fontSmall.getHeight() + 2;
		detailLabel = new Reel(getNextTier(selectedSkill).getDescription(true), panelWidth - 10, KeyState.fontSmall, defaultFont, (byte) 1);
		// 120 px tall, matching the 120 px offset of the price rows in drawPricePanel.
		detailLabel.setup(120, h, 2);
	}

	/**
	 * Fills the three rows drawHelpPanel shows, from the first party member's selectedSlot. -1
	 * means no tier yet; 9 or more is treated as the last tier. Example: slot 3 gives defs[3]'s
	 * name, defs[4]'s name and defs[4].energyCost. Indexes up to 9 are read directly, so
	 * cultivationDefs needs at least ten entries.
	 */
	private void updateInfoText() {
		Player player = (Player) GameScreen.actors.elementAt(0);
		if (player.selectedSlot == -1) {
			infoTexts[0] = "无";
			infoTexts[1] = GameScreen.cultivationDefs[player.selectedSlot + 1].petName;
			infoTexts[2] = "" + GameScreen.cultivationDefs[player.selectedSlot + 1].energyCost;
		} else if (player.selectedSlot < 9) {
			infoTexts[0] = GameScreen.cultivationDefs[player.selectedSlot].petName;
			infoTexts[1] = GameScreen.cultivationDefs[player.selectedSlot + 1].petName;
			infoTexts[2] = "" + GameScreen.cultivationDefs[player.selectedSlot + 1].energyCost;
		} else {
			infoTexts[0] = GameScreen.cultivationDefs[9].petName;
			infoTexts[1] = "无";
			infoTexts[2] = "";
		}
	}

	/**
	 * Panel for states 3, 13, 14 and 16: the artifact's two sprites, three level markers, an
	 * equipped marker, its name with moving arrows, remaining experience, three action rows and
	 * six attribute values.
	 */
	private void drawSkillPanel(Graphics g, int dx, int dy) {
		PlayerStats record = (PlayerStats) GameScreen.artifacts.elementAt(artifactIndex);
		KeyState.clipToView(g);
		g.setColor(0x2C57);
		g.fillRect(dx, dy, panelWidth, panelHeight);
		drawFrame(g, dx + 1, dy + 16, panelWidth - 2, 191);
		drawInsetBox(g, dx + 3, dy + 16 + 2, 107, 176);
		drawColoredBox(g, dx + 4, dy + 16 + 3, 105, 174, gradientColors);

		// Both sprites play frame set 0 at the shared frameTick, one 40 px below and 5 px right of
		// the other.
		skillButtons[artifactIndex].drawFrameAt(g, 0, GfxUtil.frameTick, dx + 25, dy + 16 + 80, false);
		itemButtons[artifactIndex].drawFrameAt(g, 0, GfxUtil.frameTick, dx + 25 + 5, dy + 16 + 80 + 40, false);
		KeyState.clipToView(g);
		for (int i = 0; i < 3; i++) {
			GfxUtil.drawImageTransformed(g, levelIcons[0], dx + 6 + (levelIcons[0].getWidth() + 2) * i, dy + 16 + 5, 0);
			// Markers up to starLevel - 1 are filled. Example: star level 2 fills markers 0 and 1
			// of 3.
			if (i <= record.starLevel - 1) {
				GfxUtil.drawImageTransformed(g, levelIcons[1], dx + 6 + (levelIcons[1].getWidth() + 2) * i, dy + 16 + 5, 0);
			}
		}
		// The marker appears only for the record currently chosen through state 13's first action.
		if (Player.currentRecord == record) {
			GfxUtil.drawImageTransformed(g, iconBody, dx + 5 + 60, dy + 16 + 5, 0);
		}
		drawColoredBox(g, dx + 5, dy + 16 + 176 - 34, 103, 17, selectedColors);
		drawLabeledBox(g, "经验", dx + 5, dy + 16 + 176 - 17, 103, 17);
		KeyState.clipToView(g);
		// Shows the experience still needed, expNeeded minus experience.
		drawNumber(g, digitImage, record.expNeeded - record.experience, dx + 5 + 35, dy + 16 + 181 - 17);
		KeyState.clipToView(g);
		int h = 103;
		int width = KeyState.fontSmall.getStringWidth(record.template.roleName);
		KeyState.fontSmall.drawStringWithShadow(g, record.template.roleName, dx + 5 + (h - width) / 2, dy + 16 + 176 - 34 + 1, 0xEFFFFC, 0x2C57, (byte) 1);
		GfxUtil.drawImageTransformed(g, coinIcon, dx + 1 + (h - width) / 2 - coinIcon.getWidth() + nameOffsets[GfxUtil.frameTick % nameOffsets.length], dy + 16 + 176 - 34
				+ 3, 0);
		GfxUtil.drawTileRotated(g, coinIcon, 0, 0, coinIcon.getWidth(), coinIcon.getHeight(), 2,
				dx + 5 + 3 + (h - width) / 2 + width - nameOffsets[GfxUtil.frameTick % nameOffsets.length], dy + 16 + 176 - 34 + 3);
		KeyState.clipToView(g);
		int itemHeight = attackIcon.getHeight();
		for (int i = 0; i < rareIcons.length; i++) {
			GfxUtil.drawImageTransformed(g, attackIcon, dx + 107 + 3, dy + 16 + 110 + (itemHeight + 1) * i, 0);
			// In state 13 the row at artifactAction gets the active overlay on top of the normal
			// icon.
			if (state == 13 && artifactAction == i) {
				GfxUtil.drawImageTransformed(g, activeIcon, dx + 107 + 3, dy + 16 + 110 + (itemHeight + 1) * i, 0);
			}
			GfxUtil.drawImageTransformed(g, rareIcons[i], dx + 107 + 23, dy + 16 + 114 + (itemHeight + 1) * i, 0);
		}
		for (int i = 0; i < attrShortNames.length; i++) {
			drawLabeledBox(g, attrShortNames[i], dx + 107 + 4, dy + 16 + 2 + i * 18, panelWidth - 107 - 3 - 4, 17);
		}
		KeyState.clipToView(g);
		int num;
		// Value 0 (the level) is drawn 13 px further right and 1 px higher than the other five.
		for (int i = 0; i < attributeBases.length; i++) {
			if (i > 0) {
				num = panelWidth + dx - 107 + 67;
				drawNumber(g, normalNumberFont, attributeBases[i], num, dy + 16 + i * 18 + 7);
			} else {
				num = panelWidth + dx - 107 + 80;
				drawNumber(g, normalNumberFont, attributeBases[i], num, dy + 16 + i * 18 + 6);
			}
		}
		if (state == 14) {
			KeyState.clipToView(g);
			drawOptionList(g, dx + 59, dy + 105, upgradeOptions, upgradeOptionIndex);
		}
		KeyState.clipToView(g);
		GfxUtil.drawImageTransformed(g, iconHead, dx + (panelWidth - iconHead.getWidth()) / 2, dy - 8, 0);
		itemData.drawFrame(g, 14, dx + panelWidth / 2, dy + 5, false);
	}

   private void drawArtifactDetails(Graphics graphics, int x, int y) {
      // Panel for state 15, filled from the detailLabels, detailValues and descriptionText that
      // state 13 prepared: a title with the tier label, two four-row bands, a last band, and the
      // upgrade and back buttons.
      PlayerStats stats = (PlayerStats)GameScreen.artifacts.elementAt(this.artifactIndex);
      KeyState.clipToView(graphics);
      graphics.setColor(11351);
      graphics.fillRect(x, y, panelWidth, panelHeight);
      drawFrame(graphics, x + 1, y + 16, panelWidth - 2, 191);
      drawColoredBox(graphics, x + 3, y + 16 + 2, 170, this.columnWidths[0], borderColors);

      // Each band starts 1 px below the end of the previous one. Example: the second band starts
      // at y + 16 + 3 + 18 = y + 37.
      drawColoredBox(graphics, x + 3, this.columnWidths[0] + (y + 16 + 3), 170, this.columnWidths[1], borderColors);

      drawColoredBox(
         graphics, x + 3, this.columnWidths[1] + (y + 16 + 4 + this.columnWidths[0]), 170, this.columnWidths[2], borderColors
      );

      drawColoredBox(
         graphics,
         x + 3,
         this.columnWidths[2] + (y + 16 + 5 + this.columnWidths[0] + this.columnWidths[1]),
         170,
         this.columnWidths[3],
         borderColors
      );

      // The title is the role name plus the tier label, centred by the combined width.
      int spaceX = KeyState.fontSmall.getStringWidth(stats.template.roleName + skillTierLabels[stats.starLevel - 1]);
      KeyState.fontSmall
         .drawStringWithShadow(
            graphics, stats.template.roleName + skillTierLabels[stats.starLevel - 1], x + (panelWidth - spaceX) / 2, y + 16 + 3, 16777215, -1, (byte)0
         );

      for (int i = 0; i < divineSkillLabels.length; i++) {
         KeyState.fontSmall
            .drawStringWithShadow(
               graphics,
               divineSkillLabels[i],
               x + 5,
               KeyState.fontSmall.getHeight() * i + (y + 16 + 3 + this.columnWidths[0]),
               16777215,
               -1,
               (byte)0
            );

         KeyState.fontSmall
            .drawStringWithShadow(
               graphics,
               swordSkillLabels[i],
               x + 5,
               KeyState.fontSmall.getHeight() * i + (y + 16 + 4 + this.columnWidths[0] + this.columnWidths[1]),
               16777215,
               -1,
               (byte)0
            );

         // Each value starts right where its own label ends, so rows with longer labels push their
         // values further right.
         int widthSpace = KeyState.fontSmall.getStringWidth(divineSkillLabels[i]);
         int widthSpace1 = KeyState.fontSmall.getStringWidth(swordSkillLabels[i]);
         KeyState.fontSmall
            .drawStringWithShadow(
               graphics, this.detailLabels[i], x + 5 + widthSpace, KeyState.fontSmall.getHeight() * i + (y + 16 + 3 + this.columnWidths[0]), 16777215, -1, (byte)0
            );

         KeyState.fontSmall
            .drawStringWithShadow(
               graphics,
               this.detailValues[i],
               x + 5 + widthSpace1,
               KeyState.fontSmall.getHeight() * i + (y + 16 + 4 + this.columnWidths[0] + this.columnWidths[1]),
               16777215,
               -1,
               (byte)0
            );
      }

      KeyState.fontSmall
         .drawStringWithShadow(
            graphics,
            "怒气技能",
            x + 5,
            this.columnWidths[2] + (y + 16 + 5 + this.columnWidths[0] + this.columnWidths[1]),
            16777215,
            -1,
            (byte)0
         );

      KeyState.fontSmall
         .drawStringWithShadow(
            graphics,
            this.descriptionText,
            x + 5,
            KeyState.fontSmall.getHeight() + (y + 16 + 5 + this.columnWidths[0] + this.columnWidths[1]
                  + this.columnWidths[2]),
            16777215,
            -1,
            (byte)0
         );

      // Buttons are drawn at the panel bottom: drawUpgradeButtons places them at y + panelHeight -
      // 13.
      this.drawUpgradeButtons(graphics, x, y);
      KeyState.clipToView(graphics);
      GfxUtil.drawImageTransformed(graphics, this.iconHead, (panelWidth - this.iconHead.getWidth()) / 2 + x, y - 8, 0);

      this.itemData.drawFrame(graphics, 14, x + panelWidth / 2, y + 5, false);
   }

   /**
    * selectedPlayerIndex must be a valid index into GameScreen.actors.
    */
   private void loadPetStats() {
      // Fills equipEffects, the baseline that drawDetailsPanel compares previewStats against, with
      // max HP, max MP, attack, defense, luck and speed2. State 1 calls it on each player change
      // and state 8 after equipping.
      Player scene = (Player)GameScreen.actors.elementAt(this.selectedPlayerIndex);
      this.equipEffects[0] = scene.maxHp;
      this.equipEffects[1] = scene.maxMp;
      this.equipEffects[2] = scene.attack;
      this.equipEffects[3] = scene.defense;
      this.equipEffects[4] = scene.luck;
      this.equipEffects[5] = scene.speed2;
   }

   /**
    * State 16 overlay: a box one third of panelHeight high with the star-upgrade cost and the gold
    * held, plus the two buttons. starLevel must be 1 or 2 here, which states 13 and 14 ensure
    * before opening state 16.
    */
   private void drawGoldCost(Graphics graphics, int x, int y) {
      PlayerStats stats = (PlayerStats)GameScreen.artifacts.elementAt(this.artifactIndex);
      KeyState.clipToView(graphics);
      drawColoredBox(graphics, x, y, panelWidth, panelHeight / 3, borderColors);
      short cost = levelThresholds[stats.starLevel - 1];
      KeyState.fontSmall
         .drawStringWithShadow(
            graphics,
            "需要金钱:" + cost,
            x + (panelWidth - KeyState.fontSmall.getStringWidth("需要金钱:" + cost)) / 2,
            y + 10,
            16777019,
            6455,
            (byte)1
         );

      KeyState.fontSmall
         .drawStringWithShadow(
            graphics,
            "持有金钱:" + GameScreen.inventory.gold,
            x + (panelWidth - KeyState.fontSmall.getStringWidth("需要金钱:" + GameScreen.inventory.gold)) / 2,
            y + 35,
            16777019,
            6455,
            (byte)1
         );

      // Passing y - panelHeight + panelHeight / 3 makes the buttons land at y + panelHeight / 3 -
      // 13, the bottom of this box. Example: with 208 that is y + 56.
      this.drawUpgradeButtons(graphics, x, y - panelHeight + panelHeight / 3);
   }

   /**
    * artifactIndex must be a valid index into GameScreen.artifacts.
    */
   private void loadRoleStats() {
      // Called on each artifact change in state 3 and after each star upgrade, so the attributes
      // drawn always match artifactIndex.
      PlayerStats stats = (PlayerStats)GameScreen.artifacts.elementAt(this.artifactIndex);
      this.attributeBases[0] = stats.level;
      this.attributeBases[1] = stats.maxHp;
      this.attributeBases[2] = stats.defenseBase;
      this.attributeBases[3] = stats.critBase;
      this.attributeBases[4] = stats.speedBase;
      this.attributeBases[5] = stats.dodgeBase;
   }

   /**
    * Panel for states 4 and 20 to 22. On top are party columns with HP, MP and rage bars and
    * numbers, plus a column for the current artifact record when one exists. Below are the three
    * category tabs, a 3x5 bag grid of equips[itemTabCursor] with counts, a slider and the gold.
    */
   private void drawItemList(Graphics graphics, int x, int y) {
      KeyState.clipToView(graphics);
      graphics.setColor(11351);
      graphics.fillRect(x, y, panelWidth, panelHeight);
      drawFrame(graphics, x + 1, y + 16, panelWidth - 2, 73);
      drawFrame(graphics, x + 1, y + 16 + 73, panelWidth - 2, panelHeight - 73 - 16);
      drawInsetBox(graphics, x + 3, y + 16 + 73 + 3, panelWidth - 6, 113);
      drawInsetBox(graphics, x + 3, y + 16 + 3, panelWidth - 6, 66);
      // Column width: (176 - 5) / 3 = 57. Columns are placed every unitWidth - 1 = 56 px, so
      // neighbours share a border pixel.
      int unitWidth = (panelWidth - 5) / 3;

      for (int i = 0; i < 3; i++) {
         drawColoredBox(graphics, (unitWidth - 1) * i + (x + 4), y + 16 + 4, unitWidth, 31, gradientColors);

         drawColoredBox(
            graphics, (unitWidth - 1) * i + (x + 4), y + 16 + 3 + 31, unitWidth, 34, gradientColors
         );

         graphics.setColor(11351);
         graphics.fillRect(x + 5 + (unitWidth - 1) * i, y + 16 + 4 + 31, unitWidth - 2, 32);
      }

      for (int i = 0; i < GameScreen.actors.size(); i++) {
         KeyState.clipToView(graphics);
         GfxUtil.drawImageTransformed(graphics, this.petIconImages[i], x + 11 + (unitWidth - 1) * i, y + 16 + 8, 0);

         Player scene = (Player)GameScreen.actors.elementAt(i);
         KeyState.clipToView(graphics);
         graphics.setColor(398111);

         for (int j = 0; j < 3; j++) {
            graphics.fillRect(x + 10 + (unitWidth - 1) * i, y + 16 + 40 + j * 8, 47, 5);
         }

         // Bars are 45 px at full. Example: hp 90 of 180 gives 22 px. maxHp, maxMp and maxRage
         // must not be 0.
         drawGradientLines(graphics, x + 11 + (unitWidth - 1) * i, y + 16 + 41, scene.hp * 45 / scene.maxHp);

         drawGradientLine(graphics, x + 11 + (unitWidth - 1) * i, y + 16 + 49, scene.mp * 45 / scene.maxMp);

         drawVGradientLine(graphics, x + 11 + (unitWidth - 1) * i, y + 16 + 57, scene.rage * 45 / scene.maxRage);

         int hpLength = ("" + scene.hp).length() * 5;
         this.drawNumber(
            graphics, this.digitImage, scene.hp, x + 9 + 22 - hpLength - 1 + (unitWidth - 1) * i, y + 16 + 36
         );

         GfxUtil.drawImageTransformed(graphics, this.digitSeparatorImage, x + 9 + 22 + (unitWidth - 1) * i - 1, y + 16 + 36, 0);

         this.drawNumber(
            graphics,
            this.digitImage,
            scene.maxHp,
            x + 9 + 22 + this.digitSeparatorImage.getWidth() - 2 + (unitWidth - 1) * i,
            y + 16 + 36
         );

         int mpLength = ("" + scene.mp).length() * 5;
         this.drawNumber(
            graphics,
            this.digitImage,
            scene.mp,
            x + 9 + 22 - mpLength - 1 + (unitWidth - 1) * i,
            y + 16 + 44
         );

         GfxUtil.drawImageTransformed(graphics, this.digitSeparatorImage, x + 9 + 22 + (unitWidth - 1) * i - 1, y + 16 + 44, 0);

         this.drawNumber(
            graphics,
            this.digitImage,
            scene.maxMp,
            x + 9 + 22 + this.digitSeparatorImage.getWidth() - 2 + (unitWidth - 1) * i,
            y + 16 + 44
         );

         int rageLength = ("" + scene.rage).length() * 5;
         this.drawNumber(
            graphics,
            this.digitImage,
            scene.rage,
            x + 9 + 22 - rageLength - 1 + (unitWidth - 1) * i,
            y + 16 + 52
         );

         GfxUtil.drawImageTransformed(
            graphics, this.digitSeparatorImage, x + 9 + 22 + (unitWidth - 1) * i - 1, y + 16 + 52, 0
         );

         this.drawNumber(
            graphics,
            this.digitImage,
            scene.maxRage,
            x + 9 + 22 + this.digitSeparatorImage.getWidth() - 2 + (unitWidth - 1) * i,
            y + 16 + 52
         );
      }

      // The record gets the column after the last party member, the same x that state 22's cursor
      // uses for pendingTarget == actors.size().
      if (Player.hasRecord()) {
         KeyState.clipToView(graphics);
         PlayerStats petStats = Player.currentRecord;
         GfxUtil.drawImageTransformed(graphics, this.petPanelImage, x + 11 + GameScreen.actors.size() * (unitWidth - 1), y + 16 + 8, 0);
         KeyState.clipToView(graphics);
         graphics.setColor(398111);

         for (int i = 0; i < 3; i++) {
            graphics.fillRect(x + 10 + GameScreen.actors.size() * (unitWidth - 1), y + 16 + 40 + i * 8, 47, 5);
         }

         drawGradientLines(
            graphics,
            x + 11 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 41,
            petStats.hp * 45 / petStats.maxHp
         );

         // The record has no MP, so its MP bar has length 0 and its numbers below read 0 / 0.
         drawGradientLine(
            graphics,
            x + 11 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 49,
            0
         );

         // The record's rage is shown against baseDelay as its maximum, the same limit state 22
         // checks before a rage item.
         drawVGradientLine(
            graphics,
            x + 11 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 57,
            petStats.rage * 45 / petStats.baseDelay
         );

         int hpLength = ("" + petStats.hp).length() * 5;
         this.drawNumber(
            graphics,
            this.digitImage,
            petStats.hp,
            x + 9 + 22 - hpLength - 1 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 36
         );

         GfxUtil.drawImageTransformed(
            graphics,
            this.digitSeparatorImage,
            x + 9 + 22 + GameScreen.actors.size() * (unitWidth - 1) - 1,
            y + 16 + 36,
            0
         );

         this.drawNumber(
            graphics,
            this.digitImage,
            petStats.maxHp,
            x + 9 + 22 + this.digitSeparatorImage.getWidth() - 2 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 36
         );

         int mpLength = "0".length() * 5;
         this.drawNumber(
            graphics, this.digitImage, 0, x + 9 + 22 - mpLength - 1 + GameScreen.actors.size() * (unitWidth - 1), y + 16 + 44
         );

         GfxUtil.drawImageTransformed(
            graphics,
            this.digitSeparatorImage,
            x + 9 + 22 + GameScreen.actors.size() * (unitWidth - 1) - 1,
            y + 16 + 44,
            0
         );

         this.drawNumber(
            graphics,
            this.digitImage,
            0,
            x + 9 + 22 + this.digitSeparatorImage.getWidth() - 2 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 44
         );

         int rageLength = ("" + petStats.rage).length() * 5;
         this.drawNumber(
            graphics,
            this.digitImage,
            petStats.rage,
            x + 9 + 22 - rageLength - 1 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 52
         );

         GfxUtil.drawImageTransformed(
            graphics,
            this.digitSeparatorImage,
            x + 9 + 22 + GameScreen.actors.size() * (unitWidth - 1) - 1,
            y + 16 + 52,
            0
         );

         this.drawNumber(
            graphics,
            this.digitImage,
            petStats.baseDelay,
            x + 9 + 22 + this.digitSeparatorImage.getWidth() - 2 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 52
         );
      }

      // All tabs are drawn in the plain colours first. The loop after the bag box redraws the
      // selected one in selectedColors on top.
      for (int i = 0; i < itemCategories.length; i++) {
         this.drawTag(graphics, itemCategories[i], x + 7 + i * 43, y + 16 + 12 + 66, panelColors);
      }

      KeyState.clipToView(graphics);
      drawColoredBox(graphics, x + 7, y + 16 + 28 + 66, panelWidth - 14, 92, borderColors);

      // The arrow under the selected tab appears only in state 4, while the tab row has focus.
      for (int i = 0; i < itemCategories.length; i++) {
         if (this.itemTabCursor == i) {
            this.drawTag(graphics, itemCategories[i], x + 7 + i * 43, y + 16 + 12 + 66, selectedColors);
         }

         if (this.state == 4 && this.itemTabCursor == i) {
            KeyState.clipToView(graphics);
            GfxUtil.drawImageTransformed(graphics, this.arrowImage, x + 43 + i * 43, y + 16 + 22 + 66, 0);
         }
      }

      KeyState.clipToView(graphics);

      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < 5; j++) {
            GfxUtil.drawImageTransformed(graphics, this.gridCellImage, x + 12 + j * 26, y + 16 + 100 + i * 26, 0);
         }
      }

      Vector items = GameScreen.inventory.equips[this.itemTabCursor];
      // Cell pitch is the cell image width plus 2 px.
      int bagItemSize = this.gridCellImage.getWidth() + 2;

      for (int i = 0; i < items.size(); i++) {
         ItemStack stack = (ItemStack)items.elementAt(i);
         int gridX = i % 5;
         int gridY = i / 5;
         int count = stack.count;
         int countNumWidth = ("" + stack.count).length() * 6 - (("" + stack.count).length() - 1);
         // Scrolling starts once the cursor row passes 2. Example: row 4 shows rows 2 to 4,
         // shifted up by two pitches.
         if (this.bagPanel.row > 2) {
            // Only the three rows ending at the cursor row are visible.
            if (gridY >= this.bagPanel.row - 2 && gridY <= this.bagPanel.row) {
               this.drawPotionIcon(
                  graphics,
                  x + 13 + gridX * bagItemSize,
                  y - (this.bagPanel.row - 2) * bagItemSize + 117 + gridY * bagItemSize,
                  stack.item.iconIndex,
                  stack.item.rarity
               );

               this.drawNumber(
                  graphics,
                  this.digitImage,
                  count,
                  x + 13 + gridX * bagItemSize + 22 - countNumWidth,
                  y - (this.bagPanel.row - 2) * bagItemSize + 117 + gridY * bagItemSize + 15
               );
            }
         } else if (gridY < 3) {
            this.drawPotionIcon(
               graphics,
               x + 13 + gridX * bagItemSize,
               y + 117 + gridY * bagItemSize,
               stack.item.iconIndex,
               stack.item.rarity
            );

            this.drawNumber(
               graphics,
               this.digitImage,
               count,
               x + 13 + gridX * bagItemSize + 22 - countNumWidth,
               y + 117 + gridY * bagItemSize + 15
            );
         }
      }

      // Last row index for the slider, computed like the equipment grid's, with 1 passed for an
      // empty or single-row list.
      int maxBagGridY = (items.size() - 1) / 5;
      this.drawSlider(
         graphics, x + 20 + bagItemSize * 5, y + 117, 75, maxBagGridY == 0 ? 1 : maxBagGridY, this.bagPanel.row
      );

      KeyState.clipToView(graphics);
      // State 21 overlays the use or cancel popup; state 22 frames the party column at
      // pendingTarget.
      if (this.state == 21) {
         drawUseOptions(graphics, x + 59, y + 105, this.useOptionCursor);
      } else if (this.state == 22) {
         this.drawCursor(graphics, x + 6 + this.pendingTarget * (unitWidth - 1), y + 16 + 5, 55, 60);
      }

      KeyState.clipToView(graphics);
      if (this.state == 20) {
         if (this.bagPanel.row > 2) {
            // When scrolled, the cursor row is always the third visible row, so the arrow y is
            // fixed and only its column moves.
            GfxUtil.drawImageTransformed(graphics, this.arrowImage, x + 28 + this.bagPanel.col * bagItemSize, y + 132 + bagItemSize * 2, 0);

            if (GameScreen.gameState == 8) {
               this.drawPreview(graphics, x + 12, y + 97 + bagItemSize * 2 - this.messageHeight - 2);
            }
         } else {
            GfxUtil.drawImageTransformed(graphics, this.arrowImage, x + 28 + this.bagPanel.col * bagItemSize, y + 132 + this.bagPanel.row * bagItemSize, 0);

            if (GameScreen.gameState == 8) {
               this.drawPreview(graphics, x + 12, y + 97 + this.bagPanel.row * bagItemSize - this.messageHeight - 2);
            }
         }
      }

      KeyState.clipToView(graphics);
      // The gold total is drawn at the panel bottom, after the belt image.
      GfxUtil.drawImageTransformed(graphics, this.beltImage, x + 60, panelHeight + y - 16, 0);
      this.drawNumber(
         graphics, this.digitImage, GameScreen.inventory.gold, x + 65 + this.beltImage.getWidth(), panelHeight + y - 15
      );

      KeyState.clipToView(graphics);
      GfxUtil.drawImageTransformed(graphics, this.iconHead, (panelWidth - this.iconHead.getWidth()) / 2 + x, y - 8, 0);

      this.itemData.drawFrame(graphics, 15, x + panelWidth / 2, y + 5, false);
   }

   private void buildItemTooltip() {
      // selectedPlayerIndex must index GameScreen.actors, and equipSlot must index that actor's items.
      Player scene = (Player)GameScreen.actors.elementAt(this.selectedPlayerIndex);
      // Reads the item worn in the slot, not the bag list, so state 7 shows what is equipped
      // there.
      ItemTemplate itemTemplate = scene.items[this.equipSlot];
      if (itemTemplate != null) {
         this.selectedEquipment = new ItemEntry(itemTemplate, 1);
         // Reset so that an item without a set (setId -1) shows no set block left over from
         // an earlier item.
         this.footerText = "";
         if (itemTemplate.setId != -1) {
            this.footerText = this.footerText + "\n" + menuLabels[itemTemplate.rarity] + "套装属性(额外增加)" + "</c>\n";

            // Set bonus lines: the tier matching the count of worn set pieces is highlighted.
            for (int i = 0; i < tierLabels.length; i++) {
               // The tier whose piece count i + 2 equals countSameItem for this item is drawn
               // green, the others grey. Example: three matching worn pieces highlight the second
               // row.
               if (scene.countSameItem(itemTemplate) == i + 2) {
                  this.footerText = this.footerText
                     + tierLabels[i]
                     + ("<c=05e300,000000,1>" + describeEquipStats(GameScreen.findSuitDef(this.selectedEquipment, i + 2)) + "</c>\n");
               } else {
                  this.footerText = this.footerText
                     + tierLabels[i]
                     + ("<c=7c7c7c,000000,1>" + describeEquipStats(GameScreen.findSuitDef(this.selectedEquipment, i + 2)) + "</c>\n");
               }
            }

            // Drops the final newline of the last tier row.
            this.footerText = this.footerText.substring(0, this.footerText.length() - 1);
         }

         showItemInfo(this.selectedEquipment);
      } else {
         // An empty slot clears detailPanel, so the state 7 tooltip is skipped.
         this.detailPanel = null;
      }
   }

   /**
    * Panel for state 27: three info rows from infoTexts, then confirmList of the remaining tiers
    * over three boxes 25 px apart.
    */
   private void drawHelpPanel(Graphics graphics, int x, int y) {
      KeyState.clipToView(graphics);
      graphics.setColor(11351);
      graphics.fillRect(x, y, panelWidth, panelHeight);
      drawFrame(graphics, x + 1, y + 16, panelWidth - 2, 70);
      drawFrame(graphics, x + 1, y + 16 + 70, panelWidth - 2, panelHeight - 70 - 16);
      int lineHeight = KeyState.fontSmall.getHeight() + 4;

      // currentTierLabels and infoTexts are both three entries and are read with the same
      // index.
      for (int i = 0; i < currentTierLabels.length; i++) {
         String label = currentTierLabels[i];
         int labelWidth = KeyState.fontSmall.getStringWidth(label);
         KeyState.fontSmall.drawStringWithShadow(graphics, label, x + 16, y + 16 + i * lineHeight + 7, 16777215, 0, (byte)1);
         KeyState.fontSmall.drawStringWithShadow(graphics, this.infoTexts[i], x + 20 + labelWidth, y + 16 + i * lineHeight + 7, 16774656, 11351, (byte)1);
      }

      graphics.setColor(11351);
      drawInsetBox(graphics, x + 13, y + 16 + 77, panelWidth - 26, 85);
      drawColoredBox(graphics, x + 15, y + 16 + 79, panelWidth - 30, 80, borderColors);

      for (int i = 0; i < 3; i++) {
         // Boxes are 87 px wide at x + 15 + (panelWidth - 114) / 2, which is x + 46 with the 176
         // px panel.
         drawColoredBox(
            graphics,
            (panelWidth - 114) / 2 + (x + 15),
            i * 25 + (y + 16 + 84),
            87,
            17,
            gradientColors
         );
      }

      // With no tier left confirmList is null and the boxes stay empty.
      if (this.confirmList != null) {
         this.confirmList
            .paint(
               graphics,
               (panelWidth - 72) / 2 + (x + 17),
               y + 16 + 85,
               new int[]{16711500, 0, 1},
               new int[]{16711680, 0, 1},
               (byte)1,
               0
            );
      }

      KeyState.clipToView(graphics);
      GfxUtil.drawImageTransformed(graphics, this.iconHead, (panelWidth - this.iconHead.getWidth()) / 2 + x, y - 8, 0);
      GfxUtil.drawImageTransformed(graphics, this.titleImage, (panelWidth - this.titleImage.getWidth()) / 2 + x, y - 3, 0);
   }

	private void updateEquipInfo() {
		// selectedPlayerIndex selects the actor and equipSlot selects which of its item slot lists is
		// shown.
		Player actor = (Player)GameScreen.actors.elementAt(selectedPlayerIndex);
		// setItemCount runs first so the pager's cursor range follows the list before the entry at
		// the cursor is read.
		Vector items = GameScreen.inventory.listMaterials(actor.itemSlots[equipSlot]);
		equipItemView.setItemCount(items.size());
		if (!items.isEmpty()) {
			// The cursor must index items. Selecting the entry here also sets the
			// selectedEquipment that state 8 equips.
			selectedEquipment = (ItemEntry)items.elementAt(equipItemView.cursor);
			footerText = "";
			// list the set bonuses for two, three and four pieces
			if (selectedEquipment.item.setId != -1)
			{
				footerText = footerText + "\n" + menuLabels[selectedEquipment.item.rarity]+"套装属性(额外增加)"+"</c>\n";
				for (int i = 0; i < tierLabels.length; i ++)
				{
					// Unlike buildItemTooltip, every set tier is grey here, with no piece count
					// highlighted.
					footerText = footerText + tierLabels[i] + "<c=7c7c7c,000000,1>"+describeEquipStats(GameScreen.findSuitDef(selectedEquipment, i+2))+"</c>\n";
				}
				footerText = footerText.substring(0, footerText.length()-1);
			}
			showItemInfo(selectedEquipment);
		}
		else
		{
			detailPanel = null;
		}
	}

	private void drawEquipPanel(Graphics g, int x, int y) {
		KeyState.clipToView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x+1, y+16, panelWidth - 2, panelHeight - 16);
		drawColoredBox(g, x+1+2, y+16+2, panelWidth - 2 - 4, panelHeight - 16 - 6, borderColors);
		// Paints detailPanel without a null check. Both ways into states 28 and 29 call
		// showMessage first, which sets it.
		detailPanel.paintAt(g, x+1+4, y+16+3);
		KeyState.clipToView(g);
		GfxUtil.drawImageTransformed(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		GfxUtil.drawImageTransformed(g, titleImage, x+(panelWidth-titleImage.getWidth())/2, y-3, 0);
	}

	private void updateItemInfo() {
		// Refreshes bagPanel's count from the current tab and, when the tab has items, selects the
		// stack under its cursor and builds its tooltip, sized to its full line count. An empty
		// tab clears detailPanel but leaves selectedStack as it was.
		Vector items = GameScreen.inventory.equips[itemTabCursor];
		bagPanel.setItemCount(items.size());
		if (!items.isEmpty()) {
			// bagPanel.setItemCount runs just above, so the cursor is read after the count is
			// updated.
			selectedStack = (ItemStack)items.elementAt(bagPanel.cursor);
			ItemStack entry = selectedStack;
			if (entry != null) {
				byte color = entry.item.rarity;
				int textWidth = panelWidth - 50;
				int lineSpacing = KeyState.fontSmall.getHeight() + 2;
				detailPanel = new Reel( menuLabels[color]+ entry.item.shopName + "</c>" + entry.getEffectDescription(), textWidth, KeyState.fontSmall, defaultFont, (byte)1);
				messageHeight = detailPanel.getItemCount() * lineSpacing;
				detailPanel.setup(messageHeight, lineSpacing, 1);
			}
		} else {
			detailPanel = null;
		}
	}

	//购买状态面板
	private void drawBuySellPanel(Graphics g, int x, int y) {
		// Shop frame for states 35 to 39: the gold held, the buy and sell labels, an arrow under
		// the chosen tab in state 35 only, and the 3x6 grid of empty cells that drawGridPanel
		// fills.
		KeyState.clipToView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x+1, y+16, panelWidth - 2, 116);
		drawFrame(g, x+1, y+16+116, panelWidth - 2, panelHeight - 116 - 16);
		GfxUtil.drawImageTransformed(g, beltImage, x+90, y+16+12, 0);
		drawNumber(g, digitImage, GameScreen.inventory.gold, x+95+beltImage.getWidth(), y+16+14);
		KeyState.clipToView(g);
		for (int i = 0; i < buySellLabels.length; i ++)
		{
			// Each label is shifted by the width of label i plus 10. The arrow below uses the same
			// formula with shopTab, so it stays under the chosen label.
			KeyState.fontSmall.drawStringWithShadow(g, buySellLabels[i], x+20+(KeyState.fontSmall.getStringWidth(buySellLabels[i])+10)*i, y+16+8, 0xffffff, 0, (byte)1);
		}
		if (state==35)
		{
			GfxUtil.drawImageTransformed(g, arrowImage, x+20+10+shopTab*(KeyState.fontSmall.getStringWidth(buySellLabels[shopTab])+10), y+16+18, 0);
		}
		for (int i = 0; i < 3; i ++)
		{
			for (int j = 0; j < 6; j ++)
			{
				GfxUtil.drawImageTransformed(g, gridCellImage, x+6+26*j, y+16+30+26*i, 0);
			}
		}
	}

	private void updateSkillInfo() {
		// Sets selectedSkill from skillList's selection and rebuilds detailPanel with its
		// description, wrapped at 150 px in a fixed 54 px box that scrolls through update in
		// states 2 and 9.
		Player actor = (Player)GameScreen.actors.elementAt(selectedPlayerIndex);
		if (skillList!=null)
		{
			// The popup's selected index picks the skill. Without skillList the previous
			// detailPanel is left as it was.
			selectedSkill = (SkillTemplate)actor.activeSkills.elementAt(skillList.getSelectedIndex());
			SkillTemplate skillSlot = selectedSkill;
			int lineSpacing = KeyState.fontSmall.getHeight() + 2;
			String skillContent = skillSlot.getDescription(true);
			detailPanel = new Reel(skillContent, 150, KeyState.fontSmall, defaultFont, (byte)1);
			messageHeight = 54;
			detailPanel.setup(messageHeight, lineSpacing, 1);
		}
	}

	private void drawGridPanel(Graphics g, int x, int y) {
		// In state 35 the tabs have focus, so the item text and the grid cursor are left out.
		if (state!= 35 && detailPanel != null) {
			detailPanel.paintAt(g, x+2+1, y+16+116+1+1);
		}

		// six cells per row, three rows visible; scrolls once the cursor passes row 2
		Object e;
		for (int i = 0; i < allEntries.size(); i ++) {
			e = allEntries.elementAt(i);
			int col = i % 6;
			int row = i / 6;
			// ItemEntry objects are drawn with drawSlot from the equipment icon strip and
			// ItemStack objects with drawPotionIcon. Both use six cells per row on a 26 px pitch.
			if (e instanceof ItemEntry) {
				ItemEntry entry = (ItemEntry)e;
				byte rarity = entry.item.rarity;
				byte iconIndex = entry.item.iconIndex;
				int number = entry.count;
				int width = ("" + entry.count).length() * 6 - (("" + entry.count).length() - 1);
				// Same scroll rule as the bag: once the cursor row passes 2, rows row - 2 to row
				// are shown.
				if (gridModel.row > 2)
				{
					if(row >= gridModel.row - 2 && row <= gridModel.row)
					{
						drawSlot(g, x+2+5+26 * col, y+16+31-(gridModel.row-2)*26+row*26, iconIndex, rarity);
						// Counts appear only in states 37 and 39 or while selling (shopTab 1).
						if (state == 37 || state == 39 || shopTab==1)
						{
							drawNumber(g, digitImage, number, x+2+5+26 * col+22-width, y+16+31-(gridModel.row-2)*26+row*26+15);
						}
					}
				}
				else
				{
					if (row < 3)
					{
						drawSlot(g, x+2+5+26 * col, y+16+31+row*26, iconIndex, rarity);
						if (state == 37 || state == 39 || shopTab==1)
						{
							drawNumber(g, digitImage, number, x+2+5+26 * col+22-width, y+16+31+row*26+15);
						}
					}
				}
			}
			else if (e instanceof ItemStack) {
				// Stacks follow the same layout and count rule as entries, only with the potion
				// icon strip.
				ItemStack stack = (ItemStack)e;
				byte rarity = stack.item.rarity;
				byte iconIndex = stack.item.iconIndex;
				int number = stack.count;
				int width = ("" + stack.count).length() * 6 - (("" + stack.count).length() - 1);
				if (gridModel.row > 2)
				{
					if(row >= gridModel.row - 2 && row <= gridModel.row)
					{
						drawPotionIcon(g, x+2+5+26 * col, y+16+31-(gridModel.row-2)*26+row*26, iconIndex, rarity);
						if (state == 37 || state == 39 || shopTab==1)
						{
							drawNumber(g, digitImage, number, x+2+5+26 * col+22-width, y+16+31-(gridModel.row-2)*26+row*26+15);
						}
					}
				}
				else
				{
					if (row < 3)
					{
						drawPotionIcon(g, x+2+5+26 * col, y+16+31+row*26, iconIndex, rarity);
						if (state == 37 || state == 39 || shopTab==1)
						{
							drawNumber(g, digitImage, number, x+2+5+26 * col+22-width, y+16+31+row*26+15);
						}
					}
				}
			}

		}
		if (state!= 35)
		{
			KeyState.clipToView(g);
			if (gridModel.row > 2)
			{
				// When scrolled, the cursor is fixed on the third visible row: y + 44 + 2 * 26.
				drawCursor(g, x+2+2+gridModel.col*26, y+44+52, 28, 28);
			}
			else
			{
				drawCursor(g, x+2+2+gridModel.col*26, y+44+gridModel.row*26, 28, 28);
			}
		}
	}

	private void updateEffectInfo() {
		if (!GameScreen.tasks.isEmpty())
		{
			// popupRows must index GameScreen.tasks. The task's kind.monsterName fills a fixed 70
			// px scrolling box.
			ItemEntry2 entry = (ItemEntry2)GameScreen.tasks.elementAt(popupRows);
			int lineSpacing = KeyState.fontSmall.getHeight() + 2;
			detailPanel = new Reel(entry.kind.monsterName, 150, KeyState.fontSmall, defaultFont, (byte)1);
			messageHeight = 70;
			detailPanel.setup(messageHeight, lineSpacing, 1);
		}
	}

	// price * quantity = total, with arrows above and below the digit being edited
	private void drawFormulaPanel(Graphics g, int x, int y) {
		// Used in states 38 and 39 below the shop grid. unitPrice and quantity come from
		// updateSelection and the quantity editors.
		KeyState.clipToView(g);
		drawFrame(g, x, y+16+70, panelWidth, 25);
		KeyState.clipToView(g);
		// A quantity below 10 gets a leading 0, so there are always two digits for editField 0
		// (tens) and 1 (ones). Example: 7 shows as 07.
		String paddedQuantity = quantity < 10 ? ("0"+quantity) : ("" + quantity);
		String formula =  unitPrice+" * " + paddedQuantity + " = " + unitPrice*quantity;
		KeyState.fontSmall.drawStringWithShadow(g, formula, x + (panelWidth -KeyState.fontSmall.getStringWidth(formula))/2, y+16+74, 0xffffff, 0, (byte)1);
		// The arrows sit over the first quantity digit, moved 6 px per editField. Example: "15 *
		// 03 = 45" with editField 1 puts them over the 3.
		int arrowX = x + (panelWidth -KeyState.fontSmall.getStringWidth(formula))/2 + KeyState.fontSmall.getStringWidth(unitPrice+" * ")-1+ editField*6;
		// The same image is drawn below the digit with transform 0 and above it with transform 3.
		GfxUtil.drawImageTransformed(g, shopIcon, arrowX, y+16+88, 0);
		GfxUtil.drawImageTransformed(g, shopIcon, arrowX, y+16+68, 3);
	}

	private void updateSelection() {
		if (!allEntries.isEmpty())
		{
			// Sets unitPrice from the entry under the grid cursor (shopPrice for a stack, price
			// for an entry) and rebuilds detailPanel in a 170 px wide, 70 px scrolling box.
			// Nothing changes while allEntries is empty.
			Object entry = currentSelection();
			if (entry instanceof ItemStack)
			{
				unitPrice = ((ItemStack)entry).item.shopPrice;
			}
			else if (entry instanceof ItemEntry)
			{
				unitPrice = ((ItemEntry)entry).item.price;
			}
			// Sell states get a tenth of the price with integer division. Example: 55 sells for 5.
			if (state == 37 || state == 39 )
			{
				unitPrice /= 10;
			}
			if (entry instanceof ItemStack)
			{
				String content = ((ItemStack)entry).getEffectDescription();
				byte color = ((ItemStack)entry).item.rarity;
				String name = ((ItemStack)entry).item.shopName;
				int lineSpacing = KeyState.fontSmall.getHeight() + 2;
				detailPanel = new Reel(menuLabels[color]+name+"</c>"+content, 170, KeyState.fontSmall, defaultFont, (byte)1);
				messageHeight = 70;
				detailPanel.setup(messageHeight, lineSpacing, 1);
			}
			else if (entry instanceof ItemEntry)
			{
				byte color = ((ItemEntry)entry).item.rarity;
				String content = menuLabels[color]+((ItemEntry)entry).item.name+"（"+"等级"+((ItemEntry)entry).item.requiredLevel+"）"+"</c>\n"+((ItemEntry)entry).describeBonuses();
				int lineSpacing = KeyState.fontSmall.getHeight() + 2;
				detailPanel = new Reel(content, 170, KeyState.fontSmall, defaultFont, (byte)1);
				messageHeight = 70;
				detailPanel.setup(messageHeight, lineSpacing, 1);
			}
		}
	}

	/**
	 * Panel for states 5 and 23: six row boxes, a badge per visible task, the task list with its
	 * slider, and in state 23 the selected task's text below.
	 */
	private void drawPopupPanel(Graphics g, int x, int y) {
		KeyState.clipToView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x+1, y+16, panelWidth - 2, 116);
		drawFrame(g, x+1, y+16+116, panelWidth - 2, panelHeight - 116 - 16);
		// The task text is shown only in state 23, after updateEffectInfo has built it for the
		// selection.
		if (state==23 && detailPanel!=null)
		{
			detailPanel.paintAt(g, x+15, y+16+116+1+1);
		}
		KeyState.clipToView(g);

		for (int i = 0; i < 6; i ++)
		{
			drawPanelBox(g, x+6, y+16+4+i*18, 17);
		}
		if (popupList!=null)
		{

			for (int i = 0; i < popupList.getVisibleCount(); i ++)
			{
				int number = popupList.getTopIndex()+i;
				ItemEntry2 entry = (ItemEntry2)GameScreen.tasks.elementAt(number);
				KeyState.clipToView(g);
				// Badge tile 0 marks boss tasks and tile 1 the others.
				if (entry.kind.isBoss)
				{
					GfxUtil.drawTile(g, badgeImage, 0, 12, 12, 0, x+6+2, y+16+5+2+i*18);
				}
				else
				{
					GfxUtil.drawTile(g, badgeImage, 1, 12, 12, 0, x+6+2, y+16+5+2+i*18);
				}
			}
			int[] color1 = new int[3];
			color1[0] = 16711500;
			color1[2] = 1;
			int[] color2 = new int[3];
			color2[0] = 16711500;
			color2[2] = 1;
			// In state 23 the second colour array turns red, the same cue drawUpgradePanel uses
			// for its focused list.
			if (state==23)
			{
				color2[0] = 16711680;
			}
			popupList.paint(g, x+20+6, y+16+5, color1, color2, (byte)1, 1);
			int bottomEntry = popupList.getItemCount()-1;
			// The slider gets the list's last index, with 1 in place of 0.
			drawSlider(g, x+6+156, y+16+4, 107, bottomEntry == 0 ? 1 : bottomEntry, popupList.getSelectedIndex());
		}
		GfxUtil.drawImageTransformed(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		itemData.drawFrame(g, 16, x+panelWidth/2, y+5, false);
	}

	// entry under the grid cursor
	private Object currentSelection() {
		return allEntries.elementAt(gridModel.cursor);
	}

	//选项栏
	private void drawOptionMenu(Graphics g, int x, int y) {
		// Draws mainMenuItems for state 6, also behind the save, load and settings popups in
		// layout mode 0. Entries are 95 px boxes 23 px apart, centred in the area under the title
		// strip, with moving arrows beside menuNum.
		KeyState.clipToView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x + 1, y + 16, panelWidth - 2, 191);
		drawInsetBox(g, x+1+2, y+16+2, panelWidth - 2 - 4, 186);
		for (int i = 0; i < mainMenuItems.length; i ++)
		{
			KeyState.clipToView(g);
			int menuX = x+(panelWidth-95)/2;
			// Vertical centring: (192 - 5 * 23) / 2 = 38, so the first entry sits at y + 54 with
			// the 208 px panel.
			int menuY = y+16+(panelHeight-16-mainMenuItems.length*23)/2;
			drawColoredBox(g, menuX, menuY+23*i, 95, 17-2, borderColors);
			int restWidth = 95-KeyState.fontSmall.getStringWidth(mainMenuItems[i]);
			KeyState.fontSmall.drawStringWithShadow(g, mainMenuItems[i], menuX+restWidth/2, menuY+0+23*i, 16777019, 6198, (byte)1);
			// animated arrows on both sides of the selected option, the right one mirrored
			if (menuNum == i)
			{
				GfxUtil.drawImageTransformed(g, coinIcon, menuX+restWidth/2-coinIcon.getWidth()-4+nameOffsets[GfxUtil.frameTick % nameOffsets.length], menuY+23*i+0+2, 0);
				GfxUtil.drawTileRotated(g, coinIcon, 0, 0, coinIcon.getWidth(), coinIcon.getHeight(), 2, menuX+restWidth/2+KeyState.fontSmall.getStringWidth(mainMenuItems[i])+4-nameOffsets[GfxUtil.frameTick % nameOffsets.length], menuY+23*i+0+2);
			}

		}
		KeyState.clipToView(g);
		GfxUtil.drawImageTransformed(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		itemData.drawFrame(g, 17, x+panelWidth/2, y+5, false);
	}

	private void drawReturnPanel(Graphics g, int x, int y) {
		KeyState.clipToView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x + 1, y + 16, panelWidth - 2, 191);
		drawInsetBox(g, x+1+2, y+16+2, panelWidth - 2 - 4, 186);
		// Shows the help Reel that handleItemMenu stores on GameScreen.instance.button before
		// entering state 33.
		if (GameScreen.instance.button!=null)
		{
			GameScreen.instance.button.paintAt(g, x+1+4, y+16+4);
		}
		KeyState.clipToView(g);
		drawColoredBox(g, x+panelWidth-26, y+panelHeight-13, 26, 13, borderColors);
		GfxUtil.drawText(g, textFont, "返回", "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱", x+panelWidth-26, y+panelHeight-13);
		KeyState.clipToView(g);
		GfxUtil.drawImageTransformed(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		itemData.drawFrame(g, 17, x+panelWidth/2, y+5, false);
	}

	/**
	 * True when the selected skill heals by amount or percent. States 9 and 10 use it to offer the
	 * use option, which leads to target selection in state 12.
	 */
	private boolean hasSellable() {
		return selectedSkill.healAmount > 0 || selectedSkill.healPercent > 0;
	}

	/**
	 * Panel for state 34: the question centred in the panel; update2 answers it with confirm or
	 * back.
	 */
	private void drawConfirmPanel(Graphics g, int x, int y) {
		KeyState.clipToView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x + 1, y + 16, panelWidth - 2, 191);
		drawInsetBox(g, x+1+2, y+16+2, panelWidth - 2 - 4, 186);
		KeyState.fontSmall.drawStringWithShadow(g, "是否返回主菜单?", (panelWidth-KeyState.fontSmall.getStringWidth("是否返回主菜单?"))/2+(x+1+2),
				y+(panelHeight-KeyState.fontSmall.getHeight())/2, 16777019, 6455, (byte)1);
		KeyState.clipToView(g);
		GfxUtil.drawImageTransformed(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		itemData.drawFrame(g, 17, x+panelWidth/2, y+5, false);
	}

	/**
	 * Example: tier 2 of maxUses 3 can upgrade; tier 3 of 3 cannot.
	 */
	private boolean canUpgrade() {
		return selectedSkill.tier < selectedSkill.maxUses;
	}

	/**
	 * Two 26x13 tags in the bottom corners of a panel at y: the upgrade label on the left and the
	 * back label on the right.
	 */
	private void drawUpgradeButtons(Graphics g, int x, int y) {
		KeyState.clipToView(g);
		drawColoredBox(g, x, y+panelHeight-13, 26, 13, borderColors );
		drawColoredBox(g, x+panelWidth-26, y+panelHeight-13, 26, 13, borderColors);
		GfxUtil.drawText(g, textFont, "升级", "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱", x, y+panelHeight-13);
		GfxUtil.drawText(g, textFont, "返回", "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱", x+panelWidth-26, y+panelHeight-13);
	}

	/**
	 * True if any party member is below max HP. State 10 lets a skill be used only when this
	 * holds.
	 */
	private static boolean hasDamagedActor() {
		boolean found = false;
		for (int i = 0; i < GameScreen.actors.size(); i ++)
		{
			Player actor = (Player)GameScreen.actors.elementAt(i);
			if (actor.hp < actor.maxHp)
			{
				found = true;
				break;
			}
		}
		return found;
	}

    private void buildSkillMenu() {
        // selectedPlayerIndex indexes GameScreen.actors, so it must be a valid index and that element
        // must be a Player.
        Player player = (Player) GameScreen.actors.elementAt(selectedPlayerIndex);
        // With no active skills skillList is left as it was, not cleared.
        if (!player.activeSkills.isEmpty()) {
            String[] labels = new String[player.activeSkills.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = ((SkillTemplate) player.activeSkills.elementAt(i)).toString();
            }
            // At most three rows, matching the three row boxes drawUpgradePanel draws.
            int visibleCount = 3;
            if (visibleCount > labels.length) {
                visibleCount = labels.length;
            }
            this.skillList = new PagedList(labels, 134, 16, visibleCount, KeyState.fontSmall);
        }
    }

    /**
     * Lists the cultivation tiers after the first member's current slot. Example: 10 definitions
     * and slot 3 give 6 names starting at defs[4]. At the last slot the list is empty and
     * confirmList becomes null.
     */
    private void buildTalentMenu() {
        Player player = (Player) GameScreen.actors.elementAt(0);
        String[] labels = new String[GameScreen.cultivationDefs.length - (player.selectedSlot + 1)];
        if (labels.length != 0) {
            System.err.println("role.talentLv:" + player.selectedSlot);
            for (int i = 0; i < labels.length; i++) {
                labels[i] = GameScreen.cultivationDefs[player.selectedSlot + 1 + i].petName;
            }
            int visibleCount = 3;
            if (visibleCount > labels.length) {
                visibleCount = labels.length;
            }
            this.confirmList = new PagedList(labels, 120, 25, visibleCount, KeyState.fontSmall);
        } else {
            this.confirmList = null;
        }
    }

    // Entering state 2 directly puts the top-menu cursor on the skill entry, as state 0 does.
    private void resetListView() {
        this.menuCursor = 1;
        this.resetCursor();
    }

    /**
     * Restarts the highlighted icon's animation. It reads itemData, so it must run after
     * loadImages.
     */
    private void resetCursor() {
        this.lastSelection = 0;
        this.listCount = itemData.frames[this.menuCursor].count;
    }

    /**
     * Quantity editor for buying in state 38. Up and down change the digit chosen by editField,
     * left and right switch digits, confirm pays unitPrice * quantity, and back returns to
     * browsing. The held count limits the quantity so the total held stays within 99.
     */
    private void handleBuy() {
        Object obj = this.currentSelection();
        int stackCount = 0;
        if (obj instanceof ItemStack) {
            stackCount = GameScreen.inventory.getEquipCount(((ItemStack) obj).item);
        } else if (obj instanceof ItemEntry) {
            stackCount = GameScreen.inventory.getMaterialCount(((ItemEntry) obj).item);
        }

        // editField 0 steps the quantity by tens, 1 by ones
        if (GameScreen.isConfirmKeyDown()) {
            if (this.editField == 0) {
                // Tens steps stop at 90 minus the held count rounded down to tens. Example: with
                // 23 held the limit is 70, and the check after the step pulls an overshoot back to
                // it.
                if (this.quantity < 90 - stackCount / 10 * 10) {
                    this.quantity += 10;
                }
                if (this.quantity > 90 - stackCount / 10 * 10) {
                    this.quantity = 90 - stackCount / 10 * 10;
                }
            } else if (this.editField == 1) {
                // Ones steps stop at 99 minus the held count. Example: with 23 held quantity
                // reaches at most 76.
                if (this.quantity < 99 - stackCount) {
                    this.quantity++;
                }
            }
        } else if (GameScreen.consumeActionThree()) {
            if (this.editField == 0) {
                if (this.quantity >= 10) {
                    this.quantity -= 10;
                }
            } else if (this.editField == 1) {
                if (this.quantity > 1) {
                    this.quantity--;
                }
            }
        } else if (GameScreen.consumeActionOne()) {
            // Two digits, so stepCursor with max 1 toggles between tens and ones.
            this.editField = stepCursor(this.editField, 1, -1);
        } else if (GameScreen.consumeActionTwo()) {
            this.editField = stepCursor(this.editField, 1, 1);
        } else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
            // Total cost is unitPrice times quantity, e.g. 15 × 12 = 180 gold; with too little gold
            // nothing changes and the quantity stays for another try.
            if (GameScreen.inventory.gold >= this.unitPrice * this.quantity) {
                // A stack goes into equips and an entry into materials, matching where the held
                // count was read from.
                if (obj instanceof ItemStack) {
                    GameScreen.inventory.addEquip(((ItemStack) obj).item, this.quantity);
                } else if (obj instanceof ItemEntry) {
                    GameScreen.inventory.addMaterial(((ItemEntry) obj).item, this.quantity);
                }
                GameScreen.inventory.gold -= this.unitPrice * this.quantity;
                // unitPrice is cleared, and state 36 recomputes it through updateSelection on its
                // next call.
                this.unitPrice = 0;
                this.quantity = 1;
                GameScreen.instance.showDialog("购买成功", (byte) 0, (byte) 0);
                this.state = 36;
            } else {
                GameScreen.instance.showDialog("金钱不足", (byte) 0, (byte) 0);
            }
        } else if (KeyState.consumeKey(10)) {
            this.quantity = 1;
            this.state = 36;
        }
    }

    /**
     * Quantity editor for selling in state 39, with the same keys as handleBuy but limited by the
     * held count. Confirm removes quantity from the inventory and credits unitPrice * quantity.
     * The count left on the sold object then decides whether it stays in the grid.
     */
    private void handleSell() {
        Object obj = this.currentSelection();
        int stackCount = 0;
        if (obj instanceof ItemStack) {
            stackCount = GameScreen.inventory.getEquipCount(((ItemStack) obj).item);
        } else if (obj instanceof ItemEntry) {
            stackCount = GameScreen.inventory.getMaterialCount(((ItemEntry) obj).item);
        }

        int removed;
        if (GameScreen.isConfirmKeyDown()) {
            if (this.editField == 0) {
                // Tens steps apply only while quantity is below the held count rounded down to
                // tens, and never exceed the held count. Example: with 27 held, 5 becomes 15 and
                // then 25, and no further tens step applies.
                if (this.quantity < stackCount / 10 * 10) {
                    this.quantity += 10;
                    if (this.quantity > stackCount) {
                        this.quantity = stackCount;
                    }
                }
            } else if (this.editField == 1) {
                if (this.quantity < stackCount) {
                    this.quantity++;
                }
            }
        } else if (GameScreen.consumeActionThree()) {
            if (this.editField == 0) {
                if (this.quantity >= 10) {
                    this.quantity -= 10;
                }
            } else if (this.editField == 1) {
                if (this.quantity > 1) {
                    this.quantity--;
                }
            }
        } else if (GameScreen.consumeActionOne()) {
            this.editField = stepCursor(this.editField, 1, -1);
        } else if (GameScreen.consumeActionTwo()) {
            this.editField = stepCursor(this.editField, 1, 1);
        } else {
            if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                if (obj instanceof ItemStack) {
                    // A negative amount takes the sold quantity out of the same inventory list the
                    // held count came from.
                    GameScreen.inventory.addEquip(((ItemStack) obj).item, -quantity);
                    removed = ((ItemStack) obj).count;
                } else if (obj instanceof ItemEntry) {
                    GameScreen.inventory.addMaterial(((ItemEntry) obj).item, -quantity);
                    removed = ((ItemEntry) obj).count;
                } else {
                    removed = 0;
                }
                GameScreen.inventory.gold += this.unitPrice * this.quantity;
                // If some remain, the grid is unchanged and browsing resumes in state 37.
                if (removed > 0) {
                    this.quantity = 1;
                    GameScreen.instance.showDialog("出售成功", (byte) 0, (byte) 0);
                    this.state = 37;
                } else {
                    // the stack is sold out: drop it from the list
                    allEntries.removeElementAt(gridModel.cursor);
                    this.gridModel.setItemCount(this.allEntries.size());
                    this.updateSelection();
                    GameScreen.instance.showDialog("出售成功", (byte) 0, (byte) 0);
                    this.unitPrice = 0;
                    this.quantity = 1;
                    if (!this.allEntries.isEmpty()) {
                        this.state = 37;
                    } else {
                        this.state = 35;
                    }
                }
            } else {
                if (KeyState.consumeKey(10)) {
                    this.quantity = 1;
                    this.state = 37;
                }
            }
        }
    }

    /**
     * System menu in state 6. isConfirmKeyDown moves menuNum back and consumeActionThree moves it
     * forward, both wrapping. Confirm opens the save or load slots (30 or 31), settings (32), help
     * text (33) or the quit question (34); back returns to state 0.
     */
    private void handleItemMenu() {
        String[] items;
        if (GameScreen.isConfirmKeyDown()) {
            this.menuNum = stepCursor(this.menuNum, mainMenuItems.length - 1, -1);
        } else if (GameScreen.consumeActionThree()) {
            this.menuNum = stepCursor(this.menuNum, mainMenuItems.length - 1, 1);
        } else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
            switch (this.menuNum) {
                case 0:
                case 1:
                    // Save and load both refuse with a dialog while flyMode is set.
                    if (!GameScreen.instance.flyMode) {
                        items = new String[3];
                        for (int i = 0; i < 3; i++) {
                            // Three slots; a disabled slot shows GameScreen.placeholderText
                            // instead of its title and subtitle.
                            if (GameScreen.instance.choiceEnabled[i]) {
                                items[i] = GameScreen.instance.choiceTitles[i] + " ("
                                        + GameScreen.instance.choiceSubtitles[i] + ")";
                            } else {
                                items[i] = GameScreen.placeholderText;
                            }
                        }
                        // Row height is the large font height plus 5 px.
                        int x = KeyState.fontLarge.getHeight() + 5;
                        // The slot list is stored on GameScreen.instance, where update and
                        // describeStats read it in states 30 and 31.
                        GameScreen.instance.menuPanel = new PagedList(items, KeyState.viewWidth - 50, x, 3,
                                KeyState.fontLarge);
                        if (this.menuNum == 0) {
                            this.state = 30;
                        } else if (this.menuNum == 1) {
                            this.state = 31;
                        }
                    } else {
                        GameScreen.instance.showDialog("在虚空境中无法使用此功能", (byte) 0, (byte) 0);
                    }
                    break;
                case 2:
                    this.state = 32;
                    break;
                case 3:
                    // Help text wrapped at 166 px in a 168 px box. update scrolls it in state 33.
                    GameScreen.instance.button = new Reel(
                            "《游戏介绍》\n箫云枫为偿父愿，深山练剑十年，终练成绝技“天外飞仙”，出山后打败无数高手，却因儿女私情，遭到陷害，掉落山崖，被心地善良的女孩楚楚所救，楚楚帮助箫云枫，闯过重重难关，最终大仇得报，不想楚楚却失踪了，一个更大的阴谋即将揭开，更多精彩故事，尽在其中。\n《游戏说明》\n本游戏采用传统RPG战斗形式，通过主角一步步的探索，最终与心爱的人结合，消灭邪恶，拯救中原。\n《游戏帮助》\n移动：上，下，左，右箭头触摸键\nNPC对话：OK触摸键\n菜单，确认：左下角菜单触摸键/确认键\n返回，进入商场：右下角商城触摸键/返回键\n飞行：飞行触摸键\n查看任务：任务触摸键\n进出虚空镜：虚空境触摸键",
                            166, KeyState.fontSmall, defaultFont, (byte) 1);
                    GameScreen.instance.button.setup(168, KeyState.fontSmall.getHeight(), 1);
                    this.state = 33;
                    break;
                case 4:
                    this.state = 34;
            }
        } else if (KeyState.consumeKey(10)) {
            this.state = 0;
        }
    }

    /**
     * Opens the menu at the top level: first player, slot 0 and artifact 0, fresh bag pagers, task
     * list, images and icon animation, then state 0. loadImages must run before resetCursor, which
     * reads itemData.
     */
    public final void reset() {
        this.finished = false;
        this.selectedPlayerIndex = 0;
        this.equipSlot = 0;
        // equipSlot is reset first because this pager is sized from materials[equipSlot].
        this.equipItemView = new Pager(GameScreen.inventory.materials[this.equipSlot].size(), 2, 5);
        this.bagPanel = new Pager(GameScreen.inventory.equips[0].size(), 3, 5);
        this.artifactIndex = 0;
        this.detailPanel = null;
        this.loadPetStats();
        this.setMenuItems(GameScreen.tasks);
        this.loadImages();
        this.resetCursor();
        this.state = 0;
    }

    /**
     * Performs the same reset as reset(), then also loads role stats when GameScreen.artifacts has entries
     * and switches to the requested state.
     */
    public final void enterState(int state) {
        // Opens directly at a given state after the same setup as reset, in the same order.
        this.finished = false;
        this.selectedPlayerIndex = 0;
        this.equipSlot = 0;
        this.equipItemView = new Pager(GameScreen.inventory.materials[this.equipSlot].size(), 2, 5);
        this.bagPanel = new Pager(GameScreen.inventory.equips[0].size(), 3, 5);
        this.detailPanel = null;
        this.artifactIndex = 0;
        this.loadPetStats();
        this.setMenuItems(GameScreen.tasks);
        this.loadImages();
        this.resetCursor();
        // Role stats are loaded only when artifacts exist, because loadRoleStats reads the entry
        // at artifactIndex.
        if (!GameScreen.artifacts.isEmpty()) {
            this.loadRoleStats();
        }
        if (state == 27) {
            Player player = (Player) GameScreen.actors.elementAt(0);
            // State 27 opens only while a later slot exists; at the last slot a max-level message
            // shows, state 29 is used and achievement 10 is reported.
            if (player.selectedSlot < GameScreen.cultivationDefs.length - 1) {
                this.buildTalentMenu();
                this.updateInfoText();
                this.state = (byte) state;
            } else {
                this.showMessage("恭喜您，修为已经修炼至最高，您已经成为一代高手!");
                this.state = 29;
                GameScreen.instance.unlockAchievement(10);
            }
        } else {
            this.state = (byte) state;
            // State 2 is the only other state needing setup here: the skill list and the top-menu
            // cursor on the skill icon.
            switch (this.state) {
                case 2:
                    this.buildSkillMenu();
                    this.resetListView();
            }
        }
    }

    /**
     * Opens the shop: stores target and flag, starts the quantity editor on the ones digit, loads
     * images and gathers the buy list. Bag pagers and party stats are not rebuilt, and shopTab
     * keeps its previous value.
     */
    public final void openWithTarget(int target, boolean flag) {
        this.finished = false;
        this.animTick = target;
        this.battleBackdrop = flag;
        this.editField = 1;
        this.loadImages();
        // The target is the shop category whose entries collectMatches gathers for state 35.
        this.collectMatches((byte) this.animTick);
        this.state = 35;
    }

    /**
     * Per-frame drawing. It draws the top icon bar for states below 35, then the panel for the
     * current state, then GameScreen.instance.drawScene. Both layout branches map states to the
     * same panels except 30 to 32: mode 0 keeps the system menu behind the slot list or dialog,
     * the other mode draws only the popup or dialog at half scale.
     */
    public final void describeStats(Graphics g) {
        // layoutMode 0 draws at full size; otherwise the settings dialog is drawn at half scale
        if (GameScreen.layoutMode == 0) {
            // Centred horizontally and placed 80 px above vertical centre. Example: screenWidth
            // 240 gives panelX (240 - 176) / 2 = 32.
            int panelX = (screenWidth - panelWidth) / 2;
            int panelY = (screenHeight - panelHeight) / 2 - 80;
            if (this.state < 35) {
                // The 240 px icon bar sits 192 px above the bottom in mode 0 and 162 px in the
                // other mode.
                this.drawItemGrid(g, (screenWidth - 240) / 2, (screenHeight - 32) - 160);
            }
            switch (this.state) {
                case 1:
                case 7:
                case 8:
                    this.drawDetailsPanel(g, panelX, panelY);
                    break;
                case 2:
                case 9:
                case 10:
                case 12:
                    this.drawUpgradePanel(g, panelX, panelY);
                    break;
                case 3:
                case 13:
                case 14:
                    this.drawSkillPanel(g, panelX, panelY);
                    break;
                case 4:
                case 20:
                case 21:
                case 22:
                    this.drawItemList(g, panelX, panelY);
                    break;
                case 5:
                case 23:
                    this.drawPopupPanel(g, panelX, panelY);
                    break;
                case 6:
                    this.drawOptionMenu(g, panelX, panelY);
                    break;
                case 11:
                    this.drawPricePanel(g, panelX, panelY);
                    break;
                case 15:
                    this.drawArtifactDetails(g, panelX, panelY);
                    break;
                case 16:
                    this.drawSkillPanel(g, panelX, panelY);
                    this.drawGoldCost(g, panelX, panelY + 60);
                    break;
                case 27:
                    this.drawHelpPanel(g, panelX, panelY);
                    break;
                case 28:
                case 29:
                    this.drawEquipPanel(g, panelX, panelY);
                    break;
                case 30:
                case 31:
                    this.drawOptionMenu(g, panelX, panelY);
                    // drawPopup draws over the system menu; it skips itself while the slot list is
                    // null.
                    drawPopup(g);
                    break;
                case 32:
                    this.drawOptionMenu(g, panelX, panelY);
                    int h = KeyState.fontSmall.getHeight() + 20;
                    // The subtraction runs before the shift, so this centres a box of height h:
                    // with logicalHeight 320 and h 36, dy is 142.
                    int dy = GameScreen.logicalHeight - h >> 1;
                    GameScreen.instance.drawDialog(g, dy);
                    break;
                case 33:
                    this.drawReturnPanel(g, panelX, panelY);
                    break;
                case 34:
                    this.drawConfirmPanel(g, panelX, panelY);
                    break;
                case 35:
                    this.drawBuySellPanel(g, panelX, panelY);
                    this.drawGridPanel(g, panelX, panelY);
                    break;
                case 36:
                case 37:
                    this.drawBuySellPanel(g, panelX, panelY);
                    this.drawGridPanel(g, panelX, panelY);
                    break;
                case 38:
                case 39:
                    this.drawBuySellPanel(g, panelX, panelY);
                    this.drawGridPanel(g, panelX, panelY);
                    this.drawFormulaPanel(g, panelX, panelY);
            }
            GameScreen.instance.drawScene(g);
        } else {
            int panelX = (screenWidth - panelWidth) / 2;
            int panelY = (screenHeight - panelHeight) / 2 - 80;
            if (this.state < 35) {
                this.drawItemGrid(g, (screenWidth - 240) / 2, (screenHeight - 32) - 130);
            }
            switch (this.state) {
                case 1:
                case 7:
                case 8:
                    this.drawDetailsPanel(g, panelX, panelY);
                    break;
                case 2:
                case 9:
                case 10:
                case 12:
                    this.drawUpgradePanel(g, panelX, panelY);
                    break;
                case 3:
                case 13:
                case 14:
                    this.drawSkillPanel(g, panelX, panelY);
                    break;
                case 4:
                case 20:
                case 21:
                case 22:
                    this.drawItemList(g, panelX, panelY);
                    break;
                case 5:
                case 23:
                    this.drawPopupPanel(g, panelX, panelY);
                    break;
                case 6:
                    this.drawOptionMenu(g, panelX, panelY);
                    break;
                case 11:
                    this.drawPricePanel(g, panelX, panelY);
                    break;
                case 15:
                    this.drawArtifactDetails(g, panelX, panelY);
                    break;
                case 16:
                    this.drawSkillPanel(g, panelX, panelY);
                    this.drawGoldCost(g, panelX, panelY + 60);
                    break;
                case 27:
                    this.drawHelpPanel(g, panelX, panelY);
                    break;
                case 28:
                case 29:
                    this.drawEquipPanel(g, panelX, panelY);
                    break;
                case 30:
                case 31:
                    drawPopup(g);
                    break;
                case 32:
                    int h = KeyState.fontSmall.getHeight() + 20;
                    int dy = GameScreen.logicalHeight - h >> 1;
                    // The g.scale(0.5F, 0.5F) and g.scale(2.0F, 2.0F) calls bracket the dialog and must
                    // stay paired so drawing after this case is unaffected.
                    g.scale(0.5F, 0.5F);
                    GameScreen.instance.drawDialog(g, dy);
                    g.scale(2.0F, 2.0F);
                    break;
                case 33:
                    this.drawReturnPanel(g, panelX, panelY);
                    break;
                case 34:
                    this.drawConfirmPanel(g, panelX, panelY);
                    break;
                case 35:
                    this.drawBuySellPanel(g, panelX, panelY);
                    this.drawGridPanel(g, panelX, panelY);
                    break;
                case 36:
                case 37:
                    this.drawBuySellPanel(g, panelX, panelY);
                    this.drawGridPanel(g, panelX, panelY);
                    break;
                case 38:
                case 39:
                    this.drawBuySellPanel(g, panelX, panelY);
                    this.drawGridPanel(g, panelX, panelY);
                    this.drawFormulaPanel(g, panelX, panelY);
            }
            GameScreen.instance.drawScene(g);
        }
    }

    /**
     * Per-frame ticking with no key handling: the icon animation in state 0, list and text
     * scrolling, and pager row and column updates for the states whose panels use them.
     */
    public final void update() {
        switch (this.state) {
            case 0:
                // Counts up to listCount and stops, so drawItemGrid plays the icon animation once
                // and then holds its last frame.
                if (this.lastSelection < this.listCount) {
                    this.lastSelection++;
                }
                break;
            case 2:
            case 9:
                if (this.skillList != null) {
                    this.skillList.tickSelected();
                }
                if (this.detailPanel != null) {
                    this.detailPanel.update();
                }
                break;
            case 4:
            case 20:
                if (this.bagPanel != null) {
                    this.bagPanel.updateRowCol();
                }
                break;
            case 7:
            case 8:
                if (this.equipItemView != null) {
                    this.equipItemView.updateRowCol();
                }
                break;
            case 23:
                // popupList is not checked here. State 0 opens the task panel only when popupList
                // exists, and states 5 and 23 lead only to each other and back to state 0.
                this.popupList.tickSelected();
                break;
            case 30:
            case 31:
                if (GameScreen.instance.menuPanel != null) {
                    GameScreen.instance.menuPanel.tickSelected();
                }
                break;
            case 33:
                // handleItemMenu creates this Reel just before entering state 33.
                GameScreen.instance.button.update();
                break;
            case 35:
                if (this.detailPanel != null) {
                    this.detailPanel.update();
                }
                break;
            case 36:
            case 37:
            case 38:
            case 39:
                // gridModel must exist, which collectMatches or buildItemList ensure once they
                // find entries.
                this.gridModel.updateRowCol();
                if (this.detailPanel != null) {
                    this.detailPanel.update();
                }
        }
    }

    /**
     * Key handling for the current state. Confirm is tested as checkPlatformFlag() or key 9
     * throughout, and each case moves to the next state only after its checks pass.
     */
    public final void update2()
    {
        switch (this.state) {
            case 0:
                // Six icons, 0 to 5, wrap at both ends; resetCursor restarts the newly highlighted
                // icon's animation.
                if (GameScreen.consumeActionOne()) {
                    this.menuCursor = this.stepCursor(this.menuCursor, 5, -1); this.resetCursor();
                }
                else if (GameScreen.consumeActionTwo()) {
                    this.menuCursor = this.stepCursor(this.menuCursor, 5, 1); this.resetCursor();
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // Each confirm from the top menu starts the sub-screen on the first party
                    // member.
                    this.selectedPlayerIndex = 0;
                    if (this.menuCursor == 0) {
                        this.state = 1;
                    }
                    else if (this.menuCursor == 1) {
                        this.buildSkillMenu(); this.state = 2;
                    }
                    else if (this.menuCursor == 2) {
                        // States 3 and 13-16 index GameScreen.artifacts by artifactIndex, so the artifact
                        // screen is never entered while it is empty.
                        if (GameScreen.artifacts.isEmpty()) {
                            GameScreen.instance.showDialog("您还没有获得神器!", (byte)0, (byte)0);
                        }
                        else {
                            this.loadRoleStats(); this.state = 3;
                        }
                    }
                    else if (this.menuCursor == 3) {
                        this.state = 4;
                    }
                    else if (this.menuCursor == 4) {//任务
                        // popupList is null only when there were no tasks at the last reset.
                        if (this.popupList != null) {
                            this.state = 5;
                        }
                        else {
                            GameScreen.instance.showDialog("没有任务", (byte)0, (byte)0);
                        }
                    }
                    else if (this.menuCursor == 5) {
                        // While GameScreen.instance.running is set the system menu stays closed
                        // and a prompt dialog is shown.
                        if (GameScreen.instance.running){
                            GameScreen.instance.showDialog("请按照提示操作",(byte)0,(byte)0);
                        }else{
                            this.state = 6;
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    // The top menu closes by releasing images and raising finished. State 27 leaves
                    // the same way.
                    this.releaseImages(); this.finished = true;
                }
                break;
            case 1:
                // selectedPlayerIndex picks a party member from actors, and states 7, 8 and 10-12 read
                // the Player at that index.
                final int size = GameScreen.actors.size();
                if (GameScreen.consumeActionOne()) {
                    this.selectedPlayerIndex = this.stepCursor(this.selectedPlayerIndex, size - 1, -1); this.loadPetStats();
                }
                else if (GameScreen.consumeActionTwo()) {
                    this.selectedPlayerIndex = this.stepCursor(this.selectedPlayerIndex, size - 1, 1); this.loadPetStats();
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // The tooltip for the current slot is built before state 7 first draws it.
                    this.buildItemTooltip(); this.state = 7;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 0;
                }
                break;
            case 2://技能
                final int size2 = GameScreen.actors.size();
                // In state 2 these two keys switch players, and the skill list is rebuilt for the
                // new player each time.
                if (GameScreen.consumeActionThree()) {
                    this.selectedPlayerIndex = this.stepCursor(this.selectedPlayerIndex, size2 - 1, -1); this.buildSkillMenu();
                }
                else if (GameScreen.isConfirmKeyDown()) {
                    this.selectedPlayerIndex = this.stepCursor(this.selectedPlayerIndex, size2 - 1, 1); this.buildSkillMenu();
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // updateSkillInfo sets selectedSkill before state 9 reads it.
                    this.updateSkillInfo(); this.state = 9;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 0; this.detailPanel = null;
                }
                break;
            case 3://神器强化
                if (GameScreen.consumeActionOne()) {
                    this.artifactIndex = this.stepCursor(this.artifactIndex, GameScreen.artifacts.size() - 1, -1); this.loadRoleStats();
                }
                else if (GameScreen.consumeActionTwo()) {
                    this.artifactIndex = this.stepCursor(this.artifactIndex, GameScreen.artifacts.size() - 1, 1); this.loadRoleStats();
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    this.state = 13;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 0;
                }
                break;
            case 4://物品栏
                if (GameScreen.consumeActionOne()) {
                    // Switching tabs refreshes the pager count and the tooltip for the new
                    // category.
                    this.itemTabCursor = this.stepCursor(this.itemTabCursor, itemCategories.length - 1, -1); this.updateItemInfo();
                }
                else if (GameScreen.consumeActionTwo()) {
                    this.itemTabCursor = this.stepCursor(this.itemTabCursor, itemCategories.length - 1, 1); this.updateItemInfo();
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    this.updateItemInfo();
                    // totalItems reflects the count that updateItemInfo just set.
                    if (this.bagPanel.totalItems > 0) {
                        this.state = 20;
                    }
                    else {
                        GameScreen.instance.showDialog("物品栏为空", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 0;
                }
                break;
            case 5: //任务面板
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // The task text is built before state 23 draws it.
                    this.updateEffectInfo(); this.state = 23;
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 0;
                }
                break;
            case 6:
                this.handleItemMenu();
                break;
            case 7: {
                GameScreen.actors.elementAt(this.selectedPlayerIndex);
                // These two keys step through slots 0 to 4 in index order, wrapping.
                if (GameScreen.consumeActionThree()) {
                    this.equipSlot = this.stepCursor(this.equipSlot, 4, -1); this.equipItemView.cursor = 0; this.buildItemTooltip();
                }
                else if (GameScreen.isConfirmKeyDown()) {
                    this.equipSlot = this.stepCursor(this.equipSlot, 4, 1); this.equipItemView.cursor = 0; this.buildItemTooltip();
                }
                else if (GameScreen.consumeActionOne()) {
                    // Left and right jump between the left column (0 to 2) and the right column (3
                    // to 4) by 3, only when that slot exists: 4 becomes 1, 1 becomes 4, and 2
                    // stays put.
                    if (this.equipSlot > 2) {
                        this.equipSlot -= 3;
                    }
                    // The bag list depends on the slot, so its cursor goes back to the first
                    // entry.
                    this.equipItemView.cursor = 0;
                    this.buildItemTooltip();
                }
                else if (GameScreen.consumeActionTwo()) {
                    if (this.equipSlot < 2) {
                        this.equipSlot += 3;
                    }
                    this.equipItemView.cursor = 0;
                    this.buildItemTooltip();
                }
                // This is a separate if, so a slot change and a confirm can both act in the same
                // call.
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    this.updateEquipInfo();
                    if (this.equipItemView.totalItems > 0) {
                        // selectedEquipment is only read once the list has an entry, and previewStats
                        // then holds the preview of that item.
                        this.previewStats = computePreviewStats(this.selectedEquipment.item); this.state = 8;
                    }
                    else {
                        GameScreen.instance.showDialog("没有可以装备的物品", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 1;
                }
                break;
            }
            case 8: {
                // Cursor first, then updateEquipInfo, then computePreviewStats, so the preview in
                // previewStats follows the cursor in the same frame.
                this.equipItemView.moveCursor(); this.updateEquipInfo(); this.previewStats = computePreviewStats(this.selectedEquipment.item);
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // The equip step reads the same player the preview was computed for.
                    final Player player = (Player)GameScreen.actors.elementAt(this.selectedPlayerIndex);
                    boolean equipped = false;
                    // A player level below item.requiredLevel blocks equipping.
                    if (player.level < this.selectedEquipment.item.requiredLevel) {
                        GameScreen.instance.showDialog("等级不足", (byte)0, (byte)0);
                    }
                    else if (this.selectedEquipment != null) {
                        // The slot in equipSlot receives the item under the bag cursor.
                        player.equipItem(this.equipSlot, this.selectedEquipment.item);
                        GameScreen.instance.showDialog(String.valueOf(player.playerConfig.name) + "装备了" + this.selectedEquipment.item.name, (byte)0, (byte)0);
                        equipped = true;
                    }
                    if (equipped) {
                        // After equipping, the slot tooltip and the baseline stats are rebuilt and
                        // focus returns to the slots.
                        this.buildItemTooltip(); this.loadPetStats(); this.state = 7;
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.buildItemTooltip(); this.state = 7;
                }
                break;
            }
            case 9: {//技能顶部菜单
                // skillList may be null, but updateSkillInfo still runs every frame.
                if (this.skillList != null) {
                    this.skillList.handleKey();
                }
                this.updateSkillInfo();
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // The option arrays picked in state 10 show the split: hasSellable gates
                    // the use entry and canUpgrade gates the upgrade entry. With neither, the
                    // options never open.
                    if (this.hasSellable() || this.canUpgrade()) {
                        this.cursorX = 0; this.state = 10;
                    }
                    else {
                        GameScreen.instance.showDialog("无法使用!", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 2;
                }
                break;
            }
            case 10: {//技能顶部菜单
                // The player's MP is checked against the skill's mpCost before target selection
                // opens.
                final Player player = (Player)GameScreen.actors.elementAt(this.selectedPlayerIndex);
                // Each option array has its own layout. With both checks true the cursor runs over
                // useUpgradeOptions (0 use, 1 upgrade, 2 cancel). With only hasSellable it
                // runs over actionLabels (0 use, 1 cancel). With only canUpgrade it runs over
                // upgradeOptions (0 upgrade, 1 cancel).
                if (GameScreen.consumeActionThree()) {
                    if (this.hasSellable()) {
                        if (this.canUpgrade()) {
                            this.cursorX = this.stepCursor(this.cursorX, useUpgradeOptions.length - 1, -1);
                        }
                        else {
                            this.cursorX = this.stepCursor(this.cursorX, actionLabels.length - 1, -1);
                        }
                    }
                    else {
                        this.cursorX = this.stepCursor(this.cursorX, upgradeOptions.length - 1, -1);
                    }
                }
                else if (GameScreen.isConfirmKeyDown()) {
                    if (this.hasSellable()) {
                        if (this.canUpgrade()) {
                            this.cursorX = this.stepCursor(this.cursorX, useUpgradeOptions.length - 1, 1);
                        }
                        else {
                            this.cursorX = this.stepCursor(this.cursorX, actionLabels.length - 1, 1);
                        }
                    }
                    else {
                        this.cursorX = this.stepCursor(this.cursorX, upgradeOptions.length - 1, 1);
                    }
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // Each branch below interprets cursorX in the option layout described above,
                    // so moving an option means changing the cases here and in drawUpgradePanel
                    // together.
                    if (this.hasSellable()) {
                        if (this.canUpgrade()) {
                            switch (this.cursorX) {
                                case 0: {
                                    // The use option needs enough MP and at least one damaged
                                    // party member, and only then opens state 12.
                                    if (player.mp < this.selectedSkill.mpCost) {
                                        GameScreen.instance.showDialog("真气不足!", (byte)0, (byte)0);
                                        break;
                                    }
                                    if (hasDamagedActor()) {
                                        this.cursorY = 0; this.state = 12;
                                        break;
                                    }
                                    GameScreen.instance.showDialog("无法使用!", (byte)0, (byte)0);
                                    break;
                                }
                                case 1: {
                                    this.initPriceView(); this.state = 11;
                                    break;
                                }
                                case 2: {
                                    this.state = 9;
                                    break;
                                }
                            }
                        }
                        else {
                            switch (this.cursorX) {
                                case 0: {
                                    if (player.mp < this.selectedSkill.mpCost) {
                                        GameScreen.instance.showDialog("真气不足!", (byte)0, (byte)0);
                                        break;
                                    }
                                    if (hasDamagedActor()) {
                                        this.cursorY = 0; this.state = 12;
                                        break;
                                    }
                                    GameScreen.instance.showDialog("无法使用!", (byte)0, (byte)0);
                                    break;
                                }
                                case 1: {
                                    this.state = 9;
                                    break;
                                }
                            }
                        }
                    }
                    else if (this.canUpgrade()) {
                        // With only upgrade available, 0 opens the price view and 1 returns to the
                        // list.
                        switch (this.cursorX) {
                            case 0: {
                                this.initPriceView(); this.state = 11;
                                break;
                            }
                            case 1: {
                                this.state = 9;
                                break;
                            }
                        }
                    }
                    else {
                      GameScreen.instance.showDialog("无法使用!", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.cursorX = 0; this.state = 9;
                }
                break;
            }
            case 11: {
                final Player player = (Player)GameScreen.actors.elementAt(this.selectedPlayerIndex);
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // The price is the current tier's goldCost.
                    if (GameScreen.inventory.gold >= this.selectedSkill.goldCost) {
                        // The index is taken before removal, so the next tier goes back to the
                        // same position and the list order stays.
                        final int indexOfSkill = player.indexOfSkill(this.selectedSkill);
                        player.removeSkill(this.selectedSkill);
                        player.addSkillAt(getNextTier(this.selectedSkill), indexOfSkill);
                        // selectedSkill still refers to the old tier here, so its goldCost is
                        // charged.
                        GameScreen.inventory.gold -= this.selectedSkill.goldCost;
                        // Re-reads the list selection, so selectedSkill and detailPanel now
                        // describe the new tier.
                        this.updateSkillInfo();
                        this.state = 9;
                        GameScreen.instance.showDialog("升级成功", (byte)0, (byte)0);
                        // maxedCount counts skills at maxUses, so achievement 11 is reported only when every
                        // active skill is maxed, on the last pass. With no active skills none is.
                        // The loop reuses selectedSkill, so afterwards it holds the last entry of
                        // activeSkills.
                        int i = 0;
                        // maxedCount only grows, so the comparison below can hold at most on the
                        // last pass.
                        int maxedCount = 0;
                        while (i < player.activeSkills.size()) {
                            this.selectedSkill = (SkillTemplate)player.activeSkills.elementAt(i);
                            if (this.selectedSkill.tier >= this.selectedSkill.maxUses) {
                                ++maxedCount;
                            }
                            if (maxedCount == player.activeSkills.size()) {
                                GameScreen.instance.unlockAchievement(11);
                                System.out.println("我丫技能都满了...你弱爆了...呵呵呵...");
                            }
                            ++i;
                        }
                    }
                    else {
                        GameScreen.instance.showDialog("金钱不足", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.cursorX = 0; this.state = 9;
                }
                break;
            }
            case 12: {
                if (GameScreen.consumeActionThree()) {
                    // cursorY picks the single target, from 0 to actors.size() - 1.
                    this.cursorY = this.stepCursor(this.cursorY, GameScreen.actors.size() - 1, -1);
                }
                else if (GameScreen.isConfirmKeyDown()) {
                    this.cursorY = this.stepCursor(this.cursorY, GameScreen.actors.size() - 1, 1);
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // The caster is the player whose skill list is open, which may differ from the
                    // target row.
                    final Player caster = (Player)GameScreen.actors.elementAt(this.selectedPlayerIndex);
                    // Multi-target skills hit every party member with no HP check, and the caster
                    // at selectedPlayerIndex pays mpCost once.
                    if (this.selectedSkill.targetType > 1) {
                        for (int i = 0; i < GameScreen.actors.size(); i++) {
                            ((Player)GameScreen.actors.elementAt(i)).addSkillHp(this.selectedSkill);
                        }
                        GameScreen.instance.showDialog(String.valueOf(caster.playerConfig.name) + "使用了" + this.selectedSkill.skillName, (byte)0, (byte)0);
                        caster.mp -= this.selectedSkill.mpCost;
                        this.cursorY = 0; this.state = 9;
                    }
                    else {
                        // A single target is the row at cursorY.
                        final Player target = (Player)GameScreen.actors.elementAt(this.cursorY);
                        // Only a damaged target is healed and charged for; otherwise a dialog
                        // explains and the state returns to 9 all the same.
                        if (target.hp < target.maxHp) {
                            target.addSkillHp(this.selectedSkill); caster.mp -= this.selectedSkill.mpCost;
                            GameScreen.instance.showDialog(String.valueOf(caster.playerConfig.name) + "使用了" + this.selectedSkill.skillName, (byte)0, (byte)0);
                            this.cursorY = 0; this.state = 9;
                        }
                        else {
                            GameScreen.instance.showDialog("不需要使用这个技能", (byte)0, (byte)0);
                            this.cursorY = 0; this.state = 9;
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.cursorY = 0; this.cursorX = 0; this.state = 9;
                }
                break;
            }
            case 13: {
                final PlayerStats playerStats = (PlayerStats)GameScreen.artifacts.elementAt(this.artifactIndex);
                if (GameScreen.consumeActionThree()) {
                    // Three action rows, 0 to 2, wrapping.
                    this.artifactAction = this.stepCursor(this.artifactAction, 2, -1);
                }
                else if (GameScreen.isConfirmKeyDown()) {
                    this.artifactAction = this.stepCursor(this.artifactAction, 2, 1);
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // Action 0 toggles the current record: choosing the one already selected
                    // clears it with -1.
                    if (this.artifactAction == 0) {
                        if (Player.currentRecord == playerStats) {
                            Player.selectRecord(-1);
                        }
                        else {
                            Player.selectRecord(this.artifactIndex);
                        }
                    }
                    else if (this.artifactAction != 1) {
                        if (this.artifactAction == 2) {
                            final PlayerStats artifact = (PlayerStats)GameScreen.artifacts.elementAt(this.artifactIndex);
                            // The three tier values below come from skill definitions baseId,
                            // baseId + 1 and baseId + 2.
                            final int baseId = GameScreen.partySlots[artifact.elementType].savedDefault;
                            // defenseGrowth picks both the labels and the text format. Values
                            // outside 0 to 4 throw at the label lookup above.
                            this.detailLabels[0] = effectLabels[artifact.template.defenseGrowth];
                            switch (artifact.template.defenseGrowth) {
                                case 0: {
                                    // Case 0 lists a per-tier count from calcHp with a unit
                                    // suffix, then per-tier chances from the skill definitions.
                                    this.detailLabels[1] = String.valueOf(artifact.calcHp(1)) + "个";
                                    this.detailLabels[2] = String.valueOf(artifact.calcHp(2)) + "个";
                                    this.detailLabels[3] = String.valueOf(artifact.calcHp(3)) + "个";
                                    this.detailValues[0] = monsterEffectLabels[artifact.template.defenseGrowth];
                                    this.detailValues[1] = String.valueOf(GameScreen.findSkillDef(baseId).chancePercent) + "%" + "几率" + "(BOSS无效)";
                                    this.detailValues[2] = String.valueOf(GameScreen.findSkillDef(baseId + 1).chancePercent) + "%" + "几率" + "(BOSS无效)";
                                    this.detailValues[3] = String.valueOf(GameScreen.findSkillDef(baseId + 2).chancePercent) + "%" + "几率" + "(BOSS无效)";
                                    // Every case ends the view with the top tier label plus the
                                    // name of the skill given by extraStat.
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameScreen.findSkillDef(artifact.extraStat).skillName;
                                    break;
                                }
                                case 1: {
                                    // Case 1 shows percentage chances from calcAttack.
                                    this.detailLabels[1] = String.valueOf(artifact.calcAttack(1)) + "%" + "几率";
                                    this.detailLabels[2] = String.valueOf(artifact.calcAttack(2)) + "%" + "几率";
                                    this.detailLabels[3] = String.valueOf(artifact.calcAttack(3)) + "%" + "几率";
                                    this.detailValues[0] = monsterEffectLabels[artifact.template.defenseGrowth];
                                    this.detailValues[1] = String.valueOf(GameScreen.findSkillDef(baseId).chancePercent) + "%" + "几率";
                                    this.detailValues[2] = String.valueOf(GameScreen.findSkillDef(baseId + 1).chancePercent) + "%" + "几率";
                                    this.detailValues[3] = String.valueOf(GameScreen.findSkillDef(baseId + 2).chancePercent) + "%" + "几率";
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameScreen.findSkillDef(artifact.extraStat).skillName;
                                    break;
                                }
                                case 2: {
                                    // Case 2 shows plain calcDefense numbers and the skills'
                                    // healPercent.
                                    this.detailLabels[1] = new StringBuilder().append(artifact.calcDefense(1)).toString();
                                    this.detailLabels[2] = new StringBuilder().append(artifact.calcDefense(2)).toString();
                                    this.detailLabels[3] = new StringBuilder().append(artifact.calcDefense(3)).toString();
                                    this.detailValues[0] = monsterEffectLabels[artifact.template.defenseGrowth];
                                    this.detailValues[1] = new StringBuilder().append(GameScreen.findSkillDef(baseId).healPercent).append("%").toString();
                                    this.detailValues[2] = new StringBuilder().append(GameScreen.findSkillDef(baseId + 1).healPercent).append("%").toString();
                                    this.detailValues[3] = new StringBuilder().append(GameScreen.findSkillDef(baseId + 2).healPercent).append("%").toString();
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameScreen.findSkillDef(artifact.extraStat).skillName;
                                    break;
                                }
                                case 3: {
                                    this.detailLabels[1] = new StringBuilder().append(artifact.calcSpeed(1)).toString();
                                    this.detailLabels[2] = new StringBuilder().append(artifact.calcSpeed(2)).toString();
                                    this.detailLabels[3] = new StringBuilder().append(artifact.calcSpeed(3)).toString();
                                    this.detailValues[0] = monsterEffectLabels[artifact.template.defenseGrowth];
                                    this.detailValues[1] = String.valueOf(GameScreen.findSkillDef(baseId).chancePercent) + "%" + "几率";
                                    this.detailValues[2] = String.valueOf(GameScreen.findSkillDef(baseId + 1).chancePercent) + "%" + "几率";
                                    this.detailValues[3] = String.valueOf(GameScreen.findSkillDef(baseId + 2).chancePercent) + "%" + "几率";
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameScreen.findSkillDef(artifact.extraStat).skillName;
                                    break;
                                }
                                case 4: {
                                    this.detailLabels[1] = new StringBuilder().append(artifact.calcCrit(1)).toString();
                                    this.detailLabels[2] = new StringBuilder().append(artifact.calcCrit(2)).toString();
                                    this.detailLabels[3] = new StringBuilder().append(artifact.calcCrit(3)).toString();
                                    this.detailValues[0] = monsterEffectLabels[artifact.template.defenseGrowth];
                                    // Case 4 shows calcCrit numbers and the skills' damagePercent.
                                    this.detailValues[1] = new StringBuilder().append(GameScreen.findSkillDef(baseId).damagePercent).append("%").append("伤害").toString();
                                    this.detailValues[2] = new StringBuilder().append(GameScreen.findSkillDef(baseId + 1).damagePercent).append("%").append("伤害").toString();
                                    this.detailValues[3] = new StringBuilder().append(GameScreen.findSkillDef(baseId + 2).damagePercent).append("%").append("伤害").toString();
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameScreen.findSkillDef(artifact.extraStat).skillName;
                                    break;
                                }
                            }
                            this.state = 15;
                        }
                    }
                    else if (playerStats.starLevel >= 3) {
                        // At three stars upgrading is refused right here, without opening the
                        // confirm in state 14.
                        GameScreen.instance.unlockAchievement(14);
                        GameScreen.instance.showDialog("等级已满", (byte)0, (byte)0);
                        // maxLevelHits is raised only when initialized was set by choosing upgrade
                        // in state 14, then the flag is cleared.
                        if (GameMenuScreen.initialized) {
                            GameMenuScreen.maxLevelHits++;
                        }
                        GameMenuScreen.initialized = false;
                    }
                    else {
                        // State 14 is a two-option confirm, and upgradeOptionIndex runs 0-1.
                        this.state = 14;
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 3;
                }
                break;
            }
            case 14: {
                final PlayerStats artifact = (PlayerStats)GameScreen.artifacts.elementAt(this.artifactIndex);
                if (GameScreen.consumeActionThree()) {
                    this.upgradeOptionIndex = this.stepCursor(this.upgradeOptionIndex, 1, -1);
                }
                else if (GameScreen.isConfirmKeyDown()) {
                    this.upgradeOptionIndex = this.stepCursor(this.upgradeOptionIndex, 1, 1);
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    switch (this.upgradeOptionIndex) {
                        case 0: {
                            System.out.println("a");
                            // Choosing upgrade sets initialized before the star check.
                            GameMenuScreen.initialized = true;
                            if (artifact.starLevel >= 3) {
                                GameScreen.instance.unlockAchievement(14);
                                GameScreen.instance.showDialog("等级已满", (byte)0, (byte)0);
                                ++GameMenuScreen.maxLevelHits;
                                GameMenuScreen.initialized = true;
                            }
                            else {
                                // State 16 shows the cost overlay; paying happens there on
                                // confirm.
                                this.state = 16;
                            }
                            System.out.println("max = " + GameMenuScreen.maxLevelHits);
                            break;
                        }
                        case 1: {
                            this.state = 3; break;
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 3;
                }
                break;
            }
            case 15: {
                // Confirm in the detail view also upgrades, like state 16, but without raising the
                // party slot's frameCount.
                final PlayerStats artifact = (PlayerStats)GameScreen.artifacts.elementAt(this.artifactIndex);
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    if (artifact.starLevel >= 3) {
                        GameScreen.instance.unlockAchievement(14);
                        GameScreen.instance.showDialog("等级已满", (byte)0, (byte)0);
                    }
                    else {
                        System.err.println("money:" + GameScreen.inventory.gold);
                        System.err.println("quality:" + levelThresholds[artifact.starLevel - 1]);
                        // Cost by current stars: levelThresholds[0] = 3000 for one star, [1] =
                        // 5000 for two. Three stars are refused just above, so the index stays 0
                        // or 1.
                        if (GameScreen.inventory.gold >= levelThresholds[artifact.starLevel - 1]) {
                            GameScreen.inventory.gold -= levelThresholds[artifact.starLevel - 1];
                            artifact.setStarLevel(artifact.starLevel + 1);
                            this.loadRoleStats();
                            this.state = 13;
                            GameScreen.instance.showDialog("升级成功", (byte)0, (byte)0);
                        }
                        else {
                            GameScreen.instance.showDialog("金钱不足", (byte)0, (byte)0);
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 13;
                }
                break;
            }
            case 16: {
                final PlayerStats artifact = (PlayerStats)GameScreen.artifacts.elementAt(this.artifactIndex);
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    if (artifact.starLevel >= 3) {
                        GameScreen.instance.unlockAchievement(14);
                        GameScreen.instance.showDialog("等级已满", (byte)0, (byte)0);
                    }
                    else {
                        System.err.println("money:" + GameScreen.inventory.gold);
                        System.err.println("quality:" + levelThresholds[artifact.starLevel - 1]);
                        if (GameScreen.inventory.gold >= levelThresholds[artifact.starLevel - 1]) {
                            GameScreen.inventory.gold -= levelThresholds[artifact.starLevel - 1];
                            artifact.setStarLevel(artifact.starLevel + 1);
                            this.loadRoleStats();
                            // Only this path raises frameCount of the party slot for the
                            // artifact's elementType.
                            GameScreen.partySlots[artifact.elementType].frameCount++;
                            this.state = 13;
                            GameScreen.instance.showDialog("升级成功", (byte)0, (byte)0);
                        }
                        else {
                            GameScreen.instance.showDialog("金钱不足", (byte)0, (byte)0);
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 13;
                }
                break;
            }
            case 20: {
                // Cursor first, then updateItemInfo, so the item the list refreshes matches the
                // cursor in the same frame.
                this.bagPanel.moveCursor(); this.updateItemInfo();
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    if (this.itemTabCursor == 2) {
                        GameScreen.instance.showDialog("无法使用!", (byte)0, (byte)0);
                    }
                    else {
                        this.state = 21;
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 4;
                }
                break;
            }
            case 21: {
                // useOptionCursor runs over actionLabels: 0 opens target selection (state 22), 1
                // returns to the list.
                if (GameScreen.consumeActionThree()) {
                    this.useOptionCursor = this.stepCursor(this.useOptionCursor, actionLabels.length - 1, -1);
                }
                else if (GameScreen.isConfirmKeyDown()) {
                    this.useOptionCursor = this.stepCursor(this.useOptionCursor, actionLabels.length - 1, 1);
                }
                else if (!GameScreen.checkPlatformFlag() && !KeyState.consumeKey(9)) {
                    if (KeyState.consumeKey(10)) {
                        this.state = 20;
                    }
                }
                else {
                    switch (this.useOptionCursor) {
                        case 0: {
                            this.state = 22;
                            break;
                        }
                        case 1: {
                            this.state = 20;
                            break;
                        }
                    }
                }
                break;
            }
            case 22: {//物品使用
                // 多出的一项对应神器
                final int lastTarget = Player.hasRecord() ? GameScreen.actors.size() : (GameScreen.actors.size() - 1);
                // Example: three members and a record give targets 0 to 3, where 3 is the record's
                // column.
                if (GameScreen.consumeActionOne()) {
                    this.pendingTarget = this.stepCursor(this.pendingTarget, lastTarget, -1);
                }
                else if (GameScreen.consumeActionTwo()) {
                    this.pendingTarget = this.stepCursor(this.pendingTarget, lastTarget, 1);
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // Targets below actors.size() are party members; the remaining value is the
                    // current artifact record.
                    if (this.pendingTarget < GameScreen.actors.size()) {
                        final Player player = (Player)GameScreen.actors.elementAt(this.pendingTarget);
                        // Permanent stat items are refused for gender 0, need energy, and stop
                        // at caps of base plus gear: attack and defense 9999, HP and MP 99999,
                        // speed and luck 100. Each cap has its own achievement.
                        if (hasBonus(this.selectedStack)) {
                            if (player.playerConfig.gender == 0) {
                                GameScreen.instance.showDialog("此物品不适合男性角色", (byte)0, (byte)0);
                            }
                            else if (GameScreen.inventory.energy < this.selectedStack.item.energyCost) {
                                GameScreen.instance.showDialog("潜能不足!", (byte)0, (byte)0);
                            }
                            else if (this.selectedStack.item.attackBonus > 0 && player.baseAttack + player.atkGear >= 9999) {
                                GameScreen.instance.unlockAchievement(27); GameScreen.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.selectedStack.item.defenseBonus > 0 && player.baseDefense + player.defGear >= 9999) {
                                GameScreen.instance.unlockAchievement(28); GameScreen.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.selectedStack.item.maxHpBonus > 0 && player.baseMaxHp + player.hpGear >= 99999) {
                                GameScreen.instance.unlockAchievement(25); GameScreen.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.selectedStack.item.maxMpBonus > 0 && player.baseMaxMp + player.mpGear >= 99999) {
                                GameScreen.instance.unlockAchievement(26); GameScreen.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.selectedStack.item.critBonus > 0 && player.baseSpeed + player.spdGear >= 100) {
                                GameScreen.instance.unlockAchievement(29); GameScreen.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.selectedStack.item.dodgeBonus > 0 && player.baseLuck + player.luckGear >= 100) {
                                GameScreen.instance.unlockAchievement(30); GameScreen.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (player.applyEffect(this.selectedStack)) {
                                GameScreen.instance.showDialog(String.valueOf(player.playerConfig.name) + "使用了" + this.selectedStack.item.shopName + "\n" + "潜能" + "-" + this.selectedStack.item.energyCost, (byte)0, (byte)0);
                                GameScreen.inventory.energy -= this.selectedStack.item.energyCost;
                                player.recalcStats();
                            }
                            else {
                                GameScreen.instance.showDialog(String.valueOf(player.playerConfig.name) + "使用了" + this.selectedStack.item.shopName + "\n" + "潜能" + "-" + this.selectedStack.item.energyCost, (byte)0, (byte)0);
                                GameScreen.inventory.energy -= this.selectedStack.item.energyCost;
                                player.recalcStats();
                                this.updateItemInfo(); this.state = 20;
                            }
                        }
                        else {//单个回复
                            // Branch order matters. An item that restores HP follows the HP rule
                            // even if it also restores qi. Revive items (revives)
                            // skip the heal branch and only work on a target at 0 HP or less.
                            if (isRestoreUsable(this.selectedStack)) {
                                if (player.hp < player.maxHp) {
                                    if (player.applyEffect(this.selectedStack)) {
                                        GameScreen.instance.showDialog(String.valueOf(player.playerConfig.name) + "使用了" + this.selectedStack.item.shopName, (byte)0, (byte)0);
                                    }
                                    else {
                                        this.updateItemInfo(); this.state = 20;
                                    }
                                }
                                else {
                                    GameScreen.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                                }
                            }
                            else if ((this.selectedStack.item.hpRestore > 0 || this.selectedStack.item.mpRestore > 0) && !this.selectedStack.item.revives) {
                                if (player.mp < player.maxMp) {
                                    if (player.applyEffect(this.selectedStack)) {
                                        GameScreen.instance.showDialog(String.valueOf(player.playerConfig.name) + "使用了" + this.selectedStack.item.shopName, (byte)0, (byte)0);
                                    }
                                    else {
                                        this.updateItemInfo(); this.state = 20;
                                    }
                                }
                                else {
                                    GameScreen.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                                }
                            }
                            else if (isBoostUsable(this.selectedStack)) {
                                if (player.rage < player.maxRage) {
                                    if (player.applyEffect(this.selectedStack)) {
                                        GameScreen.instance.showDialog(String.valueOf(player.playerConfig.name) + "使用了" + this.selectedStack.item.shopName, (byte)0, (byte)0);
                                    }
                                    else {
                                        this.updateItemInfo(); this.state = 20;
                                    }
                                }
                                else {
                                    GameScreen.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                                }
                            }
                            else if (this.selectedStack.item.revives) {
                                if (player.hp <= 0) {
                                    if (player.applyEffect(this.selectedStack)) {
                                        GameScreen.instance.showDialog(String.valueOf(player.playerConfig.name) + "使用了" + this.selectedStack.item.shopName, (byte)0, (byte)0);
                                    }
                                    else {
                                        this.updateItemInfo(); this.state = 20;
                                    }
                                }
                                else {
                                    GameScreen.instance.showDialog("无法使用!", (byte)0, (byte)0);
                                }
                            }
                            else {
                                GameScreen.instance.showDialog("无法使用!", (byte)0, (byte)0);
                            }
                        }
                    }
                    else if (hasBonus(this.selectedStack)) {
                        // For the record, permanent stat items are refused. The heal, rage and
                        // revive checks mirror the party ones, with baseDelay as the rage maximum.
                        GameScreen.instance.showDialog("神器无法使用此药品", (byte)0, (byte)0);
                    }
                    else if (isRestoreUsable(this.selectedStack)) {
                        if (Player.currentRecord.hp < Player.currentRecord.maxHp) {
                            if (Player.currentRecord.applyEffect(this.selectedStack)) {
                                GameScreen.instance.showDialog(String.valueOf(Player.currentRecord.template.roleName) + "使用了" + this.selectedStack.item.shopName, (byte)0, (byte)0);
                            }
                            else {
                                this.updateItemInfo(); this.state = 20;
                            }
                        }
                        else {
                            GameScreen.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                        }
                    }
                    else if (isBoostUsable(this.selectedStack)) {
                        if (Player.currentRecord.rage < Player.currentRecord.baseDelay) {
                            if (Player.currentRecord.applyEffect(this.selectedStack)) {
                                GameScreen.instance.showDialog(String.valueOf(Player.currentRecord.template.roleName) + "使用了" + this.selectedStack.item.shopName, (byte)0, (byte)0);
                            }
                            else {
                                this.updateItemInfo(); this.state = 20;
                            }
                        }
                        else {
                            GameScreen.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                        }
                    }
                    else if (this.selectedStack.item.revives) {
                        if (Player.currentRecord.hp <= 0) {
                            if (Player.currentRecord.applyEffect(this.selectedStack)) {
                                GameScreen.instance.showDialog(String.valueOf(Player.currentRecord.template.roleName) + "使用了" + this.selectedStack.item.shopName, (byte)0, (byte)0);
                            }
                            else {
                                this.updateItemInfo(); this.state = 20;
                            }
                        }
                        else {
                            GameScreen.instance.showDialog("无法使用!", (byte)0, (byte)0);
                        }
                    }
                    else {
                        GameScreen.instance.showDialog("无法使用!", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 20;
                }
                break;
            }
            case 23: {
                // popupRows mirrors the list selection before updateEffectInfo redraws.
                this.popupList.handleKey();
                this.popupRows = this.popupList.getSelectedIndex();
                this.updateEffectInfo();
                if (KeyState.consumeKey(10)) {
                    this.state = 5;
                }
                break;
            }
            case 27: {//修仙
                // Cultivation uses the first party member only. selectedSlot is the reached tier,
                // cultivationDefs[selectedSlot + 1] is the next, and selectedSlot == cultivationDefs.length
                // - 1 means fully trained.
                final Player player = (Player)GameScreen.actors.elementAt(0);
                // confirmList is never null here: state 27 is entered only while a later slot
                // exists, and then buildTalentMenu has at least one name to list.
                this.confirmList.handleKey();
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    if (player.selectedSlot < GameScreen.cultivationDefs.length - 1) {
                        if (GameScreen.inventory.energy >= GameScreen.cultivationDefs[player.selectedSlot + 1].energyCost) {
                            // Only the first row of confirmList can be trained. Any other row just
                            // prompts to train the first row's tier first.
                            if (this.confirmList.getSelectedIndex() == 0) {
                                // The gains of the next slot are shown in state 28, which asks for
                                // a second confirm before paying.
                                showMessage(GameScreen.describeStats(player.selectedSlot + 1));
                                this.state = 28;
                            }
                            else {
                                GameScreen.instance.showDialog("请先修行" + this.confirmList.getFirstItem(), (byte)0, (byte)0);
                            }
                        }
                        else {
                            GameScreen.instance.showDialog("潜能不足!", (byte)0, (byte)0);
                        }
                    }
                    else {
                        showMessage("恭喜您，修为已经修炼至最高，您已经成为一代高手!"); this.state = 29;
                        GameScreen.instance.unlockAchievement(10);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.releaseImages(); this.finished = true;
                }
                break;
            }
            case 28: {//修仙
                final Player player = (Player)GameScreen.actors.elementAt(0);
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    if (player.selectedSlot < GameScreen.cultivationDefs.length - 1) {
                        // selectedSlot is raised before the charge, so the energyCost read is the
                        // same next-slot cost state 27 checked. For example, slot 2 becomes 3 and
                        // is charged cultivationDefs[3].energyCost.
                        ++player.selectedSlot;
                        GameScreen.inventory.energy -= GameScreen.cultivationDefs[player.selectedSlot].energyCost;
                        // The slot's stat gains are added and the derived stats recalculated
                        // before the lists are rebuilt.
                        player.addEquipStats(player.selectedSlot);
                        player.recalcStats();
                        // The list and info rows are refreshed so state 27 shows the new next
                        // tier.
                        this.buildTalentMenu();
                        this.updateInfoText();
                        if (player.selectedSlot < GameScreen.cultivationDefs.length - 1) {
                            this.state = 27; GameScreen.instance.unlockAchievement(4); GameScreen.instance.showDialog("修炼成功!", (byte)0, (byte)0);
                        }
                        else {
                            showMessage("恭喜您，修为已经修炼至最高，您已经成为一代高手!"); this.state = 29;
                            GameScreen.instance.unlockAchievement(10);
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null;
                    if (player.selectedSlot < GameScreen.cultivationDefs.length - 1) {
                        this.state = 27;
                    }
                    else {
                        this.finished = true;
                    }
                }
                break;
            }
            case 29: {//修仙
                // Achievement 10 is reported on every call while this state is active.
                GameScreen.instance.unlockAchievement(10);
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9) || KeyState.consumeKey(10)) {
                    this.finished = true;
                }
                break;
            }
            case 30: {
                GameScreen.instance.menuPanel.handleKey();
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // The save slot is the highlighted row.
                    GameScreen.instance.saveToSlot(GameScreen.instance.menuPanel.getSelectedIndex());
                    GameScreen.instance.showDialog("保存成功！", (byte)0, (byte)0);
                    this.state = 6;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 31: {
                GameScreen.instance.menuPanel.handleKey();
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // Only enabled slots load; a disabled one shows a dialog, and the state
                    // returns to 6 either way.
                    if (GameScreen.instance.choiceEnabled[GameScreen.instance.menuPanel.getSelectedIndex()]) {
                        GameScreen.instance.startGame(GameScreen.instance.menuPanel.getSelectedIndex());
                    }
                    else {
                        GameScreen.instance.showDialog("无记录！", (byte)0, (byte)0);
                    }
                    this.state = 6;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 32: {
                // animFrame moves in steps of 20 within 0-100 and wraps only at the ends. For
                // example, 40 up gives 20, then 0, then 100. oldVolume keeps the old value so the
                // music is redone only on a change: stopMusic at 0, replayMusic
                // otherwise.
                int oldVolume = GameScreen.instance.animFrame;
                if (GameScreen.consumeActionOne()) {
                    if (GameScreen.instance.animFrame == 0) {
                        GameScreen.instance.animFrame = 100;
                    }
                    else {
                        GameScreen.instance.animFrame -= 20;
                        if (GameScreen.instance.animFrame < 0) {
                            GameScreen.instance.animFrame = 0;
                        }
                    }
                }
                else if (GameScreen.consumeActionTwo()) {
                    if (GameScreen.instance.animFrame == 100) {
                        GameScreen.instance.animFrame = 0;
                    }
                    else {
                        GameScreen.instance.animFrame += 20;
                        if (GameScreen.instance.animFrame > 100) {
                            GameScreen.instance.animFrame = 100;
                        }
                    }
                }
                if (oldVolume != GameScreen.instance.animFrame) {
                    if (GameScreen.instance.animFrame == 0) {
                        GameScreen.instance.animFrame = 0;
                        GameScreen.instance.stopMusic();
                    }
                    else {
                        GameScreen.instance.replayMusic();
                    }
                }
                if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 33: {
                if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 34: {
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // Images are released before GameScreen reloads its resources and runs
                    // cleanup.
                    this.releaseImages();
                    GameScreen.instance.loadResources();
                    GameScreen.instance.cleanup();
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 35: {
                if (GameScreen.consumeActionOne()) {
                    // shopTab runs 0-1. Tab 0 gathers buy entries with collectMatches, using
                    // animTick cut to a byte. Tab 1 builds sell entries, and buildItemList
                    // returns false when there is nothing to sell, so detail is only refreshed
                    // when it succeeds.
                    this.shopTab = this.stepCursor(this.shopTab, 1, -1);
                    if (this.shopTab == 0) {
                        this.collectMatches((byte)this.animTick); this.updateSelection();
                    }
                    else if (this.buildItemList()) {
                        this.updateSelection();
                    }
                }
                else if (GameScreen.consumeActionTwo()) {
                    this.shopTab = this.stepCursor(this.shopTab, 1, 1);
                    if (this.shopTab == 0) {
                        this.collectMatches((byte)this.animTick); this.updateSelection();
                    }
                    else if (this.buildItemList()) {
                        this.updateSelection();
                    }
                }
                else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    switch (this.shopTab) {
                        case 0: {
                            // Buying starts with quantity 1 and refreshes price and text for the
                            // entry under the grid cursor.
                            this.quantity = 1; this.state = 36; this.updateSelection(); break;
                        }
                        case 1: {
                            // The sell list is rebuilt on entry so it reflects the current
                            // inventory; with nothing to sell the state stays 35.
                            if (this.buildItemList()) {
                                this.quantity = 1; this.state = 37; this.updateSelection();
                            }
                            else {
                                GameScreen.instance.showDialog("没有物品可以出售", (byte)0, (byte)0);
                            }
                            break;
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    // Leaving the shop clears allEntries before dropping battleBackdrop and raising
                    // finished.
                    this.allEntries.removeAllElements(); this.battleBackdrop = false; this.finished = true;
                }
                break;
            }
            case 36: {
                // The cursor moves first, then price and text are refreshed for the entry now
                // under it.
                this.gridModel.moveCursor(); this.updateSelection();
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // Buying stops at 99 held. ItemStack counts in equips and ItemEntry in
                    // materials, and any other entry counts as 0 and may always be bought.
                    final Object selectedItem = this.currentSelection();
                    int heldCount = 0;
                    if (selectedItem instanceof ItemStack) {
                        heldCount = GameScreen.inventory.getEquipCount(((ItemStack)selectedItem).item);
                    }
                    else if (selectedItem instanceof ItemEntry) {
                        heldCount = GameScreen.inventory.getMaterialCount(((ItemEntry)selectedItem).item);
                    }
                    if (heldCount >= 99) {
                        GameScreen.instance.showDialog("你无法携带更多", (byte)0, (byte)0);
                    }
                    else {
                        this.state = 38;
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 35;
                }
                break;
            }
            case 37: {
                this.gridModel.moveCursor(); this.updateSelection();
                if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
                    // No limit check is made before the editor opens; handleSell bounds the
                    // quantity by the held count.
                    this.state = 39;
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 35;
                }
                break;
            }
            case 38: {
                this.handleBuy();
                break;
            }
            case 39: {
                this.handleSell();
                break;
            }
        }
    }

}
