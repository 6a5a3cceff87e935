/*
 * Scrolls a laid-out block of rich text upward through a fixed-height window. setup sets the
 * window height, line spacing and speed and must run before paint or update, since both use them.
 * update lowers offset by speed after a 10-call delay, then stops or loops by mode. The paint
 * methods draw only the lines inside the window, each at its index times spacing plus offset,
 * aligned by align.
 */
package com.zalsavel.display;

import com.zalsavel.clientjianhun.GameScreen;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.richtext.RichTextLayout;

import javax.microedition.lcdui.Graphics;

public final class Reel
{
	private int wrapWidth;
	private int viewSize;
	private int spacing;
	private int offset;
	private RichTextLayout layout;
	private int speed;
	private byte mode;
	public boolean active;
	private int frameCount;
	private BitmapFont font;
	private byte align;

	/**
	 * With null text nothing is laid out, and every method that counts lines then needs layout.
	 */
	public Reel(String text, int width, BitmapFont font, MarkupTag tag, byte alignment)
	{
		if (text != null)
		{
			this.wrapWidth = width;
			this.font = font;
			this.align = alignment;
			this.layout = new RichTextLayout(text, this.wrapWidth, this.font, tag);
		}
	}

	public final int getItemCount()
	{
		return this.layout.lineCount();
	}

	public final void setMode(byte m)
	{
		this.mode = m;
	}

	public final void start(int spd)
	{
		this.offset = this.viewSize;
		this.speed = spd;
		this.active = true;
	}

	public final void setup(int size, int interval, int spd)
	{
		this.viewSize = size;
		this.spacing = interval;
		this.speed = spd;
		this.offset = 0;
		this.frameCount = 0;
		// Scrolls only when the lines need more height than the window: 5 lines at spacing 20 need
		// 100, so a 60-pixel window scrolls.
		if (this.spacing * this.layout.lineCount() > this.viewSize)
		{
			this.active = true;
		}
		else
		{
			this.active = false;
		}
	}

	public final void paint(Graphics g)
	{
		int startLine;
		int endLine;
		g.setClip(9, 25, this.wrapWidth + 2, this.viewSize);
		startLine = -this.offset / this.spacing;
		if (startLine < 0)
		{
			startLine = 0;
		}
		endLine = (this.viewSize - this.offset) / this.spacing + 1;
		if (endLine >= this.layout.lineCount())
		{
			endLine = this.layout.lineCount() - 1;
		}
		int index = startLine;
		while (index <= endLine)
		{
			int xPos = 10;
			int yPos = index * this.spacing + 25 + this.offset - 30;
			// Align 0 centres each line within wrapWidth, 2 right-aligns it, and any other value
			// leaves it at the left margin.
			if (this.align == 0)
			{
				xPos = (this.wrapWidth - this.layout.lineWidth(index) >> 1) + 10;
			}
			else if (this.align == 2)
			{
				xPos = this.wrapWidth - this.layout.lineWidth(index) + 10;
			}
			this.layout.drawLine(g, index, xPos, yPos);
			index = index + 1;
		}
	}

	/**
	 * Same visible-range and alignment rules as paint, with the window's top-left at (xPos, yPos)
	 * and one pixel of clip slack on each side.
	 */
	public final void paintAt(Graphics g, int xPos, int yPos)
	{
		int startLine;
		int endLine;
		if (GameScreen.layoutMode == 0)
		{
			g.setClip(xPos - 1, yPos, this.wrapWidth + 2, this.viewSize);
			startLine = -this.offset / this.spacing;
			if (startLine < 0)
			{
				startLine = 0;
			}
			endLine = (this.viewSize - this.offset) / this.spacing + 1;
			if (endLine >= this.layout.lineCount())
			{
				endLine = this.layout.lineCount() - 1;
			}
			int index = startLine;
			while (index <= endLine)
			{
				int lineY = index * this.spacing + yPos;
				lineY = lineY + this.offset;
				int drawX = xPos;
				if (this.align == 0)
				{
					drawX = xPos + (this.wrapWidth - this.layout.lineWidth(index) >> 1);
				}
				else if (this.align == 2)
				{
					drawX = xPos + (this.wrapWidth - this.layout.lineWidth(index));
				}
				this.layout.drawLine(g, index, drawX, lineY);
				index = index + 1;
			}
			return;
		}
		g.setClip(xPos - 1, yPos, this.wrapWidth + 2, this.viewSize);
		startLine = -this.offset / this.spacing;
		if (startLine < 0)
		{
			startLine = 0;
		}
		endLine = (this.viewSize - this.offset) / this.spacing + 1;
		if (endLine >= this.layout.lineCount())
		{
			endLine = this.layout.lineCount() - 1;
		}
		int index = startLine;
		while (index <= endLine)
		{
			int lineY = index * this.spacing + yPos;
			lineY = lineY + this.offset;
			int drawX = xPos;
			if (this.align == 0)
			{
				drawX = xPos + (this.wrapWidth - this.layout.lineWidth(index) >> 1);
			}
			else if (this.align == 2)
			{
				drawX = xPos + (this.wrapWidth - this.layout.lineWidth(index));
			}
			this.layout.drawLine(g, index, drawX, lineY);
			index = index + 1;
		}
	}

	public final void update()
	{
		int totalHeight;
		if (this.active)
		{
			this.frameCount = this.frameCount + 1;
			// frameCount keeps growing, so after the first 10 calls every update moves the text.
			if (this.frameCount > 10)
			{
				this.offset = this.offset - this.speed;
				totalHeight = this.spacing * this.layout.lineCount();
				// Mode 0 restarts at the window bottom once every line has left the top, 1 stops
				// there, 2 stops when the last line reaches the window bottom, and 3 stops when it
				// reaches the middle. Example 100 pixels of lines in a 60-pixel window: mode 2
				// stops at offset -40 or less.
				switch (this.mode)
				{
				case 0:
					if (this.offset <= -totalHeight)
					{
						this.offset = this.viewSize;
					}
					break;
				case 1:
					if (this.offset <= -totalHeight)
					{
						this.active = false;
					}
					break;
				case 2:
					if (this.offset <= -totalHeight + this.viewSize)
					{
						this.active = false;
					}
					break;
				case 3:
					if (this.offset <= -totalHeight + (this.viewSize >> 1))
					{
						this.active = false;
					}
				}
			}
		}
	}

	/**
	 * Clips and aligns against twice wrapWidth, so a centred line sits in a box double the width
	 * used for wrapping.
	 */
	public final void paintShifted(Graphics g, int xPos, int yPos)
	{
		int index;
		int shiftedWidth = this.wrapWidth * 2;
		g.setClip(xPos - 1, yPos, shiftedWidth + 2, this.viewSize);
		int startLine = -this.offset / this.spacing;
		if (startLine < 0)
		{
			startLine = 0;
		}
		int endLine = (this.viewSize - this.offset) / this.spacing + 1;
		if (endLine >= this.layout.lineCount())
		{
			endLine = this.layout.lineCount() - 1;
		}
		index = startLine;
		while (index <= endLine)
		{
			int lineY = index * this.spacing + yPos;
			lineY = lineY + this.offset;
			int drawX = xPos;
			if (this.align == 0)
			{
				drawX = xPos + (shiftedWidth - this.layout.lineWidth(index) >> 1);
			}
			else if (this.align == 2)
			{
				drawX = xPos + (shiftedWidth - this.layout.lineWidth(index));
			}
			this.layout.drawLine(g, index, drawX, lineY);
			index = index + 1;
		}
	}

	public final int getWrapWidth()
	{
		return this.wrapWidth;
	}

	public final int getViewSize()
	{
		return this.viewSize;
	}
}
