/*
 * Exposes a POST endpoint that takes a list of business trip bill requests, checks them, builds
 * bill objects and saves them through the "submiteffect" operation in one new transaction. The
 * public method passes the list to checkParamAndGetSuccessInfo. That method runs request checks,
 * database lookups and import checks, and stores each failure under the request's 0-based index in
 * a shared error map. It returns only the bills that passed. The public method submits those
 * bills, maps operation failures back to request indexes through the generated ids, and rolls back
 * the whole transaction if the error map holds any entry. The response lists every request with a
 * 1-based index and either a bill number or an error message.
 */
package kd.wtc.wtam.mservice.openapi.busitripbill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.Valid;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiErrorCodes;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtam.business.busitrip.BusiTripBillImportService;
import kd.wtc.wtam.business.busitrip.BusiTripBillKDStringHelper;
import kd.wtc.wtam.business.busitripmobile.BusiTripBillUtil;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 出差三方接口 Api类
 */
@ApiController(value = "Busitrip OpenApi", desc = "Busitrip OpenApi")
@ApiMapping(value = "/busitrip")
@ApiErrorCodes(value = {
        @ApiErrorCode(code = "0-999", desc = "api system error"),
        @ApiErrorCode(code = "10000-99999", desc = "BOS平台异常"),
        @ApiErrorCode(code = "wtam.100001", desc = "入参不合法。"),
        @ApiErrorCode(code = "wtam.100002", desc = "系统内没有找到对应的基础资料。"),
        @ApiErrorCode(code = "wtam.100003", desc = "业务数据校验不通过。"),
})
public class BusitripOtherBillOpenApi implements Serializable {
    private static final long serialVersionUID = -6297133741985055063L;

    private static final Log LOGGER = LogFactory.getLog(BusitripOtherBillOpenApi.class);

    // Upper limit on requests per call; a longer list is rejected as a whole before any check
    // runs.
    private static final int maxBillSize = 50;

    // 一条出差单最多有多少条行程
    private static final int oneBillMaxEntrySize = 10;

    // Returns success with one bill number per request only when every request passed both the
    // checks and the submission. Otherwise it returns error code wtam.100003, with data holding
    // the per-request messages and no bill numbers, because any failure rolls back the whole
    // batch.
    @ApiPostMapping(value = "/busitripOtherBill", desc = "busitripOtherBill")
    public CustomApiResult<List<BusitripBillRespModel>> busitripOtherBill(
            @ApiParam(value = "请求参数") @Valid ArrayList<BusitripBillReqModel> request) {

        // An empty list needs no checks or transaction, so it succeeds at once with an empty data
        // list.
        if (request.isEmpty()) {
            return CustomApiResult.success(new LinkedList<BusitripBillRespModel>());
        }

        // More than 50 requests fails the call with wtam.100001 and no per-request data; exactly
        // 50 requests are still accepted.
        if (request.size() > maxBillSize){
            String errorMsg = ResManager.loadKDString("1次接口调用不能传入超过{0}个{1}单。",
                    "BusitripOtherBillOpenApi_4", "wtc-wtam-mservice", maxBillSize, BillTypeEnum.EVECTIONBILL.getBillName());
            return CustomApiResult.fail("wtam.100001", errorMsg);
        }

        // Keyed by 0-based request index; the presence of a key marks that request as failed, and
        // each index holds one message.
        Map<Integer, String> errorMap = new HashMap<>(16);

        // 1 请求参数校验
        Map<Integer, DynamicObject> legalBillMap = checkParamAndGetSuccessInfo(request, errorMap);

        // 2 执行保存和提交生效
        DynamicObject[] billArr = new DynamicObject[legalBillMap.size()];

        // The operation reports failures by primary key, so each generated bill id is mapped back
        // here to its request index.
        Map<Object, Integer> pk2ReqIndexMap = new HashMap<>(legalBillMap.size());
        int arrIdx = 0;
        for (Map.Entry<Integer, DynamicObject> entry : legalBillMap.entrySet()) {
            pk2ReqIndexMap.put(entry.getValue().get("id"), entry.getKey());
            billArr[arrIdx++] = entry.getValue();
        }

        // With no legal bills no transaction is opened; since the list was not empty, every
        // request already has an entry in the error map.
        if (billArr.length > 0){
            // 2.1 新建一个事务
            try (TXHandle handle = TX.requiresNew()) {
                // 2.1.1 执行保存和提交生效操作
                OperateOption operateOption = OperateOption.create();
                // Passes the app id and an import flag to the operation as option variables.
                operateOption.setVariableValue("currbizappid", "wtam");
                operateOption.setVariableValue("importtag_of_datasource", Boolean.TRUE.toString());

                // All legal bills are saved and submitted in one call, so their results come back
                // together in a single OperationResult.
                OperationResult operationResult = OperationServiceHelper.executeOperate("submiteffect", "wtam_busitripbill", billArr, operateOption);

                if (!operationResult.isSuccess()) {
                    LOGGER.warn("busitripOtherBill executeOperate fail. operationResult:{}", operationResult);
                    // 2.1.2 填充失败信息
                    ValidateResultCollection validateResColl = operationResult.getValidateResult();

                    // Each validator error carries the primary key of the failing bill, which
                    // pk2ReqIndexMap turns back into the request index.
                    for (ValidateResult validateResult : validateResColl.getValidateErrors()) {
                        if (!validateResult.isSuccess()) {

                            for (OperateErrorInfo operateErrorInfo : validateResult.getAllErrorInfo()) {
                                Object billPK = operateErrorInfo.getPkValue();
                                Integer reqIndex = pk2ReqIndexMap.get(billPK);
                                String errMsg = errorMap.get(reqIndex);
                                // A validator message is stored only when the index has no message
                                // yet or holds the operation's general message, so the first
                                // detailed reason for a bill wins over later ones and over the
                                // generic text.
                                if (WTCStringUtils.isEmpty(errMsg) || errMsg.equals(operationResult.getMessage())) {
                                    errorMap.put(reqIndex, operateErrorInfo.getMessage());
                                }
                            }
                        }
                    }

                    // 2.1.2.2 其他没有校验不通过的单据也填充失败信息
                    List<Object> successPkIds = operationResult.getSuccessPkIds();
                    // Any submitted bill missing from the success list and still without a message
                    // gets the operation's general message, so every unsaved bill reports a
                    // reason.
                    for (DynamicObject bill : billArr) {
                        Object billPK = bill.get("id");
                        if (!successPkIds.contains(billPK)) {
                            Integer reqIndex = pk2ReqIndexMap.get(billPK);
                            if (!errorMap.containsKey(reqIndex)) {
                                errorMap.put(reqIndex, operationResult.getMessage());
                            }
                        }
                    }
                }

                // 2.1.3 如果有任何单据失败，则回滚整个事务
                if (!errorMap.isEmpty()) {
                    // Any entry in the error map rolls back the whole batch. This includes entries
                    // from parameter checks for requests that were never submitted, so legal bills
                    // are not saved either when another request in the call fails.
                    handle.markRollback();
                }
            }
        }

        // 3 返回成功的单据和失败的原因
        // 3.1 全部成功
        if (errorMap.isEmpty()){
            // Reached only when the error map is empty, which means every index is in
            // legalBillMap, so legalBillMap.get(index) returns a bill here.
            List<BusitripBillRespModel> res = new ArrayList<>(request.size());
            for (int index = 0;index<request.size();index++) {
                BusitripBillRespModel billRes = new BusitripBillRespModel();
                // Response indexes are 1-based: request element 0 is reported as index 1.
                billRes.setIndex(index + 1);
                billRes.setBillNo(legalBillMap.get(index).getString("billno"));
                res.add(billRes);
            }
            return CustomApiResult.success(res);
        }
        // 3.2 部分失败
        else {
            List<BusitripBillRespModel> res = new ArrayList<>(request.size());
            for (int index = 0;index < request.size();index++) {
                BusitripBillRespModel billRes = new BusitripBillRespModel();
                billRes.setIndex(index + 1);
                // Requests without an entry in the error map are listed with neither a message nor
                // a bill number, because their save was rolled back.
                String errMsg = errorMap.get(index);
                if (errMsg != null) {
                    billRes.setErrMsg(errMsg);
                }
                res.add(billRes);
            }
            // Sets status false with code wtam.100003 and the per-request list as data; the
            // earlier fail call for an oversized list returns no data.
            CustomApiResult<List<BusitripBillRespModel>> customApiResult = new CustomApiResult<>();
            customApiResult.setStatus(false);
            customApiResult.setErrorCode("wtam.100003");
            customApiResult.setData(res);
            return customApiResult;
        }
    }

    // Returns true when str matches none of tar, and also when str or tar is null, so a missing
    // value counts as not allowed. Example: "2" checked against "0","1","2","3" gives false; "4"
    // or null gives true.
    private boolean notEqualsAny(String str, String... tar){
        if (str == null || tar == null) {
            return true;
        }

        for (String s : tar) {
            if (str.equals(s)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 校验入参合法性
     *
     * @param billList 请求参数
     * @param errorMap 错误信息，若包含index，则代表该条数据不合法
     */
    private Map<Integer, DynamicObject> checkParamAndGetSuccessInfo(ArrayList<BusitripBillReqModel> billList,
                                                                    Map<Integer, String> errorMap) {
        //0.0 接口内，单据编号不能重复
        Set<String> occurBillNoSet = Sets.newHashSetWithExpectedSize(billList.size());
        //0.1 查询数据库中重复单据编号时使用此map
        Map<String, Integer> billNo2ReqIdxMap = Maps.newHashMapWithExpectedSize(billList.size());
        //0.2 根据 档案编码.工号 查询 考勤人员和基础人员id信息
        Set<String> attFileNumberSet = Sets.newHashSetWithExpectedSize(billList.size());
        //0.3 查询考勤组织id信息
        Set<String> orgNumberSet = Sets.newHashSetWithExpectedSize(billList.size());
        //0.4 出差类型
        Set<String> busTypeNumberSet = Sets.newHashSetWithExpectedSize(billList.size());
        //0.5 交通工具
        Set<String> travelToolNumberSet = Sets.newHashSetWithExpectedSize(billList.size());
        //0.6 出发地和目的地
        Set<String> cityNumberSet = Sets.newHashSetWithExpectedSize(billList.size());

        // 1 单据级别校验
        for (int reqIndex = 0;reqIndex < billList.size();reqIndex++) {
            // Stage 1 checks only the content of the request. The first failing rule stores its
            // message, and the later rules are skipped for that request.
            BusitripBillReqModel bill = billList.get(reqIndex);
            if (!errorMap.containsKey(reqIndex)){
                // 1.1 单据编号不能重复，否则不能保存
                if (WTCStringUtils.isNotEmpty(bill.getBillNo()) && !occurBillNoSet.add(bill.getBillNo())){
                    // The set's add reserves each number for its first request. If indexes 0 and 3
                    // share a bill number, only index 3 is flagged. Requests without a bill number
                    // skip this rule.
                    errorMap.put(reqIndex, ResManager.loadKDString("单据编号“%s”重复，请核对。", "BusitripOtherBillOpenApi_1", "wtc-wtam-mservice", bill.getBillNo()));
                }
                // 1.2 校验是否有分录行
                else if (WTCCollections.isEmpty(bill.getEntryEntity())){
                    // A null or empty entry list fails the request, so the size check below can
                    // assume at least one entry.
                    errorMap.put(reqIndex, ResManager.loadKDString("“{0}信息”为必填项。", "BusitripOtherBillOpenApi_12", "wtc-wtam-mservice", BillTypeEnum.EVECTIONBILL.getBillName()));
                }
                // 1.3 整条单据行数inrange [1, 10]
                else if (bill.getEntryEntity().size() > oneBillMaxEntrySize){
                    // Up to 10 entries are accepted; 11 or more fail the whole request.
                    errorMap.put(reqIndex, ResManager.loadKDString("1个{0}单最多允许上传{1}条分录。", "BusitripOtherBillOpenApi_5", "wtc-wtam-mservice", BillTypeEnum.EVECTIONBILL.getBillName(), oneBillMaxEntrySize));
                } else {

                    // Set when any entry fails, so the request skips the gathering of lookup
                    // numbers below. The entry loop stops at the first failing entry and field.
                    boolean billEntryCheckFail = false;
                    for (BusitripBillEntryModel billEntry : bill.getEntryEntity()) {
                        if (HRStringUtils.isEmpty(billEntry.getBusitripType())) {
                            billEntryCheckFail = true;
                            errorMap.put(reqIndex, ResManager.loadKDString("参数“busitripType”必填，请填写。", "BusitripOtherBillOpenApi_15", "wtc-wtam-mservice"));
                            break;
                        } else if (notEqualsAny(billEntry.getStartMethod(), "0", "1", "2", "3")) {
                            billEntryCheckFail = true;
                            errorMap.put(reqIndex, ResManager.loadKDString("请按规范填写”{0}方式(开始)“ 0:上半天, 1:下半天, 2:全天, 3:自选时段。", "BusitripOtherBillOpenApi_10", "wtc-wtam-mservice", BillTypeEnum.EVECTIONBILL.getBillName()));
                            break;
                        } else if (HRStringUtils.isEmpty(billEntry.getStartDateStr())) {
                            billEntryCheckFail = true;
                            errorMap.put(reqIndex, ResManager.loadKDString("参数“startDateStr”必填，请填写。", "BusitripOtherBillOpenApi_16", "wtc-wtam-mservice"));
                            break;
                        } else if (notEqualsAny(billEntry.getEndMethod(), "0", "1", "2", "3")) {
                            billEntryCheckFail = true;
                            errorMap.put(reqIndex, ResManager.loadKDString("请按规范填写”{0}方式(结束)“ 0:上半天, 1:下半天, 2:全天, 3:自选时段。", "BusitripOtherBillOpenApi_11", "wtc-wtam-mservice", BillTypeEnum.EVECTIONBILL.getBillName()));
                            break;
                        } else if (HRStringUtils.isEmpty(billEntry.getEndDateStr())) {
                            billEntryCheckFail = true;
                            errorMap.put(reqIndex, ResManager.loadKDString("参数“endDateStr”必填，请填写。", "BusitripOtherBillOpenApi_17", "wtc-wtam-mservice", BillTypeEnum.EVECTIONBILL.getBillName()));
                            break;
                        }
                    }

                    if (billEntryCheckFail){
                        continue;
                    }

                    // Only requests that passed every stage 1 rule get here, so the bill number
                    // map and lookup sets hold values from those requests alone. Repeated numbers
                    // were already flagged, so each number maps to one index.
                    if (WTCStringUtils.isNotEmpty(bill.getBillNo())){
                        billNo2ReqIdxMap.put(bill.getBillNo(), reqIndex);
                    }
                    attFileNumberSet.add(bill.getAttFileNumber());
                    orgNumberSet.add(bill.getOrg());
                    for (BusitripBillEntryModel billEntry : bill.getEntryEntity()){
                        // Entry codes are gathered only when non-empty, and the database lookups
                        // below receive one set per kind of code.
                        if (HRStringUtils.isNotEmpty(billEntry.getBusitripType())){
                            busTypeNumberSet.add(billEntry.getBusitripType());
                        }

                        if (WTCStringUtils.isNotEmpty(billEntry.getTravelTool())){
                            travelToolNumberSet.add(billEntry.getTravelTool());
                        }

                        if (WTCStringUtils.isNotEmpty(billEntry.getFrom())){
                            cityNumberSet.add(billEntry.getFrom());
                        }

                        if (WTCStringUtils.isNotEmpty(billEntry.getTo())){
                            cityNumberSet.add(billEntry.getTo());
                        }
                    }
                }
            }
        }

        // 2 单据编号在数据库中不能重复
        HRBaseServiceHelper billDao = new HRBaseServiceHelper("wtam_busitripbill");
        // One query returns every stored bill carrying any of the collected numbers; each match
        // fails the request that supplied that number.
        DynamicObject[] arr = billDao.query("billno", new QFilter("billno", "in", billNo2ReqIdxMap.keySet()).toArray());
        for (DynamicObject existBillNo : arr) {
            String billNo = existBillNo.getString("billno");
            Integer existIdx = billNo2ReqIdxMap.get(billNo);
            // existIdx is null for a returned number that is not in the map, and the containsKey
            // check keeps any earlier message for the index.
            if (existIdx != null && !errorMap.containsKey(existIdx)){
                errorMap.put(existIdx, ResManager.loadKDString("单据编号“%s”重复，请核对。", "BusitripOtherBillOpenApi_1", "wtc-wtam-mservice", billNo));
            }
        }

        // 3 参数级别校验，依赖数据库查询结果
        // attfilebasef7: (档案编码+工号) -> 人员档案top1
        Map<String, DynamicObject> fileNumber2Top1Map = new HashMap<>(16);
        // personid: (档案编码+工号) -> 考勤人员
        Map<String, DynamicObject> fileNumber2PersonMap = new HashMap<>(16);
        // attfile: (档案编码+工号) -> 考勤档案
        Map<String, DynamicObject> fileNumber2AttFileBoMap = new HashMap<>(16);
        // Fills the three maps, keyed by the request's file number, with the base file, attendance
        // person and attendance file rows. The checks below read two of them, and the assembly
        // step reads all three.
        new BillCommonService().initBillImportData("wtam", "wtam_busitripbill", attFileNumberSet, fileNumber2Top1Map, fileNumber2PersonMap, fileNumber2AttFileBoMap);
        // 0.1 初始化 考勤组织编码 -> 考勤组织
        Map<String, DynamicObject> orgNumberMap = queryOrgByNumber(orgNumberSet);
        // 0.4 初始化 出差类型编码 -> 出差类型
        Map<String, DynamicObject> travelTypeNumberMap = queryTravelTypeByNumber(busTypeNumberSet);
        // 0.5 初始化 交通工具编码 -> 交通工具
        Map<String, DynamicObject> travelToolNumberMap = queryTravelToolByNumber(travelToolNumberSet);
        // 0.6 初始化 城市编码 -> 城市
        Map<String, DynamicObject> cityNumberMap = queryCityByNumber(cityNumberSet);
        // The label lets the entry loop end checking of the current request after its first error
        // and move on to the next request.
        nextBill:
        for (int reqIndex = 0; reqIndex < billList.size(); reqIndex++){
            BusitripBillReqModel bill = billList.get(reqIndex);
            // 检查已经失败的单据不再在此检查
            if (errorMap.containsKey(reqIndex)){
                continue;
            }

            // 1.1 档案编码+工号，档案信息不存在
            if (!fileNumber2AttFileBoMap.containsKey(bill.getAttFileNumber())){
                // The attendance file map is checked before the person map, so a number found in
                // neither map gets this message rather than the missing-person one.
                errorMap.put(reqIndex, ResManager.loadKDString("{0}员工.档案编码“{1}”不存在，请核对。", "BusitripOtherBillOpenApi_2", "wtc-wtam-mservice", BillTypeEnum.EVECTIONBILL.getBillName(), bill.getAttFileNumber()));
                continue;
            }
            // 1.2 档案编码+工号，对应考勤人信息不存在
            if (!fileNumber2PersonMap.containsKey(bill.getAttFileNumber())){
                errorMap.put(reqIndex, ResManager.loadKDString("{0}员工.档案编码“{1}”对应的考勤人不存在，请核对。", "BusitripOtherBillOpenApi_13", "wtc-wtam-mservice", BillTypeEnum.EVECTIONBILL.getBillName(), bill.getAttFileNumber()));
                continue;
            }
            // 1.3 组织编码错误
            if (orgNumberMap.containsKey(bill.getOrg())){
                // 1.4 出差类型错误
                for (BusitripBillEntryModel billEntry : bill.getEntryEntity()) {
                    // Each entry is checked for type, then travel tool, then departure, then
                    // destination. Type is required; the other codes fail only when they are given
                    // and not found.
                    String travelType = billEntry.getBusitripType();
                    if (!travelTypeNumberMap.containsKey(travelType)) {
                        errorMap.put(reqIndex, ResManager.loadKDString("{0}类型.编码“{1}”不存在，请核对。", "BusitripOtherBillOpenApi_6", "wtc-wtam-mservice", BillTypeEnum.EVECTIONBILL.getBillName(), travelType));
                        continue nextBill;
                    } else {
                        // 1.5 交通工具错误
                        String travelTool = billEntry.getTravelTool();
                        if (WTCStringUtils.isNotEmpty(travelTool) && !travelToolNumberMap.containsKey(travelTool)) {
                            errorMap.put(reqIndex, ResManager.loadKDString("交通工具.编码“%s”不存在，请核对。", "BusitripOtherBillOpenApi_7", "wtc-wtam-mservice", travelTool));
                            continue nextBill;
                        }

                        // 1.6 以下地点错误
                        String from = billEntry.getFrom();
                        if (WTCStringUtils.isNotEmpty(from) && !cityNumberMap.containsKey(from)) {
                            errorMap.put(reqIndex, ResManager.loadKDString("出发地.编码“%s”不存在，请核对。", "BusitripOtherBillOpenApi_8", "wtc-wtam-mservice", from));
                            continue nextBill;
                        }

                        String to = billEntry.getTo();
                        if (WTCStringUtils.isNotEmpty(to) && !cityNumberMap.containsKey(to)) {
                            errorMap.put(reqIndex, ResManager.loadKDString("目的地.编码“%s”不存在，请核对。", "BusitripOtherBillOpenApi_9", "wtc-wtam-mservice", to));
                            continue nextBill;
                        }
                    }
                }
            } else {
                // An org number that is not found fails the request before any of its entries are
                // checked.
                errorMap.put(reqIndex, ResManager.loadKDString("考勤管理组织.编码“{0}”不存在，请核对。", "BusitripOtherBillOpenApi_3", "wtc-wtam-mservice", bill.getOrg()));
            }
        }

        // 4 组装报文
        IDGenerator idGenerator = new IDGenerator();
        // Holds one assembled bill for each request still without an error at this point; requests
        // that fail the later checks are removed at the end.
        Map<Integer, DynamicObject> reqIdx2BillDynMap = new HashMap<>(billList.size());
        MainEntityType userMET = MetadataServiceHelper.getDataEntityType("bos_user");
        MainEntityType billMET = MetadataServiceHelper.getDataEntityType("wtam_busitripbill");

        for (int index = 0;index < billList.size();index++) {
            // 错误的单据不再组装
            if (!errorMap.containsKey(index)){
                BusitripBillReqModel bill = billList.get(index);

                DynamicObject billDyn = new DynamicObject(billMET);
                // Each call makes its own generator and takes at most 50 requests, so one batch of
                // 50 ids covers every bill. The same id later links operation errors back to the
                // request.
                billDyn.set("id", idGenerator.getId());

                // 编号
                if (WTCStringUtils.isNotEmpty(bill.getBillNo())){
                    billDyn.set("billno", bill.getBillNo());
                }
                // 考勤组织
                billDyn.set("org", orgNumberMap.get(bill.getOrg()));
                // 考勤人员基础档案
                billDyn.set("attfilebasef7", fileNumber2Top1Map.get(bill.getAttFileNumber()));
                // 考勤档案
                billDyn.set("attfile", fileNumber2AttFileBoMap.get(bill.getAttFileNumber()));
                // 考勤人员
                billDyn.set("personid", fileNumber2PersonMap.get(bill.getAttFileNumber()));

                // 申请类型
                billDyn.set("applytyperadio", "1");

                // user
                DynamicObject user = new DynamicObject(userMET);
                // The creator is a new bos_user object that carries only the current user's id; it
                // is not a row loaded from the database.
                user.set("id", RequestContext.get().getCurrUserId());
                billDyn.set("creator", user);

                // 审批状态
                billDyn.set("auditstatus", "A");
                // 单据状态
                billDyn.set("billstatus", "A");

                // 出差行程分录
                EntryProp entryProp = (EntryProp) billDyn.getDataEntityType().getProperties().get("entryentity");
                // The row type is taken from the bill's entryentity property, so new rows match
                // the collection they are added to.
                EntryType entryType = entryProp.getItemType();
                DynamicObjectCollection entries = billDyn.getDynamicObjectCollection("entryentity");

                // 序号
                int entrySeq = 1;
                for (BusitripBillEntryModel billEntry : bill.getEntryEntity()){
                    DynamicObject newRow = new DynamicObject(entryType);

                    // Row sequence starts at 1 and follows the order of the entries in the
                    // request.
                    newRow.set("seq", entrySeq++);
                    newRow.set("busitriptype", travelTypeNumberMap.get(billEntry.getBusitripType()));
                    // Method codes and date strings are copied as sent; they are rebuilt into
                    // final date strings only after checkEntry passes the row.
                    newRow.set("startmethod", billEntry.getStartMethod());
                    newRow.set("startdatestr", billEntry.getStartDateStr());
                    newRow.set("endmethod", billEntry.getEndMethod());
                    newRow.set("enddatestr", billEntry.getEndDateStr());

                    if (WTCStringUtils.isNotEmpty(billEntry.getTravelTool())){
                        // Optional codes are set only when given; stage 3 has already confirmed
                        // that each given code is present in its lookup map.
                        newRow.set("traveltool", travelToolNumberMap.get(billEntry.getTravelTool()));
                    }
                    if (WTCStringUtils.isNotEmpty(billEntry.getFrom())){
                        newRow.set("from", cityNumberMap.get(billEntry.getFrom()));
                    }
                    if (WTCStringUtils.isNotEmpty(billEntry.getTo())){
                        newRow.set("to", cityNumberMap.get(billEntry.getTo()));
                    }

                    if (WTCStringUtils.isNotEmpty(billEntry.getTripReason())){
                        newRow.set("tripresontex", billEntry.getTripReason());
                    }


                    entries.add(newRow);
                }

                reqIdx2BillDynMap.put(index, billDyn);
            }
        }

        // 上半天/下半天的文字，用于拼接开始、结束时间
        String upStr = BusiTripBillKDStringHelper.dayUp();
        // The half-day labels are loaded once and reused for every row when the start and end
        // strings are rebuilt.
        String downStr = BusiTripBillKDStringHelper.dayDown();
        // 单据信息校验
        BusiTripBillImportService busiTripBillImportService = new BusiTripBillImportService();
        // Second pass over the assembled bills: attendance file state first, then each entry row
        // through the import service.
        for (Map.Entry<Integer, DynamicObject> reqIdx2BillTuple : reqIdx2BillDynMap.entrySet()){
            Integer index = reqIdx2BillTuple.getKey();
            DynamicObject billDyn = reqIdx2BillTuple.getValue();

            // 1 考勤档案校验
            DynamicObject attFileDy = billDyn.getDynamicObject("attfile");
            // A non-empty message from judgeAttFile fails the bill and skips its entry checks.
            String attFileError = BillCommonService.getInstance().judgeAttFile(attFileDy, BillTypeEnum.EVECTIONBILL.getBillName());
            if (HRStringUtils.isNotEmpty(attFileError)){
                errorMap.put(index, attFileError);
                continue;
            }

            // 2 分录行校验
            DynamicObjectCollection billEntries = billDyn.getDynamicObjectCollection("entryentity");
            // seq counts rows from 1, so getMsg can place the message against the failing row.
            int seq = 0;
            for (DynamicObject billEntry : billEntries){
                seq += 1;
                // checkEntry sees each row before its dates are rewritten, so it works on the raw
                // method codes and date strings. After a row passes, startdatestr and enddatestr
                // are rebuilt by BusiTripBillUtil.getDateMethodStr from the method, the date field
                // and the half-day labels, and enclosuremode is set to 0.
                String errMsg = busiTripBillImportService.checkEntry(billEntry);

                // The first failing row ends the checks for its bill. Later rows keep their raw
                // strings, and the bill is removed below.
                if (errMsg != null){
                    errorMap.put(index, getMsg(billEntries.size(), seq, errMsg));
                    break;
                }

                // 3.1 拼接处理开始时间
                billEntry.set("startdatestr", BusiTripBillUtil.getDateMethodStr(billEntry, "startmethod", "startdate", upStr, downStr));

                // 3.2 拼接处理结束时间
                billEntry.set("enddatestr", BusiTripBillUtil.getDateMethodStr(billEntry, "endmethod", "enddate", upStr, downStr));

                // 3.3 是否有附件，默认否
                billEntry.set("enclosuremode", 0);
            }
        }

        // Drops every failed index, including those from the last pass, so the caller receives
        // only bills that passed all checks, keyed by request index.
        errorMap.keySet().forEach(reqIdx2BillDynMap::remove);
        return reqIdx2BillDynMap;
    }

    // Loads admin divisions whose number is in the set with one query and maps number to row. A
    // number not found is absent from the map, which the checks treat as an unknown code; if two
    // rows share a number, the later one in the array wins.
    private Map<String, DynamicObject> queryCityByNumber(Set<String> citySet) {
        HRBaseServiceHelper cityDao = new HRBaseServiceHelper("bd_admindivision");
        DynamicObject[] cityArr = cityDao.loadDynamicObjectArray(new QFilter("number", "in", citySet).toArray());
        Map<String, DynamicObject> cityNumberMap = new HashMap<>(cityArr.length);
        for (DynamicObject city : cityArr) {
            cityNumberMap.put(city.getString("number"), city);
        }
        return cityNumberMap;
    }

    // Same pattern for travel tools; the map serves both the existence check and the entry's
    // traveltool value.
    private Map<String, DynamicObject> queryTravelToolByNumber(Set<String> travelToolSet) {
        HRBaseServiceHelper travelToolDao = new HRBaseServiceHelper("wtbd_traveltool");
        DynamicObject[] travelToolArr = travelToolDao.loadDynamicObjectArray(new QFilter("number", "in", travelToolSet).toArray());
        Map<String, DynamicObject> travelToolNumberMap = new HashMap<>(travelToolArr.length);
        for (DynamicObject travelTool : travelToolArr) {
            travelToolNumberMap.put(travelTool.getString("number"), travelTool);
        }
        return travelToolNumberMap;
    }

    // Travel types keyed by number; every passing entry has a type, so an absent key fails its
    // request in stage 3.
    private Map<String, DynamicObject> queryTravelTypeByNumber(Set<String> busTypeSet) {
        HRBaseServiceHelper travelTypeDao = new HRBaseServiceHelper("wtbd_traveltype");
        DynamicObject[] travelTypeArr = travelTypeDao.loadDynamicObjectArray(new QFilter("number", "in", busTypeSet).toArray());
        Map<String, DynamicObject> travelTypeNumberMap = new HashMap<>(travelTypeArr.length);
        for (DynamicObject travelType : travelTypeArr) {
            travelTypeNumberMap.put(travelType.getString("number"), travelType);
        }
        return travelTypeNumberMap;
    }

    // Orgs are loaded by number; the map both decides the org check and supplies the bill's org
    // value.
    private Map<String, DynamicObject> queryOrgByNumber(Set<String> orgNumberSet) {
        HRBaseServiceHelper orgDao = new HRBaseServiceHelper("bos_org");
        DynamicObject[] orgArr = orgDao.loadDynamicObjectArray(new QFilter("number", "in", orgNumberSet).toArray());
        Map<String, DynamicObject> orgNumberMap = new HashMap<>(orgArr.length);
        for (DynamicObject org : orgArr) {
            orgNumberMap.put(org.getString("number"), org);
        }
        return orgNumberMap;
    }

    // Builds one text over all rows of a multi-row bill. Each sequence label from entity(seq) is
    // followed by the error for the failing row or by the no-argument entity() text for the
    // others. Example: count 3 and curSeq 2 give label 1 with entity(), label 2 with curMsg, and
    // label 3 with entity(). A single-row bill gets the message unchanged.
    private String getMsg(final int count, final int curSeq, final String curMsg) {
        if (count <= 1){
            return curMsg;
        }

        StringBuilder sb = new StringBuilder();

        for (int seq = 1;seq <= count;seq++){
            sb.append(BusiTripBillKDStringHelper.entity(seq));

            if (seq == curSeq){
                sb.append(curMsg);
            }
            else {
                sb.append(BusiTripBillKDStringHelper.entity());
            }
        }

        return sb.toString();
    }

    /**
     * 一次性获取50个ID做缓存，用完后再重新获取。
     */
    private static class IDGenerator {
        /**
         * Null until the first call, so the first getId fetches a batch.
         */
        private long[] idArr = null;

        private int idx = 0;

        public long getId(){

            // Refills when no batch exists or the current one is used up. For example, the 51st
            // call sees idx 50, fetches 50 new ids and resets idx to 0.
            if (idArr == null || idx >= idArr.length){
                idArr = DB.genGlobalLongIds(50);
                idx = 0;
            }

            return idArr[idx++];
        }
    }
}
