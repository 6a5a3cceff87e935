/*
 * Carries two string-keyed maps and a status code through JCE streams. On first use, readFrom
 * builds one static prototype map per field. It then reads iValues from tag 0 as String to
 * Integer, sValues from tag 1 as String to String, and status from tag 2 as required. writeTo
 * emits the same three tags and writes whatever the map fields hold at that moment.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class BatchResult
  extends JceStruct
{
  // Prototype maps that give the stream the key and value types to read
  private static Map cacheIValues;
  private static Map cacheSValues;
  public Map iValues = null;
  private Map sValues = null;
  public int status = 0;
  
  @Override
  public final void readFrom(JceInputStream inputStream)
  {
    // The prototypes are static, so they are built on the first readFrom in the process and reused
    // by every later instance.
    if (cacheIValues == null)
    {
      cacheIValues = new HashMap();
      Integer value = Integer.valueOf(0);
      // The single entry declares String keys and Integer values for the map read at tag 0.
      cacheIValues.put("", value);
    }
    this.iValues = ((Map)inputStream.read(cacheIValues, 0));
    if (cacheSValues == null)
    {
      cacheSValues = new HashMap();
      // Both key and value are strings here, which makes tag 1 a String to String map.
      cacheSValues.put("", "");
    }
    this.sValues = ((Map)inputStream.read(cacheSValues, 1));
    // Passing the current status picks the int overload; true marks tag 2 as required, unlike the
    // two map reads.
    this.status = inputStream.read(this.status, 2, true);
  }
  
  @Override
  public final void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.iValues, 0);
    outputStream.write(this.sValues, 1);
    outputStream.write(this.status, 2);
  }
  
  @Override
  public final void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.iValues, "iValues");
    displayer.display(this.sValues, "sValues");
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
    if (!(other instanceof BatchResult)) return false;
    BatchResult that = (BatchResult)other;
    return (JceUtil.equals(this.iValues, that.iValues)) && (JceUtil.equals(this.sValues, that.sValues)) && (JceUtil.equals(this.status, that.status));
  }
}
