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
  public final void a(JceInputStream paramJceInputStream)
  {
    // Reads tags 0 to 5 in the same order the writer below emits them. When adding a field, give
    // it the next tag on both sides.
    this.uin = paramJceInputStream.a(0, true);
    this.cpId = paramJceInputStream.a(this.cpId, 1, true);
    this.gameId = paramJceInputStream.a(this.gameId, 2, true);
    this.version = paramJceInputStream.a(3, true);
    this.gameKey = paramJceInputStream.a(4, true);
    this.bugInfo = paramJceInputStream.a(5, true);
  }

  @Override
  public final void a(JceOutputStream paramJceOutputStream)
  {
    // Tags here must stay paired with the reader above, or decoding assigns values to the wrong
    // fields.
    paramJceOutputStream.a(this.uin, 0);
    paramJceOutputStream.a(this.cpId, 1);
    paramJceOutputStream.a(this.gameId, 2);
    paramJceOutputStream.a(this.version, 3);
    paramJceOutputStream.a(this.gameKey, 4);
    paramJceOutputStream.a(this.bugInfo, 5);
  }

  public final void setUin(String paramString)
  {
    this.uin = paramString;
  }

  @Override
  public final void a(StringBuilder paramStringBuilder, int paramInt)
  {
    JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
    localJceDisplayer.a(this.uin, "uin");
    localJceDisplayer.a(this.cpId, "cpId");
    localJceDisplayer.a(this.gameId, "gameId");
    localJceDisplayer.a(this.version, "version");
    localJceDisplayer.a(this.gameKey, "gameKey");
    localJceDisplayer.a(this.bugInfo, "bugInfo");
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
    GameBugReport localGameBugReport = (GameBugReport)paramObject;
    // Compares all six serialized fields in tag order.
    return (JceUtil.a(this.uin, localGameBugReport.uin)) && (JceUtil.a(this.cpId, localGameBugReport.cpId)) && (JceUtil.a(this.gameId, localGameBugReport.gameId)) && (JceUtil.a(this.version, localGameBugReport.version)) && (JceUtil.a(this.gameKey, localGameBugReport.gameKey)) && (JceUtil.a(this.bugInfo, localGameBugReport.bugInfo));
  }
}
