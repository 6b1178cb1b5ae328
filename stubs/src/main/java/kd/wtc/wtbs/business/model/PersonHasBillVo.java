// Stand-in for the host platform: a person period to look up.
package kd.wtc.wtbs.business.model;

import java.util.Date;

/**
 * 人员期间：是否有单据的查询项。
 */
public class PersonHasBillVo {
    private Long id;

    private long attPersonId;

    private Date startDate;

    private Date endDate;

    public Long getId() { return this.id; }

    public void setId(Long id) { this.id = id; }

    public long getAttPersonId() { return this.attPersonId; }

    public void setAttPersonId(long attPersonId) { this.attPersonId = attPersonId; }

    public Date getStartDate() { return this.startDate; }

    public void setStartDate(Date startDate) { this.startDate = startDate; }

    public Date getEndDate() { return this.endDate; }

    public void setEndDate(Date endDate) { this.endDate = endDate; }
}
