package com.zalsavel.sprite;

/**
 * One animation: count entries, each naming a part with its offset and frame flags; every array has
 * length count.
 */
public final class FrameGroup {
    public short count;
    public short[] partIndex;
    public short[] offsetX;
    public short[] offsetY;
    public boolean[] hitFrame;
    public boolean[] flipY;
    public boolean enabled;

    public FrameGroup(short count) {
        this.count = count;
        partIndex = new short[count];
        offsetX = new short[count];
        offsetY = new short[count];
        hitFrame = new boolean[count];
        flipY = new boolean[count];
        enabled = false;
    }
}
