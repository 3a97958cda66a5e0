/*
 * Feeds a spinner with the fixed CoverageToMinor list, built in the constructor rather than passed
 * in. Every row, closed or dropped down, is drawn through one item_spinner layout showing the
 * item's name.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.CoverageToMinor;

public class CoverageSpinnerAdapter extends ArrayAdapter<CoverageToMinor> {

    public CoverageSpinnerAdapter(Context context) {
        super(context, 0);
        // Content comes only from CoverageToMinor.getAll(); its first entry becomes the collapsed
        // placeholder row.
        addAll(CoverageToMinor.getAll());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverageToMinor item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tvText1);
        name.setText(item.getName());
        if (position == 0) {
            name.getLayoutParams().height = 1;
        } else {
            name.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The height is edited in place on the existing params, so handing them back is what asks
        // the view to lay out again with the new height.
        name.setLayoutParams(name.getLayoutParams());
        return convertView;
    }
}
