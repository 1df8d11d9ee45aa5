/*
 * Drives the monthly analysis, day report, print and mail screens over three entries, two in this
 * month and one in the last. RecordingPrintManager stands in for PrintManager.print and only
 * records each job's name. print() finishes MDPrintService's page load by hand to capture the HTML
 * it was given. Mail goes to a GreenMail SMTP server on a free local port, which the mail.smtp
 * system properties name. Async tasks run inline so a send completes within the click. Native
 * graphics mode makes real drawing possible, so chart bars can be counted by pixel colour.
 */
package com.fensavio.migrainediary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavio.migrainediary.activity.MDDetailedReportAnalysisActivity;
import com.fensavio.migrainediary.activity.MDHomeActivity;
import com.fensavio.migrainediary.activity.MDMailActivity;
import com.fensavio.migrainediary.activity.MDReportAnalysisActivity;
import com.fensavio.migrainediary.service.MDPrintService;
import com.fensavio.migrainediary.utils.MDDataHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 12: the monthly analysis, the day report of a month, and printing and mailing them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ReportTest.RecordingPrintManager.class)
public class ReportTest extends AppTestBase {

    /** Records the print jobs that Android's PrintManager is handed. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * It is static so the shadow and the tests share one list. seed clears it before each
         * test.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // Only the job name is kept, and no PrintJob is created.
            jobs.add(printJobName);
            return null;
        }
    }

    /**
     * Formats the short month labels that table rows are compared with. English is fixed so month
     * names do not depend on the machine's locale.
     */
    private static final SimpleDateFormat MONTH = new SimpleDateFormat("MMM yy", Locale.ENGLISH);

    /** A day of the month that lies the given number of months before this one. */
    static Date day(int monthsBack, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // Worked example for day(1, 10) on 31 May: this step gives 1 May, then 1 April, then 10
        // April. A negative monthsBack moves forward, so day(-1, 1) is the 1st of next month. The
        // current time of day is kept.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return c.getTime();
    }

    @Before
    public void seed() {
        // Each test starts with no recorded print jobs and the same three entries. The later
        // asserts read the 3rd as a severe entry with two rescue doses and the note "Aura", and
        // the 5th as disabling and tied to menses.
        RecordingPrintManager.jobs.clear();
        saveEntry(day(0, 3), 2, 0, false, 2, "Aura");
        saveEntry(day(0, 5), 3, 1, true, 0, null);
        saveEntry(day(1, 10), 1, 0, false, 1, null);
    }

    private static MDReportAnalysisActivity openReport() {
        agree();
        MDHomeActivity home = launch();
        click(home, R.id.provider_nav_button);
        // The provider button raises a confirmation dialog. Its positive button opens the analysis
        // screen that follow returns.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return follow(home);
    }

    private static MDDetailedReportAnalysisActivity openThisMonth(MDReportAnalysisActivity report) {
        ListView table = report.findViewById(R.id.report_medications_list);
        // Rows run oldest first, so the last row is the current month. Clicking it opens that
        // month's day report.
        shadowOf(table).performItemClick(table.getAdapter().getCount() - 1);
        return follow(report);
    }

    private static int pixels(View view, int color) {
        // Draws the view into an ARGB bitmap and counts pixels equal to the colour, alpha
        // included. Blended edge pixels in other shades are not counted.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) count++;
            }
        }
        return count;
    }

    private static void share(Activity activity, int buttonId) {
        // The done button opens a dialog of share options, and buttonId picks either print or mail
        // in it.
        click(activity, R.id.header_done_button);
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        options.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Prints from the screen and returns the HTML that went to the printer. */
    private static String print(Activity activity) {
        share(activity, R.id.print_button);
        assertEquals("Initializing Print...", ShadowToast.getTextOfLatestToast());
        // The print service keeps its WebView in a field named webView. The test checks that the
        // view was built on this screen's context.
        WebView page = ReflectionHelpers.getField(MDPrintService.getInstance(activity), "webView");
        assertSame(activity, page.getContext());
        // The shadow WebView never finishes a load by itself, so the service's finish handler is
        // called directly. The job counts checked after each print call depend on it.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void monthlyAnalysisShowsTheLastMonthsAsTableAndChart() {
        MDReportAnalysisActivity report = openReport();
        ListView table = report.findViewById(R.id.report_medications_list);
        // The default view covers three months, from two months back to this one, oldest first.
        assertEquals(3, table.getAdapter().getCount());
        assertEquals(MONTH.format(day(2, 1)), text(row(report, R.id.report_medications_list, 0), R.id.month));
        View thisMonth = row(report, R.id.report_medications_list, 2);
        assertEquals(MONTH.format(new Date()), text(thisMonth, R.id.month));
        // This month holds the two seeded entries: 2 in total, 1 disabling and 1 with menses.
        // Rescue is 2 because the seeded values 2 and 0 add up to 2.
        assertEquals("2", text(thisMonth, R.id.total));
        assertEquals("1", text(thisMonth, R.id.disabling));
        assertEquals("1", text(thisMonth, R.id.mense));
        assertEquals("2", text(thisMonth, R.id.rescue));

        click(report, R.id.six_month_details);
        // Six months gives six rows, starting five months back. The next click returns to three.
        assertEquals(6, table.getAdapter().getCount());
        assertEquals(MONTH.format(day(5, 1)), text(row(report, R.id.report_medications_list, 0), R.id.month));
        click(report, R.id.three_month_details);

        click(report, R.id.report_view_radio_grp_chart);
        // The idle gives posted chart work time to run before the chart is drawn.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, report.findViewById(R.id.chart_view_report_layout).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.table_view_report_layout).getVisibility());
        BarChart chart = report.findViewById(R.id.monthly_report_bar_chart);
        // Both red and app-colour bars are drawn. Turning the disabling toggle off removes every
        // red pixel, so red goes with that series.
        assertTrue(pixels(chart, Color.RED) > 0);
        assertTrue(pixels(chart, Color.parseColor(MDDataHelper.APP_COLOR)) > 0);
        click(report, R.id.disabling_chart_tg_btn);
        assertEquals(0, pixels(chart, Color.RED));
        assertTrue(pixels(chart, Color.parseColor(MDDataHelper.APP_COLOR)) > 0);
        click(report, R.id.disabling_chart_tg_btn);
        assertTrue(pixels(chart, Color.RED) > 0);

        click(report, R.id.report_view_radio_grp_trend);
        assertEquals(View.VISIBLE, report.findViewById(R.id.table_view_report_layout).getVisibility());
        MDDetailedReportAnalysisActivity detail = openThisMonth(report);
        // The header formats the month with the default locale, not with MONTH's English format.
        assertEquals("Monthly Analysis - " + new SimpleDateFormat("MMM yy").format(new Date()), text(detail, R.id.header_title));
    }

    @Test
    public void dayReportListsRecordedDaysOrEveryDayOfTheMonth() {
        MDDetailedReportAnalysisActivity detail = openThisMonth(openReport());
        ListView days = detail.findViewById(R.id.report_medications_list_view);
        // By default only days with entries are listed, which this month are the 3rd and the 5th.
        assertEquals(2, days.getAdapter().getCount());
        View severe = row(detail, R.id.report_medications_list_view, 0);
        assertEquals("03", text(severe, R.id.detailedmonth));
        assertEquals("Yes", text(severe, R.id.detailedmonthtotal));
        // A severe entry gets the sub label "(But not disabling)", while a disabling entry's
        // severity text is red.
        assertEquals("Severe", text(severe, R.id.detailedmonthSeverity));
        assertEquals(View.VISIBLE, severe.findViewById(R.id.detailedmonthSeveritySub).getVisibility());
        assertEquals("(But not disabling)", text(severe, R.id.detailedmonthSeveritySub));
        assertEquals("2", text(severe, R.id.detailedmonthrescue));
        View disabling = row(detail, R.id.report_medications_list_view, 1);
        assertEquals("Disabling", text(disabling, R.id.detailedmonthSeverity));
        assertEquals(Color.RED, ((TextView) disabling.findViewById(R.id.detailedmonthSeverity)).getCurrentTextColor());
        assertEquals("Yes", text(disabling, R.id.detailedmonthmense));

        click(detail, R.id.day_report_toggle_radio_grp_no);
        // Answering no lists every day of the month, so April gives 30 rows. Nothing is seeded on
        // the 1st, so the first row's total cell is empty.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days.getAdapter().getCount());
        assertEquals("", text(row(detail, R.id.report_medications_list_view, 0), R.id.detailedmonthtotal));
        click(detail, R.id.day_report_toggle_radio_grp_yes);
        assertEquals(2, days.getAdapter().getCount());
    }

    @Test
    public void printHandsBothReportsToThePrintManager() {
        MDReportAnalysisActivity report = openReport();
        String monthly = print(report);
        assertTrue(monthly.contains("Monthly Report"));
        assertTrue(monthly.contains(MONTH.format(day(1, 1))));
        // No "%s" placeholder is left unfilled in the HTML, and the one job is named "Migraine
        // Diary".
        assertFalse(monthly.contains("%s"));
        assertEquals(1, RecordingPrintManager.jobs.size());
        assertEquals("Migraine Diary", RecordingPrintManager.jobs.get(0));

        String daily = print(openThisMonth(report));
        assertTrue(daily.contains(new SimpleDateFormat("MMMM - yyyy").format(new Date())));
        assertTrue(daily.contains("<td>Severe</td>"));
        assertFalse(daily.contains("%s"));
        // Printing the day report adds a second job to the same recorded list.
        assertEquals(2, RecordingPrintManager.jobs.size());
    }

    @Test
    public void mailSendsTheReportToTheServerTheSettingNames() throws Exception {
        // the README's route: a server that asks for no account, and only its host and port set
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                .withConfiguration(new GreenMailConfiguration().withDisabledAuthentication());
        // Port 0 lets GreenMail pick a free port, which is read back once the server has started.
        smtp.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        // AsyncTask work now runs on the calling thread, so a send ends before click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            MDReportAnalysisActivity report = openReport();
            share(report, R.id.mail_button);
            MDMailActivity mail = follow(report);
            // The mail screen fills the subject for the three-month report and previews the body
            // in a WebView.
            assertEquals("Migraine Report ( Past 3 Months )", text(mail, R.id.edit_sub));
            String preview = shadowOf((WebView) mail.findViewById(R.id.email_body)).getLastLoadDataWithBaseURL().data;
            assertTrue(preview.contains("Monthly Report"));

            click(mail, R.id.header_done_button);
            // With no To address, the field shows an error and a toast appears, and the screen
            // stays open.
            assertEquals("Please fill the required fields!", ShadowToast.getTextOfLatestToast());
            assertNotNull(((EditText) mail.findViewById(R.id.edit_to)).getError());
            assertFalse(mail.isFinishing());

            ((EditText) mail.findViewById(R.id.edit_to)).setText("doctor@clinic.example");
            ((EditText) mail.findViewById(R.id.edit_cc)).setText("nurse@clinic.example");
            click(mail, R.id.header_done_button);
            assertEquals("Email has been sent!", ShadowToast.getTextOfLatestToast());
            assertTrue(mail.isFinishing());
            MimeMessage received = smtp.getReceivedMessages()[0];
            assertEquals("Migraine Report ( Past 3 Months )", received.getSubject());
            assertEquals("doctor@clinic.example", received.getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals("nurse@clinic.example", received.getRecipients(Message.RecipientType.CC)[0].toString());
            assertTrue(received.getContentType().startsWith("text/html"));
            // The received body matches the preview once CRLF line endings are turned into LF and
            // the ends are trimmed.
            assertEquals(preview.trim(), received.getContent().toString().replace("\r\n", "\n").trim());

            // a server that asks for the account that mail.smtp.user and mail.smtp.password name
            System.setProperty("mail.smtp.user", "diary@clinic.example");
            System.setProperty("mail.smtp.password", "diary-password");
            // The account now set in the properties is used on the next send. With this server
            // stopped, that send fails and the screen stays open for another try.
            smtp.stop();
            MDDetailedReportAnalysisActivity detail = openThisMonth(report);
            share(detail, R.id.mail_button);
            mail = follow(detail);
            assertTrue(shadowOf((WebView) mail.findViewById(R.id.email_body)).getLastLoadDataWithBaseURL().data
                    .contains(new SimpleDateFormat("MMMM - yyyy").format(new Date())));
            ((EditText) mail.findViewById(R.id.edit_to)).setText("doctor@clinic.example");
            click(mail, R.id.header_done_button);
            assertEquals("Unable to sent an email, please try again!", ShadowToast.getTextOfLatestToast());
            assertFalse(mail.isFinishing());

            // The new server keeps authentication on and knows the account set in the properties.
            // The port property points at it, so done on the same screen succeeds.
            smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
            smtp.start();
            smtp.setUser("diary@clinic.example", "diary@clinic.example", "diary-password");
            System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
            click(mail, R.id.header_done_button);
            assertEquals("Email has been sent!", ShadowToast.getTextOfLatestToast());
            assertEquals(1, smtp.getReceivedMessages().length);
        } finally {
            // Stops whichever server smtp names at this point and clears the properties, so later
            // tests do not inherit them.
            smtp.stop();
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            System.clearProperty("mail.smtp.user");
            System.clearProperty("mail.smtp.password");
        }
    }
}
