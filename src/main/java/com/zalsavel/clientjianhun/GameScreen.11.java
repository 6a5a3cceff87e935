package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.MonsterTemplate;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.SceneTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.BitmapFont;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.MusicPlayer;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

// One section of the game screen class: loading the data tables, resetting the scene,
// drawing overlays, dialogs and menus, and updating the particle effects. Members that
// this section calls but does not declare are declared in the other sections.
public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {

    private static SceneTemplate[] roleTemplates;
    private static boolean flyFlag;
    private static boolean autoSaveFlag;
    private static byte chatMode;
    private static javax.microedition.a.g key0Image;
    public static byte gameState;
    public static Actor target;
    static int cameraX;
    static int cameraY;

    public static int screenWidth2 = 0;
    public static int screenHeight2 = 0;
    public static int layoutMode = 0;
    public static PetTemplate[] activeMonsters = new PetTemplate[10];
    public static TipController[] partySlots = new TipController[5];
    public static Inventory camera;
	public static QuestTemplate[] buffSlots;
	public static SkillTemplate[] itemIcons;
	public static ShopTemplate[] effectTypes;
	public static ItemTemplate[] armorDefs;
    public static PetTemplate[] monsterDefs;
    public static NpcTemplate[] buffDefs;
    public static EquipTemplate[] buttons;
    public static Vector pendingEvents = new Vector();
    public static Vector actors = new Vector();
    private static Vector pendingEntities = new Vector();
    private static Vector effectList = new Vector();
    private static Vector drawables = new Vector();
    public static Vector effects = new Vector();
    private static int statusBarX;
    private static int borderSize;
    private static int viewTop;
    private static int scrollThreshold;
    int animFrame;
    private int flashCount;
    private int coins;
    private Vector effects2;
    private int spawnInterval;
    private int spawnTimer;
    private String playerName;
    private String previousScene;
    private int savedTileX;
    private int savedTileY;
    private byte savedDirection;
    private int savedCameraX;
    private int savedCameraY;
    private int cursorIndex;
    private byte dialogMode;
    private boolean hasTipImage;
    private Reel currentMessage;
    public boolean running;
    private boolean hasChoice;
    private int choiceIndex;
    private Reel bufferPanel;
    private PagedList animB;
    private Reel choicePanel;
    private PagedList choiceMenu;
    private MusicPlayer musicPlayer;
    private String musicName;
    private javax.microedition.a.g cornerIcon;

    private boolean autoSave;
    private int elapsedTime;
    private Reel bottomTextBox;
    private boolean fogActive;
    private int fogColor;
    private int fogAlpha;
    private javax.microedition.a.g overlayImage2;
    private int overlayFrame;
    private int overlayDuration;
    private byte overlayAnchor;
    private String hintText;
    public Player player;
    public boolean flyMode;
    private Vector dropPool;
    private Vector chatLog;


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
					roleTemplates[i].sceneId = dataInputStream.readShort();
					roleTemplates[i].sceneName = dataInputStream.readUTF();
					roleTemplates[i].mapFile = dataInputStream.readUTF();
					roleTemplates[i].npcIds = BitmapFont.split(dataInputStream.readUTF(), ';');
					roleTemplates[i].bgm = dataInputStream.readUTF();
					roleTemplates[i].monsterIds = BitmapFont.split(dataInputStream.readUTF(), ';');
					roleTemplates[i].levelRange = dataInputStream.readByte();
					roleTemplates[i].width = dataInputStream.readShort();
					roleTemplates[i].height = dataInputStream.readShort();
					roleTemplates[i].spawnX = dataInputStream.readShort();
					roleTemplates[i].spawnY = dataInputStream.readShort();
					roleTemplates[i].exitX = dataInputStream.readShort();
					roleTemplates[i].exitY = dataInputStream.readShort();
					roleTemplates[i].safeFlag = dataInputStream.readByte();
					roleTemplates[i].rewardGold = dataInputStream.readShort();
					roleTemplates[i].weatherA = dataInputStream.readByte();
					roleTemplates[i].weatherB = dataInputStream.readByte();
					roleTemplates[i].lightType = dataInputStream.readByte();
					roleTemplates[i].mapGroup = dataInputStream.readByte();
					roleTemplates[i].mapTypeA = dataInputStream.readByte();
					roleTemplates[i].mapTypeB = dataInputStream.readByte();
					roleTemplates[i].mapTypeC = dataInputStream.readByte();
					roleTemplates[i].mapTypeD = dataInputStream.readByte();
					roleTemplates[i].mapTypeE = dataInputStream.readByte();
					roleTemplates[i].mapTypeF = dataInputStream.readByte();
					// The grid is stored as one string: rows split on ';', each parsed by
					// parseShortArray. An empty row list gives a grid with no rows.
					String[] rawRows = BitmapFont.split(dataInputStream.readUTF(), ';');
					roleTemplates[i].gridData = new short[rawRows.length][];
					for (int j = 0; j < rawRows.length; j++) {
						roleTemplates[i].gridData[j] = parseShortArray(rawRows[j]);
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
			loadItemTable("shenqi.tbd");
			loadItems2("jianling.tbd");
			loadTiles("taozhuang.tbd");
			loadMonsterDefs("npc.tbd");
			loadItemDefs("enemy.tbd");
			loadSkillTable("skill.tbd");
			loadItemData("item.tbd");
			loadItems("equip.tbd");
			loadTechniques("drop.tbd");
			loadQuests("task.tbd");
			loadDataTable("xiuwei.tbd");
        } catch (Exception e4) {
            GfxUtil.printError(e4);
        }
    }

    private void enterScene(String sceneName) {
        // The scene, position, direction and camera are saved before setResourceName so the return
        // point is the scene being left.
        previousScene = playerName;
        savedTileX = player.y;
        savedTileY = player.width;
        savedDirection = player.direction;
        savedCameraX = cameraX;
        savedCameraY = cameraY;
        flyMode = true;
        setResourceName(sceneName);
    }

    private void drawHud(javax.microedition.a.c graphics) {
        if (bottomTextBox != null) {
            KeyState.drawView(graphics);
            if (fogActive) {
                // fogAlpha goes into the top byte of the colour. For example, alpha 0x80 over
                // colour 0x000000 gives 0x80000000.
                GfxUtil.fillRegion(graphics, fogColor | (fogAlpha << 24), 0, (screenHeight2 - statusBarX) - (borderSize * 2), screenWidth2, statusBarX + (borderSize * 2));
            }
            bottomTextBox.paintAt(graphics, 10, ((screenHeight2 - statusBarX) - borderSize) - 50);
        }
    }

    /**
     * Case-insensitive. Codes 0-3 are u, d, l, r, and 4-7 are ru, rd, ld, lu. null or any other
     * text returns -1.
     */
    private static byte parseDirection(String direction) {
        int dir = -1;
        if (direction != null) {
            String direction2 = direction.toLowerCase();
            if (direction2.compareTo("u") == 0) {
                dir = 0;
            } else if (direction2.compareTo("d") == 0) {
                dir = 1;
            } else if (direction2.compareTo("l") == 0) {
                dir = 2;
            } else if (direction2.compareTo("r") == 0) {
                dir = 3;
            } else if (direction2.compareTo("ru") == 0) {
                dir = 4;
            } else if (direction2.compareTo("rd") == 0) {
                dir = 5;
            } else if (direction2.compareTo("ld") == 0) {
                dir = 6;
            } else if (direction2.compareTo("lu") == 0) {
                dir = 7;
            }
        }
        return (byte) dir;
    }

    private static int totalPowerOf(int index) {
        int hasit = 0;
        // An unknown index counts as 0.
        ItemTemplate des = findItemTemplate(index);
        if (des != null) {
            hasit = 0 + camera.getMaterialCount(des);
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

    private void drawCornerIcon(javax.microedition.a.c graphics) {
        // The icon is drawn 5 pixels in from the bottom-right, and only while hintText is set. A
        // non-zero layoutMode moves it down by that amount.
        if (layoutMode != 0) {
            if (hintText != null) {
                GfxUtil.drawImageScaled(graphics, cornerIcon, ((screenWidth2 - cornerIcon.b()) - 5), (((screenHeight2 + layoutMode) - cornerIcon.c()) - 5), 0);
            }
        } else if (hintText != null) {
            GfxUtil.drawImageScaled(graphics, cornerIcon, ((screenWidth2 - cornerIcon.b()) - 5), ((screenHeight2 - cornerIcon.c()) - 5), 0);
        }
    }

    private static int getItemValue(int type) {
        ShopTemplate def = findPropDef(type);
        // An unknown type counts as 0.
        return def == null ? 0 : camera.getEquipCount(def);
    }

    private void updateEffectsRight() {
        for (int i = 0; i < effects2.size(); i++) {
            Particle particle = (Particle) effects2.elementAt(i);
            if (particle.finished) {
                // Stepping i back after a removal keeps the element that shifted into slot i from
                // being skipped.
                effects2.removeElementAt(i);
                i--;
            } else {
                particle.update();
            }
        }
        spawnTimer++;
        // A burst spawns on the update after the counter passes the interval, and then a new
        // interval is drawn.
        if (spawnTimer > spawnInterval) {
            spawnParticles(120, screenHeight2 - 45, 95);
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
            musicPlayer.stop();
        }
    }

    /**
     * Pans and fades in overlayImage2 above the status strip. Anchors 0 and 1 pan vertically when
     * overlayImage2.c() is larger than the band between viewTop and the strip. Anchors 2 and 3 pan
     * horizontally when overlayImage2.b() exceeds screenWidth2. An image that fits is centred and
     * never moves.
     */
    private void drawMapView(javax.microedition.a.c graphics) {
        if (layoutMode != 0) {
            if (overlayImage2 != null) {
                KeyState.drawView(graphics);
                KeyState.drawFrame(graphics);
                int statusBarHeight = statusBarX + (borderSize * 2);
                int offset = 0;
                // The pan holds still until overlayFrame passes scrollThreshold, then moves
                // overlayDuration pixels per frame. Example: threshold 30, duration 2, frame 50
                // gives offset 40.
                if (overlayFrame > scrollThreshold) {
                    offset = (overlayFrame - scrollThreshold) * overlayDuration;
                }
                int width = 0;
                int height = 0;
                if (overlayAnchor == 0 || overlayAnchor == 1) {
                    width = (screenWidth2 - overlayImage2.b()) >> 1;
                    if (overlayImage2.c() > ((screenHeight2 - statusBarHeight) - viewTop)) {
                        // Anchor 0 starts flush with viewTop and moves up. It is clamped once its
                        // bottom meets the strip. Example: screen 320, strip 40, viewTop 20, image
                        // 400 gives a clamp at 280-400 = -120, and offset 40 puts it at -20.
                        // Anchor 1 runs the other way: it starts bottom-aligned and stops when its
                        // top reaches viewTop.
                        if (overlayAnchor == 0) {
                            height = viewTop - offset;
                            int maxHeight = (screenHeight2 - statusBarHeight) - overlayImage2.c();
                            if (height < maxHeight) {
                                height = maxHeight;
                            }
                        } else if (overlayAnchor == 1) {
                            height = ((screenHeight2 - statusBarHeight) - overlayImage2.c()) + offset;
                            if (height > viewTop) {
                                height = viewTop;
                            }
                        }
                    } else {
                        height = viewTop + ((((screenHeight2 - statusBarHeight) - viewTop) - overlayImage2.c()) >> 1);
                    }
                } else if (overlayAnchor == 2 || overlayAnchor == 3) {
                    height = ((screenHeight2 - statusBarHeight) - overlayImage2.c()) >> 1;
                    if (overlayImage2.b() > screenWidth2) {
                        // Anchor 2 starts at x 0 and moves left until its right edge meets the
                        // screen edge. Anchor 3 starts right-aligned and moves right until x
                        // reaches 0.
                        if (overlayAnchor == 2) {
                            width = -offset;
                            if (width < screenWidth2 - overlayImage2.b()) {
                                width = screenWidth2 - overlayImage2.b();
                            }
                        } else if (overlayAnchor == 3) {
                            width = (screenWidth2 - overlayImage2.b()) + offset;
                            if (width > 0) {
                                width = 0;
                            }
                        }
                    } else {
                        width = (screenWidth2 - overlayImage2.b()) >> 1;
                    }
                }
                graphics.a(0, viewTop, screenWidth2, (screenHeight2 - viewTop) - statusBarHeight);
                // Fade-in. Alpha is twice the frame count, so frame 100 draws at 200. From frame
                // 128 on, alpha reaches 256 and the image is drawn without alpha.
                int alpha = overlayFrame * 2;
                if (alpha < 255) {
                    GfxUtil.drawImage(graphics, overlayImage2, width, height, alpha);
                } else {
                    GfxUtil.drawImageScaled(graphics, overlayImage2, width, height,  0);
                }
                GfxUtil.drawImageScaled(graphics, cornerIcon, ((screenWidth2 - cornerIcon.b()) - 5), (((screenHeight2 + layoutMode) - cornerIcon.c()) - 5), 0);
            }
        } else if (overlayImage2 != null) {
            KeyState.drawView(graphics);
            KeyState.drawFrame(graphics);
            int statusBarHeight = statusBarX + (borderSize * 2);
            int offset = 0;
            if (overlayFrame > scrollThreshold) {
                offset = (overlayFrame - scrollThreshold) * overlayDuration;
            }
            int width = 0;
            int height = 0;
            if (overlayAnchor == 0 || overlayAnchor == 1) {
                width = (screenWidth2 - overlayImage2.b()) >> 1;
                if (overlayImage2.c() > ((screenHeight2 - statusBarHeight) - viewTop)) {
                    if (overlayAnchor == 0) {
                        height = viewTop - offset;
                        int maxHeight = (screenHeight2 - statusBarHeight) - overlayImage2.c();
                        if (height < maxHeight) {
                            height = maxHeight;
                        }
                    } else if (overlayAnchor == 1) {
                        height = ((screenHeight2 - statusBarHeight) - overlayImage2.c()) + offset;
                        if (height > viewTop) {
                            height = viewTop;
                        }
                    }
                } else {
                    height = viewTop + ((((screenHeight2 - statusBarHeight) - viewTop) - overlayImage2.c()) >> 1);
                }
            } else if (overlayAnchor == 2 || overlayAnchor == 3) {
                height = ((screenHeight2 - statusBarHeight) - overlayImage2.c()) >> 1;
                if (overlayImage2.b() > screenWidth2) {
                    if (overlayAnchor == 2) {
                        width = -offset;
                        if (width < screenWidth2 - overlayImage2.b()) {
                            width = screenWidth2 - overlayImage2.b();
                        }
                    } else if (overlayAnchor == 3) {
                        width = (screenWidth2 - overlayImage2.b()) + offset;
                        if (width > 0) {
                            width = 0;
                        }
                    }
                } else {
                    width = (screenWidth2 - overlayImage2.b()) >> 1;
                }
            }
            graphics.a(0, viewTop, screenWidth2, (screenHeight2 - viewTop) - statusBarHeight);
            int alpha = overlayFrame * 2;
            if (alpha < 255) {
                GfxUtil.drawImage(graphics, overlayImage2, width, height, alpha);
            } else {
                GfxUtil.drawImageScaled(graphics, overlayImage2, width, height,0);
            }
            GfxUtil.drawImageScaled(graphics, cornerIcon, ((screenWidth2 - cornerIcon.b()) - 5), ((screenHeight2 - cornerIcon.c()) - 5), 0);
        }
    }

    private void updateEffectsLeft() {
        for (int i = 0; i < effects2.size(); i++) {
            Particle particle = (Particle) effects2.elementAt(i);
            if (particle.finished) {
                effects2.removeElementAt(i);
                i--;
            } else {
                particle.update();
            }
        }
        spawnTimer++;
        if (spawnTimer > spawnInterval) {
			spawnParticles(0, screenHeight2 - 45, screenWidth2);
            resetSpawnTimer();
        }

    }

    private static void addStorageItem(int index) {
		camera.addGold(index);

    }

    private void drawTitleBanner(javax.microedition.a.c graphics) {
        renderFrame(graphics);
        if (bufferPanel != null) {
            int w = bufferPanel.getX();
            int h = bufferPanel.getViewSize();
            int x = (screenWidth2 - w) >> 1;
            // animB must be set whenever bufferPanel is, because its height is read before the
            // null check below. The text panel and the bar are centred together, with the bar
            // placed 25 pixels below the text.
            int y = ((screenHeight2 - h) - animB.getHeight()) / 2;
            drawPanel(graphics, x - 10, y - 10, w + 20, h + 20, true);
            KeyState.drawView(graphics);
            bufferPanel.paintAt(graphics, x, y);
            if (animB != null) {
                KeyState.drawView(graphics);
                int w2 = animB.getItemWidth();
                int h2 = animB.getHeight();
                int x2 = (screenWidth2 - w2) >> 1;
                int y2 = (y + h) + 25;
                drawPanel(graphics, x2 - 20, y2 - 10, w2 + 40, h2 + 20, true);
                drawBar(graphics, animB, x2, y2);
            }
        }
    }

    private void resetScene() {
        effects.removeAllElements();
        autoSave = false;
        elapsedTime = 0;
        pendingEntities.removeAllElements();
        actors.removeAllElements();
        // Needs loadAllData to have produced at least one role template. The new player is built
        // from entry 0.
        player = new Player(roleTemplates[0]);
        player.resetAll();
        addUnit(player);
        effectList.addElement(player);
        flyFlag = true;
        // monsterDefs must hold at least 10 entries and buffDefs at least 5. Otherwise this reset
        // throws. The slots share the template objects rather than copying them.
        for (int i = 0; i < activeMonsters.length; i++) {
            activeMonsters[i] = monsterDefs[i];
        }
        for (int i2 = 0; i2 < partySlots.length; i2++) {
            partySlots[i2] = new TipController(buffDefs[i2]);
        }
        pendingEvents.removeAllElements();
        Player.currentRecord = null;
        target = null;
        // A fresh Inventory is created here, so the static helpers that read camera see an empty
        // one after a reset.
        camera = new Inventory();
        autoSaveFlag = false;
        chatMode = 0;

    }

    private static void removeStorageItem(int index) {
        camera.addEnergy(index);
    }

    private void drawNotice(javax.microedition.a.c graphics) {
        int y = screenHeight2 / 4;
        if (choicePanel != null) {
            KeyState.drawView(graphics);
            int w = choicePanel.getX();
            int h = choicePanel.getViewSize();
            int x = (screenWidth2 - w) >> 1;
            // choiceMenu must be set whenever choicePanel is. Without a panel, the menu sits at a
            // quarter of the screen height.
            int panelY = ((screenHeight2 - h) - choiceMenu.getHeight()) / 2;
            y = (panelY + h) + 25;
            drawPanel(graphics, x - 10, panelY - 10, w + 20, h + 20, true);
            KeyState.drawView(graphics);
            choicePanel.paintAt(graphics, x, panelY);
        }
        if (choiceMenu != null) {
            KeyState.drawView(graphics);
            int w2 = choiceMenu.getItemWidth();
            int h2 = choiceMenu.getHeight();
            int x2 = (screenWidth2 - w2) >> 1;
            drawPanel(graphics, x2 - 20, y - 10, w2 + 40, h2 + 20, true);
            drawBar(graphics, choiceMenu, x2, y);
        }
    }

    private static ItemEntry2 findLootEntry(int monsterID) {
        MonsterTemplate itemDef = findEntry(monsterID);
        if (itemDef == null) {
            return null;
        }
        return createMonsterEntry(itemDef);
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
                            if (rate < item.delay) {
                                break;
                            }
                            rate -= item.delay;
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

    private void drawMessageBox(javax.microedition.a.c graphics) {
        // The large font is used when layoutMode is non-zero, the small font otherwise. The bar
        // sits 10 pixels above the bottom, with 2 pixels of padding above and below the text.
        if (layoutMode != 0) {
            if (hasChoice) {
                KeyState.drawView(graphics);
                int y = (screenHeight2 - KeyState.fontLarge.getHeight()) - 10;
                GfxUtil.fillRegion(graphics, -2013265920, 0, y - 2, screenWidth2, KeyState.fontLarge.getHeight() + 4);
                String message = (String) chatLog.firstElement();
                // Ticker: only the first chatLog entry is shown, starting at the right edge and
                // moving left 4 pixels per step of choiceIndex. chatLog must be non-empty while
                // hasChoice is set.
                KeyState.fontLarge.drawStringWithShadow(graphics, message, screenWidth2 - (choiceIndex * 4), y, 16777215, 0, (byte) 0);
            }
        } else if (hasChoice) {
            KeyState.drawView(graphics);
            int y = (screenHeight2 - KeyState.fontSmall.getHeight()) - 10;
            GfxUtil.fillRegion(graphics, -2013265920, 0, y - 2, screenWidth2, KeyState.fontSmall.getHeight() + 4);
            String message = (String) chatLog.firstElement();
            KeyState.fontSmall.drawStringWithShadow(graphics, message, screenWidth2 - (choiceIndex * 4), y, 16777215, 0, (byte) 0);
        }
    }

    private ItemEntry2 collectDrop(int monsterID) {
        MonsterTemplate itemDef = findEntry(monsterID);
        if (itemDef != null) {
            if (!itemDef.isBoss) {
                // Non-boss defeats are counted even when no matching drop is found below. This
                // method and markDropCollected share the same coins counter.
                recordEvent(3);
                coins++;
                // Events 12 and 13 fire only when the count equals exactly 5 or 10, so each fires
                // once per run of coins. Bosses never advance the count.
                if (coins == 5) {
                    recordEvent(12);
                } else if (coins == 10) {
                    recordEvent(13);
                }
            }
            for (int i = 0; i < effects.size(); i++) {
                ItemEntry2 drop = (ItemEntry2) effects.elementAt(i);
                // Only the first drop whose monsterId matches is removed and returned. null means
                // none was pending.
                if (drop.kind.monsterId == itemDef.monsterId) {
                    effects.removeElementAt(i);
                    return drop;
                }
            }
            return null;
        }
        return null;
    }

    private void checkMonsterContact() {
        // No contact or chase updates happen while player.hit is set.
        if (!player.hit) {
            for (int i = 0; i < drawables.size(); i++) {
                GameObject entry = (GameObject) drawables.elementAt(i);
                if (!entry.visible && entry.type == 3) {
                    // Every non-visible entry of type 3 must be an Actor, or this cast throws.
                    Actor monster = (Actor) entry;
                    if (!monster.chasing && monster.subState == 0) {
                        // Contact is tested first against the monster box grown by 5/10. Only when
                        // there is no contact does the wider 40/80 box make the monster follow the
                        // player. Outside both boxes the monster's leader is cleared.
                        if (GfxUtil.intersects(player.y, player.width, player.height, player.speed, monster.y - 5, monster.width - 5, monster.height + 10, monster.speed + 10)) {
                            // Setting visible excludes this monster from later passes, since only
                            // entries that are not visible are tested. This way one contact starts
                            // state 25 only once.
                            monster.visible = true;
                            flashCount = 4;
                            startEffect(0, 16777215, 0, flashCount);
                            gameState = 25;
                        } else if (GfxUtil.intersects(player.y, player.width, player.height, player.speed, monster.y - 40, monster.width - 40, monster.height + 80, monster.speed + 80)) {
                            monster.setLeader(player);
                        } else {
                            monster.setLeader((Actor) null);
                        }
                    }
                }
            }
        }
    }

    private void drawDialog2(javax.microedition.a.c graphics) {
        int y = 0;
        if (currentMessage != null) {
            KeyState.drawView(graphics);
            // Mode 1 fills the screen, mode 0 is a full-width centred band, and mode 2 is a
            // centred panel ten large-font widths wide. Any other mode draws only the tip image.
            if (dialogMode == 1) {
                drawPanel(graphics, 0, 0, screenWidth2, screenHeight2, true);
                drawDialogBackdrop(graphics);
                if (currentMessage.active) {
                    currentMessage.paint(graphics);
                } else {
                    currentMessage.paintAt(graphics, 10, 25);
                }
                y = 25;
            } else if (dialogMode == 0) {
                graphics.a(1.0f, 1.0f);
                y = ((screenHeight2 - currentMessage.getViewSize()) / 2) - 10;
                int height = currentMessage.getViewSize() + 20;
                // The panel grows by the tip image's height so the image placed below the text
                // stays inside it.
                if (hasTipImage) {
                    height += key0Image.c();
                }
                drawPanel(graphics, 0, y - 10, screenWidth2, height, true);
                currentMessage.paintAt(graphics, 10, y);
            } else if (dialogMode == 2) {
                y = ((screenHeight2 - currentMessage.getViewSize()) / 2) - 10;
                int width = KeyState.fontLarge.getWidth() * 10;
                int height = currentMessage.getViewSize() + 20;
                if (hasTipImage) {
                    height += key0Image.c();
                }
                drawPanel(graphics, (screenWidth2 - width) / 2, y - 10, width, height, true);
                currentMessage.paintAt(graphics, 10, y);
            }
            if (hasTipImage) {
                // The tip image is placed 5 pixels below the message text, whose top is y.
                GfxUtil.drawImageScaled(graphics, key0Image, (screenWidth2 - key0Image.b()) >> 1, y + currentMessage.getViewSize() + 5, 0);
            }
        }
    }

    /**
     * Like collectDrop, but the entry stays in its list and is marked with tier 1 instead of being
     * removed.
     */
    private ItemEntry2 markDropCollected(int index) {
        ItemEntry2 entry = findEntryById(index);
        if (entry != null) {
            entry.tier = 1;
            if (!entry.kind.isBoss) {
                recordEvent(3);
                coins++;
                if (coins == 5) {
                    recordEvent(12);
                } else if (coins == 10) {
                    recordEvent(13);
                }
            }
        }
        return entry;
    }



}
