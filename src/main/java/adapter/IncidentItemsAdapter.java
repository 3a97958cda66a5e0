package adapter;

import android.content.Context;
import android.view.View;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import base.IncidentItem;

/**
 * A plain list of IncidentItem rows; each row only keeps the item it shows.
 */
public class IncidentItemsAdapter extends BaseAdapter {

    public IncidentItemsAdapter(Context context, AdapterListener listener) {
        super(context, listener, android.R.layout.simple_list_item_1);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends BaseViewHolder {

        private IncidentItem item;

        public ItemViewHolder(View view) {
            super(view);
        }

        @Override
        public IncidentItem getItem() {
            return item;
        }

        @Override
        public void bind(IncidentItem item) {
            this.item = item;
        }
    }
}
