package com.zalsavel.clientjianhun;

import com.zalsavel.battle.BattleScreen;
import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.MonsterTemplate;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.richtext.RichTextLayout;
import com.zalsavel.map.TileMap;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {

	//=========================【资源】=========================//
	public static SpriteSet faceSprites;
	public static GameMenuScreen engine;

	private static int battleProgress;
	private static int loadProgress;

	private static boolean autoSaveFlag;
	private static byte chatMode;
	private static boolean flagEm;
	private static boolean hasBoughtPackB;

	public static boolean confirmed;

	//=========================【参数】=========================//
	public static byte gameState; //游戏状态
	public static TileMap tileMap; //地图指针
	static int cameraX, cameraY; //镜头坐标

	public static QuestTemplate[] buffSlots;
	public static SkillTemplate[] itemIcons;
	public static ItemTemplate[] armorDefs;
	public static PetTemplate[] monsterDefs;
	public static NpcTemplate[] buffDefs;
	public static EquipTemplate[] buttons;

	//=========================【变量】=========================//
	private static boolean followersPaused = false;
	private static boolean actionOne = false;
	private static boolean actionTwo = false;

	public static int layoutMode = 0;
	public static Vector pendingEvents = new Vector();
	private static Vector pendingActions = new Vector(); //脚印队列
	public static Vector actors = new Vector(); //队友指针
	private static Vector effectList = new Vector();
	private static Vector drawables = new Vector(); //显像队列

	private static int saveMoney = 0; //存储金钱

	public static Vector effects = new Vector();

	public static String resSuffix, cfgSuffix, cfgExt;
	private static String defaultFlyMsg;

	//=========================【实例】=========================//
	PagedList menuPanel;
	int teal;
	Reel menuReel;
	public javax.microedition.a.g primaryImage;
	public javax.microedition.a.g secondaryImage;

	private ScriptInterpreter scriptPlayer; //读取脚本
	private byte loadState; //读取状态
	private byte pausedScriptState;
	private byte previousState;
	private int spriteIndex;

	private Vector effects2;
	private String[] lines;
	private int[] charCounts;
	private String previousScene;
	private boolean hasSavedView;
	private int cursorIndex;
	private int panelCellSize;
	private RichTextLayout primaryPanelText;
	private int rightSlotIndex;
	private boolean rightDirty;
	private int rightTotal;
	private int rightSum;
	private int menuRowCount;
	private int menuColCount;
	private int dialogFirst;
	private RichTextLayout dialogContent;
	private int leftDivisor;
	private int leftTotal;
	private int leftSum;
	private boolean leftDirty;

	//=========================【状态参数】=========================//
	public boolean running;
	private boolean canFly;
	private int lastSelectedX, lastSelectedY;

	//=========================【特效参数】=========================//
	private Vector effectAges; //特效播放时间
	private int effectCount; //播放特效上限
	private int effectTick; //播放时间
	private Reel effectReel;
	private boolean fogActive;

	//=========================【震屏参数】=========================//
	private boolean hasAura;
	private int auraDuration;
	private int auraTimer;
	private int auraRadius;
	private byte auraAnchor;
	private int shakeDx;
	private int shakeDy;
	private Vector effectList2;
	private byte difficulty2;

	//=========================【角色】=========================//
	public Player player; //实例-主角
	public boolean flyMode; //跳转判断

	private int maxSlots = 20;
	private int slotLimit = maxSlots;
	private boolean[] achievements = new boolean[0x1f];
	private boolean autoFollow = true;
	private int[] leftSlotValues;
	private int[] rightSlotValues;

	//=========================【列表参数】=========================//
	private Hashtable spriteCache;

	public boolean[] choiceEnabled;
	public String[] choiceTitles;
	public String[] choiceSubtitles;
	public BattleScreen renderer;

	private void handleActionKey() {
		if (player.subState == 0) {
			byte action = -1;
			// 方向键
			if (isLeftKeyHeld()) {
				action = 0;
			} else if (isRightKeyHeld()) {
				action = 1;
			} else if (isUpKeyHeld()) {
				action = 2;
			} else if (isDownKeyHeld()) {
				action = 3;
			}

			if (action != -1) {
				player.setDirection(action);
				player.setState((byte) 1);
				if (!player.hit && !player.attacking)
					player.setActive(true);
			}

			if (checkPlatformFlag()) {
				if (player.state == 0) {
					Actor trigger = null;
					for (int i = 0; i < drawables.size(); ++i) {
						GameObject t = (GameObject) drawables.elementAt(i);
						if (t.type == 1) {
							Actor candidate = (Actor) t;
							if (!candidate.visible && player.overlaps(candidate)) {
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
							setResourceName(npc.scriptName);
						}
					}
				}
			} else {
				if (KeyState.consumeKey(12)) {
					if (player.hit) {
						int cx = player.y;
						int cy = player.width;
						// Every tile touched by the player's box, edges included, must be walkable
						// to land.
						int tx = cx / tileMap.tileWidth;
						int ty = cy / tileMap.tileHeight;
						int tw = (cx + player.height) / tileMap.tileWidth;
						int th = (cy + player.speed) / tileMap.tileHeight;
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
					// This reads the first task entry, so effects must hold at least one entry
					// when key 18 is pressed.
					showDialog(((ItemEntry2) effects.elementAt(0)).kind.monsterDesc, (byte) 1, (byte) 0);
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
				if (!player.hit && actors.size() != 1) {
					// player.y and player.width are used as the x and y coordinates throughout
					// this class, and height and speed as the box extents.
					int[] s = { player.y, player.width, player.direction };
					boolean changed = true;

					// Only position is compared, not direction, so turning on the spot adds no
					// footprint and followers do not step.
					if (pendingActions.isEmpty()) changed = true;
					else {
						int[] c = (int[]) pendingActions.lastElement();
						changed = s[0] != c[0] || s[1] != c[1];
					}

					if (changed) {
						// The queue is capped at 20 footprints, and the oldest one is discarded
						// first.
						if (pendingActions.size() < maxLength) pendingActions.addElement(s);
						else {
							pendingActions.removeElementAt(0);
							pendingActions.addElement(s);
						}

						for (int i = 1; i < actors.size(); ++i) {
							Player mem = (Player) actors.elementAt(i);
							if (pendingActions.size() > i * 5) {
								// Followers read the footprint queue at their own index in
								// reservedG. Follower i starts moving only once the queue holds
								// more than i*5 entries: follower 1 needs 6, follower 2 needs 11.
								int[] h = (int[]) pendingActions.elementAt(mem.reservedG);

								mem.setDirection((byte) h[2]);
								mem.y = h[0];
								mem.width = h[1];

								// The index only grows while the queue is below 20 entries. After
								// that, the oldest footprint is dropped on each step, so the same
								// index yields a newer footprint and the gap to the player stays
								// fixed.
								if (pendingActions.size() < maxLength)
									mem.reservedG++;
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
				int x = (player.y + (player.height >> 1)) / tileMap.tileWidth;
				int y = (player.width + (player.speed >> 1)) / tileMap.tileHeight;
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
						setResourceName(target);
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
		for (int i = 0; i < pendingEvents.size(); ++i) {
			PlayerStats p = (PlayerStats) pendingEvents.elementAt(i);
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

		if (effectList2 != null) {
			if (effectList2.isEmpty()) {
				effectCount = 0;
				effectTick = 0;
			} else {
				// One more queued effect becomes live every 5 ticks, up to the queue size.
				if (effectTick % d == 0) {
					if (effectCount < effectList2.size()) effectCount++;
				}

				if (effectCount > 0) {
					int v = ((Integer) effectAges.elementAt(0)).intValue();
					// The head effect is dropped once its age reaches 25 ticks. effectAges must
					// stay index-aligned with effectList2, so both are removed together.
					if (v >= e) {
						effectList2.removeElementAt(0);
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
		effectList.removeAllElements();
	}

	private void refreshLeftSlots() { // 刷新左侧Slot ：根据当前的文字数量和Slot数量
		// 算新值
		int i, f;
		leftSum = 0;
		for (i = 0; i < 2; ++i) {
			// Rows past the end of the text count as 0. A row 96 wide with leftDivisor 12 gives 8,
			// and leftDivisor must not be 0.
			if (dialogFirst + i >= dialogContent.getLineCount())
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
			if (rightSlotIndex + i >= primaryPanelText.getLineCount()) rightSlotValues[i] = 0;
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
			scriptPlayer.start();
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
		for (i = 0; i < pendingEvents.size(); ++i)
			((PlayerStats) pendingEvents.elementAt(i)).resetHp();
	}

	private void enterDefaultScene() {
		flyMode = false;
		hasSavedView = true;
		setResourceName(previousScene);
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

	private static final String FILENAME = "GameSet"; //文件存储名
	private void loadGameSet() {

		ByteArrayInputStream in = null;
		DataInputStream din = null;
		javax.microedition.b.c r = null;

		try {
			r = javax.microedition.b.c.a(FILENAME);
			if (r.b() > 0) {
				byte[] b = r.a(0);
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
				difficulty2 = din.readByte();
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
				if (r != null) javax.microedition.b.c.a();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void saveGameSet() {
		ByteArrayOutputStream out = null;
		DataOutputStream dout = null;

		try {

			javax.microedition.b.c r = javax.microedition.b.c.a(FILENAME);

			out = new ByteArrayOutputStream();
			dout = new DataOutputStream(out);
			// Any change to this write order must be mirrored in loadGameSet.
			dout.writeByte(teal);
			dout.writeInt(saveMoney);
			dout.writeBoolean(confirmed);
			dout.writeBoolean(flagEm);
			dout.writeBoolean(hasBoughtPackB);

			//写入阶段成就。
			dout.writeByte(difficulty2);

			for(int k = 0; k < achievements.length; ++k) {
				dout.writeBoolean(achievements[k]);
			}

			dout.flush();
			out.flush();
			byte[] b = out.toByteArray();
			if (r.b() > 0) {
				r.a(0, b);
			} else {
				r.a(b);
			}
			javax.microedition.b.c.a();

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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static EquipTemplate findItemDef(ItemEntry maple, int identifier){
		if (maple.item.debuffType != -1) {
			for (int i = 0; i < buttons.length; i++) {
				if (maple.item.debuffType == buttons[i].grade && identifier == buttons[i].part) {
					return buttons[i];
				}
			}
		}
		return null;
	}

	private static ItemEntry2 findOrCreateTask(MonsterTemplate mi) {
		int i, x;
		ItemEntry2 task = null;

		// 如果存在则返回这个
		for (i = 0; i < effects.size(); ++i) {
			task = (ItemEntry2) effects.elementAt(i);
			if (task.kind.monsterId == mi.monsterId) return task;
		}

		// 创建新的
		task = new ItemEntry2(mi);
		x = 0;
		// x ends up just past the last boss entry. For [boss, boss, normal], x is 2, so a new
		// normal task goes right after the bosses.
		for (i = 0; i < effects.size(); ++i) {
			// 最后一个boss之后的位置
			x = ((ItemEntry2) effects.elementAt(i)).kind.isBoss ? i + 1 : x;
		}

		System.err.println("bMaster:" + task.kind.isBoss);
		System.err.println("taskSign:" + x);

		// A new boss task goes in front of all earlier bosses, so the newest boss is listed first.
		if (task.kind.isBoss) {
			effects.insertElementAt(task, 0);
		} else effects.insertElementAt(task, x);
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

	private void setAnimation(int actorId, byte state) {
		Actor actor = findNpc(actorId);
		if (actor != null) actor.setDirection(state);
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
				else npc.effectDuration = faceSprites.frames[npc.effectId].duration;

				npc.effectTime = 0;
				npc.effectShown = true;
			}
		}
	}

	private static void moveFollowers(int x, int y, byte direction) {
		for (int i = 0; i < actors.size(); i++) {
			Player actor = (Player) actors.elementAt(i);
			actor.y = x;
			// Each member is placed one unit further up than the previous one (member 2 sits at y
			// - 2), so they do not overlap exactly.
			actor.width = y - i;
			actor.reset();
			actor.setDirection(direction);
		}
	}

	private void addSprite(int actorId, int sortId, byte indirect, int x, int y, String label) throws Exception { // 添加精灵
		int i;
		QuestTemplate instance = null;
		for (i = 0; i < buffSlots.length; ++i) {
			if (buffSlots[i].questId == sortId) {
				instance = buffSlots[i];
				break;
			}
		}

		if (instance == null) {
			// An unknown sortId aborts the spawn before any actor is added.
			throw new Exception("No Such SortID: " + sortId);
		}

		Actor actor = new Actor(actorId, instance, x, y, indirect);
		setSpriteLabel(actor, label);
		effectList.addElement(actor);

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

			effects2.addElement(particle);
		}
	}

	private void setPositionAndState(int actorId, int x, int y, byte direction) {
		Actor actor = findNpc(actorId);
		if (actor != null) {
			actor.setPosition(x, y);
			actor.setDirection(direction);
		}
	}

	private void dropItems(int restriction, int restriction2, int index, int player) {
		Vector d = new Vector();
		if (restriction >= 0) d.addElement(new SpriteSlot(restriction, -1, 0));
		if (restriction2 >= 0) d.addElement(new SpriteSlot(restriction2, -1, 0));
		if (index >= 0) d.addElement(new SpriteSlot(index, -1, 0));
		// Negative arguments are skipped. If all three are negative, no battle starts and nothing
		// is paused.
		if (d.size() == 0) return;
		SpriteSlot[] elements = new SpriteSlot[d.size()];
		d.copyInto(elements);
		// A non-negative player value attaches the same task definition to every enemy slot.
		if (player >= 0) for (int i = 0; i < elements.length; ++i)
			elements[i].info = findTaskDef(player);
		startBattle(elements);
		renderer.fleeBlocked = true;
		pauseScript();
	}
}
