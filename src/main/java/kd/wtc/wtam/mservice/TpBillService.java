/*
 * Business-trip bill query facade over BusitripBillUnifyQueryService and BillDiscardService, fixed
 * to wtam_busitripbill. defaultQuery passes the parameter straight through.
 * queryRealTimeByDutyDate widens the param dates by two days each way and adds the fields its
 * duty-date filter reads. It then runs the default query, trims the rows back to the original
 * dates and restores those dates on param. getDefaultPerm builds a permission query for the
 * current user on the bill's org field.
 */
package kd.wtc.wtam.mservice;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtam.business.busitrip.BusitripBillUnifyQueryService;
import kd.wtc.wtam.mservice.api.ITpBillService;
import kd.wtc.wtbs.business.bill.BillDiscardService;
import kd.wtc.wtbs.common.bill.BillPermQueryParam;
import kd.wtc.wtbs.common.bill.BusitripBillQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;

public class TpBillService implements ITpBillService {
    private static final Log LOG = LogFactory.getLog(TpBillService.class);

    @Override
    public List<DynamicObject> defaultQuery(BusitripBillQueryParam param) {
        return new BusitripBillUnifyQueryService(param).getBillOfDefault();
    }

    @Override
    public void discardBill(List<Long> attFileIdList) {
        BillDiscardService billDiscardService = BillDiscardService.getInstance();
        billDiscardService.discardBill(attFileIdList, "wtam_busitripbill");
    }

    /**
     * The param object is changed in place below, so callers sharing it see the widened dates only
     * while the query runs.
     */
    @Override
    public List<DynamicObject> queryRealTimeByDutyDate(BusitripBillQueryParam param) {
        // With neither date no widening is done, and the plain default query is used.
        if (param.getStartDate() == null && param.getEndDate() == null) {
            return defaultQuery(param);
        }
        // 若开始时间不空，结束时间为空，则不过校验；反之，也不通过校验。
        boolean unPassDateCheck = (param.getStartDate() != null && param.getEndDate() == null)
                || (param.getEndDate() != null && param.getStartDate() == null);
        if (unPassDateCheck) {
            throw new KDBizException(ResManager.loadKDString("开始时间与结束时间不能其中一个为空。", "TpBillService_0",
                    "wtc-wtam-mservice"));
        }
        // 备份原有的起始时间
        Date startDate = param.getStartDate();
        Date endDate = param.getEndDate();
        // 拓展出差的有效取值范围，向前两天，向后两天。
        param.setStartDate(WTCDateUtils.addDays(startDate, -2));
        param.setEndDate(WTCDateUtils.addDays(endDate, 2));
        // 调整查询字段
        String properties = param.getProperties();
        // With empty properties no fields are added and queryOriginal is left as the caller set
        // it.
        if (HRStringUtils.isNotEmpty(properties)) {
            // 拓展关键字段集合
            String newProperties = WTCStringUtils.joinOnComma(
                    properties,
                    "attfile",
                    "entryentity",
                    "entryentity.startdate",
                    "entryentity.enddate",
                    "entryentity.startmethod"
            );
            String[] split = newProperties.split(",");
            // Collecting into a set drops names listed twice, such as a field the caller already
            // requested, but does not keep their order.
            Set<String> newPropertiesSet = Sets.newHashSet(split);
            param.setProperties(String.join(",", newPropertiesSet));
            // 还原成正常的dy
            param.setQueryOriginal(false);
        }

        BusitripBillUnifyQueryService tpBillUnifyQueryService = new BusitripBillUnifyQueryService(param);
        List<DynamicObject> billOfDefault = tpBillUnifyQueryService.getBillOfDefault();
        LOG.info("TpBillService_queryRealTimeByDutyDate default.size = {}", billOfDefault.size());
        List<DynamicObject> afterFilterDy = tpBillUnifyQueryService.filterRealTimeByDutyDate(billOfDefault,
                WTCDateUtils.toLocalDate(startDate), WTCDateUtils.toLocalDate(endDate));
        LOG.info("TpBillService_queryRealTimeByDutyDate afterFilterDy.size = {}", afterFilterDy.size());
        // 还原原始的起始时间
        param.setStartDate(startDate);
        param.setEndDate(endDate);

        return afterFilterDy;
    }

    @Override
    public BillPermQueryParam getDefaultPerm() {
        // Takes the user from the current request context, with no extra conditions.
        return new BillPermQueryParam(RequestContext.get().getCurrUserId(), "wtam",
                "wtam_busitripbill", "org", "47150e89000000ac", Collections.emptyMap());
    }
}
