/*
 * Holds one trip line of the open API business-trip request. Each start or end is given as a
 * method code plus a date string whose format depends on that code.
 */
package kd.wtc.wtam.mservice.openapi.busitripbill;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * Each field's ApiParam declares whether it is required and gives the message shown when it is
 * missing.
 */
@ApiModel
public class BusitripBillEntryModel implements Serializable {

    @ApiParam(value = "出差类型.编码", required = true, example = "'1010_S'", message = "“出差类型.编码”为必填项。")
    private String busitripType;

    /**
     * The value is a code string: 0 first half-day, 1 second half-day, 2 full day, 3 a time of
     * day. The code decides the format expected in startDateStr.
     */
    @ApiParam(value = "出差方式(开始)0:上半天, 1:下半天, 2:全天, 3:时分", required = true, example = "'0'", message = "“出差方式(开始)”为必填项。")
    private String startMethod;

    /**
     * With method 3 the string carries a date and a time, for example "2022-11-28 09:00:00". For
     * the other methods it is the date alone, "2022-11-28".
     */
    @ApiParam(value = "按自选时段时：\"2022-11-28 09:00:00\" 全天/上半天/下半天时：\"2022-11-28\"", required = true, example = "'2022-11-28 09:00'"
        , message = "“出差开始时间”为必填项。")
    private String startDateStr;

    /**
     * Uses the same codes as startMethod, with 3 meaning a self-chosen period, and it decides the
     * format of endDateStr.
     */
    @ApiParam(value = "出差方式(结束)0:上半天, 1:下半天, 2:全天, 3:自选时段", required = true, example = "'0'", message = "“出差方式(结束)”为必填项。")
    private String endMethod;

    /**
     * With method 3 give a date and a time, such as "2022-11-28 18:00". For the other methods give
     * only the date.
     */
    @ApiParam(value = "按自选时段时：\"2022-11-28 18:00\" 全天/上半天/下半天时：\"2022-11-28\"", required = true, example = "'2022-11-28 18:00'"
        , message = "“出差结束时间”为必填项。")
    private String endDateStr;

    /**
     * This and the three fields below are optional at the API level. Whether a bill actually needs
     * them depends on the trip base configuration.
     */
    @ApiParam(value = "交通工具.编码，由出差基础配置控制此项是否必填", required = false, example = "'1010_S'")
    private String travelTool;

    @ApiParam(value = "出发地.编码，由出差基础配置控制此项是否必填", required = false, example = "'00123'")
    private String from;

    @ApiParam(value = "目的地.编码，由出差基础配置控制此项是否必填", required = false, example = "'00123'")
    private String to;

    @ApiParam(value = "出差原因，由出差基础配置控制此项是否必填", required = false, example = "'出差到项目现场'")
    private String tripReason;

    public String getBusitripType() { return this.busitripType; }

    public void setBusitripType(String busitripType) { this.busitripType = busitripType; }

    public String getStartMethod() { return this.startMethod; }

    public void setStartMethod(String startMethod) { this.startMethod = startMethod; }

    public String getStartDateStr() { return this.startDateStr; }

    public void setStartDateStr(String startDateStr) { this.startDateStr = startDateStr; }

    public String getEndMethod() { return this.endMethod; }

    public void setEndMethod(String endMethod) { this.endMethod = endMethod; }

    public String getEndDateStr() { return this.endDateStr; }

    public void setEndDateStr(String endDateStr) { this.endDateStr = endDateStr; }

    public String getTravelTool() { return this.travelTool; }

    public void setTravelTool(String travelTool) { this.travelTool = travelTool; }

    public String getTripReason() { return this.tripReason; }

    public void setTripReason(String tripReason) { this.tripReason = tripReason; }

    public String getFrom() { return this.from; }

    public void setFrom(String from) { this.from = from; }

    public String getTo() { return this.to; }

    public void setTo(String to) { this.to = to; }

}
