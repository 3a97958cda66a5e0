/*
 * Renders a car incident's states as cards in a RecyclerView, each with name, description, a
 * status icon and a divider to the next card. A state's flags pick the icon and colors. Its photos
 * or pending deductible decide whether the card shows an arrow and what a tap opens: an image
 * viewer, or a payment screen started for a result from the hosting CarDetailsActivity with the
 * incident number attached.
 */
package ui.incidents.car;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarDetailsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarImagesActivity;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarIncidentPaymentActivity;

import java.util.ArrayList;
import java.util.List;

// Lógica para crear la lista de estados del auto.
class IncidentStatesAdapter extends RecyclerView.Adapter<IncidentStatesAdapter.StatusViewHolder> {

	/**
	 * The list is held by reference, not copied, so the caller's changes show after the next bind.
	 */
	private List<FullIncidentBean.States> states;
    Context context;
	private String incidentNumber;
	private CarDetailsActivity detailsActivity;

	public IncidentStatesAdapter(List<FullIncidentBean.States> states, Context context, String incidentNumber, CarDetailsActivity detailsActivity) {
		this.states = states;
		this.context = context;
		this.incidentNumber = incidentNumber;
		this.detailsActivity = detailsActivity;
	}

	@Override
	public int getItemCount() {
		return states.size();
	}

	@Override
	public void onBindViewHolder(StatusViewHolder holder, final int position) {
		holder.title.setText(states.get(position).getName());
		holder.description.setText(states.get(position).getDescription());
		// Hiding the divider on the last card, e.g. index 2 of 3, ends the timeline there;
		// INVISIBLE keeps its space.
		if (position == states.size() - 1) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		// Title and divider colors are reset on each bind because holders are recycled, and a
		// previous current state may have left the title red.
		holder.title.setTextColor(holder.defaultTitleColors);
		holder.divider.setBackgroundColor(context.getResources().getColor(R.color.red));
        // Finished takes priority over current: a state flagged as both gets the check icon, and
        // its title and divider keep the default colors.
        if (states.get(position).isFinished()) {
            holder.icon.setImageResource(R.drawable.ic_check_circle_red);
        } else {

            if (states.get(position).isCurrent()) {
                holder.icon.setImageResource(R.drawable.tracking_actual);
                holder.title.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.icon.setImageResource(R.drawable.ic_not_finish);
            }
            holder.divider.setBackgroundColor(context.getResources().getColor(R.color.md_blue_grey_100));
        }
		holder.arrow.setVisibility(View.GONE);
		// The arrow starts hidden and is shown when either tap action below is available, so it
		// matches what onClick will do.
		if (states.get(position).getPhotos() != null && !states.get(position).getPhotos().isEmpty()) {
			holder.arrow.setVisibility(View.VISIBLE);
		}
		if (states.get(position).getDeductible() != null && !states.get(position).isFinished()) {
			holder.arrow.setVisibility(View.VISIBLE);
		}
		// The listener captures the position of this bind; it is replaced each time the holder is
		// rebound.
		holder.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Photos win over the deductible: a state with both opens the images screen.
				if (states.get(position).getPhotos() != null && !states.get(position).getPhotos().isEmpty()) {
					Intent intent = new Intent(context, CarImagesActivity.class);
					// The cast requires getPhotos() to hold an ArrayList at runtime.
					intent.putStringArrayListExtra("states", (ArrayList<String>) states.get(position).getPhotos());
					intent.putExtra("title", states.get(position).getName());
					context.startActivity(intent);
				} else if (states.get(position).getDeductible() != null && !states.get(position).isFinished()) {
					Intent intent = new Intent(detailsActivity, CarIncidentPaymentActivity.class);
					intent.putExtra("deductible", states.get(position).getDeductible());
					intent.putExtra("incidentNumber", incidentNumber);
					// Started from detailsActivity rather than context so the result for request
					// code 5000 is delivered to that activity.
					detailsActivity.startActivityForResult(intent, 5000);
				}
			}
		});
    }

	@Override
	public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_car_status, parent, false);

		return new StatusViewHolder(itemView);
	}

	public class StatusViewHolder extends RecyclerView.ViewHolder {

		ImageView icon;
		CustomTextView title;
		CustomTextView description;
        CardView card;
		View divider;
		ImageView arrow;
		ColorStateList defaultTitleColors;

		public StatusViewHolder(View v) {
			super(v);
			icon = (ImageView) v.findViewById(R.id.ivUser);
			title = (CustomTextView) v.findViewById(R.id.tvName);
			description = (CustomTextView) v.findViewById(R.id.tvDescription);
			card = (CardView) v.findViewById(R.id.cardView);
			divider = v.findViewById(R.id.view);
			arrow = (ImageView) v.findViewById(R.id.ivArrow);
			// Captured before any bind changes the color, so it keeps the layout's original title
			// colors for resetting.
			defaultTitleColors = title.getTextColors();
		}

	}
}
