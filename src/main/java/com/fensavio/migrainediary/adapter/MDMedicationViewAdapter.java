/*
 * Lists MDMedication rows with name, dosage, and a type label filled with the medication's colour.
 * In pick mode (isForResult) each row shows a checkbox mirroring the item's selection, and
 * abortive medications are forced checked and locked. In edit mode each row shows a delete button
 * that reports the row's list position to the DeletableCallback. Checkbox changes go to a
 * caller-supplied listener, which can read the row position from the checkbox tag. updateList
 * swaps in a new list and redraws.
 */
package com.fensavio.migrainediary.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavio.migrainediary.R;
import com.fensavio.migrainediary.callback.DeletableCallback;
import com.fensavio.migrainediary.model.MDMedication;
import com.fensavio.migrainediary.utils.MDDataHelper;

import java.util.List;

public class MDMedicationViewAdapter extends BaseAdapter {

    private static final String TAG = MDMedicationViewAdapter.class.getCanonicalName();
    private List<MDMedication> medicationList;
    private Context context;
    private boolean isForResult;
    private boolean isEditEnabled;
    private DeletableCallback callback;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * selectedMedications is not stored, and checkedChangeListener stays null, so the holders
     * attach a null checked-change listener.
     */
    @Deprecated
    public MDMedicationViewAdapter(Context context, List<MDMedication> medicationList,boolean isForResult,String selectedMedications,boolean isEditEnabled,DeletableCallback callback){
        this.medicationList = medicationList;
        this.context = context;
        this.isForResult = isForResult;
        this.isEditEnabled = isEditEnabled;
        this.callback = callback;
    }
    public MDMedicationViewAdapter(Context context, List<MDMedication> medicationList,boolean isForResult,boolean isEditEnabled,DeletableCallback callback,CompoundButton.OnCheckedChangeListener checkedChangeListener){
        this.medicationList = medicationList;
        this.context = context;
        this.isForResult = isForResult;
        this.isEditEnabled = isEditEnabled;
        this.callback = callback;
        this.checkedChangeListener = checkedChangeListener;
    }
    /**
     * Keeps the given list by reference. notifyDataSetChanged makes the ListView rebind its rows
     * from it.
     */
    public void updateList(List<MDMedication> newList){
        this.medicationList = newList;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return medicationList.size();
    }

    @Override
    public Object getItem(int position) {
        return medicationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.medication_view_list_entry,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The tag is set before setChecked because the listener attached in ViewHolder stays on
        // the view. It can fire during this binding, and it must then read this row's position,
        // not the position of the item the view showed before.
        viewHolder.pickOption.setTag(position);
        // Outside pick mode the checkbox visibility is left as the layout defines it.
        if(isForResult){
            viewHolder.pickOption.setVisibility(View.VISIBLE);
            viewHolder.pickOption.setChecked(medicationList.get(position).isSelected());
            // A recycled row may still be disabled from an abortive medication
            viewHolder.pickOption.setEnabled(true);
            // An abortive medication shows as checked whatever isSelected says. It is disabled so
            // the user cannot uncheck it.
            if(medicationList.get(position).getAbortive()){
                viewHolder.pickOption.setChecked(true);
                viewHolder.pickOption.setEnabled(false);
            }
        }
        viewHolder.medicationName.setText(medicationList.get(position).getMedicationName());
        viewHolder.medicationDosage.setText(medicationList.get(position).getDosage());
        viewHolder.medicationType.setText(medicationList.get(position).getMedicationType());
        // getMedicationColor supplies a colour int that fills the type label's background.
        viewHolder.medicationType.setBackgroundColor(medicationList.get(position).getMedicationColor());
        // The delete button is only ever made visible here. Without edit mode it keeps the
        // layout's own visibility.
        if(isEditEnabled){
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder{
        TextView medicationName;
        TextView medicationDosage;
        TextView medicationType;
        CheckBox pickOption;
        ImageButton deleteButton;
        public ViewHolder(View view){
            medicationName = (TextView)view.findViewById(R.id.medication_list_entry_medicine_name);
            medicationDosage = (TextView)view.findViewById(R.id.medication_list_entry_medicine_dosage);
            medicationType = (TextView)view.findViewById(R.id.medication_list_entry_type_label);
            pickOption = (CheckBox)view.findViewById(R.id.medication_pick_option_checkbox);
            deleteButton = (ImageButton)view.findViewById(R.id.medication_delete_button);
            // Attached once per inflated row, so the same listener serves the view across every
            // reuse.
            pickOption.setOnCheckedChangeListener(checkedChangeListener);

            medicationName.setTypeface(MDDataHelper.font);
            medicationDosage.setTypeface(MDDataHelper.font);
            medicationType.setTypeface(MDDataHelper.font);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks up from the button to its row and from the row to the ListView. This
                    // needs the button to be a direct child of the row root and the row a direct
                    // child of the list. getPositionForView then gives the row's current position,
                    // which also works for reused rows.
                    View parentRow = (View) v.getParent();
                    ListView view = (ListView)parentRow.getParent();
                    Log.d(TAG," Position: "+view.getPositionForView(parentRow));
                    callback.deleteItem(view.getPositionForView(parentRow));
                }
            });
        }
    }
}
