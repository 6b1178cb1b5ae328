/*
 * Reports the outcome for one submitted bill: its position in the request plus either the created
 * bill number or a failure reason.
 */
package kd.wtc.wtam.mservice.openapi.busitripbill;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class BusitripBillRespModel implements Serializable {

    private static final long serialVersionUID = -7866175297741050425L;

    /**
     * Counts from 1 in submission order. Being an int, it reads 0 if never set.
     */
    @ApiParam(value = "传入的单据序号，从1开始", required = true, example = "'1'")
    private int index;

    /**
     * Set only when the bill was created, so a null billNo goes with a filled errMsg.
     */
    @ApiParam(value = "单据编号，仅当创建成功时才返回", required = false, example = "'BTH-20231107-000002'")
    private String billNo;

    @ApiParam(value = "失败原因", required = false, example = "'出差员工.档案编号“0001”不存在，请核对。'")
    private String errMsg;

    public int getIndex() { return this.index; }

    public void setIndex(int index) { this.index = index; }

    public String getBillNo() { return this.billNo; }

    public void setBillNo(String billNo) { this.billNo = billNo; }

    public String getErrMsg() { return this.errMsg; }

    public void setErrMsg(String errMsg) { this.errMsg = errMsg; }

}
