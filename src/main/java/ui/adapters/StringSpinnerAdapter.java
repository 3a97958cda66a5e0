/*
 * Shows a caller-supplied list of strings in a spinner, each as plain text in the item_spinner
 * row, with the closed view and the drop-down drawn identically.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;

import java.util.List;

public class StringSpinnerAdapter extends ArrayAdapter<String> {

    public StringSpinnerAdapter(Context context, List<String> items) {
        super(context, 0, items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);

        // Rows are inflated only when no recycled view is offered, so each step below must set
        // every property it changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tvText1);
        name.setText(item);
        // Index 0 of the supplied list is collapsed to one pixel, so callers put a placeholder
        // there.
        if (position == 0) {
            name.getLayoutParams().height = 1;
        } else {
            name.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        name.setLayoutParams(name.getLayoutParams());
        return convertView;
    }
}
