package com.qq.taf.jce;

import java.util.Arrays;

/**
 * Field comparisons for the structs' equals methods. Numbers arrive boxed.
 */
public final class JceUtil
{
  /**
   * True when both are null or both are equal; a null never reaches a struct's equals, which
   * would dereference it.
   */
  public static boolean equals(Object a, Object b)
  {
    // For example, equals(null, 0) is false and equals(null, null) is true, without calling
    // equals.
    return a == null || b == null ? a == b : a.equals(b);
  }

  // Byte arrays compare by content.
  public static boolean equals(byte[] a, byte[] b)
  {
    return Arrays.equals(a, b);
  }
}
