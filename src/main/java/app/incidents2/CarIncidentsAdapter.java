/*
 * Shows car incidents in a RecyclerView list. The constructor hands the row layout to BaseAdapter,
 * and createViewHolder supplies a CarIncidentViewHolder for each inflated row. bind fills that row
 * from one item, and the holder keeps the bound bean so getItem can return it.
 */
package app.incidents2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.CarIncidentBean;

import app.common.DateUtils;
import app.util2.ImageLoader;

import base.IncidentItem;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;

public class CarIncidentsAdapter extends BaseAdapter {

    public CarIncidentsAdapter(Context context, AdapterListener listener) {
        super(context, listener, R.layout.item_car_incident);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new CarIncidentViewHolder(itemView);
    }

    public class CarIncidentViewHolder extends BaseViewHolder {

        protected ImageView icon;
        protected TextView title;
        protected TextView description;
        protected TextView date;
        protected TextView status;

        protected CarIncidentBean incident = null;

        /**
         * Looks up the five row views once per holder, so bind only has to set their contents each
         * time the holder is reused.
         */
        public CarIncidentViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            title = itemView.findViewById(R.id.tvTitle);
            description = itemView.findViewById(R.id.tvDescription);
            date = itemView.findViewById(R.id.tvDate);
            status = itemView.findViewById(R.id.tvStatus);
        }

        @Override
        public IncidentItem getItem() {
            // Returns null until bind has run for this holder, and afterwards the incident last
            // bound to it.
            return incident;
        }

        @Override
        public void bind(IncidentItem item) {
            // The cast assumes every item given to this adapter is a CarIncidentBean, so any other
            // IncidentItem throws ClassCastException here.
            incident = (CarIncidentBean) item;

            title.setText(incident.getTitle());
            description.setText(incident.getSubtitle());
            date.setText(DateUtils.formatDateUpper(incident.getCreatedAt()));
            status.setText("Estado: " + incident.getStatus());

            ImageLoader.loadImage(context, icon, incident.getImage());
        }


    }

}
