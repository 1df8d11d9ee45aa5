/*
 * Provides the screen for creating or editing one migraine diary entry and saving it together with
 * the medications linked to it. On start it reads a mode and an entry id from shared preferences
 * and removes them. It then either builds a fresh entry for the stored "entryDate" and the current
 * time, with preventive medications preloaded, or loads an existing entry and pushes its values
 * into the radio groups and text fields. Widget listeners write each change into the single
 * entryData model and mark it changed once initialization has set isDirty. Medications are picked
 * in a separate activity started for result: the mode, entry id and current rescue ids go out
 * through shared preferences, and a comma-separated id string comes back and is split into rescue
 * and preventive lists. Saving stores the entry through its DAO, writes one daily-medication row
 * per selected medication keyed by the entry id, and returns to the entry view activity.
 */
package com.fensavio.migrainediary.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.dao.MDDailyMedicationDAO;
import com.fensavio.migrainediary.dao.MDMedicationDAO;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.model.MDDailyMedication;
import com.fensavio.migrainediary.model.MDMedication;
import com.fensavio.migrainediary.model.MDMigraineEntry;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.mopub.mobileads.MoPubView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen state lives in fields shared by anonymous listeners; entryData is the one model object
 * that every listener mutates and that saveOrUpdateEntry persists.
 */
public class MDMigraineEntryActivity extends AppCompatActivity {

    private static final String TAG = MDMigraineEntryActivity.class.getCanonicalName();

    /**
     * Formats with full weekday and month names; setHeaderTitle is its only user.
     */
    private DateFormat currentDateOfDisplayFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
    private Button headerBackButton;
    private TextView headerTitle;
    private Button doneButton;
    TimePickerDialog timePickerDialog;

    /**
     * Scratch time fields shared by init, the time text click handler and timeListener; the click
     * handler rebuilds them from entryData's stored time string before each picker opening, so
     * their values between uses do not reach the picker.
     */
    private Integer hourOfDay;
    private Integer minute;
    private String AM_PM;
    private TextView timeText;
    private View extraContainer;
    View getRescueMedicationEmptyLayout;
    private EditText notes;
    private RadioButton mildSeverityLevel;
    private RadioButton severeSeverityLevel;
    private RadioButton disablingSeverityLevel;
    private RadioButton durationLTButton;
    private RadioButton durationGTButton;
    private MDMigraineDiaryEntryDAO dao;
    private MDDailyMedicationDAO dailyMedicationsDao;
    private MDMedicationDAO medicationDao;
    private SharedPreferences preference;

    private Button saveButton;
    private RadioGroup headacheRadioGrp;
    private RadioButton headacheYesButton;
    private RadioButton headacheNoButton;
    private RadioGroup menstruatingRadioGrp;
    private RadioButton menstruatingYesButton;
    private RadioButton menstruatingNoButton;

    private Integer severity;
    private Integer duration;
    private MDMigraineEntry entryData;
    private RadioGroup rescueMedicationRadioGrp;
    private RadioButton rescueMedicationYesButton;
    private RadioButton rescueMedicationNoButton;
    /**
     * Set to true just before the picker is shown and to false by its Cancel button; timeListener
     * applies a picked time only while this is true.
     */
    private boolean isTimeSet = true;
    private TextView noMedsSelectedLabel;
    private MoPubView mAdView;
    List<MDDailyMedication> dailyRescueMedications;
    List<MDDailyMedication> dailyPreventiveMedications;
    TextView notesCountText;
    private TextView entryDurationLabel;
    private TextView entryHeadacheLabel;
    private TextView entryMenstruatingLabel;
    private TextView entryNotesLabel;
    private TextView entryRescueMedsLabel;
    private TextView entryTimeLabel;
    private TextView entrySeverityLabel;
    private TextView preventiveMedicationValueTxt;
    private TextView preventiveMedsLabel;
    private TextView prevetiveMedicationNoValueTxt;

    private AlertDialog.Builder saveAckDialog;
    View rescueMedicationLayout;
    /**
     * Holds "CREATE" or whatever mode initializeEntryData read from preferences; any value other
     * than "CREATE", compared without case, takes the update path when saving and is sent to the
     * picker as "UPDATE".
     */
    private String modeOfAction = "CREATE";
    /**
     * Set when the medication picker is opened; in update mode the entry's daily-medication rows
     * are deleted and rewritten only while this is true, and it is reset after that rewrite.
     */
    private boolean isMedicationSelected;
    /**
     * Medications that will be linked to the entry as rescue rows on save; loadAllMedications
     * replaces or clears it.
     */
    List<MDMedication> selectedRescueMedicationList = new ArrayList<>();

    List<MDMedication> selectedPreventiveMedicationList = new ArrayList<>();
    Button selectResuceMedication;
    TextView rescueMedicationsList;

    /**
     * Stays false while initializeEntryData fills the widgets, so the listeners fired by
     * programmatic check, toggle and setText calls do not mark the entry as changed; it becomes
     * true only after a fresh entry is built or an existing one is loaded.
     */
    private boolean isDirty = false;
    /**
     * Offered by the back button when entryData reports a change.
     */
    AlertDialog saveDialog;
    /**
     * Shown by timeListener when the chosen time lies after the current moment.
     */
    private AlertDialog warningDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdmigraine_entry);
        // Must follow setContentView, because init looks up every view from the inflated layout.
        init();
        MDDataHelper.setStatusBarColor(getActivity());
        initializeAd();
    }

    /**
     * Loads a banner using the unit id from string resources; onDestroy releases the same view.
     */
    private void initializeAd() {
        mAdView = (MoPubView) findViewById(R.id.adView);
        mAdView.setAdUnitId(getResources().getString(R.string.migraine_entry_banner));
        mAdView.loadAd();
    }

    private void init() {
        // component initialization

        headerBackButton = (Button) getActivity().findViewById(R.id.header_back_button);
        headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
        doneButton = (Button) getActivity().findViewById(R.id.header_done_button);
        // The header's done button is hidden; saving goes through the save button or the
        // back-button dialog instead.
        doneButton.setVisibility(View.GONE);
        timeText = (TextView) findViewById(R.id.time_value);
        extraContainer = findViewById(R.id.extra_options);
        notes = (EditText) findViewById(R.id.notes_value);
        mildSeverityLevel = (RadioButton) findViewById(R.id.severity_mild_value);
        severeSeverityLevel = (RadioButton) findViewById(R.id.severity_severe_value);
        disablingSeverityLevel = (RadioButton) findViewById(R.id.severity_disabling_value);

        durationLTButton = (RadioButton) findViewById(R.id.durationlt2_value);
        durationGTButton = (RadioButton) findViewById(R.id.durationgt2_value);
        saveButton = (Button) findViewById(R.id.save_migraine_entry_btn);
        headacheRadioGrp = (RadioGroup) findViewById(R.id.headache_radio_grp);
        headacheNoButton = (RadioButton) findViewById(R.id.headache_radio_grp_no);
        headacheYesButton = (RadioButton) findViewById(R.id.headache_radio_grp_yes);
        menstruatingRadioGrp = (RadioGroup) findViewById(R.id.menstruating_radio_grp);
        menstruatingYesButton = (RadioButton) findViewById(R.id.menstruating_radio_grp_yes);
        menstruatingNoButton = (RadioButton) findViewById(R.id.menstruating_radio_grp_no);
        rescueMedicationRadioGrp = (RadioGroup) findViewById(R.id.rescue_medicine_radio_grp);
        rescueMedicationYesButton = (RadioButton) findViewById(R.id.rescue_medicine_radio_grp_yes);
        rescueMedicationNoButton = (RadioButton) findViewById(R.id.rescue_medicine_radio_grp_no);

        selectResuceMedication = (Button) findViewById(R.id.select_rescue_medication);
        rescueMedicationLayout = findViewById(R.id.rescuse_medicine_layout);
        rescueMedicationsList = (TextView) findViewById(R.id.rescue_medications_list);
        getRescueMedicationEmptyLayout = findViewById(R.id.rescue_medications_empty_layout);

        preventiveMedicationValueTxt = (TextView) findViewById(R.id.preventive_medication_value);
        prevetiveMedicationNoValueTxt = (TextView) findViewById(R.id.no_prevetive_meds_selected_label);
        preventiveMedsLabel = (TextView) findViewById(R.id.preventive_medication_label);



        notesCountText = (TextView) findViewById(R.id.migraine_notes_char_count);
        entryDurationLabel = (TextView) findViewById(R.id.duration_label);
        entryHeadacheLabel = (TextView) findViewById(R.id.headache_label);
        entryMenstruatingLabel = (TextView) findViewById(R.id.menstruating_label);
        entryNotesLabel = (TextView) findViewById(R.id.notes_label);
        entryRescueMedsLabel = (TextView) findViewById(R.id.rescue_medicine_label);
        entryTimeLabel = (TextView) findViewById(R.id.time_label);
        entrySeverityLabel = (TextView) findViewById(R.id.severity_label);


        noMedsSelectedLabel = (TextView) findViewById(R.id.no_meds_selected_label);


        // Every label, button and text field on the screen is given the shared font from
        // MDDataHelper, bold for the title and buttons and italic for the empty-medication labels.
        headerTitle.setTypeface(MDDataHelper.font, Typeface.BOLD);
        timeText.setTypeface(MDDataHelper.font);
        headacheYesButton.setTypeface(MDDataHelper.font);
        headacheNoButton.setTypeface(MDDataHelper.font);
        notes.setTypeface(MDDataHelper.font);
        mildSeverityLevel.setTypeface(MDDataHelper.font);
        severeSeverityLevel.setTypeface(MDDataHelper.font);
        disablingSeverityLevel.setTypeface(MDDataHelper.font);
        saveButton.setTypeface(MDDataHelper.font, Typeface.BOLD);
        menstruatingYesButton.setTypeface(MDDataHelper.font);
        menstruatingNoButton.setTypeface(MDDataHelper.font);
        rescueMedicationYesButton.setTypeface(MDDataHelper.font);
        rescueMedicationNoButton.setTypeface(MDDataHelper.font);
        noMedsSelectedLabel.setTypeface(MDDataHelper.font, Typeface.ITALIC);
        selectResuceMedication.setTypeface(MDDataHelper.font, Typeface.BOLD);
        notesCountText.setTypeface(MDDataHelper.font);
        entrySeverityLabel.setTypeface(MDDataHelper.font);
        entryTimeLabel.setTypeface(MDDataHelper.font);
        entryRescueMedsLabel.setTypeface(MDDataHelper.font);
        entryNotesLabel.setTypeface(MDDataHelper.font);
        entryMenstruatingLabel.setTypeface(MDDataHelper.font);
        entryDurationLabel.setTypeface(MDDataHelper.font);
        entryHeadacheLabel.setTypeface(MDDataHelper.font);
        preventiveMedsLabel.setTypeface(MDDataHelper.font);
        preventiveMedicationValueTxt.setTypeface(MDDataHelper.font);
        prevetiveMedicationNoValueTxt.setTypeface(MDDataHelper.font, Typeface.ITALIC);


        // shared preferences
        preference = getSharedPreferences(MDDataHelper.PREF_NAME, Context.MODE_PRIVATE);


        // dialog initialization
        saveAckDialog = new AlertDialog.Builder(getActivity());
        saveAckDialog.setTitle(R.string.app_name);
        saveAckDialog.setMessage(R.string.entry_save_message);
        // Both the OK button and cancelling the acknowledgment leave the screen through
        // gotoEntryView, so a created entry is never left open for further edits.
        saveAckDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoEntryView();

            }


        });
        saveAckDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                gotoEntryView();

            }
        });


        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hardware back is routed here as well by onBackPressed, so both ways out offer
                // the save dialog when something changed and otherwise leave straight away.
                if(entryData.isChanged()){
                    Log.d(TAG,"data has changed!");
                    saveDialog.show();
                }else{
                    Log.d(TAG,"data has not been changed!");
                    gotoEntryView();
                }

            }
        });

        headerTitle.setText(R.string.title_activity_mdmigraine_entry);


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrUpdateEntry();
            }
        });


        notes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts down from 50; for example, 12 typed characters show "38 Character(s)
                // Remaining".
                int count = 50 - s.length();

                notesCountText.setText(count + " Character(s) Remaining");

                // The same isDirty gate appears in every listener so that loading an existing
                // entry does not itself count as an edit.
                if (isDirty) {
                    entryData.setChanged(true);
                }
            }
        });

        headacheRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Answering No hides the extra options container and Yes shows it; the two checks
                // are independent, so any other id only passes on to the change mark.
                if (R.id.headache_radio_grp_no == checkedId) {
                    entryData.setHeadache(Boolean.FALSE);
                    extraContainer.setVisibility(View.GONE);
                }
                if (R.id.headache_radio_grp_yes == checkedId) {
                    entryData.setHeadache(Boolean.TRUE);
                    extraContainer.setVisibility(View.VISIBLE);
                }
                if (isDirty) {
                    entryData.setChanged(true);
                }
            }
        });

        menstruatingRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Copies the chosen answer into the model; an id matching neither button leaves
                // the model untouched.
                if (checkedId == R.id.menstruating_radio_grp_yes) {
                    entryData.setMenstruating(Boolean.TRUE);
                } else if (checkedId == R.id.menstruating_radio_grp_no) {
                    entryData.setMenstruating(Boolean.FALSE);
                }
                if (isDirty) {
                    entryData.setChanged(true);
                }

            }
        });


        rescueMedicationRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Yes shows the rescue medication layout and No hides it, alongside the flag
                // stored in the model.
                if (checkedId == R.id.rescue_medicine_radio_grp_yes) {
                    entryData.setRescueMedicationUsed(Boolean.TRUE);
                    rescueMedicationLayout.setVisibility(View.VISIBLE);

                } else if (checkedId == R.id.rescue_medicine_radio_grp_no) {
                    entryData.setRescueMedicationUsed(Boolean.FALSE);
                    rescueMedicationLayout.setVisibility(View.GONE);

                }
                if (isDirty) {
                    entryData.setChanged(true);
                }
            }
        });


        // Converts the 24-hour clock to 12-hour form: hour 0 gives 12 AM, 12 gives 0 and then 12
        // PM, and 13 gives 1 PM.
        hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        minute = Calendar.getInstance().get(Calendar.MINUTE);
        Log.d(TAG, "Time is - " + hourOfDay + ":" + minute);
        AM_PM = "PM";
        if (hourOfDay < 12) {
            AM_PM = "AM";
        } else {
            hourOfDay = hourOfDay - 12;
        }
        if (hourOfDay == 0) {
            hourOfDay = 12;
        }

        // Pads hour and minute to two digits, so 1:05 in the afternoon shows as "01:05 PM"; the
        // same "hh:mm AM" shape is what the click handler parses back.
        timeText.setText(((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay) + ":" + ((minute < 10) ? "0" + minute : minute) + " " + AM_PM);

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits a stored time such as "07:45 PM" on ":" into "07" and "45 PM", then on
                // the space into the minute 45 and the marker PM.
                if(entryData.getMigraineTime()!=null&&!entryData.getMigraineTime().isEmpty()) {
                    String[] timeArr = entryData.getMigraineTime().split(":");
                    hourOfDay = Integer.parseInt(timeArr[0]);
                    String[] minuteParts = timeArr[1].split(" ");
                    minute = Integer.parseInt(minuteParts[0]);
                    // the stored time carries its own AM/PM marker
                    if (minuteParts.length > 1) {
                        AM_PM = minuteParts[1];
                    }
                }
                // convert the 12-hour value to the 24-hour value the picker expects
                if(AM_PM.equalsIgnoreCase("PM")) {
                    if (hourOfDay != 12)
                        hourOfDay = hourOfDay+12;
                } else if (hourOfDay == 12) {
                    hourOfDay = 0;
                }
                // Reset on every opening so that a Cancel from an earlier opening does not block
                // the next chosen time.
                isTimeSet = true;
                // The dialog is built once and reused; updateTime moves it to the freshly computed
                // time on later openings, and setCancelable(false) leaves its buttons as the only
                // way to close it.
                if (timePickerDialog == null) {
                    timePickerDialog = new TimePickerDialog(getActivity(), timeListener, hourOfDay, minute, false);
                    timePickerDialog.setCancelable(false);
                    // Clearing isTimeSet here makes timeListener ignore any onTimeSet call that
                    // arrives after Cancel.
                    timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isTimeSet = false;
                            dialog.dismiss();

                        }
                    });
                }
                timePickerDialog.updateTime(hourOfDay, minute);
                timePickerDialog.show();
            }
        });

        dao = MDMigraineDiaryEntryDAO.getInstance(getActivity());
        medicationDao = MDMedicationDAO.getInstance(getActivity());
        dailyMedicationsDao = MDDailyMedicationDAO.getInstance(getActivity());


        // The select button and the text listing chosen rescue medications both open the same
        // picker.
        selectResuceMedication.setOnClickListener(selectMedicationOnClickListener);
        rescueMedicationsList.setOnClickListener(selectMedicationOnClickListener);

        // Runs after the listeners are attached and the DAOs are obtained, so the programmatic
        // checks made while loading an existing entry also update visibility through the listeners
        // while isDirty is still false.
        initializeEntryData();

        TextView message = new TextView(getActivity());
        message.setText("Do you want to save the changes?");
        message.setGravity(Gravity.CENTER);

         // Index 0 of the options saves and index 1 closes the activity without saving; any other
         // index and the Cancel button only close the dialog.
         saveDialog =  new AlertDialog.Builder(getActivity())
                .setCustomTitle(getLayoutInflater().inflate(R.layout.dialog_title, null))
                .setItems(MDDataHelper.SAVE_DIALOG_OPTIONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (0 == which) {
                            saveOrUpdateEntry();
                        }
                        if (1 == which) {
                            getActivity().finish();

                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        // Its OK button only dismisses the dialog, so the previously chosen time stays in place.
        warningDialog = new AlertDialog.Builder(getActivity()).setTitle("Migraine Diary")
                .setMessage("Migraine entires are not allowed for future times to ensure the better results!")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }


    /**
     * Copies the notes and the medication counts into the model, then inserts or updates depending
     * on modeOfAction.
     */
    private void saveOrUpdateEntry() {
        entryData.setNotes(notes.getText().toString());
        Log.d(TAG, "done action has been invoked");

        Log.d(TAG, "out: " + entryData.toString());


        // New lists on each call, so saving more than once does not add the same rows twice.
        dailyRescueMedications = new ArrayList<>();
        dailyPreventiveMedications = new ArrayList<>();
        if(selectedRescueMedicationList!=null){
            entryData.setRescueMedicationCount(selectedRescueMedicationList.size());
        }

        if(selectedPreventiveMedicationList!=null){
            entryData.setPreventiveMedicationCount(selectedPreventiveMedicationList.size());
        }

        // Create path: the id returned by addNewMigraineEntry is cast to int and used as the
        // migraine id of every daily row; rescue rows are added before preventive ones and both go
        // to the DAO in one batch.
        if (modeOfAction.equalsIgnoreCase("CREATE")) {
            Log.d(TAG, "creating new entry!");
            MDDailyMedication dailyMedication;
            // The created date is reset to the moment of saving on both the create and the update
            // path.
            entryData.setCreatedDate(new Date());
            long count = dao.addNewMigraineEntry(entryData);
            Log.d(TAG, "Added new entry for migraine!");
            for (MDMedication med : selectedRescueMedicationList) {
                dailyMedication = new MDDailyMedication();
                dailyMedication.setMedicationId(med.getMedicationId());
                dailyMedication.setMigraineId((int) count);
                dailyMedication.setCreatedDate(new Date());
                dailyRescueMedications.add(dailyMedication);
            }

            for (MDMedication med : selectedPreventiveMedicationList) {
                dailyMedication = new MDDailyMedication();
                dailyMedication.setMedicationId(med.getMedicationId());
                dailyMedication.setMigraineId((int) count);
                dailyMedication.setCreatedDate(new Date());
                dailyPreventiveMedications.add(dailyMedication);
            }
            List<MDDailyMedication> dailyMeds = new ArrayList<>();
            dailyMeds.addAll(dailyRescueMedications);
            dailyMeds.addAll(dailyPreventiveMedications);
            count = dailyMedicationsDao.createDailyMedications(dailyMeds);
            Log.d(TAG, "Added list of medications for migraine entry!");
            // The acknowledgment appears only when the batch insert does not return -1; its
            // buttons then leave the screen, otherwise the screen stays open.
            if (count != -1) {
                saveAckDialog.show();
            }
        } else {
            Log.d(TAG, "updating existing entry!");
            MDDailyMedication dailyMedication;
            entryData.setCreatedDate(new Date());
            int count = dao.updateMigraineEntryById(entryData);
            Log.d(TAG, "updated existing entry for migraine!");
            // Medication rows change only if the picker was opened since the last save: all rows
            // for this migraine id are deleted and rebuilt from both selected lists.
            if (isMedicationSelected) {
                count = dailyMedicationsDao.deleteAllMedicationsBasedOnMigraineId(entryData.getMigraineId());

                Log.d(TAG, "Daily medications has been deleted! : " + count);

                for (MDMedication med : selectedRescueMedicationList) {
                    dailyMedication = new MDDailyMedication();
                    dailyMedication.setMedicationId(med.getMedicationId());
                    dailyMedication.setMigraineId(entryData.getMigraineId());
                    dailyMedication.setCreatedDate(new Date());
                    dailyRescueMedications.add(dailyMedication);
                }

                for (MDMedication med : selectedPreventiveMedicationList) {
                    dailyMedication = new MDDailyMedication();
                    dailyMedication.setMedicationId(med.getMedicationId());
                    dailyMedication.setMigraineId(entryData.getMigraineId());
                    dailyMedication.setCreatedDate(new Date());
                    dailyPreventiveMedications.add(dailyMedication);
                }
                List<MDDailyMedication> dailyMeds = new ArrayList<>();
                dailyMeds.addAll(dailyRescueMedications);
                dailyMeds.addAll(dailyPreventiveMedications);
                // The batch insert result is narrowed to int so it can reuse the count variable of
                // the update path.
                count = dailyMedicationsDao.createDailyMedications(dailyMeds).intValue();
                Log.d(TAG, "Added list of medications for migraine entry!");
                isMedicationSelected = false;


            }

            // count holds the update result, or the batch insert result when medications were
            // rewritten; the toast depends on it, but the return to the entry view happens either
            // way.
            if (count != -1) {
                Toast.makeText(getActivity(), "Migraine entry has been updated!", Toast.LENGTH_SHORT).show();
            }
            gotoEntryView();

        }
    }

    /**
     * Removes the mode and id keys so that a later opening of this screen defaults to creating an
     * entry.
     */
    private void gotoEntryView() {
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(MDDataHelper.MIGRAINE_KEY_MODE_OF_ACTION);
        editor.remove(MDDataHelper.MIGRAINE_KEY_MIGRAINE_ID_TO_EDIT);
        editor.commit();

        Intent in = new Intent(getActivity(), MDMigraineViewActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an entry view already in the task is brought forward and
        // the activities above it, this one included, are finished.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);

    }

    /**
     * Returns this activity, so anonymous listeners can use it as a Context and reach its fields.
     */
    private MDMigraineEntryActivity getActivity() {
        return this;
    }

    /**
     * Chooses between a fresh entry and a loaded one, then fills the widgets; isDirty is set only
     * at the end of each successful branch.
     */
    private void initializeEntryData() {

        // The mode and the id are read and then removed at once; the medication click listener
        // writes them back before it opens the picker.
        modeOfAction = preference.getString(MDDataHelper.MIGRAINE_KEY_MODE_OF_ACTION, "CREATE");
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(MDDataHelper.MIGRAINE_KEY_MODE_OF_ACTION);
        editor.commit();

        Log.d(TAG, "Mode Of Action is: " + modeOfAction);
        Integer migraineId = preference.getInt(MDDataHelper.MIGRAINE_KEY_MIGRAINE_ID_TO_EDIT, 0);

        editor.remove(MDDataHelper.MIGRAINE_KEY_MIGRAINE_ID_TO_EDIT);
        editor.commit();


        // A fresh entry is built only for mode "CREATE" with no id; every other combination loads
        // the entry with that id.
        if (modeOfAction.equalsIgnoreCase("CREATE") && migraineId == 0) {
            // "entryDate" is kept in MDDataHelper.format and defaults to today; it is converted to
            // ymdFormat for the model. If parsing fails, the header is left unchanged and the
            // string stays in its stored form.
            String entryDate = preference.getString("entryDate", MDDataHelper.format.format(new Date()));
            try {
                setHeaderTitle(MDDataHelper.format.parse(entryDate));
                entryDate = MDDataHelper.ymdFormat.format(MDDataHelper.format.parse(entryDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "Initializing Entry! entry Date: " + entryDate);
            // Defaults match the widgets' meanings: duration 0 is the durationlt2 choice in
            // handleDuration, severity 1 is the mild choice in handleSeverity.
            entryData = new MDMigraineEntry();
            entryData.setDuration(0);
            entryData.setHeadache(false);
            entryData.setSeverityLevel(1);
            entryData.setMigraineDate(entryDate);
            entryData.setCreatedDate(new Date());
            entryData.setRescueMedicationCount(0);
            entryData.setRescueMedicationUsed(false);
            entryData.setMenstruating(false);

            // Same 24-hour to 12-hour conversion as in init, stored as the entry's time string.
            hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            minute = Calendar.getInstance().get(Calendar.MINUTE);
            AM_PM = "PM";
            if (hourOfDay < 12) {
                AM_PM = "AM";
            } else {
                hourOfDay = hourOfDay-12;
            }
            if (hourOfDay == 0) {
                hourOfDay = 12;
            }

            entryData.setMigraineTime(((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay) + ":" + ((minute < 10) ? "0" + minute : minute) + " " + AM_PM);

            try {
                // Preventive medications are loaded up front so a new entry links them without
                // visiting the picker.
                selectedPreventiveMedicationList = medicationDao.getAllMedicationsByType(false, MDDataHelper.MEDICATION_TYPE.PREVENTIVE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Joins items as "name - dosage" with ", " and a line break between them and nothing
            // after the last; two items give "A - x, \nB - y".
            StringBuilder preventiveMedsBuilder = new StringBuilder();
            for (int i = 0; i < selectedPreventiveMedicationList.size(); i++) {
                if (i < selectedPreventiveMedicationList.size() - 1) {
                    preventiveMedsBuilder.append(selectedPreventiveMedicationList.get(i).getMedicationName()).append(" - ").append(selectedPreventiveMedicationList.get(i).getDosage()).append(", \n");
                } else {
                    preventiveMedsBuilder.append(selectedPreventiveMedicationList.get(i).getMedicationName()).append(" - ").append(selectedPreventiveMedicationList.get(i).getDosage());
                }
            }

            if (preventiveMedsBuilder.toString().length() > 0) {
                preventiveMedicationValueTxt.setVisibility(View.VISIBLE);
                preventiveMedicationValueTxt.setText(preventiveMedsBuilder.toString());
                prevetiveMedicationNoValueTxt.setVisibility(View.GONE);
            } else {
                selectedPreventiveMedicationList.clear();
                prevetiveMedicationNoValueTxt.setVisibility(View.VISIBLE);
                preventiveMedicationValueTxt.setVisibility(View.GONE);
            }



            // From here on, widget changes mark the entry as changed.
            isDirty = true;

        } else {
            try {

                Log.d(TAG, "updating existing entry!");

                Log.d(TAG, "Migraine id to edit:" + migraineId);
                // If no entry has this id, nothing is filled in and isDirty stays false.
                entryData = dao.getMigraineEntryBasedOnId(migraineId);
                if (entryData != null) {
                    setHeaderTitle(MDDataHelper.ymdFormat.parse(entryData.getMigraineDate()));
                    // Writes the entry's date back as "entryDate" in display form, keeping that
                    // preference matched to the entry being edited.
                    preference.edit().putString("entryDate", MDDataHelper.format.format(MDDataHelper.ymdFormat.parse(entryData.getMigraineDate()))).commit();
                    // Only true values are pushed into the widgets; false values leave the state
                    // the layout starts with.
                    if (entryData.isHeadache()) {
                        headacheRadioGrp.check(R.id.headache_radio_grp_yes);
                        extraContainer.setVisibility(View.VISIBLE);
                    }

                    // Level 2 selects severe and 3 selects disabling; level 1 or any other value
                    // leaves the layout's initial choice.
                    switch (entryData.getSeverityLevel()) {
                        case 2:
                            severeSeverityLevel.toggle();
                            break;
                        case 3:
                            disablingSeverityLevel.toggle();
                            break;
                    }

                    if (entryData.isMenstruating()) {
                        menstruatingRadioGrp.check(R.id.menstruating_radio_grp_yes);
                    }

                    // Duration 1 selects the durationgt2 button; 0 and any other value change
                    // nothing.
                    switch (entryData.getDuration()) {
                        case 0:
                            break;
                        case 1:
                            durationGTButton.toggle();
                            break;
                    }

                    if (entryData.getRescueMedicationUsed()) {
                        rescueMedicationRadioGrp.check(R.id.rescue_medicine_radio_grp_yes);
                    }

                    notes.setText(entryData.getNotes());
                    timeText.setText(entryData.getMigraineTime());


                    Log.d(TAG, "Initializing medications list");
                    // Rescue and preventive rows are merged into one id string, e.g. rows for ids
                    // 4 and 9 give "4,9" after the trailing comma is cut, and loadAllMedications
                    // rebuilds both selected lists and their texts from it.
                    List<MDDailyMedication> dailyMedications = new ArrayList<>();
                    dailyMedications.addAll(entryData.getRescueMedicationsList());
                    dailyRescueMedications = entryData.getRescueMedicationsList();
                    dailyMedications.addAll(entryData.getPreventiveMedicationsList());
                    dailyPreventiveMedications = entryData.getPreventiveMedicationsList();
                    if (dailyMedications != null && !dailyMedications.isEmpty()) {
                        StringBuilder medications = new StringBuilder();
                        for (MDDailyMedication md : dailyMedications) {
                            medications.append(md.getMedicationId()).append(",");
                        }
                        if (medications.toString().length() > 0) {
                            Log.d(TAG, "All Medications: " + medications.toString().substring(0, medications.length() - 1));
                            loadAllMedications(medications.toString().substring(0, medications.length() - 1), MDDataHelper.MEDICATION_TYPE.ALL);
                        }
                    }

                    isDirty = true;
                }
            } catch (
                    ParseException e
            )

            {
                e.printStackTrace();
            }


        }


    }


    private void setHeaderTitle(Date date) {
        headerTitle.setText(currentDateOfDisplayFormat.format(date));
    }

    /**
     * Combines the entry's date with the chosen hour and minute; a moment after now shows the
     * warning and keeps the old time, and any other moment becomes the new time.
     */
    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            if (getActivity().isTimeSet) {

                Calendar c = Calendar.getInstance();
                Date current =  c.getTime();
                try {
                    // If the stored date cannot be parsed, the calendar keeps today's date, so the
                    // check compares against today.
                    c.setTime(MDDataHelper.ymdFormat.parse(entryData.getMigraineDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.e(TAG,"Error while converting date:"+e.getLocalizedMessage());
                }
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                // This branch marks the entry changed regardless of isDirty, because it only runs
                // after a user pick.
                if(current.before(c.getTime())){
                    warningDialog.show();
                }else {
                    // The activity's hourOfDay keeps the picker's 24-hour value; only the local
                    // copy is turned into 12-hour form for the text, e.g. 19 becomes "07" with PM.
                    getActivity().hourOfDay = hourOfDay;
                    getActivity().minute = minute;
                    getActivity().AM_PM = "PM";
                    if (hourOfDay < 12) {
                        getActivity().AM_PM = "AM";
                    } else {
                        hourOfDay = hourOfDay - 12;
                    }
                    if (hourOfDay == 0) {
                        hourOfDay = 12;
                    }
                    Log.d(TAG, "Time has been set: " + hourOfDay + ":" + minute);
                    if (timeText != null) {
                        String time = ((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay) + ":" + ((minute < 10) ? "0" + minute : minute) + " " + AM_PM;
                        timeText.setText(time);

                        entryData.setMigraineTime(time);
                        entryData.setChanged(true);
                    }
                }
            }
        }
    };

    /**
     * Maps the clicked button's id to a level: mild is 1, severe 2 and disabling 3; any other view
     * only passes on to the change mark.
     */
    public void handleSeverity(View view) {
        Log.d(TAG, "handling severity has been called!");
        if (view.getId() == R.id.severity_mild_value) {
            entryData.setSeverityLevel(1);
        }

        if (view.getId() == R.id.severity_severe_value) {
            entryData.setSeverityLevel(2);
        }

        if (view.getId() == R.id.severity_disabling_value) {
            entryData.setSeverityLevel(3);
        }
        if (isDirty) {
            entryData.setChanged(true);
        }

    }

    /**
     * Duration is 0 for durationlt2_value and 1 for durationgt2_value.
     */
    public void handleDuration(View v) {
        Log.d(TAG, "handle duration has been called!");
        if (v.getId() == R.id.durationgt2_value) {
            entryData.setDuration(1);
        }
        if (v.getId() == R.id.durationlt2_value) {
            entryData.setDuration(0);
        }
        // Marked only after initialization, as in the other widget handlers.
        if (isDirty) {
            entryData.setChanged(true);
        }
    }

    /**
     * Passes state to the picker through shared preferences: the mode, the entry id when editing,
     * and the current rescue ids as a comma string, e.g. ids 3 and 7 give "3,7". Preventive ids
     * are not written.
     */
    private View.OnClickListener selectMedicationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SharedPreferences.Editor editor = preference.edit();
            if (modeOfAction.equalsIgnoreCase("CREATE")) {
                editor.putString(MDDataHelper.MIGRAINE_KEY_MODE_OF_ACTION, "CREATE");
            } else {
                editor.putString(MDDataHelper.MIGRAINE_KEY_MODE_OF_ACTION, "UPDATE");
                editor.putInt(MDDataHelper.MIGRAINE_KEY_MIGRAINE_ID_TO_EDIT, entryData.getMigraineId());
            }

            if(selectedRescueMedicationList!=null&&!selectedRescueMedicationList.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                for(MDMedication med:selectedRescueMedicationList){
                    stringBuilder.append(med.getMedicationId()).append(",");
                }
                // The key is written only when at least one rescue medication is selected, so the
                // last comma always exists to be cut.
                editor.putString(MDDataHelper.MIGRAINE_KEY_SELECTED_MEDICATIONS,stringBuilder.toString().substring(0,stringBuilder.toString().length()-1));

            }

            editor.commit();
            isMedicationSelected = true;
            Intent in = new Intent(getActivity(), MDMedicationViewActivity.class);
            Bundle bundle = new Bundle();
            // The bundle flag tells the medication view that it was opened to return a selection.
            bundle.putBoolean(MDDataHelper.MEDICATIONS_VIEW_IS_FOR_RESULT, true);
            in.putExtras(bundle);
            startActivityForResult(in, MDDataHelper.SELECT_MEDICATION_REQUEST_CODE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying both the selection request code and the selection result code is
        // handled; anything else is ignored.
        if (requestCode == MDDataHelper.SELECT_MEDICATION_REQUEST_CODE &&
                resultCode == MDDataHelper.SELECT_MEDICATION_RESULT_CODE) {
            String selectedMedications = data.getStringExtra(MDDataHelper.MIGRAINE_KEY_SELECTED_MEDICATIONS);
            Log.d(TAG, "Selected Medications: " + selectedMedications);
            // remove this after selected medications
            preference.edit().remove(MDDataHelper.MIGRAINE_KEY_SELECTED_MEDICATIONS).commit();
            try {
                loadAllMedications(selectedMedications, MDDataHelper.MEDICATION_TYPE.ALL);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches each id, partitions by getAbortive (false goes to the rescue list and true to the
     * preventive list), builds their display texts and then replaces or clears the selected lists
     * for the requested type. A null or empty string clears both.
     */
    private void loadAllMedications(String medications, MDDataHelper.MEDICATION_TYPE type) throws ParseException {

        Log.d(TAG, "Preparing medications to display!");
        MDMedication med;

        StringBuilder rescueMedsBuilder = new StringBuilder();
        StringBuilder preventiveMedsBuilder = new StringBuilder();
        List<MDMedication> rescueMedsList = new ArrayList<>();
        List<MDMedication> preventiveMedsList = new ArrayList<>();


        Log.d(TAG, "Loading all medications: " + medications);
        if (medications != null && medications.length() > 0) {

            String[] medicationIds = medications.split(",");
            Log.d(TAG, "Medications:" + Arrays.toString(medicationIds));
            for (int i = 0; i < medicationIds.length; i++) {
                // Each token must be a whole number; a non-numeric token makes Integer.parseInt
                // throw NumberFormatException, which this method does not catch.
                med = medicationDao.getMedicationBasedOnId(Integer.parseInt(medicationIds[i]));
                if (!med.getAbortive()) {
                    rescueMedsList.add(med);

                } else if (med.getAbortive()) {
                    preventiveMedsList.add(med);

                }
            }
            for (int i = 0; i < rescueMedsList.size(); i++) {
                if (i < rescueMedsList.size() - 1) {
                    rescueMedsBuilder.append(rescueMedsList.get(i).getMedicationName()).append(" - ").append(rescueMedsList.get(i).getDosage()).append(", \n");
                } else {
                    rescueMedsBuilder.append(rescueMedsList.get(i).getMedicationName()).append(" - ").append(rescueMedsList.get(i).getDosage());
                }
            }
            for (int i = 0; i < preventiveMedsList.size(); i++) {
                if (i < preventiveMedsList.size() - 1) {
                    preventiveMedsBuilder.append(preventiveMedsList.get(i).getMedicationName()).append(" - ").append(preventiveMedsList.get(i).getDosage()).append(", \n");
                } else {
                    preventiveMedsBuilder.append(preventiveMedsList.get(i).getMedicationName()).append(" - ").append(preventiveMedsList.get(i).getDosage());
                }
            }


        }
        if (isDirty) {
            entryData.setChanged(true);
        }

        // ALL refreshes both sections; RESCUE or PREVENTIVE refreshes only the matching one.
        if (MDDataHelper.MEDICATION_TYPE.ALL == type || MDDataHelper.MEDICATION_TYPE.RESCUE == type) {
            if (rescueMedsBuilder.toString().length() > 0) {
                rescueMedicationsList.setVisibility(View.VISIBLE);
                getRescueMedicationEmptyLayout.setVisibility(View.GONE);
                rescueMedicationsList.setText(rescueMedsBuilder.toString());
                selectedRescueMedicationList = rescueMedsList;

            } else {
                // An empty result clears the existing list in place and shows the empty layout
                // instead of the list text.
                selectedRescueMedicationList.clear();
                rescueMedicationsList.setVisibility(View.GONE);
                getRescueMedicationEmptyLayout.setVisibility(View.VISIBLE);
                rescueMedicationsList.setText(rescueMedsBuilder.toString());

            }

        }

        if (MDDataHelper.MEDICATION_TYPE.ALL == type || MDDataHelper.MEDICATION_TYPE.PREVENTIVE == type) {
            if (preventiveMedsBuilder.toString().length() > 0) {
                preventiveMedicationValueTxt.setVisibility(View.VISIBLE);
                preventiveMedicationValueTxt.setText(preventiveMedsBuilder.toString());
                prevetiveMedicationNoValueTxt.setVisibility(View.GONE);
                // The new list replaces the field, so later saves link exactly these preventive
                // medications.
                selectedPreventiveMedicationList = preventiveMedsList;
            } else {
                selectedPreventiveMedicationList.clear();
                prevetiveMedicationNoValueTxt.setVisibility(View.VISIBLE);
                preventiveMedicationValueTxt.setVisibility(View.GONE);
            }

        }
        Log.d(TAG, "Loaded medications!");
        Log.d(TAG, "Preventive medications: " + preventiveMedsBuilder.toString());
        Log.d(TAG, "Rescue Medications:" + rescueMedsBuilder.toString());
        Log.d(TAG, "Preventive medications size:" + selectedPreventiveMedicationList.size());
        Log.d(TAG, "Rescue medications size:" + selectedRescueMedicationList.size());


    }


    @Override
    public void onBackPressed() {
       // Sends hardware back through the header button so it gets the same save prompt; super is
       // not called, so back alone never finishes the activity.
       headerBackButton.callOnClick();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mdmigraine_entry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy, as its pair with initializeAd.
        mAdView.destroy();
        super.onDestroy();
    }
}
