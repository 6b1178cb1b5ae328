/*
 * Moves thirteen preset workflow models into one category during an upgrade.
 * afterExecuteSqlWithResult gets a category id from UpgradeCommonService on the route for dbKey.
 * getPresetProcParams pairs that id with each preset model id, and HRDBUtil.executeBatch runs the
 * update once per pair. Failures inside the transaction are reported through the returned
 * UpgradeResult instead of propagating.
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

/**
 * {@link IUpgradeService} <br>
 * 考勤云工作流Cote类型升级
 *
 */
public class WFProcCoteUpgrade implements IUpgradeService {
    /**
     * The first placeholder takes the new category and the second takes the model id, so each
     * parameter row must be ordered {category, id}.
     */
    private static final String UPDATE_PROC_COTE = "update t_wf_model set fcategory = ? where fid=?;";

    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult upgradeResult = new UpgradeResult();
        boolean success = true;
        // The batch runs in its own new transaction, so marking rollback in the catch undoes every
        // row already updated when the handle closes.
        try (TXHandle h = TX.requiresNew()) {
            try {
                final DBRoute dbRoute = new DBRoute(dbKey);
                long wtamId = UpgradeCommonService.getInstance().cateGoryId(dbRoute);
                HRDBUtil.executeBatch(dbRoute, UPDATE_PROC_COTE, getPresetProcParams(wtamId));
            } catch (Exception e) {
                // The exception is swallowed here, so callers see a failure only through the
                // result's success flag and error text.
                upgradeResult.setErrorInfo(e.getMessage());
                // 回滚事务
                h.markRollback();
                success = false;
            }
        }
        // The level is "warning" whether the update succeeded or failed.
        upgradeResult.setEl("warning");
        if (success) {
            upgradeResult.setLog("WFProcCoteUpgrade Success");
        } else {
            upgradeResult.setLog("WFProcCoteUpgrade Fail");
        }
        upgradeResult.setSuccess(success);
        return upgradeResult;
    }

    /**
     * Builds one {groupId, id} row per preset id, giving thirteen rows. The initial capacity of 16
     * holds them without resizing.
     */
    private List<Object[]> getPresetProcParams(Long groupId) {
        List<Long> idList =
            Arrays.asList(PreDataWFProcCote.PD_WTABM_VAAPPLY, PreDataWFProcCote.PD_WTABM_VAAPPLYSELF,
                PreDataWFProcCote.PD_WTABM_VAUPDATE, PreDataWFProcCote.PD_WTABM_VAUPDATESELF,
                PreDataWFProcCote.PD_WTAM_BUSIBILLCHANGE, PreDataWFProcCote.PD_WTAM_BUSISELFBILLCHANGE,
                PreDataWFProcCote.PD_WTAM_BUSITRIPBILL, PreDataWFProcCote.PD_WTAM_BUSITRIPSELFBILL,
                PreDataWFProcCote.PD_WTOM_OTBILLSELF, PreDataWFProcCote.PD_WTOM_OVERTIMEAPPLYBILL,
                PreDataWFProcCote.PD_WTPM_SUPSIGNBATCH, PreDataWFProcCote.PD_WTPM_SUPSIGNPC,
                PreDataWFProcCote.PD_WTPM_SUPSIGNSELF);

        List<Object[]> params = new ArrayList<>(16);
        for (Long id : idList) {
            params.add(new Object[] {groupId, id});
        }
        return params;
    }

}
