package com.fensavio.migrainediary.service;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensavio.migrainediary.R;

import java.lang.ref.WeakReference;

/**
 *
 * prints an html document using webview
 */
public class MDPrintService {

    private static final String TAG = MDPrintService.class.getCanonicalName();

    private static MDPrintService instance;

    /** Held weakly, so the singleton does not keep a destroyed activity alive. */
    private WeakReference<Context> context;

    /**
     * Held in a field so the WebView stays reachable while the page loads; each call replaces the
     * previous one, and it is let go once the print job has it.
     */
    private WebView webView;

    private MDPrintService(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * Only the first call creates the instance; each call makes its context the one that prints.
     */
    public static MDPrintService getInstance(Context context){
        if(instance == null) {
            instance = new MDPrintService(context);
        }
        instance.context = new WeakReference<>(context);
        return instance;
    }

    public void doPrintHtmlDocument(String htmlTemplate) {
        webView = new WebView(getActivity());

        // Printing starts from onPageFinished, so the adapter is only created after the HTML has
        // loaded.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "Page load is finished!");
                doPrintJob(view);
                webView = null;
            }
        });

        //load html template here
        webView.loadDataWithBaseURL(null, htmlTemplate, "text/html", "UTF-8", null);
    }

    /**
     * The job is named after the app name, and the attributes are left at their defaults.
     */
    private void doPrintJob(WebView webView) {
        Log.d(TAG, "printing web document!");
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        // Create a print job with name and print adapter instance
        printManager.print(getActivity().getString(R.string.app_name),
                printAdapter, new PrintAttributes.Builder().build());
    }

    private Context getActivity() {
        return context.get();
    }
}
