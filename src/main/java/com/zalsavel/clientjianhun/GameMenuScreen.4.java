package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.TextPanel;
import com.zalsavel.sprite.SpriteSet;
import java.util.Vector;

// Menu screen: equipment detail, bag, upgrade cost and upgrade tier pages.
public final class GameMenuScreen {
   private static int dirtyCounter;
   private static int lootedEvent;
   private static int panelWidth;
   private static int panelHeight;
   /**
    * Indexed by starLevel - 1 in drawGoldCost, so only star levels 1 and 2 have a cost entry. Any
    * other star level throws there.
    */
   private static short[] levelThresholds = {3000, 5000};
   private static String[] statShortLabels = {"\u7b49\u7ea7", "\u8840", "\u653b", "\u9632", "\u95ea", "\u66b4"};
   private static String[] itemTypeSuffixes = {"\u5668", "\u5177", "\u54c1", "\u5b50", "\u5b50"};
   private static String[] itemCategories = {"\u7269\u54c1", "\u7279\u6b8a", "\u4efb\u52a1"};
   private static String[] upgradeOptions = {"\u5347\u7ea7", "\u53d6\u6d88"};
   private static String[] useOptions = {"\u4f7f\u7528", "\u53d6\u6d88"};
   private static String[] currentTierLabels = {"\u4f60\u6b63\u5904\u4e8e\uff1a", "\u4e0b\u4e00\u7ea7\u522b\uff1a",
         "\u5347\u7ea7\u9700\u6f5c\u80fd\uff1a"};
   /**
    * Entry i labels the set bonus for i + 2 worn pieces, as buildItemTooltip pairs them.
    */
   private static String[] tierLabels = {"\u4e8c\u4ef6:", "\u4e09\u4ef6:", "\u56db\u4ef6:"};
   private static String[] attributeNames = {"\u751f\u547d", "\u771f\u6c14", "\u653b\u51fb\u529b", "\u9632\u5fa1\u529b",
         "\u95ea\u907f", "\u66b4\u51fb", "\u654f\u6377"};
   private static String[] divineSkillLabels = {"\u795e\u5668\u6280\u80fd\uff1a", "\u521d\u9636:", "\u4e2d\u9636:", "\u9ad8\u9636:"};
   private static String[] swordSkillLabels = {"\u5251\u7075\u6280\u80fd\uff1a", "\u521d\u9636:", "\u4e2d\u9636:", "\u9ad8\u9636:"};
   /**
    * Indexed by starLevel - 1 in drawDetailPanel2, so star levels must be 1 to 3.
    */
   private static String[] skillTierLabels = {"\uff08\u521d\u9636\uff09", "\uff08\u4e2d\u9636\uff09", "\uff08\u9ad8\u9636\uff09"};
   private static int[] gradientColors;
   private static int[] borderColors;
   public static final String[] menuLabels;
   private static int[] selectedTabColors;
   private static int[] panelColors;
   private TextPanel detailPanel;
   private int messageHeight;
   private String descriptionText;
   private ItemEntry selectedEquipment;
   private ItemStack selectedStack;
   private int listTop;
   private int listSize;
   private int itemCursor;
   private int pageIndex;
   private String footerText;
   private javax.microedition.a.g iconHead;
   private SpriteSet itemData;
   private javax.microedition.a.g gridCellImage;
   private javax.microedition.a.g digitImage;
   private javax.microedition.a.g digitSeparatorImage;
   private javax.microedition.a.g[] petIconImages;
   private int equipListCursor;
   private int itemTabCursor;
   private GridCursor bagPanel;
   private int costValue;
   private int pendingTarget;
   private PagedList confirmList;
   private byte menuState;
   private javax.microedition.a.g arrowImage;
   private javax.microedition.a.g footerImage;
   private javax.microedition.a.g petPanelImage;
   private javax.microedition.a.g beltImage;
   public boolean active;
   private Reel reel;
   private String[] detailLabels = new String[4];
   private String[] detailValues = new String[4];
   private int[] petStats = new int[6];
   private int[] attributeBases = new int[6];
   private String[] skillDescriptions = new String[3];
   /**
    * Heights of the four stacked bands in drawDetailPanel2. Each band starts 1 px below the
    * previous one. The total of 2+18+1+61+1+61+1+33 = 178 px must stay within the 191 px frame.
    */
   private int[] columnWidths = {18, 61, 61, 33};
   public boolean finished;

   private void drawDetailPanel2(javax.microedition.a.c graphics, int x, int y) {
      PlayerStats stats = (PlayerStats)GameScreen.pendingEvents.elementAt(this.equipListCursor);
      KeyState.drawView(graphics);
      graphics.a(11351);
      graphics.c(x, y, panelWidth, panelHeight);
      drawFrame(graphics, x + 1, y + 16, panelWidth - 2, 191);
      drawColoredBox(graphics, x + 3, y + 16 + 2, 170, this.columnWidths[0], borderColors);

      // Second band top = y+16+3+18 = y+37, one pixel below the 18 px first band.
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

      // starLevel must be 1 to 3 to index skillTierLabels. The title is centred using the width of
      // the combined string.
      int spaceX = KeyState.fontSmall.getStringWidth(stats.template.name + skillTierLabels[stats.starLevel - 1]);
      KeyState.fontSmall
         .drawStringWithShadow(
            graphics, stats.template.name + skillTierLabels[stats.starLevel - 1], x + (panelWidth - spaceX) / 2, y + 16 + 3, 16777215, -1, (byte)0
         );

      // Walks the four label entries. detailLabels and detailValues are also sized 4, so all three
      // arrays must keep the same length.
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

      // The description sits one font line below the rage heading in the fourth band.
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

      this.drawFooter(graphics, x, y);
      // The head icon and title frame are drawn last so they overlap the panel's top edge at y -
      // 8.
      KeyState.drawView(graphics);
      GfxUtil.drawImageScaled(graphics, this.iconHead, (panelWidth - this.iconHead.b()) / 2 + x, y - 8, 0);

      this.itemData.drawFrame(graphics, 14, x + panelWidth / 2, y + 5, false);
   }

   /**
    * itemCursor must be a valid index into GameScreen.actors.
    */
   private void loadPetStats() {
      Scene scene = (Scene)GameScreen.actors.elementAt(this.itemCursor);
      this.petStats[0] = scene.maxHp;
      this.petStats[1] = scene.maxMp;
      this.petStats[2] = scene.attack;
      this.petStats[3] = scene.defense;
      this.petStats[4] = scene.luck;
      this.petStats[5] = scene.speed2;
   }

   private void drawGoldCost(javax.microedition.a.c graphics, int x, int y) {
      PlayerStats stats = (PlayerStats)GameScreen.pendingEvents.elementAt(this.equipListCursor);
      KeyState.drawView(graphics);
      drawColoredBox(graphics, x, y, panelWidth, panelHeight / 3, borderColors);
      short cost = levelThresholds[stats.starLevel - 1];
      KeyState.fontSmall
         .drawStringWithShadow(
            graphics,
            "需要金钱:" + (int)cost,
            x + (panelWidth - KeyState.fontSmall.getStringWidth("需要金钱:" + (int)cost)) / 2,
            y + 10,
            16777019,
            6455,
            (byte)1
         );

      KeyState.fontSmall
         .drawStringWithShadow(
            graphics,
            "持有金钱:" + GameScreen.camera.money,
            x + (panelWidth - KeyState.fontSmall.getStringWidth("需要金钱:" + GameScreen.camera.money)) / 2,
            y + 35,
            16777019,
            6455,
            (byte)1
         );

      // Shifts the footer origin up by panelHeight - panelHeight/3. With panelHeight 240 this is y
      // - 160, matching the shorter box drawn here.
      this.drawFooter(graphics, x, y - panelHeight + panelHeight / 3);
   }

   /**
    * equipListCursor must be a valid index into GameScreen.pendingEvents.
    */
   private void loadRoleStats() {
      PlayerStats stats = (PlayerStats)GameScreen.pendingEvents.elementAt(this.equipListCursor);
      this.attributeBases[0] = stats.level;
      this.attributeBases[1] = stats.maxHp;
      this.attributeBases[2] = stats.defenseBase;
      this.attributeBases[3] = stats.critBase;
      this.attributeBases[4] = stats.speedBase;
      this.attributeBases[5] = stats.dodgeBase;
   }

   private void drawItemList(javax.microedition.a.c graphics, int x, int y) {
      KeyState.drawView(graphics);
      graphics.a(11351);
      graphics.c(x, y, panelWidth, panelHeight);
      drawFrame(graphics, x + 1, y + 16, panelWidth - 2, 73);
      drawFrame(graphics, x + 1, y + 16 + 73, panelWidth - 2, panelHeight - 73 - 16);
      drawFrame2(graphics, x + 3, y + 16 + 73 + 3, panelWidth - 6, 113);
      drawFrame2(graphics, x + 3, y + 16 + 3, panelWidth - 6, 66);
      // Columns step by unitWidth - 1, so neighbouring boxes share one border pixel. For example,
      // panelWidth 176 gives unitWidth 57 and a step of 56.
      int unitWidth = (panelWidth - 5) / 3;

      for (int i = 0; i < 3; i++) {
         drawColoredBox(graphics, (unitWidth - 1) * i + (x + 4), y + 16 + 4, unitWidth, 31, gradientColors);

         drawColoredBox(
            graphics, (unitWidth - 1) * i + (x + 4), y + 16 + 3 + 31, unitWidth, 34, gradientColors
         );

         graphics.a(11351);
         graphics.c(x + 5 + (unitWidth - 1) * i, y + 16 + 4 + 31, unitWidth - 2, 32);
      }

      // petIconImages needs an entry for every actor. Actor i takes column slot i.
      for (int i = 0; i < GameScreen.actors.size(); i++) {
         KeyState.drawView(graphics);
         GfxUtil.drawImageScaled(graphics, this.petIconImages[i], x + 11 + (unitWidth - 1) * i, y + 16 + 8, 0);

         Scene scene = (Scene)GameScreen.actors.elementAt(i);
         KeyState.drawView(graphics);
         graphics.a(398111);

         for (int j = 0; j < 3; j++) {
            graphics.c(x + 10 + (unitWidth - 1) * i, y + 16 + 40 + j * 8, 47, 5);
         }

         // Bar fill is value*45/max, so 0 to 45 px inside the 47 px backdrop drawn at x+10. For
         // example, hp 30 of 120 gives 11 px. A max of zero throws ArithmeticException.
         drawGradientLines(graphics, x + 11 + (unitWidth - 1) * i, y + 16 + 41, scene.hp * 45 / scene.maxHp);

         drawSeparator(graphics, x + 11 + (unitWidth - 1) * i, y + 16 + 49, scene.mp * 45 / scene.maxMp);

         drawHighlight(graphics, x + 11 + (unitWidth - 1) * i, y + 16 + 57, scene.rage * 45 / scene.maxRage);

         // Digits are taken as 5 px wide, so the current value ends just left of the separator.
         // For example, hp 123 gives 15 px.
         int hpLength = ("" + scene.hp).length() * 5;
         this.drawNumber(
            graphics, this.digitImage, scene.hp, x + 9 + 22 - hpLength - 1 + (unitWidth - 1) * i, y + 16 + 36
         );

         GfxUtil.drawImageScaled(graphics, this.digitSeparatorImage, x + 9 + 22 + (unitWidth - 1) * i - 1, y + 16 + 36, 0);

         this.drawNumber(
            graphics,
            this.digitImage,
            scene.maxHp,
            x + 9 + 22 + this.digitSeparatorImage.b() - 2 + (unitWidth - 1) * i,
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

         GfxUtil.drawImageScaled(graphics, this.digitSeparatorImage, x + 9 + 22 + (unitWidth - 1) * i - 1, y + 16 + 44, 0);

         this.drawNumber(
            graphics,
            this.digitImage,
            scene.maxMp,
            x + 9 + 22 + this.digitSeparatorImage.b() - 2 + (unitWidth - 1) * i,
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

         GfxUtil.drawImageScaled(
            graphics, this.digitSeparatorImage, x + 9 + 22 + (unitWidth - 1) * i - 1, y + 16 + 52, 0
         );

         this.drawNumber(
            graphics,
            this.digitImage,
            scene.maxRage,
            x + 9 + 22 + this.digitSeparatorImage.b() - 2 + (unitWidth - 1) * i,
            y + 16 + 52
         );
      }

      // The record gets the slot after the last actor (index actors.size()). currentRecord is read
      // only after hasRecord() is true.
      if (Scene.hasRecord()) {
         KeyState.drawView(graphics);
         PlayerStats petStats = Scene.currentRecord;
         GfxUtil.drawImageScaled(graphics, this.petPanelImage, x + 11 + GameScreen.actors.size() * (unitWidth - 1), y + 16 + 8, 0);
         KeyState.drawView(graphics);
         graphics.a(398111);

         for (int i = 0; i < 3; i++) {
            graphics.c(x + 10 + GameScreen.actors.size() * (unitWidth - 1), y + 16 + 40 + i * 8, 47, 5);
         }

         drawGradientLines(
            graphics,
            x + 11 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 41,
            petStats.hp * 45 / petStats.maxHp
         );

         // The record has no MP, so its MP bar stays empty and both MP numbers show 0.
         drawSeparator(
            graphics,
            x + 11 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 49,
            0
         );

         drawHighlight(
            graphics,
            x + 11 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 57,
            petStats.rage * 45 / petStats.maxRage
         );

         int hpLength = ("" + petStats.hp).length() * 5;
         this.drawNumber(
            graphics,
            this.digitImage,
            petStats.hp,
            x + 9 + 22 - hpLength - 1 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 36
         );

         GfxUtil.drawImageScaled(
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
            x + 9 + 22 + this.digitSeparatorImage.b() - 2 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 36
         );

         // Width of the single digit "0", 5 px, used to right-align the fixed zero.
         int mpLength = "0".length() * 5;
         this.drawNumber(
            graphics, this.digitImage, 0, x + 9 + 22 - mpLength - 1 + GameScreen.actors.size() * (unitWidth - 1), y + 16 + 44
         );

         GfxUtil.drawImageScaled(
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
            x + 9 + 22 + this.digitSeparatorImage.b() - 2 + GameScreen.actors.size() * (unitWidth - 1),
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

         GfxUtil.drawImageScaled(
            graphics,
            this.digitSeparatorImage,
            x + 9 + 22 + GameScreen.actors.size() * (unitWidth - 1) - 1,
            y + 16 + 52,
            0
         );

         this.drawNumber(
            graphics,
            this.digitImage,
            petStats.maxRage,
            x + 9 + 22 + this.digitSeparatorImage.b() - 2 + GameScreen.actors.size() * (unitWidth - 1),
            y + 16 + 52
         );
      }

      // Every tab is drawn unselected first. The selected tab is redrawn on top after the content
      // box.
      for (int i = 0; i < itemCategories.length; i++) {
         this.drawTag(graphics, itemCategories[i], x + 7 + i * 43, y + 16 + 12 + 66, panelColors);
      }

      KeyState.drawView(graphics);
      drawColoredBox(graphics, x + 7, y + 16 + 28 + 66, panelWidth - 14, 92, borderColors);

      for (int i = 0; i < itemCategories.length; i++) {
         if (this.itemTabCursor == i) {
            this.drawTag(graphics, itemCategories[i], x + 7 + i * 43, y + 16 + 12 + 66, selectedTabColors);
         }

         if (this.menuState == 4 && this.itemTabCursor == i) {
            KeyState.drawView(graphics);
            GfxUtil.drawImageScaled(graphics, this.arrowImage, x + 43 + i * 43, y + 16 + 22 + 66, 0);
         }
      }

      KeyState.drawView(graphics);

      // Fixed 3 x 5 backdrop of empty cells. Bag items are placed over it on a bagItemSize pitch.
      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < 5; j++) {
            GfxUtil.drawImageScaled(graphics, this.gridCellImage, x + 12 + j * 26, y + 16 + 100 + i * 26, 0);
         }
      }

      // itemTabCursor selects both the highlighted tab and the bag whose items fill the grid.
      Vector items = GameScreen.camera.bags[this.itemTabCursor];
      int bagItemSize = this.gridCellImage.b() + 2;

      for (int i = 0; i < items.size(); i++) {
         ItemStack stack = (ItemStack)items.elementAt(i);
         int gridX = i % 5;
         int gridY = i / 5;
         int cdWidth = stack.count;
         // Count digits are 6 px wide and overlap by 1 px, so 3 digits take 3*6-2 = 16 px.
         // Subtracting this from +22 right-aligns the count in the cell.
         int countNumWidth = ("" + stack.count).length() * 6 - (("" + stack.count).length() - 1);
         // Scrolling bag: once the cursor row passes 2, only rows row-2 to row are drawn, lifted
         // by (row-2) cells. With the cursor on row 4, rows 2 to 4 are shown and row 2 lands at y
         // + 117.
         if (this.bagPanel.row > 2) {
            // Only the three rows ending at the cursor row are visible.
            if (gridY >= this.bagPanel.row - 2 && gridY <= this.bagPanel.row) {
               this.drawSkillBar(
                  graphics,
                  x + 13 + gridX * bagItemSize,
                  y - (this.bagPanel.row - 2) * bagItemSize + 117 + gridY * bagItemSize,
                  stack.item.cdType,
                  stack.item.debuffType
               );

               this.drawNumber(
                  graphics,
                  this.digitImage,
                  cdWidth,
                  x + 13 + gridX * bagItemSize + 22 - countNumWidth,
                  y - (this.bagPanel.row - 2) * bagItemSize + 117 + gridY * bagItemSize + 15
               );
            }
         } else if (gridY < 3) {
            this.drawSkillBar(
               graphics,
               x + 13 + gridX * bagItemSize,
               y + 117 + gridY * bagItemSize,
               stack.item.cdType,
               stack.item.debuffType
            );

            this.drawNumber(
               graphics,
               this.digitImage,
               cdWidth,
               x + 13 + gridX * bagItemSize + 22 - countNumWidth,
               y + 117 + gridY * bagItemSize + 15
            );
         }
      }

      // Java integer division truncates toward zero, so an empty bag gives (0-1)/5 = 0, the same
      // as 1 to 5 items. A 0 is then passed as 1, so the slider never gets a zero range. For
      // example, 12 items give 2.
      int maxBagGridY = (items.size() - 1) / 5;
      this.drawSlider(
         graphics, x + 20 + bagItemSize * 5, y + 117, 75, maxBagGridY == 0 ? 1 : maxBagGridY, this.bagPanel.row
      );

      KeyState.drawView(graphics);
      // State 21 shows the cost label. State 22 outlines the target column chosen by
      // pendingTarget.
      if (this.menuState == 21) {
         drawLabel(graphics, x + 59, y + 105, this.costValue);
      } else if (this.menuState == 22) {
         this.drawCursor(graphics, x + 6 + this.pendingTarget * (unitWidth - 1), y + 16 + 5, 55, 60);
      }

      KeyState.drawView(graphics);
      if (this.menuState == 20) {
         // While scrolled, the cursor row is always the bottom visible row, so the arrow stays on
         // the third row.
         if (this.bagPanel.row > 2) {
            GfxUtil.drawImageScaled(graphics, this.arrowImage, x + 28 + this.bagPanel.column * bagItemSize, y + 132 + bagItemSize * 2, 0);

            if (GameScreen.actionState == 8) {
               // The preview is lifted by messageHeight so it ends just above the selected cell.
               this.drawPreview(graphics, x + 12, y + 97 + bagItemSize * 2 - this.messageHeight - 2);
            }
         } else {
            GfxUtil.drawImageScaled(graphics, this.arrowImage, x + 28 + this.bagPanel.column * bagItemSize, y + 132 + this.bagPanel.row * bagItemSize, 0);

            if (GameScreen.actionState == 8) {
               this.drawPreview(graphics, x + 12, y + 97 + this.bagPanel.row * bagItemSize - this.messageHeight - 2);
            }
         }
      }

      KeyState.drawView(graphics);
      // Money is drawn right of the belt icon, near the panel's bottom edge.
      GfxUtil.drawImageScaled(graphics, this.beltImage, x + 60, panelHeight + y - 16, 0);
      this.drawNumber(
         graphics, this.digitImage, GameScreen.camera.money, x + 65 + this.beltImage.b(), panelHeight + y - 15
      );

      KeyState.drawView(graphics);
      GfxUtil.drawImageScaled(graphics, this.iconHead, (panelWidth - this.iconHead.b()) / 2 + x, y - 8, 0);

      // Frame 15 is this page's title. The detail page uses frame 14.
      this.itemData.drawFrame(graphics, 15, x + panelWidth / 2, y + 5, false);
   }

   private void buildItemTooltip() {
      // itemCursor must index GameScreen.actors, and pageIndex must index that actor's items.
      Scene scene = (Scene)GameScreen.actors.elementAt(this.itemCursor);
      ItemTemplate itemTemplate = scene.items[this.pageIndex];
      if (itemTemplate != null) {
         this.selectedEquipment = new ItemEntry(itemTemplate, 1);
         // Reset so that an item without a set (debuffType -1) shows no set block left over from
         // an earlier item.
         this.footerText = "";
         if (itemTemplate.debuffType != -1) {
            this.footerText = this.footerText + "\n" + menuLabels[itemTemplate.cdType] + "套装属性(额外增加)" + "</c>\n";

            // Set bonus lines: the tier matching the count of worn set pieces is highlighted.
            for (int i = 0; i < tierLabels.length; i++) {
               // The tier whose piece count (2, 3 or 4) equals the worn count of this set is drawn
               // green. The other tiers are drawn grey.
               if (scene.countSameItem(itemTemplate) == i + 2) {
                  this.footerText = this.footerText
                     + tierLabels[i]
                     + ("<c=05e300,000000,1>" + describeEquip(GameScreen.findItemDef(this.selectedEquipment, i + 2)) + "</c>\n");
               } else {
                  this.footerText = this.footerText
                     + tierLabels[i]
                     + ("<c=7c7c7c,000000,1>" + describeEquip(GameScreen.findItemDef(this.selectedEquipment, i + 2)) + "</c>\n");
               }
            }

            // Every tier line ends with "\n", so dropping the last character removes only the
            // trailing newline.
            this.footerText = this.footerText.substring(0, this.footerText.length() - 1);
         }

         showItemInfo(this.selectedEquipment);
      } else {
         // An empty slot clears the panel, so nothing stale is shown.
         this.detailPanel = null;
      }
   }

   private void drawHelpPanel(javax.microedition.a.c graphics, int x, int y) {
      KeyState.drawView(graphics);
      graphics.a(11351);
      graphics.c(x, y, panelWidth, panelHeight);
      drawFrame(graphics, x + 1, y + 16, panelWidth - 2, 70);
      drawFrame(graphics, x + 1, y + 16 + 70, panelWidth - 2, panelHeight - 70 - 16);
      int lineHeight = KeyState.fontSmall.getHeight() + 4;

      // currentTierLabels and skillDescriptions are both three entries and are read with the same
      // index.
      for (int i = 0; i < currentTierLabels.length; i++) {
         String label = currentTierLabels[i];
         int labelWidth = KeyState.fontSmall.getStringWidth(label);
         KeyState.fontSmall.drawStringWithShadow(graphics, label, x + 16, y + 16 + i * lineHeight + 7, 16777215, 0, (byte)1);
         KeyState.fontSmall.drawStringWithShadow(graphics, this.skillDescriptions[i], x + 20 + labelWidth, y + 16 + i * lineHeight + 7, 16774656, 11351, (byte)1);
      }

      graphics.a(11351);
      drawFrame2(graphics, x + 13, y + 16 + 77, panelWidth - 26, 85);
      drawColoredBox(graphics, x + 15, y + 16 + 79, panelWidth - 30, 80, borderColors);

      // Three button backdrops, 25 px apart, for the confirm list rows painted over them.
      for (int i = 0; i < 3; i++) {
         drawColoredBox(
            graphics,
            (panelWidth - 114) / 2 + (x + 15),
            i * 25 + (y + 16 + 84),
            87,
            17,
            gradientColors
         );
      }

      // Before a confirm list exists, only the empty button boxes are shown.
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

      KeyState.drawView(graphics);
      GfxUtil.drawImageScaled(graphics, this.iconHead, (panelWidth - this.iconHead.b()) / 2 + x, y - 8, 0);
      GfxUtil.drawImageScaled(graphics, this.footerImage, (panelWidth - this.footerImage.b()) / 2 + x, y - 3, 0);
   }
}
