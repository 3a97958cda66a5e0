/*
 * Binds fee beans into the rows of a RecyclerView for one pending policy. Each row shows the
 * installment number, the due date, an optional certificate line and an amount that is worked out
 * by the policy's own subclass. The adapter holds the policy and a selection listener, and each
 * FeeViewHolder reads both while binding. When the user toggles a row's checkbox, the holder first
 * stores the choice on the fee and then reports that fee to the listener.
 */
package com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.selsatro.AseguradoraGeneralApp.R;
import app.common.DateUtils;
import app.common.NumberFormatUtils;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.APolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.DamagePolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.MedicalPolicyPendingBean;
import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import base.IncidentItem;

public class FeesAdapter extends BaseAdapter {

    /**
     * Called after a row's checkbox changes, with a fee whose selected flag already holds the new
     * state.
     */
    public interface FeeSelectionListener{
        public void onFeeChanged(FeeBean selectedFee);
    }

    public class FeeViewHolder extends BaseViewHolder {

        /**
         * The fee from the latest bind. getItem returns it, and the checkbox listener reads it
         * when the user toggles the row.
         */
        protected FeeBean fee = null;
        protected TextView descriptionView, periodView,
                infoView;

        protected TextView amountView, amount2View;
        protected AppCompatCheckBox checkBox;
        protected ImageView overdueIcon, editIcon;

        public FeeViewHolder(View itemView) {
            super(itemView);

            this.descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
            this.periodView = (TextView) itemView.findViewById(R.id.tvPeriod);
            this.infoView = (TextView) itemView.findViewById(R.id.tvInfo);
            this.amountView = (TextView) itemView.findViewById(R.id.tvAmount);
            this.amount2View = (TextView) itemView.findViewById(R.id.tvAmount2);
            this.checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cbCheck);
            this.overdueIcon = (ImageView) itemView.findViewById(R.id.ivVencida);
            this.editIcon = (ImageView) itemView.findViewById(R.id.ivEdit);
        }

        @Override
        public IncidentItem getItem() {
            return this.fee;
        }

        @Override
        public void bind(IncidentItem fee) {

            this.fee = (FeeBean)fee;

            // The second amount line starts hidden and is shown only for a dollar fee of a medical
            // policy.
            amount2View.setVisibility(View.GONE);

            // Only traditional fees touch the edit icon here, and they hide it.
            if(this.fee.isTraditionalType()) {
                editIcon.setVisibility(View.GONE);
            }

            // For example, fee 3 of 12 reads "Cuota 3/12".
            this.descriptionView.setText("Cuota "+this.fee.getNumber()+"/"+this.fee.getTotal());

            if(this.fee.isExpired()) {
                this.periodView.setText("Vencida: " + DateUtils.formatDateUpper(this.fee.getDueDate()));
                overdueIcon.setVisibility(View.VISIBLE);
            }else {
                this.periodView.setText("Vence: " + DateUtils.formatDateUpper(this.fee.getDueDate()));
                overdueIcon.setVisibility(View.GONE);
            }

            // A null or empty certificate hides the info line. Otherwise the certificate and the
            // contractor are shown, joined by " / ".
            if(this.fee.getCertificate() == null || this.fee.getCertificate().isEmpty()){
                infoView.setVisibility(View.GONE);
            }else {
                infoView.setText("Cert. " + this.fee.getCertificate() + " / " + this.fee.getContractor());
                infoView.setVisibility(View.VISIBLE);
            }

            // The amount text depends on the policy subclass. For any other policy type the amount
            // view keeps whatever text it already had.
            if(policy instanceof MedicalPolicyPendingBean) {

                ((MedicalPolicyPendingBean) policy).computeFeeAmount(this.fee);

                // The result of computeFeeAmount is not kept here, and the amounts are read back
                // from the fee after the call. A fee whose sign is not "$" shows only quetzales. A
                // dollar fee shows dollars first and its quetzal amount on the second line.
                if (!this.fee.getCurrencySign().equals("$")) {
                    amountView.setText("Q" + NumberFormatUtils.formatTwoDecimals(this.fee.getAmount()));
                    amount2View.setVisibility(View.GONE);
                } else {
                    amountView.setText("$" + NumberFormatUtils.formatTwoDecimals(this.fee.getAmountDollars()));
                    amount2View.setVisibility(View.VISIBLE);
                    amount2View.setText(context.getString(R.string.quetzal)+NumberFormatUtils.formatTwoDecimals(this.fee.getAmount()));
                }
            }else if(policy instanceof DamagePolicyPendingBean) {

                // A damage policy returns the amount directly, and it is shown in quetzales only.
                double amount = ((DamagePolicyPendingBean) policy).computeFeeAmount(this.fee);
                amountView.setText(context.getString(R.string.quetzal)+NumberFormatUtils.formatTwoDecimals(amount));
            }

            // The listener of the row's previous bind is dropped first, so showing the state
            // does not report a change while the list is laid out.
            this.checkBox.setOnCheckedChangeListener(null);
            this.checkBox.setChecked(fee.isSelected());
            // The enabled flag comes from the fee, and the activity's updateFeeSelection sets it.
            this.checkBox.setEnabled(this.fee.isEnabledView());

            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // The state is stored before notifying, so the listener can read it from the
                    // fee.
                    FeeViewHolder.this.fee.setSelected(b);
                    selectionListener.onFeeChanged(FeeViewHolder.this.fee);
                }
            });
        }
    }

    /**
     * Every holder reads this in bind to choose how the fee amount is computed.
     */
    private APolicyPendingBean policy;
    private double exchangeRate;
    private FeeSelectionListener selectionListener = null;

    /**
     * Rows use the item_loan layout, the same one the activity inflates for its non-traditional
     * fee rows.
     */
    public FeesAdapter(APolicyPendingBean policy, Context context, AdapterListener listener, double exchangeRate){
        super(context, listener, R.layout.item_loan);
        this.policy = policy;
        this.exchangeRate = exchangeRate;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new FeeViewHolder(view);
    }

    /**
     * Set this before any row can be toggled, because the checkbox listener calls it without a
     * null check.
     */
    public void setSelectionListener(FeeSelectionListener listener){
        this.selectionListener = listener;
    }
}
