/*
 * List adapter that inflates item_coverages rows and fills each row with a coverage's name and
 * amount. BaseAdapter takes the layout and listener. Each holder keeps the coverage it was last
 * bound to, so getItem can return it.
 */
package app.insured;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPropertiesBean;

import base.IncidentItem;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;

public class CoveragesAdapter extends BaseAdapter {
    public CoveragesAdapter(Context context, AdapterListener listener) {
        super(context, listener, R.layout.item_coverages);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new CoveragesViewHolder(view);
    }

    public class CoveragesViewHolder extends BaseViewHolder {
        protected TextView nameView;
        protected TextView amountView;

        /**
         * Stays null until bind runs, so getItem returns null before the first bind.
         */
        protected InsuredPropertiesBean.Coverages coverage = null;

        public CoveragesViewHolder(View parent) {
            super(parent);

            nameView = (TextView)parent.findViewById(R.id.tvName);
            amountView = (TextView)parent.findViewById(R.id.tvAmount);
        }

        @Override
        public IncidentItem getItem() {
            return coverage;
        }

        @Override
        public void bind(IncidentItem item) {
            // The cast assumes that every item in this adapter is a Coverages; any other
            // IncidentItem throws ClassCastException here.
            coverage = (InsuredPropertiesBean.Coverages) item;
            String amountLabel = coverage.getAmount();

            nameView.setText(coverage.getName());
            amountView.setText(amountLabel);
        }
    }
}
