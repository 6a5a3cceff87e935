package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.RoleTemplate;
import com.zalsavel.clientjianhun.data.SceneTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.battle.BattleScreen;
import com.zalsavel.script.ScriptHost;
import com.tencent.webnet.WebNetEvent;
import java.util.Hashtable;
import java.util.Vector;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {
    public static int globalValue;
    public static javax.microedition.a.g sharedImage;
    public static boolean gameSound;
    public static GameMenuScreen engine;

    /**
     * 屏幕真实宽（取自系统）
     */
    private static int screenWidth;

    /**
     * 屏幕真实高（取自系统）
     */
    private static int screenHeight;

    private static RoleTemplate[] dialogOptions;
    private static byte chatMode;
    public static byte gameState;
    public static GameScreen instance;
    static int cameraX;
    static int cameraY;
    public static NpcTemplate[] npcTemplates;
    public static ShopTemplate[] shopTemplates;
    public static QuestTemplate[] questTemplates;
    public static PetTemplate[] petTemplates;
    public static Inventory inventory;
    private static boolean actionOne = false;

    /**
     * 横向边距
     */
    private static int baseWidth = 0;

    /**
     * 纵向边距
     */
    private static int baseHeight = 0;

    private static String levelUpPrefix = "等级提升：";

    /**
     * 逻辑屏幕宽
     */
    public static int screenWidth2 = 0;

    /**
     * 逻辑屏幕高
     */
    public static int screenHeight2 = 0;

    /**
     * 逻辑屏幕的额外高度，为 0 时按 320 * 480 布局
     */
    public static int layoutMode = 0;

    /**
     * 屏幕真实宽
     */
    private static int viewWidth = 0;

    /**
     * 屏幕真实高
     */
    private static int viewHeight = 0;

    public static Vector pendingEvents = new Vector();

    public static Vector actors = new Vector();

    /**
     * 已移除成员的回收池
     */
    private static Vector pendingEntities = new Vector();

    public static Vector effectList = new Vector();
    private static Vector drawables = new Vector();

    public static Vector effects = new Vector();

    /**
     * 资源文件后缀
     */
    public static String resSuffix;
    private static String[] labels;
    private static int[] textPalette;

    public ResourcePack animator;
    PagedList menuPanel;
    private boolean overlayActive;
    private int overlayAlpha;
    private int[] overlayPixels;
    private Actor focusTarget;
    private javax.microedition.a.g background;
    private javax.microedition.a.g overlay;
    public boolean running;
    private boolean hideHud;
    private boolean showTitle;
    private PagedList dialogPanel4;
    private Reel titleMessage;
    private boolean smsBusy;
    private boolean fadingIn;
    public Player player;
    public boolean flyMode;
    private int[] gridSpans = { 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0, 0 };
    private int subtitleColor = 16777215;
    private int textColor = 0;
    private int[] leftSlotValues = new int[2];
    private Vector messageQueue = new Vector();
    private Vector messageQueueFlags = new Vector();
    private Vector rewardQueue = new Vector();
    private Vector dropPool = new Vector();
    private Vector extraPanels = new Vector();
    private Vector extraPanelNames = new Vector();
    private int[] rightSlotValues = new int[2];
    private Hashtable spriteCache = new Hashtable();
    private Vector chatLog = new Vector();
    public boolean[] choiceEnabled = new boolean[3];
    public String[] choiceTitles = new String[3];
    public String[] choiceSubtitles = new String[3];
    private int bottomMargin = 232;
    private int backgroundAlpha = 9786;
    private boolean painting = true;
    /**
     * Field initializers run before the constructor body, so this takes the screenWidth2 value
     * from before this constructor sets it, which is 0 for the first instance.
     */
    private int slideOffset = screenWidth2;
    private boolean slideLeft = false;
    private boolean slideRight = false;
    private boolean navigateUp = false;
    private boolean navigateDown = false;
    private int bgColorA = 15852189;
    private int bgColorB = 14306579;
    private int[] textMargins = new int[] { 3, 3, 8, 3, 3, 3, 3, -2, 3 };
    private int fontGap = 131;
    private String payCodeA = "301";
    private String payCodeB = "Z600";
    private int alpha = 255;
    private int fadeLevel = 0;
    private int countdownTicks = 0;
    public BattleScreen renderer;
    private javax.microedition.a.g overlayImage;
    private javax.microedition.a.g borderTop;
    private javax.microedition.a.g borderBottom;

    public GameScreen() {
        // 获取屏幕真实宽高
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        System.out.println();

        // Each known resolution maps to a logical screen 480 wide and 640 high (320x480 keeps its
        // own size); layoutMode is the extra logical height, so 480x800 gives 640 + 160 = 800.
        if (screenWidth == 320 && screenHeight == 480) {
            viewWidth = 320;
            viewHeight = 480;
            screenWidth2 = 320;
            screenHeight2 = 480;
            layoutMode = 0;
            baseWidth = 0;
            baseHeight = 0;
        } else if (screenWidth == 480 && screenHeight == 800) {  // 普通
            viewWidth = 480;
            viewHeight = 800;
            screenWidth2 = 480;
            screenHeight2 = 640;
            layoutMode = 160;
            baseWidth = 0;
            baseHeight = 0;
        } else if (screenWidth == 480 && screenHeight == 854) {
            viewWidth = 480;
            viewHeight = 854;
            screenWidth2 = 480;
            screenHeight2 = 640;
            layoutMode = 214;
            baseWidth = 0;
            baseHeight = 0;
        } else if (screenWidth == 540 && screenHeight == 960) {
            viewWidth = 540;
            viewHeight = 960;
            screenWidth2 = 480;
            screenHeight2 = 640;
            layoutMode = 214;
            baseWidth = 30;
            baseHeight = 53;
        } else if (screenWidth == 640 && screenHeight == 960) {
            viewWidth = 640;
            viewHeight = 960;
            screenWidth2 = 480;
            screenHeight2 = 640;
            layoutMode = 214;
            baseWidth = 80;
            baseHeight = 53;
        } else if (screenWidth == 768 && screenHeight == 1024) {
            viewWidth = 768;
            viewHeight = 1024;
            screenWidth2 = 480;
            screenHeight2 = 640;
            layoutMode = 214;
            baseWidth = 144;
            baseHeight = 85;
        } else if (screenWidth == 800 && screenHeight == 1280) {
            viewWidth = 800;
            viewHeight = 1280;
            screenWidth2 = 480;
            screenHeight2 = 640;
            layoutMode = 214;
            baseWidth = 160;
            baseHeight = 136;
        } else {
            // 其他分辨率按 480 * 800 处理
            viewWidth = 480;
            viewHeight = 800;
            screenWidth2 = 480;
            screenHeight2 = 640;
            layoutMode = 160;
            baseWidth = 0;
            baseHeight = 0;
        }


        instance = this;
        // This must follow the resolution choice, because it reads screenWidth2 and the full
        // logical height screenHeight2 + layoutMode.
        KeyState.setView(screenWidth2, screenHeight2 + layoutMode);
        KeyState.initFonts();
        GfxUtil.detectTransparentColor();
        loadRecords();
        renderer = new BattleScreen();
        engine = new GameMenuScreen();
        loadGameSet();
        this.overlayImage = GfxUtil.loadImageFromResource("/sp.png");
        this.borderTop = GfxUtil.loadImageFromResource("pic/tiao_da" + resSuffix);
        this.borderBottom = GfxUtil.loadImageFromResource("pic/tiao_xiao" + resSuffix);
        gameState = 0;
    }

    private static byte getTypeByIndex(int index) {
        ItemEntry entry = findEntryById(index);
        // Returns -1 when no entry exists for the id.
        return entry == null ? -1 : entry.tier;
    }

    private static void checkAchievement() {
        int count = 0;
        for (int i = 0; i < pendingEvents.size(); i++) {
            if (((PlayerStats) pendingEvents.elementAt(i)).starLevel >= 3) {
                count++;
            }
        }
        // The stage change fires only when exactly five entries have at least three stars.
        if (count == 5) {
            System.out.println("神器达人");
            instance.changeStage(15);
        }
    }

    private void drawSoundDialog(javax.microedition.a.c g) {
        // A layoutMode of 0 means the 320x480 layout with the small font; every other layout uses
        // the large font and the full logical height.
        if (layoutMode == 0) {
            if (background != null) {
                GfxUtil.drawImageScaled(g, background, 0, 0, 0);
                // A translucent black fill dims the background behind the dialog.
                GfxUtil.fillRegion(g, -2013265920, 0, 0, screenWidth2, screenHeight2);
            }
            drawPanel(g, 0, 0, screenWidth2, screenHeight2, true);
            KeyState.drawView(g);
            // The shift binds after the subtraction, so x is (width - textWidth) / 2 and the text
            // is centred. The line sits two fifths of the way down the screen.
            KeyState.fontSmall.drawText(g, "是否开启音乐？", screenWidth2 - KeyState.fontSmall.measureText("是否开启音乐？") >> 1, screenHeight2 * 2 / 5, textPalette);
            KeyState.fontSmall.drawTextEx(g, "开启", 10, screenHeight2 - KeyState.fontSmall.lineHeight() - 5, -1, -16776961, (byte) 2);
            KeyState.fontSmall.drawTextEx(g, "关闭", screenWidth2 - KeyState.fontSmall.measureText("关闭") - 10, screenHeight2 - KeyState.fontSmall.lineHeight() - 5, -1, -16776961, (byte) 2);
        } else {
            if (background != null) {
                GfxUtil.drawImageScaled(g, background, 0, 0, 0);
                GfxUtil.fillRegion(g, -2013265920, 0, 0, screenWidth2, screenHeight2 + layoutMode);
            }
            drawPanel(g, 0, 0, screenWidth2, screenHeight2 + layoutMode, true);
            KeyState.drawView(g);
            KeyState.fontLarge.drawText(g, "是否开启音乐？", screenWidth2 - KeyState.fontLarge.measureText("是否开启音乐？") >> 1, (screenHeight2 + layoutMode) * 2 / 5, textPalette);
            KeyState.fontLarge.drawTextEx(g, "开启", 10, screenHeight2 + layoutMode - KeyState.fontLarge.lineHeight() - 5, -1, -16776961, (byte) 2);
            KeyState.fontLarge.drawTextEx(g, "关闭", screenWidth2 - KeyState.fontLarge.measureText("关闭") - 10, screenHeight2 + layoutMode - KeyState.fontLarge.lineHeight() - 5, -1, -16776961, (byte) 2);
        }
    }

    private void updateVisibleSprites() {
        drawables.removeAllElements();
        for (int i = 0; i < effectList.size(); i++) {
            GameObject obj = (GameObject) effectList.elementAt(i);
            if (obj != null) {
                if (obj.deleted) {
                    // Removing in place and stepping i back keeps the next element from being
                    // skipped. The drawables list is rebuilt from scratch on each call.
                    effectList.removeElementAt(i);
                    i--;
                } else if (!obj.hidden && (obj.type != 3 || showTitle)) {
                    obj.update();

                    if (obj.type == 1) {
                        Actor actor = (Actor) obj;
                        // An actor in sub-state 2 returns to sub-state 0 once the player stops
                        // overlapping it, and is reset first unless flagB is set.
                        if (actor.subState == 2 && !player.overlaps(actor)) {
                            if (!actor.flagB) {
                                actor.reset();
                                if (actor.flagA) {
                                    actor.setDirection(actor.defaultDirection);
                                }
                            }

                            actor.subState = 0;
                        }
                    }

                    // While the overlay is fully opaque, only objects whose id is listed in
                    // overlayPixels are drawn; otherwise objects are culled against the camera
                    // rectangle of the logical screen.
                    if (overlayActive && overlayAlpha >= 255) {
                        if (overlayPixels != null) {
                            for (int j = 0; j < overlayPixels.length; j++) {
                                if (obj.id == overlayPixels[j]) {
                                    drawables.addElement(obj);
                                    break;
                                }
                            }
                        }
                    } else if (obj.collidesWith(cameraX, cameraY, screenWidth2, screenHeight2)) {
                        drawables.addElement(obj);
                    }
                }
            }
        }
    }

    private void addSortItem(int sortId) throws Exception {
        boolean found = false;

        // Adding a type id that is already in actors does nothing.
        for (int i = 0; i < actors.size(); i++) {
            if (((Player) actors.elementAt(i)).typeId == sortId) {
                found = true;
                break;
            }
        }

        if (!found) {
            SceneTemplate template = findFrame(sortId);
            if (template == null) {
                throw new Exception("No Such SortID: " + sortId);
            }

            Player player = null;
            boolean isExisting = false;

            // A recycled entry with the same type id is reused before a new Player is built from
            // the template.
            if (!pendingEntities.isEmpty()) {
                for (int i = 0; i < pendingEntities.size(); i++) {
                    player = (Player) pendingEntities.elementAt(i);
                    if (player.typeId == sortId) {
                        pendingEntities.removeElementAt(i);
                        isExisting = true;
                        break;
                    }
                }
            }

            if (!isExisting) {
                player = new Player(template);
            }

            // Only positive ids are placed, sortId pixels above the main player and facing
            // direction 1.
            if (sortId > 0) {
                player.resetAll();
                player.setPosition(this.player.x, this.player.y - sortId);
                player.hidden = false;
                player.setDirection((byte) 1);
            }

            // The entry goes into both actors and effectList, and recycleItem removes it from
            // both.
            actors.addElement(player);
            effectList.addElement(player);
        }
    }

    private void drawSendDialog(javax.microedition.a.c g) {
        if (layoutMode == 0) {
            drawPanel(g, 0, 0, screenWidth2, screenHeight2, false);
            KeyState.drawView(g);
            titleMessage.paintAt(g, 10, 10);
            titleMessage.update();
            KeyState.drawView(g);
            KeyState.fontSmall.drawTextEx(g, "发送", 10, screenHeight2 - KeyState.fontSmall.lineHeight() - 5, 16776960, 0, (byte) 1);
            KeyState.fontSmall.drawTextEx(g, "取消", screenWidth2 - KeyState.fontSmall.measureText("取消") - 10, screenHeight2 - KeyState.fontSmall.lineHeight() - 5, 16776960, 0, (byte) 1);
            // While a send is in progress, a second panel is painted over the buttons with the
            // waiting message.
            if (smsBusy) {
                drawPanel(g, 0, 0, screenWidth2, screenHeight2, false);
                KeyState.drawView(g);
                KeyState.fontLarge.drawTextEx(g, "短信发送中，请稍候", 10, KeyState.fontLarge.lineHeight() - 10, 16776960, 0, (byte) 1);
            }
        } else {
            drawPanel(g, 0, 0, screenWidth2, screenHeight2 + layoutMode, false);
            KeyState.drawView(g);
            titleMessage.paintAt(g, 10, 10);
            titleMessage.update();
            KeyState.drawView(g);
            KeyState.fontLarge.drawTextEx(g, "发送", 10, screenHeight2 + layoutMode - KeyState.fontLarge.lineHeight() - 5, 16776960, 0, (byte) 1);
            KeyState.fontLarge.drawTextEx(g, "取消", screenWidth2 - KeyState.fontLarge.measureText("取消") - 10, screenHeight2 + layoutMode - KeyState.fontLarge.lineHeight() - 5, 16776960, 0, (byte) 1);
            if (smsBusy) {
                drawPanel(g, 0, 0, screenWidth2, screenHeight2 + layoutMode, false);
                KeyState.drawView(g);
                KeyState.fontLarge.drawTextEx(g, "短信发送中，请稍候", 10, KeyState.fontLarge.lineHeight() - 10, 16776960, 0, (byte) 1);
            }
        }
    }

    /**
     * 刷新可见对象，并让镜头跟随目标
     */
    private void refreshSprites() {
        updateVisibleSprites();
        if (focusTarget != null) {
            updateCamera(focusTarget, false);
        }
    }

    private void recycleItem(int sortId) {
        boolean found = false;
        int index = 0;
        for (int i = 0; i < actors.size(); i++) {
            if (((Player) actors.elementAt(i)).typeId == sortId) {
                found = true;
                index = i;
                break;
            }
        }

        if (found) {
            Player removedActor = (Player) actors.elementAt(index);

            // 移除所有道具
            for (int i = 0; i < player.items.length; i++) {
                if (removedActor.items[i] != null) {
                    removedActor.equipItem(i, null);
                    inventory.addMaterial(removedActor.items[i], 1);
                }
            }

            // 将角色放入回收队列
            pendingEntities.addElement(removedActor);

            // 从对象列表中移除该角色
            int typeId = removedActor.typeId;
            // Walking backwards lets entries be removed without shifting the ones still to be
            // checked. Every entry with this type id is removed, not just the first.
            for (int i = effectList.size() - 1; i >= 0; i--) {
                GameObject obj = (GameObject) effectList.elementAt(i);
                if (obj instanceof Player && typeId == ((Player) obj).typeId) {
                    effectList.removeElementAt(i);
                }
            }

            // 移除actor
            actors.removeElementAt(index);
        }
    }

    /**
     * 绘制背景、遮罩和透明度蒙层
     */
    private void drawFrame(javax.microedition.a.c g) {
        if (layoutMode == 0) {
            KeyState.drawView(g);
            g.a(0);

            // 背景
            GfxUtil.drawImageScaled(g, background, 0, 0, 0);

            // 叠加遮罩效果
            if (fadingIn) {
                // The overlay is drawn only while fadingIn is set, with fadeLevel passed through
                // to the draw call.
                GfxUtil.drawImage(g, overlay, 0, 272, fadeLevel);
            }

            // 叠加阿尔法带
            GfxUtil.fillRegion(g, alpha << 24, 0, 0, screenWidth2, screenHeight2);
            KeyState.drawView(g);
        } else {
            KeyState.drawView(g);
            g.a(0);

            // 背景
            GfxUtil.drawImageScaled(g, background, 0, 0, 0);

            // 叠加遮罩效果
            if (fadingIn) {
                GfxUtil.drawImage(g, overlay, 0, 494, fadeLevel);
            }

            // 叠加阿尔法带
            GfxUtil.fillRegion(g, alpha << 24, 0, 0, screenWidth2, screenHeight2 + layoutMode);
            KeyState.drawView(g);
        }
    }

    /**
     * 获取NPC
     *
     * @param npcId
     * @return
     */
    private Actor findNpc(int npcId) {
        if (npcId < 0) {
            return null;
        }

        // Id 0 always stands for the main player, and negative ids never match.
        if (npcId == 0) {
            return player;
        }

        // 遍历所有对象，查找NPC
        for (int i = effectList.size() - 1; i >= 0; i--) {
            GameObject obj = (GameObject) effectList.elementAt(i);
            if (obj != null && obj instanceof Actor) {
                Actor npc = (Actor) obj;
                if (npc.id == npcId) {
                    if (npc.deleted) {
                        System.out.println("Npc Is Deleted: " + npcId);
                        return null;
                    }
                    return npc;
                }
            }
        }

        System.out.println("No Such Npc: " + npcId);
        return null;
    }

    /**
     * 重置游戏
     */
    private void resetGame() {
        instance.animFrame = 0;
        // animFrame is cleared before release, and the started flag is cleared last.
        release();
        JianHunMidlet.started = false;
    }

    /**
     * 处理按键输入
     */
    private void handleKeys() {
        // While the HUD is hidden, held keys are discarded instead of handled.
        if (hideHud) {
            KeyState.clearHeld();
        } else if (KeyState.isHeld()) {
            if (gameState == 5) {
                // In state 5, a held key returns every party member to state 0 when the main
                // player is in state 1, and the keys are then cleared.
                if (player.state == 1) {
                    for (int i = 0; i < actors.size(); i++) {
                        ((Player) actors.elementAt(i)).setState((byte) 0);
                    }
                }

                KeyState.clearKeys();
            }
        }
    }

    /**
     * 添加角色
     *
     * @param roleIndex 职业id
     */
    private void addRecord(int roleIndex) {
        // With an empty list, the role is always added and stage 5 follows. Otherwise a new entry
        // is added if at least one existing entry has a different role id, and role 4 then leads
        // to stage 9.
        if (!pendingEvents.isEmpty()) {
            boolean differs = false;
            for (int j = 0; j < pendingEvents.size(); j++) {
                if (((PlayerStats) pendingEvents.elementAt(j)).template.roleId != roleIndex) {
                    differs = true;
                }
            }
            if (differs) {
                pendingEvents.addElement(new PlayerStats(dialogOptions[roleIndex]));
                if (roleIndex == 4) {
                    changeStage(9);
                    return;
                }
            }
            return;
        }
        pendingEvents.addElement(new PlayerStats(dialogOptions[roleIndex]));
        changeStage(5);
    }

    private void initList() {
        int i = 0;
        String[] dialogList;

        // Mode 2 lists every label; other modes leave out the last one. i carries the item count
        // passed to the list.
        if (chatMode == 2) {
            i = labels.length;
            dialogList = labels;
        } else {
            dialogList = new String[i = labels.length - 1];
            for (int i2 = 0; i2 < dialogList.length; i2++) {
                dialogList[i2] = labels[i2];
            }
        }

        int cursorStart = KeyState.fontLarge.lineHeight() + 2;
        dialogPanel4 = new PagedList(dialogList, 130, cursorStart, i, KeyState.fontLarge);
        gameState = 30;
    }

    /**
     * 给所有角色增加经验，并处理升级
     */
    private static void updateRecords(int amount) {
        if (!pendingEvents.isEmpty()) {
            for (int i = 0; i < pendingEvents.size(); i++) {
                PlayerStats stats = (PlayerStats) pendingEvents.elementAt(i);
                stats.addExp(amount);

                // 升级了，先配置升级
                if (stats.canLevelUp()) {
                    // Several levels can be gained from one award, and hp is reset only after all
                    // of them are applied.
                    int levelNumber = stats.computeLevelsGained();
                    stats.levelUp(levelNumber);

                    // 重置气血
                    stats.resetHp();
                }
            }
        }
    }
}
