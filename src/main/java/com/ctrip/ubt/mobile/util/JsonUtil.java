/*
 * Converts a list of mixed values into an org.json JSONArray. Null elements are skipped.
 * Collections, Java arrays and maps become nested JSON arrays or objects, and other values are put
 * as they are.
 */
package com.ctrip.ubt.mobile.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{

    public static JSONArray put2JSONArray(List<Object> l) throws JSONException
    {
        JSONArray ret = new JSONArray();
        // A null list throws NullPointerException here.
        for (Object o : l)
        {
            // Dropping nulls can shorten the output: [1, null, 2] becomes [1,2].
            if (o == null)
            {
                continue;
            }
            else if (o instanceof Collection)
            {
                ret.put(new JSONArray((Collection)o));

            }
            else if (o.getClass().isArray())
            {
                ret.put(createJSONArray(o));
            }
            else if (o instanceof Map)
            {
                ret.put(new JSONObject((Map)o));
            }
            else
            {
                ret.put(o);
            }
        }
        return ret;
    }

    private static JSONArray createJSONArray(Object array)
    {

        int length = Array.getLength(array);
        JSONArray ret = new JSONArray();
        for (int i = 0; i < length; i++)
        {
            // Array.get boxes primitives, so int[]{1,2} becomes [1,2]. Elements are put without
            // further conversion.
            ret.put(Array.get(array, i));
        }

        return ret;
    }
}
