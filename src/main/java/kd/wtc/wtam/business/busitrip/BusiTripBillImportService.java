/*
 * Converts the start and end texts of an imported trip-bill entry into date-times according to
 * each side's method, validates them, and writes the results back onto the entry. checkEntry
 * parses the start and then the end through parse, and returns a localized reason at the first
 * problem. Only when both texts parse and the end is not before the start does it set the date
 * fields. Methods 0 to 2 take a bare date plus fixed times from METHOD_TIMES, and method 3 takes a
 * full date and time.
 */
package kd.wtc.wtam.business.busitrip;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 出差单导入校验：把开始、结束时间文本按方式转成时间
 */
public class BusiTripBillImportService {
    private static final String MODULE = "wtc-wtam-business";

    /**
     * 方式 0 上半天、1 下半天、2 全天的开始与结束时刻
     */
    private static final String[][] METHOD_TIMES = {{"00:00", "12:00"}, {"12:00", "23:59:59"}, {"00:00", "23:59:59"}};

    /**
     * STRICT resolving makes an impossible date such as 2024-02-30 fail to parse instead of being
     * adjusted to a real date.
     */
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm")
            .withResolverStyle(ResolverStyle.STRICT);

    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss")
            .withResolverStyle(ResolverStyle.STRICT);

    /**
     * 校验分录并填写 startdate、enddate（自选时段时还有 owndate）
     * @param entry 分录
     * @return null 表示通过，否则为原因
     */
    public String checkEntry(DynamicObject entry) {
        String startMethod = entry.getString("startmethod");
        LocalDateTime start = parse(startMethod, entry.getString("startdatestr"), 0);
        if (start == null) {
            return ResManager.loadKDString("开始时间“%s”格式不正确。", "BusiTripBillImportService_0", MODULE,
                    entry.getString("startdatestr"));
        }
        LocalDateTime end = parse(entry.getString("endmethod"), entry.getString("enddatestr"), 1);
        if (end == null) {
            return ResManager.loadKDString("结束时间“%s”格式不正确。", "BusiTripBillImportService_1", MODULE,
                    entry.getString("enddatestr"));
        }
        if (end.isBefore(start)) {
            return ResManager.loadKDString("结束时间不能早于开始时间。", "BusiTripBillImportService_2", MODULE);
        }
        entry.set("startdate", WTCDateUtils.toDate(start));
        entry.set("enddate", WTCDateUtils.toDate(end));
        // owndate depends only on the start method, and it is midnight of the start day; a start
        // of 2024-06-10 09:00 gives an owndate of 2024-06-10 00:00.
        if ("3".equals(startMethod)) {
            entry.set("owndate", WTCDateUtils.toDate(start.toLocalDate().atStartOfDay()));
        }
        return null;
    }

    /**
     * @param side 0 开始，1 结束
     * @return 解析不了时为 null
     */
    private static LocalDateTime parse(String method, String text, int side) {
        try {
            if ("3".equals(method)) {
                // The length picks the pattern: "2024-06-10 09:00" has exactly 16 characters and
                // uses MINUTE, while "2024-06-10 09:00:00" has 19 and uses SECOND.
                return LocalDateTime.parse(text, text.length() > 16 ? SECOND : MINUTE);
            }
            // The method picks the row and the side picks the column; for example, method 0 with
            // side 1 and "2024-06-03" gives 2024-06-03T12:00.
            return LocalDate.parse(text).atTime(LocalTime.parse(METHOD_TIMES[Integer.parseInt(method)][side]));
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
