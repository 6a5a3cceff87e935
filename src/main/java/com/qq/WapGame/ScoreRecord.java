/*
 * Carries one score entry, made of a short tag, an int score and an int getTime, through JCE tags
 * 0 to 2. It is the only struct here with a constructor that sets every field at once. The
 * no-argument constructor leaves all three fields at zero until readFrom fills them.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ScoreRecord
  extends JceStruct
{
  private short tag = 0;
  private int score = 0;
  private int getTime = 0;
  
  public ScoreRecord() {}
  
  /**
   * Arguments are stored without checks; an int tag must be cast to short by the caller, and it
   * wraps above 32767.
   */
  public ScoreRecord(short tag, int score, int getTime)
  {
    this.tag = tag;
    this.score = score;
    this.getTime = getTime;
  }
  
  @Override
  public final void readFrom(JceInputStream inputStream)
  {
    // The short field named tag is stored under stream tag 0; the two uses of the word tag are
    // unrelated.
    this.tag = inputStream.readShort(0);
    // Passing the current score picks the int overload; true marks tag 1 required, as for getTime
    // at tag 2.
    this.score = inputStream.read(this.score, 1, true);
    this.getTime = inputStream.read(this.getTime, 2, true);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.tag, 0);
    outputStream.write(this.score, 1);
    outputStream.write(this.getTime, 2);
  }
  
  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.tag, "tag");
    displayer.display(this.score, "score");
    displayer.display(this.getTime, "getTime");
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
    if (!(other instanceof ScoreRecord)) return false;
    ScoreRecord that = (ScoreRecord)other;
    return (JceUtil.equals(this.tag, that.tag)) && (JceUtil.equals(this.score, that.score)) && (JceUtil.equals(this.getTime, that.getTime));
  }
}
