/*
 * Checks the storage and report rules directly through the DAOs and MDReportGeneratorService, with
 * no screens involved. Entries and medications come from the base-class helpers. link pairs an
 * entry id with a medication id in a daily medication row, and delete marks a medication deleted
 * with a reason. Dates come from ReportTest.day, so every window is relative to the current month.
 */
package com.fensavio.migrainediary;

import com.fensavio.migrainediary.dao.MDDailyMedicationDAO;
import com.fensavio.migrainediary.dao.MDMedicationDAO;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.db.MDDataBaseHelper;
import com.fensavio.migrainediary.model.MDDailyMedication;
import com.fensavio.migrainediary.model.MDMedication;
import com.fensavio.migrainediary.model.MDMonthlyAnalysis;
import com.fensavio.migrainediary.model.MDReportActiveMedication;
import com.fensavio.migrainediary.service.MDReportGeneratorService;
import com.fensavio.migrainediary.utils.MDDataHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.fensavio.migrainediary.ReportTest.day;
import static org.junit.Assert.*;

/** The rules that the diary, medication and report jobs rest on. */
public class RulesTest extends AppTestBase {

    private static MDDailyMedication link(int migraineId, int medicationId) {
        // Builds an unsaved daily medication row that ties one entry to one medication.
        MDDailyMedication link = new MDDailyMedication();
        link.setMigraineId(migraineId);
        link.setMedicationId(medicationId);
        return link;
    }

    private static void delete(int medicationId, String reason) throws Exception {
        MDMedicationDAO dao = MDMedicationDAO.getInstance(app());
        MDMedication medication = dao.getMedicationBasedOnId(medicationId);
        medication.setDeleted(true);
        medication.setResonForDelete(reason);
        // Loads the medication by id, sets its deleted flag and reason, and expects exactly one
        // updated row.
        assertEquals(1, dao.updateMedication(medication).intValue());
    }

    @Test
    public void monthlyCountsFollowTheirCriteriaInEachMonthWindowOldestFirst() {
        Calendar last = Calendar.getInstance();
        // Entries go on the 1st and last day of this month, on the 28th of last month, which
        // exists in every month, and on the 1st of next month, which lies outside the window.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        saveEntry(day(0, 1), 3, 1, true, 2, "Aura");
        saveEntry(last.getTime(), 2, 0, false, 3, "");
        saveEntry(day(1, 28), 3, 0, false, 0, null);
        saveEntry(day(-1, 1), 3, 1, true, 5, "next month");
        MDMigraineDiaryEntryDAO dao = MDMigraineDiaryEntryDAO.getInstance(app());

        // The window is three months ending with the current one, oldest first. The month two back
        // has no entries, so it gives 0 and null notes rather than an empty string.
        List<MDMonthlyAnalysis> months = dao.getMonthlyAnalysisReportBasedOnCriteria(new Date(), 3);
        assertEquals(3, months.size());
        assertEquals(MDDataHelper.ymdFormat.format(day(2, 1)), MDDataHelper.ymdFormat.format(months.get(0).getMonth()));
        assertEquals(0, months.get(0).getTotalEntries().intValue());
        assertNull(months.get(0).getConsolidatedNotes());

        MDMonthlyAnalysis previous = months.get(1);
        // Last month has its one entry, which is disabling and used no medications.
        assertEquals(1, previous.getTotalEntries().intValue());
        assertEquals(1, previous.getDisablingEntries().intValue());
        assertEquals(0, previous.getMedicationsUsed().intValue());

        MDMonthlyAnalysis current = months.get(2);
        assertEquals(2, current.getTotalEntries().intValue());
        assertEquals(1, current.getDisablingEntries().intValue());
        assertEquals(1, current.getGtDurationHours().intValue());
        assertEquals(1, current.getLtDurationHours().intValue());
        assertEquals(1, current.getMenstruatingEntries().intValue());
        // Worked example: this month's medication values are 2 and 3, giving 5. The 5 dated next
        // month is left out.
        assertEquals(5, current.getMedicationsUsed().intValue());
        // Only non-empty notes become list items, so "" adds nothing.
        assertEquals("<ul><li>Aura</li></ul>", current.getConsolidatedNotes());

        assertTrue(dao.getMonthlyAnalysisReportBasedOnCriteria(new Date(), 0).isEmpty());
        assertTrue(dao.getMonthlyAnalysisReportBasedOnCriteria(null, 3).isEmpty());
        // A zero-month window and a null date each give an empty list, and an unknown criteria
        // name gives -1.
        assertEquals(-1, dao.getCountEntryBasedOnCriteria("unknown", day(0, 1), new Date()));
    }

    @Test
    public void medicationsFilterByTypeAndStatusAndReportsKeepToTheirWindow() throws Exception {
        int preventive = saveMedication("Propranolol", "40 mg", true);
        int rescue = saveMedication("Sumatriptan", "50 mg", false);
        int stopped = saveMedication("Aspirin", "300 mg", false);
        int entry = saveEntry(new Date(), 2, 0, false, 1, null);
        // A batch of three links reports 3 stored rows.
        assertEquals(3L, MDDailyMedicationDAO.getInstance(app())
                .createDailyMedications(Arrays.asList(link(entry, preventive), link(entry, rescue), link(entry, stopped))).longValue());
        delete(stopped, "Side Effects");
        MDMedicationDAO dao = MDMedicationDAO.getInstance(app());

        // Aspirin is a rescue medication but is deleted, so each type filter returns a single
        // active row.
        assertEquals("Propranolol", dao.getAllMedicationsByType(false, MDDataHelper.MEDICATION_TYPE.PREVENTIVE).get(0).getMedicationName());
        assertEquals(1, dao.getAllMedicationsByType(false, MDDataHelper.MEDICATION_TYPE.PREVENTIVE).size());
        assertEquals("Sumatriptan", dao.getAllMedicationsByType(false, MDDataHelper.MEDICATION_TYPE.RESCUE).get(0).getMedicationName());
        assertEquals(1, dao.getAllMedicationsByType(false, MDDataHelper.MEDICATION_TYPE.RESCUE).size());
        assertEquals(2, dao.getAllMedicationsBasedOnStatus(false).size());
        assertEquals("Aspirin", dao.getAllMedicationsBasedOnStatus(true).get(0).getMedicationName());

        List<MDReportActiveMedication> used = dao.getAllMedicationUsedForMigraineWithInThePeriod(new Date(), 1);
        assertEquals(2, used.size());
        for (MDReportActiveMedication medication : used) {
            assertEquals(1, medication.getMedicationFrequancy().intValue());
            // Each active medication was used once in the one-month window. isAbortive is true
            // only for Propranolol, the preventive one.
            assertEquals(medication.getMedicationName().equals("Propranolol"), medication.isAbortive());
        }
        assertEquals("Side Effects", dao.getAllMedicationUsedForMigraineAndDeletedWithInThePeriod(new Date(), 1).get(0).getReasonStopped());
        // A window ending two months back misses today's links. A three-month window ending two
        // months ahead takes them in.
        assertTrue(dao.getAllMedicationUsedForMigraineWithInThePeriod(day(2, 1), 2).isEmpty());
        assertTrue(dao.getAllMedicationUsedForMigraineAndDeletedWithInThePeriod(day(2, 1), 2).isEmpty());
        assertEquals(2, dao.getAllMedicationUsedForMigraineWithInThePeriod(day(-2, 1), 3).size());
    }

    @Test
    public void dailyMedicationBatchIsStoredWhollyOrNotAtAll() {
        int entry = saveEntry(new Date(), 1, 0, false, 0, null);
        MDDailyMedicationDAO dao = MDDailyMedicationDAO.getInstance(app());
        // An empty batch stores nothing and reports 0.
        assertEquals(0L, dao.createDailyMedications(Collections.<MDDailyMedication>emptyList()).longValue());
        // The trigger aborts any insert of medication id 99, so a batch can be made to fail on its
        // second row.
        MDDataBaseHelper.getInstance(app()).getWritableDatabase().execSQL("CREATE TRIGGER refuse BEFORE INSERT ON daily_medications"
                + " WHEN NEW.medication_id = 99 BEGIN SELECT RAISE(ABORT, 'refused'); END");
        assertEquals(-1L, dao.createDailyMedications(Arrays.asList(link(entry, 1), link(entry, 99))).longValue());
        // The failed batch reports -1 and leaves no row for the entry, not even the first link.
        assertTrue(dao.getDailyMedicationsBasedOnMigraineId(entry).isEmpty());
        assertEquals(2L, dao.createDailyMedications(Arrays.asList(link(entry, 1), link(entry, 2))).longValue());
        MDDailyMedication stored = dao.getDailyMedicationsBasedOnMigraineId(entry).get(0);
        // The stored row is stamped with today's date.
        assertEquals(MDDataHelper.ymdFormat.format(new Date()), MDDataHelper.ymdFormat.format(stored.getCreatedDate()));
        stored.setMedicationId(3);
        // An update of an existing link reports one changed row.
        assertEquals(1, dao.updateDailyMedication(stored));
    }

    @Test
    public void monthlyReportHtmlHoldsStatsTotalsMedicationsAndNotes() throws Exception {
        int preventive = saveMedication("Propranolol", "40 mg", true);
        int rescue = saveMedication("Sumatriptan", "50 mg", false);
        int stopped = saveMedication("Aspirin", "300 mg", false);
        int first = saveEntry(day(0, 1), 3, 1, true, 2, "Aura");
        int second = saveEntry(day(1, 2), 1, 0, false, 1, null);
        MDDailyMedicationDAO.getInstance(app()).createDailyMedications(new ArrayList<>(Arrays.asList(
                link(first, preventive), link(first, rescue), link(second, rescue))));
        delete(stopped, "Not Effective");

        String html = MDReportGeneratorService.getInstance().setContext(app())
                .setReportType(MDDataHelper.REPORT_TYPE.MONTHLY_REPORT).setCount(3).getReport();
        assertFalse(html.contains("%s"));
        assertTrue(html.contains(">Total<u></u>"));
        assertTrue(html.contains("color:white\">2<u></u>"));
        assertTrue(html.contains("color:white\">3<u></u>"));
        assertTrue(html.contains("Preventive Medications"));
        assertTrue(html.contains(">Propranolol</td>") && html.contains(">Daily</td>"));
        assertTrue(html.contains("Rescue Medications"));
        // Sumatriptan is linked to both entries, so its frequency cell reads 2.
        assertTrue(html.contains(">Sumatriptan</td>\n                          <td style=\"font-weight:normal;text-align:center\">2</td>"));
        // Deleted Aspirin is listed with its reason under the heading for stopped rescue
        // medicines.
        assertTrue(html.contains("Rescue medicines") && html.contains(">Aspirin</td>") && html.contains(">Not Effective</td>"));
        assertTrue(html.contains("<li>Aura</li>"));
    }

    @Test
    public void dayReportHtmlHasARowForEveryDayAndTheSummary() {
        saveEntry(day(0, 2), 3, 1, true, 2, "Aura");
        saveEntry(day(0, 4), 2, 0, false, 0, null);
        String html = MDReportGeneratorService.getInstance().setContext(app())
                .setReportType(MDDataHelper.REPORT_TYPE.DAY_REPORT).setMonth(MDDataHelper.format.format(new Date())).getReport();
        assertFalse(html.contains("%s"));
        // split returns one more piece than there are row starts, so subtracting 1 leaves one row
        // for each day of the month.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), html.split("<tr>\n                    <td>").length - 1);
        assertTrue(html.contains("<td>Disabling</td>"));
        String cell = "</td>\n<td width=\"70px\" style=\"text-align:center;font-weight:bold\">";
        assertTrue(html.contains("Total headaches" + cell + "2</td>"));
        assertTrue(html.contains("Total severe disabling headaches" + cell + "1</td>"));
        assertTrue(html.contains("Associated with Menstrual cycle" + cell + "1</td>"));
        // Worked example: the medication values 2 and 0 give 2.
        assertTrue(html.contains("Number of medications used" + cell + "2</td>"));
        assertTrue(html.contains("Number of &gt; 2 Durations " + cell + "1</td>"));
        assertTrue(html.contains("Number of &lt; 2 Durations " + cell + "1</td>"));
    }
}
