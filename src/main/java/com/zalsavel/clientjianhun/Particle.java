/*
 * A particle drawn from one of three frames of GameScreen.backgroundImage that rises with a random
 * sideways drift, and stops updating and drawing once it passes above y 0.
 */
package com.zalsavel.clientjianhun;

import com.zalsavel.display.GfxUtil;
import javax.microedition.lcdui.Graphics;

public final class Particle extends GameObject {
    public boolean finished;
    private int frameIndex;
    private int driftX;
    private int driftY;
    private int lifetime;
    private int age;

    public Particle(int frameIndex, int x, int y) {
        this.frameIndex = frameIndex;
        this.x = x;
        this.y = y;
        resetDrift();
    }

    /**
     * update calls this again whenever age passes lifetime, so the drift changes in spurts while
     * the particle keeps rising.
     */
    private void resetDrift() {
        this.driftX = GfxUtil.randomBetween(-1, 2);
        this.driftY = GfxUtil.randomBetween(0, 2);
        this.lifetime = GfxUtil.randomBetween(20, 40);
        this.age = 0;
    }

    @Override
    public final void render(Graphics graphics, int offsetX, int offsetY) {
        if (!this.finished) {
            int drawX = this.x - offsetX + 0;
            int drawY = this.y - offsetY + 0;
            // The image holds three frames of equal width side by side.
            int frameW = GameScreen.backgroundImage.getWidth() / 3;
            int frameH = GameScreen.backgroundImage.getHeight();
            GfxUtil.drawTile(graphics, GameScreen.backgroundImage, this.frameIndex, frameW, frameH, this.type, drawX, drawY);
        }
    }

    @Override
    public final boolean collidesWith(int x1, int y1, int x2, int y2) {
        return false;
    }

    @Override
    public final void update() {
        if (!this.finished) {
            if (this.y < 0) {
                this.finished = true;
                return;
            }
            // With driftY above 0 it rises a pixel each tick; otherwise only on even frameTick
            // values.
            if (this.driftY > 0 || GfxUtil.frameTick % 2 == 0) {
                this.y--;
            }
            this.x += this.driftX;
            this.age++;
            if (this.age > this.lifetime) {
                resetDrift();
            }
        }
    }
}
