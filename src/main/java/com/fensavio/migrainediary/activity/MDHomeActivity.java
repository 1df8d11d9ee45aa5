/*
 * Acts as the entry menu. It loads the shared typeface, sends users who have not agreed to the
 * disclaimer to that screen, and otherwise wires three buttons to the diary, medication and
 * provider-report screens. The typeface goes into the static MDDataHelper.font, which the
 * disclaimer and detailed report screens read, so it is set before either of them opens from here.
 * The provider button asks for consent in a dialog before opening the report analysis screen. A
 * banner ad is loaded after init and destroyed with the activity.
 */
package com.fensavio.migrainediary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.mopub.mobileads.MoPubView;

public class MDHomeActivity extends AppCompatActivity {
    private static final String TAG = MDHomeActivity.class.getCanonicalName();


    private SharedPreferences pref;

    private Button migraineDiaryButton;
    private Button medicationButton;
    private Button providerButton;
    private TextView appTitle;
    private MoPubView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The home screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_mdhome);
        init();
        MDDataHelper.setStatusBarColor(getActivity());
        // This runs even when init has finished the activity to show the disclaimer, so mAdView is
        // always set by the time onDestroy calls destroy.
        initializeAd();
    }

    private void initializeAd() {
        mAdView = (MoPubView) findViewById(R.id.adView);
        mAdView.setAdUnitId(getResources().getString(R.string.home_banner));
        mAdView.loadAd();
    }


    private void init() {
        // The typeface is reloaded from assets on every creation of this screen and replaces the
        // shared static value.
        MDDataHelper.font = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueCyr-Roman.otf");
        pref = getSharedPreferences(MDDataHelper.PREF_NAME, Context.MODE_PRIVATE);

        // A missing flag counts as not agreed, so a fresh install always lands on the disclaimer.
        if (!pref.getBoolean(MDDataHelper.IS_USER_AGREED, false)) {
            Intent in = new Intent(getActivity(), MDDisclaimerActivity.class);
            // REORDER_TO_FRONT brings an already running disclaimer forward instead of starting a
            // second one. Finishing home keeps it off the back stack, and the disclaimer starts a
            // new home screen once the user agrees.
            in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(in);
            finish();
        } else {
            // The buttons are looked up only on this branch, so their fields stay null when the
            // disclaimer is shown.
            migraineDiaryButton = (Button) getActivity().findViewById(R.id.migration_diary_nav_button);
            providerButton = (Button) getActivity().findViewById(R.id.provider_nav_button);
            medicationButton = (Button) getActivity().findViewById(R.id.medication_nav_button);

            migraineDiaryButton.setTypeface(MDDataHelper.font, Typeface.BOLD);
            providerButton.setTypeface(MDDataHelper.font, Typeface.BOLD);
            medicationButton.setTypeface(MDDataHelper.font, Typeface.BOLD);
            
            appTitle = (TextView) findViewById(R.id.app_title);
            appTitle.setTypeface(MDDataHelper.font , Typeface.ITALIC);

            migraineDiaryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MDHomeActivity.this.getActivity(), MDMigraineViewActivity.class);
                    // CLEAR_TOP reuses an existing instance of the target in the task and closes
                    // anything above it.
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    Log.d(TAG, "starting md migraine view activity!");
                }
            });

            medicationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MDHomeActivity.this.getActivity(), MDMedicationViewActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    Log.d(TAG, "starting md medication view activity!");
                }
            });

            providerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MDHomeActivity.this.getActivity());
                    alertDialogBuilder.setTitle("Analysis");
                    alertDialogBuilder.setMessage("Do you want to allow your provider to access this data?");
                    alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the Ok choice opens the report screen.
                            Intent in = new Intent(MDHomeActivity.this.getActivity(), MDReportAnalysisActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            Log.d(TAG, "starting md report analysis view activity!");
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // "Don't Allow" only closes the dialog and leaves the user on the home
                            // screen.
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mdhome, menu);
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

    private MDHomeActivity getActivity() {
        return this;
    }


    @Override
    protected void onDestroy() {
        // The ad view is released before the activity is torn down.
        mAdView.destroy();
        super.onDestroy();
    }
}
