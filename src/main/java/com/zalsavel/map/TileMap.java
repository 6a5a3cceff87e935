/*
 * Loads a binary tile map and draws the visible part of it into a screen-sized view. load reads
 * the map and, for grid layouts (type 0), sets up a wrap-around back buffer one or two tiles
 * larger than the view. render then repaints only the rows and columns that scrolling exposed and
 * copies the buffer to the screen in up to four clipped pieces. Layout type 1 holds free-placed
 * objects and effects instead of a cell grid, drawn straight from their pixel positions. load must
 * run before anything else; setView sets the position render and renderOverlay draw from, and
 * renderOverlay draws the layer that goes on top after render.
 */
package com.zalsavel.map;

import com.zalsavel.display.GfxUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    /**
     * Off-screen image holding cacheCols × cacheRows tiles as a ring: map cell (col, row) lives in
     * slot (col % cacheCols, row % cacheRows), so scrolling only repaints the cells that wrap in.
     */
    private Image backBuffer;
    private Graphics cacheGraphics;
    /**
     * Cache size in tiles: view size divided by tile size, plus one, plus one more when the
     * division leaves a remainder; a 180-pixel view of 16-pixel tiles gives 11 + 1 + 1 = 13
     * columns.
     */
    private int cacheCols, cacheRows;
    /**
     * Cache size in pixels, the tile counts times the tile size (13 × 16 = 208 in the example
     * above); render takes view positions modulo these.
     */
    private int cacheWidth, cacheHeight;
    /**
     * Inclusive range of map columns and rows the cache currently holds; render compares it with
     * the new visible range to find what to repaint.
     */
    private int cachedStartCol, cachedStartRow;
    private int cachedEndCol, cachedEndRow;

    /**
     * Pixel offset combined with the view position when tiles, objects and effects are placed on
     * screen.
     */
    private int originX, originY;
    // Map Information
    public short tileWidth, tileHeight; // pixels per tile
    public short mapCols, mapRows;  // map size in tiles
    /**
     * Map size in pixels, set by load as tile size times tile count and cast to short.
     */
    public short pixelWidth, pixelHeight;
    /**
     * 0 reads a full cell grid and uses the tile cache; 1 reads only flags plus free-placed
     * objects and effects. render and renderOverlay branch on this.
     */
    private byte layoutType;
    /**
     * RGB colour filled behind tiles and into cache cells that lie outside the map.
     */
    private int backColor;
    // Tile Data
    private Image[] tileImages;
    // Cell Data
    private byte[][] cellImages;
    /**
     * Cell values are 1-based tile numbers, and 0 means an empty cell. cellImages holds the
     * primary layer's image in its low nibble and the secondary layer's in its high nibble.
     */
    private byte[][] primaryCells;
    private byte[][] secondaryCells;
    /**
     * Flag bits: 0-2 are the primary frame, 3 blocks walking, 4-6 are the secondary frame, and 7
     * moves the secondary tile to the overlay pass drawn by renderOverlay.
     */
    private byte[][] cellFlags;
    // Object Data
    private byte[] objectCodes;
    /**
     * Pixel position of each object; objectCodes holds the image index in its high nibble and the
     * draw transform in its low nibble, as render decodes it.
     */
    private short[] objectX, objectY;
    // Effect Data
    private byte[] effectCodes;
    /**
     * Same layout as the object arrays, but drawn by renderOverlay instead of render.
     */
    private short[] effectX, effectY;
    // Marker Data
    private int[] markerIds;
    /**
     * Marker ids and names read by load, paired by index.
     */
    private String[] markerNames;
    // View
    private short viewWidth, viewHeight;
    /**
     * Top-left of the view in map pixels, set by setView; both are shorts, so setView truncates
     * values beyond the short range.
     */
    private short viewX, viewY;
    /**
     * render uses the cache only while this is set and the back buffer exists; load sets it to
     * true.
     */
    private boolean cacheable = true;
    /**
     * Makes the next render repaint the whole cache for the current range; that repaint clears it.
     */
    private boolean cacheDirty = true;

    /**
     * View size in pixels; load uses it to size the cache.
     */
    public TileMap(final int width, final int height) {
        viewWidth = (short) width;
        viewHeight = (short) height;
    }

    /**
     * Repaints an inclusive range of map cells into their wrapped slots in the cache. Each slot is
     * clipped to its tile and filled with backColor first, so pixels left by the cell that used
     * that slot before are gone even when the new cell is empty or off the map.
     */
    private void redrawCacheRange(final int startCol, final int startRow, int endCol, int endRow) {
        int drawX, drawY, primaryImage, secondaryImage;
        cacheGraphics.setColor(backColor);
        for (int col = startCol; col <= endCol; ++col) {
            // Wraps into the ring: with 13 cache columns, map column 15 goes to slot 2, drawn at x
            // = 2 × tileWidth.
            drawX = (col % cacheCols) * tileWidth;
            for (int row = startRow; row <= endRow; ++row) {
                drawY = (row % cacheRows) * tileHeight;
                cacheGraphics.setClip(drawX, drawY, tileWidth, tileHeight);
                cacheGraphics.fillRect(drawX, drawY, tileWidth, tileHeight);
                // Cells outside the map keep only the background fill.
                if ((col < 0) || (col >= this.mapCols) || (row < 0) || (row >= this.mapRows))
                    continue;

                // Stored numbers are 1-based, so subtracting 1 turns an empty cell (0) into -1,
                // which is skipped; the & 0xff lets numbers up to 255 count.
                int cell = (primaryCells[col][row] & 0xff) - 1;
                if (cell >= 0) {
                    primaryImage = cellImages[col][row] & 0xF;
                    GfxUtil.drawTile(cacheGraphics, tileImages[primaryImage], cell, tileWidth, tileHeight,
                            getFrameIndex(cellFlags[col][row], (byte) 0), drawX, drawY);
                }
                cell = (secondaryCells[col][row] & 0xff) - 1;
                // Secondary tiles with flag bit 7 are kept out of the cache, because renderOverlay
                // draws them on top later.
                if ((cell >= 0) && (!isFlagSet(cellFlags[col][row], (byte) 1))) {
                    secondaryImage = (cellImages[col][row] & 0xFF) >> 4;
                    GfxUtil.drawTile(cacheGraphics, tileImages[secondaryImage], cell, tileWidth, tileHeight,
                            getFrameIndex(cellFlags[col][row], (byte) 1), drawX, drawY);
                }
            }
        }
    }

    /**
     * Draws visible cells straight to g without the cache. With forceDraw false it draws each
     * primary tile and the secondary tiles not marked for overlay; with true it draws only the
     * secondary tiles with bit 7 set, which is how renderOverlay lays them over whatever was drawn
     * in between.
     */
    private void drawTiles(final Graphics g, boolean forceDraw) {
        short startCol = (short) (this.viewX / this.tileWidth);
        short startRow = (short) (this.viewY / this.tileHeight);

        if (startCol < 0) startCol = 0;
        if (startRow < 0) startRow = 0;
        // End bounds are exclusive and clamped to the map: with viewX 40, viewWidth 176 and
        // 16-pixel tiles, startCol is 2 and endCol is 216 / 16 + 1 = 14, so columns 2 to 13 are
        // drawn, including the partly shown last tile.
        int endCol = Math.min(this.mapCols, 1 + (short) ((short) (this.viewX + this.viewWidth) / this.tileWidth));
        int endRow = Math.min(this.mapRows, 1 + (short) ((short) (this.viewY + this.viewHeight) / this.tileHeight));
        for (int col = startCol; col < endCol; ++col) {
            for (int row = startRow; row < endRow; ++row) {
                if ((col < 0) || (row < 0) || (col >= mapCols) || (row >= mapRows))
                    continue;

                // Map position minus the view position, shifted by the origin, gives the screen
                // position.
                final int drawX = col * this.tileWidth - viewX + originX;
                final int drawY = row * this.tileHeight - viewY + originY;
                int tileIndex, frameIndex;
                if (forceDraw) {
                    tileIndex = (secondaryCells[col][row] & 0xFF) - 1;
                    if ((tileIndex >= 0) && (isFlagSet(cellFlags[col][row], (byte) 1))) {
                        frameIndex = getFrameIndex(cellFlags[col][row], (byte) 1);
                        final int image = (cellImages[col][row] & 0xFF) >> 4;
                        GfxUtil.drawTile(g, this.tileImages[image], tileIndex, this.tileWidth, this.tileHeight, frameIndex, drawX, drawY);

                    }
                } else {
                    tileIndex = (this.primaryCells[col][row] & 0xFF) - 1;
                    if (tileIndex >= 0) {
                        frameIndex = getFrameIndex(cellFlags[col][row], (byte) 0);
                        final int image = (cellImages[col][row] & 0xF);
                        GfxUtil.drawTile(g, this.tileImages[image], tileIndex, this.tileWidth, this.tileHeight, frameIndex, drawX, drawY);
                    }
                    tileIndex = (this.secondaryCells[col][row] & 0xFF) - 1;
                    if ((tileIndex >= 0) && (!isFlagSet(this.cellFlags[col][row], (byte) 1))) {
                        frameIndex = getFrameIndex(this.cellFlags[col][row], (byte) 1);
                        final int image = (cellImages[col][row] & 0xFF) >> 4;
                        GfxUtil.drawTile(g, this.tileImages[image], tileIndex, this.tileWidth, this.tileHeight, frameIndex, drawX, drawY);
                    }
                }
            }
        }
    }

    /**
     * Reads bit 3 (blocked) when extra is 0, otherwise bit 7 (overlay); the byte is masked to
     * 0–255 before shifting.
     */
    private static boolean isFlagSet(byte val, byte extra) {
        boolean set = true;
        if (extra == 0) {
            set = (((val & 0xFF) >> 3) & 1) == 1;
        } else { // top-layer flag ("above")
            set = (((val & 0xFF) >> 7) & 1) == 1;
        }

        return set;
    }

    /**
     * With layer 0 this returns bits 0-2, otherwise bits 4-6, so each frame index is 0 to 7.
     */
    private static int getFrameIndex(byte val, byte layer) {
        if (layer == 0) {
            return val & 7;
        } else { // top-layer flag ("above")
            return ((val & 0xFF) >> 4) & 7;
        }
    }

    public final void setView(final int x, final int y) {
        this.viewX = (short) x;
        this.viewY = (short) y;
    }

    /**
     * True clears bit 3, so isWalkable then reports the cell as walkable; false sets it. The other
     * flag bits are kept.
     */
    public final void setCellFlag(final int col, final int row, final boolean value) {
        if (value) cellFlags[col][row] = (byte) (cellFlags[col][row] & ~8);
        else cellFlags[col][row] = (byte) (cellFlags[col][row] | 8);
    }

    /**
     * Draws the base layer into the view. For layout 1 it draws each object whose image overlaps
     * the view; otherwise it brings the cache up to date and copies it out, or falls back to
     * drawTiles when there is no cache.
     */
    public final void render(final Graphics g) {
        g.setClip(0, 0, this.viewWidth, this.viewHeight);

        // These locals shadow the fields and include the origin, so the positions below are
        // measured against the shifted view.
        final int viewX = this.viewX + originX;
        final int viewY = this.viewY + originY;
        if (layoutType == 1) {

            for (int c = 0; c < objectCodes.length; c++) {
                // High nibble picks the image, low nibble is the transform handed to
                // drawImageTransformed.
                Image img = tileImages[(objectCodes[c] & 0xFF) >> 4];
                if (GfxUtil.intersects(viewX, viewY, viewWidth, viewHeight, objectX[c], objectY[c], img.getWidth(), img.getHeight())) {
                    GfxUtil.drawImageTransformed(g, img, objectX[c] - viewX, objectY[c] - viewY, objectCodes[c] & 0xF);
                }
            }
        } else {
            // render dynamic backBuffer
            if ((this.cacheable) && (this.backBuffer != null)) {
                // The cache covers cacheCols columns and cacheRows rows from the first visible
                // tile, one or two more than the view needs, so a partly shown tile at either edge
                // is already painted.
                final int startCol = viewX / this.tileWidth;
                final int endCol = cacheCols + startCol - 1;
                final int startRow = viewY / this.tileHeight;
                final int endRow = cacheRows + startRow - 1;
                // A dirty cache is repainted in full for the current range.
                if (this.cacheDirty) {
                    this.cacheDirty = false;
                    this.cacheGraphics.setColor(this.backColor);
                    this.cacheGraphics.fillRect(0, 0, this.cacheWidth, this.cacheHeight);
                    redrawCacheRange(startCol, startRow, endCol, endRow);
                    this.cachedEndRow = endRow;
                    this.cachedStartRow = startRow;
                    this.cachedEndCol = endCol;
                    this.cachedStartCol = startCol;
                } else {
                    // update cache buffer horizontally
                    if (this.cachedStartCol != startCol) {
                        int drawStartCol;
                        int drawEndCol;
                        // Scrolling left repaints from the new start up to the old one, clamped so
                        // a long jump repaints no more than the visible range.
                        if (startCol < this.cachedStartCol) {
                            drawStartCol = startCol;
                            drawEndCol = this.cachedStartCol - 1;
                            // clamp to the visible range
                            if (drawEndCol > endCol) {
                                drawEndCol = endCol;
                            }
                        } else {
                            drawStartCol = this.cachedEndCol + 1;
                            drawEndCol = endCol;
                            // clamp to the visible range
                            if (drawStartCol < startCol) {
                                drawStartCol = startCol;
                            }
                        }
                        // The cached column range is updated before the row step below, so that
                        // step repaints new rows across the new columns and covers the corner a
                        // diagonal scroll exposes.
                        redrawCacheRange(drawStartCol, this.cachedStartRow, drawEndCol, this.cachedEndRow);
                        this.cachedStartCol = startCol;
                        this.cachedEndCol = endCol;
                    }
                    // update cache buffer vertically
                    if (this.cachedStartRow != startRow) {
                        int drawStartRow;
                        int drawEndRow;
                        if (startRow < this.cachedStartRow) {
                            drawStartRow = startRow;
                            drawEndRow = this.cachedStartRow - 1;
                            // clamp to the visible range
                            if (drawEndRow > endRow) {
                                drawEndRow = endRow;
                            }
                        } else {
                            drawStartRow = this.cachedEndRow + 1;
                            drawEndRow = endRow;
                            // clamp to the visible range
                            if (drawStartRow < startRow) {
                                drawStartRow = startRow;
                            }
                        }
                        redrawCacheRange(this.cachedStartCol, drawStartRow, this.cachedEndCol, drawEndRow);
                        this.cachedStartRow = startRow;
                        this.cachedEndRow = endRow;
                    }
                }
                // Positions of the view's edges inside the ring. If the far edge lands after the
                // near one the view lies in one piece, otherwise it wraps: cacheWidth 208, viewX
                // 100 and viewWidth 180 give viewX1 = 100 and viewX2 = 280 % 208 = 72, so it
                // wraps.
                final int viewX1 = viewX % this.cacheWidth;
                final int viewX2 = (viewX + this.viewWidth) % this.cacheWidth;
                final int viewY1 = viewY % this.cacheHeight;
                final int viewY2 = (viewY + this.viewHeight) % this.cacheHeight;
                g.setColor(this.backColor);
                g.fillRect(0, 0, this.viewWidth, this.viewHeight);
                // Wrapped views are stitched back from up to four clipped copies: the part from
                // viewX1 to the buffer's end goes at the screen's left, and the part from 0 to
                // viewX2 right after it at cacheWidth - viewX1 (108 in the example).
                if (viewX2 > viewX1) {
                    if (viewY2 > viewY1) {
                        // Anchor 0 places the image by its top-left corner, so the offset -viewX1,
                        // -viewY1 brings the view's slot to the screen origin.
                        g.drawImage(this.backBuffer, -viewX1, -viewY1, 0);
                    } else {
                        g.setClip(0, 0, this.viewWidth, this.cacheHeight - viewY1);
                        g.drawImage(this.backBuffer, -viewX1, -viewY1, 0);
                        g.setClip(0, this.cacheHeight - viewY1, this.viewWidth, viewY2);
                        g.drawImage(this.backBuffer, -viewX1, this.cacheHeight - viewY1, 0);
                    }
                } else {
                    if (viewY2 > viewY1) {
                        g.setClip(0, 0, this.cacheWidth - viewX1, this.viewHeight);
                        g.drawImage(this.backBuffer, -viewX1, -viewY1, 0);
                        g.setClip(this.cacheWidth - viewX1, 0, viewX2, this.viewHeight);
                        g.drawImage(this.backBuffer, this.cacheWidth - viewX1, -viewY1, 0);
                    } else {
                        g.setClip(0, 0, this.cacheWidth - viewX1, this.cacheHeight - viewY1);
                        g.drawImage(this.backBuffer, -viewX1, -viewY1, 0);
                        g.setClip(this.cacheWidth - viewX1, 0, viewX2, this.cacheHeight - viewY1);
                        g.drawImage(this.backBuffer, this.cacheWidth - viewX1, -viewY1, 0);
                        g.setClip(0, this.cacheHeight - viewY1, this.cacheWidth - viewX1, viewY2);
                        g.drawImage(this.backBuffer, -viewX1, this.cacheHeight - viewY1, 0);
                        g.setClip(this.cacheWidth - viewX1, this.cacheHeight - viewY1, viewX2, viewY2);
                        g.drawImage(this.backBuffer, this.cacheWidth - viewX1, this.cacheHeight - viewY1, 0);
                    }
                }
            } else {
                // get starting tiles
                g.setColor(backColor);
                // Without a cache every visible tile is drawn each frame.
                g.fillRect(0, 0, viewWidth, viewHeight);
                drawTiles(g, false);
            }
        }
    }

    /**
     * Reads a map from b, replacing the tile data. Order: type byte, image count byte and that
     * many UTF names, tile width, tile height, columns and rows as shorts, background colour as an
     * int, the per-layout data, then markers. An IOException is printed and leaves the fields read
     * so far in place.
     */
    public final void load(byte[] b) {
        this.cacheable = true;
        ByteArrayInputStream is = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(is);
        try {
            // get map configuration
            this.layoutType = dis.readByte();
            // get number of tile images
            byte imageCount = dis.readByte();
            this.tileImages = new Image[imageCount];
            String filename;
            for (int h = 0; h < imageCount; ++h) {
                // Each name is appended to "/map" to form the resource path.
                filename = "/map" + dis.readUTF();
                System.out.println("Load Map Image = " + filename);
                tileImages[h] = GfxUtil.loadImageFromResource(filename);
            }
            // get map dimension in tiles
            tileWidth = dis.readShort();
            tileHeight = dis.readShort();
            mapCols = dis.readShort();
            mapRows = dis.readShort();
            backColor = dis.readInt();
            int c, r;
            // get map cells
            if (this.layoutType == 0) {
                // Type 0 stores four bytes per cell in column-major order: image nibbles, primary
                // number, secondary number, flags.
                cellImages = new byte[mapCols][mapRows];
                primaryCells = new byte[mapCols][mapRows];
                secondaryCells = new byte[mapCols][mapRows];
                cellFlags = new byte[mapCols][mapRows];
                for (c = 0; c < mapCols; ++c) {
                    for (r = 0; r < mapRows; ++r) {
                        cellImages[c][r] = dis.readByte();
                        primaryCells[c][r] = dis.readByte();
                        secondaryCells[c][r] = dis.readByte();
                        cellFlags[c][r] = dis.readByte();
                    }
                }
            } else if (this.layoutType == 1) {
                // Type 1 stores only the flag byte per cell, in the same order, so isWalkable
                // still works.
                cellFlags = new byte[mapCols][mapRows];

                for (c = 0; c < mapCols; ++c) {
                    for (r = 0; r < mapRows; ++r) {
                        cellFlags[c][r] = dis.readByte();
                    }
                }

                // Counts are unsigned bytes, so up to 255 objects and 255 effects.
                int count = dis.readByte() & 0xFF; // get all objects
                objectCodes = new byte[count];
                objectX = new short[count];
                objectY = new short[count];
                for (int i = 0; i < count; i++) {
                    objectCodes[i] = dis.readByte(); // image index and transform
                    objectX[i] = dis.readShort();
                    objectY[i] = dis.readShort();
                }

                count = dis.readByte() & 0xFF; // get all effectCodes
                effectCodes = new byte[count];
                effectX = new short[count];
                effectY = new short[count];
                for (int i = 0; i < count; i++) {
                    effectCodes[i] = dis.readByte(); // image index and transform
                    effectX[i] = dis.readShort();
                    effectY[i] = dis.readShort();
                }

            }
            // get map markers
            c = dis.readByte() & 0xFF; // get number of markers, an unsigned byte
            this.markerIds = new int[c];
            this.markerNames = new String[c];
            for (r = 0; r < c; ++r) {
                this.markerIds[r] = dis.readInt();
                this.markerNames[r] = dis.readUTF();
            }
            // Products above 32767 pixels wrap when cast to short.
            this.pixelWidth = (short) (this.tileWidth * this.mapCols);
            this.pixelHeight = (short) (this.tileHeight * this.mapRows);
            if ((this.cacheable) && (this.layoutType == 0)) {
                // The cache is created once and reused by later loads, keeping the size worked out
                // then. A 176-pixel view of 16-pixel tiles gives 176 / 16 + 1 = 12 columns with no
                // remainder, so a 192-pixel-wide cache.
                if (this.backBuffer == null) {
                    this.cacheCols = (this.viewWidth / this.tileWidth) + 1;
                    this.cacheRows = (this.viewHeight / this.tileHeight) + 1;
                    if (this.viewWidth % this.tileWidth != 0) ++this.cacheCols;
                    if (this.viewHeight % this.tileHeight != 0) ++this.cacheRows;
                    this.cacheWidth = this.cacheCols * this.tileWidth;
                    this.cacheHeight = this.cacheRows * this.tileHeight;
                    this.backBuffer = Image.createImage(this.cacheWidth, this.cacheHeight);
                    this.cacheGraphics = this.backBuffer.getGraphics();
                }

                // Makes the next render repaint the whole cache for the new map.
                this.cacheDirty = true;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                is.close();
                dis.close();
            } catch (IOException ioe1) {
                ioe1.printStackTrace();
            }
        }
    }

    /**
     * Draws what sits on top of the base layer: for layout 1 the effects, otherwise the secondary
     * tiles with overlay bit 7 set. Call it after render in the same frame.
     */
    public final void renderOverlay(Graphics g) {
        if (this.layoutType == 1) {

            for (int c = 0; c < effectCodes.length; c++) {
                Image img = tileImages[(effectCodes[c] & 0xFF) >> 4];
                if (GfxUtil.intersects(viewX, viewY, viewWidth, viewHeight, effectX[c], effectY[c], img.getWidth(), img.getHeight())) {
                    GfxUtil.drawImageTransformed(g, img, effectX[c] - this.viewX + this.originX, effectY[c] - this.viewY + this.originY, effectCodes[c] & 0xF);
                }
            }

        } else {

            // only draw overlay/effect tiles
            this.drawTiles(g, true);

        }
    }

    /**
     * True when flag bit 3 is clear. col and row must lie within the map, since the array is
     * indexed directly.
     */
    public final boolean isWalkable(final int col, final int row) {
        return !isFlagSet(cellFlags[col][row], (byte) 0);
    }
}
