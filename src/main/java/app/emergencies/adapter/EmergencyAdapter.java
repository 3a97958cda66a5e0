/*
 * Binds emergency records into list rows built from the item_emergency layout. The adapter
 * supplies only the layout and a holder factory; the base adapter calls createViewHolder and then
 * bind for each row, and getItem hands the bound record back, for instance to the listener. Each
 * holder keeps the last record it was given, and bind fills in the policy's image and texts plus a
 * colored status line.
 */
package app.emergencies.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.mikhaellopez.circularimageview.CircularImageView;

import app.emergencies.EmergencyStatus;
import app.util2.ImageLoader;

import base.IncidentItem;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;

public class EmergencyAdapter extends BaseAdapter {

    public EmergencyAdapter(Context context, AdapterListener listener) {
        super(context, listener, R.layout.item_emergency);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        // Every row gets this holder type, so any item passed to bind must be an EmergencyBean for
        // the cast there to work.
        return new EmergencyViewHolder(view);
    }

    public class EmergencyViewHolder extends BaseViewHolder {

        private CircularImageView icon;
        private CustomTextView title;
        private CustomTextView subtitle;
        private CustomTextView statusView;

        /**
         * Null until the first bind; getItem returns whatever was bound last.
         */
        protected EmergencyBean emergency = null;

        public EmergencyViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.ivIcon);
            title = v.findViewById(R.id.tvTitle);
            subtitle = v.findViewById(R.id.tvSubtitle);
            statusView = v.findViewById(R.id.tvEstado);
        }

        @Override
        public IncidentItem getItem() {
            return emergency;
        }

        @Override
        public void bind(IncidentItem item) {
            emergency = (EmergencyBean) item;
            // Without a policy, the icon, title and subtitle are not touched, so they keep
            // whatever they showed before.
            if (emergency.getPolicy() != null) {
                ImageLoader.loadImage(context, icon, emergency.getPolicy().getImage());
                title.setText(emergency.getPolicy().getTitle());
                subtitle.setText(emergency.getPolicy().getSubtitle());
            }
            if (emergency.getStatus() != null) {
                statusView.setText("Estado: " + emergency.getStatusName());
                // Open, in-progress and on-hold statuses are colored red accent, canceled and
                // closed ones green; any other status sets the text but leaves the color
                // unchanged.
                if (emergency.getStatus().equals(EmergencyStatus.OPEN)) {
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.red_accent));
                } else if (emergency.getStatus().equals(EmergencyStatus.IN_PROGRESS)) {
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.red_accent));
                } else if (emergency.getStatus().equals(EmergencyStatus.CANCELED)) {
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                } else if (emergency.getStatus().equals(EmergencyStatus.CLOSED)) {
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                } else if (emergency.getStatus().equals(EmergencyStatus.ON_HOLD)) {
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.red_accent));
                }
            } else {
                // A missing status still replaces the text, with a question mark, but does not
                // change the color.
                statusView.setText("Estado: ?");
            }
        }
    }
}
