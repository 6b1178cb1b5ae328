/*
 * Formats an entry's stored date for display according to its method code; the half-day methods
 * append a label supplied by the caller, so method 0 on 2024-06-03 with the label 上半天 gives
 * "2024-06-03 上半天".
 */
package kd.wtc.wtam.business.busitripmobile;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 出差单显示工具
 */
public class BusiTripBillUtil {
    /**
     * 按方式显示时间：0 日期+上半天，1 日期+下半天，2 日期，3 日期与时分
     */
    public static String getDateMethodStr(DynamicObject entry, String methodField, String dateField, String upStr,
                                          String downStr) {
        String method = entry.getString(methodField);
        Date date = entry.getDate(dateField);
        if ("3".equals(method)) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        // Any method other than 0, 1 or 3, including 2 or null, shows only the date.
        return "0".equals(method) ? day + " " + upStr : "1".equals(method) ? day + " " + downStr : day;
    }
}
