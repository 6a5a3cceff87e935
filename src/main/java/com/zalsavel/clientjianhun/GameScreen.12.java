package com.zalsavel.clientjianhun;

import com.zalsavel.battle.BattleScreen;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.richtext.RichTextLayout;
import com.zalsavel.map.TileMap;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;
import java.util.Vector;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {
    private static boolean hasBoughtPackA;
    private static boolean hasBoughtPackB;
    public static byte gameState;
    public static GameScreen instance;
    private static boolean actionOne = false;
    private static boolean actionTwo = false;
    private static boolean actionFive = false;
    private static boolean actionThree = false;
    private static boolean actionFour = false;
    public static int screenWidth2 = 0;
    public static int screenHeight2 = 0;
    public static int layoutMode = 0;
    public static PetTemplate[] activeMonsters = new PetTemplate[10];
    public static Vector actors = new Vector<>();
    private static Vector drawables = new Vector<>();
    private static int saveMoney = 0;
    public static TileMap tileMap;
    public static Vector effects = new Vector<>();
    static int cameraX;
    static int cameraY;
    private static int[] textPalette;
    private int fadeFrom;
    private int fadeEndAlpha;
    private int fadeDuration;
    private int fadeElapsed;
    private int fadeAlpha;
    private boolean bannerActive;
    private int effectMax;
    private int effectTime;
    private int effectX;
    private int effectY;
    private int effectAlpha;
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
    private int bufferSize;
    private int savedScrollY;
    private boolean overlayActive;
    private int overlayColor;
    private int overlayAlpha;
    private int[] overlayPixels;
    private boolean glowActive;
    private int glowColor;
    private String hudText;
    private int idleTicks;
    private int attackTimer;
    private boolean hasInfo;
    private String info;
    private boolean attackPhase;
    public boolean enabled;
    private int dialogFirst;
    private RichTextLayout dialogContent;
    private int dialogPanelWidth;
    private String dialogTitle;
    private boolean dialogCentered;
    private SpriteSet dialogPanel3;
    private int leftDivisor;
    private int leftTotal;
    private int leftSum;
    private boolean leftDirty;
    private javax.microedition.a.g bannerBackground;
    private javax.microedition.a.g titleImage;
    private javax.microedition.a.g buttonImageA;
    private javax.microedition.a.g buttonImageB;
    private javax.microedition.a.g buttonImageC;
    private javax.microedition.a.g buttonImageD;
    private byte difficulty;
    private byte nextState;
    private int pageCount;
    private int waitElapsed;
    private boolean smsBusy;
    private javax.microedition.a.g buttonImageE;
    private javax.microedition.a.g selectedImageA;
    private javax.microedition.a.g helpButton;
    private javax.microedition.a.g quitButton;
    private javax.microedition.a.g leftButton;
    private javax.microedition.a.g rightButton;
    private javax.microedition.a.g[] menuIcons;
    private String smsCodeKey;
    private String smsCommand;
    public Player player;
    public static SpriteSet faceSprites;
    public boolean flyMode;
    public static QuestTemplate[] buffSlots;
    public static SkillTemplate[] itemIcons;
    public static ItemTemplate[] armorDefs;
    public static PetTemplate[] monsterDefs;
    private int[] leftSlotValues;
    private byte pendingAction;
    public BattleScreen renderer;
    public static Inventory camera;

    // Fires the pending info prompt once the player touches a type-4 actor.
    private void checkPromptTrigger() {
        if (hasInfo && !this.player.hit) {
            for (int i = 0; i < drawables.size(); i++) {
                GameObject obj = (GameObject) drawables.elementAt(i);
                if (!obj.visible && obj.type == 4) {
                    Actor actor = (Actor) obj;
                    Actor target = this.player;
                    boolean touching = actor.type != 4 ? false : GfxUtil.intersects(actor.y + actor.hitBox.offsetX, actor.width + actor.hitBox.offsetY, actor.hitBox.boxWidth, actor.hitBox.boxHeight, target.y, target.width, target.height, target.speed);
                    if (touching) {
                        hasInfo = false;
                        actor.active3 = false;
                        setResourceName(info);
                        return;
                    }
                }
            }
        }
    }

    private void drawDialog3(javax.microedition.a.c g) {
        renderFrame(g);
        KeyState.drawView(g);
        int lineH = KeyState.fontLarge.lineHeight() + 5;
        int panelH = lineH * 3 + 10;
        int textX = screenWidth2 - dialogPanelWidth >> 1;
        int panelY = screenHeight2 - panelH;
        drawPanel(g, 0, panelY, screenWidth2, panelH, true);
        if (dialogPanel3 != null) {
            if (attackPhase) {
                if (dialogCentered) {
                    dialogPanel3.drawFrameAt(g, 0, attackTimer, 0, panelY, true);
                } else {
                    dialogPanel3.drawFrameAt(g, 0, attackTimer, screenWidth2, panelY, false);
                }
            } else if (dialogCentered) {
                dialogPanel3.drawFrame(g, 0, 0, panelY, true);
            } else {
                dialogPanel3.drawFrame(g, 0, screenWidth2, panelY, false);
            }
        }
        KeyState.drawView(g);
        int textY = panelY + 5 + (lineH - KeyState.fontLarge.lineHeight() >> 1);
        KeyState.fontLarge.drawText(g, dialogTitle, textX, textY, 16777215, 255, (byte) 1);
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
                        g.a(textX, lineH * row + rowBase, leftDivisor * (leftTotal - acc), lineH);
                    }
                }
                if (show) {
                    dialogContent.drawLine(g, dialogFirst + row, textX, lineH * row + rowBase);
                }
                acc += leftSlotValues[row];
            }
        }
    }

    private static ItemEntry2 findEntryById(int id) {
        ItemEntry2 entry;
        for (int idx = 0; idx < effects.size(); idx++) {
            entry = (ItemEntry2) effects.elementAt(idx);
            if (entry.kind.id == id) {
                return entry;
            }
        }
        entry = null;
        return entry;
    }

    private static void checkMaxLevelCount() {
        int count = 0;
        for (int idx = 0; idx < actors.size(); idx++) {
            if (((Player) actors.elementAt(idx)).level == 99) {
                count++;
            }
        }
        if (count > 1) {
            instance.applyPurchase(21);
            System.out.println("\u90fd\u6ee1\u7ea7\u5566\uff0c\u6b22\u547c\u5427\uff0c\u96c0\u8dc3\u5427\uff0c\u6211\u7684\u90a3\u4e2a\u65e5\u554a\uff01\uff01\uff01");
        }
    }

    private void renderFrame(javax.microedition.a.c g) {
        int hudY;
        int alphaBits;
        if (layoutMode == 0) {
            if (!overlayActive || overlayAlpha < 255) {
                if (tileMap == null) {
                    return;
                }
                bufferSize = cameraX;
                savedScrollY = cameraY;
                updateCameraShake();
                tileMap.render(g);
                drawSprites(g, (byte) -1);
                tileMap.renderSprites(g);
                if (this.player.hit) {
                    this.player.render(g, cameraX, cameraY);
                }
                cameraX = bufferSize;
                cameraY = savedScrollY;
            }
            GameState.render(g);
            drawLines(g);
            if (gameState == 5 || gameState == 30) {
                drawBackdrop(g);
            }
            KeyState.drawView(g);
            ++idleTicks;
            hudY = -KeyState.fontSmall.lineHeight() + idleTicks * 2;
            if (hudY > 5) {
                hudY = 5;
            }
            KeyState.fontSmall.drawText(g, hudText, 5, hudY, -1, 0, (byte) 1);
            KeyState.fontSmall.drawTextPalette(g, hudText, 5, hudY, textPalette);
            if (overlayActive) {
                alphaBits = overlayAlpha << 24;
                GfxUtil.fillRegion(g, overlayColor | alphaBits, 0, 0, screenWidth2, screenHeight2);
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
                    GfxUtil.fillRegion(g, glowColor | alphaBits, 0, 0, screenWidth2, screenHeight2);
                }
                ++fadeElapsed;
            }
            if (gameState == 25 && bannerActive) {
                KeyState.drawFrame(g);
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
                        GfxUtil.fillRegion(g, effectX | alphaBits, 0, 0, screenWidth2, screenHeight2);
                    }
                } else if ((effectTime & 1) == 0) {
                    alphaBits = effectAlpha << 24;
                    GfxUtil.fillRegion(g, effectX | alphaBits, 0, 0, screenWidth2, screenHeight2);
                } else if ((effectTime & 1) == 1) {
                    alphaBits = effectAlpha << 24;
                    GfxUtil.fillRegion(g, effectY | alphaBits, 0, 0, screenWidth2, screenHeight2);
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
                                span = screenHeight2 - this.shakeX - this.shakeY >> 1;
                            } else if (shakeSpeedX == 1) {
                                span = screenWidth2 - this.shakeX - this.shakeY >> 1;
                            }
                            int step = shakeElapsed * span / shakeDuration;
                            curX = this.shakeX + (span - step);
                            curY = span - step + this.shakeY;
                        }
                    }
                    shakeElapsed++;
                }
                g.a(0);
                if (shakeSpeedX == 0) {
                    g.c(0, 0, screenWidth2, curX);
                    g.c(0, screenHeight2 - curY, screenWidth2, curY);
                } else if (shakeSpeedX == 1) {
                    g.c(0, 0, curX, screenHeight2);
                    g.c(screenWidth2 - curY, 0, curY, screenHeight2);
                }
            }
            if (flashActive && flashDuration > 0) {
                if (flashElapsed < flashDuration) {
                    int edgeA = this.shakeX - this.shakeX * flashElapsed / flashDuration;
                    int edgeB = this.shakeY - this.shakeY * flashElapsed / flashDuration;
                    g.a(0);
                    if (shakeSpeedX == 0) {
                        g.c(0, 0, screenWidth2, edgeA);
                        g.c(0, screenHeight2 - edgeB, screenWidth2, edgeB);
                    } else if (shakeSpeedX == 1) {
                        g.c(0, 0, edgeA, screenHeight2);
                        g.c(screenWidth2 - edgeB, 0, edgeB, screenHeight2);
                    }
                } else {
                    flashActive = false;
                }
                ++flashElapsed;
            }
            if (gameState == 13) {
                GfxUtil.drawImageScaled(g, titleImage, screenWidth2 - titleImage.b() >> 1, screenHeight2 - titleImage.c() - 10, 0);
                if (gameState == 5) {
                    for (int idx = 0; idx < menuIcons.length; ++idx) {
                        GfxUtil.drawImageScaled(g, menuIcons[idx], 10, idx * 67 + 35, 0);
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
                updateCameraShake();
                tileMap.render(g);
                drawSprites(g, (byte) -1);
                tileMap.renderSprites(g);
                if (this.player.hit) {
                    this.player.render(g, cameraX, cameraY);
                }
                cameraX = bufferSize;
                cameraY = savedScrollY;
            }
            drawBackdrop(g);
            GameState.render(g);
            drawLines(g);
            KeyState.drawView(g);
            ++idleTicks;
            hudY = -KeyState.fontLarge.lineHeight() + idleTicks * 2;
            if (hudY > 5) {
                hudY = 5;
            }
            KeyState.fontLarge.drawText(g, hudText, 5, hudY, -1, 0, (byte) 1);
            KeyState.fontLarge.drawTextPalette(g, hudText, 5, hudY, textPalette);
            if (overlayActive) {
                alphaBits = overlayAlpha << 24;
                GfxUtil.fillRegion(g, overlayColor | alphaBits, 0, 0, screenWidth2, screenHeight2);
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
                    GfxUtil.fillRegion(g, glowColor | alphaBits, 0, 0, screenWidth2, screenHeight2);
                }
                ++fadeElapsed;
            }
            if (gameState == 25 && bannerActive) {
                KeyState.drawFrame(g);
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
                        GfxUtil.fillRegion(g, effectX | alphaBits, 0, 0, screenWidth2, layoutMode + screenHeight2);
                    }
                } else if ((effectTime & 1) == 0) {
                    alphaBits = effectAlpha << 24;
                    GfxUtil.fillRegion(g, effectX | alphaBits, 0, 0, screenWidth2, layoutMode + screenHeight2);
                } else if ((effectTime & 1) == 1) {
                    alphaBits = effectAlpha << 24;
                    GfxUtil.fillRegion(g, effectY | alphaBits, 0, 0, screenWidth2, layoutMode + screenHeight2);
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
                                span = screenHeight2 - this.shakeX - this.shakeY >> 1;
                            } else if (shakeSpeedX == 1) {
                                span = screenWidth2 - this.shakeX - this.shakeY >> 1;
                            }
                            int step = shakeElapsed * span / shakeDuration;
                            curX = this.shakeX + (span - step);
                            curY = span - step + this.shakeY;
                        }
                    }
                    shakeElapsed++;
                }
                g.a(0);
                if (shakeSpeedX == 0) {
                    g.c(0, 0, screenWidth2, curX);
                    g.c(0, screenHeight2 - curY, screenWidth2, curY);
                } else if (shakeSpeedX == 1) {
                    g.c(0, 0, curX, screenHeight2);
                    g.c(screenWidth2 - curY, 0, curY, screenHeight2);
                }
            }
            if (flashActive && flashDuration > 0) {
                if (flashElapsed < flashDuration) {
                    int edgeA = this.shakeX - this.shakeX * flashElapsed / flashDuration;
                    int edgeB = this.shakeY - this.shakeY * flashElapsed / flashDuration;
                    g.a(0);
                    if (shakeSpeedX == 0) {
                        g.c(0, 0, screenWidth2, edgeA);
                        g.c(0, screenHeight2 - edgeB, screenWidth2, edgeB);
                    } else if (shakeSpeedX == 1) {
                        g.c(0, 0, edgeA, screenHeight2);
                        g.c(screenWidth2 - edgeB, 0, edgeB, screenHeight2);
                    }
                } else {
                    flashActive = false;
                }
                ++flashElapsed;
            }
            if (gameState == 13) {
                if (layoutMode == 214) {
                    GfxUtil.drawImageScaled(g, bannerBackground, 0, screenHeight2 + layoutMode - bannerBackground.c(), 0);
                    GfxUtil.drawImageScaled(g, buttonImageA, screenWidth2 / 2 - selectedImageA.b() / 2, screenHeight2 - selectedImageA.c() - 5 + (layoutMode - selectedImageA.c()) / 2 - selectedImageA.c() / 2 + 8, 0);
                    GfxUtil.drawImageScaled(g, buttonImageB, screenWidth2 / 2 - selectedImageA.b() / 2, screenHeight2 + layoutMode - helpButton.c() * 2 - 5 + (layoutMode - helpButton.c()) / 2 - helpButton.c() / 2 + 3, 0);
                    GfxUtil.drawImageScaled(g, buttonImageC, (screenWidth2 - 284) / 2, screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 20 - selectedImageA.c() / 2 + 3, 0);
                    GfxUtil.drawImageScaled(g, buttonImageD, (screenWidth2 - 284) / 2 + 284 - rightButton.b(), screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 20 - selectedImageA.c() / 2 + 3, 0);
                    GfxUtil.drawImageScaled(g, buttonImageE, screenWidth2 / 2 - quitButton.b() / 2, screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 10 - selectedImageA.c() / 2 + 3, 0);
                    if (actionOne) {
                        GfxUtil.drawImageScaled(g, selectedImageA, screenWidth2 / 2 - selectedImageA.b() / 2, screenHeight2 - selectedImageA.c() - 5 + (layoutMode - selectedImageA.c()) / 2 - selectedImageA.c() / 2 + 8, 0);
                    } else {
                        if (actionTwo) {
                            GfxUtil.drawImageScaled(g, helpButton, screenWidth2 / 2 - selectedImageA.b() / 2, screenHeight2 + layoutMode - helpButton.c() * 2 - 5 + (layoutMode - helpButton.c()) / 2 - helpButton.c() / 2 + 3, 0);
                        } else if (actionFive) {
                            GfxUtil.drawImageScaled(g, quitButton, screenWidth2 / 2 - quitButton.b() / 2, screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 10 - selectedImageA.c() / 2 + 3, 0);
                        } else if (actionThree) {
                            GfxUtil.drawImageScaled(g, leftButton, (screenWidth2 - 284) / 2, screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 20 - selectedImageA.c() / 2 + 3, 0);
                        } else if (actionFour) {
                            GfxUtil.drawImageScaled(g, rightButton, (screenWidth2 - 284) / 2 + 284 - rightButton.b(), screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 20 - selectedImageA.c() / 2 + 3, 0);
                        }
                    }
                } else if (layoutMode == 160) {
                    GfxUtil.drawImageScaled(g, bannerBackground, 0, screenHeight2 + layoutMode - bannerBackground.c(), 0);
                    GfxUtil.drawImageScaled(g, titleImage, screenWidth2 - titleImage.b() >> 1, screenHeight2 + layoutMode - titleImage.c() - 3, 0);
                    if (actionOne) {
                        GfxUtil.drawImageScaled(g, selectedImageA, screenWidth2 / 2 - selectedImageA.b() / 2 + 1, screenHeight2 - selectedImageA.c() - 5 + (160 - selectedImageA.c()) / 2 + 2, 0);
                    } else if (actionTwo) {
                        GfxUtil.drawImageScaled(g, helpButton, screenWidth2 / 2 - selectedImageA.b() / 2 + 1, screenHeight2 + 160 - helpButton.c() * 2 - 5 + (160 - helpButton.c()) / 2 + 3, 0);
                    } else if (actionFive) {
                        GfxUtil.drawImageScaled(g, quitButton, screenWidth2 / 2 - quitButton.b() / 2, screenHeight2 + 160 - helpButton.c() - quitButton.c() + 10 - 2, 0);
                    } else if (actionThree) {
                        GfxUtil.drawImageScaled(g, leftButton, (screenWidth2 - 284) / 2 - 2, screenHeight2 + 160 - helpButton.c() - quitButton.c() + 20 -1, 0);
                    } else if (actionFour) {
                        GfxUtil.drawImageScaled(g, rightButton, (screenWidth2 - 284) / 2 + 284 - rightButton.b() +2 , screenHeight2 + 160 - helpButton.c() - quitButton.c() + 20 -1, 0);
                    }
                }
                if (gameState == 5) {
                    for (int idx = 0; idx < menuIcons.length; ++idx) {
                        GfxUtil.drawImageScaled(g, menuIcons[idx], 10, idx * 67 + 35 + 421, 0);
                    }
                }
            }
            drawEffect(g);
        }
    }

    // Applies the purchase once all required messages have been sent.
    @Override
    public final boolean SendSMSCB(int code, String text) {
        boolean ok = smsCodeKey != null && smsCommand != null;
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
                        findShopTemplate(101, 3);
                        saveGameSet();
                        break;
                    case 2:
                        removeStorageItem(50);
                        findShopTemplate(101, 3);
                        addStorageItem(3000);
                        break;
                    case 3:
                        hasBoughtPackA = true;
                        applyPurchase(8);
                        findShopTemplate(101, 3);
                        addStorageItem(3000);
                        removeStorageItem(10);
                        saveGameSet();
                        renderer.shufflePlayerSlots();
                        break;
                    case 4:
                        applyPurchase(24);
                        findShopTemplate(101, 3);
                        renderer.enemyGroupAttack();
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
                            newLevel = Player.currentRecord.storedLevel + 2;
                            Player.currentRecord.setStoredLevel(newLevel);
                        }
                        break;
                    case 5:
                        hasBoughtPackB = true;
                        applyPurchase(7);
                        addStorageItem(5000);
                        findShopTemplate(101, 3);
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
}
