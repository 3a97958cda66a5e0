/*
 * RecyclerView adapter that shows one switch per notification setting, checked from isActive and
 * labelled with the setting's name. Clicks are not applied here. Each switch tap calls the
 * OnNotificationClickListener with the row position and its bean, and the caller decides what to
 * change. The adapter keeps the list reference it was given.
 */
package app.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.account_settings.NotificationSettingBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomSwitch;

import java.util.List;

public class NotificationSettingsAdapter extends RecyclerView.Adapter<NotificationSettingsAdapter.NotificationViewHolder> {

    public interface OnNotificationClickListener {
        void onNotificationClick(int position, NotificationSettingBean notification);
    }

    private List<NotificationSettingBean> notifications;
    private OnNotificationClickListener listener;
    private Context context;

    public NotificationSettingsAdapter(List<NotificationSettingBean> notifications, Context context, OnNotificationClickListener listener) {
        this.notifications = notifications;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView therefore never
     * reuses a holder from one position for another, and it creates one holder per row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {

        holder.toggle.setChecked(notifications.get(position).isActive());
        holder.toggle.setText(notifications.get(position).getName());
        // The listener captures the position from bind time and reports the bean found at that
        // index when clicked. It therefore relies on the list not changing without the rows being
        // rebound.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNotificationClick(position, notifications.get(position));
            }
        });
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private CustomSwitch toggle;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            toggle = (CustomSwitch) itemView.findViewById(R.id.swSettingsNotificacion);

        }


    }


}
