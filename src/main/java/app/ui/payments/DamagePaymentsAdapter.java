/*
 * Lists damage payment history entries as cards from item_opay_history, one per bean in the given
 * list, with the row count taken from the list size. Binding writes the policy, certificate and
 * contractor into the row and hides the divider only on the last row. Tapping a card starts
 * OPayHistoryDetailsActivity with the bound bean attached as the Serializable extra history.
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
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.DamagePaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.main.OPayHistoryDetailsActivity;

import java.io.Serializable;
import java.util.List;

class DamagePaymentsAdapter extends RecyclerView.Adapter<DamagePaymentsAdapter.DamagePaymentViewHolder> {

    private List<DamagePaymentHistoryBean> damagePayments;
    /**
     * Used to start the details activity from a card tap, so it has to be a context that can start
     * activities.
     */
    private Context context;

    public DamagePaymentsAdapter(List<DamagePaymentHistoryBean> damagePayments, Context context) {
        this.damagePayments = damagePayments;
        this.context = context;
    }

    @Override
    public DamagePaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opay_history,parent,false);
        return new DamagePaymentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DamagePaymentViewHolder holder, int position) {
        // Only the last row hides its divider; with 3 entries, position 2 gets GONE and positions
        // 0 and 1 get VISIBLE. Setting VISIBLE in the other branch is needed because a recycled
        // holder may still carry GONE from an earlier last-row bind.
        if (position == getItemCount() - 1) {
            holder.policyText.setText(damagePayments.get(position).getPolicy());
            // The certificate goes into the tvInfoExtra1 view and the contractor into the
            // tvContratante view, which is the reverse of the holder field names.
            holder.infoText.setText(damagePayments.get(position).getCertificate());
            holder.holderText.setText(damagePayments.get(position).getContractor());
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.policyText.setText(damagePayments.get(position).getPolicy());
            holder.infoText.setText(damagePayments.get(position).getCertificate());
            holder.holderText.setText(damagePayments.get(position).getContractor());
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OPayHistoryDetailsActivity.class);
                // The cast needs the bean to be Serializable at run time, and the entry is looked
                // up by the position captured when this row was bound.
                intent.putExtra("history", (Serializable) damagePayments.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return damagePayments.size();
    }

    public class DamagePaymentViewHolder extends RecyclerView.ViewHolder {

        protected TextView policyText;
        protected TextView holderText;
        protected TextView infoText;
        protected View divider;
        protected CardView card;

        public DamagePaymentViewHolder(View view) {
            super(view);
            policyText = (TextView) view.findViewById(R.id.tvPolicy);
            holderText = (TextView) view.findViewById(R.id.tvContratante);
            infoText = (TextView) view.findViewById(R.id.tvInfoExtra1);
            divider = view.findViewById(R.id.view);
            card = (CardView) view.findViewById(R.id.cardView);
        }
    }
}
