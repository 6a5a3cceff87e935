package com.zalsavel.display;

import static org.junit.Assert.assertArrayEquals;

import com.zalsavel.TestFiles;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class GzipInflaterTest {

	@Test
	public void inflatesWhatJavaDeflates() throws Exception {
		// short text (fixed codes), long text with runs and noise (dynamic codes, overlapping copies)
		byte[] text = "x4(a=5)".getBytes("UTF-8");
		assertArrayEquals(text, GzipInflater.inflate(TestFiles.gzip(text)));
		byte[] mixed = new byte[70000];
		Random random = new Random(7);
		for (int i = 0; i < mixed.length; i++)
			mixed[i] = (byte) (i % 1000 < 600 ? "aaaaaaab, x20(\"hello\")".charAt(i % 22) : random.nextInt(8));
		assertArrayEquals(mixed, GzipInflater.inflate(TestFiles.gzip(mixed)));

		// stored blocks, with the file name the gzip tool writes into the header
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes) {
			{
				def.setLevel(Deflater.NO_COMPRESSION);
			}
		};
		out.write(mixed);
		out.close();
		byte[] stored = bytes.toByteArray();
		byte[] named = new byte[stored.length + 4];
		System.arraycopy(stored, 0, named, 0, 10);
		named[3] = 8;
		System.arraycopy("t.s\0".getBytes("UTF-8"), 0, named, 10, 4);
		System.arraycopy(stored, 10, named, 14, stored.length - 10);
		assertArrayEquals(mixed, GzipInflater.inflate(named));
	}
}
