/*
 * Backs a list of past emergencies. loadEmergencies asks EmergencyPresenter for the history, and
 * searchNotifications asks NotificationPresenter for notifications. Both were built with this
 * object as subscriber, so their results arrive in handle. handle turns each result into one view
 * call: the emergency list, an error title and message, a network error, or the unseen
 * notification count. openDetail picks a detail activity from the emergency's status and passes
 * the emergency under the "emergency" extra, the same key EmergencyDetailPresenter looks for.
 */
package app.emergencies;

import android.content.Intent;

import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.details.EmergenciesDetailClosedActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.details.EmergenciesDetailOpenActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.details.EmergenciesDetailProgressActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import java.util.List;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.EmergencyPresenter;
import app.presenter.NotificationPresenter;

public class EmergencyListPresenter extends EventSubscriber {

    private EmergencyListView view;
    private EmergencyPresenter requests;
    private NotificationPresenter notifications;

    public EmergencyListPresenter(EmergencyListView view) {
        this.view = view;
        this.requests = new EmergencyPresenter(view.getContext(), this);
        // Both presenters post to this object, so one handle method serves history and
        // notification results alike.
        this.notifications = new NotificationPresenter(view.getContext(), this);
    }

    @Override
    public void handle(Object sender, Object event) {
        // History success and failure are exclusive, so only one of these two view calls runs for
        // an event.
        if (event instanceof EmergencyPresenter.EmergenciesHistorialSuccess) {
            EmergencyPresenter.EmergenciesHistorialSuccess success =
                    (EmergencyPresenter.EmergenciesHistorialSuccess) event;
            view.showEmergencies(success.getEmergencies());
        } else if (event instanceof EmergencyPresenter.EmergenciesHistorialFailure) {
            InfoResponse response = ((EmergencyPresenter.EmergenciesHistorialFailure) event).getResponse();
            view.showError(response.getMessageTitle(), response.getMessage());
        }

        //Event handlers for network errors
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            // The cast throws ClassCastException unless the event is also a ErrorEvent.
            view.onRegistrationError((ErrorEvent) event);
        }

        // Kept separate from the history chain; only the not-seen count reaches the view.
        if(event instanceof NotificationPresenter.NotificationsSuccess){
            NotificationsContainer notificationsContainer = ((NotificationPresenter.NotificationsSuccess) event).getNotifications();
            view.showNotificationCount(notificationsContainer.getNotSeenCount());
        }
    }

    /**
     * Starts the request screen with no extras, unlike openDetail.
     */
    public void openServiceRequest() {
        Intent intent = new Intent(this.view.getContext(), EmergencyServiceRequestActivity.class);
        this.view.getContext().startActivity(intent);
    }

    /**
     * OPEN and ON_HOLD open the open-detail screen, IN_PROGRESS the progress screen, and CANCELED
     * and CLOSED the closed screen. A null status throws NullPointerException at the first equals
     * call.
     */
    public void openDetail(EmergencyBean emergency) {
        Intent intent;
        if(emergency.getStatus().equals(EmergencyStatus.OPEN)){
            intent = new Intent(this.view.getContext(), EmergenciesDetailOpenActivity.class);
        } else if(emergency.getStatus().equals(EmergencyStatus.IN_PROGRESS)){
            intent = new Intent(this.view.getContext(), EmergenciesDetailProgressActivity.class);
        } else if(emergency.getStatus().equals(EmergencyStatus.CANCELED)){
            // The CANCELED and CLOSED branches start the activity and return themselves, doing the
            // same as the shared tail below.
            intent = new Intent(this.view.getContext(), EmergenciesDetailClosedActivity.class);
            intent.putExtra("emergency", emergency);
            this.view.getContext().startActivity(intent);
            return;
        } else if(emergency.getStatus().equals(EmergencyStatus.CLOSED)){
            intent = new Intent(this.view.getContext(), EmergenciesDetailClosedActivity.class);
            intent.putExtra("emergency", emergency);
            this.view.getContext().startActivity(intent);
            return;
        } else if(emergency.getStatus().equals(EmergencyStatus.ON_HOLD)){
            intent = new Intent(this.view.getContext(), EmergenciesDetailOpenActivity.class);
        } else {
            // A status matching none of the five constants starts no screen at all.
            return;
        }

        // Shared tail reached only by OPEN, IN_PROGRESS and ON_HOLD.
        intent.putExtra("emergency", emergency);
        this.view.getContext().startActivity(intent);
    }

    public void loadEmergencies() {
        this.requests.loadEmergenciesHistorial();
    }

    /**
     * The document is passed unchanged; the resulting count reaches the view through handle as a
     * NotificationsSuccess event.
     */
    public void searchNotifications(String document){
        this.notifications.loadNotifications(document);
    }

    /**
     * The presenter uses getContext from PresenterView to build intents and presenters.
     */
    public interface EmergencyListView extends PresenterView {
        public void showEmergencies(List<EmergencyBean> emergencies);
        public void showError(String title, String message);
        public void showNotificationCount(int notificationCount);
    }
}
