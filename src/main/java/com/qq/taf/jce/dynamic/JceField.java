package com.qq.taf.jce.dynamic;

/**
 * Holds one int, set only at construction and read back through getTag().
 */
public class JceField {

  private static ZeroField[] zeroFields = new ZeroField[256];

  private int tag;

  static {
    for (int i = 0; i < zeroFields.length; i++) {
      zeroFields[i] = new ZeroField(i);
    }
  }

  JceField(int tag) {
    this.tag = tag;
  }

  public final int getTag() {
    return tag;
  }

}
