/*
 * Shows a list of strings in a RecyclerView with one row per string. Each holder inflates
 * item_deductible and writes the string into its tvDeducibles view.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;

import java.util.List;

class DeductiblesAdapter extends RecyclerView.Adapter<DeductiblesAdapter.DeductibleViewHolder> {

    private List<String> items;
    private Context context;


    public DeductiblesAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list makes this throw, so the activity only builds the adapter after checking
        // that the deductibles list is non-null.
        return items.size();
    }


    @Override
    public void onBindViewHolder(DeductibleViewHolder viewHolder, int position) {
        final String item = items.get(position);
        viewHolder.deductibleText.setText(item);
    }

    @Override
    public DeductibleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_deductible, parent, false);
        return new DeductibleViewHolder(itemView);
    }


    public class DeductibleViewHolder extends RecyclerView.ViewHolder{

        CustomTextView deductibleText;

        public DeductibleViewHolder(View itemView) {
            super(itemView);

            deductibleText = (CustomTextView) itemView.findViewById(R.id.tvDeducibles);
        }
    }
}
