/*
 * Binds incident beans to the rows of a list. The adapter gives its row layout to the shared base
 * adapter and creates one view holder for each inflated row. Each holder fills the title,
 * subtitle, date, status and icon from the bean it is given. The holder also keeps that bean, so
 * getItem can return it, for example to a click listener.
 */
package app.incidents3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.VariousIncidentsBean;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import app.common.DateUtils;
import base.IncidentItem;
import app.util2.ImageLoader;

public class VariousIncidentsAdapter extends BaseAdapter {

    public VariousIncidentsAdapter(Context context, AdapterListener listener) {
        // The base class inflates this layout for every row, and createViewHolder then looks up
        // the child views inside it.
        super(context, listener, R.layout.item_various_incident);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new VariousIncidentViewHolder(itemView);
    }

    public class VariousIncidentViewHolder extends BaseViewHolder {

        protected ImageView iconView;
        protected TextView titleView;
        protected TextView descriptionView;
        protected TextView dateView;
        protected TextView statusView;

        /**
         * Stays null until bind runs, so a holder that was never bound reports no item from
         * getItem.
         */
        protected VariousIncidentsBean incident = null;

        public VariousIncidentViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
            dateView = (TextView) itemView.findViewById(R.id.tvDate);
            statusView = (TextView) itemView.findViewById(R.id.tvStatus);
        }

        @Override
        public IncidentItem getItem() {
            return incident;
        }

        @Override
        public void bind(IncidentItem incident) {
            // The cast assumes every item given to this adapter is a VariousIncidentsBean; any
            // other IncidentItem throws ClassCastException here.
            this.incident = (VariousIncidentsBean) incident;
            titleView.setText(this.incident.getTitle());
            descriptionView.setText(this.incident.getSubtitle());
            dateView.setText(DateUtils.formatDateUpper(this.incident.getCreatedAt()));
            statusView.setText("Estado: " + this.incident.getStatus());
            // Uses the outer adapter's context, so image loading is tied to the context passed to
            // the adapter's constructor.
            ImageLoader.loadImage(VariousIncidentsAdapter.this.context, iconView, this.incident.getImage());
        }

    }

}
