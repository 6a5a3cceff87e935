package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Seven-field reply; tags 0 to 4 are read with true, welcomeMsg and status with false.
 */
public final class GameInitResponse
  extends JceStruct
{
  public String version = "";
  public String url = "";
  public String sid = "";
  public String uin = "";
  public String nickName = "";
  public String welcomeMsg = "";
  public int status = 0;
  
  @Override
  public final void a(JceInputStream inputStream)
  {
    this.version = inputStream.a(0, true);
    this.url = inputStream.a(1, true);
    this.sid = inputStream.a(2, true);
    this.uin = inputStream.a(3, true);
    this.nickName = inputStream.a(4, true);
    this.welcomeMsg = inputStream.a(5, false);
    // status passes its current value with the tag, so a fresh instance passes 0.
    this.status = inputStream.a(this.status, 6, false);
  }
  
  @Override
  public final void a(JceOutputStream outputStream)
  {
    outputStream.a(this.version, 0);
    outputStream.a(this.url, 1);
    outputStream.a(this.sid, 2);
    outputStream.a(this.uin, 3);
    outputStream.a(this.nickName, 4);
    // A null welcomeMsg leaves tag 5 out, while status at tag 6 is always written after it.
    if (this.welcomeMsg != null) {
      outputStream.a(this.welcomeMsg, 5);
    }
    outputStream.a(this.status, 6);
  }
  
  @Override
  public final void a(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.a(this.version, "version");
    displayer.a(this.url, "url");
    displayer.a(this.sid, "sid");
    displayer.a(this.uin, "uin");
    displayer.a(this.nickName, "nickName");
    displayer.a(this.welcomeMsg, "welcomeMsg");
    displayer.a(this.status, "status");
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
    GameInitResponse that = (GameInitResponse)other;
    // Equality covers all seven fields, welcomeMsg included even when null.
    return (JceUtil.a(this.version, that.version)) && (JceUtil.a(this.url, that.url)) && (JceUtil.a(this.sid, that.sid)) && (JceUtil.a(this.uin, that.uin)) && (JceUtil.a(this.nickName, that.nickName)) && (JceUtil.a(this.welcomeMsg, that.welcomeMsg)) && (JceUtil.a(this.status, that.status));
  }
}
