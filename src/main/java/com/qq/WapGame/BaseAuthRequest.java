/*
 * Holds five request fields and moves them through the JCE tagged stream format: writeTo emits
 * uin, cpId, gameId, version and gameKey under tags 0 to 4, and readFrom reads them back under the
 * same tags, each marked required. Only cpId and gameId have setters, so the three strings keep
 * their empty defaults unless readFrom fills them. display, equals and clone all cover the same
 * five fields.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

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
  public final void readFrom(JceInputStream inputStream)
  {
    this.uin = inputStream.readString(0, true);
    // Passing the current cpId selects the int overload of read; the returned value replaces the
    // field.
    this.cpId = inputStream.read(this.cpId, 1, true);
    this.gameId = inputStream.read(this.gameId, 2, true);
    this.version = inputStream.readString(3, true);
    this.gameKey = inputStream.readString(4, true);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    // Tag numbers here must match those in readFrom, or a written request will not read back into
    // the same fields.
    outputStream.write(this.uin, 0);
    outputStream.write(this.cpId, 1);
    outputStream.write(this.gameId, 2);
    outputStream.write(this.version, 3);
    outputStream.write(this.gameKey, 4);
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
      // With assertions disabled the exception is swallowed and clone returns null.
      assert false;
    }
    return copy;
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (!(other instanceof BaseAuthRequest)) return false;
    BaseAuthRequest that = (BaseAuthRequest)other;
    return (JceUtil.equals(this.uin, that.uin)) && (JceUtil.equals(this.cpId, that.cpId)) && (JceUtil.equals(this.gameId, that.gameId)) && (JceUtil.equals(this.version, that.version)) && (JceUtil.equals(this.gameKey, that.gameKey));
  }
}
