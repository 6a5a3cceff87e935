package com.qq.taf.jce;

import static com.qq.taf.jce.JceOutputStream.*;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes what JceOutputStream wrote. A struct reads its fields in ascending tag order: fields
 * with lower tags that nobody asks for are skipped, and a field that is absent (its tag is passed,
 * or its struct has ended) gives the default passed, 0 or null, or an IllegalStateException when
 * it is required. The typed reads are readShort(tag) for a short, readBytes(tag) for a byte[] and
 * read(template, tag) for a list, map or nested struct, where the template only gives the types: a
 * list holds one element of its element type, a map one entry of its key and value types.
 */
public final class JceInputStream
{
  private final ByteBuffer buffer;

  public JceInputStream(byte[] data)
  {
    this.buffer = ByteBuffer.wrap(data);
  }

  /**
   * Moves past the header of the field under tag, when it comes next in the current struct.
   */
  private boolean find(int tag, byte type, boolean required)
  {
    while (buffer.hasRemaining())
    {
      int start = buffer.position();
      int fieldTag = buffer.get() & 0xFF;
      byte fieldType = buffer.get();
      // Rewinding leaves the header for the next find, or for the closing skip loop of the struct,
      // to consume.
      if (fieldType == STRUCT_END || fieldTag > tag)
      {
        buffer.position(start);
        break;
      }
      if (fieldTag == tag)
      {
        // A matching tag with another type is an error even when the read is optional.
        if (fieldType != type)
          throw new IllegalStateException("tag " + tag + " has type " + fieldType + ", not " + type);
        return true;
      }
      // This is a lower tag nobody asked for; its header is already read, so only the value is
      // passed over.
      skip(fieldType);
    }
    if (required)
      throw new IllegalStateException("required field missing: tag " + tag);
    return false;
  }

  // Skips one whole field, header included, and tells its type.
  private byte skipField()
  {
    // The tag byte is read and dropped, because skipping depends only on the type.
    buffer.get();
    byte type = buffer.get();
    skip(type);
    return type;
  }

  private void skip(byte type)
  {
    switch (type)
    {
    case INT:
      buffer.getInt();
      break;
    case SHORT:
      buffer.getShort();
      break;
    case STRING:
    case BYTES:
      // For example, a length of 00 00 00 03 moves the position past the 3 bytes that follow it.
      buffer.position(buffer.position() + buffer.getInt());
      break;
    case LIST:
      for (int n = buffer.getInt(); n > 0; n--)
        skipField();
      break;
    case MAP:
      // A map of n entries holds 2n fields, each key followed by its value.
      for (int n = buffer.getInt() * 2; n > 0; n--)
        skipField();
      break;
    case STRUCT_BEGIN:
      while (skipField() != STRUCT_END);
      break;
    }
  }

  private byte[] bytes()
  {
    byte[] data = new byte[buffer.getInt()];
    buffer.get(data);
    return data;
  }

  public String readString(int tag, boolean required)
  {
    return find(tag, STRING, required) ? new String(bytes(), StandardCharsets.UTF_8) : null;
  }

  public int read(int value, int tag, boolean required)
  {
    // When the field is absent and not required, the value passed in comes back unchanged.
    return find(tag, INT, required) ? buffer.getInt() : value;
  }

  public short readShort(int tag)
  {
    return find(tag, SHORT, false) ? buffer.getShort() : 0;
  }

  public byte[] readBytes(int tag)
  {
    return find(tag, BYTES, false) ? bytes() : null;
  }

  /**
   * Reads an Integer, String, ArrayList, HashMap or a new struct of the template's class; null
   * when absent.
   */
  public Object read(Object template, int tag)
  {
    // The template's class picks the wire type, and any object that is not an Integer, String,
    // List or Map is taken as a struct.
    byte type = template instanceof Integer ? INT : template instanceof String ? STRING
        : template instanceof List ? LIST : template instanceof Map ? MAP : STRUCT_BEGIN;
    if (!find(tag, type, false))
      return null;
    if (type == INT)
      return buffer.getInt();
    if (type == STRING)
      return new String(bytes(), StandardCharsets.UTF_8);
    if (type == LIST)
    {
      ArrayList list = new ArrayList();
      for (int n = buffer.getInt(); n > 0; n--)
        list.add(read(((List)template).get(0), 0));
      return list;
    }
    if (type == MAP)
    {
      Map.Entry entry = (Map.Entry)((Map)template).entrySet().iterator().next();
      HashMap map = new HashMap();
      for (int n = buffer.getInt(); n > 0; n--)
        map.put(read(entry.getKey(), 0), read(entry.getValue(), 1));
      return map;
    }
    JceStruct struct;
    try
    {
      // The result is a new instance built through the no-argument constructor; the template's own
      // field values are never read.
      struct = (JceStruct)template.getClass().getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
    struct.readFrom(this);
    // Skips the fields this struct does not know, then its end.
    while (skipField() != STRUCT_END);
    return struct;
  }
}
