// Stand-in for the host platform: the ids of the preset workflow models.
package kd.wtc.wtbs.common.predata.wtam;

/**
 * 预置工作流模型 id。
 */
public class PreDataWFProcCote {
    public static final Long PD_WTABM_VAAPPLY = 9101L;
    public static final Long PD_WTABM_VAAPPLYSELF = 9102L;
    public static final Long PD_WTABM_VAUPDATE = 9103L;
    public static final Long PD_WTABM_VAUPDATESELF = 9104L;
    public static final Long PD_WTAM_BUSIBILLCHANGE = 9105L;
    public static final Long PD_WTAM_BUSISELFBILLCHANGE = 9106L;
    public static final Long PD_WTAM_BUSITRIPBILL = 9107L;
    public static final Long PD_WTAM_BUSITRIPSELFBILL = 9108L;
    public static final Long PD_WTOM_OTBILLSELF = 9109L;
    public static final Long PD_WTOM_OVERTIMEAPPLYBILL = 9110L;
    public static final Long PD_WTPM_SUPSIGNBATCH = 9111L;
    public static final Long PD_WTPM_SUPSIGNPC = 9112L;
    public static final Long PD_WTPM_SUPSIGNSELF = 9113L;
    public static final Long PD_PROCCATE_WTOM_OTBILLCHANGE = 9114L;
    public static final Long PD_PROCCATE_WTOM_OTSELFBILLCHANGE = 9115L;
    public static final Long PD_WTABM_BATCHVABILL = 9116L;
    public static final Long PD_WTABM_BATCHVAUPDATEBILL = 9117L;
    public static final Long PD_WTPM_SUPSIGNBATCH_V2 = 9118L;
    public static final Long PD_WTABM_VAAPPLY_V2 = 9119L;
    public static final Long PD_WTABM_VAAPPLYSELF_V2 = 9120L;
    public static final Long PD_WTABM_VAUPDATE_V2 = 9121L;
    public static final Long PD_WTABM_VAUPDATESELF_V2 = 9122L;
    public static final Long PD_WTAM_BUSIBILLCHANGE_V2 = 9123L;
    public static final Long PD_WTAM_BUSISELFBILLCHANGE_V2 = 9124L;
    public static final Long PD_WTAM_BUSITRIPBILL_V2 = 9125L;
    public static final Long PD_WTOM_OTBILLSELF_V2 = 9126L;
    public static final Long PD_WTOM_OVERTIMEAPPLYBILL_V2 = 9127L;
    public static final Long PD_WTPM_SUPSIGNPC_V2 = 9128L;
    public static final Long PD_WTPM_SUPSIGNSELF_V2 = 9129L;
    public static final Long PD_WTAM_BUSITRIPSELFBILL_V2 = 9130L;
    public static final Long PD_PROCCATE_WTOM_OTBILLCHANGE_V2 = 9131L;
    public static final Long PD_PROCCATE_WTOM_OTSELFBILLCHANGE_V2 = 9132L;
}
