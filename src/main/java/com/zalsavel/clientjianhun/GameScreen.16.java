package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.battle.BattleScreen;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.script.ScriptHost;
import com.tencent.webnet.WebNetEvent;
import java.util.Vector;

/**
 * Paints one frame by dispatching on gameState. The view is split into a content area of
 * screenWidth2 by screenHeight2, offset by baseWidth and baseHeight, and margins around it. Once
 * the content is drawn, the margins are filled, and border tiles are added for a few fixed view
 * sizes.
 */
public final class GameScreen extends javax.microedition.a.e implements ScriptHost,
		WebNetEvent, Runnable {
	public static int bossTimer;
	public static javax.microedition.a.g backgroundImage;
	public static GameMenuScreen engine;
	public static byte gameState;
	static int cameraX;
	public static QuestTemplate[] buffSlots;
	public static ShopTemplate[] effectTypes;
	public static ItemTemplate[] armorDefs;
	public static NpcTemplate[] buffDefs;
	public static EquipTemplate[] buttons;
	public static Inventory camera;
	/**
	 * Width and height of each side margin. Used both for the offset at the start of painting and
	 * for the margin strips at the end.
	 */
	private static int baseWidth = 0;
	private static int baseHeight = 0;
	public static int screenWidth2 = 0;
	public static int screenHeight2 = 0;
	/**
	 * Read only in state 0 of the non-zero layoutMode branch, as an extra vertical shift when
	 * centring overlayImage.
	 */
	private static int menuOffset = 0;
	/**
	 * When non-zero, selects the second paint switch, and it is added to the content height
	 * wherever something is anchored to the bottom.
	 */
	public static int layoutMode = 0;
	/**
	 * Full view size. It must match one of the exact sizes in the paint method for border tiles to
	 * be drawn.
	 */
	private static int viewWidth = 0;
	private static int viewHeight = 0;
	public static PetTemplate[] activeMonsters = new PetTemplate[10];
	public static TipController[] partySlots = new TipController[5];
	public static Vector pendingEvents = new Vector();
	public static Vector actors = new Vector();
	public ResourcePack animator;
	PagedList menuPanel;
	Reel button;
	public javax.microedition.a.g sidePanel;
	public javax.microedition.a.g sideOverlay;
	private boolean narrowLayout;
	private javax.microedition.a.g background;
	private int cursorIndex;
	private byte afterQueueState;
	public boolean running;
	private String[] lines2;
	public Player player;
	public boolean flyMode;
	private int backgroundAlpha;
	private boolean painting;
	public BattleScreen renderer;
	private javax.microedition.a.g overlayImage;
	private javax.microedition.a.g borderTop;
	private javax.microedition.a.g borderBottom;

	@Override
	protected final void a(javax.microedition.a.c graphics) {
		// painting is false for the whole of this method and becomes true only after the borders
		// are drawn. If anything in between throws, it stays false.
		this.painting = false;
		// Matched by the call with -baseWidth and -baseHeight before the margins are filled. The
		// state drawing in between positions itself from 0 to screenWidth2 and screenHeight2.
		graphics.a(baseWidth, baseHeight);
		KeyState.drawView(graphics);
		// narrowLayout replaces all per-state drawing with a fixed pause screen reading "游戏暂停"
		// ("game paused") and "按右软键返回" ("press the right soft key to return"). The HUD calls at
		// the end of the else branch are skipped too. The margins and borders below are still
		// drawn.
		if (this.narrowLayout) {
			KeyState.drawView(graphics);
			graphics.a(0);
			graphics.c(0, 0, screenWidth2, screenHeight2);
			graphics.a(16777215);
			KeyState.fontLarge.drawText(graphics, "游戏暂停",
					(screenWidth2 - KeyState.fontLarge.stringWidth("游戏暂停")) / 2,
					screenHeight2 / 2 - KeyState.fontLarge.getLineHeight(),
					16777215);
			KeyState.fontLarge.drawText(graphics, "按右软键返回",
					(screenWidth2 - KeyState
							.fontLarge.stringWidth("按右软键返回")) / 2,
					screenHeight2 / 2, 16777215);
			// The "返回" ("back") label sits 5 pixels in from the bottom-right corner. Its y
			// includes layoutMode, so it follows the extended bottom edge when layoutMode is
			// non-zero.
			KeyState.fontLarge.drawText(graphics, "返回",
					screenWidth2 - KeyState.fontLarge.stringWidth("返回") - 5,
					screenHeight2 + layoutMode
							- KeyState.fontLarge.getLineHeight() - 5, 16777215);
		} else {
			KeyState.drawView(graphics);
			// Both branches handle the same gameState values. The non-zero layoutMode branch adds
			// layoutMode to bottom-anchored y positions, uses fontLarge where this branch uses
			// fontSmall, and brackets some text drawing with 2.0F calls. A state added to one
			// switch needs the matching case in the other.
			if (layoutMode == 0) {
				switch (gameState) {
				case 10:
					drawTitleBanner(graphics);
					break;
				case -5:
					drawSplash(graphics);
					break;
				case 0:
					if (this.overlayImage != null) {
						graphics.a(this.backgroundAlpha);
						graphics.c(0, 0, screenWidth2, screenHeight2);
						GfxUtil.drawImageScaled(graphics, this.overlayImage,
								(screenWidth2 - this.overlayImage.b()) / 2,
								(screenHeight2 - this.overlayImage.c()) / 2, 0);
					}
					break;
				case 1:
					drawSoundDialog(graphics);
					break;
				case 2:
					drawSaveScreen(graphics);
					break;
				case 32:
					renderFrame(graphics);
					drawOverlayPanel(graphics);
					break;
				case 11:
					renderFrame(graphics);
					break;
				case 15:
					if (this.background != null) {
						GfxUtil.drawImageScaled(graphics, this.background, 0,
								0,
								0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								screenWidth2, screenHeight2);
					}
					int lineHeight = KeyState.fontSmall.getLineHeight() + 20;
					// Centres a block one line plus 20 pixels tall. For example, screenHeight2 320
					// and line height 16 give (320 - 36) >> 1 = 142.
					drawDialog(graphics, (screenHeight2 - lineHeight) >> 1);
					break;
				case 19:
					KeyState.drawView(graphics);
					KeyState.drawFrame(graphics);
					graphics.a(16777215);
					// An exit confirmation ("是否退出？", "exit?"). "否" ("no") sits at the bottom-left
					// and "是" ("yes") at the bottom-right, 5 pixels from the edges.
					String[] question = { "是否退出？" };
					int startY = (screenHeight2 - KeyState.fontSmall
							.getLineHeight() * question.length) >> 1;
					for (int k = 0; k < question.length; k++) {
						KeyState.fontLarge
								.drawText(
										graphics,
										question[k],
										(screenWidth2 - KeyState.fontLarge
												.stringWidth(question[k])) >> 1,
										startY
												+ k
												* KeyState.fontLarge
														.getLineHeight(),
										GfxUtil.anchor);
					}
					KeyState.fontLarge.drawText(graphics, "否", 5,
							screenHeight2
									- KeyState.fontLarge.getLineHeight() - 5,
							GfxUtil.anchor);
					KeyState.fontLarge.drawText(graphics, "是",
							screenWidth2 - KeyState.fontLarge.stringWidth("是")
									- 5, screenHeight2 -
									KeyState
											.fontLarge.getLineHeight() - 5,
							GfxUtil.anchor);
					break;
				case 37:
					drawInfoScreen(graphics);
					break;
				case 8:
					// When engine.active2 is set, renderer must be non-null. describeStats is
					// drawn in both cases, on top of whichever screen was drawn.
					if (engine.active2) {
						this.renderer.render(graphics);
					} else {
						renderFrame(graphics);
					}
					engine.describeStats(graphics);
					break;
				case 22:
					renderFrame(graphics);
					break;
				case 20:
					this.renderer.render(graphics);
					break;
				case 12:
					drawNotice(graphics);
					break;
				case 13:
					renderFrame(graphics);
					drawOverlayPanel(graphics);
					break;
				case 9:
					// The screen under the dialog comes from afterQueueState: 5 shows the frame, 8
					// the battle or frame with stats, and 20 the battle. Any other value draws
					// only drawDialog2, with nothing beneath it.
					if (this.afterQueueState == 5) {
						renderFrame(graphics);
					} else if (this.afterQueueState == 8) {
						if (engine.active2) {
							this.renderer.render(graphics);
						} else {
							renderFrame(graphics);
						}
						engine.describeStats(graphics);
					} else if (this.afterQueueState == 20) {
						this.renderer.render(graphics);
					}
					drawDialog2(graphics);
					break;
				case 6:
					renderFrame(graphics);
					break;
				case 5:
				case 25:
					renderFrame(graphics);
					break;
				case 33:
					paintDownloadPanel(graphics);
					break;
				case 3:
					drawFrame(graphics);
					break;
				case 4:
					KeyState.drawFrame(graphics);
					KeyState.drawFrame(graphics);
					// This state needs sidePanel, sideOverlay and lines2 to be non-null. The panel
					// is anchored to the bottom-right corner of the content area.
					int width = this.sidePanel.b();
					int height = this.sidePanel.c();
					int x = screenWidth2 - width;
					int y = screenHeight2 - height;
					graphics.a(this.sidePanel, x, y, 0);
					// height * cursorIndex / 10 multiplies before dividing, so small steps are not
					// lost to integer division. For example, height 80 with cursorIndex 3 gives
					// 24, where 80 * (3 / 10) would give 0.
					graphics.a(x, y, width, height * this.cursorIndex / 10);
					graphics.a(this.sideOverlay, x, y, 0);
					KeyState.drawView(graphics);
					int textTop = KeyState.fontSmall.getLineHeight() + y - 70;
					graphics.a(16777215);
					// The lines are stacked upward so the last one ends 10 pixels above textTop.
					// For example, y 200, line height 16 and 3 lines give textTop 146 and
					// firstLineY 88. The lines are drawn at 88, 104 and 120, and the last ends at
					// 136.
					int firstLineY = textTop - 10
							- KeyState.fontSmall.getLineHeight()
							* this.lines2.length;
					for (int line = 0; line < this.lines2.length; line++) {
						KeyState.fontSmall.drawStyledText(
								graphics,
								this.lines2[line],
								screenWidth2 - KeyState.fontSmall
										.stringWidth(this.lines2[line]) >> 1,
								firstLineY
										+ KeyState.fontSmall.getLineHeight()
										* line, 16777215, 0, (byte) 0);
					}
					break;
				case 7:
					drawMapView(graphics);
					break;
				case 21:
					drawMenu(graphics);
					break;
				case 30:
					paintDialog(graphics);
					break;
				case 17:
				case 16:
					if (this.background != null) {
						GfxUtil.drawImageScaled(graphics, this.background, 0,
								0, 0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								screenWidth2, screenHeight2);
					}
					drawPanel(graphics, 0, 0, screenWidth2, screenHeight2, true);
					if (this.button != null) {
						this.button.paintAt(graphics, 10, 10);
					}
					KeyState.drawView(graphics);
					KeyState.fontSmall.drawStyledText(
							graphics,
							"返回",
							screenWidth2
									- 10
									- KeyState.fontSmall
											.stringWidth("返回"),
							screenHeight2 - 10
									- KeyState.fontSmall.getLineHeight(),
							16777215, -1, (byte) 0);
					break;
				case 35:
					paintSimplePanel(graphics);
					break;
				case 31:
					drawSendDialog(graphics);
					break;
				case 24:
					drawFrame2(graphics);
					break;
				case 14:
					if (this.background != null) {
						GfxUtil.drawImageScaled(graphics, this.background, 0,
								0, 0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								screenWidth2, screenHeight2);
					}
					if (this.menuPanel != null) {
						KeyState.drawView(graphics);
						int itemWidth = this.menuPanel.getItemWidth();
						int height2 = this.menuPanel.getHeight();
						int left = screenWidth2 - itemWidth >> 1;
						int top = screenHeight2 - height2 >> 1;
						// The panel adds 20 pixels of padding left and right and 10 top and bottom
						// around menuPanel. For example, a 100 by 60 list at (70, 130) gets a 140
						// by 80 panel at (50, 120).
						drawPanel(graphics, left - 20, top - 10,
								itemWidth + 40, height2 + 20, true);
						KeyState.drawView(graphics);
						drawBar(graphics, this.menuPanel, left, top);
					}
					drawItemPanel(graphics);
					break;
				case 23:
					paintBackground(graphics);
					break;
				}
				// These four run after every gameState case. They are drawn on top of the state
				// content, in this order.
				drawHud(graphics);
				drawCornerIcon(graphics);
				drawMessageBox(graphics);
				drawTextLines(graphics);
			} else {
				switch (gameState) {
				case 10:
					drawTitleBanner(graphics);
					break;
				case -5:
					drawSplash(graphics);
					break;
				case 0:
					if (this.overlayImage != null) {
						graphics.a(this.backgroundAlpha);
						graphics.c(0, 0, screenWidth2,
								screenHeight2 + layoutMode);
						GfxUtil.drawImageScaled(graphics, this.overlayImage,
								(screenWidth2 - this.overlayImage.b()) / 2,
								(screenHeight2 + menuOffset + layoutMode - this.overlayImage
										.c()) / 2, 0);
					}
					break;
				case 1:
					drawSoundDialog(graphics);
					break;
				case 2:
					drawSaveScreen(graphics);
					break;
				case 32:
					renderFrame(graphics);
					drawOverlayPanel(graphics);
					break;
				case 11:
					renderFrame(graphics);
					break;
				case 15:
					if (this.background != null) {
						GfxUtil.drawImageScaled(graphics, this.background, 0,
								0, 0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								screenWidth2, screenHeight2);
					}
					int lineHeight = KeyState.fontLarge.getLineHeight() + 20;
					drawDialog(graphics, (screenHeight2 - lineHeight) >> 1);
					break;
				case 19:
					KeyState.drawView(graphics);
					KeyState.drawFrame(graphics);
					graphics.a(16777215);
					String[] question = { "是否退出？" };
					int startY = (screenHeight2 - KeyState.fontLarge
							.getLineHeight() * question.length) >> 1;
					// This case closes with 1.0F, while cases 8, 9 and 12 close their 2.0F call
					// with 0.5F.
					graphics.a(2.0F, 2.0F);
					for (int k = 0; k < question.length; k++) {
						KeyState.fontLarge
								.drawText(
										graphics,
										question[k],
										(screenWidth2 - KeyState.fontLarge
												.stringWidth(question[k])) >> 1,
										startY
												+ k
												* KeyState.fontLarge
														.getLineHeight(),
										GfxUtil.anchor);
					}
					KeyState.fontLarge.drawText(graphics, "否", 5,
							screenHeight2
									- KeyState.fontLarge.getLineHeight() - 5,
							GfxUtil.anchor);
					KeyState.fontLarge.drawText(graphics, "是",
							screenWidth2 - KeyState.fontLarge.stringWidth("是")
									- 5, screenHeight2 -
									KeyState
											.fontLarge.getLineHeight() - 5,
							GfxUtil.anchor);
					graphics.a(1.0F, 1.0F);
					break;
				case 37:
					drawInfoScreen(graphics);
					break;
				case 8:
					if (engine.active2) {
						this.renderer.render(graphics);
					} else {
						renderFrame(graphics);
					}
					// The 2.0F and 0.5F calls bracket only describeStats. Drawing outside the
					// bracket in this case and after the switch runs between the same pair of
					// calls as in the layoutMode 0 branch.
					graphics.a(2.0F, 2.0F);
					engine.describeStats(graphics);
					graphics.a(0.5F, 0.5F);
					break;
				case 22:
					renderFrame(graphics);
					break;
				case 20:
					this.renderer.render(graphics);
					break;
				case 12:
					graphics.a(2.0F, 2.0F);
					drawNotice(graphics);
					graphics.a(0.5F, 0.5F);
					break;
				case 13:
					renderFrame(graphics);
					drawOverlayPanel(graphics);
					break;
				case 9:
					if (this.afterQueueState == 5) {
						renderFrame(graphics);
					} else if (this.afterQueueState == 8) {
						if (engine.active2) {
							this.renderer.render(graphics);
						} else {
							renderFrame(graphics);
						}
						graphics.a(2.0F, 2.0F);
						engine.describeStats(graphics);
						graphics.a(0.5F, 0.5F);
					} else if (this.afterQueueState == 20) {
						this.renderer.render(graphics);
					}
					drawDialog2(graphics);
					break;
				case 6:
					renderFrame(graphics);
					break;
				case 5:
				case 25:
					renderFrame(graphics);
					break;
				case 33:
					paintDownloadPanel(graphics);
					break;
				case 3:
					drawFrame(graphics);
					break;
				case 4:
					KeyState.drawFrame(graphics);
					KeyState.drawFrame(graphics);
					int width2 = this.sidePanel.b();
					int height3 = this.sidePanel.c();
					int x2 = screenWidth2 - width2;
					int y2 = screenHeight2 - height3 + layoutMode;
					graphics.a(this.sidePanel, x2, y2, 0);
					graphics.a(x2, y2, width2, height3 * this.cursorIndex
							/ 10);
					graphics.a(this.sideOverlay, x2, y2, 0);
					KeyState.drawView(graphics);
					int textTop2 = KeyState.fontLarge.getLineHeight() + y2 - 70;
					graphics.a(16777215);
					int firstLineY2 = textTop2
							- 10
							- KeyState.fontLarge.getLineHeight()
							* this.lines2.length;
					for (int line2 = 0; line2 < this.lines2.length; line2++) {
						KeyState.fontLarge.drawStyledText(
								graphics,
								this.lines2[line2],
								screenWidth2 - KeyState.fontLarge
										.stringWidth(this.lines2[line2]) >> 1,
								firstLineY2
										+ KeyState.fontLarge.getLineHeight()
										* line2, 16777215, 0, (byte) 0);
					}
					break;
				case 7:
					drawMapView(graphics);
					break;
				case 21:
					drawMenu(graphics);
					break;
				case 30:
					paintDialog(graphics);
					break;
				case 17:
				case 16:
					if (this.background != null) {
						GfxUtil.drawImageScaled(graphics, this.background, 0,
								0, 0);
						int i = screenWidth2;
						int j = screenHeight2;
						// In this branch the dimming fill and the panel reach screenHeight2 +
						// layoutMode. State 15 and state 14 still stop at screenHeight2.
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0, i, j
								+ layoutMode);
					}
					int i = screenWidth2;
					int j = screenHeight2;
					drawPanel(graphics, 0, 0, i, j + layoutMode, true);
					if (this.button != null) {
						this.button.paintAt(graphics, 10, 10);
					}
					KeyState.drawView(graphics);
					KeyState.fontLarge.drawStyledText(
							graphics,
							"返回",
							screenWidth2
									- 10
									- KeyState.fontLarge
											.stringWidth("返回"),
							screenHeight2 + layoutMode - 10
									- KeyState.fontLarge.getLineHeight(),
							16777215, -1, (byte) 0);
					break;
				case 35:
					paintSimplePanel(graphics);
					break;
				case 31:
					drawSendDialog(graphics);
					break;
				case 24:
					drawFrame2(graphics);
					break;
				case 14:
					if (this.background != null) {
						GfxUtil.drawImageScaled(graphics, this.background, 0,
								0, 0);
						GfxUtil.fillRegion(graphics, -2013265920, 0, 0,
								screenWidth2, screenHeight2);
					}
					if (this.menuPanel != null) {
						KeyState.drawView(graphics);
						int itemWidth2 = this.menuPanel.getItemWidth();
						int height4 = this.menuPanel.getHeight();
						int left2 = screenWidth2 - itemWidth2 >> 1;
						int top2 = screenHeight2 - height4 >> 1;
						drawPanel(graphics, left2 - 20, top2 - 10,
								itemWidth2 + 40, height4 + 20, true);
						KeyState.drawView(graphics);
						drawBar(graphics, this.menuPanel, left2, top2);
					}
					drawItemPanel(graphics);
					break;
				case 23:
					paintBackground(graphics);
					break;
				}
				drawHud(graphics);
				drawCornerIcon(graphics);
				drawMessageBox(graphics);
				drawTextLines(graphics);
			}
		}
		// Clear the letterbox margins, then draw the decorative borders for known screen sizes
		graphics.a(-baseWidth, -baseHeight);
		graphics.a(0, 0, viewWidth, viewHeight);
		graphics.a(0);
		// The four strips assume equal margins on opposite sides: baseWidth on the left and right,
		// baseHeight on the top and bottom. The content between them is viewWidth - 2 * baseWidth
		// wide.
		graphics.c(0, 0, baseWidth, viewHeight);
		graphics.c(0, 0, viewWidth, baseHeight);
		graphics.c(viewWidth - baseWidth, 0, baseWidth, viewHeight);
		graphics.c(0, viewHeight - baseHeight, viewWidth, baseHeight);
		// Only these four exact view sizes get border tiles. Any other size keeps plain filled
		// margins.
		if (viewWidth == 540 && viewHeight == 960) {
			// Tile columns step by 243 pixels: 0, 243 and 486 for the 540 and 640 widths. The 768
			// and 800 widths add a fourth column at 729.
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					- 28 - 54,
					0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54, 0);
			// Rows above the content are counted upward from baseHeight. The borderBottom row sits
			// 28 above it, the borderTop rows 54 further up each. For example, with baseHeight
			// 150, the rows land at 122 and 68.
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 0, baseHeight
					- 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 243,
					baseHeight - 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 486,
					baseHeight - 28, 0);
			// Rows below the content start at baseHeight + screenHeight2 + layoutMode. They follow
			// the content's bottom edge, including the layoutMode extension, not the view's bottom
			// edge.
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 0, baseHeight
					+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 243,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 486,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
		} else if (viewWidth == 640 && viewHeight == 960) {
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					- 28 - 54,
					0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 0, baseHeight
					- 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 243,
					baseHeight - 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 486,
					baseHeight - 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 0, baseHeight
					+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 243,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 486,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
		} else if (viewWidth == 768 && viewHeight == 1024) {
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					- 28 - 54 - 54,
					1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					- 28 - 54,
					0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 0, baseHeight
					- 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 243,
					baseHeight - 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 486,
					baseHeight - 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 729,
					baseHeight - 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 0, baseHeight
					+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 243,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 486,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 729,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54, 0);
		} else if (viewWidth == 800 && viewHeight == 1280) {
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					- 28 - 54 - 54,
					1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					- 28
					- 54 - 54, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					- 28 - 54,
					0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					- 28
					- 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 0, baseHeight
					- 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 243,
					baseHeight - 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 486,
					baseHeight - 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 729,
					baseHeight - 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 0, baseHeight
					+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 243,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 486,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 729,
					baseHeight
							+ screenHeight2 + layoutMode, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					+ screenHeight2 + layoutMode + 28, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					+ screenHeight2 + layoutMode + 28 + 108, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					+ screenHeight2 + layoutMode + 28 + 108, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					+ screenHeight2 + layoutMode + 28 + 108, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					+ screenHeight2 + layoutMode + 28 + 108, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54 + 108, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54 + 108, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54 + 108, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					+ screenHeight2 + layoutMode + 28 + 54 + 108, 0);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 0, baseHeight
					+ screenHeight2 + layoutMode + 28 + 216, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 243, baseHeight
					+ screenHeight2 + layoutMode + 28 + 216, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 486, baseHeight
					+ screenHeight2 + layoutMode + 28 + 216, 1);
			GfxUtil.drawImageScaled(graphics, this.borderTop, 729, baseHeight
					+ screenHeight2 + layoutMode + 28 + 216, 1);
			// This last row is placed from viewHeight, not from the content. It stays on the
			// view's bottom edge whatever baseHeight and screenHeight2 are.
			GfxUtil
					.drawImageScaled(graphics, this.borderBottom, 0,
							viewHeight - 28,
							0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 243,
					viewHeight
							- 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 486,
					viewHeight
							- 28, 0);
			GfxUtil.drawImageScaled(graphics, this.borderBottom, 729,
					viewHeight
							- 28, 0);
		}
		this.painting = true;
	}
}
