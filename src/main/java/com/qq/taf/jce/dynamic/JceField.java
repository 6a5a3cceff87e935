package com.qq.taf.jce.dynamic;

/**
 * Holds one int, set only at construction and read back through a().
 */
public class JceField {

  private static ZeroField[] b = new ZeroField[256];

  private int a;

  static {
    for (int i = 0; i < b.length; i++) {
      b[i] = new ZeroField(i);
    }
  }

  JceField(int a) {
    this.a = a;
  }

  public final int a() {
    return a;
  }

}
