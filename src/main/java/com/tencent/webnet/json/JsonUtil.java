package com.tencent.webnet.json;

import java.util.List;
import java.util.Map;

public class JsonUtil
{

    /**
     * The order of these checks matters. Double and Float must come before Number so that NaN and
     * infinities become null, because JSON has no literal for them. JsonSerializable comes before
     * Map and List so a JsonMap or JsonList uses its own toJson(). Any unmatched type falls back
     * to toString() without quotes.
     */
    public static String toJsonValue(Object obj)
    {
        if(obj == null)
            return "null";
        if(obj instanceof String)
        {
            StringBuilder stringbuilder = (new StringBuilder()).append('"');
            String s3 = (String)obj;
            String s5;
            if(s3 == null)
            {
                s5 = null;
            } else
            {
                StringBuffer stringbuffer = new StringBuffer();
                appendEscaped(s3, stringbuffer);
                s5 = stringbuffer.toString();
            }
            return stringbuilder.append(s5).append('"').toString();
        }
        if(obj instanceof Double)
        {
            String s2;
            if(!((Double)obj).isInfinite() && !((Double)obj).isNaN())
                s2 = obj.toString();
            else
                s2 = "null";
            return s2;
        }
        if(obj instanceof Float)
        {
            String s1;
            if(!((Float)obj).isInfinite() && !((Float)obj).isNaN())
                s1 = obj.toString();
            else
                s1 = "null";
            return s1;
        }
        if(obj instanceof Number)
            return obj.toString();
        if(obj instanceof Boolean)
            return obj.toString();
        if(obj instanceof JsonSerializable)
            return ((JsonSerializable)obj).toJson();
        if(obj instanceof Map)
            return JsonMap.mapToString((Map)obj);
        if(obj instanceof List)
            return JsonList.listToString((List)obj);
        else
            return obj.toString();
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
                    String s1 = Integer.toHexString(c);
                    stringbuffer.append("\\u");
                    for(int l = 0; l < 4 - s1.length(); l++)
                        stringbuffer.append('0');

                    stringbuffer.append(s1.toUpperCase());
                } else
                {
                    stringbuffer.append(c);
                }
                break;

            case 34: // '"'
                stringbuffer.append("\\\"");
                break;

            case 92: // '\\'
                stringbuffer.append("\\\\");
                break;

            // Slash is escaped as \/, which JSON allows.
            case 47: // '/'
                stringbuffer.append("\\/");
                break;

            case 8: // '\b'
                stringbuffer.append("\\b");
                break;

            case 12: // '\f'
                stringbuffer.append("\\f");
                break;

            case 10: // '\n'
                stringbuffer.append("\\n");
                break;

            case 13: // '\r'
                stringbuffer.append("\\r");
                break;

            case 9: // '\t'
                stringbuffer.append("\\t");
                break;
            }
        }

    }
}
