// Stand-in for the host platform: an effective bill entry.
package kd.wtc.wtbs.business.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 有效单据分录。
 */
public class EffectiveEntityVo {
    private long id;

    private Date startDate;

    private Date endDate;

    private String billno;

    private String childType;

    private String formId;

    private BigDecimal applyTime;

    private String unit;

    public long getId() { return this.id; }

    public void setId(long id) { this.id = id; }

    public Date getStartDate() { return this.startDate; }

    public void setStartDate(Date startDate) { this.startDate = startDate; }

    public Date getEndDate() { return this.endDate; }

    public void setEndDate(Date endDate) { this.endDate = endDate; }

    public String getBillno() { return this.billno; }

    public void setBillno(String billno) { this.billno = billno; }

    public String getChildType() { return this.childType; }

    public void setChildType(String childType) { this.childType = childType; }

    public String getFormId() { return this.formId; }

    public void setFormId(String formId) { this.formId = formId; }

    public BigDecimal getApplyTime() { return this.applyTime; }

    public void setApplyTime(BigDecimal applyTime) { this.applyTime = applyTime; }

    public String getUnit() { return this.unit; }

    public void setUnit(String unit) { this.unit = unit; }
}
