/*
 * Holds one sprite part: count parallel entries, each placing an image region with a transform and
 * offset, plus a hurt box, hit box and bounds, all filled in by SpriteSet when parsing.
 */
package com.zalsavel.sprite;

import com.zalsavel.display.Rect2;

public final class SpritePart {

    public short count;
    public byte[] imageIndex;
    public short[] regionIndex;
    public byte[] transform;
    public short[] offsetX;
    public short[] offsetY;
    public Rect2 hurtBox;
    public Rect2 hitBox;
    public Rect2 bounds;
    private boolean loaded;

    public SpritePart(short count) {
        this.count = count;
        imageIndex = new byte[count];
        regionIndex = new short[count];
        transform = new byte[count];
        offsetX = new short[count];
        offsetY = new short[count];
        hurtBox = new Rect2();
        hitBox = new Rect2();
        bounds = new Rect2();
        loaded = false;
    }
}
