/*
 * Builds HTML report strings for the migraine diary by filling asset templates with data from the
 * diary-entry and medication DAOs. A caller takes the one shared instance and sets the context,
 * the report type, and either a count of months or a month string through chained setters, then
 * calls getReport. getReport queries the DAOs into instance fields and passes control to one of
 * two private builders. Each builder reads a template from the app assets, renders table rows as
 * HTML text and puts them into the template with String.format. All intermediate data lives in
 * fields of the single instance, so settings and lists from one call stay visible to the next.
 */
package com.fensavio.migrainediary.service;

import android.content.Context;
import android.util.Log;

import com.fensavio.migrainediary.dao.MDMedicationDAO;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.model.MDDayAnalysis;
import com.fensavio.migrainediary.model.MDMonthlyAnalysis;
import com.fensavio.migrainediary.model.MDReportActiveMedication;
import com.fensavio.migrainediary.model.MDReportDeletedMedication;
import com.fensavio.migrainediary.utils.MDDataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Singleton Service class to generate reports based on type of report
 */
public class MDReportGeneratorService {
    /**
     * Created lazily by getInstance. There is one generator per process, so every caller shares
     * the same settings and cached lists.
     */
    private static MDReportGeneratorService instance = null;
    /**
     * Holds the raw asset template after loading, then is overwritten with the filled report. For
     * that reason each builder reloads the template from assets before formatting.
     */
    String mainTemplate;
    String monthReport;
    String finalReport;
    /**
     * Per-month rows for the monthly report, filled by getReport and read by the monthly builder.
     */
    List<MDMonthlyAnalysis> monthlyList;
    /**
     * Active and deleted medications for the same period as monthlyList. If the medication queries
     * throw, these fields keep the lists from an earlier call.
     */
    List<MDReportActiveMedication> activeMedications;
    /**
     * Parsed month of the day report, set in getReport and formatted into the day template's
     * heading.
     */
    Date currentReportMonth;
    /**
     * First holds the DAO's entries for the month, then is replaced by a list holding a row for
     * every calendar day of that month.
     */
    List<MDDayAnalysis> dayReportListForMonth;
    List<MDReportDeletedMedication> deletedMedications;
    /**
     * Must be set before getReport, which reads its id to choose the branch.
     */
    private MDDataHelper.REPORT_TYPE reportType;
    /**
     * Number of months the monthly report covers, passed as the period length to all three DAO
     * queries. It stays 3 until setCount changes it, and a value set for one report carries over
     * to later ones.
     */
    private int count = 3;
    /**
     * Label for the month cell in both the summary rows and the notes rows: abbreviated month and
     * two-digit year.
     */
    SimpleDateFormat format = new SimpleDateFormat("MMM yy");
    /**
     * Two-digit day number for each day-report row, so day 5 prints as 05.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    /**
     * Full month name and four-digit year, used for the day report heading.
     */
    SimpleDateFormat monthAndYear = new SimpleDateFormat("MMMM - yyyy");
    /**
     * Used for discontinued dates and for the generation date placed into the monthly report.
     */
    SimpleDateFormat dateformat = new SimpleDateFormat("MMM dd, yyyy");
    private Context context;
    /**
     * Month string for the day report. It is parsed with MDDataHelper.format, so it must match
     * that pattern or the day report comes back empty.
     */
    private String month;
    private MDMigraineDiaryEntryDAO dao;
    private MDMedicationDAO medicationDao;
    private static final String TAG = MDReportGeneratorService.class.getCanonicalName();

    /**
     * The DAO singletons are fetched once here, with whatever getActivity returns while the
     * instance is being built, and are kept for the life of the generator.
     */
    private MDReportGeneratorService() {
        super();
        dao = MDMigraineDiaryEntryDAO.getInstance(getActivity());
        medicationDao = MDMedicationDAO.getInstance(getActivity());
    }

    /**
     * First call builds the instance and later calls return the same one. Creation is not
     * synchronized.
     */
    public static MDReportGeneratorService getInstance() {
        if (instance == null) {
            instance = new MDReportGeneratorService();
        }
        return instance;
    }

    /**
     * Each setter stores its value and returns the shared instance, so calls can be chained before
     * getReport. Both builders need this context to open their asset templates.
     */
    public MDReportGeneratorService setContext(Context context) {
        this.context = context;
        return this.getInstance();
    }

    /**
     * Selects the branch in getReport by comparing ids with MONTHLY_REPORT and DAY_REPORT.
     */
    public MDReportGeneratorService setReportType(MDDataHelper.REPORT_TYPE reportType) {
        this.reportType = reportType;
        return this.getInstance();
    }

    /**
     * Sets the number of months queried for the monthly report; the day report ignores it.
     */
    public MDReportGeneratorService setCount(int count) {
        this.count = count;
        return this.getInstance();
    }

    /**
     * Only the day report reads this value.
     */
    public MDReportGeneratorService setMonth(String month) {
        this.month = month;
        return this.getInstance();
    }

    /**
     * Returns the stored context; both builders use it to reach the assets.
     */
    private Context getActivity() {
        return context;
    }

    /**
     * The monthly branch queries the last count months ending now and builds the monthly HTML. The
     * day branch parses month, pads its entries to one row per calendar day and builds the day
     * HTML. The result is an empty string when the type matches neither id or when the month
     * cannot be parsed.
     */
    public String getReport() {
        Log.d(TAG, "Report Type:" + reportType.getId() + " and count: " + count);
        String report = "";
        if (reportType.getId() == MDDataHelper.REPORT_TYPE.MONTHLY_REPORT.getId()) {
            // Each of the three queries creates its own current Date, so the period ends at the
            // moment of the call.
            monthlyList = dao.getMonthlyAnalysisReportBasedOnCriteria(new Date(), count);
            try {
                activeMedications = medicationDao.getAllMedicationUsedForMigraineWithInThePeriod(new Date(), count);
                deletedMedications = medicationDao.getAllMedicationUsedForMigraineAndDeletedWithInThePeriod(new Date(), count);
                Log.d(TAG, "Medications list: active- " + activeMedications.size() + ", deleted- " + deletedMedications.size());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            report = initializeMonthlyReportHtmlPreparation();
        } else if (reportType.getId() == MDDataHelper.REPORT_TYPE.DAY_REPORT.getId()) {
            try {
                Log.d("Date:", month);
                // A parse failure jumps to the catch below, so no builder runs and report stays
                // empty.
                Date date = MDDataHelper.format.parse(month);
                dayReportListForMonth = dao.getAllMonthEntiresBasedOnDate(date);
                // Stored so initializeDayReportHtmlPreparation can format the heading.
                currentReportMonth = date;
                // One calendar is reused both for reading entry days and for building placeholder
                // dates.
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                List<MDDayAnalysis> detailedMonthlyList = new ArrayList<>();
                boolean isExists = false;
                // Fill every day of the month, adding empty rows for days without entries
                for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    // For day i, every entry whose day-of-month equals i is added, so two entries
                    // on the same day give two rows. The scan moves cal to each entry's date, and
                    // the loop bound above is re-evaluated from cal's current date on every pass.
                    for (MDDayAnalysis obj : dayReportListForMonth) {
                        cal.setTime(obj.getDay());
                        if (i == cal.get(Calendar.DAY_OF_MONTH)) {
                            isExists = true;
                            detailedMonthlyList.add(obj);
                        }
                    }
                    // When no entry matches day i, a placeholder with empty text and zero numbers
                    // is added. Its month and year come from cal, which holds the parsed month or,
                    // when entries exist, the last scanned entry's date. Example: a 30-day month
                    // with entries on days 3 and 17 gives 30 rows, 28 of them placeholders.
                    if (!isExists) {
                        cal.set(Calendar.DAY_OF_MONTH, i);
                        MDDayAnalysis dummyDayReport = new MDDayAnalysis(cal.getTime(), "", "", "", "", "", 0, 0, "", "", 0, "");
                        detailedMonthlyList.add(dummyDayReport);
                    }
                    // Reset so the next day starts unmatched.
                    isExists = false;
                }
                // The padded list is in day order because the outer loop walks day numbers upward
                // and adds rows per day.
                dayReportListForMonth = detailedMonthlyList;
                report = initializeDayReportHtmlPreparation();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return report;
    }

    /**
     * Loads monthly_report.html and renders one summary row per month plus a totals row. It adds
     * the medication sections only when they have data, then a notes table, and substitutes all of
     * these into the template.
     */
    private String initializeMonthlyReportHtmlPreparation() {
        Log.d(TAG, "initializing monthly report html!!!");

        try {
            // The asset is opened with access mode 0. readLine drops line terminators, so the
            // lines are joined into a template with no line breaks.
            InputStream in = getActivity().getAssets().open("monthly_report.html", 0);
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder bulider = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                bulider.append(line);
            }
            br.close();
            mainTemplate = bulider.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        monthReport = "";
        finalReport = "";
        Log.d(TAG, "Email Report:" + monthlyList);
        // builder collects the summary table rows. monthlyNotes gets its own table, opened here
        // and closed after the loop.
        StringBuilder builder = new StringBuilder();
        // Running totals over all months, printed in the final totals row.
        int totalEntries = 0;
        int totalMensesEntries = 0;
        int totalDisablingEntries = 0;
        int totalMedsUsedEntries = 0;
        int totalGtDurationHours = 0;
        int totalLtDurationHours = 0;
        int totalPreventiveMedsUsed = 0;
        StringBuilder monthlyNotes = new StringBuilder();
        monthlyNotes.append(" <tr>\n" +
                "                <td>\n" +
                "                    <table border=\"1\" cellpadding=\"1\" cellspacing=\"0\" style=\"width:100%;border-collapse:collapse;margin:0 0 2% 2%;background:#fff;font-size:12px;font-family:Verdana,Geneva,sans-serif;text-align:left;border-bottom:0\">\n" +
                "                        <thead style=\"font-size:12px;background:#333;color:#fff;font-weight:normal;text-align:center\">\n" +
                "                          <tr><th width=\"20%\">Month</th>\n" +
                "                          <th width=\"80%\">Notes Summary</th>\n" +
                "                        </tr></thead>\n" +
                "                          <tbody>\n");
        // Each month adds one row with seven cells in this order: month, total entries, disabling,
        // greater-duration hours, lesser-duration hours, medications used and menstruating
        // entries.
        for (MDMonthlyAnalysis obj : monthlyList) {
            builder.append("<tr>\n" +
                    "                                    <td style=\"padding:1.5pt 1.5pt 1.5pt 1.5pt\"><p class=\"MsoNormal\"\n" +
                    "                                                                                   align=\"center\"\n" +
                    "                                                                                   style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                    "                                        <span style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;\">" +
                    format.format(obj.getMonth()) + "<u></u><u></u></span>\n" +
                    "                                    </p></td>\n" +
                    "                                    <td style=\"padding:1.5pt 1.5pt 1.5pt 1.5pt\"><p class=\"MsoNormal\"\n" +
                    "                                                                                   align=\"center\"\n" +
                    "                                                                                   style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                    "                                        <span style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;\">" +
                    obj.getTotalEntries() + "<u></u><u></u></span>\n" +
                    "                                    </p></td>\n" +
                    "                                    <td style=\"padding:1.5pt 1.5pt 1.5pt 1.5pt\"><p class=\"MsoNormal\"\n" +
                    "                                                                                   align=\"center\"\n" +
                    "                                                                                   style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                    "                                        <span style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;\">" +
                    obj.getDisablingEntries() + "<u></u><u></u></span>\n" +
                    "                                    </p></td>\n" +
                    "                                    <td style=\"padding:1.5pt 1.5pt 1.5pt 1.5pt\"><p class=\"MsoNormal\"\n" +
                    "                                                                                   align=\"center\"\n" +
                    "                                                                                   style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                    "                                        <span style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;\">" +
                    obj.getGtDurationHours() + "<u></u><u></u></span>\n" +
                    "                                    </p></td>\n" +
                    "                                    <td style=\"padding:1.5pt 1.5pt 1.5pt 1.5pt\"><p class=\"MsoNormal\"\n" +
                    "                                                                                   align=\"center\"\n" +
                    "                                                                                   style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                    "                                        <span style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;\">" +
                    obj.getLtDurationHours() + "<u></u><u></u></span>\n" +
                    "                                    </p></td>\n" +
                    "                                    <td style=\"padding:1.5pt 1.5pt 1.5pt 1.5pt\"><p class=\"MsoNormal\"\n" +
                    "                                                                                   align=\"center\"\n" +
                    "                                                                                   style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                    "                                        <span style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;\">" +
                    obj.getMedicationsUsed() + "<u></u><u></u></span>\n" +
                    "                                    </p></td>\n" +
                    "                                    <td style=\"padding:1.5pt 1.5pt 1.5pt 1.5pt\"><p class=\"MsoNormal\"\n" +
                    "                                                                                   align=\"center\"\n" +
                    "                                                                                   style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                    "                                        <span style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;\">" +
                    obj.getMenstruatingEntries() + "<u></u><u></u></span>\n" +
                    "                                    </p></td>\n" +
                    "                                </tr>\n");
            // Totals add up the per-month values. Example: months with 4 and 6 total entries give
            // a total cell of 10.
            totalDisablingEntries += obj.getDisablingEntries();
            totalEntries += obj.getTotalEntries();
            totalMensesEntries += obj.getMenstruatingEntries();
            totalMedsUsedEntries += obj.getMedicationsUsed();
            totalGtDurationHours += obj.getGtDurationHours();
            totalLtDurationHours += obj.getLtDurationHours();
            totalPreventiveMedsUsed += obj.getPreventiveMedicationsUsed();
            // Null notes print as an empty cell rather than the text null.
            monthlyNotes.append("<tr>\n" +
                    "                            <td align=\"center\">" + format.format(obj.getMonth()) + "</td>\n" +
                    "                            <td>" + (obj.getConsolidatedNotes() != null ? obj.getConsolidatedNotes() : "") + "</td>\n" +
                    "            </tr>\n");
        }
        monthlyNotes.append("                    </tbody></table>\n" +
                "                </td>\n" +
                "                </tr>");
        // Totals row, in the same column order as the month rows, on a dark background with white
        // bold text.
        builder.append("" +
                "                                <tr>\n" +
                "                                    <td style=\"background:#333333;padding:1.5pt 1.5pt 1.5pt 1.5pt\">\n" +
                "                                        <p class=\"MsoNormal\" align=\"center\"\n" +
                "                                           style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                "                                            <b><span\n" +
                "                                                    style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;;color:white\">Total<u></u><u></u></span></b>\n" +
                "                                        </p></td>\n" +
                "                                    <td style=\"background:#333333;padding:1.5pt 1.5pt 1.5pt 1.5pt\">\n" +
                "                                        <p class=\"MsoNormal\" align=\"center\"\n" +
                "                                           style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                "                                            <b><span\n" +
                "                                                    style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;;color:white\">" +
                totalEntries + "<u></u><u></u></span></b>\n" +
                "                                        </p></td>\n" +
                "                                    <td style=\"background:#333333;padding:1.5pt 1.5pt 1.5pt 1.5pt\">\n" +
                "                                        <p class=\"MsoNormal\" align=\"center\"\n" +
                "                                           style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                "                                            <b><span\n" +
                "                                                    style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;;color:white\">" +
                totalDisablingEntries + "<u></u><u></u></span></b>\n" +
                "                                        </p></td>\n" +
                "                                    <td style=\"background:#333333;padding:1.5pt 1.5pt 1.5pt 1.5pt\">\n" +
                "                                        <p class=\"MsoNormal\" align=\"center\"\n" +
                "                                           style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                "                                            <b><span\n" +
                "                                                    style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;;color:white\">" +
                totalGtDurationHours + "<u></u><u></u></span></b>\n" +
                "                                        </p></td>\n" +
                "                                    <td style=\"background:#333333;padding:1.5pt 1.5pt 1.5pt 1.5pt\">\n" +
                "                                        <p class=\"MsoNormal\" align=\"center\"\n" +
                "                                           style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                "                                            <b><span\n" +
                "                                                    style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;;color:white\">" +
                totalLtDurationHours + "<u></u><u></u></span></b>\n" +
                "                                        </p></td>\n" +
                "                                    <td style=\"background:#333333;padding:1.5pt 1.5pt 1.5pt 1.5pt\">\n" +
                "                                        <p class=\"MsoNormal\" align=\"center\"\n" +
                "                                           style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                "                                            <b><span\n" +
                "                                                    style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;;color:white\">" +
                totalMedsUsedEntries + "<u></u><u></u></span></b>\n" +
                "                                        </p></td>\n" +
                "                                    <td style=\"background:#333333;padding:1.5pt 1.5pt 1.5pt 1.5pt\">\n" +
                "                                        <p class=\"MsoNormal\" align=\"center\"\n" +
                "                                           style=\"margin-right:30.6pt;margin-bottom:.25pt;margin-left:30.6pt;text-align:center\">\n" +
                "                                            <b><span\n" +
                "                                                    style=\"font-size:9.0pt;font-family:&quot;Verdana&quot;,&quot;sans-serif&quot;;color:white\">" +
                totalMensesEntries + "<u></u><u></u></span></b>\n" +
                "                                        </p></td>\n" +
                "                                </tr>");

        // Holds every medication section. It stays empty when both medication lists are empty, and
        // then an empty string is substituted.
        StringBuilder medicationHtml = new StringBuilder();


        // The heading and tables for medications used in the period appear only when the active
        // list has entries.
        if (!activeMedications.isEmpty()) {
            Log.d(TAG, "addding active medications!");
            medicationHtml.append("<tr>\n" +
                    "                <td>\n" +
                    "                    <table border=\"1\" cellspacing=\"0\" cellpadding=\"1\" style=\"width:100%;margin:0 0 1% 2%;border-collapse:collapse\">\n" +
                    "                        <tbody><tr>\n" +
                    "                            <td align=\"left\"><span style=\"font-weight:bold;font-size:13px;padding-left:5px;font-family:Verdana,Geneva,sans-serif\">Medications used during selected time frame:</span></td>\n" +
                    "                        </tr>\n" +
                    "                    </tbody></table>\n" +
                    "                </td>\n" +
                    "                </tr>\n");
            Log.d(TAG, "Preparing active medications for the report!");
            StringBuilder preventiveMedicationsBody = new StringBuilder();
            StringBuilder rescueMedicationsBody = new StringBuilder();
            for (MDReportActiveMedication activeMed : activeMedications) {
                // Medications with isAbortive() true go into the Preventive Medications table with
                // a frequency cell fixed to Daily. Every other medication goes into Rescue
                // Medications with its stored frequency.
                if (activeMed.isAbortive()) {
                    preventiveMedicationsBody.append("   <tr>\n" +
                            "                          <td style=\"font-weight:normal;padding-left:5px\">" + activeMed.getMedicationName() + "</td>\n" +
                            "                          <td style=\"font-weight:normal;text-align:center\">Daily</td>\n" +
                            "                        </tr>\n");
                } else {
                    rescueMedicationsBody.append("   <tr>\n" +
                            "                          <td style=\"font-weight:normal;padding-left:5px\">" + activeMed.getMedicationName() + "</td>\n" +
                            "                          <td style=\"font-weight:normal;text-align:center\">" + activeMed.getMedicationFrequancy() + "</td>\n" +
                            "                        </tr>\n");
                }
            }
            // A table is added only if at least one row went into it, so a list with only rescue
            // medications shows no empty preventive table.
            if (!preventiveMedicationsBody.toString().isEmpty()) {
                medicationHtml.append("                <tr>\n" +
                        "                <td>\n" +
                        "                    <table border=\"1\" cellpadding=\"1\" cellspacing=\"0\" style=\"width:100%;border-collapse:collapse;margin:0 0 2% 2%;background:#fff;font-size:12px;font-family:Verdana,Geneva,sans-serif;text-align:left;border-bottom:0\">\n" +
                        "                        <thead style=\"font-size:12px;background:#333;color:#fff;font-weight:normal;text-align:center\">\n" +
                        "                          <tr><th width=\"30%\">Preventive Medications</th>\n" +
                        "                          <th>Frequency of medication use</th>\n" +
                        "                        </tr></thead>\n" +
                        "\n" +
                        "                        <tbody>\n");
                medicationHtml.append(preventiveMedicationsBody.toString());
                medicationHtml.append("                    </tbody></table>\n" +
                        "                </td>\n" +
                        "                </tr>\n");
            }
            if (!rescueMedicationsBody.toString().isEmpty()) {
                medicationHtml.append("                <tr>\n" +
                        "                <td>\n" +
                        "                    <table border=\"1\" cellpadding=\"1\" cellspacing=\"0\" style=\"width:100%;border-collapse:collapse;margin:0 0 3.5% 2%;background:#fff;font-size:12px;font-family:Verdana,Geneva,sans-serif;text-align:left;border-bottom:0\">\n" +
                        "                        <thead style=\"font-size:12px;background:#333;color:#fff;font-weight:normal;text-align:center\">\n" +
                        "                          <tr><th width=\"30%\">Rescue Medications</th>\n" +
                        "                          <th>Frequency of medication use</th>\n" +
                        "                        </tr></thead>\n" +
                        "\n" +
                        "                        <tbody>\n");
                medicationHtml.append(rescueMedicationsBody.toString());
                medicationHtml.append("                    </tbody></table>\n" +
                        "                </td>\n" +
                        "                </tr>\n" +
                        "\n");
            }
        }
        // Discontinued medications get the same split, with dose, reason stopped and discontinued
        // date in each row.
        if (!deletedMedications.isEmpty()) {
            Log.d(TAG, "Adding deleted medications!");
            medicationHtml.append("               <tr>\n" +
                    "                <td>\n" +
                    "                    <table border=\"1\" cellspacing=\"0\" cellpadding=\"1\" style=\"width:100%;margin:0 0 1% 2%;border-collapse:collapse\">\n" +
                    "                        <tbody><tr>\n" +
                    "                            <td align=\"left\"><span style=\"font-weight:bold;padding-left:5px;font-size:13px;font-family:Verdana,Geneva,sans-serif\">All medications tried for headaches:</span></td>\n" +
                    "                        </tr>\n" +
                    "                    </tbody></table>\n" +
                    "                </td>\n" +
                    "                </tr>\n");
            StringBuilder preventiveDeletedMeds = new StringBuilder();
            StringBuilder rescueDeletedMeds = new StringBuilder();
            for (MDReportDeletedMedication deletedMed : deletedMedications) {
                if (deletedMed.isAbortive()) {
                    // The discontinued date is rendered with dateformat, as are the other date
                    // cells in this report.
                    preventiveDeletedMeds.append("<tr>" +
                            "                      <td style=\"font-weight:normal;padding-left:5px\">" + deletedMed.getMedicationName() + "</td>\n" +
                            "                      <td style=\"font-weight:normal;text-align:center\">" + deletedMed.getDosage() + "</td>\n" +
                            "                      <td style=\"font-weight:normal;text-align:center\">" + deletedMed.getReasonStopped() + "</td>\n" +
                            "                      <td style=\"font-weight:normal;text-align:center\"><span class=\"aBn\" data-term=\"goog_1129189818\" tabindex=\"0\"><span class=\"aQJ\">" + dateformat.format(deletedMed.getDiscontinuedDate()) + "</span></span></td>\n" +
                            "                  </tr>\n");
                } else {
                    rescueDeletedMeds.append("<tr>" +
                            "                      <td style=\"font-weight:normal;padding-left:5px\">" + deletedMed.getMedicationName() + "</td>\n" +
                            "                      <td style=\"font-weight:normal;text-align:center\">" + deletedMed.getDosage() + "</td>\n" +
                            "                      <td style=\"font-weight:normal;text-align:center\">" + deletedMed.getReasonStopped() + "</td>\n" +
                            "                      <td style=\"font-weight:normal;text-align:center\"><span class=\"aBn\" data-term=\"goog_1129189818\" tabindex=\"0\"><span class=\"aQJ\">" + dateformat.format(deletedMed.getDiscontinuedDate()) + "</span></span></td>\n" +
                            "                  </tr>\n");
                }
            }
            // As with active medications, each discontinued table is written only when it has
            // rows.
            if (!preventiveDeletedMeds.toString().isEmpty()) {
                medicationHtml.append("                <tr>\n" +
                        "                <td>\n" +
                        "                    <table border=\"1\" cellpadding=\"1\" cellspacing=\"0\" style=\"width:100%;border-collapse:collapse;margin:0 0 2% 2%;background:#fff;font-size:12px;font-family:Verdana,Geneva,sans-serif;text-align:left;border-bottom:0\">\n" +
                        "                        <thead style=\"font-size:12px;background:#333;color:#fff;font-weight:normal;text-align:center\">\n" +
                        "                            <tr><th style=\"width:30%\">Preventative medicines</th>\n" +
                        "                            <th>Maximum dose</th>\n" +
                        "                            <th>Reason stopped </th>\n" +
                        "                            <th>Discontinued Date </th>\n" +
                        "                        </tr></thead>\n" +
                        "\n" +
                        "                  <tbody>\n");
                medicationHtml.append(preventiveDeletedMeds.toString());
                medicationHtml.append("                    </tbody></table>\n" +
                        "                </td>\n" +
                        "                </tr>\n" +
                        "\n");
            }
            if (!rescueDeletedMeds.toString().isEmpty()) {
                medicationHtml.append("                <tr>\n" +
                        "                <td>\n" +
                        "                    <table border=\"1\" cellpadding=\"1\" cellspacing=\"0\" style=\"width:100%;border-collapse:collapse;margin:0 0 3% 2%;background:#fff;font-size:12px;font-family:Verdana,Geneva,sans-serif;text-align:left;border-bottom:0\">\n" +
                        "                      <thead style=\"font-size:12px;background:#333;color:#fff;font-weight:normal;text-align:center\">\n" +
                        "                          <tr><th style=\"width:30%\">Rescue medicines</th>\n" +
                        "                          <th>Maximum dose</th>\n" +
                        "                          <th>Reason stopped </th>\n" +
                        "                          <th>Discontinued Date </th>\n" +
                        "                      </tr></thead>\n" +
                        "\n" +
                        "                      <tbody>\n");
                medicationHtml.append(rescueDeletedMeds.toString());
                medicationHtml.append("                    </tbody></table>\n" +
                        "                </td>\n" +
                        "                </tr>\n");
            }
        }
        // Fills the template's format specifiers in order: summary rows, medication HTML, notes
        // table, today's date. Any literal percent sign in the template must appear as %% for
        // String.format to pass it through.
        mainTemplate = String.format(mainTemplate, builder.toString(), medicationHtml.toString(), monthlyNotes.toString(), dateformat.format(new Date()));
        return mainTemplate.toString();
    }

    /**
     * Loads day_report.html, renders one row per entry of the padded day list, counts summary
     * figures, and substitutes the heading, rows and summary into the template.
     */
    private String initializeDayReportHtmlPreparation() {
        Log.d(TAG, "Preparing day list!");
        try {
            InputStream in = getActivity().getAssets().open("day_report.html", 0);
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder bulider = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                bulider.append(line);
            }
            br.close();
            mainTemplate = bulider.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Counters for the summary table shown under the day rows.
        StringBuilder dayReportTemplateBuilder = new StringBuilder();
        int totalHeadaches = 0;
        int totalSevere = 0;
        int associatedWithMenstrualCycle = 0;
        int noOfMedications = 0;
        int noOfGtDuration = 0;
        int noOfLtDuration = 0;
        // Relies on getReport having already replaced dayReportListForMonth with the padded list.
        // The getters' strings are used directly, so each row's text fields need to be non-null.
        for (MDDayAnalysis entry : dayReportListForMonth) {
            dayReportTemplateBuilder.append("<tr>\n" +
                    "                    <td>" + dayFormat.format(entry.getDay()) + "</td>\n" +
                    "                    <td>" + entry.getHeadache() + "</td>\n" +
                    "                    <td>" + entry.getSeverity() + "</td>\n" +
                    "                    <td>" + entry.getRescueMedicationsUsed() + "</td>\n" +
                    "                    <td>" + entry.getRescueTherapyNames() + "</td>\n" +
                    "                    <td>" + entry.getNotes() + "</td>\n" +
                    "                </tr>");
            // A row counts as a headache day when its headache text is non-empty.
            if (!entry.getHeadache().isEmpty()) {
                totalHeadaches++;
            }
            // Compared case-insensitively with the third entry of
            // MDDataHelper.MIGRAINE_SEVERITY_ARRAY.
            if (entry.getSeverity().equalsIgnoreCase(MDDataHelper.MIGRAINE_SEVERITY_ARRAY[2])) {
                totalSevere++;
            }
            // Menses must equal Yes exactly, including case.
            if (entry.getMenses().equals("Yes")) {
                associatedWithMenstrualCycle++;
            }
            // Medication counts are summed across rows, not counted once per day.
            noOfMedications += entry.getMedicationCount();
            // Duration 1 counts toward the greater-duration total. Duration 0 counts toward the
            // lesser-duration total only when a headache is recorded, so rows without a headache
            // stay out. Example: rows (1, headache), (0, headache) and (0, no headache) give 1 and
            // 1.
            if (entry.getDuration() == 1) {
                noOfGtDuration++;
            } else if (entry.getDuration() == 0 && !entry.getHeadache().isEmpty()) {
                noOfLtDuration++;
            }
        }
        // Six summary rows, each made of a label and a bold, centred count.
        String daySummary = "<tr>\n" +
                "<td width=\"200px\">Total headaches</td>\n" +
                "<td width=\"70px\" style=\"text-align:center;font-weight:bold\">" + totalHeadaches + "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td width=\"200px\">Total severe disabling headaches</td>\n" +
                "<td width=\"70px\" style=\"text-align:center;font-weight:bold\">" + totalSevere + "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td width=\"200px\">Associated with Menstrual cycle</td>\n" +
                "<td width=\"70px\" style=\"text-align:center;font-weight:bold\">" + associatedWithMenstrualCycle + "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td width=\"200px\">Number of medications used</td>\n" +
                "<td width=\"70px\" style=\"text-align:center;font-weight:bold\">" + noOfMedications + "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td width=\"200px\">Number of &gt; 2 Durations </td>\n" +
                "<td width=\"70px\" style=\"text-align:center;font-weight:bold\">" + noOfGtDuration + "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td width=\"200px\">Number of &lt; 2 Durations </td>\n" +
                "<td width=\"70px\" style=\"text-align:center;font-weight:bold\">" + noOfLtDuration + "</td>\n" +
                "</tr>";

        // Substitutes the month heading, day rows and summary, in that order, into the template's
        // format specifiers.
        mainTemplate = String.format(mainTemplate, monthAndYear.format(currentReportMonth), dayReportTemplateBuilder.toString(), daySummary + "");
        return mainTemplate.toString();
    }


}
