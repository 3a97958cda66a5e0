/*
 * Supplies spinner rows for a list of BrandBean items, drawing the closed spinner and its
 * drop-down with the same item_spinner row, which shows each brand's name in grey. The first entry
 * is squeezed to one pixel tall, so position 0 acts as an almost invisible placeholder.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.brands.BrandBean;

import java.util.List;

public class BrandSpinnerAdapter extends ArrayAdapter<BrandBean> {

    public BrandSpinnerAdapter(Context context, List<BrandBean> items) {
        super(context, 0, items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Delegating makes drop-down rows look exactly like the closed spinner, including the
        // collapsed first row.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandBean item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tvText1);
        name.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
        name.setText(item.getName());
        // A recycled row may come from position 0, so the else branch must restore WRAP_CONTENT or
        // a real brand would stay one pixel tall.
        if (position == 0) {
            name.getLayoutParams().height = 1;
        } else {
            name.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        name.setLayoutParams(name.getLayoutParams());
        return convertView;
    }
}
