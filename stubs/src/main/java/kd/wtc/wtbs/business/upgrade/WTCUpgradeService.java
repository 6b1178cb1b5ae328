// Stand-in for the host platform: base of upgrade steps that run one action.
package kd.wtc.wtbs.business.upgrade;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * 升级服务基类：执行 upgradeAction，抛出异常则失败。
 */
public abstract class WTCUpgradeService implements IUpgradeService {
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        try {
            upgradeAction(ver, iteration, dbKey, sqlFileName);
            result.setSuccess(true);
        } catch (RuntimeException e) {
            result.setErrorInfo(e.getMessage());
        }
        return result;
    }

    public abstract void upgradeAction(String ver, String iteration, String dbKey, String sqlFileName);
}
