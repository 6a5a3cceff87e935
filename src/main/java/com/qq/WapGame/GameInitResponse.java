/*
 * Carries seven public fields through JCE streams. readFrom requires the five strings at tags 0 to
 * 4 and reads welcomeMsg at tag 5 and status at tag 6 as optional. writeTo mirrors that split by
 * skipping tag 5 when welcomeMsg is null, while status is a primitive and is always written. The
 * class has no setters, so callers read and assign the public fields directly.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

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
  public final void readFrom(JceInputStream inputStream)
  {
    this.version = inputStream.readString(0, true);
    this.url = inputStream.readString(1, true);
    this.sid = inputStream.readString(2, true);
    this.uin = inputStream.readString(3, true);
    this.nickName = inputStream.readString(4, true);
    // false marks tag 5 optional, so a message that stops after tag 4 can still be read, and
    // welcomeMsg may then be null.
    this.welcomeMsg = inputStream.readString(5, false);
    // With the required flag false, the current status is the fallback returned when tag 6 is
    // absent, so a fresh object keeps 0.
    this.status = inputStream.read(this.status, 6, false);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.version, 0);
    outputStream.write(this.url, 1);
    outputStream.write(this.sid, 2);
    outputStream.write(this.uin, 3);
    outputStream.write(this.nickName, 4);
    // The null check lets a reply without welcomeMsg be written; tag 5 is then absent from the
    // output rather than written empty.
    if (this.welcomeMsg != null) {
      outputStream.write(this.welcomeMsg, 5);
    }
    outputStream.write(this.status, 6);
  }
  
  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.version, "version");
    displayer.display(this.url, "url");
    displayer.display(this.sid, "sid");
    displayer.display(this.uin, "uin");
    displayer.display(this.nickName, "nickName");
    displayer.display(this.welcomeMsg, "welcomeMsg");
    displayer.display(this.status, "status");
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
    if (!(other instanceof GameInitResponse)) return false;
    GameInitResponse that = (GameInitResponse)other;
    return (JceUtil.equals(this.version, that.version)) && (JceUtil.equals(this.url, that.url)) && (JceUtil.equals(this.sid, that.sid)) && (JceUtil.equals(this.uin, that.uin)) && (JceUtil.equals(this.nickName, that.nickName)) && (JceUtil.equals(this.welcomeMsg, that.welcomeMsg)) && (JceUtil.equals(this.status, that.status));
  }
}
