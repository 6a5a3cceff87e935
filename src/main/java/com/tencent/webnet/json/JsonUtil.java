package com.tencent.webnet.json;

import java.util.List;
import java.util.Map;

public class JsonUtil
{

    /**
     * The order of checks matters. Double and Float are tested before the general Number case, so
     * infinities and NaN, which JSON cannot express, become null. JsonSerializable is tested
     * before Map and List, so JsonList and JsonMap use their own toJson. Unknown types fall back
     * to toString, unquoted.
     */
    public static String toJsonValue(Object value)
    {
        if(value == null)
            return "null";
        if(value instanceof String)
        {
            StringBuilder stringbuilder = (new StringBuilder()).append('"');
            String text = (String)value;
            String escaped;
            if(text == null)
            {
                escaped = null;
            } else
            {
                StringBuffer stringbuffer = new StringBuffer();
                appendEscaped(text, stringbuffer);
                escaped = stringbuffer.toString();
            }
            return stringbuilder.append(escaped).append('"').toString();
        }
        if(value instanceof Double)
        {
            String text;
            // For example, Double 1.5 gives 1.5, while Double.POSITIVE_INFINITY gives null.
            if(!((Double)value).isInfinite() && !((Double)value).isNaN())
                text = value.toString();
            else
                text = "null";
            return text;
        }
        if(value instanceof Float)
        {
            String text;
            if(!((Float)value).isInfinite() && !((Float)value).isNaN())
                text = value.toString();
            else
                text = "null";
            return text;
        }
        if(value instanceof Number)
            return value.toString();
        if(value instanceof Boolean)
            return value.toString();
        if(value instanceof JsonSerializable)
            return ((JsonSerializable)value).toJson();
        if(value instanceof Map)
            return JsonMap.mapToString((Map)value);
        if(value instanceof List)
            return JsonList.listToString((List)value);
        else
            return value.toString();
    }

    static void appendEscaped(String s, StringBuffer stringbuffer)
    {
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
            default:
                if(c >= 0 && c <= '\037' || c >= '\u007F' && c <= '\237' || c >= '\u2000' && c <= '\u20FF')
                {
                    String hex = Integer.toHexString(c);
                    stringbuffer.append("\\u");
                    for(int l = 0; l < 4 - hex.length(); l++)
                        stringbuffer.append('0');

                    stringbuffer.append(hex.toUpperCase());
                } else
                {
                    stringbuffer.append(c);
                }
                break;

            case '"':
                stringbuffer.append("\\\"");
                break;

            case '\\':
                stringbuffer.append("\\\\");
                break;

            // The forward slash is escaped too, so "</" inside a string is written as "<\/".
            case '/':
                stringbuffer.append("\\/");
                break;

            case '\b':
                stringbuffer.append("\\b");
                break;

            case '\f':
                stringbuffer.append("\\f");
                break;

            case '\n':
                stringbuffer.append("\\n");
                break;

            case '\r':
                stringbuffer.append("\\r");
                break;

            case '\t':
                stringbuffer.append("\\t");
                break;
            }
        }

    }
}
