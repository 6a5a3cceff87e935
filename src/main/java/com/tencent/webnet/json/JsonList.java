/*
 * Serializes a List as JSON array text. listToString walks the elements in iteration order and
 * renders each through JsonUtil.toJsonValue, which calls back here for nested lists, so nested
 * collections render recursively. JsonList is an ArrayList whose toJson and toString both delegate
 * to listToString.
 */
package com.tencent.webnet.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonList extends ArrayList
    implements JsonSerializable, JsonTag, List
{

    public static String listToString(List list)
    {
        if(list != null)
        {
            // Suppresses the comma before the first element, so output never has a leading
            // separator, and an empty list yields [].
            boolean first = true;
            StringBuffer stringbuffer = new StringBuffer();
            Iterator iterator = list.iterator();
            for(stringbuffer.append('['); iterator.hasNext();)
            {
                if(first)
                {
                    first = false;
                } else
                {
                    stringbuffer.append(',');
                }
                Object element = iterator.next();
                if(element == null)
                {
                    stringbuffer.append("null");
                } else
                {
                    stringbuffer.append(JsonUtil.toJsonValue(element));
                }
            }

            return stringbuffer.append(']').toString();
        } else
        {
            return "null";
        }
    }

    @Override
    public final String toJson()
    {
        return listToString(this);
    }

    @Override
    public String toString()
    {
        return listToString(this);
    }
}
