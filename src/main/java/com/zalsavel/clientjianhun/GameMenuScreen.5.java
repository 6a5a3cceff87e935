package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.sprite.SpriteSet;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws and refreshes the in-game menu panels (equipment, bag, skills, shop grid, popup list,
 * options, confirm). Which panel is live depends on state, a byte compared against 23, 35, 37 and
 * 39.
 */
public final class GameMenuScreen {

	private ResourcePack renderer;
	public boolean active;
	public boolean active2;

	private static int[] borderColors;

	private static int menuCounter;

	private Reel detailPanel;

	private PagedList effectPanel;

	private Image arrowImage;

	private Image digitImage;

	// unit price of the selected entry
	private int gridY;

	private Image titleImage;
	private int messageHeight;

	private byte state;
	private static int panelWidth;
	private static int panelHeight;
	private static String[] statNames;
	private static String[] mainMenuItems;
	private static String[] equipSlotNames;
	private static String[] equipTypeNames;
	public static final String[] menuLabels;
	private static String[] attrShortNames;

	private SpriteSet itemData;
	private Image shopIcon;
	private Image beltImage;
	private Image coinIcon;
	private Image badgeImage;

	private String footerText;

	private static int[] nameOffsets;
	// 0: buy, 1: sell
	private int gridX;
	private static String[] itemCategories;
	private static String[] upgradeOptions;
	private static String[] useUpgradeOptions;
	private static String[] actionLabels;
	private static String[] tierLabels;
	private SkillTemplate itemSlot;
	private static String[] buySellLabels;
	private Vector allEntries = new Vector();

	private int editField;
	private Pager gridModel;

	private static MarkupTag font;

	private int itemTabCursor;

	private PagedList popupList;

	private int itemCursor;

	private int pageIndex;

	private Pager bagPanel;

	private ItemStack owner;

	private Pager equipItemView;
	private ItemEntry selectedEquipment;
	private Image iconHead;
	private Image textFont;
	private Image gridCellImage;

	private int popupRows;


	private int menuNum;
	// quantity being entered
	private int lastKey;

	static {
		statNames = new String[]{"等级","血","蓝","攻击","防御","闪避","暴击","潜能"};
		attrShortNames = new String[]{"等级","血","攻","防","闪","暴"};
		equipSlotNames = new String[]{"武","防","饰","帽","鞋"};
		equipTypeNames = new String[]{"器","具","品","子","子"};
		itemCategories = new String[]{"物品","特殊","任务"};

		upgradeOptions = new String[]{"升级","取消"};
		useUpgradeOptions = new String[]{"使用","升级","取消"};

		actionLabels = new String[]{"使用","取消"};
		tierLabels = new String[]{"二件:","三件:","四件:"};
		mainMenuItems = new String[]{"保存游戏","读取进度","游戏设置","游戏帮助","回主菜单"};
		buySellLabels = new String[]{"购买","出售"};
	}

	private void updateEquipInfo() {
		// itemCursor selects the actor and pageIndex selects which of its item slot lists is
		// shown.
		Player actor = (Player)GameScreen.actors.elementAt(itemCursor);
		Vector items = GameScreen.camera.filterItems(actor.itemSlots[pageIndex]);
		equipItemView.setItemCount(items.size());
		if (!items.isEmpty()) {
			selectedEquipment = (ItemEntry)items.elementAt(equipItemView.cursor);
			footerText = "";
			// list the set bonuses for two, three and four pieces
			if (selectedEquipment.item.debuffType != -1)
			{
				footerText = footerText + "\n" + menuLabels[selectedEquipment.item.cdType]+"套装属性(额外增加)"+"</c>\n";
				for (int i = 0; i < tierLabels.length; i ++)
				{
					// Tier i covers i+2 pieces, so the three labels map to two, three and four
					// piece bonuses.
					footerText = footerText + tierLabels[i] + "<c=7c7c7c,000000,1>"+describeEquip(GameScreen.findItemDef(selectedEquipment, i+2))+"</c>\n";
				}
				// Drops the trailing "\n" left by the last tier line. The loop always appends at
				// least one line, so the string is never empty here.
				footerText = footerText.substring(0, footerText.length()-1);
			}
			showItemInfo(selectedEquipment);
		}
		else
		{
			// With nothing to show the detail text is cleared; callers that test for null then
			// draw none.
			detailPanel = null;
		}
	}

	private void drawEquipPanel(Graphics g, int x, int y) {
		KeyState.drawView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x+1, y+16, panelWidth - 2, panelHeight - 16);
		drawColoredBox(g, x+1+2, y+16+2, panelWidth - 2 - 4, panelHeight - 16 - 6, borderColors);
		detailPanel.paintAt(g, x+1+4, y+16+3);
		KeyState.drawView(g);
		// Centres the image horizontally, e.g. panelWidth 176 and image width 40 give x+68.
		GfxUtil.drawImageScaled(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		GfxUtil.drawImageScaled(g, titleImage, x+(panelWidth-titleImage.getWidth())/2, y-3, 0);
	}

	private void updateItemInfo() {
		Vector items = GameScreen.camera.tabLists[itemTabCursor];
		bagPanel.setItemCount(items.size());
		if (!items.isEmpty()) {
			owner = (ItemStack)items.elementAt(bagPanel.cursor);
			ItemStack entry = owner;
			if (entry != null) {
				byte color = entry.item.debuffType;
				int textWidth = panelWidth - 50;
				int lineSpacing = KeyState.fontSmall.getHeight() + 2;
				detailPanel = new Reel( menuLabels[color]+ entry.item.name + "</c>" + entry.getEffectDescription(), textWidth, KeyState.fontSmall, font, (byte)1);
				// The panel height grows with the wrapped line count, e.g. 5 lines at spacing 14
				// give 70.
				messageHeight = detailPanel.getItemCount() * lineSpacing;
				detailPanel.setup(messageHeight, lineSpacing, 1);
			}
		} else {
			detailPanel = null;
		}
	}

	//购买状态面板
	private void drawBuySellPanel(Graphics g, int x, int y) {
		KeyState.drawView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x+1, y+16, panelWidth - 2, 116);
		drawFrame(g, x+1, y+16+116, panelWidth - 2, panelHeight - 116 - 16);
		GfxUtil.drawImageScaled(g, beltImage, x+90, y+16+12, 0);
		drawNumber(g, digitImage, GameScreen.camera.gold, x+95+beltImage.getWidth(), y+16+14);
		KeyState.drawView(g);
		for (int i = 0; i < buySellLabels.length; i ++)
		{
			// Each label is shifted by the width of label i plus 10. The arrow below uses the same
			// formula with gridX, so it stays under the chosen label.
			KeyState.fontSmall.drawText(g, buySellLabels[i], x+20+(KeyState.fontSmall.getWidth(buySellLabels[i])+10)*i, y+16+8, 0xffffff, 0, (byte)1);
		}
		if (state==35)
		{
			GfxUtil.drawImageScaled(g, arrowImage, x+20+10+gridX*(KeyState.fontSmall.getWidth(buySellLabels[gridX])+10), y+16+18, 0);
		}
		for (int i = 0; i < 3; i ++)
		{
			for (int j = 0; j < 6; j ++)
			{
				GfxUtil.drawImageScaled(g, gridCellImage, x+6+26*j, y+16+30+26*i, 0);
			}
		}
	}

	private void updateSkillInfo() {
		Player actor = (Player)GameScreen.actors.elementAt(itemCursor);
		if (effectPanel!=null)
		{
			// The popup's selected index picks the skill. Without effectPanel the previous
			// detailPanel is left as it was.
			itemSlot = (SkillTemplate)actor.activeSkills.elementAt(effectPanel.getSelectedIndex());
			SkillTemplate skillSlot = itemSlot;
			int lineSpacing = KeyState.fontSmall.getHeight() + 2;
			String skillContent = skillSlot.describe(true);
			detailPanel = new Reel(skillContent, 150, KeyState.fontSmall, font, (byte)1);
			// Unlike the bag panel, skill text gets a fixed height of 54 whatever its length.
			messageHeight = 54;
			detailPanel.setup(messageHeight, lineSpacing, 1);
		}
	}

	private void drawGridPanel(Graphics g, int x, int y) {
		// Detail text is hidden in state 35, where the buy/sell arrow is shown instead.
		if (state!= 35 && detailPanel != null) {
			detailPanel.paintAt(g, x+2+1, y+16+116+1+1);
		}

		// six cells per row, three rows visible; scrolls once the cursor passes row 2
		Object e;
		for (int j, i = 0; i < allEntries.size(); i ++) {
			e = allEntries.elementAt(i);
			j = i;
			int col = j % 6;
			int row = j / 6;
			if (e instanceof ItemEntry) {
				ItemEntry stack = (ItemEntry)e;
				byte color = stack.item.cdType;
				byte quality = stack.item.dropType;
				int number = stack.count;
				// Pixel width of the count at 6 per digit, less 1 for each gap: "12" gives 2*6-1 =
				// 11. The count is right-aligned to col x+22.
				int width = ("" + stack.count).length() * 6 - (("" + stack.count).length() - 1);
				// Once the cursor row passes 2, only rows row-2..row are drawn, shifted up by
				// (row-2)*26. Cursor row 5 shows rows 3, 4 and 5 at offsets 0, 26 and 52.
				if (gridModel.row > 2)
				{
					if(row >= gridModel.row - 2 && row <= gridModel.row)
					{
						drawSlot(g, x+2+5+26 * col, y+16+31-(gridModel.row-2)*26+row*26, quality, color);
						// Counts appear only in states 37 and 39 or while selling (gridX 1).
						if (state == 37 || state == 39 || gridX==1)
						{
							drawNumber(g, digitImage, number, x+2+5+26 * col+22-width, y+16+31-(gridModel.row-2)*26+row*26+15);
						}
					}
				}
				else
				{
					if (row < 3)
					{
						drawSlot(g, x+2+5+26 * col, y+16+31+row*26, quality, color);
						if (state == 37 || state == 39 || gridX==1)
						{
							drawNumber(g, digitImage, number, x+2+5+26 * col+22-width, y+16+31+row*26+15);
						}
					}
				}
			}
			else if (e instanceof ItemStack) {
				ItemStack stack = (ItemStack)e;
				byte quality = stack.item.debuffType;
				byte color = stack.item.cdType;
				int number = stack.count;
				int width = ("" + stack.count).length() * 6 - (("" + stack.count).length() - 1);
				if (gridModel.row > 2)
				{
					if(row >= gridModel.row - 2 && row <= gridModel.row)
					{
						drawSkillBar(g, x+2+5+26 * col, y+16+31-(gridModel.row-2)*26+row*26, color, quality);
						if (state == 37 || state == 39 || gridX==1)
						{
							drawNumber(g, digitImage, number, x+2+5+26 * col+22-width, y+16+31-(gridModel.row-2)*26+row*26+15);
						}
					}
				}
				else
				{
					if (row < 3)
					{
						drawSkillBar(g, x+2+5+26 * col, y+16+31+row*26, color, quality);
						if (state == 37 || state == 39 || gridX==1)
						{
							drawNumber(g, digitImage, number, x+2+5+26 * col+22-width, y+16+31+row*26+15);
						}
					}
				}
			}

		}
		if (state!= 35)
		{
			KeyState.drawView(g);
			if (gridModel.row > 2)
			{
				// After scrolling, the cursor stays on the third visible row (52 = 2*26).
				drawCursor(g, x+2+2+gridModel.col*26, y+44+52, 28, 28);
			}
			else
			{
				drawCursor(g, x+2+2+gridModel.col*26, y+44+gridModel.row*26, 28, 28);
			}
		}
	}

	private void updateEffectInfo() {
		if (!GameScreen.effects.isEmpty())
		{
			TaskEntry entry = (TaskEntry)GameScreen.effects.elementAt(popupRows);
			int lineSpacing = KeyState.fontSmall.getHeight() + 2;
			detailPanel = new Reel(entry.kind.name, 150, KeyState.fontSmall, font, (byte)1);
			messageHeight = 70;
			detailPanel.setup(messageHeight, lineSpacing, 1);
		}
	}

	// price * quantity = total, with arrows above and below the digit being edited
	private void drawFormulaPanel(Graphics g, int x, int y) {
		KeyState.drawView(g);
		drawFrame(g, x, y+16+70, panelWidth, 25);
		KeyState.drawView(g);
		// The quantity is padded to two digits, e.g. 7 becomes "07", so the edit arrows line up
		// with a fixed digit position.
		String number2 = lastKey < 10 ? ("0"+lastKey) : ("" + lastKey);
		// E.g. price 25 and quantity 3 read "25 * 03 = 75".
		String formula =  gridY+" * " + number2 + " = " + gridY*lastKey;
		KeyState.fontSmall.drawText(g, formula, x + (panelWidth -KeyState.fontSmall.getWidth(formula))/2, y+16+74, 0xffffff, 0, (byte)1);
		// The arrows start just after "price * " and move 6 pixels per digit selected by
		// editField.
		int index = x + (panelWidth -KeyState.fontSmall.getWidth(formula))/2 + KeyState.fontSmall.getWidth(gridY+" * ")-1+ editField*6;
		GfxUtil.drawImageScaled(g, shopIcon, index, y+16+88, 0);
		GfxUtil.drawImageScaled(g, shopIcon, index, y+16+68, 3);
	}

	private void updateSelection() {
		if (!allEntries.isEmpty())
		{
			Object entry = currentSelection();
			if (entry instanceof ItemStack)
			{
				gridY = ((ItemStack)entry).item.quality;
			}
			else if (entry instanceof ItemEntry)
			{
				gridY = ((ItemEntry)entry).item.price;
			}
			if (state == 37 || state == 39 )
			{
				// States 37 and 39 use a tenth of the value, truncated: 25 becomes 2.
				gridY /= 10;
			}
			if (entry instanceof ItemStack)
			{
				String content = ((ItemStack)entry).getEffectDescription();
				byte color = ((ItemStack)entry).item.debuffType;
				String name = ((ItemStack)entry).item.name;
				int lineSpacing = KeyState.fontSmall.getHeight() + 2;
				detailPanel = new Reel(menuLabels[color]+name+"</c>"+content, 170, KeyState.fontSmall, font, (byte)1);
				messageHeight = 70;
				detailPanel.setup(messageHeight, lineSpacing, 1);
			}
			else if (entry instanceof ItemEntry)
			{
				byte color = ((ItemEntry)entry).item.cdType;
				String content = menuLabels[color]+((ItemEntry)entry).item.name+"（"+"等级"+((ItemEntry)entry).item.hpValue+"）"+"</c>\n"+((ItemEntry)entry).describeBonuses();
				int lineSpacing = KeyState.fontSmall.getHeight() + 2;
				detailPanel = new Reel(content, 170, KeyState.fontSmall, font, (byte)1);
				messageHeight = 70;
				detailPanel.setup(messageHeight, lineSpacing, 1);
			}
		}
	}



	private void drawPopupPanel(Graphics g, int x, int y) {
		KeyState.drawView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x+1, y+16, panelWidth - 2, 116);
		drawFrame(g, x+1, y+16+116, panelWidth - 2, panelHeight - 116 - 16);
		if (state==23 && detailPanel!=null)
		{
			detailPanel.paintAt(g, x+15, y+16+116+1+1);
		}
		KeyState.drawView(g);

		for (int i = 0; i < 6; i ++)
		{
			drawPanelBox(g, x+6, y+16+4+i*18, 17);
		}
		if (popupList!=null)
		{

			for (int i = 0; i < popupList.getVisibleCount(); i ++)
			{
				// Visible row i shows effect topIndex+i.
				int number = popupList.getTopIndex()+i;
				TaskEntry entry = (TaskEntry)GameScreen.effects.elementAt(number);
				KeyState.drawView(g);
				if (entry.kind.highlighted)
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
			if (state==23)
			{
				// State 23 draws the selected row in a different colour from the rest.
				color2[0] = 16711680;
			}
			popupList.paint(g, x+20+6, y+16+5, color1, color2, (byte)1, 1);
			int bottomEntry = popupList.getItemCount()-1;
			// A single-entry list passes 1 instead of 0 as the range, so the range is never zero.
			drawScrollBar(g, x+6+156, y+16+4, 107, bottomEntry == 0 ? 1 : bottomEntry, popupList.getSelectedIndex());
		}
		GfxUtil.drawImageScaled(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		itemData.drawFrame(g, 16, x+panelWidth/2, y+5, false);
	}



	// entry under the grid cursor
	private Object currentSelection() {
		// Precondition: allEntries is not empty and gridModel.cursor is within its size.
		return allEntries.elementAt(gridModel.cursor);
	}
	//选项栏
	private void drawOptionMenu(Graphics g, int x, int y) {
		KeyState.drawView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x + 1, y + 16, panelWidth - 2, 191);
		drawFrame2(g, x+1+2, y+16+2, panelWidth - 2 - 4, 186);
		for (int i = 0; i < mainMenuItems.length; i ++)
		{
			KeyState.drawView(g);
			int x2 = x+(panelWidth-95)/2;
			// Centres the five 23-pixel rows vertically in the area below the 16-pixel header.
			int y2 = y+16+(panelHeight-16-mainMenuItems.length*23)/2;
			drawColoredBox(g, x2, y2+23*i, 95, 17-2, borderColors);
			int restWidth = 95-KeyState.fontSmall.getWidth(mainMenuItems[i]);
			KeyState.fontSmall.drawText(g, mainMenuItems[i], x2+restWidth/2, y2+0+23*i, 16777019, 6198, (byte)1);
			// animated arrows on both sides of the selected option, the right one mirrored
			if (menuNum == i)
			{
				// Both arrows take the same frame offset from nameOffsets. The left one adds it
				// and the right one subtracts it, so they move in opposite directions as frameTick
				// advances.
				GfxUtil.drawImageScaled(g, coinIcon, x2+restWidth/2-coinIcon.getWidth()-4+nameOffsets[GfxUtil.frameTick % nameOffsets.length], y2+23*i+0+2, 0);
				GfxUtil.drawTileRotated(g, coinIcon, 0, 0, coinIcon.getWidth(), coinIcon.getHeight(), 2, x2+restWidth/2+KeyState.fontSmall.getWidth(mainMenuItems[i])+4-nameOffsets[GfxUtil.frameTick % nameOffsets.length], y2+23*i+0+2);
			}

		}
		KeyState.drawView(g);
		GfxUtil.drawImageScaled(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		itemData.drawFrame(g, 17, x+panelWidth/2, y+5, false);
	}



	private void drawReturnPanel(Graphics g, int x, int y) {
		KeyState.drawView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x + 1, y + 16, panelWidth - 2, 191);
		drawFrame2(g, x+1+2, y+16+2, panelWidth - 2 - 4, 186);
		if (GameScreen.instance.button!=null)
		{
			GameScreen.instance.button.drawDetailPanel(g, x+1+4, y+16+4);
		}
		KeyState.drawView(g);
		drawColoredBox(g, x+panelWidth-26, y+panelHeight-13, 26, 13, borderColors);
		// The same character string is passed with every textFont call in this class.
		GfxUtil.drawText(g, textFont, "返回", "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱", x+panelWidth-26, y+panelHeight-13);
		KeyState.drawView(g);
		GfxUtil.drawImageScaled(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		itemData.drawFrame(g, 17, x+panelWidth/2, y+5, false);
	}

	private boolean hasSellable() {
		// True when either count is above zero.
		return itemSlot.sellCount > 0 || itemSlot.ownedCount > 0;
	}

	private void drawConfirmPanel(Graphics g, int x, int y) {
		KeyState.drawView(g);
		g.setColor(11351);
		g.fillRect(x, y, panelWidth, panelHeight);
		drawFrame(g, x + 1, y + 16, panelWidth - 2, 191);
		drawFrame2(g, x+1+2, y+16+2, panelWidth - 2 - 4, 186);
		KeyState.fontSmall.drawText(g, "是否返回主菜单?", (panelWidth-KeyState.fontSmall.getWidth("是否返回主菜单?"))/2+(x+1+2),
				y+(panelHeight-KeyState.fontSmall.getHeight())/2, 16777019, 6455, (byte)1);
		KeyState.drawView(g);
		GfxUtil.drawImageScaled(g, iconHead, x+(panelWidth-iconHead.getWidth())/2, y-8, 0);
		itemData.drawFrame(g, 17, x+panelWidth/2, y+5, false);
	}


	private boolean canUpgrade() {
		// Upgrading is allowed only while upgradeLevel is below maxLevel.
		return itemSlot.upgradeLevel < itemSlot.maxLevel;
	}

	private void drawUpgradeButtons(Graphics g, int x, int y) {
		KeyState.drawView(g);
		drawColoredBox(g, x, y+panelHeight-13, 26, 13, borderColors );
		drawColoredBox(g, x+panelWidth-26, y+panelHeight-13, 26, 13, borderColors);
		GfxUtil.drawText(g, textFont, "升级", "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱", x, y+panelHeight-13);
		GfxUtil.drawText(g, textFont, "返回", "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使价格确定返回进用经验金钱", x+panelWidth-26, y+panelHeight-13);
	}

	/**
	 * True at the first actor with hp below maxHp; false when every actor is full or the list is
	 * empty.
	 */
	private static boolean hasDamagedActor() {
		boolean b = false;
		for (int i = 0; i < GameScreen.actors.size(); i ++)
		{
			Player actor = (Player)GameScreen.actors.elementAt(i);
			if (actor.hp < actor.maxHp)
			{
				b = true;
				break;
			}
		}
		return b;
	}

}
