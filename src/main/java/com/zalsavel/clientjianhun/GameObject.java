/*
 * Abstract base for things placed in the game world. Subclasses supply the per-tick update,
 * drawing with two offsets and a rectangle collision test. This class holds the shared position,
 * size, direction, type, timer and state flags.
 */
package com.zalsavel.clientjianhun;

import com.zalsavel.display.GfxUtil;

public abstract class GameObject {

	public int id;

	public int x;
	public byte direction;
	public int timer;
	public int height;
	public boolean removed;
	public int y;
	public int width;
	public byte type;
	public boolean hidden;
	public boolean flying;
	public boolean flipped;
	public boolean checksCollision;
	public boolean blocking;

	public abstract void update();

	public abstract void render(javax.microedition.lcdui.Graphics gfx, int cx, int cy);

	public abstract boolean collidesWith(int dx, int dy, int dw, int dh);

	/**
	 * Gives each object a timer between 0 and 100, as GfxUtil.randomBetween picks it.
	 */
	public final void randomizeTimer() {
		timer = GfxUtil.randomBetween(0, 100);
	}
}
