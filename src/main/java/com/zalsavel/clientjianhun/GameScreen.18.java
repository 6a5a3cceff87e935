package com.zalsavel.clientjianhun;

import com.zalsavel.battle.BattleScreen;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.MusicPlayer;
import com.zalsavel.richtext.RichTextLayout;
import com.zalsavel.map.TileMap;
import com.zalsavel.script.ScriptHost;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;
import java.util.Vector;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {

    public static boolean confirmed;
    public static byte gameState;
    public static GameScreen instance;
    public static TileMap tileMap;
    static int cameraX;

    public static QuestTemplate[] buffSlots;
    public static SkillTemplate[] itemIcons;
    public static ShopTemplate[] effectTypes;

    private static boolean hoverFirst = false;
    private static boolean hoverSecond = false;
    private static boolean hoverThird = false;
    private static boolean hoverFourth = false;
    private static boolean hoverFifth = false;
    private static int baseWidth = 0, baseHeight = 0;
    public static int screenWidth2 = 0, screenHeight2 = 0;
    /// Extra height of the on-screen keypad area below the game view (0, 160 or 214).
    public static int layoutMode = 0;
    public static Vector actors = new Vector();

    public javax.microedition.a.g backImage;

    private boolean narrowLayout;

    private byte loadState;

    // ===== Dialog Panel State =====
    private int panelWidth;
    private int panelCellSize;
    private RichTextLayout primaryPanelText;
    private int rightSlotIndex;
    private String primaryPanelName;
    private boolean rightDirty;
    private int rightTotal;
    private int rightSum;
    private Vector extraPanels;
    private Vector extraPanelNames;
    private int[] rightSlotValues;

    public boolean running;

    private MusicPlayer musicPlayer;
    private String musicName;

    private javax.microedition.a.g bottomLeftImage;
    private javax.microedition.a.g bottomRightImage;
    private javax.microedition.a.g keypadBackground;
    private javax.microedition.a.g titleImage;
    private javax.microedition.a.g buttonImageA;
    private javax.microedition.a.g buttonImageB;
    private javax.microedition.a.g buttonImageC;
    private javax.microedition.a.g buttonImageD;
    private javax.microedition.a.g buttonImageE;
    private javax.microedition.a.g selectedImageA;
    private javax.microedition.a.g helpButton;
    private javax.microedition.a.g quitButton;
    private javax.microedition.a.g leftButton;
    private javax.microedition.a.g rightButton;

    private javax.microedition.a.g[] menuIcons;
    private javax.microedition.a.g bottomLeftIcon;
    private javax.microedition.a.g bottomRightIcon;

    public Player player;

    private boolean[] achievements = new boolean[31];
    public BattleScreen renderer;

    // =========================================================================
    //  Overridable input handlers
    // =========================================================================

    /** Maps touch releases on the on-screen keypad to key releases for the current layout. */
    @Override
    protected final void b(int x, int y) {
        if (layoutMode == 0) {
            if (narrowLayout) {
                if (a(x, y, 0, screenHeight2 - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (a(x, y, screenWidth2 - 70, screenHeight2 - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                }
            } else if (gameState == 5 || gameState == 13
                    || gameState == 20 || gameState == 8
                    || gameState == 30 || gameState == 15
                    || gameState == 16 || gameState == 17
                    || gameState == 14) {
                for (int cell = 0; cell < 12; cell++) {
                    // Cells sit 107 apart but are hit-tested 120 wide, so neighbouring columns
                    // overlap by 13 px and one touch there can release two keys. Only cells 1, 3,
                    // 4, 5 and 7 map to keys. Cell 4, for example, covers x 107..227 and y
                    // 364..421.
                    if (a(x, y, cell % 3 * 107, cell / 3 * 57 + 307, 120, 57)) {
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
                if (a(x, y, 0, screenHeight2 - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (a(x, y, screenWidth2 - 70, screenHeight2 - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                } else if (a(x, y, 113, screenHeight2 - 54, 44, 41)) {
                    KeyState.releaseKey(55);
                } else if (a(x, y, 163, screenHeight2 - 54, 44, 41)) {
                    KeyState.releaseKey(42);
                } else if (a(x, y, 229, screenHeight2 - 54, 44, 41)) {
                    KeyState.releaseKey(49);
                }
            } else if (gameState == 2) {
                if (a(x, y, 0, 440, 102, 40)) {
                    KeyState.releaseKey(3);
                } else if (a(x, y, screenWidth2 - 102, 440, 102, 40)) {
                    KeyState.releaseKey(4);
                } else if (a(x, y, 102, 440, screenWidth2 - 204, 40)) {
                    KeyState.releaseKey(5);
                } else if (a(x, y, screenWidth2 - 80, screenHeight2 - 90 - 20 - 100, 40, 40)) {
                    KeyState.releaseKey(23);
                } else if (a(x, y, screenWidth2 - 80, screenHeight2 - 35 - 20 - 100, 40, 40)) {
                    KeyState.releaseKey(24);
                } else if (a(x, y, screenWidth2 - 80, screenHeight2 + 20 - 20 - 100, 40, 40)) {
                    KeyState.releaseKey(25);
                }
            } else if (a(x, y, 0, 0, screenWidth2, screenHeight2)) {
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
                if (a(relX, relY, 0, screenHeight2 + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (a(relX, relY, screenWidth2 - 70, screenHeight2 + layoutMode - 41, 70, 41)) {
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
                    if (a(relX, relY, pos % 3 * 144, pos / 3 * 75 + 655, 120, 75)) {
                        if (pos == 1) {
                            KeyState.releaseKey(1);
                            hoverFirst = false;
                        } else if (pos == 3) {
                            KeyState.releaseKey(3);
                            hoverFourth = false;
                        } else if (pos == 4) {
                            KeyState.releaseKey(5);
                            hoverThird = false;
                        } else if (pos == 5) {
                            KeyState.releaseKey(4);
                            hoverFifth = false;
                        } else if (pos == 7) {
                            KeyState.releaseKey(2);
                            hoverSecond = false;
                        }
                    }
                }
                if (a(relX, relY, 0, screenHeight2 + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (a(relX, relY, screenWidth2 - 70, screenHeight2 + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                } else if (a(relX, relY, 10, 456, 44, 37)) {
                    KeyState.releaseKey(55);
                } else if (a(relX, relY, 10, 523, 44, 37)) {
                    KeyState.releaseKey(42);
                } else if (a(relX, relY, 10, 590, 44, 37)) {
                    KeyState.releaseKey(49);
                }
            } else if (gameState == 2) {
                if (a(relX, relY, 0, screenHeight2 + layoutMode - 41, 102, 40)) {
                    KeyState.releaseKey(3);
                } else if (a(relX, relY, screenWidth2 - 102, screenHeight2 + layoutMode - 41, 102, 40)) {
                    KeyState.releaseKey(4);
                } else if (a(relX, relY, 157, 814, 165, 40)) {
                    KeyState.releaseKey(5);
                } else if (a(relX, relY, screenWidth2 - 80, screenHeight2 - 60, 40, 40)) {
                    KeyState.releaseKey(23);
                } else if (a(relX, relY, screenWidth2 - 80, screenHeight2 - 5, 40, 40)) {
                    KeyState.releaseKey(24);
                } else if (a(relX, relY, screenWidth2 - 80, screenHeight2 + 50, 40, 40)) {
                    KeyState.releaseKey(25);
                }
            } else {
                int sw = screenWidth2;
                int sh = screenHeight2;
                if (a(relX, relY, 0, 0, sw, layoutMode + sh)) {
                    KeyState.releaseKey(5);
                }
            }
        } else if (layoutMode == 160) {
            if (narrowLayout) {
                if (a(x, y, 0, screenHeight2 + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (a(x, y, screenWidth2 - 70, screenHeight2 + layoutMode - 41, 70, 41)) {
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
                if (a(x, y, screenWidth2 / 2 - selectedImageA.b() / 2 + 1,
                        screenHeight2 - selectedImageA.c() - 5 + (160 - selectedImageA.c()) / 2 + 2,
                        selectedImageA.b(), selectedImageA.c())) {
                    KeyState.releaseKey(1);
                    hoverFirst = false;
                } else if (a(x, y, screenWidth2 / 2 - helpButton.b() / 2 + 1,
                        screenHeight2 + 160 - helpButton.c() * 2 - 5 + (160 - helpButton.c()) / 2 + 3,
                        selectedImageA.b(), selectedImageA.c())) {
                    KeyState.releaseKey(2);
                    hoverSecond = false;
                } else if (a(x, y, screenWidth2 / 2 - quitButton.b() / 2 - 50,
                        screenHeight2 + 160 - helpButton.c() - quitButton.c() + 10 - 2,
                        quitButton.b() + 100, quitButton.c())) {
                    KeyState.releaseKey(5);
                    hoverThird = false;
                } else if (a(x, y, (screenWidth2 - 284) / 2 - 2 - 30,
                        screenHeight2 + 160 - helpButton.c() - quitButton.c() + 20 - 1 - 30,
                        leftButton.b() + 60, selectedImageA.c() + 60)) {
                    KeyState.releaseKey(3);
                    hoverFourth = false;
                } else if (a(x, y, (screenWidth2 - 284) / 2 + 284 - rightButton.b() + 2 - 30,
                        screenHeight2 + 160 - helpButton.c() - quitButton.c() + 20 - 1 - 30,
                        leftButton.b() + 60, selectedImageA.c() + 60)) {
                    KeyState.releaseKey(4);
                    hoverFifth = false;
                }
                if (a(x, y, 0, screenHeight2 + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(6);
                } else if (a(x, y, screenWidth2 - 70, screenHeight2 + layoutMode - 41, 70, 41)) {
                    KeyState.releaseKey(7);
                } else if (a(x, y, 10, 456, 44, 37)) {
                    KeyState.releaseKey(55);
                } else if (a(x, y, 10, 523, 44, 37)) {
                    KeyState.releaseKey(42);
                } else if (a(x, y, 10, 590, 44, 37)) {
                    KeyState.releaseKey(49);
                }
            } else if (gameState == 2) {
                if (a(x, y, 0, screenHeight2 + layoutMode - 41, 102, 40)) {
                    KeyState.releaseKey(3);
                } else if (a(x, y, screenWidth2 - 102, screenHeight2 + layoutMode - 41, 102, 40)) {
                    KeyState.releaseKey(4);
                } else if (a(x, y, 157, 760, 165, 40)) {
                    KeyState.releaseKey(5);
                } else if (a(x, y, screenWidth2 - 80, screenHeight2 - 60, 40, 40)) {
                    KeyState.releaseKey(23);
                } else if (a(x, y, screenWidth2 - 80, screenHeight2 - 5, 40, 40)) {
                    KeyState.releaseKey(24);
                } else if (a(x, y, screenWidth2 - 80, screenHeight2 + 50, 40, 40)) {
                    KeyState.releaseKey(25);
                }
            } else {
                if (a(x, y, 0, 0, screenWidth2, screenHeight2 + layoutMode)) {
                    KeyState.releaseKey(5);
                }
            }
            hoverFirst = hoverSecond = hoverThird = hoverFourth = hoverFifth = false;
        }
        // Any layout value other than 0 reaches this reset. A value that is not 160 or 214 only
        // clears the flags.
        hoverFirst = hoverSecond = hoverThird = hoverFourth = hoverFifth = false;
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
    public final void drawMessageBox(javax.microedition.a.c g) {
        KeyState.drawView(g);

        // A row is the large font height plus 5, and the panel holds three rows plus 10. For
        // example, a 20 px font gives rows of 25 and a panel of 85.
        int rowHeight = KeyState.fontLarge.getHeight() + 5;
        int panelHeight = rowHeight * 3 + 10;
        // The text column is centred by panelWidth, while the panel background spans the full
        // screen width.
        int textX = (screenWidth2 - panelWidth) >> 1;
        int textY = screenHeight2 - panelHeight;

        this.a(g, 0, textY, screenWidth2, panelHeight, true);

        KeyState.drawView(g);
        // The shift binds looser than the subtraction, so this adds half of (rowHeight - font
        // height), always 5 >> 1 = 2, for a total offset of 7 that sets the text inside its row.
        textY += 5 + (rowHeight - KeyState.fontLarge.getHeight() >> 1);

        if (primaryPanelName != null) {
            KeyState.fontLarge.drawString(g, primaryPanelName, textX, textY, 16777215, 255, (byte) 1);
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
            for (int line = 0; line < 2 && rightSlotIndex + line < primaryPanelText.getLineCount(); ++line) {
                boolean visible = false;
                if (rightDirty) {
                    visible = true;
                } else if (rightTotal > revealed) {
                    visible = true;
                    if (rightTotal < revealed + rightSlotValues[line]) {
                        g.a(textX, textY + line * rowHeight, (rightTotal - revealed) * panelCellSize, rowHeight);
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
        GameState.setState((byte) 0);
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

    public final void drawScene(javax.microedition.a.c g) {
        if (layoutMode == 0) {
            KeyState.drawView(g);
            System.out.println("img_key = " + titleImage);
            GfxUtil.drawImageScaled(g, titleImage, screenWidth2 - titleImage.b() >> 1,
                    screenHeight2 - titleImage.c() - 10, 0);
            if (gameState == 5) {
                for (int index = 0; index < menuIcons.length; ++index) {
                    GfxUtil.drawImageScaled(g, menuIcons[index], 10, index * 67 + 35, 0);
                }
            }

            int bottomY = screenHeight2 - bottomLeftImage.c() - 2;
            // The bottom-right image is drawn only after confirmed is set, while the states 20, 8
            // and 30 always draw both corner icons.
            if (gameState == 5) {
                GfxUtil.drawImageScaled(g, bottomLeftImage, 2, bottomY, 0);
                if (confirmed) {
                    GfxUtil.drawImageScaled(g, bottomRightImage, screenWidth2 - bottomRightImage.b() - 2,
                            bottomY, 0);
                }
            } else if (gameState == 20 || gameState == 8
                    || gameState == 30) {
                GfxUtil.drawImageScaled(g, bottomLeftIcon, 2, bottomY, 0);
                GfxUtil.drawImageScaled(g, bottomRightIcon, screenWidth2 - bottomRightIcon.b() - 2,
                        bottomY, 0);
            }
        } else {
            KeyState.drawView(g);
            if (layoutMode == 214) {
                GfxUtil.drawImageScaled(g, keypadBackground, 0, screenHeight2 + layoutMode - keypadBackground.c(), 0);
                GfxUtil.drawImageScaled(g, buttonImageA,
                        screenWidth2 / 2 - selectedImageA.b() / 2,
                        screenHeight2 - selectedImageA.c() - 5 + (layoutMode - selectedImageA.c()) / 2
                                - selectedImageA.c() / 2 + 8, 0);
                GfxUtil.drawImageScaled(g, buttonImageB,
                        screenWidth2 / 2 - selectedImageA.b() / 2,
                        screenHeight2 + layoutMode - helpButton.c() * 2 - 5
                                + (layoutMode - helpButton.c()) / 2 - helpButton.c() / 2 + 3, 0);
                // The left and right buttons are placed inside a 284 px band centred on the
                // screen. For example, with screenWidth2 480 the band runs from 98 to 382, and the
                // right button is aligned to its right edge.
                GfxUtil.drawImageScaled(g, buttonImageC, (screenWidth2 - 284) / 2,
                        screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 20
                                - selectedImageA.c() / 2 + 3, 0);
                GfxUtil.drawImageScaled(g, buttonImageD,
                        (screenWidth2 - 284) / 2 + 284 - rightButton.b(),
                        screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 20
                                - selectedImageA.c() / 2 + 3, 0);
                GfxUtil.drawImageScaled(g, buttonImageE,
                        screenWidth2 / 2 - quitButton.b() / 2,
                        screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 10
                                - selectedImageA.c() / 2 + 3, 0);
                // The else-if order means only one highlight is drawn, and hoverFirst wins if
                // several flags are set. Each highlight is drawn at the same spot as its base
                // button.
                if (hoverFirst) {
                    GfxUtil.drawImageScaled(g, selectedImageA,
                            screenWidth2 / 2 - selectedImageA.b() / 2,
                            screenHeight2 - selectedImageA.c() - 5 + (layoutMode - selectedImageA.c()) / 2
                                    - selectedImageA.c() / 2 + 8, 0);
                } else if (hoverSecond) {
                    GfxUtil.drawImageScaled(g, helpButton,
                            screenWidth2 / 2 - selectedImageA.b() / 2,
                            screenHeight2 + layoutMode - helpButton.c() * 2 - 5
                                    + (layoutMode - helpButton.c()) / 2 - helpButton.c() / 2 + 3, 0);
                } else if (hoverThird) {
                    GfxUtil.drawImageScaled(g, quitButton,
                            screenWidth2 / 2 - quitButton.b() / 2,
                            screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 10
                                    - selectedImageA.c() / 2 + 3, 0);
                } else if (hoverFourth) {
                    GfxUtil.drawImageScaled(g, leftButton,
                            (screenWidth2 - 284) / 2,
                            screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 20
                                    - selectedImageA.c() / 2 + 3, 0);
                } else if (hoverFifth) {
                    GfxUtil.drawImageScaled(g, rightButton,
                            (screenWidth2 - 284) / 2 + 284 - rightButton.b(),
                            screenHeight2 + layoutMode - helpButton.c() - quitButton.c() + 20
                                    - selectedImageA.c() / 2 + 3, 0);
                }
            } else if (layoutMode == 160) {
                GfxUtil.drawImageScaled(g, keypadBackground, 0, screenHeight2 + layoutMode - keypadBackground.c(), 0);
                GfxUtil.drawImageScaled(g, titleImage, screenWidth2 - titleImage.b() >> 1,
                        screenHeight2 + layoutMode - titleImage.c() - 3, 0);
                if (hoverFirst) {
                    GfxUtil.drawImageScaled(g, selectedImageA,
                            screenWidth2 / 2 - selectedImageA.b() / 2 + 1,
                            screenHeight2 - selectedImageA.c() - 5 + (160 - selectedImageA.c()) / 2 + 2, 0);
                } else if (hoverSecond) {
                    GfxUtil.drawImageScaled(g, helpButton,
                            screenWidth2 / 2 - selectedImageA.b() / 2 + 1,
                            screenHeight2 + 160 - helpButton.c() * 2 - 5 + (160 - helpButton.c()) / 2 + 3, 0);
                } else if (hoverThird) {
                    GfxUtil.drawImageScaled(g, quitButton,
                            screenWidth2 / 2 - quitButton.b() / 2,
                            screenHeight2 + 160 - helpButton.c() - quitButton.c() + 10 - 2, 0);
                } else if (hoverFourth) {
                    GfxUtil.drawImageScaled(g, leftButton,
                            (screenWidth2 - 284) / 2 - 2,
                            screenHeight2 + 160 - helpButton.c() - quitButton.c() + 20 - 1, 0);
                } else if (hoverFifth) {
                    GfxUtil.drawImageScaled(g, rightButton,
                            (screenWidth2 - 284) / 2 + 284 - rightButton.b() + 2,
                            screenHeight2 + 160 - helpButton.c() - quitButton.c() + 20 - 1, 0);
                }
            }

            // The icons are shifted down 421 px from their layout-0 positions, which lines them up
            // with the side touch boxes at 456, 523 and 590.
            if (gameState == 5) {
                for (int index = 0; index < menuIcons.length; ++index) {
                    GfxUtil.drawImageScaled(g, menuIcons[index], 10, index * 67 + 35 + 421, 0);
                }
            }

            int bottomY = screenHeight2 + layoutMode - bottomLeftImage.c() - 2;
            if (gameState == 5) {
                GfxUtil.drawImageScaled(g, bottomLeftImage, 2, bottomY, 0);
                if (confirmed) {
                    GfxUtil.drawImageScaled(g, bottomRightImage, screenWidth2 - bottomRightImage.b() - 2,
                            bottomY, 0);
                }
            } else if (gameState == 20 || gameState == 8
                    || gameState == 30) {
                GfxUtil.drawImageScaled(g, bottomLeftIcon, 2, bottomY, 0);
                GfxUtil.drawImageScaled(g, bottomRightIcon, screenWidth2 - bottomRightIcon.b() - 2,
                        bottomY, 0);
            }
        }
    }

    @Override
    public final byte getState() {
        return this.loadState;
    }

    @Override
    protected final void j() {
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
        // The animation frame is put back to displayCountdown, undoing the zeroing done in j.
        GameScreen.instance.animFrame = GameScreen.instance.displayCountdown;
        this.replayMusic();
    }

    public final void advanceDialog() {
        if (this.primaryPanelText != null) {
            if (checkPlatformFlag() || isTaskReady()) {
                // The first press while text is still revealing only completes the reveal. Later
                // presses page forward two lines, matching the two rows the box draws.
                if (!this.rightDirty) {
                    this.rightDirty = true;
                } else {
                    this.rightSlotIndex += 2;
                    if (this.rightSlotIndex >= this.primaryPanelText.getLineCount()) {
                        this.primaryPanelText.dispose();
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
                    this.refreshDialog();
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
     * Unlike j, this releases the player rather than muting it. musicName is kept, so replayMusic
     * can still restart the track.
     */
    public final void stopMusic() {
        if (this.musicPlayer != null) {
            this.musicPlayer.release();
            this.musicPlayer = null;
        }
    }
}
