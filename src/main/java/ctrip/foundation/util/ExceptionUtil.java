/*
 * Formats a Throwable as its toString line followed by up to a given number of stack frames, each
 * prefixed "at ".
 */
package ctrip.foundation.util;

import java.util.ArrayList;
import java.util.List;

public class ExceptionUtil {
    public static String getExceptionDetailInfor(Throwable ex) {
        String detailInfor = "";
        if (ex != null) {
            // Keeps at most four frames, rendered by List.toString as "[header, at frame, ...]".
            return getExceptionDetailInfor(ex, 4).toString();
        }
        return detailInfor;
    }

    public static List<String> getExceptionDetailInfor(Throwable ex, int lineNumber) {
        List<String> templist = new ArrayList();
        if (ex != null) {
            templist.add(ex.toString());
            StackTraceElement[] messages = ex.getStackTrace();
            int length = messages.length;
            int i = 0;
            // size()-1 counts the frames added so far, so a lineNumber of 0 or less yields only
            // the header line.
            while (i < length && templist.size() - 1 < lineNumber) {
                templist.add("at " + messages[i].toString());
                i++;
            }
        }
        return templist;
    }
}
