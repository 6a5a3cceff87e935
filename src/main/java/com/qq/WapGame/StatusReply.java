package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Carries a single int status at tag 0, which is read and written under the same tag.
 */
public final class StatusReply extends JceStruct
{
  /**
   * True when assertions are off. A failed clone then returns null.
   */
  private static boolean assertionsDisabled = !StatusReply.class.desiredAssertionStatus();
  private int status = 0;

  @Override
  public final void readFrom(JceInputStream paramJceInputStream)
  {
    this.status = paramJceInputStream.read(this.status, 0, true);
  }

  @Override
  public final void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.status, 0);
  }

  @Override
  public final Object clone()
  {
    Object localObject = null;
    try
    {
      localObject = super.clone();
      return localObject;
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      if (!assertionsDisabled) 
      	throw new AssertionError();
    }
    return null;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if (!(paramObject instanceof StatusReply)) return false;
    StatusReply localStatusReply = (StatusReply)paramObject;
    // Equality depends on status alone.
    return JceUtil.equals(this.status, localStatusReply.status);
  }

  @Override
  public final void display(StringBuilder paramStringBuilder, int paramInt)
  {
    new JceDisplayer(paramStringBuilder, paramInt).display(this.status, "status");
  }
}
