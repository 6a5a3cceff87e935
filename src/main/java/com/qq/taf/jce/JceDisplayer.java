package com.qq.taf.jce;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes a text dump into a StringBuilder with one value per line. Each line is prefixed by b tabs
 * and an optional "label: ". Containers print their size and an opening bracket, then their
 * members one level deeper, then the closing bracket back at their own depth. For example, int[]
 * {4, 7} labelled ids at depth 1 prints a tab and "ids: 2, [", two tabs and "4", two tabs and "7",
 * then a tab and "]".
 */
public final class JceDisplayer
{
  /**
   * Indent depth in tabs; at zero, values print flush left.
   */
  private int b = 0;
	/**
	 * Shared with every nested displayer so that nested output lands in order.
	 */
	private StringBuilder a;

  public JceDisplayer(StringBuilder paramStringBuilder, int paramInt)
  {
    this.a = paramStringBuilder;
    this.b = paramInt;
  }

  /**
   * An empty array prints on one line as "0, []", with no closing line.
   */
  private JceDisplayer display(Object[] paramArrayOfObject, String paramString)
  {
    a(paramString);
    int i;
    if (paramArrayOfObject.length != 0)
    {
      this.a.append(paramArrayOfObject.length).append(", [").append('\n');
      // Children share the builder but indent one tab deeper. The closing bracket is written at
      // this displayer's own depth.
      JceDisplayer localJceDisplayer = new JceDisplayer(this.a, this.b + 1);
      i = paramArrayOfObject.length;
      for (int j = 0; j < i; j++)
      {
        Object localObject = paramArrayOfObject[j];
        localJceDisplayer.display(localObject, null);
      }
      display(']', null);
    }
    else
    {
      this.a.append(paramArrayOfObject.length).append(", []").append('\n');
    }
    return this;
  }

  private JceDisplayer display(byte paramByte, String paramString)
  {
    a(paramString);
    
    this.a.append(paramByte).append('\n');
    return this;
  }

  private JceDisplayer display(char paramChar, String paramString)
  {
    a(paramString);
    
    this.a.append(paramChar).append('\n');
    return this;
  }

  private JceDisplayer display(double paramDouble, String paramString)
  {
    a(paramString);
    
    this.a.append(paramDouble).append('\n');
    return this;
  }

  private JceDisplayer display(float paramFloat, String paramString)
  {
    a(paramString);
    
    this.a.append(paramFloat).append('\n');
    return this;
  }

  private JceDisplayer display(long paramLong, String paramString)
  {
    a(paramString);
    
    this.a.append(paramLong).append('\n');
    return this;
  }

  /**
   * Dispatches on the runtime type. Primitive arrays must be matched before the final array
   * branch, because they cannot be cast to Object[]. A null value matches no branch and reaches
   * getClass(), which throws NullPointerException.
   */
  private JceDisplayer display(Object paramObject, String paramString)
  {
    if ((paramObject instanceof Byte))
      display(((Byte)paramObject).byteValue(), paramString);

    else if ((paramObject instanceof Boolean))
    {
      
      // Booleans print as a single T or F.
      char c = ((Boolean)paramObject).booleanValue() ? 'T' : 'F';
      a(paramString);
      
      this.a.append(c).append('\n');
    }
    else if ((paramObject instanceof Short))
      display(((Short)paramObject).shortValue(), paramString);

    else if ((paramObject instanceof Integer))
      display(((Integer)paramObject).intValue(), paramString);

    else if ((paramObject instanceof Long))
      display(((Long)paramObject).longValue(), paramString);

    else if ((paramObject instanceof Float))
      display(((Float)paramObject).floatValue(), paramString);

    else if ((paramObject instanceof Double))
      display(((Double)paramObject).doubleValue(), paramString);

    else if ((paramObject instanceof String))
      display((String)paramObject, paramString);

    else if ((paramObject instanceof Map))
      display((Map)paramObject, paramString);

    else if ((paramObject instanceof List))
      display((List)paramObject, paramString);

    else if ((paramObject instanceof JceStruct))
      display((JceStruct)paramObject, paramString);

    else if ((paramObject instanceof byte[]))
      display((byte[])paramObject, paramString);

    else if ((paramObject instanceof boolean[]))
    {
      boolean[] arrayOfBoolean = (boolean[])paramObject;
      // Boxed so each flag is shown as T/F in the same layout as the other arrays
      Object[] boxedBooleans = new Object[arrayOfBoolean.length];
      for (int k = 0; k < arrayOfBoolean.length; k++)
        boxedBooleans[k] = Boolean.valueOf(arrayOfBoolean[k]);
      display(boxedBooleans, paramString);
    }
    else if ((paramObject instanceof short[]))
    {
      // Each primitive-array branch repeats the size-and-bracket layout of the Object[] overload.
      short[] arrayOfShort = (short[])paramObject;
      a(paramString);
      if (arrayOfShort.length != 0)
      {
        this.a.append(arrayOfShort.length).append(", [").append('\n');
        JceDisplayer localJceDisplayer1 = new JceDisplayer(this.a, this.b + 1);
        int n=arrayOfShort.length;
        for(int i0=0; i0 < n; i0++)
        {
          short s = arrayOfShort[i0];
          localJceDisplayer1.display(s, null);
        }
        display(']', null);
      }
      else{
      
    		this.a.append(arrayOfShort.length).append(", []").append('\n');
      }
    }
    else if ((paramObject instanceof int[]))
    {
      int [] arrayOfInt = (int[])paramObject;
      a(paramString);
      if (arrayOfInt.length != 0)
      {
        this.a.append(arrayOfInt.length).append(", [").append('\n');
        JceDisplayer localJceDisplayer2 = new JceDisplayer(this.a, this.b + 1);
        int i2=arrayOfInt.length;
        for(int i1 = 0; i1 < i2; i1++)
        {
          int j =arrayOfInt[i1];
          localJceDisplayer2.display(j, null);
        }
        display(']', null);
      }
      else
    	{
        this.a.append(arrayOfInt.length).append(", []").append('\n');
      }
    }
    else if ((paramObject instanceof long[]))
    {
      long[] arrayOfLong = (long[])paramObject;
      a(paramString);
      if (arrayOfLong.length != 0)
      {
        this.a.append(arrayOfLong.length).append(", [").append('\n');
        JceDisplayer localJceDisplayer3 = new JceDisplayer(this.a, this.b + 1);
        int i4=arrayOfLong.length;
        for(int i3 = 0; i3 < i4; i3++)
        {
          long l = arrayOfLong[i3];
          localJceDisplayer3.display(l, null);
        }
        display(']', null);
      }
      else
      {
        
          this.a.append(arrayOfLong.length).append(", []").append('\n');
      }
    }
    else if ((paramObject instanceof float[]))
    {
      float[] arrayOfFloat = (float[])paramObject;
      a(paramString);
      if (arrayOfFloat.length != 0)
      {
      	this.a.append(arrayOfFloat.length).append(", [").append('\n');
        JceDisplayer localJceDisplayer4 = new JceDisplayer(this.a, this.b + 1);
        int i6=arrayOfFloat.length;
        for(int i5 = 0; i5 < i6; i5++){
          float f = arrayOfFloat[i5];
          localJceDisplayer4.display(f, null);
        }
        display(']', null);
      }
      else
      {
       
          this.a.append(arrayOfFloat.length).append(", []").append('\n');
      }
    }
    else if ((paramObject instanceof double[]))
    {
    	  double[] arrayOfDouble = (double[])paramObject;
          a(paramString);
          
          if (arrayOfDouble.length != 0)
          {
        	  this.a.append(arrayOfDouble.length).append(", [").append('\n');
              JceDisplayer localJceDisplayer5 = new JceDisplayer(this.a, this.b + 1);
              int i8=arrayOfDouble.length;
              for(int i7 = 0; i7 < i8; i7++)
              {
            	  double d = arrayOfDouble[i7];
                  localJceDisplayer5.display(d, null);
              }
              display(']', null);
          }
          else{
        	  this.a.append(arrayOfDouble.length).append(", []").append('\n');
          }
    } else {
    	// Object arrays reach this point. Any other unlisted type throws JceEncodeException.
    	if(paramObject.getClass().isArray()){
    		display((Object[])paramObject,paramString);
    	} else {
    		throw new JceEncodeException("write object error: unsupport type.");
    	}
    }
    return this;
  }

  // Writes the indentation and, if given, the field label
  private void a(String paramString)
  {
    for (int i = 0; i < this.b; i++)
    {
      this.a.append('\t');
    }
    if (paramString != null)
    {
      this.a.append(paramString).append(": ");
    }
  }

  public final JceDisplayer display(int paramInt, String paramString)
  {
    a(paramString);
    
    this.a.append(paramInt).append('\n');
    
    return this;
  }

  public final JceDisplayer display(JceStruct paramJceStruct, String paramString)
  {
    // The struct's own display method supplies its fields at depth b+1, between the brace lines.
    display('{', paramString);
    paramJceStruct.display(this.a, this.b + 1);
    display('}', null);
    return this;
  }

  public final JceDisplayer display(String paramString1, String paramString2)
  {
    a(paramString2);
    
    this.a.append(paramString1).append('\n');
    
    return this;
  }

  public final JceDisplayer display(short paramShort, String paramString)
  {
    a(paramString);
    
    this.a.append(paramShort).append('\n');
    
    return this;
  }

  public final JceDisplayer display(Collection paramCollection, String paramString)
  {
    // Lists and other collections print like arrays, in toArray order.
    return display(paramCollection.toArray(), paramString);
  }

  /**
   * Each entry prints "(" at depth b+1, then its key and value on separate lines at b+2, then ")".
   * Entries follow the map's iteration order, and an empty map prints "0, {}".
   */
  public final JceDisplayer display(Map paramMap, String paramString)
  {
    a(paramString);
    if (!paramMap.isEmpty())
    {
      this.a.append(paramMap.size()).append(", {").append('\n');
      JceDisplayer localJceDisplayer1 = new JceDisplayer(this.a, this.b + 1);
      JceDisplayer localJceDisplayer2 = new JceDisplayer(this.a, this.b + 2);
      Iterator localIterator = paramMap.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        localJceDisplayer1.display('(', null);
        localJceDisplayer2.display(localEntry.getKey(), null);
        localJceDisplayer2.display(localEntry.getValue(), null);
        localJceDisplayer1.display(')', null);
      }
      display('}', null);
    }
    else
    {
      this.a.append(paramMap.size()).append(", {}").append('\n');
    }
    return this;
  }

  /**
   * Bytes print one per line as signed decimal numbers.
   */
  public final JceDisplayer display(byte[] paramArrayOfByte, String paramString)
  {
    a(paramString);
    int i;
    if (paramArrayOfByte.length != 0)
    {
      this.a.append(paramArrayOfByte.length).append(", [").append('\n');
      JceDisplayer localJceDisplayer = new JceDisplayer(this.a, this.b + 1);
      i = paramArrayOfByte.length;
      for (int j = 0; j < i; j++)
      {
        byte b = paramArrayOfByte[j];
        localJceDisplayer.display(b, null);
      }
      display(']', null);
    }
    else
    {
     
        this.a.append(paramArrayOfByte.length).append(", []").append('\n');
      
    }
    return this;
  }
}
