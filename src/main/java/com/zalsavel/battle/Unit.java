/*
 * Represents one combatant in a battle: it copies its combat stats from an enemy slot, a Player, a
 * PlayerStats, or a PlayerStats paired with a TipController, and marks which with kind 1, 0, 2 or
 * 3. Its sprite images and SpriteSet come through BattleScreen.spriteCache, so units built from
 * the same resources share those objects. A turn uses calcDamage, rollCritical and tryInstantKill
 * to size an attack, then pendingDamage and applyDamage to take the damage. applyStatusEffects and
 * the tick methods run the turn-based status counters. targets must be assigned before updatePos,
 * checkAllDead or applyStatusEffects, and clearState nulls it again. Drawing picks a frame group
 * from pose and stance, can swap in a transformation overlay, and draws status icons from the
 * static baseSprite.
 */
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

public final class Unit {

	/**
	 * draw() puts the sprite at x minus half the width and y plus half the height, plus the
	 * BattleScreen offsets; resetPos() moves the unit back to the position it was built at.
	 */
	public int x;
	public int y;
	/**
	 * Taken from the SpriteSet's originX and originY in loadAnim; also used to centre the hp bar
	 * and to space units apart in updatePos.
	 */
	public int width;
	public int height;
	public boolean skillInvisible;
	/**
	 * Frame group that refreshFrame selects from anim; isFinished compares animTick with its
	 * count.
	 */
	public FrameGroup action;
	/**
	 * Index into the current frame group; setPose resets it to 0, and refreshFrame uses it to look
	 * up the sprite part.
	 */
	public int animTick;
	/**
	 * Per-move offset set by moveToward; move() subtracts stepX and stepY from the position.
	 */
	public int stepX;
	public int stepY;
	/**
	 * Pose number given to setPose; the frame group used is state * 2 + stance, so each pose needs
	 * two groups in the SpriteSet.
	 */
	public int state;
	/**
	 * Copy of this unit's attack range, taken when poison lands, so takePoisonDamage rolls against
	 * the range the unit had at that moment.
	 */
	public int savedAttackMin;
	public int savedAttackMax;
	/**
	 * Units this one acts on; clearState sets it to null, so it has to be assigned again before
	 * the next updatePos, checkAllDead or applyStatusEffects.
	 */
	Unit[] targets;
	/**
	 * One of the three static overlay sets, chosen in triggerEffect type 5; updateFrame reads it,
	 * so it must be set before setAction is called.
	 */
	public SpriteSet transformSprite;
	/**
	 * Frame group and tick inside transformSprite, picked by updateFrame; setAction sets
	 * actionIndex back to 0.
	 */
	public FrameGroup currentAction;
	public int actionIndex;
	/**
	 * Shared through BattleScreen.spriteCache, so any change to this object reaches every unit
	 * loaded from the same .a2 path.
	 */
	private SpriteSet anim;
	/**
	 * Current sprite part of anim; its hit box height places the hp bar and the stun and sleep
	 * icons above the unit.
	 */
	private SpritePart part;
	private int animIndex;
	private int frameIndex;
	/**
	 * Mirrors the normal sprite; updatePos sets it while confused, and tickConfuse clears it.
	 */
	private boolean flipped;
	/**
	 * Overlay action requested through setAction; updateFrame copies it into spriteAction.
	 */
	byte actionType;
	private int spriteAction;
	private SpritePart currentFrame;

	private SpriteSlot slot;
	/**
	 * Only one group of these source references is filled, depending on which constructor built
	 * the unit; player is set only for kind 0, so saveState works only for that kind.
	 */
	private SceneTemplate playerConfig;
	public ItemDef stats;
	public Player player;
	PlayerStats artifact;
	private RoleTemplate artifactTemplate;
	public NpcTemplate spiritTemplate;

	boolean defeated;
	/**
	 * Damage staged before applyDamage subtracts it and sets it back to 0.
	 */
	int pendingDamage;
	/**
	 * Taken from the enemy definition; when set, applyLevel skips growth, and tryInstantKill skips
	 * the roll if the attacker has it.
	 */
	boolean fixedCount;
	boolean critical;
	boolean instantKill;
	private int transformRate;
	private int confuseRate;
	private int sleepRate;
	private int poisonRate;
	private int attackMul;
	/**
	 * hp never goes below 0 through applyDamage and never above maxHp through addHp.
	 */
	int hp;
	int maxHp;
	int mp;
	int maxMp;
	/**
	 * Capped at maxRage by addEnergy and floored at 0 by reduceEnergy.
	 */
	int rage;
	int maxRage;
	/**
	 * Bounds for the two random rolls in calcDamage.
	 */
	int attackMin;
	int attackMax;
	private int defense;
	private int critChance;
	int critBonus;
	private int instantKillChance;
	int stunChance;
	int speed;
	/**
	 * Turn counters: a value above 0 means the status is active; triggerEffect sets them and the
	 * tick methods count them down.
	 */
	int stunTurns;
	int sleepTurns;
	int transformTurns;
	int confuseTurns;
	/**
	 * Step and limit pairs for one-shot overlays: triggerEffect sets the step to 0 and the limit
	 * to the frame count of the matching baseSprite group, and drawStatus draws only while step is
	 * below limit.
	 */
	int rageTimer;
	int rageLimit;
	int charmStep;
	int charmMax;
	int lightningStep;
	int lightningMax;
	int healAnimStep;
	int healAnimMax;
	int hitAnimStep;
	int hitAnimMax;
	int immuneAnimStep;
	int immuneAnimMax;
	int poisonTurns;
	int speedBuffTurns;
	boolean spareFlag;

	/**
	 * Drops rolled in init when an enemy is built; other kinds leave this null.
	 */
	Vector items;
	int speedBonus;
	/**
	 * checkAllDead counts it together with defeated and clears it on every target once it reports
	 * that all are down.
	 */
	boolean dead;
	boolean acted;
	boolean finished;
	boolean visible;
	public boolean active2;
	int unitLevel;
	public int comboCount;
	byte unitType;
	String unitName;
	int moveRange;

	/**
	 * 0 for a Player, 1 for an enemy slot, 2 for a PlayerStats, 3 for a PlayerStats with a
	 * TipController; draw and drawStatus branch on it.
	 */
	public byte kind;
	/**
	 * 1 for enemies and 0 for the other kinds; updatePos uses it to pick which side of a target to
	 * stand on.
	 */
	public byte side;
	/**
	 * Added to state * 2 in refreshFrame to choose between the two frame groups of a pose.
	 */
	private byte stance;
	private byte facing;
	/**
	 * Unit level; calcDamage and tryInstantKill divide by it, and applyLevel keeps it at 1 or more
	 * for enemies without fixedCount.
	 */
	private int count;

	int idleTimer;
	int stepTimer;
	int targetX;
	int targetY;
	/**
	 * Position given at construction, used by resetPos and by other units in updatePos.
	 */
	private int homeX;
	private int homeY;

	/**
	 * Builds an enemy; init must run before applyLevel, because applyLevel adds growth to the base
	 * values that init loads.
	 */
	public Unit(SpriteSlot slot, int x, int y, int level) {
		this.dir = 0;
		this.facing = 0;
		this.slot = slot;
		this.stats = slot.enemy;
		loadAnim(this.stats.actionName, this.stats.frameNames);
		this.homeX = x;
		this.x = x;
		this.homeY = y;
		this.y = y;
		this.kind = 1;
		reset();
		this.dead = false;
		init(level);
		applyLevel(level);
		this.side = 1;
		this.stance = 1;
		setPose(0);
	}

	/**
	 * Copies the Player's current values so the battle runs on this unit, and saveState writes hp,
	 * mp and rage back afterwards; baseOffset must already be set, since it is added to speed
	 * here.
	 */
	public Unit(Player player, int x, int y) {
		this.dir = 0;
		this.facing = 0;
		this.playerConfig = player.playerConfig;
		this.player = player;
		loadAnim(this.playerConfig.battleActionGroup, this.playerConfig.battleActions);
		this.homeX = x;
		this.x = x;
		this.homeY = y;
		this.y = y;
		this.kind = 0;
		this.typeId = 1;
		this.unitName = this.playerConfig.name;
		this.unitType = player.unitType;
		this.transformed = false;
		this.fixedCount = false;
		this.visible = true;
		this.defeated = false;
		this.comboCount = 0;
		this.active2 = true;
		this.moveRange = this.playerConfig.moveRange;
		this.count = player.level;
		this.hp = player.hp;
		this.maxHp = player.maxHp;
		this.mp = player.mp;
		this.maxMp = player.maxMp;
		this.rage = player.rage;
		this.maxRage = player.maxRage;
		this.attackMin = player.accuracy;
		this.attackMax = player.attack;
		this.defense = player.defense;
		this.critChance = player.speed2;
		this.critBonus = player.luck;
		this.instantKillChance = player.dodge;
		this.attackMul = this.playerConfig.attackMul;
		this.unitLevel = 1;
		this.speed = player.regenRate + baseOffset;
		reset();
		this.dead = false;
		this.defeated = false;
		this.shapeIds = new byte[]{0, 1, 2, 3, 4, 5, 6};
		this.side = 0;
		this.stance = 0;
		// A player who enters the battle at 0 hp starts defeated and in pose 8 instead of pose 0.
		if (this.hp <= 0) {
			this.defeated = true;
			setPose(8);
		} else {
			setPose(0);
		}
	}

	/**
	 * Stats come from the PlayerStats fields; mp and maxMp are not assigned here and stay 0.
	 */
	public Unit(PlayerStats artifact, int x, int y) {
		this.dir = 0;
		this.facing = 0;
		this.artifact = artifact;
		this.artifactTemplate = artifact.template;
		loadAnim(this.artifactTemplate.actionName, this.artifactTemplate.frameNames);
		this.homeX = x;
		this.x = x;
		this.homeY = y;
		this.y = y;
		this.kind = 2;
		this.typeId = 1;
		this.count = artifact.level;
		this.transformed = false;
		this.defeated = false;
		this.visible = true;
		this.active2 = true;
		this.comboCount = 0;
		this.hp = this.artifact.hp;
		this.maxHp = this.artifact.maxHp;
		this.rage = this.artifact.rage;
		this.maxRage = this.artifact.baseDelay;
		this.attackMin = this.artifact.attackBase;
		this.attackMax = this.artifact.defenseBase;
		this.defense = this.artifact.critBase;
		this.critChance = this.artifact.speedBase;
		this.critBonus = this.artifact.dodgeBase;
		this.unitLevel = this.artifact.hpGrowth;
		this.speed = this.artifact.skillCap;
		this.attackMul = this.artifactTemplate.skillSlot2;
		this.unitName = this.artifactTemplate.roleName;
		this.moveRange = this.artifactTemplate.faction;
		this.unitType = 0;
		reset();
		this.dead = false;
		this.shapeIds = new byte[]{0, 1, 2, 3, 4, 5, 6};
		this.side = 0;
		this.stance = 0;
		setPose(0);
	}

	/**
	 * width and height come from loadAnim, so it must run before the box is built. driftArea is
	 * static, so every kind 3 unit built replaces the box for all units.
	 */
	public Unit(PlayerStats artifact, TipController spirit, int x, int y, int level) {
		this.dir = 0;
		this.facing = 0;
		this.artifact = artifact;
		this.spiritTemplate = spirit.enemyConfig;
		loadAnim(this.spiritTemplate.actionName, this.spiritTemplate.frameNames);
		this.homeX = x;
		this.x = x;
		this.homeY = y;
		this.y = y;
		this.kind = 3;
		this.visible = true;
		this.active2 = true;
		this.defeated = false;
		this.unitName = this.spiritTemplate.npcName;
		this.moveRange = this.spiritTemplate.npcType;
		this.unitType = 0;
		this.speed = this.artifact.skillCap;
		this.unitLevel = 1;
		this.count = level;
		this.attackMin = this.artifact.attackBase;
		this.attackMax = this.artifact.defenseBase;
		this.attackMul = this.artifact.template.skillSlot2;
		// Area around the unit, padded by 10 pixels on each side
		int boxX = (this.x - (this.width / 2)) - 10;
		int boxY = (this.y - (this.height / 2)) - 10;
		int boxW = this.width + 20;
		int boxH = this.height + 20;
		driftArea = new Rect2(boxX, boxY, boxW, boxH);
		// dir is 1 when randomBetween(0, 2) returns 0, otherwise -1.
		if (GfxUtil.randomBetween(0, 2) == 0) {
			this.dir = 1;
		} else {
			this.dir = -1;
		}
		reset();
		this.side = 0;
		this.stance = 0;
		setPose(0);
	}

	/**
	 * Loads each frame image from /action/<name> plus GameScreen.resSuffix, and the .a2 sprite
	 * set, through BattleScreen.spriteCache, so a path is read from resources at most once while
	 * that cache keeps it.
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
		// On a cache hit, the images loaded above are not used for this set.
		if (BattleScreen.spriteCache.containsKey(animPath)) {
			this.anim = (SpriteSet) BattleScreen.spriteCache.get(animPath);
		} else {
			this.anim = SpriteSet.loadFromPath(animPath, imgs);
			BattleScreen.spriteCache.put(animPath, this.anim);
		}
		// Frame group 0 is the default until setPose picks the real one.
		this.action = this.anim.frames[0];
		this.width = this.anim.originX;
		this.height = this.anim.originY;
	}

	/**
	 * The outer bar is 50x5 and the fill is up to 48 px wide in three one-pixel rows; hp 30 of
	 * 1000 gives 30*48/1000 = 1 px.
	 */
	void drawHpBar(Graphics g, int sx, int sy) {
		g.setColor(398111);
		g.fillRect(sx, sy, 50, 5);
		int maxWidth = 48;
		int filledWidth = (hp * maxWidth) / maxHp;
		// hp 10 of 1000 gives 480/1000 = 0 px, which is raised to 1 so a living unit never shows
		// an empty bar.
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
		this.acted = false;
		this.transformed = false;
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
		this.instantKillChance = this.stats.dodgeChance;
		this.stunChance = this.stats.stunChance;
		this.poisonRate = this.stats.poisonRate;
		this.sleepRate = this.stats.curseRate;
		this.confuseRate = this.stats.charmRate;
		this.attackMul = this.stats.attackMul;
		this.items = new Vector();
		// A slot without a reward, or a reward without drop ids, gives no items.
		short[] drops = this.slot.reward == null ? null : this.slot.reward.dropIds;
		if (drops != null) {
			for (int i = 0; i < drops.length; i++) {
				if (GfxUtil.randomBetween(0, 100) <= this.slot.reward.dropChances[i]) {
					this.items.addElement(GameScreen.findPropDef(drops[i]));
				}
			}
		}
	}

	/**
	 * Without fixedCount, growth is added once per level: if count comes out as 3, hp 100 with
	 * hpGrowth 10 becomes 130, and maxHp follows.
	 */
	private void applyLevel(int level) {
		if (!this.fixedCount) {
			// Level varies by one around the given value, never below 1
			this.count = GfxUtil.randomBetween(level - 1, level + 1);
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
		// With fixedCount the level is used as given and no growth is added; maxHp is set equal to
		// hp again.
		this.count = level;
		this.maxHp = this.hp;
	}

	private void reset() {
		this.idleTimer = 0;
		this.stepTimer = 0;
		this.finished = false;
	}

	private Rect2 getBox() {
		return new Rect2(this.part.hitBox);
	}

	public final void resetPos() {
		this.x = this.homeX;
		this.y = this.homeY;
	}

	/**
	 * Drives the transformation overlay, not the normal sprite; it restarts at tick 0.
	 */
	public final void setAction(byte type) {
		this.actionIndex = 0;
		this.actionType = type;
		updateFrame();
	}

	/**
	 * Types 1 to 4 and 8 set a turn counter from duration; types 0, 6, 7, 9, 10 and 11 ignore
	 * duration and restart the baseSprite group with the same index.
	 */
	public final void triggerEffect(byte type, byte duration) {
		switch (type) {
			case 0:
				this.hitAnimStep = 0;
				this.hitAnimMax = baseSprite.frames[0].count;
				break;
			case 1:
				this.poisonTurns = duration;
				break;
			case 2:
				this.stunTurns = duration;
				break;
			case 3:
				this.sleepTurns = duration;
				break;
			case 4:
				this.confuseTurns = duration;
				break;
			case 5:
				// Two separate rolls: A if the first returns 0, else B if the second returns 1,
				// else C.
				if (GfxUtil.randomBetween(0, 3) == 0) {
					this.transformSprite = transformSpriteA;
				} else if (GfxUtil.randomBetween(0, 3) == 1) {
					this.transformSprite = transformSpriteB;
				} else {
					this.transformSprite = transformSpriteC;
				}
				this.transformed = true;
				// transformSprite has to be chosen before this call, because updateFrame reads its
				// frames.
				setAction((byte) 0);
				this.transformTurns = duration;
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
				this.speedBuffTurns = duration;
				break;
			case 9:
				this.lightningStep = 0;
				this.lightningMax = baseSprite.frames[9].count;
				break;
			case 10:
				this.healAnimStep = 0;
				this.healAnimMax = baseSprite.frames[10].count;
				break;
			case 11:
				this.immuneAnimStep = 0;
				this.immuneAnimMax = baseSprite.frames[11].count;
				break;
		}
	}

	/**
	 * Only the upper bound is applied; a negative amount can take hp below 0.
	 */
	public final void addHp(int amount) {
		this.hp += amount;
		if (this.hp > this.maxHp) {
			this.hp = this.maxHp;
		}
	}

	/**
	 * The vector points from the target back to the unit, and move subtracts it, so each move
	 * steps 16 px toward the target. For example, from (100,0) to (0,0): w=100, direction[0]=1024,
	 * stepX=16, and x becomes 84. At the target, w is 0 and the step stays zero.
	 */
	public final void moveToward(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
		int dist = ((this.x - targetX) * (this.x - targetX)) + ((this.y - targetY) * (this.y - targetY));
		int[] direction = new int[2];
		int w = GfxUtil.isqrt(dist);
		if (w != 0) {
			// Unit direction in 22.10 fixed point
			direction[0] = ((this.x - targetX) << 10) / w;
			direction[1] = ((this.y - targetY) << 10) / w;
		}
		// A unit vector of 1024 gives a step of 16 px; the shift by 10 removes the fixed-point
		// scale.
		this.stepX = (direction[0] * 16) >> 10;
		this.stepY = (direction[1] * 16) >> 10;
	}

	public final void draw(Graphics g) {
		if (GameScreen.layoutMode == 0) {
			int dx = (this.x - (this.width >> 1)) + BattleScreen.offsetX;
			// The -50 + 45 adds up to 5 px up; the other layout uses +145, and drawStatus uses the
			// same offsets so icons line up with the sprite.
			int dy = ((this.y + (this.height >> 1)) + BattleScreen.offsetY) - 50 + 45;
			if (this.visible) {
				// Enemies are drawn whenever visible; the other kinds also need active2.
				if (this.kind == 1) {
					if (this.transformed) {
						this.transformSprite.drawPart(g, this.currentFrame, dx, dy, false);
					} else {
						this.anim.drawPart(g, this.part, dx, dy, this.flipped);
					}
				} else if (this.active2) {
					if (this.transformed) {
						// A transformed enemy and a kind 3 unit draw the overlay unmirrored; kinds
						// 0 and 2 draw it mirrored.
						this.transformSprite.drawPart(g, this.currentFrame, dx, dy, this.kind == 0 || this.kind == 2);
					} else {
						this.anim.drawPart(g, this.part, dx, dy, this.flipped);
					}
				}
				if (this.kind == 1) {
					KeyState.clipToView(g);
					// The bar is centred on the sprite width and raised by the current hit box
					// height.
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
					if (this.transformed) {
						this.transformSprite.drawPart(g, this.currentFrame, dx, dy, false);
					} else {
						this.anim.drawPart(g, this.part, dx, dy, this.flipped);
					}
				} else if (this.active2) {
					if (this.transformed) {
						this.transformSprite.drawPart(g, this.currentFrame, dx, dy, this.kind == 0 || this.kind == 2);
					} else {
						this.anim.drawPart(g, this.part, dx, dy, this.flipped);
					}
				}
				if (this.kind == 1) {
					KeyState.clipToView(g);
					drawHpBar(g, dx + (this.width - 50) / 2, dy - getBox().height);
				}
			} else if (this.kind == 1) {
				this.effect.draw(g);
			}
		}
	}

	/**
	 * The chance rises with missing hp, e.g. maxHp 1000, hp 10, count 5 adds 990/495 = 2 points to
	 * instantKillChance. instantKill is never cleared here, so once set it stays true until clearState.
	 */
	public final boolean tryInstantKill(Unit attacker) {
		boolean result = false;
		// The roll uses this unit's own hp, maxHp, count and chance; the attacker only blocks it
		// when its fixedCount is set.
		if (this.instantKillChance != 0 && !attacker.fixedCount) {
			if (GfxUtil.randomBetween(0, 100) < ((this.maxHp - this.hp) / (this.count * 99)) + this.instantKillChance) {
				this.instantKill = true;
			}
			result = this.instantKill;
		}
		return result;
	}

	/**
	 * Two rolls in the attack range, the first divided by count: rolls 15 and 12, count 5,
	 * attackMul 2 and target defense 20 give (3 + 12) * 2 - 20 = 10.
	 */
	public final int calcDamage(Unit target) {
		int r1 = GfxUtil.randomBetween(this.attackMin, this.attackMax);
		int r2 = GfxUtil.randomBetween(this.attackMin, this.attackMax);
		int dmg = ((r1 / this.count) + r2) * this.attackMul - target.defense;
		// Damage is never below 1, however high the target's defense is.
		if (dmg <= 1) {
			dmg = 1;
		}
		return dmg;
	}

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
	 * Icons come from the static baseSprite, using the same group index as the triggerEffect type;
	 * groups 5 and 8 are not drawn here.
	 */
	public final void drawStatus(Graphics g) {
		if (GameScreen.layoutMode == 0) {
			int dx = (this.x - (this.width >> 1)) + BattleScreen.offsetX;
			int dy = ((this.y + (this.height >> 1)) + BattleScreen.offsetY) - 50 + 45;
			if (this.hitAnimStep < this.hitAnimMax) {
				baseSprite.drawFrameAt(g, 0, this.hitAnimStep, dx, dy - 25, false);
			}
			if (this.poisonTurns > 0) {
				// Lasting status icons animate on the global GfxUtil.frameTick, while the one-shot
				// overlays use their own step counters.
				baseSprite.drawFrameAt(g, 1, GfxUtil.frameTick, dx, dy, false);
			}
			if (this.stunTurns > 0) {
				baseSprite.drawFrameAt(g, 2, GfxUtil.frameTick, dx, dy - getBox().height, false);
			}
			if (this.sleepTurns > 0) {
				baseSprite.drawFrameAt(g, 3, GfxUtil.frameTick, dx, (dy - getBox().height) + 10, false);
			}
			if (this.confuseTurns > 0) {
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
			if (this.healAnimStep < this.healAnimMax) {
				baseSprite.drawFrameAt(g, 10, this.healAnimStep, dx, dy, false);
			}
			if (this.immuneAnimStep < this.immuneAnimMax) {
				baseSprite.drawFrameAt(g, 11, this.immuneAnimStep, dx, dy, false);
			}
		} else {
			int dx = (this.x - (this.width >> 1)) + BattleScreen.offsetX;
			int dy = ((this.y + (this.height >> 1)) + BattleScreen.offsetY + 150) - 50 + 45;
			if (this.hitAnimStep < this.hitAnimMax) {
				baseSprite.drawFrameAt(g, 0, this.hitAnimStep, dx, dy - 25, false);
			}
			if (this.poisonTurns > 0) {
				baseSprite.drawFrameAt(g, 1, GfxUtil.frameTick, dx, dy, false);
			}
			if (this.stunTurns > 0) {
				baseSprite.drawFrameAt(g, 2, GfxUtil.frameTick, dx, dy - getBox().height, false);
			}
			if (this.sleepTurns > 0) {
				baseSprite.drawFrameAt(g, 3, GfxUtil.frameTick, dx, (dy - getBox().height) + 10, false);
			}
			if (this.confuseTurns > 0) {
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
			if (this.healAnimStep < this.healAnimMax) {
				baseSprite.drawFrameAt(g, 10, this.healAnimStep, dx, dy, false);
			}
			if (this.immuneAnimStep < this.immuneAnimMax) {
				baseSprite.drawFrameAt(g, 11, this.immuneAnimStep, dx, dy, false);
			}
		}
	}

	/**
	 * targets must be set first. While confused, the unit is mirrored and stands on the
	 * opposite side of a single target. With several targets it goes to targetX/targetY.
	 */
	public final void updatePos() {
		if (this.confuseTurns > 0) {
			this.flipped = true;
			// With several targets, targetX and targetY must already be set, for example by
			// moveToward.
			if (this.targets.length > 1) {
				if (this.side == 1) {
					this.x = this.targetX + (this.targets[0].width >> 1);
					this.y = this.targetY;
				} else {
					this.x = this.targetX - (this.targets[0].width >> 1);
					this.y = this.targetY;
				}
			} else if (this.side == 1) {
				// When confused, a side 1 unit stands on the far side of the target's home x
				// instead of the near side.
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
				// In the normal case a side 1 unit stands half a target width before the target's
				// home x, and a side 0 unit half a width past it.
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
		this.x -= this.stepX;
		this.y -= this.stepY;
	}

	public final void reduceEnergy(int i) {
		this.rage -= i;
		if (this.rage <= 0) {
			this.rage = 0;
		}
	}

	/**
	 * state * 2 + stance must index a frame group that exists, and tick 0 must exist in that
	 * group.
	 */
	public final void setPose(int s) {
		this.animTick = 0;
		this.state = s;
		refreshFrame();
	}

	public final boolean isFinished() {
		return this.animTick >= this.action.count;
	}

	/**
	 * Also resets the BattleScreen flash state and the critical and instantKill results kept from
	 * the last attack.
	 */
	public final void clearState() {
		this.targetX = 0;
		this.targetY = 0;
		this.targets = null;
		this.critical = false;
		this.instantKill = false;
		BattleScreen.setFlashState((byte) 0, -1);
		reset();
	}

	public final boolean isLowHp() {
		// Integer percent: maxHp 1000 gives a limit of 200, and maxHp 7 gives 140/100 = 1.
		return this.hp <= (this.maxHp * 20) / 100;
	}

	/**
	 * critical keeps a true result from an earlier roll; only a critChance of 0 or clearState
	 * resets it.
	 */
	public final boolean rollCritical() {
		if (this.critChance == 0) {
			this.critical = false;
		}
		if (GfxUtil.randomBetween(0, 100) < this.critChance) {
			this.critical = true;
		}
		return this.critical;
	}

	/**
	 * poisonTurns and speedBuffTurns do not stop a unit from acting.
	 */
	public final boolean canAct() {
		if ((this.stunTurns > 0) || (this.sleepTurns > 0) || (this.transformTurns > 0) || (this.confuseTurns > 0) || this.defeated || this.hp == 0) {
			return false;
		}
		return true;
	}

	public final boolean onHitFrame() {
		// True on pose 2 frames marked as hit frames.
		return this.action != null && this.state == 2 && this.action.hitFrame[this.frameIndex];
	}

	public final void applyDamage() {
		this.hp -= this.pendingDamage;
		// One rage point per full 100 damage: 250 damage adds 2, and anything below 100 adds
		// nothing.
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
		return this.state == 5 && this.action.hitFrame[this.frameIndex];
	}

	/**
	 * Returns true only once this unit's finished flag is set and every target is dead or
	 * defeated; it then clears dead on all targets, so the next check counts afresh.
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

	/**
	 * The one-shot overlay counters and transformSprite are left as they are; clearing transformed
	 * stops draw() from using the overlay.
	 */
	public final void clearFlags() {
		this.poisonTurns = 0;
		this.stunTurns = 0;
		this.sleepTurns = 0;
		this.confuseTurns = 0;
		this.speedBuffTurns = 0;
		this.transformTurns = 0;
		this.transformed = false;
	}

	public final void refreshFrame() {
		// Each pose has two frame groups, one per stance
		this.animIndex = (this.state << 1) + this.stance;
		this.action = this.anim.frames[this.animIndex];
		// frameIndex copies animTick so onHitFrame and isDefeatPose read hitFrame for the frame
		// being shown.
		this.part = this.anim.parts[this.action.partIndex[this.animTick]];
		this.frameIndex = this.animTick;
	}

	/**
	 * At most one of the first three effects lands per target, and each clears the other two. This
	 * keeps only one of transformation, stun and sleep active. A difficulty of 100 or more disables every
	 * roll, and higher values below that make rolls succeed more often.
	 */
	public final void applyStatusEffects() {
		for (int i = 0; i < this.targets.length; i++) {
			Unit enemy = this.targets[i];
			// Example: difficulty 20 and transformRate 30 succeed on any roll for which roll - 20
			// < 30, that is roll < 50.
			if (this.transformRate != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 100) - difficulty < this.transformRate) {
				enemy.sleepTurns = 0;
				enemy.stunTurns = 0;
				enemy.triggerEffect((byte) 5, (byte) 2);
			} else if (this.stunChance != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 100) - difficulty < this.stunChance) {
				enemy.sleepTurns = 0;
				enemy.transformTurns = 0;
				enemy.triggerEffect((byte) 2, (byte) 2);
			} else if (this.sleepRate != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 100) - difficulty < this.sleepRate) {
				enemy.transformTurns = 0;
				enemy.stunTurns = 0;
				enemy.triggerEffect((byte) 3, (byte) 2);
			}
			// Rolled on a 0 to 10 scale, not 0 to 100. This keeps the enemy's current attack range
			// for takePoisonDamage().
			if (this.poisonRate != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 10) - difficulty < this.poisonRate) {
				enemy.savedAttackMin = enemy.attackMin;
				enemy.savedAttackMax = enemy.attackMax;
				enemy.triggerEffect((byte) 1, (byte) 2);
			}
			if (this.confuseRate != 0 && difficulty < 100 && GfxUtil.randomBetween(0, 100) - difficulty < this.confuseRate) {
				enemy.triggerEffect((byte) 4, (byte) 2);
			}

			// Units immune to one status lose it at once
			switch (enemy.unitType) {
				// The immunity overlay is triggered for every target of types 1 to 5, whether or
				// not a status landed on this pass.
				case 1:
					enemy.poisonTurns = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
				case 2:
					enemy.stunTurns = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
				case 3:
					enemy.sleepTurns = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
				case 4:
					enemy.confuseTurns = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
				case 5:
					enemy.transformTurns = 0;
					enemy.triggerEffect((byte) 11, (byte) 0);
					break;
			}
		}
	}

	/**
	 * Returns true while either stun or sleep has turns left.
	 */
	public final boolean tickStunAndSleep() {
		// Counters go down before the check: stunTurns 2 returns true on the first call and false
		// on the second.
		if (this.stunTurns > 0) {
			this.stunTurns--;
		}
		if (this.sleepTurns > 0) {
			this.sleepTurns--;
		}
		if (this.stunTurns > 0 || this.sleepTurns > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Self-damage for one poison turn, using the attack range saved by applyStatusEffects and
	 * this unit's own count, attackMul and defense.
	 */
	public final void takePoisonDamage() {
		// The counter goes down without a lower bound, so callers only call this while poisonTurns
		// is above 0.
		this.poisonTurns--;
		setPose(3);
		int r1 = GfxUtil.randomBetween(this.savedAttackMin, this.savedAttackMax);
		int r2 = GfxUtil.randomBetween(this.savedAttackMin, this.savedAttackMax);
		int dmg = ((r1 / this.count) + r2) * this.attackMul - this.defense;
		if (dmg <= 1) {
			dmg = 1;
		}
		this.pendingDamage = dmg;
		applyDamage();
		// Pose 3 is shown and popup type 1 reports the damage, which applyDamage has already
		// removed from hp.
		BattleScreen.addDamagePopup((byte) 1, dmg, this);
	}

	/**
	 * Returns true when a transformation turn is spent. The overlay goes back to action 0 on the last turn.
	 */
	public final boolean tickTransform() {
		if (this.transformTurns <= 0) {
			return false;
		}
		this.transformTurns--;
		// The overlay action is reset only on the last turn, and only if it is not already 0.
		if (this.spriteAction != 0 && this.transformTurns == 0) {
			setAction((byte) 0);
		}
		return true;
	}

	/**
	 * Mirroring is cleared every call, even after confuseTurns reaches 0.
	 */
	public final void tickConfuse() {
		this.flipped = false;
		if (this.confuseTurns > 0) {
			this.confuseTurns--;
		}
	}

	/**
	 * Both reads index transformSprite, so a transformation must have been triggered first.
	 */
	public final void updateFrame() {
		this.spriteAction = this.actionType;
		this.currentAction = this.transformSprite.frames[this.spriteAction];
		this.currentFrame = this.transformSprite.parts[this.currentAction.partIndex[this.actionIndex]];
	}

	/**
	 * Status overlay set shared by all units; its group indices match the triggerEffect types, and
	 * it must be loaded before triggerEffect or drawStatus runs.
	 */
	public static SpriteSet baseSprite;
	/**
	 * Added to a Player's regenRate to give the unit's speed.
	 */
	public static int baseOffset;
	/**
	 * Subtracted from every status roll in applyStatusEffects; 100 or more stops all of those
	 * rolls.
	 */
	public static int difficulty;

	public static int level;
	public static SpriteSet transformSpriteA;
	public static SpriteSet transformSpriteB;
	public static SpriteSet transformSpriteC;

	/**
	 * Rebuilt by each kind 3 constructor around that unit's position, padded by 10 px.
	 */
	public static Rect2 driftArea;
	/**
	 * Set to 0 to 6 for kinds 0 and 2.
	 */
	public byte[] shapeIds;
	Animation effect;
	/**
	 * Eight-step pattern that rises to 2, falls to -2 and returns to 0.
	 */
	public byte[] bobOffsets = new byte[]{0, 1, 2, 1, 0, -1, -2, -1};
	/**
	 * 1 or -1 for kind 3 units, 0 for the other kinds.
	 */
	byte dir;
	byte typeId;
	/**
	 * While true, draw() uses transformSprite and currentFrame instead of anim and part.
	 */
	boolean transformed;
}
