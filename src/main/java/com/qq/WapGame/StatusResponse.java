/*
 * Carries a status code at JCE tag 0, required on read, and an optional errMsg at tag 1. status is
 * public, while errMsg is private with no accessor, so errMsg leaves the object only through
 * writeTo, display and equals.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class StatusResponse
  extends JceStruct
{
  public int status = 0;
  private String errMsg = "";
  
  @Override
  public final void readFrom(JceInputStream inputStream)
  {
    this.status = inputStream.read(this.status, 0, true);
    // false makes tag 1 optional, so errMsg may come back null when the stream lacks it.
    this.errMsg = inputStream.readString(1, false);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.status, 0);
    // Skipping tag 1 on null lets a status-only reply be written instead of failing on the missing
    // string.
    if (this.errMsg != null) {
      outputStream.write(this.errMsg, 1);
    }
  }
  
  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.status, "status");
    displayer.display(this.errMsg, "errMsg");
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
    if (!(other instanceof StatusResponse)) return false;
    StatusResponse that = (StatusResponse)other;
    return (JceUtil.equals(this.status, that.status)) && (JceUtil.equals(this.errMsg, that.errMsg));
  }
}
