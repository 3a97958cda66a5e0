package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.IncidentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of IncidentItem rows, each inflated from one layout and bound by the
 * subclass's view holder. A tap on a row reaches the listener's onItemClick.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected AdapterListener adapterListener;
    private final int layoutRes;
    protected List<IncidentItem> items = new ArrayList<>();

    public BaseAdapter(Context context, AdapterListener listener, @LayoutRes int layoutRes) {
        this.context = context;
        this.adapterListener = listener;
        this.layoutRes = layoutRes;
    }

    public abstract BaseViewHolder createViewHolder(View view);

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(this);
    }

    public void setItems(List<? extends IncidentItem> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the item with the same id and redraws its row.
     */
    public void updateItem(IncidentItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == item.getId()) {
                items.set(i, item);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void removeItem(IncidentItem item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final IncidentItem item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.onItemClick(holder.getItem(), holder.getAdapterPosition(), holder, BaseAdapter.this);
                }
            }
        });
        if (adapterListener != null) {
            adapterListener.onItemBound(item, position, holder, this);
        }
    }
}
