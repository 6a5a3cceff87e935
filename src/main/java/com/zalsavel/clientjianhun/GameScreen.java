package com.zalsavel.clientjianhun;

import android.content.Context;

import com.zalsavel.battle.BattleScreen;
import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemDef;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.MonsterTemplate;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.RoleTemplate;
import com.zalsavel.clientjianhun.data.SceneTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.clientjianhun.data.TaskTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.MusicPlayer;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.richtext.RichTextLayout;
import com.zalsavel.map.TileMap;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.ActivityMIDletBridge;

/**
 * Nearly all state is static, so every instance of this class reads and writes the same fields.
 */
public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {
    public static int deltaCountdown;

    public static javax.microedition.a.g fontImage;

    public static boolean playerFighting;

    public static SpriteSet effectSprites;

    public static Inventory inventory;

    private static int screenWidth;

    private static int screenHeight;

    private static SpriteSet faceSprites;

    private static MonsterTemplate[] monsterTemplates;

    private static SkillTemplate[] skillTemplates;

    private static ItemDef[] itemDefs;

    private static TaskTemplate[] taskTemplates;

    private static RoleTemplate[] roleTemplates;

    private static boolean flyFlag;

    private static boolean followersDead;

    private static byte chatMode;

    private static javax.microedition.a.g key0Image;

    private static javax.microedition.a.g key1Image;

    private static javax.microedition.a.g key2Image;

    private static javax.microedition.a.g key3Image;

    private static boolean landscape;

    private static boolean autoSaveFlag;

    private static boolean hasBossTime;

    public static byte gameState;

    public static byte previousSceneState;

    public static Actor target;

    public static GameScreen instance;

    public static TileMap tileMap;

    static int cameraX;

    static int cameraY;

    public static SceneTemplate[] sceneTemplates;

    public static EquipTemplate[] equipTemplates;

    public static ItemTemplate[] itemTemplates;

    public static QuestTemplate[] questTemplates;

    public static PetTemplate[] petTemplates;

    public static NpcTemplate[] npcTemplates;

    public static ShopTemplate[] shopTemplates;

    public static RoleList roleList;

    /**
     * These flags are static, so they keep their values across instances until code resets them.
     */
    private static boolean follow = false;

    private static boolean pendingSave = false;

    private static boolean gotRepulsiveIncense = false;

    private static boolean pendingLoad = false;

    private static boolean pendingExit = false;

    private static boolean pendingRefresh = false;

    /**
     * Index 0 is a blank placeholder, so the 30 real names sit at 1 to 30. The 31 entries match
     * the length of achievements (30 + 1); keep the two sizes equal when adding a name.
     */
    private static String titleNames[] = {
            "",
            "初学咋练", "宝箱我喜欢",
            "侦探",
            "开始修炼",
            "神器是我的",
            "我的技能我做主",
            "我会飞你会么", "信春哥得永生",
            "全部都是我的", "修炼达人",
            "技能达人", "职业侦探", "任务达人",
            "这个神器我喜欢",
            "神器达人", "我是白领",
            "我是金领", "富甲天下", "小有所成",
            "雄霸一方", "天下无敌", "职业玩家",
            "高端玩家", "用眼神杀死你们", "无限生命",
            "无限真气", "最强攻击", "最强防御",
            "秒杀一切", "打不到我"
    };

    /**
     * Both start at 0. Integer division by either one before it is set throws ArithmeticException.
     */
    private static int baseWidth = 0;

    private static int baseHeight = 0;

    /**
     * The trailing newline puts the gained entries on the lines below the heading.
     */
    private static String gainPrefix = "获得：\n";

    private static String losePrefix = "失去：\n";

    private static String moneyUnit = "银两";

    private static String learnSkillPrefix = "习得技能：\n";

    private static String forgetSkillPrefix = "移除技能：\n";

    /**
     * Unlike gainPrefix, this has no trailing newline, so the value shares the line: appending 5
     * gives "等级提升：5".
     */
    private static String levelUpPrefix = "等级提升：";

    private static String gainExpPrefix = "获得经验：";

    private static String gainMoneyPrefix = "获得银两：";

    private static String joinPartyText = "加入队伍";

    private static String leavePartyText = "离开队伍";

    private static String musicLabel = "音乐";

    private static String yesLabel = "是";

    private static String noLabel = "否";

    public static String emptyLabel = "空";

    private static String[] saveMenuItems = {"记录", "读取", "设定", "回主菜单", "退出游戏"};

    private static String[] equipMenuItems = {"装备", "取消"};

    /**
     * The rows have different lengths (3 and 2), so any index into a row must be checked against
     * that row's own length.
     */
    private static String[][] equipActionItems = {{"更换装备", "卸下", "取消"}, {"卸下", "取消"}};

    private static String[] taskChoices = {"接受任务", "拒绝任务"};

    private static String[] itemActionItems = {"使用物品", "取消"};

    private static String landscapeWarning = "本游戏不支持横屏操作";

    private static MarkupTag highlightStyle = new MarkupTag(16767630, 3937536, (byte) 1);

    /**
     * This has five entries, in the same order as the five rows of skillSpriteParts. Keep both the
     * same length and order.
     */
    private static String[] skillSpriteNames = {
            "n_fjian", "n_fshan", "n_fhua", "n_fqin", "n_fjing"
    };

    /**
     * Each row is two names, and every row shares "n_p1" as its second part.
     */
    private static String[][] skillSpriteParts = {
            {"e_jian", "n_p1"}, {"e_shan", "n_p1"}, {"e_hehua", "n_p1"},
            {"e_qin", "n_p1"}, {"e_jing", "n_p1"}
    };

    private static String[] startMenuItems = {
            "开始游戏", "继续游戏", "游戏设置", "游戏帮助", "游戏关于", "QQ游戏中心", "退出游戏",
    };

    public static int animStep = 0;

    public static int titleTotal = 0;

    private static int menuOffset = 0;

    public static int count = 0;

    private static int saveMoney = 0;

    private static int subMenuMode = 0;

    private static String introTexts[] = {
            "疯狂钓鱼\n样例互动工作室\n2010年度风靡互联网的休闲钓鱼游戏登陆手机，原汁原味的疯狂海钓，逼真炫美的垂钓世界！升级钓船，雇佣专业潜水员，华丽变身为威名远扬的海产富豪！",
    };

    /**
     * These are fixed-size arrays (10 and 5), and each slot is null until it is filled.
     */
    public static PetTemplate partyPets[] = new PetTemplate[10];

    public static TipController tipControllers[] = new TipController[5];

    /**
     * The Vectors below are static, so every instance shares them. Vector synchronizes each single
     * call, but a check followed by a separate get or remove is not atomic across threads.
     */
    public static Vector pendingEvents = new Vector();

    private static Vector pendingActions = new Vector();

    public static Vector actors = new Vector();

    private static Vector pendingEntities = new Vector();

    private static Vector effectList = new Vector();

    private static Vector drawables = new Vector();

    private static MarkupTag textStyle = new MarkupTag(16777215, 0, (byte) 2);

    private static MarkupTag bodyStyle = new MarkupTag(16777215, 0, (byte) 0);

    private static int scrollThreshold = 0;

    public static Vector messageLog = new Vector();

    private static int currentVersion = 100;

    /**
     * This has 17 entries paired by index with pointsY. Adding or removing a point means editing
     * both arrays at the same position.
     */
    private static int pointsX[] = {114, 98, 132, 100, 70, 40, 159, 95, 70, 41, 178, 169, 202, 107, 72, 131, 101};

    /**
     * Each entry is the y of the pointsX entry at the same index; the length must stay at 17 to
     * match.
     */
    private static int pointsY[] = {68, 61, 70, 77, 58, 76, 74, 92, 108, 97, 64, 32, 62, 44, 31, 117, 124};

    private static int tickLimit = 5;

    private static String tipMessages[] = {
            "与NPC对话会有意外的收获哦",
            "完成任务后请及时存档",
            "为保证财产安全请及时存档",
            "及时更新装备可以降低战斗难度",
            "战斗商店可购买高效药品",
            "虚空境中有很多给力的装备出售",
            "修炼的提高会给战斗带来很多帮助",
            "完成支线任务可以得到很多好东西",
            "剧情和对话也是很有趣的",
            "不知道该干什么了就查看任务提示吧",
            "有些武器上自带了异常效果",
    };

    /**
     * The four values are distinct single bits, so any combination of them fits in the low four
     * bits, from 0 to 15.
     */
    private static final int[] directionBits = {0x08, 0x04, 0x02, 0x01};

    /**
     * Each row holds eight x offsets. Rows 0 and 1 reach 1 or 2 cells to either side, and rows 2
     * and 3 keep x at 0 or one cell over. For example, row 0, entry 2 with the matching neighborDy
     * entry gives (-2, 0).
     */
    private static int[][] neighborDx = {
            {-1, -1, -2, -2, 1, 1, 2, 2},
            {-1, -1, -2, -2, 1, 1, 2, 2},
            {0, -1, 0, -1, 0, -1, 0, -1},
            {0, 1, 0, 1, 0, 1, 0, 1},
    };

    /**
     * This table is neighborDx with the axes swapped: rows 0 and 1 here equal rows 2 and 3 there,
     * and the reverse. Edit both tables together so each row keeps eight paired entries.
     */
    private static int[][] neighborDy = {
            {0, -1, 0, -1, 0, -1, 0, -1},
            {0, 1, 0, 1, 0, 1, 0, 1},
            {-1, -1, -2, -2, 1, 1, 2, 2},
            {-1, -1, -2, -2, 1, 1, 2, 2},
    };

    public static String resSuffix = ".png";

    /**
     * The folder names end in "/" so a file name can follow them directly, and resSuffix supplies
     * the extension.
     */
    public static String picPath = "pic/";

    public static String actionPath = "action/";

    private static String pakPath = "pak/";

    private static int UPDOWN_BUFFER_SIZE = 100;

    private static int UPDOWN_BORDER_SIZE = 10;

    private static MarkupTag tipStyle = new MarkupTag(16777215, 0, (byte) 0);

    private static int tipMarginX = 10;

    private static int tipMarginY = 10;

    private static String[] labels = {
            "超值兑换银两",
            "获取潜能",
            "进入随身商店",
            "购买仙丹（驾驭神器）",
    };

    private static String featureDesc = "获取无限使用吸星大法的功能，请到“锦囊”中购买。";

    private static String featureTitle = "吸星大法";

    private static String defaultFlyMsg = "该功能尚未开启。";

    private static String dialogTextAlt = "该功能已购买，请返回。";

    /**
     * There are 15 values. The first three and the last three repeat, so the run is flat at both
     * ends.
     */
    private static int[] gradientColors = {-1049089, -1049089, -1049089, -1573633, -2622209, -3998721, -5441281,
            -6950145, -8394758, -10364945, -12532512, -14438449, -15622725, -15622725, -15622725};

    public ResourcePack animator;

    PagedList menuPanel;

    int animFrame;

    Reel button;

    public javax.microedition.a.g cursorImage;

    public javax.microedition.a.g cursorShadow;

    private SpriteSet frameSets[];

    private SpriteSet bodySprite;

    private int frameCounter;

    private int headFrameIndex;

    private SpriteSet dialogPanel;

    private javax.microedition.a.g dialogPortrait;

    private byte dialogMode;

    private byte dialogSide;

    private int dialogX;

    private int dialogY;

    private int dialogWidth;

    private int dialogHeight;

    private Reel dialogReel;

    private String dialogText;

    private int animTick;

    private int fadeFrom;

    private int fadeEndAlpha;

    private int fadeDuration;

    private int fadeElapsed;

    private int fadeAlpha;

    private boolean flashActive;

    private int flashDuration;

    private int flashElapsed;

    private int flashColor;

    private int animPeriod;

    private int shakeTimer;

    private boolean shaking;

    private int shakeX;

    private int shakeY;

    private int shakeDuration;

    private int shakeIndex;

    private byte shakeMode;

    private byte shakeDirection;

    private boolean hudVisible;

    private int hudX;

    private int hudY;

    private javax.microedition.a.g iconImage;

    private SpriteSet badge;

    private boolean iconVisible;

    private int coins;

    private javax.microedition.a.g itemIcon;

    private int itemIconX;

    private int itemIconY;

    private int[] itemIds;

    private int itemCount;

    private ScriptInterpreter scriptPlayer;

    private String scriptName;

    private String scriptArgument;

    private byte scriptState;

    private byte scriptResumeState;

    private byte scriptWaitType;

    private Thread worker;

    private int loadStep;

    private int loadTotal;

    private boolean loading;

    private int loadProgress;

    private int loadTarget;

    private int[] loadQueue;

    private boolean loadFinished;

    private int loadIndex;

    private int menuX;

    private int menuY;

    private int menuWidth;

    private int menuHeight;

    private Actor focusTarget;

    private javax.microedition.a.g cursorIconA;

    private javax.microedition.a.g cursorIconB;

    private int cursorIndex;

    private javax.microedition.a.g gridImage;

    private SpriteSet panelSprite;

    private javax.microedition.a.g borderTop;

    private javax.microedition.a.g borderBottom;

    private Vector menuEntries;

    private int listTop;

    private int listSelected;

    private int listCount;

    private int listPageSize;

    private byte listMode;

    private int scrollY;

    private int scrollMaxPage;

    private String[] lines;

    private int lineIndex;

    private int charProgress;

    private int[] charCounts;

    private int lineSpacing;

    private String currentBgm;

    private String hudText;

    private String primaryPanelName;

    private String info;

    private int lastSelectedX;

    private int lastSelectedY;

    private byte dialogReturnState;

    private int dialogStep;

    private int colorIndex;

    private boolean animating;

    private int dialogIndex;

    private byte textDirection;

    private int frameTick;

    private int scrollTick;

    private int subtitleColor;

    private int rightSlotIndex;

    private int rightTotal;

    private int rightSum;

    private int leftSum;

    private int panelWidth;

    private int panelCellSize;

    private int mapId;

    private int selectedIndex;

    private int pageTimer;

    private int idleTicks;

    private boolean finishing;

    private boolean rightDirty;

    private int maxIdleTicks;

    private RichTextLayout primaryPanelText;

    private int overlayAlpha;

    private String musicName;

    private int overlayColor;

    private boolean musicPlaying;

    private SpriteSet waitSprite;

    private int pendingAction;

    private int titleMessage;

    private int dialogFirst;

    private boolean proA;

    private boolean proB;

    private int state;

    private int title;

    private int nextState;

    private byte menuAnchor;

    private boolean canFly;

    private boolean choiceCancelable;

    private Reel currentMessage;

    private byte choiceType;

    private byte choiceAlign;

    private int choiceIndex;

    private int choiceCount;

    private RichTextLayout secondaryPanelText;

    private int pagesPerRow;

    private String pendingCodeText;

    private boolean messageFlag;

    private int pagesPerColumn;

    private int bufferIndex;

    private boolean idleLock;

    private int bufferSize;

    public boolean running;

    private String smsCodeKey;

    private boolean hasInfo;

    private boolean autoFollow;

    private byte overlayAnchor;

    private int attackDelay;

    private int attackTimer;

    private int attackPhase;

    private int attackWait;

    private int smsAttempts;

    private String[] hintLines;

    private boolean hasAura;

    private int auraEffectId;

    private int auraTimer;

    private javax.microedition.a.g fxImage;

    private boolean hideHud;

    private boolean showMinimap;

    private boolean hasSavedView;

    private boolean panelAnim;

    private String mapName;

    private int mapX;

    private int mapY;

    private boolean cameraLocked;

    private int moveSpeed;

    private TaskTemplate currentTask;

    private Reel messagePanel;

    private PagedList choiceMenu;

    private Reel bottomTextBox;

    private PagedList subMenu;

    private boolean showSubMenu;

    private MusicPlayer musicPlayer;

    private String sms;

    private Vector effects;

    private int effectX;

    private int effectY;

    private PagedList shopMenu;

    private javax.microedition.a.g titleImage;

    private javax.microedition.a.g subtitleImage;

    private javax.microedition.a.g cornerIcon;

    private javax.microedition.a.g helpIcon;

    private javax.microedition.a.g quitIcon;

    private javax.microedition.a.g borderTop2;

    private javax.microedition.a.g borderBottom2;

    private javax.microedition.a.g background;

    private javax.microedition.a.g overlay;

    private javax.microedition.a.g frameLeft;

    private javax.microedition.a.g frameRight;

    private javax.microedition.a.g frameTop;

    private javax.microedition.a.g frameBottom;

    private boolean followCamera;

    private int idleCount;

    private Reel choicePanel;

    private boolean waiting;

    private int waitElapsed;

    private int slideOffset;

    private javax.microedition.a.g arrowImage;

    private int arrowX;

    private int arrowY;

    private byte arrowFrame;

    private String hintText;

    private boolean hintVisible;

    private int focusX;

    private int focusY;

    private int moveTimer;

    private byte moveDirection;

    private int pendingCameraX;

    private int pendingCameraY;

    private int destX;

    private int destY;

    private Vector messageQueue;

    private byte payState;

    private byte payResult;

    private Reel payPanel;

    private String payCode;

    private int payIndex;

    private int payAmount;

    private byte payType;

    private int payTimer;

    private int payRetry;

    private int payStep;

    private PreSMSReturn preSmsReturn;

    private boolean paySent;

    private Reel payResultPanel;

    private boolean payConfirmed;

    private javax.microedition.a.g shopBackground;

    private javax.microedition.a.g shopFrame;

    private javax.microedition.a.g shopCursor;

    private javax.microedition.a.g shopArrowUp;

    private javax.microedition.a.g shopArrowDown;

    private javax.microedition.a.g shopItemBack;

    private javax.microedition.a.g shopTitle;

    private javax.microedition.a.g[] menuIcons;

    private javax.microedition.a.g starImage;

    private javax.microedition.a.g lockImage;

    private javax.microedition.a.g newImage;

    private javax.microedition.a.g tabImage;

    private SoundManager soundManager;

    private String resultMessage;

    private String resultTitle;

    public Scene player;

    public boolean paused;

    private int maxSlots = 20;

    /**
     * This copies maxSlots once, when the object is built, so it starts at 20. Later changes to
     * maxSlots do not reach it. Java allows this only because maxSlots is declared above.
     */
    private int slotLimit = maxSlots;

    /**
     * The length is 30 + 1 = 31, the same as titleNames, so index n here pairs with the name at
     * index n there.
     */
    private boolean[] achievements = new boolean[30 + 1];

    /**
     * This is read once at construction, so a value the bridge sets later is not seen here.
     */
    private Context appContext = ActivityMIDletBridge.c;

    private String dbName = "dJianHun.db";

    /**
     * This is drawn once per instance at construction and does not change after that.
     */
    private int randomStart = GfxUtil.randomInt(0, 5);

    private Vector loadedResources = new Vector();

    private boolean firstFrame = true;

    private int[] shakeTable;

    private int originX;

    private int originY;

    private int[] layoutOffsets;

    private Vector dialogQueue;

    private Vector dialogHistory;

    private Vector choiceEntries;

    private Vector choiceValues;

    private Vector messageEntries;

    private Vector messageValues;

    private int[] choiceIds;

    private Hashtable imageCache;

    private Vector floatingTexts;

    public boolean[] taskFlags;

    public String[] choiceTitles;

    public String[] choiceSubtitles;

    private int tipIndex;

    private int fadeStep;

    private boolean sliding;

    private int slideStep;

    private boolean upPressed;

    private boolean downPressed;

    private boolean leftPressed;

    private boolean rightPressed;

    private int touchX;

    private int touchY;

    private int[] touchArea;

    private int touchIndex;

    private String gameTitle;

    private String gameDescription;

    private int auraSourceX;

    private int auraSourceY;

    private int auraRadius;

    public BattleScreen renderer;

    private javax.microedition.a.g tabLeftImage;

    private javax.microedition.a.g tabRightImage;

    private javax.microedition.a.g tabCenterImage;
}
