package com.zalsavel.clientjianhun;

import com.zalsavel.battle.BattleScreen;
import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that runs the title screen, game start and purchase dialog, switching between them
 * through the static gameState byte.
 */
public final class GameScreen extends Canvas implements ScriptHost, WebNetEvent, Runnable {
    public static Image backgroundImage;
    public static SpriteSet faceSprites;
    private static Image key0Image;
    private static Image arrowImage1;
    private static Image arrowImage2;
    public static byte gameState;
    public static SkillTemplate[] skillTemplates;
    public static ItemTemplate[] itemTemplates;
    public static NpcTemplate[] npcTemplates;
    public static EquipTemplate[] equipTemplates;
    private static boolean optionFlag = false;
    private static String musicDefault = "\u97f3\u4e50";
    public static int screenWidth2 = 0;
    public static int screenHeight2 = 0;
    public static int layoutMode = 0;
    public static PetTemplate[] petTemplates = new PetTemplate[10];
    private static int saveMoney = 0;
    public static String resSuffix;
    public static String cfgSuffix;
    public static String cfgExt;
    private static int[] TEXT_COLORS;
    public ResourcePack animator;
    int animFrame;
    public Image loadImage0;
    public Image loadImage1;
    private SpriteSet[] npcSpriteSets;
    private SpriteSet hudieSprites;
    private Image background;
    private Image overlay;
    private Image ballImage;
    private SpriteSet jianlingSprite;
    private Image menuIndexImage;
    private Image scrollImage;
    private Vector effects2;
    private String playerName;
    public boolean running;
    private boolean hasPendingView;
    private Vector effectAges;
    private int effectCount;
    private int effectTick;
    private Image caidanImage;
    private Image shopImage;
    private Image bannerBackground;
    private Image cornerIcon;
    private Image pillarImage;
    private Image scoreImage;
    private Image logoImage;
    private Image achievementImage;
    private Image titleImage;
    private Image buttonImageB;
    private Image buttonImageC;
    private Image buttonImageD;
    private Image keybRightImage;
    private Vector effectList2;
    private byte difficulty;
    private byte pendingAction;
    private String dialogText;
    private byte nextState;
    private int waitElapsed;
    private int sendChannel;
    private PreSMSReturn smsReturn;
    private boolean smsBusy;
    private Image buttonImageE;
    private Image selectedImageA;
    private Image helpButton;
    private Image quitButton;
    private Image leftButton;
    private Image rightButton;
    private Image key1Image;
    private Image[] menuIcons;
    private Image confirmButton;
    private Image backButton;
    private Image numIcon1;
    private Image numIcon7;
    public Player player;
    private int slideOffset;
    private boolean slideLeft;
    private boolean navigateUp;
    public BattleScreen renderer;

    /**
     * Draws a one-row panel: the musicDefault label, the animFrame value centred in a slot, and an
     * arrow on each side. layoutMode 0 uses the small font at y. Every other mode uses the large
     * font and moves the panel up 100 px.
     */
    public final void drawDialog(Graphics g, int y) {
        if (layoutMode == 0) {
            KeyState.drawView(g);
            int panelWidth = screenWidth2 - 2;
            int panelHeight = KeyState.fontSmall.getHeight() + 20;
            drawPanel(g, 1, y, panelWidth, panelHeight, true);
            KeyState.drawView(g);
            // The value slot is as wide as the text "100", so a value wider than that spills
            // toward the arrows.
            int indicatorWidth = KeyState.fontSmall.stringWidth("100");
            // Left x that centres the label, the slot and 60 px of spacing inside the panel. For
            // example, with panel 238, label 40 and slot 24: (238 - 124) / 2 + 1 = 58. The +1
            // matches the panel starting at x = 1.
            panelWidth = (panelWidth - (KeyState.fontSmall.stringWidth(musicDefault) + indicatorWidth + 60)) / 2 + 1;
            panelHeight = y + ((panelHeight - KeyState.fontSmall.getHeight()) / 2);

            // Plain text is drawn first and the gradient text over it at the same spot, so
            // swapping these two calls changes what shows on top.
            KeyState.fontSmall.drawText(g, musicDefault, panelWidth, panelHeight, 0xFFFFFF, 0, (byte) 2);
            KeyState.fontSmall.drawGradientText(g, musicDefault, panelWidth, panelHeight, TEXT_COLORS);
            // Moves past the label and a 50 px gap. The other 10 px of the reserved 60 lie after
            // the slot, where the right arrow is drawn.
            panelWidth += KeyState.fontSmall.stringWidth(musicDefault) + 50;
            KeyState.fontSmall.drawText(g, String.valueOf(animFrame),
                    panelWidth + ((indicatorWidth - KeyState.fontSmall.stringWidth(String.valueOf(animFrame))) / 2),
                    panelHeight, 0xFFFFFF, 0, (byte) 2);
            // Centres 12 px-tall arrows on the text line, plus a 2 px drop. For example, a 16 px
            // font gives (16 - 12) / 2 + 2 = 4.
            panelHeight += (KeyState.fontSmall.getHeight() - 12) / 2 + 2;
            // arrows on both sides of the value
            GfxUtil.drawImageScaled(g, arrowImage1, panelWidth - 11, panelHeight, 5);
            GfxUtil.drawImageScaled(g, arrowImage1, panelWidth + indicatorWidth + 2, panelHeight, 6);
            drawHint(g);
            return;
        }
        KeyState.drawView(g);
        // The large-font layout draws its panel 100 px above the y it is given.
        y -= 100;
        int panelWidth = screenWidth2 - 2;
        int panelHeight = KeyState.fontLarge.getHeight() + 20;
        drawPanel(g, 1, y, panelWidth, panelHeight, true);
        KeyState.drawView(g);
        int indicatorWidth = KeyState.fontLarge.stringWidth("100");
        panelWidth = (panelWidth - (KeyState.fontLarge.stringWidth(musicDefault) + indicatorWidth + 60)) / 2 + 1;
        panelHeight = y + ((panelHeight - KeyState.fontLarge.getHeight()) / 2);
        KeyState.fontLarge.drawText(g, musicDefault, panelWidth, panelHeight, 0xFFFFFF, 0, (byte) 2);
        KeyState.fontLarge.drawGradientText(g, musicDefault, panelWidth, panelHeight, TEXT_COLORS);
        panelWidth += KeyState.fontLarge.stringWidth(musicDefault) + 50;
        KeyState.fontLarge.drawText(g, String.valueOf(animFrame),
                panelWidth + ((indicatorWidth - KeyState.fontLarge.stringWidth(String.valueOf(animFrame))) / 2),
                panelHeight, 0xFFFFFF, 0, (byte) 2);
        panelHeight += (KeyState.fontLarge.getHeight() - 12) / 2 + 2;
        GfxUtil.drawImageScaled(g, arrowImage1, panelWidth - 11, panelHeight, 5);
        GfxUtil.drawImageScaled(g, arrowImage1, panelWidth + indicatorWidth + 2, panelHeight, 6);
        drawHint(g);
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
        scoreImage = GfxUtil.loadImageFromResource(cfgSuffix + "jifen" + resSuffix);
        logoImage = GfxUtil.loadImageFromResource(cfgSuffix + "logo" + resSuffix);
        achievementImage = GfxUtil.loadImageFromResource(cfgSuffix
                + "chengjiu" + resSuffix);
        // Only layout 214 loads the keyb_* images, and layout 160 loads its set from the "160/"
        // folder. Other layouts load only titleImage, so the other button fields keep whatever
        // they held before.
        if (layoutMode == 214) {
            bannerBackground = GfxUtil.loadImageFromResource(cfgSuffix + "214"
                    + resSuffix);
            titleImage = GfxUtil.loadImageFromResource(cfgSuffix + "key"
                    + resSuffix);
            selectedImageA = GfxUtil.loadImageFromResource(cfgSuffix + "key_up"
                    + resSuffix);
            buttonImageB = GfxUtil.loadImageFromResource(cfgSuffix + "keyb_up"
                    + resSuffix);
            buttonImageC = GfxUtil.loadImageFromResource(cfgSuffix + "keyb_down"
                    + resSuffix);
            buttonImageD = GfxUtil.loadImageFromResource(cfgSuffix + "keyb_left"
                    + resSuffix);
            keybRightImage = GfxUtil.loadImageFromResource(cfgSuffix + "keyb_right"
                    + resSuffix);
            buttonImageE = GfxUtil.loadImageFromResource(cfgSuffix
                    + "keyb_middle" + resSuffix);
            helpButton = GfxUtil.loadImageFromResource(cfgSuffix + "key_down"
                    + resSuffix);
            quitButton = GfxUtil.loadImageFromResource(cfgSuffix + "key_middle"
                    + resSuffix);
            leftButton = GfxUtil.loadImageFromResource(cfgSuffix + "key_left"
                    + resSuffix);
            rightButton = GfxUtil.loadImageFromResource(cfgSuffix + "key_right"
                    + resSuffix);
        } else if (layoutMode == 160) {
            bannerBackground = GfxUtil.loadImageFromResource(cfgSuffix
                    + "160/" + "fightkeyback" + resSuffix);
            titleImage = GfxUtil.loadImageFromResource(cfgSuffix
                    + "160/" + "key" + resSuffix);
            selectedImageA = GfxUtil.loadImageFromResource(cfgSuffix
                    + "160/" + "key_up" + resSuffix);
            helpButton = GfxUtil.loadImageFromResource(cfgSuffix
                    + "160/" + "key_down" + resSuffix);
            quitButton = GfxUtil.loadImageFromResource(cfgSuffix
                    + "160/" + "key_middle" + resSuffix);
            leftButton = GfxUtil.loadImageFromResource(cfgSuffix
                    + "160/" + "key_left" + resSuffix);
            rightButton = GfxUtil.loadImageFromResource(cfgSuffix
                    + "160/" + "key_right" + resSuffix);
        } else {
            titleImage = GfxUtil.loadImageFromResource(cfgSuffix + "key"
                    + resSuffix);
        }
        key1Image = GfxUtil.loadImageFromResource(cfgSuffix + "key1" + resSuffix);
        confirmButton = GfxUtil.loadImageFromResource(cfgSuffix + "queding"
                + resSuffix);
        backButton = GfxUtil.loadImageFromResource(cfgSuffix + "fanhui"
                + resSuffix);
        menuIndexImage = GfxUtil.loadImageFromResource(cfgSuffix + "menuindex"
                + resSuffix);
        String[] jl = { "n_jl", "n_jl3", "y" };
        jianlingSprite = loadBundle(cfgExt, "n_jl3", jl);
        scrollImage = GfxUtil.loadImageFromResource(cfgSuffix + "juanzhou"
                + resSuffix);
        ballImage = GfxUtil.loadImageFromResource("pic/qiu" + resSuffix);
        if (backgroundImage == null)
            backgroundImage = GfxUtil.loadImageFromResource("pic/dian_f"
                    + resSuffix);
        effects2 = new Vector();
        // arrowImage1 and arrowImage2 load the same file.
        if (arrowImage1 == null)
            arrowImage1 = GfxUtil.loadImageFromResource("pic/d_jt"
                    + resSuffix);
        if (key0Image == null)
            key0Image = GfxUtil.loadImageFromResource("pic/key0"
                    + resSuffix);
        if (arrowImage2 == null)
            arrowImage2 = GfxUtil.loadImageFromResource("pic/d_jt"
                    + resSuffix);
        if (faceSprites == null) {
            String[] face = { "biaoqing" };
            faceSprites = loadBundle(cfgExt, "face", face);
        }
        // npcTemplates is read right after loadItems2, so at that point it must hold at least five
        // non-null entries. Fewer entries throw ArrayIndexOutOfBoundsException.
        if (npcSpriteSets == null) {
            loadItems2("jianling.tbd");
            npcSpriteSets = new SpriteSet[5];
            for (int i = 0; i < 5; i++) {
                String[] names = npcTemplates[i].frameNames;
                Image[] frames = new Image[names.length];
                for (int j = 0; j < names.length; j++)
                    frames[j] = GfxUtil.loadImageFromResource("action/" + names[j]
                            + resSuffix);
                // Frame images take resSuffix, but the animation file always uses the fixed ".a2"
                // extension.
                String imgPath = "action/" + npcTemplates[i].actionName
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
        slideOffset = screenWidth2;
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
            showDialogWhenPaid("\u83b7\u53d6\u8ba1\u8d39\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u8fd4\u56de\uff01", (byte) 1,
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
        // This path is fixed with ".png" and ignores cfgSuffix and resSuffix.
        cornerIcon = GfxUtil.loadImageFromResource("pic/fanhui.png");
        pillarImage = GfxUtil.loadImageFromResource(cfgSuffix
                + "zhou_1" + resSuffix);
        caidanImage = GfxUtil.loadImageFromResource(cfgSuffix + "caidan1"
                + resSuffix);
        shopImage = GfxUtil.loadImageFromResource(cfgSuffix + "shangcheng"
                + resSuffix);
        // Only layouts 214 and 160 reload the banner. Other layouts keep the previous
        // bannerBackground.
        if (layoutMode == 214) {
            bannerBackground = GfxUtil.loadImageFromResource(cfgSuffix + "214"
                    + resSuffix);
        } else if (layoutMode == 160) {
            bannerBackground = GfxUtil.loadImageFromResource(cfgSuffix
                    + "160/" + "fightkeyback" + resSuffix);
        }
        menuIcons = new Image[3];
        for (int i = 0; i < menuIcons.length; i++)
            menuIcons[i] = GfxUtil.loadImageFromResource(cfgSuffix
                    + "keyicon" + i + resSuffix);
        numIcon1 = GfxUtil.loadImageFromResource(cfgSuffix + "num1"
                + resSuffix);
        numIcon7 = GfxUtil.loadImageFromResource(cfgSuffix + "num7"
                + resSuffix);
        loadImage0 = GfxUtil.loadImageFromResource(cfgSuffix + "load0"
                + resSuffix);
        loadImage1 = GfxUtil.loadImageFromResource(cfgSuffix + "load1"
                + resSuffix);
        // A new screen-sized off-screen image is allocated on every start.
        BattleScreen.battleBackground = Image.createImage(screenWidth2, screenHeight2);
        effectList2 = new Vector();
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
            setResourceName("start.s");
        } else {
            hasPendingView = true;
            // setResourceName reads playerName only after loadSaveData(start) has run.
            loadSaveData(start);
            setResourceName(playerName);
        }
    }

}
