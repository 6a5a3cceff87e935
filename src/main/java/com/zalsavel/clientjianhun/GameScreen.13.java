package com.zalsavel.clientjianhun;

import com.zalsavel.battle.BattleScreen;
import com.zalsavel.clientjianhun.data.EquipData;
import com.zalsavel.clientjianhun.data.EventData;
import com.zalsavel.clientjianhun.data.ItemData;
import com.zalsavel.clientjianhun.data.MonsterData;
import com.zalsavel.clientjianhun.data.QuestData;
import com.zalsavel.clientjianhun.data.RoleTemplate;
import com.zalsavel.clientjianhun.data.ShopData;
import com.zalsavel.clientjianhun.data.SkillData;
import com.zalsavel.clientjianhun.data.SpeakerRole;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.GzipInflater;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.engine.ResourceLoader;
import com.zalsavel.richtext.RichTextLayout;
import com.zalsavel.engine.text.TextStyle;
import com.zalsavel.map.TileMap;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Screen that runs script commands through runCommand. Most game tables and scene lists are static
 * fields shared with the rest of the game.
 */
public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {
    public static int globalCounter;
    public static javax.microedition.a.g sharedImage;
    public static boolean confirmed;
    public static GameMenuScreen engine;
    private static RoleTemplate[] roleTemplates;
    private static SpeakerRole[] speakerRoles;
    private static boolean followMode;
    private static boolean scriptFlag;
    private static byte scriptByte;
    public static byte gameState;
    public static byte previousSceneState;
    public static Actor target;
    public static TileMap tileMap;
    static int cameraX;
    static int cameraY;
    public static QuestData[] questTable;
    public static SkillData[] skillTable;
    public static MonsterData[] monsterTable;
    public static EquipData[] equipTable;
    public static ItemData[] itemTable;
    public static ShopData[] shopTable;
    public static EventData[] eventTable;
    public static PlayerStats camera;
    /**
     * Prefix and suffix texts used by command 70 to build gain and loss messages;
     * lossMessagePrefix is used for negative amounts.
     */
    private static String addedPrefix = "\u83b7\u5f97\uff1a\n";
    private static String lossMessagePrefix = "\u5931\u53bb\uff1a\n";
    private static String moneySuffix = "\u94f6\u4e24";
    private static String levelUpPrefix = "\u7b49\u7ea7\u63d0\u5347\uff1a";
    public static int screenWidth2 = 0;
    public static int screenHeight2 = 0;
    public static int screenMode = 0;
    public static ItemData[] carriedItems = new ItemData[10];
    public static TipController[] partySlots = new TipController[5];
    public static Vector spriteList = new Vector<>();
    private static Vector pendingActions = new Vector<>();
    public static Vector actors = new Vector<>();
    private static Vector effectList = new Vector<>();
    private static TextStyle defaultTag = new TextStyle(16777215, 0, (byte) 2);
    public static Vector pendingEvents = new Vector<>();
    public static String resSuffix;
    public static String cfgSuffix;
    public static String cfgExt;
    private static int statusBarX;
    private static TextStyle bodyStyle;
    public ResourceLoader animator;
    int stateTimer;
    public javax.microedition.a.g bufferImage;
    public javax.microedition.a.g screenImage;
    private SpriteSet dialogPanel;
    private javax.microedition.a.g dialogPortrait;
    private byte dialogReturnState;
    private byte scrollReturnState;
    private int fadeFrom;
    private int fadeEndAlpha;
    private int fadeDuration;
    private int fadeElapsed;
    private boolean bannerActive;
    private boolean shakeActive;
    private int shakeDuration;
    private int shakeElapsed;
    private int shakeX;
    private int shakeY;
    private byte shakeSpeedX;
    private byte shakeSpeedY;
    private boolean flashActive;
    private int flashDuration;
    private int flashElapsed;
    private String currentBgm;
    private boolean overlayActive;
    private int overlayColor;
    private int overlayAlpha;
    private int[] overlayPixels;
    private boolean glowActive;
    private int glowColor;
    private int originX;
    private int originY;
    private int moveTimer;
    private int moveSpeed;
    private Actor focusTarget;
    private int fadeTimer;
    private int fadeLimit;
    private byte scrollDirection;
    private int scrollContentWidth;
    private int scrollContentHeight;
    private String[] lines;
    private int charProgress;
    private int lineIndex;
    private int[] charCounts;
    private int scrollX;
    private String mapId;
    private String hudText;
    private String playerName;
    private int savedTileX;
    private int savedTileY;
    private byte savedDirection;
    private int savedCameraX;
    private int savedCameraY;
    private boolean hasSavedView;
    private int cursorIndex;
    private byte moveMode;
    private int stepX;
    private int stepY;
    private int focusX;
    private int focusY;
    private int destX;
    private int destY;
    private int attackDelay;
    private int attackTimer;
    private int panelWidth;
    private int panelCellSize;
    private RichTextLayout primaryPanelText;
    private String primaryPanelName;
    private boolean animating;
    private int frameTick;
    private int scrollY;
    private int scrollMaxPage;
    private int lineSpacing;
    private int scrollTick;
    private int scrollPause;
    private int menuRowCount;
    private int menuColCount;
    private boolean finishing;
    private boolean returnAfterText;
    private int dialogFirst;
    private RichTextLayout dialogContent;
    private int dialogPanelWidth;
    private String dialogTitle;
    private int headFrameIndex;
    private boolean dialogCentered;
    private SpriteSet dialogPanel3;
    private int leftDivisor;
    private boolean attackPhase;
    private int attackWait;
    public boolean running;
    private boolean hasPendingView;
    private byte mapId2;
    private int mapX;
    private int mapY;
    private int pendingCameraX;
    private int pendingCameraY;
    private int idleTicks;
    private String[] lines2;
    private boolean hideHud;
    private int screenshineX;
    private int animPeriod;
    private javax.microedition.a.g effectImage;
    private boolean canFly;
    private boolean showMinimap;
    private boolean showTitle;
    private int lastSelectedX;
    private int lastSelectedY;
    private boolean hasChoice;
    private int choiceIndex;
    private Reel choicePanel;
    private PagedList choiceMenu;
    private boolean choiceFlag;
    private Reel bottomTextBox;
    private boolean fogActive;
    private int fogColor;
    private int fogAlpha;
    private javax.microedition.a.g overlayImage2;
    private int overlayFrame;
    private int overlayDuration;
    private byte overlayAnchor;
    private String hintText;
    private boolean hasAura;
    private int auraEffectId;
    private int auraTimer;
    private int auraRadius;
    private byte auraAnchor;
    public Player hero;
    public boolean enabled;
    /**
     * slotLimit starts equal to maxSlots (20), which relies on maxSlots being declared above it.
     */
    private int maxSlots = 20;
    private int slotLimit = maxSlots;
    private Vector actionQueue = new Vector<>();
    private int subtitleColor;
    private int textColor;
    private Vector dropPool;
    private Vector extraPanels;
    private Vector extraPanelNames;
    private Hashtable spriteCache;
    private Vector chatLog;
    private boolean statusFlag;
    public BattleScreen battleScreen;

    // Runs one script command: code selects the command, args holds its parameters.
    @Override
    public final int runCommand(String[] args, int code) {
        // Any failure inside a command, including the unknown-code exception, leaves through
        // rethrow(e).
        try {
            // code selects the command in the range 32 to 142. Commands that set gameState to a
            // waiting state usually also call pauseScript so the script resumes after that state
            // ends.
            switch(code) {
            case 32:
                {
                    String uage = ScriptInterpreter.getStringParam(args, 0);
                    setResourceName(uage);
                    break;
                }
            case 33:
                {
                    // Scene reset: clears cached images, screen effects, choices, pending actions,
                    // drops and sprite caches, hides every actor, and then shows the loading state
                    // 4.
                    String curString = ScriptInterpreter.getStringParam(args, 0);
                    // The shared image cache is emptied so images from the previous scene are not
                    // kept in memory.
                    KeyState.imageCache.clear();
                    overlayActive = false;
                    bannerActive = false;
                    shakeActive = false;
                    flashActive = false;
                    overlayPixels = null;
                    hasChoice = false;
                    choiceIndex = 0;
                    chatLog.removeAllElements();
                    clearPendingTarget();
                    hintText = null;
                    setInfo((String)null);
                    focusTarget = null;
                    Particles.setMode((byte)0);
                    setOverlay(0, 0x41);
                    hudText = curString;
                    clearSprites();
                    pendingActions.removeAllElements();

                    for(int i5 = 0; i5 < actors.size(); i5++) {
                        Player moStateInfo = (Player)actors.elementAt(i5);

                        // Entries after the first take the first-listed hero's facing and have
                        // reservedG zeroed; the first entry keeps its own values.
                        if(i5 > 0){
                            moStateInfo.reservedG = 0;
                            moStateInfo.setDirection(hero.direction);
                        }

                        moStateInfo.visible = false;
                        // Hidden actors and the target are collected in effectList.
                        effectList.addElement(moStateInfo);
                    }

                    if(target != null) {
                        target.visible = false;
                        effectList.addElement(target);
                    }

                    setFollowMode(followMode);
                    dropPool.removeAllElements();
                    spriteCache.clear();
                    lastSelectedX = -1;
                    lastSelectedY = -1;
                    canFly = true;
                    showMinimap = true;
                    showTitle = true;
                    actionQueue.removeAllElements();
                    cursorIndex = 0;
                    KeyState.clearKeys();
                    hero.reset();
                    // The current music name is kept in playerName across the reset.
                    playerName = currentBgm;
                    // One loading tip is picked at random and wrapped to screenWidth2 - 20, for
                    // example 220 on a 240-wide screen.
                    String s = loadingTips[GfxUtil.randomBetween(0, loadingTips.length)];
                    lines2 = KeyState.fontLarge.wrapLines(s, screenWidth2 - 20);
                    gameState = 4;
                    break;
                }
            case 34:
                {
                    KeyState.clearKeys();
                    // A pending view restores direction, position and camera values stored for it,
                    // and is consumed once.
                    if(hasPendingView) {
                        hasPendingView = false;
                        hero.setDirection(mapId2);
                        hero.setPosition(mapX, mapY);
                        cameraY = pendingCameraY;
                        cameraX = pendingCameraX;
                    }

                    // This runs after the pending-view restore, so when both views are set the
                    // saved view wins for direction, position and camera.
                    if(hasSavedView) {
                        hasSavedView = false;
                        hero.setDirection(savedDirection);
                        hero.setPosition(savedTileX, savedTileY);
                        cameraY = savedCameraX;
                        cameraX = savedCameraY;
                        setFollowMode(followMode);
                    }

                    hero.resetBlinkTimer(true);
                    hero.setActive(false);
                    // The camera update runs after the position restore so it centers on the
                    // hero's final position.
                    updateCamera(hero, true);
                    if(target != null) {
                        target.y = hero.y - 30;
                        target.width = hero.width - 30;
                    }

                    idleTicks = 0;
                    updateVisibleSprites();
                    gameState = 5;
                    break;
                }

            case 35:
                {
                    String mapName = ScriptInterpreter.getStringParam(args, 0);
                    // The TileMap is created once at screen size and then reused; each call only
                    // loads new map data into it.
                    if(tileMap == null) {
                        tileMap = new TileMap(screenWidth2, screenHeight2);
                    }

                    mapId = mapName;
                    TileMap mapstring = tileMap;
                    // The map resource path is built from the name. For example, "town" becomes
                    // "map/town.m", which is read in gzip form.
                    String resName = "map/" + mapName + ".m";
                    System.out.println("Load Map = "+resName);
                    try {
                        mapstring.load(GzipInflater.inflate(GfxUtil.readAll(SpriteSet.openAsset(resName))));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    pauseScript();
                    break;
                }

            case 36:
                {
                    int posX = ScriptInterpreter.getDecimalParam(args, 0);
                    int posY = ScriptInterpreter.getDecimalParam(args, 1);
                    byte dir = parseDirection(ScriptInterpreter.getStringParam(args, 2));
                    hero.y = posX;
                    hero.width = posY;
                    hero.reset();
                    hero.setDirection(dir);
                    break;
                }

            case 37:
                {
                    String dirName = ScriptInterpreter.getStringParam(args, 0);
                    hero.setDirection(parseDirection(dirName));
                    break;
                }
            case 38:
                {
                    int spriteId = ScriptInterpreter.getDecimalParam(args, 0);
                    int spriteKind = ScriptInterpreter.getDecimalParam(args, 1);
                    String dirName = ScriptInterpreter.getStringParam(args, 2);
                    int posX = ScriptInterpreter.getDecimalParam(args, 3);
                    int posY = ScriptInterpreter.getDecimalParam(args, 4);
                    String meun = ScriptInterpreter.getStringParam(args, 5);
                    addSprite(spriteId, spriteKind, parseDirection(dirName), posX, posY, meun);
                    break;
                }
            case 39:
                {
                    int lastChoice = ScriptInterpreter.getDecimalParam(args, 0);
                    int l = ScriptInterpreter.getDecimalParam(args, 1);
                    int m4 = ScriptInterpreter.getDecimalParam(args, 2);
                    int ms = ScriptInterpreter.getDecimalParam(args, 3);
                    boolean lC = ScriptInterpreter.getBoolParam(args, 4);
                    // Mode 0 pans the camera to the destination in the given steps; the flag
                    // stores the current focus as the origin for a later return pan.
                    moveMode = 0;
                    destX = lastChoice;
                    destY = l;
                    stepX = m4;
                    stepY = ms;
                    if(lC) {
                        originX = focusX;
                        originY = focusY;
                    }

                    // Clearing focusTarget stops any actor-follow camera so the scripted pan
                    // controls the camera in state 6.
                    focusTarget = null;
                    gameState = 6;
                    pauseScript();
                    break;
                }

            case 40:
                {
                    int btnOrigin = ScriptInterpreter.getDecimalParam(args, 0);
                    int tY = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean hlPara = ScriptInterpreter.getBoolParam(args, 2);
                    moveMode = 0;
                    // The return pan reads originX and originY before the optional overwrite
                    // below, so with the flag set the camera returns to the old origin while the
                    // origin now records the current focus.
                    destX = originX;
                    destY = originY;
                    stepX = btnOrigin;
                    stepY = tY;
                    if(hlPara) {
                        originX = focusX;
                        originY = focusY;
                    }

                    focusTarget = null;
                    gameState = 6;
                    pauseScript();
                    break;
                }

            case 41:
                {
                    int w6 = ScriptInterpreter.getDecimalParam(args, 0);
                    int h5 = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean flag4 = ScriptInterpreter.getBoolParam(args, 2);
                    setFocus(w6, h5, flag4);
                    break;
                }

            case 42:
                {
                    int localRoleModStates = ScriptInterpreter.getDecimalParam(args, 0);
                    // While already in state 11 the command is ignored entirely, including the
                    // script pause, so a repeated fade does not restart the timer.
                    if(gameState != 11) {
                        KeyState.clearKeys();
                        fadeTimer = 0;
                        fadeLimit = localRoleModStates;
                        gameState = 11;
                        pauseScript();
                    }
                    break;
                }

            case 43:
                {
                    int targetX = ScriptInterpreter.getDecimalParam(args, 0);
                    int targetY = ScriptInterpreter.getDecimalParam(args, 1);
                    int menuBar = ScriptInterpreter.getDecimalParam(args, 2);
                    boolean choiceList = ScriptInterpreter.getBoolParam(args, 3);
                    // Mode 1 moves by the step values at moveSpeed, with its timer restarted at 0.
                    moveMode = 1;
                    stepX = targetX;
                    stepY = targetY;
                    moveSpeed = menuBar;
                    moveTimer = 0;
                    if(choiceList) {
                        originX = focusX;
                        originY = focusY;
                    }

                    focusTarget = null;
                    gameState = 6;
                    pauseScript();
                    break;
                }
            case 44:
                {
                    int columns = ScriptInterpreter.getDecimalParam(args, 0);
                    int rows = ScriptInterpreter.getDecimalParam(args, 1);
                    byte state = (byte)ScriptInterpreter.getDecimalParam(args, 2);
                    // A negative effect id only turns the aura off; the other aura values keep
                    // their previous contents.
                    if(columns < 0) {
                        hasAura = false;
                        break;
                    }

                    auraEffectId = columns;
                    auraRadius = rows;
                    auraAnchor = state;
                    auraTimer = 0;
                    hasAura = true;
                    break;
                }
            case 45:
                {
                    boolean hi = ScriptInterpreter.getBoolParam(args, 0);
                    hideHud = hi;
                    break;
                }
            case 46:
                {
                    String title = ScriptInterpreter.getStringParam(args, 0);
                    String what = ScriptInterpreter.getStringParam(args, 1);
                    int headFrame = ScriptInterpreter.getDecimalParam(args, 2);
                    int headImg = ScriptInterpreter.getDecimalParam(args, 3);
                    headFrameIndex = headFrame;

                    dialogCentered = false;
                    // headImg 0 loads no head art, so dialogPanel3 keeps whatever an earlier
                    // dialog set. A positive value also centers the dialog, while a negative value
                    // loads the same art by its absolute value without centering.
                    if(headImg != 0) {
                        if(headImg > 0) {
                            dialogCentered = true;
                        }

                        javax.microedition.a.g[] achievementImage = new javax.microedition.a.g[2];
                        headImg = Math.abs(headImg);
                        // Both images and the .a2 data must exist under the same number;
                        // loadFromBytes builds the sprite set from the two images together.
                        achievementImage[0] = animator.getImage("/head_"+headImg+resSuffix);
                        achievementImage[1] = animator.getImage("/head_"+headImg+"y"+resSuffix);
                        dialogPanel3 = SpriteSet.loadFromBytes(animator.getData("/head_"+headImg+".a2"), achievementImage);
                    }

                    dialogTitle = title;
                    dialogPanelWidth = screenWidth2 - 20;

                    // The dialog width is rounded down to a multiple of the large font's character
                    // width. For example, a 240-wide screen gives 220, and with a 12-pixel
                    // character that becomes 216.
                    if(dialogPanelWidth % KeyState.fontLarge.charWidth() != 0) {
                        dialogPanelWidth = dialogPanelWidth / KeyState.fontLarge.charWidth() * KeyState.fontLarge.charWidth();
                    }

                    // The layout object is created once and then re-laid out with each new text
                    // instead of being rebuilt.
                    if(dialogContent == null) {
                        dialogContent = new RichTextLayout(what, dialogPanelWidth, KeyState.fontLarge, defaultTag);
                    } else {
                        dialogContent.layout(what);
                    }

                    dialogFirst = 0;
                    attackPhase = false;
                    // The wait is chosen at random on every dialog, from the range given to
                    // randomBetween (5, 15).
                    attackWait = GfxUtil.randomBetween(5, 15);
                    attackDelay = 0;
                    attackTimer = 0;
                    leftDivisor = KeyState.fontLarge.charWidth();
                    refreshLeftSlots();
                    gameState = 7;
                    pauseScript();
                    break;
                }
            case 47:
                {
                    int paneX = ScriptInterpreter.getDecimalParam(args, 0);
                    int paneY = ScriptInterpreter.getDecimalParam(args, 1);
                    String message = ScriptInterpreter.getStringParam(args, 2);
                    setTextAt(paneX, paneY, message);
                    break;
                }
            case 48:
                {
                    int k = ScriptInterpreter.getDecimalParam(args, 0);
                    int binding = ScriptInterpreter.getDecimalParam(args, 1);
                    int focusMode = ScriptInterpreter.getDecimalParam(args, 2);
                    int focusTimer = ScriptInterpreter.getDecimalParam(args, 3);
                    setSpriteMotion(k, binding, focusMode, focusTimer);
                    break;
                }
            case 49:
                {
                    int currentOVerlayColor = ScriptInterpreter.getDecimalParam(args, 0);
                    String currentOVerlayName = ScriptInterpreter.getStringParam(args, 1);
                    setAnimation(currentOVerlayColor, parseDirection(currentOVerlayName));
                    break;
                }
            case 50:
                {
                    int k10 = ScriptInterpreter.getDecimalParam(args, 0);
                    int l8 = ScriptInterpreter.getDecimalParam(args, 1);
                    int s1 = ScriptInterpreter.getDecimalParam(args, 2);
                    String s4 = ScriptInterpreter.getStringParam(args, 3);
                    setPositionAndState(k10, l8, s1, parseDirection(s4));
                    break;
                }
            case 51:
                {
                    int storeSlotIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    String spriteKey = ScriptInterpreter.getStringParam(args, 1);
                    setSpriteLabelAt(storeSlotIndex, spriteKey);
                    break;
                }
            case 52:
                {
                    int storeSlotIndex1 = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean status = ScriptInterpreter.getBoolParam(args, 1);
                    // The script flag is inverted here: true hides the sprite and false shows it.
                    setSpriteVisible(storeSlotIndex1, !status);
                    break;
                }
            case 53:
                {
                    int p1 = ScriptInterpreter.getDecimalParam(args, 0);
                    byte b5 = (byte)ScriptInterpreter.getDecimalParam(args, 1);
                    String s = ScriptInterpreter.getStringParam(args, 2);
                    int maxHp = ScriptInterpreter.getDecimalParam(args, 3);
                    setStateWithTimer(p1, b5, parseDirection(s), maxHp);
                    break;
                }
            case 54:
                {
                    int o1 = ScriptInterpreter.getDecimalParam(args, 0);
                    int hMp = ScriptInterpreter.getDecimalParam(args, 1);
                    int hpHit = ScriptInterpreter.getDecimalParam(args, 2);
                    setDirectionFrame(o1, hMp, hpHit);
                    break;
                }
            case 55:
                {
                    int w3 = ScriptInterpreter.getDecimalParam(args, 0);
                    int h2 = ScriptInterpreter.getDecimalParam(args, 1);
                    mergeSlots(w3, h2);
                    break;
                }
            case 56:
                {
                    int val = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean first = ScriptInterpreter.getBoolParam(args, 1);
                    boolean second = ScriptInterpreter.getBoolParam(args, 2);
                    focusOn(val, first, second);
                    break;
                }
            case 57:
                {
                    int xy = ScriptInterpreter.getDecimalParam(args, 0);
                    int time = ScriptInterpreter.getDecimalParam(args, 1);
                    int mode = ScriptInterpreter.getDecimalParam(args, 2);
                    startAnimationSequence(xy, (byte)time, mode);
                    break;
                }
            case 58:
                {
                    String txtDialogmessage = ScriptInterpreter.getStringParam(args, 0);
                    boolean flag = ScriptInterpreter.getBoolParam(args, 1);
                    int size = ScriptInterpreter.getDecimalParam(args, 2);
                    // The choice count comes from arg 2, and the choice texts are read from args 3
                    // through 3 + size - 1.
                    String[] choiceNames = new String[size];

                    for(int i = 0; i < choiceNames.length; i++) {
                        choiceNames[i] = ScriptInterpreter.getStringParam(args, i + 3);
                    }
                    // A null or empty prompt shows no prompt panel; the choice list is still built
                    // and shown.
                    if(txtDialogmessage == null){
                        this.choicePanel = null;
                    }else if(txtDialogmessage.length() == 0){
                        this.choicePanel = null;
                    }else{
                        this.choicePanel = new Reel(txtDialogmessage, screenWidth2 - 50, KeyState.fontLarge, bodyStyle, (byte)1);
                        this.choicePanel.setup(80, KeyState.fontLarge.lineHeight(), 2);
                    }
                    int mh = KeyState.fontLarge.lineHeight()+5;
                    this.choiceMenu = new PagedList(choiceNames, mh, KeyState.fontLarge);
                    choiceFlag = flag;
                    // lastchoice is preset to -1 so a script reading it before a choice is made
                    // sees -1, not a stale value.
                    ScriptInterpreter.setVar("lastchoice", -1);
                    gameState = 13;
                    pauseScript();
                    break;
                }
            case 59:
                {
                    int configOffset = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean varChar = ScriptInterpreter.getBoolParam(args, 1);
                    setSpriteHidden(configOffset, varChar);
                    break;
                }
            case 60:
                {
                    int index = ScriptInterpreter.getIntParam(args, 0, 16);
                    int jcm = ScriptInterpreter.getDecimalParam(args, 1);

                    if(index < 0) {
                        overlayActive = false;
                        break;
                    }

                    overlayActive = true;
                    // The alpha is given as a percentage; 0 or anything at or above 100 means
                    // fully opaque. For example, 50 gives 50 * 255 / 100 = 127.
                    int score5 = (jcm <= 0 || jcm >= 100) ? 255 : jcm * 255 / 100;
                    overlayColor = index;
                    overlayAlpha = score5;
                    break;
                }
            case 61:
                {
                    int myBind = ScriptInterpreter.getDecimalParam(args, 0);
                    int hell = ScriptInterpreter.getDecimalParam(args, 1);
                    int yourBind = ScriptInterpreter.getDecimalParam(args, 2);
                    int parsec = ScriptInterpreter.getDecimalParam(args, 3);
                    setSpriteTarget(myBind, hell, yourBind, parsec);
                    break;
                }
            case 62:
                {
                    int firstColor = ScriptInterpreter.getIntParam(args, 0, 16);
                    int secondColor = ScriptInterpreter.getIntParam(args, 1, 16);
                    int firstValue = ScriptInterpreter.getDecimalParam(args, 2);
                    int secondValue = ScriptInterpreter.getDecimalParam(args, 3);
                    startEffect(firstColor, secondColor, firstValue, secondValue);
                    break;
                }
            case 63:
                {
                    int nh = ScriptInterpreter.getDecimalParam(args, 0);
                    int sx = ScriptInterpreter.getDecimalParam(args, 1);
                    int xc = ScriptInterpreter.getDecimalParam(args, 2);
                    byte b = (byte)ScriptInterpreter.getDecimalParam(args, 3);
                    byte c = (byte)ScriptInterpreter.getDecimalParam(args, 4);

                    // A negative first value stops the shake; otherwise the shake restarts from
                    // elapsed 0 with the given duration.
                    if(nh < 0) {
                        shakeActive = false;
                        break;
                    }

                    shakeX = nh;
                    shakeY = sx;
                    shakeSpeedX = b;
                    shakeSpeedY = c;
                    shakeDuration = xc;
                    shakeElapsed = 0;
                    shakeActive = true;
                    break;
                }
            case 64:
                {
                    int dt = ScriptInterpreter.getDecimalParam(args, 0);
                    // Any flash command stops a running shake first, and a non-positive duration
                    // also stops the flash.
                    shakeActive = false;

                    if(dt <= 0) {
                        flashActive = false;
                        break;
                    }

                    flashDuration = dt;
                    flashElapsed = 0;
                    flashActive = true;
                    break;
                }
            case 65:
                {
                    String ext = ScriptInterpreter.getStringParam(args, 0);
                    byte tz = (byte)ScriptInterpreter.getDecimalParam(args, 1);
                    byte max = (byte)ScriptInterpreter.getDecimalParam(args, 2);
                    boolean empty = ScriptInterpreter.getBoolParam(args, 3);
                    boolean playerId = ScriptInterpreter.getBoolParam(args, 4);
                    showMessage(ext, tz, max, empty, playerId);
                    pauseScript();
                    break;
                }
            case 66:
                {
                    int attrIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    ScriptInterpreter.setVar("lastvalue", totalPowerOf(attrIndex));
                    break;
                }
            case 67:
                {
                    int orderSlots = ScriptInterpreter.getDecimalParam(args, 0);
                    int process = getItemValue(orderSlots);
                    ScriptInterpreter.setVar("lastvalue", process);
                    break;
                }
            case 68:
                {
                    int magic = ScriptInterpreter.getDecimalParam(args, 0);
                    addSortItem(magic);
                    break;
                }
            case 69:
                {
                    int silence = ScriptInterpreter.getDecimalParam(args, 0);
                    recycleItem(silence);
                    break;
                }
            case 70:
                {
                    int gold = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean show = ScriptInterpreter.getBoolParam(args, 1);

                    // An amount of 0 does nothing, not even a dialog. A negative amount is shown
                    // with the loss prefix and its absolute value; for example, -30 is shown as 30
                    // after lossMessagePrefix.
                    if(gold != 0) {
                        addStorageItem(gold);

                        if(show) {
                            showDialog(gold < 0 ? lossMessagePrefix + Math.abs(gold) + moneySuffix : addedPrefix + gold + moneySuffix, (byte)0, (byte)0);
                            // The script pauses only when the dialog is actually shown.
                            pauseScript();
                        }
                    }
                    break;
                }
            case 71:
                {
                    int read = ScriptInterpreter.getDecimalParam(args, 0);
                    int combatPower = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean max_a = ScriptInterpreter.getBoolParam(args, 2);
                    showItemLoss(read, combatPower, max_a);
                    break;
                }
            case 72:
                {
                    int randomId = ScriptInterpreter.getDecimalParam(args, 0);
                    int value3 = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean confirm = ScriptInterpreter.getBoolParam(args, 2);
                    showItemGain(randomId, value3, confirm);
                    break;
                }
            case 73:
                {
                    int mode_k = ScriptInterpreter.getDecimalParam(args, 0);
                    int item_v = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean uiVisible = ScriptInterpreter.getBoolParam(args, 2);
                    addSkillToUnit(mode_k, item_v, uiVisible);
                    break;
                }
            case 74:
                {
                    int w5 = ScriptInterpreter.getDecimalParam(args, 0);
                    int h4 = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean s5 = ScriptInterpreter.getBoolParam(args, 2);
                    removeSkillFromUnit(w5, h4, s5);
                    break;
                }
            case 75:
                {
                    int actorIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    int mode = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean clearFollowMode = ScriptInterpreter.getBoolParam(args, 2);
                    boolean suppress = ScriptInterpreter.getBoolParam(args, 3);
                    setUnitState(actorIndex, mode, clearFollowMode, suppress);
                    break;
                }
            case 76:
                {
                    int argsIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    int activeTimer = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean paused = ScriptInterpreter.getBoolParam(args, 2);
                    setTimedFlag(argsIndex, activeTimer, paused);
                    break;
                }
            case 77:
                {
                    boolean v11 = ScriptInterpreter.getBoolParam(args, 0);
                    toggleFly(v11);
                    break;
                }
            case 78:
                updateAll();
                break;
            case 79:
                {
                    int b10 = ScriptInterpreter.getDecimalParam(args, 0);
                    int w4 = ScriptInterpreter.getDecimalParam(args, 1);
                    int slotX = ScriptInterpreter.getDecimalParam(args, 2);
                    int slotY = ScriptInterpreter.getDecimalParam(args, 3);
                    ScriptInterpreter.getStringParam(args, 4);
                    ScriptInterpreter.getBoolParam(args, 5);
                    ScriptInterpreter.getDecimalParam(args, 6);
                    dropItems(b10, w4, slotX, slotY);
                    break;
                }
            case 80:
                {
                    int slotIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    int value = ScriptInterpreter.getDecimalParam(args, 1);
                    setSlotValue(slotIndex, value);
                    break;
                }
            case 81:
                {
                    int startCol = ScriptInterpreter.getDecimalParam(args, 0);
                    int endCol = ScriptInterpreter.getDecimalParam(args, 1);
                    int r5 = ScriptInterpreter.getDecimalParam(args, 2);
                    SpriteSlot talkSlot = new SpriteSlot(startCol, endCol, r5);
                    dropPool.addElement(talkSlot);
                    break;
                }
            case 82:
                {
                    int d15 = ScriptInterpreter.getDecimalParam(args, 0);
                    int k4 = ScriptInterpreter.getDecimalParam(args, 1);
                    int hMaxHP = ScriptInterpreter.getDecimalParam(args, 2);
                    int skill = ScriptInterpreter.getDecimalParam(args, 3);
                    String label = ScriptInterpreter.getStringParam(args, 4);
                    setTextRange(d15, k4, hMaxHP, skill, label);
                    break;
                }
            case 83:
                {
                    boolean flyAllowed = ScriptInterpreter.getBoolParam(args, 0);
                    canFly = flyAllowed;
                    break;
                }
            case 84:
                {
                    int q = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean q1 = ScriptInterpreter.getBoolParam(args, 1);
                    openTask(q, q1);
                    break;
                }
            case 85:
                {
                    int x18 = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean y5 = ScriptInterpreter.getBoolParam(args, 1);
                    updateTask(x18, y5);
                    break;
                }
            case 86:
                {
                    int currentTask = ScriptInterpreter.getDecimalParam(args, 0);
                    markDropCollected(currentTask);
                    break;
                }
            case 87:
                {
                    int meta7 = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean blinkEligible = ScriptInterpreter.getBoolParam(args, 1);
                    completeTask(meta7, blinkEligible);
                    break;
                }
            case 88:
                {
                    int itemId = ScriptInterpreter.getDecimalParam(args, 0);
                    collectDrop(itemId);
                    break;
                }
            case 89:
                {
                    int attrId = ScriptInterpreter.getDecimalParam(args, 0);
                    int att = getAttributeValue(attrId);
                    ScriptInterpreter.setVar("lastvalue", att);
                    break;
                }
            case 90:
                ScriptInterpreter.setVar("lastvalue", GameScreen.camera.gold);
                break;
            case 91:
                {
                    int id6 = ScriptInterpreter.getDecimalParam(args, 0);
                    ScriptInterpreter.setVar("lastvalue", findItemH(id6));
                    break;
                }
            case 92:
                {
                    String text = ScriptInterpreter.getStringParam(args, 0);
                    byte id2 = (byte)ScriptInterpreter.getDecimalParam(args, 1);
                    int bm = ScriptInterpreter.getDecimalParam(args, 2);
                    byte bi = (byte)ScriptInterpreter.getDecimalParam(args, 3);
                    // A mode of 0 defaults to 2, and the same value is used for both setup and
                    // start.
                    if(bm == 0)
                        bm = 2;
                    bottomTextBox = new Reel(text, screenWidth2 - 20, KeyState.fontSmall, bodyStyle, id2);
                    bottomTextBox.setup(statusBarX, KeyState.fontSmall.lineHeight(), bm);
                    bottomTextBox.setMode(bi);
                    bottomTextBox.start(bm);
                    break;
                }
            case 93:
                {
                    int val3 = ScriptInterpreter.getDecimalParam(args, 0);
                    int idx = ScriptInterpreter.getDecimalParam(args, 1);
                    if(val3 < 0) {
                        fogActive = false;
                        break;
                    }

                    fogActive = true;
                    // The same percentage rule as the overlay: 0 or 100 and above gives 255, and
                    // 40 gives 102. Here the color is read as a decimal number, not base 16.
                    int pc = (idx <= 0 || idx >= 100) ? 255 : idx * 255 / 100;
                    fogColor = val3;
                    fogAlpha = pc;
                    break;
                }
            case 94:
                clearPendingTarget();
                break;
            case 95:
                hintText = ScriptInterpreter.getStringParam(args, 0);
                break;
            case 96:
                {
                    String n1 = ScriptInterpreter.getStringParam(args, 0);
                    int p3 = ScriptInterpreter.getDecimalParam(args, 1);
                    byte b3 = parseDirection(ScriptInterpreter.getStringParam(args, 2));
                    // The image path is cfgSuffix + name + resSuffix; state 10 shows it for the
                    // given duration with the script paused.
                    overlayImage2 = GfxUtil.loadImageFromResource(cfgSuffix + n1 + resSuffix);
                    overlayDuration = p3;
                    overlayAnchor = b3;
                    overlayFrame = 0;
                    gameState = 10;
                    pauseScript();
                    break;
                }
            case 97:
                {
                    int y9 = ScriptInterpreter.getDecimalParam(args, 0);
                    int dh4 = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean d = ScriptInterpreter.getBoolParam(args, 2);
                    setCell(y9, dh4, d);
                    break;
                }
            case 98:
                {
                    String h3 = ScriptInterpreter.getStringParam(args, 0);
                    setInfo(h3);
                    break;
                }

            case 99:
                {
                    int taskId = ScriptInterpreter.getDecimalParam(args, 0);
                    int taskProgress = ScriptInterpreter.getDecimalParam(args, 1);
                    applyTaskProgress(taskId, taskProgress);
                    break;
                }
            // These codes are accepted without effect so scripts that use them do not reach the
            // unknown-command exception.
            case 100:
            case 102:
            case 104:
            case 106:
            case 107:
                break;
            case 101:
                Particles.setMode((byte)ScriptInterpreter.getDecimalParam(args, 0));
                break;
            case 103:
                {
                    int _when = ScriptInterpreter.getDecimalParam(args, 0);
                    int direction = ScriptInterpreter.getDecimalParam(args, 1);
                    spawnAt(_when, direction, parseDirection(ScriptInterpreter.getStringParam(args, 2)));
                    break;
                }
            case 105:
                {
                    boolean um = ScriptInterpreter.getBoolParam(args, 0);
                    hero.setActive(um);
                    break;
                }
            case 108:
                enterPhase(22);

                // Phase 23 is entered right after 22, only when getItemValue(103) returns 9. The
                // scene is cleared and resources reloaded only after the phase changes.
                if(getItemValue(103) == 9) {
                    enterPhase(23);
                }

                clearScene();
                loadResources();
                break;
            case 109:
                {
                    byte readyToLearn = (byte)ScriptInterpreter.getDecimalParam(args, 0);
                    engine.openWithTarget(readyToLearn, false);
                    // The current state is remembered before switching to state 8 so it can be
                    // returned to afterwards.
                    previousSceneState = gameState;
                    gameState = 8;
                    pauseScript();
                    break;
                }
            case 110:
                setPayType((byte)0);
                pauseScript();
                break;
            case 111:
                // The boolean is exposed to scripts as 1 or 0 in lastvalue.
                if(confirmed) {
                    ScriptInterpreter.setVar("lastvalue", 1);
                } else {
                    ScriptInterpreter.setVar("lastvalue", 0);
                }
                break;
            case 112:
                {
                    boolean m = ScriptInterpreter.getBoolParam(args, 0);
                    showMinimap = m;
                    break;
                }
            case 113:
                {
                    int x12 = ScriptInterpreter.getDecimalParam(args, 0);
                    int y12 = ScriptInterpreter.getDecimalParam(args, 1);
                    int w11 = ScriptInterpreter.getDecimalParam(args, 2);
                    int h10 = ScriptInterpreter.getDecimalParam(args, 3);
                    boolean intersect = ScriptInterpreter.getBoolParam(args, 4);
                    setRangeFlag(x12, y12, w11, h10, intersect);
                    break;
                }
            case 114:
                {
                    boolean titleVisible = ScriptInterpreter.getBoolParam(args, 0);
                    showTitle = titleVisible;
                    break;
                }
            case 115:
                {
                    String sceneName = ScriptInterpreter.getStringParam(args, 0);
                    enterScene(sceneName);
                    break;
                }
            case 116:
                enterDefaultScene();
                break;
            case 117:
                {
                    overlayPixels = null;
                    // The old overlay pixels are dropped first, so a count of 0 or less leaves no
                    // pixel list at all.
                    int pixelCount = ScriptInterpreter.getDecimalParam(args, 0);
                    if(pixelCount > 0) {
                        overlayPixels = new int[pixelCount];
                        for(int i = 0; i < pixelCount; i++) {
                            // Pixel values follow the count, at args 1 through pixelCount.
                            int pixel = ScriptInterpreter.getDecimalParam(args, 1+i);
                            overlayPixels[i] = pixel;
                        }
                    }
                    break;
                }
            case 118:
                {
                    int f3 = ScriptInterpreter.getIntParam(args, 0, 16);
                    int c = ScriptInterpreter.getDecimalParam(args, 1);
                    setOverlay(f3, c);
                    break;
                }
            case 119:
                {
                    String musicName = ScriptInterpreter.getStringParam(args, 0);
                    playMusic(musicName);
                    break;
                }
            case 120:
                {
                    byte session = (byte)ScriptInterpreter.getDecimalParam(args, 0);
                    running = true;
                    engine.collectMatches(session);
                    // As with command 109, the state before menu state 8 is kept in
                    // previousSceneState.
                    previousSceneState = gameState;
                    gameState = 8;
                    pauseScript();
                    break;
                }

            case 121:
                {
                    int a4 = ScriptInterpreter.getDecimalParam(args, 0);
                    int a3 = ScriptInterpreter.getDecimalParam(args, 1);
                    int af = ScriptInterpreter.getDecimalParam(args, 2);
                    setUnitMode(a4, a3, af);
                    break;
                }
            case 122:
                {
                    int a5 = ScriptInterpreter.getDecimalParam(args, 0);
                    int a2 = ScriptInterpreter.getDecimalParam(args, 1);
                    assignSkill(a5, a2);
                    break;
                }
            case 123:
                {
                    boolean flag2 = ScriptInterpreter.getBoolParam(args, 0);
                    scriptFlag = flag2;
                    break;
                }
            case 124:
                {
                    int b7 = ScriptInterpreter.getDecimalParam(args, 0);
                    scriptByte = (byte)b7;
                    break;
                }
            case 125:
                {
                    int freeSlotIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    String sixPropName = ScriptInterpreter.getStringParam(args, 1);
                    setSlotLabel(freeSlotIndex, sixPropName);
                    // Script-side overlay rules: the color is parsed in base 16, and a negative
                    // color turns the overlay off without touching the stored color or alpha.
                    break;
                }
            case 126:
                {
                    int a6 = ScriptInterpreter.getDecimalParam(args, 0);
                    // The amount is added as given, so a negative value lowers energy; no bound is
                    // applied here.
                    camera.energy += a6;
                    break;
                }
            case 127:
                {
                    int ev = ScriptInterpreter.getDecimalParam(args, 0);
                    int slotIdx = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean setSlot = ScriptInterpreter.getBoolParam(args, 2);
                    // ev indexes the actors vector; an out-of-range index throws and leaves
                    // through rethrow.
                    Player mEquipmentPanelEx = (Player)actors.elementAt(ev);
                    mEquipmentPanelEx.addEquipStats(slotIdx);
                    mEquipmentPanelEx.recalcStats();
                    // Equipment stats are added before recalcStats so the recalculated totals
                    // include them; the dialog and pause happen only when requested.
                    if(setSlot) {
                        showDialog(mEquipmentPanelEx.playerConfig.roleName+"\n"+describeStats(slotIdx), (byte)0, (byte)2);
                        pauseScript();
                    }
                    break;
                }
            case 128:
                {
                    int equipSlot = ScriptInterpreter.getDecimalParam(args, 0);
                    int y16 = ScriptInterpreter.getDecimalParam(args, 1);
                    int col = ScriptInterpreter.getDecimalParam(args, 2);
                    openDetailPanel(equipSlot, y16, col);
                    break;
                }
            case 129:
                {
                    int s0 = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean add = ScriptInterpreter.getBoolParam(args, 1);
                    activateSprite(s0, add);
                    break;
                }
            case 130:
                {
                    int color = ScriptInterpreter.getIntParam(args, 0, 16);
                    int c5 = ScriptInterpreter.getDecimalParam(args, 1);
                    int c6 = ScriptInterpreter.getDecimalParam(args, 2);
                    int c7 = ScriptInterpreter.getDecimalParam(args, 3);

                    // A negative color or a non-positive duration turns the glow off and leaves
                    // its previous values in place.
                    if(color < 0 || c7 <= 0) {
                        glowActive = false;
                    } else {
                        glowActive = true;
                        glowColor = color;
                        // The start percentage is floored at 0 and the end percentage is capped at
                        // 100 before scaling to 0..255. For example, c5 = 40 gives 102 and c6 =
                        // 150 gives 255.
                        fadeFrom = (c5 < 0 ? 0 : c5) * 255 / 100;
                        fadeEndAlpha = (c6 > 100 ? 100 : c6) * 255 / 100;
                        fadeDuration = c7;
                        fadeElapsed = 0;
                    }
                    break;
                }
            case 131:
                {
                    boolean isReverse = ScriptInterpreter.getBoolParam(args, 0);
                    resetMembers(isReverse);
                    break;
                }
            case 132:
                {
                    String help = ScriptInterpreter.getStringParam(args, 0);
                    String clear = ScriptInterpreter.getStringParam(args, 1);
                    // screenMode 0 lays out with the small font and any other mode with the large
                    // font; otherwise both branches do the same work.
                    if(screenMode == 0){
                        this.panelWidth = screenWidth2 - 20;
                        // The width is rounded down to a whole number of characters. For example,
                        // 240 - 20 = 220 with a 16-pixel character gives 208.
                        if(this.panelWidth % KeyState.fontSmall.charWidth() != 0) {
                            this.panelWidth = this.panelWidth / KeyState.fontSmall.charWidth() * KeyState.fontSmall.charWidth();
                        }
                        // The first panel text becomes the primary panel. Later ones are appended
                        // to extraPanels, with their names appended to extraPanelNames at the same
                        // index, so the two vectors must stay the same length.
                        if(this.primaryPanelText == null) {
                            this.primaryPanelText = new RichTextLayout(clear, this.panelWidth, KeyState.fontSmall, defaultTag);
                            this.primaryPanelName = help;
                        } else {
                            RichTextLayout frame = new RichTextLayout(clear, this.panelWidth, KeyState.fontSmall, defaultTag);
                            this.extraPanels.addElement(frame);
                            this.extraPanelNames.addElement(help);
                        }
                        this.panelCellSize = KeyState.fontSmall.charWidth();
                        refreshTextPanel();
                        // Adding a panel text also sets the static BattleScreen.autoMode flag.
                        BattleScreen.autoMode = true;
                    }else{
                        this.panelWidth = screenWidth2 - 20;
                        if(this.panelWidth % KeyState.fontLarge.charWidth() != 0) {
                            this.panelWidth = this.panelWidth / KeyState.fontLarge.charWidth() * KeyState.fontLarge.charWidth();
                        }
                        if(this.primaryPanelText == null) {
                            this.primaryPanelText = new RichTextLayout(clear, this.panelWidth, KeyState.fontLarge, defaultTag);
                            this.primaryPanelName = help;
                        } else {
                            RichTextLayout frame = new RichTextLayout(clear, this.panelWidth, KeyState.fontLarge, defaultTag);
                            this.extraPanels.addElement(frame);
                            this.extraPanelNames.addElement(help);
                        }
                        this.panelCellSize = KeyState.fontLarge.charWidth();
                        refreshTextPanel();
                        BattleScreen.autoMode = true;
                    }
                    break;
                }
            case 133:
                {
                    int window_shine_x = ScriptInterpreter.getDecimalParam(args, 0);
                    int window_shine_period = ScriptInterpreter.getDecimalParam(args, 1);
                    animating = true;
                    frameTick = 0;
                    screenshineX = window_shine_x;
                    animPeriod = window_shine_period;
                    // The shine image path is cfgSuffix + "screenshine" + resSuffix, reloaded on
                    // every call.
                    String resourceName = cfgSuffix + "screenshine"+resSuffix;
                    effectImage = GfxUtil.loadImageFromResource(resourceName);
                    break;
                }
            case 134:
                {
                    int followerId = ScriptInterpreter.getDecimalParam(args, 0);
                    int followerStep = ScriptInterpreter.getDecimalParam(args, 1);
                    byte followerDir = parseDirection(ScriptInterpreter.getStringParam(args, 2));
                    moveFollowers(followerId, followerStep, followerDir);
                    break;
                }
            case 135:
                {
                    int currentRecordIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    addRecord(currentRecordIndex);
                    break;
                }
            case 136:
                {
                    String getTextRange = ScriptInterpreter.getStringParam(args, 0);
                    int show_width = ScriptInterpreter.getDecimalParam(args, 1);
                    int show_height = ScriptInterpreter.getDecimalParam(args, 2);
                    int startY = ScriptInterpreter.getDecimalParam(args, 3);
                    int size_width = ScriptInterpreter.getDecimalParam(args, 4);
                    int size_height = ScriptInterpreter.getDecimalParam(args, 5);
                    int lineGap = ScriptInterpreter.getDecimalParam(args, 6);

                    if(screenMode == 0)
                    {
                        this.scrollDirection = (byte)show_width;
                        // Directions 0 and 1 wrap text to the content width and count rows along
                        // the height; 2 and 3 swap the two. Any other value leaves lines from an
                        // earlier call unchanged, so lines must already be non-null or the array
                        // allocation below fails.
                        switch(this.scrollDirection)
                        {
                        case 0:
                        case 1:
                            this.lineSpacing = lineGap + 15;
                            this.lines = GfxUtil.wrapText(getTextRange, size_width);

                            // When the visible extent is not an exact multiple of the line
                            // spacing, one page row is dropped. For example, 90 / 15 gives 6, but
                            // 100 / 15 gives 6 - 1 = 5.
                            if(size_height % this.lineSpacing != 0) {
                                this.scrollMaxPage = size_height / this.lineSpacing - 1;
                            } else {
                                this.scrollMaxPage = size_height / this.lineSpacing;
                            }
                            break;
                        case 2:
                        case 3:
                            this.lineSpacing = lineGap + 15;
                            this.lines = GfxUtil.wrapText(getTextRange, size_height);

                            if(size_width % this.lineSpacing != 0) {
                                this.scrollMaxPage = size_width / this.lineSpacing - 1;
                            } else {
                                this.scrollMaxPage = size_width / this.lineSpacing;
                            }
                            break;
                        default:
                            break;
                        }

                        this.charCounts = new int[this.lines.length];
                        this.charProgress = 1;
                        this.lineIndex = 0;
                        this.scrollPause = 0;
                        this.scrollTick = 0;
                        this.scrollX = show_height;
                        this.scrollY = startY-80;
                        this.scrollContentWidth = size_width;
                        this.scrollContentHeight = size_height;
                        this.finishing = true;

                        // A row count of 0 means unset, and it defaults to 30. Set a non-zero
                        // value with command 137 before this command to override it.
                        if(this.menuRowCount == 0)
                        {
                            this.menuRowCount = 30;
                        }

                        if(this.returnAfterText)
                        {
                            // The return state is captured only when not already in state 22, so a
                            // second scroll text issued while one is showing does not make the
                            // screen return to itself.
                            if(gameState != 22)
                            {
                                this.scrollReturnState = gameState;
                                gameState = 22;
                            }

                            pauseScript();
                        }
                    }
                    else
                    {
                        this.scrollDirection = (byte)show_width;
                        switch(this.scrollDirection)
                        {
                        case 0:
                        case 1:
                            // In this mode the line spacing follows the large font's character
                            // width plus the gap, rather than a fixed 15 plus the gap.
                            this.lineSpacing = KeyState.fontLarge.charWidth() + lineGap;
                            this.lines = GfxUtil.wrapText(getTextRange, size_width);

                            if(size_height % this.lineSpacing != 0) {
                                this.scrollMaxPage = size_height / this.lineSpacing - 1;
                            } else {
                                this.scrollMaxPage = size_height / this.lineSpacing;
                            }
                            break;
                        case 2:
                        case 3:
                            this.lineSpacing = KeyState.fontLarge.charWidth() + lineGap;
                            this.lines = GfxUtil.wrapText(getTextRange, size_height);

                            if(size_width % this.lineSpacing != 0) {
                                this.scrollMaxPage = size_width / this.lineSpacing - 1;
                            } else {
                                this.scrollMaxPage = size_width / this.lineSpacing;
                            }
                            break;
                        default:
                            break;
                        }

                        this.charCounts = new int[this.lines.length];
                        this.charProgress = 1;
                        this.lineIndex = 0;
                        this.scrollPause = 0;
                        this.scrollTick = 0;
                        this.scrollX = show_height;
                        // Outside screenMode 0 the scroll origin is offset by 150 horizontally and
                        // startY - 20 vertically, versus startY - 80 in mode 0.
                        this.scrollX = this.scrollX+ 150;
                        this.scrollY = startY - 20;
                        this.scrollContentWidth = size_width;
                        this.scrollContentHeight = size_height;
                        this.finishing = true;

                        if(this.menuRowCount == 0)
                        {
                            this.menuRowCount = 30;
                        }

                        if(this.returnAfterText)
                        {
                            if(gameState != 22)
                            {
                                this.scrollReturnState = gameState;
                                gameState = 22;
                            }

                            pauseScript();
                        }
                    }
                    break;
                }
            case 137:
                {
                    int rowCount = ScriptInterpreter.getDecimalParam(args, 0);
                    int colCount = ScriptInterpreter.getDecimalParam(args, 1);
                    int txtColor = ScriptInterpreter.getIntParam(args, 2, 16);
                    int subColor = ScriptInterpreter.getIntParam(args, 3, 16);
                    boolean autoClear = ScriptInterpreter.getBoolParam(args, 4);
                    boolean returnFlag = ScriptInterpreter.getBoolParam(args, 5);

                    // These settings are consumed by command 136. finishing and returnAfterText
                    // decide whether the scroll text clears itself and whether it pauses the
                    // script.
                    menuRowCount = rowCount;
                    menuColCount = colCount;
                    finishing = autoClear;
                    returnAfterText = returnFlag;
                    textColor = txtColor;
                    subtitleColor = subColor;
                    break;
                }

            case 138:
                {
                    int resid = ScriptInterpreter.getDecimalParam(args, 0);
                    // resid indexes speakerRoles directly; an out-of-range value throws and leaves
                    // through rethrow.
                    String spriteName = speakerRoles[resid].title;
                    String[] speakerLines = speakerRoles[resid].dialogLines;
                    dialogPanel = loadBundle(cfgExt, spriteName, speakerLines);
                    // Portrait files are numbered from 1, so speaker index 0 loads the name with
                    // "s1".
                    String imageName = cfgExt+"s"+(resid+1)+resSuffix;
                    dialogPortrait = GfxUtil.loadImageFromResource(imageName);

                    // The state to return to is saved only on first entry, so a chained speaker
                    // dialog still returns to the state before the first one.
                    if(gameState != 21)
                        dialogReturnState = gameState;

                    finishing = false;
                    gameState = 21;
                    pauseScript();
                    break;
                }
            case 139:
                {
                    int resIndex = ScriptInterpreter.getDecimalParam(args, 1);
                    updateRecords(resIndex);
                    break;
                }
            case 140:
                {
                    int item_id = ScriptInterpreter.getDecimalParam(args, 0);
                    int new_lv = ScriptInterpreter.getDecimalParam(args, 1);
                    upgradeArtifactLevel(item_id, new_lv);
                    break;
                }
            case 141:
                {
                    int setRecordIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    Player.selectRecord(setRecordIndex);
                    break;
                }
            case 142:
                {
                    int actorIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    int templateIndex = ScriptInterpreter.getDecimalParam(args, 1);
                    // The template is assigned first because the slot values and roleId below are
                    // read from it. applyRole runs before resetAll.
                    Player player = (Player)actors.elementAt(actorIndex);
                    player.playerConfig = roleTemplates[templateIndex];
                    player.itemSlots[0] = player.playerConfig.element;
                    player.itemSlots[1] = player.playerConfig.race;
                    player.itemSlots[2] = 7;
                    player.itemSlots[3] = 5;
                    player.itemSlots[4] = 6;
                    player.roleId = player.playerConfig.roleId;
                    player.applyRole();
                    player.resetAll();
                    break;
                }
            default:
                // Unknown codes are reported in hex. For example, code 200 gives "0xc8".
                throw new Exception("No Method..0x"+Integer.toHexString(code));
            }

            // Every handled command returns 0, whether or not it paused the script.
            return 0;
        } catch (Throwable e) { throw rethrow(e); }
    }
}
