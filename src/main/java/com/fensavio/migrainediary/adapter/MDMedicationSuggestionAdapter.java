/*
 * Feeds an autocomplete dropdown with medication suggestions. The filter fetches rows that match
 * the typed text from the suggestion DAO. publishResults then swaps them into the list and
 * notifies the view, and getCount, getItem and getView all read that same list, so picking a row
 * fills the text field with its name.
 */
package com.fensavio.migrainediary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fensavio.migrainediary.dao.MDMedicationSuggestionDAO;
import com.fensavio.migrainediary.model.MDMedicationSuggestion;
import com.fensavio.migrainediary.utils.MDDataHelper;

import java.util.List;

/**
 * Offers bundled medication names for the typed text. The filter refills the list the caller
 * passed in, so the caller's list always matches the rows shown.
 */
public class MDMedicationSuggestionAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Held by reference and never copied. publishResults is its only writer here, so getCount and
     * getView always see the rows of the last finished filter.
     */
    private List<MDMedicationSuggestion> suggestions;

    public MDMedicationSuggestionAdapter(Context context, List<MDMedicationSuggestion> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    /**
     * The id is only the position, so it is not tied to a medication and shifts whenever a new
     * filter result fills the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list reuses row views. The font is set only when a row is first inflated, since a
        // recycled row already has it, while the text is set on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            ((TextView) convertView).setTypeface(MDDataHelper.font);
        }
        ((TextView) convertView).setText(suggestions.get(position).getMedicationName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, and every one of them writes into the same suggestions
        // field.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter thread, so the shown list is only read here, never changed.
                List<MDMedicationSuggestion> found = MDMedicationSuggestionDAO.getInstance(context)
                        .getFilteredListBasedOnName(constraint == null ? null : constraint.toString());
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first makes each result replace the previous one instead of adding to
                // it; a null result leaves the dropdown empty.
                suggestions.clear();
                if (results.values != null) {
                    suggestions.addAll((List<MDMedicationSuggestion>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A picked row goes into the field as its name.
                return ((MDMedicationSuggestion) resultValue).getMedicationName();
            }
        };
    }
}
