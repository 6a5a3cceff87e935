/*
 * Plays a battle skill's effect animation and applies its results to the caster's targets. start()
 * records the skill template, the caster and its target array, loads the skill's images and frame
 * set through a shared cache, and builds an array of Animation slots laid out for the skill type;
 * skill type 6 sets up falling particles instead. update() is then called each frame to release
 * slots in order and advance them, and once the last slot runs past its duration it rolls
 * statuses, tries a steal and calls reset(), which clears the skill state. resolveTurn() watches
 * for hit frames and applies damage, healing or the pose-only effect according to the template's
 * effect type, while render() draws particles, the banner lines and every non-null slot. All three
 * per-frame methods read state set by start(), so they do their work only between a start() call
 * and the following reset().
 */
package com.zalsavel.battle;

import com.zalsavel.clientjianhun.GameScreen;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.sprite.SpriteSet;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗技能动画控制器。
 * 播放技能特效动画，并结算伤害、恢复与附加状态。
 */
public final class BattleController {
	/** 当前技能配置 */
	private SkillTemplate config;
	/** 当前技能的特效动画序列 */
	private Animation[] sprites;
	/** 当前播放到的动画序号 */
	private int spriteIndex;
	/** 结算类型（0=伤害, 1=恢复, 其他=解除） */
	private byte effectType;
	/** 本次技能是否造成了伤害（用于闪屏） */
	private boolean hitLanded;
	/** 是否每个目标只随机判定一种附加状态 */
	private boolean randomStatusOnly;
	/** 是否绘制横幅背景线条 */
	private boolean showBanner;
	/** 技能动画帧数据 */
	private SpriteSet frameSet;
	/** 技能配置中的特效编号 */
	private int effectId;
	/** 技能目标 */
	private Unit[] targets;
	/** 施法者 */
	private Unit caster;
	/** 特效布局的基准横坐标 */
	private static short effectBaseX = (short)(GameScreen.logicalWidth - 80);
	/** 技能类型 0 的特效坐标表 */
	private static short[] type0Coords = {(short)(effectBaseX + 10), (short)(GameScreen.logicalHeight / 2 - 50), (short)(effectBaseX - 45), (short)(GameScreen.logicalHeight / 2 - 50), (short)(effectBaseX - 45), (short)(GameScreen.logicalHeight / 2 - 50), (short)(effectBaseX + 10), (short)(GameScreen.logicalHeight / 2 - 50), effectBaseX, (short)(GameScreen.logicalHeight / 2 - 50)};
	/** 粒子图片的种类数 */
	public static byte spriteVariants = 2; 
	/** 粒子效果的持续帧数 */
	private static byte initialCountdown = 90;  
	/** 粒子状态 */
	private static int particleCount; private static int[] particleX, particleY, particleFrame,
			particleVx, particleVy, particleAlpha; private static int tick;
	/** 目标水平抖动的偏移表 */
	private static int[] waveOffsets = {0, 0, 0, -1, -1, -1, -2, -2, -2, -1, -1, -1, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1};
	/**
	 * 构造函数
	 */
	public BattleController() {

	}
	/**
	 * 对目标结算伤害
	 * 
	 * @param target
	 *            目标
	 */
	private void strike(Unit target) {
		// Called for each target from resolveTurn while a hit frame is showing, and from update
		// when the type 6 countdown ends; every call queues another hit in pendingDamage and does
		// not touch HP directly.
		target.active2 = false; 
		// This flag makes update() request the flash chosen by config.targetCount.
		hitLanded = true;
		// Priority order matters here. A nonzero comboCount is added as a fixed hit. A successful
		// tryInstantKill replaces pendingDamage with maxHp instead of adding to it. rollCritical doubles
		// the base hit. Otherwise the hit is calcDamage scaled by config.damagePercent percent.
		// Example: calcDamage 50 with damagePercent 120 gives 60, or 120 with rollCritical. Integer
		// division drops fractions.
		if (target.comboCount != 0) {
			// A comboCount of 15 on a target whose pendingDamage is 10 leaves 25 queued, whatever
			// calcDamage or damagePercent would give.
			int hitDamage = target.comboCount;
			BattleScreen.addDamagePopup((byte) 1, hitDamage, target);
			target.pendingDamage = hitDamage + target.pendingDamage;
		} else if (caster.tryInstantKill(target)) {
			int hitDamage = target.maxHp;
			BattleScreen.addDamagePopup((byte) 1, hitDamage, target);
			// Assigned rather than added, so damage queued by earlier calls on this target is
			// replaced by exactly maxHp.
			target.pendingDamage = hitDamage;
		} else if (caster.rollCritical()) {
			// Multiplication happens before division, so calcDamage 33 with damagePercent 150
			// gives 33 * 2 * 150 / 100 = 99, not a value rounded at each step.
			int hitDamage = caster.calcDamage(target) * 2 * config.damagePercent / 100;
			BattleScreen.addDamagePopup((byte) 1, hitDamage, target);
			target.pendingDamage = hitDamage + target.pendingDamage;
		} else {
			int hitDamage = caster.calcDamage(target) * config.damagePercent / 100;
			BattleScreen.addDamagePopup((byte) 1, hitDamage, target);
			target.pendingDamage = hitDamage + target.pendingDamage;
		}
		// Effect 0 and pose 3 follow every hit, whichever branch computed it; pose 3 is also the
		// pose resolveTurn sets for effect types other than 0 and 1.
		target.triggerEffect((byte) 0, (byte) 0);
		target.setPose(3);
	}
	/**
	 * 绘制横幅线条（短）
	 * @param g    图形上下文
	 * @param x    X坐标
	 * @param y    Y坐标
	 */
	private static void drawPanel(Graphics g, int x, int y) {
		// Draws four one-pixel rows starting at y, each at a fixed offset from x, switching color
		// between rows; the longest, on row y + 3, ends 57 pixels right of x.
		g.setColor(2142426);
		g.drawLine(x + 1, y, x + 5, y);
		g.drawLine(x, y + 1, x + 34, y + 1);
		g.setColor(16777215);
		g.drawLine(x, y + 2, x + 41, y + 2);
		g.setColor(6679551);
		g.drawLine(x, y + 3, x + 57, y + 3);
	}
	/**
	 * 绘制横幅背景（三种线条排布之一）
	 * @param g    图形上下文
	 * @param x    X坐标
	 * @param y    Y坐标
	 * @param mode 排布编号
	 */
	private static void drawStage(Graphics g, int x, int y, int mode) {
		// Each mode places eight copies of the three line helpers at fixed offsets from the
		// top-left point; render passes frameTick % 3, so the three layouts alternate from tick to
		// tick, and a mode other than 0, 1 or 2 draws nothing.
		if (mode == 0) {
			drawBanner(g, x + 52, y); 
			drawPanel(g, x + 94, y + 14);
			drawBar(g, x + 55, y + 24);
			drawBar(g, x + 155, y + 47);
			drawBar(g, x + 191, y + 60);
			drawBanner(g, x - 8, y + 100);  
			drawBanner(g, x - 47, y + 53);
			drawPanel(g, x - 19, y + 87);
		} else if (mode == 1) {
			drawBanner(g, x + 171, y);
			drawPanel(g, x + 72, y + 6);
			drawBar(g, x + 35, y + 27);
			drawBar(g, x + 127, y + 43);
			drawBanner(g, x + 71, y + 69);
			drawBanner(g, x + 94, y + 100);
			drawPanel(g, x + 163, y + 84);
			drawBar(g, x + 186, y + 61);
		} else if (mode == 2) {
			drawPanel(g, x, y); 
			drawPanel(g, x + 10, y + 15);
			drawBar(g, x - 26, y + 13);
			drawBar(g, x + 106, y + 21);
			drawPanel(g, x + 166, y + 36);
			drawBar(g, x + 213, y + 51);
			drawBanner(g, x + 172, y + 95);
			drawBanner(g, x + 185, y + 77);
		}
	}
	/**
	 * 按技能概率判定附加状态 2
	 * 
	 * @param unitType 单位类型，为 0 时扣除难度值
	 * @return 是否触发
	 */
	private boolean rollStun(int unitType) {
		boolean result = false;
		// All five roll methods use config.chancePercent as the chance; the field tested here only
		// switches the status on. A difficulty of 100 or more blocks every roll. For unitType 0 the
		// difficulty is subtracted from the roll, which widens the chance. Example: chancePercent
		// 30 with difficulty 20 lets any roll under 50 succeed.
		if (config.stunChance == 0 || Unit.difficulty >= 100) {
			return result;
		}
		int roll = GfxUtil.randomBetween(0, 100);
		// unitType is the target's kind as passed by updateTargets, so only kind 0 gets the
		// difficulty adjustment.
		if (unitType == 0) {
			if (roll - Unit.difficulty < config.chancePercent) {
				result = true;
			}
		} else if (roll < config.chancePercent) {
			result = true;
		}
		return result;
	}
	/**
	 * 绘制粒子
	 * @param g 图形上下文
	 */
	private static void drawParticles(Graphics g) {
		// Each particle draws the effect image selected by its particleFrame with transform 0; the
		// loop relies on initParticles having allocated arrays of particleCount entries.
		for (int i = 0; i < particleCount; i++)
			GfxUtil.drawImageTransformed(g, BattleScreen.effectImages[particleFrame[i]], particleX[i], particleY[i],
					0);
	}
	/**
	 * 绘制横幅线条（中）
	 * @param g    图形上下文
	 * @param x    X坐标
	 * @param y    Y坐标
	 */
	private static void drawBar(Graphics g, int x, int y) {
		// Rows y, y + 2 and y + 3 are drawn in one color, with y + 3 split into two segments, and
		// row y is then partly overdrawn in a second color from x + 3 to x + 36.
		g.setColor(2142426);
		g.drawLine(x + 4, y, x + 44, y);
		g.drawLine(x + 8, y + 2, x + 42, y + 2);
		g.drawLine(x, y + 3, x + 46, y + 3);
		g.drawLine(x + 51, y + 3, x + 54, y + 3);
		g.setColor(6679551);
		g.drawLine(x + 3, y, x + 36, y);
	}
	/**
	 * 按技能概率判定附加状态 3
	 * 
	 * @param unitType 单位类型，为 0 时扣除难度值
	 * @return 是否触发
	 */
	private boolean rollSleep(int unitType) {
		boolean result = false;
		// Same rule as rollStun, switched on by config.sleepChance.
		if (config.sleepChance == 0 || Unit.difficulty >= 100) {
			return result;
		}
		int roll = GfxUtil.randomBetween(0, 100);
		if (unitType == 0) {
			if (roll - Unit.difficulty < config.chancePercent) {
				result = true;
			}
		} else if (roll < config.chancePercent) {
			result = true;
		}
		return result;
	}
	/**
	 * 技能结束后重置状态
	 */
	private void reset() {
		// This restores the party units that type 0 hid. It also clears hitLanded, so no flash
		// is requested once config is null.
		for (int i = 0; i < GameScreen.instance.renderer.partyUnits.length; i++) {
			GameScreen.instance.renderer.partyUnits[i].visible = true;
		}
		// With sprites null, update's animation block, render's slot loop and resolveTurn all skip
		// until the next start().
		frameSet = null;
		sprites = null;
		randomStatusOnly = false;
		// Shows the caster again, which types 7, 16, 17 and 18 hid, and marks it finished before
		// its reference is dropped below.
		caster.visible = true;
		config = null;
		caster.finished = true;
		hitLanded = false;
		// caster and targets are nulled here, so in both callers reset() comes after every step
		// that still uses them.
		caster = null;
		targets = null;
		effectId = 0;
		// Set at the end of every skill, after any steal message has been written to tipText.
		BattleScreen.tipTimer = 10;
	}
	/**
	 * 绘制横幅线条（长）
	 * @param g    图形上下文
	 * @param x    X坐标
	 * @param y    Y坐标
	 */
	private static void drawBanner(Graphics g, int x, int y) {
		// Three rows from y to y + 2, each in its own color, the middle one reaching 79 pixels
		// right of x.
		g.setColor(16777215);
		g.drawLine(x + 6, y, x + 68, y);
		g.setColor(6679551);
		g.drawLine(x + 3, y + 1, x + 79, y + 1);
		g.setColor(2142426);
		g.drawLine(x, y + 2, x + 71, y + 2);
	}
	/**
	 * 按技能概率判定附加状态 5
	 * 
	 * @param unitType 单位类型，为 0 时扣除难度值
	 * @return 是否触发
	 */
	private boolean rollTransform(int unitType) {
		boolean result = false;
		// Same rule as rollStun, switched on by config.transformChance.
		if (config.transformChance == 0 || Unit.difficulty >= 100) {
			return result;
		}
		int roll = GfxUtil.randomBetween(0, 100);
		if (unitType == 0) {
			if (roll - Unit.difficulty < config.chancePercent) {
				result = true;
			}
		} else if (roll < config.chancePercent) {
			result = true;
		}
		return result;
	}
	/**
	 * 读取结算类型与特效编号
	 */
	private void loadConfig() {
		// effectType picks the branch in resolveTurn; effectId takes the same range value that
		// start() passes as the base frame group to every Animation.
		effectType = config.effectType;
		effectId = config.range;
	}
	/**
	 * 按技能概率判定附加状态 4
	 * 
	 * @param unitType 单位类型，为 0 时扣除难度值
	 * @return 是否触发
	 */
	private boolean rollConfuse(int unitType) {
		boolean result = false;
		// Same rule as rollStun, switched on by config.confuseChance.
		if (config.confuseChance == 0 || Unit.difficulty >= 100) {
			return result;
		}
		int roll = GfxUtil.randomBetween(0, 100);
		if (unitType == 0) {
			if (roll - Unit.difficulty < config.chancePercent) {
				result = true;
			}
		} else if (roll < config.chancePercent) {
			result = true;
		}
		return result;
	}
	/**
	 * 初始化粒子
	 */
	private static void initParticles() {
		// Forty particles; the newly allocated arrays are all zero, so on the first update every
		// particle has x 0, meets the x <= 0 respawn test and is placed above the view.
		particleCount = 40;
		// update() decrements tick before testing it, so from 90 the countdown ends on the 91st
		// update, when tick reaches -1.
		tick = initialCountdown;
		particleX = new int[particleCount];
		particleY = new int[particleCount];
		particleFrame = new int[particleCount];
		particleVx = new int[particleCount];
		particleVy = new int[particleCount];
		particleAlpha = new int[particleCount];
	}
	/**
	 * 按技能概率判定附加状态 1
	 * 
	 * @param unitType 单位类型，为 0 时扣除难度值
	 * @return 是否触发
	 */
	private boolean rollPoison(int unitType) {
		boolean result = false;
		// Same rule as rollStun, switched on by config.poisonChance.
		if (config.poisonChance == 0 || Unit.difficulty >= 100) {
			return result;
		}
		int roll = GfxUtil.randomBetween(0, 100);
		if (unitType == 0) {
			if (roll - Unit.difficulty < config.chancePercent) {
				result = true;
			}
		} else if (roll < config.chancePercent) {
			result = true;
		}
		return result;
	}
	/**
	 * 对目标判定并施加附加状态
	 */
	private void updateTargets() {
		// Runs once per skill after damage has been queued, from update() at the end of both the
		// sprite path and the type 6 path.
		for (int i = 0; i < targets.length; i++) {
			Unit target = targets[i];
			// In randomStatusOnly mode one of five statuses is picked at random for each target, and
			// only that one is rolled. Units with fixedCount get nothing from this branch, not even
			// poison.
			if (randomStatusOnly) {
				// Only values 0 to 4 match a case, so any other value returned here leaves this
				// target without a roll.
				int statusIndex = GfxUtil.randomBetween(0, 5);
				if (target.fixedCount) {
				} else {
					switch (statusIndex) {
					case 0:
						// Each of transformation, stun and sleep zeroes the other two's turn
						// counters before its effect is triggered; confusion and poison change no
						// counter.
						if (rollTransform(target.kind)) {
							target.sleepTurns = 0;
							target.stunTurns = 0;
							target.triggerEffect((byte) 5, (byte) 2);
						}
						break;
					case 1:
						if (rollStun(target.kind)) {
							target.sleepTurns = 0;
							target.transformTurns = 0;
							target.triggerEffect((byte) 2, (byte) 2);
						}
						break;
					case 2:
						if (rollSleep(target.kind)) {
							target.transformTurns = 0;
							target.stunTurns = 0;
							target.triggerEffect((byte) 3, (byte) 2);
						}
						break;
					case 3:
						if (rollConfuse(target.kind)) {
							target.triggerEffect((byte) 4, (byte) 2);
						}
						break;
					case 4:
						if (rollPoison(target.kind)) {
							// The current attack range is copied into the saved fields before
							// effect 1 is triggered, so the saved pair holds attack as it stood
							// before poison.
							target.savedAttackMin = target.attackMin;
							target.savedAttackMax = target.attackMax;
							target.triggerEffect((byte) 1, (byte) 2);
						}
						break;
					}
				}
			} else {
				// Otherwise transformation, stun, sleep and confusion are tried in that order and at
				// most one applies. The poison roll below is made separately, even for fixedCount
				// units.
				if (target.fixedCount) {
				} else {
					if (rollTransform(target.kind)) {
						target.sleepTurns = 0;
						target.stunTurns = 0;
						target.triggerEffect((byte) 5, (byte) 2);
					} else if (rollStun(target.kind)) {
						target.sleepTurns = 0;
						target.transformTurns = 0;
						target.triggerEffect((byte) 2, (byte) 2);
					} else if (rollSleep(target.kind)) {
						target.transformTurns = 0;
						target.stunTurns = 0;
						target.triggerEffect((byte) 3, (byte) 2);
					} else if (rollConfuse(target.kind)) {
						target.triggerEffect((byte) 4, (byte) 2);
					}
				}
				// Rolled even when a status above landed, so one skill can give a target both
				// poison and one of the other four.
				if (rollPoison(target.kind)) {
					target.savedAttackMin = target.attackMin;
					target.savedAttackMax = target.attackMax;
					target.triggerEffect((byte) 1, (byte) 2);
				}
			}
			// Runs after the rolls for every target: values 1 to 5 zero the poison, stun, sleep,
			// confuse or transform counter respectively, 6 zeroes none, and each of 1 to 6 then
			// triggers effect 11; any other value skips effect 11 through continue. Example:
			// unitType 3 zeroes sleepTurns even if a sleep roll above just landed.
			switch (target.unitType) {
			case 1:
				target.poisonTurns = 0; 
				break;
			case 2: 
				target.stunTurns = 0; 
				break;
			case 3: 
				target.sleepTurns = 0; 
				break;
			case 4: 
				target.confuseTurns = 0; 
				break;
			case 5: 
				target.transformTurns = 0; 
				break;
			case 6: 
				break;
			default:
				continue;
			}
			target.triggerEffect((byte) 11, (byte) 0);
		}
	}
	/**
	 * Per-frame driver that acts only after start(): type 6 runs the particle countdown, other
	 * types release and advance slots, and the skill is settled when the last slot passes its
	 * duration or the countdown ends.
	 */
	public final void update() {
		// 技能类型 6：粒子飘落，倒计时结束后统一结算
		if (config != null && config.skillId == 6) {
			tick--;
			for (int i = 0; i < particleCount; i++) { 
				// 粒子移出屏幕后在顶部重新生成
				if(particleX[i]<=0||particleY[i]>=KeyState.viewHeight){ 
					// Even-indexed particles respawn higher, between y -80 and -40 across the view
					// width, odd ones lower, between -40 and 0 and up to 20 pixels past the right
					// edge, so respawns arrive staggered; each gets new velocities, falling 4 to 7
					// pixels per update while drifting sideways.
					if ((i & 1) == 0) {  
						particleX[i] = GfxUtil.randomBetween(0, KeyState.viewWidth);
						particleY[i] = GfxUtil.randomBetween(-80, -40);
					} else {
						particleX[i] = GfxUtil.randomBetween(0, KeyState.viewWidth + 20);
						particleY[i] = GfxUtil.randomBetween(-40, 0);
					}
					particleVx[i] = GfxUtil.randomBetween(-2, 2);  
					particleVy[i] = GfxUtil.randomBetween(4, 7); 
				}
				// The image index is chosen again on every update, not only on respawn, so each
				// particle switches among the spriteVariants images as it falls.
				particleFrame[i] = GfxUtil.randomBetween(0, spriteVariants);
				particleX[i] += particleVx[i];  
				particleY[i] += particleVy[i]; 
			}
			for(int i=0; i< targets.length; i++) {
				// The table value is added to x on every update rather than assigned, so
				// targets wander. The 24 entries sum to zero, so 24 consecutive indices cancel
				// out. resetPos() below restores the position before damage is applied.
				targets[i].x+=waveOffsets[GfxUtil.frameTick%waveOffsets.length];
			}
			if (tick < 0) {
				for (int j = 0; j < targets.length; j++) { 
					targets[j].resetPos(); 
				}
				// Damage is queued before statuses are rolled, and reset() must run last because
				// it nulls targets and config.
				for (int i = 0; i < targets.length; i++) { 
					strike(targets[i]);
				}
				updateTargets();
				reset();
			}
		}
		// sprites is null for type 6 and after reset(), so a type 6 countdown that just ended
		// stops here.
		if (sprites == null) { 
		}else{
			// 按技能类型推进动画序列
			switch (config.skillId) {
			case 7:
			case 9:
			case 16:
			case 17:
			case 18:
				// Slots are released one at a time: when the current one finishes, the next has
				// finished cleared so the loop below starts advancing it, and the index stops at
				// the last slot.
				if (spriteIndex >= sprites.length - 1) {
				} else if (sprites[spriteIndex].finished) {
					spriteIndex++;
					sprites[spriteIndex].finished = false;
				}
				break;
			case 0:
			case 1:
			case 3:
				// Type 0 hides the unit bars while spriteIndex is 1 to 10 and shows the banner
				// while it is 3 to 7; index 5, for example, does both.
				if (config.skillId == 0) {
					if (spriteIndex <= 0 || spriteIndex >= 11) {
						BattleScreen.hideUnitBars = false;
					} else
						BattleScreen.hideUnitBars = true;
					if (spriteIndex <= 2 || spriteIndex >= 8) {
						showBanner = false;
					} else {
						showBanner = true;
					}
				}
				// Slots before the per-target block run one after another. Example for type 1 with
				// three targets: five slots, so slots 0 and 1 run in turn; once the index reaches
				// 2 the loop below releases slots 2 to 4 together and moves the index to 5, after
				// which neither step changes anything.
				if (spriteIndex >= sprites.length - targets.length) {
				} else if (sprites[spriteIndex].finished) {
					spriteIndex++;
					sprites[spriteIndex].finished = false;
				}
				if (spriteIndex < sprites.length - targets.length) {
				} else if (spriteIndex >= sprites.length) {
				} else {
					for (int i = sprites.length - targets.length; i < sprites.length; i++) {
						sprites[i].finished = false;
						spriteIndex++;
					}
				}
				break;
			case 2:
			case 4:
			case 5:
				// Slot 0 runs first; when it finishes, every first-stage target slot, 1 to n, is
				// released at once.
				if (spriteIndex <= 0) {
					if (sprites[spriteIndex].finished) {
						spriteIndex++;
						for (int i = 1; i < targets.length + 1; i++) {
							sprites[i].finished = false;
						}
					}
				} else if (spriteIndex > 0 && spriteIndex < targets.length + 1) {
					// On each update the index grows by the number of first-stage slots that have
					// finished. Example with two targets: from 1, if both have finished it becomes
					// 3, inside the second-stage range 3 to 4; since it starts at most n and gains
					// at most n per update, it never passes 2n here.
					for (int i = 1; i < targets.length + 1; i++) {
						if (sprites[i].finished) {
							spriteIndex++;
						}
					}
				} else if (spriteIndex < targets.length + 1) {
				} else if (spriteIndex >= targets.length * 2 + 1) {
				} else {
					// Releases all second-stage slots together and adds n, so with two targets an
					// index of 3 becomes 5 and this case does nothing further.
					for (int i = targets.length + 1; i < targets.length * 2 + 1; i++) {
						sprites[i].finished = false;
						spriteIndex++;
					}
				}
				break;
			default:
				break;
			}
			// Every unfinished slot is advanced on each update, so released slots run alongside
			// any that are still playing.
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i].finished) {
				} else {
					sprites[i].advance();
				}
			}
			// 最后一段动画播放完毕：结算附加状态与偷窃
			if (sprites[sprites.length - 1].elapsed > sprites[sprites.length - 1].duration) {
				updateTargets();
				// Only a stealChance of exactly 1 enables stealing; each target then rolls once
				// against chancePercent and, on success, loses its first stored item to the
				// inventory.
				if (config.stealChance == 1) {
					for (int i = 0; i < targets.length; i++) {
						boolean success = false;
						if (config.stealChance != 0 && GfxUtil.randomBetween(0, 100) < config.chancePercent) {
							success = true;
						}
						if (success && !targets[i].items.isEmpty()) {
							ShopTemplate stolenItem = (ShopTemplate) targets[i].items.elementAt(0);
							targets[i].items.removeElementAt(0);
							// tipText is overwritten for each target, so with several targets only
							// the last target's message remains in it.
							BattleScreen.tipText = "获得" + stolenItem.toString(); 
							// One copy of the item is added, after the element has been removed
							// from the target's list.
							GameScreen.inventory.addEquip(stolenItem, 1);
						} else {
							BattleScreen.tipText = "什么都没有偷到";
						}
					}
				}
				reset();
			}
			// Execution only reaches this point after reset() with hitLanded already false.
			// This matters because reset() nulls config, and config.targetCount would otherwise be
			// read from null.
			if (hitLanded) {
				switch (config.targetCount) {
				case 0:
					// targetCount 0 flashes red and 1 white in flash mode 1, 2 uses flash mode 4
					// with color -1, and any other value requests no flash.
					BattleScreen.setFlashState((byte) 1, 0xff0000);
					break;
				case 1:
					BattleScreen.setFlashState((byte) 1, 0xffffff);
					break;
				case 2:
					BattleScreen.setFlashState((byte) 4, -1);
					break;
				}
			}
		}
	}
	/**
	 * 加载技能动画资源
	 * 
	 * @param config 配置
	 */
	public final void loadResources(SkillTemplate config) {
		// Images are named by skillArgs and the frame set by skillDesc; each file is looked up in
		// BattleScreen.spriteCache by its full path first, so a repeated skill reuses the loaded
		// objects.
		String filePrefix = config.skillDesc;
		String[] fileList = config.skillArgs;
		Image[] spriteArray = new Image[fileList.length];
		String fileName = null;
		try {
			for (int i = 0; i < fileList.length; i++) {
				Image temp;
				fileName = "/action/" + fileList[i] + GameScreen.resSuffix;
				if (BattleScreen.spriteCache.containsKey(fileName)) {
					temp = (Image) BattleScreen.spriteCache.get(fileName);
				} else {
					temp = GfxUtil.loadImageFromResource(fileName);
					BattleScreen.spriteCache.put(fileName, temp);
				}
				spriteArray[i] = temp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		fileName = "/action/" + filePrefix + ".a2";
		// A cached frame set keeps the images it was first built with, so the images gathered
		// above only matter when this path is not yet cached.
		if (BattleScreen.spriteCache.containsKey(fileName)) {
			frameSet = (SpriteSet) BattleScreen.spriteCache.get(fileName);
		} else {
			frameSet = SpriteSet.loadFromPath(fileName, spriteArray);
			BattleScreen.spriteCache.put(fileName, frameSet);
		}
	}
	/**
	 * 开始播放技能动画
	 * 
	 * @param config 配置
	 * @param caster 施法者
	 */
	public final void start(SkillTemplate config, Unit caster) {
		// Both branches build the same layouts; they differ only in type 0, where slots 0 to 2 sit
		// 100 pixels higher and slot 8 sits further up in the other mode.
		if (GameScreen.layoutMode == 0) {
			this.config = config;
			loadResources(config);
			this.caster = caster;
			// The caster's own target array is kept, not a copy, so later per-target loops act on
			// whatever that array holds at the time.
			targets = caster.targets;
			loadConfig();
			// Passive skills request flash mode 1 with color 0 as soon as they start.
			if (this.config.isPassive) {
				BattleScreen.setFlashState((byte) 1, 0);
			}
			switch (this.config.skillId) {
			case 0:
				for(int i=0; i<GameScreen.instance.renderer.partyUnits.length;i++) {
					GameScreen.instance.renderer.partyUnits[i].visible = false;
				}
				// In the type 0 layout, slots 0 to 2 use frame group range. Slots 3 to 7 are five
				// identical moving effects with duration 6, and slots 8 to 10 use range+2 to range+4.
				// From slot 11 onward there is one range+5 effect per target, which is the per-target
				// block that update() releases.
				sprites = new Animation[targets.length + 11];
				
				// type0Coords holds x, y pairs, all at logicalHeight / 2 - 50. Pairs 1 and 2 sit
				// at effectBaseX - 45 and pair 4 at effectBaseX. Example: with logicalWidth 240,
				// effectBaseX is 160, so sprites 0 and 1 start at x 115.
				sprites[0] = new Animation(frameSet, this.config.range, type0Coords[2],
						type0Coords[3] - 60, 0, 0, false);
				sprites[1] = new Animation(frameSet, this.config.range, type0Coords[4],
						type0Coords[5] - 60, 0, 0, false, true);
				sprites[2] = new Animation(frameSet, this.config.range, type0Coords[8],
						type0Coords[9] - 140, 0, 0, false, true);
				// Every moving type 0 slot gets the same velocity, pointing from 40 pixels past
				// the right edge toward x -100 on row 70 and scaled by 80.
				int[] velDirection = GfxUtil.scaleDirection(
						GameScreen.logicalWidth + 40, 70, -100, 70, 80);
				sprites[3] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[3].duration = 6;
				velDirection = GfxUtil.scaleDirection(GameScreen.logicalWidth + 40, 70, -100,
						70, 80);
				sprites[4] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[4].duration = 6;
				velDirection = GfxUtil.scaleDirection(GameScreen.logicalWidth + 40, 70, -100,
						70, 80);
				sprites[5] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[5].duration = 6;
				velDirection = GfxUtil.scaleDirection(GameScreen.logicalWidth + 40, 70, -100,
						70, 80);
				sprites[6] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[6].duration = 6;
				velDirection = GfxUtil.scaleDirection(GameScreen.logicalWidth + 40, 70, -100,
						70, 80);
				sprites[7] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[7].duration = 6;
				sprites[8] = new Animation(frameSet, this.config.range + 2, 
						GameScreen.logicalWidth / 2,
						GameScreen.logicalHeight / 2 - 20 - 150, 0, 0, false, true);
				sprites[9] = new Animation(frameSet, this.config.range + 3, type0Coords[8], 70, 0, 0, false, true); 
				velDirection = GfxUtil.scaleDirection(
						GameScreen.logicalWidth + 40, 70, -100, 70, 80);
				sprites[10] = new Animation(frameSet, this.config.range + 4, type0Coords[8], 70,
						velDirection[0], velDirection[1], false, true);
				
				for (int j = 0; j < targets.length; j++) {
					sprites[j + 11] = new Animation(frameSet, this.config.range + 5, targets[j].x, 
						targets[j].y - 140 , 0, 0, false, true);
				}
				spriteIndex = 0;
				break;
			case 1:
			case 3:
				// Types 1 and 3 use two caster-side slots at mid-width on row 70, then one range +
				// 2 slot 140 pixels above each target; the per-target block starts at slot 2,
				// matching update's length minus targets.length threshold.
				sprites = new Animation[targets.length + 2];
				// Casters of kind 1 get their effects mirrored; the per-target slots in this
				// layout are not mirrored.
				boolean flipH = (this.caster.kind == 1) ? true : false;

				sprites[0] = new Animation(frameSet, this.config.range, GameScreen.logicalWidth / 2, 70, 0,
						0, flipH, false);
				sprites[1] = new Animation(frameSet, this.config.range + 1, GameScreen.logicalWidth / 2, 70,
						0, 0, flipH, true); 
				for (int j = 0; j < targets.length; j++) {
					sprites[j + 2] = new Animation(frameSet, this.config.range + 2, targets[j].x,
							targets[j].y - 140 , 0, 0, false, true);
				}
				spriteIndex = 0;
				break;
			case 2:
			case 4:
			case 5:
				if(this.config.skillId==5){
					randomStatusOnly=true;
				}
				// Types 2, 4 and 5 use 2n + 1 slots: slot 0 on the caster side, slots 1 to n for
				// the first stage and n + 1 to 2n for the second, both 140 pixels above each
				// target; update relies on exactly this order.
				sprites = new Animation[targets.length * 2 + 1];
				flipH = (this.caster.kind == 1) ? true : false;
				sprites[0] = new Animation(frameSet, this.config.range, GameScreen.logicalWidth / 2, 70, 0,
						0, flipH, false);
				for (int j = 0; j < targets.length; j++) {
					sprites[j + 1] = new Animation(frameSet, this.config.range + 1, targets[j].x,
							targets[j].y - 140, 0, 0, false, true);
				}
				for (int j = 0; j < targets.length; j++) {
					sprites[targets.length + 1 + j] = new Animation(frameSet, this.config.range + 2,
							targets[j].x, targets[j].y -140, 0, 0, false, true);
				}
				spriteIndex = 0;
				break;
			case 6:
				// Type 6 builds no slots, so update and render handle it only through the particle
				// arrays and config.skillId.
				this.randomStatusOnly = true; 
				BattleController.initParticles();  
				break;
			case 10:
			case 11:
			case 12:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 34:
			case 35:
			case 36:
			case 46:
				// This layout reads targets[0], so it needs at least one target; its single slot
				// sits at that target's position with no vertical offset.
				sprites = new Animation[1];
				sprites[0] = new Animation(frameSet, this.config.range, targets[0].x,
						targets[0].y, 0, 0, false);
				break;
			case 16:
			case 17:
			case 18:
				// visible is cleared for types 7, 16, 17 and 18, and reset() sets it back to
				// true.
				this.caster.visible = false;
				// Slot 0 starts 150 pixels above the caster, slot 1 travels from there toward the
				// first target at speed 80, and slot 2 plays 150 pixels above the first target.
				sprites = new Animation[3];
				flipH = (this.caster.kind == 1) ? true : false;
				sprites[0] = new Animation(frameSet, this.config.range, this.caster.x,
						this.caster.y - 150, 0, 0, flipH, false);
				velDirection = GfxUtil.scaleDirection(this.caster.x, this.caster.y,
						targets[0].x, targets[0].y, 80);
				sprites[1] = new Animation(frameSet, this.config.range + 1, this.caster.x,
						this.caster.y - 150, velDirection[0], velDirection[1], flipH, true);
				sprites[2] = new Animation(frameSet, this.config.range + 2, targets[0].x,
						targets[0].y - 150, 0, 0, flipH, true);
				spriteIndex = 0;
				break;
			case 25:
			case 26:
			case 27:
					// One slot per target, 65 pixels below it; types 13 to 15 below use 20 pixels.
					sprites = new Animation[targets.length];
					for (int j = 0; j < sprites.length; j++) {
						sprites[j] = new Animation(frameSet, this.config.range, targets[j].x,
								targets[j].y + 65, 0, 0, false);
					}
					break;
			case 13:
			case 14:
			case 15:
					sprites = new Animation[targets.length];
					for (int j = 0; j < sprites.length; j++) {
						sprites[j] = new Animation(frameSet, this.config.range, targets[j].x,
								targets[j].y + 20, 0, 0, false);
					}
					break;
			case 7:
			// Same three-slot shape as types 16 to 18 but 130 pixels above, with the travelling
			// slot's duration cut to 3; only type 7 hides the caster.
			case 9: if (this.config.skillId == 7) {
					this.caster.visible = false;
				}
				sprites = new Animation[3]; 
				flipH = (this.caster.kind == 1) ? true : false;
				sprites[0] = new Animation(frameSet, this.config.range, this.caster.x,
						this.caster.y - 130, 0, 0, flipH, false);
				velDirection = GfxUtil.scaleDirection(this.caster.x, this.caster.y,
						targets[0].x, targets[0].y, 80);
				sprites[1] = new Animation(frameSet, this.config.range + 1, this.caster.x,
						this.caster.y - 130, velDirection[0], velDirection[1], flipH, true);
				sprites[1].duration = 3;  
				sprites[2] = new Animation(frameSet, this.config.range + 2, targets[0].x,
						targets[0].y - 130, 0, 0, flipH, true);
				spriteIndex = 0;
				break;	
			case 8: 
			case 28: case 29: case 30: case 31: case 32: case 33:
			case 37: case 38: case 39: case 40: case 41: case 42: case 43: case 44: case 45:
			case 47: case 48: case 49:
				// One slot per target at the target's own position.
				sprites = new Animation[targets.length];
				for (int j = 0; j < sprites.length; j++) {
					sprites[j] = new Animation(frameSet, this.config.range, targets[j].x,
							targets[j].y, 0, 0, false);
				}
				break;
			default:
				break;
			}
		}else{
			this.config = config;
			loadResources(config);
			this.caster = caster;
			targets = caster.targets;
			loadConfig();
			if (this.config.isPassive) {
				BattleScreen.setFlashState((byte) 1, 0);
			}
			switch (this.config.skillId) {
			case 0:
				for(int i=0; i<GameScreen.instance.renderer.partyUnits.length;i++) {
					GameScreen.instance.renderer.partyUnits[i].visible = false;
				}
				sprites = new Animation[targets.length + 11];
				
				// Same as the first branch's type 0 slots 0 to 2, moved 100 pixels higher.
				sprites[0] = new Animation(frameSet, this.config.range, type0Coords[2],
						type0Coords[3] - 60 - 100, 0, 0, false);
				sprites[1] = new Animation(frameSet, this.config.range, type0Coords[4],
						type0Coords[5] - 60 - 100, 0, 0, false, true);
				sprites[2] = new Animation(frameSet, this.config.range, type0Coords[8],
						type0Coords[9] - 140 - 100, 0, 0, false, true);
				int[] velDirection = GfxUtil.scaleDirection(
						GameScreen.logicalWidth + 40, 70, -100, 70, 80);
				sprites[3] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[3].duration = 6;
				velDirection = GfxUtil.scaleDirection(GameScreen.logicalWidth + 40, 70, -100,
						70, 80);
				sprites[4] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[4].duration = 6;
				velDirection = GfxUtil.scaleDirection(GameScreen.logicalWidth + 40, 70, -100,
						70, 80);
				sprites[5] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[5].duration = 6;
				velDirection = GfxUtil.scaleDirection(GameScreen.logicalWidth + 40, 70, -100,
						70, 80);
				sprites[6] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[6].duration = 6;
				velDirection = GfxUtil.scaleDirection(GameScreen.logicalWidth + 40, 70, -100,
						70, 80);
				sprites[7] = new Animation(frameSet, this.config.range,
						GameScreen.logicalWidth + 40, 70, velDirection[0], velDirection[1], false, true);
				sprites[7].duration = 6;
				// Placed 280 pixels above mid-height here, against 170 in the first branch.
				sprites[8] = new Animation(frameSet, this.config.range + 2,
						GameScreen.logicalWidth / 2, GameScreen.logicalHeight / 2 - 20 - 260, 0, 0, false, true);
				sprites[9] = new Animation(frameSet, this.config.range + 3, type0Coords[8], 70, 0, 0, false, true); 
				velDirection = GfxUtil.scaleDirection(
						GameScreen.logicalWidth + 40, 70, -100, 70, 80);
				sprites[10] = new Animation(frameSet, this.config.range + 4, type0Coords[8], 70,
						velDirection[0], velDirection[1], false, true);
				
				for (int j = 0; j < targets.length; j++) {
					sprites[j + 11] = new Animation(frameSet, this.config.range + 5, targets[j].x, 
						targets[j].y - 140 , 0, 0, false, true);
				}
				spriteIndex = 0;
				break;
			case 1:
			case 3:
				sprites = new Animation[targets.length + 2];
				boolean flipH = (this.caster.kind == 1) ? true : false;
			
				sprites[0] = new Animation(frameSet, this.config.range, GameScreen.logicalWidth / 2, 70, 0,
						0, flipH, false);
				sprites[1] = new Animation(frameSet, this.config.range + 1, GameScreen.logicalWidth / 2, 70,
						0, 0, flipH, true); 
				for (int j = 0; j < targets.length; j++) {
					sprites[j + 2] = new Animation(frameSet, this.config.range + 2, targets[j].x,
							targets[j].y - 140 , 0, 0, false, true);
				}
				spriteIndex = 0;
				break;
			case 2:
			case 4:
			case 5:
				if(this.config.skillId==5){
					randomStatusOnly=true;
				}
				sprites = new Animation[targets.length * 2 + 1];
				flipH = (this.caster.kind == 1) ? true : false;
				sprites[0] = new Animation(frameSet, this.config.range, GameScreen.logicalWidth / 2, 70, 0,
						0, flipH, false);
				for (int j = 0; j < targets.length; j++) {
					sprites[j + 1] = new Animation(frameSet, this.config.range + 1, targets[j].x,
							targets[j].y - 140, 0, 0, false, true);
				}
				for (int j = 0; j < targets.length; j++) {
					sprites[targets.length + 1 + j] = new Animation(frameSet, this.config.range + 2,
							targets[j].x, targets[j].y -140, 0, 0, false, true);
				}
				spriteIndex = 0;
				break;
			case 6:
				this.randomStatusOnly = true; 
				BattleController.initParticles();  
				break;
			case 10:
			case 11:
			case 12:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 34:
			case 35:
			case 36:
			case 46:
				sprites = new Animation[1];
				sprites[0] = new Animation(frameSet, this.config.range, targets[0].x,
						targets[0].y, 0, 0, false);
				break;
			case 16:
			case 17:
			case 18:
				this.caster.visible = false;
				sprites = new Animation[3];
				flipH = (this.caster.kind == 1) ? true : false;
				sprites[0] = new Animation(frameSet, this.config.range, this.caster.x,
						this.caster.y - 150, 0, 0, flipH, false);
				velDirection = GfxUtil.scaleDirection(this.caster.x, this.caster.y,
						targets[0].x, targets[0].y, 80);
				sprites[1] = new Animation(frameSet, this.config.range + 1, this.caster.x,
						this.caster.y - 150, velDirection[0], velDirection[1], flipH, true);
				sprites[2] = new Animation(frameSet, this.config.range + 2, targets[0].x,
						targets[0].y - 150, 0, 0, flipH, true);
				spriteIndex = 0;
				break;
			case 25:
			case 26:
			case 27:
					sprites = new Animation[targets.length];
					for (int j = 0; j < sprites.length; j++) {
						sprites[j] = new Animation(frameSet, this.config.range, targets[j].x,
								targets[j].y + 65, 0, 0, false);
					}
					break;
			case 13:
			case 14:
			case 15:
					sprites = new Animation[targets.length];
					for (int j = 0; j < sprites.length; j++) {
						sprites[j] = new Animation(frameSet, this.config.range, targets[j].x,
								targets[j].y + 20, 0, 0, false);
					}
					break;
			case 7:
			case 9: if (this.config.skillId == 7) {
					this.caster.visible = false;
				}
				sprites = new Animation[3]; 
				flipH = (this.caster.kind == 1) ? true : false;
				sprites[0] = new Animation(frameSet, this.config.range, this.caster.x,
						this.caster.y - 130, 0, 0, flipH, false);
				velDirection = GfxUtil.scaleDirection(this.caster.x, this.caster.y,
						targets[0].x, targets[0].y, 80);
				sprites[1] = new Animation(frameSet, this.config.range + 1, this.caster.x,
						this.caster.y - 130, velDirection[0], velDirection[1], flipH, true);
				sprites[1].duration = 3;  
				sprites[2] = new Animation(frameSet, this.config.range + 2, targets[0].x,
						targets[0].y - 130, 0, 0, flipH, true);
				spriteIndex = 0;
				break;	
			case 8: 
			case 28: case 29: case 30: case 31: case 32: case 33:
			case 37: case 38: case 39: case 40: case 41: case 42: case 43: case 44: case 45:
			case 47: case 48: case 49:
				sprites = new Animation[targets.length];
				for (int j = 0; j < sprites.length; j++) {
					sprites[j] = new Animation(frameSet, this.config.range, targets[j].x,
							targets[j].y, 0, 0, false);
				}
				break;
			}
		}
	}
	/**
	 * Draw order is particles, then banner, then slots in array order, so later slots paint over
	 * earlier ones; the two branches differ only in the banner's vertical position.
	 */
	public final void render(Graphics g) {
		if (GameScreen.layoutMode == 0) {
		    if(config != null){
			    switch(config.skillId) {
			    case 6: drawParticles(g); break; 
		    	}
			}
			if (sprites != null) {
				if (showBanner) {
					KeyState.clipToView(g);
					// The x value centres a 240-pixel layout: with logicalWidth 320 the banner
					// starts at 40, with 240 at 0.
					drawStage(g, (GameScreen.logicalWidth - 240) / 2, GameScreen.logicalHeight / 2 - 120,
							GfxUtil.frameTick % 3);
				}
				for (int i = 0; i < sprites.length; i++) {
					if (sprites[i] == null) {
					} else {
						sprites[i].draw(g);
					}
				}
			}
		} else{
		    if(config != null){
			    switch(config.skillId) {
			    case 6: drawParticles(g); break;
		    	}
			}
			if (sprites != null) {
				if (showBanner) {
					KeyState.clipToView(g);
					// y is half the logical height minus 90 here, against minus 120 in the other
					// branch.
					drawStage(g, (GameScreen.logicalWidth - 240) / 2, GameScreen.logicalHeight / 2 - 90,
							GfxUtil.frameTick % 3);
				}
				for (int i = 0; i < sprites.length; i++) {
					if (sprites[i] == null) {
					} else {
						sprites[i].draw(g);
					}
				}
			}
		}
	}
	// 动画到达命中帧时按结算类型处理目标
	public final void resolveTurn() {
		// Reads slot state advanced by update(); the matching effect is applied on every call
		// where the hit test passes.
		if (sprites != null) {
			boolean anyOnHitFrame = false;
			for (int i = 0; i < sprites.length; i++) {
				Animation item = sprites[i];
				// anyOnHitFrame becomes true as soon as any sprite that is not yet
				// finished sits on a hit frame. It does not wait for every sprite.
				if (item.sequence.hitFrame[item.currentFrame] && !sprites[i].finished) {
					anyOnHitFrame = true;
				}
			}
			if (effectType != 0) {
				if (effectType == 1) {
					if (anyOnHitFrame) {
						for (int i = 0; i < targets.length; i++) {
							// active2 is set for every target, defeated ones included, before the
							// defeated check skips the healing.
							targets[i].active2 = true;
							Unit target = this.targets[i];
							if (target.defeated) {
								continue;
							}
							// Recovery is a flat healAmount plus healPercent percent of maxHp.
							// Example: healAmount 20, maxHp 300 and healPercent 10 give 20 + 30 =
							// 50. Nothing is added or shown when the total is not positive.
							int totalAddHp = config.healAmount + target.maxHp
									* config.healPercent / 100;  
							if (totalAddHp > 0) {
								target.addHp(totalAddHp);
								BattleScreen.addDamagePopup((byte) 2, totalAddHp, target);
							}
							// speedGain is added to speed and kept in speedBonus, so BattleScreen
							// takes it off again when the speedBuffTurns of effect 8 run out.
							if (config.speedGain > 0) { 
								target.speedBonus = config.speedGain;
								target.speed += config.speedGain;
								target.triggerEffect((byte) 8, config.speedGain);
							}
							// Effect 10 is triggered for each living target on every healing call,
							// even when totalAddHp was not positive.
							target.triggerEffect((byte) 10, (byte) 0);
						}
					}
				} else {
					// Any effectType other than 0 or 1 only marks targets inactive and sets pose 3.
					if (anyOnHitFrame) {
						for (int i = 0; i < targets.length; i++) {
							// Every target is marked inactive and posed, with no HP change and no
							// defeated check.
							targets[i].active2 = false;
							targets[i].setPose(3);
						}
					}
				}
			} else {
				// Damage is applied on every call for which the check above holds. When no
				// unfinished sprite is on a hit frame, hitLanded is cleared, so update() stops
				// requesting the flash.
				if (anyOnHitFrame) {
					for (int i = 0; i < targets.length; i++) {
						// strike handles one target per call; hitLanded then stays true until a
						// call finds no hit frame.
						strike(targets[i]);
					}
				} else {
					hitLanded = false;
				}
			}
		}
	}
}
