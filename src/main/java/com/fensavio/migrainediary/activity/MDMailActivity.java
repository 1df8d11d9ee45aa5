/*
 * Lets the user email a migraine report as HTML. init reads the report type and month count from
 * the launching intent, asks the shared report generator service for the HTML, shows it in a
 * WebView and builds the mail sender. The Send button copies the recipient, subject and CC fields
 * into fields of the activity. When a recipient is present it starts MailTask, which sends that
 * same HTML off the main thread and closes the screen on success.
 */
package com.fensavio.migrainediary.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.service.MDReportGeneratorService;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.fensavio.migrainediary.utils.MDMailSender;

import javax.mail.MessagingException;

public class MDMailActivity extends AppCompatActivity {
    private static final String TAG = MDMailActivity.class.getCanonicalName();

    private Button backButton, doneButton;

    private TextView titleText;

    private WebView webView;

    /**
     * Number of past months in a monthly report; 3 is only the default, replaced in init by the
     * intent extra when one is present.
     */
    Integer count = 3;

    /**
     * HTML report built once in init and used twice: as the WebView preview and as the mail body
     * sent by MailTask.
     */
    String mainTemplate;

    EditText toAddress, subjectText, ccAddress;

    /**
     * Snapshot of the input fields taken on each Send click, so the background task reads plain
     * strings instead of touching views off the UI thread.
     */
    String toRecipients, ccRecipients, mailSubject;

    private SharedPreferences preferences;

    private MDReportGeneratorService reportService;

    MDMailSender sender;

    private MDDataHelper.REPORT_TYPE report_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdmail);
        init();
        MDDataHelper.setStatusBarColor(getActivity());
    }

    private void init()
    {
        webView = (WebView)getActivity().findViewById(R.id.email_body);
        doneButton = (Button)findViewById(R.id.header_done_button);
        backButton = (Button)findViewById(R.id.header_back_button);
        titleText = (TextView)findViewById(R.id.header_title);
        toAddress = (EditText)findViewById(R.id.edit_to);
        subjectText = (EditText)findViewById(R.id.edit_sub);
        ccAddress = (EditText)findViewById(R.id.edit_cc);

        doneButton.setText("Send");
        titleText.setText("Composer");

        doneButton.setTypeface(MDDataHelper.font);
        titleText.setTypeface(MDDataHelper.font,Typeface.BOLD);
        toAddress.setTypeface(MDDataHelper.font);
        subjectText.setTypeface(MDDataHelper.font);
        ccAddress.setTypeface(MDDataHelper.font);


        preferences = getSharedPreferences(MDDataHelper.PREF_NAME, MODE_PRIVATE);


        // With no month-count extra the count stays 3, giving the subject "Migraine Report ( Past
        // 3 Months )" below.
        count = getIntent().getIntExtra(MDDataHelper.MIGRAINE_REPORT_MONTH_COUNT_KEY, 3);
        int reportType = getIntent().getIntExtra(MDDataHelper.MIGRAINE_REPORT_TYPE_KEY, MDDataHelper.REPORT_TYPE.MONTHLY_REPORT.getId());

        // A day report leaves the subject field empty for the user to fill; only a monthly report
        // gets a prefilled subject.
        if(MDDataHelper.REPORT_TYPE.DAY_REPORT.getId()==reportType)
        {
            report_type = MDDataHelper.REPORT_TYPE.DAY_REPORT;
        } else if(MDDataHelper.REPORT_TYPE.MONTHLY_REPORT.getId()==reportType)
        {
            report_type = MDDataHelper.REPORT_TYPE.MONTHLY_REPORT;
            subjectText.setText("Migraine Report ( Past "+count+" Months )");
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toRecipients = toAddress.getText().toString();
                mailSubject = subjectText.getText().toString();
                ccRecipients = ccAddress.getText().toString();

                // Only the recipient is required; an empty subject or CC is passed through to the
                // sender as is.
                if(toRecipients==null || toRecipients.isEmpty())
                {
                    toAddress.setError("Recipient address required!");
                    Toast.makeText(getActivity(), "Please fill the required fields!", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh task is created per click because an AsyncTask instance can be
                    // executed only once.
                    new MailTask().execute();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reportService = MDReportGeneratorService.getInstance();
        // The report service is a shared instance, so its context is set here before any report is
        // generated from it.
        reportService.setContext(getActivity());

        Log.d("Report Type:",reportType+"");

        if(report_type.getId()==MDDataHelper.REPORT_TYPE.MONTHLY_REPORT.getId())
        {
            // Builder-style chain: a monthly report needs the month count, while a day report
            // needs the month string passed in the intent.
            mainTemplate = reportService.setCount(count).setReportType(report_type).getReport();
        } else if(report_type.getId()==MDDataHelper.REPORT_TYPE.DAY_REPORT.getId())
        {
            mainTemplate = reportService.setReportType(report_type).setMonth(getIntent().getStringExtra(MDDataHelper.MIGRAINE_REPORT_MONTH_KEY)).getReport();
        }

        // A null base URL is used, and the HTML string is decoded as UTF-8.
        webView.loadDataWithBaseURL(null,mainTemplate, "text/html","utf-8",null);


        initializeMailProperties();
    }

    /**
     * Sender credentials come from the mail.smtp.user and mail.smtp.password system properties,
     * falling back to fixed defaults when these are not set.
     */
    public void initializeMailProperties() {
        // The account is a setting, like the server: mail.smtp.user and mail.smtp.password.
        sender = new MDMailSender(System.getProperty("mail.smtp.user", "sender@mail.example"), System.getProperty("mail.smtp.password", "YOUR_MAIL_PASSWORD"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mdmail, menu);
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
     * Returns this activity so the anonymous listeners and MailTask can pass it as a Context.
     */
    private MDMailActivity getActivity() {
        return this;
    }


    /**
     * Runs the SMTP send in the background; its result is "success" or null, and onPostExecute
     * turns that into a toast.
     */
    private class MailTask extends AsyncTask<String,Void,String> {


        @Override
        protected void onPostExecute(String o) {
            // A null result means sendMail threw; the screen stays open so the user can try again.
            if(o!=null && o.equals("success"))
            {
                Toast.makeText(getActivity(), "Email has been sent!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(getActivity(), "Unable to sent an email, please try again!", Toast.LENGTH_SHORT).show();
            }
            Log.d(TAG,"Email task has been completed!");
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if MessagingException is thrown; other exceptions are not caught here.
            String response = null;
            try {
                Log.d(TAG,"Sending email!");
                // Sends the subject and HTML captured on the UI thread, along with the fixed
                // sender display address and the To and CC strings.
                sender.sendMail(mailSubject, mainTemplate,
                                "Migraine Diary <sender@mail.example>",
                        toRecipients,
                        ccRecipients,true);
                response = "success";
            } catch (MessagingException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the toast appears immediately.
            Toast.makeText(getActivity(), "Sending email....", Toast.LENGTH_SHORT).show();
            Log.d(TAG,"Email task has been started!");
        }
    }
}
