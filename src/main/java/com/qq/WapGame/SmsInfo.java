package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * A single SMS payment entry, and the element type of ChannelInfo.mobileSMInfo. It is serialized
 * under tags 0 to 3.
 */
public final class SmsInfo extends JceStruct
{
  /**
   * True when assertions are off for this class. A failed clone then returns null.
   */
  private static boolean assertionsDisabled = !SmsInfo.class.desiredAssertionStatus();
  private int payId = 0;
  private String command = "";
  private String destNo = "";
  private int cost = 0;

  @Override
  public final void a(JceInputStream paramJceInputStream)
  {
    // The two ints sit at tags 0 and 3, around the strings at 1 and 2. The reader and writer must
    // keep these tags paired.
    this.payId = paramJceInputStream.a(this.payId, 0, true);
    this.command = paramJceInputStream.a(1, true);
    this.destNo = paramJceInputStream.a(2, true);
    this.cost = paramJceInputStream.a(this.cost, 3, true);
  }

  @Override
  public final void a(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.a(this.payId, 0);
    paramJceOutputStream.a(this.command, 1);
    paramJceOutputStream.a(this.destNo, 2);
    paramJceOutputStream.a(this.cost, 3);
  }

  @Override
  public final Object clone()
  {
    Object localObject = null;
    try
    {
      // Returns null only if this fails while assertions are off; otherwise the failure throws
      // AssertionError.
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
    SmsInfo localSmsInfo = (SmsInfo)paramObject;
    return (JceUtil.a(this.payId, localSmsInfo.payId)) && (JceUtil.a(this.command, localSmsInfo.command)) && (JceUtil.a(this.destNo, localSmsInfo.destNo)) && (JceUtil.a(this.cost, localSmsInfo.cost));
  }

  @Override
  public final void a(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
    localJceDisplayer.a(this.payId, "payId");
    localJceDisplayer.a(this.command, "command");
    localJceDisplayer.a(this.destNo, "destNo");
    localJceDisplayer.a(this.cost, "cost");
  }
}
