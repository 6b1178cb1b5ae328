/*
 * Upgrades preset workflow data from a bundled SQL resource. initUpdateSqlMap groups the file's
 * lines under entity-number header lines. Every line starting with DELETE or delete then runs at
 * once. The remaining groups run only for entity numbers that T_WF_BILLSUBJECTMODEL still lacks
 * after those deletes. getPresetProcParams separately supplies fourteen V2 preset ids paired with
 * a group id.
 */
package kd.wtc.wtam.mservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.predata.wtam.PreDataWFProcCote;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.proxy.Joiner;

/**
 * 中间件升级时
 * 修改存量预置模板：Cote类型修改成配置库的Cote类型
 * 修改存量预置工作流实体：增加配置库的实体编码。
 *
 */
public class WFProcCoteUpgradeV2 extends AbstractWFProcCoteUpgrade {

    /** 业务单据实体编码列表 **/
    private static final List<String> BSM_ENTITYNUMBER_LIST =
        Lists.newArrayList("wtam_busibillchange", "wtam_busitripbill", "wtpm_supsignpc", "wtabm_vaapply",
            "wtabm_vaupdate", "wtom_otbillchange", "wtom_overtimeapplybill");

    /**
     * 1、新增工作流实体： 先删除 再累加
     * 2、通过【资源】下的新增/修改的SQL文件 单独累加更新Sql脚本到wtam中，单独升级时执行
     * 
     * @param ver
     *            版本号
     * @param iteration
     *            迭代号
     * @param dbKey
     *            数据库routKey
     * @param sqlFileName
     *            sql文件名称
     */
    @Override
    public void upgradeActionNext(String ver, String iteration, String dbKey, String sqlFileName) {
        // The steps must stay in this order: parse the file, run the deletes, then check for
        // existing rows. The check therefore sees the table as it stands after the deletes.
        final DBRoute dbRoute = DBRoute.of(dbKey);
        // 1： 文件读取 进行过一遍Map解析
        Map<String, List<String>> sqlMap = initUpdateSqlMap();
        // 2: 执行所有的删除语句
        deleteBillSubject(sqlMap, dbRoute);
        List<String> allSqls = new ArrayList<>(16);
        // An empty map skips the database query entirely, and nothing more is executed.
        if (sqlMap.size() > 0) {
            List<String> queryEntityNumberResult = queryBillSubjectModel(dbRoute);
            for (Map.Entry<String, List<String>> sqlEntry : sqlMap.entrySet()) {
                String entityNumber = sqlEntry.getKey();
                // 配置库已经存在，则不再升级合并
                if (queryEntityNumberResult.contains(entityNumber)) {
                    continue;
                }
                List<String> sqls = sqlEntry.getValue();
                if (WTCCollections.isNotEmpty(sqls)) {
                    // A group that is not skipped contributes all of its lines, including the
                    // DELETE lines already executed in step 2.
                    allSqls.addAll(sqls);
                }
            }
        }
        // 3:执行更新
        if (WTCCollections.isNotEmpty(allSqls)) {
            // Lines are joined with no separator, so each line must end with its own statement
            // terminator to stay a separate statement.
            String join = Joiner.on("").join(allSqls);
            DB.execute(dbRoute, join);
        }
    }

    /**
     * 删除 业务对象模型数据
     * 
     * @param sqlMap
     *            文件数据解析
     * @param dbRoute
     *            数据库key
     */
    private void deleteBillSubject(Map<String, List<String>> sqlMap, DBRoute dbRoute) {
        List<String> allDeleteSqls = new ArrayList<>(sqlMap.size());
        for (Map.Entry<String, List<String>> entry : sqlMap.entrySet()) {
            List<String> sqls = entry.getValue();
            for (String sql : sqls) {
                // Matching is case-sensitive on the first characters only. A line such as "
                // delete" with a leading space, or "Delete", is not treated as a delete.
                if (sql.startsWith("DELETE") || sql.startsWith("delete")) {
                    allDeleteSqls.add(sql);
                }
            }
        }
        // 执行所有的删除语句
        if (WTCCollections.isNotEmpty(allDeleteSqls)) {
            String join = Joiner.on("").join(allDeleteSqls);
            DB.execute(dbRoute, join);
        }
    }

    /**
     * Builds fourteen {groupId, id} rows. The list is bigger than the initial capacity of 16 would
     * suggest is needed, but within it.
     */
    @Override
    protected List<Object[]> getPresetProcParams(Long groupId) {
        List<Long> idList = Arrays.asList(PreDataWFProcCote.PD_WTABM_VAAPPLY_V2,
            PreDataWFProcCote.PD_WTABM_VAAPPLYSELF_V2, PreDataWFProcCote.PD_WTABM_VAUPDATE_V2,
            PreDataWFProcCote.PD_WTABM_VAUPDATESELF_V2, PreDataWFProcCote.PD_WTAM_BUSIBILLCHANGE_V2,
            PreDataWFProcCote.PD_WTAM_BUSISELFBILLCHANGE_V2, PreDataWFProcCote.PD_WTAM_BUSITRIPBILL_V2,
            PreDataWFProcCote.PD_WTOM_OTBILLSELF_V2, PreDataWFProcCote.PD_WTOM_OVERTIMEAPPLYBILL_V2,
            PreDataWFProcCote.PD_WTPM_SUPSIGNPC_V2, PreDataWFProcCote.PD_WTPM_SUPSIGNSELF_V2,
            PreDataWFProcCote.PD_WTAM_BUSITRIPSELFBILL_V2, PreDataWFProcCote.PD_PROCCATE_WTOM_OTBILLCHANGE_V2,
            PreDataWFProcCote.PD_PROCCATE_WTOM_OTSELFBILLCHANGE_V2);

        List<Object[]> params = new ArrayList<>(16);
        for (Long id : idList) {
            params.add(new Object[] {groupId, id});
        }

        return params;
    }

    /**
     * 查询业务对象模型表中数据
     * 
     * @param dbRoute
     *            数据库key
     * @return 查询结果
     */
    private List<String> queryBillSubjectModel(DBRoute dbRoute) {
        // The query text ends in "where ", so the appendIn condition supplies the whole filter, an
        // IN over the seven entity numbers.
        String querySql = "select fentitynumber from T_WF_BILLSUBJECTMODEL where ";
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append(querySql);
        sqlBuilder.appendIn("fentitynumber", BSM_ENTITYNUMBER_LIST.toArray());
        return DB.query(dbRoute, sqlBuilder, resultSet -> {
            List<String> queryEntityNumberResult = new ArrayList<>(BSM_ENTITYNUMBER_LIST.size());
            while (resultSet.next()) {
                // Every matching row is added, so an entity number stored twice appears twice. The
                // contains check in upgradeActionNext is unaffected.
                queryEntityNumberResult.add(resultSet.getString("fentitynumber"));
            }
            return queryEntityNumberResult;
        });
    }

    /**
     * sql文件内容按指定实体编码分类放在Map中
     * 
     * @return 文件内容分类结果
     */
    private Map<String, List<String>> initUpdateSqlMap() {
        // A line that exactly equals one of the seven entity numbers starts a new group, and each
        // later non-empty line joins the most recent group. Example: lines "wtabm_vaapply",
        // "delete ...;", "insert ...;" put two statements under wtabm_vaapply. Lines before the
        // first header go under the initial key, which is not one of the seven numbers, so the
        // existence check never skips them.
        Map<String, List<String>> sqlMap = Maps.newHashMapWithExpectedSize(8);
        // If the resource is absent, getResourceAsStream returns null and the InputStreamReader
        // constructor throws NullPointerException, which the IOException handler below does not
        // catch.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
            this.getClass().getResourceAsStream("/upgrade/kd_1.5.226_wtam_wfbillsubjectmodel_update.sql")))) {
            String line;
            String entityNumber = "";
            while ((line = reader.readLine()) != null) {
                if (HRStringUtils.isEmpty(line)) {
                    continue;
                }
                // A header must match the whole line exactly. A trailing space makes it an
                // ordinary SQL line under the previous group.
                if (BSM_ENTITYNUMBER_LIST.contains(line)) {
                    entityNumber = line;
                } else {
                    // 就加入到实体的map中
                    List<String> sqls = sqlMap.computeIfAbsent(entityNumber, key -> Lists.newArrayList());
                    sqls.add(line);
                }
            }
            return sqlMap;
        } catch (IOException ioException) {
            String msg = "WFProcCoteUpgradeV2 exception";
            // A read failure stops upgradeActionNext before any delete has run.
            LOG.warn(msg, ioException);
            throw new KDBizException(ioException, new ErrorCode("WFProcCoteUpgradeV2", msg));
        }
    }
}
