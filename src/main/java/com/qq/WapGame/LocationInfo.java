/*
 * Carries eight location fields through JCE streams. Two coordinate strings sit at tags 0 and 1,
 * the shorts mcc, mnc, lac and cellId at tags 2 to 5, and clientIp and wifiMac as strings at tags
 * 6 and 7. Each field has a setter and none has a getter. Values therefore enter through the
 * setters or readFrom and leave only through writeTo, display and equals.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LocationInfo
  extends JceStruct
{
  /**
   * The coordinates are kept as strings, so any numeric parsing or formatting happens outside this
   * class.
   */
  private String posX = "";
  private String posY = "";
  /**
   * The four network codes are shorts, so a caller holding a larger int must cast it; 40000 cast
   * to short becomes -25536.
   */
  private short mcc = 0;
  private short mnc = 0;
  private short lac = 0;
  private short cellId = 0;
  private String clientIp = "";
  private String wifiMac = "";
  
  @Override
  public final void readFrom(JceInputStream inputStream)
  {
    this.posX = inputStream.readString(0, true);
    this.posY = inputStream.readString(1, true);
    // readShort takes only the tag, without the required flag that the string reads pass.
    this.mcc = inputStream.readShort(2);
    this.mnc = inputStream.readShort(3);
    this.lac = inputStream.readShort(4);
    this.cellId = inputStream.readShort(5);
    this.clientIp = inputStream.readString(6, true);
    this.wifiMac = inputStream.readString(7, true);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    // Tag numbers and order must stay the same as in readFrom for a written value to read back
    // into the same fields.
    outputStream.write(this.posX, 0);
    outputStream.write(this.posY, 1);
    outputStream.write(this.mcc, 2);
    outputStream.write(this.mnc, 3);
    outputStream.write(this.lac, 4);
    outputStream.write(this.cellId, 5);
    outputStream.write(this.clientIp, 6);
    outputStream.write(this.wifiMac, 7);
  }
  
  public final void setPosX(String posX)
  {
    this.posX = posX;
  }
  
  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    // The labels differ from the field names, for example iX for posX and iMCC for mcc, so dumped
    // output shows those labels.
    displayer.display(this.posX, "iX");
    displayer.display(this.posY, "iY");
    displayer.display(this.mcc, "iMCC");
    displayer.display(this.mnc, "iMNC");
    displayer.display(this.lac, "iLAC");
    displayer.display(this.cellId, "iCellId");
    displayer.display(this.clientIp, "clientIp");
    displayer.display(this.wifiMac, "wifiMac");
  }
  
  public final void setMcc(short mcc)
  {
    this.mcc = mcc;
  }
  
  public final void setPosY(String posY)
  {
    this.posY = posY;
  }
  
  public final void setMnc(short mnc)
  {
    this.mnc = mnc;
  }
  
  public final void setClientIp(String clientIp)
  {
    this.clientIp = clientIp;
  }
  
  public final void setLac(short lac)
  {
    this.lac = lac;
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
  
  public final void setWifiMac(String wifiMac)
  {
    this.wifiMac = wifiMac;
  }
  
  public final void setCellId(short cellId)
  {
    this.cellId = cellId;
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (!(other instanceof LocationInfo)) return false;
    LocationInfo that = (LocationInfo)other;
    return (JceUtil.equals(this.posX, that.posX)) && (JceUtil.equals(this.posY, that.posY)) && (JceUtil.equals(this.mcc, that.mcc)) && (JceUtil.equals(this.mnc, that.mnc)) && (JceUtil.equals(this.lac, that.lac)) && (JceUtil.equals(this.cellId, that.cellId)) && (JceUtil.equals(this.clientIp, that.clientIp)) && (JceUtil.equals(this.wifiMac, that.wifiMac));
  }
}
