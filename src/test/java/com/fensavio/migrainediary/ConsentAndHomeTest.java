/*
 * Drives the app's first screens through Robolectric. Without stored consent, launching home
 * finishes it and opens the disclaimer, whose first page leads to a terms page with agree and
 * disagree buttons; only agreeing stores is_user_agreed and reopens home. With consent, home opens
 * the diary and medication screens at once. The provider button first asks in a dialog and opens
 * the analysis screen only on the positive answer.
 */
package com.fensavio.migrainediary;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fensavio.migrainediary.activity.MDDisclaimerActivity;
import com.fensavio.migrainediary.activity.MDHomeActivity;
import com.fensavio.migrainediary.activity.MDMedicationViewActivity;
import com.fensavio.migrainediary.activity.MDMigraineViewActivity;
import com.fensavio.migrainediary.activity.MDReportAnalysisActivity;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the consent gate of a first run, and the home screen's three ways on. */
public class ConsentAndHomeTest extends AppTestBase {

    @Test
    public void consentGateShowsBothPagesAndStoresOnlyAgreement() throws Exception {
        MDHomeActivity home = launch();
        // A fresh test app has no consent stored, so home closes itself, and the intent it started
        // leads to the disclaimer.
        assertTrue(home.isFinishing());
        MDDisclaimerActivity disclaimer = follow(home);
        TextView title = disclaimer.findViewById(R.id.header_title);
        WebView page = disclaimer.findViewById(R.id.disclaimer_agreement_view);
        assertEquals("About Migraine Diary", title.getText().toString());
        assertEquals(MDDataHelper.ABOUT_MIGRAINE_URL, shadowOf(page).getLastLoadedUrl());
        // Both disclaimer pages must also be bundled as assets; open throws if either file is
        // missing.
        assertNotNull(app().getAssets().open("md_disclaimer_about_md.html"));
        assertNotNull(app().getAssets().open("md_disclaimer_terms_and_condition_with_privacy.html"));

        // Done moves to the second page, which brings up the agreement buttons, the agree label
        // and a back button.
        click(disclaimer, R.id.header_done_button);
        assertEquals(MDDataHelper.TERMS_AND_CONDITION_WITH_PRIVACY_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.agreement_btn_interface_layout).getVisibility());
        assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.agree_label).getVisibility());
        assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.header_back_button).getVisibility());

        click(disclaimer, R.id.header_back_button);
        assertEquals(MDDataHelper.ABOUT_MIGRAINE_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals("About Migraine Diary", title.getText().toString());
        // Going back restores the first page's URL and title and hides the agreement buttons
        // again.
        assertEquals(View.GONE, disclaimer.findViewById(R.id.agreement_btn_interface_layout).getVisibility());

        click(disclaimer, R.id.header_done_button);
        click(disclaimer, R.id.disclaimer_disagree_btn);
        assertTrue(disclaimer.isFinishing());
        // Disagreeing must write nothing at all, not even false, so the next launch is gated
        // again.
        assertFalse(prefs().contains("is_user_agreed"));

        MDHomeActivity again = launch();
        assertTrue(again.isFinishing());
        disclaimer = follow(again);
        click(disclaimer, R.id.header_done_button);
        click(disclaimer, R.id.disclaimer_agree_btn);
        assertTrue(prefs().getBoolean("is_user_agreed", false));
        // Agreeing starts home once more, and this time it stays open.
        MDHomeActivity agreedHome = follow(disclaimer);
        assertFalse(agreedHome.isFinishing());
    }

    @Test
    public void homeOpensDiaryMedicationsAndAnalysisOnlyWhenAllowed() {
        agree();
        MDHomeActivity home = launch();
        assertFalse(home.isFinishing());
        assertEquals("Migraine Diary", ((TextView) home.findViewById(R.id.app_title)).getText().toString());
        assertTrue(home.findViewById(R.id.adView) instanceof MoPubView);

        click(home, R.id.migration_diary_nav_button);
        // follow takes the started intent off the queue, so the same home can be clicked again and
        // each check sees only its own intent.
        assertTrue(follow(home) instanceof MDMigraineViewActivity);
        click(home, R.id.medication_nav_button);
        assertTrue(follow(home) instanceof MDMedicationViewActivity);

        click(home, R.id.provider_nav_button);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to allow your provider to access this data?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        // The earlier intents were all consumed, so null here shows that refusing the dialog
        // started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        click(home, R.id.provider_nav_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(follow(home) instanceof MDReportAnalysisActivity);
    }
}
