/*
 * Binds EmergencyBean.Policy items into rows of the item_emergency_policy layout. createViewHolder
 * wraps each row view in a PolicyViewHolder, which looks up the row's sub-views once and then
 * fills in the image, title and subtitle on every bind. A constructor flag decides whether rows
 * are tinted by the policy's home-assistance status.
 */
package app.emergency.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.mikhaellopez.circularimageview.CircularImageView;

import app.util2.ImageLoader;

import androidx.core.content.ContextCompat;

import base.IncidentItem;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;

public class PolicyAdapter extends BaseAdapter {
    private boolean showBackground;

    public PolicyAdapter(Context context, AdapterListener listener, boolean showBackground) {
        super(context, listener, R.layout.item_emergency_policy);
        this.showBackground = showBackground;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PolicyViewHolder(view);
    }

    public class PolicyViewHolder extends BaseViewHolder {
        private RelativeLayout mainLayout;
        private CircularImageView icon;
        private CustomTextView infoText1, infoText2;
        /**
         * Set by bind and returned by getItem; it is null until the first bind.
         */
        protected EmergencyBean.Policy policy = null;

        public PolicyViewHolder(View itemView) {
            super(itemView);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.lyMain);
            icon = (CircularImageView) itemView.findViewById(R.id.ivIcon);
            infoText1 = (CustomTextView) itemView.findViewById(R.id.tvInfo1);
            infoText2 = (CustomTextView) itemView.findViewById(R.id.tvInfo2);
        }

        @Override
        public IncidentItem getItem() {
            return policy;
        }

        @Override
        public void bind(IncidentItem item) {
            // The cast throws ClassCastException if the item is not an EmergencyBean.Policy.
            policy = (EmergencyBean.Policy) item;

            ImageLoader.loadImage(context, icon, policy.getImage());
            infoText1.setText(policy.getTitle());
            infoText2.setText(policy.getSubtitle());

            // Runs only when showBackground is true: white when the policy has home assistance,
            // light grey when it does not. When the flag is false, the row keeps whatever
            // background it already had.
            if(showBackground )
                mainLayout.setBackgroundColor(ContextCompat.getColor(context, policy.isHasHomeAssistance() ? R.color.white : R.color.md_grey_200));
        }
    }
}
