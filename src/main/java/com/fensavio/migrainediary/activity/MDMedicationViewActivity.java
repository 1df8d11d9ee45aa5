/*
 * Lists the user's medications as active and deleted, loaded through MDMedicationDAO, and serves
 * two modes chosen by an intent extra. In browse mode, an edit mode lets active rows be
 * soft-deleted with a reason. Tapping a row opens the entry screen, and a matching result reloads
 * both lists. In pick mode, the deleted section is hidden, rows can be checked, and Done returns
 * the checked ids as a comma-separated string. Checked ids are kept in shared preferences across
 * the entry-screen round trip, and updateTheMedicationsList reapplies them whenever it rebuilds
 * activeList from the DAO.
 */
package com.fensavio.migrainediary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.adapter.MDMedicationViewAdapter;
import com.fensavio.migrainediary.callback.DeletableCallback;
import com.fensavio.migrainediary.dao.MDMedicationDAO;
import com.fensavio.migrainediary.model.MDMedication;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.fensavio.migrainediary.utils.MDDataHelper.MedicationUpdate;
import com.mopub.mobileads.MoPubView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class MDMedicationViewActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = MDMedicationViewActivity.class.getCanonicalName();
    private Button headerBackButton;
    private Button headerAddButton;
    private TextView headerTitle;
    private Button headerEditButton;

    private ListView medicationActiveList;
    private ListView medicationDeletedList;
    private View layoutOfDeletedMedication;

    private TextView activeMedicationLabel;
    private TextView deletedMedicationLabel;

    private MDMedicationDAO dao;
    private SharedPreferences preferences;

    /**
     * Comma-separated ids of the checked medications, filled only when Done is pressed in pick
     * mode.
     */
    private String selectedMedicationsIds;
    /**
     * True when the launching intent asked for a selection result; read once in init and used
     * afterwards to choose between pick behaviour and browse/edit behaviour.
     */
    private boolean isThisActivityForResult;

    //for active medication list
    List<MDMedication> activeList;

    //for delete medication list
    List<MDMedication> deletedList;

    private Button doneButton;
    private MDMedicationViewAdapter activeListAdapter;

    /**
     * Row picked for deletion while the reason dialog is open; -1 means none, which
     * deleteMedication rejects through its bounds check.
     */
    private int deleteItemPos = -1;
    /**
     * Toggled by the Edit and Done buttons; while true the active adapter carries the delete
     * callback and taps on deleted rows are ignored.
     */
    private boolean isEditEnabled;
    AlertDialog.Builder deleteBuilder;
    private MoPubView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdmedication_view);
        // init needs the content view in place because it looks up every widget by id.
        init();
        MDDataHelper.setStatusBarColor(getActivity());
        initializeAd();
    }

    private void initializeAd() {
        mAdView = (MoPubView) findViewById(R.id.adView);
        mAdView.setAdUnitId(getResources().getString(R.string.medication_view_banner));
        mAdView.loadAd();
    }

    private void init() {
        headerBackButton = (Button) getActivity().findViewById(R.id.header_back_button);
        headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
        doneButton = (Button) getActivity().findViewById(R.id.header_done_button);
        headerAddButton = (Button) getActivity().findViewById(R.id.header_add_button);
        headerEditButton = (Button) getActivity().findViewById(R.id.header_edit_button);

        medicationActiveList = (ListView) findViewById(R.id.active_medication_list);
        medicationDeletedList = (ListView) findViewById(R.id.deleted_medication_list);
        layoutOfDeletedMedication = findViewById(R.id.deleted_medication_layout);
        dao = MDMedicationDAO.getInstance(getActivity());
        preferences = getSharedPreferences(MDDataHelper.PREF_NAME, Context.MODE_PRIVATE);

        activeMedicationLabel = (TextView) findViewById(R.id.active_medication_label);
        deletedMedicationLabel = (TextView) findViewById(R.id.deleted_medication_label);

        headerTitle.setTypeface(MDDataHelper.font, Typeface.BOLD);
        headerAddButton.setTypeface(MDDataHelper.font);
        headerEditButton.setTypeface(MDDataHelper.font);
        doneButton.setTypeface(MDDataHelper.font);
        activeMedicationLabel.setTypeface(MDDataHelper.font);
        deletedMedicationLabel.setTypeface(MDDataHelper.font);

        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        headerTitle.setText(R.string.title_activity_mdmedication_view);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "done action has been invoked");
                // In pick mode, the checked ids go back under the selected-medications key and the
                // screen closes; with nothing checked the extra is null.
                if (isThisActivityForResult) {
                    selectedMedicationsIds = getSelectedMedications();
                    Intent in = new Intent(getActivity(), MDMigraineEntryActivity.class);
                    in.putExtra(MDDataHelper.MIGRAINE_KEY_SELECTED_MEDICATIONS, selectedMedicationsIds);
                    setResult(MDDataHelper.SELECT_MEDICATION_RESULT_CODE, in);
                    finish();
                }
                // Leaving edit mode reloads both lists, which also swaps the delete-capable
                // adapter back to the plain one built in updateTheMedicationsList.
                if (isEditEnabled) {
                    isEditEnabled = false;
                    doneButton.setVisibility(View.GONE);
                    headerEditButton.setVisibility(View.VISIBLE);
                    updateTheMedicationsList(MedicationUpdate.ALL);
                }
            }
        });

        headerAddButton.setVisibility(View.VISIBLE);
        headerAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "On click add..");
                // getSelectedMedications returns null when nothing is checked, so both null and
                // empty lead to the removal branch.
                String selectedMeds = getSelectedMedications();
                if (selectedMeds != null && !selectedMeds.isEmpty()) {
                    // Saves the current picks before leaving, because the reload in
                    // onActivityResult rebuilds activeList and would otherwise drop them. With
                    // none checked, earlier picks are cleared so the reload does not restore them.
                    preferences.edit().putString(MDDataHelper.MIGRAINE_KEY_SELECTED_MEDICATIONS, selectedMeds).commit();
                } else {
                    preferences.edit().remove(MDDataHelper.MIGRAINE_KEY_SELECTED_MEDICATIONS).commit();
                }
                // The entry screen is opened for a result so onActivityResult can reload the lists
                // when a medication is created.
                gotoActivity(MDMedicationEntryActivity.class, MDDataHelper.CREATE_OR_UPDATE_MEDICATION_REQUEST_CODE);
            }
        });

        headerEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "On click edit..");
                if (!isEditEnabled) {
                    isEditEnabled = true;
                    doneButton.setVisibility(View.VISIBLE);
                    headerEditButton.setVisibility(View.GONE);
                    // Edit mode builds a new adapter over the current activeList, passing a delete
                    // callback instead of this activity as the checked-change listener.
                    activeListAdapter = new MDMedicationViewAdapter(getActivity(),
                            activeList, isThisActivityForResult, null, isEditEnabled, new DeletableCallback() {
                        @Override
                        public void deleteItem(int pos) {
                            // The dialog is modal but asynchronous, so deleteItemPos is set here
                            // before the user can pick a reason in the dialog's click handler.
                            deleteBuilder.show();
                            deleteItemPos = pos;
                            Log.d(MDMedicationViewActivity.TAG, "Current delete item pos: " + pos);
                        }
                    });
                    medicationActiveList.setAdapter(activeListAdapter);

                }
            }
        });

        // With no extras at all, the screen was opened for browsing, so any ids kept from an
        // earlier pick session are cleared before the first load.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isThisActivityForResult = bundle.getBoolean(MDDataHelper.MEDICATIONS_VIEW_IS_FOR_RESULT, false);
        } else {
            Log.d(TAG, "bundle is null!");
            //user open activity from parent
            preferences.edit().remove(MDDataHelper.MIGRAINE_KEY_SELECTED_MEDICATIONS).commit();

        }

        // The first load runs after isThisActivityForResult is known, because that flag decides
        // whether stored ids are reapplied and whether the deleted list is filled.
        updateTheMedicationsList(MedicationUpdate.ALL);

        if (!isThisActivityForResult) {
            Log.d(TAG, "This activity is not for result!");
            Log.d(TAG, "Disabling done button!");
            doneButton.setVisibility(View.GONE);
            headerEditButton.setVisibility(View.VISIBLE);
        } else {
            // Pick mode never shows deleted medications; updateTheMedicationsList also skips
            // filling that list in this mode.
            layoutOfDeletedMedication.setVisibility(View.GONE);
        }
        medicationActiveList.setOnItemClickListener(activeItemClickListener);
        medicationDeletedList.setOnItemClickListener(deleteItemClickListener);

        deleteBuilder = new AlertDialog.Builder(getActivity());
        deleteBuilder.setTitle("Reason for deleting");
        // Each reason index is passed to deleteMedication, which stores the matching
        // MEDICATION_DELETE_REASON text on the record.
        deleteBuilder.setItems(MDDataHelper.MEDICATION_DELETE_REASON, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(MDMedicationViewActivity.TAG, "Delete option has been selected! " + MDDataHelper.MEDICATION_DELETE_REASON[which]);
                deleteMedication(deleteItemPos, which);
                // Clearing the position after use means a stale index cannot be deleted again.
                deleteItemPos = -1;
            }
        });

        deleteBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(MDMedicationViewActivity.TAG, "Negative button has been called!");
                dialog.dismiss();
                deleteItemPos = -1;
            }
        });
        // The built dialog is not kept; each deleteBuilder.show() call in the delete callback
        // creates and shows a new one.
        deleteBuilder.create();

    }

    /**
     * Returns the comma separated selected medication ids..
     */
    private String getSelectedMedications() {
        // Walks the active rows and joins the ids of selected medications, e.g. ids 3 and 7
        // selected give "3,7,", trimmed below to "3,7".
        StringBuilder builder = new StringBuilder();
        Log.d(TAG, "Processing selection!");
        for (int i = 0; i < medicationActiveList.getCount(); i++) {
            Log.d(TAG, "Processing selection view! " + i);
            if (activeList.get(i).isSelected()) {
                builder.append(activeList.get(i).getMedicationId()).append(",");
                Log.d(TAG, "selected medication: " + activeList.get(i).getMedicationName());
            }
        }
        // A built string of length 0 yields null; otherwise the final trailing comma is cut off.
        return builder.toString().length() > 1 ?
                builder.toString().substring(0, builder.toString().length() - 1) : null;
    }

    /**
     * Deletes the medication..
     */
    private void deleteMedication(int position, int which) {
        // Accepts only 0 to size-1, so the -1 sentinel and any index past a shrunken list are
        // logged and ignored.
        if (position >= 0 && position <= activeList.size() - 1) {
            MDMedication currentMedication = activeList.get(position);
            // Deletion is a soft delete: the record stays in storage, marked deleted with a reason
            // and the current date, and is written back through the DAO.
            currentMedication.setDeleted(true);
            currentMedication.setResonForDelete(MDDataHelper.MEDICATION_DELETE_REASON[which]);
            currentMedication.setDeleteDate(new Date());
            // Only when the DAO reports at least one updated row is the item removed from the
            // active list and the deleted list refreshed; otherwise the screen is left unchanged.
            if (dao.updateMedication(currentMedication) > 0) {
                Toast.makeText(getActivity(), "Medication has been deleted successfully!", Toast.LENGTH_SHORT).show();
                activeList.remove(position);
                activeListAdapter.updateList(activeList);
                // Reloads both lists from the DAO but rebuilds only the deleted adapter, so the
                // edit-mode adapter on the active list stays in place.
                updateTheMedicationsList(MedicationUpdate.DELETED_LIST);
            }
        } else {
            Log.d(TAG, "Invalid Delete Index!");
        }
    }

    /**
     * Updates the list...
     */
    private void updateTheMedicationsList(int code) {
        try {
            // Both lists are always re-queried regardless of code; code only decides which
            // ListView adapters are replaced.
            activeList = dao.getAllMedicationsBasedOnStatus(false);
            deletedList = dao.getAllMedicationsBasedOnStatus(true);

            Log.d(TAG, "active list after delete/update:" + activeList);
            Log.d(TAG, "deleted list after delete/update:" + deletedList);

            // Defaults to an empty string, so an absent key skips the reselection step.
            String selectedMedications = preferences.getString(MDDataHelper.MIGRAINE_KEY_SELECTED_MEDICATIONS, "");
            Log.d(TAG, "Selected Medications! " + selectedMedications);

            // In pick mode, ids saved before visiting the entry screen are marked selected on the
            // freshly loaded objects, e.g. "3,7" checks medications with ids 3 and 7; ids no
            // longer active match nothing.
            if (isThisActivityForResult &&
                    selectedMedications != null && !selectedMedications.isEmpty()) {
                String[] sMedications = selectedMedications.split(",");
                for (String medId : sMedications) {
                    for(MDMedication medication : activeList){
                        if(Integer.parseInt(medId) == medication.getMedicationId()){
                            medication.setSelected(true);
                        }
                    }
            }

            }

            // A new adapter is installed for ALL or ACTIVE_LIST, with this activity passed as its
            // checked-change listener so checkbox taps reach onCheckedChanged.
            if (activeList != null && (code == MedicationUpdate.ALL || code == MedicationUpdate.ACTIVE_LIST)) {
                activeListAdapter = new MDMedicationViewAdapter(getActivity(),
                        activeList, isThisActivityForResult, false, null, this);
                medicationActiveList.setAdapter(activeListAdapter);
            }
            // The deleted section appears only in browse mode and only when at least one deleted
            // medication exists.
            if (!isThisActivityForResult && deletedList != null && (code == MedicationUpdate.ALL || code == MedicationUpdate.DELETED_LIST)) {
                if (!deletedList.isEmpty()) {
                    layoutOfDeletedMedication.setVisibility(View.VISIBLE);
                } else {
                    layoutOfDeletedMedication.setVisibility(View.GONE);
                }
                medicationDeletedList.setAdapter(new MDMedicationViewAdapter(getActivity(),
                        deletedList, false, false, null, this));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mdmedication_view, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a matching request and result code trigger a full reload; a cancelled or unrelated
        // result leaves the lists unchanged.
        if (requestCode == MDDataHelper.CREATE_OR_UPDATE_MEDICATION_REQUEST_CODE) {
            Log.d(TAG, "Request code is matched!");
            if (resultCode == MDDataHelper.CREATE_OR_UPDATE_MEDICATION_RESULT_CODE) {
                Log.d(TAG, "Result code is also matched!");
                updateTheMedicationsList(MedicationUpdate.ALL);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns this activity, used where an inner class needs the outer instance as a Context.
     */
    private MDMedicationViewActivity getActivity() {
        return this;
    }

    /**
     * A request code of -1 starts the activity without expecting a result; any other value uses
     * startActivityForResult.
     */
    public void gotoActivity(Class activityClass, Integer requestCode) {
        Intent in = new Intent(getActivity(), activityClass);
        if (requestCode != -1) {
            startActivityForResult(in, requestCode, null);
        } else {
            startActivity(in);
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The row position is read from the button's tag; a position at or beyond the current list
        // size is logged and ignored.
        int position = (Integer) buttonView.getTag();
        if (position >= activeList.size()) {
            Log.d(TAG, "index out of bound!");
        } else {
            if (isChecked) {
                activeList.get(position).setSelected(true);
                Log.d(TAG, "marking as checked!");
            } else {
                activeList.get(position).setSelected(false);
                Log.d(TAG, "marking as unchecked!");
            }
            // The selection flag lives on the model object, so the adapter is told to redraw rows
            // from the updated list.
            activeListAdapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener activeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "active item has been clicked!");
            SharedPreferences.Editor e = preferences.edit();
            // The tapped medication's id is stored in preferences under the update key before the
            // entry screen opens.
            e.putInt(MDDataHelper.MEDICATIONS_KEY_FOR_UPDATE, activeList.get(position).getMedicationId());
            e.commit();
            gotoActivity(MDMedicationEntryActivity.class, MDDataHelper.CREATE_OR_UPDATE_MEDICATION_REQUEST_CODE);
        }
    };


    /**
     * Item click listener for onItemClickListener
     */
    private AdapterView.OnItemClickListener deleteItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Log.d(TAG, "delete item has been clicked!");
            // While edit mode is on, taps on deleted rows do nothing.
            if(!isEditEnabled){
                SharedPreferences.Editor e = preferences.edit();
                e.putInt(MDDataHelper.MEDICATIONS_KEY_FOR_UPDATE, deletedList.get(position).getMedicationId());
                e.commit();
                gotoActivity(MDMedicationEntryActivity.class, MDDataHelper.CREATE_OR_UPDATE_MEDICATION_REQUEST_CODE);
            }

        }
    };

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        mAdView.destroy();
        super.onDestroy();
    }
}
