package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Six fields, each settable but none readable through this class's own methods. They are
 * serialized under tags 0 to 5.
 */
public final class GameBugReport extends JceStruct
{
  /**
   * True when assertions are off for this class. A failed clone then returns null.
   */
  private static boolean assertionsDisabled = !GameBugReport.class.desiredAssertionStatus();
  private String uin = "";
  private int cpId = 0;
  private int gameId = 0;
  private String version = "";
  private String gameKey = "";
  private String bugInfo = "";

  /**
   * Like every setter here, stores the value without any check.
   */
  public final void setCpId(int paramInt)
  {
    this.cpId = paramInt;
  }

  @Override
  public final void readFrom(JceInputStream paramJceInputStream)
  {
    // Reads tags 0 to 5 in the same order the writer below emits them. When adding a field, give
    // it the next tag on both sides.
    this.uin = paramJceInputStream.readString(0, true);
    this.cpId = paramJceInputStream.read(this.cpId, 1, true);
    this.gameId = paramJceInputStream.read(this.gameId, 2, true);
    this.version = paramJceInputStream.readString(3, true);
    this.gameKey = paramJceInputStream.readString(4, true);
    this.bugInfo = paramJceInputStream.readString(5, true);
  }

  @Override
  public final void writeTo(JceOutputStream paramJceOutputStream)
  {
    // Tags here must stay paired with the reader above, or decoding assigns values to the wrong
    // fields.
    paramJceOutputStream.write(this.uin, 0);
    paramJceOutputStream.write(this.cpId, 1);
    paramJceOutputStream.write(this.gameId, 2);
    paramJceOutputStream.write(this.version, 3);
    paramJceOutputStream.write(this.gameKey, 4);
    paramJceOutputStream.write(this.bugInfo, 5);
  }

  public final void setUin(String paramString)
  {
    this.uin = paramString;
  }

  @Override
  public final void display(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
    localJceDisplayer.display(this.uin, "uin");
    localJceDisplayer.display(this.cpId, "cpId");
    localJceDisplayer.display(this.gameId, "gameId");
    localJceDisplayer.display(this.version, "version");
    localJceDisplayer.display(this.gameKey, "gameKey");
    localJceDisplayer.display(this.bugInfo, "bugInfo");
  }

  public final void setGameId(int paramInt)
  {
    this.gameId = paramInt;
  }

  public final void setVersion(String paramString)
  {
    this.version = paramString;
  }

  public final void setGameKey(String paramString)
  {
    this.gameKey = paramString;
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

  public final void setBugInfo(String paramString)
  {
    this.bugInfo = paramString;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if (!(paramObject instanceof GameBugReport)) return false;
    GameBugReport localGameBugReport = (GameBugReport)paramObject;
    // Compares all six serialized fields in tag order.
    return (JceUtil.equals(this.uin, localGameBugReport.uin)) && (JceUtil.equals(this.cpId, localGameBugReport.cpId)) && (JceUtil.equals(this.gameId, localGameBugReport.gameId)) && (JceUtil.equals(this.version, localGameBugReport.version)) && (JceUtil.equals(this.gameKey, localGameBugReport.gameKey)) && (JceUtil.equals(this.bugInfo, localGameBugReport.bugInfo));
  }
}
