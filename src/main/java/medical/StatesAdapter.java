/*
 * Binds each incident state to a row with its name, description, status icon, divider and arrow. A
 * row opens MedicalResumeActivity only when its state has a settlement. Rows are recycled, so the
 * view holder records each row's original arrow visibility, divider visibility, divider background
 * and name colours when it is created. onBindViewHolder restores those values first and then
 * applies the changes for the state. The list is held by reference, and its size drives the item
 * count.
 */
package medical;

import android.content.Context;
import android.content.Intent;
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
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.medical.MedicalResumeActivity;

import java.util.List;

class StatesAdapter extends RecyclerView.Adapter<StatesAdapter.StatesViewHolder> {
    /**
     * Shared with the fragment that created the adapter.
     */
    private List<FullIncidentBean.States> states;
    /**
     * Used for colour resources and to start MedicalResumeActivity.
     */
    private Context context;

    public StatesAdapter(List<FullIncidentBean.States> states, Context context) {
        this.states = states;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    @Override
    public void onBindViewHolder(final StatesViewHolder viewHolder, final int i) {
        viewHolder.nameText.setText(states.get(i).getName());
        viewHolder.descriptionText.setText(states.get(i).getDescription());
        // Restores the arrow's original visibility so a recycled row from a settlement or photo
        // state does not keep its arrow.
        viewHolder.arrowIcon.setVisibility(viewHolder.arrowVisibility);
        if (states.get(i).getSettlement()!=null) {
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.divider.setVisibility(viewHolder.dividerVisibility);
        // newDrawable gives each bind its own drawable, undoing the setBackgroundColor that
        // unfinished states apply further down.
        viewHolder.divider.setBackground(viewHolder.dividerBackground == null ? null : viewHolder.dividerBackground.newDrawable());
        viewHolder.nameText.setTextColor(viewHolder.nameColors);
        // Only the last row hides its divider; INVISIBLE keeps its space. For example, with 3
        // states, i == 2 is the last row.
        if (i==states.size()-1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }
        // A finished state gets the red check; otherwise a current state gets the tracking icon
        // and a red name, and any other state gets the not-finished icon.
        if (states.get(i).isFinished()) {
            viewHolder.statusIcon.setImageResource(R.drawable.ic_check_circle_red);
            } else {
            if (states.get(i).isCurrent()) {
                viewHolder.statusIcon.setImageResource(R.drawable.tracking_actual);
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                viewHolder.statusIcon.setImageResource(R.drawable.ic_not_finish);
            }
            // Every unfinished state, current or not, gets a blue-grey divider.
            viewHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.md_blue_grey_100));
        }
        // The arrow appears for a non-empty photo list or a settlement, but tapping the row acts
        // only on a settlement.
        if (states.get(i).getPhotos()!=null && !states.get(i).getPhotos().isEmpty()) {
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        }
        if (states.get(i).getSettlement()!=null) {
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        }

        // Only states with a settlement open the medical summary
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // i is captured at bind time and read again at click time, so the row uses the
                // list contents current when it is clicked.
                if(states.get(i).getSettlement()!=null) {
                    Intent intent = new Intent(StatesAdapter.this.context, MedicalResumeActivity.class);
                    // The settlement is passed under the "settlement" key, which the started
                    // activity must read.
                    intent.putExtra("settlement", states.get(i).getSettlement());
                    StatesAdapter.this.context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public StatesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_car_status, viewGroup, false);
        return new StatesViewHolder(view);
    }

    public class StatesViewHolder extends RecyclerView.ViewHolder {
        CustomTextView nameText;
        CustomTextView descriptionText;
        ImageView arrowIcon;
        ImageView statusIcon;
        CardView card;
        View divider;
        /**
         * Baseline values read from the freshly inflated row, which onBindViewHolder restores on
         * every bind.
         */
        int arrowVisibility;
        int dividerVisibility;
        Drawable.ConstantState dividerBackground;
        ColorStateList nameColors;


        public StatesViewHolder(View itemView) {
            super(itemView);
            statusIcon = (ImageView) itemView.findViewById(R.id.ivUser);
            nameText = (CustomTextView) itemView.findViewById(R.id.tvName);
            descriptionText = (CustomTextView) itemView.findViewById(R.id.tvDescription);
            card = (CardView) itemView.findViewById(R.id.cardView);
            divider = itemView.findViewById(R.id.view);
            arrowIcon = (ImageView) itemView.findViewById(R.id.ivArrow);
            arrowVisibility = arrowIcon.getVisibility();
            dividerVisibility = divider.getVisibility();
            Drawable background = divider.getBackground();
            // The ConstantState is kept rather than the drawable so each bind can create its own
            // instance; it is null when the divider has no background.
            dividerBackground = background == null ? null : background.getConstantState();
            nameColors = nameText.getTextColors();
        }
    }
}
