/*
 * Binds MedicalIncidentBean items into item_medical_incident rows for BaseAdapter, which supplies
 * the context and the click listener. Each holder keeps the bean it last bound so getItem can
 * return it, for example to a click handler.
 */
package incidents;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.MedicalIncidentBean;

import app.util2.ImageLoader;

import app.common.DateUtils;

import base.IncidentItem;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;

public class MedicalIncidentAdapter extends BaseAdapter {

    public MedicalIncidentAdapter(Context context, AdapterListener menuListener) {
        super(context, menuListener, R.layout.item_medical_incident);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new MedicalIncidentViewHolder(view);
    }

    public class MedicalIncidentViewHolder extends BaseViewHolder {

        protected ImageView incidentImage;
        protected TextView incidentTitle;
        protected TextView incidentSubtitle;
        protected TextView incidentDate;
        protected TextView incidentStatus;

        /**
         * Stays null until bind runs, so getItem returns null for a holder that was never bound.
         */
        protected MedicalIncidentBean bean = null;

        public MedicalIncidentViewHolder(View view) {
            super(view);
            incidentImage = (ImageView) view.findViewById(R.id.ivIcon);
            incidentTitle = (TextView) view.findViewById(R.id.tvTitle);
            incidentSubtitle = (TextView) view.findViewById(R.id.tvDescription);
            incidentDate = (TextView) view.findViewById(R.id.tvDate);
            incidentStatus = (TextView) view.findViewById(R.id.tvStatus);
        }

        @Override
        public IncidentItem getItem() {
            return bean;
        }

        @Override
        public void bind(IncidentItem item) {
            // The cast throws ClassCastException for any IncidentItem that is not a
            // MedicalIncidentBean.
            bean = (MedicalIncidentBean) item;
            incidentTitle.setText(bean.getTitle());
            incidentSubtitle.setText(bean.getSubtitle());
            incidentDate.setText(DateUtils.formatDateUpper(bean.getCreatedAt()));
            // The status follows a fixed label; a status of "Pending" shows as "Estado: Pending".
            incidentStatus.setText("Estado: "+bean.getStatus());

            // Uses the outer adapter's context for the image load, not the row view's.
            ImageLoader.loadImage(MedicalIncidentAdapter.this.context, incidentImage, bean.getImage());

        }

    }

}
