/*
 * Finds medication suggestions whose name contains a search term and turns each matching
 * medication_suggestions row into an MDMedicationSuggestion. One shared instance holds the
 * database helper, which is created and readied on the first getInstance call and reused after
 * that.
 */
package com.fensavio.migrainediary.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fensavio.migrainediary.db.MDDataBaseHelper;
import com.fensavio.migrainediary.model.MDMedicationSuggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MDMedicationSuggestionDAO {

    private static final String TAG = MDMedicationSuggestionDAO.class.getCanonicalName();
    /**
     * Created on the first getInstance call, and any context passed to later calls is ignored.
     */
    private static MDMedicationSuggestionDAO instance;

    private Context context;
    private MDDataBaseHelper dbHelper;

    private MDMedicationSuggestionDAO(final Context context) {
        this.context = context;
        dbHelper = MDDataBaseHelper.getInstance(context);
        // createDatabase runs once here, before any query can use the helper.
        dbHelper.createDatabase();
    }

    public static MDMedicationSuggestionDAO getInstance(final Context ctx) {
        if(instance == null) {
            instance = new MDMedicationSuggestionDAO(ctx);
        }
        return instance;
    }

    public List<MDMedicationSuggestion> getFilteredListBasedOnName(final String nameToSearch) {
        Log.d(TAG, "Searching medications by name: " + nameToSearch);
        // Null or empty input returns an immutable empty list without opening the database.
        if(nameToSearch == null || nameToSearch.isEmpty()) {
            return Collections.emptyList();
        }
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The term is wrapped in % on both sides, so "ibu" matches any name containing it. It is
        // bound as a query argument, and rows come back sorted by medication_name.
        final Cursor c = db.query("medication_suggestions", new String[]{"suggestion_id", "category_id", "medication_name", "technical_name", "is_deleted"},
                "medication_name like ?",
                new String[]{"%" + nameToSearch + "%"},
                null, null,
                "medication_name", null);
        List<MDMedicationSuggestion> suggestions = null;
        if(!c.moveToFirst()) {
            c.close();
            return Collections.emptyList();
        } else {
            suggestions = new ArrayList<>();
            MDMedicationSuggestion suggestion;
            do{
                suggestion = new MDMedicationSuggestion();
                suggestion.setSuggestionId(c.getInt(c.getColumnIndex("suggestion_id")));
                suggestion.setCategoryId(c.getInt(c.getColumnIndex("category_id")));
                suggestion.setMedicationName(c.getString(c.getColumnIndex("medication_name")));
                suggestion.setTechnicalName(c.getString(c.getColumnIndex("technical_name")));
                // Any nonzero is_deleted value reads as deleted, not only 1.
                suggestion.setDeleted(c.getInt(c.getColumnIndex("is_deleted")) == 0 ? false : true);
                suggestions.add(suggestion);
            }while(c.moveToNext());
        }
        c.close();
        return suggestions;
    }
}
