/*
 * Shows a MEDIFlex quotation's plans as a list, one row per plan with its name, the holder's
 * coverage label and amounts, its net premium, emission expenses, IVA and total. setPaymentPlans
 * hands the beans to the base adapter, and createViewHolder wraps each row in a PlanViewHolder.
 * bind reads the bean and its coverage into eight texts and passes each of the six money values
 * through the amount helper.
 */
package app.summaries;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.PaymentPlansMediflexBean;

import java.util.List;

import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import app.util2.InputValidators;
import base.IncidentItem;

/**
 * The plans of a MEDIFlex quotation: the holder's coverage and the yearly amounts of each plan.
 */
public class PaymentPlansMediflexAdapter extends BaseAdapter {

    public PaymentPlansMediflexAdapter(Context context) {
        super(context, null, R.layout.item_payment_plan_mediflex);
    }

    public void setPaymentPlans(List<PaymentPlansMediflexBean> paymentPlans) {
        setItems(paymentPlans);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PlanViewHolder(view);
    }

    static class PlanViewHolder extends BaseViewHolder {
        private final TextView nameText;
        private final TextView ownerAgeLabelText;
        private final TextView ownerAgeAmountText;
        private final TextView lifeInsuranceText;
        private final TextView netPremiumText;
        private final TextView emissionText;
        private final TextView ivaText;
        private final TextView totalText;
        /**
         * The bean last bound, returned by getItem; null until the first bind.
         */
        private PaymentPlansMediflexBean plan;

        PlanViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            ownerAgeLabelText = itemView.findViewById(R.id.tvOwnerAgeLabel);
            ownerAgeAmountText = itemView.findViewById(R.id.tvOwnerAgeAmount);
            lifeInsuranceText = itemView.findViewById(R.id.tvLifeInsuranceHolder);
            netPremiumText = itemView.findViewById(R.id.tvNetIndividualPremium);
            emissionText = itemView.findViewById(R.id.tvExpensesOfEmission);
            ivaText = itemView.findViewById(R.id.tvIva);
            totalText = itemView.findViewById(R.id.tvTotalAmount);
        }

        @Override
        public IncidentItem getItem() {
            return plan;
        }

        @Override
        public void bind(IncidentItem item) {
            // Rows must hold PaymentPlansMediflexBean items, as setPaymentPlans gives; any other
            // IncidentItem type throws ClassCastException here.
            plan = (PaymentPlansMediflexBean) item;
            nameText.setText(plan.getName());
            // The coverage label is set as it comes; only the amount shown beside it, on the next
            // line, is formatted.
            ownerAgeLabelText.setText(plan.getCoverage().getOwnerAgeLabel());
            ownerAgeAmountText.setText(amount(plan.getCoverage().getOwnerAgeAmount()));
            lifeInsuranceText.setText(amount(plan.getCoverage().getLifeInsuranceHolder()));
            netPremiumText.setText(amount(plan.getNetIndividualPremium()));
            emissionText.setText(amount(plan.getExpensesOfEmission()));
            ivaText.setText(amount(plan.getIva()));
            totalText.setText(amount(plan.getTotalAmount()));
        }

        /**
         * Prefixes "Q." to formatAmount applied to the double's Java string, so 350.0 is passed in
         * as "350.0". Every money text in the row goes through here, so all of them share one
         * format.
         */
        private static String amount(double value) {
            return "Q." + InputValidators.formatAmount(String.valueOf(value));
        }
    }
}
