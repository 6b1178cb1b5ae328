/*
 * Answers business-trip bill questions for attendance: which trip entries fall in a period for one
 * attendance file, which files have bills reaching on or past an effective date, and which
 * persons' periods overlap a trip. Each method builds QFilter conditions on wtam_busitripbill
 * through HRBaseServiceHelper, runs the query, then refines or maps the rows in memory.
 * getBusitripbill also narrows by the user's permitted orgs and picks a form id per bill.
 * hasBtBill merges a start/end-date query with a separate own-date query for start method "3".
 */
package kd.wtc.wtam.mservice;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtam.mservice.api.IBusitripBillService;
import kd.wtc.wtbs.business.model.EffectiveEntityVo;
import kd.wtc.wtbs.business.model.PersonHasBillVo;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * 出差单impl
 */
public class BusitripBillServiceImpl implements IBusitripBillService {
    private static final Log LOG = LogFactory.getLog(BusitripBillServiceImpl.class);
    /**
     * Statuses accepted by hasBtBill and personHasBtBill; getBusitripbill uses "C" alone, the audited status.
     */
    private final List<String> auditStatusList = Collections.unmodifiableList(Arrays.asList("D", "B", "C"));

    /**
     * Returns one EffectiveEntityVo per entry whose start..end range overlaps [startDate,
     * endDate], with bills ordered by entry start date. The query keeps a bill if any entry
     * overlaps or any own date falls inside the range, but the loop re-tests each entry with
     * check, so an own-date-only match yields no row. Example: for range 3..5, an entry 1..2 with
     * own date 4 passes the query but is skipped. The widened endDate stays local and does not
     * reach the caller.
     */
    @Override
    public List<EffectiveEntityVo> getBusitripbill(final Long attfileId, final Date startDate, Date endDate) {
        // 这里将结束时间变成23:59:59，避免时分秒不同导致漏单
        endDate = WTCDateUtils.getDayEndTime(endDate);
        HRBaseServiceHelper billService = new HRBaseServiceHelper("wtam_busitripbill");
        // 基础条件
        QFilter filter = new QFilter("attfile.id","=", attfileId)
                .and("billstatus", "=", "C") //出差单状态审核通过
                .and("isnottrip", "=", Boolean.FALSE);

        // 增加出差单权限
        HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs("wtam", "wtam_busitripbill");
        // Org narrowing applies only when the user lacks all-org access and a permitted list
        // exists; with a null list no org condition is added.
        if (!allPermOrgs.hasAllOrgPerm() && allPermOrgs.getHasPermOrgs() != null) {
            filter.and("org", "in", allPermOrgs.getHasPermOrgs());
        }

        QFilter dateFilter = new QFilter("entryentity.startdate", "<=", endDate)
                .and("entryentity.enddate", ">=", startDate);
        QFilter ownDateFilter = new QFilter("entryentity.owndate", ">=", startDate)
                .and("entryentity.owndate", "<=", endDate);

        // Either condition is enough: an entry period overlapping the range, or an own date inside
        // it.
        QFilter dateTimeFilter = dateFilter.or(ownDateFilter);
        filter.and(dateTimeFilter);
        DynamicObject[] billDys = billService.query("id,billno,ischange,applytyperadio,entryentity.startdate,entryentity.enddate,busitriptype.name,entryentity.triptime,entryentity.unit",
                new QFilter[]{filter}, "entryentity.startdate");

        List<EffectiveEntityVo> effectiveEntityVoList = new ArrayList<>();
        for (DynamicObject billDy : billDys) {
            DynamicObjectCollection entryentity = billDy.getDynamicObjectCollection("entryentity");
            // The form id depends only on header fields, so it is computed once per bill and
            // shared by all its entries.
            String formId = getFormId(billDy);
            for (DynamicObject dynamicObject : entryentity) {
                Date entryStartDate = dynamicObject.getDate("startdate");
                Date entryEndDate = dynamicObject.getDate("enddate");
                // The query matches at bill level through any entry, so entries of a matched bill
                // that do not overlap, or that have a null date, must be dropped here.
                if (!this.check(entryStartDate, entryEndDate, startDate, endDate)) {
                    continue;
                }
                EffectiveEntityVo effectiveEntityVo = new EffectiveEntityVo();
                effectiveEntityVo.setId(billDy.getLong("id"));
                effectiveEntityVo.setStartDate(dynamicObject.getDate("startdate"));
                effectiveEntityVo.setEndDate(dynamicObject.getDate("enddate"));
                effectiveEntityVo.setBillno(billDy.getString("billno"));
                effectiveEntityVo.setChildType(dynamicObject.getString("busitriptype.name"));
                effectiveEntityVo.setFormId(formId);
                effectiveEntityVo.setApplyTime(dynamicObject.getBigDecimal("triptime"));
                effectiveEntityVo.setUnit(dynamicObject.getString("unit"));
                effectiveEntityVoList.add(effectiveEntityVo);
            }
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("BusitripBillServiceImpl.getBusitripbill fileId = {} startDate = {} endDate = {} effectiveEntityVoList={}", attfileId, startDate, endDate, JSON.toJSONString(effectiveEntityVoList));
        }
        return effectiveEntityVoList;
    }

    /**
     * 逻辑验证明细上有效区间
     *
     * @param entryStartDate
     * @param entryEndDate
     * @param startDate
     * @param endDate
     * @return
     */
    private boolean check(Date entryStartDate, Date entryEndDate, Date startDate, Date endDate) {
        // Inclusive overlap test. It returns false if any date is null, if the range starts after
        // the entry ends, or if the entry starts after the range ends. Example: an entry of 10..12
        // against a range of 12..15 passes, since 12 is not after 12.
        if (entryStartDate == null || entryEndDate == null || startDate == null || endDate == null ||
                startDate.compareTo(entryEndDate) > 0 ||
                entryStartDate.compareTo(endDate) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Looks for bills starting or ending on or after effectdate. Entries with start method "0", "1"
     * or "2" are matched by start and end date, and start method "3" by own date in getCustomData.
     */
    @Override
    public Map<Long, Boolean> hasBtBill(List<Long> attfileboIds, final Date effectdate) {
        // The map is filled only when some file has a bill; if none is found it comes back empty
        // instead of holding false for each id.
        Map<Long, Boolean> result = new HashMap<>(4);
        HRBaseServiceHelper btBillService = new HRBaseServiceHelper("wtam_busitripbill");
        QFilter filter = getBillStatusFilter(attfileboIds);
        QFilter startFilter = new QFilter("entryentity.startdate", ">=", effectdate);
        QFilter endFilter = new QFilter("entryentity.enddate", ">=", effectdate);
        QFilter dateFilter = startFilter.or(endFilter);
        List<String> startMethodList = Lists.newArrayListWithCapacity(16);
        startMethodList.add("0");
        startMethodList.add("1");
        startMethodList.add("2");
        QFilter noCustomFilter = new QFilter("entryentity.startmethod", "in", startMethodList);
        filter.and(noCustomFilter);

        DynamicObject[] query = btBillService.query("attfile.id", new QFilter[]{filter.and(dateFilter)});
        // getHasBill builds a fresh status filter for the own-date query instead of reusing
        // filter, which by now carries the start-method and date conditions.
        List<Long> hasbill = getHasBill(attfileboIds, query, effectdate, btBillService);

        if (!WTCCollections.isEmpty(hasbill)) {
            for (Long attfilebo : attfileboIds) {
                // hasbill may repeat an id when a file has several bills; contains makes the
                // repeats harmless.
                result.put(attfilebo, hasbill.contains(attfilebo));
            }
        }
        return result;
    }

    /**
     * 查询出hasbill的员工
     *
     * @param attfileboIds
     * @param query
     * @param effectdate
     * @param btBillService
     * @return
     */
    private List<Long> getHasBill(List<Long> attfileboIds, DynamicObject[] query, Date effectdate, HRBaseServiceHelper btBillService) {
        // Concatenates the attfile ids from the own-date query and from the passed query, own-date
        // ones first. Ids may repeat, and attfileboIds is used only to build the filter.
        List<Long> hasBillList = Lists.newArrayListWithCapacity(16);
        QFilter qFilter = getBillStatusFilter(attfileboIds);
        DynamicObject[] dynamicObjects = getCustomData(qFilter, effectdate, btBillService);
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            hasBillList.addAll(Arrays.stream(dynamicObjects).map(e -> e.getLong("attfile.id")).collect(Collectors.toList()));
        }
        if (query != null && query.length > 0) {
            hasBillList.addAll(Arrays.stream(query).map(e -> e.getLong("attfile.id")).collect(Collectors.toList()));
        }
        return hasBillList;
    }

    /**
     * 获取基础filter
     *
     * @param attfileboIds
     * @return
     */
    private QFilter getBillStatusFilter(List<Long> attfileboIds) {
        // Returns a new QFilter on each call, so conditions one caller appends do not leak into
        // another's query.
        return new QFilter("attfile.id", "in", attfileboIds)
                .and("billstatus", "in", auditStatusList)
                .and("isnottrip", "=", Boolean.FALSE);
    }

    /**
     * 自定义日期单独取
     *
     * @param qFilter
     * @param effectdate
     * @param btBillService
     * @return
     */
    private DynamicObject[] getCustomData(QFilter qFilter, Date effectdate, HRBaseServiceHelper btBillService) {
        // The result of and is discarded and qFilter itself is queried, so these conditions depend
        // on and extending qFilter.
        QFilter ownDateFilter = new QFilter("entryentity.owndate", ">=", effectdate);
        QFilter customFilter = new QFilter("entryentity.startmethod", "=", "3");
        qFilter.and(customFilter).and(ownDateFilter);
        return btBillService.query("attfile.id", new QFilter[]{qFilter});
    }

    /**
     * applytyperadio "0" gives wtam_busitripselfbill, or wtam_busiselfbillchange when ischange;
     * "1" gives wtam_busitripbill, or wtam_busibillchange when ischange; any other value keeps the
     * default wtam_busitripbill.
     */
    private static String getFormId(DynamicObject billDy) {
        String formId = "wtam_busitripbill";
        boolean ischange = billDy.getBoolean("ischange");
        String applytyperadio = billDy.getString("applytyperadio");
        if (HRStringUtils.equals(applytyperadio, "0") && ischange) {
            formId = "wtam_busiselfbillchange";
        } else if (HRStringUtils.equals(applytyperadio, "1") && ischange) {
            formId = "wtam_busibillchange";
        } else if (HRStringUtils.equals(applytyperadio, "0") && !ischange) {
            formId = "wtam_busitripselfbill";
        } else if (HRStringUtils.equals(applytyperadio, "1") && !ischange) {
            formId = "wtam_busitripbill";
        }

        return formId;
    }


    /**
     * Returns TRUE keyed by the id of each PersonHasBillVo whose period overlaps a bill entry of
     * the same person. Inputs with no overlap or with a null date are absent from the map rather
     * than mapped to FALSE.
     */
    @Override
    public Map<Long, Boolean> personHasBtBill(List<PersonHasBillVo> personHasBillVoList) {
        // Takes the widest span over all inputs, null dates aside, so one query covers every person.
        // Per-person overlap is checked again in the loop below.
        Date minDate = null;
        Date maxDate = null;
        for (PersonHasBillVo personHasBillVo : personHasBillVoList) {
            Date startDate = personHasBillVo.getStartDate();
            if (startDate != null && (minDate == null || minDate.compareTo(startDate) > 0)) {
                minDate = startDate;
            }
            Date endDate = personHasBillVo.getEndDate();
            if (endDate != null && (maxDate == null || maxDate.compareTo(endDate) < 0)) {
                maxDate = endDate;
            }
        }
        List<Long> personIdList = personHasBillVoList.stream()
                .map(PersonHasBillVo::getAttPersonId).collect(Collectors.toList());
        HRBaseServiceHelper btBillService = new HRBaseServiceHelper("wtam_busitripbill");
        QFilter filter = new QFilter("personid.id", "in", personIdList)
                .and("billstatus", "in", auditStatusList)
                .and("isnottrip", "=", Boolean.FALSE);
        QFilter startFilter = new QFilter("entryentity.startdate", "<=", maxDate);
        QFilter endFilter = new QFilter("entryentity.enddate", ">=", minDate);
        QFilter dateFilter = startFilter.and(endFilter);
        DynamicObject[] dys = btBillService.queryOriginalArray(
                "entryentity.startdate, entryentity.enddate, personid.id", new QFilter[]{filter.and(dateFilter)});

        // The map is sized from the row count, though several rows can set the same key.
        Map<Long, Boolean> resultMap = Maps.newHashMapWithExpectedSize(dys.length);
        for (DynamicObject dy : dys) {
            Date billStartDate = dy.getDate("entryentity.startdate");
            Date billEndDate = dy.getDate("entryentity.enddate");
            long billPersonId = dy.getLong("personid.id");
            for (PersonHasBillVo personHasBillVo : personHasBillVoList) {
                // Inclusive overlap: the person's period meets the entry unless it ends before the
                // entry starts or starts after the entry ends. Example: a person period of 5..7
                // and an entry of 7..9 overlap, since 7 is not before 7.
                if (personHasBillVo.getAttPersonId() == billPersonId &&
                        personHasBillVo.getStartDate() != null && personHasBillVo.getEndDate() != null &&
                        !(personHasBillVo.getEndDate().compareTo(billStartDate) < 0
                                || personHasBillVo.getStartDate().compareTo(billEndDate) > 0)) {
                    resultMap.put(personHasBillVo.getId(), Boolean.TRUE);
                }
            }
        }
        return resultMap;
    }
}
