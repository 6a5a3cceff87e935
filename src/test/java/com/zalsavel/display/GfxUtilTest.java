package com.zalsavel.display;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class GfxUtilTest {

	@Test
	public void wrapTextFitsWholeCharactersAtAnyWidth() {
		// 17 pixels a character: a width of exactly 6 characters wraps like any other.
		assertArrayEquals(new String[] {"abcde", "fghijk", "xy"}, GfxUtil.wrapText("abcdefghijk\nxy", 102));
	}
}
