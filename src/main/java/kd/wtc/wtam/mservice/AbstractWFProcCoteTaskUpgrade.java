/*
 * Moves a fixed set of preset workflow models into the attendance category as a scheduled task
 * step. process opens a new transaction on the "wf" route and asks UpgradeCommonService for the
 * category id. It then batch-runs one update of t_wf_model.fcategory per {categoryId, modelId} row
 * that the subclass returns from getPresetProcParams. On any failure it marks rollback, logs the
 * message and throws a KDBizException carrying it, so the task fails instead of returning true.
 */
package kd.wtc.wtam.mservice;

import java.util.List;

import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.wtc.wtam.business.upgarde.UpgradeCommonService;
import kd.wtc.wtbs.business.task.upgrade.AbstractWtcTaskUpgrade;

/**
 * @Description 配置标准审批流分类任务
 */
public abstract class AbstractWFProcCoteTaskUpgrade extends AbstractWtcTaskUpgrade {

    protected static final Log LOG = LogFactory.getLog(AbstractWFProcCoteTaskUpgrade.class);

    /**
     * 更新分类id
     */
    private static final String UPDATE_PROC_COTE = "update t_wf_model set fcategory = ? where fid=?;";

    /**
     * Fixed route key, so the update always targets the "wf" database whatever the task is run
     * against.
     */
    private static final String dbKey = "wf";

    @Override
    protected boolean process() {
        try (TXHandle tx = TX.requiresNew()) {
            try {
                DBRoute dbRoute = new DBRoute(dbKey);
                // 获取考勤分类id
                long wtamId = UpgradeCommonService.getInstance().cateGoryId(dbRoute);

                // 更新标准审批流分类
                HRDBUtil.executeBatch(dbRoute, UPDATE_PROC_COTE, getPresetProcParams(wtamId));
            } catch (Exception e) {
                // Rollback is marked before the rethrow so that closing the handle undoes any rows
                // the batch already changed.
                tx.markRollback();
                LOG.warn("AbstractWFProcCoteTaskUpgrade.upgradeAction.Exception:{}", e.getMessage());
                throw new KDBizException(e, new ErrorCode("AbstractWFProcCoteTaskUpgrade", e.getMessage()));
            }
        }
        return true;
    }

    /**
     * 获取参数
     * @param wtamId 考勤分类id
     * @return 参数
     */
    protected abstract List<Object[]> getPresetProcParams(Long wtamId);
}
