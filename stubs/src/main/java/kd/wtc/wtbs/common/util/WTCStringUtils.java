// Stand-in for the host platform: string helpers of the attendance apps.
package kd.wtc.wtbs.common.util;

import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 字符串工具。
 */
public class WTCStringUtils extends HRStringUtils {
    public static String joinOnComma(String... parts) {
        return String.join(",", parts);
    }
}
