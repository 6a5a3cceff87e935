/*
 * Carries an id, a stat code and a message through JCE tags 0 to 2 and exposes them only through
 * getters. With no setters, readFrom is the only way to fill them, so a new instance reports id 0,
 * stat 0 and an empty message.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class StatusReport
  extends JceStruct
{
  private short id = 0;
  private short stat = 0;
  private String msg = "";
  
  public final short getId()
  {
    return this.id;
  }
  
  @Override
  public final void readFrom(JceInputStream inputStream)
  {
    // id and stat are read with readShort, which takes no required flag, while msg at tag 2 passes
    // true.
    this.id = inputStream.readShort(0);
    this.stat = inputStream.readShort(1);
    this.msg = inputStream.readString(2, true);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    // The write order and tags match readFrom, so an instance read from a stream writes back the
    // same three tags.
    outputStream.write(this.id, 0);
    outputStream.write(this.stat, 1);
    outputStream.write(this.msg, 2);
  }
  
  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.id, "id");
    displayer.display(this.stat, "stat");
    displayer.display(this.msg, "mgs");
  }
  
  public final short getStat()
  {
    return this.stat;
  }
  
  public final String getMsg()
  {
    return this.msg;
  }
  
  @Override
  public final Object clone()
  {
    Object copy = null;
    try
    {
      copy = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // With assertions disabled the exception is swallowed and clone returns null.
      assert false;
    }
    return copy;
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (!(other instanceof StatusReport)) return false;
    StatusReport that = (StatusReport)other;
    // All three fields must match for equality; a non-StatusReport or null argument fails the
    // instanceof check and returns false.
    return (JceUtil.equals(this.id, that.id)) && (JceUtil.equals(this.stat, that.stat)) && (JceUtil.equals(this.msg, that.msg));
  }
}
