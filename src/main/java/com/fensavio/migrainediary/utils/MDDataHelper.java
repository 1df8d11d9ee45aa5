/*
 * Collects the app's shared constants: database name, version and table and column names, extra
 * and request keys, bundled asset URLs, label arrays, date formats and small enums. The static
 * fields are read directly. The only behaviour is setStatusBarColor, which tints the status bar on
 * Lollipop and later. The font and valueFormatter fields are mutable statics that start null, and
 * nothing in this class assigns them.
 */
package com.fensavio.migrainediary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.fensavio.migrainediary.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MDDataHelper {

    /**
     * Hex colour string that COLOR.THEME reuses, so the theme colour is written once in this
     * class.
     */
    public final static String APP_COLOR = "#2E7E9F";
    public static final String DB_PATH = "/data/data/com.fensavio.migrainediary/databases/";
    public static final String DB_NAME = "migraine";
    /**
     * Schema version number, currently 1.
     */
    public static final Integer DB_VERSION = 1;

    /**
     * Dialog identifiers 10 and 11 sit outside the 1 to 3 range used by the medication request and
     * result codes below.
     */
    public static final Integer TIME_PICKER_DIALOG = 10;
    public static final Integer DATE_PICKER_DIALOG = 11;
    public static final Integer SELECT_MEDICATION_RESULT_CODE = 1;
    public static final Integer SELECT_MEDICATION_REQUEST_CODE = 2;
    public static final Integer CREATE_OR_UPDATE_MEDICATION_REQUEST_CODE = 3;
    public static final Integer CREATE_OR_UPDATE_MEDICATION_RESULT_CODE = 3;

    public static final String IS_USER_AGREED = "is_user_agreed";

    public static final String AGREEMENT_FILE = "file:///android_asset/md_disclaimer.html";

    public static final String ABOUT_MIGRAINE_URL = "file:///android_asset/md_disclaimer_about_md.html";

    public static final String TERMS_AND_CONDITION_WITH_PRIVACY_URL = "file:///android_asset/md_disclaimer_terms_and_condition_with_privacy.html";

    /**
     * Labels are in ascending order. Code that indexes by position gets "Mild" at 0 and
     * "Disabling" at 2, so reordering changes which label an index shows.
     */
    public final static String[] MIGRAINE_SEVERITY_ARRAY = new String[] {"Mild", "Severe (Not Disabling)", "Disabling"};

    public final static String[] MEDICATION_DELETE_REASON = new String[] {"Not Effective", "Side Effects", "Entered in error"};

    /**
     * Every formatter is fixed to Locale.ENGLISH, so digits and separators do not change with the
     * device language.
     */
    public final static DateFormat format = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);

    /**
     * Year-first zero-padded fields make formatted strings sort lexically in chronological order.
     */
    public final static DateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public final static DateFormat formatWithFullTime = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);

    public final static DateFormat ymdFormatWithFullTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * hh is a 12-hour clock and the pattern has no AM/PM marker, so 14:30 and 02:30 both format as
     * "02:30".
     */
    public final static DateFormat formatWithTime = new SimpleDateFormat("MM-dd-yyyy hh:mm", Locale.ENGLISH);

    public static final String PREF_NAME = "migraine_diary";

    /**
     * Starts null; a reader must check it before use unless something has assigned it first.
     */
    public static Typeface font;

    public static MDValueFormatter valueFormatter;

    public static final String MEDICATIONS_VIEW_IS_FOR_RESULT = "isMedicationViewForResult";

    public static final String MEDICATIONS_KEY_FOR_UPDATE = "updateMedicationObj";

    public static final String MIGRAINE_KEY_MODE_OF_ACTION = "modeOfAction";

    public static final String MIGRAINE_KEY_SELECTED_MEDICATIONS = "selectedMedications";

    public static final String MIGRAINE_KEY_MIGRAINE_ID_TO_EDIT = "migraineIdToEdit";

    public static final String MIGRAINE_REPORT_TYPE_KEY = "reportType";

    public static final String MIGRAINE_REPORT_MONTH_KEY = "reportMonth";

    public static final String MIGRAINE_REPORT_MONTH_COUNT_KEY = "reportMonthCount";

    public static final String[] SAVE_DIALOG_OPTIONS = {"Yes", "No"};

    /**
     * On Lollipop and later the context is cast to Activity, so any other Context type throws
     * ClassCastException there. On older versions the call does nothing.
     */
    public static void setStatusBarColor(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) context).getWindow();

            // change the status bar color
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.theme_color));
        }
    }

    /**
     * Each constant carries an explicit id (1 or 2) that is separate from its ordinal (0 or 1).
     * Use getId when a stable number is needed.
     */
    public enum REPORT_TYPE {
        MONTHLY_REPORT(1), DAY_REPORT(2);

        private int id;

        REPORT_TYPE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Each constant wraps a hex colour string; THEME points at APP_COLOR, so changing that
     * constant changes THEME too.
     */
    public enum COLOR {
        GREEN("#007A00"), RED("#FF0000"), VIOLET("#9933FF"), THEME(MDDataHelper.APP_COLOR), GRAY("#c3c3c3");

        private String color;

        COLOR(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public enum REPORT_VIEW_MODE {
        CHART, TABLE
    }

    public enum MEDICATION_TYPE {
        ALL, PREVENTIVE, RESCUE
    }

    /**
     * Integer flags selecting which medication list to work on: 0 for all, 1 for active and 2 for
     * deleted.
     */
    public static class MedicationUpdate {
        public static final Integer ALL = 0;
        public static final Integer ACTIVE_LIST = 1;
        public static final Integer DELETED_LIST = 2;
    }

    //MIGRAINE ENTRY TABLE FIELD NAME
    public static final String MIGRAINE_TABLE = "headache_entry";
    /**
     * Column names of the headache_entry table. migraine_id is also the column name used in
     * daily_medications.
     */
    public static final String MIGRAINE_TABLE_MIGRAINE_ID = "migraine_id";
    public static final String MIGRAINE_TABLE_MIGRAINE_DATE = "migraine_date";
    public static final String MIGRAINE_TABLE_MIGRAINE_TIME = "migraine_time";
    public static final String MIGRAINE_TABLE_IS_HEADACHE = "is_headache";
    public static final String MIGRAINE_TABLE_SEVERITY_LEVEL = "severity_level";
    public static final String MIGRAINE_TABLE_IS_MENSTRUATING = "is_menstruating";
    public static final String MIGRAINE_TABLE_DURATION = "duration";
    public static final String MIGRAINE_TABLE_IS_MEDICATION_USED = "is_medication_used";
    public static final String MIGRAINE_TABLE_NOTES = "notes";
    public static final String MIGRAINE_TABLE_CREATED_DATE = "created_date";
    public static final String MIGRAINE_TABLE_PREVENTIVE_MEDICATION_COUNT = "preventive_medication_count";
    public static final String MIGRAINE_TABLE_RESCUE_MEDICATION_COUNT = "rescue_medication_count";

    //DAILY MEDICATION TABLE
    public static final String DAILY_MEDICATION_TABLE = "daily_medications";
    /**
     * Column names of daily_medications. Its migraine_id and medication_id share their names with
     * columns in headache_entry and medication_list.
     */
    public static final String DAILY_MEDICATION_SNO = "sno";
    public static final String DAILY_MEDICATION_MIGRAINE_ID = "migraine_id";
    public static final String DAILY_MEDICATION_MEDICATION_ID = "medication_id";
    public static final String DAILY_MEDICATION_CREATED_DATE = "created_date";

    //MEDICATION TABLE
    public static final String MEDICATION_TABLE = "medication_list";
    /**
     * Column names of medication_list. The is_deleted and deleted_date columns mark a row as
     * deleted instead of removing it.
     */
    public static final String MEDICATION_TABLE_MEDICATION_ID = "medication_id";
    public static final String MEDICATION_TABLE_MEDICATION_NAME = "medication_name";
    public static final String MEDICATION_TABLE_CREATED_DATE = "created_date";
    public static final String MEDICATION_TABLE_DOSAGE = "dosage";
    public static final String MEDICATION_TABLE_IS_ABORTIVE = "is_abortive";
    public static final String MEDICATION_TABLE_IS_DELETED = "is_deleted";
    public static final String MEDICATION_TABLE_DELETE_MEDICATION = "delete_medication";
    public static final String MEDICATION_TABLE_DELETED_DATE = "deleted_date";
    public static final String MEDICATION_TABLE_DISPLAY_ORDER = "display_order";

    //MEDICATION SUGGESTION TABLE
    public static final String MEDICATION_SUGGESTION_TABLE = "medication_suggestions";
    /**
     * Column names of medication_suggestions. category_id has the same name as the key column of
     * medication_category.
     */
    public static final String MEDICATION_SUGGESTION_TABLE_SUGGESTION_ID = "suggestion_id";
    public static final String MEDICATION_SUGGESTION_TABLE_MEDICATION_NAME = "medication_name";
    public static final String MEDICATION_SUGGESTION_TABLE_TECHNICAL_NAME = "technical_name";
    public static final String MEDICATION_SUGGESTION_TABLE_CATEGORY_ID = "category_id";
    public static final String MEDICATION_SUGGESTION_TABLE_IS_DELETED = "is_deleted";

    //MEDICATION CATEGORY TABLE
    public static final String MEDICATION_CATEGORY_TABLE = "medication_category";
    /**
     * Column names of medication_category, including its own is_deleted flag.
     */
    public static final String MEDICATION_CATEGORY_CATEGORY_ID = "category_id";
    public static final String MEDICATION_CATEGORY_CATEGORY_NAME = "category_name";
    public static final String MEDICATION_CATEGORY_IS_DELETED = "is_deleted";
}
