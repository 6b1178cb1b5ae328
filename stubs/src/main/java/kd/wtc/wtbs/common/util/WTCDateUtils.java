// Stand-in for the host platform: date helpers.
package kd.wtc.wtbs.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日期工具。
 */
public class WTCDateUtils {
    public static Date getDayEndTime(Date date) {
        return date == null ? null : toDate(LocalDateTime.of(toLocalDate(date), LocalTime.of(23, 59, 59)));
    }

    public static Date addDays(Date date, int days) {
        return new Date(date.getTime() + days * 86_400_000L);
    }

    public static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static Date toDate(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
