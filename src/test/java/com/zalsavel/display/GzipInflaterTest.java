package com.zalsavel.display;

import static org.junit.Assert.assertArrayEquals;

import com.zalsavel.TestFiles;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.CRC32;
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

	@Test
	public void inflatesCodeLengthRunsAcrossTheLiteralDistanceBoundary() throws Exception {
		// One dynamic block as encoders that code both length lists as one sequence write it: 258
		// literal/length and 4 distance lengths, where a run of three zeros (code 17) covers
		// literal/length 257 and distances 0 and 1. Literal 'a' and end of block are the 1-bit codes,
		// distances 2 and 3 the unused ones; the data is "aaa". Pairs of value and bit count, least
		// significant bit first; each Huffman code bit is its own pair, most significant first.
		int[] fields = {1, 1, 2, 2, 1, 5, 3, 5, 14, 4,
			0, 3, 2, 3, 2, 3, 2, 3, 0, 13 * 3, 2, 3,
			1, 1, 1, 1, 86, 7, 0, 1, 1, 1, 1, 1, 1, 1, 127, 7, 1, 1, 1, 1, 9, 7, 0, 1, 1, 1,
			1, 1, 0, 1, 0, 3, 0, 1, 1, 1, 0, 1, 1, 1,
			0, 1, 0, 1, 0, 1, 1, 1};
		byte[] text = "aaa".getBytes("UTF-8");
		byte[] gz = new byte[10 + 60];
		gz[0] = 0x1f;
		gz[1] = (byte) 0x8b;
		gz[2] = 8;
		int bit = 80;
		for (int f = 0; f < fields.length; f += 2)
			for (int b = 0; b < fields[f + 1]; b++, bit++)
				gz[bit >> 3] |= ((fields[f] >> b) & 1) << (bit & 7);
		int end = (bit + 7) >> 3;
		CRC32 crc = new CRC32();
		crc.update(text);
		for (int i = 0; i < 4; i++) {
			gz[end + i] = (byte) (crc.getValue() >> (8 * i));
			gz[end + 4 + i] = (byte) (text.length >> (8 * i));
		}
		byte[] file = new byte[end + 8];
		System.arraycopy(gz, 0, file, 0, file.length);
		assertArrayEquals(text, GzipInflater.inflate(file));
	}
}
