/*
 * Binds a flat list of ProviderBean rows into a RecyclerView, where type 1 rows are letter headers
 * and all other types are provider cards. It also serves as the StickyHeaderDecoration callback.
 * The same list drives view types, binding, header lookup and the header text the decoration
 * draws, so the decoration and the adapter always agree on which rows are headers. Tapping a
 * provider card opens ProviderDetailsActivity with that bean as an extra.
 */
package providers.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.ui.providers.details.ProviderDetailsActivity;

import java.util.List;

public class ProviderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        StickyHeaderDecoration.StickyHeaderCallback {

    List<ProviderBean> providers;
    Context context;

    /**
     * The list is kept by reference, so later changes to it change what the adapter reports.
     */
    public ProviderAdapter(List<ProviderBean> providerList, Context context) {
        providers = providerList;
        this.context = context;
    }

    /**
     * Left empty because the decoration sets the header text itself from getProviders.
     */
    @Override
    public void onHeaderBound(View headerView, int position) {

    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProviderViewHolder) {
            ProviderViewHolder itemViewHolder = (ProviderViewHolder) holder;
            itemViewHolder.bind(position);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder itemViewHolder = (HeaderViewHolder) holder;
            itemViewHolder.bind(position);
        }

    }

    @Override
    public int getHeaderLayout(int position) {
        return R.layout.view_header;
    }

    /**
     * Walks backwards until it finds a header row. For rows [H"A", P, P, H"B", P], position 2
     * checks 2, 1, 0 and returns 0, while position 4 returns 3. With no header at or before the
     * position, it stops at 0. A position past the end is not a header, so the walk starts from
     * there.
     */
    @Override
    public int findHeaderPosition(int itemPosition) {
        int headerPosition = itemPosition;

        // Walk back to the closest header, falling back to the first row
        while (!isHeader(headerPosition)) {
            headerPosition -= 1;
            if (headerPosition < 0) {
                headerPosition = 0;
                break;
            }
        }

        return headerPosition;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 1 is a header; any other value inflates a provider card.
        if (viewType != 1) {
            return new ProviderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_provider, parent, false));
        }

        return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_header, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return providers.get(position).getType();
    }


    @Override
    public boolean isHeader(int itemPosition) {
        // The size check runs first, so a position past the end returns false instead of throwing.
        return providers
                .size() > itemPosition
                && providers.get(itemPosition) != null
                && providers.get(itemPosition).getType() == 1;
    }

    @Override
    public List<ProviderBean> getProviders() {
        return providers;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.tv_header);
        }

        void bind(int position) {

            // Concatenation always yields a String; a null name would show as the text "null".
            final String header = "" + providers.get(position).getName();
            headerText.setText(header);
        }
    }

    class ProviderViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView infoText;
        CardView card;

        ProviderViewHolder(final View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tvInfo1);
            infoText = itemView.findViewById(R.id.tvInfo2);
            card = itemView.findViewById(R.id.cardView);

        }

        void bind(final int position) {

            String providerName = providers.get(position).getName();
            // A name longer than 30 characters keeps its first 28 characters plus "...". A
            // 35-character name becomes 31 characters, and a name of exactly 30 is left whole.
            if (providerName.length() > 30) {
                providerName = providerName.substring(0, 28);
                providerName += "...";
            } else {
                providerName = providers.get(position).getName();
            }
            nameText.setText(providerName);
            infoText.setText(providers.get(position).getAddress());
            // The listener captures the bind-time position and reads the bean again when the card
            // is clicked.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProviderDetailsActivity.class);
                    // The bean is passed whole as an extra, so ProviderBean must be serializable
                    // for the intent.
                    intent.putExtra("provider", providers.get(position));
                    context.startActivity(intent);
                }
            });
        }
    }

}
