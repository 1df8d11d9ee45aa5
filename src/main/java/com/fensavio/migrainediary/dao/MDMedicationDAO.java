/*
 * Reads and writes medication records in medication_list and builds two report lists over a span
 * of months: medications taken and medications stopped. The instance, context and database helper
 * are static and set only by the first getInstance call, which must precede every other method.
 * Each write wraps one statement in a transaction and closes the helper afterwards. Reads turn 0/1
 * flag columns into booleans and ymdFormat strings into dates, throwing ParseException on a stored
 * date that will not parse. An is_abortive of 1 is labelled Preventive and shown in the app
 * colour; 0 is Rescue, in red.
 */
package com.fensavio.migrainediary.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.fensavio.migrainediary.db.MDDataBaseHelper;
import com.fensavio.migrainediary.model.MDMedication;
import com.fensavio.migrainediary.model.MDReportActiveMedication;
import com.fensavio.migrainediary.model.MDReportDeletedMedication;
import com.fensavio.migrainediary.utils.MDDataHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MDMedicationDAO {

    private static final String TAG = MDMedicationDAO.class.getCanonicalName();
    private static MDMedicationDAO instance;
    private static MDDataBaseHelper dbHelper;
    private static Context context;

    private MDMedicationDAO() {

    }

    public static MDMedicationDAO getInstance(Context context) {
        // Later calls return the same instance and ignore their context.
        if (instance == null) {
            instance = new MDMedicationDAO();
            MDMedicationDAO.context = context;
            MDMedicationDAO.dbHelper = MDDataBaseHelper.getInstance(context);
            dbHelper.createDatabase();
        }
        return instance;
    }

    public Long addNewMedication(MDMedication medication) {
        Long newRowId = -1L;
        // A null medication is rejected before any database handle is opened.
        if (medication == null) return newRowId;

        Log.d(TAG, "adding medication entry!");

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues contentValues = new ContentValues();
            contentValues.put("medication_name", medication.getMedicationName());
            contentValues.put("display_order", medication.getDisplayOrder());
            contentValues.put("is_deleted", medication.getDeleted() ? 1 : 0);
            contentValues.put("created_date", MDDataHelper.ymdFormat.format(new Date()));
            contentValues.put("is_abortive", medication.getAbortive() ? 1 : 0);
            // Dosage is written only when non-empty; otherwise the column is left out of the
            // insert.
            if (medication.getDosage() != null && !medication.getDosage().isEmpty()) {
                contentValues.put("dosage", medication.getDosage());
            }

            // insert reports -1 on failure, and that value is returned as is; the transaction is
            // marked successful either way.
            newRowId = db.insert("medication_list", null, contentValues);

            db.setTransactionSuccessful();
            db.endTransaction();

            Log.d(TAG, "Medication has been added!");
        } catch (Exception e) {
            newRowId = -1L;
            Log.e(TAG, "Error while inserting medication!");
            e.printStackTrace();
        } finally {
            // Closes through the shared helper rather than the local handle.
            dbHelper.close();
        }

        return newRowId;
    }

    public Integer updateMedication(MDMedication medication) {
        Integer rowsAffected = -1;

        if (medication == null) return rowsAffected;

        Log.d(TAG, "updating medication entry!");

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues contentValues = new ContentValues();
            contentValues.put("medication_name", medication.getMedicationName());
            contentValues.put("display_order", medication.getDisplayOrder());
            contentValues.put("is_deleted", medication.getDeleted() ? 1 : 0);
            // created_date keeps the medication's own date; deleted_date is reset to today on every
            // update, whether or not the medication is being deleted.
            contentValues.put("created_date", MDDataHelper.ymdFormat.format(medication.getCreatedDate()));
            contentValues.put("is_abortive", medication.getAbortive() ? 1 : 0);
            // A null or empty dosage leaves the stored dosage unchanged instead of clearing it.
            if (medication.getDosage() != null && !medication.getDosage().isEmpty()) {
                contentValues.put("dosage", medication.getDosage());
            }
            // The delete reason is written on every update, so a null reason clears any stored
            // one.
            contentValues.put("delete_medication", medication.getResonForDelete());
            contentValues.put("deleted_date", MDDataHelper.ymdFormat.format(new Date()));

            // Matches on medication_id; the result is the number of rows changed, 0 if the id is
            // unknown.
            rowsAffected = db.update("medication_list",
                    contentValues, "medication_id=?", new String[]{medication.getMedicationId() + ""});
            // Marked successful regardless of how many rows changed, so a 0 result is still
            // committed and simply changes nothing.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            rowsAffected = -1;
            Log.d(TAG, "Error while updating medication!");
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }

        return rowsAffected;
    }

    /**
     * Same as getAllMedicationsByType with ALL, so only the deleted flag filters.
     */
    public List<MDMedication> getAllMedicationsBasedOnStatus(Boolean isDeleted) throws ParseException {
        return getAllMedicationsByType(isDeleted, MDDataHelper.MEDICATION_TYPE.ALL);
    }

    /**
     * Returns an empty immutable list when nothing matches, otherwise one populated MDMedication
     * per row; no ORDER BY is given, so the order is SQLite's.
     */
    public List<MDMedication> getAllMedicationsByType(Boolean isDeleted, MDDataHelper.MEDICATION_TYPE medicationType)
            throws ParseException {
        Log.d(TAG, "Gathering medications!");
        List<MDMedication> medications = null;
        // Read methods in this class close their cursors but leave the readable handle open.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 2 matches any medication, 1 preventive only, 0 rescue only
        int type = 0;
        if (medicationType == MDDataHelper.MEDICATION_TYPE.ALL) {
            type = 2;
        } else if (medicationType == MDDataHelper.MEDICATION_TYPE.PREVENTIVE) {
            type = 1;
        } else if (medicationType == MDDataHelper.MEDICATION_TYPE.RESCUE) {
            type = 0;
        }
        Log.d(TAG, "Medication Type:" + type);
        // The type is bound twice. With 2 the clause '2'=? is true and is_abortive is ignored;
        // with 1 or 0 it is false, so is_abortive must equal the type. For PREVENTIVE and
        // non-deleted the arguments are "0","1","1", selecting rows with is_deleted 0 and
        // is_abortive 1.
        Cursor c = db.query("medication_list",
                new String[]{"medication_id",
                        "medication_name",
                        "display_order",
                        "is_deleted",
                        "created_date",
                        "is_abortive",
                        "dosage",
                        "delete_medication",
                        "deleted_date"
                },
                "is_deleted=? AND (is_abortive=? OR '2'=?)",
                new String[]{(isDeleted ? "1" : "0"), type + "", type + ""},
                null,
                null,
                null,
                null);
        if (!c.moveToFirst()) {
            Log.d(TAG, "selection is empty");
            medications = Collections.emptyList();
        } else {
            medications = new ArrayList<MDMedication>();
            do {
                MDMedication medication = new MDMedication();
                medication.setMedicationId(c.getInt(c.getColumnIndex("medication_id")));
                medication.setMedicationName(c.getString(c.getColumnIndex("medication_name")));
                medication.setDisplayOrder(c.getInt(c.getColumnIndex("display_order")));
                // Here only exactly 1 counts as true, whereas getMedicationBasedOnId treats any
                // nonzero value as true.
                medication.setDeleted((c.getInt(c.getColumnIndex("is_deleted")) == 1));
                medication.setCreatedDate(MDDataHelper.ymdFormat.parse(c.getString(c.getColumnIndex("created_date"))));
                medication.setAbortive((c.getInt(c.getColumnIndex("is_abortive")) == 1));
                medication.setDosage(c.getString(c.getColumnIndex("dosage")));
                medication.setResonForDelete(c.getString(c.getColumnIndex("delete_medication")));
                medication.setMedicationType(medication.getAbortive() ? "Preventive" : "Rescue");
                // Color.parseColor throws IllegalArgumentException if APP_COLOR is not a valid
                // colour string.
                medication.setMedicationColor(medication.getAbortive() ? Color.parseColor(MDDataHelper.APP_COLOR) : Color.RED);
                // addNewMedication never writes deleted_date, so it can be NULL and is parsed only
                // when present.
                if (c.getString(c.getColumnIndex("deleted_date")) != null)
                    medication.setDeleteDate(MDDataHelper.ymdFormat.parse(c.getString(c.getColumnIndex("deleted_date"))));
                medications.add(medication);
            } while (c.moveToNext());
        }
        c.close();
        return medications;
    }

    /**
     * Returns null, not an empty object, when no row has the id.
     */
    public MDMedication getMedicationBasedOnId(Integer medicationId) throws ParseException {
        MDMedication medication = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("medication_list",
                new String[]{"medication_id",
                        "medication_name",
                        "display_order",
                        "is_deleted",
                        "created_date",
                        "is_abortive",
                        "dosage",
                        "delete_medication",
                        "deleted_date"
                },
                "medication_id=?",
                new String[]{medicationId + ""},
                null,
                null,
                null,
                null);
        if (!c.moveToFirst()) {
            Log.d(TAG, "selection is empty");
        } else {
            medication = new MDMedication();
            medication.setMedicationId(c.getInt(c.getColumnIndex("medication_id")));
            medication.setMedicationName(c.getString(c.getColumnIndex("medication_name")));
            medication.setDisplayOrder(c.getInt(c.getColumnIndex("display_order")));
            medication.setDeleted((c.getInt(c.getColumnIndex("is_deleted")) != 0));
            medication.setCreatedDate(MDDataHelper.ymdFormat.parse(c.getString(c.getColumnIndex("created_date"))));
            medication.setAbortive((c.getInt(c.getColumnIndex("is_abortive")) != 0));
            medication.setDosage(c.getString(c.getColumnIndex("dosage")));
            medication.setResonForDelete(c.getString(c.getColumnIndex("delete_medication")));
            medication.setMedicationType(medication.getAbortive() ? "Preventive" : "Rescue");
            medication.setMedicationColor(medication.getAbortive() ? Color.parseColor(MDDataHelper.APP_COLOR) : Color.RED);
            if (c.getString(c.getColumnIndex("deleted_date")) != null)
                medication.setDeleteDate(MDDataHelper.ymdFormat.parse(c.getString(c.getColumnIndex("deleted_date"))));

        }
        c.close();
        return medication;
    }

    /**
     * Each returned item carries the medication's name, its abortive flag and how often it was
     * logged in the range.
     */
    public List<MDReportActiveMedication> getAllMedicationUsedForMigraineWithInThePeriod(Date selectedDate, int monthToShow)
            throws ParseException {
        // The range runs from day 1 of the month that lies monthToShow - 1 months before
        // selectedDate's month, to the last day of selectedDate's month. With monthToShow 3 and a
        // selected day in month M, that is the 1st of M-2 through the last day of M.
        Calendar calendarForStart = Calendar.getInstance();
        calendarForStart.setTime(selectedDate);
        calendarForStart.set(Calendar.DAY_OF_MONTH, calendarForStart.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endDate = calendarForStart.getTime();

        // Calendar is lenient, so a negative month wraps into the previous year: January minus 2
        // becomes November of the year before.
        calendarForStart.set(Calendar.MONTH, calendarForStart.get(Calendar.MONTH) - (monthToShow - 1));
        // The day is set after the month and before getTime recomputes the fields, so the start
        // lands on day 1 of the target month even when the end day does not exist there.
        calendarForStart.set(Calendar.DAY_OF_MONTH, 1);
        Date startDate = calendarForStart.getTime();

        Log.d(TAG, "start date and end date for the medications: " + startDate + " formatted: " +
                MDDataHelper.format.format(startDate) + " - " + endDate + " formatted: " +
                MDDataHelper.format.format(endDate));

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Joins each daily_medications row to its medication and keeps rows whose created_date
        // lies in the range and whose medication is not deleted. It then counts rows per
        // medication as c4. The date test compares text, so it follows calendar order only as far
        // as ymdFormat's strings sort that way.
        String rawQuery = "SELECT m.medication_id as c1, m.medication_name as c2,  m.is_abortive as c3, count(m.medication_name) as c4 FROM medication_list AS m, daily_medications AS d WHERE m.medication_id=d.medication_id \nAND d.created_date BETWEEN ? AND ?  AND m.is_deleted = 0 GROUP BY m.medication_id";


        Cursor cur = db.rawQuery(rawQuery,
                new String[]{MDDataHelper.ymdFormat.format(startDate),
                        MDDataHelper.ymdFormat.format(endDate)});

        List<MDReportActiveMedication> medicationsList = null;

        if (!cur.moveToFirst()) {
            medicationsList = Collections.emptyList();
        } else {
            medicationsList = new ArrayList<>();
            do {
                MDReportActiveMedication medication = new MDReportActiveMedication();
                medication.setMedicationName(cur.getString(cur.getColumnIndex("c2")));
                medication.setAbortive(cur.getInt(cur.getColumnIndex("c3")) == 1);
                // c4 is the number of daily_medications rows for that medication in the range;
                // three linked entries give a frequency of 3.
                medication.setMedicationFrequancy(cur.getInt(cur.getColumnIndex("c4")));
                medicationsList.add(medication);
            } while (cur.moveToNext());

        }
        cur.close();
        return medicationsList;
    }

    public List<MDReportDeletedMedication> getAllMedicationUsedForMigraineAndDeletedWithInThePeriod(Date selectedDate, int monthToShow)
            throws ParseException {

        Calendar calendarForStart = Calendar.getInstance();
        calendarForStart.setTime(selectedDate);
        calendarForStart.set(Calendar.DAY_OF_MONTH, calendarForStart.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endDate = calendarForStart.getTime();

        calendarForStart.set(Calendar.MONTH, calendarForStart.get(Calendar.MONTH) - (monthToShow - 1));
        calendarForStart.set(Calendar.DAY_OF_MONTH, 1);
        Date startDate = calendarForStart.getTime();

        Log.d(TAG, "start date and end date for the medications: " + startDate + " - " + endDate);

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Uses the same date range as the active report, but lists medications marked deleted
        // whose deleted_date falls in it, without consulting daily_medications.
        String rawQuery = "SELECT m.medication_id as c1, m.medication_name as c2,  m.is_abortive as c3, m.dosage as c4, m.delete_medication as c5, m.deleted_date as c6 FROM medication_list AS m WHERE m.deleted_date BETWEEN ? AND ?  AND m.is_deleted = 1 ";


        Cursor cur = db.rawQuery(rawQuery, new String[]{
                MDDataHelper.ymdFormat.format(startDate),
                MDDataHelper.ymdFormat.format(endDate)
        });

        List<MDReportDeletedMedication> medicationsList = null;

        // Both report methods return an empty immutable list when no row falls in the range.
        if (!cur.moveToFirst()) {
            medicationsList = Collections.emptyList();
        } else {
            medicationsList = new ArrayList<>();
            do {
                MDReportDeletedMedication medication = new MDReportDeletedMedication();
                medication.setMedicationName(cur.getString(cur.getColumnIndex("c2")));
                medication.setAbortive(cur.getInt(cur.getColumnIndex("c3")) == 1);
                medication.setDosage(cur.getString(cur.getColumnIndex("c4")));
                medication.setReasonStopped(cur.getString(cur.getColumnIndex("c5")));
                // deleted_date is parsed without a null check; rows reach here only through the
                // BETWEEN test, which a NULL date does not pass.
                medication.setDiscontinuedDate(MDDataHelper.ymdFormat.parse(cur.getString(cur.getColumnIndex("c6"))));
                medicationsList.add(medication);
            } while (cur.moveToNext());

        }
        cur.close();
        return medicationsList;
    }

}
