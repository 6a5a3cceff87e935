package com.qq.taf.jce;

/**
 * A message whose fields go over the wire under small tag numbers. writeTo writes the fields in
 * ascending tag order, readFrom reads them back in the same order, and display prints them one
 * per line through JceDisplayer. clone is left to Object, so subclasses may catch its
 * CloneNotSupportedException.
 */
public abstract class JceStruct implements Cloneable
{
  public abstract void readFrom(JceInputStream stream);

  public abstract void writeTo(JceOutputStream stream);

  public abstract void display(StringBuilder builder, int level);
}
