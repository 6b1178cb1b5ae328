/*
 * Exposes trip plan rule lookup as a service by passing the query list unchanged to the
 * TripSdkHelper singleton and returning its responses.
 */
package kd.wtc.wtam.mservice;

import java.util.List;

import kd.sdk.wtc.wtp.business.tripplan.TripPlanRuleQuery;
import kd.sdk.wtc.wtp.business.tripplan.TripPlanRuleResp;
import kd.wtc.wtam.business.busitrip.TripSdkHelper;
import kd.wtc.wtam.mservice.api.ITripSdkService;

public class TripSdkServiceImpl implements ITripSdkService {
    @Override
    public List<TripPlanRuleResp> queryTripPlanRule(final List<TripPlanRuleQuery> queryList) {
        return TripSdkHelper.getInstance().queryTripPlanRule(queryList);
    }
}
