-- Seed of the workflow database (route key "wf") of the stand-in host platform.
DROP ALL OBJECTS;
CREATE TABLE t_wf_category (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50) NOT NULL);
INSERT INTO t_wf_category VALUES (800, 'wtam'), (801, 'default');
CREATE TABLE t_wf_model (fid BIGINT PRIMARY KEY, fcategory BIGINT, fnumber VARCHAR(100));
INSERT INTO t_wf_model VALUES
(9101, 801, 'pd_wtabm_vaapply'),
(9102, 801, 'pd_wtabm_vaapplyself'),
(9103, 801, 'pd_wtabm_vaupdate'),
(9104, 801, 'pd_wtabm_vaupdateself'),
(9105, 801, 'pd_wtam_busibillchange'),
(9106, 801, 'pd_wtam_busiselfbillchange'),
(9107, 801, 'pd_wtam_busitripbill'),
(9108, 801, 'pd_wtam_busitripselfbill'),
(9109, 801, 'pd_wtom_otbillself'),
(9110, 801, 'pd_wtom_overtimeapplybill'),
(9111, 801, 'pd_wtpm_supsignbatch'),
(9112, 801, 'pd_wtpm_supsignpc'),
(9113, 801, 'pd_wtpm_supsignself'),
(9114, 801, 'pd_proccate_wtom_otbillchange'),
(9115, 801, 'pd_proccate_wtom_otselfbillchange'),
(9116, 801, 'pd_wtabm_batchvabill'),
(9117, 801, 'pd_wtabm_batchvaupdatebill'),
(9118, 801, 'pd_wtpm_supsignbatch_v2'),
(9119, 801, 'pd_wtabm_vaapply_v2'),
(9120, 801, 'pd_wtabm_vaapplyself_v2'),
(9121, 801, 'pd_wtabm_vaupdate_v2'),
(9122, 801, 'pd_wtabm_vaupdateself_v2'),
(9123, 801, 'pd_wtam_busibillchange_v2'),
(9124, 801, 'pd_wtam_busiselfbillchange_v2'),
(9125, 801, 'pd_wtam_busitripbill_v2'),
(9126, 801, 'pd_wtom_otbillself_v2'),
(9127, 801, 'pd_wtom_overtimeapplybill_v2'),
(9128, 801, 'pd_wtpm_supsignpc_v2'),
(9129, 801, 'pd_wtpm_supsignself_v2'),
(9130, 801, 'pd_wtam_busitripselfbill_v2'),
(9131, 801, 'pd_proccate_wtom_otbillchange_v2'),
(9132, 801, 'pd_proccate_wtom_otselfbillchange_v2'),
(9200, 801, 'custom_model');
CREATE TABLE T_WF_BILLSUBJECTMODEL (FID BIGINT PRIMARY KEY, FENTITYNUMBER VARCHAR(100) NOT NULL, FAPPID VARCHAR(50));
INSERT INTO T_WF_BILLSUBJECTMODEL VALUES (700001, 'wtom_otbillchange', 'wtom');
