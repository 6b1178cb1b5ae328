/*
 * Scheduled task step that feeds two preset models, PD_WTABM_BATCHVABILL and
 * PD_WTABM_BATCHVAUPDATEBILL, to the inherited process, which moves them into the attendance
 * category. It also supplies the job and schedule ids it runs under.
 */
package kd.wtc.wtam.mservice;

import java.util.ArrayList;
import java.util.List;

import kd.wtc.wtbs.common.predata.wtam.PreDataWFProcCote;

/**
 * @Description 配置标准审批流分类
 */
public class WFProcCoteBatchVaBillTaskUpgrade extends AbstractWFProcCoteTaskUpgrade {

    @Override
    protected List<Object[]> getPresetProcParams(final Long wtamId) {
        // Each row is {categoryId, modelId}, matching the update's placeholders in that order.
        List<Object[]> params = new ArrayList<>(16);
        params.add(new Object[]{wtamId, PreDataWFProcCote.PD_WTABM_BATCHVABILL});
        params.add(new Object[]{wtamId, PreDataWFProcCote.PD_WTABM_BATCHVAUPDATEBILL});
        return params;
    }

    @Override
    protected String getJobId() {
        return "4=JW7FIH6QTT";
    }

    @Override
    protected String getScheduleId() {
        return "4=JWHPLNKKCV";
    }
}
