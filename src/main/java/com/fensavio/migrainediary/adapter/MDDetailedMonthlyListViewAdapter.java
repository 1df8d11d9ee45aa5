/*
 * Renders one row per MDDayAnalysis in a month's day-by-day list. Each row shows the day of month,
 * headache count, severity with an optional colour and sub text, menses, and rescue medication
 * count. Inflated rows are reused through a ViewHolder kept in the view's tag, so the views are
 * looked up once per inflated row.
 */
package com.fensavio.migrainediary.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.model.MDDayAnalysis;
import com.fensavio.migrainediary.utils.MDDataHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MDDetailedMonthlyListViewAdapter extends BaseAdapter {

    private Context context;
    private List<MDDayAnalysis> entries;
    /**
     * Yields only the two-digit day of month, so the fifth shows as "05". A single instance is
     * shared by every adapter.
     */
    public static final DateFormat format = new SimpleDateFormat("dd", Locale.ENGLISH);

    public MDDetailedMonthlyListViewAdapter(Context context, List<MDDayAnalysis> entries){
        this.context = context;
        this.entries = entries;
    }
    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mdmigraine_date_wise_list_view,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        MDDayAnalysis entry = entries.get(position);
        Log.d("Adapter",entry.toString());
        // The menses view's colour is never changed here, so its default colour is the fallback
        // for the severity text. This restores the normal colour on a reused row that an earlier
        // item had coloured.
        ColorStateList colors = holder.menses.getTextColors();
        holder.dateText.setText(format.format(entry.getDay()));
        holder.headaches.setText(entry.getHeadache().toString());
        holder.severity.setText(entry.getSeverity().toString());
        holder.menses.setText(entry.getMenses().toString());
        // The row is hidden when the sub text is null or empty.
        holder.severitySubText.setText(entry.getSeveritySubText());
        holder.severitySubText.setVisibility((entry.getSeveritySubText()== null || entry.getSeveritySubText().isEmpty())?View.GONE:View.VISIBLE);

        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on text it cannot parse. A null or empty colour falls back to
        // the default.
        holder.severity.setTextColor( (entry.getSeverityColor()!= null && !entry.getSeverityColor().isEmpty())?Color.parseColor(entry.getSeverityColor()):colors.getDefaultColor());
        // Only a positive count is shown. For example, 3 gives "3", while 0 leaves the cell blank.
        holder.rescueMedsUsed.setText(entry.getMedicationCount()>0?""+entry.getMedicationCount():"");
        return convertView;
    }

    private class ViewHolder{
        TextView dateText;
        TextView headaches;
        TextView severity;
        TextView menses;
        TextView severitySubText;
        TextView rescueMedsUsed;

        public ViewHolder(View view){
            dateText = (TextView)view.findViewById(R.id.detailedmonth);
            headaches = (TextView)view.findViewById(R.id.detailedmonthtotal);
            severity = (TextView)view.findViewById(R.id.detailedmonthSeverity);
            menses = (TextView)view.findViewById(R.id.detailedmonthmense);
            severitySubText = (TextView)view.findViewById(R.id.detailedmonthSeveritySub);
            rescueMedsUsed = (TextView)view.findViewById(R.id.detailedmonthrescue);

            dateText.setTypeface(MDDataHelper.font);
            headaches.setTypeface(MDDataHelper.font);
            severity.setTypeface(MDDataHelper.font);
            menses.setTypeface(MDDataHelper.font);
            rescueMedsUsed.setTypeface(MDDataHelper.font);
            severitySubText.setTypeface(MDDataHelper.font);
        }
    }
}
