/*
 * Supplies the current time as a Calendar in the default time zone and locale.
 */
package ctrip.foundation.util;

import java.util.Calendar;

public class CtripTime {
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }
}
