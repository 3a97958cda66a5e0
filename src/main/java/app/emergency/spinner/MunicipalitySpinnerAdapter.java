/*
 * Feeds MunicipalityBean names into spinner rows, inflating item_spinner only when no recycled
 * view is given, and colours the text grey. Row 0 collapses to one pixel high, which keeps the
 * first entry in the list but out of sight.
 */
package app.emergency.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;

import androidx.core.content.ContextCompat;

import java.util.List;

public class MunicipalitySpinnerAdapter extends ArrayAdapter<MunicipalityBean> {
    public MunicipalitySpinnerAdapter(Context context, List<MunicipalityBean> users) {
        super(context, 0, users);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Routes the dropdown through getView so both views collapse position 0 the same way.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MunicipalityBean ob = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.tvText1);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_500));
        tv.setText(ob.getName());

        // Collapse the first entry
        if(position == 0)
            tv.getLayoutParams().height = 1;
        else
            tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Assigning the params again triggers a layout pass. Every row resets its height because
        // recycled views can arrive one pixel tall.
        tv.setLayoutParams(tv.getLayoutParams());

        return convertView;
    }
}
