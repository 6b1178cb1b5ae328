/*
 * Adds the V2 batch sign-in workflow template to the category update by supplying just its single
 * parameter row.
 */
package kd.wtc.wtam.mservice;

import java.util.ArrayList;
import java.util.List;

import kd.wtc.wtbs.common.predata.wtam.PreDataWFProcCote;

/**
 * 考勤云(中间件)工作流Cote类型升级：补充批量补卡工作流模板V2版本
 * 
 */
public class WFProcCoteUpgradeAdBatchV2 extends AbstractWFProcCoteUpgrade {

    /**
     * Returns one two-element row, with groupId first and the V2 batch preset id second.
     */
    @Override
    protected List<Object[]> getPresetProcParams(Long groupId) {
        List<Object[]> params = new ArrayList<>(16);
        params.add(new Object[] {groupId, PreDataWFProcCote.PD_WTPM_SUPSIGNBATCH_V2});
        return params;
    }

}
