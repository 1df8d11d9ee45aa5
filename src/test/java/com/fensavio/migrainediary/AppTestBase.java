package com.fensavio.migrainediary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.fensavio.migrainediary.activity.MDHomeActivity;
import com.fensavio.migrainediary.activity.MDMigraineViewActivity;
import com.fensavio.migrainediary.dao.MDDailyMedicationDAO;
import com.fensavio.migrainediary.dao.MDMedicationDAO;
import com.fensavio.migrainediary.dao.MDMedicationSuggestionDAO;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.db.MDDataBaseHelper;
import com.fensavio.migrainediary.model.MDMedication;
import com.fensavio.migrainediary.model.MDMigraineEntry;
import com.fensavio.migrainediary.service.MDPrintService;
import com.fensavio.migrainediary.service.MDReportGeneratorService;
import com.fensavio.migrainediary.utils.MDDataHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Date;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a new app and data folder, so the app's singletons are dropped before it and
 * the bundled database is copied afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{MDDataBaseHelper.class, MDMedicationDAO.class, MDMigraineDiaryEntryDAO.class,
                MDDailyMedicationDAO.class, MDMedicationSuggestionDAO.class, MDPrintService.class, MDReportGeneratorService.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's own preferences, where its screens hand values to each other. */
    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("migraine_diary", Context.MODE_PRIVATE);
    }

    protected static void agree() {
        prefs().edit().putBoolean("is_user_agreed", true).commit();
    }

    /** Starts the launcher activity as Android's launcher would. */
    protected static MDHomeActivity launch() {
        return shown(Robolectric.buildActivity(MDHomeActivity.class, new Intent(Intent.ACTION_MAIN)));
    }

    /**
     * Starts the activity and does the window manager's part: the window is made visible and
     * given the focus, and its first frame is drawn.
     */
    private static <T extends Activity> T shown(ActivityController<T> controller) {
        controller.create();
        keepScrollBars(controller.get().getWindow().getDecorView());
        controller.start().postCreate(null).resume().visible();
        ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return controller.get();
    }

    /**
     * The test clock stands still while the looper idles, so a fading scroll bar would ask for
     * frames without end; the scroll bars stay shown instead.
     */
    private static void keepScrollBars(View view) {
        if (view.isVerticalScrollBarEnabled() || view.isHorizontalScrollBarEnabled()) view.setScrollbarFadingEnabled(false);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) keepScrollBars(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Opens the screen behind a home-screen button, with consent given. */
    protected static <T extends Activity> T openFromHome(int navButton) {
        agree();
        MDHomeActivity home = launch();
        click(home, navButton);
        return follow(home);
    }

    /** Opens the diary's day view from the home screen. */
    protected static MDMigraineViewActivity openDiary() {
        return openFromHome(R.id.migration_diary_nav_button);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, next);
            return shown(controller);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a diary entry through the app's DAO and returns its id. */
    protected static int saveEntry(Date day, int severity, int duration, boolean menses, int rescueCount, String notes) {
        MDMigraineEntry entry = new MDMigraineEntry();
        entry.setMigraineDate(MDDataHelper.ymdFormat.format(day));
        entry.setMigraineTime("09:30 AM");
        entry.setHeadache(true);
        entry.setSeverityLevel(severity);
        entry.setDuration(duration);
        entry.setMenstruating(menses);
        entry.setRescueMedicationUsed(rescueCount > 0);
        entry.setRescueMedicationCount(rescueCount);
        entry.setPreventiveMedicationCount(0);
        entry.setNotes(notes);
        entry.setCreatedDate(new Date());
        return MDMigraineDiaryEntryDAO.getInstance(app()).addNewMigraineEntry(entry).intValue();
    }

    /** Stores an active medication through the app's DAO and returns its id. */
    protected static int saveMedication(String name, String dosage, boolean preventive) {
        MDMedication medication = new MDMedication();
        medication.setMedicationName(name);
        medication.setDosage(dosage);
        medication.setAbortive(preventive);
        medication.setDeleted(false);
        return MDMedicationDAO.getInstance(app()).addNewMedication(medication).intValue();
    }

    protected static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row a list shows at a position, built by its own adapter. */
    protected static View row(Activity activity, int listId, int position) {
        android.widget.ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }
}
