/*
 * Shows one month of migraine entries as a list and lets the user print or mail a day report for
 * that month. The month arrives as a one-shot string in shared preferences, which init reads and
 * then removes. It is parsed with MDDataHelper.format, used to query the DAO, and padded into a
 * full-month list. Both the raw list and the padded list are kept in fields, so the radio group
 * can swap adapters without querying again. The same month string feeds the print and mail actions
 * in the Share dialog, and a MoPub banner is loaded after init and destroyed in onDestroy.
 */
package com.fensavio.migrainediary.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.adapter.MDDetailedMonthlyListViewAdapter;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.model.MDDayAnalysis;
import com.fensavio.migrainediary.service.MDPrintService;
import com.fensavio.migrainediary.service.MDReportGeneratorService;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.mopub.mobileads.MoPubView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MDDetailedReportAnalysisActivity extends AppCompatActivity{
	private static final String TAG = MDDetailedReportAnalysisActivity.class.getCanonicalName();
	private MoPubView mAdView;

	private Button headerBackButton;
	private TextView headerTitle;
	private ListView report;
	private Button doneButton;
	/**
	 * These three fields are reassigned on every Share tap, so they always refer to the most
	 * recently built dialog and its buttons.
	 */
	Dialog shareOptions;
	Button printButton;
	Button mailButton;
	private RadioButton dayReportYesButton;
	private RadioButton dayReportNoButton;
	private RadioGroup dayReportToggleButtonRadioGrp;
	private TextView dateLabel;
	private TextView headacheLabel;
	private TextView severityLabel;
	private TextView mensesLabel;
	private TextView rescueMedsLabel;
	private TextView showOnlyDateLabel;

	private SharedPreferences preferences;
	private MDMigraineDiaryEntryDAO dao;
	/**
	 * monthlyList holds only the days the DAO returned. detailedMonthlyList holds at least one row
	 * for each calendar day and is built in init.
	 */
	List<MDDayAnalysis> monthlyList;
	List<MDDayAnalysis> detailedMonthlyList;
	/**
	 * Used only for the header title; the pattern gives an abbreviated month name followed by a
	 * two-digit year. Parsing the incoming string uses MDDataHelper.format instead.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yy");
	/**
	 * Kept as the raw preference string because print and mail pass it on unparsed. It stays null
	 * when the preference was absent.
	 */
	private String dateString;
	private Date currentReportDate;
	MDReportGeneratorService reportService;
	MDPrintService printService;

	private MDDetailedMonthlyListViewAdapter listViewAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthly_analysis_date_wise);
		// init looks up views, so it must run after setContentView.
		init();
		MDDataHelper.setStatusBarColor(getActivity());
		initializeAd();
	}

	private void initializeAd() {
		mAdView = (MoPubView) findViewById(R.id.adView);
		mAdView.setAdUnitId(getResources().getString(R.string.day_report_banner));
		mAdView.loadAd();
	}


	private void init() {
		headerBackButton = (Button) getActivity().findViewById(R.id.header_back_button);
		headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
		doneButton = (Button) getActivity().findViewById(R.id.header_done_button);
		report = (ListView) getActivity().findViewById(R.id.report_medications_list_view);
		preferences = getSharedPreferences(MDDataHelper.PREF_NAME, Context.MODE_PRIVATE);
		headerBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		dayReportToggleButtonRadioGrp = (RadioGroup) findViewById(R.id.day_report_toggle_radio_grp);
		dayReportNoButton = (RadioButton) findViewById(R.id.day_report_toggle_radio_grp_no);
		dayReportYesButton = (RadioButton) findViewById(R.id.day_report_toggle_radio_grp_yes);
		
		dateLabel = (TextView) findViewById(R.id.day_report_date_label);
		headacheLabel = (TextView) findViewById(R.id.day_report_headache_label);
		severityLabel = (TextView) findViewById(R.id.day_report_severity_label);
		mensesLabel = (TextView) findViewById(R.id.day_report_menses_label);
		rescueMedsLabel = (TextView) findViewById(R.id.day_report_rescue_meds_label);
		showOnlyDateLabel = (TextView) findViewById(R.id.show_only_date_label);

		headerTitle.setTypeface(MDDataHelper.font, Typeface.BOLD);
		doneButton.setTypeface(MDDataHelper.font);
		dayReportYesButton.setTypeface(MDDataHelper.font);
		dayReportNoButton.setTypeface(MDDataHelper.font);
		
		dateLabel.setTypeface(MDDataHelper.font);
		headacheLabel.setTypeface(MDDataHelper.font);
		severityLabel.setTypeface(MDDataHelper.font);
		mensesLabel.setTypeface(MDDataHelper.font);
		rescueMedsLabel.setTypeface(MDDataHelper.font);
		showOnlyDateLabel.setTypeface(MDDataHelper.font);
		
		// Both services are obtained once here and read later from the print handler.
		printService = MDPrintService.getInstance(getActivity());
		reportService = MDReportGeneratorService.getInstance().setContext(getActivity());
				doneButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new dialog is built on each tap, and the print and mail listeners are
						// attached to that instance.
						shareOptions = new Dialog(getActivity());
						shareOptions.setContentView(R.layout.share_dialog);
						shareOptions.setTitle(R.string.app_name);
						printButton = (Button) shareOptions.findViewById(R.id.print_button);
						mailButton = (Button) shareOptions.findViewById(R.id.mail_button);
				
						printButton.setTypeface(MDDataHelper.font);
						mailButton.setTypeface(MDDataHelper.font);
						
						printButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.d(TAG, "print action has been called!");
								Toast.makeText(getActivity(), "Initializing Print...", Toast.LENGTH_SHORT).show();
								// The setters chain on the service. The day report for dateString
								// is rendered to HTML and handed straight to the print service.
								String htmlContent = reportService.setReportType(MDDataHelper.REPORT_TYPE.DAY_REPORT).setMonth(dateString).getReport();
								printService.doPrintHtmlDocument(htmlContent);
								shareOptions.dismiss();
							}
						});

						mailButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The mail screen receives the month and the report type id as
								// intent extras, not through preferences.
								Intent in = new Intent(getActivity(),MDMailActivity.class);
								in.putExtra(MDDataHelper.MIGRAINE_REPORT_MONTH_KEY,dateString);
								in.putExtra(MDDataHelper.MIGRAINE_REPORT_TYPE_KEY,MDDataHelper.REPORT_TYPE.DAY_REPORT.getId());
								startActivity(in);
								shareOptions.dismiss();
							}
						});

						shareOptions.show();
					}
				});
		headerTitle.setText(R.string.title_activity_mdreport_analysis);
		doneButton.setText("Share");
		dao = MDMigraineDiaryEntryDAO.getInstance(getActivity());
		dateString = preferences.getString(MDDataHelper.MIGRAINE_REPORT_MONTH_KEY, null);
		// The key is removed right after reading, so the month is consumed once. commit writes
		// synchronously. If the activity is recreated, it finds no month and loads nothing.
		preferences.edit().remove(MDDataHelper.MIGRAINE_REPORT_MONTH_KEY).commit();

		// Without a month, nothing is loaded and both lists stay null.
		if (dateString != null) {
			try {
				// An unparsable string jumps to the catch block, which shows a toast and sets no
				// adapter.
				currentReportDate = MDDataHelper.format.parse(dateString);
				headerTitle.setText("Monthly Analysis - " + dateFormat.format(currentReportDate));
				monthlyList = dao.getAllMonthEntiresBasedOnDate(currentReportDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentReportDate);
				detailedMonthlyList = new ArrayList<MDDayAnalysis>();
				boolean isExists = false;
				// Fill every day of the month, adding an empty entry for days without data
				for(int i=1;i<=cal.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
					for(MDDayAnalysis obj : monthlyList){
						cal.setTime(obj.getDay());
						if(i == cal.get(Calendar.DAY_OF_MONTH)){
							isExists = true;
							detailedMonthlyList.add(obj);
						}
					}
					if(!isExists){
						// The placeholder date comes from cal with only the day-of-month set to i.
						// The other fields are whatever cal last held.
						cal.set(Calendar.DAY_OF_MONTH,i);
						// Text fields are empty and numeric fields are zero, so the row shows a
						// blank day.
						MDDayAnalysis dummyDayReport = new MDDayAnalysis(cal.getTime(), "","","","","",0,0,"","",0,"");
						detailedMonthlyList.add(dummyDayReport);
					}
					// The flag is reset for each day so that a match on one day does not suppress
					// the placeholder on the next.
					isExists = false;
				}
				Log.d(TAG, "Month Entries"+monthlyList);
				Log.d(TAG, "Detailed Monthly Entries:"+detailedMonthlyList);
				// At first the list shows only the recorded days, the same list the "yes" option
				// selects.
				listViewAdapter = new MDDetailedMonthlyListViewAdapter(getActivity(),monthlyList);
				report.setAdapter(listViewAdapter);
			} catch (ParseException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Something went wrong while parsing the date!", Toast.LENGTH_SHORT).show();
			}
		}
		
		// Each toggle builds a fresh adapter over one of the two stored lists: "yes" for recorded
		// days only, "no" for the padded month.
		dayReportToggleButtonRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.day_report_toggle_radio_grp_yes) {
					listViewAdapter = new MDDetailedMonthlyListViewAdapter(getActivity(),monthlyList);
					report.setAdapter(listViewAdapter);
				}else if (checkedId == R.id.day_report_toggle_radio_grp_no) {
					listViewAdapter = new MDDetailedMonthlyListViewAdapter(getActivity(),detailedMonthlyList);
					report.setAdapter(listViewAdapter);
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_mddetailed_report_analysis, menu);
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

	/**
	 * Lets the anonymous listeners refer to the activity, where plain this would mean the
	 * listener.
	 */
	private MDDetailedReportAnalysisActivity getActivity() {
		return this;
	}
	@Override
	protected void onDestroy() {
		// The ad view is released before the activity tears down.
		mAdView.destroy();
		super.onDestroy();
	}
}
