/*
 * Contract for looking up the trip plan in force for each pair of attendance file and date.
 */
package kd.wtc.wtam.mservice.api;

import java.util.List;

import kd.sdk.wtc.wtp.business.tripplan.TripPlanRuleQuery;
import kd.sdk.wtc.wtp.business.tripplan.TripPlanRuleResp;

/**
 * 出差方案查询接口
 */
public interface ITripSdkService {
    List<TripPlanRuleResp> queryTripPlanRule(List<TripPlanRuleQuery> queryList);
}
