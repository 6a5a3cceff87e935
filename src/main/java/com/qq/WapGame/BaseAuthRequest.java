package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Five-field request at tags 0 to 4; only cpId and gameId have setters, so the strings keep their
 * empty defaults unless read.
 */
public final class BaseAuthRequest
  extends JceStruct
{
  private String uin = "";
  private int cpId = 0;
  private int gameId = 0;
  private String version = "";
  private String gameKey = "";
  
  public final void setCpId(int cpId)
  {
    this.cpId = cpId;
  }
  
  @Override
  public final void a(JceInputStream inputStream)
  {
    this.uin = inputStream.a(0, true);
    // The int fields pass their current value with the tag and true, as the strings pass true.
    this.cpId = inputStream.a(this.cpId, 1, true);
    this.gameId = inputStream.a(this.gameId, 2, true);
    this.version = inputStream.a(3, true);
    this.gameKey = inputStream.a(4, true);
  }
  
  @Override
  public final void a(JceOutputStream outputStream)
  {
    // Write order must match the read order, uin first and gameKey last.
    outputStream.a(this.uin, 0);
    outputStream.a(this.cpId, 1);
    outputStream.a(this.gameId, 2);
    outputStream.a(this.version, 3);
    outputStream.a(this.gameKey, 4);
  }
  
  @Override
  public final void a(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.a(this.uin, "uin");
    displayer.a(this.cpId, "cpId");
    displayer.a(this.gameId, "gameId");
    displayer.a(this.version, "version");
    displayer.a(this.gameKey, "gameKey");
  }
  
  public final void setGameId(int gameId)
  {
    this.gameId = gameId;
  }
  
  @Override
  public final Object clone()
  {
    Object copy = null;
    try
    {
      copy = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      assert false;
    }
    return copy;
  }
  
  @Override
  public final boolean equals(Object other)
  {
    BaseAuthRequest that = (BaseAuthRequest)other;
    return (JceUtil.a(this.uin, that.uin)) && (JceUtil.a(this.cpId, that.cpId)) && (JceUtil.a(this.gameId, that.gameId)) && (JceUtil.a(this.version, that.version)) && (JceUtil.a(this.gameKey, that.gameKey));
  }
}
