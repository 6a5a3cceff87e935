/*
 * Serializes a Map as JSON object text. mapToString writes each entry as a quoted, escaped key
 * followed by a value from JsonUtil.toJsonValue, which recurses back into maps and lists. Entry
 * order follows the map's own iterator. JsonMap is a HashMap whose toJson and toString both
 * delegate to mapToString.
 */
package com.tencent.webnet.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonMap extends HashMap
    implements JsonSerializable, JsonTag, Map
{

    public static String mapToString(Map map)
    {
        if(map != null)
        {
            StringBuffer stringbuffer = new StringBuffer();
            boolean first = true;
            java.util.Map.Entry entry;
            Iterator iterator = map.entrySet().iterator();
            stringbuffer.append('{');
            for(; iterator.hasNext();)
            {
                if(first)
                {
                    first = false;
                } else
                {
                    stringbuffer.append(',');
                }
                entry = (java.util.Map.Entry)iterator.next();
                // Any key type is turned into text with String.valueOf, so an Integer key 5
                // becomes the JSON key "5" and a null key becomes "null".
                String key = String.valueOf(entry.getKey());
                Object value = entry.getValue();
                stringbuffer.append('"');
                if(key == null)
                    stringbuffer.append("null");
                else
                    JsonUtil.appendEscaped(key, stringbuffer);
                stringbuffer.append('"').append(':');
                stringbuffer.append(JsonUtil.toJsonValue(value));
            }

            return stringbuffer.append('}').toString();
        } else
        {
            return "null";
        }
    }

    @Override
    public final String toJson()
    {
        return mapToString(this);
    }

    @Override
    public String toString()
    {
        return mapToString(this);
    }
}
