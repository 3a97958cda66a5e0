/*
 * Binds a list of incident states to card rows, each with an icon, name, description and divider.
 * Each holder records the name colors and divider background its row was inflated with;
 * onBindViewHolder first restores them and then applies the per-state look, so a recycled row
 * never keeps the red name or tinted divider of the state it showed before.
 */
package app.incidents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;

import java.util.List;

class StatesAdapter extends RecyclerView.Adapter<StatesAdapter.StateViewHolder> {
    private Context context;
    private List<FullIncidentBean.States> states;

    public class StateViewHolder extends RecyclerView.ViewHolder {
        ImageView arrow;
        CardView card;
        CustomTextView description;
        View divider;
        ImageView icon;
        CustomTextView name;
        /**
         * Captured at inflation so bind can undo per-state styling on recycled rows.
         */
        ColorStateList defaultNameColors;
        Drawable.ConstantState defaultDividerBackground;

        public StateViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.ivUser);
            this.name = (CustomTextView) view.findViewById(R.id.tvName);
            this.description = (CustomTextView) view.findViewById(R.id.tvDescription);
            this.card = (CardView) view.findViewById(R.id.cardView);
            this.divider = view.findViewById(R.id.view);
            this.arrow = (ImageView) view.findViewById(R.id.ivArrow);
            this.defaultNameColors = this.name.getTextColors();
            Drawable background = this.divider.getBackground();
            // Only the ConstantState is kept, so each bind creates a fresh drawable from it; null
            // when the divider has no background.
            this.defaultDividerBackground = background != null ? background.getConstantState() : null;
        }
    }

    public StatesAdapter(List<FullIncidentBean.States> list, Context context) {
        this.states = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Reads the list given to the constructor, so that list's current size sets the row count.
        return this.states.size();
    }

    @Override
    public void onBindViewHolder(StateViewHolder holder, int position) {
        holder.name.setText(this.states.get(position).getName());
        holder.description.setText(this.states.get(position).getDescription());
        holder.name.setTextColor(holder.defaultNameColors);
        holder.divider.setBackground(holder.defaultDividerBackground != null ? holder.defaultDividerBackground.newDrawable() : null);
        // The last row hides its divider. INVISIBLE keeps the row height unchanged.
        if (position == this.states.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Finished states get the check icon and keep the default divider; a current state gets
        // the tracking icon and a red name; any other state gets the not-finished icon. Every
        // unfinished state, current or not, gets the blue-grey divider, replacing the default
        // restored above.
        if (this.states.get(position).isFinished()) {
            holder.icon.setImageResource(R.drawable.ic_check_circle_red);
        } else {
            if (this.states.get(position).isCurrent()) {
                holder.icon.setImageResource(R.drawable.tracking_actual);
                holder.name.setTextColor(this.context.getResources().getColor(R.color.red));
            } else {
                holder.icon.setImageResource(R.drawable.ic_not_finish);
            }
            holder.divider.setBackgroundColor(this.context.getResources().getColor(R.color.md_blue_grey_100));
        }
    }

    @Override
    public StateViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_car_status, viewGroup, false));
    }
}
