/*
 * Carries a bug report as six tagged JCE fields that callers fill through the setters before
 * writeTo emits them under tags 0 to 5. readFrom restores the same tags in the same order, equals
 * requires all six fields to match under JceUtil.equals, and display prints them in tag order.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GameBugReport extends JceStruct
{
  private static boolean assertionsDisabled = !GameBugReport.class.desiredAssertionStatus();
  private String uin = "";
  private int cpId = 0;
  private int gameId = 0;
  private String version = "";
  private String gameKey = "";
  private String bugInfo = "";

  public final void setCpId(int cpId)
  {
    this.cpId = cpId;
  }

  @Override
  public final void readFrom(JceInputStream stream)
  {
    // Tag numbers and order here mirror writeTo one for one; each of the six reads passes true as
    // its last argument.
    this.uin = stream.readString(0, true);
    this.cpId = stream.read(this.cpId, 1, true);
    this.gameId = stream.read(this.gameId, 2, true);
    this.version = stream.readString(3, true);
    this.gameKey = stream.readString(4, true);
    this.bugInfo = stream.readString(5, true);
  }

  @Override
  public final void writeTo(JceOutputStream stream)
  {
    stream.write(this.uin, 0);
    stream.write(this.cpId, 1);
    stream.write(this.gameId, 2);
    stream.write(this.version, 3);
    stream.write(this.gameKey, 4);
    stream.write(this.bugInfo, 5);
  }

  /**
   * Like the other setters, it stores the argument as given with no check, so a null string is
   * kept.
   */
  public final void setUin(String uin)
  {
    this.uin = uin;
  }

  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.uin, "uin");
    displayer.display(this.cpId, "cpId");
    displayer.display(this.gameId, "gameId");
    displayer.display(this.version, "version");
    displayer.display(this.gameKey, "gameKey");
    displayer.display(this.bugInfo, "bugInfo");
  }

  public final void setGameId(int gameId)
  {
    this.gameId = gameId;
  }

  public final void setVersion(String version)
  {
    this.version = version;
  }

  public final void setGameKey(String gameKey)
  {
    this.gameKey = gameKey;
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
      // AssertionError is thrown only when assertions are enabled for this class; otherwise
      // execution falls through to return null.
      if (!assertionsDisabled) 
      	throw new AssertionError();
    }
    return null;
  }

  public final void setBugInfo(String bugInfo)
  {
    this.bugInfo = bugInfo;
  }

  @Override
  public final boolean equals(Object o)
  {
    // Anything that is not a GameBugReport, null included, is unequal; fields are compared uin
    // first, and the comparison stops at the first mismatch.
    if (!(o instanceof GameBugReport)) return false;
    GameBugReport other = (GameBugReport)o;
    return (JceUtil.equals(this.uin, other.uin)) && (JceUtil.equals(this.cpId, other.cpId)) && (JceUtil.equals(this.gameId, other.gameId)) && (JceUtil.equals(this.version, other.version)) && (JceUtil.equals(this.gameKey, other.gameKey)) && (JceUtil.equals(this.bugInfo, other.bugInfo));
  }
}
