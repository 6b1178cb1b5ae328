/*
 * Looks up the id of the workflow category numbered "wtam" with a parameterized SQL query on the
 * given route, and throws a localized business exception when no row exists.
 */
package kd.wtc.wtam.business.upgarde;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.exception.KDBizException;

/**
 * 升级公共服务：查询考勤工作流分类
 */
public class UpgradeCommonService {
    private static final UpgradeCommonService INSTANCE = new UpgradeCommonService();

    /**
     * 考勤工作流分类编码
     */
    private static final String WTAM_CATEGORY_NUMBER = "wtam";

    public static UpgradeCommonService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取考勤工作流分类id
     * @param dbRoute 工作流数据库路由
     * @return 分类id
     */
    public long cateGoryId(DBRoute dbRoute) {
        SqlBuilder sqlBuilder = new SqlBuilder().append("select fid from t_wf_category where fnumber = ?", WTAM_CATEGORY_NUMBER);
        // The lambda reads only the first row, so if several categories share the number, the
        // first one returned is used.
        Long id = DB.query(dbRoute, sqlBuilder, resultSet -> resultSet.next() ? resultSet.getLong("fid") : null);
        if (id == null) {
            throw new KDBizException(ResManager.loadKDString("未找到考勤工作流分类“%s”。", "UpgradeCommonService_0",
                    "wtc-wtam-business", WTAM_CATEGORY_NUMBER));
        }
        return id;
    }
}
