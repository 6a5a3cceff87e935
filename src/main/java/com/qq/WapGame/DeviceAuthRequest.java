package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Same five fields and tags as BaseAuthRequest plus deviceId at tag 5, with a setter for every
 * field.
 */
public final class DeviceAuthRequest
  extends JceStruct
{
  private String uin = "";
  private int cpId = 0;
  private int gameId = 0;
  private String version = "";
  private String gameKey = "";
  private String deviceId = "";
  
  public final void setCpId(int cpId)
  {
    this.cpId = cpId;
  }
  
  @Override
  public final void a(JceInputStream inputStream)
  {
    this.uin = inputStream.a(0, true);
    this.cpId = inputStream.a(this.cpId, 1, true);
    this.gameId = inputStream.a(this.gameId, 2, true);
    this.version = inputStream.a(3, true);
    this.gameKey = inputStream.a(4, true);
    // deviceId comes last at tag 5, after gameKey, on both the read and write side.
    this.deviceId = inputStream.a(5, true);
  }
  
  @Override
  public final void a(JceOutputStream outputStream)
  {
    outputStream.a(this.uin, 0);
    outputStream.a(this.cpId, 1);
    outputStream.a(this.gameId, 2);
    outputStream.a(this.version, 3);
    outputStream.a(this.gameKey, 4);
    outputStream.a(this.deviceId, 5);
  }
  
  public final void setUin(String uin)
  {
    this.uin = uin;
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
    displayer.a(this.deviceId, "deviceId");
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
  
  public final void setDeviceId(String deviceId)
  {
    this.deviceId = deviceId;
  }
  
  @Override
  public final boolean equals(Object other)
  {
    DeviceAuthRequest that = (DeviceAuthRequest)other;
    // Equality covers all six fields, deviceId included.
    return (JceUtil.a(this.uin, that.uin)) && (JceUtil.a(this.cpId, that.cpId)) && (JceUtil.a(this.gameId, that.gameId)) && (JceUtil.a(this.version, that.version)) && (JceUtil.a(this.gameKey, that.gameKey)) && (JceUtil.a(this.deviceId, that.deviceId));
  }
}
