/*
 * Carries an image upload. The five shared request fields sit at tags 0 to 4, the raw image bytes
 * at tag 5, and imgType and msg as strings at tags 6 and 7. Every field has a setter; readFrom
 * reads the eight tags in order and writeTo emits them under the same numbers. Unlike the string
 * fields, which start empty, imgData starts as null and holds no bytes until setImgData or
 * readFrom assigns it.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ImageUploadRequest
  extends JceStruct
{
  // Type prototype for the imgData field; filled once, not passed to the stream
  private static byte[] cacheImgData;
  private String uin = "";
  private int cpId = 0;
  private int gameId = 0;
  private String version = "";
  private String gameKey = "";
  private byte[] imgData = null;
  private String imgType = "";
  private String msg = "";
  
  public final void setCpId(int cpId)
  {
    this.cpId = cpId;
  }
  
  @Override
  public final void readFrom(JceInputStream inputStream)
  {
    // Tags 0 to 4 follow the same layout and required flags as the other auth-style requests, so
    // those fields read identically.
    this.uin = inputStream.readString(0, true);
    this.cpId = inputStream.read(this.cpId, 1, true);
    this.gameId = inputStream.read(this.gameId, 2, true);
    this.version = inputStream.readString(3, true);
    this.gameKey = inputStream.readString(4, true);
    if (cacheImgData == null)
    {
      cacheImgData = new byte[1];
      cacheImgData[0] = 0;
    }
    // readBytes takes only the tag, without the required flag that the string and int reads pass.
    this.imgData = inputStream.readBytes(5);
    this.imgType = inputStream.readString(6, true);
    this.msg = inputStream.readString(7, true);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.uin, 0);
    outputStream.write(this.cpId, 1);
    outputStream.write(this.gameId, 2);
    outputStream.write(this.version, 3);
    outputStream.write(this.gameKey, 4);
    // imgData is read when writeTo runs, so the bytes written are whatever the held array contains
    // at that moment.
    outputStream.write(this.imgData, 5);
    outputStream.write(this.imgType, 6);
    outputStream.write(this.msg, 7);
  }
  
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
    displayer.display(this.imgData, "imgData");
    displayer.display(this.imgType, "imgType");
    displayer.display(this.msg, "msg");
  }
  
  public final void setImgData(byte[] imgData)
  {
    // Stores the caller's array itself, so later changes to that array show up in this request and
    // in anything it writes.
    this.imgData = imgData;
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
  
  public final void setImgType(String imgType)
  {
    this.imgType = imgType;
  }
  
  public final void setMsg(String msg)
  {
    this.msg = msg;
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
    if (!(other instanceof ImageUploadRequest)) return false;
    ImageUploadRequest that = (ImageUploadRequest)other;
    return (JceUtil.equals(this.uin, that.uin)) && (JceUtil.equals(this.cpId, that.cpId)) && (JceUtil.equals(this.gameId, that.gameId)) && (JceUtil.equals(this.version, that.version)) && (JceUtil.equals(this.gameKey, that.gameKey)) && (JceUtil.equals(this.imgData, that.imgData)) && (JceUtil.equals(this.imgType, that.imgType)) && (JceUtil.equals(this.msg, that.msg));
  }
}
