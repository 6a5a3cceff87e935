/*
 * Wraps a single int status under JCE tag 0: writeTo emits it, readFrom restores it, equals
 * compares it through JceUtil.equals, and display prints it as one "status" line.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class StatusReply extends JceStruct
{
  private static boolean assertionsDisabled = !StatusReply.class.desiredAssertionStatus();
  private int status = 0;

  @Override
  public final void readFrom(JceInputStream stream)
  {
    this.status = stream.read(this.status, 0, true);
  }

  @Override
  public final void writeTo(JceOutputStream stream)
  {
    stream.write(this.status, 0);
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
      // AssertionError surfaces only with assertions enabled; otherwise clone returns null.
      if (!assertionsDisabled) 
      	throw new AssertionError();
    }
    return null;
  }

  @Override
  public final boolean equals(Object o)
  {
    if (!(o instanceof StatusReply)) return false;
    StatusReply other = (StatusReply)o;
    // Only the status value decides equality; null or other types fail the instanceof test first.
    return JceUtil.equals(this.status, other.status);
  }

  @Override
  public final void display(StringBuilder builder, int level)
  {
    new JceDisplayer(builder, level).display(this.status, "status");
  }
}
