package com.zalsavel.clientjianhun;

import com.zalsavel.battle.BattleScreen;
import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.IconTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.MonsterTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.richtext.RichTextLayout;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;
import java.util.Vector;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {

    public static boolean confirmed;
    public static GameMenuScreen engine;
    private static int screenWidth;
    private static int screenHeight;
    private static SpriteSet currentDialog;
    private static byte chatMode;
    private static boolean hasBoughtPackB;
    public static byte gameState;
    public static byte previousSceneState;
    public static GameScreen instance;
    public static IconTemplate[] itemIcons;
    public static ShopTemplate[] effectTypes;
    public static ItemTemplate[] armorDefs;
    public static EquipTemplate[] buttons;
    private static boolean followersPaused = false;
    private static boolean actionTwo = false;
    public static String placeholderText = "\u7a7a";
    public static int screenWidth2 = 0;
    public static int screenHeight2 = 0;
    public static int layoutMode = 0;
    private static MarkupTag textStyle2 = new MarkupTag(0xffffff, 0, (byte) 0);
    public static Vector effects = new Vector();
    public static String resSuffix;
    public static String cfgExt;
    private static String defaultFlyMsg;
    private static String dialogTextAlt;
    PagedList menuPanel;
    int animFrame;
    Reel button;
    private byte dialogReturnState;
    private int dialogStep;
    private int dialogIndex;
    private int animTick;
    private Reel dialogPanel2;
    private int selectedIndex;
    private int menuTimer;
    private byte previousState;
    private int mainMenuIndex;
    private byte dialogMode;
    private boolean hasTipImage;
    private boolean messageFlag;
    private Reel currentMessage;
    private byte afterQueueState;
    private byte afterDialogState;
    private int dialogFirst;
    private RichTextLayout dialogContent;
    private SpriteSet dialogPanel3;
    private boolean leftDirty;
    public boolean running;
    private boolean hideHud;
    private MonsterTemplate currentTask;
    private Reel bufferPanel;
    private PagedList animB;
    private Reel choicePanel;
    private PagedList choiceMenu;
    private boolean choiceCancelable;
    private PagedList dialogPanel4;
    private javax.microedition.a.g overlayImage2;
    private String hintText;
    private byte pendingAction;
    private int lineHeight;
    private int columnWidth;
    private byte nextState;
    private int pageCount;
    private int sendChannel;
    private boolean smsBusy;
    private Reel waitPanel;
    private SoundFlag loaderTask;
    private String sendCodeKey;
    private String sendDestKey;
    private Vector messageQueue;
    private Vector messageQueueFlags;
    public boolean[] choiceEnabled;
    public String[] choiceTitles;
    public String[] choiceSubtitles;
    private boolean navigateUp;
    private boolean navigateDown;
    private int displayCountdown;
    public BattleScreen renderer;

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
                setResourceName(hintText);
                clearPendingTarget();
                hintText = null;
            }

            boolean consumed;

            switch (gameState) {
                case -5:
                    if (KeyState.consumeKey(9)) {
                        WebNetInterface.a(JianHunMidlet.instance, 1);
                    } else if (KeyState.consumeKey(10)) {
                        b();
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
                    if (!isUpHeld() && !isLeftHeld()) {
                        if (isDownHeld() || isConfirmKeyDown()) {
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
                            int fh = KeyState.fontLarge.b();

                            for (int i = 0; i < 3; ++i) {
                                if (choiceEnabled[i]) {
                                    labels[i] = choiceTitles[i] + " (" + choiceSubtitles[i] + ")";
                                } else {
                                    labels[i] = placeholderText;
                                }
                            }

                            // Each row is the large font's height plus 5 pixels, and three rows
                            // are shown per page.
                            menuPanel = new PagedList(labels, screenWidth2 - 50, fh + 5, 3, KeyState.fontLarge);
                            gameState = 14;
                            break;
                        case 2:

                            gameState = 15;
                            break;
                        case 3://游戏介绍
                            button = new Reel(
                                    "\u300a\u6e38\u620f\u4ecb\u7ecd\u300b\n\u7bab\u4e91\u67ab\u4e3a\u507f\u7236\u613f\uff0c\u6df1\u5c71\u7ec3\u5251\u5341\u5e74\uff0c\u7ec8\u7ec3\u6210\u7edd\u6280\u201c\u5929\u5916\u98de\u4ed9\u201d\uff0c\u51fa\u5c71\u540e\u6253\u8d25\u65e0\u6570\u9ad8\u624b\uff0c\u5374\u56e0\u513f\u5973\u79c1\u60c5\uff0c\u906d\u5230\u9677\u5bb3\uff0c\u6389\u843d\u5c71\u5d16\uff0c\u88ab\u5fc3\u5730\u5584\u826f\u7684\u5973\u5b69\u695a\u695a\u6240\u6551\uff0c\u695a\u695a\u5e2e\u52a9\u7bab\u4e91\u67ab\uff0c\u95ef\u8fc7\u91cd\u91cd\u96be\u5173\uff0c\u6700\u7ec8\u5927\u4ec7\u5f97\u62a5\uff0c\u4e0d\u60f3\u695a\u695a\u5374\u5931\u8e2a\u4e86\uff0c\u4e00\u4e2a\u66f4\u5927\u7684\u9634\u8c0b\u5373\u5c06\u63ed\u5f00\uff0c\u66f4\u591a\u7cbe\u5f69\u6545\u4e8b\uff0c\u5c3d\u5728\u5176\u4e2d\u3002\n\u300a\u6e38\u620f\u8bf4\u660e\u300b\n\u672c\u6e38\u620f\u91c7\u7528\u4f20\u7edfRPG\u6218\u6597\u5f62\u5f0f\uff0c\u901a\u8fc7\u4e3b\u89d2\u4e00\u6b65\u6b65\u7684\u63a2\u7d22\uff0c\u6700\u7ec8\u4e0e\u5fc3\u7231\u7684\u4eba\u7ed3\u5408\uff0c\u6d88\u706d\u90aa\u6076\uff0c\u62ef\u6551\u4e2d\u539f\u3002\n\u300a\u6e38\u620f\u5e2e\u52a9\u300b\n\u79fb\u52a8\uff1a\u4e0a\uff0c\u4e0b\uff0c\u5de6\uff0c\u53f3\u7bad\u5934\u89e6\u6478\u952e\nNPC\u5bf9\u8bdd\uff1aOK\u89e6\u6478\u952e\n\u83dc\u5355\uff0c\u786e\u8ba4\uff1a\u5de6\u4e0b\u89d2\u83dc\u5355\u89e6\u6478\u952e/\u786e\u8ba4\u952e\n\u8fd4\u56de\uff0c\u8fdb\u5165\u5546\u573a\uff1a\u53f3\u4e0b\u89d2\u5546\u57ce\u89e6\u6478\u952e/\u8fd4\u56de\u952e\n\u98de\u884c\uff1a\u98de\u884c\u89e6\u6478\u952e\n\u67e5\u770b\u4efb\u52a1\uff1a\u4efb\u52a1\u89e6\u6478\u952e\n\u8fdb\u51fa\u865a\u7a7a\u955c\uff1a\u865a\u7a7a\u5883\u89e6\u6478\u952e",
                                    screenWidth2 - 20, KeyState.fontLarge, null, (byte) 1);
                            // The text area is 20 pixels shorter than screenHeight2, scrolled by
                            // the large font's line height.
                            this.button.setup(screenHeight2 - 20, KeyState.fontLarge.b(), 2);
                            gameState = 16;
                            break;
                        case 4:
                            //关于
                            button = new Reel(
                                    "\u300a\u6e38\u620f\u5173\u4e8e\u300b\n\n\u6e38\u620f\u540d\u79f0\uff1a\u6c5f\u6e56\u6740-\u7f8e\u4eba\u5fc3\u8ba1\n\u6e38\u620f\u7248\u672c\uff1aV1.0.0\n\n\u5185\u5bb9\u63d0\u4f9b\u5546\uff1a\nSample Team\n\u793a\u4f8b\u5f00\u53d1\u5546\n\n\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n\u5ba2\u670d\u90ae\u7bb1\uff1asupport@mail.example",
                                    screenWidth2 - 20, KeyState.fontLarge, null, (byte) 1);
                            this.button.setup(screenHeight2 - 20, KeyState.fontLarge.b(), 2);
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
                    if (dialogContent != null && (checkPlatformFlag() || isDownHeld())) {
                        if (leftDirty) {
                            dialogFirst += 2;
                            if (dialogFirst >= dialogContent.totalHeight()) {
                                dialogPanel3 = null;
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
                        overlayImage2 = null;
                        clearPendingTarget();
                        previousState = gameState;
                        gameState = 5;
                        resumeScript();
                    }
                    break;
                case 12:
                    if (animB != null) {
                        animB.handleKey();
                    }

                    if (!checkPlatformFlag() && !KeyState.consumeKey(9)) {
                        break;
                    }

                    // Index 0 accepts and builds the entry from currentTask. Any other index just
                    // closes. In both cases all three fields are cleared before the script
                    // resumes.
                    if (animB.getSelectedIndex() == 0) {
                        buildItemEntry(currentTask);
                    }
                    bufferPanel = null;
                    animB = null;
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

                        if (isLeftHeld()) {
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
                                finishGauge();
                            } else {
                                updateGauge();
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
                        refreshScreen();
                        b();
                    }
                    break;
                case 30:
                    if (KeyState.consumeKey(10)) {
                        gameState = 5;
                    }

                    if (dialogPanel4 != null) {
                        dialogPanel4.handleKey();
                    }

                    consumed = checkPlatformFlag();
                    if (!consumed) {
                        consumed = KeyState.consumeKey(9);
                    }
                    if (consumed) {
                        int selectedIndex = dialogPanel4.getSelectedIndex();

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
                                    refreshScreen();
                                    b();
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
                                KeyState.fontLarge.b();
                                waitPanel = new Reel("\u77ed\u4fe1\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026",
                                        screenWidth2 - 20, KeyState.fontLarge, textStyle2, (byte) 1);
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
                                    refreshScreen();
                                    b();
                                }
                            } else if (pendingAction == 0) {
                                setFightMode(false);
                            }
                        } else if (KeyState.consumeKey(9)) {
                            smsBusy = true;
                            if (waitPanel == null) {
                                KeyState.fontLarge.b();
                                waitPanel = new Reel("\u77ed\u4fe1\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026",
                                        screenWidth2 - 20, KeyState.fontLarge, textStyle2, (byte) 1);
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

                        // The selection wraps at both ends of urlKeys. Any move resets menuTimer,
                        // and the prompt is rebuilt only when the index changed.
                        int previousIndex = selectedIndex;

                        if (isDownHeld() || isConfirmKeyDown()) {
                            selectedIndex++;
                            if (selectedIndex >= urlKeys.length) {
                                selectedIndex = 0;
                            }
                            menuTimer = 0;
                        } else if (isUpHeld() || isLeftHeld()) {
                            selectedIndex--;
                            if (selectedIndex < 0) {
                                selectedIndex = urlKeys.length - 1;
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
                            JianHunMidlet.instance.a(key);
                            JianHunMidlet.openUrl("http://res.g.qq.com:8899/resource/mbox/MA/20110926/MA2011092600089/MA2011092600089_F-A3.apk");
                            resetGame();
                        } else if (KeyState.consumeKey(10)) {
                            resetGame();
                        }
                    break;
                case 35:
                    // This reuses the local declared under case 33. Java switch cases share one
                    // block scope, and it is assigned here before use.
                    previousIndex = selectedIndex;

                    if (isDownHeld() || isConfirmKeyDown()) {
                        selectedIndex++;
                        if (selectedIndex >= urlKeys.length) {
                            selectedIndex = 0;
                        }
                        menuTimer = 0;
                    } else if (isUpHeld() || isLeftHeld()) {
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = urlKeys.length - 1;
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
                        JianHunMidlet.openUrl(JianHunMidlet.instance.a(key));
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
                        dialogPanel2 = null;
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

}
