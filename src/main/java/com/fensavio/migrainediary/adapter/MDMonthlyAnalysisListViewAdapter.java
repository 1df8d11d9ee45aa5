/*
 * Feeds a list of MDMonthlyAnalysis records into a list view, one row per record, showing the
 * month and four counts. getView inflates a row layout only when no recycled view is offered. It
 * builds a ViewHolder for that row and stores the holder in the view's tag, so reuse skips the id
 * lookups and font setup. The list is held by reference, not copied, so changes to it show once
 * the adapter is told to refresh.
 */
package com.fensavio.migrainediary.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.model.MDMonthlyAnalysis;
import com.fensavio.migrainediary.utils.MDDataHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MDMonthlyAnalysisListViewAdapter extends BaseAdapter {

    private List<MDMonthlyAnalysis> entries;
    private Context context;

    /**
     * Shared by every row; renders a month as its English three-letter abbreviation followed by a
     * two-digit year.
     */
    public static final DateFormat format = new SimpleDateFormat("MMM yy", Locale.ENGLISH);

    public MDMonthlyAnalysisListViewAdapter(Context context, List<MDMonthlyAnalysis> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id is only stable while the list order does not change.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false lets the layout's own size parameters
            // apply while leaving the list view to attach the row.
            convertView = layoutInflater.inflate(R.layout.migraine_monthly_list_view, viewGroup, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MDMonthlyAnalysis monthlyAnalysis = entries.get(i);
        Log.d("Adapter", monthlyAnalysis.toString());
        holder.monthText.setText(format.format(monthlyAnalysis.getMonth()));
        // Each count is rendered with toString, so all four counts must be non-null.
        holder.totalHeadaches.setText(monthlyAnalysis.getTotalEntries().toString());
        holder.disablingHeadaches.setText(monthlyAnalysis.getDisablingEntries().toString());
        holder.menses.setText(monthlyAnalysis.getMenstruatingEntries().toString());
        holder.rescueMedsUsed.setText(monthlyAnalysis.getMedicationsUsed().toString());

        return convertView;
    }

    private class ViewHolder {
        TextView monthText;
        TextView totalHeadaches;
        TextView disablingHeadaches;
        TextView menses;
        TextView rescueMedsUsed;

        public ViewHolder(View view) {
            monthText = (TextView) view.findViewById(R.id.month);
            totalHeadaches = (TextView) view.findViewById(R.id.total);
            disablingHeadaches = (TextView) view.findViewById(R.id.disabling);
            menses = (TextView) view.findViewById(R.id.mense);
            rescueMedsUsed = (TextView) view.findViewById(R.id.rescue);

            // The typeface is applied here, once per inflated row, because recycled rows keep it.
            monthText.setTypeface(MDDataHelper.font);
            totalHeadaches.setTypeface(MDDataHelper.font);
            disablingHeadaches.setTypeface(MDDataHelper.font);
            menses.setTypeface(MDDataHelper.font);
            rescueMedsUsed.setTypeface(MDDataHelper.font);
        }
    }
}
