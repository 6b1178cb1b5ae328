/*
 * Upgrade service that runs after the upgrade SQL for dbKey. It moves the preset models
 * PD_PROCCATE_WTOM_OTBILLCHANGE and PD_PROCCATE_WTOM_OTSELFBILLCHANGE into the category id from
 * UpgradeCommonService in one new transaction. Failures are not thrown: the message goes into the
 * result's error info, the transaction is marked for rollback, and success is reported as false.
 */
package kd.wtc.wtam.mservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.wtc.wtam.business.upgarde.UpgradeCommonService;
import kd.wtc.wtbs.common.predata.wtam.PreDataWFProcCote;

public class WFProcCoteOTChangeUpgrade  implements IUpgradeService {
    /**
     * 更新分类id
     */
    private static final String UPDATE_PROC_COTE = "update t_wf_model set fcategory = ? where fid=?;";

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName){
        UpgradeResult result = new UpgradeResult();
        boolean flag = true;
        try (TXHandle tx = TX.requiresNew()) {
            try {
                DBRoute dbRoute = new DBRoute(dbKey);
                // 获取考勤分类id
                long wtamId = UpgradeCommonService.getInstance().cateGoryId(dbRoute);
                List<Object[]> presetProcParams = getPresetProcParams(wtamId);
                // 更新标准审批流分类
                HRDBUtil.executeBatch(dbRoute, UPDATE_PROC_COTE, presetProcParams);
            } catch (Exception ex) {
                // The error is recorded before rollback so the result carries the cause even
                // though nothing is rethrown.
                result.setErrorInfo(ex.getMessage());
                tx.markRollback();
                flag = false;
            }
        }
        // The level is warning in both outcomes; only the log text and the success flag differ.
        result.setEl("warning");
        if (flag) {
            result.setLog("WFProcCoteOTChangeUpgrade Success");
        } else {
            result.setLog("WFProcCoteOTChangeUpgrade Fail");
        }
        result.setSuccess(flag);
        return result;
    }

    /**
     * 返回参数
     * @param wtamId 考勤分类id
     * @return 参数
     */
    private List<Object[]> getPresetProcParams(Long wtamId) {
        List<Long> idList = Arrays.asList(PreDataWFProcCote.PD_PROCCATE_WTOM_OTBILLCHANGE, PreDataWFProcCote.PD_PROCCATE_WTOM_OTSELFBILLCHANGE);
        List<Object[]> params = new ArrayList<>(16);
        // Each row is {categoryId, modelId}, matching the update's placeholders in that order.
        for (Long id : idList) {
            params.add(new Object[]{wtamId, id});
        }
        return params;
    }
}
