/*
 * Carries a status int, a value string and a msg string through JCE tags 0 to 2, each required by
 * readFrom. Getters expose status and value, but msg has none and leaves the object only through
 * writeTo, display and equals. No method besides readFrom assigns the fields.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ValueResponse
  extends JceStruct
{
  private int status = 0;
  private String value = "";
  private String msg = "";
  
  public final int getStatus()
  {
    return this.status;
  }
  
  @Override
  public final void readFrom(JceInputStream inputStream)
  {
    // Passing the current status picks the int overload; true makes tag 0 required, as for tags 1
    // and 2.
    this.status = inputStream.read(this.status, 0, true);
    this.value = inputStream.readString(1, true);
    this.msg = inputStream.readString(2, true);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    // Tags here must stay aligned with readFrom so that a written response reads back into the
    // same fields.
    outputStream.write(this.status, 0);
    outputStream.write(this.value, 1);
    outputStream.write(this.msg, 2);
  }
  
  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.status, "status");
    displayer.display(this.value, "value");
    displayer.display(this.msg, "msg");
  }
  
  public final String getValue()
  {
    return this.value;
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
    if (!(other instanceof ValueResponse)) return false;
    ValueResponse that = (ValueResponse)other;
    // Equality needs status, value and msg to match; comparison stops at the first field that
    // differs.
    return (JceUtil.equals(this.status, that.status)) && (JceUtil.equals(this.value, that.value)) && (JceUtil.equals(this.msg, that.msg));
  }
}
