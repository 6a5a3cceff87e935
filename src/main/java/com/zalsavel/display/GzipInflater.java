/*
 * Decompresses a complete gzip file held in a byte array into a new array. inflate checks and
 * skips the gzip header, sizes the output from the length in the last four bytes, then decodes
 * DEFLATE blocks, stored, fixed-Huffman or dynamic-Huffman, until one is marked final. readBits
 * and decodeSymbol pull bits least significant first through the static cursor fields, so inflate
 * resets them on entry and two calls must not run at once. Huffman codes are binary trees packed
 * into int arrays by buildHuffmanTable.
 */
package com.zalsavel.display;

import java.io.IOException;

/**
 * Minimal gzip decompressor that inflates a whole gzip file held in memory.
 */
public final class GzipInflater
{
  /**
   * Index of the next unread input byte.
   */
  private static int inPos;
  /**
   * Holds the byte being read; bitCount counts its low bits already used, and 0 means the next
   * read loads a fresh byte.
   */
  private static int bitBuffer;
  private static int bitCount;

  /**
   * Indexed by length symbol minus 257: how many extra bits follow, and in lengthBase the match
   * length they are added to.
   */
  private static final int[] lengthExtraBits = new int[]{0,0,0,0,0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3,4,4,4,4,5,5,5,5,0,99,99};
  private static final int[] lengthBase = new int[]{3,4,5,6,7,8,9,10,11,13,15,17,19,23,27,31,35,43,51,59,67,83,99,115,131,163,195,227,258,0,0};
  /**
   * Indexed by distance symbol: extra bit count, and in distanceBase the distance they are added
   * to.
   */
  private static final int[] distanceExtraBits = new int[]{0,0,0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13};
  private static final int[] distanceBase = new int[]{1,2,3,4,5,7,9,13,17,25,33,49,65,97,129,193,257,385,513,769,1025,1537,2049,3073,4097,6145,8193,12289,16385,24577};
  /**
   * Order in which a dynamic block header lists the code-length code lengths.
   */
  private static final int[] codeLengthOrder = new int[]{16,17,18,0,8,7,9,6,10,5,11,4,12,3,13,2,14,1,15};

  /**
   * With bitCount 5, reading 6 bits takes the 3 unused high bits of the current byte, loads the
   * next byte shifted left by 3, and leaves bitCount at 11 & 7 = 3.
   */
  private static int readBits(byte[] data, int bits)
  {
    int value;
    if (bitCount == 0)
    {
      bitBuffer = data[inPos++] & 0xFF;
      value = bitBuffer;
    }
    else
    {
      value = bitBuffer >> bitCount;
    }
    for (int shift = 8 - bitCount; shift < bits; shift += 8)
    {
      bitBuffer = data[inPos++] & 0xFF;
      value |= bitBuffer << shift;
    }
    // A result of 0 marks the current byte as used up, so the next call loads a new one.
    bitCount = (bitCount + bits) & 7;
    return ((1 << bits) - 1) & value;
  }

  /**
   * Walks from the root one bit at a time: an internal node keeps the index for bit 0 in its high
   * 16 bits and for bit 1 in its low 16 bits, and a leaf has the sign bit set, ending the loop
   * with its symbol in the low 16 bits.
   */
  private static int decodeSymbol(byte[] data, int[] tree)
  {
    int node = tree[0];

    while (node >= 0)
    {
      if (bitCount == 0)
      {
        bitBuffer = data[inPos++] & 0xFF;
      }

      if ((bitBuffer & (1 << bitCount)) == 0)
        node = tree[node >> 16];
      else
        node = tree[node & 0xFFFF];

      bitCount = (bitCount + 1) & 7;
    }

    return node & 0xFFFF;
  }

  public static byte[] inflate(byte[] compressed) throws IOException
  {
    // Initialize
    bitCount = 0;
    bitBuffer = 0;
    inPos = 0;
    // Header fields are byte-aligned, so a 16-bit read takes two bytes little-endian and the ID
    // bytes 1F 8B read as 0x8B1F.
    int magic = readBits(compressed, 16);
    if (magic != 0x8B1F)
      throw new IOException("Invalid GZIP format");

    int method = readBits(compressed, 8);
    if (method != 8)
      throw new IOException("Invalid GZIP format");
    int flags = readBits(compressed, 8);
    // bitCount is 0 here, so bytes can be skipped by moving inPos directly.
    inPos += 6; // skip mtime(4) + xfl(1) + os(1)

    // Gzip flag bits: 4 an extra field with a 16-bit length, 8 a zero-terminated name, 16 a
    // zero-terminated comment, 2 a two-byte header CRC.
    if ((flags & 4) != 0)
    {
      inPos += readBits(compressed, 16);
    }
    if ((flags & 8) != 0)
    {
      while (compressed[inPos++] != 0) {}
    }
    if ((flags & 16) != 0)
    {
      while (compressed[inPos++] != 0) {}
    }
    if ((flags & 2) != 0)
    {
      inPos += 2;
    }

    int dataStart = inPos;

    // Read last 4 bytes for uncompressed size
    inPos = compressed.length - 4;
    // The trailer ends with the uncompressed size as 32-bit little-endian, read in two halves; the
    // output is allocated once at that size.
    int uncompressedSize = readBits(compressed, 16) | (readBits(compressed, 16) << 16);
    byte[] output = new byte[uncompressedSize];
    int outPos = 0;
    inPos = dataStart;

    // Decompress blocks
    while (true)
    {
      int isFinal = readBits(compressed, 1);
      int blockType = readBits(compressed, 2);

      if (blockType == 0)
      {
        // Stored block
        bitCount = 0;
        // Clearing bitCount drops the rest of the partial byte, aligning to where LEN and its
        // complement begin; the complement is read only to skip it.
        int len = readBits(compressed, 16);
        readBits(compressed, 16); // nlen (complement)
        System.arraycopy(compressed, inPos, output, outPos, len);
        outPos += len;
        inPos += len;
      }
      else
      {
        int[] litTree;
        int[] distTree;

        if (blockType == 2)
        {
          // Dynamic Huffman
          int hlit = readBits(compressed, 5) + 257;
          // HLIT, HDIST and HCLEN are stored minus 257, 1 and 4, giving 257 to 288 literal codes,
          // 1 to 32 distance codes and 4 to 19 code-length codes.
          int hdist = readBits(compressed, 5) + 1;
          int hclen = readBits(compressed, 4) + 4;
          byte[] clLengths = new byte[19];
          for (int i = 0; i < hclen; i++)
          {
            // Positions not listed stay 0 and get no code.
            clLengths[codeLengthOrder[i]] = (byte)readBits(compressed, 3);
          }
          int[] clTree = buildHuffmanTable(clLengths, 18);
          // Both length lists are one sequence, so a repeat may run on from one into the other.
          byte[] codeLengths = readCodeLengths(compressed, clTree, hlit + hdist);
          byte[] litLengths = new byte[hlit];
          System.arraycopy(codeLengths, 0, litLengths, 0, hlit);
          litTree = buildHuffmanTable(litLengths, hlit - 1);
          byte[] distLengths = new byte[hdist];
          System.arraycopy(codeLengths, hlit, distLengths, 0, hdist);
          distTree = buildHuffmanTable(distLengths, hdist - 1);
        }
        else
        {
          // Fixed Huffman
          byte[] fixedLitLengths = new byte[288];
          // Fixed lengths: 8 bits for literals 0-143, 9 for 144-255, 7 for 256-279, 8 for 280-287,
          // and 5 for every distance code.
          for (int i = 0; i < 144; i++)
            fixedLitLengths[i] = 8;
          for (int i = 144; i < 256; i++)
            fixedLitLengths[i] = 9;
          for (int i = 256; i < 280; i++)
            fixedLitLengths[i] = 7;
          for (int i = 280; i < 288; i++)
            fixedLitLengths[i] = 8;
          litTree = buildHuffmanTable(fixedLitLengths, 287);
          byte[] fixedDistLengths = new byte[32];
          for (int i = 0; i < fixedDistLengths.length; i++)
            fixedDistLengths[i] = 5;
          distTree = buildHuffmanTable(fixedDistLengths, 31);
        }

        // Decode symbols
        while (true)
        {
          // Below 256 is a literal byte, 256 ends the block, above starts a length-distance match.
          int symbol = decodeSymbol(compressed, litTree);

          if (symbol == 256)
          {
            break;
          }

          if (symbol > 256)
          {
            // Symbol 266 becomes index 9: base length 13 plus one extra bit, so 13 or 14.
            symbol -= 257;
            int length = lengthBase[symbol];
            int extraBits = lengthExtraBits[symbol];
            if (extraBits > 0)
            {
              length += readBits(compressed, extraBits);
            }

            int distSymbol = decodeSymbol(compressed, distTree);
            int distance = distanceBase[distSymbol];
            extraBits = distanceExtraBits[distSymbol];
            if (extraBits > 0)
            {
              distance += readBits(compressed, extraBits);
            }

            // A match may overlap the bytes it creates, but arraycopy behaves as if through a
            // temporary copy, so copying goes in chunks doubling in size; distance 1 and length 5
            // copies 1 byte, then 2, then the final 2.
            int srcPos = outPos - distance;
            while (distance < length)
            {
              System.arraycopy(output, srcPos, output, outPos, distance);
              outPos += distance;
              length -= distance;
              distance <<= 1;
            }
            System.arraycopy(output, srcPos, output, outPos, length);
            outPos += length;
          }
          else
          {
            output[outPos++] = (byte)symbol;
          }
        }
      }

      if (isFinal != 0)
      {
        break;
      }
    }

    return output;
  }

  /**
   * Symbols 0 to 15 are lengths; 16 repeats the previous length 3 to 6 times, 17 writes 3 to 10
   * zeros and 18 writes 11 to 138 zeros, the count coming from 2, 3 or 7 extra bits.
   */
  private static byte[] readCodeLengths(byte[] data, int[] clTree, int count)
  {
    byte[] lengths = new byte[count];
    int prevLen = 0;
    int i = 0;

    while (i < count)
    {
      int symbol = decodeSymbol(data, clTree);

      if (symbol >= 16)
      {
        int repeatCount;
        if (symbol == 16)
        {
          symbol = prevLen;
          repeatCount = 3 + readBits(data, 2);
        }
        else if (symbol == 17)
        {
          symbol = 0;
          repeatCount = 3 + readBits(data, 3);
        }
        else
        {
          symbol = 0;
          repeatCount = 11 + readBits(data, 7);
        }
        for (; repeatCount > 0; repeatCount--)
        {
          lengths[i++] = (byte)symbol;
        }
      }
      else
      {
        lengths[i++] = (byte)symbol;
      }
      // After a repeat this holds the repeated value, which is 0 after 17 or 18.
      prevLen = symbol;
    }

    return lengths;
  }

  /**
   * Lengths alone fix canonical codes: lengths 2, 1, 3, 3 for symbols 0 to 3 give nextCode 0, 2, 6
   * for lengths 1, 2, 3, so symbol 1 is 0, symbol 0 is 10, symbol 2 is 110 and symbol 3 is 111.
   */
  private static int[] buildHuffmanTable(byte[] codeLengths, int maxSymbol)
  {
    int[] lengthCount = new int[17];

    for (int i = 0; i < codeLengths.length; i++)
    {
      lengthCount[codeLengths[i]]++;
    }
    // Unused symbols have length 0 and must not shift the code sequence.
    lengthCount[0] = 0;

    int code = 0;
    int[] nextCode = new int[17];
    for (int bits = 1; bits <= 16; bits++)
    {
      code = (code + lengthCount[bits - 1]) << 1;
      nextCode[bits] = code;
    }

    int[] tree = new int[(maxSymbol << 1) + 16];
    // Slot 0 is the root and never a child, so a child index of 0 means the branch is not built
    // yet.
    int nextFree = 1;

    for (int i = 0; i <= maxSymbol; i++)
    {
      int len = codeLengths[i];
      if (len != 0)
      {
        code = nextCode[len]++;
        int node = 0;
        int bit = len - 1;

        // Code bits go in from most significant down, the order decodeSymbol reads them.
        while (bit >= 0)
        {
          int child;
          if ((code & (1 << bit)) != 0)
          {
            child = tree[node] & 0xFFFF;
            if (child == 0)
            {
              child = nextFree;
              tree[node] |= nextFree;
              nextFree++;
            }
          }
          else
          {
            child = tree[node] >> 16;
            if (child == 0)
            {
              child = nextFree;
              tree[node] |= (nextFree << 16);
              nextFree++;
            }
          }
          node = child;
          bit--;
        }

        tree[node] = 0x80000000 | i;
      }
    }

    return tree;
  }
}
