package com.qq.taf.jce.dynamic;

/**
 * The field of one tag whose value is zero; JceField keeps one for each tag from 0 to 255.
 */
public final class ZeroField extends JceField {

  ZeroField(int tag) {
    super(tag);
  }

}
