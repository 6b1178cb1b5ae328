/*
 * Queries audited, non-discarded-flag trip bills, with an optional period-overlap condition, and
 * narrows a bill list in memory by entry dates. getBillOfDefault builds its filter from the
 * parameter held since construction and asks the platform helper for either flat per-entry rows or
 * whole bills. filterRealTimeByDutyDate then keeps only bills with an entry whose calendar days
 * meet the given range.
 */
package kd.wtc.wtam.business.busitrip;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.bill.BusitripBillQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 出差单统一查询服务
 */
public class BusitripBillUnifyQueryService {
    private final BusitripBillQueryParam param;

    public BusitripBillUnifyQueryService(BusitripBillQueryParam param) {
        this.param = param;
    }

    /**
     * 审核通过的出差单中，有分录与[开始时间, 结束时间]重叠的单据；缺少任一时间时不加时间条件。
     * queryOriginal 为 true 时按分录返回平铺行，否则返回整单。
     */
    public List<DynamicObject> getBillOfDefault() {
        QFilter filter = new QFilter("billstatus", "=", "C").and("isnottrip", "=", Boolean.FALSE);
        if (param.getStartDate() != null && param.getEndDate() != null) {
            // Two ranges overlap when the entry starts on or before the period end and ends on or
            // after the period start. An entry running to 2024-05-07 23:59:59 therefore matches a
            // period of 7 to 9 May.
            filter.and("entryentity.startdate", "<=", param.getEndDate())
                    .and("entryentity.enddate", ">=", param.getStartDate());
        }
        HRBaseServiceHelper billService = new HRBaseServiceHelper("wtam_busitripbill");
        DynamicObject[] bills = param.isQueryOriginal()
                ? billService.queryOriginalArray(param.getProperties(), filter.toArray())
                : billService.query(param.getProperties(), filter.toArray());
        // The array is copied into an ArrayList, so callers get a list they can add to or remove
        // from.
        return new ArrayList<>(Arrays.asList(bills));
    }

    /**
     * 保留有分录的考勤日与[startDate, endDate]相交的单据；没有班次数据时，时刻的考勤日即其日历日。
     */
    public List<DynamicObject> filterRealTimeByDutyDate(List<DynamicObject> bills, LocalDate startDate, LocalDate endDate) {
        // Both ends are compared as LocalDate, so the time of day is ignored: an entry ending at
        // 2024-05-08 09:00 still touches a range that starts on 2024-05-08.
        return bills.stream().filter(bill -> bill.getDynamicObjectCollection("entryentity").stream().anyMatch(entry ->
                !WTCDateUtils.toLocalDate(entry.getDate("startdate")).isAfter(endDate)
                        && !WTCDateUtils.toLocalDate(entry.getDate("enddate")).isBefore(startDate)))
                .collect(Collectors.toList());
    }
}
