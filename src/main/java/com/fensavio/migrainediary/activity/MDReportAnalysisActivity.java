/*
 * Shows a monthly summary of diary entries for the last 3, 6, 9 or 12 months, either as a list or
 * as a grouped bar chart, and lets the user open one month in detail, print the report or mail it.
 * init binds every view and listener, then loads a three-month summary from the DAO into both the
 * list and the chart at startup. The fields monthlyList and activeReportMonthCount hold the
 * current selection. Each period button replaces both fields, while the view-mode radio group and
 * the four series toggles re-render from monthlyList. The share dialog reads
 * activeReportMonthCount, so printing and mailing cover the same span the user picked.
 */
package com.fensavio.migrainediary.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.adapter.MDMonthlyAnalysisListViewAdapter;
import com.fensavio.migrainediary.dao.MDMigraineDiaryEntryDAO;
import com.fensavio.migrainediary.model.MDMonthlyAnalysis;
import com.fensavio.migrainediary.service.MDPrintService;
import com.fensavio.migrainediary.service.MDReportGeneratorService;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.fensavio.migrainediary.utils.MDValueFormatter;
import com.fensavio.migrainediary.utils.MDYAxisValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.mopub.mobileads.MoPubView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MDReportAnalysisActivity extends AppCompatActivity {

    /**
     * Builds the x-axis label for each chart bar as an abbreviated month and two-digit year. The
     * fixed English locale keeps these labels the same whatever the device language.
     */
    public static final DateFormat format = new SimpleDateFormat("MMM yy", Locale.ENGLISH);
    private static final String TAG = MDReportAnalysisActivity.class.getCanonicalName();
    private Button headerBackButton;
    private TextView headerTitle;
    private Button doneButton;
    private ListView report;
    private Button threeMonthDetails, sixMonthDetails, nineMonthDetails, twelveMonthDetails;
    private BarChart monthlyReportBarChart;
    private View tableContainer, chartContainer;
    private RadioButton reportViewTrendBtn, reportViewChartBtn;
    private RadioGroup reportViewRadioGrp;
    private TextView monthLabel, headachesLabel, disablingLabel, mensesLabel, rescueMedsLabel;
    /**
     * Starts as TABLE and is changed only by the view-mode radio group. The period buttons read it
     * to decide whether to rebuild the list or the chart.
     */
    private MDDataHelper.REPORT_VIEW_MODE viewMode = MDDataHelper.REPORT_VIEW_MODE.TABLE;
    /**
     * Holds the span of the last loaded summary, which is 3, 6, 9 or 12. The print and mail
     * actions pass it on, so the exported report covers the same number of months shown on screen.
     */
    private int activeReportMonthCount;

    /**
     * Each of these four flags decides whether refreshChartReport adds the matching series. They
     * start true, so all four series are drawn before any toggle is touched.
     */
    private boolean totalIsEnabled = true;
    private boolean disablingIsEnabled = true;
    private boolean mensesIsEnabled = true;
    private boolean rescueMedsIsEnabled = true;

    ToggleButton totalChartBtn, disablingChartBtn, mensesChartBtn, rescueMedsChartBtn;


    private MDMigraineDiaryEntryDAO dao;
    SharedPreferences preferences;

    /**
     * Holds the DAO result, one element per month. The list click handler indexes it by row
     * position, so the list adapter must always be built from this same list for rows and months
     * to line up.
     */
    List<MDMonthlyAnalysis> monthlyList;
    Button mailButton, printButton;
    Dialog shareOptions;
    MDPrintService printService;
    MDReportGeneratorService reportService;
    private MDMonthlyAnalysisListViewAdapter listAdapter;
    private MoPubView mAdView;
    /**
     * Saves the tapped month to shared preferences under the report-month key, formatted with
     * MDDataHelper.format rather than this class's format, and then opens the detail screen. The
     * month travels through preferences, not as an intent extra. commit() writes synchronously, so
     * the value is stored before startActivity runs.
     */
    AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, monthlyList.get(position).toString());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(MDDataHelper.MIGRAINE_REPORT_MONTH_KEY, MDDataHelper.format.format(monthlyList.get(position).getMonth()));
            editor.commit();
            Intent in = new Intent(getActivity(), MDDetailedReportAnalysisActivity.class);
            // If a detail activity is already in the task, the activities above it are cleared and
            // that instance is reused instead of a new one being stacked on top.
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdreport_analysis);
        // Must follow setContentView, because every findViewById in init searches the layout that
        // was just inflated.
        init();
        MDDataHelper.setStatusBarColor(getActivity());
        initializeAd();

    }

    /**
     * Loads the banner into the layout's ad view using the unit id from string resources.
     * onDestroy releases this same view.
     */
    private void initializeAd() {
        mAdView = (MoPubView) findViewById(R.id.adView);
        mAdView.setAdUnitId(getResources().getString(R.string.monthly_report_banner));
        mAdView.loadAd();
    }

    /**
     * Looks up all the views and applies the shared font. It then gets the DAO, print and
     * report-generator singletons and attaches every listener. Finally it loads the initial
     * three-month summary, so the screen has data before the user acts.
     */
    private void init() {
        headerBackButton = (Button) getActivity().findViewById(R.id.header_back_button);
        headerTitle = (TextView) getActivity().findViewById(R.id.header_title);
        doneButton = (Button) getActivity().findViewById(R.id.header_done_button);
        report = (ListView) getActivity().findViewById(R.id.report_medications_list);
        threeMonthDetails = (RadioButton) getActivity().findViewById(R.id.three_month_details);
        sixMonthDetails = (RadioButton) getActivity().findViewById(R.id.six_month_details);
        nineMonthDetails = (RadioButton) getActivity().findViewById(R.id.nine_month_details);
        twelveMonthDetails = (RadioButton) getActivity().findViewById(R.id.twelve_month_details);
        tableContainer = (View) findViewById(R.id.table_view_report_layout);
        chartContainer = (View) findViewById(R.id.chart_view_report_layout);
        monthlyReportBarChart = (BarChart) findViewById(R.id.monthly_report_bar_chart);
        totalChartBtn = (ToggleButton) findViewById(R.id.total_chart_tg_btn);
        disablingChartBtn = (ToggleButton) findViewById(R.id.disabling_chart_tg_btn);
        mensesChartBtn = (ToggleButton) findViewById(R.id.menses_chart_tg_btn);
        rescueMedsChartBtn = (ToggleButton) findViewById(R.id.rescuemedsused_chart_tg_btn);
        preferences = getSharedPreferences(MDDataHelper.PREF_NAME, Context.MODE_PRIVATE);
        reportViewRadioGrp = (RadioGroup) findViewById(R.id.report_view_radio_grp);
        reportViewChartBtn = (RadioButton) findViewById(R.id.report_view_radio_grp_chart);
        reportViewTrendBtn = (RadioButton) findViewById(R.id.report_view_radio_grp_trend);

        monthLabel = (TextView) findViewById(R.id.report_month_label);
        headachesLabel = (TextView) findViewById(R.id.report_headaches_label);
        disablingLabel = (TextView) findViewById(R.id.report_disabling_label);
        mensesLabel = (TextView) findViewById(R.id.report_menses_label);
        rescueMedsLabel = (TextView) findViewById(R.id.report_rescue_meds_label);

        headerTitle.setTypeface(MDDataHelper.font, Typeface.BOLD);
        doneButton.setTypeface(MDDataHelper.font);
        threeMonthDetails.setTypeface(MDDataHelper.font);
        sixMonthDetails.setTypeface(MDDataHelper.font);
        nineMonthDetails.setTypeface(MDDataHelper.font);
        twelveMonthDetails.setTypeface(MDDataHelper.font);
        monthLabel.setTypeface(MDDataHelper.font);
        headachesLabel.setTypeface(MDDataHelper.font);
        disablingLabel.setTypeface(MDDataHelper.font);
        mensesLabel.setTypeface(MDDataHelper.font);
        rescueMedsLabel.setTypeface(MDDataHelper.font);
        rescueMedsChartBtn.setTypeface(MDDataHelper.font);
        reportViewChartBtn.setTypeface(MDDataHelper.font);
        reportViewTrendBtn.setTypeface(MDDataHelper.font);
        totalChartBtn.setTypeface(MDDataHelper.font);
        disablingChartBtn.setTypeface(MDDataHelper.font);
        mensesChartBtn.setTypeface(MDDataHelper.font);
        rescueMedsChartBtn.setTypeface(MDDataHelper.font);

        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        headerTitle.setText(R.string.title_activity_mdreport_analysis);

        // The report service's setContext returns the service itself, so the configured instance
        // can be kept in one assignment.
        dao = MDMigraineDiaryEntryDAO.getInstance(getActivity());
        printService = MDPrintService.getInstance(getActivity());
        reportService = MDReportGeneratorService.getInstance().setContext(getActivity());

        // The header's done button is reused as a Share button, which opens the print and mail
        // dialog set up below.
        doneButton.setText("Share");
        // Reloads the summary for the three months ending today and records the span for sharing.
        // Only the view that is currently visible is rebuilt. The hidden view is rebuilt later,
        // when the radio group switches to it. The id check always passes, because the listener is
        // attached to this button only.
        threeMonthDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.three_month_details) {
                    monthlyList = dao.getMonthlyAnalysisReportBasedOnCriteria(new Date(), 3);
                    activeReportMonthCount = 3;
                    Log.d(TAG, "Three Month List" + monthlyList);
                    if (viewMode == MDDataHelper.REPORT_VIEW_MODE.TABLE)
                        refreshTableList(monthlyList);
                    if (viewMode == MDDataHelper.REPORT_VIEW_MODE.CHART)
                        refreshChartReport(monthlyList);
                }
            }
        });

        // Works like the three-month handler, but loads six months.
        sixMonthDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.six_month_details) {
                    monthlyList = dao.getMonthlyAnalysisReportBasedOnCriteria(new Date(), 6);
                    activeReportMonthCount = 6;
                    Log.d(TAG, "Six Month List" + monthlyList);
                    if (viewMode == MDDataHelper.REPORT_VIEW_MODE.TABLE)
                        refreshTableList(monthlyList);
                    if (viewMode == MDDataHelper.REPORT_VIEW_MODE.CHART)
                        refreshChartReport(monthlyList);
                }
            }
        });

        // Works like the three-month handler, but loads nine months.
        nineMonthDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.nine_month_details) {
                    monthlyList = dao.getMonthlyAnalysisReportBasedOnCriteria(new Date(), 9);
                    activeReportMonthCount = 9;
                    Log.d(TAG, "Nine Month List" + monthlyList);
                    if (viewMode == MDDataHelper.REPORT_VIEW_MODE.TABLE)
                        refreshTableList(monthlyList);
                    if (viewMode == MDDataHelper.REPORT_VIEW_MODE.CHART)
                        refreshChartReport(monthlyList);
                }
            }
        });

        // Works like the three-month handler, but loads twelve months.
        twelveMonthDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.twelve_month_details) {
                    monthlyList = dao.getMonthlyAnalysisReportBasedOnCriteria(new Date(), 12);
                    activeReportMonthCount = 12;
                    Log.d(TAG, "Twelve Month List" + monthlyList);
                    if (viewMode == MDDataHelper.REPORT_VIEW_MODE.TABLE)
                        refreshTableList(monthlyList);
                    if (viewMode == MDDataHelper.REPORT_VIEW_MODE.CHART)
                        refreshChartReport(monthlyList);
                }
            }
        });

        // Starts with the three-month span and fills both the list and the chart, so either view
        // is ready whichever mode comes up first.
        monthlyList = dao.getMonthlyAnalysisReportBasedOnCriteria(new Date(), 3);
        activeReportMonthCount = 3;
        Log.d(TAG, "Three Month List" + monthlyList);
        refreshTableList(monthlyList);
        refreshChartReport(monthlyList);

        report.setOnItemClickListener(listViewItemClickListener);

        // Builds a new dialog on every tap and rebinds its two buttons. The mailButton and
        // printButton fields therefore always point at the newest dialog's views.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        String htmlContent;
                        // Sets the report type to monthly and the month count to the active span,
                        // then takes the generated report as an HTML string and hands it to the
                        // print service.
                        htmlContent = reportService.setReportType(MDDataHelper.REPORT_TYPE.MONTHLY_REPORT).setCount(activeReportMonthCount).getReport();
                        printService.doPrintHtmlDocument(htmlContent);
                        shareOptions.dismiss();
                    }
                });

                mailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes only the month count and the report type id, so the mail screen
                        // produces its own copy of the report from those values.
                        Intent in = new Intent(getActivity(), MDMailActivity.class);
                        in.putExtra(MDDataHelper.MIGRAINE_REPORT_MONTH_COUNT_KEY, activeReportMonthCount);
                        in.putExtra(MDDataHelper.MIGRAINE_REPORT_TYPE_KEY, MDDataHelper.REPORT_TYPE.MONTHLY_REPORT.getId());
                        startActivity(in);
                        shareOptions.dismiss();
                    }
                });
                shareOptions.show();
            }
        });

        // Shows one container and hides the other, then rebuilds the newly visible view from
        // monthlyList. The rebuild is needed because a period change made while the view was
        // hidden did not refresh it.
        reportViewRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.report_view_radio_grp_chart) {
                    viewMode = MDDataHelper.REPORT_VIEW_MODE.CHART;
                    chartContainer.setVisibility(View.VISIBLE);
                    tableContainer.setVisibility(View.GONE);
                    refreshChartReport(monthlyList);
                } else if (checkedId == R.id.report_view_radio_grp_trend) {
                    viewMode = MDDataHelper.REPORT_VIEW_MODE.TABLE;
                    chartContainer.setVisibility(View.GONE);
                    tableContainer.setVisibility(View.VISIBLE);
                    refreshTableList(monthlyList);
                }
            }
        });

        // Each series toggle updates its flag, then colours the button with its series colour when
        // on or with gray when off. It then redraws the whole chart, even while the table view is
        // showing.
        disablingChartBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    disablingIsEnabled = true;
                    buttonView.setBackgroundColor(Color.RED);
                } else {
                    disablingIsEnabled = false;
                    buttonView.setBackgroundColor(Color.parseColor(MDDataHelper.COLOR.GRAY.getColor()));
                }
                refreshChartReport(monthlyList);
            }
        });

        // Turns the menses series on or off. On uses the violet colour and off uses gray.
        mensesChartBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mensesIsEnabled = true;
                    buttonView.setBackgroundColor(Color.parseColor(MDDataHelper.COLOR.VIOLET.getColor()));
                } else {
                    mensesIsEnabled = false;
                    buttonView.setBackgroundColor(Color.parseColor(MDDataHelper.COLOR.GRAY.getColor()));
                }
                refreshChartReport(monthlyList);
            }
        });

        // Turns the total series on or off. On uses the theme colour and off uses gray.
        totalChartBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    totalIsEnabled = true;
                    buttonView.setBackgroundColor(Color.parseColor(MDDataHelper.COLOR.THEME.getColor()));
                } else {
                    totalIsEnabled = false;
                    buttonView.setBackgroundColor(Color.parseColor(MDDataHelper.COLOR.GRAY.getColor()));
                }
                refreshChartReport(monthlyList);
            }
        });

        // Turns the rescue-medication series on or off. On uses the green colour and off uses
        // gray.
        rescueMedsChartBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rescueMedsIsEnabled = true;
                    buttonView.setBackgroundColor(Color.parseColor(MDDataHelper.COLOR.GREEN.getColor()));
                } else {
                    rescueMedsIsEnabled = false;
                    buttonView.setBackgroundColor(Color.parseColor(MDDataHelper.COLOR.GRAY.getColor()));
                }
                refreshChartReport(monthlyList);
            }
        });

    }

    /**
     * Creates a new adapter on every call instead of updating the old one, so the list always
     * shows exactly the list passed in.
     */
    public void refreshTableList(List<MDMonthlyAnalysis> dataList) {
        listAdapter = new MDMonthlyAnalysisListViewAdapter(getActivity(), dataList);
        report.setAdapter(listAdapter);
    }

    /**
     * Builds one bar series per metric and gives each month the x index i. Each month's label is
     * added to the x values in the same loop, so the entry at index i always matches label i.
     * totalCount starts at 8 and sets the lowest top value the y-axis can have.
     */
    public void refreshChartReport(List<MDMonthlyAnalysis> dataList) {
        int totalCount = 8;
        List<BarEntry> totalCountList = new ArrayList<BarEntry>();
        List<BarEntry> disablingCountList = new ArrayList<BarEntry>();
        List<BarEntry> mensesCountList = new ArrayList<BarEntry>();
        List<BarEntry> rescueMedsCountList = new ArrayList<BarEntry>();
        List<BarEntry> distractionCountList = new ArrayList<BarEntry>();
        BarData data = new BarData();
        int i = 0;

        for (MDMonthlyAnalysis obj : dataList) {

            // In this chart API the BarEntry constructor takes the value first and the x index
            // second.
            totalCountList.add(new BarEntry(obj.getTotalEntries().intValue(), i));
            disablingCountList.add(new BarEntry(obj.getDisablingEntries().intValue(), i));
            mensesCountList.add(new BarEntry(obj.getMenstruatingEntries().intValue(), i));
            rescueMedsCountList.add(new BarEntry(obj.getMedicationsUsed().intValue(), i));
            data.addXValue(format.format(obj.getMonth()));
            i++;

            Log.d(TAG, "Iteration (" + i + ") : Total Entries - " + obj.getTotalEntries() + " Medication Count:" + obj.getMedicationsUsed());

            // The ceiling is raised only when a value reaches it. A value of exactly 8 raises it to
            // 8 + 8/2 = 12, with 9 it becomes 9 + 9/2 = 13 using integer division, and a later
            // month with 10 leaves it at 13.
            if (totalCount <= obj.getTotalEntries().intValue() || totalCount <= obj.getMedicationsUsed().intValue()) {
                // Only the total and rescue-medication counts can raise the ceiling. The disabling
                // and menses counts are not checked here.
                int maxCount = obj.getTotalEntries().intValue() < obj.getMedicationsUsed().intValue() ? obj.getMedicationsUsed() : obj.getTotalEntries();
                //increasing the count so that max count point is not the top of the chart.
                if (totalCount <= maxCount)
                    totalCount = maxCount + Math.round(maxCount / 2);
            }
        }

        Log.d(TAG, "Total Count is: " + totalCount);
        // All four series are tied to the left axis, because the right axis is turned off below
        // and the ceiling is applied only to the left axis.
        BarDataSet totalSet = new BarDataSet(totalCountList, "Total");
        totalSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        totalSet.setColor(Color.parseColor(MDDataHelper.APP_COLOR));
        BarDataSet disablingSet = new BarDataSet(disablingCountList, "Disabling");
        disablingSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        disablingSet.setColor(Color.RED);
        BarDataSet mensesSet = new BarDataSet(mensesCountList, "Menses");
        mensesSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        mensesSet.setColor(Color.parseColor("#9933FF"));
        BarDataSet rescueMedsSet = new BarDataSet(rescueMedsCountList, "# Resuce Meds Used");
        rescueMedsSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        rescueMedsSet.setColor(Color.parseColor("#007A00"));

        // The order in which the sets are added decides the left-to-right order of bars within
        // each month's group. A disabled series is simply left out.
        if (totalIsEnabled)
            data.addDataSet(totalSet);

        if (disablingIsEnabled)
            data.addDataSet(disablingSet);

        if (mensesIsEnabled)
            data.addDataSet(mensesSet);

        if (rescueMedsIsEnabled)
            data.addDataSet(rescueMedsSet);

        // MDValueFormatter formats the numbers drawn above each bar, which setDrawValueAboveBar
        // enables.
        data.setValueFormatter(new MDValueFormatter());
        monthlyReportBarChart.setData(data);
        // The one-second vertical animation replays on every refresh, including period changes and
        // toggles.
        monthlyReportBarChart.animateY(1000);
        monthlyReportBarChart.setDescription("");
        monthlyReportBarChart.getLegend().setEnabled(false);
        monthlyReportBarChart.setDrawValueAboveBar(true);
        YAxis yAxis = monthlyReportBarChart.getAxisLeft();
        yAxis.setValueFormatter(new MDYAxisValueFormatter());
        // Fixes the top of the y-axis at the computed ceiling. For example, monthly totals of 2, 5
        // and 4 with fewer medications never reach 8, so the axis stays at 8.
        yAxis.setAxisMaxValue(totalCount);
        monthlyReportBarChart.getAxisRight().setEnabled(false);
        yAxis.disableGridDashedLine();
        XAxis xAxis = monthlyReportBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Forces a redraw so the new data and axis settings show at once.
        monthlyReportBarChart.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mdreport_analysis, menu);
        return true;
    }

    /**
     * The settings item is reported as handled but does nothing. Any other item is passed to the
     * superclass.
     */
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
        // Releases the banner created in initializeAd before the activity itself is torn down.
        mAdView.destroy();
        super.onDestroy();
    }


    /**
     * Returns the activity instance for use inside the anonymous listeners, where this refers to
     * the listener object.
     */
    private MDReportAnalysisActivity getActivity() {
        return MDReportAnalysisActivity.this;
    }
}
