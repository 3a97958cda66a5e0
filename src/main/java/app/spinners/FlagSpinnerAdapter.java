/*
 * Spinner adapter that shows each CountryBean as its flag image only. The drop-down rows are built
 * the same way as the selected view. Each call to getView inflates a fresh item_flag_spinner
 * layout and loads the flag into it.
 */
package app.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;

import java.util.List;

import app.util2.ImageLoader;

public class FlagSpinnerAdapter extends ArrayAdapter<CountryBean> {

    public FlagSpinnerAdapter(Context context, List<CountryBean> countries) {
        super(context, R.layout.item_flag_spinner);
        addAll(countries);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryBean item = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is replaced on every call, so no row view is reused and each call costs one
        // inflation.
        convertView = inflater.inflate(R.layout.item_flag_spinner, null);

        // Obtener referencias a las vistas
        ImageView icon = (ImageView) convertView.findViewById(R.id.ivFlag);

        // Cargar la bandera del país, con una imagen vacía en caso de error
        ImageLoader.loadImageWithError(getContext(), icon, item.getIcon(), R.drawable.empty_flag);
        // The view returned is the lyItem child of the inflated layout, not its root.
        return convertView.findViewById(R.id.lyItem);
    }


}
