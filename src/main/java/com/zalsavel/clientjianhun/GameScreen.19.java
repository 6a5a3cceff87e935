package com.zalsavel.clientjianhun;

import com.zalsavel.battle.BattleScreen;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.map.TileMap;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// Game canvas. The run loop drives the active game state, its timers, text
// and camera, and keeps the worker thread paced.
public final class GameScreen extends Canvas implements ScriptHost, WebNetEvent, Runnable {
    public static int bossTimer = 0;
    public static boolean confirmed = false;
    public static GameMenuScreen engine;
    private static int screenWidth;
    private static int screenHeight;
    private static Image font;
    public static byte gameState = 0;
    public static byte previousSceneState = 0;
    public static Actor target;
    public static GameScreen instance;
    public static TileMap tileMap;
    static int cameraX;
    static int cameraY;
    public static SkillTemplate[] itemIcons;
    public static ShopTemplate[] effectTypes;
    public static ItemTemplate[] armorDefs;
    public static PetTemplate[] monsterDefs;
    public static NpcTemplate[] buffDefs;
    public static EquipTemplate[] buttons;
    public static Inventory camera;
    private static boolean followersPaused = false;
    public static int screenWidth2 = 0;
    public static int layoutMode = 0;
    public static TipController[] partySlots = new TipController[5];
    public static Vector pendingEvents = new Vector();
    public static Vector actors = new Vector();
    public static String resSuffix;
    public static String cfgSuffix;
    public ResourcePack animator;
    PagedList menuPanel;
    int animFrame;
    Reel button;
    private int frameCounter;
    private int flashCount;
    private byte scrollReturnState;
    private int dialogIndex;
    private int animTick;
    private Reel dialogPanel2;
    private boolean narrowLayout;
    private int selectedIndex;
    private int menuTimer;
    private int shakeTimer = 0;
    private int[] shakeOffsets;
    private int shakeCount;
    private ScriptInterpreter scriptPlayer;
    private String pendingScript;
    private String currentBgm;
    private byte loadState;
    private byte previousState;
    private int moveTimer;
    private int moveSpeed;
    private Image background;
    private Image overlay;
    private int mainMenuIndex = 0;
    private int fadeTimer;
    private int fadeLimit;
    private byte scrollDirection;
    private String[] lines;
    private int charProgress;
    private int lineIndex;
    private int[] charCounts;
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
    private Reel currentMessage;
    private byte afterQueueState;
    private boolean animating;
    private int frameTick;
    private int scrollMaxPage;
    private int lineSpacing;
    private int scrollTick;
    private int scrollPause;
    private int menuRowCount;
    private int menuColCount;
    private boolean finishing;
    private boolean returnAfterText;
    private SpriteSet dialogPanel3;
    private boolean attackPhase;
    private int attackWait;
    public boolean running;
    private String pendingTalk;
    private boolean fastSleep;
    private int screenshineX;
    private boolean hasChoice;
    private int choiceIndex;
    private Reel bufferPanel;
    private PagedList animB;
    private Reel choicePanel;
    private PagedList choiceMenu;
    private PagedList dialogPanel4;
    private Reel bottomTextBox;
    private Image overlayImage2;
    private int overlayFrame;
    private boolean fadingIn;
    private int backgroundAlpha;
    private Image overlayImage;
    private int alpha;
    private int fadeLevel;
    private boolean painting;
    private int slideOffset;
    private boolean slideLeft;
    private boolean slideRight;
    private boolean navigateUp;
    private boolean navigateDown;
    public Player player;
    public boolean flyMode;
    private boolean[] achievements = new boolean[31];
    private int randomIndex = GfxUtil.randomBetween(0, 5);
    private Vector chatLog;
    public String[] choiceTitles;
    public String[] choiceSubtitles;
    public BattleScreen renderer;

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
                // In narrow layout only key 10 is polled. The pending frame is flushed before
                // applyLayout, and the flag is cleared only after the new layout is in place.
                if (this.narrowLayout) {
                    if (KeyState.consumeKey(10)) {
                        flushFrame();
                        applyLayout();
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
                                    overlayImage = GfxUtil.loadImageFromResource("/cp.png");
                                    this.backgroundAlpha = 16777215;
                                    break;
                                } else if (this.frameCounter > 40) {
                                    overlayImage = null;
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
                                    font = GfxUtil.loadImageFromResource("pic/d_zs" + resSuffix);
                                    gameState = 1;
                                    break;
                                } else {
                                    break;
                                }
                            case 2:
                                // slideLeft and slideRight ease an entry into the centre
                                // (screenWidth2 / 2) in 20 px steps and clamp there, so the centre
                                // is hit exactly even when the distance is not a multiple of 20.
                                if (this.slideLeft) {
                                    this.slideOffset -= 20;
                                    if (this.slideOffset <= screenWidth2 / 2) {
                                        this.slideOffset = screenWidth2 / 2;
                                        this.slideLeft = false;
                                    }
                                } else if (this.slideRight) {
                                    this.slideOffset += 20;
                                    if (this.slideOffset >= screenWidth2 / 2) {
                                        this.slideOffset = screenWidth2 / 2;
                                        this.slideRight = false;
                                    }
                                } else if (this.navigateUp) {
                                    this.slideOffset -= 20;
                                    if (this.slideOffset <= -100) {
                                        this.mainMenuIndex++;
                                        if (this.mainMenuIndex >= menuTitles.length) {
                                            this.mainMenuIndex = 0;
                                        }
                                        this.slideOffset = screenWidth2;
                                        this.slideLeft = true;
                                        this.navigateUp = false;
                                        this.randomIndex = GfxUtil.randomBetween(0, 5);
                                    }
                                } else if (this.navigateDown) {
                                    this.slideOffset += 20;
                                    if (this.slideOffset >= screenWidth2 + 100) {
                                        this.slideOffset = 0;
                                        this.mainMenuIndex--;
                                        if (this.mainMenuIndex < 0) {
                                            this.mainMenuIndex = menuTitles.length - 1;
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
                                if (!this.achievements[21]) {
                                    checkAchievement();
                                }
                                if (!this.achievements[15]) {
                                    checkMaxLevelCount();
                                }
                                refreshSprites();
                                checkMonsterContact();
                                checkPromptTrigger();
                                updateFollowers();
                                // Every 30 frames the target heads for a random point within
                                // TipController.spriteOffset of the player, using player.y and
                                // player.width as the two coordinates. It then steps by
                                // shakeOffsets for 7 to 12 frames.
                                if (target != null) {
                                    this.shakeTimer++;
                                    if (this.shakeTimer >= 30) {
                                        this.shakeTimer = 0;
                                        int targetY = GfxUtil.randomBetween(player.y - TipController.spriteOffset, player.y + TipController.spriteOffset);
                                        int targetX = GfxUtil.randomBetween(player.width - TipController.spriteOffset, player.width + TipController.spriteOffset);
                                        this.shakeOffsets = GfxUtil.scaleDirection(target.y, target.width, targetY, targetX, 10);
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
                                            target.y -= this.shakeOffsets[0];
                                            target.width -= this.shakeOffsets[1];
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
                                if (this.dialogPanel3 != null) {
                                    // Idle phase: wait a random 20 to 40 frames, then hold the
                                    // attack phase for one duration of the first frame. When
                                    // randomPercent() is not below 80, it holds for two.
                                    // attackWait of 0 means no wait has been chosen yet.
                                    if (!this.attackPhase) {
                                        if (this.attackWait != 0) {
                                            this.attackTimer++;
                                            if (this.attackTimer >= this.attackWait) {
                                                if (GfxUtil.randomPercent() < 80) {
                                                    this.attackDelay = this.dialogPanel3.frames[0].duration;
                                                } else {
                                                    this.attackDelay = this.dialogPanel3.frames[0].duration * 2;
                                                }
                                                this.attackWait = 0;
                                                this.attackTimer = 0;
                                                this.attackPhase = true;
                                                break;
                                            }
                                        } else {
                                            this.attackWait = GfxUtil.randomBetween(20, 40);
                                            break;
                                        }
                                    } else {
                                        this.attackTimer++;
                                        if (this.attackTimer >= this.attackDelay) {
                                            this.attackTimer = 0;
                                            this.attackPhase = false;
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
                                if (this.overlayImage2 != null) {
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
                                if (this.bufferPanel != null) {
                                    this.bufferPanel.update();
                                }
                                if (this.animB != null) {
                                    this.animB.update();
                                    break;
                                }
                                break;
                            case 13:
                            case 32:
                                if (this.choicePanel != null) {
                                    this.choicePanel.update();
                                }
                                if (this.choiceMenu != null) {
                                    this.choiceMenu.update();
                                    break;
                                }
                                break;
                            case 14:
                                if (this.menuPanel != null) {
                                    this.menuPanel.update();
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
                                        setResourceName(this.renderer.statusText);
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
                                if (this.dialogPanel4 != null) {
                                    this.dialogPanel4.update();
                                    break;
                                }
                                break;
                            case 33:
                                // menuTimer is reset to 0 and then incremented in the same frame,
                                // so the rotation triggers on the 51st frame after a reset. The
                                // index wraps using the length of menuSubtitles.
                                if (this.menuTimer > 50) {
                                    this.menuTimer = 0;
                                    this.selectedIndex++;
                                    if (this.selectedIndex >= menuSubtitles.length) {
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
                                    if (this.selectedIndex >= menuSubtitles.length) {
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
                                if (this.dialogPanel2 != null) {
                                    this.dialogPanel2.update();
                                    break;
                                }
                                break;
                        }
                        // In fly mode the target is forced visible every frame.
                        if (target != null && this.flyMode && !target.visible) {
                            target.visible = true;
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
                        // once it has travelled its own width plus screenWidth2. For example, a
                        // 200 px message on a 240 px width is dropped when choiceIndex reaches
                        // 111. chatLog must be non-null before this loop runs.
                        if (this.hasChoice) {
                            this.choiceIndex++;
                            String topMsg = (String) this.chatLog.firstElement();
                            if (this.choiceIndex * 4 > KeyState.fontLarge.stringWidth(topMsg) + screenWidth2) {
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
