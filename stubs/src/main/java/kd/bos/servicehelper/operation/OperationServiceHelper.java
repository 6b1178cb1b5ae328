// Stand-in for the host platform: runs an operation on bills; here "submiteffect" only.
package kd.bos.servicehelper.operation;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 操作服务：提交生效时拒绝与同一考勤档案已有单据（B/C/D）分录重叠的单据，其余编号、生效并保存。
 */
public class OperationServiceHelper {
    private static final AtomicInteger BILL_SEQ = new AtomicInteger();

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] objs,
                                                 OperateOption option) {
        HRBaseServiceHelper store = new HRBaseServiceHelper(entityNumber);
        OperationResult result = new OperationResult();
        ValidateResult refusals = new ValidateResult();
        for (DynamicObject bill : objs) {
            String refusal = "submiteffect".equals(operationKey) ? overlap(store, bill)
                    : ResManager.loadKDString("不支持的操作“%s”。", "OperationServiceHelper_0", "bos-stub", operationKey);
            if (refusal != null) {
                refusals.getAllErrorInfo().add(new OperateErrorInfo(bill.getPkValue(), refusal));
                continue;
            }
            if (HRStringUtils.isEmpty(bill.getString("billno"))) {
                bill.set("billno", nextBillNo(store));
            }
            bill.set("billstatus", "C");
            bill.set("auditstatus", "C");
            store.save(bill);
            result.getSuccessPkIds().add(bill.getPkValue());
        }
        if (!refusals.isSuccess()) {
            result.getValidateResult().getValidateErrors().add(refusals);
            result.setMessage(ResManager.loadKDString("操作失败。", "OperationServiceHelper_1", "bos-stub"));
        }
        return result;
    }

    private static String overlap(HRBaseServiceHelper store, DynamicObject bill) {
        QFilter filter = new QFilter("attfile.id", "=", bill.get("attfile.id"))
                .and("billstatus", "in", Arrays.asList("B", "C", "D"));
        for (DynamicObject stored : store.query(null, filter.toArray())) {
            for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
                for (DynamicObject other : stored.getDynamicObjectCollection("entryentity")) {
                    if (entry.getDate("startdate").before(other.getDate("enddate"))
                            && other.getDate("startdate").before(entry.getDate("enddate"))) {
                        return ResManager.loadKDString("第{0}行与单据“{1}”的时间重叠。", "OperationServiceHelper_2",
                                "bos-stub", entry.get("seq"), stored.getString("billno"));
                    }
                }
            }
        }
        return null;
    }

    private static String nextBillNo(HRBaseServiceHelper store) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String billNo;
        do {
            billNo = String.format("BTH-%s-%06d", day, BILL_SEQ.incrementAndGet());
        } while (store.query(null, new QFilter("billno", "=", billNo).toArray()).length > 0);
        return billNo;
    }
}
