/*
 * Renders plain values, JCE structs and containers as indented text in a caller's StringBuilder.
 * The public overloads cover int, short, String, JceStruct, Collection, Map and byte[]; the
 * private display(Object) chooses among all overloads by runtime type, so members of lists, arrays
 * and maps of any supported type can be printed. Nested content is printed by new displayers that
 * share the same builder at a deeper level. A struct is printed by calling its own display method,
 * which in the structs shown builds a further JceDisplayer, so structs and displayer recurse into
 * each other. Every overload only appends and returns this, so calls can be chained.
 */
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes a text dump into a StringBuilder with one value per line. Each line is prefixed by level
 * tabs and an optional "label: ". Containers print their size and an opening bracket, then their
 * members one level deeper, then the closing bracket back at their own depth. For example, int[]
 * {4, 7} labelled ids at depth 1 prints a tab and "ids: 2, [", two tabs and "4", two tabs and "7",
 * then a tab and "]".
 */
public final class JceDisplayer
{
  /**
   * Number of tab characters put before every line this displayer writes; children use level+1,
   * and map keys and values use level+2.
   */
  private int level = 0;
	/**
	 * Shared with every child displayer and nested struct, so all output lands in one buffer in
	 * call order; nothing here clears it.
	 */
	private StringBuilder builder;

  public JceDisplayer(StringBuilder builder, int level)
  {
    this.builder = builder;
    this.level = level;
  }

  /**
   * Used for collections and for boolean and object arrays; each element goes through
   * display(Object) on a child, so elements of mixed types are dispatched one by one.
   */
  private JceDisplayer display(Object[] value, String label)
  {
    indent(label);
    int i;
    if (value.length != 0)
    {
      this.builder.append(value.length).append(", [").append('\n');
      JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
      i = value.length;
      for (int j = 0; j < i; j++)
      {
        Object element = value[j];
        child.display(element, null);
      }
      display(']', null);
    }
    else
    {
      // An empty array prints "0, []" on the label line and creates no child displayer.
      this.builder.append(value.length).append(", []").append('\n');
    }
    return this;
  }

  private JceDisplayer display(byte value, String label)
  {
    indent(label);
    
    // StringBuilder has no byte overload, so the byte widens to int and prints as a signed
    // decimal; for example, a byte of -128 prints "-128".
    this.builder.append(value).append('\n');
    return this;
  }

  private JceDisplayer display(char value, String label)
  {
    indent(label);
    
    // Appends the character itself; the bracket, brace and parenthesis lines of containers,
    // structs and map entries are written through this overload.
    this.builder.append(value).append('\n');
    return this;
  }

  private JceDisplayer display(double value, String label)
  {
    indent(label);
    
    this.builder.append(value).append('\n');
    return this;
  }

  private JceDisplayer display(float value, String label)
  {
    indent(label);
    
    this.builder.append(value).append('\n');
    return this;
  }

  private JceDisplayer display(long value, String label)
  {
    indent(label);
    
    this.builder.append(value).append('\n');
    return this;
  }

  /**
   * Tests run in a fixed order: boxed scalars first, then String, Map, List, JceStruct and the
   * primitive arrays. Any other array is cast to Object[], and a non-array value of any other type
   * throws JceEncodeException.
   */
  private JceDisplayer display(Object value, String label)
  {
    if ((value instanceof Byte))
      display(((Byte)value).byteValue(), label);

    else if ((value instanceof Boolean))
    {
      
      // Booleans print as a single T or F character rather than true or false.
      char c = ((Boolean)value).booleanValue() ? 'T' : 'F';
      indent(label);
      
      this.builder.append(c).append('\n');
    }
    else if ((value instanceof Short))
      display(((Short)value).shortValue(), label);

    else if ((value instanceof Integer))
      display(((Integer)value).intValue(), label);

    else if ((value instanceof Long))
      display(((Long)value).longValue(), label);

    else if ((value instanceof Float))
      display(((Float)value).floatValue(), label);

    else if ((value instanceof Double))
      display(((Double)value).doubleValue(), label);

    else if ((value instanceof String))
      display((String)value, label);

    else if ((value instanceof Map))
      display((Map)value, label);

    else if ((value instanceof List))
      display((List)value, label);

    else if ((value instanceof JceStruct))
      display((JceStruct)value, label);

    else if ((value instanceof byte[]))
      display((byte[])value, label);

    else if ((value instanceof boolean[]))
    {
      boolean[] arrayOfBoolean = (boolean[])value;
      // Boxed so each flag is shown as T/F in the same layout as the other arrays
      Object[] boxedBooleans = new Object[arrayOfBoolean.length];
      for (int k = 0; k < arrayOfBoolean.length; k++)
        boxedBooleans[k] = Boolean.valueOf(arrayOfBoolean[k]);
      display(boxedBooleans, label);
    }
    else if ((value instanceof short[]))
    {
      // Each primitive array type has its own branch with an unboxed loop, laid out like
      // display(Object[]): size and "[", one element per line at level+1, then "]" at this level.
      short[] arrayOfShort = (short[])value;
      indent(label);
      if (arrayOfShort.length != 0)
      {
        this.builder.append(arrayOfShort.length).append(", [").append('\n');
        JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
        int n=arrayOfShort.length;
        for(int i=0; i < n; i++)
        {
          short s = arrayOfShort[i];
          child.display(s, null);
        }
        display(']', null);
      }
      else{
      
    		this.builder.append(arrayOfShort.length).append(", []").append('\n');
      }
    }
    else if ((value instanceof int[]))
    {
      int [] arrayOfInt = (int[])value;
      indent(label);
      if (arrayOfInt.length != 0)
      {
        this.builder.append(arrayOfInt.length).append(", [").append('\n');
        JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
        int n=arrayOfInt.length;
        for(int i = 0; i < n; i++)
        {
          int j =arrayOfInt[i];
          child.display(j, null);
        }
        display(']', null);
      }
      else
    	{
        this.builder.append(arrayOfInt.length).append(", []").append('\n');
      }
    }
    else if ((value instanceof long[]))
    {
      long[] arrayOfLong = (long[])value;
      indent(label);
      if (arrayOfLong.length != 0)
      {
        this.builder.append(arrayOfLong.length).append(", [").append('\n');
        JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
        int n=arrayOfLong.length;
        for(int i = 0; i < n; i++)
        {
          long l = arrayOfLong[i];
          child.display(l, null);
        }
        display(']', null);
      }
      else
      {
        
          this.builder.append(arrayOfLong.length).append(", []").append('\n');
      }
    }
    else if ((value instanceof float[]))
    {
      float[] arrayOfFloat = (float[])value;
      indent(label);
      if (arrayOfFloat.length != 0)
      {
      	this.builder.append(arrayOfFloat.length).append(", [").append('\n');
        JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
        int n=arrayOfFloat.length;
        for(int i = 0; i < n; i++){
          float f = arrayOfFloat[i];
          // Each float goes through the float overload, so 1.5f prints as 1.5.
          child.display(f, null);
        }
        display(']', null);
      }
      else
      {
       
          this.builder.append(arrayOfFloat.length).append(", []").append('\n');
      }
    }
    else if ((value instanceof double[]))
    {
    	  double[] arrayOfDouble = (double[])value;
          indent(label);
          
          if (arrayOfDouble.length != 0)
          {
        	  this.builder.append(arrayOfDouble.length).append(", [").append('\n');
              JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
              int n=arrayOfDouble.length;
              for(int i = 0; i < n; i++)
              {
            	  double d = arrayOfDouble[i];
                  child.display(d, null);
              }
              display(']', null);
          }
          else{
        	  this.builder.append(arrayOfDouble.length).append(", []").append('\n');
          }
    } else {
    	if(value.getClass().isArray()){
    		// Reached for arrays not matched above, such as String[] or nested arrays, which are
    		// then shown like a list.
    		display((Object[])value,label);
    	} else {
    		throw new JceEncodeException("write object error: unsupport type.");
    	}
    }
    return this;
  }

  // Writes the indentation and, if given, the field label
  private void indent(String label)
  {
    // With level 0 and a null label nothing is appended, so the value starts at column zero.
    for (int i = 0; i < this.level; i++)
    {
      this.builder.append('\t');
    }
    if (label != null)
    {
      this.builder.append(label).append(": ");
    }
  }

  public final JceDisplayer display(int value, String label)
  {
    indent(label);
    
    this.builder.append(value).append('\n');
    
    return this;
  }

  /**
   * The opening brace line carries the label, for example "info: {", while the closing brace
   * carries none; value must be non-null because its display method is called directly.
   */
  public final JceDisplayer display(JceStruct value, String label)
  {
    // The struct's own display method supplies its fields at depth level+1, between the brace lines.
    display('{', label);
    value.display(this.builder, this.level + 1);
    display('}', null);
    return this;
  }

  /**
   * StringBuilder appends a null String as the text "null".
   */
  public final JceDisplayer display(String value, String label)
  {
    indent(label);
    
    this.builder.append(value).append('\n');
    
    return this;
  }

  public final JceDisplayer display(short value, String label)
  {
    indent(label);
    
    this.builder.append(value).append('\n');
    
    return this;
  }

  /**
   * Converts the collection to an array and reuses display(Object[]), so a list prints exactly
   * like an object array of the same elements, and an empty collection prints "0, []".
   */
  public final JceDisplayer display(Collection value, String label)
  {
    return display(value.toArray(), label);
  }

  /**
   * Each entry prints "(" at depth level+1, then its key and value on separate lines at level+2,
   * then ")". Entries follow the map's iteration order, and an empty map prints "0, {}".
   */
  public final JceDisplayer display(Map value, String label)
  {
    indent(label);
    if (!value.isEmpty())
    {
      this.builder.append(value.size()).append(", {").append('\n');
      JceDisplayer entryDisplayer = new JceDisplayer(this.builder, this.level + 1);
      // Created once per map rather than once per entry; both share the builder, so only their
      // levels differ.
      JceDisplayer keyValueDisplayer = new JceDisplayer(this.builder, this.level + 2);
      Iterator iterator = value.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        entryDisplayer.display('(', null);
        // Keys and values go through display(Object), so a struct value appears as a brace block
        // at level+2 with its fields at level+3.
        keyValueDisplayer.display(entry.getKey(), null);
        keyValueDisplayer.display(entry.getValue(), null);
        entryDisplayer.display(')', null);
      }
      display('}', null);
    }
    else
    {
      this.builder.append(value.size()).append(", {}").append('\n');
    }
    return this;
  }

  /**
   * Prints each byte as a number on its own line; for example, {1, -2} gives the size line "2, [",
   * then "1" and "-2" one tab deeper, then "]".
   */
  public final JceDisplayer display(byte[] value, String label)
  {
    indent(label);
    int i;
    if (value.length != 0)
    {
      this.builder.append(value.length).append(", [").append('\n');
      JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
      i = value.length;
      for (int j = 0; j < i; j++)
      {
        byte b = value[j];
        child.display(b, null);
      }
      display(']', null);
    }
    else
    {
     
        this.builder.append(value.length).append(", []").append('\n');
      
    }
    return this;
  }
}
