package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply with a map of integer values at tag 0, a map of string values at tag 1, and a status at
 * tag 2.
 */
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
  public final void a(JceInputStream inputStream)
  {
    // Each prototype is built once, before its tag is first read, and holds one sample entry: an
    // empty key mapped to 0 or an empty string.
    if (cacheIValues == null)
    {
      cacheIValues = new HashMap();
      Integer value = Integer.valueOf(0);
      cacheIValues.put("", value);
    }
    this.iValues = ((Map)inputStream.a(cacheIValues, 0));
    if (cacheSValues == null)
    {
      cacheSValues = new HashMap();
      cacheSValues.put("", "");
    }
    this.sValues = ((Map)inputStream.a(cacheSValues, 1));
    this.status = inputStream.a(this.status, 2, true);
  }
  
  @Override
  public final void a(JceOutputStream outputStream)
  {
    // Both maps default to null and are written before status, matching the read order.
    outputStream.a(this.iValues, 0);
    outputStream.a(this.sValues, 1);
    outputStream.a(this.status, 2);
  }
  
  @Override
  public final void a(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.a(this.iValues, "iValues");
    displayer.a(this.sValues, "sValues");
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
    BatchResult that = (BatchResult)other;
    return (JceUtil.a(this.iValues, that.iValues)) && (JceUtil.a(this.sValues, that.sValues)) && (JceUtil.a(this.status, that.status));
  }
}
