/*
 * Spinner adapter that shows each DocumentType by name, using the same row view for the closed
 * spinner and its drop-down. The entry at position 0 is squeezed to one pixel high, which matches
 * the blank first item that DocumentType.getAll puts at index 0.
 */
package app.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;

import java.util.List;

public class DocumentTypeSpinnerAdapter extends ArrayAdapter<DocumentType> {

    public DocumentTypeSpinnerAdapter(Context context, List<DocumentType> relationships) {
        super(context, R.layout.item_simple_spinner);
        addAll(relationships);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocumentType item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }

        TextView text1 = (TextView) convertView.findViewById(R.id.tvText1);

        text1.setText(item.getName());
        // La primera opción (vacía) queda oculta con una altura mínima
        if (position == 0) {
            text1.getLayoutParams().height = 1;
        } else {
            text1.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // Setting the params again makes the view request a new layout, so the changed height
        // takes effect.
        text1.setLayoutParams(text1.getLayoutParams());

        return convertView;
    }

}
