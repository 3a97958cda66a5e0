package adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;

import java.util.List;

import base.IncidentItem;

/**
 * Lists an insured person's coverages by name and amount, in the item_coverages row layout.
 */
public class CoverageAdapter extends BaseAdapter {
    public CoverageAdapter(Context context, AdapterListener listener) {
        super(context, listener, R.layout.item_coverages);
    }

    public void setCoverages(List<InsuredPeopleBean.Coverages> coverages) {
        setItems(coverages);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new CoverageViewHolder(view);
    }

    public class CoverageViewHolder extends BaseViewHolder {
        protected TextView nameView;
        protected TextView amountView;

        protected InsuredPeopleBean.Coverages coverage = null;

        public CoverageViewHolder(View parent) {
            super(parent);

            nameView = (TextView) parent.findViewById(R.id.tvName);
            amountView = (TextView) parent.findViewById(R.id.tvAmount);
        }

        @Override
        public IncidentItem getItem() {
            return coverage;
        }

        @Override
        public void bind(IncidentItem item) {
            coverage = (InsuredPeopleBean.Coverages) item;

            nameView.setText(coverage.getName());
            amountView.setText(coverage.getAmount());
        }
    }
}
