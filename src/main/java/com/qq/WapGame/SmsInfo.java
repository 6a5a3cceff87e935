/*
 * Holds two ints and two strings as JCE tags 0 to 3 and serves as the element type of
 * ChannelInfo's tag 1 list. readFrom and writeTo walk the tags in the same order, equals compares
 * all four fields with JceUtil.equals, and display prints one line per field.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SmsInfo extends JceStruct
{
  private static boolean assertionsDisabled = !SmsInfo.class.desiredAssertionStatus();
  private int payId = 0;
  private String command = "";
  private String destNo = "";
  private int cost = 0;

  @Override
  public final void readFrom(JceInputStream stream)
  {
    this.payId = stream.read(this.payId, 0, true);
    this.command = stream.readString(1, true);
    this.destNo = stream.readString(2, true);
    this.cost = stream.read(this.cost, 3, true);
  }

  @Override
  public final void writeTo(JceOutputStream stream)
  {
    stream.write(this.payId, 0);
    stream.write(this.command, 1);
    stream.write(this.destNo, 2);
    stream.write(this.cost, 3);
  }

  @Override
  public final Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // With assertions disabled for this class, the failure is swallowed and clone returns null
      // instead of a copy.
      if (!assertionsDisabled)
      	throw new AssertionError();
      
    }
    return null;
  }

  @Override
  public final boolean equals(Object o)
  {
    // Non-SmsInfo arguments, including null, are unequal; payId is compared first.
    if (!(o instanceof SmsInfo)) return false;
    SmsInfo other = (SmsInfo)o;
    return (JceUtil.equals(this.payId, other.payId)) && (JceUtil.equals(this.command, other.command)) && (JceUtil.equals(this.destNo, other.destNo)) && (JceUtil.equals(this.cost, other.cost));
  }

  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.payId, "payId");
    displayer.display(this.command, "command");
    displayer.display(this.destNo, "destNo");
    displayer.display(this.cost, "cost");
  }
}
