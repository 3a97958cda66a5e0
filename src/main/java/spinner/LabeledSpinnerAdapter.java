/*
 * Adapts a list of LabeledSpinnerItem objects for a spinner, showing each label in a single row
 * layout used both for the closed spinner and for its drop-down. Row 0 is collapsed to one pixel
 * high, so the first item works as a hidden placeholder.
 */
package spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;

import java.util.List;

public class LabeledSpinnerAdapter extends ArrayAdapter<LabeledSpinnerItem> {

    public LabeledSpinnerAdapter(final Context ctx, List<LabeledSpinnerItem> names) {
        super(ctx, R.layout.item_simple_spinner);
        // addAll copies the items into the adapter's own list, so later changes to names do not
        // show up here.
        addAll(names);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Delegating gives drop-down rows the same layout and the same collapsed first row.
        return getView(position, convertView, parent);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        LabeledSpinnerItem item = getItem(position);
        if(convertView == null) {
            // A row is inflated only when no recycled view is supplied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }
        TextView tvText1 = (TextView) convertView.findViewById(R.id.tvText1);
        tvText1.setText(item.getLabel());

        // La primera posición se oculta (altura mínima)
        ViewGroup.LayoutParams layoutParams = tvText1.getLayoutParams();
        if(position == 0) {
            layoutParams.height = 1;
        }
        else {
            // The height must be reset here, because a recycled view that last showed row 0 still
            // has height 1.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        tvText1.setLayoutParams(layoutParams);
        return convertView;
    }

}
