/*
 * Binds lite policies into item_opay_pending rows through the shared BaseAdapter, with
 * PendingPaymentViewHolder doing the work for each row. Each row shows the policy number
 * underlined and tappable, a second line with either the certificate or the contractor, and a
 * pending or paid status in text, color and icon. Taps on the policy number go to the presenter's
 * openPolicy.
 */
package app.ui.payments;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.ALitePolicy;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import base.IncidentItem;
import app.payment.PolicyDetailsPresenter;

public class PendingPaymentsAdapter extends BaseAdapter {

    /**
     * Fixed at construction, so every row uses the same second-line choice.
     */
    private boolean showCertificate;
    private PolicyDetailsPresenter callback;

    public PendingPaymentsAdapter(Context context, AdapterListener listener, PolicyDetailsPresenter callback, boolean showCertificates) {
        super(context, listener, R.layout.item_opay_pending);
        showCertificate = showCertificates;
        this.callback = callback;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PendingPaymentViewHolder(view);
    }

    public class PendingPaymentViewHolder extends BaseViewHolder {

        protected TextView policyText;
        protected TextView certificateText;
        protected TextView paymentsText;
        protected ImageView statusIcon;
        /**
         * Null until the first bind; getItem returns whatever the last bind set.
         */
        protected ALitePolicy policy = null;

        public PendingPaymentViewHolder(View view) {
            super(view);
            policyText = (TextView) view.findViewById(R.id.tvPolicy);
            certificateText = (TextView) view.findViewById(R.id.tvCertificate);
            paymentsText = (TextView) view.findViewById(R.id.tvInfoPagos);
            statusIcon = (ImageView) view.findViewById(R.id.ivIconoPagos);
        }

        @Override
        public IncidentItem getItem() {
            return policy;
        }

        @Override
        public void bind(IncidentItem item) {
            // The item has to be an ALitePolicy, otherwise the cast throws ClassCastException.
            this.policy = (ALitePolicy) item;
            SpannableString policy_u = new SpannableString(this.policy.getPolicy());
            // The underline covers the full string, from 0 to its length, with no span flags.
            policy_u.setSpan(new UnderlineSpan(), 0, policy_u.length(), 0);
            policyText.setText(policy_u);
            policyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the holder's policy field at click time, so a recycled holder
                    // opens the policy it is currently bound to.
                    callback.openPolicy(policy);
                }
            });
            if(showCertificate) {
                // String concatenation turns a null certificate into the text null after the
                // prefix.
                certificateText.setText("No. certificado " + policy.getCertificate());
            }else{
                certificateText.setText(policy.getContractor());
            }

            // Both branches set the text, color and icon, so a recycled row never keeps the
            // previous policy's status.
            if(policy.hasPendingPayments()){
                paymentsText.setText(context.getString(R.string.payments_pending));
                paymentsText.setTextColor(ContextCompat.getColor(context, R.color.red_accent));
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.signoexclamacion3x));
            }else{
                paymentsText.setText(context.getString(R.string.payments_ok));
                paymentsText.setTextColor(ContextCompat.getColor(context, R.color.md_green_500));
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chequeverde3x));
            }
        }
    }
}
