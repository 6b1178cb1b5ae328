/*
 * Upgrade hook that moves preset workflow models into the attendance category for the database
 * named by dbKey. Within one new transaction, upgradeAction looks up the category id and
 * batch-updates t_wf_model.fcategory from the {categoryId, modelId} rows that getPresetProcParams
 * returns. It then calls upgradeActionNext, which is empty here and lets subclasses add steps
 * inside the same transaction. A failure marks rollback and is only logged; unlike the task
 * variant, nothing is thrown.
 */
package kd.wtc.wtam.mservice;

import java.util.List;

import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.wtc.wtam.business.upgarde.UpgradeCommonService;
import kd.wtc.wtbs.business.upgrade.WTCUpgradeService;

/**
 * @Description 元数据流分类升级
 */
public abstract class AbstractWFProcCoteUpgrade extends WTCUpgradeService {

    protected static final Log LOG = LogFactory.getLog(AbstractWFProcCoteUpgrade.class);

    /**
     * 更新分类id
     */
    private static final String UPDATE_PROC_COTE = "update t_wf_model set fcategory = ? where fid=?;";

    public void upgradeAction(String ver, String iteration, String dbKey, String sqlFileName) {
        try (TXHandle tx = TX.requiresNew()) {
            try {
                DBRoute dbRoute = new DBRoute(dbKey);
                // 获取考勤分类id
                long wtamId = UpgradeCommonService.getInstance().cateGoryId(dbRoute);

                // 更新标准审批流分类
                HRDBUtil.executeBatch(dbRoute, UPDATE_PROC_COTE, getPresetProcParams(wtamId));

                // 更新完成后执行其他标准审批流分类
                upgradeActionNext(ver, iteration, dbKey, sqlFileName);
            } catch (Exception e) {
                // The exception is swallowed, so the caller sees a normal return; a failure in
                // upgradeActionNext also rolls back the category update made before it.
                tx.markRollback();
                LOG.warn("AbstractWFProcCoteUpgrade.upgradeAction.Exception:{}", e.getMessage());
            }
        }
    }

    /**
     * 返回参数
     * @param wtamId 考勤分类id
     * @return 参数
     */
    protected abstract List<Object[]> getPresetProcParams(Long wtamId);

    /**
     * 更新流程之后的操作
     * @param ver 版本号
     * @param iteration 迭代号
     * @param dbKey 数据库编码
     * @param sqlFileName sql文件名
     */
    protected void upgradeActionNext(String ver, String iteration, String dbKey, String sqlFileName) {

    }
}
