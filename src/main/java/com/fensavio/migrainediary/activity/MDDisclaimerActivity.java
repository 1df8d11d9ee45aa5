/*
 * Walks a first-run user through two pages in a single WebView, an about page and a terms page,
 * and records agreement in shared preferences. The header Next button switches to the terms page
 * and reveals the agree and disagree controls; the header back button reverses each of those
 * changes. Agreeing stores the IS_USER_AGREED flag, which the home screen checks, and reopens the
 * home screen. Disagreeing or pressing the device back key only closes this screen.
 */
package com.fensavio.migrainediary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.utils.MDDataHelper;

public class MDDisclaimerActivity extends AppCompatActivity {


    private static final String TAG = MDDisclaimerActivity.class.getCanonicalName();
    private Button doneButton;
    private Button backButton;
    private Button disclaimerAgreeButton;
    private Button disclaimerDisagreeButton;
    private WebView disclaimerAgreementView;
    private TextView titleText;
    private SharedPreferences pref;
    private TextView agreementLabel;
    private int page_no = 1;
    private View disclaimerBtnInterfaceView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mddisclaimer);
        init();
        MDDataHelper.setStatusBarColor(getActivity());
    }


    public void init(){

        // This is the same preference file the home screen reads for the agreement flag.
        pref = getSharedPreferences(MDDataHelper.PREF_NAME, Context.MODE_PRIVATE);
        doneButton = (Button) findViewById(R.id.header_done_button);
        backButton = (Button) findViewById(R.id.header_back_button);
        titleText = (TextView) findViewById(R.id.header_title);
        disclaimerAgreeButton = (Button) findViewById(R.id.disclaimer_agree_btn);
        disclaimerDisagreeButton = (Button) findViewById(R.id.disclaimer_disagree_btn);
        disclaimerAgreementView = (WebView) findViewById(R.id.disclaimer_agreement_view);
        agreementLabel = (TextView) findViewById(R.id.agree_label);
        disclaimerBtnInterfaceView = findViewById(R.id.agreement_btn_interface_layout);

        // The screen starts on the about page, so there is nothing to go back to yet.
        backButton.setVisibility(View.GONE);
        doneButton.setText("Next");
        doneButton.setTypeface(MDDataHelper.font, Typeface.BOLD);
        titleText.setText("About Migraine Diary");
        titleText.setTypeface(MDDataHelper.font, Typeface.BOLD);
        agreementLabel.setTypeface(MDDataHelper.font);
        disclaimerDisagreeButton.setTypeface(MDDataHelper.font,Typeface.BOLD);
        disclaimerAgreeButton.setTypeface(MDDataHelper.font,Typeface.BOLD);

        disclaimerAgreementView.loadUrl("file:///android_asset/md_disclaimer_about_md.html");


        // The only path to the agree and disagree controls is this handler, so a user must open
        // the terms page before agreeing.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page_no = 2;
                disclaimerAgreementView.loadUrl("file:///android_asset/md_disclaimer_terms_and_condition_with_privacy.html");
                backButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                disclaimerBtnInterfaceView.setVisibility(View.VISIBLE);
                agreementLabel.setVisibility(View.VISIBLE);
                titleText.setText("Terms and Conditions");
            }
        });

        // Restores the page-one state that Next changed: about content, back button hidden, Next
        // shown, agreement controls and label hidden.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disclaimerAgreementView.loadUrl("file:///android_asset/md_disclaimer_about_md.html");
                disclaimerBtnInterfaceView.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                agreementLabel.setVisibility(View.GONE);
                titleText.setText("About Migraine Diary");
            }
        });


        disclaimerAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is stored before the home screen starts
                // and reads it.
                pref.edit().putBoolean(MDDataHelper.IS_USER_AGREED,true).commit();
                Intent in = new Intent(getActivity(),MDHomeActivity.class);
                // CLEAR_TOP closes any activities above an existing home screen in the task
                // instead of stacking a new one on top.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                // The disclaimer is finished so back from home does not return to it.
                finish();
            }
        });

        disclaimerDisagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No flag is stored, so the next launch of the home screen sends the user here
                // again.
                finish();
            }
        });
    }

    public MDDisclaimerActivity getActivity(){
      return this;
    }

    @Override
    public void onBackPressed() {
        // The device back key always closes the screen, even on the terms page, unlike the header
        // back button, which returns to page one.
        finish();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mddisclaimer, menu);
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
}
