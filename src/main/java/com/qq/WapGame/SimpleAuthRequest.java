package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Same fields, tags and order as BaseAuthRequest but with no setters, so values come only from the
 * read method or a clone.
 */
public final class SimpleAuthRequest
  extends JceStruct
{
  private String uin = "";
  private int cpId = 0;
  private int gameId = 0;
  private String version = "";
  private String gameKey = "";
  
  @Override
  public final void a(JceInputStream inputStream)
  {
    this.uin = inputStream.a(0, true);
    this.cpId = inputStream.a(this.cpId, 1, true);
    this.gameId = inputStream.a(this.gameId, 2, true);
    this.version = inputStream.a(3, true);
    this.gameKey = inputStream.a(4, true);
  }
  
  @Override
  public final void a(JceOutputStream outputStream)
  {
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
    SimpleAuthRequest that = (SimpleAuthRequest)other;
    // Equality covers all five fields in tag order.
    return (JceUtil.a(this.uin, that.uin)) && (JceUtil.a(this.cpId, that.cpId)) && (JceUtil.a(this.gameId, that.gameId)) && (JceUtil.a(this.version, that.version)) && (JceUtil.a(this.gameKey, that.gameKey));
  }
}
