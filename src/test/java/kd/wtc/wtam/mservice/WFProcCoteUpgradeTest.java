/*
 * Runs each workflow-category upgrade step through its upgrade entry point on the workflow route.
 * It checks which process models each step moves into the attendance category, the bill subject
 * rows the V2 step writes, the failures when the category row is gone, and the rollback when the
 * subject table is missing. models() takes a snapshot of each model's category before and after a
 * step, so moved() can report exactly the rows that changed. The seed is reloaded before each
 * test, so the deletes and drops in one test do not carry over.
 */
package kd.wtc.wtam.mservice;

import static kd.wtc.wtbs.common.predata.wtam.PreDataWFProcCote.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.host.ExampleHost;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * The five workflow upgrade steps, run as the upgrade run calls them, on the seed of stubs/data/wf.sql.
 */
class WFProcCoteUpgradeTest {
    private static final DBRoute WF = DBRoute.of("wf");

    /**
     * Every model that a step moves must end up in this category id.
     */
    private static final long WTAM_CATEGORY = 800L;

    @BeforeEach
    void seed() throws IOException {
        ExampleHost.loadData(Paths.get("stubs/data"));
    }

    private static Map<Long, Long> models() {
        return DB.query(WF, new SqlBuilder().append("select fid, fcategory from t_wf_model"), resultSet -> {
            // A TreeMap keyed by id gives ordered snapshots; Map.equals compares the contents
            // whatever the map type.
            Map<Long, Long> rows = new TreeMap<>();
            while (resultSet.next()) {
                rows.put(resultSet.getLong(1), resultSet.getLong(2));
            }
            return rows;
        });
    }

    private static Map<Long, String> subjects() {
        return DB.query(WF, new SqlBuilder().append("select fid, fentitynumber from T_WF_BILLSUBJECTMODEL"), resultSet -> {
            Map<Long, String> rows = new TreeMap<>();
            while (resultSet.next()) {
                rows.put(resultSet.getLong(1), resultSet.getString(2));
            }
            return rows;
        });
    }

    private static UpgradeResult upgrade(IUpgradeService step) {
        // Every step is called with the same fixed arguments, so tests differ only in the step
        // object.
        return step.afterExecuteSqlWithResult("1.5.226", "1", "wf", "kd_1.5.226_wtam.sql");
    }

    /** Runs the step and answers the models whose category changed, each checked to be the attendance one. */
    private static Set<Long> moved(IUpgradeService step) {
        Map<Long, Long> before = models();
        UpgradeResult result = upgrade(step);
        // On failure, the step's error info becomes the assertion message.
        assertTrue(result.isSuccess(), result.getErrorInfo());
        Map<Long, Long> after = models();
        // A model counts as moved when its category after the step differs from its category
        // before; a row missing from the earlier snapshot also counts, because before.get gives
        // null.
        Set<Long> moved = after.keySet().stream().filter(id -> !after.get(id).equals(before.get(id)))
                .collect(Collectors.toSet());
        moved.forEach(id -> assertEquals(WTAM_CATEGORY, after.get(id)));
        return moved;
    }

    private static Set<Long> ids(Long... ids) {
        // A set makes the comparison independent of the order in which models are listed or found.
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    void upgradeMovesThirteenPresetModels() {
        assertEquals(ids(PD_WTABM_VAAPPLY, PD_WTABM_VAAPPLYSELF, PD_WTABM_VAUPDATE, PD_WTABM_VAUPDATESELF,
                PD_WTAM_BUSIBILLCHANGE, PD_WTAM_BUSISELFBILLCHANGE, PD_WTAM_BUSITRIPBILL, PD_WTAM_BUSITRIPSELFBILL,
                PD_WTOM_OTBILLSELF, PD_WTOM_OVERTIMEAPPLYBILL, PD_WTPM_SUPSIGNBATCH, PD_WTPM_SUPSIGNPC,
                PD_WTPM_SUPSIGNSELF), moved(new WFProcCoteUpgrade()));
    }

    @Test
    void otChangeUpgradeMovesTwoModels() {
        assertEquals(ids(PD_PROCCATE_WTOM_OTBILLCHANGE, PD_PROCCATE_WTOM_OTSELFBILLCHANGE),
                moved(new WFProcCoteOTChangeUpgrade()));
    }

    @Test
    void adBatchV2UpgradeMovesOneModel() {
        assertEquals(ids(PD_WTPM_SUPSIGNBATCH_V2), moved(new WFProcCoteUpgradeAdBatchV2()));
    }

    @Test
    void batchVaBillTaskUpgradeMovesTwoModels() {
        assertEquals(ids(PD_WTABM_BATCHVABILL, PD_WTABM_BATCHVAUPDATEBILL), moved(new WFProcCoteBatchVaBillTaskUpgrade()));
    }

    @Test
    void v2UpgradeMovesModelsAndReplacesBillSubjectsButSkipsConfiguredEntity() {
        assertEquals(ids(PD_WTABM_VAAPPLY_V2, PD_WTABM_VAAPPLYSELF_V2, PD_WTABM_VAUPDATE_V2, PD_WTABM_VAUPDATESELF_V2,
                PD_WTAM_BUSIBILLCHANGE_V2, PD_WTAM_BUSISELFBILLCHANGE_V2, PD_WTAM_BUSITRIPBILL_V2, PD_WTOM_OTBILLSELF_V2,
                PD_WTOM_OVERTIMEAPPLYBILL_V2, PD_WTPM_SUPSIGNPC_V2, PD_WTPM_SUPSIGNSELF_V2, PD_WTAM_BUSITRIPSELFBILL_V2,
                PD_PROCCATE_WTOM_OTBILLCHANGE_V2, PD_PROCCATE_WTOM_OTSELFBILLCHANGE_V2), moved(new WFProcCoteUpgradeV2()));
        Map<Long, String> subjects = subjects();
        // wtom_otbillchange is already configured under a fid of its own, so its preset row is not added.
        List<String> numbers = Arrays.asList("wtam_busibillchange", "wtam_busitripbill", "wtpm_supsignpc",
                "wtabm_vaapply", "wtabm_vaupdate", "wtom_otbillchange", "wtom_overtimeapplybill");
        // Seven distinct entity numbers over seven rows means no entity number appears twice.
        assertEquals(new HashSet<>(numbers), new HashSet<>(subjects.values()));
        assertEquals(7, subjects.size());
        // The row that was already configured keeps its own fid 700001.
        assertEquals("wtom_otbillchange", subjects.get(700001L));
        assertTrue(upgrade(new WFProcCoteUpgradeV2()).isSuccess());
        // A second run succeeds and leaves the subject rows exactly as they were, so it adds no
        // duplicates.
        assertEquals(subjects, subjects());
    }

    @Test
    void stepsWithoutAttendanceCategoryChangeNothing() {
        // With the category row removed, the category lookup finds nothing.
        DB.execute(WF, "DELETE FROM t_wf_category WHERE fnumber = 'wtam'");
        Map<Long, Long> models = models();
        for (IUpgradeService step : Arrays.asList(new WFProcCoteUpgrade(), new WFProcCoteOTChangeUpgrade(),
                new WFProcCoteBatchVaBillTaskUpgrade())) {
            UpgradeResult result = upgrade(step);
            assertFalse(result.isSuccess());
            // Each of these steps reports failure, and its message names the missing category
            // number.
            assertTrue(result.getErrorInfo().contains("wtam"), result.getErrorInfo());
        }
        // The V2 family only logs its failure.
        assertTrue(upgrade(new WFProcCoteUpgradeV2()).isSuccess());
        // No step changed any model's category.
        assertEquals(models, models());
    }

    @Test
    void v2UpgradeRollsBackModelsWhenBillSubjectsFail() {
        // Dropping the table makes the V2 bill-subject step fail after the models have been
        // handled.
        DB.execute(WF, "DROP TABLE T_WF_BILLSUBJECTMODEL");
        Map<Long, Long> models = models();
        assertTrue(upgrade(new WFProcCoteUpgradeV2()).isSuccess());
        // The model categories are unchanged, so the model moves were rolled back together with
        // the failed subject step.
        assertEquals(models, models());
    }
}
