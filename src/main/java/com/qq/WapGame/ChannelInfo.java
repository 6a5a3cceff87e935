package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Holds a status, two lists of SMS payment entries and four channel strings. They are written and
 * read under tags 0 to 6.
 */
public final class ChannelInfo extends JceStruct
{
  /**
   * True when assertions are off for this class. In that case clone returns null instead of
   * throwing.
   */
  private static boolean assertionsDisabled = !ChannelInfo.class.desiredAssertionStatus();
  // One-element lists that tell the stream which element type to decode
  private static ArrayList mobileSMInfoTemplate;
  private static ArrayList unicomSMInfoTemplate;
  private int status = 0;
  private ArrayList mobileSMInfo = null;
  private ArrayList unicomSMInfo = null;
  private String levelChannelID = "";
  private String leve2ChannelID = "";
  private String insideChannelID = "";
  private String channelNumber = "";

  @Override
  public final void readFrom(JceInputStream paramJceInputStream)
  {
    // Fields are read in tag order 0 to 6, the same tags the writer uses. Changing a tag on only
    // one side breaks round trips.
    this.status = paramJceInputStream.read(this.status, 0, true);
    Object localObject;
    // Each template is built once, on the first read, and reused by every later read on any
    // instance.
    if (mobileSMInfoTemplate == null)
    {
      mobileSMInfoTemplate = new ArrayList();
      localObject = new SmsInfo();
      mobileSMInfoTemplate.add(localObject);
    }
    // Elements are decoded as SmsInfo, the type held by the template.
    this.mobileSMInfo = ((ArrayList)paramJceInputStream.read(mobileSMInfoTemplate, 1));
    if (unicomSMInfoTemplate == null)
    {
      unicomSMInfoTemplate = new ArrayList();
      localObject = new ChargeCommand();
      unicomSMInfoTemplate.add(localObject);
    }
    // Elements here are decoded as ChargeCommand, not SmsInfo, because this template holds a
    // ChargeCommand.
    this.unicomSMInfo = ((ArrayList)paramJceInputStream.read(unicomSMInfoTemplate, 2));
    this.levelChannelID = paramJceInputStream.readString(3, true);
    this.leve2ChannelID = paramJceInputStream.readString(4, true);
    this.insideChannelID = paramJceInputStream.readString(5, true);
    this.channelNumber = paramJceInputStream.readString(6, true);
  }

  @Override
  public final void writeTo(JceOutputStream paramJceOutputStream)
  {
    // These tags must stay equal to the ones the reader above uses for the same fields.
    paramJceOutputStream.write(this.status, 0);
    paramJceOutputStream.write(this.mobileSMInfo, 1);
    paramJceOutputStream.write(this.unicomSMInfo, 2);
    paramJceOutputStream.write(this.levelChannelID, 3);
    paramJceOutputStream.write(this.leve2ChannelID, 4);
    paramJceOutputStream.write(this.insideChannelID, 5);
    paramJceOutputStream.write(this.channelNumber, 6);
  }

  @Override
  public final Object clone()
  {
    Object localObject = null;
    try
    {
      // Returns null only if this fails while assertions are off; with assertions on, the failure
      // throws AssertionError.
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
    if (!(paramObject instanceof ChannelInfo)) return false;
    ChannelInfo localChannelInfo = (ChannelInfo)paramObject;
    // Compares the same seven fields that are serialized, in tag order.
    return (JceUtil.equals(this.status, localChannelInfo.status)) && (JceUtil.equals(this.mobileSMInfo, localChannelInfo.mobileSMInfo)) && (JceUtil.equals(this.unicomSMInfo, localChannelInfo.unicomSMInfo)) && (JceUtil.equals(this.levelChannelID, localChannelInfo.levelChannelID)) && (JceUtil.equals(this.leve2ChannelID, localChannelInfo.leve2ChannelID)) && (JceUtil.equals(this.insideChannelID, localChannelInfo.insideChannelID)) && (JceUtil.equals(this.channelNumber, localChannelInfo.channelNumber));
  }

  @Override
  public final void display(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
    localJceDisplayer.display(this.status, "status");
    localJceDisplayer.display(this.mobileSMInfo, "mobileSMInfo");
    localJceDisplayer.display(this.unicomSMInfo, "unicomSMInfo");
    localJceDisplayer.display(this.levelChannelID, "levelChannelID");
    localJceDisplayer.display(this.leve2ChannelID, "leve2ChannelID");
    localJceDisplayer.display(this.insideChannelID, "insideChannelID");
    localJceDisplayer.display(this.channelNumber, "channelNumber");
  }
}
