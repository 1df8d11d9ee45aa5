/*
 * Shows the migraine diary entries recorded for one day and lets the user step to the previous or
 * next day, pick a date, open an entry for editing or start a new entry for the shown day.
 * onCreate calls init, which looks up the views, wires every listener, loads a first day and then
 * builds the future-date warning dialog. Every change of day goes through
 * loadAllTheEntriesForDate, which sets currentDateOfDisplay and rebuilds the list adapter from the
 * DAO. The shown day is passed on through the "entryDate" shared preference. init reads and
 * removes that key on start, and the back paths also remove it. The navigation controls keep the
 * day between one year ago and now.
 */
package com.fensavio.migrainediary.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.adapter.MDMigraineListAdapter;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.model.MDMigraineEntry;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.mopub.mobileads.MoPubView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MDMigraineViewActivity extends AppCompatActivity {

    private static final String TAG = MDMigraineViewActivity.class.getCanonicalName();
    private Button addMigraineButton;
    private List<MDMigraineEntry> migraineDataList;
    private ListView migraineListView;
    private MDMigraineListAdapter adapter;
    private Button leftNavButton;
    private Button rightNavButton;
    private TextView currentDateLabel;
    private TextView migraineViewLabelMessage;
    /**
     * The day whose entries are listed. It is set only by loadAllTheEntriesForDate and read by the
     * navigation buttons, the add button and the date label, so it stays null until a first load
     * succeeds.
     */
    private Date currentDateOfDisplay;
    /**
     * Gives the label the full weekday name, the full month name, a two-digit day and a four-digit
     * year, in the device's default locale.
     */
    private DateFormat currentDateOfDisplayFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
    private SharedPreferences preference;
    private MDMigraineDiaryEntryDAO dao;
    private Button headerBackButton;
    private TextView headerTitle;
    private Button doneButton;
    private AlertDialog warningDialog;
    /**
     * Set once in init to one year before that moment. It is the lower bound for the left button
     * and the picker's minimum date.
     */
    private Calendar calStart;

    // Date picker
    private DatePickerDialog datePickerDialog;
    private int datePickerYear;
    private int datePickerMonth;
    private int datePickerDay;
    /**
     * Cleared by the picker's Cancel button and checked in onDateSet, so a date callback that
     * arrives after Cancel loads nothing. It is set back to true each time the label opens the
     * picker.
     */
    private boolean isDateSet = true;
    private MoPubView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdmigraine_view);

        init();

        MDDataHelper.setStatusBarColor(getActivity());

        initializeAd();
    }

    private void initializeAd() {
        mAdView = (MoPubView) findViewById(R.id.adView);
        // The banner's unit id comes from a string resource and must be set before loadAd is
        // called.
        mAdView.setAdUnitId(getResources().getString(R.string.migraine_entry_view_banner));
        mAdView.loadAd();
    }

    /**
     * Wires the whole screen and loads the first day. warningDialog is created last, after that
     * load, and only the right button's click uses it, which cannot happen before init returns.
     */
    private void init() {

        headerBackButton = (Button) getActivity().findViewById(R.id.header_back_button);
        headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
        doneButton = (Button) getActivity().findViewById(R.id.header_done_button);

        addMigraineButton = (Button) findViewById(R.id.add_migraine_button);
        migraineListView = (ListView) findViewById(R.id.migraine_list);
        leftNavButton = (Button) findViewById(R.id.left_nav_button);
        rightNavButton = (Button) findViewById(R.id.right_nav_button);
        currentDateLabel = (TextView) findViewById(R.id.current_date_label);
        migraineViewLabelMessage = (TextView) findViewById(R.id.migraine_view_lable_message);

        addMigraineButton.setTypeface(MDDataHelper.font, Typeface.BOLD);
        currentDateLabel.setTypeface(MDDataHelper.font, Typeface.BOLD);
        migraineViewLabelMessage.setTypeface(MDDataHelper.font);

        // Entries can be browsed back at most one year
        calStart = Calendar.getInstance();
        calStart.add(Calendar.YEAR, -1);


        preference = getSharedPreferences(MDDataHelper.PREF_NAME, Context.MODE_PRIVATE);
        dao = MDMigraineDiaryEntryDAO.getInstance(getActivity());


        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the stored day makes the next start of this screen open on today rather
                // than on the last day shown.
                Editor editor = preference.edit();
                editor.remove("entryDate");
                editor.commit();
                getActivity().finish();
            }
        });

        headerTitle.setText(R.string.title_activity_mdmigraine_view);
        headerTitle.setTypeface(MDDataHelper.font, Typeface.BOLD);
        doneButton.setVisibility(View.GONE);

        // Create call back for the add migraine button
        addMigraineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editor editor = preference.edit();
                // Stores the shown day in MDDataHelper.format so that a later init of this
                // activity reads it back, removes it and reopens on the same day.
                editor.putString("entryDate", MDDataHelper.format.format(currentDateOfDisplay));
                editor.commit();
                Intent in = new Intent(getActivity(), MDMigraineEntryActivity.class);
                startActivity(in);
            }
        });

        // Calling back for the left navigation button
        leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(currentDateOfDisplay);
                cal.add(Calendar.DATE, -1);

                // The step is taken only when the new day is strictly after calStart, comparing
                // full timestamps including time of day. Otherwise the click does nothing.
                if (calStart.getTime().before(cal.getTime())) {
                    loadAllTheEntriesForDate(cal.getTime());
                }
            }
        });

        // Calling back for the right navigation button
        rightNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(currentDateOfDisplay);
                cal.add(Calendar.DATE, 1);

                Date currentDate = Calendar.getInstance().getTime();
                // The next day is compared with the current instant, time of day included. When
                // today is shown, adding one day always passes now, so the warning appears instead
                // of a load.
                if (currentDate.before(cal.getTime())) {
                    warningDialog.show();
                } else {
                    loadAllTheEntriesForDate(cal.getTime());
                }
            }
        });

        migraineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "User clicked on the list item!");
                Log.d(TAG, "Entry: " + migraineDataList.get(position));
                Intent in = new Intent(getActivity(), MDMigraineEntryActivity.class);
                Editor editor = preference.edit();
                // The entry screen gets the id and the "UPDATE" mode through shared preferences,
                // not Intent extras. position indexes migraineDataList, which was set together
                // with the adapter's list in loadAllTheEntriesForDate.
                editor.putInt(MDDataHelper.MIGRAINE_KEY_MIGRAINE_ID_TO_EDIT, migraineDataList.get(position).getMigraineId());
                editor.putString(MDDataHelper.MIGRAINE_KEY_MODE_OF_ACTION, "UPDATE");
                editor.commit();
                startActivity(in);
            }
        });

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.d(TAG, "date set has been called! - isDateSet: " + isDateSet);
                if (!isDateSet) {
                    Log.d(TAG, "Date set has been cancelled!");
                } else {
                    datePickerYear = year;
                    datePickerMonth = monthOfYear;
                    datePickerDay = dayOfMonth;

                    Calendar c = Calendar.getInstance();
                    // Calendar.set changes only the year, month and day, so the loaded Date keeps
                    // the current time of day. The month is zero-based, as the picker delivers it.
                    c.set(datePickerYear, datePickerMonth, datePickerDay);
                    loadAllTheEntriesForDate(c.getTime());
                }
            }
        };
        currentDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                c.setTime(currentDateOfDisplay);
                // Seeds the picker fields from the shown day so the dialog opens on that date.
                datePickerDay = c.get(Calendar.DATE);
                datePickerMonth = c.get(Calendar.MONTH);
                datePickerYear = c.get(Calendar.YEAR);

                isDateSet = true;

                // Initiate the date dialog picker
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, datePickerYear, datePickerMonth, datePickerDay);
                    // Only the dialog buttons may close the picker.
                    datePickerDialog.setCancelable(false);
                    datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isDateSet = false;
                            dialog.dismiss();
                            Log.d(TAG, "Date picker dialog has been cancelled using cancel button!");
                        }
                    });
                }

                datePickerDialog.updateDate(datePickerYear, datePickerMonth, datePickerDay);

                // Both limits are reset on every opening because "now" moves on. The maximum is
                // the current instant and the minimum is calStart.
                datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                datePickerDialog.getDatePicker().setMinDate(calStart.getTimeInMillis());
                datePickerDialog.show();
            }
        });


        // Load the entries for the stored entry date, or for the current day if none is stored
        String entryDate = preference.getString("entryDate", null);
        // The key is removed right after reading, so a stored day applies only to this one start.
        // On a ParseException only the error is logged and no day is loaded.
        preference.edit().remove("entryDate").commit();
        if (entryDate == null) {
            loadAllTheEntriesForDate(new Date());
        } else {
            try {
                loadAllTheEntriesForDate(MDDataHelper.format.parse(entryDate));
            } catch (ParseException e) {
                Log.e(TAG, "Error while parsing entry date:", e);
            }
        }

        /*
         * Create a warning dialog to warn the user that they cannot add any entries for a future date and display them the
         * warning message
         * */
        warningDialog = new AlertDialog.Builder(getActivity()).setTitle("Migraine Diary").setMessage("Migraine entries are not allowed in the future dates to ensure the better result!").setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
    }

    /**
     * Sets the shown date before querying, so the date is already updated if the DAO throws
     * ParseException. It then builds a new adapter over the DAO's list, updates the label, and
     * picks the message by list size. For example, 0 entries or a null list gives the "no entries
     * found" prompt, and 1 or more gives the "another entry" prompt.
     */
    private void loadAllTheEntriesForDate(Date date) {
        Log.d(TAG, "Loading all the entries for the current day");
        try {
            currentDateOfDisplay = date;
            migraineDataList = dao.getAllMigraineEntryBasedOnDate(date);
            Log.d(TAG, "Loaded values: " + migraineDataList);
            adapter = new MDMigraineListAdapter(getActivity(), migraineDataList);
            currentDateLabel.setText(currentDateOfDisplayFormat.format(date));
            String message = "";
            if (migraineDataList != null && migraineDataList.size() > 0) {
                message = "Do you want to add an another entry to this date?";
            } else {
                message = "\n\nThere are no entries found on this date. \n\n Do you want to add an entry to this date? \n\n";
            }
            migraineViewLabelMessage.setText(message);
            migraineListView.setAdapter(adapter);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mdmigraine_view, menu);
        return true;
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

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the header back button: it clears "entryDate"
        // and finishes.
        headerBackButton.callOnClick();
    }

    /**
     * Lets the anonymous listeners refer to the activity, where a bare this would mean the
     * listener.
     */
    private MDMigraineViewActivity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity's own teardown.
        mAdView.destroy();
        super.onDestroy();
    }
}
