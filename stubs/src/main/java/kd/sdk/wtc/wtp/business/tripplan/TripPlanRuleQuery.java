// Stand-in for the host platform: a trip-plan query.
package kd.sdk.wtc.wtp.business.tripplan;

import java.util.Date;

/**
 * 出差方案查询项：档案与日期。
 */
public class TripPlanRuleQuery {
    private Long attFileBoId;

    private Date date;

    public Long getAttFileBoId() { return this.attFileBoId; }

    public void setAttFileBoId(Long attFileBoId) { this.attFileBoId = attFileBoId; }

    public Date getDate() { return this.date; }

    public void setDate(Date date) { this.date = date; }
}
