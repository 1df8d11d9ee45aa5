/*
 * Screen for adding, editing, deleting and restoring one medication record. init picks update mode
 * when a stored medication id is in shared preferences (-1 or absent means create), wires the
 * views and listeners, then initializeTheMedication builds a new MDMedication or loads the stored
 * one and fills the fields. Text and radio listeners mark the record changed only once isDirty is
 * set at the end of loading, so the back button shows the save dialog only for real edits. Each
 * exit through gotoActivity clears the stored id, sets a result code and finishes.
 */
package com.fensavio.migrainediary.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.adapter.MDMedicationSuggestionAdapter;
import com.fensavio.migrainediary.dao.MDMedicationDAO;
import com.fensavio.migrainediary.model.MDMedication;
import com.fensavio.migrainediary.model.MDMedicationSuggestion;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.fensavio.migrainediary.widgets.MDAutoCompleteTextView;
import com.mopub.mobileads.MoPubView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MDMedicationEntryActivity extends AppCompatActivity {
    private static final String TAG = MDMedicationEntryActivity.class.getCanonicalName();


    private EditText dosageInput;
    private MDAutoCompleteTextView medicineNameText;
    private Button saveMedicationButton, deleteMedication, restoreMedication;

    //Suggesstion adapter
    private MDMedicationSuggestionAdapter adapter;

    //Suggestion List
    private List<MDMedicationSuggestion> suggestionList;

    //Current Medicine object
    private MDMedication currentMedication;


    //Database Access Objects
    private MDMedicationDAO dao;

    //Used for constructing the mode
    private String actionMode = "create";

    //Preferences
    SharedPreferences preferences;

    //Updateable Medication Id
    private Integer updatableMedicationId;

    private RadioGroup medicationTypeRadioGrp;
    private RadioButton medicationTypeYesButton, medicationTypeNoButton;

    Button headerBackButton, headerDoneButton;
    TextView headerTitleText;

    private TextView medicationNameLabel, dosageLabel, medicationTypeLabel;

    /**
     * False while init fills the fields, so programmatic setText calls in update mode do not flag
     * the record as changed; set to true as the last step of initializeTheMedication.
     */
    private boolean isDirty;

    /**
     * Built only in update mode; the delete button that shows it is made visible only for a loaded
     * record that is not deleted.
     */
    AlertDialog.Builder deleteBuilder;

    private MoPubView mAdView;
    /**
     * Prompt shown on back when there are unsaved edits: option 0 saves, option 1 leaves without
     * saving, Cancel stays.
     */
    AlertDialog saveDialog;

    /**
     * Show how many of 50 characters remain for name and dosage, updated by the text watchers.
     */
    TextView medicationNameCount, medicationDosageCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdmedication_entry);
        init();
        MDDataHelper.setStatusBarColor(getActivity());

        // Runs after init; the ad view it loads is destroyed again in onDestroy.
        initializeAd();
    }

    private void initializeAd()
    {
        mAdView = (MoPubView)findViewById(R.id.adView);
        mAdView.setAdUnitId(getResources().getString(R.string.medication_entry_banner));
        mAdView.loadAd();
    }

    private void init()
    {
        medicineNameText = (MDAutoCompleteTextView)findViewById(R.id.medications_desc_value);
        dosageInput = (EditText)findViewById(R.id.medication_dosage_value);
        saveMedicationButton = (Button)findViewById(R.id.save_medication);
        suggestionList = new ArrayList<>();
        adapter = new MDMedicationSuggestionAdapter(getActivity(), suggestionList);
        dao = MDMedicationDAO.getInstance(getActivity());
        preferences = getSharedPreferences(MDDataHelper.PREF_NAME, MODE_PRIVATE);
        deleteMedication = (Button)findViewById(R.id.delete_medication);
        restoreMedication = (Button)findViewById(R.id.restore_medication);
        medicationTypeRadioGrp = (RadioGroup)findViewById(R.id.medication_type_radio_grp);

        medicationTypeYesButton = (RadioButton)findViewById(R.id.medication_type_radio_grp_yes);
        medicationTypeNoButton = (RadioButton)findViewById(R.id.medication_type_radio_grp_no);

        // The id is written by the screen that opens this one for editing; -1 is the default when
        // the key is absent.
        updatableMedicationId = preferences.getInt(MDDataHelper.MEDICATIONS_KEY_FOR_UPDATE, -1);

        // Any id of 0 or more, including 0, selects update mode; actionMode otherwise stays
        // "create".
        if(updatableMedicationId>=0)
        {
            Log.d(TAG,"Mode is update!");
            actionMode = "update";
        } else {
            Log.d(TAG,"Mode is create!");
        }

        headerBackButton = (Button)findViewById(R.id.header_back_button);
        headerTitleText = (TextView)findViewById(R.id.header_title);
        headerDoneButton =(Button)findViewById(R.id.header_done_button);

        headerTitleText.setText("Add New Medication");

        // The header done button is hidden; saving goes only through saveMedicationButton or the
        // save dialog.
        headerDoneButton.setVisibility(View.GONE);

        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"header back button onclick action!");


                // currentMedication is assigned later in init by initializeTheMedication, which
                // always runs before the user can tap this button.
                if(currentMedication.isChanged())
                {
                    saveDialog.show();
                } else
                    gotoActivity(MDMedicationViewActivity.class);

            }
        });



        medicationNameLabel = (TextView)findViewById(R.id.medications_label);
        dosageLabel = (TextView)findViewById(R.id.dosage_label);
        medicationTypeLabel = (TextView)findViewById(R.id.medication_type_label);

        medicationNameCount = (TextView)findViewById(R.id.medication_name_char_count);
        medicationDosageCount = (TextView)findViewById(R.id.medication_doasge_char_count);


        //Font Setup
        headerTitleText.setTypeface(MDDataHelper.font,Typeface.BOLD);
        medicineNameText.setTypeface(MDDataHelper.font);
        dosageInput.setTypeface(MDDataHelper.font);
        medicationTypeNoButton.setTypeface(MDDataHelper.font);
        medicationTypeYesButton.setTypeface(MDDataHelper.font);
        saveMedicationButton.setTypeface(MDDataHelper.font,Typeface.BOLD);
        deleteMedication.setTypeface(MDDataHelper.font,Typeface.BOLD);
        restoreMedication.setTypeface(MDDataHelper.font,Typeface.BOLD);

        medicationNameCount.setTypeface(MDDataHelper.font);
        medicationDosageCount.setTypeface(MDDataHelper.font);
        medicationNameLabel.setTypeface(MDDataHelper.font);
        dosageLabel.setTypeface(MDDataHelper.font);
        medicationTypeLabel.setTypeface(MDDataHelper.font);

        medicineNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Remaining count is 50 minus the current length, for example 12 typed characters
                // give "38 Character(s) Remaining".
                int count = 50-s.length();
                medicationNameCount.setText(count + " Character(s) Remaining");

                // Before loading finishes isDirty is false, so filling the field from a stored
                // record does not count as an edit.
                if(isDirty)
                {
                    currentMedication.setChanged(true);
                }
            }
        });

        dosageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                int count = 50-s.length();
                medicationDosageCount.setText(count + " Character(s) Remaining");

                if(isDirty)
                {
                    currentMedication.setChanged(true);
                }

            }
        });



        saveMedicationButton.setOnClickListener(saveBtnListener);

        medicineNameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion sets the name, though the save listener later overwrites it
                // with whatever text is in the field.
                currentMedication.setMedicationName(suggestionList.get(position).getMedicationName());
                Log.d(TAG, "Item has been clicked on position: " + position + " and its name is" + suggestionList.get(position).getMedicationName());
            }
        });

        medicineNameText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentMedication.setMedicationName(suggestionList.get(position).getMedicationName());
                Log.d(TAG, "Item has been selected on position: " + position + " and its name is" + suggestionList.get(position).getMedicationName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // The adapter holds the same suggestionList instance created above, so the list the
        // listeners index is the list the dropdown shows.
        medicineNameText.setAdapter(adapter);


        // The delete dialog exists only in update mode, because only a stored record can be
        // deleted.
        if(actionMode.equalsIgnoreCase("update"))
        {
            deleteBuilder = new AlertDialog.Builder(getActivity());
            deleteBuilder.setTitle("Reason for deleting");
            deleteBuilder.setItems(MDDataHelper.MEDICATION_DELETE_REASON, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG,"Delete option has been selected! "+ MDDataHelper.MEDICATION_DELETE_REASON[which]);
                    // Deleting is a soft delete: the record is flagged with a reason and date and
                    // then updated, not removed.
                    currentMedication.setDeleted(true);
                    currentMedication.setResonForDelete(MDDataHelper.MEDICATION_DELETE_REASON[which]);
                    currentMedication.setDeleteDate(new Date());

                    // Only a positive updated-row count leaves the screen; otherwise the user
                    // stays here and no message is shown.
                    if(dao.updateMedication(currentMedication)>0)
                    {
                        Toast.makeText(getActivity(), "Medication has been deleted successfully!", Toast.LENGTH_SHORT).show();
                        gotoActivity(MDMedicationViewActivity.class);
                    }
                }
            });

            deleteBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG,"Negative button has been called!");
                    dialog.dismiss();
                }
            });

            deleteBuilder.create();
        }

        deleteMedication.setOnClickListener(deleteBtnListener);
        restoreMedication.setOnClickListener(restoreBtnListener);




        // Runs after the text watchers are attached but while isDirty is still false, so filling
        // the fields fires the watchers without marking a change.
        initializeTheMedication();

        // Built after the record is loaded; option indexes match the order of SAVE_DIALOG_OPTIONS.
        saveDialog = new AlertDialog.Builder(getActivity()).setCustomTitle(getLayoutInflater().inflate(R.layout.dialog_title,null)).setItems(MDDataHelper.SAVE_DIALOG_OPTIONS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(which==0)
                {
                    // Reuses the save button's listener, so the same required-name check and
                    // create/update choice apply.
                    saveMedicationButton.callOnClick();
                }

                if(1==which)
                {
                    gotoActivity(MDMedicationViewActivity.class);
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();


        // Registered after initializeTheMedication, so the check() call made while loading a
        // record does not reach this listener.
        medicationTypeRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.medication_type_radio_grp_yes)
                {
                    currentMedication.setAbortive(true);
                }else if(checkedId==R.id.medication_type_radio_grp_no)
                {
                    currentMedication.setAbortive(false);
                }
                if(isDirty)
                {
                    currentMedication.setChanged(true);
                }
            }
        });

    }

    private View.OnClickListener deleteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG,"Delete btn has been invoked!");
            deleteBuilder.show();
        }
    };

    /**
     * Restoring clears only the deleted flag; the stored delete reason and date are left on the
     * record.
     */
    private  View.OnClickListener restoreBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG,"Restore medication listener has been called!");
            currentMedication.setDeleted(false);
            if(dao.updateMedication(currentMedication)>0)
            {
                Toast.makeText(getActivity(), "Medication has been restored!", Toast.LENGTH_SHORT).show();
                gotoActivity(MDMedicationViewActivity.class);
            }
        }
    };


    private View.OnClickListener saveBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG,"Save btn has been invoked!"+medicineNameText.getText().toString());
            // The record takes the text currently in the field, so typed text wins over any
            // earlier suggestion pick.
            currentMedication.setMedicationName(medicineNameText.getText().toString());
            currentMedication.setDosage(dosageInput.getText().toString());

            // Only the name is required; an empty dosage is saved as typed.
            if(currentMedication.getMedicationName()==null || currentMedication.getMedicationName().isEmpty())
            {
                Toast.makeText(getActivity(),"Please fill all the required fields!",Toast.LENGTH_SHORT).show();
            }
            else {
                // actionMode holds only "create" or "update", so at most one of these two branches
                // runs; a DAO result of 0 or less leaves the screen open without a message.
                if (actionMode.equalsIgnoreCase("create") && dao.addNewMedication(currentMedication)>0)
                {
                    Toast.makeText(getActivity(), "New Medication has been added successfully!", Toast.LENGTH_SHORT).show();
                    gotoActivity(MDMedicationViewActivity.class);
                }
                if(actionMode.equalsIgnoreCase("update") && dao.updateMedication(currentMedication)>0)
                {
                    Toast.makeText(getActivity(), "Medication has been updated!", Toast.LENGTH_SHORT).show();
                    gotoActivity(MDMedicationViewActivity.class);
                }
            }
        }
    };


    public void initializeTheMedication()
    {
        Log.d(TAG,"initializing the medication object!");
        if(actionMode.equalsIgnoreCase("create"))
        {
            // A new record starts as not abortive, not deleted, with dosage "0" and the current
            // time as creation date.
            currentMedication = new MDMedication();
            currentMedication.setAbortive(false);
            currentMedication.setCreatedDate(new Date());
            currentMedication.setDosage("0");
            currentMedication.setDeleted(false);

        }
        if(actionMode.equalsIgnoreCase("update"))
        {
            Log.d(TAG,"preparing for medication update!");
            try {
                // getMedicationBasedOnId declares ParseException, which is logged below instead of
                // being shown to the user.
                currentMedication = dao.getMedicationBasedOnId(updatableMedicationId);

                // A deleted record is shown read-only, with only the restore button available.
                if(!currentMedication.getDeleted())
                    deleteMedication.setVisibility(View.VISIBLE);
                else
                {
                    saveMedicationButton.setVisibility(View.GONE);
                    medicineNameText.setEnabled(false);
                    dosageInput.setEnabled(false);
                    medicationTypeRadioGrp.setEnabled(false);
                    medicationTypeYesButton.setEnabled(false);
                    medicationTypeNoButton.setEnabled(false);
                    restoreMedication.setVisibility(View.VISIBLE);
                }

                Log.d(TAG," is Abortive: "+currentMedication.getAbortive());
                // Only the yes button is checked here; for a non-abortive record the radio group
                // keeps its state from the layout.
                if(currentMedication.getAbortive())
                {
                    medicationTypeRadioGrp.check(R.id.medication_type_radio_grp_yes);
                }
                if(currentMedication.getDosage()!=null)
                {
                    dosageInput.setText(currentMedication.getDosage());
                }
                if(currentMedication.getMedicationName()!=null)
                {
                    medicineNameText.setText(currentMedication.getMedicationName());
                    // Setting text on the autocomplete view can open the suggestion list, so it is
                    // closed right after the name is filled in.
                    medicineNameText.dismissDropDown();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Log.e(TAG,"Error :"+e.getLocalizedMessage());
            }
        }

        // From here on, text and radio changes mark currentMedication as changed.
        isDirty = true;
    }




    /**
     * Removes the stored id so the next opening of this screen starts in create mode; the class
     * argument is only placed in the result intent.
     */
    public void gotoActivity(Class activityCls)
    {
        if(preferences!=null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(MDDataHelper.MEDICATIONS_KEY_FOR_UPDATE);
            editor.commit();
        }
        Intent in = new Intent(MDMedicationEntryActivity.this.getActivity(), activityCls);
        // The caller is told through the result code that a medication was created or updated.
        setResult(MDDataHelper.CREATE_OR_UPDATE_MEDICATION_RESULT_CODE,in);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mdmedication_entry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"Back pressed!");
        // Hardware back takes the same path as the header back button, including the
        // unsaved-changes prompt.
        headerBackButton.callOnClick();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity itself is torn down.
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Gives the anonymous listeners this activity as a Context.
     */
    private MDMedicationEntryActivity getActivity()
    {
        return MDMedicationEntryActivity.this;
    }
}
