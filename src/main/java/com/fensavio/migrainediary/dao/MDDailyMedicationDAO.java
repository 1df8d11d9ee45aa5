/*
 * Stores and reads the rows in daily_medications that link a migraine entry to the medications
 * taken for it. Each write opens its own transaction on a writable handle and marks it successful
 * only when the affected row count is positive. It then ends the transaction and closes the handle
 * in a finally block, so a failed or empty write is rolled back. Failures are logged and reported
 * as -1 rather than thrown. Reads fill in each row's medication through MDMedicationDAO, which
 * initializeDao fetches at the start of every read.
 */
package com.fensavio.migrainediary.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fensavio.migrainediary.db.MDDataBaseHelper;
import com.fensavio.migrainediary.model.MDDailyMedication;
import com.fensavio.migrainediary.utils.MDDataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MDDailyMedicationDAO {

    private static final String TAG = MDDailyMedicationDAO.class.getCanonicalName();
    private static MDDailyMedicationDAO instance;
    private Context context;
    private MDDataBaseHelper dbHelper;
    private MDMedicationDAO medicationDao;
    private MDMigraineDiaryEntryDAO migraineDao;

    private MDDailyMedicationDAO(Context context) {
        this.context = context;
        dbHelper = MDDataBaseHelper.getInstance(context);
        dbHelper.createDatabase();
    }

    public static MDDailyMedicationDAO getInstance(Context context) {
        // Process-wide single instance; the context given to the first getInstance call is the one
        // kept, and later contexts are ignored.
        if (instance == null) instance = new MDDailyMedicationDAO(context);
        return instance;
    }

    public Long createDailyMedication(MDDailyMedication dailyMedication) {
        // Stays -1 if the insert throws; otherwise holds the new row id, which insert itself
        // reports as -1 on failure.
        Long newRowID = -1L;
        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

        try {
            dbWrite.beginTransaction();

            ContentValues contentValues = new ContentValues();
            contentValues.put("medication_id", dailyMedication.getMedicationId());
            contentValues.put("migraine_id", dailyMedication.getMigraineId());
            // created_date is always the day of the call, formatted with ymdFormat, not a date
            // taken from the record.
            contentValues.put("created_date", MDDataHelper.ymdFormat.format(new Date()));
            newRowID = dbWrite.insert("daily_medications", null, contentValues);
            // Without this mark, endTransaction in the finally block rolls the insert back.
            if (newRowID > 0) {
                dbWrite.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getLocalizedMessage());
            newRowID = -1L;
        } finally {
            if (dbWrite != null) {
                dbWrite.endTransaction();
                dbWrite.close();
            }
        }

        return newRowID;
    }

    public Long createDailyMedications(List<MDDailyMedication> dailyMedication) {
        Long newRowID = -1L;
        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

        try {
            dbWrite.beginTransaction();
            // From here newRowID counts inserted rows; an empty list leaves it at 0, so nothing is
            // committed and 0 is returned.
            newRowID = 0L;
            for (MDDailyMedication medication : dailyMedication) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("medication_id", medication.getMedicationId());
                contentValues.put("migraine_id", medication.getMigraineId());
                contentValues.put("created_date", MDDataHelper.ymdFormat.format(new Date()));
                long id = dbWrite.insert("daily_medications", null, contentValues);
                // A single failed insert throws, so the catch returns -1 and the unmarked
                // transaction discards every row already inserted; three records where the second
                // fails keep none.
                if (id > 0) {
                    newRowID++;
                } else throw new Exception("Error while adding list of medications!");
            }

            if (newRowID > 0) {
                dbWrite.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getLocalizedMessage());
            newRowID = -1L;
        } finally {
            if (dbWrite != null) {
                dbWrite.endTransaction();
                dbWrite.close();
            }
        }

        return newRowID;
    }

    public int updateDailyMedication(MDDailyMedication dailyMedication) {
        int updatedRowCount = -1;
        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

        try {
            dbWrite.beginTransaction();

            ContentValues contentValues = new ContentValues();
            contentValues.put("medication_id", dailyMedication.getMedicationId());
            contentValues.put("migraine_id", dailyMedication.getMigraineId());
            // Updating also resets created_date to today.
            contentValues.put("created_date", MDDataHelper.ymdFormat.format(new Date()));
            // Rows are matched on sno, so the record must carry the sno it was read with; no match
            // yields 0 and no commit.
            updatedRowCount = dbWrite.update("daily_medications",
                    contentValues,
                    "sno=?", new String[]{dailyMedication.getSno() + ""});
            if (updatedRowCount > 0) {
                dbWrite.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getLocalizedMessage());
            updatedRowCount = -1;
        } finally {
            if (dbWrite != null) {
                dbWrite.endTransaction();
                dbWrite.close();
            }
        }

        return updatedRowCount;
    }

    public List<MDDailyMedication> getDailyMedicationsBasedOnMigraineId(Integer migraineId) {
        List<MDDailyMedication> list = null;
        SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
        // Must run before the loop, since each row's medication is looked up through
        // medicationDao.
        initializeDao();
        try {
            Cursor cursor = dbRead.query("daily_medications", new String[]{
                            "sno",
                            "migraine_id",
                            "medication_id",
                            "created_date"},
                    "migraine_id=?",
                    new String[]{migraineId + ""},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                list = new ArrayList<MDDailyMedication>();
                do {
                    MDDailyMedication dailyMedication = new MDDailyMedication();
                    dailyMedication.setSno(cursor.getInt(cursor.getColumnIndex("sno")));
                    dailyMedication.setCreatedDate(MDDataHelper.ymdFormat.parse(
                            cursor.getString(cursor.getColumnIndex("created_date"))));
                    dailyMedication.setMigraineId(cursor.getInt(cursor.getColumnIndex("migraine_id")));
                    dailyMedication.setMedicationId(cursor.getInt(cursor.getColumnIndex("medication_id")));
                    // One extra query per row; the medication is left null when its id has no row
                    // in medication_list, since that lookup returns null.
                    dailyMedication.setMedication(medicationDao.getMedicationBasedOnId(dailyMedication.getMedicationId()));

                    list.add(dailyMedication);
                } while (cursor.moveToNext());
            } else {
                // An empty, immutable list is returned when no link exists, so callers cannot add
                // to it.
                list = Collections.emptyList();
            }
            cursor.close();
        } catch (Exception e) {
            // Any error, including a created_date that ymdFormat cannot parse, discards the rows
            // read so far and yields the empty list.
            e.printStackTrace();
            Log.e(TAG, "Error:" + e.getLocalizedMessage());
            list = Collections.emptyList();
        } finally {
            // The readable handle is closed whether or not the query succeeded.
            dbRead.close();
        }

        return list;
    }

    /**
     * Removes every medication link of one migraine entry and returns how many rows went: 0 when
     * none matched, -1 on error.
     */
    public int deleteAllMedicationsBasedOnMigraineId(Integer migraineId) {
        int row = -1;
        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
        try {
            dbWrite.beginTransaction();
            row = dbWrite.delete("daily_medications",
                    "migraine_id=?",
                    new String[]{migraineId + ""});
            if (row > 0) {

                dbWrite.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            row = -1;
            Log.e(TAG, "Error: " + e.getLocalizedMessage());
        } finally {
            if (dbWrite != null) {
                dbWrite.endTransaction();
                dbWrite.close();
            }
        }
        return row;

    }

    /**
     * Removes only the links that pair this migraine entry with this one medication.
     */
    public int deleteDailyMedications(Integer migraineId, Integer medicationId) {
        int row = -1;
        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
        try {
            dbWrite.beginTransaction();
            row = dbWrite.delete("daily_medications",
                    "migraine_id=? AND medication_id=?",
                    new String[]{migraineId + "", medicationId + ""});
            if (row > 0) {
                dbWrite.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            row = -1;
            Log.e(TAG, "Error: " + e.getLocalizedMessage());
        } finally {
            if (dbWrite != null) {
                dbWrite.endTransaction();
                dbWrite.close();
            }
        }
        return row;
    }

    /**
     * Both fields stay null until a read method has called this.
     */
    private void initializeDao() {
        medicationDao = MDMedicationDAO.getInstance(context);
        migraineDao = MDMigraineDiaryEntryDAO.getInstance(context);
    }
}
