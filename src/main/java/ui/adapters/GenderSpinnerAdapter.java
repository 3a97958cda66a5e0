/*
 * Backs a gender spinner with the three options from GenderOption.getAll(), rendering each as its
 * name in the shared item_spinner row, both when closed and in the drop-down.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;

public class GenderSpinnerAdapter extends ArrayAdapter<GenderOption> {

    public GenderSpinnerAdapter(Context context) {
        super(context, 0);
        // getAll() builds a new list on each call, so each adapter gets its own copy, with the
        // blank option first.
        addAll(GenderOption.getAll());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenderOption item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tvText1);
        name.setText(item.getName());
        // Position 0 is the blank option and is made one pixel tall; other rows, including
        // recycled ones, get WRAP_CONTENT.
        if (position == 0) {
            name.getLayoutParams().height = 1;
        } else {
            name.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        name.setLayoutParams(name.getLayoutParams());
        return convertView;
    }
}
