/*
 * Carries one channel record across a JCE stream as seven tagged fields: an int status, two lists
 * of nested structs and four strings. readFrom fills them from tags 0 to 6, and writeTo emits them
 * under the same tags in the same order, so any tag change must be made in both methods. There are
 * no setters, so after construction the fields change only through readFrom.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ChannelInfo extends JceStruct
{
  /**
   * Set once at class load to the inverse of the class's assertion status; only clone reads it.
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
  public final void readFrom(JceInputStream stream)
  {
    this.status = stream.read(this.status, 0, true);
    Object element;
    // Each template is built on the first readFrom call by any instance and then kept in the
    // static field, so later reads reuse the same single element.
    if (mobileSMInfoTemplate == null)
    {
      mobileSMInfoTemplate = new ArrayList();
      element = new SmsInfo();
      mobileSMInfoTemplate.add(element);
    }
    this.mobileSMInfo = ((ArrayList)stream.read(mobileSMInfoTemplate, 1));
    if (unicomSMInfoTemplate == null)
    {
      unicomSMInfoTemplate = new ArrayList();
      element = new ChargeCommand();
      unicomSMInfoTemplate.add(element);
    }
    // Tag 2 is decoded against the ChargeCommand template, unlike the SmsInfo template used for
    // tag 1.
    this.unicomSMInfo = ((ArrayList)stream.read(unicomSMInfoTemplate, 2));
    this.levelChannelID = stream.readString(3, true);
    this.leve2ChannelID = stream.readString(4, true);
    this.insideChannelID = stream.readString(5, true);
    this.channelNumber = stream.readString(6, true);
  }

  @Override
  public final void writeTo(JceOutputStream stream)
  {
    stream.write(this.status, 0);
    stream.write(this.mobileSMInfo, 1);
    stream.write(this.unicomSMInfo, 2);
    stream.write(this.levelChannelID, 3);
    stream.write(this.leve2ChannelID, 4);
    stream.write(this.insideChannelID, 5);
    stream.write(this.channelNumber, 6);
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
      // Raised only when assertions are enabled for this class; with them disabled the method
      // falls through and returns null.
      if (!assertionsDisabled) 
      	throw new AssertionError();
    }
    return null;
  }

  @Override
  public final boolean equals(Object o)
  {
    // Null and other types fail the instanceof test; otherwise all seven fields must match,
    // compared in tag order and stopping at the first difference.
    if (!(o instanceof ChannelInfo)) return false;
    ChannelInfo other = (ChannelInfo)o;
    return (JceUtil.equals(this.status, other.status)) && (JceUtil.equals(this.mobileSMInfo, other.mobileSMInfo)) && (JceUtil.equals(this.unicomSMInfo, other.unicomSMInfo)) && (JceUtil.equals(this.levelChannelID, other.levelChannelID)) && (JceUtil.equals(this.leve2ChannelID, other.leve2ChannelID)) && (JceUtil.equals(this.insideChannelID, other.insideChannelID)) && (JceUtil.equals(this.channelNumber, other.channelNumber));
  }

  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.status, "status");
    displayer.display(this.mobileSMInfo, "mobileSMInfo");
    displayer.display(this.unicomSMInfo, "unicomSMInfo");
    displayer.display(this.levelChannelID, "levelChannelID");
    displayer.display(this.leve2ChannelID, "leve2ChannelID");
    displayer.display(this.insideChannelID, "insideChannelID");
    displayer.display(this.channelNumber, "channelNumber");
  }
}
