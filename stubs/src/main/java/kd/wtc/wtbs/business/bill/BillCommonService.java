// Stand-in for the host platform: attendance-file lookups and checks for bill import.
package kd.wtc.wtbs.business.bill;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 单据公共服务。
 */
public class BillCommonService {
    private static final BillCommonService INSTANCE = new BillCommonService();

    public static BillCommonService getInstance() {
        return INSTANCE;
    }

    /**
     * For each number found in wtp_attfilebase: top1 and attFileBo get the file, person its attperson if any.
     */
    public void initBillImportData(String appId, String entityNumber, Set<String> numbers,
                                   Map<String, DynamicObject> top1, Map<String, DynamicObject> person,
                                   Map<String, DynamicObject> attFileBo) {
        HRBaseServiceHelper files = new HRBaseServiceHelper("wtp_attfilebase");
        for (DynamicObject file : files.loadDynamicObjectArray(new QFilter("number", "in", numbers).toArray())) {
            String number = file.getString("number");
            top1.put(number, file);
            attFileBo.put(number, file);
            if (file.get("attperson") != null) {
                person.put(number, file.getDynamicObject("attperson"));
            }
        }
    }

    public String judgeAttFile(DynamicObject attFile, String billName) {
        return "0".equals(attFile.getString("enable"))
                ? ResManager.loadKDString("考勤档案“{0}”已禁用，不能提交{1}单。", "BillCommonService_0", "wtc-wtbs-business",
                attFile.getString("number"), billName) : "";
    }
}
