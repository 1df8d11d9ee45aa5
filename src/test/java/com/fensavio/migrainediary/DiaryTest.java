/*
 * Checks the diary's day view and entry screen against stored data. Entries and medications are
 * written through the DAOs before a screen opens, and the screens are driven by clicks, dialogs
 * and picker buttons. Results are read back from list rows, shared preferences, toasts and the
 * DAO. The day view moves between today and one year back, an item click hands the entry id to the
 * entry screen through preferences, and leaving an edited entry with changes asks whether to save.
 */
package com.fensavio.migrainediary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fensavio.migrainediary.activity.MDMigraineEntryActivity;
import com.fensavio.migrainediary.activity.MDMigraineViewActivity;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.model.MDMigraineEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4 and 5: the day view, a new entry and an edited entry, with the rules they rest on. */
public class DiaryTest extends AppTestBase {

    /**
     * Uses the same pattern as the day view's date label and the entry screen's title, in the
     * default locale, so the tests can compare label text directly.
     */
    private static final SimpleDateFormat DAY_LABEL = new SimpleDateFormat("EEEE, MMMM dd, yyyy");

    /**
     * Keeps the current time of day and lets Calendar cross month and year ends, so one day before
     * March 1 becomes the last day of February.
     */
    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return c.getTime();
    }

    /**
     * Opens the date picker by tapping the date label, sets the day and presses the positive or
     * negative button. Calendar.MONTH is zero-based, which is what updateDate expects.
     */
    private static void pickDay(MDMigraineViewActivity view, Date day, boolean ok) {
        click(view, R.id.current_date_label);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        picker.getButton(ok ? DatePickerDialog.BUTTON_POSITIVE : DatePickerDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dayViewListsTheDaysEntriesMovesByDayAndOpensAnEntry() {
        // Stores severity 3 and two rescue doses at the helper's fixed 09:30 AM, so the row below
        // can be checked as Disabling and 2.
        int id = saveEntry(new Date(), 3, 1, false, 2, "Aura");
        MDMigraineViewActivity view = openDiary();
        ListView list = view.findViewById(R.id.migraine_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(view, R.id.migraine_list, 0);
        assertEquals("09:30 AM", text(row, R.id.list_migraine_time_value));
        assertEquals("Disabling", text(row, R.id.list_severity_value));
        assertEquals("2", text(row, R.id.list_rescue_medicine_value));
        assertTrue(text(row, R.id.list_entry_update_value).startsWith("Updated on : "));
        assertEquals("Do you want to add an another entry to this date?", text(view, R.id.migraine_view_lable_message));
        assertEquals(DAY_LABEL.format(new Date()), text(view, R.id.current_date_label));

        click(view, R.id.left_nav_button);
        assertEquals(DAY_LABEL.format(daysAgo(1)), text(view, R.id.current_date_label));
        // The day before has no entries, so the list empties and the message switches to the
        // no-entries text.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(text(view, R.id.migraine_view_lable_message).contains("There are no entries found on this date."));
        click(view, R.id.right_nav_button);
        assertEquals(1, list.getAdapter().getCount());

        // A cancelled pick must leave the date as it was. The final pick back to today makes row 0
        // the saved entry again.
        pickDay(view, daysAgo(3), false);
        assertEquals(DAY_LABEL.format(new Date()), text(view, R.id.current_date_label));
        pickDay(view, daysAgo(3), true);
        assertEquals(DAY_LABEL.format(daysAgo(3)), text(view, R.id.current_date_label));
        pickDay(view, new Date(), true);

        // The click hands over through preferences, storing the mode UPDATE and the clicked
        // entry's id before the entry screen starts.
        shadowOf(list).performItemClick(0);
        SharedPreferences prefs = prefs();
        assertEquals("UPDATE", prefs.getString("modeOfAction", null));
        assertEquals(id, prefs.getInt("migraineIdToEdit", 0));
        assertTrue(follow(view) instanceof MDMigraineEntryActivity);
    }

    @Test
    public void dayViewStopsAtTodayAndOneYearBack() {
        MDMigraineViewActivity view = openDiary();
        // Moving past today is refused with a warning, and the label stays on today.
        click(view, R.id.right_nav_button);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("Migraine entries are not allowed in the future dates"));
        assertEquals(DAY_LABEL.format(new Date()), text(view, R.id.current_date_label));

        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        pickDay(view, yearAgo.getTime(), true);
        String firstDay = text(view, R.id.current_date_label);
        assertEquals(DAY_LABEL.format(yearAgo.getTime()), firstDay);
        // Going left from the day one year back stays put, which shows it is the lower bound,
        // while going right still moves forward.
        click(view, R.id.left_nav_button);
        assertEquals(firstDay, text(view, R.id.current_date_label));
        click(view, R.id.right_nav_button);
        assertNotEquals(firstDay, text(view, R.id.current_date_label));
    }

    @Test
    public void newEntryIsSavedWithItsPreventiveMedicationAndListed() throws Exception {
        // Stored as preventive, so the new entry lists it as name and dosage, and saving links it
        // to the entry.
        int preventive = saveMedication("Propranolol", "40 mg", true);
        MDMigraineViewActivity view = openDiary();
        click(view, R.id.add_migraine_button);
        MDMigraineEntryActivity entry = follow(view);
        assertEquals(DAY_LABEL.format(new Date()), text(entry, R.id.header_title));
        // The time starts as the current time, with two-digit hours and minutes and AM or PM.
        assertTrue(text(entry, R.id.time_value).matches("\\d\\d:\\d\\d (AM|PM)"));
        assertEquals("Propranolol - 40 mg", text(entry, R.id.preventive_medication_value));

        click(entry, R.id.headache_radio_grp_yes);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.extra_options).getVisibility());
        // Disabling is stored as severity 3 and the over-two-hours choice as duration 1, as the
        // DAO checks below show.
        click(entry, R.id.severity_disabling_value);
        click(entry, R.id.durationgt2_value);
        click(entry, R.id.menstruating_radio_grp_yes);
        ((EditText) entry.findViewById(R.id.notes_value)).setText("Aura first");
        // "Aura first" has 10 characters and 40 remain, so the notes limit works out to 50.
        assertEquals("40 Character(s) Remaining", text(entry, R.id.migraine_notes_char_count));

        click(entry, R.id.save_migraine_entry_btn);
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Migraine entry has been saved!", shadowOf(saved).getMessage().toString());
        // Confirming the saved dialog returns to the day view, whose row already shows the new
        // severity.
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MDMigraineViewActivity back = follow(entry);
        assertEquals("Disabling", text(row(back, R.id.migraine_list, 0), R.id.list_severity_value));

        MDMigraineDiaryEntryDAO dao = MDMigraineDiaryEntryDAO.getInstance(app());
        List<MDMigraineEntry> stored = dao.getAllMigraineEntryBasedOnDate(new Date());
        assertEquals(1, stored.size());
        MDMigraineEntry saved1 = dao.getMigraineEntryBasedOnId(stored.get(0).getMigraineId());
        assertEquals(3, saved1.getSeverityLevel().intValue());
        assertEquals(1, saved1.getDuration().intValue());
        assertTrue(saved1.isMenstruating());
        assertEquals("Aura first", saved1.getNotes());
        // Exactly one preventive medication is linked, the one stored at the start of the test.
        assertEquals(1, saved1.getPreventiveMedicationsList().size());
        assertEquals(preventive, saved1.getPreventiveMedicationsList().get(0).getMedicationId().intValue());
    }

    @Test
    public void entryTimeLaterThanNowIsRefused() {
        MDMigraineViewActivity view = openDiary();
        click(view, R.id.add_migraine_button);
        MDMigraineEntryActivity entry = follow(view);
        click(entry, R.id.time_value);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Midnight is never later than now, so 0:00 is accepted and shows as 12:00 AM.
        picker.updateTime(0, 0);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("12:00 AM", text(entry, R.id.time_value));

        Calendar late = Calendar.getInstance();
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 59);
        // 23:59 is still ahead of now except in the day's last minute, so the expected result is
        // worked out at run time. If it is ahead, the label keeps 12:00 AM and a warning shows;
        // otherwise 11:59 PM is accepted.
        boolean future = new Date().before(late.getTime());
        click(entry, R.id.time_value);
        picker.updateTime(23, 59);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(future ? "12:00 AM" : "11:59 PM", text(entry, R.id.time_value));
        assertEquals(future, ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void editedEntryLoadsItsValuesAndAsksBeforeLeavingWithChanges() throws Exception {
        // Severity 2, duration 0, menstruating and notes "Before"; severity 2 loads as the severe
        // radio button.
        int id = saveEntry(new Date(), 2, 0, true, 0, "Before");
        MDMigraineViewActivity view = openDiary();
        shadowOf((ListView) view.findViewById(R.id.migraine_list)).performItemClick(0);
        MDMigraineEntryActivity entry = follow(view);
        assertTrue(((RadioButton) entry.findViewById(R.id.headache_radio_grp_yes)).isChecked());
        assertTrue(((RadioButton) entry.findViewById(R.id.severity_severe_value)).isChecked());
        assertTrue(((RadioButton) entry.findViewById(R.id.menstruating_radio_grp_yes)).isChecked());
        assertEquals("Before", text(entry, R.id.notes_value));

        click(entry, R.id.header_back_button);
        // With nothing changed, back leaves without a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        view = follow(entry);

        shadowOf((ListView) view.findViewById(R.id.migraine_list)).performItemClick(0);
        entry = follow(view);
        ((EditText) entry.findViewById(R.id.notes_value)).setText("After");
        click(entry, R.id.severity_disabling_value);
        click(entry, R.id.header_back_button);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // With changes, back asks through a list dialog whose first item is Yes. The negative
        // button keeps the screen open and starts nothing.
        assertEquals("Yes", shadowOf(ask).getItems()[0].toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());

        click(entry, R.id.header_back_button);
        // Choosing Yes saves the edits, shows the updated toast and returns to the day view.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Migraine entry has been updated!", ShadowToast.getTextOfLatestToast());
        view = follow(entry);
        assertEquals("Disabling", text(row(view, R.id.migraine_list, 0), R.id.list_severity_value));
        MDMigraineEntry stored = MDMigraineDiaryEntryDAO.getInstance(app()).getMigraineEntryBasedOnId(id);
        assertEquals("After", stored.getNotes());

        shadowOf((ListView) view.findViewById(R.id.migraine_list)).performItemClick(0);
        entry = follow(view);
        ((EditText) entry.findViewById(R.id.notes_value)).setText("Dropped");
        click(entry, R.id.header_back_button);
        // The second item leaves without saving, so the stored notes stay "After".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(entry.isFinishing());
        assertEquals("After", MDMigraineDiaryEntryDAO.getInstance(app()).getMigraineEntryBasedOnId(id).getNotes());

        shadowOf((ListView) view.findViewById(R.id.migraine_list)).performItemClick(0);
        entry = follow(view);
        // Changing only a radio choice also counts as a change and brings up the question.
        click(entry, R.id.durationgt2_value);
        click(entry, R.id.header_back_button);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
