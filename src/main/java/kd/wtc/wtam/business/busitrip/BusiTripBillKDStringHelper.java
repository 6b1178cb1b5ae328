/*
 * Static lookups of localized trip-bill texts from one resource module: the two half-day labels, a
 * per-row message prefix, and the no-problem text that per-entry messages join, as in "第1行：无异常。".
 */
package kd.wtc.wtam.business.busitrip;

import kd.bos.dataentity.resource.ResManager;

/**
 * 出差单多语言文本
 */
public class BusiTripBillKDStringHelper {
    private static final String MODULE = "wtc-wtam-business";

    public static String dayUp() {
        return ResManager.loadKDString("上半天", "BusiTripBillKDStringHelper_0", MODULE);
    }

    public static String dayDown() {
        return ResManager.loadKDString("下半天", "BusiTripBillKDStringHelper_1", MODULE);
    }

    /**
     * 第seq行分录的消息前缀
     */
    public static String entity(int seq) {
        return ResManager.loadKDString("第{0}行：", "BusiTripBillKDStringHelper_2", MODULE, seq);
    }

    /**
     * 无异常分录的文本
     */
    public static String entity() {
        return ResManager.loadKDString("无异常。", "BusiTripBillKDStringHelper_3", MODULE);
    }
}
