package com.zalsavel.battle;

import com.zalsavel.clientjianhun.GameScreen;
import com.zalsavel.clientjianhun.Player;
import com.zalsavel.clientjianhun.PlayerStats;
import com.zalsavel.clientjianhun.SpriteSlot;
import com.zalsavel.clientjianhun.TipController;
import com.zalsavel.clientjianhun.data.ItemDef;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.RoleTemplate;
import com.zalsavel.clientjianhun.data.SceneTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.Rect2;
import com.zalsavel.sprite.FrameGroup;
import com.zalsavel.sprite.SpritePart;
import com.zalsavel.sprite.SpriteSet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One battle participant. The constructor used sets kind: 1 from a SpriteSlot (side 1), 0 from a
 * Player, 2 from PlayerStats alone, 3 from PlayerStats plus a TipController (all side 0). Many
 * members are only filled for some kinds, e.g. player only for kind 0.
 */
public final class Unit {

	public int x;
	public int y;
	public int width;
	public int height;
	public boolean skillInvisible;
	public FrameGroup action;
	public int animTick;
	public int dx2;
	public int dy2;
	public int state;
	public int savedAttackMin;
	public int savedAttackMax;
	Unit[] targets;
	public SpriteSet spriteA;
	public FrameGroup currentAction;
	public int actionIndex;
	private SpriteSet anim;
	private SpritePart part2;
	private int animIndex;
	private int frameIndex;
	private boolean flipped;
	byte actionType;
	private int spriteAction;
	private SpritePart currentFrame;

	private SpriteSlot configRef;
	private SceneTemplate configRefSlot;
	public ItemDef stats;
	public Player player;
	PlayerStats stats2;
	private RoleTemplate dataRef;
	public NpcTemplate dataRef2;

	boolean defeated;
	int pendingDamage;
	boolean fixedCount;
	boolean stunned;
	boolean counterFlag;
	private int lightningRate;
	private int charmRate;
	private int curseRate;
	private int poisonRate;
	private int attackMul;
	int hp;
	int maxHp;
	int mp;
	int maxMp;
	int rage;
	int maxRage;
	int attackMin;
	int attackMax;
	private int defense;
	private int critChance;
	int critBonus;
	private int dodgeChance;
	int stunChance;
	int speed;
	int burnFlash;
	int freezeFlash;
	int stunTimer;
	int slowFlash;
	int rageTimer;
	int rageLimit;
	int charmStep;
	int charmMax;
	int lightningStep;
	int lightningMax;
	int poisonStep;
	int poisonMax;
	int shieldStep;
	int shieldMax;
	int skillTimer;
	int skillLimit;
	int hitFlash;
	int curseFlash;
	boolean spareFlag;

	Vector items;
	int dropIndex;
	boolean dead;
	boolean flag;
	boolean finished;
	boolean visible;
	public boolean active2;
	int unitLevel;
	public int comboCount;
	byte unitType;
	String unitName;
	int moveRange;

	public byte kind;
	public byte side;
	private byte stance;
	private byte facing;
	private int count;

	int idleTimer;
	int stepTimer;
	int targetX;
	int targetY;
	private int homeX;
	private int homeY;

	/**
	 * The second and third arguments become both the current and the home position. init must run
	 * before applyLevel, because applyLevel grows the stats init loads and reads the fixedCount it
	 * copies.
	 */
	public Unit(SpriteSlot slot, int partySize, int avgLevel, int index) {
		this.dir = 0;
		this.facing = 0;
		this.configRef = slot;
		this.stats = slot.sprite;
		loadAnim(this.stats.actionName, this.stats.frameNames);
		this.homeX = partySize;
		this.x = partySize;
		this.homeY = avgLevel;
		this.y = avgLevel;
		this.kind = (byte) 1;
		reset();
		this.dead = false;
		init(index);
		applyLevel(index);
		this.side = (byte) 1;
		this.stance = (byte) 1;
		setPose(0);
	}

	/**
	 * A player who enters with no hp starts defeated, in pose 8, instead of the idle pose.
	 */
	public Unit(Player tc, int x, int y) {
		this.dir = 0;
		this.facing = 0;
		this.configRefSlot = tc.playerConfig;
		this.player = tc;
		loadAnim(this.configRefSlot.battleActionGroup, this.configRefSlot.battleActions);
		this.homeX = x;
		this.x = x;
		this.homeY = y;
		this.y = y;
		this.kind = (byte) 0;
		this.typeId = (byte) 1;
		this.unitName = this.configRefSlot.name;
		this.unitType = tc.unitType;
		this.usingSprite = false;
		this.fixedCount = false;
		this.visible = true;
		this.defeated = false;
		this.comboCount = 0;
		this.active2 = true;
		this.moveRange = this.configRefSlot.moveRange;
		this.count = tc.level;
		this.hp = tc.hp;
		this.maxHp = tc.maxHp;
		this.mp = tc.mp;
		this.maxMp = tc.maxMp;
		this.rage = tc.rage;
		this.maxRage = tc.maxRage;
		this.attackMin = tc.accuracy;
		this.attackMax = tc.attack;
		this.defense = tc.defense;
		this.critChance = tc.speed2;
		this.critBonus = tc.luck;
		this.dodgeChance = tc.dodge;
		this.attackMul = this.configRefSlot.attackMul;
		this.unitLevel = 1;
		this.speed = tc.regenRate + baseOffset;
		reset();
		this.dead = false;
		this.defeated = false;
		this.shapeIds = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6};
		this.side = (byte) 0;
		this.stance = (byte) 0;
		if (this.hp <= 0) {
			this.defeated = true;
			setPose(8);
		} else {
			setPose(0);
		}
	}

	public Unit(PlayerStats ai, int x, int y) {
		this.dir = 0;
		this.facing = 0;
		this.stats2 = ai;
		this.dataRef = ai.template;
		loadAnim(this.dataRef.title, this.dataRef.dialogLines);
		this.homeX = x;
		this.x = x;
		this.homeY = y;
		this.y = y;
		this.kind = (byte) 2;
		this.typeId = (byte) 1;
		this.count = ai.level;
		this.usingSprite = false;
		this.defeated = false;
		this.visible = true;
		this.active2 = true;
		this.comboCount = 0;
		this.hp = this.stats2.hp;
		this.maxHp = this.stats2.maxHp;
		this.rage = this.stats2.rage;
		this.maxRage = this.stats2.baseDelay;
		this.attackMin = this.stats2.attackBase;
		this.attackMax = this.stats2.defenseBase;
		this.defense = this.stats2.critBase;
		this.critChance = this.stats2.speedBase;
		this.critBonus = this.stats2.dodgeBase;
		this.unitLevel = this.stats2.hpGrowth;
		this.speed = this.stats2.skillCap;
		this.attackMul = this.dataRef.skillSlot2;
		this.unitName = this.dataRef.roleName;
		this.moveRange = this.dataRef.faction;
		this.unitType = (byte) 0;
		reset();
		this.dead = false;
		this.shapeIds = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6};
		this.side = (byte) 0;
		this.stance = (byte) 0;
		setPose(0);
	}

	/**
	 * width and height come from loadAnim, so it must run before the box is built. hitBox is
	 * static, so every kind 3 unit built replaces the box for all units.
	 */
	public Unit(PlayerStats ai, TipController nc, int x, int y, int index) {
		this.dir = 0;
		this.facing = 0;
		this.stats2 = ai;
		this.dataRef2 = nc.enemyConfig;
		loadAnim(this.dataRef2.npcTitle, this.dataRef2.npcLines);
		this.homeX = x;
		this.x = x;
		this.homeY = y;
		this.y = y;
		this.kind = (byte) 3;
		this.visible = true;
		this.active2 = true;
		this.defeated = false;
		this.unitName = this.dataRef2.npcName;
		this.moveRange = this.dataRef2.npcType;
		this.unitType = (byte) 0;
		this.speed = this.stats2.skillCap;
		this.unitLevel = 1;
		this.count = index;
		this.attackMin = this.stats2.attackBase;
		this.attackMax = this.stats2.defenseBase;
		this.attackMul = this.stats2.template.skillSlot2;
		// Area around the unit, padded by 10 pixels on each side
		int boxX = (this.x - (this.width / 2)) - 10;
		int boxY = (this.y - (this.height / 2)) - 10;
		int boxW = this.width + 20;
		int boxH = this.height + 20;
		hitBox = new Rect2(boxX, boxY, boxW, boxH);
		if (GfxUtil.randomBetween(0, 2) == 0) {
			this.dir = (byte) 1;
		} else {
			this.dir = (byte) -1;
		}
		reset();
		this.side = (byte) 0;
		this.stance = (byte) 0;
		setPose(0);
	}

	/**
	 * Images and the .a2 set are cached in BattleScreen.spriteCache by path, so units with the
	 * same names share objects. A failed image load is printed, the loop stops, later entries stay
	 * null, and the set is still built from that array. A cached set keeps the images of its first
	 * load.
	 */
	private void loadAnim(String prefix, String[] names) {
		Image[] imgs = new Image[names.length];
		try {
			for (int i = 0; i < names.length; i++) {
				String path = "/action/" + names[i] + GameScreen.resSuffix;
				if (BattleScreen.spriteCache.containsKey(path)) {
					imgs[i] = (Image) BattleScreen.spriteCache.get(path);
				} else {
					imgs[i] = GfxUtil.loadImageFromResource(path);
					BattleScreen.spriteCache.put(path, imgs[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String animPath = "/action/" + prefix + ".a2";
		if (BattleScreen.spriteCache.containsKey(animPath)) {
			this.anim = (SpriteSet) BattleScreen.spriteCache.get(animPath);
		} else {
			this.anim = SpriteSet.loadFromPath(animPath, imgs);
			BattleScreen.spriteCache.put(animPath, this.anim);
		}
		this.action = this.anim.frames[0];
		this.width = this.anim.originX;
		this.height = this.anim.originY;
	}

	/**
	 * Expects maxHp above zero. The 48 px inner bar scales with hp, e.g. hp 30 of 120 gives 12 px.
	 * Any unit still alive shows at least 1 px.
	 */
	void drawHpBar(Graphics g, int sx, int sy) {
		g.setColor(398111);
		g.fillRect(sx, sy, 50, 5);
		int maxWidth = 48;
		int filledWidth = (hp * maxWidth) / maxHp;
		if (filledWidth == 0 && hp > 0) {
			filledWidth = 1;
		}
		int innerX = sx + 1;
		int innerY = sy + 1;
		g.setColor(16065356);
		g.fillRect(innerX, innerY, filledWidth, 1);
		g.setColor(9634597);
		g.fillRect(innerX, innerY + 1, filledWidth, 1);
		g.setColor(6428952);
		g.fillRect(innerX, innerY + 2, filledWidth, 1);
	}

	/**
	 * Each drop is rolled on its own, so extraIds (the rates) needs an entry for every giveIds entry.
	 */
	private void init(int levelBase) {
		this.defeated = false;
		this.flag = false;
		this.usingSprite = false;
		this.visible = true;
		this.moveRange = 3;
		this.unitLevel = 1;
		this.comboCount = 0;
		this.fixedCount = this.stats.fixedCount;
		this.unitName = this.stats.name;
		this.unitType = this.stats.unitType;
		this.speed = this.stats.speed;
		this.count = levelBase;
		this.hp = this.stats.hp;
		this.maxHp = this.stats.hp;
		this.attackMin = this.stats.minAttack;
		this.attackMax = this.stats.maxAttack;
		this.defense = this.stats.defense;
		this.critChance = this.stats.critChance;
		this.critBonus = this.stats.critBonus;
		this.dodgeChance = this.stats.dodgeChance;
		this.stunChance = this.stats.stunChance;
		this.poisonRate = this.stats.poisonRate;
		this.curseRate = this.stats.curseRate;
		this.charmRate = this.stats.charmRate;
		this.attackMul = this.stats.attackMul;
		this.items = new Vector();
		short[] drops = this.configRef.info == null ? null : this.configRef.info.giveIds;
		if (drops != null) {
			for (int i = 0; i < drops.length; i++) {
				if (GfxUtil.randomBetween(0, 100) <= this.configRef.info.extraIds[i]) {
					this.items.addElement(GameScreen.findPropDef(drops[i]));
				}
			}
		}
	}

	/**
	 * For a unit without fixedCount, the stats grow once per level. For example, hp 100 with
	 * hpGrowth 10 at level 3 gives 130. maxHp follows hp, so the unit starts full. A fixed unit
	 * keeps its base stats and takes the level as given.
	 */
	private void applyLevel(int pad) {
		if (!this.fixedCount) {
			// Level varies by one around the given value, never below 1
			this.count = GfxUtil.randomBetween(pad - 1, pad + 1);
			this.count = this.count > 1 ? this.count : 1;
			for (int i = 0; i < this.count; i++) {
				this.hp = this.hp + this.stats.hpGrowth;
				this.maxHp = this.hp;
				this.attackMin = this.attackMin + this.stats.attackGrowth;
				this.attackMax = this.attackMax + this.stats.attackGrowth;
				this.defense = this.defense + this.stats.defenseGrowth;
			}
			return;
		}
		this.count = pad;
		this.maxHp = this.hp;
	}

	private void reset() {
		this.idleTimer = 0;
		this.stepTimer = 0;
		this.finished = false;
	}

	private Rect2 getBox() {
		return new Rect2(this.part2.hitBox);
	}

	public final void resetPos() {
		this.x = this.homeX;
		this.y = this.homeY;
	}

	public final void setAction(byte type) {
		this.actionIndex = 0;
		this.actionType = type;
		updateFrame();
	}

	/**
	 * Types 0, 6, 7, 9, 10 and 11 start a one-shot animation from baseSprite group of the same
	 * index. It runs from step 0 to that group's frame count, and duration is ignored. Types 1 to
	 * 4 and 8 set turn counters from duration. baseSprite must be set before any of these.
	 */
	public final void triggerEffect(byte type, byte duration) {
		switch (type) {
			case 0:
				this.shieldStep = 0;
				this.shieldMax = baseSprite.frames[0].count;
				break;
			case 1:
				this.hitFlash = (int) duration;
				break;
			case 2:
				this.burnFlash = (int) duration;
				break;
			case 3:
				this.freezeFlash = (int) duration;
				break;
			case 4:
				this.slowFlash = (int) duration;
				break;
			case 5:
				// The second roll is only reached when the first is not 0, so the three sprites
				// are not picked from one draw.
				if (GfxUtil.randomBetween(0, 3) == 0) {
					this.spriteA = attackSpriteA;
				} else if (GfxUtil.randomBetween(0, 3) == 1) {
					this.spriteA = attackSpriteB;
				} else {
					this.spriteA = attackSpriteC;
				}
				this.usingSprite = true;
				setAction((byte) 0);
				this.stunTimer = (int) duration;
				break;
			case 6:
				this.charmStep = 0;
				this.charmMax = baseSprite.frames[6].count;
				break;
			case 7:
				this.rageTimer = 0;
				this.rageLimit = baseSprite.frames[7].count;
				break;
			case 8:
				this.curseFlash = (int) duration;
				break;
			case 9:
				this.lightningStep = 0;
				this.lightningMax = baseSprite.frames[9].count;
				break;
			case 10:
				this.poisonStep = 0;
				this.poisonMax = baseSprite.frames[10].count;
				break;
			case 11:
				this.skillTimer = 0;
				this.skillLimit = baseSprite.frames[11].count;
				break;
		}
	}

	/**
	 * Capped at maxHp, but a negative amount is not floored at zero.
	 */
	public final void addHp(int amount) {
		this.hp += amount;
		if (this.hp > this.maxHp) {
			this.hp = this.maxHp;
		}
	}

	/**
	 * The vector points from the target back to the unit, and move subtracts it, so each move
	 * steps 16 px toward the target. For example, from (100,0) to (0,0): w=100, temp[0]=1024,
	 * dx2=16, and x becomes 84. At the target, w is 0 and the step stays zero.
	 */
	public final void moveToward(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
		int dist = ((this.x - targetX) * (this.x - targetX)) + ((this.y - targetY) * (this.y - targetY));
		int[] temp = new int[2];
		int w = GfxUtil.isqrt(dist);
		if (w != 0) {
			// Unit direction in 22.10 fixed point
			temp[0] = ((this.x - targetX) << 10) / w;
			temp[1] = ((this.y - targetY) << 10) / w;
		}
		this.dx2 = (temp[0] * 16) >> 10;
		this.dy2 = (temp[1] * 16) >> 10;
	}

	/**
	 * Only kind 1 draws when active2 is false, and only kind 1 gets an hp bar. When not visible,
	 * kind 1 draws effect instead.
	 */
	public final void draw(Graphics g) {
		if (GameScreen.layoutMode == 0) {
			int dx = (this.x - (this.width >> 1)) + BattleScreen.offsetX;
			int dy = ((this.y + (this.height >> 1)) + BattleScreen.offsetY) - 50 + 45;
			if (this.visible) {
				if (this.kind == 1) {
					if (this.usingSprite) {
						this.spriteA.drawPart(g, this.currentFrame, dx, dy, false);
					} else {
						this.anim.drawPart(g, this.part2, dx, dy, this.flipped);
					}
				} else if (this.active2) {
					if (this.usingSprite) {
						// The overlay sprite is mirrored for kinds 0 and 2.
						this.spriteA.drawPart(g, this.currentFrame, dx, dy, this.kind == 0 || this.kind == 2);
					} else {
						this.anim.drawPart(g, this.part2, dx, dy, this.flipped);
					}
				}
				if (this.kind == 1) {
					KeyState.drawView(g);
					drawHpBar(g, dx + (this.width - 50) / 2, dy - getBox().height);
				}
			} else if (this.kind == 1) {
				this.effect.draw(g);
			}
		} else {
			int dx = (this.x - (this.width >> 1)) + BattleScreen.offsetX;
			int dy = (((this.y + (this.height >> 1)) + BattleScreen.offsetY) + 150) - 5;
			if (this.visible) {
				if (this.kind == 1) {
					if (this.usingSprite) {
						this.spriteA.drawPart(g, this.currentFrame, dx, dy, false);
					} else {
						this.anim.drawPart(g, this.part2, dx, dy, this.flipped);
					}
				} else if (this.active2) {
					if (this.usingSprite) {
						this.spriteA.drawPart(g, this.currentFrame, dx, dy, this.kind == 0 || this.kind == 2);
					} else {
						this.anim.drawPart(g, this.part2, dx, dy, this.flipped);
					}
				}
				if (this.kind == 1) {
					KeyState.drawView(g);
					drawHpBar(g, dx + (this.width - 50) / 2, dy - getBox().height);
				}
			} else if (this.kind == 1) {
				this.effect.draw(g);
			}
		}
	}

	/**
	 * The chance rises with missing hp, e.g. maxHp 1000, hp 10, count 5 adds 990/495 = 2 points to
	 * dodgeChance. counterFlag is never cleared here, so once set it stays true until clearState.
	 */
	public final boolean tryCounter(Unit attacker) {
		boolean result = false;
		if (this.dodgeChance != 0 && !attacker.fixedCount) {
			if (GfxUtil.randomBetween(0, 100) < ((this.maxHp - this.hp) / (this.count * 99)) + this.dodgeChance) {
				this.counterFlag = true;
			}
			result = this.counterFlag;
		}
		return result;
	}

	/**
	 * For example, rolls 40 and 30, count 4, attackMul 2, defense 50 give (10+30)*2-50 = 30. A hit
	 * never does less than 1.
	 */
	public final int calcDamage(Unit target) {
		int r1 = GfxUtil.randomBetween(this.attackMin, this.attackMax);
		int r2 = GfxUtil.randomBetween(this.attackMin, this.attackMax);
		int dmg = ((r1 / this.count) + r2) * this.attackMul - target.defense;
		if (dmg <= 1) {
			dmg = 1;
		}
		return dmg;
	}

	/**
	 * Only for kind 0, where player is set.
	 */
	public final void saveState() {
		this.player.hp = this.hp;
		this.player.mp = this.mp;
		this.player.rage = this.rage;
	}

	public final void addEnergy(int i) {
		this.rage += i;
		if (this.rage > this.maxRage) {
			this.rage = this.maxRage;
		}
	}

	/**
	 * One-shot effects draw the frame at their own step. Turn-counter effects cycle on the shared
	 * GfxUtil.frameTick.
	 */
	public final void drawStatus(Graphics g) {
		if (GameScreen.layoutMode == 0) {
			int dx = (this.x - (this.width >> 1)) + BattleScreen.offsetX;
			int dy = ((this.y + (this.height >> 1)) + BattleScreen.offsetY) - 50 + 45;
			if (this.shieldStep < this.shieldMax) {
				baseSprite.drawFrameAt(g, 0, this.shieldStep, dx, dy - 25, false);
			}
			if (this.hitFlash > 0) {
				baseSprite.drawFrameAt(g, 1, GfxUtil.frameTick, dx, dy, false);
			}
			if (this.burnFlash > 0) {
				baseSprite.drawFrameAt(g, 2, GfxUtil.frameTick, dx, dy - getBox().height, false);
			}
			if (this.freezeFlash > 0) {
				baseSprite.drawFrameAt(g, 3, GfxUtil.frameTick, dx, (dy - getBox().height) + 10, false);
			}
			if (this.slowFlash > 0) {
				baseSprite.drawFrameAt(g, 4, GfxUtil.frameTick, dx + 20, dy - 20, false);
			}
			if (this.charmStep < this.charmMax) {
				baseSprite.drawFrameAt(g, 6, this.charmStep, dx, dy, false);
			}
			if (this.rageTimer < this.rageLimit) {
				baseSprite.drawFrameAt(g, 7, this.rageTimer, dx, dy, false);
			}
			if (this.lightningStep < this.lightningMax) {
				baseSprite.drawFrameAt(g, 9, this.lightningStep, dx, dy, false);
			}
			if (this.poisonStep < this.poisonMax) {
				baseSprite.drawFrameAt(g, 10, this.poisonStep, dx, dy, false);
			}
			if (this.skillTimer < this.skillLimit) {
				baseSprite.drawFrameAt(g, 11, this.skillTimer, dx, dy, false);
			}
		} else {
			int dx = (this.x - (this.width >> 1)) + BattleScreen.offsetX;
			int dy = ((this.y + (this.height >> 1)) + BattleScreen.offsetY + 150) - 50 + 45;
			if (this.shieldStep < this.shieldMax) {
				baseSprite.drawFrameAt(g, 0, this.shieldStep, dx, dy - 25, false);
			}
			if (this.hitFlash > 0) {
				baseSprite.drawFrameAt(g, 1, GfxUtil.frameTick, dx, dy, false);
			}
			if (this.burnFlash > 0) {
				baseSprite.drawFrameAt(g, 2, GfxUtil.frameTick, dx, dy - getBox().height, false);
			}
			if (this.freezeFlash > 0) {
				baseSprite.drawFrameAt(g, 3, GfxUtil.frameTick, dx, (dy - getBox().height) + 10, false);
			}
			if (this.slowFlash > 0) {
				baseSprite.drawFrameAt(g, 4, GfxUtil.frameTick, dx + 20, dy - 20, false);
			}
			if (this.charmStep < this.charmMax) {
				baseSprite.drawFrameAt(g, 6, this.charmStep, dx, dy, false);
			}
			if (this.rageTimer < this.rageLimit) {
				baseSprite.drawFrameAt(g, 7, this.rageTimer, dx, dy, false);
			}
			if (this.lightningStep < this.lightningMax) {
				baseSprite.drawFrameAt(g, 9, this.lightningStep, dx, dy, false);
			}
			if (this.poisonStep < this.poisonMax) {
				baseSprite.drawFrameAt(g, 10, this.poisonStep, dx, dy, false);
			}
			if (this.skillTimer < this.skillLimit) {
				baseSprite.drawFrameAt(g, 11, this.skillTimer, dx, dy, false);
			}
		}
	}

	/**
	 * targets must be set first. When slowFlash is active, the unit is mirrored and stands on the
	 * opposite side of a single target. With several targets it goes to targetX/targetY.
	 */
	public final void updatePos() {
		if (this.slowFlash > 0) {
			this.flipped = true;
			if (this.targets.length > 1) {
				if (this.side == 1) {
					this.x = this.targetX + (this.targets[0].width >> 1);
					this.y = this.targetY;
				} else {
					this.x = this.targetX - (this.targets[0].width >> 1);
					this.y = this.targetY;
				}
			} else if (this.side == 1) {
				this.x = (this.targets[0].homeX + (this.targets[0].width >> 1));
				this.y = this.targets[0].homeY + 1;
			} else {
				this.x = (this.targets[0].homeX - (this.targets[0].width >> 1));
				this.y = this.targets[0].homeY + 1;
			}
		} else {
			this.flipped = false;
			if (this.targets.length > 1) {
				if (this.side == 1) {
					this.x = this.targetX;
					this.y = this.targetY;
				} else {
					this.x = this.targetX;
					this.y = this.targetY;
				}
			} else if (this.side == 1) {
				this.x = (this.targets[0].homeX - (this.targets[0].width >> 1));
				this.y = this.targets[0].homeY + 1;
			} else {
				this.x = (this.targets[0].homeX + (this.targets[0].width >> 1));
				this.y = this.targets[0].homeY + 1;
			}
		}
	}

	public final void reduceMp(int i) {
		this.mp -= i;
		if (this.mp <= 0) {
			this.mp = 0;
		}
	}

	public final void move() {
		this.x -= this.dx2;
		this.y -= this.dy2;
	}

	public final void reduceEnergy(int i) {
		this.rage -= i;
		if (this.rage <= 0) {
			this.rage = 0;
		}
	}

	public final void setPose(int s) {
		this.animTick = 0;
		this.state = s;
		refreshFrame();
	}

	public final boolean isFinished() {
		return this.animTick >= this.action.count;
	}

	/**
	 * Clears per-action state, including the BattleScreen flash.
	 */
	public final void clearState() {
		this.targetX = 0;
		this.targetY = 0;
		this.targets = null;
		this.stunned = false;
		this.counterFlag = false;
		BattleScreen.setFlashState((byte) 0, -1);
		reset();
	}

	/**
	 * At or below 20 percent, e.g. maxHp 250 is low at 50.
	 */
	public final boolean isLowHp() {
		return this.hp <= (this.maxHp * 20) / 100;
	}

	/**
	 * stunned keeps a true result from an earlier roll; only a critChance of 0 or clearState
	 * resets it.
	 */
	public final boolean rollStun() {
		if (this.critChance == 0) {
			this.stunned = false;
		}
		if (GfxUtil.randomBetween(0, 100) < this.critChance) {
			this.stunned = true;
		}
		return this.stunned;
	}

	/**
	 * hitFlash and curseFlash do not stop a unit from acting.
	 */
	public final boolean canAct() {
		if ((this.burnFlash > 0) || (this.freezeFlash > 0) || (this.stunTimer > 0) || (this.slowFlash > 0) || this.defeated || this.hp == 0) {
			return false;
		}
		return true;
	}

	public final boolean canSpecial() {
		// True on pose 2 frames whose flipX entry is set.
		return this.action != null && this.state == 2 && this.action.flipX[this.frameIndex];
	}

	/**
	 * Rage grows by one per full 100 damage, e.g. 250 damage gives 2.
	 */
	public final void applyDamage() {
		this.hp -= this.pendingDamage;
		addEnergy(this.pendingDamage >= 100 ? this.pendingDamage / 100 : 0);
		this.pendingDamage = 0;
		this.comboCount = 0;
		if (this.hp < 0) {
			this.hp = 0;
		}
		if (this.hp <= 0) {
			this.hp = 0;
		}
	}

	public final boolean isDefeatPose() {
		return this.state == 5 && this.action.flipX[this.frameIndex];
	}

	/**
	 * True only once the action is finished and every target is dead or defeated. It then clears
	 * dead on all targets, so a later call counts only defeated ones.
	 */
	public final boolean checkAllDead() {
		boolean allDead = false;
		int count = 0;
		for (int i = 0; i < this.targets.length; i++) {
			if (this.targets[i].dead || this.targets[i].defeated) {
				count++;
			}
		}
		if (this.finished && count >= this.targets.length) {
			for (int i2 = 0; i2 < this.targets.length; i2++) {
				this.targets[i2].dead = false;
			}
			return true;
		}
		return allDead;
	}

	public final void clearFlags() {
		this.hitFlash = 0;
		this.burnFlash = 0;
		this.freezeFlash = 0;
		this.slowFlash = 0;
		this.curseFlash = 0;
		this.stunTimer = 0;
		this.usingSprite = false;
	}

	public final void refreshFrame() {
		// Each pose has two frame groups, one per stance
		this.animIndex = (this.state << 1) + this.stance;
		this.action = this.anim.frames[this.animIndex];
		this.part2 = this.anim.parts[this.action.partIndex[this.animTick]];
		this.frameIndex = this.animTick;
	}

	/**
	 * At most one of the first three effects lands per target, and each clears the other two. This
	 * keeps only one of burn, freeze and stun active. A difficulty of 100 or more disables every
	 * roll, and higher values below that make rolls succeed more often.
	 */
	public final void applyStatusEffects() {
		for (int i = 0; i < this.targets.length; i++) {
			Unit enemy = this.targets[i];
			if (this.lightningRate != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 100) - difficulty < this.lightningRate) {
				enemy.freezeFlash = 0;
				enemy.burnFlash = 0;
				enemy.triggerEffect((byte) 5, (byte) 2);
			} else if (this.stunChance != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 100) - difficulty < this.stunChance) {
				enemy.freezeFlash = 0;
				enemy.stunTimer = 0;
				enemy.triggerEffect((byte) 2, (byte) 2);
			} else if (this.curseRate != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 100) - difficulty < this.curseRate) {
				enemy.stunTimer = 0;
				enemy.burnFlash = 0;
				enemy.triggerEffect((byte) 3, (byte) 2);
			}
			// Rolled on a 0 to 10 scale, not 0 to 100. This keeps the enemy's current attack range
			// for attack().
			if (this.poisonRate != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 10) - difficulty < this.poisonRate) {
				enemy.savedAttackMin = enemy.attackMin;
				enemy.savedAttackMax = enemy.attackMax;
				enemy.triggerEffect((byte) 1, (byte) 2);
			}
			if (this.charmRate != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 100) - difficulty < this.charmRate) {
				enemy.triggerEffect((byte) 4, (byte) 2);
			}

			// Units immune to one status lose it at once
			switch (enemy.unitType) {
				case 1:
					enemy.hitFlash = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
				case 2:
					enemy.burnFlash = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
				case 3:
					enemy.freezeFlash = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
				case 4:
					enemy.slowFlash = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
				case 5:
					enemy.stunTimer = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
			}
		}
	}

	/**
	 * Returns true while either burn or freeze has turns left.
	 */
	public final boolean tickBurn() {
		if (this.burnFlash > 0) {
			this.burnFlash--;
		}
		if (this.freezeFlash > 0) {
			this.freezeFlash--;
		}
		if (this.burnFlash > 0 || this.freezeFlash > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Self-damage for one hitFlash turn, using the attack range saved by applyStatusEffects and
	 * this unit's own count, attackMul and defense.
	 */
	public final void attack() {
		this.hitFlash--;
		setPose(3);
		int r1 = GfxUtil.randomBetween(this.savedAttackMin, this.savedAttackMax);
		int r2 = GfxUtil.randomBetween(this.savedAttackMin, this.savedAttackMax);
		int dmg = ((r1 / this.count) + r2) * this.attackMul - this.defense;
		if (dmg <= 1) {
			dmg = 1;
		}
		this.pendingDamage = dmg;
		applyDamage();
		BattleScreen.addDamagePopup((byte) 1, dmg, this);
	}

	/**
	 * Returns true when a stun turn is spent. The overlay goes back to action 0 on the last turn.
	 */
	public final boolean tickStun() {
		if (this.stunTimer <= 0) {
			return false;
		}
		this.stunTimer--;
		if (this.spriteAction != 0 && this.stunTimer == 0) {
			setAction((byte) 0);
		}
		return true;
	}

	/**
	 * Mirroring is cleared every call, even after slowFlash reaches 0.
	 */
	public final void tickSlow() {
		this.flipped = false;
		if (this.slowFlash > 0) {
			this.slowFlash--;
		}
	}

	public final void updateFrame() {
		this.spriteAction = this.actionType;
		this.currentAction = this.spriteA.frames[this.spriteAction];
		this.currentFrame = this.spriteA.parts[this.currentAction.partIndex[this.actionIndex]];
	}

	public static SpriteSet baseSprite;
	public static int baseOffset;
	public static int difficulty;

	public static int level;
	public static SpriteSet attackSpriteA;
	public static SpriteSet attackSpriteB;
	public static SpriteSet attackSpriteC;

	public static Rect2 hitBox;
	public byte[] shapeIds;
	Animation effect;
	public byte[] defaultBytes = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 1, (byte) 0, (byte) -1, (byte) -2, (byte) -1};
	byte dir;
	byte typeId;
	boolean usingSprite;
}
