/*
 * Lists life payment history entries with the same item_opay_history card layout as the other
 * payment adapters, one card per list element. Each bind writes the policy into tvPolicy, the
 * certificate into tvContratante and the contractor into tvInfoExtra1, then hides tvContratante,
 * so a card shows only the policy and the contractor. Tapping a card opens
 * OPayHistoryDetailsActivity with the bean as the Serializable extra history.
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
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.LifePaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.main.OPayHistoryDetailsActivity;

import java.io.Serializable;
import java.util.List;

class LifePaymentsAdapter extends RecyclerView.Adapter<LifePaymentsAdapter.LifePaymentViewHolder> {

    private List<LifePaymentHistoryBean> lifePayments;
    private Context context;

    public LifePaymentsAdapter(List<LifePaymentHistoryBean> lifePayments, Context context) {
        this.lifePayments = lifePayments;
        this.context = context;
    }

    @Override
    public LifePaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_opay_history,parent,false);
        return new LifePaymentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LifePaymentViewHolder holder, int position) {
        // With n entries only position n - 1 hides the divider; the VISIBLE branch restores it on
        // holders recycled from the last row.
        if (position == getItemCount() - 1) {
            holder.policyText.setText(lifePayments.get(position).getPolicy());
            holder.holderText.setText(lifePayments.get(position).getCertificate());
            holder.infoText.setText(lifePayments.get(position).getContractor());
            // The certificate text is still set but never shown, since this view is set GONE on
            // every bind in both branches.
            holder.holderText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.policyText.setText(lifePayments.get(position).getPolicy());
            holder.holderText.setText(lifePayments.get(position).getCertificate());
            holder.infoText.setText(lifePayments.get(position).getContractor());
            holder.holderText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the old one on each bind, keeping the position given to this
        // bind for the list lookup.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OPayHistoryDetailsActivity.class);
                intent.putExtra("history", (Serializable) lifePayments.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lifePayments.size();
    }

    /**
     * Holds the card's views, found once per inflated row so that binds skip findViewById.
     */
    public class LifePaymentViewHolder extends RecyclerView.ViewHolder {

        protected TextView policyText;
        protected TextView holderText;
        protected TextView infoText;
        protected View divider;
        protected CardView card;

        public LifePaymentViewHolder(View view) {
            super(view);
            policyText = (TextView) view.findViewById(R.id.tvPolicy);
            holderText = (TextView) view.findViewById(R.id.tvContratante);
            infoText = (TextView) view.findViewById(R.id.tvInfoExtra1);
            divider = view.findViewById(R.id.view);
            card = (CardView) view.findViewById(R.id.cardView);
        }
    }
}
