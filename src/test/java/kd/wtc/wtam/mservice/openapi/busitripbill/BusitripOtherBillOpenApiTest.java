/*
 * Posts batches of trip bills to the open API as parsed request models, then checks the response
 * rows and the stored bills. GOOD_BILL mixes half-day, full-day and custom-time entries and has no
 * bill number; CUSTOM_BILL brings its own number and a custom start. Response rows carry 1-based
 * indexes in request order. A batch with any bad bill gets a message per bill and stores nothing,
 * which billCount before and after confirms. Seed data is reloaded before each test.
 */
package kd.wtc.wtam.mservice.openapi.busitripbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.ExampleHost;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtam.mservice.BusitripBillServiceImpl;

/**
 * The trip-bill open API, called as the host calls it, on stubs/data/entities.json.
 */
class BusitripOtherBillOpenApiTest {
    /**
     * The first entry runs from the first half to the second half of one day, and the second entry
     * mixes a full-day start with a custom end.
     */
    private static final String GOOD_BILL = "{attFileNumber:'AF-005',org:'ORG-01',entryEntity:["
            + "{busitripType:'BT-01',startMethod:'0',startDateStr:'2024-06-03',endMethod:'1',endDateStr:'2024-06-03',"
            + "travelTool:'TT-01',from:'310000',to:'440300',tripReason:'客户拜访'},"
            + "{busitripType:'BT-02',startMethod:'2',startDateStr:'2024-06-05',endMethod:'3',endDateStr:'2024-06-06 18:00'}]}";

    /**
     * A custom start given with seconds and a first-half-day end, so the stored end becomes 12:00
     * on 11 June.
     */
    private static final String CUSTOM_BILL = "{billNo:'BTH-API-0002',attFileNumber:'AF-002',org:'ORG-02',entryEntity:["
            + "{busitripType:'BT-01',startMethod:'3',startDateStr:'2024-06-10 09:00:00',endMethod:'0',endDateStr:'2024-06-11'}]}";

    @BeforeEach
    void seed() throws IOException {
        ExampleHost.loadData(Paths.get("stubs/data"));
    }

    private static CustomApiResult<List<BusitripBillRespModel>> post(String json) {
        // The TypeReference keeps the generic element type, so fastjson builds
        // BusitripBillReqModel objects rather than plain maps.
        return new BusitripOtherBillOpenApi().busitripOtherBill(
                JSON.parseObject(json, new TypeReference<ArrayList<BusitripBillReqModel>>() { }));
    }

    private static DynamicObject[] entries(String field, Object value) {
        // queryOriginalArray returns one row per entry, so the rows' positions address the
        // entries.
        return new HRBaseServiceHelper("wtam_busitripbill").queryOriginalArray("billstatus,auditstatus,"
                + "entryentity.startdatestr,entryentity.enddatestr,entryentity.owndate,entryentity.enddate",
                new QFilter(field, "=", value).toArray());
    }

    private static int billCount() {
        // Used as a before-and-after count of stored bills, to show that a refused batch writes
        // nothing.
        return new HRBaseServiceHelper("wtam_busitripbill").loadDynamicObjectArray(null).length;
    }

    @Test
    void goodBillsAreSavedEffectiveWithNumbersAndDisplayDates() {
        CustomApiResult<List<BusitripBillRespModel>> result = post("[" + GOOD_BILL + "," + CUSTOM_BILL + "]");
        assertTrue(result.isStatus());
        assertEquals(1, result.getData().get(0).getIndex());
        assertEquals(2, result.getData().get(1).getIndex());
        // Without a given number, the saved bill gets a generated one starting with "BTH-".
        assertTrue(result.getData().get(0).getBillNo().startsWith("BTH-"));
        assertEquals("BTH-API-0002", result.getData().get(1).getBillNo());
        // Both saved entries are found in June through the service, so the new bill is stored as
        // audited and effective.
        assertEquals(2, new BusitripBillServiceImpl().getBusitripbill(1005L, DynamicObject.toDate("2024-06-01"),
                DynamicObject.toDate("2024-06-30")).size());
        DynamicObject[] rows = entries("attfile.id", 1005L);
        assertEquals(2, rows.length);
        assertEquals("C", rows[0].getString("billstatus"));
        assertEquals("C", rows[0].getString("auditstatus"));
        // The start text is rewritten into display form, with the date followed by the half-day
        // label.
        assertEquals("2024-06-03 上半天", rows[0].getString("entryentity.startdatestr"));
        assertEquals("2024-06-03 下半天", rows[0].getString("entryentity.enddatestr"));
        assertEquals("2024-06-05", rows[1].getString("entryentity.startdatestr"));
        assertEquals("2024-06-06 18:00", rows[1].getString("entryentity.enddatestr"));
        // owndate stays empty because that entry's start method is not the custom one.
        assertNull(rows[1].get("entryentity.owndate"));
        rows = entries("billno", "BTH-API-0002");
        // The display text drops the seconds given in the request.
        assertEquals("2024-06-10 09:00", rows[0].getString("entryentity.startdatestr"));
        // For a custom start, owndate is midnight of the start day.
        assertEquals(DynamicObject.toDate("2024-06-10"), rows[0].getDate("entryentity.owndate"));
        assertEquals(DynamicObject.toDate("2024-06-11 12:00"), rows[0].getDate("entryentity.enddate"));
    }

    @Test
    void aBadBillSavesNothingAndNamesItsReasonOnItsRowOnly() {
        int stored = billCount();
        // The batch holds a good bill, a bill for an unknown file, a bill whose second entry ends
        // before it starts, and a bill for a disabled file.
        CustomApiResult<List<BusitripBillRespModel>> result = post("[" + GOOD_BILL + ","
                + "{attFileNumber:'AF-004',org:'ORG-01',entryEntity:[{busitripType:'BT-01',startMethod:'2',"
                + "startDateStr:'2024-07-01',endMethod:'2',endDateStr:'2024-07-01'}]},"
                + "{attFileNumber:'AF-002',org:'ORG-01',entryEntity:[{busitripType:'BT-01',startMethod:'2',"
                + "startDateStr:'2024-07-01',endMethod:'2',endDateStr:'2024-07-01'},{busitripType:'BT-01',startMethod:'2',"
                + "startDateStr:'2024-07-03',endMethod:'2',endDateStr:'2024-07-02'}]}," + CUSTOM_BILL.replace("AF-002", "AF-003") + "]");
        assertFalse(result.isStatus());
        assertEquals("wtam.100003", result.getErrorCode());
        // The good bill has no message even though the batch stores nothing.
        assertNull(result.getData().get(0).getErrMsg());
        assertEquals("出差员工.档案编码“AF-004”对应的考勤人不存在，请核对。", result.getData().get(1).getErrMsg());
        // Entry messages are joined, each with its row prefix, and a valid row is marked as having
        // no problem.
        assertEquals("第1行：无异常。第2行：结束时间不能早于开始时间。", result.getData().get(2).getErrMsg());
        assertEquals("考勤档案“AF-003”已禁用，不能提交出差单。", result.getData().get(3).getErrMsg());
        // The fourth bill keeps index 4.
        assertEquals(4, result.getData().get(3).getIndex());
        assertEquals(stored, billCount());
    }

    @Test
    void aBillOverlappingAStoredOneIsRefusedAndTheBatchRolledBack() {
        int stored = billCount();
        // The second bill's custom start on 7 May overlaps the stored bill BTH-20240501-000001.
        CustomApiResult<List<BusitripBillRespModel>> result = post("[" + GOOD_BILL + ",{attFileNumber:'AF-001',"
                + "org:'ORG-01',entryEntity:[{busitripType:'BT-01',startMethod:'3',startDateStr:'2024-05-07 08:00',"
                + "endMethod:'2',endDateStr:'2024-05-08'}]}]");
        assertFalse(result.isStatus());
        assertNull(result.getData().get(0).getErrMsg());
        assertEquals("第1行与单据“BTH-20240501-000001”的时间重叠。", result.getData().get(1).getErrMsg());
        assertEquals(stored, billCount());
    }

    @Test
    void emptyAndOversizedRequests() {
        assertTrue(post("[]").isStatus());
        // An empty request succeeds with an empty data list.
        assertEquals(Collections.emptyList(), post("[]").getData());
        StringBuilder bills = new StringBuilder(GOOD_BILL);
        // The loop appends 50 more bills, giving 51 in all, one over the limit of 50 per call.
        for (int i = 1; i < 51; i++) {
            bills.append(',').append(GOOD_BILL);
        }
        CustomApiResult<List<BusitripBillRespModel>> result = post("[" + bills + "]");
        assertFalse(result.isStatus());
        assertEquals("wtam.100001", result.getErrorCode());
        assertEquals("1次接口调用不能传入超过50个出差单。", result.getMessage());
    }
}
