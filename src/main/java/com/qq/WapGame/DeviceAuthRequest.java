/*
 * Holds a request of six fields, uin, cpId, gameId, version, gameKey and deviceId, serialized
 * under JCE tags 0 to 5 in that order. Tags 0 to 4 use the same layout as BaseAuthRequest, and
 * deviceId is appended at tag 5. Every field has a setter, so each value can be set on its own
 * before writeTo. readFrom requires all six tags, and display, equals and clone cover all six
 * fields.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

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
  public final void readFrom(JceInputStream inputStream)
  {
    this.uin = inputStream.readString(0, true);
    this.cpId = inputStream.read(this.cpId, 1, true);
    this.gameId = inputStream.read(this.gameId, 2, true);
    this.version = inputStream.readString(3, true);
    this.gameKey = inputStream.readString(4, true);
    // Each read passes true, marking every tag from 0 to 5 as required for this struct.
    this.deviceId = inputStream.readString(5, true);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    // Write order and tag numbers mirror readFrom; changing one side alone breaks reading a
    // written request back.
    outputStream.write(this.uin, 0);
    outputStream.write(this.cpId, 1);
    outputStream.write(this.gameId, 2);
    outputStream.write(this.version, 3);
    outputStream.write(this.gameKey, 4);
    outputStream.write(this.deviceId, 5);
  }
  
  /**
   * Setters store the reference as given, so a null string is kept and later handed to writeTo
   * unchanged.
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
    displayer.display(this.deviceId, "deviceId");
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
      // With assertions disabled the exception is swallowed and clone returns null.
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
    if (!(other instanceof DeviceAuthRequest)) return false;
    DeviceAuthRequest that = (DeviceAuthRequest)other;
    // Fields are compared in tag order and the && chain stops at the first mismatch.
    return (JceUtil.equals(this.uin, that.uin)) && (JceUtil.equals(this.cpId, that.cpId)) && (JceUtil.equals(this.gameId, that.gameId)) && (JceUtil.equals(this.version, that.version)) && (JceUtil.equals(this.gameKey, that.gameKey)) && (JceUtil.equals(this.deviceId, that.deviceId));
  }
}
