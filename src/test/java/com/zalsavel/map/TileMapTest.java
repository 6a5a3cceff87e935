package com.zalsavel.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsavel.TestFiles;
import com.zalsavel.clientjianhun.MidletTestRunner;
import com.zalsavel.display.GzipInflater;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletTestRunner.class)
public class TileMapTest {

	@Test
	public void mapFileSaysWhichCellsBlock() throws Exception {
		// type 0, no tile images, 16x16 tiles, 2 columns of 3 rows, column by column; cell (0,1) blocks
		byte[] m = TestFiles.gzip(TestFiles.data(out -> {
			out.writeByte(0);
			out.writeByte(0);
			out.writeShort(16); out.writeShort(16); out.writeShort(2); out.writeShort(3);
			out.writeInt(0x102030);
			for (int cell = 0; cell < 6; cell++)
				out.writeInt(cell == 1 ? 8 : 0);
			out.writeByte(1);
			out.writeInt(7); out.writeUTF("door");
		}));
		TileMap map = new TileMap(32, 32);
		map.load(GzipInflater.inflate(m));
		assertFalse(map.isWalkable(0, 1));
		assertTrue(map.isWalkable(1, 0));
		// set once the markers after the cells are read
		assertEquals(48, map.pixelHeight);
	}

	@Test
	public void mapWithMoreThan127MarkersLoads() throws Exception {
		// type 0, one empty 16x16 cell, 128 markers
		byte[] m = TestFiles.data(out -> {
			out.writeByte(0);
			out.writeByte(0);
			out.writeShort(16); out.writeShort(16); out.writeShort(1); out.writeShort(1);
			out.writeInt(0);
			out.writeInt(0);
			out.writeByte(128);
			for (int i = 0; i < 128; i++) {
				out.writeInt(i); out.writeUTF("m" + i);
			}
		});
		TileMap map = new TileMap(32, 32);
		map.load(m);
		assertEquals(16, map.pixelHeight);
	}
}
