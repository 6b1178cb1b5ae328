// Stand-in for the host platform: the permission query parameters of a user.
package kd.wtc.wtbs.common.bill;

import java.util.Map;

/**
 * 单据权限查询参数。
 */
public class BillPermQueryParam {
    private final long userId;

    private final String appId;

    private final String entityNumber;

    private final String orgField;

    private final String permItemId;

    private final Map<String, ?> extParams;

    public BillPermQueryParam(long userId, String appId, String entityNumber, String orgField, String permItemId,
                              Map<String, ?> extParams) {
        this.userId = userId;
        this.appId = appId;
        this.entityNumber = entityNumber;
        this.orgField = orgField;
        this.permItemId = permItemId;
        this.extParams = extParams;
    }

    public long getUserId() { return this.userId; }

    public String getAppId() { return this.appId; }

    public String getEntityNumber() { return this.entityNumber; }

    public String getOrgField() { return this.orgField; }

    public String getPermItemId() { return this.permItemId; }

    public Map<String, ?> getExtParams() { return this.extParams; }
}
