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
import com.zalsavel.display.KeyState;
import com.zalsavel.display.BitmapFont;
import com.zalsavel.display.GzipInflater;
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.ActivityMIDletBridge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.GameCanvas;
import javax.microedition.lcdui.Image;
import javax.microedition.recordstore.RecordStore;

/**
 * 游戏画面
 * Nearly all state is static, so every instance of this class reads and writes the same fields.
 */
public final class GameScreen extends GameCanvas implements ScriptHost, WebNetEvent, Runnable {
    public static int deltaCountdown;

    public static Image fontImage;

    public static boolean playerFighting;

    public static SpriteSet effectSprites;

    /**
     * 屏幕真实宽（取自系统）
     */
    private static int screenWidth;

    /**
     * 屏幕真实高（取自系统）
     */
    private static int screenHeight;

    private static MonsterTemplate[] monsterTemplates;

    private static SkillTemplate[] skillTemplates;

    private static ItemDef[] enemyDefs;

    private static TaskTemplate[] taskTemplates;

    private static boolean flyFlag;

    private static boolean followersDead;

    private static byte chatMode;

    private static Image key0Image;

    private static Image key1Image;

    private static Image key2Image;

    private static Image key3Image;

    private static boolean landscape;

    private static boolean autoSaveFlag;

    private static boolean hasBossTime;

    public static Actor target;

    public static GameScreen instance;

    //地图指针
    public static TileMap tileMap;

    //镜头坐标
    static int cameraX;

    static int cameraY;

    public static EquipTemplate[] equipTemplates;

    public static ItemTemplate[] itemTemplates;

    public static QuestTemplate[] questTemplates;


    public static ShopTemplate[] shopTemplates;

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
    /**
     * 横向边距
     */
    /** 布局 214 下指针坐标的横向偏移 */
    /**
     * Width and height of each side margin. Used both for the offset at the start of painting and
     * for the margin strips at the end.
     */
    private static int baseWidth = 0;

    /**
     * 纵向边距
     */
    /** 布局 214 下指针坐标的纵向偏移 */
    private static int baseHeight = 0;

    /**
     * The trailing newline puts the gained entries on the lines below the heading.
     */
    /**
     * Prefix and suffix texts used by command 70 to build gain and loss messages;
     * lossMessagePrefix is used for negative amounts.
     */
    private static String addedPrefix = "获得：\n";

    private static String lossMessagePrefix = "失去：\n";

    private static String moneySuffix = "银两";

    private static String learnSkillPrefix = "习得技能：\n";

    private static String forgetSkillPrefix = "移除技能：\n";

    /**
     * Unlike addedPrefix, this has no trailing newline, so the value shares the line: appending 5
     * gives "等级提升：5".
     */
    private static String levelUpPrefix = "等级提升：";

    private static String gainExpPrefix = "获得经验：";

    private static String gainMoneyPrefix = "获得银两：";

    private static String joinPartyText = "加入队伍";

    private static String leavePartyText = "离开队伍";

    private static String musicDefault = "音乐";

    private static String yesLabel = "是";

    private static String noLabel = "否";

    public static String placeholderText = "空";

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
     * This has five entries, in the same order as the five rows of flyingActions. Keep both the
     * same length and order.
     */
    private static String[] flyingActionGroup = {
            "n_fjian", "n_fshan", "n_fhua", "n_fqin", "n_fjing"
    };

    /**
     * Each row is two names, and every row shares "n_p1" as its second part.
     */
    private static String[][] flyingActions = {
            {"e_jian", "n_p1"}, {"e_shan", "n_p1"}, {"e_hehua", "n_p1"},
            {"e_qin", "n_p1"}, {"e_jing", "n_p1"}
    };

    private static String[] startMenuItems = {
            "开始游戏", "继续游戏", "游戏设置", "游戏帮助", "游戏关于", "QQ游戏中心", "退出游戏",
    };

    public static int animStep = 0;

    public static int titleTotal = 0;

    /**
     * Read only in state 0 of the non-zero layoutMode branch, as an extra vertical shift when
     * centring splashImage.
     */
    private static int menuOffset = 0;

    public static int count = 0;

    //存储金钱
    private static int saveMoney = 0;

    private static int subMenuMode = 0;

    private static String introTexts[] = {
            "疯狂钓鱼\n样例互动工作室\n2010年度风靡互联网的休闲钓鱼游戏登陆手机，原汁原味的疯狂海钓，逼真炫美的垂钓世界！升级钓船，雇佣专业潜水员，华丽变身为威名远扬的海产富豪！",
    };

    /**
     * These are fixed-size arrays (10 and 5), and each slot is null until it is filled.
     */
    public static PetTemplate activeMonsters[] = new PetTemplate[10];

    public static TipController partySlots[] = new TipController[5];

    /**
     * The Vectors below are static, so every instance shares them. Vector synchronizes each single
     * call, but a check followed by a separate get or remove is not atomic across threads.
     */
    /**
     * PlayerStats entries; cleared and rebuilt on load.
     */
    public static Vector artifacts = new Vector();

    //脚印队列
    private static Vector footprints = new Vector();

    //队友指针
    /**
     * Player entries; the first element becomes the player after a load.
     */
    public static Vector actors = new Vector();

    /**
     * 已移除成员的回收池
     */
    /**
     * Player records restored from the second saved list.
     */
    private static Vector recycledMembers = new Vector();

    /**
     * Receives every loaded actor and then the leader.
     */
    private static Vector sceneObjects = new Vector();

    //显像队列
    private static Vector drawables = new Vector();

    private static MarkupTag defaultTag = new MarkupTag(16777215, 0, (byte) 2);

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

    /**
     * 资源文件后缀
     */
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

    public Image cursorImage;

    public Image cursorShadow;

    private SpriteSet frameSets[];

    private SpriteSet bodySprite;

    private int frameCounter;

    private int headFrameIndex;

    private SpriteSet dialogPanel;

    private Image dialogPortrait;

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

    private Image iconImage;

    private SpriteSet badge;

    private boolean iconVisible;

    private int coins;

    private Image itemIcon;

    private int itemIconX;

    private int itemIconY;

    private int[] itemIds;

    private int itemCount;

    //读取脚本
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

    private Image cursorIconA;

    private Image cursorIconB;

    private int cursorIndex;

    private Image gridImage;

    private SpriteSet panelSprite;

    private Image borderTop;

    private Image borderBottom;

    private Vector menuEntries;

    private int listTop;

    private int listSelected;

    private int listCount;

    private int listPageSize;

    private byte listMode;

    /** 文字滚动区域的左上角 Y 坐标 */
    private int scrollY;

    private int scrollMaxPage;

    /** 要显示的文字，每个元素为一行 */
    private String[] lines;

    /** 已开始显示的最后一行的索引 */
    private int lineIndex;

    private int charProgress;

    /** 每一行当前显示到的字符索引 */
    private int[] charCounts;

    /** 行距（相邻两行或两列之间的距离） */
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

    /** 当前显示字符的透明度（写入颜色的 alpha 通道） */
    private int scrollTick;

    private int rightSlotIndex;

    private int rightTotal;

    private int rightSum;

    private int leftSum;

    private int panelWidth;

    private int panelCellSize;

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

    private int dialogFirst;

    private boolean proA;

    private boolean proB;

    private int state;

    private int title;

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

    private boolean hasInfo;

    private byte overlayAnchor;

    private int headAnimLength;

    private int headTimer;

    private int headWait;

    private int smsAttempts;

    private String[] hintLines;

    private boolean hasAura;


    private int auraTimer;

    private Image fxImage;

    private boolean hideHud;

    private boolean showMinimap;

    private boolean hasSavedView;

    private boolean panelAnim;

    private String mapName;

    private int mapX;

    private int mapY;

    private boolean cameraLocked;

    private int moveSpeed;

    private Reel messagePanel;

    private PagedList choiceMenu;

    private Reel bottomTextBox;

    private PagedList subMenu;

    private boolean showSubMenu;

    private MusicPlayer musicPlayer;

    private String sms;

    private int effectX;

    private int effectY;

    private PagedList shopMenu;

    private Image titleImage;

    private Image subtitleImage;

    private Image cornerIcon;

    private Image helpIcon;

    private Image quitIcon;

    private Image borderTop2;

    private Image borderBottom2;

    private Image background;

    private Image overlay;

    private Image frameLeft;

    private Image frameRight;

    private Image frameTop;

    private Image frameBottom;

    private boolean followCamera;

    private int idleCount;

    private Reel choicePanel;

    private boolean waiting;

    private int waitElapsed;

    private Image arrowImage;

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

    private Image shopBackground;

    private Image shopFrame;

    private Image shopCursor;

    private Image shopArrowUp;

    private Image shopArrowDown;

    private Image shopItemBack;

    private Image shopTitle;

    private Image[] menuIcons;

    private Image starImage;

    private Image lockImage;

    private Image newImage;

    private Image tabImage;

    private String resultMessage;

    private String resultTitle;

    public boolean paused;

    /**
     * slotLimit starts equal to maxSlots (20), which relies on maxSlots being declared above it.
     */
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
    private Context appContext = ActivityMIDletBridge.instance;

    private String dbName = "dJianHun.db";

    /**
     * This is drawn once per instance at construction and does not change after that.
     */
    private int randomStart = GfxUtil.randomBetween(0, 5);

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

    private Image tabLeftImage;

    private Image tabRightImage;

    private Image tabCenterImage;

    public static int globalValue;
    public static Image sharedImage;
    public static boolean gameSound;
    public static GameMenuScreen engine;

    /**
     * Filled by loadArtifactDefs; saved records refer to it by index.
     */
    private static RoleTemplate[] artifactDefs;
    /**
     * Highlight flags for drawMenuButtons; only the first one set, in its checking order, is
     * shown.
     */
    /**
     * The action flags are set only by the keypad and arrow branches of layouts 214 and 160.
     * Layout 0 presses the same keys without setting them, and this file does not clear them.
     */
    private static boolean actionOne = false;

    /**
     * 逻辑屏幕宽
     */
    /** 屏幕宽度和高度 */
    /** 分辨率 **/
    public static int logicalWidth = 0;

    /**
     * 逻辑屏幕高
     */
    public static int logicalHeight = 0;

    /**
     * 逻辑屏幕的额外高度，为 0 时按 320 * 480 布局
     */
    /**
     * 布局模式：
     * 0 - 使用小字体绘制字幕
     * 其他 - 使用大字体并带 150px 偏移绘制字幕
     */
    /** 布局模式：0、160 或 214 */
    /**
     * When non-zero, selects the second paint switch, and it is added to the content height
     * wherever something is anchored to the bottom.
     */
    /// Extra height of the on-screen keypad area below the game view (0, 160 or 214).
    public static int layoutMode = 0;

    /**
     * 屏幕真实宽
     */
    /**
     * Full view size. It must match one of the exact sizes in the paint method for border tiles to
     * be drawn.
     */
    private static int viewWidth = 0;

    /**
     * 屏幕真实高
     */
    private static int viewHeight = 0;

    public static Vector tasks = new Vector();
    private boolean overlayActive;
    private int[] overlayPixels;
    private boolean showTitle;
    private PagedList storeMenu;
    private Reel titleMessage;
    private boolean smsBusy;
    private boolean fadingIn;
    //实例-主角
    public Player player;
    //跳转判断
    public boolean flyMode;
    private int[] gridSpans = { 1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0, 0 };
    /**
     * Shadow colour, paired with textColor in the same way.
     */
    private int subtitleColor = 16777215;
    /**
     * RGB of fully shown characters; the fading character gets scrollTick as alpha.
     */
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
    // per save slot: set once the slot holds a save
    public boolean[] choiceEnabled = new boolean[3];
    // per save slot: the text stored with the save
    public String[] choiceTitles = new String[3];
    // per save slot: save date as day/month hour:minute
    public String[] choiceSubtitles = new String[3];
    private int bottomMargin = 232;
    private int splashColor = 9786;
    private boolean painting = true;
    /**
     * Field initializers run before the constructor body, so this takes the logicalWidth value
     * from before this constructor sets it, which is 0 for the first instance.
     */
    private int slideOffset = logicalWidth;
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
    private Image splashImage;

    private static SpriteSet currentDialog;
    private static boolean hasBoughtPackB;
    public static ShopTemplate[] propDefs;
    public static ItemTemplate[] equipDefs;
    public static EquipTemplate[] suitDefs;
    private static boolean followersPaused = false;
    private static boolean actionTwo = false;
    private static MarkupTag defaultStyle = new MarkupTag(0xffffff, 0, (byte) 0);
    private Reel detailText;
    private byte previousState;
    private boolean hasTipImage;
    private byte afterQueueState;
    private byte afterDialogState;
    private RichTextLayout dialogContent;
    private SpriteSet dialogHead;
    private boolean leftDirty;
    private MonsterTemplate currentTask;
    private Reel taskText;
    private PagedList taskMenu;
    private Image overlayPicture;
    private byte pendingAction;
    private int lineHeight;
    private int columnWidth;
    private byte nextState;
    private int pageCount;
    private int sendChannel;
    private Reel waitPanel;
    private SoundFlag loaderTask = new SoundFlag();
    private String sendCodeKey;
    private String sendDestKey;
    private int displayCountdown;

	//=========================【资源】=========================//
	public static SpriteSet faceSprites;

	private static int battleProgress;
	private static boolean flagEm;

	//=========================【参数】=========================//
	public static QuestTemplate[] npcDefs;
	public static SkillTemplate[] skillDefs;
	public static PetTemplate[] cultivationDefs;
	public static NpcTemplate[] spiritDefs;
	//=========================【实例】=========================//
	int teal;
	Reel menuReel;
	public Image primaryImage;
	public Image secondaryImage;
	private byte loadState; //读取状态
	private byte pausedScriptState;
	private int spriteIndex;

	private Vector particles;
	private String previousScene;
	private int menuRowCount;
	private int menuColCount;
	private int leftDivisor;
	private int leftTotal;

	//=========================【特效参数】=========================//
	private Vector effectAges; //特效播放时间
	private int effectCount; //播放特效上限
	private int effectTick; //播放时间
	private Reel effectReel;
	private boolean fogActive;
	//=========================【震屏参数】=========================//
	private int auraDuration;
	private byte auraAnchor;
	private int shakeDx;
	private int shakeDy;
	private Vector effectTexts;
	//=========================【角色】=========================//
	private boolean autoFollow = true;

	private static final String FILENAME = "GameSet"; //文件存储名

    private static Image panelCorner;

    private static boolean globalFlag = false;
    public Image dialogImage;

    private int completedTaskCount;

    private boolean bannerActive;
    private int effectAlpha;

    private int prevFocusX;
    private int prevFocusY;
    private int cycleCount;

    private String pendingTalk;

    private int battleTintColor;
    private int battleTintAlpha;

    private Vector actionQueue = new Vector();

    private int           stepCount;
    public Image backImage;
    private String        itemName;

    private static boolean           isCreateRole = false;
    private static int                   timeSegment;

    private static TaskTemplate[] dropDefs;
    /**
     * Static, so every GameScreen and the grant helpers act on the same inventory.
     */
    public static Inventory inventory;
    private static String expLabel;
    public Image bufferImage;
    private Image buttonImageA;
    private Image buttonImageB;
    private Image buttonImageC;
    private Image buttonImageD;
    private Image buttonImageE;
    private Image selectedImageA;
    private Image bannerBackground;
    private Image helpButton;
    private Image quitButton;
    private Image leftButton;
    private Image rightButton;
    private SpriteSet hudieSprites;

	private static MonsterTemplate[] taskDefs;
	com.zalsavel.display.Reel reel;
	private int menuTimer = 0;
	public boolean active;

    /**
     * 文字排列方向：
     *   0 - 横排，从左往右
     *   1 - 横排，从右往左
     *   2 - 竖排，列从左往右
     *   3 - 竖排，列从右往左
     */
    private byte scrollDirection;

    /** 文字滚动区域的左上角 X 坐标 */
    private int scrollX;

    /** 文字滚动区域的宽度 */
    private int scrollContentWidth;
    /** 文字滚动区域的高度 */
    private int scrollContentHeight;

    /** 文字整体的滚动偏移量 */
    private int scrollOffset;

    /**
     * Restored from the save.
     */
    private int elapsedTime;

    private boolean autoSave;
    private static SceneTemplate[] roleTemplates;

    public boolean windowOpen;
    private byte pendingDirection;

    private String playerName;
    static int currentCategory;
    public static QuestTemplate[] quests;

    private Image effectImage;
    private String pendingScript;

    private static int statusBarX;
    private static int borderSize;
    private static int viewTop;
    private int flashCount;
    private int spawnInterval;
    private int spawnTimer;
    private int savedTileX;
    private int savedTileY;
    private byte savedDirection;
    private int savedCameraX;
    private int savedCameraY;
    private boolean hasChoice;
    private int fogColor;
    private int fogAlpha;
    private int overlayFrame;
    private int overlaySpeed;

    private static boolean hasBoughtPackA;
    private static boolean actionFive = false;
    // 左
    private static boolean actionThree = false;
    // 右
    private static boolean actionFour = false;
    private int effectMax;
    private int effectTime;
    private boolean shakeActive;
    private int shakeElapsed;
    private byte shakeSpeedX;
    private byte shakeSpeedY;
    private int savedScrollY;
    private boolean glowActive;
    private int glowColor;
    private boolean headAnimating;
    public boolean enabled;
    private int dialogPanelWidth;
    private String dialogTitle;
    private boolean dialogCentered;
    private byte difficulty;

    public static int globalCounter;
    public static int screenMode = 0;
    public static Vector spriteList = new Vector<>();
    int stateTimer;
    public Image screenImage;
    private byte scrollReturnState;
    private int fadeTimer;
    private int fadeLimit;
    private String mapId;
    private byte moveMode;
    private int stepX;
    private int stepY;
    private int scrollPause;
    private boolean returnAfterText;
    private boolean hasPendingView;
    private String[] tipLines;
    private int screenshineX;
    private boolean statusFlag;

  private int counter;

  private static int version = 100;

    /** 为 true 时只响应左右两个软键 */
    private boolean narrowLayout;

	public static Image backgroundImage;

    private static Image volumeArrowImage;
    private static Image arrowImage2;
    private static boolean optionFlag = false;
    public static PetTemplate[] petTemplates = new PetTemplate[10];
    public Image loadingBarImage;
    public Image loadingFillImage;
    private SpriteSet[] npcSpriteSets;
    private Image ballImage;
    private SpriteSet jianlingSprite;
    private Image menuIndexImage;
    private Image scrollImage;
    private Image caidanImage;
    private Image shopImage;
    private Image pillarImage;
    private Image scoreImage;
    private Image logoImage;
    private Image achievementImage;
    private PreSMSReturn smsReturn;
    private Image confirmButton;
    private Image backButton;
    private Image numIcon1;
    private Image numIcon7;

    public static int bossTimer = 0;
    public static boolean confirmed = false;
    //游戏状态
    /** 当前游戏状态 */
    public static byte gameState = 0;
    public static byte previousSceneState = 0;
    private int shakeTimer = 0;
    private int[] shakeOffsets;
    private int shakeCount;
    /**
     * Shared index into startMenuItems and the menuIndexImage tiles; it must stay valid for both.
     */
    private int mainMenuIndex = 0;
    private boolean fastSleep;
    private int randomIndex = GfxUtil.randomBetween(0, 5);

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
            logicalWidth = 320;
            logicalHeight = 480;
            layoutMode = 0;
            baseWidth = 0;
            baseHeight = 0;
        } else if (screenWidth == 480 && screenHeight == 800) {  // 普通
            viewWidth = 480;
            viewHeight = 800;
            logicalWidth = 480;
            logicalHeight = 640;
            layoutMode = 160;
            baseWidth = 0;
            baseHeight = 0;
        } else if (screenWidth == 480 && screenHeight == 854) {
            viewWidth = 480;
            viewHeight = 854;
            logicalWidth = 480;
            logicalHeight = 640;
            layoutMode = 214;
            baseWidth = 0;
            baseHeight = 0;
        } else if (screenWidth == 540 && screenHeight == 960) {
            viewWidth = 540;
            viewHeight = 960;
            logicalWidth = 480;
            logicalHeight = 640;
            layoutMode = 214;
            baseWidth = 30;
            baseHeight = 53;
        } else if (screenWidth == 640 && screenHeight == 960) {
            viewWidth = 640;
            viewHeight = 960;
            logicalWidth = 480;
            logicalHeight = 640;
            layoutMode = 214;
            baseWidth = 80;
            baseHeight = 53;
        } else if (screenWidth == 768 && screenHeight == 1024) {
            viewWidth = 768;
            viewHeight = 1024;
            logicalWidth = 480;
            logicalHeight = 640;
            layoutMode = 214;
            baseWidth = 144;
            baseHeight = 85;
        } else if (screenWidth == 800 && screenHeight == 1280) {
            viewWidth = 800;
            viewHeight = 1280;
            logicalWidth = 480;
            logicalHeight = 640;
            layoutMode = 214;
            baseWidth = 160;
            baseHeight = 136;
        } else {
            // 其他分辨率按 480 * 800 处理
            viewWidth = 480;
            viewHeight = 800;
            logicalWidth = 480;
            logicalHeight = 640;
            layoutMode = 160;
            baseWidth = 0;
            baseHeight = 0;
        }


        instance = this;
        // This must follow the resolution choice, because it reads logicalWidth and the full
        // logical height logicalHeight + layoutMode.
        KeyState.setView(logicalWidth, logicalHeight + layoutMode);
        KeyState.initFonts();
        GfxUtil.detectTransparentColor();
        loadRecords();
        renderer = new BattleScreen();
        engine = new GameMenuScreen();
        loadGameSet();
        this.splashImage = GfxUtil.loadImageFromResource("/sp.png");
        this.borderTop = GfxUtil.loadImageFromResource("pic/tiao_da" + resSuffix);
        this.borderBottom = GfxUtil.loadImageFromResource("pic/tiao_xiao" + resSuffix);
        gameState = 0;
    }

    private static byte getTaskTier(int taskId) {
        ItemEntry2 entry = findTaskById(taskId);
        // Returns -1 when no entry exists for the id.
        return entry == null ? -1 : entry.tier;
    }

    private static void checkAchievement() {
        int count = 0;
        for (int i = 0; i < artifacts.size(); i++) {
            if (((PlayerStats) artifacts.elementAt(i)).starLevel >= 3) {
                count++;
            }
        }
        // The stage change fires only when exactly five entries have at least three stars.
        if (count == 5) {
            System.out.println("神器达人");
            instance.unlockAchievement(15);
        }
    }

    private void drawSoundDialog(Graphics g) {
        // A layoutMode of 0 means the 320x480 layout with the small font; every other layout uses
        // the large font and the full logical height.
        if (layoutMode == 0) {
            if (background != null) {
                GfxUtil.drawImageTransformed(g, background, 0, 0, 0);
                // A translucent black fill dims the background behind the dialog.
                GfxUtil.fillRegion(g, -2013265920, 0, 0, logicalWidth, logicalHeight);
            }
            drawPanel(g, 0, 0, logicalWidth, logicalHeight, true);
            KeyState.clipToView(g);
            // The shift binds after the subtraction, so x is (width - textWidth) / 2 and the text
            // is centred. The line sits two fifths of the way down the screen.
            KeyState.fontSmall.drawStringColors(g, "是否开启音乐？", logicalWidth - KeyState.fontSmall.getStringWidth("是否开启音乐？") >> 1, logicalHeight * 2 / 5, gradientColors);
            KeyState.fontSmall.drawStringWithShadow(g, "开启", 10, logicalHeight - KeyState.fontSmall.getHeight() - 5, -1, -16776961, (byte) 2);
            KeyState.fontSmall.drawStringWithShadow(g, "关闭", logicalWidth - KeyState.fontSmall.getStringWidth("关闭") - 10, logicalHeight - KeyState.fontSmall.getHeight() - 5, -1, -16776961, (byte) 2);
        } else {
            if (background != null) {
                GfxUtil.drawImageTransformed(g, background, 0, 0, 0);
                GfxUtil.fillRegion(g, -2013265920, 0, 0, logicalWidth, logicalHeight + layoutMode);
            }
            drawPanel(g, 0, 0, logicalWidth, logicalHeight + layoutMode, true);
            KeyState.clipToView(g);
            KeyState.fontLarge.drawStringColors(g, "是否开启音乐？", logicalWidth - KeyState.fontLarge.getStringWidth("是否开启音乐？") >> 1, (logicalHeight + layoutMode) * 2 / 5, gradientColors);
            KeyState.fontLarge.drawStringWithShadow(g, "开启", 10, logicalHeight + layoutMode - KeyState.fontLarge.getHeight() - 5, -1, -16776961, (byte) 2);
            KeyState.fontLarge.drawStringWithShadow(g, "关闭", logicalWidth - KeyState.fontLarge.getStringWidth("关闭") - 10, logicalHeight + layoutMode - KeyState.fontLarge.getHeight() - 5, -1, -16776961, (byte) 2);
        }
    }

    private void updateVisibleSprites() {
        drawables.removeAllElements();
        for (int i = 0; i < sceneObjects.size(); i++) {
            GameObject obj = (GameObject) sceneObjects.elementAt(i);
            if (obj != null) {
                if (obj.removed) {
                    // Removing in place and stepping i back keeps the next element from being
                    // skipped. The drawables list is rebuilt from scratch on each call.
                    sceneObjects.removeElementAt(i);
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
                                    actor.setDirection(actor.savedDirection);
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
                    } else if (obj.collidesWith(cameraX, cameraY, logicalWidth, logicalHeight)) {
                        drawables.addElement(obj);
                    }
                }
            }
        }
    }

    private void addMember(int sortId) throws Exception {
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
            if (!recycledMembers.isEmpty()) {
                for (int i = 0; i < recycledMembers.size(); i++) {
                    player = (Player) recycledMembers.elementAt(i);
                    if (player.typeId == sortId) {
                        recycledMembers.removeElementAt(i);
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

            // The entry goes into both actors and sceneObjects, and removeMember removes it from
            // both.
            actors.addElement(player);
            sceneObjects.addElement(player);
        }
    }

    private void drawSendDialog(Graphics g) {
        if (layoutMode == 0) {
            drawPanel(g, 0, 0, logicalWidth, logicalHeight, false);
            KeyState.clipToView(g);
            titleMessage.paintAt(g, 10, 10);
            titleMessage.update();
            KeyState.clipToView(g);
            KeyState.fontSmall.drawStringWithShadow(g, "发送", 10, logicalHeight - KeyState.fontSmall.getHeight() - 5, 16776960, 0, (byte) 1);
            KeyState.fontSmall.drawStringWithShadow(g, "取消", logicalWidth - KeyState.fontSmall.getStringWidth("取消") - 10, logicalHeight - KeyState.fontSmall.getHeight() - 5, 16776960, 0, (byte) 1);
            // While a send is in progress, a second panel is painted over the buttons with the
            // waiting message.
            if (smsBusy) {
                drawPanel(g, 0, 0, logicalWidth, logicalHeight, false);
                KeyState.clipToView(g);
                KeyState.fontLarge.drawStringWithShadow(g, "短信发送中，请稍候", 10, KeyState.fontLarge.getHeight() - 10, 16776960, 0, (byte) 1);
            }
        } else {
            drawPanel(g, 0, 0, logicalWidth, logicalHeight + layoutMode, false);
            KeyState.clipToView(g);
            titleMessage.paintAt(g, 10, 10);
            titleMessage.update();
            KeyState.clipToView(g);
            KeyState.fontLarge.drawStringWithShadow(g, "发送", 10, logicalHeight + layoutMode - KeyState.fontLarge.getHeight() - 5, 16776960, 0, (byte) 1);
            KeyState.fontLarge.drawStringWithShadow(g, "取消", logicalWidth - KeyState.fontLarge.getStringWidth("取消") - 10, logicalHeight + layoutMode - KeyState.fontLarge.getHeight() - 5, 16776960, 0, (byte) 1);
            if (smsBusy) {
                drawPanel(g, 0, 0, logicalWidth, logicalHeight + layoutMode, false);
                KeyState.clipToView(g);
                KeyState.fontLarge.drawStringWithShadow(g, "短信发送中，请稍候", 10, KeyState.fontLarge.getHeight() - 10, 16776960, 0, (byte) 1);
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

    private void removeMember(int sortId) {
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
            recycledMembers.addElement(removedActor);

            // 从对象列表中移除该角色
            int typeId = removedActor.typeId;
            // Walking backwards lets entries be removed without shifting the ones still to be
            // checked. Every entry with this type id is removed, not just the first.
            for (int i = sceneObjects.size() - 1; i >= 0; i--) {
                GameObject obj = (GameObject) sceneObjects.elementAt(i);
                if (obj instanceof Player && typeId == ((Player) obj).typeId) {
                    sceneObjects.removeElementAt(i);
                }
            }

            // 移除actor
            actors.removeElementAt(index);
        }
    }

    /**
     * 绘制背景、遮罩和透明度蒙层
     */
    private void drawFrame(Graphics g) {
        if (layoutMode == 0) {
            KeyState.clipToView(g);
            g.setColor(0);

            // 背景
            GfxUtil.drawImageTransformed(g, background, 0, 0, 0);

            // 叠加遮罩效果
            if (fadingIn) {
                // The overlay is drawn only while fadingIn is set, with fadeLevel passed through
                // to the draw call.
                GfxUtil.drawImage(g, overlay, 0, 272, fadeLevel);
            }

            // 叠加阿尔法带
            GfxUtil.fillRegion(g, alpha << 24, 0, 0, logicalWidth, logicalHeight);
            KeyState.clipToView(g);
        } else {
            KeyState.clipToView(g);
            g.setColor(0);

            // 背景
            GfxUtil.drawImageTransformed(g, background, 0, 0, 0);

            // 叠加遮罩效果
            if (fadingIn) {
                GfxUtil.drawImage(g, overlay, 0, 494, fadeLevel);
            }

            // 叠加阿尔法带
            GfxUtil.fillRegion(g, alpha << 24, 0, 0, logicalWidth, logicalHeight + layoutMode);
            KeyState.clipToView(g);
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
        for (int i = sceneObjects.size() - 1; i >= 0; i--) {
            GameObject obj = (GameObject) sceneObjects.elementAt(i);
            if (obj != null && obj instanceof Actor) {
                Actor npc = (Actor) obj;
                if (npc.id == npcId) {
                    if (npc.removed) {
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
        stopMusic();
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
    private void addArtifact(int roleIndex) {
        // With an empty list, the role is always added and stage 5 follows. Otherwise a new entry
        // is added only if no existing entry has the same role id, and role 4 then leads to
        // stage 9.
        if (!artifacts.isEmpty()) {
            boolean differs = true;
            for (int j = 0; j < artifacts.size(); j++) {
                if (((PlayerStats) artifacts.elementAt(j)).template.roleId == roleIndex) {
                    differs = false;
                }
            }
            if (differs) {
                artifacts.addElement(new PlayerStats(artifactDefs[roleIndex]));
                if (roleIndex == 4) {
                    unlockAchievement(9);
                    return;
                }
            }
            return;
        }
        artifacts.addElement(new PlayerStats(artifactDefs[roleIndex]));
        unlockAchievement(5);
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

        int cursorStart = KeyState.fontLarge.getHeight() + 2;
        storeMenu = new PagedList(dialogList, 130, cursorStart, i, KeyState.fontLarge);
        gameState = 30;
    }

    /**
     * 给所有角色增加经验，并处理升级
     */
    private static void addExpToArtifacts(int amount) {
        if (!artifacts.isEmpty()) {
            for (int i = 0; i < artifacts.size(); i++) {
                PlayerStats stats = (PlayerStats) artifacts.elementAt(i);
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

    /**
     * While hideHud is set, presses are discarded. Otherwise the handling depends on gameState,
     * and nothing runs without a pressed key.
     */
    private void updateState() {
        if (hideHud) {
            KeyState.clearPressed();
        } else if (KeyState.isPressed()) {
            // This runs before the state switch. A state handler below sees key 10 only if this
            // branch did not take it.
            if (hintText != null && KeyState.consumeKey(10)) {
                stopScript();
                setPendingScript(hintText);
                clearPendingTarget();
                hintText = null;
            }

            boolean consumed;

            switch (gameState) {
                case -5:
                    if (KeyState.consumeKey(9)) {
                        WebNetInterface.a(JianHunMidlet.instance, 1);
                    } else if (KeyState.consumeKey(10)) {
                        resetScreen();
                    }
                    break;
                case 1:

                    // Key 9 keeps a nonzero animFrame and sets 60 only when it is 0. Key 10 forces
                    // 0. Either key copies the value into displayCountdown, saves and moves to
                    // state 3.
                    consumed = KeyState.consumeKey(9);
                    if (consumed) {
                        if (animFrame == 0) {
                            animFrame = 60;
                        }
                    } else {
                        consumed = KeyState.consumeKey(10);
                        if (consumed) {
                            animFrame = 0;
                        }
                    }

                    if (consumed) {
                        displayCountdown = animFrame;
                        saveGameSet();
                        gameState = 3;
                    }
                    break;
                case 2:

                    // Up or left takes precedence over down or confirm. Neither flag is cleared
                    // here.
                    if (!consumeActionOne() && !consumeActionThree()) {
                        if (consumeActionTwo() || isConfirmKeyDown()) {
                            navigateDown = true;
                        }
                    } else {
                        navigateUp = true;
                    }

                    // Keys 23, 25 and 24 pass 1, 2 and 3 to the same call.
                    if (KeyState.consumeKey(23)) {
                        WebNetInterface.a(JianHunMidlet.instance, 1);
                    } else if (KeyState.consumeKey(25)) {
                        WebNetInterface.a(JianHunMidlet.instance, 2);
                    } else if (KeyState.consumeKey(24)) {
                        WebNetInterface.a(JianHunMidlet.instance, 3);
                    }

                    // When checkPlatformFlag() is true, it confirms the menu entry without key 9.
                    // Otherwise the entry runs only if key 9 was pressed.
                    if (checkPlatformFlag()) {

                    } else {
                        consumed = KeyState.consumeKey(9);
                        if (!consumed) {
                            break;
                        }
                    }
                    switch (mainMenuIndex) {
                        case 0:
                            startGame(-1);
                            break;
                        case 1:
                            // The load menu always has three slots, so choiceEnabled, choiceTitles
                            // and choiceSubtitles need at least three entries. A disabled slot
                            // shows placeholderText.
                            String[] labels = new String[3];
                            int fh = KeyState.fontLarge.getHeight();

                            for (int i = 0; i < 3; ++i) {
                                if (choiceEnabled[i]) {
                                    labels[i] = choiceTitles[i] + " (" + choiceSubtitles[i] + ")";
                                } else {
                                    labels[i] = placeholderText;
                                }
                            }

                            // Each row is the large font's height plus 5 pixels, and three rows
                            // are shown per page.
                            menuPanel = new PagedList(labels, logicalWidth - 50, fh + 5, 3, KeyState.fontLarge);
                            gameState = 14;
                            break;
                        case 2:

                            gameState = 15;
                            break;
                        case 3://游戏介绍
                            button = new Reel(
                                    "\u300a\u6e38\u620f\u4ecb\u7ecd\u300b\n\u7bab\u4e91\u67ab\u4e3a\u507f\u7236\u613f\uff0c\u6df1\u5c71\u7ec3\u5251\u5341\u5e74\uff0c\u7ec8\u7ec3\u6210\u7edd\u6280\u201c\u5929\u5916\u98de\u4ed9\u201d\uff0c\u51fa\u5c71\u540e\u6253\u8d25\u65e0\u6570\u9ad8\u624b\uff0c\u5374\u56e0\u513f\u5973\u79c1\u60c5\uff0c\u906d\u5230\u9677\u5bb3\uff0c\u6389\u843d\u5c71\u5d16\uff0c\u88ab\u5fc3\u5730\u5584\u826f\u7684\u5973\u5b69\u695a\u695a\u6240\u6551\uff0c\u695a\u695a\u5e2e\u52a9\u7bab\u4e91\u67ab\uff0c\u95ef\u8fc7\u91cd\u91cd\u96be\u5173\uff0c\u6700\u7ec8\u5927\u4ec7\u5f97\u62a5\uff0c\u4e0d\u60f3\u695a\u695a\u5374\u5931\u8e2a\u4e86\uff0c\u4e00\u4e2a\u66f4\u5927\u7684\u9634\u8c0b\u5373\u5c06\u63ed\u5f00\uff0c\u66f4\u591a\u7cbe\u5f69\u6545\u4e8b\uff0c\u5c3d\u5728\u5176\u4e2d\u3002\n\u300a\u6e38\u620f\u8bf4\u660e\u300b\n\u672c\u6e38\u620f\u91c7\u7528\u4f20\u7edfRPG\u6218\u6597\u5f62\u5f0f\uff0c\u901a\u8fc7\u4e3b\u89d2\u4e00\u6b65\u6b65\u7684\u63a2\u7d22\uff0c\u6700\u7ec8\u4e0e\u5fc3\u7231\u7684\u4eba\u7ed3\u5408\uff0c\u6d88\u706d\u90aa\u6076\uff0c\u62ef\u6551\u4e2d\u539f\u3002\n\u300a\u6e38\u620f\u5e2e\u52a9\u300b\n\u79fb\u52a8\uff1a\u4e0a\uff0c\u4e0b\uff0c\u5de6\uff0c\u53f3\u7bad\u5934\u89e6\u6478\u952e\nNPC\u5bf9\u8bdd\uff1aOK\u89e6\u6478\u952e\n\u83dc\u5355\uff0c\u786e\u8ba4\uff1a\u5de6\u4e0b\u89d2\u83dc\u5355\u89e6\u6478\u952e/\u786e\u8ba4\u952e\n\u8fd4\u56de\uff0c\u8fdb\u5165\u5546\u573a\uff1a\u53f3\u4e0b\u89d2\u5546\u57ce\u89e6\u6478\u952e/\u8fd4\u56de\u952e\n\u98de\u884c\uff1a\u98de\u884c\u89e6\u6478\u952e\n\u67e5\u770b\u4efb\u52a1\uff1a\u4efb\u52a1\u89e6\u6478\u952e\n\u8fdb\u51fa\u865a\u7a7a\u955c\uff1a\u865a\u7a7a\u5883\u89e6\u6478\u952e",
                                    logicalWidth - 20, KeyState.fontLarge, null, (byte) 1);
                            // The text area is 20 pixels shorter than logicalHeight, scrolled by
                            // the large font's line height.
                            this.button.setup(logicalHeight - 20, KeyState.fontLarge.getHeight(), 2);
                            gameState = 16;
                            break;
                        case 4:
                            //关于
                            button = new Reel(
                                    "\u300a\u6e38\u620f\u5173\u4e8e\u300b\n\n\u6e38\u620f\u540d\u79f0\uff1a\u6c5f\u6e56\u6740-\u7f8e\u4eba\u5fc3\u8ba1\n\u6e38\u620f\u7248\u672c\uff1aV1.0.0\n\n\u5185\u5bb9\u63d0\u4f9b\u5546\uff1a\nSample Team\n\u793a\u4f8b\u5f00\u53d1\u5546\n\n\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n\u5ba2\u670d\u90ae\u7bb1\uff1asupport@mail.example",
                                    logicalWidth - 20, KeyState.fontLarge, null, (byte) 1);
                            this.button.setup(logicalHeight - 20, KeyState.fontLarge.getHeight(), 2);
                            gameState = 17;
                            break;
                        case 5:
                            // The main menu state is kept before the external call.
                            gameState = 2;
                            WebNetInterface.a(JianHunMidlet.instance, 1);
                            break;
                        case 6:
                            initPrompt(0);
                            break;
                    }
                    break;
                case 5:

                    if (KeyState.consumeKey(9)) {
                        engine.reset();
                        // The current state is remembered so state 8 can return to it.
                        previousSceneState = gameState;
                        gameState = 8;
                    } else if (KeyState.consumeKey(10) && confirmed) {
                        initList();
                    }

                    handleActionKey();
                    break;
                case 7:
                    // The first confirm only sets leftDirty. Each later confirm scrolls by 2 until
                    // dialogFirst reaches the total height. For example, with a total height of 6
                    // it takes the first press plus three more to close.
                    if (dialogContent != null && (checkPlatformFlag() || consumeActionTwo())) {
                        if (leftDirty) {
                            dialogFirst += 2;
                            if (dialogFirst >= dialogContent.lineCount()) {
                                dialogHead = null;
                                dialogContent.clear();
                                // Drops the rest of the pressed keys so they are not handled again
                                // by state 5.
                                KeyState.clearKeys();
                                // previousState records the state being left before the script
                                // resumes.
                                previousState = gameState;
                                gameState = 5;
                                resumeScript();
                            } else {
                                refreshLeftSlots();
                            }
                        } else {
                            leftDirty = true;
                        }
                    }
                    break;
                case 8:
                    engine.update2();
                    break;
                case 9:

                    if (currentMessage != null) {
                        consumed = KeyState.consumeKey(10);
                        if (consumed) {
                        } else {
                            consumed = checkPlatformFlag();
                        }

                        if (consumed) {
                            currentMessage = null;
                            // messageQueueFlags holds three entries per queued Reel, in order: a
                            // Byte for dialogMode, a Boolean for hasTipImage, then a Boolean for
                            // messageFlag. Any code that enqueues must push all three in that
                            // order, or these casts throw ClassCastException and later messages
                            // pick up the wrong flags.
                            if (messageQueue.isEmpty()) {
                                previousState = gameState;
                                gameState = afterQueueState;
                                resumeScript();
                            } else {
                                currentMessage = (Reel) messageQueue.firstElement();
                                messageQueue.removeElementAt(0);
                                dialogMode = ((Byte) messageQueueFlags.firstElement()).byteValue();
                                messageQueueFlags.removeElementAt(0);
                                hasTipImage = ((Boolean) messageQueueFlags.firstElement()).booleanValue();
                                messageQueueFlags.removeElementAt(0);
                                messageFlag = ((Boolean) messageQueueFlags.firstElement()).booleanValue();
                                messageQueueFlags.removeElementAt(0);
                                if (messageFlag) {
                                    currentMessage.start(2);
                                }
                            }
                        }
                    }
                    break;
                case 10:
                    if (KeyState.consumeKey(10)) {
                        overlayPicture = null;
                        clearPendingTarget();
                        previousState = gameState;
                        gameState = 5;
                        resumeScript();
                    }
                    break;
                case 12:
                    if (taskMenu != null) {
                        taskMenu.handleKey();
                    }

                    if (!checkPlatformFlag() && !KeyState.consumeKey(9)) {
                        break;
                    }

                    // Index 0 accepts and builds the entry from currentTask. Any other index just
                    // closes. In both cases all three fields are cleared before the script
                    // resumes.
                    if (taskMenu.getSelectedIndex() == 0) {
                        findOrCreateTask(currentTask);
                    }
                    taskText = null;
                    taskMenu = null;
                    currentTask = null;
                    previousState = gameState;
                    gameState = 5;
                    resumeScript();
                    break;
                case 13:
                    if (choiceMenu != null) {
                        choiceMenu.handleKey();
                    }
                    boolean dialogConfirmed;
                    // Key 10 cancels only when choiceCancelable is set, and then lastchoice
                    // becomes -1. A confirm stores the selected index instead.
                    if (!checkPlatformFlag() && !KeyState.consumeKey(9)) {
                        dialogConfirmed = choiceCancelable && KeyState.consumeKey(10);
                        if (dialogConfirmed) {
                            ScriptInterpreter.setVar("lastchoice", -1);
                        }
                    } else {
                        ScriptInterpreter.setVar("lastchoice", choiceMenu.getSelectedIndex());
                        dialogConfirmed = true;
                    }

                    if (dialogConfirmed) {
                        choicePanel = null;
                        choiceMenu = null;
                        previousState = gameState;
                        gameState = 5;
                        resumeScript();
                    }
                    break;
                case 14:

                    // Key 10 nulls menuPanel first, so the null check below skips selection in the
                    // same pass.
                    if (KeyState.consumeKey(10)) {
                        menuPanel = null;
                        gameState = 2;
                    }

                    if (menuPanel != null) {
                        menuPanel.handleKey();
                        if (checkPlatformFlag() || KeyState.consumeKey(9)) {
                            // Confirming a disabled slot does nothing, and the menu stays open.
                            if (choiceEnabled[menuPanel.getSelectedIndex()]) {
                                startGame(menuPanel.getSelectedIndex());
                            }
                        }
                    }
                    break;
                case 15:

                    consumed = KeyState.consumeKey(10);
                    if ((consumed || checkPlatformFlag()) || KeyState.consumeKey(9)) {
                        saveGameSet();
                        gameState = 2;
                    } else {
                        // The slider moves in steps of 20 between 0 and 100. Left at 0 wraps to
                        // 100, and raising at 100 wraps to 0. Any other value is clamped, so 90
                        // raised gives 100, not 110.
                        int oldFrame = animFrame;

                        if (consumeActionThree()) {
                            if (animFrame == 0) {
                                animFrame = 100;
                                displayCountdown = animFrame;
                            } else {
                                animFrame -= 20;
                                displayCountdown = animFrame;
                                if (animFrame < 0) {
                                    animFrame = 0;
                                    displayCountdown = animFrame;
                                }
                            }
                        } else if (isConfirmKeyDown()) {
                            if (animFrame == 100) {
                                animFrame = 0;
                                displayCountdown = animFrame;
                            } else {
                                animFrame += 20;
                                displayCountdown = animFrame;
                                if (animFrame > 100) {
                                    animFrame = 100;
                                    displayCountdown = animFrame;
                                }
                            }
                        }

                        // Only an actual change triggers a gauge call. Reaching 0 finishes the
                        // gauge, and any other value updates it.
                        if (oldFrame != animFrame) {
                            if (animFrame == 0) {
                                instance.animFrame = 0;
                                stopMusic();
                            } else {
                                replayMusic();
                            }
                        }
                    }
                    break;
                case 16:
                case 17:
                    if (KeyState.consumeKey(10)) {
                        button = null;
                        gameState = 2;
                    }
                    break;
                case 19:
                    if (KeyState.consumeKey(10)) {
                        // Key 10 resets the game, and key 9 goes back to the main menu.
                        resetGame();
                    } else if (KeyState.consumeKey(9)) {
                        gameState = 2;
                    }
                    break;
                case 20:
                    this.renderer.handleKeyPress();
                    break;
                case 21:
                    if (KeyState.consumeKey(10)) {
                        clearCachedLists();
                        previousState = gameState;
                        gameState = dialogReturnState;
                        resumeScript();
                    }
                    break;
                case 23:
                    // This waits for the loader to report enabled, then returns to the main menu.
                    consumed = this.loaderTask.enabled;
                    if (consumed) {
                        gameState = 2;
                    }
                    break;
                case 24:
                    // The three scores are recomputed on each handled key press while the loader
                    // is not yet enabled.
                    computeAttributeScore();
                    computeWeaponScore();
                    computeAchievementScore();

                    if (this.loaderTask.enabled) {
                        requestRepaint();
                        resetScreen();
                        loadResources();
                    }
                    break;
                case 30:
                    if (KeyState.consumeKey(10)) {
                        gameState = 5;
                    }

                    if (storeMenu != null) {
                        storeMenu.handleKey();
                    }

                    consumed = checkPlatformFlag();
                    if (!consumed) {
                        consumed = KeyState.consumeKey(9);
                    }
                    if (consumed) {
                        int selectedIndex = storeMenu.getSelectedIndex();

                        // Entries 0 and 1 choose pay types 1 and 2. Entry 2 opens engine target 11
                        // and remembers this state for the return. Entry 3 depends on chatMode and
                        // hasBoughtPackB.
                        switch (selectedIndex) {
                            case 0:
                                setPayType((byte) 1);
                                break;
                            case 1:
                                setPayType((byte) 2);
                                break;
                            case 2:
                                engine.openWithTarget(11, false);
                                previousSceneState = gameState;
                                gameState = 8;
                                break;
                            case 3:
                                if (chatMode == 2) {
                                    if (hasBoughtPackB) {
                                        showDialog(dialogTextAlt, (byte) 1, (byte) 0);
                                    } else {
                                        setPayType((byte) 5);
                                    }
                                } else {
                                    showDialog(defaultFlyMsg, (byte) 1, (byte) 0);
                                }
                                break;
                        }
                    }
                    break;
                case 31:
                    // Both branches handle keys the same way. With layoutMode 0 keys are never
                    // blocked, even while smsBusy is set. With any other layoutMode, every key is
                    // cleared until smsBusy drops.
                    if (layoutMode == 0) {
                        consumed = KeyState.consumeKey(10);
                        if (consumed) {
                            gameState = nextState;
                            // Key 10 declines and moves to nextState. Only action 3 returning to
                            // state 20 ends the battle and redraws, and action 0 leaves fight
                            // mode.
                            if (pendingAction == 3) {
                                if (nextState == 20) {
                                    renderer.endBattle();
                                    requestRepaint();
                                    resetScreen();
                                }
                            } else if (pendingAction == 0) {
                                setFightMode(false);
                            }
                        } else if (KeyState.consumeKey(9)) {
                            // send the SMS, tagged with the pending action and the current time
                            smsBusy = true;
                            // The wait panel is built once and reused for every later send until
                            // something clears it.
                            if (waitPanel == null) {
                                KeyState.fontLarge.getHeight();
                                waitPanel = new Reel("\u77ed\u4fe1\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026",
                                        logicalWidth - 20, KeyState.fontLarge, defaultStyle, (byte) 1);
                            }

                            // The payload is pendingAction's digits followed by the current
                            // millisecond count. For example, action 3 at 12345 ms gives "312345".
                            WebNetInterface.a(sendChannel,
                                    pendingAction + (System.currentTimeMillis() + ""));
                        }
                    } else if (smsBusy) {
                        KeyState.clearKeys();
                    } else {
                        consumed = KeyState.consumeKey(10);
                        if (consumed) {
                            gameState = nextState;
                            if (pendingAction == 3) {
                                if (nextState == 20) {
                                    renderer.endBattle();
                                    requestRepaint();
                                    resetScreen();
                                }
                            } else if (pendingAction == 0) {
                                setFightMode(false);
                            }
                        } else if (KeyState.consumeKey(9)) {
                            smsBusy = true;
                            if (waitPanel == null) {
                                KeyState.fontLarge.getHeight();
                                waitPanel = new Reel("\u77ed\u4fe1\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026",
                                        logicalWidth - 20, KeyState.fontLarge, defaultStyle, (byte) 1);
                            }

                            WebNetInterface.a(sendChannel,
                                    pendingAction + (System.currentTimeMillis() + ""));
                        }
                    }
                    break;
                case 32:
                    if (choiceMenu != null) {
                        choiceMenu.handleKey();
                    }

                    // Both menu fields are cleared before branching. Index 0 chooses pay type 0,
                    // and any other index leaves fight mode.
                    if (checkPlatformFlag() || KeyState.consumeKey(9)) {
                        int selectedIndex = choiceMenu.getSelectedIndex();
                        choicePanel = null;
                        choiceMenu = null;
                        if (selectedIndex == 0) {
                            setPayType((byte) 0);
                        } else {
                            setFightMode(false);
                        }
                    }
                    break;
                case 33:

                        // The selection wraps at both ends of introTexts. Any move resets menuTimer,
                        // and the prompt is rebuilt only when the index changed.
                        int previousIndex = selectedIndex;

                        if (consumeActionTwo() || isConfirmKeyDown()) {
                            selectedIndex++;
                            if (selectedIndex >= introTexts.length) {
                                selectedIndex = 0;
                            }
                            menuTimer = 0;
                        } else if (consumeActionOne() || consumeActionThree()) {
                            selectedIndex--;
                            if (selectedIndex < 0) {
                                selectedIndex = introTexts.length - 1;
                            }
                            menuTimer = 0;
                        }

                        if (previousIndex != selectedIndex) {
                            initPrompt(selectedIndex);
                        }

                        if (KeyState.consumeKey(9)) {
                            // The lookup key uses a one-based index, so selection 0 reads
                            // "Tj1Url".
                            String key = "Tj" + (selectedIndex + 1) + "Url";
                            JianHunMidlet.openUrl(JianHunMidlet.instance.getAppProperty(key));
                            resetGame();
                        } else if (KeyState.consumeKey(10)) {
                            resetGame();
                        }
                    break;
                case 35:
                    // This reuses the local declared under case 33. Java switch cases share one
                    // block scope, and it is assigned here before use.
                    previousIndex = selectedIndex;

                    if (consumeActionTwo() || isConfirmKeyDown()) {
                        selectedIndex++;
                        if (selectedIndex >= introTexts.length) {
                            selectedIndex = 0;
                        }
                        menuTimer = 0;
                    } else if (consumeActionOne() || consumeActionThree()) {
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = introTexts.length - 1;
                        }
                        menuTimer = 0;
                    }

                    if (previousIndex != selectedIndex) {
                        initBack(selectedIndex);
                    }

                    if (KeyState.consumeKey(9)) {
                        String key = "Tj" + (selectedIndex + 1) + "Url";
                        // Here the address to open comes from the key lookup, then the game is
                        // reset.
                        JianHunMidlet.openUrl(JianHunMidlet.instance.getAppProperty(key));
                        instance.resetGame();
                        resetGame();
                    } else if (KeyState.consumeKey(10)) {
                        menuTimer = 0;
                        gameState = 2;
                    }
                    break;
                case 37:
                    // All dialog progress fields are zeroed so the next dialog starts from its
                    // first step, and then control returns to afterDialogState.
                    if (checkPlatformFlag() || KeyState.consumeKey(9)) {
                        currentDialog = null;
                        dialogStep = 0;
                        dialogIndex = 0;
                        animTick = 0;
                        detailText = null;
                        previousState = gameState;
                        gameState = afterDialogState;
                        resumeScript();
                    }
                    break;
            }
        }
    }

    /**
     * columnWidth is set equal to lineHeight, so pageCount is 1 for any nonzero lh. For example,
     * lh 16 gives 16 / 16 = 1. An lh of 0 throws ArithmeticException.
     */
    private void initLayout(int lh) {
        this.sendCodeKey = "sendCode";
        this.sendDestKey = "sendDest";
        lineHeight = lh;
        columnWidth = lineHeight;
        pageCount = lineHeight / this.columnWidth;
    }

	private void handleActionKey() {
		if (player.subState == 0) {
			byte action = -1;
			// 方向键
			if (consumeActionThree()) {
				action = 2;
			} else if (isConfirmKeyDown()) {
				action = 3;
			} else if (consumeActionOne()) {
				action = 0;
			} else if (consumeActionTwo()) {
				action = 1;
			}

			if (action != -1) {
				player.setDirection(action);
				player.setState((byte) 1);
				if (!player.flying && !player.attacking)
					player.setActive(true);
			}

			if (checkPlatformFlag()) {
				if (player.state == 0) {
					Actor trigger = null;
					for (int i = 0; i < drawables.size(); ++i) {
						GameObject t = (GameObject) drawables.elementAt(i);
						if (t.type == 1) {
							Actor candidate = (Actor) t;
							if (!candidate.hidden && player.overlaps(candidate)) {
								trigger = candidate;
								break;
							}
						}
					}

					// Only targets in subState 0 or 2 can be talked to.
					if (trigger != null && (trigger.subState == 0 || trigger.subState == 2)) {
						player.faceToward(trigger);

						if (trigger.scriptName != null) {
							Actor npc = trigger;
							Player hero = player;
							if (!npc.flagB) {
								if (npc.flagA) {
									// The original facing is saved only on first contact. A repeat
									// trigger while already in state 2 would otherwise save the
									// facing toward the hero.
									if (npc.subState != 2)
										npc.savedDirection = npc.direction;
									npc.faceToward(hero);
								}
								npc.reset();
							}

							npc.subState = 2;
							setPendingScript(npc.scriptName);
						}
					}
				}
			} else {
				if (KeyState.consumeKey(12)) {
					if (player.flying) {
						int cx = player.x;
						int cy = player.y;
						// Every tile touched by the player's box, edges included, must be walkable
						// to land.
						int tx = cx / tileMap.tileWidth;
						int ty = cy / tileMap.tileHeight;
						int tw = (cx + player.width) / tileMap.tileWidth;
						int th = (cy + player.height) / tileMap.tileHeight;
						boolean t = true;

						for (int x = tx; x <= tw; ++x) {
							for (int y = ty; y <= th; ++y) {
								if (!tileMap.isWalkable(x, y)) {
									t = false;
									break;
								}
							}
						}

						if (t) {
							toggleFly(false);
						} else {
							addChatLine("此处不能降落");
						}
					} else {
						if (chatMode == 0) {
							addChatLine(defaultFlyMsg);
						} else if (chatMode == 1) {
							if (canFly) {
								toggleFly(true);
							} else {
								addChatLine("当前场景不可以飞行");
							}
						} else if (chatMode == 2) {
							if (canFly) {
								if (hasBoughtPackB) {
									toggleFly(true);
								} else {
									addChatLine("剑灵失去驾驭神器能力，到藏宝阁为它购买仙丹");
								}
							} else {
								addChatLine("当前场景不可以飞行");
							}
						}
					}
				} else if (KeyState.consumeKey(22)) {
					if (autoSaveFlag) {
						if (!flyMode) {
							try {
								// The fly ability is restored from the script variable before
								// entering scene 135. If reading it throws, the current fly state
								// is kept.
								if (ScriptInterpreter.getVar("fly") == 0) {
									toggleFly(false);
								} else {
									toggleFly(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							enterScene("135");
						} else {
							enterDefaultScene();
						}
					} else {
						showDialog("剧情未开启", (byte) 0, (byte) 0);
					}
				} else if (KeyState.consumeKey(18)) {
					// This reads the first task entry, so tasks must hold at least one entry
					// when key 18 is pressed.
					showDialog(((ItemEntry2) tasks.elementAt(0)).kind.monsterDesc, (byte) 1, (byte) 0);
				}
			}
		}
	}

	private void updateFollowers() {
		final int maxLength = 20;
		if (player.subState == 0) {
			if (player.state == 1) {
				if (autoFollow) {
					if (tryMoveUnit(player))
						player.moveBySpeed();
					else
						steerSprite(player);
				}

				// 跟随：记录脚印，队友按脚印移动
				if (!player.flying && actors.size() != 1) {
					int[] footprint = { player.x, player.y, player.direction };
					boolean changed = true;

					// Only position is compared, not direction, so turning on the spot adds no
					// footprint and followers do not step.
					if (footprints.isEmpty()) changed = true;
					else {
						int[] last = (int[]) footprints.lastElement();
						changed = footprint[0] != last[0] || footprint[1] != last[1];
					}

					if (changed) {
						// The queue is capped at 20 footprints, and the oldest one is discarded
						// first.
						if (footprints.size() < maxLength) footprints.addElement(footprint);
						else {
							footprints.removeElementAt(0);
							footprints.addElement(footprint);
						}

						for (int i = 1; i < actors.size(); ++i) {
							Player follower = (Player) actors.elementAt(i);
							if (footprints.size() > i * 5) {
								// Followers read the footprint queue at their own index in
								// footprintIndex. Follower i starts moving only once the queue holds
								// more than i*5 entries: follower 1 needs 6, follower 2 needs 11.
								int[] step = (int[]) footprints.elementAt(follower.footprintIndex);

								follower.setDirection((byte) step[2]);
								follower.x = step[0];
								follower.y = step[1];

								// The index only grows while the queue is below 20 entries. After
								// that, the oldest footprint is dropped on each step, so the same
								// index yields a newer footprint and the gap to the player stays
								// fixed.
								if (footprints.size() < maxLength)
									follower.footprintIndex++;
							}
						}
					}
				}
			}

			for (int i = 1; i < actors.size(); ++i) {
				Player npc = (Player) actors.elementAt(i);
				npc.setState(player.state);
			}

			if (gameState == 5) {
				// 中心。
				int x = (player.x + (player.width >> 1)) / tileMap.tileWidth;
				int y = (player.y + (player.height >> 1)) / tileMap.tileHeight;
				// The lookup runs only when the centre tile changes, so a trigger tile fires once
				// until the player steps off it.
				if (x != lastSelectedX || y != lastSelectedY) {
					lastSelectedX = x;
					lastSelectedY = y;
					// The key is the tile index in row-major order: column + row * mapCols.
					Integer key = new Integer(x + y * tileMap.mapCols);
					String target = (String) spriteCache.get(key);
					if (target != null) {
						Actor npc = player;
						npc.reset();
						npc.setState((byte) 0);
						setPendingScript(target);
					}
				}
			}
		}
	}

	private int computeAttributeScore() {
		// The score formula appears twice and both copies must change together. For example, level
		// 10, hp 200, mp 100, attack 20, defense 15, speed 10 gives 50+200+100+100+75+50 = 575.
		WebNetInterface.a(1, player.getLevel() * 5 + player.getMaxHp() + player.getMaxMp() + player.getAttack() * 5 + player.getDefense() * 5 + player.getSpeed() * 5, "属性总得分");
		return player.getLevel() * 5 + player.getMaxHp() + player.getMaxMp() + player.getAttack() * 5 + player.getDefense() * 5 + player.getSpeed() * 5;
	}

	private static int computeWeaponScore() {
		int score = 0;
		for (int i = 0; i < artifacts.size(); ++i) {
			PlayerStats p = (PlayerStats) artifacts.elementAt(i);
			// Integer division means levels 0–9 add nothing and level 19 adds 1.
			score += p.level / 10;
		}
		WebNetInterface.a(2, score, "神器总得分");
		return score;
	}

	private int computeAchievementScore() {
		int score = 0;
		for (int i = 0; i < achievements.length; ++i) {
			// Each unlocked achievement is worth 100, so the 31 slots give at most 3100.
			if (achievements[i]) score += 100;
		}
		WebNetInterface.a(3, score, "成就总得分");
		return score;
	}

	private void updateEffectTimers() {
		final int d = 5;
		final int e = 25;

		if (effectTexts != null) {
			if (effectTexts.isEmpty()) {
				effectCount = 0;
				effectTick = 0;
			} else {
				// One more queued effect becomes live every 5 ticks, up to the queue size.
				if (effectTick % d == 0) {
					if (effectCount < effectTexts.size()) effectCount++;
				}

				if (effectCount > 0) {
					int v = ((Integer) effectAges.elementAt(0)).intValue();
					// The head effect is dropped once its age reaches 25 ticks. effectAges must
					// stay index-aligned with effectTexts, so both are removed together.
					if (v >= e) {
						effectTexts.removeElementAt(0);
						effectAges.removeElementAt(0);
						effectCount--;
					}

					for (int i = 0; i < effectCount; ++i) {
						int age = ((Integer) effectAges.elementAt(i)).intValue();
						effectAges.setElementAt(new Integer(age + 1), i);
					}
				}

				effectTick++;
			}
		}
	}

	private void clearPendingTarget() {
		effectReel = null;
		fogActive = false;
	}

	private void updateCamera() {
		if (hasAura) {
			// A duration of 0 or less never ends the shake here. It runs until hasAura is cleared
			// from outside.
			if (auraDuration > 0 && auraTimer >= auraDuration) hasAura = false;
			auraTimer++;
		}

		// 震屏偏移：随计时奇偶来回摆动
		if (hasAura) {
			if (auraAnchor == 0) {
				// (timer & 1) * 2 - 1 alternates between -1 and +1 each tick. With radius 3 the
				// offset swings -3, +3, -3. Anchor 0 shakes horizontally, 1 vertically, and any
				// other value shakes diagonally.
				shakeDx = ((auraTimer & 0x01) * 2 - 1) * auraRadius;
				shakeDy = 0;
			} else if (auraAnchor == 1) {
				shakeDx = 0;
				shakeDy = ((auraTimer & 0x01) * 2 - 1) * auraRadius;
			} else {
				shakeDx = ((auraTimer & 0x01) * 2 - 1) * auraRadius;
				shakeDy = ((auraTimer & 0x01) * 2 - 1) * auraRadius;
			}
		} else {
			shakeDx = 0;
			shakeDy = 0;
		}

		cameraX += shakeDx;
		cameraY += shakeDy;
		tileMap.setView(cameraX, cameraY);
	}

	private static void clearSprites() {
		drawables.removeAllElements();
		sceneObjects.removeAllElements();
	}

	private void refreshLeftSlots() { // 刷新左侧Slot ：根据当前的文字数量和Slot数量
		// 算新值
		int i, f;
		leftSum = 0;
		for (i = 0; i < 2; ++i) {
			// Rows past the end of the text count as 0. A row 96 wide with leftDivisor 12 gives 8,
			// and leftDivisor must not be 0.
			if (dialogFirst + i >= dialogContent.lineCount())
				leftSlotValues[i] = 0;
			else {
				f = dialogContent.lineWidth(dialogFirst + i);
				leftSlotValues[i] = f / leftDivisor;
			}
			leftSum += leftSlotValues[i];
		}
		leftTotal = 0;
		leftDirty = false;
	}

	private void refreshRightSlots() {
		int i, f;

		rightSum = 0;
		for (i = 0; i < 2; ++i) {
			if (rightSlotIndex + i >= primaryPanelText.lineCount()) rightSlotValues[i] = 0;
			else {
				f = primaryPanelText.lineWidth(rightSlotIndex + i);
				rightSlotValues[i] = f / panelCellSize;
			}
			rightSum += rightSlotValues[i];
		}
		rightTotal = 0;
		rightDirty = false;
	}

	private boolean pauseScript() {
		boolean result = false;

		if (scriptPlayer != null) {
			pausedScriptState = gameState;
			scriptPlayer.pause();
			result = true;

			System.out.println("Script Pause: " + pausedScriptState);
		}

		return result;
	}

	private boolean resumeScript() {
		System.out.println("Script Continue: " + previousState + " - " + pausedScriptState);
		boolean result = false;
		// Resuming requires loadState 2 and the current state to equal the state recorded by
		// pauseScript. Otherwise the script stays paused and false is returned.
		if (scriptPlayer != null && loadState == 2 && previousState == pausedScriptState) {
			scriptPlayer.resume();
			result = true;
		}
		return result;
	}

	private boolean stopScript() {
		boolean result = false;
		if (scriptPlayer != null) {
			scriptPlayer.stop();
			result = true;
		}
		return result;
	}

	private static void updateAll() {
		int i;
		for (i = 0; i < actors.size(); ++i)
			((Player) actors.elementAt(i)).restoreStats();
		for (i = 0; i < artifacts.size(); ++i)
			((PlayerStats) artifacts.elementAt(i)).resetHp();
	}

	private void enterDefaultScene() {
		flyMode = false;
		hasSavedView = true;
		setPendingScript(previousScene);
		//如果不会飞了则返回后不能飞
		try {
			if (ScriptInterpreter.getVar("fly") == 0) {
				toggleFly(false);
			} else {
				toggleFly(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearCachedLists() {
		lines = null;
		charCounts = null;

		menuRowCount = 0;
		menuColCount = 0;
	}
	private void loadGameSet() {

		ByteArrayInputStream in = null;
		DataInputStream din = null;
		RecordStore r = null;

		try {
			r = RecordStore.open(FILENAME);
			if (r.getNumRecords() > 0) {
				byte[] b = r.getRecord(0);
				in = new ByteArrayInputStream(b);
				din = new DataInputStream(in);
				// The read order must match saveGameSet exactly: a byte, an int, three booleans, a
				// byte, then 31 achievement booleans, for 40 bytes in all. A shorter record throws
				// partway, and the fields read before that point keep their loaded values.
				teal = din.readByte();
				saveMoney = din.readInt();
				confirmed = din.readBoolean();
				flagEm = din.readBoolean();
				hasBoughtPackB = din.readBoolean();

				//读取阶段成就.
				difficulty = din.readByte();
				// The loop count follows achievements.length, so resizing that array changes the
				// record layout and breaks older saves.
				for(int k = 0; k < achievements.length; ++k) {
					achievements[k] = din.readBoolean();
				}

				din.close();
			} else {
				din = null;
				in = null;
			}
		} catch (Exception ex) {
			GfxUtil.printError(ex);
		} finally {
			try {
				if (din != null) din.close();
				if (in != null) in.close();
				if (r != null) RecordStore.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void saveGameSet() {
		ByteArrayOutputStream out = null;
		DataOutputStream dout = null;
		RecordStore r = null;

		try {

			r = RecordStore.open(FILENAME);

			out = new ByteArrayOutputStream();
			dout = new DataOutputStream(out);
			// Any change to this write order must be mirrored in loadGameSet.
			dout.writeByte(teal);
			dout.writeInt(saveMoney);
			dout.writeBoolean(confirmed);
			dout.writeBoolean(flagEm);
			dout.writeBoolean(hasBoughtPackB);

			//写入阶段成就。
			dout.writeByte(difficulty);

			for(int k = 0; k < achievements.length; ++k) {
				dout.writeBoolean(achievements[k]);
			}

			dout.flush();
			out.flush();
			byte[] b = out.toByteArray();
			if (r.getNumRecords() > 0) {
				r.setRecord(0, b);
			} else {
				r.addRecord(b);
			}

		} catch (Exception ex) {
			GfxUtil.printError(ex);
		} finally {
			try {
				if (dout != null) {
					dout.close();
				}
				if (out != null) {
					out.close();
				}
				if (r != null) RecordStore.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static EquipTemplate findSuitDef(ItemEntry maple, int identifier){
		if (maple.item.setId != -1) {
			for (int i = 0; i < suitDefs.length; i++) {
				if (maple.item.setId == suitDefs[i].setId && identifier == suitDefs[i].pieceCount) {
					return suitDefs[i];
				}
			}
		}
		return null;
	}

	private static ItemEntry2 findOrCreateTask(MonsterTemplate mi) {
		int i, x;
		ItemEntry2 task = null;

		// 如果存在则返回这个
		for (i = 0; i < tasks.size(); ++i) {
			task = (ItemEntry2) tasks.elementAt(i);
			if (task.kind.monsterId == mi.monsterId) return task;
		}

		// 创建新的
		task = new ItemEntry2(mi);
		x = 0;
		// x ends up just past the last boss entry. For [boss, boss, normal], x is 2, so a new
		// normal task goes right after the bosses.
		for (i = 0; i < tasks.size(); ++i) {
			// 最后一个boss之后的位置
			x = ((ItemEntry2) tasks.elementAt(i)).kind.isBoss ? i + 1 : x;
		}

		System.err.println("bMaster:" + task.kind.isBoss);
		System.err.println("taskSign:" + x);

		// A new boss task goes in front of all earlier bosses, so the newest boss is listed first.
		if (task.kind.isBoss) {
			tasks.insertElementAt(task, 0);
		} else tasks.insertElementAt(task, x);
		return task;
	}

	private static SpriteSet loadBundle(String base, String ppath, String[] file) {
		String p = base + ppath + ".a2";
		System.out.println(" gei wo kankan =" + p);
		String[] realNames = new String[file.length];
		for (int i = 0; i < realNames.length; i++) {
			realNames[i] = base + file[i] + resSuffix;
		}
		return SpriteSet.loadWithImageNames(p, realNames);
	}

	private void setNpcDirection(int actorId, byte direction) {
		Actor actor = findNpc(actorId);
		if (actor != null) actor.setDirection(direction);
	}

	private void setStateWithTimer(int actorId, byte state, byte direction, int timer) {
		Actor actor = findNpc(actorId);
		if (actor != null) {
			actor.setDirection(direction);
			actor.reset();
			if (actor.setState(state)) {
				actor.loopCount = timer;
				actor.loopCounter = 0;
			}
		}
	}

	private void startAnimationSequence(int actorId, byte duration, int actor) { // 开始一个动画序列
		Actor npc = findNpc(actorId);
		if (npc != null) {
			// A negative value in either argument hides the effect instead of starting it.
			if (duration < 0 || actor < 0) npc.effectShown = false;
			else {
				npc.effectId = duration;

				// An actor value of 0 gives an effect duration of 0. Any positive value takes the
				// duration from the matching faceSprites frame.
				if (actor == 0) npc.effectDuration = actor;
				else npc.effectDuration = faceSprites.frames[npc.effectId].count;

				npc.effectTime = 0;
				npc.effectShown = true;
			}
		}
	}

	private static void moveFollowers(int x, int y, byte direction) {
		for (int i = 0; i < actors.size(); i++) {
			Player actor = (Player) actors.elementAt(i);
			actor.x = x;
			// Each member is placed one unit further up than the previous one (member 2 sits at y
			// - 2), so they do not overlap exactly.
			actor.y = y - i;
			actor.reset();
			actor.setDirection(direction);
		}
	}

	private void addSprite(int actorId, int sortId, byte indirect, int x, int y, String label) throws Exception { // 添加精灵
		int i;
		QuestTemplate instance = null;
		for (i = 0; i < npcDefs.length; ++i) {
			if (npcDefs[i].id == sortId) {
				instance = npcDefs[i];
				break;
			}
		}

		if (instance == null) {
			// An unknown sortId aborts the spawn before any actor is added.
			throw new Exception("No Such SortID: " + sortId);
		}

		Actor actor = new Actor(actorId, instance, x, y, indirect);
		setSpriteLabel(actor, label);
		sceneObjects.addElement(actor);

		// The script waits while the new actor is not cached.
		if (!actor.cached) pauseScript();
	}

	private void spawnParticles(int baseX, int baseY, int rangeX) {
		int density = GfxUtil.randomBetween(5, 10);
		for (int i = 0; i < density; ++i){
			int t = GfxUtil.randomBetween(0, 3);
			int x = GfxUtil.randomBetween(baseX, baseX + rangeX);
			int y = GfxUtil.randomBetween(baseY, baseY + 35);
			Particle particle = new Particle(t, x, y);

			particles.addElement(particle);
		}
	}

	private void setPositionAndState(int actorId, int x, int y, byte direction) {
		Actor actor = findNpc(actorId);
		if (actor != null) {
			actor.setPosition(x, y);
			actor.setDirection(direction);
		}
	}

	private void startScriptBattle(int enemyId1, int enemyId2, int enemyId3, int dropId) {
		Vector d = new Vector();
		if (enemyId1 >= 0) d.addElement(new SpriteSlot(enemyId1, -1, 0));
		if (enemyId2 >= 0) d.addElement(new SpriteSlot(enemyId2, -1, 0));
		if (enemyId3 >= 0) d.addElement(new SpriteSlot(enemyId3, -1, 0));
		// Negative arguments are skipped. If all three are negative, no battle starts and nothing
		// is paused.
		if (d.size() == 0) return;
		SpriteSlot[] elements = new SpriteSlot[d.size()];
		d.copyInto(elements);
		// A non-negative dropId attaches the same task definition to every enemy slot.
		if (dropId >= 0) for (int i = 0; i < elements.length; ++i)
			elements[i].reward = findDropDef(dropId);
		startBattle(elements);
		renderer.fleeBlocked = true;
		pauseScript();
	}

    private void setTextRange(int x1, int y1, int x2, int y2, String text){
        for (int x = x1; x <= x2; ++x)
            for (int y = y1; y <= y2; ++y)
                setTextAt(x, y, text);
    }

    private void setRangeFlag(int x1, int y1, int x2, int y2, boolean flag){
        for(int x = x1; x <= x2; ++x)
            for(int y = y1; y <= y2; ++y)
                setCell(x, y, flag);
    }

    private void setTextAt(int x, int y, String text){
        // Key is the row-major cell index. Example: mapCols 20, cell (3, 2) gives 43. Keys are
        // unique only while x stays below mapCols.
        Integer key = new Integer(tileMap.mapCols * y + x);
        // Both null and empty text clear the cell.
        if(text == null)
            spriteCache.remove(key);
        else if(text.length() == 0)
            spriteCache.remove(key);
        else
            spriteCache.put(key, text);
    }
    private void setCell(int x, int y, boolean flag){
        if(tileMap != null){
            tileMap.setCellFlag(x, y, flag);

            // Each change is recorded as {x, y, 1 or 0} in actionQueue after the map is updated.
            // Nothing is recorded without a map.
            int[] vector = { x, y, flag ? 1 : 0 };

            actionQueue.addElement(vector);
        }
    }

    /**
     * reset is passed to changeLevel. announce alone decides the level-up dialog and the script
     * pause.
     */
    private void setPartyLevel(int partyIndex, int level, boolean announce, boolean reset){
        Player player = findEntityById(partyIndex);

        if(player != null){
            player.changeLevel(level, reset);

            if(announce){
                String text = player.playerConfig.name + levelUpPrefix + level;
                showDialog(text, (byte)0, (byte)0);
                pauseScript();
            }
        }
    }

    private static void setSlotLabel(int slotNum, String text){
        SceneTemplate frame = findFrame(slotNum);

        if(frame != null)
            frame.name = text;
    }

    private void updateTask(int taskId, boolean announce){
        ItemEntry2 entry = findOrCreateTaskById(taskId);

        if(announce){
            if ( entry != null){
                showDialog("更新任务："+entry.kind.monsterName, (byte)0, (byte)0);
                pauseScript();
            }
        }
    }


    private void focusOn(int index, boolean pause, boolean saveFocus){
        Actor npc = findNpc(index);
        // An NPC not in the scene leaves the camera where it is.
        if(pause && npc != null){
            focusSprite(npc, saveFocus);
        }

        // focusTarget is set even when pause is false and the camera does not move now.
        focusTarget = npc;
    }

    public static void addEffect(GameObject effect){
        sceneObjects.addElement(effect);
    }

    /**
     * Matching is by unitId. The first instance added stays and later duplicates are dropped.
     */
    private static void addUnit(Player unit){
        boolean found = false;
        for (int i=0;i<actors.size();i++) {
		    Player member = (Player)actors.elementAt(i);
		    if (member.id == unit.id) {
		        found = true;
		        break;
	        }
        }
        if (!found) {
		    actors.addElement(unit);
        }
    }


    /** 人物被阻挡时, 根据周围可走的格子侧移一步 */
    public static void steerSprite(Actor sprite){
        // Tile under the sprite's centre, taken as (y + height/2, width + speed/2) in pixels
        // divided by the tile size.
        int tx = (sprite.x + sprite.width / 2) / tileMap.tileWidth;
        int ty = (sprite.y + sprite.height / 2) / tileMap.tileHeight;

        int s1 = 0, s2 = 0;

        // Scans the 8 neighbours listed for the current direction. Walkable ones among the first
        // four add 8, 4, 2, 1 to s1, and the last four do the same for s2. neighborDx and
        // neighborDy must hold 8 entries per direction.
        for(int i = 0; i < 8; ++i){
            int x = tx + 	neighborDx[sprite.direction][i];
            int y = ty + 	neighborDy[sprite.direction][i];

            if(x >= 0 && y >= 0 && x < tileMap.mapCols && y < tileMap.mapRows && tileMap.isWalkable(x, y)){
                if(i < 4)
                    s1 += directionBits[i];
                else
                    s2 += directionBits[i - 4];
            }
        }

        int direction = -1;

        // A sum of 11 or more needs the weight-8 neighbour walkable plus either the weight-4
        // neighbour or both of weights 2 and 1 (8+2+1 = 11, 8+4 = 12).
        if(s1 >= 11 || s2 >= 11){
            // Facing 0 or 1 slides sideways to 2 or 3, and facing 2 or 3 slides to 0 or 1. Ties go
            // to the s1 side. Any other direction leaves the sprite unmoved.
            if(sprite.direction == 0 || sprite.direction == 1)
                direction = (s1 >= s2) ? 2 : 3;
            else if(sprite.direction == 2 || sprite.direction == 3)
                direction = (s1 >= s2) ? 0 : 1;
        }

        if(direction >= 0){
            int dx = 0;
            int dy = 0;

            switch(direction){
                case 0:
                    dy = -4;
                    break;
                case 1:
                    dy = 4;
                    break;
                case 2:
                    dx = -4;
                    break;
                case 3:
                    dx = 4;
                    break;
            }

            // The 4-pixel side step goes through canMove, so it still obeys map bounds and
            // blocking.
            if(canMove(sprite, dx, dy))
                sprite.moveBy(dx, dy);
        }
    }

    /** 设置NPC的名字, 空串记为null */
    private static void setSpriteLabel(Actor npc, String text){
        npc.scriptName = (text != null && text.length() == 0) ? null : text;
    }
    private void updateCamera(Actor focusSprite, boolean forceMove){
        if(tileMap != null){
            int centerX = focusSprite.x + (focusSprite.width >> 1);
            int centerY = focusSprite.y + (focusSprite.height >> 1);

            int px = 0;
            int py = 0;

            // A map no wider than the screen pins the camera at 0. Otherwise the camera is clamped
            // to 0..pixelWidth - logicalWidth.
            if(tileMap.pixelWidth <= logicalWidth)
                px = 0;
            else{
                px = centerX - logicalWidth / 2;

                if(px < 0)
                    px = 0;
                else if(px > tileMap.pixelWidth - logicalWidth)
                    px = tileMap.pixelWidth - logicalWidth;
            }

            if(tileMap.pixelHeight <= logicalHeight)
                py = 0;
            else{
                py = centerY - logicalHeight / 2;

                if(py < 0)
                    py = 0;
                else if(py > tileMap.pixelHeight - logicalHeight)
                    py = tileMap.pixelHeight - logicalHeight;
            }

            if(forceMove){
                cameraX = px;
                cameraY = py;
            }
            else{
                // Moves toward the target by the sprite's last step size, or 2 when it did not
                // move, and never overshoots. Example: cameraX 10, target 15, step 4 gives 14,
                // then 15.
                int stepX = (focusSprite.lastDx != 0) ? Math.abs(focusSprite.lastDx) : 2;

                if(cameraX < px){
                    cameraX += stepX;

                    if(cameraX > px)
                        cameraX = px;
                }
                else if(cameraX > px){
                    cameraX -= stepX;

                    if(cameraX < px)
                        cameraX = px;
                }

                int stepY = (focusSprite.lastDy != 0) ? Math.abs(focusSprite.lastDy) : 2;

                if(cameraY < py){
                    cameraY += stepY;

                    if(cameraY > py)
                        cameraY = py;
                }
                else if(cameraY > py){
                    cameraY -= stepY;

                    if(cameraY < py)
                        cameraY = py;
                }
            }

            // focusX and focusY track the camera centre, which differs from the sprite centre when
            // the camera is clamped or still catching up.
            focusX = cameraX + (logicalWidth >> 1);
            focusY = cameraY + (logicalHeight >> 1);

            tileMap.setView(cameraX, cameraY);
        }
    }

    private void addChatLine(String text){
        chatLog.addElement(text);
    }

    private void showMessage(String text, byte textStyle, byte dialogMode, boolean hasTipImage, boolean messageFlag){
        if(layoutMode == 0){
            Reel reel = new Reel(text, logicalWidth - 20, KeyState.fontSmall, defaultStyle, textStyle);

            // An unknown dialogMode leaves the reel without setup. Mode 1 always uses a fixed
            // height of logicalHeight - 50.
            if(dialogMode == 0){
               //  假如不超过五行,按行数显示
                 if (reel.getItemCount()<=5){
                     reel.setup(KeyState.fontSmall.getHeight() * reel.getItemCount(), KeyState.fontSmall.getHeight(), 0);
                 }else{
                // 假如长于五行,只显示五行
                    reel.setup(KeyState.fontSmall.getHeight() * 5, KeyState.fontSmall.getHeight(), 2);
                 }
            }
            else if(dialogMode == 2){
      			if ((KeyState.fontSmall.getHeight() * reel.getItemCount())>logicalHeight-10){
         			//假如比区域大,按区域高度显示
             		reel.setup(logicalHeight-10, KeyState.fontSmall.getHeight(), 2);
      			}else{
          			//假如比区域小,按行数显示
         			reel.setup(KeyState.fontSmall.getHeight() * reel.getItemCount(), KeyState.fontSmall.getHeight(), 0);
      			}
        	}else if(dialogMode == 1){
        		reel.setup(logicalHeight-50,KeyState.fontSmall.getHeight(), 2);
        	}
            // Only the first message goes straight to currentMessage. Later ones are queued, each
            // with three entries in messageQueueFlags (Byte mode, Boolean tip image, Boolean
            // flag), so readers must take them in triples.
            if(currentMessage == null){
                currentMessage = reel;
                this.dialogMode = dialogMode;
                this.hasTipImage = hasTipImage;
                this.messageFlag = messageFlag;

                if(this.messageFlag)
                    currentMessage.start(2);
            }
            else{
                messageQueue.addElement(reel);
                messageQueueFlags.addElement(new Byte(dialogMode));
                messageQueueFlags.addElement(new Boolean(hasTipImage));
                messageQueueFlags.addElement(new Boolean(messageFlag));
            }

              // afterQueueState is saved only on entering state 9. Further messages therefore keep
              // the state to return to after the whole queue.
              if(gameState != 9){
                afterQueueState = gameState;
            }

            gameState = 9;
        }else{
            Reel reel = new Reel(text, logicalWidth - 20, KeyState.fontLarge, defaultStyle, textStyle);
            
            if(dialogMode == 0){
               //  假如不超过五行,按行数显示
                 if (reel.getItemCount()<=5){
                     reel.setup(KeyState.fontLarge.getHeight() * reel.getItemCount(), KeyState.fontLarge.getHeight(), 0);
                 }else{
                // 假如长于五行,只显示五行
                    reel.setup(KeyState.fontLarge.getHeight() * 5, KeyState.fontLarge.getHeight(), 2);
                 }
            }
            else if(dialogMode == 2){
      			// In this branch the fit test and the height also add layoutMode.
      			if ((KeyState.fontLarge.getHeight() * reel.getItemCount())>logicalHeight+layoutMode-10){
         			//假如比区域大,按区域高度显示
             		reel.setup(logicalHeight+layoutMode-10, KeyState.fontLarge.getHeight(), 2);
      			}else{
          			//假如比区域小,按行数显示
         			reel.setup(KeyState.fontLarge.getHeight() * reel.getItemCount(), KeyState.fontLarge.getHeight(), 0);
      			}
        	}else if(dialogMode == 1){
        		reel.setup(logicalHeight-50,KeyState.fontLarge.getHeight(), 2);
        	} 
        	
            if(currentMessage == null){
                currentMessage = reel;
                this.dialogMode = dialogMode;
                this.hasTipImage = hasTipImage;
                this.messageFlag = messageFlag;

                if(this.messageFlag)
                    currentMessage.start(2);
            }
            else{
                messageQueue.addElement(reel);
                messageQueueFlags.addElement(new Byte(dialogMode));
                messageQueueFlags.addElement(new Boolean(hasTipImage));
                messageQueueFlags.addElement(new Boolean(messageFlag));
            }

              if(gameState != 9){
                afterQueueState = gameState;
            }

            gameState = 9;
        }
    }

    private void drawSprites(Graphics g, byte layer){
        // Selection-sorts drawables in place by ascending width + speed, so lower sums render
        // first and the order persists between frames. Null entries stay where they are and are
        // skipped.
        if(!drawables.isEmpty()){
            int size = drawables.size();

            for(int i = 0; i < size; ++i){
                GameObject currentSprite = (GameObject)drawables.elementAt(i);

                if(currentSprite != null){
                    int minBottom = currentSprite.y + currentSprite.height;
                    int idx = i;
                    for(int j = i + 1; j < size; j++){
                        GameObject js = (GameObject)drawables.elementAt(j);
                        if(js != null){
                            int bottom = js.y + js.height;
                            if(bottom < minBottom){
                                minBottom = bottom;
                                idx = j;
                            }
                        }
                    }

                    if(idx != i){
                        Object temp = drawables.elementAt(idx);
                        drawables.setElementAt(temp, i);
                        drawables.setElementAt(currentSprite, idx);

                    }

                    GameObject sprite = (GameObject)drawables.elementAt(i);

                    // A negative layer renders every sprite, except those with id 0 while
                    // player.flying is set. Otherwise only sprites of that type render.
                    if(layer < 0){
                        if(!player.flying || sprite.id != 0)
                            sprite.render(g, cameraX, cameraY);
                    } else if(sprite.type == layer)
                        sprite.render(g, cameraX, cameraY);
                }
            }
        }
    }

    /**
     * 绘制窗口背景的对话框
     * @param g 画笔
     * @param x 坐标x
     * @param y 坐标y
     * @param w 宽度
     * @param h 高度
     */
    public static void drawFrame(Graphics g, int x, int y, int w, int h){
        KeyState.clipToView(g);

        {
            g.setColor(0x2C57);
            g.fillRect(x, y, w, 1);
            g.fillRect(x, y + h - 1, w, 1);
            
            g.setColor(0xFF8400);
            g.fillRect(x, y + 1, w, 1);
            g.fillRect(x, y + h - 2, w, 1);
       
            g.setColor(0x2C57);
            g.fillRect(x, y + 2, w, 1);
            g.fillRect(x, y + h - 3, w, 1);


            g.setColor(0x2C57);
            g.fillRect(x, y, 1, h);
            g.fillRect(x + w - 1, y, 1, h);
     

            g.setColor(0xFF8400);
            g.fillRect(x + 1, y + 1, 1, h - 2);
            g.fillRect(x + w - 2, y + 1, 1, h - 2);

     
           g.setColor(0x2C57);
            g.fillRect(x + 2, y + 2, 1, h - 4);
            g.fillRect(x + w - 3, y + 2, 1, h - 4);

            GfxUtil.fillRegion(g, 0xB2000000, x + 3, y + 3, w - 6, h - 6);
        }
    }
    
     public static void drawPanel(Graphics g, int x, int y, int w, int h, boolean isMiddle){
        KeyState.clipToView(g);

        {
            panelCorner.getWidth();
            int te = panelCorner.getHeight();

            g.setColor(0x3162);
            g.fillRect(x, y, w, 1);
            g.fillRect(x, y + h - 1, w, 1);
            g.setColor(0x10DBDC);
            g.fillRect(x, y + 1, w, 1);
            g.fillRect(x, y + h - 2, w, 1);
            g.setColor(0x79BB);
            g.fillRect(x, y + 2, w, 1);
            g.fillRect(x, y + h - 3, w, 1);
            g.setColor(0xD3F76);
            g.fillRect(x, y + 3, w, 1);
            g.fillRect(x + 3, y + h - 4, w - 6, 1);

            g.setColor(0x3162);
            g.fillRect(x, y + te, 1, h - te);
            g.fillRect(x + w - 1, y + te, 1, h - te);
            g.setColor(0x10DBDC);
            g.fillRect(x + 1, y + te, 1, h - te - 2);
            g.fillRect(x + w - 2, y + te, 1, h - te - 2);
            g.setColor(0x79BB);
            g.fillRect(x + 2, y + te, 1, h - te - 3);
            g.fillRect(x + w - 3, y + te, 1, h - te - 3);
            g.setColor(0xD3F76);
            g.fillRect(x + 3, y + te, 1, h - te - 4);
            g.fillRect(x + w - 4, y + te, 1, h - te - 4);

            if(isMiddle)
            	GfxUtil.fillRegion(g, 0xB2000000, x + 4, y + 4, w - 8, h - 8);
            else{
                g.setColor(0x2C57);
                g.fillRect(x + 4, y + 4, w - 8, h - 8);
            }

            GfxUtil.drawImageTransformed(g, panelCorner, x, y, 0);
            GfxUtil.drawImageTransformed(g, panelCorner, x + w - panelCorner.getWidth(), y, 2);
        }
    }
     /**
      * 绘制列表及其滚动条
      * @param g 画笔
      * @param list 列表
      * @param x 在窗口的坐标x
      * @param y 在窗口的坐标y
      */
     public static void drawBar(Graphics g, PagedList list, int x, int y){
        // An empty list draws nothing, which also keeps the item-count divisions below from
        // dividing by zero.
        if(list.getItemCount() > 0){
            KeyState.clipToView(g);

            int[]off = new int[3];
            off[0] = 0xFFFFFF;
            off[1] = 0x000000;
            off[2] = 2;
            int[]on = new int[3];
            on[0] = 0xFFFF3B;
            on[1] = 0x000000;
            on[2] = 2;

            int w = list.getItemWidth();
            int h = list.getHeight();

            g.setColor(0x1AA7C7);

            int rowH = list.getRowHeight();
            int rowY = list.getSelectedRow() * rowH + y;
            g.drawRect(x - 5, rowY, w + 9, rowH - 1);

            g.fillRect(x - 3, rowY + 2, w + 6, rowH - 4);
            list.paint(g, x, y, off, on, (byte)0, 0);

            {
                KeyState.clipToView(g);

                int sx = x + w + 7;
                GfxUtil.fillRect(g, sx, y, 6, h, 0x1AA7C7);

                h -= 2;
                // Thumb height is the bar height over the item count, at least 3 pixels, and its
                // top is clamped to stay inside. Example: h 100 becomes 98. With 50 items hi is 1,
                // raised to 3. Index 49 gives st 96, clamped to 95.
                int hi = h / list.getItemCount();

                if(hi < 3)
                    hi = 3;

                int st = (list.getSelectedIndex() * h) / list.getItemCount();

                if(st + hi > h)
                    st = h - hi;

                GfxUtil.fillRect(g, sx + 1, y + 1 + st, 4, hi, 0xFFFF3B);
            }
        }
    }

     private void toggleFly(boolean fly){
        try{
            if(fly){
				player.releaseActions();
				// bossTimer indexes both flying tables, so it must be 0..4.
				String group = flyingActionGroup[bossTimer];
				String[] actions = flyingActions[bossTimer];
				player.loadActions(group, actions);

				player.reset();

				// Flying and landing set active, checksCollision, flying and the script variable
				// "fly" to opposite values. checksCollision gates collision in canMove, and flying
				// hides id-0 sprites in drawSprites.
				player.setActive(false);
				player.checksCollision = false;
				player.flying = true;

				ScriptInterpreter.setVar("fly", 1);

				setFollowMode(false);
        	}
            else{
                player.releaseActions();

                // Landing reloads the walking actions of role template 0.
                player.loadActions(roleTemplates[0].mapActionGroup, roleTemplates[0].mapActions);
                player.reset();
                player.setActive(true);
                player.checksCollision = true;
                player.flying = false;
                ScriptInterpreter.setVar("fly", 0);

                setFollowMode(true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void startBattle(SpriteSlot[] slots){
        player.reset();
        // Battle gets a snapshot array of actors. Later changes to the vector do not affect it.
        Player[] allActorArr = new Player[actors.size()];
        actors.copyInto(allActorArr);

        int tintColor = battleTintColor;
        int tintAlpha = battleTintAlpha;

        // The battle background is the map, layer-2 sprites and map sprites. When battleTintColor is
        // not negative it is tinted with battleTintColor as colour and battleTintAlpha shifted into the
        // top byte.
        if(tileMap != null){
            Graphics bg = BattleScreen.battleBackground.getGraphics();
            tileMap.render(bg);
            drawSprites(bg, (byte)2);
            tileMap.renderOverlay(bg);
            if(tintColor >= 0)
                GfxUtil.fillRegion(bg, tintColor | (tintAlpha << 24), 0, 0, BattleScreen.battleBackground.getWidth(), BattleScreen.battleBackground.getHeight());
        }

        renderer.initBattle(allActorArr, slots);

    
        // The current music name is kept in pendingTalk before switching to the battle track.
        pendingTalk = musicName;
        playMusic("zhandou");

        gameState = 20;
    }


    /**
     * Both edges are inclusive, so a width rw spans rw + 1 pixels.
     */
    private static boolean inRect(int x, int y, int rx, int ry, int rw, int rh){
        return (x >= rx) && (y >= ry) && (x <= rx + rw) && (y <= ry + rh);
    }

    /**
     * Zero displacement or no map returns false. A box touching the map edge (coordinate 0 or the
     * full pixel size) is rejected.
     */
    private static boolean canMove(Actor sprite, int dx, int dy){
        if(dx != 0 || dy != 0){
            if(tileMap != null){
                int left = sprite.x + dx;
                int top = sprite.y + dy;
                int right = left + sprite.width;
                int bottom = top + sprite.height;

                if(left <= 0 || top <= 0 || right >= tileMap.pixelWidth || bottom >= tileMap.pixelHeight)
                    return false;

                // Only when checksCollision is set are tiles and other sprites checked. Otherwise
                // bounds alone decide.
                if(sprite.checksCollision){
                    // The tile range includes the tile holding right and bottom. A box ending exactly
                    // on a tile boundary therefore also tests the next tile.
                    int tx1 = left / tileMap.tileWidth;
                    int ty1 = top / tileMap.tileHeight;
                    int tx2 = right / tileMap.tileWidth;
                    int ty2 = bottom / tileMap.tileHeight;

                    for(int tx = tx1; tx <= tx2; ++tx){
                        for(int ty = ty1; ty <= ty2; ++ty){
                            if(!tileMap.isWalkable(tx, ty)){
                                return false;
                            }
                        }
                    }

                    // Only type 0 sprites are blocked by other drawables, and only by those with
                    // hidden false, blocking true and a type other than 0.
                    if(sprite.type == 0){
                        for(int i = 0; i < drawables.size(); ++i){
                            GameObject other = (GameObject)drawables.elementAt(i);

                            if(!other.hidden && other.blocking && other.type != 0)
                                if(GfxUtil.intersects(left, top, sprite.width, sprite.height, other.x, other.y, other.width, other.height)){
                                    return false;
                                }
                        }
                    }

                    return true;
                }else{
                    return true;
                }
            }
        }

        return false;
    }

    private void rebuildTitle(){
        if(layoutMode == 0){
            String text = new String(dialogText);
            titleMessage = new Reel(text, logicalWidth - 20, KeyState.fontSmall, defaultStyle, (byte)1);
            titleMessage.setup(logicalHeight-50, KeyState.fontSmall.getHeight(), 2);
        }else{
            String text = new String(dialogText);
            titleMessage = new Reel(text, logicalWidth - 20, KeyState.fontLarge, defaultStyle, (byte)1);
            titleMessage.setup(logicalHeight-50, KeyState.fontLarge.getHeight(), 2);
        }
    }

    private void spawnAt(int spriteId, int refId, byte direction){
        Actor npc = findNpc(refId);
        if(npc != null){
        	setPositionAndState(spriteId, npc.x, npc.y, direction);
        }
    }

    private static void setUnitMode(int entityId, int equipSlot, int equipId){
        // Slots outside 0..4 are ignored.
        if(equipSlot >= 0 && equipSlot < 5){
            Player player = findEntityById(entityId);
            if(player != null)
                player.equipItem(equipSlot, findEquipDef(equipId));
        }
    }

    private void startEffect(int x, int y, int speed, int time){
        // A negative x or time turns the banner off and keeps the old effect values.
        if(x < 0 || time < 0){
            bannerActive = false;
        }
        else{
            effectX = x;
            effectY = y;
            // speed 1..99 is a percentage of 255 (speed 40 gives 102). Any other value gives 255.
            effectAlpha = (speed > 0 && speed < 100) ? ((speed * 255) / 100) : 255;
            effectMax = time;
            effectTime = 0;

            bannerActive = true;
        }
    }

    private void setFocus(int x, int y, boolean saveFocus){
        // Clearing focusTarget stops following a sprite. The camera then jumps at once to the
        // given point.
        focusTarget = null;

        if(saveFocus){
            prevFocusX = focusX;
            prevFocusY = focusY;
        }

        focusX = x;
        focusY = y;

        centerCamera(focusX, focusY);
        tileMap.setView(cameraX, cameraY);
    }

    private void setSpriteLabelAt(int refId, String name){
        Actor npc = findNpc(refId);
        if(npc != null)
            setSpriteLabel(npc, name);
    }

    private void completeTask(int taskId, boolean announce){
        ItemEntry2 entry = findTaskById(taskId);

        // The entry's tier becomes 2 even when announce is false. The dialog, achievements and
        // counter only run when announce is set.
        if(entry != null)
            entry.tier = 2;

        if(announce){
        	if (entry != null){
	            showDialog("完成任务："+entry.kind.monsterName, (byte)0, (byte)0);
	            // Only non-boss entries count. The 5th grants 12 and the 10th grants 13, once each
	            // since the counter only rises.
	            if(!entry.kind.isBoss){
	            	unlockAchievement(3);
	            	completedTaskCount++;
	            	//记录完成任务个数
	            	if (completedTaskCount==5){
	            		unlockAchievement(12);
	            	}else if (completedTaskCount==10){
	            		unlockAchievement(13);
	            	}
	            }
	            pauseScript();
        	}
        }
    }

    private void focusSprite(Actor sprite, boolean saveFocus){
        // Centre of the sprite box, using x and y as origin and width and height as size, the
        // same way canMove does.
        int cx = sprite.x + (sprite.width >> 1);
        int cy = sprite.y + (sprite.height >> 1);

        setFocus(cx, cy, saveFocus);
    }

    private void paintLayer( Graphics g, int layerOffset )
    {
        for ( int i = 0; i < particles.size(); i++ )
        {
            Particle e = (Particle) particles.elementAt( i );
            e.render( g, 0, layerOffset );
        }
    }

    private void setFollowMode( boolean mode )
    {
        flyFlag = mode;
        if ( mode )
        {
            // Index 0 is skipped. Every later entry in actors must be a Player, or the cast
            // throws.
            for ( int i = 1; i < actors.size(); i++ )
            {
                Player p = (Player) actors.elementAt( i );
                p.x = player.x;
                p.y = player.y;
            }
            resetMembers( true );
        }
        else
        {
            resetMembers( false );
        }
    }

    public static boolean tryMoveUnit( Actor b )
    {
        // The unit's current speed is tested as the move offset.
        return canMove( b, b.speedX, b.speedY );
    }

    // Rows are separated by ';' and values by ','; the result is indexed [column][row].
    private static short[][] parseShortGrid( String str )
    {
        String[] mStrs = BitmapFont.split( str, ';' );
        String[] rStrs = BitmapFont.split( mStrs[0], ',' );
        // The column count comes from the first row only. A later row may have fewer values but
        // not more. For example, "1,2;3,4;5,6" gives shorts[2][3], and shorts[1][2] is 6.
        short[][] shorts = new short[rStrs.length][mStrs.length];
        for ( int i = 0; i < mStrs.length; i++ )
        {
            rStrs = BitmapFont.split( mStrs[i], ',' );
            for ( int j = 0; j < rStrs.length; j++ )
            {
                // Short.parseShort throws NumberFormatException for blank or non-numeric text and
                // for values outside -32768..32767.
                shorts[j][i] = Short.parseShort( rStrs[j] );
            }
        }
        return shorts;
    }

    private static void centerCamera( int x, int y )
    {

        // When the map fits on the screen, it is pinned to the left or top edge rather than
        // centred.
        if ( tileMap.pixelWidth <= logicalWidth )
        {
            cameraX = 0;
        }
        else
        {
            // This centres on the point, then clamps so the view never leaves the map. For
            // example, with a 240-wide screen on a 600-wide map, x=50 gives -70, clamped to 0, and
            // x=580 gives 460, clamped to 360.
            cameraX = x - logicalWidth / 2;
            if ( cameraX < 0 )
            {
                cameraX = 0;
            }
            else if ( cameraX > tileMap.pixelWidth - logicalWidth )
            {
                cameraX = tileMap.pixelWidth - logicalWidth;
            }
        }


        if ( tileMap.pixelHeight <= logicalHeight )
        {
            cameraY = 0;
        }
        else
        {
            cameraY = y - logicalHeight / 2;
            if ( cameraY < 0 )
            {
                cameraY = 0;
            }
            else if ( cameraY > tileMap.pixelHeight - logicalHeight )
            {
                cameraY = tileMap.pixelHeight - logicalHeight;
            }
        }
    }

    private void setDirectionFrame( int id, int direction, int frame )
    {
        // The direction is split into a group and a slot of four; for example, direction 6 becomes
        // (1, 2).
        setStateWithTimer( id, (byte) ( direction / 4 ), (byte) ( direction % 4 ), frame );
    }

    private void setSpriteMotion( int id, int x, int y, int speed )
    {
        Actor npc = findNpc( id );
        if ( npc != null )
        {
            npc.moveTargetX = x;
            npc.moveTargetY = y;
            npc.moveDuration = speed;
            npc.moveTick = 0;
            npc.moveMode = 1;
            npc.subState = 3;
        }
    }

    private void showItemGain( int id, int amount, boolean autoDialog )
    {
        ShopTemplate i = grantShopItem( id, amount );
        if ( autoDialog && i != null )
        {
            if ( amount < 0 )
            {
                // The count is negated so the dialog always shows a positive number.
                showDialog( lossMessagePrefix + GameMenuScreen.menuLabels[i.rarity] + i.shopName + " \u00d7 " + (-amount) + "</c>", (byte) 0, (byte) 0 );
            }
            else
            {
                showDialog( addedPrefix + GameMenuScreen.menuLabels[i.rarity] + i.shopName + " \u00d7 " + amount + "</c>", (byte) 0, (byte) 0 );
            }
            // The script is paused only when a dialog was actually shown.
            pauseScript();
        }
    }

    private void focusNpc( int id, boolean saveFocus )
    {
        Actor npc = findNpc( id );
        // An NPC not in the scene leaves the camera where it is.
        if ( npc != null )
            focusSprite( npc, saveFocus );
    }

    private void resetMembers( boolean bool )
    {

        for ( int i = 1; i < actors.size(); i++ )
        {
            Player p = (Player) actors.elementAt( i );
            p.hidden = !bool;
            p.footprintIndex = 0;
            p.setState( (byte) 0 );
            // The pending queue is cleared only when at least one member exists beyond index 0.
            footprints.removeAllElements();
            p.x = player.x;
            // Member i is placed i units above the player, so no two members share a y.
            p.y = player.y - i;
        }
        if ( target != null )
        {
            // The target is hidden exactly when bool is false.
            target.hidden = bool == false ? true : false;
        }
    }

    private static short[] parseShortArray( String str )
    {
        String[] sStrs = BitmapFont.split( str, ',' );
        short[] shorts = new short[sStrs.length];
        for ( int i = 0; i < sStrs.length; i++ )
        {
            shorts[i] = Short.parseShort( sStrs[i] );
        }
        return shorts;
    }

    public static ItemDef findEnemyDef( int id )
    {
        // This is a linear search. With duplicate ids the first match wins, and null means no
        // match.
        for ( int i = 0; i < enemyDefs.length; i++ )
        {
            if ( enemyDefs[i].id == id )
            {
                return enemyDefs[i];
            }
        }
        return null;
    }

    private void setBattleTint( int color, int opacity )
    {
        battleTintColor = color;
        // Only opacities from 1 to 99 are scaled to 0..255; for example, 50 gives 50*255/100 =
        // 127. Zero, 100, negatives and larger values all give fully opaque 255.
        battleTintAlpha = ( opacity > 0 && opacity < 100 ) ? ( ( opacity * 255 ) / 100 ) : 255;
    }

    private void openDetailPanel( int id, int count, int page )
    {
        String[] fileName = { "shenqi", "y" };
        currentDialog = loadBundle( actionPath, "shenqi", fileName );
        subtitleImage = animator.getImage( "/biao" + resSuffix );

        Image[] badgeImages = new Image[1];
        badgeImages[0] = animator.getImage( "/biaoti" + resSuffix );
        badge = SpriteSet.loadFromBytes( animator.getData( "/biaoti.a2" ), badgeImages );

        dialogStep = page;
        animTick = 0;
        // page must be a valid index into the loaded frames.
        dialogIndex = currentDialog.frames[page].count;

        int offheight = KeyState.fontSmall.getHeight() + 2;

        ItemTemplate i = grantArmor( id, count );
        ItemEntry ie = new ItemEntry( i, 1 );

        colorIndex = i.rarity;
        itemName = i.name;

        detailText = new Reel( GameMenuScreen.menuLabels[colorIndex] + "\uff08"
                + "\u7b49\u7ea7" + ie.item.requiredLevel + "\uff09</c>\n" + ie.describeBonuses(), 128, KeyState.fontSmall, highlightStyle, (byte) 1 );

        detailText.setup( 59, offheight, 1 );
        // This keeps the state to return to. It is skipped when the panel is already open, so
        // reopening cannot record 0x25 as its own return state.
        if ( gameState != 0x25 )
        {
            afterDialogState = gameState;
        }
        gameState = 0x25;
        pauseScript();
    }

    private void setSpriteTarget( int id, int endX, int endY, int duration )
    {
        Actor a = findNpc( id );
        if ( a != null )
        {
            a.moveStartX = a.id;
            a.moveStartY = a.x;
            a.moveEndX = endX;
            a.moveEndY = endY;
            a.moveDuration = duration;
            a.moveTick = 0;
            // moveMode 0 also records the start point, so the motion can run from there to the end
            // point over the duration. setSpriteMotion sets moveMode 1 and stores only the target.
            a.moveMode = 0;
            a.subState = 3;
        }
    }

    private void showEquipGain( int id, int amount, boolean autoDialog )
    {
        ItemTemplate i = grantArmor( id, amount );
        if ( autoDialog && i != null )
        {
            if ( amount < 0 )
            {
                showDialog( lossMessagePrefix + GameMenuScreen.menuLabels[i.rarity] + i.name + "  \u00d7 " + (-amount) + "</c>", (byte) 0, (byte) 0 );
            }
            else
            {
                showDialog( addedPrefix + GameMenuScreen.menuLabels[i.rarity] + i.name + "  \u00d7 " + amount + "</c>", (byte) 0, (byte) 0 );
            }
            pauseScript();
        }
    }

    private void setSpriteVisible( int id, boolean visible )
    {
        Actor npc = findNpc( id );
        if ( npc != null )
        {
            npc.hidden = visible;
        }
    }

    private void paintMid( Graphics g )
    {
        for ( int i = 0; i < particles.size(); i++ )
        {
            Particle e = (Particle) particles.elementAt( i );
            e.render( g, cameraX, cameraY );
        }
    }

    private void setFightMode( boolean mode )
    {
        confirmed = mode;
        saveGameSet();
        // The setting is saved before the state changes. previousState is set first so that state
        // 0x5 has it available.
        previousState = 0x1f;
        gameState = 0x5;
        resumeScript();
    }

    private static byte[] parseByteArray( String str )
    {
        String[] bStrs = BitmapFont.split( str, ',' );
        byte[] bytes = new byte[bStrs.length];
        for ( int i = 0; i < bStrs.length; i++ )
        {
            // Byte.parseByte accepts only -128..127 and throws NumberFormatException otherwise.
            bytes[i] = Byte.parseByte( bStrs[i] );
        }
        return bytes;
    }

    // Returns 7 for the bottom-right soft key area, 6 for the bottom-left one, -10000 otherwise.
    private static int hitTestButton( int x, int y )
    {
        if ( layoutMode == 0 )
        {
            // With layoutMode 0 the hit areas are 80x50 in the bottom corners. Any other
            // layoutMode uses 100x80 boxes whose bottom edge is moved by layoutMode.
            if ( inRect( x, y, logicalWidth - 80, logicalHeight - 50, 80, 50 ) )
            {
                return 7;
            }
            if ( inRect( x, y, 0, logicalHeight - 50, 80, 50 ) )
            {
                return 6;
            }
            return -10000;
        }
        else
        {
            if ( inRect( x, y, logicalWidth - 100, logicalHeight + layoutMode - 80, 100, 80 ) )
            {
                return 7;
            }
            if ( inRect( x, y, 0, logicalHeight + layoutMode - 80, 100, 80 ) )
            {
                return 6;
            }
            return -10000;
        }
    }

    public static SkillTemplate findSkillDef( int id )
    {
        // This is a linear search. The first matching skillId wins; null if none matches.
        for ( int i = 0; i < skillDefs.length; i++ )
        {
            if ( skillDefs[i].skillId == id )
            {
                return skillDefs[i];
            }
        }
        return null;
    }

    private void addSkillToUnit( int unit, int decl, boolean autoDialog )
    {
        Player r = findEntityById( unit );
        if ( r != null )
        {
            SkillTemplate st = findSkillDef( decl );

            // The skill is added only if the definition was found.
            if ( st != null )
            {
                r.insertSkill( st );
            }
            if ( autoDialog == true && st != null )
            {
                showDialog( r.playerConfig.name + learnSkillPrefix + st.skillName, (byte) 0, (byte) 0 );
                pauseScript();
            }
        }
    }

    private void activateSprite( int id, boolean mode )
    {
        Actor npc = findNpc( id );
        if ( npc != null )
        {
            // The sprite is always marked removed and hidden. Its queued actions are released only
            // when mode is false.
            npc.removed = true;
            npc.hidden = true;
            if ( mode == false )
            {
                // Queued actions are kept when mode is true.
                npc.releaseActions();
            }
        }
    }

    private static void loadNpcDefs( String path )
    {
        InputStream is = null;
        DataInputStream ls = null;
        try
        {
            is = SpriteSet.openAsset( path );
            ls = new DataInputStream( is );
            int size = ls.readInt();
            npcDefs = new QuestTemplate[size];
            for ( int i = 0; i < size; i++ )
            {
                npcDefs[i] = new QuestTemplate();
                npcDefs[i].id = ls.readShort();
                npcDefs[i].name = ls.readUTF();
                npcDefs[i].actionGroup = ls.readUTF();
                npcDefs[i].actions = BitmapFont.split( ls.readUTF(), ';' );
                npcDefs[i].unitType = ls.readByte();
                npcDefs[i].blockFlag = ls.readByte();
            }
        }
        catch ( Exception e )
        {
            GfxUtil.printError( e );
        }
        finally
        {
            // Each close has its own try, so a failure closing one stream still lets the other
            // close be attempted.
            try
            {
                if ( ls != null )
                {
                    ls.close();
                }
            }
            catch ( Exception e )
            {
                GfxUtil.printError( e );
            }
            try
            {
                if ( is != null )
                {
                    is.close();
                }
            }
            catch ( Exception e )
            {
                GfxUtil.printError( e );
            }
        }
    }

    private void paintDialog( Graphics g )
    {
        renderFrame( g );
        KeyState.clipToView( g );

        int width = storeMenu.getItemWidth();
        int height = storeMenu.getHeight();
        int frameX = ( logicalWidth - width ) >> 1;
        // The frame sits 60 above the vertical centre and reaches 20 past the list on each side.
        // The list drawn below sits 50 above centre, so the frame shows 10 pixels above and below
        // it. For example, on a 240x320 screen with a 200x100 list, the frame is at (0, 50) with
        // size 240x120.
        int frameY = ( ( logicalHeight - height ) >> 1 ) - 10 - 50;
        int frameWidth = width + 40;
        int frameHeight = height + 20;
        drawPanel( g, frameX - 20, frameY, frameWidth, frameHeight, true );

        drawBar( g, storeMenu, ( logicalWidth - storeMenu.getItemWidth() ) / 2, ( logicalHeight - storeMenu.getHeight() ) / 2 - 50 );
    }

    public static boolean checkPlatformFlag()
    {
        // Because of short-circuiting, when key 4 is consumed key 16 is left untouched for this
        // call.
        return KeyState.consumeKey( 4 ) || KeyState.consumeKey( 16 );
    }

    public static ShopTemplate findPropDef( int id )
    {
        // This is a linear search. The first matching shopItemId wins; null if none matches.
        for ( int i = 0; i < propDefs.length; i++ )
        {
            if ( propDefs[i].shopItemId == id )
            {
                return propDefs[i];
            }
        }

        return null;
    }

    private static void removeItemFromUnit( int unitId, int itemId )
    {
        Player player = findEntityById( unitId );
        if ( player != null )
        {
            ItemTemplate entry = findEquipDef( itemId );
            player.removeItem( entry );
        }
    }

    private void removeSkillFromUnit( int unit, int skillId, boolean autoDialog )
    {
        Player r = findEntityById( unit );
        if ( r != null )
        {
            SkillTemplate st = findSkillDef( skillId );

            // The skill is removed only if the definition was found.
            if ( st != null )
            {
                r.removeSkill( st );
            }

            if ( autoDialog && st != null )
            {
                showDialog( r.playerConfig.name + forgetSkillPrefix + st.skillName, (byte) 0, (byte) 0 );
                pauseScript();
            }
        }

    }

    private void openTask( int taskId, boolean mustAccept )
    {
        MonsterTemplate t = findTaskDef( taskId );
        if ( t == null )
        {
            System.out.println( "No Such Task: " + taskId );
        }
        else
        {
            taskText = new Reel( t.monsterName + "\n" + t.monsterDesc, logicalWidth - 50, KeyState.fontSmall,
                    bodyStyle, (byte) 1 );
            taskText.setup( 100, KeyState.fontSmall.getHeight(), 2 );
            // Each choice row is the small font height plus 5.
            int rowHeight = KeyState.fontSmall.getHeight() + 5;

            String[] strs = taskChoices;
            // With mustAccept, only the first choice is offered, so the task cannot be declined.
            if ( mustAccept )
            {
                strs = new String[1];
                strs[0] = taskChoices[0];
            }

            taskMenu = new PagedList( strs, 120, rowHeight, strs.length, KeyState.fontSmall );

            currentTask = t;
            gameState = 0x0c;
        }
        // The script pauses whether or not the task was found.
        pauseScript();
    }

    private static void loadEnemyDefs( String path )
    {
        InputStream is = null;
        DataInputStream ls = null;
        try
        {
            is = SpriteSet.openAsset( path );
            // The fields below are read in file order. Adding, removing or reordering a read
            // shifts every later field and record.
            ls = new DataInputStream( is );
            int size = ls.readInt();
            enemyDefs = new ItemDef[size];
            for ( int i = 0; i < size; i++ )
            {
                enemyDefs[i] = new ItemDef();
                enemyDefs[i].id = ls.readShort();
                enemyDefs[i].name = ls.readUTF();
                enemyDefs[i].actionName = ls.readUTF();
                enemyDefs[i].frameNames = BitmapFont.split( ls.readUTF(), ';' );
                enemyDefs[i].hp = ls.readInt();
                enemyDefs[i].minAttack = ls.readShort();
                enemyDefs[i].maxAttack = ls.readShort();
                enemyDefs[i].defense = ls.readShort();
                enemyDefs[i].unitType = ls.readByte();
                enemyDefs[i].speed = ls.readShort();
                enemyDefs[i].critChance = ls.readByte();
                enemyDefs[i].critBonus = ls.readByte();
                enemyDefs[i].dodgeChance = ls.readByte();
                enemyDefs[i].stunChance = ls.readByte();
                enemyDefs[i].poisonRate = ls.readByte();
                enemyDefs[i].curseRate = ls.readByte();
                enemyDefs[i].charmRate = ls.readByte();
                enemyDefs[i].attackMul = ls.readByte();
                enemyDefs[i].hpGrowth = ls.readByte();
                enemyDefs[i].attackGrowth = ls.readByte();

                // Each entry is "id,count|a0,b0,a1,b1,..."; the pairs after '|' fill the two grids.
                String[] stickTexts = BitmapFont.split( ls.readUTF(), ';' );
                enemyDefs[i].ids = new byte[stickTexts.length];
                enemyDefs[i].counts = new byte[stickTexts.length];
                byte[][] stickers = new byte[stickTexts.length][];

                for ( int j = 0; j < stickTexts.length; j++ )
                {
                    String[] midStrs = BitmapFont.split( stickTexts[j], '|' );
                    // The same text is parsed twice: the first value is the id and the second is
                    // the count.
                    enemyDefs[i].ids[j] = parseByteArray( midStrs[0] )[0];
                    enemyDefs[i].counts[j] = parseByteArray( midStrs[0] )[1];
                    stickers[j] = parseByteArray( midStrs[1] );
                }
                // The grid width is taken from the first entry, so every entry needs at least
                // twice that many values after '|'. For example, "3,2|1,5,2,6" gives id 3, count
                // 2, gridIds {1,2} and gridCounts {5,6}.
                int cnt = stickers[0].length / 2;
                enemyDefs[i].gridIds = new byte[stickTexts.length][cnt];
                enemyDefs[i].gridCounts = new byte[stickTexts.length][cnt];
                for ( int k = 0; k < enemyDefs[i].gridIds.length; k++ )
                {
                    for ( int a = 0; a < enemyDefs[i].gridIds[k].length; a++ )
                    {
                        enemyDefs[i].gridIds[k][a] = stickers[k][a * 2];
                        enemyDefs[i].gridCounts[k][a] = stickers[k][a * 2 + 1];
                    }
                }
                enemyDefs[i].defenseGrowth = ls.readByte();
                // Any non-zero byte counts as true.
                if ( ls.readByte() == 0 )
                {
                    enemyDefs[i].fixedCount = false;
                }
                else
                {
                    enemyDefs[i].fixedCount = true;
                }
            }
        }
        catch ( Exception e )
        {
            GfxUtil.printError( e );
        }
        finally
        {
            try
            {
                if ( ls != null )
                {
                    ls.close();
                }
            }
            catch ( Exception e )
            {
                GfxUtil.printError( e );
            }
            try
            {
                if ( is != null )
                {
                    is.close();
                }
            }
            catch ( Exception e )
            {
                GfxUtil.printError( e );
            }
        }
    }

    private void drawTitleScreen(Graphics g) {
        if (GameScreen.layoutMode == 0) {
            KeyState.clipToView(g);
            if (this.background != null) {
                GfxUtil.drawImageTransformed(g, this.background, 0, 0, 0);
                // The overlay is loaded lazily and only once a background exists; resSuffix picks
                // the resource variant.
                if (this.overlay == null) {
                    this.overlay = GfxUtil.loadImageFromResource("pic/title" + GameScreen.resSuffix);
                }
                GfxUtil.drawImageTransformed(g, this.overlay, 0, 272, 0);
            }

            if (this.menuIndexImage != null) {
                int w = this.menuIndexImage.getWidth();
                // h is one seventh of menuIndexImage.getHeight(). With 350 that gives 50, and mainMenuIndex
                // picks which of the seven tiles is drawn, so it must stay from 0 to 6 and also
                // within startMenuItems.
                int h = this.menuIndexImage.getHeight() / 7;
                // Horizontal position follows slideOffset; a slideOffset of 200 puts the frame at
                // x 120.
                int x = this.slideOffset - 80;
                KeyState.fontSmall.getStringWidth(GameScreen.startMenuItems[this.mainMenuIndex]);
                // Mode 0 keeps the frame 10 above the bottom: with logicalHeight 320 and h 50, y
                // is 260.
                int y = GameScreen.logicalHeight - h - 10;
                GfxUtil.drawImageTransformed(g, this.scrollImage, x - 3, y - 5, 0);
                GfxUtil.drawTile(g, this.menuIndexImage, this.mainMenuIndex, w, h, 0, x + 2, y);
                this.jianlingSprite.drawFrameAt(g, 0, GfxUtil.frameTick, x - 40 + this.jianlingSprite.originX / 2, y + 43, true);
                this.jianlingSprite.drawFrameAt(g, 0, GfxUtil.frameTick, x + 30 + w - this.jianlingSprite.originX / 2, y + 43, false);
                // The four images and the sprite file are loaded once, on the first paint that
                // reaches this point, and reused after that.
                if (this.hudieSprites == null) {
                    String[] frameLabels = new String[]{"hudie2", "hudie4", "q1", "q2"};
                    Image[] frameImages = new Image[frameLabels.length];

                    for (int i = 0; i < frameLabels.length; ++i) {
                        frameImages[i] = GfxUtil.loadImageFromResource("pic/" + frameLabels[i] + GameScreen.resSuffix);
                    }

                    // The path built here is "pic/hudie.a2"; the image array is passed in the same
                    // order as frameLabels.
                    this.hudieSprites = SpriteSet.loadFromPath(new StringBuilder("pic/").append("hudie").append(".a2").toString(), frameImages);
                }

                this.hudieSprites.drawFrameAt(g, 5, GfxUtil.frameTick, 80, GameScreen.logicalHeight - 120, false);
                this.hudieSprites.drawFrameAt(g, 1, GfxUtil.frameTick, 135, 345, false);
                this.hudieSprites.drawFrameAt(g, 4, GfxUtil.frameTick, 35, GameScreen.logicalHeight - 185, false);
            }

            this.paintMid(g);
            // Rows sit 55 apart: with logicalHeight 320 they land at 110, 165 and 220.
            GfxUtil.drawImageTransformed(g, this.scoreImage, GameScreen.logicalWidth - 80, GameScreen.logicalHeight - 90 - 20 - 100, 0);
            GfxUtil.drawImageTransformed(g, this.logoImage, GameScreen.logicalWidth - 80, GameScreen.logicalHeight - 35 - 20 - 100, 0);
            GfxUtil.drawImageTransformed(g, this.achievementImage, GameScreen.logicalWidth - 80, GameScreen.logicalHeight + 20 - 20 - 100, 0);
        } else {
            KeyState.clipToView(g);
            if (this.background != null) {
                GfxUtil.drawImageTransformed(g, this.background, 0, 0, 0);
                if (this.overlay == null) {
                    this.overlay = GfxUtil.loadImageFromResource("pic/title" + GameScreen.resSuffix);
                }

                if (GameScreen.layoutMode != 0) {
                    GfxUtil.drawImageTransformed(g, this.overlay, 0, 494, 0);
                } else {
                    GfxUtil.drawImageTransformed(g, this.overlay, 0, 314, 0);
                }
            }

            if (this.menuIndexImage != null) {
                int w = this.menuIndexImage.getWidth();
                int h = this.menuIndexImage.getHeight() / 7;
                int x = this.slideOffset - 80;
                KeyState.fontSmall.getStringWidth(GameScreen.startMenuItems[this.mainMenuIndex]);
                // Outside mode 0 the frame is pushed down by layoutMode: logicalHeight 320,
                // layoutMode 160 and h 50 give y 420.
                int y = GameScreen.logicalHeight + GameScreen.layoutMode - h - 10;
                GfxUtil.drawImageTransformed(g, this.scrollImage, x - 3, y - 5, 0);
                GfxUtil.drawTile(g, this.menuIndexImage, this.mainMenuIndex, w, h, 0, x + 2, y);
                this.jianlingSprite.drawFrameAt(g, 0, GfxUtil.frameTick, x - 40 + this.jianlingSprite.originX / 2, y + 43, true);
                this.jianlingSprite.drawFrameAt(g, 0, GfxUtil.frameTick, x + 30 + w - this.jianlingSprite.originX / 2, y + 43, false);
                if (this.hudieSprites == null) {
                    String[] frameLabels = new String[]{"hudie2", "hudie4", "q1", "q2"};
                    Image[] frameImages = new Image[frameLabels.length];

                    for (int i = 0; i < frameLabels.length; ++i) {
                        frameImages[i] = GfxUtil.loadImageFromResource("pic/" + frameLabels[i] + GameScreen.resSuffix);
                    }

                    this.hudieSprites = SpriteSet.loadFromPath(new StringBuilder("pic/").append("hudie").append(".a2").toString(), frameImages);
                }

                this.hudieSprites.drawFrameAt(g, 5, GfxUtil.frameTick, 80, GameScreen.logicalHeight + GameScreen.layoutMode - 120, false);
                this.hudieSprites.drawFrameAt(g, 1, GfxUtil.frameTick, 135, 345, false);
                this.hudieSprites.drawFrameAt(g, 4, GfxUtil.frameTick, 35, GameScreen.logicalHeight + GameScreen.layoutMode - 185, false);
            }

            this.paintMid(g);
            if (GameScreen.layoutMode != 0) {
                // With logicalHeight 320 these rows land at 260, 315 and 370, again 55 apart.
                GfxUtil.drawImageTransformed(g, this.scoreImage, GameScreen.logicalWidth - 80, GameScreen.logicalHeight - 90 - 20 + 50, 0);
                GfxUtil.drawImageTransformed(g, this.logoImage, GameScreen.logicalWidth - 80, GameScreen.logicalHeight - 35 - 20 + 50, 0);
                GfxUtil.drawImageTransformed(g, this.achievementImage, GameScreen.logicalWidth - 80, GameScreen.logicalHeight + 20 - 20 + 50, 0);
            } else {
                GfxUtil.drawImageTransformed(g, this.scoreImage, GameScreen.logicalWidth - 80, GameScreen.logicalHeight - 90 - 20 + 50 - 150, 0);
                GfxUtil.drawImageTransformed(g, this.logoImage, GameScreen.logicalWidth - 80, GameScreen.logicalHeight - 35 - 20 + 50 - 150, 0);
                GfxUtil.drawImageTransformed(g, this.achievementImage, GameScreen.logicalWidth - 80, GameScreen.logicalHeight + 20 - 20 + 50 - 150, 0);
            }
        }
    }

    public static boolean consumeActionOne() {
        // Because of ||, when key 0 is consumed, key 13 is not checked in the same call and stays
        // for a later one.
        return KeyState.consumeKey(0) || KeyState.consumeKey(13);
    }

    public static ItemTemplate findEquipDef(int id) {
        // Linear scan that returns the first match, so with duplicate ids later entries are never
        // found. Returns null for an unknown id. Throws if equipDefs has not been set.
        for (int i = 0; i < GameScreen.equipDefs.length; ++i) {
            if (GameScreen.equipDefs[i].id == id) {
                return GameScreen.equipDefs[i];
            }
        }

        return null;
    }

    private static ItemTemplate grantArmor(int id, int count) {
        ItemTemplate armor = findEquipDef(id);
        // An unknown id adds nothing and the null is passed back so callers can tell.
        if (armor != null) {
            GameScreen.inventory.addMaterial(armor, count);
        }

        return armor;
    }

    private void addExpToPlayer(int playerIndex, int exp, boolean showTip) {
        // An unknown index does nothing at all, including no tip.
        Player player = findEntityById(playerIndex);
        if (player != null) {
            player.addExp(exp);
            // Levels are applied only when canLevelUp is true. The level is changed before the
            // learned list, skills and stats are rebuilt.
            if (player.canLevelUp()) {
                player.changeLevel(player.countLevelsGained(), false);
                player.rebuildLearned();
                player.unlockSkills();
                player.restoreStats();
            }

            if (showTip) {
                // The tip is the player name, then expLabel, then the amount; for 120 experience
                // it ends in "120".
                this.showDialog(new StringBuilder(String.valueOf(player.playerConfig.name)).append(GameScreen.expLabel).append(exp).toString(), (byte) 0, (byte) 0);
                this.pauseScript();
            }
        }

    }

    private static void loadSkillDefs(String resName) {
        InputStream in = null;
        DataInputStream ds = null;
        try {
            in = SpriteSet.openAsset(resName);
            ds = new DataInputStream(in);
            // Every field below is read in the exact order it is stored in the asset, so adding,
            // removing or reordering a read shifts all later fields and every following record.
            int size = ds.readInt();
            // The array is replaced before any record is read, so earlier contents are lost even
            // when loading then fails.
            GameScreen.skillDefs = new SkillTemplate[size];

            for (int i = 0; i < size; ++i) {
                GameScreen.skillDefs[i] = new SkillTemplate();
                GameScreen.skillDefs[i].skillId = ds.readShort();
                GameScreen.skillDefs[i].skillName = ds.readUTF();
                GameScreen.skillDefs[i].skillDesc = ds.readUTF();
                String[] parts = BitmapFont.split(ds.readUTF(), ';');
                GameScreen.skillDefs[i].skillArgs = parts;
                GameScreen.skillDefs[i].range = ds.readByte();
                GameScreen.skillDefs[i].effectType = ds.readByte();
                GameScreen.skillDefs[i].targetType = ds.readByte();
                GameScreen.skillDefs[i].damagePercent = ds.readShort();
                GameScreen.skillDefs[i].mpCost = ds.readShort();
                GameScreen.skillDefs[i].rageCost = ds.readShort();
                GameScreen.skillDefs[i].goldCost = ds.readShort();
                GameScreen.skillDefs[i].stunChance = ds.readByte();
                GameScreen.skillDefs[i].poisonChance = ds.readByte();
                GameScreen.skillDefs[i].sleepChance = ds.readByte();
                GameScreen.skillDefs[i].instantKillChance = ds.readByte();
                GameScreen.skillDefs[i].confuseChance = ds.readByte();
                GameScreen.skillDefs[i].transformChance = ds.readByte();
                GameScreen.skillDefs[i].stealChance = ds.readByte();
                GameScreen.skillDefs[i].chancePercent = ds.readByte();
                GameScreen.skillDefs[i].priority = ds.readByte();
                GameScreen.skillDefs[i].healAmount = ds.readInt();
                GameScreen.skillDefs[i].healPercent = ds.readByte();
                GameScreen.skillDefs[i].speedGain = ds.readByte();
                GameScreen.skillDefs[i].hitCount = ds.readByte();
                GameScreen.skillDefs[i].maxUses = ds.readByte();
                int flag = ds.readByte();
                // Any nonzero byte counts as true, not only 1.
                if (flag == 0) {
                    GameScreen.skillDefs[i].learnable = false;
                } else {
                    GameScreen.skillDefs[i].learnable = true;
                }

                flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.skillDefs[i].isPassive = false;
                } else {
                    GameScreen.skillDefs[i].isPassive = true;
                }

                GameScreen.skillDefs[i].targetCount = ds.readByte();
                GameScreen.skillDefs[i].tier = ds.readByte();
                GameScreen.skillDefs[i].castTime = ds.readShort();
                GameScreen.skillDefs[i].category = ds.readByte();
                GameScreen.skillDefs[i].cooldown = ds.readByte();
                // trailing text of each record is skipped
                ds.readUTF();
            }
        } catch (Exception e) {
            // On a failed read the method returns with skillDefs already replaced by the new
            // array, so entries from the failing record onward stay null.
            GfxUtil.printError(e);
            return;
        } finally {
            try {
                if (ds != null) {
                    ds.close();
                }
            } catch (Exception e) {
                GfxUtil.printError(e);
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                GfxUtil.printError(e);
            }

        }

    }

    private static void drawConfirmDialog(Graphics g) {
        KeyState.clipToView(g);
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.logicalWidth, GameScreen.logicalHeight);
        g.setColor(16777215);
        int fontH = KeyState.fontLarge.getHeight();
        int okWidth = KeyState.fontLarge.getStringWidth("\u786e\u8ba4");
        String msg = "\u60a8\u786e\u5b9a\u8981\u524d\u5f80QQ\u6e38\u620f\u4e2d\u5fc3";
        // As in drawMenuButtons, >> 1 applies to the whole difference and centres the text. The
        // first line ends fontH above the middle and the second starts 2 below it; logicalHeight
        // 320 and fontH 16 give 144 and 162.
        KeyState.fontLarge.drawString(g, msg, GameScreen.logicalWidth - KeyState.fontLarge.getStringWidth(msg) >> 1, GameScreen.logicalHeight / 2 - fontH, 16777215);
        msg = "\u5e76\u9000\u51fa\u6e38\u620f\u5417\uff1f";
        KeyState.fontLarge.drawString(g, msg, GameScreen.logicalWidth - KeyState.fontLarge.getStringWidth(msg) >> 1, GameScreen.logicalHeight / 2 + 2, 16777215);
        KeyState.clipToView(g);
        // Both labels share one baseline fontH plus 8 above the bottom, which moves down by
        // layoutMode.
        KeyState.fontLarge.drawString(g, "\u786e\u8ba4", 0, GameScreen.logicalHeight + GameScreen.layoutMode - fontH - 8, 16777215);
        KeyState.fontLarge.drawString(g, "\u8fd4\u56de", GameScreen.logicalWidth - okWidth, GameScreen.logicalHeight + GameScreen.layoutMode - fontH - 8, 16777215);
    }

    public static boolean consumeActionTwo() {
        // Same short-circuit as consumeActionOne: key 19 is only checked when key 1 was not
        // consumed.
        return KeyState.consumeKey(1) || KeyState.consumeKey(19);
    }

    public static TaskTemplate findDropDef(int id) {
        // Same rule as findEquipDef: the first matching id wins and an unknown id gives null.
        for (int i = 0; i < GameScreen.dropDefs.length; ++i) {
            if (GameScreen.dropDefs[i].id == id) {
                return GameScreen.dropDefs[i];
            }
        }

        return null;
    }

    private static ShopTemplate grantShopItem(int id, int count) {
        ShopTemplate shop = findPropDef(id);
        // Nothing is added when the lookup returns null, and that null is returned.
        if (shop != null) {
            GameScreen.inventory.addEquip(shop, count);
        }

        return shop;
    }

    private static void loadPropDefs(String resName) {
        InputStream in = null;
        DataInputStream ds = null;
        try {
            in = SpriteSet.openAsset(resName);
            ds = new DataInputStream(in);
            // Same fixed layout rule as the skill table: reads must follow the stored field order
            // exactly.
            int size = ds.readInt();
            // Replaced up front like skillDefs; a failure leaves a partly filled array in place.
            GameScreen.propDefs = new ShopTemplate[size];

            for (int i = 0; i < size; ++i) {
                GameScreen.propDefs[i] = new ShopTemplate();
                GameScreen.propDefs[i].shopItemId = ds.readShort();
                GameScreen.propDefs[i].shopName = ds.readUTF();
                GameScreen.propDefs[i].shopType = ds.readByte();
                GameScreen.propDefs[i].shopPrice = ds.readShort();
                // The slot list is text split on ';' and each part must parse as a byte from -128
                // to 127; an empty or non-numeric part throws, which ends loading for the whole
                // table with later entries left null.
                String[] parts = BitmapFont.split(ds.readUTF(), ';');
                GameScreen.propDefs[i].categories = new byte[parts.length];

                for (int j = 0; j < parts.length; ++j) {
                    GameScreen.propDefs[i].categories[j] = Byte.parseByte(parts[j]);
                }

                GameScreen.propDefs[i].hpRestore = ds.readShort();
                GameScreen.propDefs[i].hpRestorePercent = ds.readByte();
                GameScreen.propDefs[i].mpRestore = ds.readShort();
                GameScreen.propDefs[i].mpRestorePercent = ds.readByte();
                GameScreen.propDefs[i].rageRestore = ds.readShort();
                GameScreen.propDefs[i].maxHpBonus = ds.readShort();
                GameScreen.propDefs[i].maxMpBonus = ds.readShort();
                GameScreen.propDefs[i].attackBonus = ds.readByte();
                GameScreen.propDefs[i].defenseBonus = ds.readByte();
                GameScreen.propDefs[i].critBonus = ds.readByte();
                GameScreen.propDefs[i].dodgeBonus = ds.readByte();
                int flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.propDefs[i].usedToFlee = false;
                } else {
                    GameScreen.propDefs[i].usedToFlee = true;
                }

                flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.propDefs[i].curesAilments = false;
                } else {
                    GameScreen.propDefs[i].curesAilments = true;
                }

                flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.propDefs[i].revives = false;
                } else {
                    GameScreen.propDefs[i].revives = true;
                }

                GameScreen.propDefs[i].energyCost = ds.readShort();
                // this flag is stored inverted: 0 means true
                flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.propDefs[i].consumesTurn = true;
                } else {
                    GameScreen.propDefs[i].consumesTurn = false;
                }

                GameScreen.propDefs[i].rarity = ds.readByte();
                GameScreen.propDefs[i].iconIndex = ds.readByte();
                GameScreen.propDefs[i].shopNote = ds.readUTF();
            }
        } catch (Exception e) {
            // Returning here still runs the finally block, so both streams get closed on failure
            // too.
            GfxUtil.printError(e);
            return;
        } finally {
            try {
                if (ds != null) {
                    ds.close();
                }
            } catch (Exception e) {
                GfxUtil.printError(e);
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                GfxUtil.printError(e);
            }

        }

    }

    private void drawMenuButtons(Graphics g) {
        if (GameScreen.layoutMode == 0) {
            int y = GameScreen.logicalHeight - this.confirmButton.getHeight() - 2;
            // The subtraction binds tighter than >>, so this is (logicalWidth - width) >> 1, which
            // centres the image; logicalWidth 360 and width 200 give 80.
            GfxUtil.drawImageTransformed(g, this.titleImage, GameScreen.logicalWidth - this.titleImage.getWidth() >> 1, GameScreen.logicalHeight - this.titleImage.getHeight() - 10, 0);
            GfxUtil.drawImageTransformed(g, this.confirmButton, 2, y, 0);
            GfxUtil.drawImageTransformed(g, this.backButton, GameScreen.logicalWidth - this.backButton.getWidth() - 2, y, 0);
        } else {
            // y is taken without layoutMode here and the offset is added when the corners are
            // drawn below.
            int y = GameScreen.logicalHeight - this.confirmButton.getHeight() - 2;
            // Only layoutMode 214 and 160 draw the banner and highlights; any other nonzero value
            // draws just the corners.
            if (GameScreen.layoutMode == 214) {
                GfxUtil.drawImageTransformed(g, this.bannerBackground, 0, GameScreen.logicalHeight + GameScreen.layoutMode - this.bannerBackground.getHeight(), 0);
                GfxUtil.drawImageTransformed(g, this.buttonImageA, GameScreen.logicalWidth / 2 - this.selectedImageA.getWidth() / 2, GameScreen.logicalHeight - this.selectedImageA.getHeight() - 5 + (GameScreen.layoutMode - this.selectedImageA.getHeight()) / 2 - this.selectedImageA.getHeight() / 2 + 8, 0);
                GfxUtil.drawImageTransformed(g, this.buttonImageB, GameScreen.logicalWidth / 2 - this.selectedImageA.getWidth() / 2, GameScreen.logicalHeight + GameScreen.layoutMode - this.helpButton.getHeight() * 2 - 5 + (GameScreen.layoutMode - this.helpButton.getHeight()) / 2 - this.helpButton.getHeight() / 2 + 3, 0);
                // Side buttons share a 284-wide span centred on screen: with logicalWidth 360 it
                // starts at 38, and the right button ends at 322.
                GfxUtil.drawImageTransformed(g, this.buttonImageC, (GameScreen.logicalWidth - 284) / 2, GameScreen.logicalHeight + GameScreen.layoutMode - this.helpButton.getHeight() - this.quitButton.getHeight() + 20 - this.selectedImageA.getHeight() / 2 + 3, 0);
                GfxUtil.drawImageTransformed(g, this.buttonImageD, (GameScreen.logicalWidth - 284) / 2 + 284 - this.rightButton.getWidth(), GameScreen.logicalHeight + GameScreen.layoutMode - this.helpButton.getHeight() - this.quitButton.getHeight() + 20 - this.selectedImageA.getHeight() / 2 + 3, 0);
                GfxUtil.drawImageTransformed(g, this.buttonImageE, GameScreen.logicalWidth / 2 - this.quitButton.getWidth() / 2, GameScreen.logicalHeight + GameScreen.layoutMode - this.helpButton.getHeight() - this.quitButton.getHeight() + 10 - this.selectedImageA.getHeight() / 2 + 3, 0);
                // At most one highlight is drawn, checked in the order one, two, five, three,
                // four, so an earlier flag hides the later ones.
                if (GameScreen.actionOne) {
                    GfxUtil.drawImageTransformed(g, this.selectedImageA, GameScreen.logicalWidth / 2 - this.selectedImageA.getWidth() / 2, GameScreen.logicalHeight - this.selectedImageA.getHeight() - 5 + (GameScreen.layoutMode - this.selectedImageA.getHeight()) / 2 - this.selectedImageA.getHeight() / 2 + 8, 0);
                } else if (GameScreen.actionTwo) {
                    GfxUtil.drawImageTransformed(g, this.helpButton, GameScreen.logicalWidth / 2 - this.selectedImageA.getWidth() / 2, GameScreen.logicalHeight + GameScreen.layoutMode - this.helpButton.getHeight() * 2 - 5 + (GameScreen.layoutMode - this.helpButton.getHeight()) / 2 - this.helpButton.getHeight() / 2 + 3, 0);
                } else if (GameScreen.actionFive) {
                    GfxUtil.drawImageTransformed(g, this.quitButton, GameScreen.logicalWidth / 2 - this.quitButton.getWidth() / 2, GameScreen.logicalHeight + GameScreen.layoutMode - this.helpButton.getHeight() - this.quitButton.getHeight() + 10 - this.selectedImageA.getHeight() / 2 + 3, 0);
                } else if (GameScreen.actionThree) {
                    GfxUtil.drawImageTransformed(g, this.leftButton, (GameScreen.logicalWidth - 284) / 2, GameScreen.logicalHeight + GameScreen.layoutMode - this.helpButton.getHeight() - this.quitButton.getHeight() + 20 - this.selectedImageA.getHeight() / 2 + 3, 0);
                } else if (GameScreen.actionFour) {
                    GfxUtil.drawImageTransformed(g, this.rightButton, (GameScreen.logicalWidth - 284) / 2 + 284 - this.rightButton.getWidth(), GameScreen.logicalHeight + GameScreen.layoutMode - this.helpButton.getHeight() - this.quitButton.getHeight() + 20 - this.selectedImageA.getHeight() / 2 + 3, 0);
                }
            } else if (GameScreen.layoutMode == 160) {
                GfxUtil.drawImageTransformed(g, this.bannerBackground, 0, GameScreen.logicalHeight + GameScreen.layoutMode - this.bannerBackground.getHeight(), 0);
                GfxUtil.drawImageTransformed(g, this.titleImage, GameScreen.logicalWidth - this.titleImage.getWidth() >> 1, GameScreen.logicalHeight + GameScreen.layoutMode - this.titleImage.getHeight() - 3, 0);
                if (GameScreen.actionOne) {
                    GfxUtil.drawImageTransformed(g, this.selectedImageA, GameScreen.logicalWidth / 2 - this.selectedImageA.getWidth() / 2 + 1, GameScreen.logicalHeight - this.selectedImageA.getHeight() - 5 + (160 - this.selectedImageA.getHeight()) / 2 + 2, 0);
                } else if (GameScreen.actionTwo) {
                    GfxUtil.drawImageTransformed(g, this.helpButton, GameScreen.logicalWidth / 2 - this.selectedImageA.getWidth() / 2 + 1, GameScreen.logicalHeight + 160 - this.helpButton.getHeight() * 2 - 5 + (160 - this.helpButton.getHeight()) / 2 + 3, 0);
                } else if (GameScreen.actionFive) {
                    GfxUtil.drawImageTransformed(g, this.quitButton, GameScreen.logicalWidth / 2 - this.quitButton.getWidth() / 2, GameScreen.logicalHeight + 160 - this.helpButton.getHeight() - this.quitButton.getHeight() + 10 - 2, 0);
                } else if (GameScreen.actionThree) {
                    GfxUtil.drawImageTransformed(g, this.leftButton, (GameScreen.logicalWidth - 284) / 2 - 2, GameScreen.logicalHeight + 160 - this.helpButton.getHeight() - this.quitButton.getHeight() + 20 - 1, 0);
                } else if (GameScreen.actionFour) {
                    GfxUtil.drawImageTransformed(g, this.rightButton, (GameScreen.logicalWidth - 284) / 2 + 284 - this.rightButton.getWidth()+2, GameScreen.logicalHeight + 160 - this.helpButton.getHeight() - this.quitButton.getHeight() + 20 - 1, 0);
                }
            }

            GfxUtil.drawImageTransformed(g, this.confirmButton, 2, GameScreen.layoutMode + y, 0);
            GfxUtil.drawImageTransformed(g, this.backButton, GameScreen.logicalWidth - this.backButton.getWidth() - 2, y + GameScreen.layoutMode, 0);
        }
    }

    public static boolean consumeActionThree() {
        // Same short-circuit: key 15 is only checked when key 2 was not consumed.
        return KeyState.consumeKey(2) || KeyState.consumeKey(15);
    }

    static {
        actionOne = false;
        actionTwo = false;
        actionFive = false;
        actionThree = false;
        actionFour = false;
        expLabel = "\u83b7\u5f97\u7ecf\u9a8c\uff1a";
        GameScreen.logicalWidth = 0;
        GameScreen.logicalHeight = 0;
        GameScreen.layoutMode = 0;
    }

	/**
	 * Builds one line per nonzero field, in a fixed order; zero fields are skipped. A negative
	 * value is printed as " - " and its magnitude, so -30 shows as "- 30". At least one field must
	 * be nonzero, otherwise the string is empty and the final substring(0, -1) throws.
	 */
	public static String describeStats(int index){
		String effect = "";
		if (cultivationDefs[index].maxHpBonus > 0) {
			effect += "生命上限<c=06c81d,3c1500,1> + " + cultivationDefs[index].maxHpBonus + "</c>\n";
		} else if (cultivationDefs[index].maxHpBonus < 0) {
			effect += "生命上限<c=06c81d,3c1500,1> - " + (-cultivationDefs[index].maxHpBonus) + "</c>\n";
		}
		if (cultivationDefs[index].maxMpBonus > 0) {
			effect += "真气上限<c=06c81d,3c1500,1> + " + cultivationDefs[index].maxMpBonus + "</c>\n";
		} else if (cultivationDefs[index].maxMpBonus < 0) {
			effect += "真气上限<c=06c81d,3c1500,1> - " + (-cultivationDefs[index].maxMpBonus) + "</c>\n";
		}
		if (cultivationDefs[index].attackBonus > 0) {
			effect += "攻击上限<c=06c81d,3c1500,1> + " + cultivationDefs[index].attackBonus + "</c>\n";
		} else if (cultivationDefs[index].attackBonus < 0) {
			effect += "攻击上限<c=06c81d,3c1500,1> - " + (-cultivationDefs[index].attackBonus) + "</c>\n";
		}
		if (cultivationDefs[index].defenseBonus > 0) {
			effect += "防御上限<c=06c81d,3c1500,1> + " + cultivationDefs[index].defenseBonus + "</c>\n";
		} else if (cultivationDefs[index].defenseBonus < 0) {
			effect += "防御上限<c=06c81d,3c1500,1> - " + (-cultivationDefs[index].defenseBonus) + "</c>\n";
		}
		if (cultivationDefs[index].critBonus > 0) {
			effect += "暴击上限<c=06c81d,3c1500,1> + " + cultivationDefs[index].critBonus + "</c>\n";
		} else if (cultivationDefs[index].critBonus < 0) {
			effect += "暴击上限<c=06c81d,3c1500,1> - " + (-cultivationDefs[index].critBonus) + "</c>\n";
		}
		if (cultivationDefs[index].dodgeBonus > 0) {
			effect += "闪避上限<c=06c81d,3c1500,1> + " + cultivationDefs[index].dodgeBonus + "</c>\n";
		} else if (cultivationDefs[index].dodgeBonus < 0) {
			effect += "闪避上限<c=06c81d,3c1500,1> - " + (-cultivationDefs[index].dodgeBonus) + "</c>\n";
		}

		// Drops the trailing newline left by the last appended line.
		return effect.substring(0, effect.length() - 1);
	}

	private void setSlotValue(int id, int value) {
		// Does nothing when no actor has this id.
		Actor n = findNpc(id);
		if (n != null) {
			n.aggroRange = value;
		}
	}

	/**
	 * Fields are read in exactly the order the file stores them, so any change here must match the
	 * file layout. On any exception the error is only logged, and equipDefs keeps the entries read
	 * so far with null after them.
	 */
	private static void loadEquipDefs(String filename) {
		InputStream is = null;
		DataInputStream dis = null;
		try {
			is = SpriteSet.openAsset(filename);
			dis = new DataInputStream(is);
			int len = dis.readInt();
			equipDefs = new ItemTemplate[len];
			for (int i = 0; i < len; i++) {
				equipDefs[i] = new ItemTemplate();
				equipDefs[i].id = dis.readShort();
				equipDefs[i].name = dis.readUTF();
				equipDefs[i].instantKillChance = dis.readByte();
				equipDefs[i].agilityBonus = dis.readByte();
				equipDefs[i].price = dis.readInt();
				// The job list is one ';'-separated string of byte values, such as "1;3" giving
				// {1, 3}; a non-numeric part throws and ends the load.
				String[] s = com.zalsavel.display.BitmapFont.split(dis.readUTF(), ';');
				equipDefs[i].effectData = new byte[s.length];
				for (int j = 0; j < s.length; ++j) {
					equipDefs[i].effectData[j] = Byte.parseByte(s[j]);
				}
				// Any nonzero byte counts as stackable.
				if (dis.readByte() == 0) {
					equipDefs[i].stackable = false;
				} else {
					equipDefs[i].stackable = true;
				}

				equipDefs[i].hpBonus = dis.readShort();
				equipDefs[i].setId = dis.readByte();

				equipDefs[i].mpBonus = dis.readShort();
				equipDefs[i].speedValue = dis.readShort();
				equipDefs[i].attackBonus = dis.readShort();
				equipDefs[i].defenseBonus = dis.readShort();
				equipDefs[i].requiredLevel = dis.readShort();


				equipDefs[i].rarity = dis.readByte();
				equipDefs[i].iconIndex = dis.readByte();
				equipDefs[i].part = dis.readByte();
				equipDefs[i].critBonus = dis.readByte();
				equipDefs[i].dodgeBonus = dis.readByte();
				equipDefs[i].kind = dis.readByte();

				equipDefs[i].stunChance = dis.readByte();
				equipDefs[i].poisonChance = dis.readByte();

				equipDefs[i].sleepChance = dis.readByte();
				equipDefs[i].level = dis.readByte();

				equipDefs[i].icon = dis.readUTF();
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

	private void paintDownloadPanel(Graphics g) {
		// layoutMode is added to every vertical position, so this panel extends or shifts by that
		// amount compared with paintSimplePanel.
		drawPanel(g, 0, 0, logicalWidth, logicalHeight + layoutMode, false);
		if (iconImage != null) {
			com.zalsavel.display.GfxUtil.drawImageTransformed(g, iconImage,
					(logicalWidth - iconImage.getWidth()) >> 1, 10 + layoutMode, 0);
		}
		if (button != null) {
			button.paintAt(g, 10,
					logicalHeight + layoutMode - (com.zalsavel.display.KeyState.fontLarge.getHeight() * 2)
					- button.getViewSize() - 25);
		}
		com.zalsavel.display.KeyState.clipToView(g);

		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, "免费下载", 10,
				logicalHeight + layoutMode - com.zalsavel.display.KeyState.fontLarge.getHeight() - 5, 0xffff00, 0,
				(byte) 1);
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, "退出",
				logicalWidth - com.zalsavel.display.KeyState.fontLarge.getStringWidth("退出") - 10,
				logicalHeight + layoutMode - com.zalsavel.display.KeyState.fontLarge.getHeight() - 5, 0xffff00, 0,
				(byte) 1);
		com.zalsavel.display.KeyState.clipToView(g);

		// The white frame is half the screen wide plus one and centred, starting one pixel left of
		// the fill. With logicalWidth = 240 the frame starts at x = 59 and is 121 wide.
		g.setColor(0xffffff);
		g.drawRect((logicalWidth - (logicalWidth / 2)) / 2 - 1, logicalHeight + layoutMode - 51,
				(logicalWidth / 2) + 1, 3);
		g.setColor(0xff0000);
		// The fill grows with menuTimer and reaches the full half-screen width at menuTimer = 50.
		// Multiplying before dividing keeps the precision: with a width of 240 and menuTimer 25
		// the fill is 25 * 120 / 50 = 60 px.
		g.fillRect((logicalWidth - (logicalWidth / 2)) / 2, logicalHeight + layoutMode - 50,
				((menuTimer) * (logicalWidth / 2)) / 50, 2);
		// selectedIndex is zero-based, so it is shown plus one, such as "（1/3）".
		String string = "（" + (selectedIndex + 1) + "/" + introTexts.length + "）";
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, string,
				(logicalWidth - com.zalsavel.display.KeyState.fontLarge.getStringWidth(string)) >> 1,
				logicalHeight + layoutMode - (com.zalsavel.display.KeyState.fontLarge.getHeight() * 2) - 5, 0xffffff, 0,
				(byte) 1);
	}

	/**
	 * The || short-circuits: when key 3 is consumed, key 17 is not checked or consumed on this
	 * call.
	 */
	public static boolean isConfirmKeyDown() {
		return com.zalsavel.display.KeyState.consumeKey(3) || com.zalsavel.display.KeyState.consumeKey(17);
	}

	private void faceNpcToward(int npcId, int targetId) {
		Actor npcFrom = findNpc(npcId);
		Actor npcTo = findNpc(targetId);
		// Turns only when both actors are found.
		if (npcFrom != null && npcTo != null) {
			npcFrom.faceToward(npcTo);
		}
	}

	private static void loadDropDefs(String filename) {
		InputStream is = null;
		DataInputStream dis = null;
		try {
			is = SpriteSet.openAsset(filename);
			dis = new DataInputStream(is);
			int len = dis.readInt();
			dropDefs = new TaskTemplate[len];
			for (int i = 0; i < len; i++) {
				dropDefs[i] = new TaskTemplate();
				dropDefs[i].id = dis.readShort();
				dropDefs[i].gold = dis.readInt();
				dropDefs[i].type = dis.readByte();
				dropDefs[i].exp = dis.readShort();
				dropDefs[i].flag = dis.readByte();

				String temp = dis.readUTF();
				// Row 0 of the parsed grid holds ids and row 1 the matching counts; the two rows
				// are paired by index.
				short[][] s = parseShortGrid(temp);
				dropDefs[i].stepIds = s[0];
				dropDefs[i].needIds = s[1];

				temp = dis.readUTF();
				s = parseShortGrid(temp);
				dropDefs[i].dropIds = s[0];
				dropDefs[i].dropChances = s[1];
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

	private void paintSimplePanel(Graphics g) {
		drawPanel(g, 0, 0, logicalWidth, logicalHeight, false);
		if (iconImage != null) {
			com.zalsavel.display.GfxUtil.drawImageTransformed(g, iconImage,
					(logicalWidth - iconImage.getWidth()) >> 1, 10, 0);
		}
		if (button != null) {
			button.paintAt(g, 10,
					logicalHeight - (com.zalsavel.display.KeyState.fontLarge.getHeight() * 2) - button.getViewSize()
					- 25);
		}
		com.zalsavel.display.KeyState.clipToView(g);
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, "免费下载", 10, logicalHeight
				- com.zalsavel.display.KeyState.fontLarge.getHeight() - 5, 0xffff00, 0, (byte) 1);
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, "退出", logicalWidth
				- com.zalsavel.display.KeyState.fontLarge.getStringWidth("退出") - 10,
				logicalHeight - com.zalsavel.display.KeyState.fontLarge.getHeight() - 5, 0xffff00, 0,
				(byte) 1);
		com.zalsavel.display.KeyState.clipToView(g);

		g.setColor(0xffffff);
		g.drawRect((logicalWidth - (logicalWidth / 2)) / 2 - 1, logicalHeight - 51,
				(logicalWidth / 2) + 1, 3);
		g.setColor(0xff0000);
		g.fillRect((logicalWidth - (logicalWidth / 2)) / 2, logicalHeight - 50,
				((menuTimer) * (logicalWidth / 2)) / 50, 2);
		String string = "（" + (selectedIndex + 1) + "/" + introTexts.length + "）";
		com.zalsavel.display.KeyState.fontLarge.drawStringWithShadow(g, string,
				(logicalWidth - com.zalsavel.display.KeyState.fontLarge.getStringWidth(string)) >> 1,
				logicalHeight - (com.zalsavel.display.KeyState.fontLarge.getHeight() * 2) - 5, 0xffffff, 0,
				(byte) 1);

	}

	/**
	 * The read order must match the file layout, as in loadEquipDefs. On an exception the error is
	 * logged, and taskDefs holds the records read up to that point.
	 */
	private static void loadTaskDefs(String filename) {
		InputStream is = null;
		DataInputStream dis = null;
		try {

			is = SpriteSet.openAsset(filename);
			dis = new DataInputStream(is);
			int len = dis.readInt();
			taskDefs = new MonsterTemplate[len];
			for (int i = 0; i < len; i++) {
				taskDefs[i] = new MonsterTemplate();
				taskDefs[i].monsterId = dis.readShort();
				taskDefs[i].monsterName = dis.readUTF();
				taskDefs[i].monsterDesc = dis.readUTF();
				if (dis.readByte() == 0) {
					taskDefs[i].isBoss = false;
				} else {
					taskDefs[i].isBoss = true;
				}
				taskDefs[i].monsterLevel = dis.readByte();

				String temp = dis.readUTF();
				short[][] s = parseShortGrid(temp);
				taskDefs[i].monsterSkills = s[0];
				taskDefs[i].monsterDrops = s[1];

				taskDefs[i].monsterHp = dis.readShort();
				taskDefs[i].monsterExp = dis.readShort();

				temp = dis.readUTF();
				s = parseShortGrid(temp);
				taskDefs[i].statA = s[0];
				taskDefs[i].statB = s[1];

				temp = dis.readUTF();
				s = parseShortGrid(temp);
				taskDefs[i].statC = s[0];
				taskDefs[i].statD = s[1];
				taskDefs[i].extraText = dis.readUTF();
			}
		} catch (Exception e) {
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

	private static void applyTaskProgress(int id, int value) {
		Player p = findEntityById(id);
		if (p != null) {
			p.initFromConfig();
			p.setLevel(value);
			p.unlockSkills();
		}
	}

	private void paintBackground(Graphics g) {
		if (background != null) {
			com.zalsavel.display.GfxUtil.drawImageTransformed(g, background, 0, 0, 0);
			// The overlay is drawn after the image and before the panel, so it covers only the
			// background. It is skipped when no background is set.
			com.zalsavel.display.GfxUtil.fillRegion(g, 0x88000000, 0, 0, logicalWidth, logicalHeight + layoutMode);
		}

		drawPanel(g, 0, 0, logicalWidth, logicalHeight + layoutMode, true);
		com.zalsavel.display.KeyState.clipToView(g);
	}

	private static byte[] loadDataSetBytes(int i) {
		byte[] data = null;
		try {
			RecordStore aRecordStore = RecordStore.open("DataSet");
			// Both branches read record i; the else branch also makes the extra static call. Any
			// exception leaves data null, so callers must handle a null return.
			if (aRecordStore.getNumRecords() == 0) {
				data = aRecordStore.getRecord(i);
			} else {
				data = aRecordStore.getRecord(i);
				RecordStore.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	public static void removeExpiredTasks() {
		// Walks backwards so that removing an element does not shift the indices still to be
		// visited.
		for (int i = sceneObjects.size() - 1; i >= 0; i--) {
			GameObject task = (GameObject) sceneObjects.elementAt(i);
			// -20 marks an entry that is to be dropped
			if (task.id == -20) {

				sceneObjects.removeElementAt(i);
			}
		}
	}

    /**
     * Holds the save loader, the table readers and the subtitle renderer. Most game state is static
     * and shared across instances.
     */
    /**
     * Restores a save in a fixed field order that must match the writer exactly; inserting,
     * dropping or resizing one field shifts every later read. The running script is stopped first,
     * so it stays stopped even when no data is found or the header does not match.
     */
    private void loadSaveData(int id) {
        ByteArrayInputStream byteStream = null;

        this.stopScript();
        byte[] data = loadDataSetBytes(id);

        if(data != null) {
            DataInputStream in = null;

            try {
                byteStream = new ByteArrayInputStream(data);
                in = new DataInputStream(byteStream);
                // Only data whose first int is 100 is read. Any exception after that is caught and
                // printed, leaving whatever was restored so far in place and the rest unread.
                if(in.readInt() == 100) {
                    int count = in.readInt();

                    for(int n = 0; n < count; ++n) {
                        String varName = in.readUTF();
                        int value = in.readInt();
                        ScriptInterpreter.setVar(varName, value);
                    }

                    this.playerName = in.readUTF();
                    this.pendingDirection = in.readByte();
                    this.mapX = in.readInt();
                    this.mapY = in.readInt();
                    this.pendingCameraX = in.readInt();
                    this.pendingCameraY = in.readInt();
                    actors.removeAllElements();
                    count = in.readInt();

                    for(int n = 0; n < count; ++n) {
                        short frameId = in.readShort();
                        Player actor = new Player(findFrame(frameId));

                        // Exactly one short per item slot; a negative id marks an empty slot.
                        for(int slot = 0; slot < actor.items.length; ++slot) {
                            short itemId = in.readShort();
                            if(itemId >= 0) {
                                actor.items[slot] = findEquipDef(itemId);
                            } else {
                                actor.items[slot] = null;
                            }
                        }

                        actor.setLevel(in.readShort());
                        int skillCount = in.readInt();

                        for(int s = 0; s < skillCount; ++s) {
                            actor.insertSkill(findSkillDef(in.readInt()));
                        }

                        actor.hp = in.readInt();
                        // Stored as an int, but only the low 16 bits survive the short cast; for
                        // example, 70000 becomes 4464.
                        actor.mp = (short)in.readInt();
                        actor.rage = in.readInt();
                        actor.exp = in.readInt();
                        actor.hpGear = in.readInt();
                        actor.mpGear = in.readInt();
                        actor.atkGear = in.readInt();
                        actor.defGear = in.readInt();
                        actor.spdGear = in.readInt();
                        actor.luckGear = in.readInt();
                        actor.selectedSlot = in.readInt();
                        actor.equipHp = in.readInt();
                        actor.equipMp = in.readInt();
                        actor.equipAtk = in.readInt();
                        actor.equipDef = in.readInt();
                        actor.equipSpd = in.readInt();
                        actor.equipLuck = in.readInt();
                        actor.recalcStats();
                        if(actor.id == 0) {
                            this.player = actor;
                        }

                        actor.resetAll();
                        this.addUnit(actor);
                        sceneObjects.addElement(actor);
                    }

                    this.moveFollowers(this.mapX, this.mapY, this.pendingDirection);
                    recycledMembers.removeAllElements();
                    count = in.readInt();

                    // These records use the same layout as actors but are kept in recycledMembers
                    // only and are not added as units.
                    for(int n = 0; n < count; ++n) {
                        short frameId = in.readShort();
                        Player entity = new Player(findFrame(frameId));

                        for(int slot = 0; slot < entity.items.length; ++slot) {
                            short itemId = in.readShort();
                            if(itemId >= 0) {
                                entity.items[slot] = findEquipDef(itemId);
                            } else {
                                entity.items[slot] = null;
                            }
                        }

                        entity.setLevel(in.readShort());
                        int skillCount = in.readInt();

                        for(int s = 0; s < skillCount; ++s) {
                            entity.insertSkill(findSkillDef(in.readInt()));
                        }

                        entity.hp = in.readInt();
                        entity.mp = (short)in.readInt();
                        entity.rage = in.readInt();
                        entity.exp = in.readInt();
                        entity.hpGear = in.readInt();
                        entity.mpGear = in.readInt();
                        entity.atkGear = in.readInt();
                        entity.defGear = in.readInt();
                        entity.spdGear = in.readInt();
                        entity.luckGear = in.readInt();
                        entity.selectedSlot = in.readInt();
                        entity.equipHp = in.readInt();
                        entity.equipMp = in.readInt();
                        entity.equipAtk = in.readInt();
                        entity.equipDef = in.readInt();
                        entity.equipSpd = in.readInt();
                        entity.equipLuck = in.readInt();
                        entity.recalcStats();
                        recycledMembers.addElement(entity);
                    }

                    // Copies the first 10 cultivation definitions in order, so cultivationDefs must hold
                    // at least activeMonsters.length entries or loading stops here.
                    for(int n = 0; n < activeMonsters.length; ++n) {
                        this.activeMonsters[n] = cultivationDefs[n];
                    }

                    // Rebuilds every party slot from the first 5 spirit definitions; spiritDefs needs
                    // at least partySlots.length entries.
                    for(int n = 0; n < partySlots.length; ++n) {
                        partySlots[n] = new TipController(spiritDefs[n]);
                    }

                    artifacts.removeAllElements();
                    count = in.readInt();

                    for(int n = 0; n < count; ++n) {
                        // The saved int is an index into artifactDefs, so loadArtifactDefs must have
                        // run first.
                        PlayerStats stats = new PlayerStats(artifactDefs[in.readInt()]);
                        stats.setLevel(in.readInt());
                        stats.applyLevelStats(in.readInt());
                        artifacts.addElement(stats);
                    }

                    Player.selectRecord(in.readInt());
                    this.flyFlag = in.readBoolean();
                    // The player always ends up as the first element of actors, replacing the
                    // entityId 0 match from the loop above. An empty actor list throws here, so
                    // nothing after this point is restored.
                    this.player = (Player)actors.firstElement();
                    // Flight follows the script variable "fly" restored at the top, not the flag
                    // read just before.
                    if(ScriptInterpreter.getVar("fly") == 0) {
                        this.toggleFly(false);
                    } else {
                        this.toggleFly(true);
                    }

                    Player leader = this.player;
                    sceneObjects.addElement(leader);
                    this.inventory = new Inventory();
                    this.inventory.gold = in.readInt();
                    this.inventory.energy = in.readInt();
                    // The count is a short; zero or a negative value skips the list.
                    count = in.readShort();
                    if(count > 0) {
                        for(int n = 0; n < count; ++n) {
                            ShopTemplate equip = findPropDef(in.readShort());
                            short amount = in.readShort();
                            this.inventory.addEquip(equip, amount);
                        }
                    }

                    short materialCount = in.readShort();
                    if(materialCount > 0) {
                        for(int n = 0; n < materialCount; ++n) {
                            ItemTemplate material = findEquipDef(in.readShort());
                            short amount = in.readShort();
                            this.inventory.addMaterial(material, amount);
                        }
                    }

                    // The list is cleared, and the saved pairs only set the tier on entries
                    // returned by findOrCreateTaskById.
                    tasks.removeAllElements();
                    count = in.readShort();
                    if(count > 0) {
                        for(int n = 0; n < count; ++n) {
                            findOrCreateTaskById(in.readShort()).tier = in.readByte();
                        }
                    }

                    this.autoSave = in.readBoolean();
                    this.elapsedTime = in.readInt();
                    autoSaveFlag = in.readBoolean();
                    chatMode = in.readByte();

                    this.coins = in.readInt();

                    // The role names follow the coins, one per role template, as the save writes
                    // them, so names changed by command 125 come back.
                    for(int n = 0; n < roleTemplates.length; ++n) {
                        roleTemplates[n].name = in.readUTF();
                        System.out.println("loadRole.name = " + roleTemplates[n].name + " ,i =" + n);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(in != null) {
                        in.close();
                    }

                    if(byteStream != null) {
                        byteStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }
    /**
     * Reads the monster table: an int count, then each record in file order. On failure,
     * cultivationDefs keeps its new length with null entries after the last full record.
     */
    private static void loadCultivationDefs(String tablePath) {
        InputStream inputStream = null;
        DataInputStream dataStream = null;

        try {
            inputStream = SpriteSet.openAsset(tablePath);
            dataStream = new DataInputStream(inputStream);
            int recordCount = dataStream.readInt();
            cultivationDefs = new PetTemplate[recordCount];

            for(int i2 = 0; i2 < recordCount; ++i2) {
                cultivationDefs[i2] = new PetTemplate();
                cultivationDefs[i2].petId = dataStream.readShort();
                cultivationDefs[i2].petName = dataStream.readUTF();
                cultivationDefs[i2].maxHpBonus = dataStream.readShort();
                cultivationDefs[i2].maxMpBonus = dataStream.readShort();
                cultivationDefs[i2].attackBonus = dataStream.readShort();
                cultivationDefs[i2].defenseBonus = dataStream.readShort();
                cultivationDefs[i2].critBonus = dataStream.readByte();
                cultivationDefs[i2].dodgeBonus = dataStream.readByte();
                cultivationDefs[i2].energyCost = dataStream.readShort();
                cultivationDefs[i2].description = dataStream.readUTF();
            }

        } catch (Exception e) {
            GfxUtil.printError(e);
        } finally {
            if(dataStream != null) {
                try {
                    dataStream.close();
                } catch (Exception e) {
                    GfxUtil.printError(e);
                }
            }

            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    GfxUtil.printError(e);
                }
            }

        }

    }
    /**
     * Sets the level on every pending entry with a matching roleId, not just the first, and
     * restores its HP to the new level.
     */
    private static void upgradeArtifactLevel(int roleId, int newLevel) {
        System.out.println("神器增加等级");
        if(!artifacts.isEmpty()) {
            for(int n = 0; n < artifacts.size(); ++n) {
                PlayerStats stats = (PlayerStats)artifacts.elementAt(n);
                if(stats.template.roleId == roleId) {
                    stats.setLevel(newLevel);
                    stats.resetHp();
                }
            }

        }
    }
    /**
     * Reads the artifact table into artifactDefs. The mix of byte and short fields must follow the
     * file layout exactly; baseDodge is a short between byte fields.
     */
    private static void loadArtifactDefs(String tablePath) {
        InputStream inputStream = null;
        DataInputStream dataStream = null;

        try {

            inputStream = SpriteSet.openAsset(tablePath);
            dataStream = new DataInputStream(inputStream);
            int recordCount = dataStream.readInt();
            artifactDefs = new RoleTemplate[recordCount];

            for(int i3 = 0; i3 < recordCount; ++i3) {
                artifactDefs[i3] = new RoleTemplate();
                artifactDefs[i3].roleId = dataStream.readShort();
                artifactDefs[i3].roleName = dataStream.readUTF();
                artifactDefs[i3].actionName = dataStream.readUTF();
                // Dialogue lines are stored as one string separated by ';'.
                artifactDefs[i3].frameNames = BitmapFont.split(dataStream.readUTF(), ';');
                artifactDefs[i3].gender = dataStream.readByte();
                artifactDefs[i3].faction = dataStream.readByte();
                artifactDefs[i3].baseHp = dataStream.readShort();
                artifactDefs[i3].baseAttack = dataStream.readShort();
                artifactDefs[i3].baseDefense = dataStream.readShort();
                artifactDefs[i3].baseSpeed = dataStream.readShort();
                artifactDefs[i3].baseCrit = dataStream.readByte();
                artifactDefs[i3].baseDodge = dataStream.readShort();
                artifactDefs[i3].hpGrowth = dataStream.readByte();
                artifactDefs[i3].attackGrowth = dataStream.readByte();
                artifactDefs[i3].defenseGrowth = dataStream.readByte();
                artifactDefs[i3].speedGrowth = dataStream.readByte();
                artifactDefs[i3].critGrowth = dataStream.readByte();
                artifactDefs[i3].dodgeGrowth = dataStream.readByte();
                artifactDefs[i3].skillSlot1 = dataStream.readByte();
                artifactDefs[i3].skillSlot2 = dataStream.readByte();
                artifactDefs[i3].rageBase = dataStream.readByte();
                artifactDefs[i3].rageGrowthRate = dataStream.readByte();
                artifactDefs[i3].element = dataStream.readByte();
                artifactDefs[i3].race = dataStream.readByte();
                artifactDefs[i3].camp = dataStream.readByte();
                artifactDefs[i3].job = dataStream.readByte();
                artifactDefs[i3].skillSlot3 = dataStream.readByte();
                artifactDefs[i3].skillSlot4 = dataStream.readByte();
                artifactDefs[i3].skillSlot5 = dataStream.readByte();
                artifactDefs[i3].skillSlot6 = dataStream.readByte();
            }

        } catch (Exception e) {
            GfxUtil.printError(e);
        } finally {
            if(dataStream != null) {
                try {
                    dataStream.close();
                } catch (Exception e) {
                    GfxUtil.printError(e);
                }
            }

            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    GfxUtil.printError(e);
                }
            }

        }

    }


    /**
     * Fills the whole screen with a panel before drawing the view on top.
     */
    private static void drawFullPanel(Graphics g) {
        drawPanel(g, 0, 0, logicalWidth, logicalHeight, false);
        KeyState.clipToView(g);
    }
    /**
     * Linear scan that returns the first actor with the id, or null if none matches.
     */
    private static Player findEntityById(int id)
    {
        int i=0;
        while (i<actors.size())
        {
            Player entity=(Player)actors.elementAt(i);
            if (entity.id==id)  return entity;
            i++;
        }
        return null;

    }

    /**
     * Draws the subtitle text character by character. Only lines up to lineIndex are shown. In
     * each line, characters before charCounts[line] use the full colours, the character at
     * charCounts[line] uses alpha scrollTick, and later ones are not drawn. charCounts must be at
     * least as long as lines.
     */
    private void drawTextLines(Graphics g) {
        if(layoutMode == 0) {
            KeyState.clipToView(g);
            if(this.lines != null) {
                g.setClip(this.scrollX - 2, this.scrollY - 2, this.scrollContentWidth + 4, this.scrollContentHeight + 4);
                // The alpha is ORed into the top byte, so textColor must have a zero top byte. For
                // example, scrollTick 0x80 with 0x00FFFFFF gives 0x80FFFFFF.
                int highlightColor = this.scrollTick << 24 | this.textColor;
                int highlightShadow = this.scrollTick << 24 | this.subtitleColor;

                for(int line = 0; line < this.lines.length; ++line) {
                    for(int col = 0; col < this.lines[line].length(); ++col) {
                        if(this.lineIndex >= line) {
                            if(this.charCounts[line] == col) {
                                // A scrollDirection outside 0..3 draws nothing.
                                switch(this.scrollDirection) {
                                    case 0:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + col * 15, this.scrollY + this.lineSpacing * line + this.scrollOffset, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 1:
                                        // Right-to-left with a fixed step of 15. For example, with
                                        // scrollX 10 and width 200, col 0 is drawn at x 195 and
                                        // col 1 at x 180.
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - col * 15 + (this.scrollContentWidth + 4) - 19, this.scrollY + this.lineSpacing * line + this.scrollOffset, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 2:
                                        // Vertical text: line picks the column x, and col steps y
                                        // down by 15.
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + this.lineSpacing * line + this.scrollOffset, col * 15 + this.scrollY, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 3:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + (this.scrollContentWidth + 4) - 19 - this.lineSpacing * line + this.scrollOffset, col * 15 + this.scrollY, highlightColor, highlightShadow, (byte)1);
                                }
                            } else if(this.charCounts[line] > col) {
                                switch(this.scrollDirection) {
                                    case 0:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + col * 15, this.scrollY + this.lineSpacing * line + this.scrollOffset, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 1:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - col * 15 + (this.scrollContentWidth + 4) - 19, this.scrollY + this.lineSpacing * line + this.scrollOffset, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 2:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + this.lineSpacing * line + this.scrollOffset, col * 15 + this.scrollY, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 3:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + (this.scrollContentWidth + 4) - 19 - this.lineSpacing * line + this.scrollOffset, col * 15 + this.scrollY, this.textColor, this.subtitleColor, (byte)1);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            KeyState.clipToView(g);
            if(this.lines != null) {
                g.setClip(this.scrollX - 150 - 2, this.scrollY - 2, this.scrollContentWidth + 150 + 34, this.scrollContentHeight + 179);
                // In large mode, the horizontal step uses the font height, while right alignment
                // subtracts the font width.
                int charWidth = KeyState.fontLarge.getWidth();
                int highlightColor = this.scrollTick << 24 | this.textColor;
                int highlightShadow = this.scrollTick << 24 | this.subtitleColor;
                int charStep = KeyState.fontLarge.getHeight();

                for(int line = 0; line < this.lines.length; ++line) {
                    for(int col = 0; col < this.lines[line].length(); ++col) {
                        if(this.lineIndex >= line) {
                            if(this.charCounts[line] == col) {
                                switch(this.scrollDirection) {
                                    case 0:
                                        // Horizontal layouts are shifted 150 px left, vertical
                                        // ones 100 px. For example, with scrollX 200 and a height
                                        // of 24, col 2 starts at x 98.
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 150 + col * charStep, this.scrollY + this.lineSpacing * line + this.scrollOffset, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 1:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 150 - col * charStep + (this.scrollContentWidth + 4) - charWidth, this.scrollY + this.lineSpacing * line + this.scrollOffset, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 2:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 100 + this.lineSpacing * line + this.scrollOffset, col * charStep + this.scrollY, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 3:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 100 + (this.scrollContentWidth + 4) - charWidth - this.lineSpacing * line + this.scrollOffset, col * charStep + this.scrollY, highlightColor, highlightShadow, (byte)1);
                                }
                            } else if(this.charCounts[line] > col) {
                                switch(this.scrollDirection) {
                                    case 0:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 150 + col * charStep, this.scrollY + this.lineSpacing * line + this.scrollOffset, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 1:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 150 - col * charStep + (this.scrollContentWidth + 4) - charWidth, this.scrollY + this.lineSpacing * line + this.scrollOffset, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 2:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 100 + this.lineSpacing * line + this.scrollOffset, col * charStep + this.scrollY, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 3:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 100 + (this.scrollContentWidth + 4) - charWidth - this.lineSpacing * line + this.scrollOffset, col * charStep + this.scrollY, this.textColor, this.subtitleColor, (byte)1);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    
    /**
     * Returns the level of the first actor whose typeId matches, or -1 when none does. Every
     * element of actors must be a Player or the cast throws.
     */
    private static int findActorLevel(int typeId)
    {  
		for (int i = 0; i < actors.size(); i++)
		{
			Player currentPlayer = (Player) actors.elementAt(i);
			if (currentPlayer.typeId == typeId) {
				return currentPlayer.level;
			}
		}
		return -1;
    }
    
    /**
     * Reads NPC records as an int count and then, per record, short id, name, title, a
     * ';'-separated speech string, three bytes and a short scene id. Any read failure is only
     * logged, so spiritDefs can be left with null entries after the failing record.
     */
    private static void loadSpiritDefs(String sceneFile)
    { 
		DataInputStream dis = null;
		InputStream is = null;

		try {
			is = SpriteSet.openAsset(sceneFile);
			dis = new DataInputStream(is);

			int sceneCount = dis.readInt(); 
		
			spiritDefs = new NpcTemplate[sceneCount];

			for (int index = 0; index < sceneCount; index++) {
			 
				spiritDefs[index] = new NpcTemplate();
				
				spiritDefs[index].npcId = dis.readShort();
				spiritDefs[index].npcName = dis.readUTF();
				spiritDefs[index].actionName = dis.readUTF();	
				
				String speechText = dis.readUTF();
				// Each ';' separates one line of speech.
				spiritDefs[index].frameNames = BitmapFont.split(speechText, ';');

				spiritDefs[index].npcType = dis.readByte();
				spiritDefs[index].npcFaction = dis.readByte();
				spiritDefs[index].npcLevel = dis.readByte();
				spiritDefs[index].npcSceneId = dis.readShort();
			}
			
		} catch (Exception ex) {
			GfxUtil.printError(ex);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					GfxUtil.printError(e);
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					GfxUtil.printError(e);
				}
			}
		}
    }
    
    private void drawEffect(Graphics g)
    {
        KeyState.clipToView(g);
        
        // With animating set, animPeriod must be nonzero or the modulo throws. Corners are drawn
        // only on ticks that are multiples of animPeriod.
        if(animating)
           if(frameTick % animPeriod == 0)
        {
           
           int i = effectImage.getWidth();
           int j = effectImage.getHeight();
           // Draws the same tile at all four screen corners, each with its own transform code,
           // anchored so the image stays on screen.
           GfxUtil.drawTileRotated(g, effectImage, 0, 0, i, j, 0, 0, 0);
           GfxUtil.drawTileRotated(g, effectImage, 0, 0, i, j, 2, logicalWidth - i, 0);
           GfxUtil.drawTileRotated(g, effectImage, 0, 0, i, j, 3, logicalWidth - i, logicalHeight - j);
           GfxUtil.drawTileRotated(g, effectImage, 0, 0, i, j, 1, 0, logicalHeight - j);
        }
    }
	
    /**
     * If MGG.png fails to load, iconImage keeps whatever it held before. param must be a valid
     * index into introTexts.
     */
    private void initBack(int param)
    {
       int j;
       selectedIndex = param;
       try{
           iconImage = Image.createImage("MGG.png");
       }catch(Exception e)
       {
           e.printStackTrace();
       }
       
       // Height left for the option text. For example, height 240 and font height 16 give 240 - 32
       // - 20 = 188, and a 30-pixel icon lowers it to 148.
       j = logicalHeight - KeyState.fontLarge.getHeight() * 2 - 20;
       if(iconImage != null)
       {
           j = j - (iconImage.getHeight() + 10);
       }
       
       button = new Reel(introTexts[selectedIndex], logicalWidth - 20,
      		  KeyState.fontLarge , null , (byte)1);
       
       button.setup(j,KeyState.fontLarge.getHeight(), 2);
       
       gameState = 35;
     
    }

    
    /**
     * Reads equipment records as an int count, then per record short id, byte pieceCount, byte setId,
     * five shorts and three bytes. The read order must match the asset file exactly.
     */
    private static void loadSuitDefs(String sceneFile)
    { 
		DataInputStream dis = null;
		InputStream is = null;

		try {
			is = SpriteSet.openAsset(sceneFile);
			dis = new DataInputStream(is);

			int sceneCount = dis.readInt(); 

			suitDefs = new EquipTemplate[sceneCount];

			for (int index = 0; index < sceneCount; index++) {

				suitDefs[index] = new EquipTemplate();
				
				suitDefs[index].equipId = dis.readShort();
				suitDefs[index].pieceCount = dis.readByte();
				suitDefs[index].setId = dis.readByte();
				suitDefs[index].hpBonus = dis.readShort();
				suitDefs[index].mpBonus = dis.readShort();
				suitDefs[index].accuracyBonus = dis.readShort();
				suitDefs[index].attackBonus = dis.readShort();
				suitDefs[index].defenseBonus = dis.readShort();
				suitDefs[index].dodgeBonus = dis.readByte();
				suitDefs[index].critBonus = dis.readByte();
				suitDefs[index].agilityBonus = dis.readByte();
			}

		} catch (Exception ex) {
			GfxUtil.printError(ex);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					GfxUtil.printError(e);
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					GfxUtil.printError(e);
				}
			}
		}
    }
    
    private void drawDialog(Graphics g)
	{
		if (layoutMode == 0)
		{
			// '-' binds tighter than '>>', so this centres the 176x208 panel. A 240x320 screen
			// gives startX 32 and startY 56.
			int startX = logicalWidth - 176 >> 1;
			int startY = logicalHeight - 208 >> 1;
			KeyState.clipToView(g);
			g.setColor(0x2C57);
			g.fillRect(startX, startY, 176, 208);

			GameMenuScreen.drawFrame(g, startX + 1, startY + 16, 174, 116);
			GameMenuScreen.drawFrame(g, startX + 1, startY + 16 + 116, 174, 76);

			g.setColor(0x14508F);
			g.fillRect(startX + 2 + 23, startY + 16 + 10, 125, 95);
			g.fillRect(startX + 1 + 23, startY + 16 + 11, 127, 93);
			g.fillRect(startX + 23, startY + 16 + 12, 129, 91);
			g.setColor(0x2C57);
			g.fillRect(startX + 2 + 23, startY + 16 + 11, 125, 93);
			g.fillRect(startX + 1 + 23, startY + 16 + 12, 127, 91);

			if (currentDialog != null)
				currentDialog.drawFrameAt(g, dialogStep,animTick, startX + 88 - 6, (startY + 16) + 90, false);
			if (detailText != null)
				detailText.paintAt(g, startX + 1 + 4, startY + 16 + 116 + 1 + 4);

			KeyState.clipToView(g);

			// colorIndex must be a valid index into GameMenuScreen.rarityColors.
			KeyState.fontSmall.drawStringWithShadow(g, itemName,
					startX + (176 - KeyState.fontSmall.getStringWidth(itemName)) / 2, (startY + 16) + 15, GameMenuScreen.rarityColors[colorIndex], 0, (byte)1);

			GfxUtil.drawImageTransformed(g, 
                subtitleImage,
                startX + (176 - subtitleImage.getWidth()) / 2, startY + 16 - 24, 0);
			badge.drawFrame(g, 14, (startX + 88), (startY + 16) - 11, false);
		}
		else
		{
			// Everything in this branch is drawn at double scale, so the origin is halved and
			// shifted. The 0.5 scale at the end must stay paired with this call.
			g.scale(2.0F, 2.0F);

			int startX = logicalWidth - 176 >> 1;
			int startY = logicalHeight - 208 >> 1;
			startX = (startX / 2) - 45;
			startY = (startY / 2) - 40;
			KeyState.clipToView(g);
			g.setColor(0x2C57);
			g.fillRect(startX, startY, 176, 208);

			GameMenuScreen.drawFrame(g, startX + 1, startY + 16, 174, 116);
			GameMenuScreen.drawFrame(g, startX + 1, startY + 16 + 116, 174, 76);

			g.setColor(0x14508F);
			g.fillRect(startX + 2 + 23, startY + 16 + 10, 125, 95);
			g.fillRect(startX + 1 + 23, startY + 16 + 11, 127, 93);
			g.fillRect(startX + 23, startY + 16 + 12, 129, 91);
			g.setColor(0x2C57);
			g.fillRect(startX + 2 + 23, startY + 16 + 11, 125, 93);
			g.fillRect(startX + 1 + 23, startY + 16 + 12, 127, 91);

			if (currentDialog != null)
				currentDialog.drawFrameAt(g, dialogStep,animTick, startX + 88 - 6, (startY + 16) + 90, false);
			if (detailText != null)
				detailText.paintAt(g, startX + 1 + 4, startY + 16 + 116 + 1 + 4);

			KeyState.clipToView(g);

			KeyState.fontLarge.drawStringWithShadow(g, itemName,
					startX + (176 - KeyState.fontLarge.getStringWidth(itemName)) / 2, (startY + 16) + 15, GameMenuScreen.rarityColors[colorIndex], 0, (byte)1);

			GfxUtil.drawImageTransformed(g, 
                subtitleImage,
                startX + (176 - subtitleImage.getWidth()) / 2, startY + 16 - 24, 0);
			
			badge.drawFrame(g, 14, (startX + 88), (startY + 16) - 11, false);
			
			g.scale(0.5F, 0.5F);
		}
	}

    
    private void initPrompt(int param)
	{
		int j;
		selectedIndex = param;
		try {
			iconImage = Image.createImage("MGG.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same layout as initBack but with a 40-pixel margin, and it moves to state 33 instead of
		// 35.
		j = logicalHeight - KeyState.fontLarge.getHeight() * 2 - 40;
		if (iconImage != null) {
			j = j - (iconImage.getHeight() + 10);
		}

		button = new Reel(introTexts[selectedIndex], logicalWidth - 20,
				KeyState.fontLarge, null, (byte)1);

		button.setup(j, KeyState.fontLarge.getHeight(), 2);

		gameState = 33;
	}
    
    private void setPendingScript(String script)
    {
      this.pendingScript = script;
      // Any name already containing ".s" anywhere is left as is. "intro" becomes "intro.s", and
      // null stays null.
      if ((this.pendingScript != null) && (this.pendingScript.indexOf(".s") < 0))
      {
        String str = this.pendingScript;
        this.pendingScript =  new StringBuilder(String.valueOf(str)).append(".s").toString();
      }
    }
    
    private void drawMenu(Graphics g)
	{
		if (layoutMode == 0)
		{
			KeyState.clipToView(g);
			KeyState.clearView(g);

			int startY = (logicalHeight / 2) - 20;
			dialogPanel.drawFrameAt(g, 0, GfxUtil.frameTick, (logicalWidth - dialogPanel.originX) / 2,
					startY, false);
			paintMid(g);
			paintLayer(g, startY);

			KeyState.clipToView(g);

			GfxUtil.drawImageTransformed(g, 
                dialogPortrait,
                (logicalWidth - dialogPortrait.getWidth()) / 2,
                startY + 15, 0);

			GfxUtil.drawImageTransformed(g, 
                cornerIcon,
                (logicalWidth - cornerIcon.getWidth()) - 5,
                (logicalHeight - cornerIcon.getHeight()) - 5,
                0);
		}
		else
		{
			KeyState.clipToView(g);
			KeyState.clearView(g);

			int startY = (logicalHeight / 2) - 20;
			dialogPanel.drawFrameAt(g, 0, GfxUtil.frameTick, (logicalWidth - dialogPanel.originX) / 2,
					startY, false);
			paintMid(g);
			paintLayer(g, startY);

			KeyState.clipToView(g);

			GfxUtil.drawImageTransformed(g, 
                dialogPortrait,
                (logicalWidth - dialogPortrait.getWidth()) / 2,
                startY + 15, 0);

			GfxUtil.drawImageTransformed(g, 
                cornerIcon,
                (logicalWidth - cornerIcon.getWidth()) - 5,
               ((logicalHeight + layoutMode) - cornerIcon.getHeight()) - 5, 0);
		}
	}
    
    /**
     * Linear search that returns the first scene with this id, or null. roleTemplates must already
     * be loaded.
     */
    private static SceneTemplate findFrame(int sceneId)
	{ 
		for (int index = 0; index < roleTemplates.length; index++) {
			if (roleTemplates[index].roleId == sceneId) {
				return roleTemplates[index];
			}
		}
		return null; 
    }
    
    /**
     * The "DbList" store holds exactly three save slots. An empty store is seeded with three
     * records that each hold only false.
     */
    private void loadRecords()
	{ 
		DataInputStream dis = null;
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null; 

		try { 

			RecordStore dbList = RecordStore.open("DbList");
			int totalSlots = dbList.getNumRecords();

			if (totalSlots == 0) {
				int slotIndex = 0;
				for (; slotIndex < 3; slotIndex++) {
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					choiceEnabled[slotIndex] = false;
					dos.writeBoolean(choiceEnabled[slotIndex]); 
					dos.flush();
					baos.flush();
					byte[] recordData = baos.toByteArray();
					dbList.addRecord(recordData);
				}
			} else {
				for (int index = 0; index < 3; index++) {
					byte[] recordData = dbList.getRecord(index);
					bais = new ByteArrayInputStream(recordData);
					dis = new DataInputStream(bais);

					choiceEnabled[index] = dis.readBoolean();
					System.out.println("bDbHasRecords[i] = "
							+ choiceEnabled[index]);
					// A used slot goes on to store its title, then ints in the order blue, red,
					// hour, minute.
					if (choiceEnabled[index]) {
						choiceTitles[index] = dis.readUTF();
						int blueCount = dis.readInt();
						int redCount = dis.readInt();
						int playHour = dis.readInt();
						int playMin = dis.readInt();
						// The subtitle reads "red/blue hour:min" with no zero padding. Red 5, blue
						// 12, 3 hours and 7 minutes give "5/12 3:7".
						choiceSubtitles[index] = new StringBuilder(String.valueOf(redCount)).append("/")
								.append(blueCount).append(" ").append(playHour)
								.append(":").append(playMin).toString();
						System.out.println("recordTimes[i] = "
								+ choiceSubtitles[index]);
					}
				}
			}

			RecordStore.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Only the streams from the last loop pass are closed here.
			try {
				if (dos != null) {
					dos.close();
				}
				if (baos != null) {
					baos.close();
				}
				if (dis != null) {
					dis.close();
				}
				if (bais != null) {
					bais.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
    
    /**
     * hasInfo is true exactly when info is non-null.
     */
    private void setInfo(String s)
    {
        if(s == null)
        {
           this.hasInfo = false;
        } else
        {
           this.hasInfo = true;
        }
        
        this.info = s;
    }

    private void drawLines(Graphics g)
	{
		if (layoutMode == 0)
		{
			if (effectTexts != null && !effectTexts.isEmpty())
			{
				int startY;  
				KeyState.clipToView(g);
				// Lines are stacked upward so the last one ends 50 pixels above the bottom. Height
				// 320, font 12 and three lines give startY 234. effectCount must not exceed
				// effectTexts.size().
				startY = logicalHeight - 50 - KeyState.fontSmall.getHeight() * effectCount;
				for (int i = 0; i < effectCount; i++)
				{
					KeyState.fontSmall.drawStringWithShadow(g, (String) effectTexts.elementAt(i), 3, startY + KeyState.fontSmall.getHeight() * i, 0xFFFF00, 0,(byte)1);
				}

			}
		}
		else
		{
			if ( effectTexts != null && !effectTexts.isEmpty())
			{
				int startY;  
				KeyState.clipToView(g);
				startY = logicalHeight - 50 -
						KeyState.fontLarge.getHeight() * effectCount;
				for (int i = 0; i < effectCount; i++)
					KeyState.fontLarge.drawStringWithShadow(g, (String) effectTexts.elementAt(i), 3, startY +
							KeyState.fontLarge.getHeight() * i, 0xFFFF00, 0,(byte)1);
			}
		}
	}
    
    /**
     * Returns the first task whose monsterId matches, or null. taskDefs must already be loaded.
     */
    private static MonsterTemplate findTaskDef(int typeId)
	{
		int i;
		for (i = 0; i < taskDefs.length; i++)
			if (taskDefs[i].monsterId == typeId)
				return taskDefs[i];
		return null;
	}

    private static void loadAllData() {
        //加载role表

        try {
            InputStream inputStream = null;
            DataInputStream dataInputStream = null;
            try {
                inputStream = SpriteSet.openAsset("role.tbd");
                dataInputStream = new DataInputStream(inputStream);
                // Each record's fields must be read in exactly this order and width, because the
                // file has no field tags. If reading fails mid-table, the error is logged and the
                // later entries stay null.
                int num = dataInputStream.readInt();
                roleTemplates = new SceneTemplate[num];
                for (int i = 0; i < num; i++) {
					roleTemplates[i] = new SceneTemplate();
					roleTemplates[i].roleId = dataInputStream.readShort();
					roleTemplates[i].name = dataInputStream.readUTF();
					roleTemplates[i].mapActionGroup = dataInputStream.readUTF();
					roleTemplates[i].mapActions = BitmapFont.split(dataInputStream.readUTF(), ';');
					roleTemplates[i].battleActionGroup = dataInputStream.readUTF();
					roleTemplates[i].battleActions = BitmapFont.split(dataInputStream.readUTF(), ';');
					roleTemplates[i].portraitFrame = dataInputStream.readByte();
					roleTemplates[i].baseHp = dataInputStream.readShort();
					roleTemplates[i].hpGrowth = dataInputStream.readShort();
					roleTemplates[i].baseMp = dataInputStream.readShort();
					roleTemplates[i].mpGrowth = dataInputStream.readShort();
					roleTemplates[i].baseAccuracy = dataInputStream.readShort();
					roleTemplates[i].baseAttack = dataInputStream.readShort();
					roleTemplates[i].attackDivisor = dataInputStream.readByte();
					roleTemplates[i].baseDefense = dataInputStream.readShort();
					roleTemplates[i].defenseDivisor = dataInputStream.readByte();
					roleTemplates[i].baseSpeed = dataInputStream.readByte();
					roleTemplates[i].gender = dataInputStream.readByte();
					roleTemplates[i].baseLuck = dataInputStream.readByte();
					roleTemplates[i].mapTypeA = dataInputStream.readByte();
					roleTemplates[i].baseRegen = dataInputStream.readByte();
					roleTemplates[i].attackMul = dataInputStream.readByte();
					roleTemplates[i].firstSlotKind = dataInputStream.readByte();
					roleTemplates[i].secondSlotKind = dataInputStream.readByte();
					roleTemplates[i].moveRange = dataInputStream.readByte();
					// The grid is stored as one string: rows split on ';', each parsed by
					// parseShortArray. An empty row list gives a grid with no rows.
					String[] rawRows = BitmapFont.split(dataInputStream.readUTF(), ';');
					roleTemplates[i].skillRows = new short[rawRows.length][];
					for (int j = 0; j < rawRows.length; j++) {
						roleTemplates[i].skillRows[j] = parseShortArray(rawRows[j]);
					}
				}

            } catch (Exception e) {
                GfxUtil.printError(e);
            } finally {
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (Exception e2) {
                        GfxUtil.printError(e2);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e3) {
                        GfxUtil.printError(e3);
                    }
                }
            }
			// If any of these loaders throws, the outer catch logs it and the tables after it in
			// this list are not loaded.
			loadArtifactDefs("shenqi.tbd");
			loadSpiritDefs("jianling.tbd");
			loadSuitDefs("taozhuang.tbd");
			loadNpcDefs("npc.tbd");
			loadEnemyDefs("enemy.tbd");
			loadSkillDefs("skill.tbd");
			loadPropDefs("item.tbd");
			loadEquipDefs("equip.tbd");
			loadDropDefs("drop.tbd");
			loadTaskDefs("task.tbd");
			loadCultivationDefs("xiuwei.tbd");
        } catch (Exception e4) {
            GfxUtil.printError(e4);
        }
    }

    private void enterScene(String sceneName) {
        // The scene, position, direction and camera are saved before setPendingScript so the return
        // point is the scene being left.
        previousScene = playerName;
        savedTileX = player.x;
        savedTileY = player.y;
        savedDirection = player.direction;
        savedCameraX = cameraX;
        savedCameraY = cameraY;
        flyMode = true;
        setPendingScript(sceneName);
    }

    private void drawHud(Graphics graphics) {
        if (bottomTextBox != null) {
            KeyState.clipToView(graphics);
            if (fogActive) {
                // fogAlpha goes into the top byte of the colour. For example, alpha 0x80 over
                // colour 0x000000 gives 0x80000000.
                GfxUtil.fillRegion(graphics, fogColor | (fogAlpha << 24), 0, (logicalHeight - statusBarX) - (borderSize * 2), logicalWidth, statusBarX + (borderSize * 2));
            }
            bottomTextBox.paintAt(graphics, 10, ((logicalHeight - statusBarX) - borderSize) - 50);
        }
    }

    /**
     * Case-insensitive. Codes 0-3 are u, d, l, r, and 4-7 are ru, rd, ld, lu. null or any other
     * text returns -1.
     */
    private static byte parseDirection(String direction) {
        int dir = -1;
        if (direction != null) {
            String lower = direction.toLowerCase();
            if (lower.compareTo("u") == 0) {
                dir = 0;
            } else if (lower.compareTo("d") == 0) {
                dir = 1;
            } else if (lower.compareTo("l") == 0) {
                dir = 2;
            } else if (lower.compareTo("r") == 0) {
                dir = 3;
            } else if (lower.compareTo("ru") == 0) {
                dir = 4;
            } else if (lower.compareTo("rd") == 0) {
                dir = 5;
            } else if (lower.compareTo("ld") == 0) {
                dir = 6;
            } else if (lower.compareTo("lu") == 0) {
                dir = 7;
            }
        }
        return (byte) dir;
    }

    private static int totalPowerOf(int index) {
        int hasit = 0;
        // An unknown index counts as 0.
        ItemTemplate des = findEquipDef(index);
        if (des != null) {
            hasit = 0 + inventory.getMaterialCount(des);
            for (int i = 0; i < actors.size(); i++) {
                // Every element of actors must be a Player, or this cast throws. The total is the
                // inventory count plus every party member's count.
                hasit += ((Player) actors.elementAt(i)).countSameKind(des);
            }
        }
        return hasit;
    }

    private void resetSpawnTimer() {
        // The interval is always a multiple of 50 updates. For example, a random value of 2 gives
        // 100.
        spawnInterval = GfxUtil.randomBetween(1, 4) * 50;
        spawnTimer = 0;
    }

    private void drawCornerIcon(Graphics graphics) {
        // The icon is drawn 5 pixels in from the bottom-right, and only while hintText is set. A
        // non-zero layoutMode moves it down by that amount.
        if (layoutMode != 0) {
            if (hintText != null) {
                GfxUtil.drawImageTransformed(graphics, cornerIcon, ((logicalWidth - cornerIcon.getWidth()) - 5), (((logicalHeight + layoutMode) - cornerIcon.getHeight()) - 5), 0);
            }
        } else if (hintText != null) {
            GfxUtil.drawImageTransformed(graphics, cornerIcon, ((logicalWidth - cornerIcon.getWidth()) - 5), ((logicalHeight - cornerIcon.getHeight()) - 5), 0);
        }
    }

    private static int getPropCount(int id) {
        ShopTemplate def = findPropDef(id);
        // An unknown id counts as 0.
        return def == null ? 0 : inventory.getEquipCount(def);
    }

    private void updateEffectsRight() {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.elementAt(i);
            if (particle.finished) {
                // Stepping i back after a removal keeps the element that shifted into slot i from
                // being skipped.
                particles.removeElementAt(i);
                i--;
            } else {
                particle.update();
            }
        }
        spawnTimer++;
        // A burst spawns on the update after the counter passes the interval, and then a new
        // interval is drawn.
        if (spawnTimer > spawnInterval) {
            spawnParticles(120, logicalHeight - 45, 95);
            resetSpawnTimer();
        }
    }

    private void playMusic(String bgm) {
        System.out.println("music = " + bgm);
        // The bare name is kept even when animFrame is 0 or less and nothing plays. animFrame also
        // serves as the volume.
        musicName = bgm;
        if (animFrame > 0) {
            bgm = "/" + bgm + ".mid";
            if (musicPlayer == null) {
                musicPlayer = new MusicPlayer(bgm);
            } else if (musicPlayer.currentName.compareTo(bgm) != 0) {
                musicPlayer.play(bgm);
            }
            musicPlayer.setVolume(animFrame);
            musicPlayer.start();
        }
    }

    /**
     * Pans and fades in overlayPicture above the status strip. Anchors 0 and 1 pan vertically when
     * overlayPicture.getHeight() is larger than the band between viewTop and the strip. Anchors 2 and 3 pan
     * horizontally when overlayPicture.getWidth() exceeds logicalWidth. An image that fits is centred and
     * never moves.
     */
    private void drawMapView(Graphics graphics) {
        if (layoutMode != 0) {
            if (overlayPicture != null) {
                KeyState.clipToView(graphics);
                KeyState.clearView(graphics);
                int statusBarHeight = statusBarX + (borderSize * 2);
                int offset = 0;
                // The pan holds still until overlayFrame passes scrollThreshold, then moves
                // overlaySpeed pixels per frame. Example: threshold 30, speed 2, frame 50
                // gives offset 40.
                if (overlayFrame > scrollThreshold) {
                    offset = (overlayFrame - scrollThreshold) * overlaySpeed;
                }
                int width = 0;
                int height = 0;
                if (overlayAnchor == 0 || overlayAnchor == 1) {
                    width = (logicalWidth - overlayPicture.getWidth()) >> 1;
                    if (overlayPicture.getHeight() > ((logicalHeight - statusBarHeight) - viewTop)) {
                        // Anchor 0 starts flush with viewTop and moves up. It is clamped once its
                        // bottom meets the strip. Example: screen 320, strip 40, viewTop 20, image
                        // 400 gives a clamp at 280-400 = -120, and offset 40 puts it at -20.
                        // Anchor 1 runs the other way: it starts bottom-aligned and stops when its
                        // top reaches viewTop.
                        if (overlayAnchor == 0) {
                            height = viewTop - offset;
                            int maxHeight = (logicalHeight - statusBarHeight) - overlayPicture.getHeight();
                            if (height < maxHeight) {
                                height = maxHeight;
                            }
                        } else if (overlayAnchor == 1) {
                            height = ((logicalHeight - statusBarHeight) - overlayPicture.getHeight()) + offset;
                            if (height > viewTop) {
                                height = viewTop;
                            }
                        }
                    } else {
                        height = viewTop + ((((logicalHeight - statusBarHeight) - viewTop) - overlayPicture.getHeight()) >> 1);
                    }
                } else if (overlayAnchor == 2 || overlayAnchor == 3) {
                    height = ((logicalHeight - statusBarHeight) - overlayPicture.getHeight()) >> 1;
                    if (overlayPicture.getWidth() > logicalWidth) {
                        // Anchor 2 starts at x 0 and moves left until its right edge meets the
                        // screen edge. Anchor 3 starts right-aligned and moves right until x
                        // reaches 0.
                        if (overlayAnchor == 2) {
                            width = -offset;
                            if (width < logicalWidth - overlayPicture.getWidth()) {
                                width = logicalWidth - overlayPicture.getWidth();
                            }
                        } else if (overlayAnchor == 3) {
                            width = (logicalWidth - overlayPicture.getWidth()) + offset;
                            if (width > 0) {
                                width = 0;
                            }
                        }
                    } else {
                        width = (logicalWidth - overlayPicture.getWidth()) >> 1;
                    }
                }
                graphics.setClip(0, viewTop, logicalWidth, (logicalHeight - viewTop) - statusBarHeight);
                // Fade-in. Alpha is twice the frame count, so frame 100 draws at 200. From frame
                // 128 on, alpha reaches 256 and the image is drawn without alpha.
                int alpha = overlayFrame * 2;
                if (alpha < 255) {
                    GfxUtil.drawImage(graphics, overlayPicture, width, height, alpha);
                } else {
                    GfxUtil.drawImageTransformed(graphics, overlayPicture, width, height,  0);
                }
                GfxUtil.drawImageTransformed(graphics, cornerIcon, ((logicalWidth - cornerIcon.getWidth()) - 5), (((logicalHeight + layoutMode) - cornerIcon.getHeight()) - 5), 0);
            }
        } else if (overlayPicture != null) {
            KeyState.clipToView(graphics);
            KeyState.clearView(graphics);
            int statusBarHeight = statusBarX + (borderSize * 2);
            int offset = 0;
            if (overlayFrame > scrollThreshold) {
                offset = (overlayFrame - scrollThreshold) * overlaySpeed;
            }
            int width = 0;
            int height = 0;
            if (overlayAnchor == 0 || overlayAnchor == 1) {
                width = (logicalWidth - overlayPicture.getWidth()) >> 1;
                if (overlayPicture.getHeight() > ((logicalHeight - statusBarHeight) - viewTop)) {
                    if (overlayAnchor == 0) {
                        height = viewTop - offset;
                        int maxHeight = (logicalHeight - statusBarHeight) - overlayPicture.getHeight();
                        if (height < maxHeight) {
                            height = maxHeight;
                        }
                    } else if (overlayAnchor == 1) {
                        height = ((logicalHeight - statusBarHeight) - overlayPicture.getHeight()) + offset;
                        if (height > viewTop) {
                            height = viewTop;
                        }
                    }
                } else {
                    height = viewTop + ((((logicalHeight - statusBarHeight) - viewTop) - overlayPicture.getHeight()) >> 1);
                }
            } else if (overlayAnchor == 2 || overlayAnchor == 3) {
                height = ((logicalHeight - statusBarHeight) - overlayPicture.getHeight()) >> 1;
                if (overlayPicture.getWidth() > logicalWidth) {
                    if (overlayAnchor == 2) {
                        width = -offset;
                        if (width < logicalWidth - overlayPicture.getWidth()) {
                            width = logicalWidth - overlayPicture.getWidth();
                        }
                    } else if (overlayAnchor == 3) {
                        width = (logicalWidth - overlayPicture.getWidth()) + offset;
                        if (width > 0) {
                            width = 0;
                        }
                    }
                } else {
                    width = (logicalWidth - overlayPicture.getWidth()) >> 1;
                }
            }
            graphics.setClip(0, viewTop, logicalWidth, (logicalHeight - viewTop) - statusBarHeight);
            int alpha = overlayFrame * 2;
            if (alpha < 255) {
                GfxUtil.drawImage(graphics, overlayPicture, width, height, alpha);
            } else {
                GfxUtil.drawImageTransformed(graphics, overlayPicture, width, height,0);
            }
            GfxUtil.drawImageTransformed(graphics, cornerIcon, ((logicalWidth - cornerIcon.getWidth()) - 5), ((logicalHeight - cornerIcon.getHeight()) - 5), 0);
        }
    }

    private void updateEffectsLeft() {
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.elementAt(i);
            if (particle.finished) {
                particles.removeElementAt(i);
                i--;
            } else {
                particle.update();
            }
        }
        spawnTimer++;
        if (spawnTimer > spawnInterval) {
			spawnParticles(0, logicalHeight - 45, logicalWidth);
            resetSpawnTimer();
        }

    }

    private static void addStorageItem(int index) {
		inventory.addGold(index);

    }

    private void drawTitleBanner(Graphics graphics) {
        renderFrame(graphics);
        if (taskText != null) {
            int w = taskText.getWrapWidth();
            int h = taskText.getViewSize();
            int x = (logicalWidth - w) >> 1;
            // taskMenu must be set whenever taskText is, because its height is read before the
            // null check below. The text panel and the bar are centred together, with the bar
            // placed 25 pixels below the text.
            int y = ((logicalHeight - h) - taskMenu.getHeight()) / 2;
            drawPanel(graphics, x - 10, y - 10, w + 20, h + 20, true);
            KeyState.clipToView(graphics);
            taskText.paintAt(graphics, x, y);
            if (taskMenu != null) {
                KeyState.clipToView(graphics);
                int w2 = taskMenu.getItemWidth();
                int h2 = taskMenu.getHeight();
                int x2 = (logicalWidth - w2) >> 1;
                int y2 = (y + h) + 25;
                drawPanel(graphics, x2 - 20, y2 - 10, w2 + 40, h2 + 20, true);
                drawBar(graphics, taskMenu, x2, y2);
            }
        }
    }

    private void resetScene() {
        tasks.removeAllElements();
        autoSave = false;
        elapsedTime = 0;
        recycledMembers.removeAllElements();
        actors.removeAllElements();
        // Needs loadAllData to have produced at least one role template. The new player is built
        // from entry 0.
        player = new Player(roleTemplates[0]);
        player.resetAll();
        addUnit(player);
        sceneObjects.addElement(player);
        flyFlag = true;
        // cultivationDefs must hold at least 10 entries and spiritDefs at least 5. Otherwise this reset
        // throws. The slots share the template objects rather than copying them.
        for (int i = 0; i < activeMonsters.length; i++) {
            activeMonsters[i] = cultivationDefs[i];
        }
        for (int i2 = 0; i2 < partySlots.length; i2++) {
            partySlots[i2] = new TipController(spiritDefs[i2]);
        }
        artifacts.removeAllElements();
        Player.currentRecord = null;
        target = null;
        // A fresh Inventory is created here, so the static helpers that read inventory see an empty
        // one after a reset.
        inventory = new Inventory();
        autoSaveFlag = false;
        chatMode = 0;

    }

    private static void removeStorageItem(int index) {
        inventory.addEnergy(index);
    }

    private void drawNotice(Graphics graphics) {
        int y = logicalHeight / 4;
        if (choicePanel != null) {
            KeyState.clipToView(graphics);
            int w = choicePanel.getWrapWidth();
            int h = choicePanel.getViewSize();
            int x = (logicalWidth - w) >> 1;
            // choiceMenu must be set whenever choicePanel is. Without a panel, the menu sits at a
            // quarter of the screen height.
            int panelY = ((logicalHeight - h) - choiceMenu.getHeight()) / 2;
            y = (panelY + h) + 25;
            drawPanel(graphics, x - 10, panelY - 10, w + 20, h + 20, true);
            KeyState.clipToView(graphics);
            choicePanel.paintAt(graphics, x, panelY);
        }
        if (choiceMenu != null) {
            KeyState.clipToView(graphics);
            int w2 = choiceMenu.getItemWidth();
            int h2 = choiceMenu.getHeight();
            int x2 = (logicalWidth - w2) >> 1;
            drawPanel(graphics, x2 - 20, y - 10, w2 + 40, h2 + 20, true);
            drawBar(graphics, choiceMenu, x2, y);
        }
    }

    private static ItemEntry2 findOrCreateTaskById(int monsterID) {
        MonsterTemplate taskDef = findTaskDef(monsterID);
        if (taskDef == null) {
            return null;
        }
        return findOrCreateTask(taskDef);
    }

    private void rollDrops() {
        if (!dropPool.isEmpty()) {
            int random;
            // A party of one always gets 3 candidates. Otherwise randomBetween(3, 4) decides the
            // count.
            if (actors.size() == 1) {
                random = GfxUtil.randomBetween(3, 3);
            } else {
                random = GfxUtil.randomBetween(3, 4);
            }
            SpriteSlot[] candidates = new SpriteSlot[random];
            for (int i = 0; i < candidates.length; i++) {
                SpriteSlot item = null;
                if (!dropPool.isEmpty()) {
                    // 按权重抽取，权重用尽时随机取一个
                    int rate = GfxUtil.randomPercent();
                    int k = 0;
                    while (true) {
                        if (k < dropPool.size()) {
                            item = (SpriteSlot) dropPool.elementAt(k);
                            if (rate < item.weight) {
                                break;
                            }
                            rate -= item.weight;
                            k++;
                        } else {
                            // randomBetween(0, size) is used as an index here, so it must return a
                            // value below dropPool.size().
                            int rand = GfxUtil.randomBetween(0, dropPool.size());
                            item = (SpriteSlot) dropPool.elementAt(rand);
                            break;
                        }
                    }
                }
                candidates[i] = item;
            }
            startBattle(candidates);
        }
    }

    private void drawTicker(Graphics graphics) {
        // The large font is used when layoutMode is non-zero, the small font otherwise. The bar
        // sits 10 pixels above the bottom, with 2 pixels of padding above and below the text.
        if (layoutMode != 0) {
            if (hasChoice) {
                KeyState.clipToView(graphics);
                int y = (logicalHeight - KeyState.fontLarge.getHeight()) - 10;
                GfxUtil.fillRegion(graphics, -2013265920, 0, y - 2, logicalWidth, KeyState.fontLarge.getHeight() + 4);
                String message = (String) chatLog.firstElement();
                // Ticker: only the first chatLog entry is shown, starting at the right edge and
                // moving left 4 pixels per step of choiceIndex. chatLog must be non-empty while
                // hasChoice is set.
                KeyState.fontLarge.drawStringWithShadow(graphics, message, logicalWidth - (choiceIndex * 4), y, 16777215, 0, (byte) 0);
            }
        } else if (hasChoice) {
            KeyState.clipToView(graphics);
            int y = (logicalHeight - KeyState.fontSmall.getHeight()) - 10;
            GfxUtil.fillRegion(graphics, -2013265920, 0, y - 2, logicalWidth, KeyState.fontSmall.getHeight() + 4);
            String message = (String) chatLog.firstElement();
            KeyState.fontSmall.drawStringWithShadow(graphics, message, logicalWidth - (choiceIndex * 4), y, 16777215, 0, (byte) 0);
        }
    }

    private ItemEntry2 collectDrop(int monsterID) {
        MonsterTemplate taskDef = findTaskDef(monsterID);
        if (taskDef != null) {
            if (!taskDef.isBoss) {
                // Non-boss defeats are counted even when no matching drop is found below. This
                // method and markDropCollected share the same coins counter.
                unlockAchievement(3);
                coins++;
                // Events 12 and 13 fire only when the count equals exactly 5 or 10, so each fires
                // once per run of coins. Bosses never advance the count.
                if (coins == 5) {
                    unlockAchievement(12);
                } else if (coins == 10) {
                    unlockAchievement(13);
                }
            }
            for (int i = 0; i < tasks.size(); i++) {
                ItemEntry2 task = (ItemEntry2) tasks.elementAt(i);
                // Only the first drop whose monsterId matches is removed and returned. null means
                // none was pending.
                if (task.kind.monsterId == taskDef.monsterId) {
                    tasks.removeElementAt(i);
                    return task;
                }
            }
            return null;
        }
        return null;
    }

    private void checkMonsterContact() {
        // No contact or chase updates happen while player.flying is set.
        if (!player.flying) {
            for (int i = 0; i < drawables.size(); i++) {
                GameObject entry = (GameObject) drawables.elementAt(i);
                if (!entry.hidden && entry.type == 3) {
                    // Every entry of type 3 that is not hidden must be an Actor, or this cast throws.
                    Actor monster = (Actor) entry;
                    if (!monster.chasing && monster.subState == 0) {
                        // Contact is tested first against the monster box grown by 5/10. Only when
                        // there is no contact does the wider 40/80 box make the monster follow the
                        // player. Outside both boxes the monster's leader is cleared.
                        if (GfxUtil.intersects(player.x, player.y, player.width, player.height, monster.x - 5, monster.y - 5, monster.width + 10, monster.height + 10)) {
                            // Setting hidden excludes this monster from later passes, since only
                            // entries that are not hidden are tested. This way one contact starts
                            // state 25 only once.
                            monster.hidden = true;
                            flashCount = 4;
                            startEffect(0, 16777215, 0, flashCount);
                            gameState = 25;
                        } else if (GfxUtil.intersects(player.x, player.y, player.width, player.height, monster.x - 40, monster.y - 40, monster.width + 80, monster.height + 80)) {
                            monster.setLeader(player);
                        } else {
                            monster.setLeader((Actor) null);
                        }
                    }
                }
            }
        }
    }

    // A second layer of the panel's shade, so the full-screen page hides the scene under it.
    private void drawDialogBackdrop(Graphics g) {
        GfxUtil.fillRegion(g, 0xB2000000, 4, 4, logicalWidth - 8, logicalHeight - 8);
    }

    private void drawMessageDialog(Graphics graphics) {
        int y = 0;
        if (currentMessage != null) {
            KeyState.clipToView(graphics);
            // Mode 1 fills the screen, mode 0 is a full-width centred band, and mode 2 is a
            // centred panel ten large-font widths wide. Any other mode draws only the tip image.
            if (dialogMode == 1) {
                drawPanel(graphics, 0, 0, logicalWidth, logicalHeight, true);
                drawDialogBackdrop(graphics);
                if (currentMessage.active) {
                    currentMessage.paint(graphics);
                } else {
                    currentMessage.paintAt(graphics, 10, 25);
                }
                y = 25;
            } else if (dialogMode == 0) {
                graphics.scale(1.0f, 1.0f);
                y = ((logicalHeight - currentMessage.getViewSize()) / 2) - 10;
                int height = currentMessage.getViewSize() + 20;
                // The panel grows by the tip image's height so the image placed below the text
                // stays inside it.
                if (hasTipImage) {
                    height += key0Image.getHeight();
                }
                drawPanel(graphics, 0, y - 10, logicalWidth, height, true);
                currentMessage.paintAt(graphics, 10, y);
            } else if (dialogMode == 2) {
                y = ((logicalHeight - currentMessage.getViewSize()) / 2) - 10;
                int width = KeyState.fontLarge.getWidth() * 10;
                int height = currentMessage.getViewSize() + 20;
                if (hasTipImage) {
                    height += key0Image.getHeight();
                }
                drawPanel(graphics, (logicalWidth - width) / 2, y - 10, width, height, true);
                currentMessage.paintAt(graphics, 10, y);
            }
            if (hasTipImage) {
                // The tip image is placed 5 pixels below the message text, whose top is y.
                GfxUtil.drawImageTransformed(graphics, key0Image, (logicalWidth - key0Image.getWidth()) >> 1, y + currentMessage.getViewSize() + 5, 0);
            }
        }
    }

    /**
     * Like collectDrop, but the entry stays in its list and is marked with tier 1 instead of being
     * removed.
     */
    private ItemEntry2 markDropCollected(int index) {
        ItemEntry2 entry = findTaskById(index);
        if (entry != null) {
            entry.tier = 1;
            if (!entry.kind.isBoss) {
                unlockAchievement(3);
                coins++;
                if (coins == 5) {
                    unlockAchievement(12);
                } else if (coins == 10) {
                    unlockAchievement(13);
                }
            }
        }
        return entry;
    }

    // Fires the pending info prompt once the player touches a type-4 actor.
    private void checkPromptTrigger() {
        if (hasInfo && !this.player.flying) {
            for (int i = 0; i < drawables.size(); i++) {
                GameObject obj = (GameObject) drawables.elementAt(i);
                if (!obj.hidden && obj.type == 4) {
                    Actor actor = (Actor) obj;
                    Actor target = this.player;
                    boolean touching = actor.type != 4 ? false : GfxUtil.intersects(actor.x + actor.frontArea.x, actor.y + actor.frontArea.y, actor.frontArea.width, actor.frontArea.height, target.x, target.y, target.width, target.height);
                    if (touching) {
                        hasInfo = false;
                        actor.roaming = false;
                        setPendingScript(info);
                        return;
                    }
                }
            }
        }
    }

    private void drawTalkDialog(Graphics g) {
        renderFrame(g);
        KeyState.clipToView(g);
        int lineH = KeyState.fontLarge.getHeight() + 5;
        int panelH = lineH * 3 + 10;
        int textX = logicalWidth - dialogPanelWidth >> 1;
        int panelY = logicalHeight - panelH;
        drawPanel(g, 0, panelY, logicalWidth, panelH, true);
        if (dialogHead != null) {
            if (headAnimating) {
                if (dialogCentered) {
                    dialogHead.drawFrameAt(g, 0, headTimer, 0, panelY, true);
                } else {
                    dialogHead.drawFrameAt(g, 0, headTimer, logicalWidth, panelY, false);
                }
            } else if (dialogCentered) {
                dialogHead.drawFrame(g, 0, 0, panelY, true);
            } else {
                dialogHead.drawFrame(g, 0, logicalWidth, panelY, false);
            }
        }
        KeyState.clipToView(g);
        int textY = panelY + 5 + (lineH - KeyState.fontLarge.getHeight() >> 1);
        KeyState.fontLarge.drawStringWithShadow(g, dialogTitle, textX, textY, 16777215, 255, (byte) 1);
        if (!leftDirty) {
            leftTotal++;
            if (leftTotal > leftSum) {
                leftDirty = true;
            }
        }
        int rowBase = textY + lineH;
        if (dialogContent != null) {
            int acc = 0;
            for (int row = 0; row < 2 && dialogFirst + row < dialogContent.lineCount(); row++) {
                boolean show = false;
                if (leftDirty) {
                    show = true;
                } else if (leftTotal > acc) {
                    show = true;
                    // Reveals the line gradually while it is being typed out.
                    if (leftTotal < leftSlotValues[row] + acc) {
                        g.setClip(textX, lineH * row + rowBase, leftDivisor * (leftTotal - acc), lineH);
                    }
                }
                if (show) {
                    dialogContent.drawLine(g, dialogFirst + row, textX, lineH * row + rowBase);
                }
                acc += leftSlotValues[row];
            }
        }
    }

    private static ItemEntry2 findTaskById(int id) {
        ItemEntry2 entry;
        for (int idx = 0; idx < tasks.size(); idx++) {
            entry = (ItemEntry2) tasks.elementAt(idx);
            if (entry.kind.monsterId == id) {
                return entry;
            }
        }
        return null;
    }

    private static void checkMaxLevelCount() {
        int count = 0;
        for (int idx = 0; idx < actors.size(); idx++) {
            if (((Player) actors.elementAt(idx)).level == 99) {
                count++;
            }
        }
        if (count > 1) {
            instance.unlockAchievement(21);
            System.out.println("\u90fd\u6ee1\u7ea7\u5566\uff0c\u6b22\u547c\u5427\uff0c\u96c0\u8dc3\u5427\uff0c\u6211\u7684\u90a3\u4e2a\u65e5\u554a\uff01\uff01\uff01");
        }
    }

    private void renderFrame(Graphics g) {
        int hudY;
        int alphaBits;
        if (layoutMode == 0) {
            if (!overlayActive || overlayAlpha < 255) {
                if (tileMap == null) {
                    return;
                }
                bufferSize = cameraX;
                savedScrollY = cameraY;
                updateCamera();
                tileMap.render(g);
                drawSprites(g, (byte) -1);
                tileMap.renderOverlay(g);
                if (this.player.flying) {
                    this.player.render(g, cameraX, cameraY);
                }
                cameraX = bufferSize;
                cameraY = savedScrollY;
            }
            Particles.render(g);
            drawLines(g);
            if (gameState == 5 || gameState == 30) {
                drawScene(g);
            }
            KeyState.clipToView(g);
            ++idleTicks;
            hudY = -KeyState.fontSmall.getHeight() + idleTicks * 2;
            if (hudY > 5) {
                hudY = 5;
            }
            KeyState.fontSmall.drawStringWithShadow(g, hudText, 5, hudY, -1, 0, (byte) 1);
            KeyState.fontSmall.drawStringColors(g, hudText, 5, hudY, gradientColors);
            if (overlayActive) {
                alphaBits = overlayAlpha << 24;
                GfxUtil.fillRegion(g, overlayColor | alphaBits, 0, 0, logicalWidth, logicalHeight);
                if (overlayAlpha >= 255 && overlayPixels != null) {
                    drawSprites(g, (byte) -1);
                }
            }
            if (glowActive) {
                if (fadeElapsed > fadeDuration) {
                    glowActive = false;
                } else {
                    fadeAlpha = (fadeElapsed * fadeEndAlpha + (fadeDuration - fadeElapsed) * fadeFrom) / fadeDuration;
                    alphaBits = fadeAlpha << 24;
                    GfxUtil.fillRegion(g, glowColor | alphaBits, 0, 0, logicalWidth, logicalHeight);
                }
                ++fadeElapsed;
            }
            if (gameState == 25 && bannerActive) {
                KeyState.clearView(g);
            }
            if (bannerActive) {
                if (effectMax > 0 && effectTime >= effectMax) {
                    bannerActive = false;
                }
                ++effectTime;
            }
            if (bannerActive) {
                if (effectY < 0) {
                    if ((effectTime & 1) == 0) {
                        alphaBits = effectAlpha << 24;
                        GfxUtil.fillRegion(g, effectX | alphaBits, 0, 0, logicalWidth, logicalHeight);
                    }
                } else if ((effectTime & 1) == 0) {
                    alphaBits = effectAlpha << 24;
                    GfxUtil.fillRegion(g, effectX | alphaBits, 0, 0, logicalWidth, logicalHeight);
                } else if ((effectTime & 1) == 1) {
                    alphaBits = effectAlpha << 24;
                    GfxUtil.fillRegion(g, effectY | alphaBits, 0, 0, logicalWidth, logicalHeight);
                }
            }
            if (shakeActive) {
                int curX = this.shakeX;
                int curY = this.shakeY;
                if (shakeDuration > 0) {
                    if (shakeElapsed < shakeDuration) {
                        if (shakeSpeedY == 0) {
                            curX = this.shakeX * shakeElapsed / shakeDuration;
                            curY = this.shakeY * shakeElapsed / shakeDuration;
                        } else {
                            int span = 0;
                            if (shakeSpeedX == 0) {
                                span = logicalHeight - this.shakeX - this.shakeY >> 1;
                            } else if (shakeSpeedX == 1) {
                                span = logicalWidth - this.shakeX - this.shakeY >> 1;
                            }
                            int step = shakeElapsed * span / shakeDuration;
                            curX = this.shakeX + (span - step);
                            curY = span - step + this.shakeY;
                        }
                    }
                    shakeElapsed++;
                }
                g.setColor(0);
                if (shakeSpeedX == 0) {
                    g.fillRect(0, 0, logicalWidth, curX);
                    g.fillRect(0, logicalHeight - curY, logicalWidth, curY);
                } else if (shakeSpeedX == 1) {
                    g.fillRect(0, 0, curX, logicalHeight);
                    g.fillRect(logicalWidth - curY, 0, curY, logicalHeight);
                }
            }
            if (flashActive && flashDuration > 0) {
                if (flashElapsed < flashDuration) {
                    int edgeA = this.shakeX - this.shakeX * flashElapsed / flashDuration;
                    int edgeB = this.shakeY - this.shakeY * flashElapsed / flashDuration;
                    g.setColor(0);
                    if (shakeSpeedX == 0) {
                        g.fillRect(0, 0, logicalWidth, edgeA);
                        g.fillRect(0, logicalHeight - edgeB, logicalWidth, edgeB);
                    } else if (shakeSpeedX == 1) {
                        g.fillRect(0, 0, edgeA, logicalHeight);
                        g.fillRect(logicalWidth - edgeB, 0, edgeB, logicalHeight);
                    }
                } else {
                    flashActive = false;
                }
                ++flashElapsed;
            }
            if (gameState == 13) {
                GfxUtil.drawImageTransformed(g, titleImage, logicalWidth - titleImage.getWidth() >> 1, logicalHeight - titleImage.getHeight() - 10, 0);
                if (gameState == 5) {
                    for (int idx = 0; idx < menuIcons.length; ++idx) {
                        GfxUtil.drawImageTransformed(g, menuIcons[idx], 10, idx * 67 + 35, 0);
                    }
                }
            }
            drawEffect(g);
        } else {
            if (!overlayActive || overlayAlpha < 255) {
                if (tileMap == null) {
                    return;
                }
                bufferSize = cameraX;
                savedScrollY = cameraY;
                updateCamera();
                tileMap.render(g);
                drawSprites(g, (byte) -1);
                tileMap.renderOverlay(g);
                if (this.player.flying) {
                    this.player.render(g, cameraX, cameraY);
                }
                cameraX = bufferSize;
                cameraY = savedScrollY;
            }
            drawScene(g);
            Particles.render(g);
            drawLines(g);
            KeyState.clipToView(g);
            ++idleTicks;
            hudY = -KeyState.fontLarge.getHeight() + idleTicks * 2;
            if (hudY > 5) {
                hudY = 5;
            }
            KeyState.fontLarge.drawStringWithShadow(g, hudText, 5, hudY, -1, 0, (byte) 1);
            KeyState.fontLarge.drawStringColors(g, hudText, 5, hudY, gradientColors);
            if (overlayActive) {
                alphaBits = overlayAlpha << 24;
                GfxUtil.fillRegion(g, overlayColor | alphaBits, 0, 0, logicalWidth, logicalHeight);
                if (overlayAlpha >= 255 && overlayPixels != null) {
                    drawSprites(g, (byte) -1);
                }
            }
            if (glowActive) {
                if (fadeElapsed > fadeDuration) {
                    glowActive = false;
                } else {
                    fadeAlpha = (fadeElapsed * fadeEndAlpha + (fadeDuration - fadeElapsed) * fadeFrom) / fadeDuration;
                    alphaBits = fadeAlpha << 24;
                    GfxUtil.fillRegion(g, glowColor | alphaBits, 0, 0, logicalWidth, logicalHeight);
                }
                ++fadeElapsed;
            }
            if (gameState == 25 && bannerActive) {
                KeyState.clearView(g);
            }
            if (bannerActive) {
                if (effectMax > 0 && effectTime >= effectMax) {
                    bannerActive = false;
                }
                ++effectTime;
            }
            if (bannerActive) {
                if (effectY < 0) {
                    if ((effectTime & 1) == 0) {
                        alphaBits = effectAlpha << 24;
                        GfxUtil.fillRegion(g, effectX | alphaBits, 0, 0, logicalWidth, layoutMode + logicalHeight);
                    }
                } else if ((effectTime & 1) == 0) {
                    alphaBits = effectAlpha << 24;
                    GfxUtil.fillRegion(g, effectX | alphaBits, 0, 0, logicalWidth, layoutMode + logicalHeight);
                } else if ((effectTime & 1) == 1) {
                    alphaBits = effectAlpha << 24;
                    GfxUtil.fillRegion(g, effectY | alphaBits, 0, 0, logicalWidth, layoutMode + logicalHeight);
                }
            }
            if (shakeActive) {
                int curX = this.shakeX;
                int curY = this.shakeY;
                if (shakeDuration > 0) {
                    if (shakeElapsed < shakeDuration) {
                        if (shakeSpeedY == 0) {
                            curX = this.shakeX * shakeElapsed / shakeDuration;
                            curY = this.shakeY * shakeElapsed / shakeDuration;
                        } else {
                            int span = 0;
                            if (shakeSpeedX == 0) {
                                span = logicalHeight - this.shakeX - this.shakeY >> 1;
                            } else if (shakeSpeedX == 1) {
                                span = logicalWidth - this.shakeX - this.shakeY >> 1;
                            }
                            int step = shakeElapsed * span / shakeDuration;
                            curX = this.shakeX + (span - step);
                            curY = span - step + this.shakeY;
                        }
                    }
                    shakeElapsed++;
                }
                g.setColor(0);
                if (shakeSpeedX == 0) {
                    g.fillRect(0, 0, logicalWidth, curX);
                    g.fillRect(0, logicalHeight - curY, logicalWidth, curY);
                } else if (shakeSpeedX == 1) {
                    g.fillRect(0, 0, curX, logicalHeight);
                    g.fillRect(logicalWidth - curY, 0, curY, logicalHeight);
                }
            }
            if (flashActive && flashDuration > 0) {
                if (flashElapsed < flashDuration) {
                    int edgeA = this.shakeX - this.shakeX * flashElapsed / flashDuration;
                    int edgeB = this.shakeY - this.shakeY * flashElapsed / flashDuration;
                    g.setColor(0);
                    if (shakeSpeedX == 0) {
                        g.fillRect(0, 0, logicalWidth, edgeA);
                        g.fillRect(0, logicalHeight - edgeB, logicalWidth, edgeB);
                    } else if (shakeSpeedX == 1) {
                        g.fillRect(0, 0, edgeA, logicalHeight);
                        g.fillRect(logicalWidth - edgeB, 0, edgeB, logicalHeight);
                    }
                } else {
                    flashActive = false;
                }
                ++flashElapsed;
            }
            if (gameState == 13) {
                if (layoutMode == 214) {
                    GfxUtil.drawImageTransformed(g, bannerBackground, 0, logicalHeight + layoutMode - bannerBackground.getHeight(), 0);
                    GfxUtil.drawImageTransformed(g, buttonImageA, logicalWidth / 2 - selectedImageA.getWidth() / 2, logicalHeight - selectedImageA.getHeight() - 5 + (layoutMode - selectedImageA.getHeight()) / 2 - selectedImageA.getHeight() / 2 + 8, 0);
                    GfxUtil.drawImageTransformed(g, buttonImageB, logicalWidth / 2 - selectedImageA.getWidth() / 2, logicalHeight + layoutMode - helpButton.getHeight() * 2 - 5 + (layoutMode - helpButton.getHeight()) / 2 - helpButton.getHeight() / 2 + 3, 0);
                    GfxUtil.drawImageTransformed(g, buttonImageC, (logicalWidth - 284) / 2, logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 20 - selectedImageA.getHeight() / 2 + 3, 0);
                    GfxUtil.drawImageTransformed(g, buttonImageD, (logicalWidth - 284) / 2 + 284 - rightButton.getWidth(), logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 20 - selectedImageA.getHeight() / 2 + 3, 0);
                    GfxUtil.drawImageTransformed(g, buttonImageE, logicalWidth / 2 - quitButton.getWidth() / 2, logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 10 - selectedImageA.getHeight() / 2 + 3, 0);
                    if (actionOne) {
                        GfxUtil.drawImageTransformed(g, selectedImageA, logicalWidth / 2 - selectedImageA.getWidth() / 2, logicalHeight - selectedImageA.getHeight() - 5 + (layoutMode - selectedImageA.getHeight()) / 2 - selectedImageA.getHeight() / 2 + 8, 0);
                    } else {
                        if (actionTwo) {
                            GfxUtil.drawImageTransformed(g, helpButton, logicalWidth / 2 - selectedImageA.getWidth() / 2, logicalHeight + layoutMode - helpButton.getHeight() * 2 - 5 + (layoutMode - helpButton.getHeight()) / 2 - helpButton.getHeight() / 2 + 3, 0);
                        } else if (actionFive) {
                            GfxUtil.drawImageTransformed(g, quitButton, logicalWidth / 2 - quitButton.getWidth() / 2, logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 10 - selectedImageA.getHeight() / 2 + 3, 0);
                        } else if (actionThree) {
                            GfxUtil.drawImageTransformed(g, leftButton, (logicalWidth - 284) / 2, logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 20 - selectedImageA.getHeight() / 2 + 3, 0);
                        } else if (actionFour) {
                            GfxUtil.drawImageTransformed(g, rightButton, (logicalWidth - 284) / 2 + 284 - rightButton.getWidth(), logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 20 - selectedImageA.getHeight() / 2 + 3, 0);
                        }
                    }
                } else if (layoutMode == 160) {
                    GfxUtil.drawImageTransformed(g, bannerBackground, 0, logicalHeight + layoutMode - bannerBackground.getHeight(), 0);
                    GfxUtil.drawImageTransformed(g, titleImage, logicalWidth - titleImage.getWidth() >> 1, logicalHeight + layoutMode - titleImage.getHeight() - 3, 0);
                    if (actionOne) {
                        GfxUtil.drawImageTransformed(g, selectedImageA, logicalWidth / 2 - selectedImageA.getWidth() / 2 + 1, logicalHeight - selectedImageA.getHeight() - 5 + (160 - selectedImageA.getHeight()) / 2 + 2, 0);
                    } else if (actionTwo) {
                        GfxUtil.drawImageTransformed(g, helpButton, logicalWidth / 2 - selectedImageA.getWidth() / 2 + 1, logicalHeight + 160 - helpButton.getHeight() * 2 - 5 + (160 - helpButton.getHeight()) / 2 + 3, 0);
                    } else if (actionFive) {
                        GfxUtil.drawImageTransformed(g, quitButton, logicalWidth / 2 - quitButton.getWidth() / 2, logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 10 - 2, 0);
                    } else if (actionThree) {
                        GfxUtil.drawImageTransformed(g, leftButton, (logicalWidth - 284) / 2 - 2, logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 20 -1, 0);
                    } else if (actionFour) {
                        GfxUtil.drawImageTransformed(g, rightButton, (logicalWidth - 284) / 2 + 284 - rightButton.getWidth() +2 , logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 20 -1, 0);
                    }
                }
                if (gameState == 5) {
                    for (int idx = 0; idx < menuIcons.length; ++idx) {
                        GfxUtil.drawImageTransformed(g, menuIcons[idx], 10, idx * 67 + 35 + 421, 0);
                    }
                }
            }
            drawEffect(g);
        }
    }

    // Applies the purchase once all required messages have been sent.
    @Override
    public final boolean SendSMSCB(int code, String text) {
        boolean ok = sendCodeKey != null && sendDestKey != null;
        if (ok) {
            ++waitElapsed;
            rebuildTitle();
            if (pendingAction == 0) {
                ++difficulty;
                saveGameSet();
            }
            if (waitElapsed >= pageCount) {
                finishPurchase();
                gameState = nextState;
                switch (pendingAction) {
                    case 0:
                        setFightMode(true);
                        break;
                    case 1:
                        ++saveMoney;
                        addStorageItem(saveMoney * 2000 + 10000);
                        removeStorageItem(10);
                        grantShopItem(101, 3);
                        saveGameSet();
                        break;
                    case 2:
                        removeStorageItem(50);
                        grantShopItem(101, 3);
                        addStorageItem(3000);
                        break;
                    case 3:
                        hasBoughtPackA = true;
                        unlockAchievement(8);
                        grantShopItem(101, 3);
                        addStorageItem(3000);
                        removeStorageItem(10);
                        saveGameSet();
                        renderer.reviveParty();
                        break;
                    case 4:
                        unlockAchievement(24);
                        grantShopItem(101, 3);
                        renderer.defeatEnemies();
                        addStorageItem(3000);
                        removeStorageItem(10);
                        renderer.alwaysDropLoot = true;
                        int newLevel;
                        for (int idx = 0; idx < actors.size(); ++idx) {
                            Player actor = (Player) actors.elementAt(idx);
                            actor.setLevel(newLevel = actor.level + 2);
                            actor.unlockSkills();
                        }
                        if (Player.currentRecord != null) {
                            newLevel = Player.currentRecord.level + 2;
                            Player.currentRecord.setLevel(newLevel);
                        }
                        break;
                    case 5:
                        hasBoughtPackB = true;
                        unlockAchievement(7);
                        addStorageItem(5000);
                        grantShopItem(101, 3);
                        saveGameSet();
                        break;
                    default:
                        break;
                }
                showDialog("\u8d2d\u4e70\u6210\u529f\uff01\u8bf7\u60a8\u53ca\u65f6\u4fdd\u5b58\u6e38\u620f\u3002", (byte) 1, (byte) 1);
            }
        } else {
            showDialog("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\uff01", (byte) 1, (byte) 1);
        }
        smsBusy = false;
        KeyState.clearKeys();
        return true;
    }

    @Override
    public final boolean SyncMicBlogCB(int code, String text) {
        return false;
    }

    // The purchase is over: callbacks that come after it no longer count as paid.
    private void finishPurchase() {
        sendCodeKey = null;
        sendDestKey = null;
    }

    /**
     * Screen that runs script commands through runCommand. Most game tables and scene lists are static
     * fields shared with the rest of the game.
     */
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
                    String script = ScriptInterpreter.getStringParam(args, 0);
                    setPendingScript(script);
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
                    setBattleTint(0, 0x41);
                    hudText = curString;
                    clearSprites();
                    footprints.removeAllElements();

                    for(int i5 = 0; i5 < actors.size(); i5++) {
                        Player moStateInfo = (Player)actors.elementAt(i5);

                        // Entries after the first take the first-listed hero's facing and have
                        // footprintIndex zeroed; the first entry keeps its own values.
                        if(i5 > 0){
                            moStateInfo.footprintIndex = 0;
                            moStateInfo.setDirection(player.direction);
                        }

                        moStateInfo.hidden = false;
                        // The actors, shown again, and the target are collected in sceneObjects.
                        sceneObjects.addElement(moStateInfo);
                    }

                    if(target != null) {
                        target.hidden = false;
                        sceneObjects.addElement(target);
                    }

                    setFollowMode(flyFlag);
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
                    player.reset();
                    // The current music name is kept in playerName across the reset.
                    playerName = currentBgm;
                    // One loading tip is picked at random and wrapped to logicalWidth - 20, for
                    // example 220 on a 240-wide screen.
                    String s = tipMessages[GfxUtil.randomBetween(0, tipMessages.length)];
                    tipLines = KeyState.fontLarge.wrapText(s, logicalWidth - 20);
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
                        player.setDirection(pendingDirection);
                        player.setPosition(mapX, mapY);
                        cameraY = pendingCameraY;
                        cameraX = pendingCameraX;
                    }

                    // This runs after the pending-view restore, so when both views are set the
                    // saved view wins for direction, position and camera.
                    if(hasSavedView) {
                        hasSavedView = false;
                        player.setDirection(savedDirection);
                        player.setPosition(savedTileX, savedTileY);
                        cameraY = savedCameraY;
                        cameraX = savedCameraX;
                        setFollowMode(flyFlag);
                    }

                    player.resetBlinkTimer(true);
                    player.setActive(false);
                    // The camera update runs after the position restore so it centers on the
                    // hero's final position.
                    updateCamera(player, true);
                    if(target != null) {
                        target.x = player.x - 30;
                        target.y = player.y - 30;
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
                        tileMap = new TileMap(logicalWidth, logicalHeight);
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
                    player.x = posX;
                    player.y = posY;
                    player.reset();
                    player.setDirection(dir);
                    break;
                }

            case 37:
                {
                    String dirName = ScriptInterpreter.getStringParam(args, 0);
                    player.setDirection(parseDirection(dirName));
                    break;
                }
            case 38:
                {
                    int spriteId = ScriptInterpreter.getDecimalParam(args, 0);
                    int spriteKind = ScriptInterpreter.getDecimalParam(args, 1);
                    String dirName = ScriptInterpreter.getStringParam(args, 2);
                    int posX = ScriptInterpreter.getDecimalParam(args, 3);
                    int posY = ScriptInterpreter.getDecimalParam(args, 4);
                    String label = ScriptInterpreter.getStringParam(args, 5);
                    addSprite(spriteId, spriteKind, parseDirection(dirName), posX, posY, label);
                    break;
                }
            case 39:
                {
                    int x = ScriptInterpreter.getDecimalParam(args, 0);
                    int y = ScriptInterpreter.getDecimalParam(args, 1);
                    int xStep = ScriptInterpreter.getDecimalParam(args, 2);
                    int yStep = ScriptInterpreter.getDecimalParam(args, 3);
                    boolean saveOrigin = ScriptInterpreter.getBoolParam(args, 4);
                    // Mode 0 pans the camera to the destination in the given steps; the flag
                    // stores the current focus as the origin for a later return pan.
                    moveMode = 0;
                    destX = x;
                    destY = y;
                    stepX = xStep;
                    stepY = yStep;
                    if(saveOrigin) {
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
                    int xStep = ScriptInterpreter.getDecimalParam(args, 0);
                    int yStep = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean saveOrigin = ScriptInterpreter.getBoolParam(args, 2);
                    moveMode = 0;
                    // The return pan reads originX and originY before the optional overwrite
                    // below, so with the flag set the camera returns to the old origin while the
                    // origin now records the current focus.
                    destX = originX;
                    destY = originY;
                    stepX = xStep;
                    stepY = yStep;
                    if(saveOrigin) {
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
                    int x = ScriptInterpreter.getDecimalParam(args, 0);
                    int y = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean saveFocus = ScriptInterpreter.getBoolParam(args, 2);
                    setFocus(x, y, saveFocus);
                    break;
                }

            case 42:
                {
                    int duration = ScriptInterpreter.getDecimalParam(args, 0);
                    // While already in state 11 the command is ignored entirely, including the
                    // script pause, so a repeated fade does not restart the timer.
                    if(gameState != 11) {
                        KeyState.clearKeys();
                        fadeTimer = 0;
                        fadeLimit = duration;
                        gameState = 11;
                        pauseScript();
                    }
                    break;
                }

            case 43:
                {
                    int xStep = ScriptInterpreter.getDecimalParam(args, 0);
                    int yStep = ScriptInterpreter.getDecimalParam(args, 1);
                    int speed = ScriptInterpreter.getDecimalParam(args, 2);
                    boolean saveOrigin = ScriptInterpreter.getBoolParam(args, 3);
                    // Mode 1 moves by the step values at moveSpeed, with its timer restarted at 0.
                    moveMode = 1;
                    stepX = xStep;
                    stepY = yStep;
                    moveSpeed = speed;
                    moveTimer = 0;
                    if(saveOrigin) {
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
                    int duration = ScriptInterpreter.getDecimalParam(args, 0);
                    int radius = ScriptInterpreter.getDecimalParam(args, 1);
                    byte anchor = (byte)ScriptInterpreter.getDecimalParam(args, 2);
                    // A negative duration only turns the aura off; the other aura values keep
                    // their previous contents.
                    if(duration < 0) {
                        hasAura = false;
                        break;
                    }

                    auraDuration = duration;
                    auraRadius = radius;
                    auraAnchor = anchor;
                    auraTimer = 0;
                    hasAura = true;
                    break;
                }
            case 45:
                {
                    boolean hide = ScriptInterpreter.getBoolParam(args, 0);
                    hideHud = hide;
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
                    // headImg 0 loads no head art, so dialogHead keeps whatever an earlier
                    // dialog set. A positive value also centers the dialog, while a negative value
                    // loads the same art by its absolute value without centering.
                    if(headImg != 0) {
                        if(headImg > 0) {
                            dialogCentered = true;
                        }

                        Image[] achievementImage = new Image[2];
                        headImg = Math.abs(headImg);
                        // Both images and the .a2 data must exist under the same number;
                        // loadFromBytes builds the sprite set from the two images together.
                        achievementImage[0] = animator.getImage("/head_"+headImg+resSuffix);
                        achievementImage[1] = animator.getImage("/head_"+headImg+"y"+resSuffix);
                        dialogHead = SpriteSet.loadFromBytes(animator.getData("/head_"+headImg+".a2"), achievementImage);
                    }

                    dialogTitle = title;
                    dialogPanelWidth = logicalWidth - 20;

                    // The dialog width is rounded down to a multiple of the large font's character
                    // width. For example, a 240-wide screen gives 220, and with a 12-pixel
                    // character that becomes 216.
                    if(dialogPanelWidth % KeyState.fontLarge.getWidth() != 0) {
                        dialogPanelWidth = dialogPanelWidth / KeyState.fontLarge.getWidth() * KeyState.fontLarge.getWidth();
                    }

                    // The layout object is created once and then re-laid out with each new text
                    // instead of being rebuilt.
                    if(dialogContent == null) {
                        dialogContent = new RichTextLayout(what, dialogPanelWidth, KeyState.fontLarge, defaultTag);
                    } else {
                        dialogContent.layout(what);
                    }

                    dialogFirst = 0;
                    headAnimating = false;
                    // The wait is chosen at random on every dialog, from the range given to
                    // randomBetween (5, 15).
                    headWait = GfxUtil.randomBetween(5, 15);
                    headAnimLength = 0;
                    headTimer = 0;
                    leftDivisor = KeyState.fontLarge.getWidth();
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
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    int x = ScriptInterpreter.getDecimalParam(args, 1);
                    int y = ScriptInterpreter.getDecimalParam(args, 2);
                    int speed = ScriptInterpreter.getDecimalParam(args, 3);
                    setSpriteMotion(npcId, x, y, speed);
                    break;
                }
            case 49:
                {
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    String dirName = ScriptInterpreter.getStringParam(args, 1);
                    setNpcDirection(npcId, parseDirection(dirName));
                    break;
                }
            case 50:
                {
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    int x = ScriptInterpreter.getDecimalParam(args, 1);
                    int y = ScriptInterpreter.getDecimalParam(args, 2);
                    String dirName = ScriptInterpreter.getStringParam(args, 3);
                    setPositionAndState(npcId, x, y, parseDirection(dirName));
                    break;
                }
            case 51:
                {
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    String label = ScriptInterpreter.getStringParam(args, 1);
                    setSpriteLabelAt(npcId, label);
                    break;
                }
            case 52:
                {
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean hide = ScriptInterpreter.getBoolParam(args, 1);
                    // The script flag is inverted here: true hides the sprite and false shows it.
                    setSpriteVisible(npcId, !hide);
                    break;
                }
            case 53:
                {
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    byte npcState = (byte)ScriptInterpreter.getDecimalParam(args, 1);
                    String dirName = ScriptInterpreter.getStringParam(args, 2);
                    int timer = ScriptInterpreter.getDecimalParam(args, 3);
                    setStateWithTimer(npcId, npcState, parseDirection(dirName), timer);
                    break;
                }
            case 54:
                {
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    int direction = ScriptInterpreter.getDecimalParam(args, 1);
                    int frame = ScriptInterpreter.getDecimalParam(args, 2);
                    setDirectionFrame(npcId, direction, frame);
                    break;
                }
            case 55:
                {
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    int targetId = ScriptInterpreter.getDecimalParam(args, 1);
                    faceNpcToward(npcId, targetId);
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
                        this.choicePanel = new Reel(txtDialogmessage, logicalWidth - 50, KeyState.fontLarge, bodyStyle, (byte)1);
                        this.choicePanel.setup(80, KeyState.fontLarge.getHeight(), 2);
                    }
                    int mh = KeyState.fontLarge.getHeight()+5;
                    this.choiceMenu = new PagedList(choiceNames, mh, KeyState.fontLarge);
                    choiceCancelable = flag;
                    // lastchoice is preset to -1 so a script reading it before a choice is made
                    // sees -1, not a stale value.
                    ScriptInterpreter.setVar("lastchoice", -1);
                    gameState = 13;
                    pauseScript();
                    break;
                }
            case 59:
                {
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean saveFocus = ScriptInterpreter.getBoolParam(args, 1);
                    focusNpc(npcId, saveFocus);
                    break;
                }
            case 60:
                {
                    int color = ScriptInterpreter.getIntParam(args, 0, 16);
                    int alphaPercent = ScriptInterpreter.getDecimalParam(args, 1);

                    if(color < 0) {
                        overlayActive = false;
                        break;
                    }

                    overlayActive = true;
                    // The alpha is given as a percentage; 0 or anything at or above 100 means
                    // fully opaque. For example, 50 gives 50 * 255 / 100 = 127.
                    int opacity = (alphaPercent <= 0 || alphaPercent >= 100) ? 255 : alphaPercent * 255 / 100;
                    overlayColor = color;
                    overlayAlpha = opacity;
                    break;
                }
            case 61:
                {
                    int npcId = ScriptInterpreter.getDecimalParam(args, 0);
                    int x = ScriptInterpreter.getDecimalParam(args, 1);
                    int y = ScriptInterpreter.getDecimalParam(args, 2);
                    int duration = ScriptInterpreter.getDecimalParam(args, 3);
                    setSpriteTarget(npcId, x, y, duration);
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
                    int amountX = ScriptInterpreter.getDecimalParam(args, 0);
                    int amountY = ScriptInterpreter.getDecimalParam(args, 1);
                    int duration = ScriptInterpreter.getDecimalParam(args, 2);
                    byte speedX = (byte)ScriptInterpreter.getDecimalParam(args, 3);
                    byte speedY = (byte)ScriptInterpreter.getDecimalParam(args, 4);

                    // A negative first value stops the shake; otherwise the shake restarts from
                    // elapsed 0 with the given duration.
                    if(amountX < 0) {
                        shakeActive = false;
                        break;
                    }

                    shakeX = amountX;
                    shakeY = amountY;
                    shakeSpeedX = speedX;
                    shakeSpeedY = speedY;
                    shakeDuration = duration;
                    shakeElapsed = 0;
                    shakeActive = true;
                    break;
                }
            case 64:
                {
                    int duration = ScriptInterpreter.getDecimalParam(args, 0);
                    // Any flash command stops a running shake first, and a non-positive duration
                    // also stops the flash.
                    shakeActive = false;

                    if(duration <= 0) {
                        flashActive = false;
                        break;
                    }

                    flashDuration = duration;
                    flashElapsed = 0;
                    flashActive = true;
                    break;
                }
            case 65:
                {
                    String text = ScriptInterpreter.getStringParam(args, 0);
                    byte textStyle = (byte)ScriptInterpreter.getDecimalParam(args, 1);
                    byte mode = (byte)ScriptInterpreter.getDecimalParam(args, 2);
                    boolean tipImage = ScriptInterpreter.getBoolParam(args, 3);
                    boolean flag = ScriptInterpreter.getBoolParam(args, 4);
                    showMessage(text, textStyle, mode, tipImage, flag);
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
                    int id = ScriptInterpreter.getDecimalParam(args, 0);
                    int propCount = getPropCount(id);
                    ScriptInterpreter.setVar("lastvalue", propCount);
                    break;
                }
            case 68:
                {
                    int typeId = ScriptInterpreter.getDecimalParam(args, 0);
                    addMember(typeId);
                    break;
                }
            case 69:
                {
                    int typeId = ScriptInterpreter.getDecimalParam(args, 0);
                    removeMember(typeId);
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
                    int id = ScriptInterpreter.getDecimalParam(args, 0);
                    int amount = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean autoDialog = ScriptInterpreter.getBoolParam(args, 2);
                    showEquipGain(id, amount, autoDialog);
                    break;
                }
            case 72:
                {
                    int randomId = ScriptInterpreter.getDecimalParam(args, 0);
                    int amount = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean confirm = ScriptInterpreter.getBoolParam(args, 2);
                    showItemGain(randomId, amount, confirm);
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
                    int unit = ScriptInterpreter.getDecimalParam(args, 0);
                    int skillId = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean autoDialog = ScriptInterpreter.getBoolParam(args, 2);
                    removeSkillFromUnit(unit, skillId, autoDialog);
                    break;
                }
            case 75:
                {
                    int actorIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    int level = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean announce = ScriptInterpreter.getBoolParam(args, 2);
                    boolean reset = ScriptInterpreter.getBoolParam(args, 3);
                    setPartyLevel(actorIndex, level, announce, reset);
                    break;
                }
            case 76:
                {
                    int argsIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    int activeTimer = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean paused = ScriptInterpreter.getBoolParam(args, 2);
                    addExpToPlayer(argsIndex, activeTimer, paused);
                    break;
                }
            case 77:
                {
                    boolean fly = ScriptInterpreter.getBoolParam(args, 0);
                    toggleFly(fly);
                    break;
                }
            case 78:
                updateAll();
                break;
            case 79:
                {
                    int enemyId1 = ScriptInterpreter.getDecimalParam(args, 0);
                    int enemyId2 = ScriptInterpreter.getDecimalParam(args, 1);
                    int enemyId3 = ScriptInterpreter.getDecimalParam(args, 2);
                    int dropId = ScriptInterpreter.getDecimalParam(args, 3);
                    String after = ScriptInterpreter.getStringParam(args, 4);
                    ScriptInterpreter.getBoolParam(args, 5);
                    ScriptInterpreter.getDecimalParam(args, 6);
                    startScriptBattle(enemyId1, enemyId2, enemyId3, dropId);
                    renderer.statusText = after;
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
                    int enemyId = ScriptInterpreter.getDecimalParam(args, 0);
                    int dropId = ScriptInterpreter.getDecimalParam(args, 1);
                    int delay = ScriptInterpreter.getDecimalParam(args, 2);
                    SpriteSlot slot = new SpriteSlot(enemyId, dropId, delay);
                    dropPool.addElement(slot);
                    break;
                }
            case 82:
                {
                    int x1 = ScriptInterpreter.getDecimalParam(args, 0);
                    int y1 = ScriptInterpreter.getDecimalParam(args, 1);
                    int x2 = ScriptInterpreter.getDecimalParam(args, 2);
                    int y2 = ScriptInterpreter.getDecimalParam(args, 3);
                    String text = ScriptInterpreter.getStringParam(args, 4);
                    setTextRange(x1, y1, x2, y2, text);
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
                    int taskId = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean mustAccept = ScriptInterpreter.getBoolParam(args, 1);
                    openTask(taskId, mustAccept);
                    break;
                }
            case 85:
                {
                    int taskId = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean announce = ScriptInterpreter.getBoolParam(args, 1);
                    updateTask(taskId, announce);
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
                    int taskId = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean announce = ScriptInterpreter.getBoolParam(args, 1);
                    completeTask(taskId, announce);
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
                    int taskId = ScriptInterpreter.getDecimalParam(args, 0);
                    int tier = getTaskTier(taskId);
                    ScriptInterpreter.setVar("lastvalue", tier);
                    break;
                }
            case 90:
                ScriptInterpreter.setVar("lastvalue", GameScreen.inventory.gold);
                break;
            case 91:
                {
                    int typeId = ScriptInterpreter.getDecimalParam(args, 0);
                    ScriptInterpreter.setVar("lastvalue", findActorLevel(typeId));
                    break;
                }
            case 92:
                {
                    String text = ScriptInterpreter.getStringParam(args, 0);
                    byte alignment = (byte)ScriptInterpreter.getDecimalParam(args, 1);
                    int bm = ScriptInterpreter.getDecimalParam(args, 2);
                    byte bi = (byte)ScriptInterpreter.getDecimalParam(args, 3);
                    // A mode of 0 defaults to 2, and the same value is used for both setup and
                    // start.
                    if(bm == 0)
                        bm = 2;
                    bottomTextBox = new Reel(text, logicalWidth - 20, KeyState.fontSmall, bodyStyle, alignment);
                    bottomTextBox.setup(statusBarX, KeyState.fontSmall.getHeight(), bm);
                    bottomTextBox.setMode(bi);
                    bottomTextBox.start(bm);
                    break;
                }
            case 93:
                {
                    int color = ScriptInterpreter.getDecimalParam(args, 0);
                    int percent = ScriptInterpreter.getDecimalParam(args, 1);
                    if(color < 0) {
                        fogActive = false;
                        break;
                    }

                    fogActive = true;
                    // The same percentage rule as the overlay: 0 or 100 and above gives 255, and
                    // 40 gives 102. Here the color is read as a decimal number, not base 16.
                    int pc = (percent <= 0 || percent >= 100) ? 255 : percent * 255 / 100;
                    fogColor = color;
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
                    String name = ScriptInterpreter.getStringParam(args, 0);
                    int speed = ScriptInterpreter.getDecimalParam(args, 1);
                    byte anchor = parseDirection(ScriptInterpreter.getStringParam(args, 2));
                    // The image path is picPath + name + resSuffix; state 10 shows it for the
                    // given duration with the script paused.
                    overlayPicture = GfxUtil.loadImageFromResource(picPath + name + resSuffix);
                    overlaySpeed = speed;
                    overlayAnchor = anchor;
                    overlayFrame = 0;
                    gameState = 10;
                    pauseScript();
                    break;
                }
            case 97:
                {
                    int x = ScriptInterpreter.getDecimalParam(args, 0);
                    int y = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean flag = ScriptInterpreter.getBoolParam(args, 2);
                    setCell(x, y, flag);
                    break;
                }
            case 98:
                {
                    String info = ScriptInterpreter.getStringParam(args, 0);
                    setInfo(info);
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
                    player.setActive(um);
                    break;
                }
            case 108:
                unlockAchievement(22);

                // Phase 23 is entered right after 22, only when getPropCount(103) returns 9. The
                // scene is cleared and resources reloaded only after the phase changes.
                if(getPropCount(103) == 9) {
                    unlockAchievement(23);
                }

                cleanup();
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
                    int x1 = ScriptInterpreter.getDecimalParam(args, 0);
                    int y1 = ScriptInterpreter.getDecimalParam(args, 1);
                    int x2 = ScriptInterpreter.getDecimalParam(args, 2);
                    int y2 = ScriptInterpreter.getDecimalParam(args, 3);
                    boolean flag = ScriptInterpreter.getBoolParam(args, 4);
                    setRangeFlag(x1, y1, x2, y2, flag);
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
                    int color = ScriptInterpreter.getIntParam(args, 0, 16);
                    int opacity = ScriptInterpreter.getDecimalParam(args, 1);
                    setBattleTint(color, opacity);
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
                    engine.enterState(session);
                    // As with command 109, the state before menu state 8 is kept in
                    // previousSceneState.
                    previousSceneState = gameState;
                    gameState = 8;
                    pauseScript();
                    break;
                }

            case 121:
                {
                    int entityId = ScriptInterpreter.getDecimalParam(args, 0);
                    int equipSlot = ScriptInterpreter.getDecimalParam(args, 1);
                    int equipId = ScriptInterpreter.getDecimalParam(args, 2);
                    setUnitMode(entityId, equipSlot, equipId);
                    break;
                }
            case 122:
                {
                    int unitId = ScriptInterpreter.getDecimalParam(args, 0);
                    int itemId = ScriptInterpreter.getDecimalParam(args, 1);
                    removeItemFromUnit(unitId, itemId);
                    break;
                }
            case 123:
                {
                    boolean autoSave = ScriptInterpreter.getBoolParam(args, 0);
                    autoSaveFlag = autoSave;
                    break;
                }
            case 124:
                {
                    int mode = ScriptInterpreter.getDecimalParam(args, 0);
                    chatMode = (byte)mode;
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
                    int amount = ScriptInterpreter.getDecimalParam(args, 0);
                    // The amount is added as given, so a negative value lowers energy; no bound is
                    // applied here.
                    inventory.energy += amount;
                    break;
                }
            case 127:
                {
                    int actorIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    int slotIdx = ScriptInterpreter.getDecimalParam(args, 1);
                    boolean setSlot = ScriptInterpreter.getBoolParam(args, 2);
                    // actorIndex indexes the actors vector; an out-of-range index throws and leaves
                    // through rethrow.
                    Player actor = (Player)actors.elementAt(actorIndex);
                    actor.addEquipStats(slotIdx);
                    actor.recalcStats();
                    // Equipment stats are added before recalcStats so the recalculated totals
                    // include them; the dialog and pause happen only when requested.
                    if(setSlot) {
                        showDialog(actor.playerConfig.name+"\n"+describeStats(slotIdx), (byte)0, (byte)2);
                        pauseScript();
                    }
                    break;
                }
            case 128:
                {
                    int id = ScriptInterpreter.getDecimalParam(args, 0);
                    int count = ScriptInterpreter.getDecimalParam(args, 1);
                    int page = ScriptInterpreter.getDecimalParam(args, 2);
                    openDetailPanel(id, count, page);
                    break;
                }
            case 129:
                {
                    int id = ScriptInterpreter.getDecimalParam(args, 0);
                    boolean add = ScriptInterpreter.getBoolParam(args, 1);
                    activateSprite(id, add);
                    break;
                }
            case 130:
                {
                    int color = ScriptInterpreter.getIntParam(args, 0, 16);
                    int startPercent = ScriptInterpreter.getDecimalParam(args, 1);
                    int endPercent = ScriptInterpreter.getDecimalParam(args, 2);
                    int duration = ScriptInterpreter.getDecimalParam(args, 3);

                    // A negative color or a non-positive duration turns the glow off and leaves
                    // its previous values in place.
                    if(color < 0 || duration <= 0) {
                        glowActive = false;
                    } else {
                        glowActive = true;
                        glowColor = color;
                        // The start percentage is floored at 0 and the end percentage is capped at
                        // 100 before scaling to 0..255. For example, startPercent = 40 gives 102 and endPercent =
                        // 150 gives 255.
                        fadeFrom = (startPercent < 0 ? 0 : startPercent) * 255 / 100;
                        fadeEndAlpha = (endPercent > 100 ? 100 : endPercent) * 255 / 100;
                        fadeDuration = duration;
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
                        this.panelWidth = logicalWidth - 20;
                        // The width is rounded down to a whole number of characters. For example,
                        // 240 - 20 = 220 with a 16-pixel character gives 208.
                        if(this.panelWidth % KeyState.fontSmall.getWidth() != 0) {
                            this.panelWidth = this.panelWidth / KeyState.fontSmall.getWidth() * KeyState.fontSmall.getWidth();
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
                        this.panelCellSize = KeyState.fontSmall.getWidth();
                        refreshRightSlots();
                        // Adding a panel text also sets the static BattleScreen.autoMode flag.
                        BattleScreen.autoMode = true;
                    }else{
                        this.panelWidth = logicalWidth - 20;
                        if(this.panelWidth % KeyState.fontLarge.getWidth() != 0) {
                            this.panelWidth = this.panelWidth / KeyState.fontLarge.getWidth() * KeyState.fontLarge.getWidth();
                        }
                        if(this.primaryPanelText == null) {
                            this.primaryPanelText = new RichTextLayout(clear, this.panelWidth, KeyState.fontLarge, defaultTag);
                            this.primaryPanelName = help;
                        } else {
                            RichTextLayout frame = new RichTextLayout(clear, this.panelWidth, KeyState.fontLarge, defaultTag);
                            this.extraPanels.addElement(frame);
                            this.extraPanelNames.addElement(help);
                        }
                        this.panelCellSize = KeyState.fontLarge.getWidth();
                        refreshRightSlots();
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
                    // The shine image path is picPath + "screenshine" + resSuffix, reloaded on
                    // every call.
                    String resourceName = picPath + "screenshine"+resSuffix;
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
                    addArtifact(currentRecordIndex);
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

                        // A row count of 0 means unset, and it defaults to 30 with the text
                        // clearing itself. Set a non-zero value with command 137 before this
                        // command to override it and keep 137's auto-clear setting.
                        if(this.menuRowCount == 0)
                        {
                            this.menuRowCount = 30;
                            this.finishing = true;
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
                            this.lineSpacing = KeyState.fontLarge.getWidth() + lineGap;
                            this.lines = GfxUtil.wrapText(getTextRange, size_width);

                            if(size_height % this.lineSpacing != 0) {
                                this.scrollMaxPage = size_height / this.lineSpacing - 1;
                            } else {
                                this.scrollMaxPage = size_height / this.lineSpacing;
                            }
                            break;
                        case 2:
                        case 3:
                            this.lineSpacing = KeyState.fontLarge.getWidth() + lineGap;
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

                        if(this.menuRowCount == 0)
                        {
                            this.menuRowCount = 30;
                            this.finishing = true;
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
                    // resid indexes artifactDefs directly; an out-of-range value throws and leaves
                    // through rethrow.
                    String spriteName = artifactDefs[resid].actionName;
                    String[] speakerLines = artifactDefs[resid].frameNames;
                    dialogPanel = loadBundle(actionPath, spriteName, speakerLines);
                    // Portrait files are numbered from 1, so speaker index 0 loads the name with
                    // "s1".
                    String imageName = actionPath+"s"+(resid+1)+resSuffix;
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
                    int resIndex = ScriptInterpreter.getDecimalParam(args, 0);
                    addExpToArtifacts(resIndex);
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
                    // The template is assigned first because the slot values and the id below are
                    // read from it. initFromConfig runs before resetAll.
                    Player player = (Player)actors.elementAt(actorIndex);
                    player.playerConfig = roleTemplates[templateIndex];
                    player.itemSlots[0] = player.playerConfig.firstSlotKind;
                    player.itemSlots[1] = player.playerConfig.secondSlotKind;
                    player.itemSlots[2] = 7;
                    player.itemSlots[3] = 5;
                    player.itemSlots[4] = 6;
                    player.id = player.playerConfig.roleId;
                    player.initFromConfig();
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

    // runCommand declares no exception, so a checked one leaves wrapped.
    private static RuntimeException rethrow(Throwable e) {
        return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }

   public final void startWorker() {
    // Nothing here clears worker, so the thread is started at most once per instance and later
    // calls do nothing.
    if (worker == null) {
      worker = new Thread(this);
      worker.start();
    }
  }

  @Override
  public final void setState(byte state) {
    loadState = state;
  }

  /***************************************************************************
   * saveToSlot -- serialize the session (script variables, player, party rosters, lists, inventory and flags)
   * into the given slot of the "DataSet" record store; slots below 3 also get an entry in "DbList".
   ***************************************************************************/
  public final void saveToSlot(int slot) {
    // ------------------------------------------------------------------
    // in-memory buffer for the game-state record.
    // ------------------------------------------------------------------
    ByteArrayOutputStream memBuf = null;
    DataOutputStream out = null;
    try {
      memBuf = new ByteArrayOutputStream();
      out = new DataOutputStream(memBuf);
      out.writeInt(version); // save-format version

      // ---- dump the interpreter's variables as a
      // counted table of (name, value) pairs.
      Object[] valueList =
          ScriptInterpreter
              .dumpVars(); // flattened (name, value) pairs
      // The table is stored as alternating name and value slots, so six elements give three pairs.
      // Every value must be an Integer; any other type throws here, and the whole save is
      // abandoned in the outer catch.
      int entryCount = valueList.length / 2;
      out.writeInt(entryCount); // number of (name, value) pairs

      for (int idx = 0; idx < entryCount; idx++) {
        out.writeUTF((String) valueList[idx * 2]); // variable name
        out.writeInt(((Integer) valueList[idx * 2 + 1]).intValue()); // variable value as int
      }

      // writeUTF throws on a null string and on text longer than 65535 encoded bytes; either
      // aborts the save.
      out.writeUTF(playerName);

      // ---- current player and camera. --------
      out.writeByte(player.direction);
      // The record is positional with no field tags, so a reader must consume direction, y, width
      // and the camera in exactly this order.
      out.writeInt(
          player.x);
      out.writeInt(player.y);
      out.writeInt(cameraX);
      out.writeInt(cameraY);

      // ---- party roster: per member its type, equipment ids (-1 = empty slot),
      // level, skill ids and stats.
      int partySize = actors.size();
      out.writeInt(partySize);

      for (int idx = 0; idx < partySize; idx++) {
        Player actor = (Player) actors.elementAt(idx);

        // writeShort keeps only the low 16 bits, so type ids, item ids and levels outside
        // -32768..32767 come back altered.
        out.writeShort(actor.typeId);

        // No slot count is written; a reader must already know the length of items.
        for (int slotIdx = 0; slotIdx < actor.items.length; slotIdx++) {
          if (actor.items[slotIdx] == null) {
            out.writeShort(-1); // empty slot
          } else {
            out.writeShort(
                actor.items[slotIdx].id);
          }
        }

        out.writeShort(actor.level);

        int skillCount = actor.activeSkills.size();
        out.writeInt(skillCount);

        for (int skillIdx = 0; skillIdx < skillCount; skillIdx++) {
          int skillId = ((SkillTemplate) actor.activeSkills.elementAt(skillIdx)).skillId;
          out.writeInt(skillId);
        }

        out.writeInt(actor.hp);
        out.writeInt(actor.mp);
        out.writeInt(actor.rage);
        out.writeInt(actor.exp);

        out.writeInt(actor.hpGear);
        out.writeInt(actor.mpGear);
        out.writeInt(actor.atkGear);
        out.writeInt(actor.defGear);
        out.writeInt(actor.spdGear);
        out.writeInt(actor.luckGear);
        out.writeInt(actor.selectedSlot);

        out.writeInt(actor.equipHp);
        out.writeInt(actor.equipMp);
        out.writeInt(actor.equipAtk);
        out.writeInt(actor.equipDef);
        out.writeInt(actor.equipSpd);
        out.writeInt(actor.equipLuck);
      }

      // ------------------------------------------------------------------
      // ---- second roster, same layout as the party roster.
      // ------------------------------------------------------------------
      int recycledCount = recycledMembers.size();
      out.writeInt(recycledCount);

      for (int idx = 0; idx < recycledCount; idx++) {
        Player entity = (Player) recycledMembers.elementAt(idx);

        out.writeShort(entity.typeId);

        for (int slotIdx = 0; slotIdx < entity.items.length; slotIdx++) {
          if (entity.items[slotIdx] == null) {
            out.writeShort(-1); // empty slot
          } else {
            out.writeShort(entity.items[slotIdx].id);
          }
        }

        out.writeShort(entity.level);

        int skillCount = entity.activeSkills.size();
        out.writeInt(skillCount);
        for (int skillIdx = 0; skillIdx < skillCount; skillIdx++) {
          int skillId = ((SkillTemplate) entity.activeSkills.elementAt(skillIdx)).skillId;
          out.writeInt(skillId);
        }

        out.writeInt(entity.hp);
        out.writeInt(entity.mp);
        out.writeInt(entity.rage);
        out.writeInt(entity.exp);

        out.writeInt(entity.hpGear);
        out.writeInt(entity.mpGear);
        out.writeInt(entity.atkGear);
        out.writeInt(entity.defGear);
        out.writeInt(entity.spdGear);
        out.writeInt(entity.luckGear);
        out.writeInt(entity.selectedSlot);
        out.writeInt(entity.equipHp);
        out.writeInt(entity.equipMp);
        out.writeInt(entity.equipAtk);
        out.writeInt(entity.equipDef);
        out.writeInt(entity.equipSpd);
        out.writeInt(entity.equipLuck);
      }

      // ---- event list: int listSize, then id, level and star level per entry
      int eventCount = artifacts.size();
      out.writeInt(eventCount);
      for (int idx = 0; idx < eventCount; idx++) {
        PlayerStats stats = (PlayerStats) artifacts.elementAt(idx);
        out.writeInt(stats.template.roleId);
        out.writeInt(stats.level);
        out.writeInt(stats.starLevel);
      }

      // ---- the current record: its id, or -1 if there is none
      if (Player.currentRecord == null) {
        out.writeInt(-1);
      } else {
        out.writeInt(Player.currentRecord.template.roleId);
      }

      out.writeBoolean(
          flyFlag);

      out.writeInt(inventory.gold);
      out.writeInt(inventory.energy);
      // item lists are written as a pair count followed by all values
      int[] useItems = inventory.encodeEquips();
      if (useItems == null) {
        out.writeShort(0);
      } else {
        out.writeShort(useItems.length / 2);
        for (int i = 0; i < useItems.length; i++) {
          out.writeShort(useItems[i]);
        }
      }
      int[] equipItems = inventory.encodeMaterials();
      if (equipItems == null) {
        out.writeShort(0);
      } else {
        out.writeShort(equipItems.length / 2);
        for (int i = 0; i < equipItems.length; i++) {
          out.writeShort(equipItems[i]);
        }
      }
      // tasks are written from last to first
      int taskCount = tasks.size();
      out.writeShort(taskCount);
      if (taskCount > 0) {
        for (int i = taskCount - 1; i >= 0; --i) {
          ItemEntry2 item = (ItemEntry2) tasks.elementAt(i);
          out.writeShort(item.kind.monsterId);
          out.writeByte(item.tier);
        }
      }
      out.writeBoolean(autoSave);
      out.writeInt(elapsedTime);

      out.writeBoolean(autoSaveFlag);

      out.writeByte(chatMode);

      out.writeInt(coins);

      // ---- one name per role template
      for (int idx = 0; idx < roleTemplates.length; idx++) {
        out.writeUTF(roleTemplates[idx].name);
        System.out.println("SaveRole.name = " + roleTemplates[idx].name + " i =" + idx);
      }

      // write the state into the "DataSet" record store, as the record the slot's number names
      out.flush();
      memBuf.flush();
      byte[] memBytes = memBuf.toByteArray();

        RecordStore store = RecordStore.open("DataSet");
        store.setRecord(slot, memBytes);

      // ------------------------------------------------------------------
      // slot entry (used flag, text, date) -> "DbList".
      // ------------------------------------------------------------------
      if (slot < 3) {
        ByteArrayOutputStream dateBuf = null;
        DataOutputStream dateOut = null;
        try {
          dateBuf = new ByteArrayOutputStream();
          dateOut = new DataOutputStream(dateBuf);

          // The in-memory slot state is updated before DbList is written, so it shows the slot as
          // used even if that write then fails.
          choiceEnabled[slot] = true;
          dateOut.writeBoolean(choiceEnabled[slot]);
          choiceTitles[slot] = hudText;
          // A null text is stored as "", while choiceTitles keeps the null.
          if (hudText != null) {
            dateOut.writeUTF(hudText);
          } else {
            dateOut.writeUTF("");
          }

          // Calendar fields: 2 is MONTH, which counts from zero, hence the +1; 5 is DAY_OF_MONTH,
          // 11 is HOUR_OF_DAY and 12 is MINUTE.
          Calendar cal = Calendar.getInstance();
          int month = cal.get(2) + 1;
          int day = cal.get(5);
          int hour = cal.get(11);
          int minute = cal.get(12);

          // The stored order is month, day, hour, minute, although the subtitle shows the day
          // first.
          dateOut.writeInt(month);
          dateOut.writeInt(day);
          dateOut.writeInt(hour);
          dateOut.writeInt(minute);

          // Nothing is zero-padded: 7 March at 9:05 gives "7/3 9:5".
          choiceSubtitles[slot] = String.valueOf(day) + "/" + String.valueOf(month) + " "
              + String.valueOf(hour) + ":" + String.valueOf(minute);

          dateOut.flush();
          dateBuf.flush();
          byte[] timeBytes = dateBuf.toByteArray();

            RecordStore cardStore =
              RecordStore.open("DbList");
          cardStore.setRecord(slot, timeBytes);
            RecordStore.close();

        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            if (dateOut != null)
              dateOut.close();
            if (dateBuf != null)
              dateBuf.close();
          } catch (IOException ioe) {
            ioe.printStackTrace();
          }
        }
      }

    } catch (Exception e) {
      // Every failure is only printed; the caller is not told whether the save happened.
      e.printStackTrace();
    } finally {
      try {
        if (out != null)
          out.close();
        if (memBuf != null)
          memBuf.close();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
  }

    /**
     * Turns pointer presses into KeyState key codes. Which rectangles are checked depends on
     * layoutMode (0, 214 or 160), then on narrowLayout, then on gameState.
     */
    /**
     * 按当前布局处理指针按下：左右软键、数字键盘网格、快捷按钮，
     * 其余状态交给坐标映射的按键。
     */
    @Override
    protected final void onPointerPressed(int pointerX, int pointerY) {

        // Layouts 0 and 160 test the raw pointer position. Layout 214 first subtracts baseWidth
        // and baseHeight.
        if (layoutMode == 0) {

            // In narrow mode only the two bottom soft keys (6 and 7) respond. The early return
            // skips every gameState branch below.
            if (narrowLayout == true) {
                if (inRect(pointerX, pointerY,
                        0, logicalHeight - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 70, logicalHeight - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                }
                return;
            }

            // 数字键盘
            if (gameState == 5 || gameState == 13 || gameState == 20 || gameState == 8 || gameState == 30
                    || gameState == 15 || gameState == 16 || gameState == 17 || gameState == 14) {

                // 3 columns by 4 rows, i = 0..11. The origin is x = i % 3 * 107, y = i / 3 * 57 +
                // 307, so columns start at 0, 107, 214 and rows at 307, 364, 421, 478. Only cells
                // 1, 3, 4, 5 and 7 (the cross shape) press a key; the other seven do nothing.
                for (int i = 0; i < 12; i++) {
                    if (inRect(pointerX, pointerY,
                            i % 3 * 107, i / 3 * 57 + 307,
                            107, 57)) {
                        if (i == 1) { // 上
                            KeyState.pressKey(1);
                            KeyState.clearHeld();
                        } else if (i == 3) {// 左
                            KeyState.pressKey(3);
                            KeyState.clearHeld();

                        } else if (i == 4) {// 中
                            KeyState.pressKey(5);
                            KeyState.clearHeld();

                        } else if (i == 5) {// 右
                            KeyState.pressKey(4);
                            KeyState.clearHeld();

                        } else if (i == 7) {// 下
                            KeyState.pressKey(2);
                            KeyState.clearHeld();

                        }
                    }

                }
                // The grid loop neither returns nor breaks, so this chain is checked on every
                // keypad press as well. Within the chain only the first match fires. Key 55, 42
                // and 49 rectangles sit 67 apart, at y = 35, 102 and 169.
                if (inRect(pointerX, pointerY,
                        0, logicalHeight - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 70, logicalHeight - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        10, 35,
                        44, 37)) {
                    KeyState.pressKey(55);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        10, 102,
                        44, 37)) {
                    KeyState.pressKey(42);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        10, 169,
                        44, 37)) {
                    KeyState.pressKey(49);
                    KeyState.clearHeld();
                }
            } else if (gameState == 2) {

                // Bottom bar at y 440: 102-wide left (3) and right (4), and a centre (5) that is
                // logicalWidth - 204 wide. The 40x40 keys 23, 24 and 25 sit 55 apart. With
                // logicalHeight = 480 their tops are at 270, 325 and 380.
                if (inRect(pointerX, pointerY,
                        0, 440,
                        102, 40)) {
                    KeyState.pressKey(3);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 102, 440,
                        102, 40)) {
                    KeyState.pressKey(4);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        102, 440,
                        logicalWidth - 102 * 2, 40)) {
                    KeyState.pressKey(5);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 80, logicalHeight - 90 - 20 - 100,
                        40, 40)) {
                    KeyState.pressKey(23);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 80, logicalHeight - 35 - 20 - 100,
                        40, 40)) {
                    KeyState.pressKey(24);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 80, logicalHeight + 20 - 20 - 100,
                        40, 40)) {
                    KeyState.pressKey(25);
                    KeyState.clearHeld();
                }
            } else {
                // Case 2 is unreachable here because gameState == 2 was handled above. States 7, 9
                // and 37 press 5 for the full logicalWidth x logicalHeight area. Every other state
                // uses hitTestButton.
                switch (gameState) {
                    case 2:
                    case 5:
                    case 7:
                    case 9:
                    case 37:
                        if (inRect(pointerX, pointerY,
                                0, 0,
                                logicalWidth, logicalHeight)) {
                            KeyState.pressKey(5);
                            KeyState.clearHeld();
                        }
                        break;
                    default:
                        KeyState.pressKey(hitTestButton(pointerX, pointerY));
                        KeyState.clearHeld();
                        break;
                }
            }

        } else if (layoutMode == 214) {
            // Past this point all layout-214 rectangles are in offset coordinates.
            pointerX = pointerX - baseWidth;
            pointerY = pointerY - baseHeight;
            if (narrowLayout == true) {
                // Layouts 214 and 160 place the soft keys at logicalHeight + layoutMode - 41.
                // Layout 0 uses logicalHeight - 41.
                if (inRect(pointerX, pointerY,
                        0, logicalHeight + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 70, logicalHeight + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                }
                return;
            }

            // 数字键盘
            if (gameState == 5 || gameState == 13 || gameState == 20 || gameState == 8 || gameState == 30
                    || gameState == 15 || gameState == 16 || gameState == 17 || gameState == 14) {

                // Same cross-shaped mapping as layout 0 on a larger grid: x = 0, 144, 288 and y =
                // 655, 730, 805, 880 for the four rows. Each cell is 120x75.
                for (int i = 0; i < 12; i++) {
                    if (inRect(pointerX, pointerY,
                            i % 3 * 144, i / 3 * 75 + 655,
                            120, 75)) {
                        if (i == 1) { // 上
                            KeyState.pressKey(1);
                            KeyState.clearHeld();
                            actionOne = true;
                        } else if (i == 3) {// 左
                            KeyState.pressKey(3);
                            KeyState.clearHeld();
                            actionThree = true;
                        } else if (i == 4) {// 中
                            KeyState.pressKey(5);
                            KeyState.clearHeld();
                            actionFive = true;
                        } else if (i == 5) {// 右
                            KeyState.pressKey(4);
                            KeyState.clearHeld();
                            actionFour = true;
                        } else if (i == 7) {// 下
                            KeyState.pressKey(2);
                            KeyState.clearHeld();
                            actionTwo = true;
                        }
                    }

                }
                if (inRect(pointerX, pointerY,
                        0, logicalHeight + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 70, logicalHeight + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        10, 456,
                        44, 37)) {
                    KeyState.pressKey(55);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        10, 523,
                        44, 37)) {
                    KeyState.pressKey(42);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        10, 590,
                        44, 37)) {
                    KeyState.pressKey(49);
                    KeyState.clearHeld();
                }
            } else if (gameState == 2) {

                // The left and right buttons share the soft-key row. The centre key is a fixed
                // 165x40 at (157, 814). Keys 23, 24 and 25 are 55 apart, at logicalHeight - 60, -5
                // and +50.
                if (inRect(pointerX, pointerY,
                        0, logicalHeight + layoutMode - 41,
                        102, 40)) {
                    KeyState.pressKey(3);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 102, logicalHeight + layoutMode - 41,
                        102, 40)) {
                    KeyState.pressKey(4);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        157, 814,
                        165, 40)) {
                    KeyState.pressKey(5);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 80, logicalHeight - 60,
                        40, 40)) {
                    KeyState.pressKey(23);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 80, logicalHeight - 5,
                        40, 40)) {
                    KeyState.pressKey(24);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 80, logicalHeight + 50,
                        40, 40)) {
                    KeyState.pressKey(25);
                    KeyState.clearHeld();
                }
            } else {
                switch (gameState) {
                    case 2:
                    case 5:
                    case 7:
                    case 9:
                    case 37:
                        // The full-screen area includes the extra layoutMode band below
                        // logicalHeight.
                        if (inRect(pointerX, pointerY,
                                0, 0,
                                logicalWidth, logicalHeight + layoutMode)) {
                            KeyState.pressKey(5);
                            KeyState.clearHeld();
                        }
                        break;
                    default:
                        KeyState.pressKey(hitTestButton(pointerX, pointerY));
                        KeyState.clearHeld();
                        break;
                }
            }
        } else if (layoutMode == 160) {
            // Layout 160 applies no pointer offset, unlike layout 214.
            if (narrowLayout == true) {
                if (inRect(pointerX, pointerY,
                        0, logicalHeight + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 70, logicalHeight + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                }
                return;
            }

            if (gameState == 5 || gameState == 13 || gameState == 20 || gameState == 8 || gameState == 30
                    || gameState == 15 || gameState == 16 || gameState == 17 || gameState == 14) {
                // 图片方向键
                if (inRect(pointerX, pointerY,
                        logicalWidth / 2 - selectedImageA.getWidth() / 2 + 1,
                        logicalHeight - selectedImageA.getHeight() - 5 + (160 - selectedImageA.getHeight()) / 2 + 2,
                        selectedImageA.getWidth(),
                        selectedImageA.getHeight())) {
                    KeyState.pressKey(1);
                    KeyState.clearHeld();
                    actionOne = true;
                } else if (inRect(pointerX, pointerY,
                        logicalWidth / 2 - helpButton.getWidth() / 2 + 1,
                        logicalHeight + 160 - helpButton.getHeight() * 2 - 5 + (160 - helpButton.getHeight()) / 2 + 3,
                        selectedImageA.getWidth(),
                        selectedImageA.getHeight())) {
                    KeyState.pressKey(2);
                    KeyState.clearHeld();
                    actionTwo = true;
                } else if (inRect(pointerX, pointerY,
                        logicalWidth / 2 - quitButton.getWidth() / 2,
                        logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 10 - 2,
                        quitButton.getWidth(),
                        quitButton.getHeight())) {
                    KeyState.pressKey(5);
                    KeyState.clearHeld();
                    actionFive = true;
                } else if (inRect(pointerX, pointerY,
                        (logicalWidth - 284) / 2 - 2,
                        logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 20 - 1,
                        leftButton.getWidth(),
                        selectedImageA.getHeight())) {
                    KeyState.pressKey(3);
                    KeyState.clearHeld();
                    actionThree = true;
                } else if (inRect(pointerX, pointerY,
                        (logicalWidth - 284) / 2 + 284 - rightButton.getWidth() + 2,
                        logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 20 - 1,
                        leftButton.getWidth(),
                        selectedImageA.getHeight())) {
                    KeyState.pressKey(4);
                    KeyState.clearHeld();
                    actionFour = true;
                }

                // Checked independently of the arrow chain above. The shortcut rectangles use the
                // same absolute y values as layout 214, although this layout has no offset.
                if (inRect(pointerX, pointerY,
                        0, logicalHeight + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 70, logicalHeight + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        10, 456,
                        44, 37)) {
                    KeyState.pressKey(55);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        10, 523,
                        44, 37)) {
                    KeyState.pressKey(42);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        10, 590,
                        44, 37)) {
                    KeyState.pressKey(49);
                    KeyState.clearHeld();
                }

            } else if (gameState == 2) {

                // Same layout as state 2 in layout 214, except the centre key is at y = 760
                // instead of 814.
                if (inRect(pointerX, pointerY,
                        0, logicalHeight + layoutMode - 41,
                        102, 40)) {
                    KeyState.pressKey(3);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 102, logicalHeight + layoutMode - 41,
                        102, 40)) {
                    KeyState.pressKey(4);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        157, 760,
                        165, 40)) {
                    KeyState.pressKey(5);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 80, logicalHeight - 60,
                        40, 40)) {
                    KeyState.pressKey(23);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 80, logicalHeight - 5,
                        40, 40)) {
                    KeyState.pressKey(24);
                    KeyState.clearHeld();
                } else if (inRect(pointerX, pointerY,
                        logicalWidth - 80, logicalHeight + 50,
                        40, 40)) {
                    KeyState.pressKey(25);
                    KeyState.clearHeld();
                }

            } else {
                switch (gameState) {
                    case 2:
                    case 5:
                    case 7:
                    case 9:
                    case 37:
                        if (inRect(pointerX, pointerY,
                                0, 0,
                                logicalWidth, logicalHeight + layoutMode)) {
                            KeyState.pressKey(5);
                            KeyState.clearHeld();
                        }
                        break;
                    default:
                        KeyState.pressKey(hitTestButton(pointerX, pointerY));
                        KeyState.clearHeld();
                        break;
                }
            }
        }

    }

    /**
     * Forwards text and both pause bytes unchanged, with the two trailing flags fixed at false.
     */
    public final void showDialog(String text, byte pauseAfterFirst, byte pauseAfterRest) {
        showMessage(text, pauseAfterFirst, pauseAfterRest, false, false);
    }

    /**
     * Paints one frame by dispatching on gameState. The view is split into a content area of
     * logicalWidth by logicalHeight, offset by baseWidth and baseHeight, and margins around it. Once
     * the content is drawn, the margins are filled, and border tiles are added for a few fixed view
     * sizes.
     */
	@Override
	protected final void paint(Graphics graphics) {
		// painting is false for the whole of this method and becomes true only after the borders
		// are drawn. If anything in between throws, it stays false.
		this.painting = false;
		// Matched by the call with -baseWidth and -baseHeight before the margins are filled. The
		// state drawing in between positions itself from 0 to logicalWidth and logicalHeight.
		graphics.translate(baseWidth, baseHeight);
		KeyState.clipToView(graphics);
		// narrowLayout replaces all per-state drawing with a fixed pause screen reading "游戏暂停"
		// ("game paused") and "按右软键返回" ("press the right soft key to return"). The HUD calls at
		// the end of the else branch are skipped too. The margins and borders below are still
		// drawn.
		if (this.narrowLayout) {
			KeyState.clipToView(graphics);
			graphics.setColor(0);
			graphics.fillRect(0, 0, logicalWidth, logicalHeight);
			graphics.setColor(16777215);
			KeyState.fontLarge.drawString(graphics, "游戏暂停",
					(logicalWidth - KeyState.fontLarge.getStringWidth("游戏暂停")) / 2,
					logicalHeight / 2 - KeyState.fontLarge.getHeight(),
					16777215);
			KeyState.fontLarge.drawString(graphics, "按右软键返回",
					(logicalWidth - KeyState
							.fontLarge.getStringWidth("按右软键返回")) / 2,
					logicalHeight / 2, 16777215);
			// The "返回" ("back") label sits 5 pixels in from the bottom-right corner. Its y
			// includes layoutMode, so it follows the extended bottom edge when layoutMode is
			// non-zero.
			KeyState.fontLarge.drawString(graphics, "返回",
					logicalWidth - KeyState.fontLarge.getStringWidth("返回") - 5,
					logicalHeight + layoutMode
							- KeyState.fontLarge.getHeight() - 5, 16777215);
		} else {
			KeyState.clipToView(graphics);
			// Both branches handle the same gameState values. The non-zero layoutMode branch adds
			// layoutMode to bottom-anchored y positions, uses fontLarge where this branch uses
			// fontSmall, and brackets some text drawing with 2.0F calls. A state added to one
			// switch needs the matching case in the other.
			if (layoutMode == 0) {
				switch (gameState) {
				case 10:
					drawMapView(graphics);
					break;
				case -5:
					drawConfirmDialog(graphics);
					break;
				case 0:
					if (this.splashImage != null) {
						graphics.setColor(this.splashColor);
						graphics.fillRect(0, 0, logicalWidth, logicalHeight);
						GfxUtil.drawImageTransformed(graphics, this.splashImage,
								(logicalWidth - this.splashImage.getWidth()) / 2,
								(logicalHeight - this.splashImage.getHeight()) / 2, 0);
					}
					break;
				case 1:
					drawSoundDialog(graphics);
					break;
				case 2:
					drawTitleScreen(graphics);
					break;
				case 32:
					renderFrame(graphics);
					drawNotice(graphics);
					break;
				case 11:
					renderFrame(graphics);
					break;
				case 15:
					if (this.background != null) {
						GfxUtil.drawImageTransformed(graphics, this.background, 0,
								0,
								0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								logicalWidth, logicalHeight);
					}
					int lineHeight = KeyState.fontSmall.getHeight() + 20;
					// Centres a block one line plus 20 pixels tall. For example, logicalHeight 320
					// and line height 16 give (320 - 36) >> 1 = 142.
					drawDialog(graphics, (logicalHeight - lineHeight) >> 1);
					break;
				case 19:
					KeyState.clipToView(graphics);
					KeyState.clearView(graphics);
					graphics.setColor(16777215);
					// An exit confirmation ("是否退出？", "exit?"). "否" ("no") sits at the bottom-left
					// and "是" ("yes") at the bottom-right, 5 pixels from the edges.
					String[] question = { "是否退出？" };
					int startY = (logicalHeight - KeyState.fontSmall
							.getHeight() * question.length) >> 1;
					for (int k = 0; k < question.length; k++) {
						KeyState.fontLarge
								.drawString(
										graphics,
										question[k],
										(logicalWidth - KeyState.fontLarge
												.getStringWidth(question[k])) >> 1,
										startY
												+ k
												* KeyState.fontLarge
														.getHeight(),
										16777215);
					}
					KeyState.fontLarge.drawString(graphics, "否", 5,
							logicalHeight
									- KeyState.fontLarge.getHeight() - 5,
							16777215);
					KeyState.fontLarge.drawString(graphics, "是",
							logicalWidth - KeyState.fontLarge.getStringWidth("是")
									- 5, logicalHeight -
									KeyState
											.fontLarge.getHeight() - 5,
							16777215);
					break;
				case 37:
					drawDialog(graphics);
					break;
				case 8:
					// When engine.battleBackdrop is set, renderer must be non-null. describeStats is
					// drawn in both cases, on top of whichever screen was drawn.
					if (engine.battleBackdrop) {
						this.renderer.render(graphics);
					} else {
						renderFrame(graphics);
					}
					engine.describeStats(graphics);
					break;
				case 22:
					renderFrame(graphics);
					break;
				case 20:
					this.renderer.render(graphics);
					break;
				case 12:
					drawTitleBanner(graphics);
					break;
				case 13:
					renderFrame(graphics);
					drawNotice(graphics);
					break;
				case 9:
					// The screen under the dialog comes from afterQueueState: 5 shows the frame, 8
					// the battle or frame with stats, and 20 the battle. Any other value draws
					// only drawMessageDialog, with nothing beneath it.
					if (this.afterQueueState == 5) {
						renderFrame(graphics);
					} else if (this.afterQueueState == 8) {
						if (engine.battleBackdrop) {
							this.renderer.render(graphics);
						} else {
							renderFrame(graphics);
						}
						engine.describeStats(graphics);
					} else if (this.afterQueueState == 20) {
						this.renderer.render(graphics);
					}
					drawMessageDialog(graphics);
					break;
				case 6:
					renderFrame(graphics);
					break;
				case 5:
				case 25:
					renderFrame(graphics);
					break;
				case 33:
					paintDownloadPanel(graphics);
					break;
				case 3:
					drawFrame(graphics);
					break;
				case 4:
					KeyState.clearView(graphics);
					KeyState.clearView(graphics);
					// This state needs loadingBarImage, loadingFillImage and tipLines to be non-null. The panel
					// is anchored to the bottom-right corner of the content area.
					int width = this.loadingBarImage.getWidth();
					int height = this.loadingBarImage.getHeight();
					int x = logicalWidth - width;
					int y = logicalHeight - height;
					graphics.drawImage(this.loadingBarImage, x, y, 0);
					// height * cursorIndex / 10 multiplies before dividing, so small steps are not
					// lost to integer division. For example, height 80 with cursorIndex 3 gives
					// 24, where 80 * (3 / 10) would give 0.
					graphics.setClip(x, y, width, height * this.cursorIndex / 10);
					graphics.drawImage(this.loadingFillImage, x, y, 0);
					KeyState.clipToView(graphics);
					int textTop = KeyState.fontSmall.getHeight() + y - 70;
					graphics.setColor(16777215);
					// The lines are stacked upward so the last one ends 10 pixels above textTop.
					// For example, y 200, line height 16 and 3 lines give textTop 146 and
					// firstLineY 88. The lines are drawn at 88, 104 and 120, and the last ends at
					// 136.
					int firstLineY = textTop - 10
							- KeyState.fontSmall.getHeight()
							* this.tipLines.length;
					for (int line = 0; line < this.tipLines.length; line++) {
						KeyState.fontSmall.drawStringWithShadow(
								graphics,
								this.tipLines[line],
								logicalWidth - KeyState.fontSmall
										.getStringWidth(this.tipLines[line]) >> 1,
								firstLineY
										+ KeyState.fontSmall.getHeight()
										* line, 16777215, 0, (byte) 0);
					}
					break;
				case 7:
					drawTalkDialog(graphics);
					break;
				case 21:
					drawMenu(graphics);
					break;
				case 30:
					paintDialog(graphics);
					break;
				case 17:
				case 16:
					if (this.background != null) {
						GfxUtil.drawImageTransformed(graphics, this.background, 0,
								0, 0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								logicalWidth, logicalHeight);
					}
					drawPanel(graphics, 0, 0, logicalWidth, logicalHeight, true);
					if (this.button != null) {
						this.button.paintAt(graphics, 10, 10);
					}
					KeyState.clipToView(graphics);
					KeyState.fontSmall.drawStringWithShadow(
							graphics,
							"返回",
							logicalWidth
									- 10
									- KeyState.fontSmall
											.getStringWidth("返回"),
							logicalHeight - 10
									- KeyState.fontSmall.getHeight(),
							16777215, -1, (byte) 0);
					break;
				case 35:
					paintSimplePanel(graphics);
					break;
				case 31:
					drawSendDialog(graphics);
					break;
				case 24:
					drawFullPanel(graphics);
					break;
				case 14:
					if (this.background != null) {
						GfxUtil.drawImageTransformed(graphics, this.background, 0,
								0, 0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								logicalWidth, logicalHeight);
					}
					if (this.menuPanel != null) {
						KeyState.clipToView(graphics);
						int itemWidth = this.menuPanel.getItemWidth();
						int height2 = this.menuPanel.getHeight();
						int left = logicalWidth - itemWidth >> 1;
						int top = logicalHeight - height2 >> 1;
						// The panel adds 20 pixels of padding left and right and 10 top and bottom
						// around menuPanel. For example, a 100 by 60 list at (70, 130) gets a 140
						// by 80 panel at (50, 120).
						drawPanel(graphics, left - 20, top - 10,
								itemWidth + 40, height2 + 20, true);
						KeyState.clipToView(graphics);
						drawBar(graphics, this.menuPanel, left, top);
					}
					drawMenuButtons(graphics);
					break;
				case 23:
					paintBackground(graphics);
					break;
				}
				// These four run after every gameState case. They are drawn on top of the state
				// content, in this order.
				drawHud(graphics);
				drawCornerIcon(graphics);
				drawTicker(graphics);
				drawTextLines(graphics);
			} else {
				switch (gameState) {
				case 10:
					drawMapView(graphics);
					break;
				case -5:
					drawConfirmDialog(graphics);
					break;
				case 0:
					if (this.splashImage != null) {
						graphics.setColor(this.splashColor);
						graphics.fillRect(0, 0, logicalWidth,
								logicalHeight + layoutMode);
						GfxUtil.drawImageTransformed(graphics, this.splashImage,
								(logicalWidth - this.splashImage.getWidth()) / 2,
								(logicalHeight + menuOffset + layoutMode - this.splashImage
										.getHeight()) / 2, 0);
					}
					break;
				case 1:
					drawSoundDialog(graphics);
					break;
				case 2:
					drawTitleScreen(graphics);
					break;
				case 32:
					renderFrame(graphics);
					drawNotice(graphics);
					break;
				case 11:
					renderFrame(graphics);
					break;
				case 15:
					if (this.background != null) {
						GfxUtil.drawImageTransformed(graphics, this.background, 0,
								0, 0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								logicalWidth, logicalHeight);
					}
					int lineHeight = KeyState.fontLarge.getHeight() + 20;
					drawDialog(graphics, (logicalHeight - lineHeight) >> 1);
					break;
				case 19:
					KeyState.clipToView(graphics);
					KeyState.clearView(graphics);
					graphics.setColor(16777215);
					String[] question = { "是否退出？" };
					int startY = (logicalHeight - KeyState.fontLarge
							.getHeight() * question.length) >> 1;
					// Closed with 0.5F, as cases 8, 9 and 12 close their 2.0F call.
					graphics.scale(2.0F, 2.0F);
					for (int k = 0; k < question.length; k++) {
						KeyState.fontLarge
								.drawString(
										graphics,
										question[k],
										(logicalWidth - KeyState.fontLarge
												.getStringWidth(question[k])) >> 1,
										startY
												+ k
												* KeyState.fontLarge
														.getHeight(),
										16777215);
					}
					KeyState.fontLarge.drawString(graphics, "否", 5,
							logicalHeight
									- KeyState.fontLarge.getHeight() - 5,
							16777215);
					KeyState.fontLarge.drawString(graphics, "是",
							logicalWidth - KeyState.fontLarge.getStringWidth("是")
									- 5, logicalHeight -
									KeyState
											.fontLarge.getHeight() - 5,
							16777215);
					graphics.scale(0.5F, 0.5F);
					break;
				case 37:
					drawDialog(graphics);
					break;
				case 8:
					if (engine.battleBackdrop) {
						this.renderer.render(graphics);
					} else {
						renderFrame(graphics);
					}
					// The 2.0F and 0.5F calls bracket only describeStats. Drawing outside the
					// bracket in this case and after the switch runs between the same pair of
					// calls as in the layoutMode 0 branch.
					graphics.scale(2.0F, 2.0F);
					engine.describeStats(graphics);
					graphics.scale(0.5F, 0.5F);
					break;
				case 22:
					renderFrame(graphics);
					break;
				case 20:
					this.renderer.render(graphics);
					drawMenuButtons(graphics);
					break;
				case 12:
					drawTitleBanner(graphics);
					break;
				case 13:
					renderFrame(graphics);
					drawNotice(graphics);
					break;
				case 9:
					if (this.afterQueueState == 5) {
						renderFrame(graphics);
					} else if (this.afterQueueState == 8) {
						if (engine.battleBackdrop) {
							this.renderer.render(graphics);
						} else {
							renderFrame(graphics);
						}
						graphics.scale(2.0F, 2.0F);
						engine.describeStats(graphics);
						graphics.scale(0.5F, 0.5F);
					} else if (this.afterQueueState == 20) {
						this.renderer.render(graphics);
					}
					drawMessageDialog(graphics);
					break;
				case 6:
					renderFrame(graphics);
					break;
				case 5:
				case 25:
					renderFrame(graphics);
					break;
				case 33:
					paintDownloadPanel(graphics);
					break;
				case 3:
					drawFrame(graphics);
					break;
				case 4:
					KeyState.clearView(graphics);
					KeyState.clearView(graphics);
					int width2 = this.loadingBarImage.getWidth();
					int height3 = this.loadingBarImage.getHeight();
					int x2 = logicalWidth - width2;
					int y2 = logicalHeight - height3 + layoutMode;
					graphics.drawImage(this.loadingBarImage, x2, y2, 0);
					graphics.setClip(x2, y2, width2, height3 * this.cursorIndex
							/ 10);
					graphics.drawImage(this.loadingFillImage, x2, y2, 0);
					KeyState.clipToView(graphics);
					int textTop2 = KeyState.fontLarge.getHeight() + y2 - 70;
					graphics.setColor(16777215);
					int firstLineY2 = textTop2
							- 10
							- KeyState.fontLarge.getHeight()
							* this.tipLines.length;
					for (int line2 = 0; line2 < this.tipLines.length; line2++) {
						KeyState.fontLarge.drawStringWithShadow(
								graphics,
								this.tipLines[line2],
								logicalWidth - KeyState.fontLarge
										.getStringWidth(this.tipLines[line2]) >> 1,
								firstLineY2
										+ KeyState.fontLarge.getHeight()
										* line2, 16777215, 0, (byte) 0);
					}
					break;
				case 7:
					drawTalkDialog(graphics);
					break;
				case 21:
					drawMenu(graphics);
					break;
				case 30:
					paintDialog(graphics);
					break;
				case 17:
				case 16:
					if (this.background != null) {
						GfxUtil.drawImageTransformed(graphics, this.background, 0,
								0, 0);
						int i = logicalWidth;
						int j = logicalHeight;
						// In this branch the dimming fill and the panel reach logicalHeight +
						// layoutMode. State 15 and state 14 still stop at logicalHeight.
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0, i, j
								+ layoutMode);
					}
					int i = logicalWidth;
					int j = logicalHeight;
					drawPanel(graphics, 0, 0, i, j + layoutMode, true);
					if (this.button != null) {
						this.button.paintAt(graphics, 10, 10);
					}
					KeyState.clipToView(graphics);
					KeyState.fontLarge.drawStringWithShadow(
							graphics,
							"返回",
							logicalWidth
									- 10
									- KeyState.fontLarge
											.getStringWidth("返回"),
							logicalHeight + layoutMode - 10
									- KeyState.fontLarge.getHeight(),
							16777215, -1, (byte) 0);
					break;
				case 35:
					paintSimplePanel(graphics);
					break;
				case 31:
					drawSendDialog(graphics);
					break;
				case 24:
					drawFullPanel(graphics);
					break;
				case 14:
					if (this.background != null) {
						GfxUtil.drawImageTransformed(graphics, this.background, 0,
								0, 0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								logicalWidth, logicalHeight);
					}
					if (this.menuPanel != null) {
						KeyState.clipToView(graphics);
						int itemWidth2 = this.menuPanel.getItemWidth();
						int height4 = this.menuPanel.getHeight();
						int left2 = logicalWidth - itemWidth2 >> 1;
						int top2 = logicalHeight - height4 >> 1;
						drawPanel(graphics, left2 - 20, top2 - 10,
								itemWidth2 + 40, height4 + 20, true);
						KeyState.clipToView(graphics);
						drawBar(graphics, this.menuPanel, left2, top2);
					}
					drawMenuButtons(graphics);
					break;
				case 23:
					paintBackground(graphics);
					break;
				}
				drawHud(graphics);
				drawCornerIcon(graphics);
				drawTicker(graphics);
				drawTextLines(graphics);
			}
		}
		// Clear the letterbox margins, then draw the decorative borders for known screen sizes
		graphics.translate(-baseWidth, -baseHeight);
		graphics.setClip(0, 0, viewWidth, viewHeight);
		graphics.setColor(0);
		// The four strips assume equal margins on opposite sides: baseWidth on the left and right,
		// baseHeight on the top and bottom. The content between them is viewWidth - 2 * baseWidth
		// wide.
		graphics.fillRect(0, 0, baseWidth, viewHeight);
		graphics.fillRect(0, 0, viewWidth, baseHeight);
		graphics.fillRect(viewWidth - baseWidth, 0, baseWidth, viewHeight);
		graphics.fillRect(0, viewHeight - baseHeight, viewWidth, baseHeight);
		// Only these four exact view sizes get border tiles. Any other size keeps plain filled
		// margins.
		if (viewWidth == 540 && viewHeight == 960) {
			// Tile columns step by 243 pixels: 0, 243 and 486 for the 540 and 640 widths. The 768
			// and 800 widths add a fourth column at 729.
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					- 28 - 54,
					0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54, 0);
			// Rows above the content are counted upward from baseHeight. The borderBottom row sits
			// 28 above it, the borderTop rows 54 further up each. For example, with baseHeight
			// 150, the rows land at 122 and 68.
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 0, baseHeight
					- 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 243,
					baseHeight - 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 486,
					baseHeight - 28, 0);
			// Rows below the content start at baseHeight + logicalHeight + layoutMode. They follow
			// the content's bottom edge, including the layoutMode extension, not the view's bottom
			// edge.
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 0, baseHeight
					+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 243,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 486,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
		} else if (viewWidth == 640 && viewHeight == 960) {
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					- 28 - 54,
					0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 0, baseHeight
					- 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 243,
					baseHeight - 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 486,
					baseHeight - 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 0, baseHeight
					+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 243,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 486,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
		} else if (viewWidth == 768 && viewHeight == 1024) {
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					- 28 - 54 - 54,
					1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					- 28 - 54,
					0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 0, baseHeight
					- 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 243,
					baseHeight - 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 486,
					baseHeight - 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 729,
					baseHeight - 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 0, baseHeight
					+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 243,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 486,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 729,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					+ logicalHeight + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					+ logicalHeight + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					+ logicalHeight + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					+ logicalHeight + layoutMode + 28 + 54, 0);
		} else if (viewWidth == 800 && viewHeight == 1280) {
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					- 28 - 54 - 54,
					1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					- 28 - 54,
					0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 0, baseHeight
					- 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 243,
					baseHeight - 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 486,
					baseHeight - 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 729,
					baseHeight - 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 0, baseHeight
					+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 243,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 486,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 729,
					baseHeight
							+ logicalHeight + layoutMode, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					+ logicalHeight + layoutMode + 28, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					+ logicalHeight + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					+ logicalHeight + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					+ logicalHeight + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					+ logicalHeight + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					+ logicalHeight + layoutMode + 28 + 108, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					+ logicalHeight + layoutMode + 28 + 108, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					+ logicalHeight + layoutMode + 28 + 108, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					+ logicalHeight + layoutMode + 28 + 108, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					+ logicalHeight + layoutMode + 28 + 54 + 108, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					+ logicalHeight + layoutMode + 28 + 54 + 108, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					+ logicalHeight + layoutMode + 28 + 54 + 108, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					+ logicalHeight + layoutMode + 28 + 54 + 108, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 0, baseHeight
					+ logicalHeight + layoutMode + 28 + 216, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 243, baseHeight
					+ logicalHeight + layoutMode + 28 + 216, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 486, baseHeight
					+ logicalHeight + layoutMode + 28 + 216, 1);
			GfxUtil.drawImageTransformed(graphics, this.borderTop, 729, baseHeight
					+ logicalHeight + layoutMode + 28 + 216, 1);
			// This last row is placed from viewHeight, not from the content. It stays on the
			// view's bottom edge whatever baseHeight and logicalHeight are.
			GfxUtil
					.drawImageTransformed(graphics, this.borderBottom, 0,
							viewHeight - 28,
							0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 243,
					viewHeight
							- 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 486,
					viewHeight
							- 28, 0);
			GfxUtil.drawImageTransformed(graphics, this.borderBottom, 729,
					viewHeight
							- 28, 0);
		}
		this.painting = true;
	}

    /**
     * Canvas that runs the title screen, game start and purchase dialog, switching between them
     * through the static gameState byte.
     */
    /**
     * Draws a one-row panel: the musicDefault label, the animFrame value centred in a slot, and an
     * arrow on each side. layoutMode 0 uses the small font at y. Every other mode uses the large
     * font and moves the panel up 100 px.
     */
    public final void drawDialog(Graphics g, int y) {
        if (layoutMode == 0) {
            KeyState.clipToView(g);
            int panelWidth = logicalWidth - 2;
            int panelHeight = KeyState.fontSmall.getHeight() + 20;
            drawPanel(g, 1, y, panelWidth, panelHeight, true);
            KeyState.clipToView(g);
            // The value slot is as wide as the text "100", so a value wider than that spills
            // toward the arrows.
            int indicatorWidth = KeyState.fontSmall.getStringWidth("100");
            // Left x that centres the label, the slot and 60 px of spacing inside the panel. For
            // example, with panel 238, label 40 and slot 24: (238 - 124) / 2 + 1 = 58. The +1
            // matches the panel starting at x = 1.
            panelWidth = (panelWidth - (KeyState.fontSmall.getStringWidth(musicDefault) + indicatorWidth + 60)) / 2 + 1;
            panelHeight = y + ((panelHeight - KeyState.fontSmall.getHeight()) / 2);

            // Plain text is drawn first and the gradient text over it at the same spot, so
            // swapping these two calls changes what shows on top.
            KeyState.fontSmall.drawStringWithShadow(g, musicDefault, panelWidth, panelHeight, 0xFFFFFF, 0, (byte) 2);
            KeyState.fontSmall.drawStringColors(g, musicDefault, panelWidth, panelHeight, gradientColors);
            // Moves past the label and a 50 px gap. The other 10 px of the reserved 60 lie after
            // the slot, where the right arrow is drawn.
            panelWidth += KeyState.fontSmall.getStringWidth(musicDefault) + 50;
            KeyState.fontSmall.drawStringWithShadow(g, String.valueOf(animFrame),
                    panelWidth + ((indicatorWidth - KeyState.fontSmall.getStringWidth(String.valueOf(animFrame))) / 2),
                    panelHeight, 0xFFFFFF, 0, (byte) 2);
            // Centres 12 px-tall arrows on the text line, plus a 2 px drop. For example, a 16 px
            // font gives (16 - 12) / 2 + 2 = 4.
            panelHeight += (KeyState.fontSmall.getHeight() - 12) / 2 + 2;
            // arrows on both sides of the value
            GfxUtil.drawImageTransformed(g, volumeArrowImage, panelWidth - 11, panelHeight, 5);
            GfxUtil.drawImageTransformed(g, volumeArrowImage, panelWidth + indicatorWidth + 2, panelHeight, 6);
            drawMenuButtons(g);
            return;
        }
        KeyState.clipToView(g);
        // The large-font layout draws its panel 100 px above the y it is given.
        y -= 100;
        int panelWidth = logicalWidth - 2;
        int panelHeight = KeyState.fontLarge.getHeight() + 20;
        drawPanel(g, 1, y, panelWidth, panelHeight, true);
        KeyState.clipToView(g);
        int indicatorWidth = KeyState.fontLarge.getStringWidth("100");
        panelWidth = (panelWidth - (KeyState.fontLarge.getStringWidth(musicDefault) + indicatorWidth + 60)) / 2 + 1;
        panelHeight = y + ((panelHeight - KeyState.fontLarge.getHeight()) / 2);
        KeyState.fontLarge.drawStringWithShadow(g, musicDefault, panelWidth, panelHeight, 0xFFFFFF, 0, (byte) 2);
        KeyState.fontLarge.drawStringColors(g, musicDefault, panelWidth, panelHeight, gradientColors);
        panelWidth += KeyState.fontLarge.getStringWidth(musicDefault) + 50;
        KeyState.fontLarge.drawStringWithShadow(g, String.valueOf(animFrame),
                panelWidth + ((indicatorWidth - KeyState.fontLarge.getStringWidth(String.valueOf(animFrame))) / 2),
                panelHeight, 0xFFFFFF, 0, (byte) 2);
        panelHeight += (KeyState.fontLarge.getHeight() - 12) / 2 + 2;
        GfxUtil.drawImageTransformed(g, volumeArrowImage, panelWidth - 11, panelHeight, 5);
        GfxUtil.drawImageTransformed(g, volumeArrowImage, panelWidth + indicatorWidth + 2, panelHeight, 6);
        drawMenuButtons(g);
    }

    /**
     * Loads the title-screen images for the current layoutMode and enters gameState 2. Fields
     * checked for null here are loaded once and kept. The rest are reloaded on every call.
     */
    public final void loadResources() {
        KeyState.imageCache.clear();
        if (background == null) {
            if (layoutMode == 214) {
                background = GfxUtil.loadImageFromResource("pic/fengmian" + resSuffix);
            } else if (layoutMode == 160) {
                background = GfxUtil.loadImageFromResource("pic/160/fengmian" + resSuffix);
            } else {
                background = GfxUtil.loadImageFromResource("pic/320/fengmian" + resSuffix);
            }
        }
        if (overlay == null) {
            if (layoutMode == 214) {
                overlay = GfxUtil.loadImageFromResource("pic/title" + resSuffix);
            } else if (layoutMode == 160) {
                overlay = GfxUtil.loadImageFromResource("pic/160/title" + resSuffix);
            } else {
                overlay = GfxUtil.loadImageFromResource("pic/320/title" + resSuffix);
            }
        }
        scoreImage = GfxUtil.loadImageFromResource(picPath + "jifen" + resSuffix);
        logoImage = GfxUtil.loadImageFromResource(picPath + "logo" + resSuffix);
        achievementImage = GfxUtil.loadImageFromResource(picPath
                + "chengjiu" + resSuffix);
        // Only layout 214 loads the keyb_* images, and layout 160 loads its set from the "160/"
        // folder. Other layouts load only titleImage, so the other button fields keep whatever
        // they held before.
        if (layoutMode == 214) {
            bannerBackground = GfxUtil.loadImageFromResource(picPath + "214"
                    + resSuffix);
            titleImage = GfxUtil.loadImageFromResource(picPath + "key"
                    + resSuffix);
            selectedImageA = GfxUtil.loadImageFromResource(picPath + "key_up"
                    + resSuffix);
            buttonImageA = GfxUtil.loadImageFromResource(picPath + "keyb_up"
                    + resSuffix);
            buttonImageB = GfxUtil.loadImageFromResource(picPath + "keyb_down"
                    + resSuffix);
            buttonImageC = GfxUtil.loadImageFromResource(picPath + "keyb_left"
                    + resSuffix);
            buttonImageD = GfxUtil.loadImageFromResource(picPath + "keyb_right"
                    + resSuffix);
            buttonImageE = GfxUtil.loadImageFromResource(picPath
                    + "keyb_middle" + resSuffix);
            helpButton = GfxUtil.loadImageFromResource(picPath + "key_down"
                    + resSuffix);
            quitButton = GfxUtil.loadImageFromResource(picPath + "key_middle"
                    + resSuffix);
            leftButton = GfxUtil.loadImageFromResource(picPath + "key_left"
                    + resSuffix);
            rightButton = GfxUtil.loadImageFromResource(picPath + "key_right"
                    + resSuffix);
        } else if (layoutMode == 160) {
            bannerBackground = GfxUtil.loadImageFromResource(picPath
                    + "160/" + "fightkeyback" + resSuffix);
            titleImage = GfxUtil.loadImageFromResource(picPath
                    + "160/" + "key" + resSuffix);
            selectedImageA = GfxUtil.loadImageFromResource(picPath
                    + "160/" + "key_up" + resSuffix);
            helpButton = GfxUtil.loadImageFromResource(picPath
                    + "160/" + "key_down" + resSuffix);
            quitButton = GfxUtil.loadImageFromResource(picPath
                    + "160/" + "key_middle" + resSuffix);
            leftButton = GfxUtil.loadImageFromResource(picPath
                    + "160/" + "key_left" + resSuffix);
            rightButton = GfxUtil.loadImageFromResource(picPath
                    + "160/" + "key_right" + resSuffix);
        } else {
            titleImage = GfxUtil.loadImageFromResource(picPath + "key"
                    + resSuffix);
        }
        key1Image = GfxUtil.loadImageFromResource(picPath + "key1" + resSuffix);
        confirmButton = GfxUtil.loadImageFromResource(picPath + "queding"
                + resSuffix);
        backButton = GfxUtil.loadImageFromResource(picPath + "fanhui"
                + resSuffix);
        menuIndexImage = GfxUtil.loadImageFromResource(picPath + "menuindex"
                + resSuffix);
        String[] jl = { "n_jl", "n_jl3", "y" };
        jianlingSprite = loadBundle(actionPath, "n_jl3", jl);
        scrollImage = GfxUtil.loadImageFromResource(picPath + "juanzhou"
                + resSuffix);
        ballImage = GfxUtil.loadImageFromResource("pic/qiu" + resSuffix);
        if (backgroundImage == null)
            backgroundImage = GfxUtil.loadImageFromResource("pic/dian_f"
                    + resSuffix);
        particles = new Vector();
        // volumeArrowImage and arrowImage2 load the same file.
        if (volumeArrowImage == null)
            volumeArrowImage = GfxUtil.loadImageFromResource("pic/d_jt"
                    + resSuffix);
        if (key0Image == null)
            key0Image = GfxUtil.loadImageFromResource("pic/key0"
                    + resSuffix);
        if (arrowImage2 == null)
            arrowImage2 = GfxUtil.loadImageFromResource("pic/d_jt"
                    + resSuffix);
        if (faceSprites == null) {
            String[] face = { "biaoqing" };
            faceSprites = loadBundle(actionPath, "face", face);
        }
        // spiritDefs is read right after loadSpiritDefs, so at that point it must hold at least five
        // non-null entries. Fewer entries throw ArrayIndexOutOfBoundsException.
        if (npcSpriteSets == null) {
            loadSpiritDefs("jianling.tbd");
            npcSpriteSets = new SpriteSet[5];
            for (int i = 0; i < 5; i++) {
                String[] names = spiritDefs[i].frameNames;
                Image[] frames = new Image[names.length];
                for (int j = 0; j < names.length; j++)
                    frames[j] = GfxUtil.loadImageFromResource("action/" + names[j]
                            + resSuffix);
                // Frame images take resSuffix, but the animation file always uses the fixed ".a2"
                // extension.
                String imgPath = "action/" + spiritDefs[i].actionName
                        + ".a2";
                npcSpriteSets[i] = SpriteSet.loadFromPath(imgPath,
                        frames);
            }
        }
        if (hudieSprites == null) {
            String[] hudie = { "hudie2", "hudie4", "q1", "q2" };

            Image[] frames = new Image[hudie.length];
            for (int i = 0; i < hudie.length; i++)
                frames[i] = GfxUtil.loadImageFromResource("pic/" + hudie[i]
                        + resSuffix);
            hudieSprites = SpriteSet.loadFromPath("pic/" + "hudie" + ".a2",
                    frames);
        }
        playMusic("fengmian");
        // Keys are cleared so a press from the previous screen does not act on the title screen.
        KeyState.clearKeys();
        // The slide starts at the right screen edge and moves left.
        slideOffset = logicalWidth;
        slideLeft = true;
        gameState = 2;
    }

    /**
     * Sets the dialog text and layout for purchase type 0 to 5 and picks sendChannel. On success
     * it opens state 31. With any other type, dialogText and sendChannel keep their previous
     * values, and the query below still runs with them.
     */
    public final void setPayType(byte type) {
        pendingAction = type;
        waitElapsed = 0;
        switch (pendingAction) {
        case 0:
            dialogText = "\u25cf\u5f00\u542f\u5168\u90e8\u5267\u60c5\uff01\n\u25cf\u4e0d\u8981\u88ab\u4eba\u770b\u6241\uff0c\u62d4\u8d77\u5b9d\u5251\uff0c\u5f97\u65e0\u4e0a\u795e\u5668\uff0c\u5b66\u7edd\u4e16\u6b66\u529f\uff0c\u4e0e\u7f8e\u4eba\u53cc\u5bbf\u53cc\u98de\uff0c\u518d\u56de\u4e2d\u539f\u4e00\u96ea\u524d\u803b\uff0c\u626c\u540d\u7acb\u4e07\u3002\n\u6210\u529f\u5f00\u542f\u540e\uff0c\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u4e0d\u518d\u8981\u6c42\u4ed8\u8d39\u3002";
            initLayout(4);
            sendChannel = 4;
            // Only type 0 replaces the zero waitElapsed with difficulty.
            waitElapsed = difficulty;
            break;

        case 1:
            dialogText = "\u25cf\u83b7\u53d610000\u4e24\u94f6\u4e24\uff0c\u5e76\u9644\u8d60\u201c\u5f53\u524d\u8d2d\u4e70\u6b21\u6570\u00d72000\u201d\u6570\u989d\u94f6\u4e24\u3002\n\u25cf\u672c\u6b21\u53ef\u83b7\u5f97"
                    + ((saveMoney + 1) * 2000 + 10000)
                    + "\u4e24\u3002\u8d60\u900110\u4e2a\u6f5c\u80fd\uff01\u8d60\u9001\u7075\u77f33\u4e2a!\n\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\uff0c\u5c06\u7d2f\u8ba1\u8d2d\u4e70\u6b21\u6570\u3002";
            initLayout(2);
            sendChannel = 3;
            break;

        case 2:
            dialogText = "\u25cf\u6253\u5f00\u6f5c\u80fd\u793c\u5305\uff0c\u7acb\u5373\u83b7\u5f9750\u6f5c\u80fd\uff013000\u4e24\u94f6\u4e24\u3002\u8d60\u9001\u7075\u77f33\u4e2a!";
            initLayout(2);
            sendChannel = 1;
            break;

        case 3:
            dialogText = "\u25cf\u5168\u5458\u9635\u4ea1\uff01\n\u82f1\u96c4\u6b7b\u4e8e\u5c0f\u4eba\u4e4b\u624b\uff0c\u4e07\u5206\u60cb\u60dc\uff01\u4e0d\u8fc7\u4e3a\u65f6\u672a\u665a\uff0c\u4ec5\u9700\u533a\u533a\u4e24\u5143\uff0c\u5373\u53ef\u5168\u5458\u7acb\u523b\u539f\u5730\u590d\u6d3b\uff01\n\u25cf\u9644\u8d603000\u4e24\u94f6\u4e24\uff0c10\u6f5c\u80fd\uff01\u8d60\u9001\u7075\u77f33\u4e2a!";
            initLayout(2);
            sendChannel = 2;
            break;

        case 4:
            dialogText = "\u25cf\u654c\u65b9\u5168\u706d\uff01\uff01\n\u25cf\u8d60\u9001\u6240\u6709\u89d2\u8272\u8fde\u5347\u4e24\u7ea7\uff01(\u7b49\u7ea7\u4e0a\u9650\u4e3a99\u7ea7)\n\u25cf\u518d\u9644\u8d603000\u4e24\u94f6\u4e24\uff0c10\u6f5c\u80fd\uff01\u8d60\u9001\u7075\u77f33\u4e2a!";
            initLayout(2);
            sendChannel = 2;
            break;

        case 5:
            dialogText = "\u25cf\u5f00\u542f\u65e0\u9650\u98de\u884c\uff01\n\u25cf\u5e76\u9644\u8d605000\u4e24\u94f6\u4e24\uff01\u8d60\u9001\u7075\u77f33\u4e2a!\n\u25cf\u9a91\u795e\u5668\u3001\u95ef\u6b66\u6797\u3001\u4e94\u79cd\u795e\u5668\u4efb\u4f60\u9a7e\u9a6d\u3001\u66f4\u6709\u53ef\u7231\u5251\u7075\u76f8\u4f34\u5de6\u53f3\u3002\n\u6210\u529f\u5f00\u542f\u540e\uff0c\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u4e0d\u518d\u8981\u6c42\u4ed8\u8d39\u3002";
            initLayout(2);
            sendChannel = 1;
            break;

        default:
            break;
        }
        // This runs for every type, including the default branch.
        smsReturn = WebNetInterface.b(sendChannel);
        if (smsReturn.a) {
            dialogText += "\n" + smsReturn.b;
            rebuildTitle();
            smsBusy = false;
            // The current state must be saved before gameState changes, because nextState is what
            // gets restored when the dialog closes.
            nextState = gameState;
            gameState = 31;
        } else {
            // When the query fails, the dialog state and nextState stay unchanged and only this
            // message is shown.
            showDialog("\u83b7\u53d6\u8ba1\u8d39\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u8fd4\u56de\uff01", (byte) 1,
                    (byte) 1);
        }
    }

    /**
     * Leaves the title screen and starts play. A negative start begins a new game from "start.s".
     * Any other value loads that save slot and then uses playerName.
     */
    public final void startGame(int start) {
        // These fields are nulled so loadResources reloads them on the next title visit. The
        // static title images are kept loaded.
        ballImage = null;
        background = null;
        overlay = null;
        npcSpriteSets = null;
        menuIndexImage = null;
        hudieSprites = null;
        animator = new ResourcePack("res.pak");
        // This path is fixed with ".png" and ignores picPath and resSuffix.
        cornerIcon = GfxUtil.loadImageFromResource("pic/fanhui.png");
        pillarImage = GfxUtil.loadImageFromResource(picPath
                + "zhou_1" + resSuffix);
        caidanImage = GfxUtil.loadImageFromResource(picPath + "caidan1"
                + resSuffix);
        shopImage = GfxUtil.loadImageFromResource(picPath + "shangcheng"
                + resSuffix);
        // Only layouts 214 and 160 reload the banner. Other layouts keep the previous
        // bannerBackground.
        if (layoutMode == 214) {
            bannerBackground = GfxUtil.loadImageFromResource(picPath + "214"
                    + resSuffix);
        } else if (layoutMode == 160) {
            bannerBackground = GfxUtil.loadImageFromResource(picPath
                    + "160/" + "fightkeyback" + resSuffix);
        }
        menuIcons = new Image[3];
        for (int i = 0; i < menuIcons.length; i++)
            menuIcons[i] = GfxUtil.loadImageFromResource(picPath
                    + "keyicon" + i + resSuffix);
        numIcon1 = GfxUtil.loadImageFromResource(picPath + "num1"
                + resSuffix);
        numIcon7 = GfxUtil.loadImageFromResource(picPath + "num7"
                + resSuffix);
        loadingBarImage = GfxUtil.loadImageFromResource(picPath + "load0"
                + resSuffix);
        loadingFillImage = GfxUtil.loadImageFromResource(picPath + "load1"
                + resSuffix);
        // A new screen-sized off-screen image is allocated on every start.
        BattleScreen.battleBackground = Image.createImage(logicalWidth, logicalHeight);
        effectTexts = new Vector();
        // Effect lists and counters are reset so nothing carries over from an earlier game.
        effectAges = new Vector();
        effectCount = 0;
        effectTick = 0;
        // Data tables, sprites and script variables are reset in this order before any save is
        // read.
        loadAllData();
        clearSprites();
        ScriptInterpreter.loadVariables();
        if (start < 0) {
            hasPendingView = false;
            resetScene();
            setPendingScript("start.s");
        } else {
            hasPendingView = true;
            // setPendingScript reads playerName only after loadSaveData(start) has run.
            loadSaveData(start);
            setPendingScript(playerName);
        }
    }

    // =========================================================================
    //  Overridable input handlers
    // =========================================================================

    /** Maps touch releases on the on-screen keypad to key releases for the current layout. */
    @Override
    protected final void onPointerReleased(int x, int y) {
        if (layoutMode == 0) {
            if (narrowLayout) {
                if (inRect(x, y, 0, logicalHeight - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (inRect(x, y, logicalWidth - 70, logicalHeight - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                }
            } else if (gameState == 5 || gameState == 13
                    || gameState == 20 || gameState == 8
                    || gameState == 30 || gameState == 15
                    || gameState == 16 || gameState == 17
                    || gameState == 14) {
                for (int cell = 0; cell < 12; cell++) {
                    // Cells sit 107 apart and are 107 wide, as in onPointerPressed. Only cells 1,
                    // 3, 4, 5 and 7 map to keys. Cell 4, for example, covers x 107..214 and y
                    // 364..421.
                    if (inRect(x, y, cell % 3 * 107, cell / 3 * 57 + 307, 107, 57)) {
                        if (cell == 1) {
                            KeyState.releaseKey(1);
                        } else if (cell == 3) {
                            KeyState.releaseKey(3);
                        } else if (cell == 4) {
                            KeyState.releaseKey(5);
                        } else if (cell == 5) {
                            KeyState.releaseKey(4);
                        } else if (cell == 7) {
                            KeyState.releaseKey(2);
                        }
                    }
                }
                // This is an else-if chain, so one touch fires at most one of these keys even
                // where boxes overlap.
                if (inRect(x, y, 0, logicalHeight - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (inRect(x, y, logicalWidth - 70, logicalHeight - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                } else if (inRect(x, y, 113, logicalHeight - 54, 44, 41)) {
                    KeyState.releaseKey(55);
                } else if (inRect(x, y, 163, logicalHeight - 54, 44, 41)) {
                    KeyState.releaseKey(42);
                } else if (inRect(x, y, 229, logicalHeight - 54, 44, 41)) {
                    KeyState.releaseKey(49);
                }
            } else if (gameState == 2) {
                if (inRect(x, y, 0, 440, 102, 40)) {
                    KeyState.releaseKey(3);
                } else if (inRect(x, y, logicalWidth - 102, 440, 102, 40)) {
                    KeyState.releaseKey(4);
                } else if (inRect(x, y, 102, 440, logicalWidth - 204, 40)) {
                    KeyState.releaseKey(5);
                } else if (inRect(x, y, logicalWidth - 80, logicalHeight - 90 - 20 - 100, 40, 40)) {
                    KeyState.releaseKey(23);
                } else if (inRect(x, y, logicalWidth - 80, logicalHeight - 35 - 20 - 100, 40, 40)) {
                    KeyState.releaseKey(24);
                } else if (inRect(x, y, logicalWidth - 80, logicalHeight + 20 - 20 - 100, 40, 40)) {
                    KeyState.releaseKey(25);
                }
            } else if (inRect(x, y, 0, 0, logicalWidth, logicalHeight)) {
                KeyState.releaseKey(5);
            }
            // Layout 0 returns here, so the hover flags are left untouched by its touches.
            return;
        }

        if (layoutMode == 214) {
            // In this layout the hit boxes are tested relative to baseWidth/baseHeight, unlike the
            // 0 and 160 layouts, which use raw coordinates.
            int relX = x - baseWidth;
            int relY = y - baseHeight;
            if (narrowLayout) {
                if (inRect(relX, relY, 0, logicalHeight + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (inRect(relX, relY, logicalWidth - 70, logicalHeight + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                }
                // The narrow branch returns early and skips the hover reset at the end.
                return;
            } else if (gameState == 5 || gameState == 13
                    || gameState == 20 || gameState == 8
                    || gameState == 30 || gameState == 15
                    || gameState == 16 || gameState == 17
                    || gameState == 14) {
                for (int pos = 0; pos < 12; pos++) {
                    // Cells here are 144 apart but only 120 wide, leaving 24 px gaps that release
                    // nothing. Each release also clears the hover flag that the drawing code uses
                    // to highlight that button.
                    if (inRect(relX, relY, pos % 3 * 144, pos / 3 * 75 + 655, 120, 75)) {
                        if (pos == 1) {
                            KeyState.releaseKey(1);
                            actionOne = false;
                        } else if (pos == 3) {
                            KeyState.releaseKey(3);
                            actionThree = false;
                        } else if (pos == 4) {
                            KeyState.releaseKey(5);
                            actionFive = false;
                        } else if (pos == 5) {
                            KeyState.releaseKey(4);
                            actionFour = false;
                        } else if (pos == 7) {
                            KeyState.releaseKey(2);
                            actionTwo = false;
                        }
                    }
                }
                if (inRect(relX, relY, 0, logicalHeight + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (inRect(relX, relY, logicalWidth - 70, logicalHeight + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                } else if (inRect(relX, relY, 10, 456, 44, 37)) {
                    KeyState.releaseKey(55);
                } else if (inRect(relX, relY, 10, 523, 44, 37)) {
                    KeyState.releaseKey(42);
                } else if (inRect(relX, relY, 10, 590, 44, 37)) {
                    KeyState.releaseKey(49);
                }
            } else if (gameState == 2) {
                if (inRect(relX, relY, 0, logicalHeight + layoutMode - 41, 102, 40)) {
                    KeyState.releaseKey(3);
                } else if (inRect(relX, relY, logicalWidth - 102, logicalHeight + layoutMode - 41, 102, 40)) {
                    KeyState.releaseKey(4);
                } else if (inRect(relX, relY, 157, 814, 165, 40)) {
                    KeyState.releaseKey(5);
                } else if (inRect(relX, relY, logicalWidth - 80, logicalHeight - 60, 40, 40)) {
                    KeyState.releaseKey(23);
                } else if (inRect(relX, relY, logicalWidth - 80, logicalHeight - 5, 40, 40)) {
                    KeyState.releaseKey(24);
                } else if (inRect(relX, relY, logicalWidth - 80, logicalHeight + 50, 40, 40)) {
                    KeyState.releaseKey(25);
                }
            } else {
                int sw = logicalWidth;
                int sh = logicalHeight;
                if (inRect(relX, relY, 0, 0, sw, layoutMode + sh)) {
                    KeyState.releaseKey(5);
                }
            }
        } else if (layoutMode == 160) {
            if (narrowLayout) {
                if (inRect(x, y, 0, logicalHeight + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (inRect(x, y, logicalWidth - 70, logicalHeight + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                }
                return;
            } else if (gameState == 5 || gameState == 13
                    || gameState == 20 || gameState == 8
                    || gameState == 30 || gameState == 15
                    || gameState == 16 || gameState == 17
                    || gameState == 14) {
                // Each box reuses the position expression that drawScene uses for the matching
                // highlight image, so moving a button in one place means moving it in the other
                // too.
                if (inRect(x, y, logicalWidth / 2 - selectedImageA.getWidth() / 2 + 1,
                        logicalHeight - selectedImageA.getHeight() - 5 + (160 - selectedImageA.getHeight()) / 2 + 2,
                        selectedImageA.getWidth(), selectedImageA.getHeight())) {
                    KeyState.releaseKey(1);
                    actionOne = false;
                } else if (inRect(x, y, logicalWidth / 2 - helpButton.getWidth() / 2 + 1,
                        logicalHeight + 160 - helpButton.getHeight() * 2 - 5 + (160 - helpButton.getHeight()) / 2 + 3,
                        selectedImageA.getWidth(), selectedImageA.getHeight())) {
                    KeyState.releaseKey(2);
                    actionTwo = false;
                } else if (inRect(x, y, logicalWidth / 2 - quitButton.getWidth() / 2 - 50,
                        logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 10 - 2,
                        quitButton.getWidth() + 100, quitButton.getHeight())) {
                    KeyState.releaseKey(5);
                    actionFive = false;
                } else if (inRect(x, y, (logicalWidth - 284) / 2 - 2 - 30,
                        logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 20 - 1 - 30,
                        leftButton.getWidth() + 60, selectedImageA.getHeight() + 60)) {
                    KeyState.releaseKey(3);
                    actionThree = false;
                } else if (inRect(x, y, (logicalWidth - 284) / 2 + 284 - rightButton.getWidth() + 2 - 30,
                        logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 20 - 1 - 30,
                        leftButton.getWidth() + 60, selectedImageA.getHeight() + 60)) {
                    KeyState.releaseKey(4);
                    actionFour = false;
                }
                if (inRect(x, y, 0, logicalHeight + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (inRect(x, y, logicalWidth - 70, logicalHeight + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                } else if (inRect(x, y, 10, 456, 44, 37)) {
                    KeyState.releaseKey(55);
                } else if (inRect(x, y, 10, 523, 44, 37)) {
                    KeyState.releaseKey(42);
                } else if (inRect(x, y, 10, 590, 44, 37)) {
                    KeyState.releaseKey(49);
                }
            } else if (gameState == 2) {
                if (inRect(x, y, 0, logicalHeight + layoutMode - 41, 102, 40)) {
                    KeyState.releaseKey(3);
                } else if (inRect(x, y, logicalWidth - 102, logicalHeight + layoutMode - 41, 102, 40)) {
                    KeyState.releaseKey(4);
                } else if (inRect(x, y, 157, 760, 165, 40)) {
                    KeyState.releaseKey(5);
                } else if (inRect(x, y, logicalWidth - 80, logicalHeight - 60, 40, 40)) {
                    KeyState.releaseKey(23);
                } else if (inRect(x, y, logicalWidth - 80, logicalHeight - 5, 40, 40)) {
                    KeyState.releaseKey(24);
                } else if (inRect(x, y, logicalWidth - 80, logicalHeight + 50, 40, 40)) {
                    KeyState.releaseKey(25);
                }
            } else {
                if (inRect(x, y, 0, 0, logicalWidth, logicalHeight + layoutMode)) {
                    KeyState.releaseKey(5);
                }
            }
            actionOne = actionTwo = actionFive = actionThree = actionFour = false;
        }
        // Any layout value other than 0 reaches this reset. A value that is not 160 or 214 only
        // clears the flags.
        actionOne = actionTwo = actionFive = actionThree = actionFour = false;
    }

    // =========================================================================
    //  Message box
    // =========================================================================

    /**
     * Draws the message box overlay with a title and up to two lines of rich text,
     * revealing the lines gradually until the reveal counter passes its limit.
     *
     * @param g the graphics context to draw into
     */
    public final void drawMessageBox(Graphics g) {
        KeyState.clipToView(g);

        // A row is the large font height plus 5, and the panel holds three rows plus 10. For
        // example, a 20 px font gives rows of 25 and a panel of 85.
        int rowHeight = KeyState.fontLarge.getHeight() + 5;
        int panelHeight = rowHeight * 3 + 10;
        // The text column is centred by panelWidth, while the panel background spans the full
        // screen width.
        int textX = (logicalWidth - panelWidth) >> 1;
        int textY = logicalHeight - panelHeight;

        this.drawPanel(g, 0, textY, logicalWidth, panelHeight, true);

        KeyState.clipToView(g);
        // The shift binds looser than the subtraction, so this adds half of (rowHeight - font
        // height), always 5 >> 1 = 2, for a total offset of 7 that sets the text inside its row.
        textY += 5 + (rowHeight - KeyState.fontLarge.getHeight() >> 1);

        if (primaryPanelName != null) {
            KeyState.fontLarge.drawStringWithShadow(g, primaryPanelName, textX, textY, 16777215, 255, (byte) 1);
        }

        // The counter goes up once per draw until it passes rightSum. Once rightDirty is set,
        // every line is drawn in full and the counter stops.
        if (!rightDirty) {
            ++rightTotal;
            if (rightTotal > rightSum) {
                rightDirty = true;
            }
        }

        textY += rowHeight;

        if (primaryPanelText != null) {
            int revealed = 0;
            // Two lines at most are shown per page, starting at rightSlotIndex, and
            // rightSlotValues needs at least two entries. rightTotal is measured against the
            // running sum of the earlier lines' values.
            for (int line = 0; line < 2 && rightSlotIndex + line < primaryPanelText.lineCount(); ++line) {
                boolean visible = false;
                if (rightDirty) {
                    visible = true;
                } else if (rightTotal > revealed) {
                    visible = true;
                    if (rightTotal < revealed + rightSlotValues[line]) {
                        g.setClip(textX, textY + line * rowHeight, (rightTotal - revealed) * panelCellSize, rowHeight);
                    }
                }
                if (visible) {
                    primaryPanelText.drawLine(g, rightSlotIndex + line, textX, textY + line * rowHeight);
                }
                revealed += rightSlotValues[line];
            }
        }
    }

    // =========================================================================
    //  Cleanup / lifecycle
    // =========================================================================

    /**
     * Releases all map data, removes entities, and frees cached images.
     */
    public final void cleanup() {
        // The map, player and actors are dropped before the collection request so that their
        // objects can be reclaimed by it.
        Particles.setMode((byte) 0);
        tileMap = null;
        player = null;
        actors.removeAllElements();
        clearSprites();
        KeyState.imageCache.clear();
        System.gc();
    }

    // =========================================================================
    //  Achievements
    // =========================================================================

    public final void unlockAchievement(int achievementId) {
        // The flag is set only after the report call, so an exception there leaves the achievement
        // unmarked and it is reported again on the next call.
        if (!achievements[achievementId]) {
            System.out.println("Update Achievement: " + achievementId);
            WebNetInterface.a(achievementId);
            achievements[achievementId] = true;
            saveGameSet();
        }
    }

    public final void drawScene(Graphics g) {
        if (layoutMode == 0) {
            KeyState.clipToView(g);
            System.out.println("img_key = " + titleImage);
            GfxUtil.drawImageTransformed(g, titleImage, logicalWidth - titleImage.getWidth() >> 1,
                    logicalHeight - titleImage.getHeight() - 10, 0);
            if (gameState == 5) {
                for (int index = 0; index < menuIcons.length; ++index) {
                    GfxUtil.drawImageTransformed(g, menuIcons[index], 10, index * 67 + 35, 0);
                }
            }

            int bottomY = logicalHeight - caidanImage.getHeight() - 2;
            // The bottom-right image is drawn only after confirmed is set, while the states 20, 8
            // and 30 always draw both corner icons.
            if (gameState == 5) {
                GfxUtil.drawImageTransformed(g, caidanImage, 2, bottomY, 0);
                if (confirmed) {
                    GfxUtil.drawImageTransformed(g, shopImage, logicalWidth - shopImage.getWidth() - 2,
                            bottomY, 0);
                }
            } else if (gameState == 20 || gameState == 8
                    || gameState == 30) {
                GfxUtil.drawImageTransformed(g, confirmButton, 2, bottomY, 0);
                GfxUtil.drawImageTransformed(g, backButton, logicalWidth - backButton.getWidth() - 2,
                        bottomY, 0);
            }
        } else {
            KeyState.clipToView(g);
            if (layoutMode == 214) {
                GfxUtil.drawImageTransformed(g, bannerBackground, 0, logicalHeight + layoutMode - bannerBackground.getHeight(), 0);
                GfxUtil.drawImageTransformed(g, buttonImageA,
                        logicalWidth / 2 - selectedImageA.getWidth() / 2,
                        logicalHeight - selectedImageA.getHeight() - 5 + (layoutMode - selectedImageA.getHeight()) / 2
                                - selectedImageA.getHeight() / 2 + 8, 0);
                GfxUtil.drawImageTransformed(g, buttonImageB,
                        logicalWidth / 2 - selectedImageA.getWidth() / 2,
                        logicalHeight + layoutMode - helpButton.getHeight() * 2 - 5
                                + (layoutMode - helpButton.getHeight()) / 2 - helpButton.getHeight() / 2 + 3, 0);
                // The left and right buttons are placed inside a 284 px band centred on the
                // screen. For example, with logicalWidth 480 the band runs from 98 to 382, and the
                // right button is aligned to its right edge.
                GfxUtil.drawImageTransformed(g, buttonImageC, (logicalWidth - 284) / 2,
                        logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 20
                                - selectedImageA.getHeight() / 2 + 3, 0);
                GfxUtil.drawImageTransformed(g, buttonImageD,
                        (logicalWidth - 284) / 2 + 284 - rightButton.getWidth(),
                        logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 20
                                - selectedImageA.getHeight() / 2 + 3, 0);
                GfxUtil.drawImageTransformed(g, buttonImageE,
                        logicalWidth / 2 - quitButton.getWidth() / 2,
                        logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 10
                                - selectedImageA.getHeight() / 2 + 3, 0);
                // The else-if order means only one highlight is drawn, and actionOne wins if
                // several flags are set. Each highlight is drawn at the same spot as its base
                // button.
                if (actionOne) {
                    GfxUtil.drawImageTransformed(g, selectedImageA,
                            logicalWidth / 2 - selectedImageA.getWidth() / 2,
                            logicalHeight - selectedImageA.getHeight() - 5 + (layoutMode - selectedImageA.getHeight()) / 2
                                    - selectedImageA.getHeight() / 2 + 8, 0);
                } else if (actionTwo) {
                    GfxUtil.drawImageTransformed(g, helpButton,
                            logicalWidth / 2 - selectedImageA.getWidth() / 2,
                            logicalHeight + layoutMode - helpButton.getHeight() * 2 - 5
                                    + (layoutMode - helpButton.getHeight()) / 2 - helpButton.getHeight() / 2 + 3, 0);
                } else if (actionFive) {
                    GfxUtil.drawImageTransformed(g, quitButton,
                            logicalWidth / 2 - quitButton.getWidth() / 2,
                            logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 10
                                    - selectedImageA.getHeight() / 2 + 3, 0);
                } else if (actionThree) {
                    GfxUtil.drawImageTransformed(g, leftButton,
                            (logicalWidth - 284) / 2,
                            logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 20
                                    - selectedImageA.getHeight() / 2 + 3, 0);
                } else if (actionFour) {
                    GfxUtil.drawImageTransformed(g, rightButton,
                            (logicalWidth - 284) / 2 + 284 - rightButton.getWidth(),
                            logicalHeight + layoutMode - helpButton.getHeight() - quitButton.getHeight() + 20
                                    - selectedImageA.getHeight() / 2 + 3, 0);
                }
            } else if (layoutMode == 160) {
                GfxUtil.drawImageTransformed(g, bannerBackground, 0, logicalHeight + layoutMode - bannerBackground.getHeight(), 0);
                GfxUtil.drawImageTransformed(g, titleImage, logicalWidth - titleImage.getWidth() >> 1,
                        logicalHeight + layoutMode - titleImage.getHeight() - 3, 0);
                if (actionOne) {
                    GfxUtil.drawImageTransformed(g, selectedImageA,
                            logicalWidth / 2 - selectedImageA.getWidth() / 2 + 1,
                            logicalHeight - selectedImageA.getHeight() - 5 + (160 - selectedImageA.getHeight()) / 2 + 2, 0);
                } else if (actionTwo) {
                    GfxUtil.drawImageTransformed(g, helpButton,
                            logicalWidth / 2 - selectedImageA.getWidth() / 2 + 1,
                            logicalHeight + 160 - helpButton.getHeight() * 2 - 5 + (160 - helpButton.getHeight()) / 2 + 3, 0);
                } else if (actionFive) {
                    GfxUtil.drawImageTransformed(g, quitButton,
                            logicalWidth / 2 - quitButton.getWidth() / 2,
                            logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 10 - 2, 0);
                } else if (actionThree) {
                    GfxUtil.drawImageTransformed(g, leftButton,
                            (logicalWidth - 284) / 2 - 2,
                            logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 20 - 1, 0);
                } else if (actionFour) {
                    GfxUtil.drawImageTransformed(g, rightButton,
                            (logicalWidth - 284) / 2 + 284 - rightButton.getWidth() + 2,
                            logicalHeight + 160 - helpButton.getHeight() - quitButton.getHeight() + 20 - 1, 0);
                }
            }

            // The icons are shifted down 421 px from their layout-0 positions, which lines them up
            // with the side touch boxes at 456, 523 and 590.
            if (gameState == 5) {
                for (int index = 0; index < menuIcons.length; ++index) {
                    GfxUtil.drawImageTransformed(g, menuIcons[index], 10, index * 67 + 35 + 421, 0);
                }
            }

            int bottomY = logicalHeight + layoutMode - caidanImage.getHeight() - 2;
            if (gameState == 5) {
                GfxUtil.drawImageTransformed(g, caidanImage, 2, bottomY, 0);
                if (confirmed) {
                    GfxUtil.drawImageTransformed(g, shopImage, logicalWidth - shopImage.getWidth() - 2,
                            bottomY, 0);
                }
            } else if (gameState == 20 || gameState == 8
                    || gameState == 30) {
                GfxUtil.drawImageTransformed(g, confirmButton, 2, bottomY, 0);
                GfxUtil.drawImageTransformed(g, backButton, logicalWidth - backButton.getWidth() - 2,
                        bottomY, 0);
            }
        }
    }

    @Override
    public final byte getState() {
        return this.loadState;
    }

    @Override
    protected final void onHide() {
        GameScreen.instance.animFrame = 0;
        if (this.musicPlayer != null) {
            this.musicPlayer.mute();
            this.musicPlayer = null;
        }
        // State 31 leaves narrowLayout as it is. Every other state switches touch handling to the
        // two corner soft keys only.
        if (GameScreen.gameState != 31) {
            this.narrowLayout = true;
        }
    }

    protected final void resetScreen() {
        // The animation frame is put back to displayCountdown, undoing the zeroing done in onHide.
        GameScreen.instance.animFrame = GameScreen.instance.displayCountdown;
        this.replayMusic();
    }

    public final void advanceDialog() {
        if (this.primaryPanelText != null) {
            if (checkPlatformFlag() || consumeActionTwo()) {
                // The first press while text is still revealing only completes the reveal. Later
                // presses page forward two lines, matching the two rows the box draws.
                if (!this.rightDirty) {
                    this.rightDirty = true;
                } else {
                    this.rightSlotIndex += 2;
                    if (this.rightSlotIndex >= this.primaryPanelText.lineCount()) {
                        this.primaryPanelText.clear();
                        KeyState.clearKeys();
                        // extraPanels must be non-null by the time a panel's last page is passed.
                        if (this.extraPanels.isEmpty()) {
                            this.extraPanelNames = null;
                            this.primaryPanelText = null;
                            this.primaryPanelName = null;
                            BattleScreen.autoMode = false;
                            return;
                        }
                        // extraPanels and extraPanelNames are queues popped in step, so every push
                        // must add to both or names will pair with the wrong text.
                        this.primaryPanelText = (RichTextLayout) this.extraPanels.firstElement();
                        this.extraPanels.removeElementAt(0);
                        this.primaryPanelName = (String) this.extraPanelNames.firstElement();
                        this.extraPanelNames.removeElementAt(0);
                        this.rightSlotIndex = 0;
                    }
                    this.refreshRightSlots();
                }
            }
        }
    }

    public final void replayMusic() {
        if (this.musicName != null) {
            this.playMusic(this.musicName);
        }
    }

    /**
     * Unlike onHide, this releases the player rather than muting it. musicName is kept, so replayMusic
     * can still restart the track.
     */
    public final void stopMusic() {
        if (this.musicPlayer != null) {
            this.musicPlayer.release();
            this.musicPlayer = null;
        }
    }

    // Game canvas. The run loop drives the active game state, its timers, text
    // and camera, and keeps the worker thread paced.
    @Override
    public final void run() {
        // Given a value here because the finally block reads it. Java cannot prove that the
        // assignment inside try always runs before finally.
        long frameStart = System.currentTimeMillis();
        while (JianHunMidlet.started) {
            // This waits by yielding, not sleeping, and does not check JianHunMidlet.started.
            // Shutdown is only reached after painting has become true.
            while (!this.painting) {
                Thread.yield();
            }
            // While the canvas is hidden, nothing updates; it only polls every 60 ms.
            if (!isShown()) {
                try {
                    Thread.sleep(60);
                } catch (Exception exc) {
                }
            } else {
                // In narrow layout only key 10 is polled. A repaint is requested before
                // resetScreen, and the flag is cleared only after the new layout is in place.
                if (this.narrowLayout) {
                    if (KeyState.consumeKey(10)) {
                        requestRepaint();
                        resetScreen();
                        this.narrowLayout = false;
                    }
                    requestRepaint();
                    if (!isShown()) {
                        try {
                            Thread.sleep(60);
                        } catch (Exception exc2) {
                        }
                    }
                } else {
                    // While loadState is anything other than 0 or 3, no new script is started. The
                    // running script is ticked only in state 5, but the frame update below still
                    // runs.
                    if (this.loadState != 0 && this.loadState != 3) {
                        if (gameState == 5) {
                            this.scriptPlayer.tick();
                        }
                    } else if (this.pendingScript != null) {
                        System.out.println("Run Script: " + this.pendingScript);
                        if (this.scriptPlayer == null) {
                            this.scriptPlayer = new ScriptInterpreter(instance);
                        }
                        // The pending name is cleared before loading, so the next pass does not
                        // load the same script again.
                        this.currentBgm = this.pendingScript;
                        this.pendingScript = null;
                        this.scriptPlayer.loadScript("script/" + this.currentBgm);
                        // Loading a script skips the rest of this pass, including the paced sleep,
                        // and goes straight back to the painting wait.
                        continue;
                    }
                    try {
                        frameStart = System.currentTimeMillis();
                        updateState();
                        handleKeys();
                        GfxUtil.tick();
                        this.frameCounter++;
                        switch (gameState) {
                            case 0:
                                // Splash timing: the image loads at frame 20. At frame 41 it is
                                // dropped and the title images for layoutMode load, so at the 60
                                // ms pace the title appears after at least about 2.4 s.
                                if (this.frameCounter == 20) {
                                    splashImage = GfxUtil.loadImageFromResource("/cp.png");
                                    this.splashColor = 16777215;
                                    break;
                                } else if (this.frameCounter > 40) {
                                    splashImage = null;
                                    if (layoutMode == 214) {
                                        background = GfxUtil.loadImageFromResource("pic/fengmian" + resSuffix);
                                        overlay = GfxUtil.loadImageFromResource("/pic/title" + resSuffix);
                                    } else if (layoutMode == 160) {
                                        background = GfxUtil.loadImageFromResource("pic/160/fengmian" + resSuffix);
                                        overlay = GfxUtil.loadImageFromResource("/pic/160/title" + resSuffix);
                                    } else {
                                        background = GfxUtil.loadImageFromResource("pic/320/fengmian" + resSuffix);
                                        overlay = GfxUtil.loadImageFromResource("/pic/320/title" + resSuffix);
                                    }
                                    panelCorner = GfxUtil.loadImageFromResource("pic/d_zs" + resSuffix);
                                    gameState = 1;
                                    break;
                                } else {
                                    break;
                                }
                            case 2:
                                // slideLeft and slideRight ease an entry into the centre
                                // (logicalWidth / 2) in 20 px steps and clamp there, so the centre
                                // is hit exactly even when the distance is not a multiple of 20.
                                if (this.slideLeft) {
                                    this.slideOffset -= 20;
                                    if (this.slideOffset <= logicalWidth / 2) {
                                        this.slideOffset = logicalWidth / 2;
                                        this.slideLeft = false;
                                    }
                                } else if (this.slideRight) {
                                    this.slideOffset += 20;
                                    if (this.slideOffset >= logicalWidth / 2) {
                                        this.slideOffset = logicalWidth / 2;
                                        this.slideRight = false;
                                    }
                                } else if (this.navigateUp) {
                                    this.slideOffset -= 20;
                                    if (this.slideOffset <= -100) {
                                        this.mainMenuIndex++;
                                        if (this.mainMenuIndex >= startMenuItems.length) {
                                            this.mainMenuIndex = 0;
                                        }
                                        this.slideOffset = logicalWidth;
                                        this.slideLeft = true;
                                        this.navigateUp = false;
                                        this.randomIndex = GfxUtil.randomBetween(0, 5);
                                    }
                                } else if (this.navigateDown) {
                                    this.slideOffset += 20;
                                    if (this.slideOffset >= logicalWidth + 100) {
                                        this.slideOffset = 0;
                                        this.mainMenuIndex--;
                                        if (this.mainMenuIndex < 0) {
                                            this.mainMenuIndex = startMenuItems.length - 1;
                                        }
                                        this.slideRight = true;
                                        this.navigateDown = false;
                                        this.randomIndex = GfxUtil.randomBetween(0, 5);
                                    }
                                }
                                updateEffectsRight();
                                break;
                            case 3:
                                // Fade alpha down by 5 first, then raise fadeLevel by 5 up to 255.
                                // From 255 each takes 51 frames, and only then does loadResources
                                // run.
                                if (this.alpha <= 0) {
                                    if (this.fadeLevel >= 255) {
                                        loadResources();
                                        break;
                                    } else {
                                        this.fadingIn = true;
                                        this.fadeLevel += 5;
                                        break;
                                    }
                                } else {
                                    this.alpha -= 5;
                                    break;
                                }
                            case 4:
                                this.cursorIndex++;
                                // Every state change here records the state being left in
                                // previousState before calling resumeScript.
                                this.previousState = gameState;
                                resumeScript();
                                break;
                            case 5:
                                // Each of these checks is skipped once its achievement flag is
                                // set.
                                if (!this.achievements[15]) {
                                    checkAchievement();
                                }
                                if (!this.achievements[21]) {
                                    checkMaxLevelCount();
                                }
                                refreshSprites();
                                checkMonsterContact();
                                checkPromptTrigger();
                                updateFollowers();
                                // Every 30 frames the target heads for a random point within
                                // TipController.spriteOffset of the player, using player.x and
                                // player.y as the two coordinates. It then steps by
                                // shakeOffsets for 7 to 12 frames.
                                if (target != null) {
                                    this.shakeTimer++;
                                    if (this.shakeTimer >= 30) {
                                        this.shakeTimer = 0;
                                        int targetY = GfxUtil.randomBetween(player.x - TipController.spriteOffset, player.x + TipController.spriteOffset);
                                        int targetX = GfxUtil.randomBetween(player.y - TipController.spriteOffset, player.y + TipController.spriteOffset);
                                        this.shakeOffsets = GfxUtil.scaleDirection(target.x, target.y, targetY, targetX, 10);
                                        this.shakeCount = GfxUtil.randomBetween(7, 12);
                                        // Facing follows the sign of the first offset. The
                                        // position update subtracts the offsets, so the facing is
                                        // chosen against that sign.
                                        if (this.shakeOffsets[0] > 0) {
                                            target.setDirection((byte) 2);
                                        } else {
                                            target.setDirection((byte) 3);
                                        }
                                    }
                                    if (this.shakeCount > 0) {
                                        // shakeCount only becomes positive after shakeOffsets is
                                        // set; this null check guards the first frames anyway.
                                        if (this.shakeOffsets != null) {
                                            target.x -= this.shakeOffsets[0];
                                            target.y -= this.shakeOffsets[1];
                                        }
                                        this.shakeCount--;
                                    }
                                }
                                // The camera follows after the target has moved, so both are drawn
                                // from the same frame's positions.
                                updateCamera(player, false);
                                break;
                            case 6:
                                boolean done = false;
                                // In mode 0 the focus steps toward the destination and is clamped
                                // so it never overshoots. For example, from 0 toward 50 with stepX
                                // 20 it goes 20, 40, 50. A zero step on an unmet axis never
                                // finishes.
                                if (this.moveMode == 0) {
                                    if (this.focusX < this.destX) {
                                        this.focusX += this.stepX;
                                        if (this.focusX > this.destX) {
                                            this.focusX = this.destX;
                                        }
                                    } else if (this.focusX > this.destX) {
                                        this.focusX -= this.stepX;
                                        if (this.focusX < this.destX) {
                                            this.focusX = this.destX;
                                        }
                                    }
                                    if (this.focusY < this.destY) {
                                        this.focusY += this.stepY;
                                        if (this.focusY > this.destY) {
                                            this.focusY = this.destY;
                                        }
                                    } else if (this.focusY > this.destY) {
                                        this.focusY -= this.stepY;
                                        if (this.focusY < this.destY) {
                                            this.focusY = this.destY;
                                        }
                                    }
                                    if (this.focusX == this.destX && this.focusY == this.destY) {
                                        done = true;
                                    }
                                } else if (this.moveMode == 1) {
                                    if (this.moveTimer < this.moveSpeed) {
                                        this.moveTimer++;
                                        this.focusX += this.stepX;
                                        this.focusY += this.stepY;
                                    } else {
                                        done = true;
                                    }
                                }
                                centerCamera(this.focusX, this.focusY);
                                tileMap.setView(cameraX, cameraY);
                                // Sprites are refreshed before the done check, so the final focus
                                // position is drawn once before the script resumes.
                                refreshSprites();
                                if (done) {
                                    // Keys are cleared so that a press made during the pan does
                                    // not act in state 5.
                                    KeyState.clearKeys();
                                    this.previousState = gameState;
                                    gameState = 5;
                                    resumeScript();
                                    break;
                                }
                                break;
                            case 7:
                                refreshSprites();
                                if (this.dialogHead != null) {
                                    // Idle phase: wait a random 20 to 40 frames, then hold the
                                    // animating phase for one duration of the first frame. When
                                    // randomPercent() is not below 80, it holds for two.
                                    // headWait of 0 means no wait has been chosen yet.
                                    if (!this.headAnimating) {
                                        if (this.headWait != 0) {
                                            this.headTimer++;
                                            if (this.headTimer >= this.headWait) {
                                                if (GfxUtil.randomPercent() < 80) {
                                                    this.headAnimLength = this.dialogHead.frames[0].count;
                                                } else {
                                                    this.headAnimLength = this.dialogHead.frames[0].count * 2;
                                                }
                                                this.headWait = 0;
                                                this.headTimer = 0;
                                                this.headAnimating = true;
                                                break;
                                            }
                                        } else {
                                            this.headWait = GfxUtil.randomBetween(20, 40);
                                            break;
                                        }
                                    } else {
                                        this.headTimer++;
                                        if (this.headTimer >= this.headAnimLength) {
                                            this.headTimer = 0;
                                            this.headAnimating = false;
                                            break;
                                        }
                                    }
                                }
                                break;
                            case 8:
                                engine.update();
                                // When the engine screen finishes, fly mode is restored if the
                                // script variable "fly" is non-zero. The state then returns to
                                // previousSceneState, not to state 5.
                                if (engine.finished) {
                                    if (ScriptInterpreter.getVar("fly") != 0) {
                                        toggleFly(true);
                                    }
                                    this.running = false;
                                    this.previousState = gameState;
                                    gameState = previousSceneState;
                                    resumeScript();
                                    break;
                                }
                                break;
                            case 9:
                                if (this.currentMessage != null) {
                                    // The map behind a message keeps animating only when the
                                    // message will return to state 5.
                                    if (this.afterQueueState == 5) {
                                        refreshSprites();
                                    }
                                    this.currentMessage.update();
                                    break;
                                }
                                break;
                            case 10:
                                if (this.overlayPicture != null) {
                                    this.overlayFrame++;
                                    break;
                                }
                                break;
                            case 11:
                                this.fadeTimer++;
                                refreshSprites();
                                if (this.fadeTimer > this.fadeLimit) {
                                    KeyState.clearKeys();
                                    this.previousState = gameState;
                                    gameState = 5;
                                    resumeScript();
                                    break;
                                }
                                break;
                            case 12:
                                if (this.taskText != null) {
                                    this.taskText.update();
                                }
                                if (this.taskMenu != null) {
                                    this.taskMenu.tickSelected();
                                    break;
                                }
                                break;
                            case 13:
                            case 32:
                                if (this.choicePanel != null) {
                                    this.choicePanel.update();
                                }
                                if (this.choiceMenu != null) {
                                    this.choiceMenu.tickSelected();
                                    break;
                                }
                                break;
                            case 14:
                                if (this.menuPanel != null) {
                                    this.menuPanel.tickSelected();
                                    break;
                                }
                                break;
                            case 16:
                            case 17:
                                if (this.button != null) {
                                    this.button.update();
                                    break;
                                }
                                break;
                            case 20:
                                this.renderer.update();
                                if (this.renderer.finished) {
                                    // Fleeing or winning goes back to the map. A lose is handled
                                    // below. Any other result changes nothing, so this check
                                    // repeats every frame while the renderer stays finished.
                                    if (!this.renderer.fled && this.renderer.result != BattleScreen.resultWin) {
                                        if (this.renderer.result == BattleScreen.resultLose) {
                                            computeAttributeScore();
                                            computeWeaponScore();
                                            computeAchievementScore();
                                            stopScript();
                                            // With confirmed set, a lose goes to state 24.
                                            // Otherwise loadResources runs.
                                            if (confirmed) {
                                                int score = computeAttributeScore();
                                                String bonus = "\u7b49\u7ea7\uff1a+" + (player.getLevel() * 5);
                                                String bonus2 = String.valueOf(bonus) + "\n\u8840\u503c\uff1a+" + player.getMaxHp();
                                                String bonus3 = String.valueOf(bonus2) + "\n\u771f\u6c14\uff1a+" + player.getMaxMp();
                                                String bonus4 = String.valueOf(bonus3) + "\n\u653b\u51fb\uff1a+" + (player.getAttack() * 5);
                                                String bonus5 = String.valueOf(bonus4) + "\n\u9632\u5fa1\uff1a+" + (player.getDefense() * 5);
                                                String bonus6 = String.valueOf(bonus5) + "\n\u66b4\u51fb\uff1a+" + (player.getSpeed() * 5);
                                                String summary = String.valueOf(bonus6) + "\n\n\u603b\u79ef\u5206\uff1a" + score;
                                                gameState = 24;
                                                // The score reports above are all the loader waits for.
                                                loaderTask.enabled = true;
                                                showDialog(summary, (byte) 0, (byte) 0);
                                                break;
                                            }
                                            loadResources();
                                        }
                                        break;
                                    }
                                    playMusic(this.pendingTalk);
                                    this.previousState = gameState;
                                    gameState = 5;
                                    resumeScript();
                                    if (this.renderer.statusText != null) {
                                        setPendingScript(this.renderer.statusText);
                                    }
                                }
                                break;
                            case 21:
                                updateEffectsLeft();
                                break;
                            case 22:
                                refreshSprites();
                                break;
                            case 25:
                                this.flashCount--;
                                // rollDrops runs on every frame once flashCount has gone below
                                // zero, for as long as this state lasts.
                                if (this.flashCount < 0) {
                                    rollDrops();
                                    break;
                                }
                                break;
                            case 30:
                                if (this.storeMenu != null) {
                                    this.storeMenu.tickSelected();
                                    break;
                                }
                                break;
                            case 33:
                                // menuTimer is reset to 0 and then incremented in the same frame,
                                // so the rotation triggers on the 51st frame after a reset. The
                                // index wraps using the length of introTexts.
                                if (this.menuTimer > 50) {
                                    this.menuTimer = 0;
                                    this.selectedIndex++;
                                    if (this.selectedIndex >= introTexts.length) {
                                        this.selectedIndex = 0;
                                    }
                                    initPrompt(this.selectedIndex);
                                }
                                this.menuTimer++;
                                if (this.button != null) {
                                    this.button.update();
                                    break;
                                }
                                break;
                            case 35:
                                if (this.menuTimer > 50) {
                                    this.menuTimer = 0;
                                    this.selectedIndex++;
                                    if (this.selectedIndex >= introTexts.length) {
                                        this.selectedIndex = 0;
                                    }
                                    initBack(this.selectedIndex);
                                }
                                this.menuTimer++;
                                if (this.button != null) {
                                    this.button.update();
                                    break;
                                }
                                break;
                            case 37:
                                // animTick cycles 0..dialogIndex inclusive, which is a period of
                                // dialogIndex + 1 frames.
                                if (this.animTick < this.dialogIndex) {
                                    this.animTick++;
                                } else {
                                    this.animTick = 0;
                                }
                                if (this.detailText != null) {
                                    this.detailText.update();
                                    break;
                                }
                                break;
                        }
                        // In fly mode the target is forced hidden every frame.
                        if (target != null && this.flyMode && !target.hidden) {
                            target.hidden = true;
                        }
                        if (this.animating) {
                            // The animating flag stays on for screenshineX + 1 frames.
                            if (this.frameTick < this.screenshineX) {
                                this.frameTick++;
                            } else {
                                this.frameTick = 0;
                                this.animating = false;
                            }
                        }
                        if (this.bottomTextBox != null) {
                            this.bottomTextBox.update();
                        }
                        // chatLog ticker: the front message scrolls 4 px per frame. It is dropped
                        // once it has travelled its own width plus logicalWidth. For example, a
                        // 200 px message on a 240 px width is dropped when choiceIndex reaches
                        // 111. chatLog must be non-null before this loop runs.
                        if (this.hasChoice) {
                            this.choiceIndex++;
                            String topMsg = (String) this.chatLog.firstElement();
                            if (this.choiceIndex * 4 > KeyState.fontLarge.getStringWidth(topMsg) + logicalWidth) {
                                this.hasChoice = false;
                                this.chatLog.removeElementAt(0);
                            }
                        } else if (!this.chatLog.isEmpty()) {
                            this.hasChoice = true;
                            this.choiceIndex = 0;
                        }
                        updateEffectTimers();
                        textUpdate:
                        if (this.lines != null) {
                            if (this.lineIndex < this.lines.length - 1) {
                                if (this.charCounts[this.lineIndex] >= this.lines[this.lineIndex].length()) {
                                    this.lineIndex++;
                                }
                            } else if (this.finishing) {
                                // While finishing, menuColCount is a countdown of frames before
                                // the text is cleared. If returnAfterText is set, the state then
                                // goes back to scrollReturnState.
                                this.menuColCount--;
                                if (this.menuColCount <= 0) {
                                    clearCachedLists();
                                    if (this.returnAfterText) {
                                        this.previousState = gameState;
                                        gameState = this.scrollReturnState;
                                        resumeScript();
                                    }
                                    // Text closed: no reveal or scroll step this frame.
                                    break textUpdate;
                                }
                            }
                            // Each character costs one ramp of charProgress up to 255 in
                            // menuRowCount steps, plus one frame to reveal it. For example, a
                            // menuRowCount of 51 goes 1→52→…→255 in 5 frames, so each character
                            // takes 6 frames. If menuRowCount is not positive, the reveal stalls.
                            if (this.charProgress < 255) {
                                this.charProgress += this.menuRowCount;
                                if (this.charProgress > 255) {
                                    this.charProgress = 255;
                                }
                            } else {
                                int[] iArr = this.charCounts;
                                int i = this.lineIndex;
                                iArr[i] = iArr[i] + 1;
                                this.charProgress = 1;
                            }
                            switch (this.scrollDirection) {
                                case 0:
                                case 1:
                                    // The scroll target starts once lineIndex reaches
                                    // scrollMaxPage. For example, with scrollMaxPage 4,
                                    // lineSpacing 16 and lineIndex 6, the pause is 32, and
                                    // scrollTick walks 1 per frame to -32. Directions 0 to 2
                                    // scroll negative, direction 3 scrolls positive, and any other
                                    // value does not scroll.
                                    if (this.lineIndex >= this.scrollMaxPage) {
                                        this.scrollPause = (this.lineIndex - this.scrollMaxPage) * this.lineSpacing;
                                    }
                                    if (this.scrollTick > (-this.scrollPause)) {
                                        this.scrollTick--;
                                        break;
                                    }
                                    break;
                                case 2:
                                    if (this.lineIndex >= this.scrollMaxPage) {
                                        this.scrollPause = (this.lineIndex - this.scrollMaxPage) * this.lineSpacing;
                                    }
                                    if (this.scrollTick > (-this.scrollPause)) {
                                        this.scrollTick--;
                                        break;
                                    }
                                    break;
                                case 3:
                                    if (this.lineIndex >= this.scrollMaxPage) {
                                        this.scrollPause = (this.lineIndex - this.scrollMaxPage) * this.lineSpacing;
                                    }
                                    if (this.scrollTick < this.scrollPause) {
                                        this.scrollTick++;
                                        break;
                                    }
                                    break;
                            }
                        }
                        Particles.update();
                        requestRepaint();
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    } finally {
                        // Pacing aims for 60 ms per frame and sleeps at least 5 ms even when a
                        // frame overruns, so other threads still get time. For example, 22 ms of
                        // work sleeps 38 ms, and 80 ms of work sleeps 5 ms. Because of this, the
                        // frame counts used below are at least 60 ms each.
                        long sleep = 60 - (System.currentTimeMillis() - frameStart);
                        if (sleep < 5) {
                            sleep = 5;
                        }
                        try {
                            // fastSleep overrides the pacing with a 1 ms sleep, so every
                            // frame-counted timer runs faster while it is set.
                            if (this.fastSleep) {
                                Thread.sleep(1);
                            } else {
                                Thread.sleep(sleep);
                            }
                        } catch (InterruptedException interruptedException) {
                        }
                    }
                }
            }
        }
        // Reached only after JianHunMidlet.started turns false.
        JianHunMidlet.shutdown();
    }
}
