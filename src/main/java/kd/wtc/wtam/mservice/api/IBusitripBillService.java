/*
 * Contract for trip-bill lookups by attendance file: the effective entries within a period, and
 * per-file or per-period flags telling whether a bill exists.
 */
package kd.wtc.wtam.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.model.EffectiveEntityVo;
import kd.wtc.wtbs.business.model.PersonHasBillVo;

/**
 * 出差单微服务接口
 */
public interface IBusitripBillService {
    List<EffectiveEntityVo> getBusitripbill(Long attfileId, Date startDate, Date endDate);

    Map<Long, Boolean> hasBtBill(List<Long> attfileboIds, Date effectdate);

    Map<Long, Boolean> personHasBtBill(List<PersonHasBillVo> personHasBillVoList);
}
