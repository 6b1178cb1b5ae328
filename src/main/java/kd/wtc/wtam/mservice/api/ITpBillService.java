/*
 * Contract for querying trip bills from a query parameter, discarding the bills of given
 * attendance files, and building the default permission query.
 */
package kd.wtc.wtam.mservice.api;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.bill.BillPermQueryParam;
import kd.wtc.wtbs.common.bill.BusitripBillQueryParam;

/**
 * 出差单查询、废弃与权限接口
 */
public interface ITpBillService {
    List<DynamicObject> defaultQuery(BusitripBillQueryParam param);

    void discardBill(List<Long> attFileIdList);

    List<DynamicObject> queryRealTimeByDutyDate(BusitripBillQueryParam param);

    BillPermQueryParam getDefaultPerm();
}
