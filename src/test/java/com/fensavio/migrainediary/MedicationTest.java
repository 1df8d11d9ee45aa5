/*
 * Exercises the medication list, the add and edit screen and the list's picker mode under
 * Robolectric. Each test drives views by id and checks toasts, dialogs, started intents and the
 * rows MDMedicationDAO reads back. Rows are seeded with saveMedication, and screens are reached
 * with openFromHome or follow. Results travel back through returnResult, which feeds a finished
 * screen's result code and intent to the screen that started it. The main looper is idled after
 * actions so that posted work and dialog callbacks run before the asserts. Steps inside a test
 * depend on their order, since later ones read rows that earlier ones added or deleted.
 */
package com.fensavio.migrainediary;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.fensavio.migrainediary.activity.MDMedicationEntryActivity;
import com.fensavio.migrainediary.activity.MDMedicationViewActivity;
import com.fensavio.migrainediary.activity.MDMigraineEntryActivity;
import com.fensavio.migrainediary.activity.MDMigraineViewActivity;
import com.fensavio.migrainediary.dao.MDMedicationDAO;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.model.MDMedication;
import com.fensavio.migrainediary.model.MDMigraineEntry;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.fensavio.migrainediary.widgets.MDAutoCompleteTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 8: the medication list, adding and editing a medication, and the picker. */
public class MedicationTest extends AppTestBase {

    /**
     * Reaches the medication list through the home screen's medication button.
     */
    private static MDMedicationViewActivity openMedications() {
        return openFromHome(R.id.medication_nav_button);
    }

    /** Hands the result of a finished screen back to the one that started it, as Android would. */
    private static void returnResult(android.app.Activity from, android.app.Activity to) {
        ShadowActivity shadow = shadowOf(from);
        // The finished screen's own start intent identifies the request. Robolectric leaves
        // delivery of results to the test, so the caller only reacts to a result when this call is
        // made.
        shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Runs whatever the receiving screen posts while it handles the result, such as reloading
        // its lists, before the caller reads them.
        ShadowLooper.idleMainLooper();
    }

    private static View child(android.app.Activity activity, int listId, int position) {
        // Idling for 100 ms lets the list lay out its rows. getChildAt counts only attached
        // children, so without this it can return null, and the position is counted from the first
        // row on screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((ListView) activity.findViewById(listId)).getChildAt(position);
    }

    private static List<MDMedication> stored(boolean deleted) throws Exception {
        // A true argument gives the deleted medications and false gives the active ones.
        return MDMedicationDAO.getInstance(app()).getAllMedicationsBasedOnStatus(deleted);
    }

    @Test
    public void listShowsActiveRowsAndMovesADeletedRowWithItsReason() throws Exception {
        // The third argument marks Propranolol preventive and Sumatriptan rescue. The rescue id is
        // kept so the test can check what a click on its row stores.
        saveMedication("Propranolol", "40 mg", true);
        int rescue = saveMedication("Sumatriptan", "50 mg", false);
        MDMedicationViewActivity list = openMedications();
        // Both rows are active, so the active list holds two rows, with the preventive one first.
        assertEquals(2, ((ListView) list.findViewById(R.id.active_medication_list)).getAdapter().getCount());
        View preventiveRow = row(list, R.id.active_medication_list, 0);
        assertEquals("Propranolol", text(preventiveRow, R.id.medication_list_entry_medicine_name));
        assertEquals("40 mg", text(preventiveRow, R.id.medication_list_entry_medicine_dosage));
        assertEquals("Preventive", text(preventiveRow, R.id.medication_list_entry_type_label));
        // A preventive label sits on the app colour, and a rescue label on red, as the next row
        // shows.
        assertEquals(Color.parseColor(MDDataHelper.APP_COLOR),
                ((ColorDrawable) preventiveRow.findViewById(R.id.medication_list_entry_type_label).getBackground()).getColor());
        View rescueRow = row(list, R.id.active_medication_list, 1);
        assertEquals("Rescue", text(rescueRow, R.id.medication_list_entry_type_label));
        assertEquals(Color.RED, ((ColorDrawable) rescueRow.findViewById(R.id.medication_list_entry_type_label).getBackground()).getColor());
        // With nothing deleted yet, the deleted section stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.deleted_medication_layout).getVisibility());

        click(list, R.id.header_add_button);
        // getNextStartedActivityForResult takes the started request off Robolectric's queue. The
        // test only checks its request code and never follows it.
        assertEquals(MDDataHelper.CREATE_OR_UPDATE_MEDICATION_REQUEST_CODE.intValue(),
                shadowOf(list).getNextStartedActivityForResult().requestCode);

        // Edit mode swaps the edit button for done and shows a delete button on each row.
        click(list, R.id.header_edit_button);
        assertEquals(View.VISIBLE, list.findViewById(R.id.header_done_button).getVisibility());
        View delete = child(list, R.id.active_medication_list, 0).findViewById(R.id.medication_delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reason for deleting", shadowOf(reasons).getTitle().toString());
        // Item 1 of the reasons list is stored as "Side Effects", as the read-back below confirms.
        shadowOf(reasons).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Medication has been deleted successfully!", ShadowToast.getTextOfLatestToast());
        // Only Sumatriptan is left active, and Propranolol moves to the deleted list, which is now
        // shown.
        assertEquals(1, ((ListView) list.findViewById(R.id.active_medication_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.deleted_medication_layout).getVisibility());
        assertEquals("Propranolol", text(row(list, R.id.deleted_medication_list, 0), R.id.medication_list_entry_medicine_name));
        assertEquals("Side Effects", stored(true).get(0).getResonForDelete());

        click(list, R.id.header_done_button);
        assertEquals(View.VISIBLE, list.findViewById(R.id.header_edit_button).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.header_done_button).getVisibility());

        // Sumatriptan is now the only active row. Clicking it stores its id under
        // "updateMedicationObj" before the entry screen opens.
        shadowOf((ListView) list.findViewById(R.id.active_medication_list)).performItemClick(0);
        assertEquals(rescue, prefs().getInt("updateMedicationObj", -1));
        MDMedicationEntryActivity active = follow(list);
        // An active medication opens with delete offered. Back then closes it without saving
        // anything.
        assertEquals(View.VISIBLE, active.findViewById(R.id.delete_medication).getVisibility());
        click(active, R.id.header_back_button);

        shadowOf((ListView) list.findViewById(R.id.deleted_medication_list)).performItemClick(0);
        MDMedicationEntryActivity deleted = follow(list);
        // A deleted medication opens read-only. Restore takes the place of save, and the name
        // field is disabled.
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.restore_medication).getVisibility());
        assertEquals(View.GONE, deleted.findViewById(R.id.save_medication).getVisibility());
        assertFalse(deleted.findViewById(R.id.medications_desc_value).isEnabled());
    }

    @Test
    public void newMedicationTakesASuggestedNameAndIsListed() throws Exception {
        MDMedicationViewActivity list = openMedications();
        click(list, R.id.header_add_button);
        MDMedicationEntryActivity entry = follow(list);

        // Saving the empty form shows the required-fields toast and keeps the screen open.
        click(entry, R.id.save_medication);
        assertEquals("Please fill all the required fields!", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());

        MDAutoCompleteTextView name = entry.findViewById(R.id.medications_desc_value);
        // Suggestions are only looked up while the field has focus.
        name.requestFocus();
        name.setText("umatr");
        // Suggestions come in after a delay. The loop sleeps 10 ms and idles up to 200 times,
        // about two seconds, until the adapter holds a row.
        for (int i = 0; i < 200 && name.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The fragment "umatr" matches one suggestion. The extra 100 ms of idling lets its
        // dropdown show.
        assertEquals(1, name.getAdapter().getCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        popup.performItemClick(0);
        assertEquals("Sumatriptan", name.getText().toString());
        // Worked example: "Sumatriptan" has 11 characters, so 39 remain of a 50-character limit.
        assertEquals("39 Character(s) Remaining", text(entry, R.id.medication_name_char_count));
        ((EditText) entry.findViewById(R.id.medication_dosage_value)).setText("50 mg");
        // The yes button makes this medication preventive, as the label of the saved row shows.
        click(entry, R.id.medication_type_radio_grp_yes);

        click(entry, R.id.save_medication);
        assertEquals("New Medication has been added successfully!", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the entry screen. The list only shows the new row after
        // returnResult hands back the result.
        assertTrue(entry.isFinishing());
        returnResult(entry, list);
        View row = row(list, R.id.active_medication_list, 0);
        assertEquals("Sumatriptan", text(row, R.id.medication_list_entry_medicine_name));
        assertEquals("50 mg", text(row, R.id.medication_list_entry_medicine_dosage));
        assertEquals("Preventive", text(row, R.id.medication_list_entry_type_label));
    }

    @Test
    public void editedMedicationAsksBeforeLeavingAndIsDeletedAndRestored() throws Exception {
        saveMedication("Naproxen", "500 mg", false);
        MDMedicationViewActivity list = openMedications();
        shadowOf((ListView) list.findViewById(R.id.active_medication_list)).performItemClick(0);
        MDMedicationEntryActivity entry = follow(list);
        assertEquals("Naproxen", text(entry, R.id.medications_desc_value));
        assertEquals("500 mg", text(entry, R.id.medication_dosage_value));

        // Changing the type marks the form as changed, so back asks before leaving.
        click(entry, R.id.medication_type_radio_grp_yes);
        click(entry, R.id.header_back_button);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", shadowOf(ask).getItems()[1].toString());
        // The negative button closes the dialog without leaving, so the screen stays open for more
        // edits.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(entry.isFinishing());
        ((EditText) entry.findViewById(R.id.medication_dosage_value)).setText("250 mg");
        click(entry, R.id.header_back_button);
        // Item 0 of the leave dialog saves the changes. The stored row then holds the new dosage,
        // and getAbortive is true because of the yes button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Medication has been updated!", ShadowToast.getTextOfLatestToast());
        assertEquals("250 mg", stored(false).get(0).getDosage());
        assertTrue(stored(false).get(0).getAbortive());
        returnResult(entry, list);

        shadowOf((ListView) list.findViewById(R.id.active_medication_list)).performItemClick(0);
        entry = follow(list);
        click(entry, R.id.delete_medication);
        // Delete on the entry screen offers the same reasons list. Item 2 is stored as "Entered in
        // error", and the screen closes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertTrue(entry.isFinishing());
        assertEquals("Entered in error", stored(true).get(0).getResonForDelete());
        returnResult(entry, list);
        // After the result comes back, the list shows its deleted section again.
        assertEquals(View.VISIBLE, list.findViewById(R.id.deleted_medication_layout).getVisibility());

        shadowOf((ListView) list.findViewById(R.id.deleted_medication_list)).performItemClick(0);
        entry = follow(list);
        // Restore clears the deleted flag, which leaves one active medication and no deleted ones.
        click(entry, R.id.restore_medication);
        assertEquals("Medication has been restored!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(false).size());
        assertTrue(stored(true).isEmpty());
    }

    private static MDMigraineEntryActivity newEntryWithRescue() {
        // Opens a new diary entry and answers yes to rescue medicine. That answer reveals the
        // button that opens the picker.
        MDMigraineViewActivity view = openDiary();
        click(view, R.id.add_migraine_button);
        MDMigraineEntryActivity entry = follow(view);
        click(entry, R.id.rescue_medicine_radio_grp_yes);
        return entry;
    }

    /** Adds a medication from the picker and comes back without saving, then shows the pick box. */
    private static CheckBox addFromPickerAndReturn(MDMedicationViewActivity picker) {
        click(picker, R.id.header_add_button);
        // Adding from the picker opens the entry screen, and back leaves it without saving. The
        // picker then gets that result and redraws its rows, so the check box is read from the new
        // first row.
        MDMedicationEntryActivity add = follow(picker);
        click(add, R.id.header_back_button);
        returnResult(add, picker);
        return child(picker, R.id.active_medication_list, 0).findViewById(R.id.medication_pick_option_checkbox);
    }

    @Test
    public void pickerKeepsPicksOverAnAddButForgetsThemOnceUnchecked() {
        saveMedication("Sumatriptan", "50 mg", false);
        MDMigraineEntryActivity entry = newEntryWithRescue();
        click(entry, R.id.select_rescue_medication);
        MDMedicationViewActivity picker = follow(entry);
        // The only row is the saved rescue medication, which is ticked before the first add.
        child(picker, R.id.active_medication_list, 0).findViewById(R.id.medication_pick_option_checkbox).performClick();
        CheckBox pick = addFromPickerAndReturn(picker);
        assertTrue(pick.isChecked());
        pick.performClick();
        assertFalse(addFromPickerAndReturn(picker).isChecked());
    }

    @Test
    public void pickerReturnsCheckedRescueMedicationsToTheEntry() throws Exception {
        // One preventive and one rescue medication exist, and each id is kept for the result and
        // storage checks.
        int preventive = saveMedication("Propranolol", "40 mg", true);
        int rescue = saveMedication("Sumatriptan", "50 mg", false);
        MDMigraineEntryActivity entry = newEntryWithRescue();
        // Answering yes shows the rescue section of the entry.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.rescuse_medicine_layout).getVisibility());

        click(entry, R.id.select_rescue_medication);
        // peek leaves the request queued for follow. The for-result flag is what puts the list
        // into picker mode.
        Intent asked = shadowOf(entry).peekNextStartedActivityForResult().intent;
        assertTrue(asked.getBooleanExtra(MDDataHelper.MEDICATIONS_VIEW_IS_FOR_RESULT, false));
        MDMedicationViewActivity picker = follow(entry);
        // Picker mode hides deleted medications.
        assertEquals(View.GONE, picker.findViewById(R.id.deleted_medication_layout).getVisibility());
        CheckBox locked = child(picker, R.id.active_medication_list, 0).findViewById(R.id.medication_pick_option_checkbox);
        assertEquals(View.VISIBLE, locked.getVisibility());
        assertTrue(locked.isChecked());
        // The preventive row comes first and is shown checked and disabled, so it cannot be
        // unpicked.
        assertFalse(locked.isEnabled());
        CheckBox pick = child(picker, R.id.active_medication_list, 1).findViewById(R.id.medication_pick_option_checkbox);
        assertFalse(pick.isChecked());
        pick.performClick();
        click(picker, R.id.header_done_button);
        // Done returns the picked ids joined by commas, with the preventive id first. For example,
        // ids 4 and 7 would read "4,7".
        assertEquals(preventive + "," + rescue, shadowOf(picker).getResultIntent().getStringExtra("selectedMedications"));

        returnResult(picker, entry);
        // The entry shows each medication as "name - dosage", with rescue and preventive
        // medications in separate fields.
        assertEquals("Sumatriptan - 50 mg", text(entry, R.id.rescue_medications_list));
        assertEquals("Propranolol - 40 mg", text(entry, R.id.preventive_medication_value));
        click(entry, R.id.save_migraine_entry_btn);
        MDMigraineDiaryEntryDAO dao = MDMigraineDiaryEntryDAO.getInstance(app());
        // The entry is found among today's entries and then reloaded by id, so its medication
        // lists are read from storage.
        MDMigraineEntry saved = dao.getMigraineEntryBasedOnId(dao.getAllMigraineEntryBasedOnDate(new Date()).get(0).getMigraineId());
        assertEquals(1, saved.getRescueMedicationCount().intValue());
        assertEquals(rescue, saved.getRescueMedicationsList().get(0).getMedicationId().intValue());
        assertEquals(preventive, saved.getPreventiveMedicationsList().get(0).getMedicationId().intValue());
    }
}
