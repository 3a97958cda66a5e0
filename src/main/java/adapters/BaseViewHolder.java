package adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import base.IncidentItem;

/**
 * A row of a BaseAdapter: binds one item and gives it back.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract IncidentItem getItem();

    public abstract void bind(IncidentItem item);
}
