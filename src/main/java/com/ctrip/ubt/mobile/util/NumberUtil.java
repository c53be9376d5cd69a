/*
 * Converts loosely typed values into Integer, Short, Long or String and returns a default instead
 * of throwing. Each one-argument overload passes null as the default. Numbers are narrowed with
 * the standard Number conversions, strings are parsed strictly, and any failure or unsupported
 * type returns the default.
 */
package com.ctrip.ubt.mobile.util;

import java.util.Date;

public class NumberUtil
{
    private NumberUtil()
    {
    }

    public static Integer filterInt(Object objValue)
    {
        return filterInt(objValue, null);
    }

    public static Integer filterInt(Object objValue, Integer defVal)
    {
        if (objValue == null)
        {
            return defVal;
        }
        try
        {
            Class<?> cls = objValue.getClass();
            // intValue truncates and wraps: 3.9 gives 3, and 3000000000L gives -1294967296.
            if (Number.class.isAssignableFrom(cls))
            {
                defVal = ((Number)objValue).intValue();
            }
            else if (String.class.isAssignableFrom(cls))
            {
                // parseInt is strict, so " 12", "1.5" and "99999999999" all throw. The exception
                // is swallowed below and defVal is returned.
                defVal = Integer.parseInt(String.valueOf(objValue));
            }
        }
        catch (Throwable e)
        {
        }

        return defVal;
    }

    public static Short filterShort(Object objValue, Short defVal)
    {
        if (objValue == null)
        {
            return defVal;
        }
        try
        {
            Class<?> cls = objValue.getClass();
            if (Number.class.isAssignableFrom(cls))
            {
                // shortValue wraps, so 40000 gives -25536. The string "40000" instead fails
                // parseShort and returns defVal.
                defVal = ((Number)objValue).shortValue();
            }
            else if (String.class.isAssignableFrom(cls))
            {
                defVal = Short.parseShort(String.valueOf(objValue));
            }
        }
        catch (Throwable e)
        {
        }

        return defVal;
    }

    public static Short filterShort(Object objValue)
    {
        return filterShort(objValue, null);
    }

    public static Long filterLong(Object objValue)
    {
        return filterLong(objValue, null);
    }

    public static Long filterLong(Object objValue, Long defVal)
    {
        if (objValue == null)
        {
            return defVal;
        }
        try
        {
            Class<?> cls = objValue.getClass();
            if (Number.class.isAssignableFrom(cls))
            {
                defVal = ((Number)objValue).longValue();
            }
            else if (String.class.isAssignableFrom(cls))
            {
                defVal = Long.parseLong(((String)objValue));
            }
            else if (Date.class.isAssignableFrom(cls))
            {
                // Only filterLong accepts a Date, which it turns into epoch milliseconds.
                defVal = ((Date)objValue).getTime();
            }
        }
        catch (Throwable e)
        {

        }

        return defVal;
    }

    public static String filterString(Object objValue)
    {
        return filterString(objValue, null);
    }

    public static String filterString(Object objValue, String defVal)
    {
        if (objValue == null)
        {
            return defVal;
        }
        try
        {
            Class<?> cls = objValue.getClass();
            // The exact String class is returned as is. Any other type uses toString, so Integer 5
            // gives "5". A toString that throws leaves defVal.
            if (cls == String.class)
            {
                defVal = (String)objValue;
            }
            else
            {
                defVal = objValue.toString();
            }
        }
        catch (Throwable e)
        {
        }

        return defVal;
    }
}
