/* Stand-in for Type of TimePickerDialog (com.jzxiang.pickerview.data.Type): which wheels the
 * dialog shows. */
package com.jzxiang.pickerview.data;

public enum Type {
    /** year, month, day */
    YEAR_MONTH_DAY,
    /** hour, minute */
    HOURS_MINS
}
