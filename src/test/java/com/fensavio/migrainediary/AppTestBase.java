package com.fensavio.migrainediary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fensavio.migrainediary.activity.MDHomeActivity;
import com.fensavio.migrainediary.dao.MDDailyMedicationDAO;
import com.fensavio.migrainediary.dao.MDMedicationDAO;
import com.fensavio.migrainediary.dao.MDMedicationSuggestionDAO;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.db.MDDataBaseHelper;
import com.fensavio.migrainediary.service.MDPrintService;
import com.fensavio.migrainediary.service.MDReportGeneratorService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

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

    protected static void agree() {
        app().getSharedPreferences("migraine_diary", Context.MODE_PRIVATE).edit().putBoolean("is_user_agreed", true).commit();
    }

    /** Starts the launcher activity as Android's launcher would. */
    protected static MDHomeActivity launch() {
        return Robolectric.buildActivity(MDHomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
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
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
