/*
 * Adapts a caller-supplied list of LineBean items to a spinner, showing each line's name through
 * String.valueOf in the item_spinner row and using that same row for the drop-down.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.brands.LineBean;

import java.util.List;

public class LineSpinnerAdapter extends ArrayAdapter<LineBean> {

    public LineSpinnerAdapter(Context context, List<LineBean> items) {
        // Passing 0 as the resource works here because getView inflates item_spinner itself rather
        // than relying on ArrayAdapter's default row.
        super(context, 0, items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineBean item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tvText1);
        name.setText(String.valueOf(item.getName()));
        // Row 0 is treated as a placeholder and collapsed to one pixel, so callers put a dummy
        // line at index 0.
        if (position == 0) {
            name.getLayoutParams().height = 1;
        } else {
            name.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        name.setLayoutParams(name.getLayoutParams());
        return convertView;
    }
}
