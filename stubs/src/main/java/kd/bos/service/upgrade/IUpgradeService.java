// Stand-in for the host platform: an upgrade step called by the upgrade run.
package kd.bos.service.upgrade;

/**
 * 升级服务。
 */
public interface IUpgradeService {
    UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
