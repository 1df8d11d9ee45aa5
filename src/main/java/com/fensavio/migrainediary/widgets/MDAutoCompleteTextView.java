package com.fensavio.migrainediary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The medication-name field: an AutoCompleteTextView that layouts can inflate.
 */
public class MDAutoCompleteTextView extends AutoCompleteTextView {

    public MDAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
