package app.details;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.BenefitBean;

import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import base.IncidentItem;

/**
 * The benefits of a product, one row each.
 */
public class QuotationDetailsAdapter extends BaseAdapter {

    public QuotationDetailsAdapter(Context context) {
        super(context, null, R.layout.item_quotation_benefit);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new BenefitViewHolder(view);
    }

    static class BenefitViewHolder extends BaseViewHolder {
        private final TextView nameText;
        private BenefitBean benefit;

        BenefitViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
        }

        @Override
        public IncidentItem getItem() {
            return benefit;
        }

        @Override
        public void bind(IncidentItem item) {
            benefit = (BenefitBean) item;
            nameText.setText(benefit.getName());
        }
    }
}
