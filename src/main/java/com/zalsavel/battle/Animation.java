/*
 * Plays one frame sequence from a sprite set at a position that moves each tick. The caller calls
 * advance once per tick to step the frame, count elapsed ticks and shift the position, then calls
 * draw, which renders the current part unless finished is set.
 */
package com.zalsavel.battle;

import com.zalsavel.clientjianhun.GameScreen;
import com.zalsavel.sprite.FrameGroup;
import com.zalsavel.sprite.SpritePart;
import com.zalsavel.sprite.SpriteSet;

import javax.microedition.lcdui.Graphics;

/** single animation sequence */
public final class Animation {
    private SpriteSet spriteSheet;
    private SpritePart part;
    public FrameGroup sequence;
    /** current frame index within the sequence */
    public int currentFrame;
    /** index of the displayed sequence */
    private int sequenceIndex;
    /** frame count of the sequence */
    public int duration;
    /**
     * Ticks counted by advance; once it passes duration, finished is set.
     */
    public int elapsed;
    /** sequence id given at construction */
    private int startIndex;
    private int x, y;
    private int dx, dy;

    private int frameCounter;
    /**
     * loadFrame always reloads this sequence, so the frame shown depends only on frameCounter.
     */
    private int sequenceStart;
    public boolean finished;
    private boolean flipped;

    /** constructor */
    private Animation(SpriteSet spriteSet, int sequenceId, int px, int py, int addDx, int addDy) {
        startIndex = sequenceId;
        spriteSheet = spriteSet;
        sequence = spriteSheet.frames[sequenceId];

        elapsed = 0;
        duration = spriteSheet.frames[sequenceId].count;
        frameCounter = 0;
        sequenceStart = sequenceId;
        loadFrame();

        // Shifts the start point left by half of the sheet's originX; y is kept as given.
        x = px - spriteSheet.originX / 2;
        y = py;
        dx = addDx;
        dy = addDy;
    }

    public Animation(SpriteSet spriteSet, int sequenceId, int px, int py, int addDx, int addDy, boolean flipHorizontal) {
        this(spriteSet, sequenceId, px, py, addDx, addDy);
        flipped = flipHorizontal;
    }

    public Animation(SpriteSet spriteSet, int sequenceId, int px, int py, int addDx, int addDy, boolean flipHorizontal, boolean stopOnLastFrame) {
        // Lowers the start point by 150 pixels; finished starts as stopOnLastFrame, and draw
        // renders nothing while it is true.
        this(spriteSet, sequenceId, px, py + 150, addDx, addDy, flipHorizontal);
        finished = stopOnLastFrame;
    }

    private void loadFrame() {
        sequenceIndex = sequenceStart;
        sequence = spriteSheet.frames[sequenceIndex];
        part = spriteSheet.parts[sequence.partIndex[frameCounter]];
        currentFrame = frameCounter;
    }

    public final void advance() {
        if (duration > 0) {
            elapsed++;
            if (elapsed > duration) {
                finished = true;
            }
        }
        // The position moves against dx and dy: with dx=2, x goes from 100 to 98.
        x -= dx;
        y -= dy;
        // Past the last frame, frameCounter is clamped and no frame is loaded, so the last part
        // stays; with count 3, the fourth advance keeps frame 2.
        if (frameCounter >= sequence.count) {
            frameCounter = sequence.count - 1;
        } else {
            loadFrame();
        }
        frameCounter++;
    }

    public final void draw(Graphics g) {
        if (!finished) {
            if (GameScreen.layoutMode == 0) {
                spriteSheet.drawPart(g, part, x, y - 60 + 45, flipped);
            } else {
                spriteSheet.drawPart(g, part, x, y - 15 + 150, flipped);
            }
        }
    }
}
