/*
 * Stores and reads headache_entry rows. It inserts and updates entries, loads them by date or by
 * id, and builds count-based reports over date ranges. One shared instance keeps the context and
 * database helper in static fields, which are set on the first getInstance call. Reading by id and
 * listing a month first call initializeDao, so each entry's daily medications can be fetched and
 * then split or named by their abortive flag. getMonthlyAnalysisReportBasedOnCriteria calls
 * getCountEntryBasedOnCriteria once per metric for each month, and every range filter compares
 * migraine_date text formatted with ymdFormat.
 */
package com.fensavio.migrainediary.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fensavio.migrainediary.db.MDDataBaseHelper;
import com.fensavio.migrainediary.model.MDDailyMedication;
import com.fensavio.migrainediary.model.MDDayAnalysis;
import com.fensavio.migrainediary.model.MDMigraineEntry;
import com.fensavio.migrainediary.model.MDMonthlyAnalysis;
import com.fensavio.migrainediary.utils.MDDataHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MDMigraineDiaryEntryDAO {

    /**
     * The log tag comes from the model class name, so log lines from this DAO appear under
     * MDMigraineEntry's name.
     */
    private static final String TAG = MDMigraineEntry.class.getCanonicalName();

    private static MDMigraineDiaryEntryDAO instance;
    private static Context context;
    private static MDDataBaseHelper dbHelper;
    /**
     * Null until initializeDao runs, so any method that reads daily medications must call it
     * first.
     */
    private MDDailyMedicationDAO dailyMedicationDAO;

    private MDMigraineDiaryEntryDAO() {
    }

    public static MDMigraineDiaryEntryDAO getInstance(final Context ctx) {
        if (instance == null) {
            // These static fields are set only on the first call, and a different context passed
            // later is not used.
            context = ctx;
            dbHelper = MDDataBaseHelper.getInstance(ctx);
            dbHelper.createDatabase();
            instance = new MDMigraineDiaryEntryDAO();
        }
        return instance;
    }

    /**
     * Inserts the entry inside a transaction and returns the row id from SQLiteDatabase.insert,
     * which is -1 when the insert fails. The same id is written back into entry as its migraineId,
     * and if an exception is thrown, count stays at its initial -1.
     */
    public Long addNewMigraineEntry(final MDMigraineEntry entry) {
        Log.d(TAG, "Adding new migration entry!");
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        final ContentValues contentValues = new ContentValues();
        // created_date is stored as text in ymdFormatWithFullTime, the same format
        // parseDateFromString reads back.
        contentValues.put("created_date", MDDataHelper.ymdFormatWithFullTime.format(entry.getCreatedDate()));
        contentValues.put("duration", entry.getDuration());
        contentValues.put("is_headache", entry.getHeadache());
        contentValues.put("is_medication_used", entry.getRescueMedicationUsed());
        contentValues.put("is_menstruating", entry.getMenstruating());
        contentValues.put("migraine_date", entry.getMigraineDate());
        contentValues.put("migraine_time", entry.getMigraineTime());
        contentValues.put("preventive_medication_count", entry.getPreventiveMedicationCount());
        contentValues.put("rescue_medication_count", entry.getRescueMedicationCount());
        contentValues.put("notes", entry.getNotes());
        contentValues.put("severity_level", entry.getSeverityLevel());
        Long count = -1L;
        try {
            count = db.insert("headache_entry", null, contentValues);
            // intValue narrows the long row id, so a failed insert's -1 also becomes the entry's
            // id.
            entry.setMigraineId(count.intValue());
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The helper is closed after each insert, whether it succeeded or threw.
            dbHelper.close();
        }
        Log.d(TAG, "Added new migration entry into the db!");
        return count;
    }

    /**
     * Returns every entry whose migraine_date text equals date formatted with ymdFormat, or an
     * immutable empty list when none match. Throws ParseException if a stored created_date cannot
     * be parsed, and the entries returned here carry no medication lists.
     */
    public List<MDMigraineEntry> getAllMigraineEntryBasedOnDate(final Date date) throws ParseException {
        Log.d(TAG, "Fetching the list of migraine entries!");
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final Cursor cursor = db.query("headache_entry",
                new String[]{"migraine_id",
                        "migraine_date", "migraine_time", "is_headache",
                        "is_menstruating", "severity_level", "duration",
                        "is_medication_used", "rescue_medication_count",
                        "preventive_medication_count", "notes", "created_date"
                },
                "migraine_date='" + MDDataHelper.ymdFormat.format(date) + "'",
                null, null,
                null,
                null);
        List<MDMigraineEntry> list = null;
        if (cursor.moveToFirst()) {
            list = new ArrayList<>();
            do {
                final MDMigraineEntry entry = new MDMigraineEntry();
                entry.setMigraineId(cursor.getInt(cursor.getColumnIndex("migraine_id")));
                entry.setMigraineDate(cursor.getString(cursor.getColumnIndex("migraine_date")));
                entry.setMigraineTime(cursor.getString(cursor.getColumnIndex("migraine_time")));
                // Each flag reads as true only when the stored value is exactly 1.
                entry.setHeadache(cursor.getInt(cursor.getColumnIndex("is_headache")) == 1 ? true : false);
                entry.setMenstruating(cursor.getInt(cursor.getColumnIndex("is_menstruating")) == 1 ? true : false);
                entry.setSeverityLevel(cursor.getInt(cursor.getColumnIndex("severity_level")));
                entry.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                entry.setRescueMedicationUsed(cursor.getInt(cursor.getColumnIndex("is_medication_used")) == 1 ? true : false);
                entry.setRescueMedicationCount(cursor.getInt(cursor.getColumnIndex("rescue_medication_count")));
                entry.setPreventiveMedicationCount(cursor.getInt(cursor.getColumnIndex("preventive_medication_count")));
                entry.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                entry.setCreatedDate(parseDateFromString(cursor.getString(cursor.getColumnIndex("created_date"))));
                list.add(entry);
            } while (cursor.moveToNext());
        } else {
            cursor.close();
            return Collections.emptyList();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the entry with the given id, with its daily medications split into preventive and
     * rescue lists, or null when no row matches. If several rows matched, the loop would keep only
     * the last one.
     */
    public MDMigraineEntry getMigraineEntryBasedOnId(final Integer migraineId) throws ParseException {
        MDMigraineEntry entry = null;
        // Must run before the loop, since dailyMedicationDAO is used for every row.
        initializeDao();
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final Cursor cursor = db.query("headache_entry",
                new String[]{"migraine_id",
                        "migraine_date", "migraine_time", "is_headache",
                        "is_menstruating", "severity_level", "duration",
                        "is_medication_used", "rescue_medication_count",
                        "preventive_medication_count", "notes", "created_date"
                },
                "migraine_id=" + migraineId,
                null, null,
                null,
                null);
        if (cursor.moveToFirst()) {
            do {
                entry = new MDMigraineEntry();
                entry.setMigraineId(cursor.getInt(cursor.getColumnIndex("migraine_id")));
                entry.setMigraineDate(cursor.getString(cursor.getColumnIndex("migraine_date")));
                entry.setMigraineTime(cursor.getString(cursor.getColumnIndex("migraine_time")));
                entry.setHeadache(cursor.getInt(cursor.getColumnIndex("is_headache")) == 1 ? true : false);
                entry.setMenstruating(cursor.getInt(cursor.getColumnIndex("is_menstruating")) == 1 ? true : false);
                entry.setSeverityLevel(cursor.getInt(cursor.getColumnIndex("severity_level")));
                entry.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                entry.setRescueMedicationUsed(cursor.getInt(cursor.getColumnIndex("is_medication_used")) == 1 ? true : false);
                entry.setRescueMedicationCount(cursor.getInt(cursor.getColumnIndex("rescue_medication_count")));
                entry.setPreventiveMedicationCount(cursor.getInt(cursor.getColumnIndex("preventive_medication_count")));
                entry.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                entry.setCreatedDate(parseDateFromString(cursor.getString(cursor.getColumnIndex("created_date"))));
                // Runs one query per entry for its medications, and the same list feeds both
                // splits below.
                final List<MDDailyMedication> medications = dailyMedicationDAO.getDailyMedicationsBasedOnMigraineId(entry.getMigraineId());
                entry.setPreventiveMedicationsList(splitMedicationsByType(medications, MDDataHelper.MEDICATION_TYPE.PREVENTIVE));
                entry.setRescueMedicationsList(splitMedicationsByType(medications, MDDataHelper.MEDICATION_TYPE.RESCUE));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entry;
    }

    /**
     * Partitions by the medication's abortive flag. PREVENTIVE keeps items whose getAbortive() is
     * true, RESCUE keeps those where it is false, and any other type yields an empty list. Each
     * item must have a non-null medication.
     */
    private List<MDDailyMedication> splitMedicationsByType(List<MDDailyMedication> medications, MDDataHelper.MEDICATION_TYPE type) {
        List<MDDailyMedication> medicationTemp = new ArrayList<>();
        if (type == MDDataHelper.MEDICATION_TYPE.PREVENTIVE) {
            for (MDDailyMedication med : medications) {
                if (med.getMedication().getAbortive()) {
                    medicationTemp.add(med);
                }
            }
        } else if (type == MDDataHelper.MEDICATION_TYPE.RESCUE) {
            for (MDDailyMedication med : medications) {
                if (!med.getMedication().getAbortive()) {
                    medicationTemp.add(med);
                }
            }
        }
        return medicationTemp;
    }

    /**
     * Parses with ymdFormatWithFullTime to match how created_date is written, so text in any other
     * format throws ParseException.
     */
    private Date parseDateFromString(final String date) throws ParseException {
        Log.d(TAG, "Parsing the date: " + date);
        final Date parsedDate = MDDataHelper.ymdFormatWithFullTime.parse(date);
        Log.d(TAG, "parsedDate:" + parsedDate);
        return parsedDate;
    }

    /**
     * Writes entry's fields over the row matching its migraineId and returns the number of rows
     * changed, or -1 if update throws. The id is not among the written values; it is used only as
     * the WHERE argument.
     */
    public int updateMigraineEntryById(final MDMigraineEntry entry) {
        Log.d(TAG, "Updating migraine entry!");
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("created_date", MDDataHelper.ymdFormatWithFullTime.format(entry.getCreatedDate()));
        contentValues.put("duration", entry.getDuration());
        contentValues.put("is_headache", entry.getHeadache());
        contentValues.put("is_medication_used", entry.getRescueMedicationUsed());
        contentValues.put("is_menstruating", entry.getMenstruating());
        contentValues.put("migraine_date", entry.getMigraineDate());
        contentValues.put("migraine_time", entry.getMigraineTime());
        contentValues.put("rescue_medication_count", entry.getRescueMedicationCount());
        contentValues.put("preventive_medication_count", entry.getPreventiveMedicationCount());
        contentValues.put("notes", entry.getNotes());
        contentValues.put("severity_level", entry.getSeverityLevel());
        try {
            db.beginTransaction();
            return db.update("headache_entry", contentValues, "migraine_id= ?", new String[]{String.valueOf(entry.getMigraineId())});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Unable to update migraineEntry!!");
        } finally {
            Log.d(TAG, "closing transaction!");
            // This finally block runs after update has produced the return value, so the
            // transaction is ended and the helper closed on both the normal and the exception
            // path.
            db.setTransactionSuccessful();
            db.endTransaction();
            dbHelper.close();
        }
        return -1;
    }

    private void initializeDao() {
        this.dailyMedicationDAO = MDDailyMedicationDAO.getInstance(context);
    }

    /**
     * Evaluates one metric over entries whose migraine_date lies between startDate and endDate
     * inclusive, compared as ymdFormat text. Returns an Integer for each count criterion, an HTML
     * list String or null for "notes", and -1 for an unknown criterion. A null criterion is
     * treated like "created_date", and names match case-insensitively.
     */
    public Object getCountEntryBasedOnCriteria(final String criteria, final Date startDate, final Date endDate) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        Object o;
        if (criteria == null || criteria.equalsIgnoreCase("created_date")) {
            final Cursor c = db.query("headache_entry",
                    new String[]{"migraine_id"},
                    "migraine_date between ? and ?",
                    new String[]{MDDataHelper.ymdFormat.format(startDate), MDDataHelper.ymdFormat.format(endDate)},
                    null, null, null);
            // Counts all entries in the range, even though the criterion is named created_date,
            // because the filter uses migraine_date.
            o = c.getCount();
            c.close();
        } else if (criteria.equalsIgnoreCase("is_medication_used")) {
            // Sums rescue_medication_count instead of counting rows: two qualifying entries with
            // counts 2 and 3 give 5.
            final Cursor c = db.query("headache_entry",
                    new String[]{"migraine_id", "rescue_medication_count"},
                    "is_medication_used=1 AND rescue_medication_count>0 AND migraine_date between ? and ?",
                    new String[]{MDDataHelper.ymdFormat.format(startDate), MDDataHelper.ymdFormat.format(endDate)},
                    null, null, null);
            if (!c.moveToFirst()) {
                o = 0;
            } else {
                int count = 0;
                do {
                    // Column 1 is rescue_medication_count, by its position in the projection
                    // above.
                    count = count + c.getInt(1);
                } while (c.moveToNext());
                o = count;
            }
            c.close();
        } else if (criteria.equalsIgnoreCase("preventive_medication_count")) {
            // Counts entries with at least one preventive medication, not the total number of
            // preventive doses.
            final Cursor c = db.query("headache_entry",
                    new String[]{"migraine_id"},
                    "preventive_medication_count>0 AND migraine_date between ? and ?",
                    new String[]{MDDataHelper.ymdFormat.format(startDate), MDDataHelper.ymdFormat.format(endDate)},
                    null, null, null);
            o = c.getCount();
            c.close();
        } else if (criteria.equalsIgnoreCase("is_menstruating")) {
            final Cursor c = db.query("headache_entry",
                    new String[]{"migraine_id"},
                    "is_menstruating=1 AND migraine_date between ? and ?",
                    new String[]{MDDataHelper.ymdFormat.format(startDate), MDDataHelper.ymdFormat.format(endDate)},
                    null, null, null);
            o = c.getCount();
            c.close();
        } else if (criteria.equalsIgnoreCase("severity_level")) {
            // Only severity level 3 is counted, and the monthly report stores this number as
            // disabling entries.
            final Cursor c = db.query("headache_entry",
                    new String[]{"migraine_id"},
                    "severity_level=3 AND migraine_date between ? and ?",
                    new String[]{MDDataHelper.ymdFormat.format(startDate), MDDataHelper.ymdFormat.format(endDate)},
                    null, null, null);
            o = c.getCount();
            c.close();
        } else if (criteria.equalsIgnoreCase("duration")) {
            // Counts entries whose duration is exactly 1, and the monthly report stores this as
            // the over-threshold duration bucket.
            final Cursor c = db.query("headache_entry",
                    new String[]{"migraine_id"},
                    "duration=1 AND migraine_date between ? and ?",
                    new String[]{MDDataHelper.ymdFormat.format(startDate), MDDataHelper.ymdFormat.format(endDate)},
                    null, null, null);
            o = c.getCount();
            c.close();
        } else if (criteria.equalsIgnoreCase("notes")) {
            final Cursor c = db.query("headache_entry",
                    new String[]{"notes"},
                    "notes IS NOT NULL AND migraine_date between ? and ?",
                    new String[]{MDDataHelper.ymdFormat.format(startDate), MDDataHelper.ymdFormat.format(endDate)},
                    null, null, null);
            // When no non-null notes exist in the range, the result is null rather than an empty
            // list.
            if (!c.moveToFirst()) {
                o = null;
            } else {
                StringBuilder notes = new StringBuilder();
                notes.append("<ul>");
                do {
                    String tempStr = c.getString(c.getColumnIndex("notes"));
                    // Empty notes are skipped, so if every row in range holds "" the result is
                    // "<ul></ul>".
                    if (tempStr != null && !tempStr.isEmpty()) {
                        notes.append(String.format("<li>%s</li>", tempStr));
                    }
                } while (c.moveToNext());
                notes.append("</ul>");
                o = notes.toString();
            }
            c.close();
        } else {
            o = -1;
        }
        return o;
    }

    /**
     * Builds one MDMonthlyAnalysis per month, starting at the month of currentDate, numberOfMonths
     * in all. A zero or negative count gives an empty list, and so does a null date.
     */
    public List<MDMonthlyAnalysis> getMonthlyAnalysisReportBasedOnCriteria(final Date currentDate, final int numberOfMonths) {
        if (currentDate == null) {
            return Collections.emptyList();
        }
        final List<MDMonthlyAnalysis> analysisReport = new ArrayList<>();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int monthsCount = 0;
        Date startDate;
        Date endDate;
        while (monthsCount < numberOfMonths) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startDate = calendar.getTime();
            // endDate is the last day of the same month; getActualMaximum gives 29 for a leap-year
            // February.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            endDate = calendar.getTime();
            // Sets the month field one lower before the next pass, while the day stays at the
            // last-day value set just above.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
            Log.d(TAG, "Days: " + MDDataHelper.format.format(startDate) + " - " + MDDataHelper.format.format(endDate));
            final MDMonthlyAnalysis monthlyAnalysis = new MDMonthlyAnalysis();
            monthlyAnalysis.setMonth(startDate);
            // Each cast matches the type getCountEntryBasedOnCriteria returns for that criterion;
            // only "notes" returns a String or null.
            monthlyAnalysis.setDisablingEntries((Integer) getCountEntryBasedOnCriteria("severity_level", startDate, endDate));
            monthlyAnalysis.setMedicationsUsed((Integer) getCountEntryBasedOnCriteria("is_medication_used", startDate, endDate));
            monthlyAnalysis.setTotalEntries((Integer) getCountEntryBasedOnCriteria("created_date", startDate, endDate));
            monthlyAnalysis.setMenstruatingEntries((Integer) getCountEntryBasedOnCriteria("is_menstruating", startDate, endDate));
            monthlyAnalysis.setGtDurationHours((Integer) getCountEntryBasedOnCriteria("duration", startDate, endDate));
            // Entries without a duration of 1 form the other bucket, so 10 total entries with 4 at
            // duration 1 give 6.
            monthlyAnalysis.setLtDurationHours(monthlyAnalysis.getTotalEntries() - monthlyAnalysis.getGtDurationHours());
            monthlyAnalysis.setConsolidatedNotes((String) getCountEntryBasedOnCriteria("notes", startDate, endDate));
            monthlyAnalysis.setPreventiveMedicationsUsed((Integer) getCountEntryBasedOnCriteria("preventive_medication_count", startDate, endDate));
            analysisReport.add(monthlyAnalysis);
            Log.d(TAG, "Report: " + monthlyAnalysis);
            monthsCount++;
        }
        // Months were added starting with currentDate's month, and reversing the list puts that
        // month last.
        Collections.reverse(analysisReport);
        return analysisReport;
    }

    /**
     * Lists every entry in the month containing date, ordered by migraine_date, as display-ready
     * MDDayAnalysis rows with Yes/No flags, severity text and rescue therapy names. Returns an
     * immutable empty list for a null date, for no rows, or for an unparsable migraine_date.
     */
    public List<MDDayAnalysis> getAllMonthEntiresBasedOnDate(final Date date) {
        // Runs before the null check, so dailyMedicationDAO is ready for the loop below.
        initializeDao();
        if (date == null) {
            Log.d(TAG, "Date is empty!");
            return Collections.emptyList();
        } else {
            Log.d(TAG, "Month: - " + MDDataHelper.ymdFormat.format(date));
            // Obtain a calendar instance and set the first day of the month
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.DAY_OF_MONTH, 1);
            final Date startDate = c.getTime();

            // Reset the calendar instance to obtain the last day of the month
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            final Date endDate = c.getTime();
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final Cursor cursor = db.query("headache_entry",
                    new String[]{"migraine_id",
                            "migraine_date", "migraine_time", "is_headache",
                            "is_menstruating", "severity_level", "duration",
                            "is_medication_used", "preventive_medication_count",
                            "rescue_medication_count", "notes", "created_date"
                    },
                    "migraine_date between ? and ?",
                    new String[]{MDDataHelper.ymdFormat.format(startDate), MDDataHelper.ymdFormat.format(endDate)},
                    null, null,
                    "migraine_date");
            MDDayAnalysis entry;
            List<MDDayAnalysis> list = null;
            try {
                if (cursor.moveToFirst()) {
                    list = new ArrayList<>();
                    do {
                        entry = new MDDayAnalysis();
                        entry.setDay(MDDataHelper.ymdFormat.parse(cursor.getString(cursor.getColumnIndex("migraine_date"))));
                        entry.setMigraineId(cursor.getInt(cursor.getColumnIndex("migraine_id")));
                        entry.setHeadache(cursor.getInt(cursor.getColumnIndex("is_headache")) == 1 ? "Yes" : "No");
                        entry.setMenses(cursor.getInt(cursor.getColumnIndex("is_menstruating")) == 1 ? "Yes" : "No");
                        // Shows "Yes" only when the flag is 1 and the count is also positive.
                        entry.setRescueMedicationsUsed(((cursor.getInt(cursor.getColumnIndex("rescue_medication_count")) > 0 &&
                                cursor.getInt(cursor.getColumnIndex("is_medication_used")) == 1) ? "Yes" : "No"));
                        entry.setPreventiveMedicationCount(cursor.getInt(cursor.getColumnIndex("preventive_medication_count")));
                        String severity;
                        // Level 2 is shown as "Severe" with its own subtext. Other levels index
                        // MIGRAINE_SEVERITY_ARRAY from 1, so stored levels must lie between 1 and
                        // the array length. For example, level 3 maps to index 2, which also gets
                        // the red color.
                        if (cursor.getInt(cursor.getColumnIndex("severity_level")) == 2) {
                            severity = "Severe";
                            entry.setSeveritySubText("(But not disabling)");
                        } else {
                            severity = MDDataHelper.MIGRAINE_SEVERITY_ARRAY[cursor.getInt(cursor.getColumnIndex("severity_level")) - 1];
                            if (severity.equalsIgnoreCase(MDDataHelper.MIGRAINE_SEVERITY_ARRAY[2])) {
                                entry.setSeverityColor(MDDataHelper.COLOR.RED.getColor());
                            }
                        }
                        entry.setSeverity(severity);
                        entry.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                        entry.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                        // The rescue count is used only when the medication flag is 1, otherwise 0
                        // regardless of what rescue_medication_count holds.
                        entry.setMedicationCount((cursor.getInt(cursor.getColumnIndex("is_medication_used")) == 1) ? cursor.getInt(cursor.getColumnIndex("rescue_medication_count")) : 0);
                        entry.setRescueTherapyNames("");
                        // Names start as "" and are filled in only for entries flagged as having
                        // used medication.
                        if (cursor.getInt(cursor.getColumnIndex("is_medication_used")) == 1) {
                            List<MDDailyMedication> dailyMedications = dailyMedicationDAO.getDailyMedicationsBasedOnMigraineId(entry.getMigraineId());
                            final StringBuilder str = new StringBuilder();
                            for (MDDailyMedication meds : dailyMedications) {
                                // Only non-abortive medications are named, which matches the
                                // RESCUE split in splitMedicationsByType.
                                if(!meds.getMedication().getAbortive()){
                                    str.append(meds.getMedication().getMedicationName()).append(", ");
                                }
                            }
                            if (str.toString().length() > 0) {
                                // Drops the trailing ", " left after the last name, so "A, B, "
                                // becomes "A, B".
                                entry.setRescueTherapyNames(str.substring(0, str.toString().length() - 2));
                            }
                        }
                        list.add(entry);
                    } while (cursor.moveToNext());
                } else {
                    return Collections.emptyList();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return Collections.emptyList();
            } finally {
                // Runs on every exit, including the empty-result and ParseException returns, so
                // the cursor is closed on each path.
                cursor.close();
            }
            return list;
        }
    }
}
