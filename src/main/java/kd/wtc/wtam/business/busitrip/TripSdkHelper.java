/*
 * For each pair of attendance file and date, answers the trip plan of the file plan in force that
 * day. One query loads the plan rows of every requested file, and each query item is then matched
 * in memory against those rows, with the first match winning. The singleton holds no state between
 * calls.
 */
package kd.wtc.wtam.business.busitrip;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtp.business.tripplan.TripPlanRuleQuery;
import kd.sdk.wtc.wtp.business.tripplan.TripPlanRuleResp;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 出差方案查询：档案在某日生效的出差方案
 */
public class TripSdkHelper {
    private static final TripSdkHelper INSTANCE = new TripSdkHelper();

    public static TripSdkHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 每个查询项一个结果，顺序不变；档案计划 startdate..enddate（enddate 为空则不限）包含该日时给出其出差方案，否则方案为空。
     */
    public List<TripPlanRuleResp> queryTripPlanRule(List<TripPlanRuleQuery> queryList) {
        List<Long> attFileIds = queryList.stream().map(TripPlanRuleQuery::getAttFileBoId).collect(Collectors.toList());
        // All requested files are fetched in a single database call instead of one call per query
        // item; a file that appears several times in the list is simply repeated in the IN list.
        DynamicObject[] plans = new HRBaseServiceHelper("wtp_attfileplan").query(
                "attfile.id,startdate,enddate,tripplan.id,tripplan.name", new QFilter("attfile.id", "in", attFileIds).toArray());
        List<TripPlanRuleResp> result = new ArrayList<>(queryList.size());
        for (TripPlanRuleQuery query : queryList) {
            TripPlanRuleResp resp = new TripPlanRuleResp();
            resp.setAttFileBoId(query.getAttFileBoId());
            resp.setDate(query.getDate());
            // The query date is reduced to its day, so "2024-06-30 18:00:00" is checked as
            // 2024-06-30.
            LocalDate day = WTCDateUtils.toLocalDate(query.getDate());
            for (DynamicObject plan : plans) {
                // Both ends of the plan range are inclusive, and a null enddate leaves the range
                // open to the future.
                if (Objects.equals(plan.getLong("attfile.id"), query.getAttFileBoId())
                        && !day.isBefore(WTCDateUtils.toLocalDate(plan.getDate("startdate")))
                        && (plan.get("enddate") == null || !day.isAfter(WTCDateUtils.toLocalDate(plan.getDate("enddate"))))) {
                    resp.setTripPlanId(plan.getLong("tripplan.id"));
                    resp.setTripPlanName(plan.getString("tripplan.name"));
                    // If several plan rows of one file cover the day, the first row in
                    // query-result order decides.
                    break;
                }
            }
            // An unmatched item is still added, with its plan id and name left unset, so answer i
            // always belongs to query i.
            result.add(resp);
        }
        return result;
    }
}
