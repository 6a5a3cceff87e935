/*
 * Actor is a map unit whose update runs once per tick and whose render draws it, both only while
 * it is not hidden. Each update first reapplies the current frame through tick and checkFrameEnd,
 * then runs movement, rebuilds the type-4 front area, and finally advances the frame index, so a
 * new index takes effect on the next tick. Step sizes speedX and speedY come from the current
 * frame's offsets, so how far a unit moves is set by its animation. Type 3 units wander toward
 * random points near home, or toward a leader. Other roaming units may run a timed move while
 * subState is 3, and otherwise patrol back and forth along one axis from home. loadActions shares
 * its sprite set and images through KeyState.imageCache, and releaseActions removes those entries.
 */
package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.Rect2;
import com.zalsavel.sprite.FrameGroup;
import com.zalsavel.sprite.SpritePart;
import com.zalsavel.sprite.SpriteSet;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A map unit with sprite animation, wandering or patrol movement and an optional face effect. width
 * and height hold the sprite size taken from the animation origin.
 */
public class Actor extends GameObject {

    /**
     * Box relative to the actor's position. update rebuilds it each tick for type-4 units from
     * direction, and drawEffect fills it.
     */
    public Rect2 frontArea;

    /**
     * Animation state, and with direction it picks the frame group. The wander code sets 0 when
     * the target is reached and 1 while moving. States other than 0 and 1 play without looping.
     */
    public byte state;
    /**
     * A value of 3 makes updateMove run a timed move. Wandering and patrol act only while it is 0.
     */
    public byte subState;
    public int typeId;
    public SpriteSet animation;
    public FrameGroup frame;
    public SpritePart frameData;
    public int frameIndex;
    /**
     * setState switches state only while this is true. It is cleared for states other than 0 and
     * 1, so such a state cannot be replaced by setState until reset sets it back.
     */
    public boolean loopable;
    /**
     * Meaning as used in advanceFrame. Above 0, the number of loops before reset. At 0, loop
     * forever. Below 0, loop in states 0 and 1, otherwise stop at the end so that checkFrameEnd
     * resets.
     */
    public int loopCount;
    public int loopCounter;
    public int speedX;
    public int speedY;
    /**
     * Delta of the last moveBy call. The patrol return leg compares the distance to home against
     * it.
     */
    public int lastDx;
    public int lastDy;

    /**
     * Only for type 3: while true, the unit runs updateMove and skips wandering.
     */
    public boolean chasing;
    /**
     * For type 3, the half-width of the random target box around home. For other roaming units,
     * the distance from home at which the patrol turns. 0 disables both behaviours.
     */
    public int aggroRange;

    private QuestTemplate def;
    /**
     * True while the patrol is on the leg back toward home.
     */
    private boolean turning;
    /**
     * Set at each end of a patrol leg. pauseTicks counts up to 40 before the unit moves again.
     */
    private boolean pausing;
    private int pauseTicks;
    private String actionKey;
    private String[] actionKeys;

    /**
     * Point picked by the last type-3 retarget, used only to choose a direction.
     */
    private int targetX;
    private int targetY;

    public boolean roaming;

    /**
     * Position given to the constructor, used as the centre of wandering and patrols.
     */
    private int homeX;
    private int homeY;
    /**
     * Starting direction. The patrol heads out along it and returns along its opposite.
     */
    private byte heading;
    /**
     * Ticks until the next type-3 retarget. It starts at 0 and is redrawn from randomBetween(10,
     * 20) at each retarget. retargetTicks counts toward it.
     */
    private int retargetTimer;
    private int retargetTicks;

    boolean flagA;
    boolean flagB;
    /**
     * Face-sprite frame set shown above the unit while effectShown is true. effectTime counts
     * ticks shown, and a positive effectDuration hides it once that many ticks have passed.
     */
    byte effectId;
    boolean effectShown;
    int effectTime;
    int effectDuration;

    /**
     * updateMove mode. 1 adds moveTargetX/Y as a fixed step each tick. 0 moves in a straight line
     * from moveStart to moveEnd over moveDuration ticks.
     */
    byte moveMode;
    int moveDuration;
    int moveTargetX;
    int moveTargetY;
    int moveTick;
    int moveEndX;
    int moveEndY;
    int moveStartX;
    int moveStartY;

    byte savedDirection;
    public String scriptName;
    public boolean cached;

    /**
     * When set, type-3 wandering targets this unit's position instead of a random point near home.
     */
    private Actor leader;

    /**
     * Creates a type-1 roaming unit with no definition, so no animation is loaded until applyDef
     * or loadActions is called.
     */
    public Actor() {
        randomizeTimer();
        type = 1;
        roaming = true;
        checksCollision = true;
    }

    /**
     * unitType chooses the unit type: 20, 30, 40 and 50 map to types 2, 3, 4 and 50. Anything
     * else is type 1, with flagA and flagB set from 10 and 11.
     */
    public Actor(int unitId, QuestTemplate def, int startX, int startY, byte heading) {
        randomizeTimer();
        super.id = unitId;
        if (def.unitType == 20) {
            type = 2;
        } else if (def.unitType == 30) {
            type = 3;
        } else if (def.unitType == 40) {
            type = 4;
        } else if (def.unitType == 50) {
            type = 50;
        } else {
            type = 1;
            if (def.unitType == 10) {
                flagA = true;
                flagB = false;
            } else if (def.unitType == 11) {
                flagA = false;
                flagB = false;
            } else {
                flagA = false;
                flagB = true;
            }
        }
        // Must come before setDirection and reset, because reset calls updateFrame, which needs
        // the animation loaded by applyDef to pick frameData.
        applyDef(def);
        super.x = startX;
        homeX = startX;
        y = startY;
        homeY = startY;
        this.heading = heading;
        retargetTimer = 0;
        retargetTicks = 0;
        // Done before reset so that the first frame reset resolves is the one for the starting
        // heading.
        setDirection(heading);
        reset();
        roaming = true;
        checksCollision = true;
    }

    /**
     * Runs a timed move while subState is 3. For mode 0 the target position is recomputed each
     * tick from the start point, and only the difference from the current position is applied. For
     * example, start x 0, end 30, duration 10, tick 4 gives nx 12. Once moveTick passes
     * moveDuration, the unit returns to state 0 and subState 0.
     */
    private void updateMove() {
        if (subState == 3) {
            moveTick++;
            if (moveTick > moveDuration) {
                setState((byte) 0);
                subState = 0;
            } else {
                setState((byte) 1);
                if (moveMode == 1) {
                    moveBy(moveTargetX, moveTargetY);
                } else if (moveMode == 0) {
                    int nx = moveStartX + ((moveEndX - moveStartX) * moveTick) / moveDuration;
                    int ny = moveStartY + ((moveEndY - moveStartY) * moveTick) / moveDuration;
                    moveBy(nx - super.x, ny - y);
                }
            }
        }
    }

    /**
     * Every movement path ends here, so lastDx and lastDy always hold the step most recently
     * taken.
     */
    public final void moveBy(int dx, int dy) {
        lastDx = dx;
        lastDy = dy;
        super.x += lastDx;
        y += lastDy;
    }

    /**
     * Stores the definition, sets blocking from blockFlag, and loads that definition's action
     * images and sprite set.
     */
    public final void applyDef(QuestTemplate d) {
        def = d;
        typeId = def.id;
        if (def.blockFlag > 0) {
            blocking = true;
        } else {
            blocking = false;
        }
        loadActions(def.actionGroup, def.actions);
    }

    public final void setLeader(Actor a) {
        leader = a;
    }

    /**
     * Each image path is loaded through KeyState.loadCachedImage, even when the sprite set itself
     * is already cached. The sprite set is keyed by its path. The first unit to load it builds it
     * and stores it, and later units reuse the same object. cached records which of the two
     * happened.
     */
    public final void loadActions(String groupName, String[] names) {
        actionKeys = new String[names.length];
        Image[] imgs = new Image[names.length];
        for (int i = 0; i < names.length; i++) {
            actionKeys[i] = "/action/" + names[i] + GameScreen.resSuffix;
            imgs[i] = KeyState.loadCachedImage(actionKeys[i]);
        }
        actionKey = "/action/" + groupName + ".a2";
        if (KeyState.imageCache.containsKey(actionKey)) {
            animation = (SpriteSet) KeyState.imageCache.get(actionKey);
            cached = true;
        } else {
            animation = SpriteSet.loadFromPath(actionKey, imgs);
            KeyState.imageCache.put(actionKey, animation);
            cached = false;
        }
        width = animation.originX;
        height = animation.originY;
    }

    @Override
    public final void render(Graphics g, int cx, int cy) {
        // Drawing happens only while hidden is false. update likewise runs its logic only in that
        // case.
        if (!hidden) {
            // Screen position of the unit, found by subtracting the camera offset.
            int px = (super.x - cx) + 0;
            int py = (y - cy) + 0;
            drawEffect(g, px, py);
            if (animation != null) {
                animation.drawPart(g, frameData, px, py, flipped);
            }
            if (!hidden && effectShown) {
                SpriteSet face = animation;
                SpritePart part = frameData;
                boolean mirror = flipped;
                Rect2 clip = new Rect2(part.bounds);
                if (mirror) {
                    int tmp = (-clip.x) - clip.width;
                    clip.x = tmp + face.originX;
                }
                // Centres the face sprite over the unit. For example, a unit origin of 48 and a
                // face origin of 16 give an offset of 16.
                int hx = (face.originX - GameScreen.faceSprites.originX) / 2;
                // Vertical placement starts at the top of the current part's bounds, then hy is
                // raised by 5 pixels.
                int hy = clip.y + py;
                hx += 0;
                hy += -5;
                GameScreen.faceSprites.drawFrameAt(g, effectId, effectTime, px + hx, hy, false);
            }
        }
    }

    /**
     * Returns true only if the state changed. A change resets frameIndex to 0, sets loopCount back
     * to -1, and resolves the new frame at once. For example, while state 2 is playing (loopable
     * false), setState(1) returns false until reset runs.
     */
    public boolean setState(byte newState) {
        boolean changed = false;
        if (state != newState && loopable) {
            state = newState;
            frameIndex = 0;
            if (state == 0 || state == 1) {
                loopable = true;
            } else {
                loopable = false;
            }
            loopCount = -1;
            updateFrame();
            changed = true;
        }
        return changed;
    }

    /**
     * Tests against the current frame part's bounds offset by the position, not against width and
     * height, so the hit box follows the animation.
     */
    @Override
    public final boolean collidesWith(int x1, int y1, int w1, int h1) {
        return GfxUtil.intersects(
                frameData.bounds.x + super.x, frameData.bounds.y + y,
                frameData.bounds.width, frameData.bounds.height,
                x1, y1, w1, h1);
    }

    @Override
    public final void update() {
        // timer keeps counting while hidden, and the patrol's 10-tick look-around depends on it.
        timer++;
        if (hidden) {
            effectShown = false;
        } else {
            // Runs before movement so that speedX and speedY match the frame index set by the
            // previous tick's advanceFrame.
            tick();
            if (effectShown) {
                if (effectDuration > 0 && effectTime >= effectDuration) {
                    effectShown = false;
                }
                effectTime++;
            }
            if (roaming) {
                if (type == 3) {
                    if (chasing) {
                        updateMove();
                    } else if (aggroRange > 0 && subState == 0) {
                        retargetTicks++;
                        // retargetTimer starts at 0, so a unit's first wander tick always
                        // retargets.
                        if (retargetTicks >= retargetTimer) {
                            retargetTicks = 0;
                            retargetTimer = GfxUtil.randomBetween(10, 20);
                            if (leader == null) {
                                targetX = homeX + GfxUtil.randomBetween(-aggroRange, aggroRange);
                                targetY = homeY + GfxUtil.randomBetween(-aggroRange, aggroRange);
                            } else {
                                targetX = leader.x;
                                targetY = leader.y;
                            }
                            int cx = super.x;
                            int cy = y;
                            if (cx == targetX && cy == targetY) {
                                setState((byte) 0);
                            } else {
                                setState((byte) 1);
                            }
                            // With roughly even odds the x axis is tried first, otherwise y first.
                            // An axis is chosen only if the gap is at least one step on it. For
                            // example, with speedX 4, a target 3 pixels away on x is skipped in
                            // favour of y.
                            if (GfxUtil.randomBetween(0, 100) < 50) {
                                if (Math.abs(targetX - cx) >= Math.abs(speedX)) {
                                    if (targetX > cx) {
                                        setDirection((byte) 3);
                                    } else {
                                        setDirection((byte) 2);
                                    }
                                } else if (Math.abs(targetY - cy) >= Math.abs(speedY)) {
                                    if (targetY > cy) {
                                        setDirection((byte) 1);
                                    } else {
                                        setDirection((byte) 0);
                                    }
                                }
                            } else if (Math.abs(targetY - cy) >= Math.abs(speedY)) {
                                if (targetY > cy) {
                                    setDirection((byte) 1);
                                } else {
                                    setDirection((byte) 0);
                                }
                            } else if (Math.abs(targetX - cx) >= Math.abs(speedX)) {
                                if (targetX > cx) {
                                    setDirection((byte) 3);
                                } else {
                                    setDirection((byte) 2);
                                }
                            }
                        } else if (GameScreen.tryMoveUnit(this)) {
                            setState((byte) 1);
                            moveBySpeed();
                        } else {
                            GameScreen.steerSprite(this);
                        }
                    }
                } else {
                    // Patrol cycle: walk along heading until the distance from home on that axis
                    // exceeds aggroRange, then pause. Turn to the opposite direction and walk back
                    // until within one step of home. Pause again, then face heading once more. For
                    // example, with aggroRange 30 and speedX 4 heading right, the unit turns at x
                    // - homeX = 32.
                    updateMove();
                    if (aggroRange > 0 && subState == 0) {
                        if (pausing) {
                            pauseTicks++;
                            // The pause ends on its 41st tick.
                            if (pauseTicks > 40) {
                                pauseTicks = 0;
                                pausing = false;
                                if (turning) {
                                    // Head back opposite to the original heading.
                                    int newDir;
                                    switch (heading) {
                                        case 0:
                                            newDir = 1;
                                            break;
                                        case 1:
                                            newDir = 0;
                                            break;
                                        case 2:
                                            newDir = 3;
                                            break;
                                        case 3:
                                            newDir = 2;
                                            break;
                                        case 4:
                                            newDir = 6;
                                            break;
                                        case 5:
                                            newDir = 7;
                                            break;
                                        case 6:
                                            newDir = 4;
                                            break;
                                        case 7:
                                            newDir = 5;
                                            break;
                                        default:
                                            newDir = 0;
                                            break;
                                    }
                                    setDirection((byte) newDir);
                                } else {
                                    setDirection(heading);
                                }
                            } else if (timer % 10 == 0) {
                                setDirection((byte) GfxUtil.randomBetween(0, 4));
                            }
                            setState((byte) 0);
                        } else {
                            if (turning) {
                                boolean done;
                                // Directions 0 and 1 move along y and the others along x, so
                                // arrival is checked on that axis only.
                                if (direction == 0 || direction == 1) {
                                    done = Math.abs(y - homeY) < Math.abs(lastDy);
                                } else {
                                    done = Math.abs(super.x - homeX) < Math.abs(lastDx);
                                }
                                if (done) {
                                    pausing = true;
                                    turning = false;
                                }
                            } else {
                                boolean far;
                                if (direction == 0 || direction == 1) {
                                    far = Math.abs(y - homeY) > aggroRange;
                                } else {
                                    far = Math.abs(super.x - homeX) > aggroRange;
                                }
                                if (far) {
                                    pausing = true;
                                    turning = true;
                                }
                            }
                            setState((byte) 1);
                            moveBySpeed();
                        }
                    }
                }
            }
            // The box reaches 60 pixels out from the sprite centre toward the facing side and is
            // 40 wide across it. For example, a sprite 48 wide facing 0 gets x 4, width 40, height
            // 60, ending at the centre line. Directions above 3 keep the previous box.
            if (type == 4) {
                if (frontArea == null) {
                    frontArea = new Rect2();
                }
                switch (direction) {
                    case 0:
                        frontArea.x = (width - 40) >> 1;
                        frontArea.y = (height >> 1) - 60;
                        frontArea.width = 40;
                        frontArea.height = 60;
                        break;
                    case 1:
                        frontArea.x = (width - 40) >> 1;
                        frontArea.y = height >> 1;
                        frontArea.width = 40;
                        frontArea.height = 60;
                        break;
                    case 2:
                        frontArea.x = (width >> 1) - 60;
                        frontArea.y = (height - 40) >> 1;
                        frontArea.width = 60;
                        frontArea.height = 40;
                        break;
                    case 3:
                        frontArea.x = width >> 1;
                        frontArea.y = (height - 40) >> 1;
                        frontArea.width = 60;
                        frontArea.height = 40;
                        break;
                }
            }
            advanceFrame();
        }
    }

    /**
     * Restarts the frame sequence. The new frame is only resolved at the next updateFrame.
     */
    public void setDirection(byte dir) {
        direction = dir;
        frameIndex = 0;
    }

    public final void setPosition(int nx, int ny) {
        super.x = nx;
        y = ny;
    }

    // Blinking translucent highlight over the front area of type-4 actors.
    public void drawEffect(Graphics g, int px, int py) {
        // (frameTick & 7) > 1 shows the highlight on 6 of every 8 frames. frontArea is created
        // in update, so update must run once before a type-4 actor is drawn.
        if (type == 4 && (GfxUtil.frameTick & 7) > 1) {
            KeyState.clipToView(g);
            GfxUtil.fillRegion(g, -1996488705, px + frontArea.x, py + frontArea.y, frontArea.width, frontArea.height);
        }
    }

    /**
     * The other unit's box is grown by 20 pixels on each side and 10 above and below. For example,
     * other at (100,50) sized 30x40 is tested as (80,40,70,60).
     */
    public final boolean overlaps(Actor other) {
        return GfxUtil.intersects(super.x, y, width, height,
                other.x - 20, other.y - 10, other.width + 40, other.height + 20);
    }

    /**
     * Compares centres. A tie between the horizontal and vertical gaps favours a horizontal
     * facing: 3 when the target has the larger x, else 2.
     */
    public final void faceToward(Actor target) {
        int cx = super.x + (width >> 1);
        int cy = y + (height >> 1);
        int tx = target.x + (target.width >> 1);
        int ty = target.y + (target.height >> 1);
        if (Math.abs(cx - tx) >= Math.abs(cy - ty)) {
            if (cx < tx) {
                setDirection((byte) 3);
            } else {
                setDirection((byte) 2);
            }
        } else if (cy < ty) {
            setDirection((byte) 1);
        } else {
            setDirection((byte) 0);
        }
    }

    /**
     * Each state owns four consecutive frame groups, one per direction. For example, state 2 with
     * direction 1 uses group 9. The x offset is negated when flipped, so a mirrored sprite steps
     * the other way.
     */
    public void updateFrame() {
        if (animation != null) {
            frame = animation.frames[(state << 2) + direction];
            frameData = animation.parts[frame.partIndex[frameIndex]];
            speedY = frame.offsetY[frameIndex];
            if (flipped) {
                speedX = -frame.offsetX[frameIndex];
            } else {
                speedX = frame.offsetX[frameIndex];
            }
        }
    }

    /**
     * At the end of a sequence, a positive loopCount counts loops and resets after the last one. A
     * one-shot state with a negative loopCount leaves frameIndex equal to count, which makes the
     * next checkFrameEnd reset the unit. In every other case the sequence wraps to 0.
     */
    public void advanceFrame() {
        frameIndex++;
        if (frameIndex >= frame.count) {
            if (loopCount != 0) {
                if (loopCount > 0) {
                    loopCounter++;
                    if (loopCounter >= loopCount) {
                        reset();
                        return;
                    }
                } else if (state != 0 && state != 1) {
                    return;
                }
            }
            frameIndex = 0;
        }
    }

    /**
     * Catches a frameIndex that advanceFrame left at the end of a one-shot sequence. Otherwise it
     * refreshes frameData and the step speeds for the current index.
     */
    public void checkFrameEnd() {
        if (frameIndex >= frame.count) {
            reset();
        } else {
            updateFrame();
        }
    }

    public void tick() {
        checkFrameEnd();
    }

    /**
     * Removes this unit's keys from the shared cache, so the next loadActions with the same names
     * builds a fresh set. Clearing animation also makes render and updateFrame skip their sprite
     * work.
     */
    public final void releaseActions() {
        if (actionKeys != null) {
            for (int i = 0; i < actionKeys.length; i++) {
                KeyState.imageCache.remove(actionKeys[i]);
            }
        }
        if (actionKey != null) {
            KeyState.imageCache.remove(actionKey);
        }
        animation = null;
    }

    /**
     * Returns to looping state 0 with no step and no face effect, then resolves the frame for the
     * current direction.
     */
    public final void reset() {
        state = 0;
        subState = 0;
        frameIndex = 0;
        loopable = true;
        speedY = 0;
        speedX = 0;
        loopCount = -1;
        effectShown = false;
        updateFrame();
    }

    /**
     * Takes one step of the current frame's offsets, already mirrored by updateFrame when flipped.
     */
    public final void moveBySpeed() {
        moveBy(speedX, speedY);
    }
}
