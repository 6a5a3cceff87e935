/*
 * Loads a gzip-compressed sprite description, inflated by GzipInflater, together with the images
 * it refers to, and draws it. parse reads image regions, then parts that place those regions with
 * a transform and offset and carry hurt, hit and bounds boxes, then the origin, then frame groups
 * that list parts by index. Drawing runs from frame group entry to part to region: drawFrameAt
 * picks a part from a group, and drawPart copies each of its regions from the image with the same
 * index, mirroring them when asked.
 */
package com.zalsavel.sprite;

import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.GzipInflater;
import com.zalsavel.display.Rect2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.ActivityMIDletBridge;

public final class SpriteSet {
    private byte imageCount;

    private short[] regionCounts;
    private Rect2[][] regions;

    private short partCount;
    public SpritePart[] parts;

    public int originX, originY;

    public short frameCount;
    public FrameGroup[] frames;

    private Image[] images;

    /**
     * Reads the inflated stream in a fixed order: image count, per-image regions, parts, origin,
     * frame groups. The image count byte must equal img.length or it throws, since regions are
     * later drawn from img by the same index. Both streams are closed at the end.
     */
    private static SpriteSet parse(InputStream is, Image[] img) throws Exception {
        SpriteSet spr = new SpriteSet();
        DataInputStream dis = new DataInputStream(is);

        spr.imageCount = dis.readByte();
        if (spr.imageCount != img.length) throw new Exception("Action Image Num Error");

        spr.regionCounts = new short[spr.imageCount];
        spr.regions = new Rect2[spr.imageCount][];
        for (int imageIdx = 0; imageIdx < spr.imageCount; imageIdx++) {
            spr.regionCounts[imageIdx] = dis.readShort();
            spr.regions[imageIdx] = new Rect2[spr.regionCounts[imageIdx]];
            for (int regionIdx = 0; regionIdx < spr.regionCounts[imageIdx]; regionIdx++) {
                spr.regions[imageIdx][regionIdx] = new Rect2();
                spr.regions[imageIdx][regionIdx].x = dis.readShort();
                spr.regions[imageIdx][regionIdx].y = dis.readShort();
                // Region width and height are unsigned bytes (0 to 255), while x and y are shorts.
                spr.regions[imageIdx][regionIdx].width = (dis.readByte() & 0xFF);
                spr.regions[imageIdx][regionIdx].height = (dis.readByte() & 0xFF);
            }
        }

        spr.partCount = dis.readShort();
        spr.parts = new SpritePart[spr.partCount];
        for (int p = 0; p < spr.partCount; p++) {
            // Entry counts for parts and frame groups are unsigned bytes, so at most 255 each.
            short partSize = (short) (dis.readByte() & 0xFF);
            spr.parts[p] = new SpritePart(partSize);
            SpritePart prt = spr.parts[p];
            for (int n = 0; n < prt.count; n++) {
                prt.imageIndex[n] = dis.readByte();
                prt.regionIndex[n] = dis.readShort();
                prt.transform[n] = dis.readByte();
                prt.offsetX[n] = dis.readShort();
                prt.offsetY[n] = dis.readShort();
            }
            // Each box is preceded by a boolean; when it is false nothing is read and the box
            // keeps the values it was constructed with.
            if (dis.readBoolean()) {
                prt.hurtBox.x = dis.readShort();
                prt.hurtBox.y = dis.readShort();
                prt.hurtBox.width = dis.readShort();
                prt.hurtBox.height = dis.readShort();
            }
            if (dis.readBoolean()) {
                prt.hitBox.x = dis.readShort();
                prt.hitBox.y = dis.readShort();
                prt.hitBox.width = dis.readShort();
                prt.hitBox.height = dis.readShort();
            }

            prt.bounds.x = dis.readShort();
            prt.bounds.y = dis.readShort();
            prt.bounds.width = dis.readShort();
            prt.bounds.height = dis.readShort();
        }

        // Origin bytes are unsigned; drawPart adds originX when mirroring.
        spr.originX = (dis.readByte() & 0xFF);
        spr.originY = (dis.readByte() & 0xFF);

        // READ ACTION ARRAY
        spr.frameCount = dis.readShort();
        spr.frames = new FrameGroup[spr.frameCount];
        for (int a = 0; a < spr.frameCount; a++) {
            short fc = (short) (dis.readByte() & 0xFF);
            spr.frames[a] = new FrameGroup(fc);
            FrameGroup frm = spr.frames[a];
            for (int n = 0; n < frm.count; n++) {
                frm.partIndex[n] = dis.readShort();
                frm.offsetX[n] = dis.readShort();
                frm.offsetY[n] = dis.readShort();
                // Bit 0 is flipY. hitFrame holds when v is 2 or more, and since the byte is signed, a
                // value with bit 7 set gives no hitFrame.
                byte v = dis.readByte();
                frm.hitFrame[n] = (v >> 1 > 0);
                frm.flipY[n] = ((v & 0x01) > 0);
            }
            frm.enabled = dis.readBoolean();
        }
        dis.close();
        is.close();
        spr.images = img;

        return spr;
    }

    /**
     * Loads each image by name, in the order the sprite data indexes them, then reads the data
     * from path.
     */
    public static SpriteSet loadWithImageNames(String path, String[] imageNames) {
        Image[] images = new Image[imageNames.length];
        for (int c = 0; c < imageNames.length; c++)
            images[c] = GfxUtil.loadImageFromResource(imageNames[c]);
        return SpriteSet.loadFromPath(path, images);
    }

    /**
     * Returns null after printing the error if opening, reading, inflating or parsing fails.
     */
    public static SpriteSet loadFromPath(String path, Image[] img) {
        try {
            InputStream is = openAsset(path);
            byte[] b = GfxUtil.readAll(is);
            return loadFromBytes(b, img);
        } catch (Exception e) {
            GfxUtil.printError(e);
        }
        return null;
    }

    public static SpriteSet loadFromBytes(byte[] b, Image[] img) {
        try {
            // The bytes are always inflated first, so the input must be compressed data.
            b = GzipInflater.inflate(b);
            return parse(new ByteArrayInputStream(b), img);
        } catch (Exception e) {
            GfxUtil.printError(e);
        }
        return null;
    }

    public static InputStream openAsset(String name) throws IOException {
        // Asset names are relative, so a leading slash is dropped: "/a.bin" opens "a.bin".
        if (name.startsWith("/")) name = name.substring(1);
        return ActivityMIDletBridge.getInstance().getAssets().open(name);
    }

    /**
     * Widest bounds among the parts the group lists; 0 for a group with no entries.
     */
    public final int frameWidth(int frame) {
        int width = 0;
        FrameGroup f = frames[frame];
        for (int i = 0; i < f.count; i++) {
            SpritePart prt = parts[f.partIndex[i]];
            if (prt.bounds.width > width) width = prt.bounds.width;
        }

        return width;
    }

    /**
     * Clamps actionIndex into the group range, wraps frame into the group's entries and draws that
     * entry's part; with four entries, frame -6 gives 6 % 4 = 2. A group with no entries makes the
     * modulo throw ArithmeticException.
     */
    public final void drawFrameAt(Graphics g, int actionIndex, int frame, int x, int y, boolean flip) {
        if (actionIndex < 0) actionIndex = 0;
        else if (actionIndex >= frames.length) actionIndex = frames.length - 1;

        frame = Math.abs(frame) % frames[actionIndex].partIndex.length;
        drawPart(g, parts[frames[actionIndex].partIndex[frame]], x, y, flip);
    }

    /**
     * Draws a part by its index in parts, without going through a frame group.
     */
    public final void drawFrame(Graphics g, int frameIndex, int x, int y, boolean flip) {
        drawPart(g, parts[frameIndex], x, y, flip);
    }

    /**
     * Draws every region of the part at x, y plus its offset. Entries whose image or region index
     * is past the loaded counts are skipped.
     */
    public final void drawPart(Graphics g, SpritePart part, int x, int y, boolean flip) {
        if (part == null) return;
        for (int n = 0; n < part.count; n++) {
            byte imageIdx = part.imageIndex[n];
            short regionIdx = part.regionIndex[n];

            if (imageIdx >= imageCount) continue;
            if (regionIdx >= regionCounts[imageIdx]) continue;

            Rect2 region = regions[imageIdx][regionIdx];

            int tx = part.offsetX[n];
            int ft = part.transform[n];
            // Mirroring places the region at the negated offset less its width, measured from
            // originX: offsetX 10, width 20 and originX 0 give tx = -30, and the transform is
            // replaced by GfxUtil.rotateIndex of it.
            if (flip) {
                tx = -part.offsetX[n] - region.width + originX;
                ft = GfxUtil.rotateIndex(part.transform[n]);
            }

            GfxUtil.drawTileRotated(g, images[imageIdx], region.x, region.y, region.width, region.height, ft, tx + x, part.offsetY[n] + y);
        }
    }	

}
