// Stand-in for the host platform: a trip-plan answer.
package kd.sdk.wtc.wtp.business.tripplan;

import java.util.Date;

/**
 * 出差方案查询结果。
 */
public class TripPlanRuleResp {
    private Long attFileBoId;

    private Date date;

    private Long tripPlanId;

    private String tripPlanName;

    public Long getAttFileBoId() { return this.attFileBoId; }

    public void setAttFileBoId(Long attFileBoId) { this.attFileBoId = attFileBoId; }

    public Date getDate() { return this.date; }

    public void setDate(Date date) { this.date = date; }

    public Long getTripPlanId() { return this.tripPlanId; }

    public void setTripPlanId(Long tripPlanId) { this.tripPlanId = tripPlanId; }

    public String getTripPlanName() { return this.tripPlanName; }

    public void setTripPlanName(String tripPlanName) { this.tripPlanName = tripPlanName; }
}
