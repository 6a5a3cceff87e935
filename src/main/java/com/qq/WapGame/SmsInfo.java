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
  public final void readFrom(JceInputStream paramJceInputStream)
  {
    // The two ints sit at tags 0 and 3, around the strings at 1 and 2. The reader and writer must
    // keep these tags paired.
    this.payId = paramJceInputStream.read(this.payId, 0, true);
    this.command = paramJceInputStream.readString(1, true);
    this.destNo = paramJceInputStream.readString(2, true);
    this.cost = paramJceInputStream.read(this.cost, 3, true);
  }

  @Override
  public final void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.payId, 0);
    paramJceOutputStream.write(this.command, 1);
    paramJceOutputStream.write(this.destNo, 2);
    paramJceOutputStream.write(this.cost, 3);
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
    if (!(paramObject instanceof SmsInfo)) return false;
    SmsInfo localSmsInfo = (SmsInfo)paramObject;
    return (JceUtil.equals(this.payId, localSmsInfo.payId)) && (JceUtil.equals(this.command, localSmsInfo.command)) && (JceUtil.equals(this.destNo, localSmsInfo.destNo)) && (JceUtil.equals(this.cost, localSmsInfo.cost));
  }

  @Override
  public final void display(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
    localJceDisplayer.display(this.payId, "payId");
    localJceDisplayer.display(this.command, "command");
    localJceDisplayer.display(this.destNo, "destNo");
    localJceDisplayer.display(this.cost, "cost");
  }
}
