// Stand-in for the host platform: the trip-bill query parameters.
package kd.wtc.wtbs.common.bill;

import java.util.Date;

/**
 * 出差单查询参数。
 */
public class BusitripBillQueryParam {
    private Date startDate;

    private Date endDate;

    private String properties;

    private boolean queryOriginal;

    public Date getStartDate() { return this.startDate; }

    public void setStartDate(Date startDate) { this.startDate = startDate; }

    public Date getEndDate() { return this.endDate; }

    public void setEndDate(Date endDate) { this.endDate = endDate; }

    public String getProperties() { return this.properties; }

    public void setProperties(String properties) { this.properties = properties; }

    public boolean isQueryOriginal() { return this.queryOriginal; }

    public void setQueryOriginal(boolean queryOriginal) { this.queryOriginal = queryOriginal; }
}
