package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Encodes struct fields. Each value starts with two bytes, its tag and its type (the constants
 * below), followed by: INT 4 bytes; SHORT 2 bytes; STRING (UTF-8) and BYTES a 4-byte length and
 * the bytes; LIST a 4-byte count and the elements, each under tag 0; MAP a 4-byte count and each
 * entry as key under tag 0 and value under tag 1; a nested struct its fields between
 * STRUCT_BEGIN and a STRUCT_END header, so that a reader can skip fields it does not know.
 * Numbers are big-endian. A null byte[], list, map or struct is left out.
 */
public final class JceOutputStream
{
  /**
   * These type codes are shared with JceInputStream through its static import, so changing one
   * breaks decoding of data already written.
   */
  static final byte INT = 0;
  static final byte SHORT = 1;
  static final byte STRING = 2;
  static final byte BYTES = 3;
  static final byte LIST = 4;
  static final byte MAP = 5;
  static final byte STRUCT_BEGIN = 6;
  static final byte STRUCT_END = 7;

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  public byte[] toByteArray()
  {
    return out.toByteArray();
  }

  private void head(int tag, byte type)
  {
    // OutputStream.write(int) keeps only the low 8 bits, so tags above 255 wrap; for example, 256
    // is stored as 0.
    out.write(tag);
    out.write(type);
  }

  private void put(ByteBuffer buffer)
  {
    // The whole backing array is written; every buffer is allocated at its exact size, so its
    // capacity equals the bytes put into it.
    out.write(buffer.array(), 0, buffer.capacity());
  }

  public void write(int value, int tag)
  {
    head(tag, INT);
    // For example, write(5, 3) emits 03 00 00 00 00 05.
    put(ByteBuffer.allocate(4).putInt(value));
  }

  public void write(short value, int tag)
  {
    head(tag, SHORT);
    put(ByteBuffer.allocate(2).putShort(value));
  }

  public void write(String value, int tag)
  {
    // The length counts UTF-8 bytes, not characters.
    write(value.getBytes(StandardCharsets.UTF_8), tag, STRING);
  }

  public void write(byte[] value, int tag)
  {
    if (value != null)
      write(value, tag, BYTES);
  }

  private void write(byte[] value, int tag, byte type)
  {
    head(tag, type);
    put(ByteBuffer.allocate(4).putInt(value.length));
    out.write(value, 0, value.length);
  }

  public void write(Collection value, int tag)
  {
    if (value != null)
    {
      head(tag, LIST);
      put(ByteBuffer.allocate(4).putInt(value.size()));
      // Elements go under tag 0 in iteration order; a null element matches no type in writeObject
      // and throws JceEncodeException.
      for (Iterator iterator = value.iterator(); iterator.hasNext();)
        writeObject(iterator.next(), 0);
    }
  }

  public void write(Map value, int tag)
  {
    if (value != null)
    {
      head(tag, MAP);
      put(ByteBuffer.allocate(4).putInt(value.size()));
      for (Iterator iterator = value.entrySet().iterator(); iterator.hasNext();)
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        // For example, the map {1="a"} under tag 2 is written as 02 05 00000001, then 00 00
        // 00000001, then 01 02 00000001 61.
        writeObject(entry.getKey(), 0);
        writeObject(entry.getValue(), 1);
      }
    }
  }

  public void write(JceStruct value, int tag)
  {
    if (value != null)
    {
      head(tag, STRUCT_BEGIN);
      value.writeTo(this);
      // The end marker always carries tag 0, because the reader checks only its type.
      head(0, STRUCT_END);
    }
  }

  // Elements of lists and maps: the types the structs put in them.
  private void writeObject(Object value, int tag)
  {
    if (value instanceof Integer)
      write(((Integer)value).intValue(), tag);
    else if (value instanceof String)
      write((String)value, tag);
    else if (value instanceof Collection)
      write((Collection)value, tag);
    else if (value instanceof Map)
      write((Map)value, tag);
    else if (value instanceof JceStruct)
      write((JceStruct)value, tag);
    else
      throw new JceEncodeException("write object error: unsupport type.");
  }
}
