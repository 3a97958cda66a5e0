package adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a screen hears from a BaseAdapter's rows. Each screen overrides the calls it needs.
 */
public interface AdapterListener {
    default void onItemClick(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
    }

    default void onItemAction(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
    }

    default void onItemBound(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
    }
}
