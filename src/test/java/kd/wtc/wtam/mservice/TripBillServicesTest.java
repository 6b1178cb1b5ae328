/*
 * Exercises the trip-bill microservice implementations against seed data that is reloaded before
 * every test, covering period lookups, existence flags, the default and duty-date queries,
 * discarding, permissions, and trip-plan lookup. The helpers build dates through
 * DynamicObject.toDate, a query parameter that asks only for id and billno, and sorted id lists,
 * so assertions do not depend on result order. Tests that switch to user 2 rely on the after-each
 * hook to restore user 1. The reload undoes the bills that discardBill changes, so no test sees
 * another's writes.
 */
package kd.wtc.wtam.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.host.ExampleHost;
import kd.sdk.wtc.wtp.business.tripplan.TripPlanRuleQuery;
import kd.sdk.wtc.wtp.business.tripplan.TripPlanRuleResp;
import kd.wtc.wtam.mservice.api.IBusitripBillService;
import kd.wtc.wtam.mservice.api.ITpBillService;
import kd.wtc.wtbs.business.model.EffectiveEntityVo;
import kd.wtc.wtbs.business.model.PersonHasBillVo;
import kd.wtc.wtbs.common.bill.BusitripBillQueryParam;

/**
 * The trip-bill service calls, through the implementations the host registers, on stubs/data/entities.json.
 */
class TripBillServicesTest {
    private final IBusitripBillService busitripBillService = new BusitripBillServiceImpl();

    private final ITpBillService tpBillService = new TpBillService();

    @BeforeEach
    void seed() throws IOException {
        // Reloading before each test keeps the discard in one test from hiding bills in the next.
        ExampleHost.loadData(Paths.get("stubs/data"));
    }

    @AfterEach
    void resetUser() {
        // Several tests switch to user 2 to check organization permission, so user 1 is restored
        // for the next test.
        RequestContext.get().setCurrUserId(1L);
    }

    private static Date day(String text) {
        return DynamicObject.toDate(text);
    }

    private static BusitripBillQueryParam param(String startDate, String endDate) {
        BusitripBillQueryParam param = new BusitripBillQueryParam();
        // A null argument leaves the date unset; the default query then adds no time condition.
        param.setStartDate(startDate == null ? null : day(startDate));
        param.setEndDate(endDate == null ? null : day(endDate));
        param.setProperties("id,billno");
        return param;
    }

    private static List<Long> ids(List<DynamicObject> bills) {
        // Sorting lets the result be compared with a fixed list such as [11, 12], whatever order
        // the query returns.
        return bills.stream().map(bill -> bill.getLong("id")).sorted().collect(Collectors.toList());
    }

    /**
     * Reduces the found entries to their start dates to keep the assertions short.
     */
    private List<Date> entryStarts(long attFileId, String startDate, String endDate) {
        return busitripBillService.getBusitripbill(attFileId, day(startDate), day(endDate)).stream()
                .map(EffectiveEntityVo::getStartDate).collect(Collectors.toList());
    }

    @Test
    void getBusitripbillKeepsOnlyEntriesTouchingThePeriod() {
        List<EffectiveEntityVo> entries = busitripBillService.getBusitripbill(1001L, day("2024-05-07"), day("2024-05-09"));
        // The entry ending on the first day is kept; the bill's entry of 10 May is dropped.
        assertEquals(1, entries.size());
        EffectiveEntityVo entry = entries.get(0);
        assertEquals("BTH-20240501-000001", entry.getBillno());
        // The end is the last second of the day, which shows that a whole-day end is stored as
        // 23:59:59.
        assertEquals(day("2024-05-07 23:59:59"), entry.getEndDate());
        assertEquals("国内出差", entry.getChildType());
        assertEquals("wtam_busitripbill", entry.getFormId());
        // compareTo is used because BigDecimal.equals also compares scale, so 2 and 2.0 would not
        // be equal.
        assertEquals(0, new BigDecimal(2).compareTo(entry.getApplyTime()));
        // A period ending on the day an entry starts still finds it: the end becomes 23:59:59.
        assertEquals(Collections.singletonList(day("2024-05-10")), entryStarts(1001L, "2024-05-10", "2024-05-10"));
    }

    @Test
    void getBusitripbillFindsAuditedBillsOfPermittedOrgsOnly() {
        // Bill 13 is only submitted (B), bill 14 discarded (F).
        assertTrue(entryStarts(1003L, "2024-05-01", "2024-05-31").isEmpty());
        // File 1001 has no audited entry touching 15 May.
        assertTrue(entryStarts(1001L, "2024-05-15", "2024-05-15").isEmpty());
        // As the default user 1, the bill of file 1002 in organization 200 is visible.
        assertEquals(1, entryStarts(1002L, "2024-05-01", "2024-05-31").size());
        // User 2 may see org 100 only; the bill of file 1002 is of org 200.
        RequestContext.get().setCurrUserId(2L);
        assertTrue(entryStarts(1002L, "2024-05-01", "2024-05-31").isEmpty());
        // User 2 still sees both May entries of file 1001, whose bill belongs to organization 100.
        assertEquals(2, entryStarts(1001L, "2024-05-01", "2024-05-31").size());
    }

    @Test
    void hasBtBillMatchesHalfDayFullDayAndCustomEntriesOfAnyOpenStatus() {
        Map<Long, Boolean> expected = new HashMap<>();
        expected.put(1001L, true);
        // A checked file without a bill may be reported as false, as file 1002 is here.
        expected.put(1002L, false);
        // File 1001 has only a first-half-day entry from 9 May on.
        assertEquals(expected, busitripBillService.hasBtBill(Arrays.asList(1001L, 1002L), day("2024-05-09")));
        // File 1002's custom-time entry is found by its own date, file 1003's by its submitted bill.
        expected.clear();
        expected.put(1002L, true);
        expected.put(1003L, true);
        assertEquals(expected, busitripBillService.hasBtBill(Arrays.asList(1002L, 1003L), day("2024-05-08")));
        // After 10 May file 1001 has only a discarded bill: no file has a bill and the map stays empty.
        assertTrue(busitripBillService.hasBtBill(Collections.singletonList(1001L), day("2024-05-11")).isEmpty());
    }

    @Test
    void personHasBtBillMarksOverlappingPeriods() {
        // Fastjson accepts the unquoted keys and single-quoted values; periods are matched by
        // person and by inclusive date range.
        List<PersonHasBillVo> periods = JSON.parseObject("[{id:1,attPersonId:5001,startDate:'2024-05-07',endDate:'2024-05-08'},"
                + "{id:2,attPersonId:5001,startDate:'2024-05-11',endDate:'2024-05-12'},"
                + "{id:3,attPersonId:5002,startDate:'2024-05-08',endDate:'2024-05-09'},"
                + "{id:4,attPersonId:5003,startDate:'2024-05-21',endDate:'2024-05-21'},"
                // A period without a start date, after dated ones, is never matched and fails nothing.
                + "{id:5,attPersonId:5002,endDate:'2024-05-09'}]", new TypeReference<List<PersonHasBillVo>>() { });
        Map<Long, Boolean> expected = new HashMap<>();
        // Periods 2 and 5 are absent from the map rather than false: period 2 overlaps no bill and
        // period 5 has no start date.
        expected.put(1L, true);
        expected.put(3L, true);
        expected.put(4L, true);
        assertEquals(expected, busitripBillService.personHasBtBill(periods));
    }

    @Test
    void defaultQueryGivesAuditedBillsOverlappingThePeriod() {
        // Both audited bills overlap 7 to 9 May.
        assertEquals(Arrays.asList(11L, 12L), ids(tpBillService.defaultQuery(param("2024-05-07", "2024-05-09"))));
        BusitripBillQueryParam flat = param("2024-05-10", "2024-05-10");
        flat.setProperties("billno, entryentity.startdate");
        // queryOriginal switches to flat rows, one per entry, which is why an entry field can be
        // requested by its dotted name.
        flat.setQueryOriginal(true);
        List<DynamicObject> rows = tpBillService.defaultQuery(flat);
        // Only the entry of 10 May overlaps the single day, so one flat row comes back.
        assertEquals(1, rows.size());
        assertEquals(day("2024-05-10"), rows.get(0).getDate("entryentity.startdate"));
        // Without dates every audited bill is given.
        assertEquals(Arrays.asList(11L, 12L), ids(tpBillService.defaultQuery(param(null, null))));
    }

    @Test
    void queryRealTimeByDutyDateWidensThenFiltersByDutyDate() {
        // The same parameter object is kept so the test can check afterwards that the widened
        // query left its dates alone.
        BusitripBillQueryParam param = param("2024-05-08", "2024-05-08");
        // The custom entry starts at 09:00, after the plain period, so only the widened query finds it.
        assertTrue(tpBillService.defaultQuery(param("2024-05-08", "2024-05-08")).isEmpty());
        List<DynamicObject> bills = tpBillService.queryRealTimeByDutyDate(param);
        assertEquals(Collections.singletonList(12L), ids(bills));
        // The returned bill carries a single entry.
        assertEquals(1, bills.get(0).getDynamicObjectCollection("entryentity").size());
        assertEquals(day("2024-05-08"), param.getStartDate());
        assertEquals(day("2024-05-08"), param.getEndDate());
        // With no dates at all, every audited bill is returned.
        assertEquals(Arrays.asList(11L, 12L), ids(tpBillService.queryRealTimeByDutyDate(param(null, null))));
        // A parameter with exactly one of the two dates is refused, whichever date is missing.
        KDBizException refused = assertThrows(KDBizException.class,
                () -> tpBillService.queryRealTimeByDutyDate(param("2024-05-08", null)));
        assertEquals("开始时间与结束时间不能其中一个为空。", refused.getMessage());
        assertThrows(KDBizException.class, () -> tpBillService.queryRealTimeByDutyDate(param(null, "2024-05-08")));
    }

    @Test
    void discardBillHidesTheFilesBills() {
        tpBillService.discardBill(Collections.singletonList(1001L));
        assertTrue(entryStarts(1001L, "2024-05-01", "2024-05-31").isEmpty());
        // After file 1001 is discarded, only the other file's bill 12 remains in May.
        assertEquals(Collections.singletonList(12L), ids(tpBillService.defaultQuery(param("2024-05-01", "2024-05-31"))));
    }

    @Test
    void getDefaultPermIsForTheCurrentUser() {
        RequestContext.get().setCurrUserId(2L);
        // The permission query is built from the user in the request context at the time of the
        // call.
        assertEquals(2L, tpBillService.getDefaultPerm().getUserId());
        assertEquals("wtam_busitripbill", tpBillService.getDefaultPerm().getEntityNumber());
    }

    @Test
    void queryTripPlanRuleGivesThePlanInForceForEachQuery() {
        // The first item carries a time of day, the second is a 2025 date, and the third asks for
        // file 1002 in January.
        List<TripPlanRuleQuery> queries = JSON.parseObject("[{attFileBoId:1001,date:'2024-06-30 18:00:00'},"
                + "{attFileBoId:1001,date:'2025-08-01'},{attFileBoId:1002,date:'2024-01-15'}]",
                new TypeReference<List<TripPlanRuleQuery>>() { });
        List<TripPlanRuleResp> answers = new TripSdkServiceImpl().queryTripPlanRule(queries);
        // There is one answer per query item, in the same order.
        assertEquals(3, answers.size());
        assertEquals(Long.valueOf(701L), answers.get(0).getTripPlanId());
        assertEquals("高管出差方案", answers.get(1).getTripPlanName());
        assertEquals(Long.valueOf(1002L), answers.get(2).getAttFileBoId());
        // Without a plan in force, the answer still echoes the file id but has no plan id.
        assertNull(answers.get(2).getTripPlanId());
    }
}
