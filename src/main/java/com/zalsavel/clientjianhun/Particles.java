/*
 * Runs full-screen weather and cloud effects from static state shared by every caller. setMode
 * chooses an effect, loads its frame images, sizes the parallel per-particle arrays with allocate
 * and seeds them. Then update moves the particles once per tick and render draws them. Modes 1, 2
 * and 4 work in screen pixels and respawn particles that leave the view. Mode 3 works in map
 * pixels, wraps clouds around the map's width and draws them offset by the camera.
 */
package com.zalsavel.clientjianhun;

import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;

public final class Particles {
	/**
	 * 0 turns update and render off. Values 1 to 4 pick an effect, and any other value does
	 * nothing in update.
	 */
	private static byte mode;
	/**
	 * Length of every per-particle array. Loops use it as their bound, so it is 0 when nothing is
	 * allocated.
	 */
	private static int particleCount;
	private static int[] xs;
	private static int[] ys;
	/**
	 * In modes 1, 2 and 4 this indexes frames. In mode 3, frames[0] is always drawn, and type 0
	 * only sets the slower move rate.
	 */
	private static int[] types;
	private static int[] speedX;
	private static int[] speedY;
	/**
	 * Countdown used only in mode 4. When it drops below zero, the particle gets a new frame.
	 */
	private static int[] timers;
	private static javax.microedition.lcdui.Image[] frames;

	public static void update() {
		if (mode == 0) {
			return;
		}
		if (mode == 1) {
			for (int i = 0; i < particleCount; i++) {
				// A particle respawns once it reaches the left edge or the bottom of the view.
				// Even-indexed particles come back just above the top. Odd-indexed ones come back
				// just past the right edge, at a height that leaves 20 pixels at the bottom.
				if (xs[i] <= 0 || ys[i] >= KeyState.viewHeight) {
					if ((i & 0x1) == 0) {
						xs[i] = GfxUtil.randomBetween(20, KeyState.viewWidth);
						ys[i] = GfxUtil.randomBetween(-20, 0);
					} else {
						xs[i] = GfxUtil.randomBetween(KeyState.viewWidth,
								KeyState.viewWidth + 20);
						ys[i] = GfxUtil
								.randomBetween(0, KeyState.viewHeight - 20);
					}
					types[i] = GfxUtil.randomBetween(0, 4);
					// Rain always drifts left by 3 pixels per tick and falls 3 or more per tick.
					speedX[i] = -3;
					speedY[i] = GfxUtil.randomBetween(3, 10);
				}
				xs[i] += speedX[i];
				ys[i] += speedY[i];
			}
		} else if (mode == 2) {
			// Snow uses the same respawn rule as rain, with three frames and slower, varying
			// drift.
			for (int i = 0; i < particleCount; i++) {
				if (xs[i] <= 0 || ys[i] >= KeyState.viewHeight) {
					if ((i & 0x1) == 0) {
						xs[i] = GfxUtil.randomBetween(20, KeyState.viewWidth);
						ys[i] = GfxUtil.randomBetween(-20, 0);
					} else {
						xs[i] = GfxUtil.randomBetween(KeyState.viewWidth,
								KeyState.viewWidth + 20);
						ys[i] = GfxUtil
								.randomBetween(0, KeyState.viewHeight - 20);
					}
					types[i] = GfxUtil.randomBetween(0, 3);
					speedX[i] = GfxUtil.randomBetween(-2, 0);
					speedY[i] = GfxUtil.randomBetween(1, 4);
				}
				xs[i] += speedX[i];
				ys[i] += speedY[i];
			}
		} else if (mode == 3) {
			for (int i = 0; i < particleCount; i++) {
				// type 0 only moves on odd ticks
				if (types[i] == 0 && (GfxUtil.frameTick & 0x1) == 0) {
					continue;
				}
				// Clouds move only sideways. Their y never changes after seeding.
				xs[i] += speedX[i];
				// wrap around the map horizontally
				if (speedX[i] > 0 && xs[i] > GameScreen.tileMap.pixelWidth) {
					// The cloud restarts one image width off the left edge, so it slides in. With
					// a 64-pixel image, x becomes -64. It also gets a new move rate.
					xs[i] = -frames[0].getWidth();
					types[i] = GfxUtil.randomBetween(0, 2);
				} else if (speedX[i] < 0 && xs[i] < -frames[0].getWidth()) {
					xs[i] = GameScreen.tileMap.pixelWidth;
					types[i] = GfxUtil.randomBetween(0, 2);
				}
			}
		} else if (mode == 4) {
			for (int i = 0; i < particleCount; i++) {
				if (xs[i] <= 0 || ys[i] >= KeyState.viewHeight) {
					if ((i & 0x1) == 0) {
						xs[i] = GfxUtil.randomBetween(20, KeyState.viewWidth);
						ys[i] = GfxUtil.randomBetween(-20, 0);
					} else {
						xs[i] = GfxUtil.randomBetween(KeyState.viewWidth,
								KeyState.viewWidth + 20);
						ys[i] = GfxUtil
								.randomBetween(0, KeyState.viewHeight - 20);
					}
					speedX[i] = GfxUtil.randomBetween(-2, 0);
					speedY[i] = GfxUtil.randomBetween(1, 4);
				}
				// The timer counts down every tick. When it goes below zero, a new frame is picked
				// and the timer reloads to 5 to 10 ticks, so mode 4 particles keep changing look
				// as they fall.
				timers[i]--;
				if (timers[i] < 0) {
					types[i] = GfxUtil.randomBetween(0, 4);
					timers[i] = GfxUtil.randomBetween(5, 10);
				}
				xs[i] += speedX[i];
				ys[i] += speedY[i];
			}
		}
	}

	/**
	 * Each call reloads the images and replaces all particle arrays, so earlier positions are
	 * lost. It must run before update or render use a non-zero mode.
	 */
	public static void setMode(byte newMode) {
		mode = newMode;
		switch (newMode) {
		case 1:
			frames = new javax.microedition.lcdui.Image[4];
			for (int i = 0; i < 4; i++) {
				frames[i] = GfxUtil.loadImageFromResource("/"
						+ GameScreen.picPath + "rain" + i
						+ GameScreen.resSuffix);
			}
			allocate(40);
			// The first particles are spread across the visible area instead of at the edges, so
			// the effect fills the screen at once.
			for (int i = 0; i < particleCount; i++) {
				xs[i] = GfxUtil.randomBetween(10, KeyState.viewWidth);
				ys[i] = GfxUtil.randomBetween(10, KeyState.viewHeight);
				types[i] = GfxUtil.randomBetween(0, 4);
				speedX[i] = -3;
				speedY[i] = GfxUtil.randomBetween(3, 10);
			}
			return;
		case 2:
			frames = new javax.microedition.lcdui.Image[3];
			for (int i = 0; i < 3; i++) {
				frames[i] = GfxUtil.loadImageFromResource("/"
						+ GameScreen.picPath + "snow" + i
						+ GameScreen.resSuffix);
			}
			allocate(40);
			for (int i = 0; i < particleCount; i++) {
				xs[i] = GfxUtil.randomBetween(10, KeyState.viewWidth);
				ys[i] = GfxUtil.randomBetween(10, KeyState.viewHeight);
				types[i] = GfxUtil.randomBetween(0, 3);
				speedX[i] = GfxUtil.randomBetween(-2, 0);
				speedY[i] = GfxUtil.randomBetween(1, 4);
			}
			return;
		case 3:
			frames = new javax.microedition.lcdui.Image[1];
			frames[0] = GfxUtil.loadImageFromResource("/"
					+ GameScreen.picPath + "yun" + GameScreen.resSuffix);
			// The map is split into cells 80 wide and 50 high, and there is one cloud for every
			// four cells. An 800×500 map gives cols 10 and rows 10, so 100/4 = 25 clouds.
			int cols = GameScreen.tileMap.pixelWidth / 80;
			int rows = GameScreen.tileMap.pixelHeight / 50;
			allocate((cols * rows) / 4);
			System.out.println("ParNum === " + particleCount);
			for (int i = 0; i < particleCount; i++) {
				// Each cloud starts at a random cell corner and is shifted up to 30 pixels
				// sideways and 15 vertically.
				xs[i] = (GfxUtil.randomBetween(0, cols) * 80)
						+ GfxUtil.randomBetween(-30, 30);
				ys[i] = (GfxUtil.randomBetween(0, rows) * 50)
						+ GfxUtil.randomBetween(-15, 15);
				types[i] = GfxUtil.randomBetween(0, 2);
				// (r*2)-1 turns r=0 into -1 and r=1 into +1, a one-pixel step in either direction.
				speedX[i] = (GfxUtil.randomBetween(0, 2) * 2) - 1;
				speedY[i] = (GfxUtil.randomBetween(0, 2) * 2) - 1;
			}
			return;
		case 4:
			frames = new javax.microedition.lcdui.Image[4];
			for (int i = 0; i < 4; i++) {
				frames[i] = GfxUtil.loadImageFromResource("/"
						+ GameScreen.picPath + "s_" + (i + 1)
						+ GameScreen.resSuffix);
			}
			allocate(15);
			for (int i = 0; i < particleCount; i++) {
				xs[i] = GfxUtil.randomBetween(10, KeyState.viewWidth);
				ys[i] = GfxUtil.randomBetween(10, KeyState.viewHeight);
				types[i] = GfxUtil.randomBetween(0, 4);
				// The first countdowns run 10 to 20 ticks, longer than the 5 to 10 used when
				// update reloads them.
				timers[i] = GfxUtil.randomBetween(10, 20);
				// The first sideways speeds can be positive, but respawns in update only give -2
				// to 0.
				speedX[i] = GfxUtil.randomBetween(-2, 2);
				speedY[i] = GfxUtil.randomBetween(1, 4);
			}
			return;
		// Covers mode 0 and any unknown mode, so the arrays hold nothing and the loops run zero
		// times.
		default:
			frames = null;
			allocate(0);
			return;
		}
	}

	private static void allocate(int size) {
		particleCount = size;
		// With a size of zero or less, the arrays are dropped instead of allocated, and
		// particleCount keeps the size passed in.
		if (size <= 0) {
			speedX = null;
			speedY = null;
			types = null;
			ys = null;
			xs = null;
			return;
		}
		xs = new int[particleCount];
		ys = new int[particleCount];
		types = new int[particleCount];
		speedX = new int[particleCount];
		speedY = new int[particleCount];
		timers = new int[particleCount];
	}

	public static void render(javax.microedition.lcdui.Graphics g) {
		if (mode == 0) {
			return;
		}
		// Drawing is clipped to the view before any particle is drawn.
		KeyState.clipToView(g);
		if (mode == 1) {
			for (int i = 0; i < particleCount; i++) {
				GfxUtil.drawImageTransformed(g, frames[types[i]], xs[i], ys[i], 0);
			}
		} else if (mode == 2) {
			for (int i = 0; i < particleCount; i++) {
				GfxUtil.drawImageTransformed(g, frames[types[i]], xs[i], ys[i], 0);
			}
		} else if (mode == 3) {
			for (int i = 0; i < particleCount; i++) {
				// Clouds are in map coordinates. Only those whose image rectangle overlaps the
				// camera's logical view are drawn, shifted by the camera position.
				if (GfxUtil.intersects(GameScreen.cameraX, GameScreen.cameraY,
						GameScreen.logicalWidth, GameScreen.logicalHeight,
						xs[i], ys[i], frames[0].getWidth(), frames[0]
								.getHeight())) {
					GfxUtil.drawImageTransformed(g, frames[0], xs[i]
							- GameScreen.cameraX, ys[i] - GameScreen.cameraY,
							0);
				}
			}
		} else if (mode == 4) {
			for (int i = 0; i < particleCount; i++) {
				GfxUtil.drawImageTransformed(g, frames[types[i]], xs[i], ys[i], 0);
			}
		}
	}
}
