// Stand-in for the host platform: bill types.
package kd.wtc.wtbs.common.enums.bill;

import kd.bos.dataentity.resource.ResManager;

/**
 * 单据类型。
 */
public enum BillTypeEnum {
    EVECTIONBILL("出差", "BillTypeEnum_0");

    private final String billName;

    private final String resourceId;

    BillTypeEnum(String billName, String resourceId) {
        this.billName = billName;
        this.resourceId = resourceId;
    }

    public String getBillName() {
        return ResManager.loadKDString(billName, resourceId, "wtc-wtbs-common");
    }
}
