/*
 * Binds a list of NotificationBean objects to swipeable rows and sends a tap on a row to the
 * screen that handles that notification type. Each row shows the notification text and creation
 * date, and its foreground is tinted by whether the notification was already seen. Types with
 * their own detail screen pass the bean as a Serializable extra and return at once. Other known
 * types first ask the presenter for the detail, then open a list screen with the same extra. The
 * presenter is created in onCreateViewHolder, so a row must exist before a tap can reach
 * fetchDetail.
 */
package com.selsatro.AseguradoraGeneralApp.ui.notifications.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.ENotificationType;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.MyAuthorizationsListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.EmergenciesHistorialListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.notifications.main.details.MyAccreditationActivity;
import com.selsatro.AseguradoraGeneralApp.ui.notifications.main.details.MyCheckActivity;
import com.selsatro.AseguradoraGeneralApp.ui.notifications.main.details.MyInfoActivity;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.main.OPayMainActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.ui.profile.MyProfileViewerActivity;

import app.events.ErrorEvent;
import app.notifications.NotificationsPresenterScreen;

import java.io.Serializable;
import java.util.List;

public class  NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> implements NotificationsPresenterScreen.NotificationView {

    /**
     * Used to read colors and to start the target screens.
     */
    private Context context;
    /**
     * Held by reference, not copied, so removeItem also changes the caller's list, and any outside
     * change to it needs a matching notify call.
     */
    private List<NotificationBean> notifications;
    /**
     * Replaced by a new, started presenter each time a view holder is created; fetchDetail uses
     * whichever one was made last.
     */
    private NotificationsPresenterScreen presenter;

    /**
     * foregroundView holds the row content and the click listener, and it is the layer
     * NotificationSwipeCallback moves; backgroundView is not touched by the swipe callback.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, dateView;
        public RelativeLayout backgroundView, foregroundView;

        public NotificationViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            dateView = (TextView) view.findViewById(R.id.tvDate);
            backgroundView = (RelativeLayout) view.findViewById(R.id.view_background);
            foregroundView = (RelativeLayout) view.findViewById(R.id.view_foreground);
        }
    }

    public NotificationsAdapter(Context context, List<NotificationBean> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public NotificationsAdapter.NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        // Created with an empty Bundle instead of screen extras.
        presenter = new NotificationsPresenterScreen(this, new Bundle());
        presenter.start();
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NotificationsAdapter.NotificationViewHolder holder, final int position) {
        NotificationBean notification = notifications.get(position);
        holder.titleView.setText(notification.getText());
        holder.dateView.setText(notification.getCreatedAt());
        // Both branches set a color because recycled holders keep the tint of the row they showed
        // before; seen rows get gray_quotations and unseen rows colorPrimary.
        if (notification.isAlreadySeen()){
            holder.foregroundView.setBackgroundColor(context.getResources().getColor(R.color.gray_quotations));
        }else {
            holder.foregroundView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }
        // A final copy lets the listener read the holder's live position; the bind-time position
        // goes stale once removeItem shifts rows, for example after row 2 is removed the former
        // row 5 sits at 4.
        final NotificationViewHolder boundHolder = holder;
        holder.foregroundView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // position is the row's current index, taken from the holder on each tap, and the
                // list is read at that index. Detail-screen types (accreditation, checks,
                // info) hand over the notification and return at once, since those screens request
                // the detail themselves. List-screen types fall through to the shared tail, which
                // requests the detail first. A null type throws here.
                final int position = boundHolder.getAdapterPosition();
                // NO_POSITION occurs while a row is being removed or before a layout pass, so a
                // tap at that moment is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Every path that reaches the shared tail below has set this, because the branches
                // that leave it null return first.
                Intent intent = null;
                if (notifications.get(position).getType().equals(ENotificationType.ACREDITACION_DE_CUENTA)) {
                    intent = new Intent(context, MyAccreditationActivity.class);
                    intent.putExtra("notification", (Serializable) notifications.get(position));
                    context.startActivity(intent);
                    return;
                } else if (notifications.get(position).getType().equals(ENotificationType.CHEQUES_RECHAZADOS)) {
                    intent = new Intent(context, MyCheckActivity.class);
                    intent.putExtra("notification", (Serializable) notifications.get(position));
                    context.startActivity(intent);
                    return;
                } else if (notifications.get(position).getType().equals(ENotificationType.CHEQUES_DISPONIBLE)) {
                    intent = new Intent(context, MyCheckActivity.class);
                    intent.putExtra("notification", (Serializable) notifications.get(position));
                    context.startActivity(intent);
                    return;
                } else if (notifications.get(position).getType().equals(ENotificationType.AUTORIZACION_RECHAZO_GASTOS_MEDICOS)) {
                    intent = new Intent(context, MyAuthorizationsListActivity.class);
                } else if (notifications.get(position).getType().equals(ENotificationType.ESTADO_SOLICITUD_EMERGENCIA)) {
                    intent = new Intent(context, EmergenciesHistorialListActivity.class);
                } else if (notifications.get(position).getType().equals(ENotificationType.SEGUIMIENTO_SINIESTROS)) {
                    intent = new Intent(context, MyIncidentsActivity.class);
                } else if (notifications.get(position).getType().equals(ENotificationType.POLIZAS_PROXIMAS_VENCER)) {
                    // Policies about to expire and pending-payment notices both open
                    // OPayMainActivity.
                    intent = new Intent(context, OPayMainActivity.class);
                } else if (notifications.get(position).getType().equals(ENotificationType.POLIZAS_CANCELADAS)) {
                    intent = new Intent(context, MyPoliciesActivity.class);
                } else if (notifications.get(position).getType().equals(ENotificationType.FECHA_COBRADOR)) {
                    // Collector date, applied payment, birthday and promotion notifications all
                    // open MyInfoActivity.
                    intent = new Intent(context, MyInfoActivity.class);
                    intent.putExtra("notification", (Serializable) notifications.get(position));
                    context.startActivity(intent);
                    return;
                } else if (notifications.get(position).getType().equals(ENotificationType.PAGO_APLICADO)) {
                    intent = new Intent(context, MyInfoActivity.class);
                    intent.putExtra("notification", (Serializable) notifications.get(position));
                    context.startActivity(intent);
                    return;
                } else if (notifications.get(position).getType().equals(ENotificationType.ACTUALIZACION_DATOS)) {
                    intent = new Intent(context, MyProfileViewerActivity.class);
                } else if (notifications.get(position).getType().equals(ENotificationType.CUMPLEAÑOS)) {
                    intent = new Intent(context, MyInfoActivity.class);
                    intent.putExtra("notification", (Serializable) notifications.get(position));
                    context.startActivity(intent);
                    return;
                } else if (notifications.get(position).getType().equals(ENotificationType.PROMOCIONES)) {
                    intent = new Intent(context, MyInfoActivity.class);
                    intent.putExtra("notification", (Serializable) notifications.get(position));
                    context.startActivity(intent);
                    return;
                } else if (notifications.get(position).getType().equals(ENotificationType.AVISO_PAGOS_PENDIENTES)) {
                    intent = new Intent(context, OPayMainActivity.class);
                } else {
                    // A type that matches none of the branches does nothing on tap.
                    return;
                }
                // Request the notification detail before opening the target screen
                fetchDetail(notifications.get(position).getIdentification());
                // The extra is the bean as held in the list, not any detail the presenter fetched.
                intent.putExtra("notification", (Serializable) notifications.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list directly, so it reflects removeItem with no separate
        // count to maintain.
        return notifications.size();
    }

    /**
     * Removes from the backing list first and then notifies RecyclerView at the same index, so the
     * row animates out and the adapter already reports the smaller count when notified. The
     * position must be within 0..size-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        notifications.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Relies on the presenter set in onCreateViewHolder; a tap can only come from a created row,
     * so the presenter is set by then.
     */
    private void fetchDetail(String identification) {
        presenter.requestDetail(identification);
    }

    @Override
    public void showLoadError(final String errorTitle, final String errorMessage) {

    }

    @Override
    public void showRequestResult(final String responseTitle, final String responseMessage) {

    }

    @Override
    public void showNotifications(final List<NotificationBean> notifications) {

    }

    @Override
    public void showNotification(final NotificationBean notification) {

    }

    @Override
    public void showCancelResult(final String responseTitle, final String responseMessage) {

    }

    @Override
    public void onRegistrationError(final ErrorEvent serviceError) {

    }

    @Override
    public void showValidationError(final String errorTitle, final String errorMessage) {

    }

    @Override
    public void showServiceError(final String errorTitle, final String errorMessage) {

    }

    @Override
    public void showUnreadCount(final int count) {

    }

    @Override
    public Context getContext() {
        return null;
    }
}
