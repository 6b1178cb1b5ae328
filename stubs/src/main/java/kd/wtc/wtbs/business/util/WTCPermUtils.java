// Stand-in for the host platform: the current user's permitted orgs.
package kd.wtc.wtbs.business.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 权限工具：bos_user 行的 permorgs 列表限制组织，否则全部组织。
 */
public class WTCPermUtils {
    public static HasPermOrgResult getAllPermOrgs(String appId, String entityNumber) {
        DynamicObject[] users = new HRBaseServiceHelper("bos_user").loadDynamicObjectArray(
                new QFilter("id", "=", RequestContext.get().getCurrUserId()).toArray());
        Object orgs = users.length == 0 ? null : users[0].get("permorgs");
        if (!(orgs instanceof List)) {
            return new HasPermOrgResult(true, null);
        }
        return new HasPermOrgResult(false, ((List<?>) orgs).stream().map(org -> ((Number) org).longValue())
                .collect(Collectors.toList()));
    }
}
