/*
 * Shows each MDMigraineEntry of one day with its time, severity name, rescue medication count and
 * a last-updated timestamp. MDMigraineViewActivity builds a new instance over the DAO's list on
 * every day it loads. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.fensavio.migrainediary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.model.MDMigraineEntry;
import com.fensavio.migrainediary.utils.MDDataHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MDMigraineListAdapter extends BaseAdapter{

    private List<MDMigraineEntry> entries;
    private Context context;
    /**
     * Per-instance format: year-month-day with 24-hour hours, minutes and seconds, in the English
     * locale.
     */
    private SimpleDateFormat dateFormat;

    public MDMigraineListAdapter(Context context,List<MDMigraineEntry> entries){
        this.context = context;
        this.entries = entries;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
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
            convertView = inflater.inflate(R.layout.migraine_list_entry,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        MDMigraineEntry entry = entries.get(position);
        holder.timeText.setText(entry.getMigraineTime());
        holder.rescueMedicineText.setText(entry.getRescueMedicationCount().toString());
        // Severity levels are 1-based and the array is 0-based, so level 1 maps to index 0. A
        // level of 0, or one above the array length, throws ArrayIndexOutOfBoundsException.
        holder.severityText.setText(MDDataHelper.MIGRAINE_SEVERITY_ARRAY[entry.getSeverityLevel() - 1]);
        // The shown "Updated on" time is taken from the entry's created date.
        holder.updateText.setText("Updated on : "+dateFormat.format(entry.getCreatedDate()));
        return convertView;
    }

    private class ViewHolder{
        TextView timeText;
        TextView severityText;
        TextView rescueMedicineText;
        TextView updateText;
        /**
         * The three label views are held only so their font can be set once per inflated row.
         */
        TextView medicineLabel;
        TextView timeLabel;
        TextView severityLabel;

        public ViewHolder(View view){
            timeText = (TextView)view.findViewById(R.id.list_migraine_time_value);
            severityText = (TextView)view.findViewById(R.id.list_severity_value);
            rescueMedicineText = (TextView)view.findViewById(R.id.list_rescue_medicine_value);
            updateText = (TextView)view.findViewById(R.id.list_entry_update_value);
            medicineLabel = (TextView) view.findViewById(R.id.list_migraine_medicine_label);
            timeLabel = (TextView) view.findViewById(R.id.list_migraine_time_label);
            severityLabel = (TextView) view.findViewById(R.id.list_migraine_severity_label);

            timeText.setTypeface(MDDataHelper.font);
            severityText.setTypeface(MDDataHelper.font);
            rescueMedicineText.setTypeface(MDDataHelper.font);
            updateText.setTypeface(MDDataHelper.font);
            medicineLabel.setTypeface(MDDataHelper.font);
            timeLabel.setTypeface(MDDataHelper.font);
            severityLabel.setTypeface(MDDataHelper.font);
        }
    }
}
