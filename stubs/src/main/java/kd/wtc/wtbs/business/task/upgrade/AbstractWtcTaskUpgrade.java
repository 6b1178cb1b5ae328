// Stand-in for the host platform: an upgrade step that the scheduler runs as a job; here at once.
package kd.wtc.wtbs.business.task.upgrade;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * 任务升级基类：以作业 getJobId()、调度 getScheduleId() 执行 process()。
 */
public abstract class AbstractWtcTaskUpgrade implements IUpgradeService {
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setLog(getJobId() + "@" + getScheduleId());
        try {
            result.setSuccess(process());
        } catch (RuntimeException e) {
            result.setErrorInfo(e.getMessage());
        }
        return result;
    }

    protected abstract boolean process();

    protected abstract String getJobId();

    protected abstract String getScheduleId();
}
