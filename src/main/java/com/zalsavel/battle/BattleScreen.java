package com.zalsavel.battle;

import com.zalsavel.clientjianhun.GameScreen;
import com.zalsavel.clientjianhun.ItemStack;
import com.zalsavel.clientjianhun.Player;
import com.zalsavel.clientjianhun.PlayerStats;
import com.zalsavel.clientjianhun.SpriteSlot;
import com.zalsavel.clientjianhun.TipController;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.clientjianhun.data.TaskTemplate;
import com.zalsavel.display.BitmapFont;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.sprite.SpriteSet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle scene of game state 20. The party stands on the right (side 0: the players, then the
 * equipped artifact and its spirit), the enemies on the left. Units act one at a time in rounds,
 * fastest first; a player who can act waits for a command, every other unit attacks at random.
 * Unit poses: 0 idle, 1 run, 2 attack, 3 hurt, 4 cast, 5 fall, 8 down.
 */
public final class BattleScreen {

	public static Hashtable spriteCache = new Hashtable();
	/**
	 * Drawn over the whole field every frame unless a color flash replaces it; this class never
	 * assigns it.
	 */
	public static Image battleBackground;
	/**
	 * Holds one image per BattleController.spriteVariants and is loaded once, together with the
	 * shared sprite sets.
	 */
	public static Image[] effectImages;
	/**
	 * The shake offset render picks each frame: -3 to 3 while flashState is 4, otherwise 0.
	 */
	public static int offsetX;
	public static int offsetY;
	/** Set while a script help panel is up: the party fights on its own and keys page the panel. */
	public static boolean autoMode;
	/**
	 * Reset by initBattle; while it is set, render leaves out the party's status rows.
	 */
	public static boolean hideUnitBars;
	public static String tipText;
	/** Frames tipText stays; no turn starts meanwhile. */
	public static int tipTimer;
	public static final byte resultWin = 1;
	public static final byte resultLose = 2;
	/**
	 * Cleared at the start of every update, so a flash requested through setFlashState lasts only
	 * until the next update.
	 */
	private static byte flashState;
	private static int flashColor;
	/** {type, value, x, y, age}; type 1 damage, 2 recovery. */
	private static Vector popups = new Vector();
	/**
	 * The index is the command cursor that choose reads: 0 attacks, 1 opens skills, 2 opens items,
	 * 3 flees.
	 */
	private static String[] commandLabels = {"攻击", "技能", "物品", "逃跑"};

	/**
	 * Set by the update after result becomes nonzero, or directly by end for a loss or a flight.
	 */
	public boolean finished;
	public boolean fled;
	public byte result;
	public String statusText;
	/**
	 * Set from outside; while it is true, the flee command shows a tip instead of ending the
	 * battle.
	 */
	public boolean fleeBlocked;
	public boolean alwaysDropLoot;
	/** The party side, hidden by skill type 0 while it plays. */
	public Unit[] partyUnits;
	private Unit[] enemies;
	/**
	 * Holds the party first and then the enemies. nextActor replaces its pick only on strictly
	 * higher speed, so among equal speeds the earlier index, a party unit, acts first.
	 */
	private Unit[] units;
	/**
	 * Parallel to enemies; win reads each slot's reward.
	 */
	private SpriteSlot[] slots;
	private BattleController controller = new BattleController();
	/**
	 * The unit whose turn is running, or null between turns.
	 */
	private Unit actor;
	/** 1 run to the target, 2 attack, 3 skill. */
	private byte step;
	/** 0 the battle runs, 1 command, 2 skill list, 3 item list, 4 target. */
	private byte mode;
	private int cursor;
	private Vector choices;
	/**
	 * Null for a plain attack, otherwise the SkillTemplate or ItemStack picked; it decides
	 * targeting in usable and choose.
	 */
	private Object chosen;
	/**
	 * The side whose units the target cursor walks.
	 */
	private Unit[] pool;
	/**
	 * True once the revive purchase has been offered for the current wipe.
	 */
	private boolean offered;

	public final void initBattle(Player[] party, SpriteSlot[] slots) {
		// The shared sprite sets and effect images load only on the first call, because
		// Unit.baseSprite stays set afterwards.
		if (Unit.baseSprite == null) {
			Unit.baseSprite = loadSet("zhuangtai");
			Unit.transformSpriteA = loadSet("bianshen0");
			Unit.transformSpriteB = loadSet("bianshen1");
			Unit.transformSpriteC = loadSet("bianshen2");
			effectImages = new Image[BattleController.spriteVariants];
			for (int i = 0; i < effectImages.length; i++) {
				effectImages[i] = GfxUtil.loadImageFromResource("/action/lizi" + i + GameScreen.resSuffix);
			}
		}
		// Per-battle flags reset here; autoMode is not reset, so it carries over from whatever set
		// it.
		finished = fled = fleeBlocked = alwaysDropLoot = offered = hideUnitBars = false;
		result = 0;
		statusText = null;
		tipText = null;
		tipTimer = 0;
		actor = null;
		mode = 0;
		popups.removeAllElements();
		this.slots = slots;
		Vector side = new Vector();
		int level = 0;
		for (int i = 0; i < party.length; i++) {
			// Player i stands at width-60 when i is even and width-40 when odd, at y 80+40i; with
			// two players the record's units take y 160 and 120.
			side.addElement(new Unit(party[i], GameScreen.logicalWidth - 60 + (i & 1) * 20, 80 + i * 40));
			level += party[i].level;
		}
		PlayerStats record = Player.currentRecord;
		// The two extra units join only when the record exists with hp above 0.
		if (record != null && record.hp > 0) {
			int y = 80 + party.length * 40;
			TipController tip = GameScreen.partySlots[record.elementType];
			side.addElement(new Unit(record, GameScreen.logicalWidth - 40, y));
			side.addElement(new Unit(record, tip, GameScreen.logicalWidth - 30, y - 40, tip.frameCount));
		}
		partyUnits = new Unit[side.size()];
		side.copyInto(partyUnits);
		// Enemy i stands at x 70 when i is even and x 50 when odd, at y 100+50i. The level is the
		// integer average, so party levels 5 and 8 give 6, and party must not be empty.
		enemies = new Unit[slots.length];
		for (int i = 0; i < slots.length; i++) {
			// The enemies' level varies around the party's average level.
			enemies[i] = new Unit(slots[i], 70 - (i & 1) * 20, 100 + i * 50, level / party.length);
		}
		units = new Unit[partyUnits.length + enemies.length];
		System.arraycopy(partyUnits, 0, units, 0, partyUnits.length);
		System.arraycopy(enemies, 0, units, partyUnits.length, enemies.length);
	}

	/**
	 * Pairs the .a2 file with the one image of the same name under /action/, using
	 * GameScreen.resSuffix for the image.
	 */
	private static SpriteSet loadSet(String name) {
		return SpriteSet.loadFromPath("/action/" + name + ".a2",
				new Image[] {GfxUtil.loadImageFromResource("/action/" + name + GameScreen.resSuffix)});
	}

	/**
	 * A win is finished only on the update after its reward dialog, so the dialog shows over the
	 * battle first.
	 */
	public final void update() {
		if (finished || result != 0) {
			finished = true;
			return;
		}
		flashState = 0;
		boolean falling = false;
		for (int i = 0; i < units.length; i++) {
			animate(units[i]);
			if (units[i].state == 5) falling = true;
		}
		// The loop runs backwards so a removal does not skip the next popup; a popup is dropped
		// when its age reaches 11.
		for (int i = popups.size() - 1; i >= 0; i--) {
			if (++((int[]) popups.elementAt(i))[4] > 10) popups.removeElementAt(i);
		}
		if (tipTimer > 0 && --tipTimer == 0) {
			tipText = null;
		}
		// Nothing moves on while a command is awaited, a tip shows or a unit falls.
		if (falling || mode != 0 || tipTimer > 0) {
			return;
		}
		// The enemies are checked first, so when both sides are down at once the battle counts as
		// a win.
		if (alive(enemies).length == 0) {
			win();
		} else if (alive(partyUnits).length == 0) {
			// The first wipe offers the revive purchase (type 3); back here with the party still
			// down, the battle is lost.
			if (offered) {
				endBattle();
			} else {
				offered = true;
				GameScreen.instance.setPayType((byte) 3);
			}
		} else if (actor != null) {
			act(actor);
		} else if ((actor = nextActor()) != null) {
			startTurn(actor);
		}
	}

	/**
	 * Poses 0, 1 and 8 loop, the others hold their last frame. A hurt unit goes back to idle; a
	 * fallen enemy leaves effect group 5 of the status set in its place.
	 */
	private static void animate(Unit u) {
		// animTick counts frames of the current pose; once it passes the last frame, the pose
		// decides what follows.
		if (++u.animTick < u.action.count) {
			u.refreshFrame();
		} else if (u.state == 0 || u.state == 1 || u.state == 8) {
			u.animTick = 0;
			u.refreshFrame();
		} else if (u.state == 3) {
			u.setPose(0);
		} else if (u.state == 5) {
			if (u.kind == 1) {
				u.visible = false;
				u.effect = new Animation(Unit.baseSprite, 5, u.x, u.y, 0, 0, false);
			}
			u.setPose(8);
		} else {
			// Pinning animTick at count holds the last frame.
			u.animTick = u.action.count;
		}
		// A transformed unit also steps its transform animation, wrapping at that action's frame
		// count.
		if (u.transformed) {
			u.actionIndex = (u.actionIndex + 1) % u.currentAction.count;
			u.updateFrame();
		}
		if (u.effect != null) u.effect.advance();
		// Each status animation counts up to its maximum and then stops.
		if (u.hitAnimStep < u.hitAnimMax) u.hitAnimStep++;
		if (u.charmStep < u.charmMax) u.charmStep++;
		if (u.rageTimer < u.rageLimit) u.rageTimer++;
		if (u.lightningStep < u.lightningMax) u.lightningStep++;
		if (u.healAnimStep < u.healAnimMax) u.healAnimStep++;
		if (u.immuneAnimStep < u.immuneAnimMax) u.immuneAnimStep++;
		if (u.kind == 3) {
			// The spirit drifts across its driftArea and bobs on bobOffsets.
			u.x += u.dir;
			u.y += u.bobOffsets[GfxUtil.frameTick % u.bobOffsets.length];
			// The direction flips when x leaves the area's horizontal span.
			if (u.x < Unit.driftArea.x || u.x > Unit.driftArea.x + Unit.driftArea.width) u.dir = (byte) -u.dir;
		}
	}

	/**
	 * Returns a new array of units with hp above 0, in side order; it is empty when all are down.
	 */
	private static Unit[] alive(Unit[] side) {
		Vector v = new Vector();
		for (int i = 0; i < side.length; i++) {
			if (side[i].hp > 0) v.addElement(side[i]);
		}
		Unit[] a = new Unit[v.size()];
		v.copyInto(a);
		return a;
	}

	/** The fastest standing unit that has not acted this round; null starts a new round. */
	private Unit nextActor() {
		Unit next = null;
		for (int i = 0; i < units.length; i++) {
			if (!units[i].acted && units[i].hp > 0 && (next == null || units[i].speed > next.speed)) next = units[i];
		}
		for (int i = 0; next == null && i < units.length; i++) {
			units[i].acted = false;
		}
		return next;
	}

	/**
	 * The per-turn ticks: poison hurts, the speed bonus of effect 8 runs out, stun, sleep and
	 * transformation count down. A confused unit attacks its own side.
	 */
	private void startTurn(Unit u) {
		// The unit is marked before any tick, so a unit felled by poison or unable to act still
		// counts as having had its turn.
		u.acted = true;
		if (u.poisonTurns > 0) {
			u.takePoisonDamage();
			settle(u);
		}
		// The bonus comes off exactly when the count reaches 0: with 2 turns, 2 to 1 keeps it and
		// 1 to 0 removes speedBonus.
		if (u.speedBuffTurns > 0 && --u.speedBuffTurns == 0) {
			u.speed -= u.speedBonus;
		}
		u.tickStunAndSleep();
		u.tickTransform();
		u.transformed = u.transformTurns > 0;
		// A confused unit attacks only if poison has not dropped it; it picks a random standing
		// unit of its own side, which may be itself.
		if (u.confuseTurns > 0 && u.hp > 0) {
			charge(u, pick(u.side == 0 ? partyUnits : enemies));
		} else if (!u.canAct()) {
			// The turn is skipped; with actor null, the next update picks another unit.
			actor = null;
		} else if (u.kind == 0 && !autoMode) {
			// The player waits in the command menu, and update holds everything while mode is not
			// 0.
			mode = 1;
			cursor = 0;
		} else {
			charge(u, pick(u.side == 0 ? enemies : partyUnits));
		}
	}

	private static Unit pick(Unit[] side) {
		Unit[] a = alive(side);
		// update starts turns only while both sides have a standing unit, and a confused unit is
		// itself standing, so this array is never empty.
		return a[GfxUtil.randomBetween(0, a.length)];
	}

	private void charge(Unit u, Unit target) {
		u.targets = new Unit[] {target};
		// The destination is half the target's width to the side the attacker comes from and one
		// pixel lower; a party attacker on a target at x 70 with width 40 runs to x 90.
		u.moveToward(target.x + (u.side == 0 ? target.width >> 1 : -(target.width >> 1)), target.y + 1);
		u.setPose(1);
		step = 1;
	}

	private void act(Unit u) {
		if (step == 1) {
			// The unit runs until it is within 16 px of the destination on both axes, then takes
			// the attack pose.
			if (Math.abs(u.x - u.targetX) > 16 || Math.abs(u.y - u.targetY) > 16) {
				u.moveToward(u.targetX, u.targetY);
				u.move();
				return;
			}
			u.updatePos();
			u.setPose(2);
			step = 2;
		} else if (step == 2) {
			// The attack ends when the pose is no longer 2 or its animation is finished; status
			// effects then apply and finish settles the damage.
			if (u.state != 2 || u.isFinished()) {
				u.applyStatusEffects();
				finish(u);
			} else if (u.onHitFrame()) {
				// A hit frame; as in BattleController.strike, a landed instant kill takes maxHp and
				// a critical doubles the hit.
				Unit t = u.targets[0];
				int dmg = u.tryInstantKill(t) ? t.maxHp : u.calcDamage(t) * (u.rollCritical() ? 2 : 1);
				// The damage is added to pendingDamage, so several hit frames accumulate until
				// finish settles it.
				t.pendingDamage += dmg;
				addDamagePopup((byte) 1, dmg, t);
				t.triggerEffect((byte) 0, (byte) 0);
				t.setPose(3);
			}
		} else {
			// Any other step is a skill, which BattleController plays until the unit reports
			// finished.
			controller.resolveTurn();
			controller.update();
			if (u.finished) {
				finish(u);
			}
		}
	}

	/** Damage gathered during an action lands when the action ends. */
	private void finish(Unit u) {
		// Every path that reaches finish has set targets first.
		for (int i = 0; i < u.targets.length; i++) {
			settle(u.targets[i]);
		}
		u.tickConfuse();
		u.resetPos();
		u.clearState();
		if (u.hp > 0) {
			u.setPose(0);
		}
		// Clearing actor ends the turn, so the next update chooses a new actor.
		actor = null;
	}

	private static void settle(Unit t) {
		t.applyDamage();
		t.active2 = true;
		// The defeated flag makes the fall pose start only once, the first time hp is found at 0.
		if (t.hp == 0 && !t.defeated) {
			t.defeated = true;
			t.clearFlags();
			t.setPose(5);
		}
	}

	public final void handleKeyPress() {
		// In autoMode keys only advance the dialog; in mode 0 they are dropped so they do not act
		// on the next menu.
		if (autoMode) {
			GameScreen.instance.advanceDialog();
			return;
		}
		if (mode == 0) {
			KeyState.clearKeys();
			return;
		}
		if (KeyState.consumeKey(18)) {
			// Key 7 offers the "all enemies defeated" purchase (type 4).
			GameScreen.instance.setPayType((byte) 4);
			return;
		}
		int n = mode == 4 ? pool.length : mode == 1 ? commandLabels.length : choices.size();
		// d is -1 for action one or three and +1 for action two or confirm. The cursor then wraps:
		// n 4, cursor 0, d -1 gives 3. On the target menu it steps past unusable units, at most n
		// times.
		int d = GameScreen.consumeActionOne() || GameScreen.consumeActionThree() ? -1
				: GameScreen.consumeActionTwo() || GameScreen.isConfirmKeyDown() ? 1 : 0;
		for (int i = 0; d != 0 && i < n; i++) {
			cursor = (cursor + d + n) % n;
			if (mode != 4 || usable(pool[cursor])) break;
		}
		// Key 10 returns to the command menu from any menu.
		if (KeyState.consumeKey(10)) {
			mode = 1;
			cursor = 0;
		} else if (GameScreen.checkPlatformFlag() || KeyState.consumeKey(9)) {
			choose();
		}
	}

	/** Items go to a player, whether standing or down; attacks and skills to a standing unit. */
	private boolean usable(Unit u) {
		return chosen instanceof ItemStack ? u.kind == 0 : u.hp > 0;
	}

	private void target(Unit[] side) {
		pool = side;
		mode = 4;
		cursor = 0;
		// The cursor stops on the first usable unit, so the side must hold one.
		while (!usable(pool[cursor])) {
			cursor++;
		}
	}

	private void choose() {
		if (mode == 4) {
			Unit t = pool[cursor];
			mode = 0;
			// The costs are paid when the target is confirmed, not when the skill is picked.
			if (chosen instanceof SkillTemplate) {
				// targetType 3 takes the whole side.
				SkillTemplate sk = (SkillTemplate) chosen;
				actor.targets = sk.targetType == 3 ? alive(pool) : new Unit[] {t};
				actor.reduceMp(sk.mpCost);
				actor.reduceEnergy(sk.rageCost);
				GameScreen.inventory.addGold(-sk.goldCost);
				actor.setPose(4);
				controller.start(sk, actor);
				step = 3;
			} else if (chosen != null) {
				actor.targets = new Unit[] {t};
				// The item takes effect at once on the player record, and the unit then copies hp,
				// mp and rage back; a revived player stands again.
				t.saveState();
				t.player.applyEffect((ItemStack) chosen);
				t.hp = t.player.hp;
				t.mp = t.player.mp;
				t.rage = t.player.rage;
				if (t.hp > 0 && t.defeated) {
					t.defeated = false;
					t.setPose(0);
				}
				t.triggerEffect((byte) 10, (byte) 0);
				finish(actor);
			} else {
				// With no skill or item chosen, this is a plain attack on the chosen enemy.
				charge(actor, t);
			}
		} else if (mode == 1 && cursor == 3) {
			if (fleeBlocked) {
				tipText = "无法逃跑";
				tipTimer = 10;
			} else {
				mode = 0;
				fled = true;
				end((byte) 0);
			}
		} else if (mode == 1) {
			chosen = null;
			choices = cursor == 1 ? actor.player.activeSkills : GameScreen.inventory.getConsumables();
			if (cursor == 0) {
				target(enemies);
			} else {
				mode = (byte) (cursor + 1);
				cursor = 0;
			}
		} else if (cursor < choices.size()) {
			chosen = choices.elementAt(cursor);
			SkillTemplate sk = chosen instanceof SkillTemplate ? (SkillTemplate) chosen : null;
			if (sk != null && (actor.mp < sk.mpCost || actor.rage < sk.rageCost || GameScreen.inventory.gold < sk.goldCost)) {
				tipText = "无法使用";
				tipTimer = 10;
			} else {
				target(sk != null && sk.effectType != 1 ? enemies : partyUnits);
			}
		}
	}

	/** Writes hp, mp and rage back to the players and the artifact. */
	private void end(byte r) {
		for (int i = 0; i < partyUnits.length; i++) {
			Unit u = partyUnits[i];
			if (u.kind == 0) {
				u.saveState();
			} else if (u.kind == 2) {
				// The artifact unit keeps only hp and rage; the kind 3 unit writes nothing back.
				u.artifact.hp = u.hp;
				u.artifact.rage = u.rage;
			}
		}
		result = r;
		// A win leaves finished false, so update shows the reward dialog before stopping.
		finished = r != resultWin;
	}

	/**
	 * Gold and experience from each enemy's drop table, and its drops (the whole table with
	 * alwaysDropLoot); the experience goes to every standing player.
	 */
	private void win() {
		end(resultWin);
		int exp = 0;
		int gold = 0;
		String text = "";
		for (int i = 0; i < enemies.length; i++) {
			TaskTemplate info = slots[i].reward;
			// By default the drops are the enemy's own items; with alwaysDropLoot they are one of
			// each id in the table.
			Vector drops = enemies[i].items;
			if (info != null) {
				gold += info.gold;
				exp += info.exp;
				if (alwaysDropLoot && info.dropIds != null) {
					drops = new Vector();
					for (int j = 0; j < info.dropIds.length; j++) {
						drops.addElement(GameScreen.findPropDef(info.dropIds[j]));
					}
				}
			}
			for (int j = 0; j < drops.size(); j++) {
				GameScreen.inventory.addEquip((ShopTemplate) drops.elementAt(j), 1);
				// Each drop adds a line to the dialog through its toString.
				text += "\n获得" + drops.elementAt(j);
			}
		}
		GameScreen.inventory.addGold(gold);
		// Every standing party unit that has a player gets the full experience, not a share.
		for (int i = 0; i < partyUnits.length; i++) {
			Player p = partyUnits[i].player;
			if (p != null && partyUnits[i].hp > 0) {
				p.addExp(exp);
				if (p.canLevelUp()) {
					p.changeLevel(p.countLevelsGained(), false);
					p.rebuildLearned();
					p.unlockSkills();
					text += "\n" + partyUnits[i].unitName + "等级提升：" + p.level;
				}
			}
		}
		GameScreen.instance.showDialog("经验+" + exp + "\n银两+" + gold + text, (byte) 0, (byte) 0);
	}

	/**
	 * Sets result 2; update also calls this when the party is still down after the revive offer.
	 */
	public final void endBattle() {
		end(resultLose);
	}

	/** Purchase 3: the party stands up again with full hp. */
	public final void reviveParty() {
		for (int i = 0; i < partyUnits.length; i++) {
			Unit u = partyUnits[i];
			// The kind 3 unit is left out, while the artifact unit is revived too.
			if (u.kind != 3) {
				u.hp = u.maxHp;
				u.defeated = false;
				u.clearFlags();
				u.setPose(0);
			}
		}
		// Clearing offered lets a later wipe offer the purchase again.
		offered = false;
	}

	/** Purchase 4, offered while a player waits for a command: every enemy falls. */
	public final void defeatEnemies() {
		for (int i = 0; i < enemies.length; i++) {
			// Setting pendingDamage equal to hp makes settle fell each enemy; once the fall poses
			// end, update finds no enemy standing and wins.
			enemies[i].pendingDamage = enemies[i].hp;
			settle(enemies[i]);
		}
		actor = null;
		mode = 0;
	}

	/** Requests a flash for the next frame: 1 fills the field with color, 4 shakes it, 0 none. */
	public static void setFlashState(byte state, int color) {
		flashState = state;
		flashColor = color;
	}

	public static void addDamagePopup(byte type, int value, Unit u) {
		// For example, a unit at (100, 200) with height 40 starts its popup at (90, 160).
		popups.addElement(new int[] {type, value, u.x - 10, u.y - (u.height >> 1) - 20, 0});
	}

	public final void render(Graphics g) {
		// Units are drawn 150 px lower outside layout 0 (Unit.draw), and so is what marks them.
		int base = GameScreen.layoutMode == 0 ? 0 : 150;
		BitmapFont f = KeyState.fontLarge;
		int h = f.getHeight() + 2;
		KeyState.clipToView(g);
		// Flash 1 replaces the background with a solid color for this frame.
		if (flashState == 1) {
			GfxUtil.fillRect(g, 0, 0, GameScreen.logicalWidth, GameScreen.logicalHeight, flashColor);
		} else {
			GfxUtil.drawImageTransformed(g, battleBackground, 0, 0, 0);
		}
		offsetX = flashState == 4 ? GfxUtil.randomBetween(-3, 4) : 0;
		offsetY = flashState == 4 ? GfxUtil.randomBetween(-3, 4) : 0;
		for (int i = 0; i < units.length; i++) {
			units[i].draw(g);
			units[i].drawStatus(g);
		}
		controller.render(g);
		KeyState.clipToView(g);
		for (int i = 0; i < popups.size(); i++) {
			int[] p = (int[]) popups.elementAt(i);
			// The text rises 2 px per update of age; type 2 shows +value in green, and any other
			// type shows -value in red.
			f.drawStringWithShadow(g, (p[0] == 2 ? "+" : "-") + p[1], p[2], p[3] + base - p[4] * 2, p[0] == 2 ? 0x33ff33 : 0xff3333, 0, (byte) 1);
		}
		// Each row sits at the party index, right-aligned, and the acting unit's row is yellow.
		for (int i = 0; !hideUnitBars && i < partyUnits.length; i++) {
			Unit u = partyUnits[i];
			if (u.kind != 3) {
				String s = u.unitName + " " + u.hp + "/" + u.maxHp + " " + u.mp + " " + u.rage;
				f.drawStringWithShadow(g, s, GameScreen.logicalWidth - 4 - f.getStringWidth(s), 4 + i * (h + 6), u == actor ? 0xffff00 : 0xffffff, 0, (byte) 1);
				u.drawHpBar(g, GameScreen.logicalWidth - 54, 4 + i * (h + 6) + h);
			}
		}
		if (mode == 4) {
			Unit t = pool[cursor];
			// The marker sits above the target's top edge, shifted by the same layout offset as
			// the units.
			f.drawStringWithShadow(g, "▼", t.x - (f.getStringWidth("▼") >> 1), t.y - (t.height >> 1) - 5 - h + base, 0xffff00, 0, (byte) 1);
		} else if (mode != 0) {
			int n = mode == 1 ? commandLabels.length : choices.size();
			// At most six rows are shown, scrolled so the cursor stays visible: with the cursor at
			// 8, the list starts at item 3.
			for (int i = Math.max(0, cursor - 5), row = 0; i < n && row < 6; i++, row++) {
				f.drawStringWithShadow(g, mode == 1 ? commandLabels[i] : choices.elementAt(i).toString(), 8, 4 + row * h, i == cursor ? 0xffff00 : 0xffffff, 0, (byte) 1);
			}
		}
		if (tipText != null) {
			f.drawStringWithShadow(g, tipText, (GameScreen.logicalWidth - f.getStringWidth(tipText)) / 2,
					GameScreen.layoutMode == 0 ? 290 : GameScreen.logicalHeight - 40, 0xffffff, 0, (byte) 1);
		}
		if (autoMode) {
			GameScreen.instance.drawMessageBox(g);
		}
	}
}
