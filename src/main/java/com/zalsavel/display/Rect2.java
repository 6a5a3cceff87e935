package com.zalsavel.display;

/**
 * A rectangle: sprite regions, hit boxes and clips.
 */
public final class Rect2
{
	public int x;
	public int y;
	public int width;
	public int height;

	public Rect2()
	{
	}

	public Rect2(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect2(Rect2 r)
	{
		this(r.x, r.y, r.width, r.height);
	}
}
