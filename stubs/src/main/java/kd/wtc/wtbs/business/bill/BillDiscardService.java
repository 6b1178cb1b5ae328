// Stand-in for the host platform: discards the bills of attendance files.
package kd.wtc.wtbs.business.bill;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 单据废弃服务：单据状态置为 F。
 */
public class BillDiscardService {
    private static final BillDiscardService INSTANCE = new BillDiscardService();

    public static BillDiscardService getInstance() {
        return INSTANCE;
    }

    public void discardBill(List<Long> attFileIds, String entityNumber) {
        HRBaseServiceHelper bills = new HRBaseServiceHelper(entityNumber);
        DynamicObject[] found = bills.loadDynamicObjectArray(new QFilter("attfile.id", "in", attFileIds).toArray());
        for (DynamicObject bill : found) {
            bill.set("billstatus", "F");
        }
        bills.save(found);
    }
}
