/*
 * Carries one business-trip bill for the open API: the employee, the attendance organization and a
 * list of trip entries.
 */
package kd.wtc.wtam.mservice.openapi.busitripbill;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class BusitripBillReqModel implements Serializable {

    private static final long serialVersionUID = 2986488867243417669L;

    /**
     * Optional, and may be omitted when the caller does not supply its own number.
     */
    @ApiParam(value = "单据编号", required = false, example = "'BTH-20231107-000002'")
    private String billNo;

    /**
     * The employee is identified by attendance file number and the organization by its code, both
     * as plain strings.
     */
    @ApiParam(value = "出差员工.档案编码", required = true, example = "'A-0001'", message = "“出差员工.档案编码”为必填项。")
    private String attFileNumber;

    @ApiParam(value = "考勤管理组织.编码", required = true, example = "'A-0001'", message = "“考勤管理组织.编码”为必填项。")
    private String org;

    /**
     * Required, with one BusitripBillEntryModel per trip segment.
     */
    @ApiParam(value = "出差信息", required = true, example = "[]", message = "“出差信息”为必填项。")
    private List<BusitripBillEntryModel> entryEntity;

    public String getBillNo() { return this.billNo; }

    public void setBillNo(String billNo) { this.billNo = billNo; }

    public String getAttFileNumber() { return this.attFileNumber; }

    public void setAttFileNumber(String attFileNumber) { this.attFileNumber = attFileNumber; }

    public String getOrg() { return this.org; }

    public void setOrg(String org) { this.org = org; }

    public List<BusitripBillEntryModel> getEntryEntity() { return this.entryEntity; }

    public void setEntryEntity(List<BusitripBillEntryModel> entryEntity) {
        this.entryEntity = entryEntity;
    }

    @Override
    public String toString() {
        // The entries print through List.toString. BusitripBillEntryModel has no toString of its
        // own, so each entry shows only as a class name and hash code.
        return "BusitripBillReqModel{" + "billNo='" + billNo + '\'' + ", attFileNumber='" + attFileNumber + '\'' + ", org='" + org + '\'' + ", entryEntity=" + entryEntity + '}';
    }
}
