/*
 * Lists medical payment history entries as item_opay_history cards, one per element of the given
 * list. Each bind shows the policy, an optional certificate line and the contractor, and hides the
 * divider only under the last card. The certificate line appears only when the value is non-null
 * and not the text null, and tapping a card starts OPayHistoryDetailsActivity with the bean in the
 * Serializable extra history.
 */
package app.ui.payments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.MedicalPaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.main.OPayHistoryDetailsActivity;

import java.io.Serializable;
import java.util.List;

class MedicalPaymentsAdapter extends RecyclerView.Adapter<MedicalPaymentsAdapter.MedicalPaymentViewHolder> {

    /**
     * Read by index on every bind and click, so it has to match what the RecyclerView was last
     * notified of.
     */
    private List<MedicalPaymentHistoryBean> medicalPayments;
    private Context context;

    public MedicalPaymentsAdapter(List<MedicalPaymentHistoryBean> medicalPayments, Context context) {
        this.medicalPayments = medicalPayments;
        this.context = context;
    }

    @Override
    public MedicalPaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_opay_history,parent,false);
        return new MedicalPaymentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MedicalPaymentViewHolder holder, int position) {
        // The two branches differ only in divider visibility; for 4 entries, position 3 gets GONE
        // and positions 0 to 2 get VISIBLE, which also resets recycled holders.
        if (position == getItemCount() - 1) {
            holder.policyText.setText(medicalPayments.get(position).getPolicy());
            // The literal string null counts as a missing value, so certificate 12 shows Cert. 12,
            // while null or the text null hides the line. VISIBLE is set again because a recycled
            // holder may have been hidden.
            if (medicalPayments.get(position).getCertificate() != null && !medicalPayments.get(position).getCertificate().equals("null")) {
                holder.certificateText.setText("Cert. " + medicalPayments.get(position).getCertificate());
                holder.certificateText.setVisibility(View.VISIBLE);
            } else {
                holder.certificateText.setVisibility(View.GONE);
            }
            holder.infoText.setText(medicalPayments.get(position).getContractor());
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.policyText.setText(medicalPayments.get(position).getPolicy());
            if (medicalPayments.get(position).getCertificate() != null && !medicalPayments.get(position).getCertificate().equals("null")) {
                holder.certificateText.setText("Cert. " + medicalPayments.get(position).getCertificate());
                holder.certificateText.setVisibility(View.VISIBLE);
            } else {
                holder.certificateText.setVisibility(View.GONE);
            }
            holder.infoText.setText(medicalPayments.get(position).getContractor());
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OPayHistoryDetailsActivity.class);
                // Looks up the entry by the position from bind time; the cast requires the bean to
                // be Serializable at run time.
                intent.putExtra("history", (Serializable) medicalPayments.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return medicalPayments.size();
    }

    public class MedicalPaymentViewHolder extends RecyclerView.ViewHolder {

        protected TextView policyText;
        /**
         * Bound to tvContratante in the layout, which this adapter uses for the certificate line
         * rather than for the contractor.
         */
        protected TextView certificateText;
        protected TextView infoText;
        protected View divider;
        protected CardView card;

        public MedicalPaymentViewHolder(View view) {
            super(view);
            policyText = (TextView) view.findViewById(R.id.tvPolicy);
            certificateText = (TextView) view.findViewById(R.id.tvContratante);
            infoText = (TextView) view.findViewById(R.id.tvInfoExtra1);
            divider = view.findViewById(R.id.view);
            card = (CardView) view.findViewById(R.id.cardView);
        }
    }
}
