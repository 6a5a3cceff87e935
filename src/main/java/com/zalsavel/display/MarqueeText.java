/*
 * Draws one line of text that scrolls left when it is wider than its box. After start, tick waits
 * more than 5 ticks and then advances scrollOffset by one per tick, and draw shifts the text by
 * scrollOffset * step pixels.
 */
package com.zalsavel.display;

import javax.microedition.lcdui.Graphics;

public final class MarqueeText
{
	private String text;
	private int scrollOffset;
	private int pauseTicks;
	private int width;
	private int step;
	private boolean scrolling;
	private boolean wrapped;

	public MarqueeText(String str, int maxWidth)
	{
		this.text = str;
		this.scrollOffset = 0;
		this.pauseTicks = 0;
		this.width = maxWidth;
		this.step = 2;
		this.scrolling = false;
		this.wrapped = false;
	}

	public final void start()
	{
		this.scrolling = true;
	}

	public final void draw(Graphics g, int x, int y, int color, int bgColor, byte align, BitmapFont font)
	{
		if (this.text != null)
		{
			g.setClip(x - 1, y, this.width, font.getHeight());
			int totalW = font.getStringWidth(this.text);
			if (totalW <= this.width)
			{
				font.drawStringWithShadow(g, this.text, x, y, color, bgColor, align);
			}
			else
			{
				int drawX = this.scrollOffset * this.step;
				// Once the shift passes the text width, the offset restarts negative so the text
				// re-enters from the right. Example width 100, step 2: offset -51 puts the text
				// 102 pixels right of x, past the clip.
				if (drawX >= totalW)
				{
					this.wrapped = true;
					this.scrollOffset = -(this.width / this.step + 1);
				}
				font.drawStringWithShadow(g, this.text, x - drawX, y, color, bgColor, align);
			}
		}
	}

	public final void reset()
	{
		this.scrollOffset = 0;
		this.pauseTicks = 0;
		this.scrolling = false;
		this.wrapped = false;
	}

	public final void tick()
	{
		if (this.text != null && this.scrolling)
		{
			this.pauseTicks = this.pauseTicks + 1;
			if (this.pauseTicks > 5)
			{
				this.scrollOffset = this.scrollOffset + 1;
			}
		}
	}
}
