package com.zalsavel.clientjianhun;

import com.zalsavel.battle.BattleScreen;
import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.SceneTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.map.TileMap;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.tencent.webnet.WebNetEvent;
import java.util.Hashtable;
import java.util.Vector;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {

    public static int bossTimer;
    private static SceneTemplate[] sceneTemplates;
    private static javax.microedition.a.g panelCorner;
    public static byte gameState;
    public static TileMap tileMap;
    static int cameraX;
    static int cameraY;
    public static QuestTemplate[] questTemplates;
    public static PetTemplate[] petTemplates;
    public static EquipTemplate[] equipTemplates;

    private static boolean globalFlag = false;

    private static String levelUpPrefix = "\u7b49\u7ea7\u63d0\u5347\uff1a";

    private static String[] flyingActionGroup = { "n_fjian",
												  "n_fshan",
												  "n_fhua",
												  "n_fqin",
												  "n_fjing" };

    private static String[][] flyingActions = {
												{"e_jian",
												 "n_p1"},
												 {"e_shan",
												 "n_p1"},
      											 {"e_hehua",
      											 "n_p1"},
												 {"e_qin",
												 "n_p1"},
												 {"e_jing",
												 "n_p1"}
											  };

    public static int screenWidth2 = 0;
    public static int screenHeight2 = 0;
    public static int layoutMode = 0;

	public static TipController[] partySlots = new TipController[5];

    public static Vector actors = new Vector();

    private static Vector effectList = new Vector();
    private static Vector drawables = new Vector();

    private static MarkupTag textStyle2 = new MarkupTag(0xffffff, 0, (byte)0);

    private static final int[] directionBits = new int[] { 8, 4, 2, 1 };

    private static int neighborDx[][];
    private static int neighborDy[][];

    PagedList menuPanel;
    public javax.microedition.a.g dialogImage;

    private int completedTaskCount;

    private boolean bannerActive;
    private int effectAlpha2;
    private int effectAlpha3;
    private int effectX;
    private int effectY;
    private int effectAlpha;

    private int prevFocusX;
    private int prevFocusY;
    private Actor focusTarget;
    private int cycleCount;
    private int focusX;
    private int focusY;

    private byte dialogMode;
    private boolean hasTipImage;
    private boolean messageFlag;
    private Reel messageReel;
    private byte afterQueueState;

    public boolean running;

    private String pendingTalk;
    private String musicName;

    private int overlayMode;
    private int overlayAlpha2;

    private Reel titleMessage;
    private String titleText;

    public Player hero;

    private Vector actionQueue = new Vector();

    private Vector messageQueue;
    private Vector messageQueueFlags;

    private Hashtable spriteCache;
    private Vector chatLog;

    public BattleScreen battleScreen;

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
     * flag2 is passed to changeLevel. flag1 alone decides the level-up dialog and the script
     * pause.
     */
    private void setPartyLevel(int partyIndex, int level, boolean flag1, boolean flag2){
        Player player = findEntityById(partyIndex);

        if(player != null){
            player.changeLevel(level, flag2);

            if(flag1){
                String text = player.playerConfig.name + levelUpPrefix + level;
                showDialog(text, (byte)0, (byte)0);
                pauseScript();
            }
        }
    }

    private static void setSlotLabel(int slotNum, String text){
        SceneTemplate frame = findFrame(slotNum);

        if(frame != null)
            frame.sceneName = text;
    }

    private void updateTask(int taskId, boolean flag2){
        ItemEntry2 entry = findLootEntry(taskId);

        if(flag2){
            if ( entry != null){
                showDialog("更新任务："+entry.kind.monsterName, (byte)0, (byte)0);
                pauseScript();
            }
        }
    }


    private void focusOn(int index, boolean pause, boolean saveFocus){
        Actor npc = findNpc(index);
        if(pause){
            focusSprite(npc, saveFocus);
        }

        // focusTarget is set even when pause is false and the camera does not move now.
        focusTarget = npc;
    }

    public static void addEffect(GameObject effect){
        effectList.addElement(effect);
    }

    /**
     * Matching is by unitId. The first instance added stays and later duplicates are dropped.
     */
    private static void addUnit(Player unit){
        boolean found = false;
        for (int i=0;i<actors.size();i++) {
		    Player tmp = (Player)actors.elementAt(i);
		    if (tmp.unitId == unit.unitId) {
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
        // Tile under the sprite's centre, taken as (y + height/2, width + height/2) in pixels
        // divided by the tile size.
        int tx = (sprite.y + sprite.height / 2) / tileMap.tileWidth;
        int ty = (sprite.width + sprite.height / 2) / tileMap.tileHeight;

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
        npc.unusedName = (text != null && text.length() == 0) ? null : text;
    }
    private void updateCamera(Actor focusSprite, boolean forceMove){
        if(tileMap != null){
            int centerX = focusSprite.y + (focusSprite.height >> 1);
            int centerY = focusSprite.width + (focusSprite.speed >> 1);

            int px = 0;
            int py = 0;

            // A map no wider than the screen pins the camera at 0. Otherwise the camera is clamped
            // to 0..pixelWidth - screenWidth2.
            if(tileMap.pixelWidth <= screenWidth2)
                px = 0;
            else{
                px = centerX - screenWidth2 / 2;

                if(px < 0)
                    px = 0;
                else if(px > tileMap.pixelWidth - screenWidth2)
                    px = tileMap.pixelWidth - screenWidth2;
            }

            if(tileMap.pixelHeight <= screenHeight2)
                py = 0;
            else{
                py = centerY - screenHeight2 / 2;

                if(py < 0)
                    py = 0;
                else if(py > tileMap.pixelHeight - screenHeight2)
                    py = tileMap.pixelHeight - screenHeight2;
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
            focusX = cameraX + (screenWidth2 >> 1);
            focusY = cameraY + (screenHeight2 >> 1);

            tileMap.setView(cameraX, cameraY);
        }
    }

    private void addChatLine(String text){
        chatLog.addElement(text);
    }

    private void showMessage(String text, byte textStyle, byte dialogMode, boolean hasTipImage, boolean messageFlag){
        if(layoutMode == 0){
            Reel reel = new Reel(text, screenWidth2 - 20, KeyState.fontSmall, textStyle2, textStyle);

            // An unknown dialogMode leaves the reel without setup. Mode 1 always uses a fixed
            // height of screenHeight2 - 50.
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
      			if ((KeyState.fontSmall.getHeight() * reel.getItemCount())>screenHeight2-10){
         			//假如比区域大,按区域高度显示
             		reel.setup(screenHeight2-10, KeyState.fontSmall.getHeight(), 2);
      			}else{
          			//假如比区域小,按行数显示
         			reel.setup(KeyState.fontSmall.getHeight() * reel.getItemCount(), KeyState.fontSmall.getHeight(), 0);
      			}
        	}else if(dialogMode == 1){
        		reel.setup(screenHeight2-50,KeyState.fontSmall.getHeight(), 2);
        	}
            // Only the first message goes straight to messageReel. Later ones are queued, each
            // with three entries in messageQueueFlags (Byte mode, Boolean tip image, Boolean
            // flag), so readers must take them in triples.
            if(messageReel == null){
                messageReel = reel;
                this.dialogMode = dialogMode;
                this.hasTipImage = hasTipImage;
                this.messageFlag = messageFlag;

                if(this.messageFlag)
                    messageReel.start(2);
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
            Reel reel = new Reel(text, screenWidth2 - 20, KeyState.fontLarge, textStyle2, textStyle);
            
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
      			if ((KeyState.fontLarge.getHeight() * reel.getItemCount())>screenHeight2+layoutMode-10){
         			//假如比区域大,按区域高度显示
             		reel.setup(screenHeight2+layoutMode-10, KeyState.fontLarge.getHeight(), 2);
      			}else{
          			//假如比区域小,按行数显示
         			reel.setup(KeyState.fontLarge.getHeight() * reel.getItemCount(), KeyState.fontLarge.getHeight(), 0);
      			}
        	}else if(dialogMode == 1){
        		reel.setup(screenHeight2-50,KeyState.fontLarge.getHeight(), 2);
        	} 
        	
            if(messageReel == null){
                messageReel = reel;
                this.dialogMode = dialogMode;
                this.hasTipImage = hasTipImage;
                this.messageFlag = messageFlag;

                if(this.messageFlag)
                    messageReel.start(2);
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

    private void drawSprites(javax.microedition.a.c g, byte layer){
        // Selection-sorts drawables in place by ascending width + speed, so lower sums render
        // first and the order persists between frames. Null entries stay where they are and are
        // skipped.
        if(!drawables.isEmpty()){
            int size = drawables.size();

            for(int i = 0; i < size; ++i){
                GameObject currentSprite = (GameObject)drawables.elementAt(i);

                if(currentSprite != null){
                    int s = currentSprite.width + currentSprite.speed;
                    int idx = i;
                    for(int j = i + 1; j < size; j++){
                        GameObject js = (GameObject)drawables.elementAt(j);
                        if(js != null){
                            int s2 = js.width + js.speed;
                            if(s2 < s){
                                s = s2;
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

                    // A negative layer renders every sprite, except those with x 0 while hero.hit
                    // is set. Otherwise only sprites of that type render.
                    if(layer < 0){
                        if(!hero.hit || sprite.x != 0)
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
    public static void drawFrame(javax.microedition.a.c g, int x, int y, int w, int h){
        KeyState.drawView(g);

        {
            g.a(0x2C57);
            g.c(x, y, w, 1);
            g.c(x, y + h - 1, w, 1);
            
            g.a(0xFF8400);
            g.c(x, y + 1, w, 1);
            g.c(x, y + h - 2, w, 1);
       
            g.a(0x2C57);
            g.c(x, y + 2, w, 1);
            g.c(x, y + h - 3, w, 1);


            g.a(0x2C57);
            g.c(x, y, 1, h);
            g.c(x + w - 1, y, 1, h);
     

            g.a(0xFF8400);
            g.c(x + 1, y + 1, 1, h - 2);
            g.c(x + w - 2, y + 1, 1, h - 2);

     
           g.a(0x2C57);
            g.c(x + 2, y + 2, 1, h - 4);
            g.c(x + w - 3, y + 2, 1, h - 4);

            GfxUtil.fillRegion(g, 0xB2000000, x + 3, y + 3, w - 6, h - 6);
        }
    }
    
     public static void drawPanel(javax.microedition.a.c g, int x, int y, int w, int h, boolean isMiddle){
        KeyState.drawView(g);

        {
            panelCorner.b();
            int te = panelCorner.c();

            g.a(0x3162);
            g.c(x, y, w, 1);
            g.c(x, y + h - 1, w, 1);
            g.a(0x10DBDC);
            g.c(x, y + 1, w, 1);
            g.c(x, y + h - 2, w, 1);
            g.a(0x79BB);
            g.c(x, y + 2, w, 1);
            g.c(x, y + h - 3, w, 1);
            g.a(0xD3F76);
            g.c(x, y + 3, w, 1);
            g.c(x + 3, y + h - 4, w - 6, 1);

            g.a(0x3162);
            g.c(x, y + te, 1, h - te);
            g.c(x + w - 1, y + te, 1, h - te);
            g.a(0x10DBDC);
            g.c(x + 1, y + te, 1, h - te - 2);
            g.c(x + w - 2, y + te, 1, h - te - 2);
            g.a(0x79BB);
            g.c(x + 2, y + te, 1, h - te - 3);
            g.c(x + w - 3, y + te, 1, h - te - 3);
            g.a(0xD3F76);
            g.c(x + 3, y + te, 1, h - te - 4);
            g.c(x + w - 4, y + te, 1, h - te - 4);

            if(isMiddle)
            	GfxUtil.fillRegion(g, 0xB2000000, x + 4, y + 4, w - 8, h - 8);
            else{
                g.a(0x2C57);
                g.c(x + 4, y + 4, w - 8, h - 8);
            }

            GfxUtil.drawImageScaled(g, panelCorner, x, y, 0);
            GfxUtil.drawImageScaled(g, panelCorner, x + w - panelCorner.b(), y, 2);
        }
    }
     /**
      * 绘制列表及其滚动条
      * @param g 画笔
      * @param list 列表
      * @param x 在窗口的坐标x
      * @param y 在窗口的坐标y
      */
     public static void drawBar(javax.microedition.a.c g, PagedList list, int x, int y){
        // An empty list draws nothing, which also keeps the item-count divisions below from
        // dividing by zero.
        if(list.getItemCount() > 0){
            KeyState.drawView(g);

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

            g.a(0x1AA7C7);

            int rowH = list.getRowHeight();
            int rowY = list.getSelectedRow() * rowH + y;
            g.d(x - 5, rowY, w + 9, rowH - 1);

            g.c(x - 3, rowY + 2, w + 6, rowH - 4);
            list.paint(g, x, y, off, on, (byte)0, 0);

            {
                KeyState.drawView(g);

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

     private void toggleFly(boolean b){
        try{
            if(b){
				hero.suspend();
				// bossTimer indexes both flying tables, so it must be 0..4.
				String group = flyingActionGroup[bossTimer];
				String[] actions = flyingActions[bossTimer];
				hero.loadActions(group, actions);

				hero.resume();

				// Flying and landing set active, dead, hit and the script variable "fly" to
				// opposite values. dead gates collision in canMove, and hit hides x-0 sprites in
				// drawSprites.
				hero.setActive(false);
				hero.dead = false;
				hero.hit = true;

				ScriptInterpreter.setVar("fly", 1);

				setFollowMode(false);
        	}
            else{
                hero.suspend();

                // Landing places the hero using scene template 0.
                hero.setPosition(sceneTemplates[0].mapFile, sceneTemplates[0].npcIds);
                hero.resume();
                hero.setActive(true);
                hero.dead = true;
                hero.hit = false;
                ScriptInterpreter.setVar("fly", 0);

                setFollowMode(true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void startBattle(SpriteSlot[] slots){
        hero.resume();
        // Battle gets a snapshot array of actors. Later changes to the vector do not affect it.
        Player[] allActorArr = new Player[actors.size()];
        actors.copyInto(allActorArr);

        int alpha = overlayMode;
        int background = overlayAlpha2;

        // The battle background is the map, layer-2 sprites and map sprites. When overlayMode is
        // not negative it is tinted with overlayMode as colour and overlayAlpha2 shifted into the
        // top byte.
        if(tileMap != null){
            javax.microedition.a.c bg = BattleScreen.battleBackground.a();
            tileMap.render(bg);
            drawSprites(bg, (byte)2);
            tileMap.renderSprites(bg);
            if(alpha >= 0)
                GfxUtil.fillRegion(bg, alpha | (background << 24), 0, 0, BattleScreen.battleBackground.b(), BattleScreen.battleBackground.c());
        }

        battleScreen.initBattle(allActorArr, slots);

    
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
                int bx1 = sprite.y + dx;
                int by1 = sprite.width + dy;
                int bx2 = bx1 + sprite.height;
                int by2 = by1 + sprite.speed;

                if(bx1 <= 0 || by1 <= 0 || bx2 >= tileMap.pixelWidth || by2 >= tileMap.pixelHeight)
                    return false;

                // Only when dead is set are tiles and other sprites checked. Otherwise bounds
                // alone decide.
                if(sprite.dead){
                    // The tile range includes the tile holding bx2 and by2. A box ending exactly
                    // on a tile boundary therefore also tests the next tile.
                    int tx1 = bx1 / tileMap.tileWidth;
                    int ty1 = by1 / tileMap.tileHeight;
                    int tx2 = bx2 / tileMap.tileWidth;
                    int ty2 = by2 / tileMap.tileHeight;

                    for(int tx = tx1; tx <= tx2; ++tx){
                        for(int ty = ty1; ty <= ty2; ++ty){
                            if(!tileMap.isWalkable(tx, ty)){
                                return false;
                            }
                        }
                    }

                    // Only type 0 sprites are blocked by other drawables, and only by those with
                    // visible false, blinking true and a type other than 0.
                    if(sprite.type == 0){
                        for(int i = 0; i < drawables.size(); ++i){
                            GameObject sprite2 = (GameObject)drawables.elementAt(i);

                            if(!sprite2.visible && sprite2.blinking && sprite2.type != 0)
                                if(GfxUtil.intersects(bx1, by1, sprite.height, sprite.speed, sprite2.y, sprite2.width, sprite2.height, sprite2.speed)){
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
            String text = new String(titleText);
            titleMessage = new Reel(text, screenWidth2 - 20, KeyState.fontSmall, textStyle2, (byte)1);
            titleMessage.setup(screenHeight2-50, KeyState.fontSmall.getHeight(), 2);
        }else{
            String text = new String(titleText);
            titleMessage = new Reel(text, screenWidth2 - 20, KeyState.fontLarge, textStyle2, (byte)1);
            titleMessage.setup(screenHeight2-50, KeyState.fontLarge.getHeight(), 2);
        }
    }

    private void spawnAt(int spriteId, int refId, byte direction){
        Actor npc = findNpc(refId);
        if(npc != null){
        	setPositionAndState(spriteId, npc.y, npc.width, direction);
        }
    }

    private static void setUnitMode(int entityId, int equipSlot, int equipId){
        // Slots outside 0..4 are ignored.
        if(equipSlot >= 0 && equipSlot < 5){
            Player player = findEntityById(entityId);
            if(player != null)
                player.equipItem(equipSlot, findItemTemplate(equipId));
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
            effectAlpha2 = time;
            effectAlpha3 = 0;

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

    private void completeTask(int taskId, boolean flag2){
        ItemEntry2 entry = findEntryById(taskId);

        // The entry's tier becomes 2 even when flag2 is false. The dialog, achievements and
        // counter only run when flag2 is set.
        if(entry != null)
            entry.tier = 2;

        if(flag2){
        	if (entry != null){
	            showDialog("完成任务："+entry.kind.monsterName, (byte)0, (byte)0);
	            // Only non-boss entries count. The 5th grants 12 and the 10th grants 13, once each
	            // since the counter only rises.
	            if(!entry.kind.isBoss){
	            	grantAchievement(3);
	            	completedTaskCount++;
	            	//记录完成任务个数
	            	if (completedTaskCount==5){
	            		grantAchievement(12);
	            	}else if (completedTaskCount==10){
	            		grantAchievement(13);
	            	}
	            }
	            pauseScript();
        	}
        }
    }

    private void focusSprite(Actor sprite, boolean saveFocus){
        // Centre of the sprite box, using y and width as origin and height and speed as size, the
        // same way canMove does.
        int cx = sprite.y + (sprite.height >> 1);
        int cy = sprite.width + (sprite.speed >> 1);

        setFocus(cx, cy, saveFocus);
    }
}
