package com.zalsavel.clientjianhun;

import com.zalsavel.display.KeyState;
import com.zalsavel.script.ScriptHost;
import com.tencent.webnet.WebNetEvent;

/**
 * Turns pointer presses into KeyState key codes. Which rectangles are checked depends on
 * layoutMode (0, 214 or 160), then on narrowLayout, then on gameState.
 */
public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {

    /** 分辨率 **/
    public static int screenWidth2 = 0;
    public static int screenHeight2 = 0;
    /** 布局模式：0、160 或 214 */
    public static int layoutMode = 0;

    /** 布局 214 下指针坐标的横向偏移 */
    private static int baseWidth = 0;
    /** 布局 214 下指针坐标的纵向偏移 */
    private static int baseHeight = 0;

    /** 当前游戏状态 */
    public static byte gameState;

    /**
     * The action flags are set only by the keypad and arrow branches of layouts 214 and 160.
     * Layout 0 presses the same keys without setting them, and this file does not clear them.
     */
    private static boolean actionOne = false;
    private static boolean actionTwo = false;
    private static boolean actionFive = false;
    private static boolean actionThree = false;// 左
    private static boolean actionFour = false;// 右

    /** 为 true 时只响应左右两个软键 */
    private boolean narrowLayout;

    /**
     * Not read or written by the code shown here.
     */
    public boolean running;

    private javax.microedition.a.g selectedImageA;
    private javax.microedition.a.g helpButton;
    private javax.microedition.a.g quitButton;
    private javax.microedition.a.g leftButton;
    private javax.microedition.a.g rightButton;

    /**
     * 按当前布局处理指针按下：左右软键、数字键盘网格、快捷按钮，
     * 其余状态交给坐标映射的按键。
     */
    @Override
    protected final void a(int pointerX, int pointerY) {

        // Layouts 0 and 160 test the raw pointer position. Layout 214 first subtracts baseWidth
        // and baseHeight.
        if (layoutMode == 0) {

            // In narrow mode only the two bottom soft keys (6 and 7) respond. The early return
            // skips every gameState branch below.
            if (narrowLayout == true) {
                if (a(pointerX, pointerY,
                        0, screenHeight2 - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 70, screenHeight2 - 41,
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
                    if (a(pointerX, pointerY,
                            i % 3 * 107, i / 3 * 57 + 307,
                            120, 57)) {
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
                if (a(pointerX, pointerY,
                        0, screenHeight2 - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 70, screenHeight2 - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        10, 35,
                        44, 37)) {
                    KeyState.pressKey(55);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        10, 102,
                        44, 37)) {
                    KeyState.pressKey(42);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        10, 169,
                        44, 37)) {
                    KeyState.pressKey(49);
                    KeyState.clearHeld();
                }
            } else if (gameState == 2) {

                // Bottom bar at y 440: 102-wide left (3) and right (4), and a centre (5) that is
                // screenWidth2 - 204 wide. The 40x40 keys 23, 24 and 25 sit 55 apart. With
                // screenHeight2 = 480 their tops are at 270, 325 and 380.
                if (a(pointerX, pointerY,
                        0, 440,
                        102, 40)) {
                    KeyState.pressKey(3);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 102, 440,
                        102, 40)) {
                    KeyState.pressKey(4);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        102, 440,
                        screenWidth2 - 102 * 2, 40)) {
                    KeyState.pressKey(5);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 80, screenHeight2 - 90 - 20 - 100,
                        40, 40)) {
                    KeyState.pressKey(23);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 80, screenHeight2 - 35 - 20 - 100,
                        40, 40)) {
                    KeyState.pressKey(24);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 80, screenHeight2 + 20 - 20 - 100,
                        40, 40)) {
                    KeyState.pressKey(25);
                    KeyState.clearHeld();
                }
            } else {
                // Case 2 is unreachable here because gameState == 2 was handled above. States 7, 9
                // and 37 press 5 for the full screenWidth2 x screenHeight2 area. Every other state
                // uses mapPointerKey.
                switch (gameState) {
                    case 2:
                    case 5:
                    case 7:
                    case 9:
                    case 37:
                        if (a(pointerX, pointerY,
                                0, 0,
                                screenWidth2, screenHeight2)) {
                            KeyState.pressKey(5);
                            KeyState.clearHeld();
                        }
                        break;
                    default:
                        KeyState.pressKey(mapPointerKey(pointerX, pointerY));
                        KeyState.clearHeld();
                        break;
                }
            }

        } else if (layoutMode == 214) {
            // Past this point all layout-214 rectangles are in offset coordinates.
            pointerX = pointerX - baseWidth;
            pointerY = pointerY - baseHeight;
            if (narrowLayout == true) {
                // Layouts 214 and 160 place the soft keys at screenHeight2 + layoutMode - 41.
                // Layout 0 uses screenHeight2 - 41.
                if (a(pointerX, pointerY,
                        0, screenHeight2 + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 70, screenHeight2 + layoutMode - 41,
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
                    if (a(pointerX, pointerY,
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
                if (a(pointerX, pointerY,
                        0, screenHeight2 + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 70, screenHeight2 + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        10, 456,
                        44, 37)) {
                    KeyState.pressKey(55);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        10, 523,
                        44, 37)) {
                    KeyState.pressKey(42);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        10, 590,
                        44, 37)) {
                    KeyState.pressKey(49);
                    KeyState.clearHeld();
                }
            } else if (gameState == 2) {

                // The left and right buttons share the soft-key row. The centre key is a fixed
                // 165x40 at (157, 814). Keys 23, 24 and 25 are 55 apart, at screenHeight2 - 60, -5
                // and +50.
                if (a(pointerX, pointerY,
                        0, screenHeight2 + layoutMode - 41,
                        102, 40)) {
                    KeyState.pressKey(3);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 102, screenHeight2 + layoutMode - 41,
                        102, 40)) {
                    KeyState.pressKey(4);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        157, 814,
                        165, 40)) {
                    KeyState.pressKey(5);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 80, screenHeight2 - 60,
                        40, 40)) {
                    KeyState.pressKey(23);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 80, screenHeight2 - 5,
                        40, 40)) {
                    KeyState.pressKey(24);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 80, screenHeight2 + 50,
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
                        // screenHeight2.
                        if (a(pointerX, pointerY,
                                0, 0,
                                screenWidth2, screenHeight2 + layoutMode)) {
                            KeyState.pressKey(5);
                            KeyState.clearHeld();
                        }
                        break;
                    default:
                        KeyState.pressKey(mapPointerKey(pointerX, pointerY));
                        KeyState.clearHeld();
                        break;
                }
            }
        } else if (layoutMode == 160) {
            // Layout 160 applies no pointer offset, unlike layout 214.
            if (narrowLayout == true) {
                if (a(pointerX, pointerY,
                        0, screenHeight2 + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 70, screenHeight2 + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                }
                return;
            }

            if (gameState == 5 || gameState == 13 || gameState == 20 || gameState == 8 || gameState == 30
                    || gameState == 15 || gameState == 16 || gameState == 17 || gameState == 14) {
                // 图片方向键
                if (a(pointerX, pointerY,
                        screenWidth2 / 2 - selectedImageA.b() / 2 + 1,
                        screenHeight2 - selectedImageA.c() - 5 + (160 - selectedImageA.c()) / 2 + 2,
                        selectedImageA.b(),
                        selectedImageA.c())) {
                    KeyState.pressKey(1);
                    KeyState.clearHeld();
                    actionOne = true;
                } else if (a(pointerX, pointerY,
                        screenWidth2 / 2 - helpButton.b() / 2 + 1,
                        screenHeight2 + 160 - helpButton.c() * 2 - 5 + (160 - helpButton.c()) / 2 + 3,
                        selectedImageA.b(),
                        selectedImageA.c())) {
                    KeyState.pressKey(2);
                    KeyState.clearHeld();
                    actionTwo = true;
                } else if (a(pointerX, pointerY,
                        screenWidth2 / 2 - quitButton.b() / 2,
                        screenHeight2 + 160 - helpButton.c() - quitButton.c() + 10 - 2,
                        quitButton.b(),
                        quitButton.c())) {
                    KeyState.pressKey(5);
                    KeyState.clearHeld();
                    actionFive = true;
                } else if (a(pointerX, pointerY,
                        (screenWidth2 - 284) / 2 - 2,
                        screenHeight2 + 160 - helpButton.c() - quitButton.c() + 20 - 1,
                        leftButton.b(),
                        selectedImageA.c())) {
                    KeyState.pressKey(3);
                    KeyState.clearHeld();
                    actionThree = true;
                } else if (a(pointerX, pointerY,
                        (screenWidth2 - 284) / 2 + 284 - rightButton.b() + 2,
                        screenHeight2 + 160 - helpButton.c() - quitButton.c() + 20 - 1,
                        leftButton.b(),
                        selectedImageA.c())) {
                    KeyState.pressKey(4);
                    KeyState.clearHeld();
                    actionFour = true;
                }

                // Checked independently of the arrow chain above. The shortcut rectangles use the
                // same absolute y values as layout 214, although this layout has no offset.
                if (a(pointerX, pointerY,
                        0, screenHeight2 + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(6);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 70, screenHeight2 + layoutMode - 41,
                        70, 41)) {
                    KeyState.pressKey(7);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        10, 456,
                        44, 37)) {
                    KeyState.pressKey(55);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        10, 523,
                        44, 37)) {
                    KeyState.pressKey(42);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        10, 590,
                        44, 37)) {
                    KeyState.pressKey(49);
                    KeyState.clearHeld();
                }

            } else if (gameState == 2) {

                // Same layout as state 2 in layout 214, except the centre key is at y = 760
                // instead of 814.
                if (a(pointerX, pointerY,
                        0, screenHeight2 + layoutMode - 41,
                        102, 40)) {
                    KeyState.pressKey(3);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 102, screenHeight2 + layoutMode - 41,
                        102, 40)) {
                    KeyState.pressKey(4);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        157, 760,
                        165, 40)) {
                    KeyState.pressKey(5);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 80, screenHeight2 - 60,
                        40, 40)) {
                    KeyState.pressKey(23);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 80, screenHeight2 - 5,
                        40, 40)) {
                    KeyState.pressKey(24);
                    KeyState.clearHeld();
                } else if (a(pointerX, pointerY,
                        screenWidth2 - 80, screenHeight2 + 50,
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
                        if (a(pointerX, pointerY,
                                0, 0,
                                screenWidth2, screenHeight2 + layoutMode)) {
                            KeyState.pressKey(5);
                            KeyState.clearHeld();
                        }
                        break;
                    default:
                        KeyState.pressKey(mapPointerKey(pointerX, pointerY));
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
        a(text, pauseAfterFirst, pauseAfterRest, false, false);
    }
}
