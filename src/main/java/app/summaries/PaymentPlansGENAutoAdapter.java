/*
 * Shows a GENAuto quotation's payment plans as a list, one row per plan with its fee count and
 * price per fee. setPaymentPlans hands the beans to the base adapter, createViewHolder wraps each
 * row view in a PlanViewHolder, and bind fills the two texts from the bean and keeps that bean so
 * getItem can return it.
 */
package app.summaries;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.PaymentPlansGENAutoBean;

import java.util.List;

import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import app.util2.InputValidators;
import base.IncidentItem;

/**
 * The payment plans of a GENAuto quotation: the number of fees and the price of each.
 */
public class PaymentPlansGENAutoAdapter extends BaseAdapter {

    public PaymentPlansGENAutoAdapter(Context context) {
        super(context, null, R.layout.item_payment_plan_genauto);
    }

    public void setPaymentPlans(List<PaymentPlansGENAutoBean> paymentPlans) {
        setItems(paymentPlans);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PlanViewHolder(view);
    }

    static class PlanViewHolder extends BaseViewHolder {
        private final TextView feesText;
        private final TextView priceText;
        /**
         * The bean last bound, returned by getItem; null until the first bind.
         */
        private PaymentPlansGENAutoBean plan;

        PlanViewHolder(View itemView) {
            super(itemView);
            feesText = itemView.findViewById(R.id.tvFees);
            priceText = itemView.findViewById(R.id.tvPricePerFee);
        }

        @Override
        public IncidentItem getItem() {
            return plan;
        }

        /**
         * For example 4 fees of 1500.5 show "4 pagos" and "Q.1,500.50".
         */
        @Override
        public void bind(IncidentItem item) {
            // Rows must hold PaymentPlansGENAutoBean items, as setPaymentPlans gives; any other
            // IncidentItem type throws ClassCastException here.
            plan = (PaymentPlansGENAutoBean) item;
            // Only a count of exactly 1 takes the singular: 1 gives "1 pago", and 0 gives "0
            // pagos".
            feesText.setText(plan.getFees() + (plan.getFees() == 1 ? " pago" : " pagos"));
            priceText.setText("Q." + InputValidators.formatAmount(String.valueOf(plan.getPricePerFee())));
        }
    }
}
