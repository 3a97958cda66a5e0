/*
 * Drives an emergency detail screen. It reads an emergency from the bundle it is given, loads the
 * policies that can be chosen, and sends the emergency with its chosen policy through
 * EmergencyPresenter. EmergencyPresenter and NotificationPresenter are both built with this object
 * as their subscriber, so whatever they post arrives in handle. handle maps each event type to one
 * call on the EmergencyDetailView. selectPolicy relies on the emergency read at construction.
 */
package app.emergencies;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import java.util.List;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.EmergencyPresenter;
import app.presenter.NotificationPresenter;

public class EmergencyDetailPresenter extends EventSubscriber {

    private EmergencyDetailView view;
    private EmergencyPresenter requests;
    private NotificationPresenter notifications;

    /**
     * Stays null unless the bundle carries an "emergency" entry; selectPolicy calls a method on
     * it, so it needs that entry.
     */
    private EmergencyBean emergency = null;

    public EmergencyDetailPresenter(EmergencyDetailView view, Bundle bundle) {
        this.view = view;
        // Passing this as the subscriber is what routes the results of both presenters back into
        // handle; both also use the view's context.
        this.requests = new EmergencyPresenter(view.getContext(), this);
        this.notifications = new NotificationPresenter(view.getContext(), this);

        if (bundle.containsKey("emergency")) {
            this.emergency = (EmergencyBean) bundle.getSerializable("emergency");
        }
    }

    @Override
    public void handle(Object sender, Object event) {
        // Only one branch of this chain runs per event; each failure or result response supplies
        // the title and message shown by the view.
        if (event instanceof EmergencyPresenter.EmergencyPolicesSuccess) {
            EmergencyPresenter.EmergencyPolicesSuccess success =
                    (EmergencyPresenter.EmergencyPolicesSuccess) event;
            view.showPolicies(success.getPolicies());
        } else if(event instanceof EmergencyPresenter.EmergencyPolicesFailure){
            InfoResponse response = ((EmergencyPresenter.EmergencyPolicesFailure) event).getResponse();
            view.showDetailError(response.getMessageTitle(),  response.getMessage());
        } else if(event instanceof EmergencyPresenter.CreateEmergencySuccess){
            InfoResponse response = ((EmergencyPresenter.CreateEmergencySuccess) event).getResponse();
            view.showUpdateError(response.getMessageTitle(),  response.getMessage());
        } else if(event instanceof EmergencyPresenter.CreateEmergencyFailure){
            InfoResponse response = ((EmergencyPresenter.CreateEmergencyFailure) event).getResponse();
            view.showCancelError(response.getMessageTitle(),  response.getMessage());
        }

        //Event handlers for network errors
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            // The cast throws ClassCastException unless the event is also a ErrorEvent.
            view.onRegistrationError((ErrorEvent) event);
        }

        // Checked independently of the chains above; the view receives only the unseen count from
        // the container, not the notifications themselves.
        if(event instanceof NotificationPresenter.NotificationsSuccess){
            NotificationsContainer notificationsContainer = ((NotificationPresenter.NotificationsSuccess) event).getNotifications();
            view.showNotificationCount(notificationsContainer.getNotSeenCount());
        }
    }

    /**
     * ACTION_DIAL only opens a dialer with the number filled in, and the user still places the
     * call. If no app can handle it, the caught ActivityNotFoundException leaves the screen
     * unchanged.
     */
    public void callEmergencyNumber(){
        String phoneNumber = this.view.getContext().getString(R.string.emergency_call_number);
        // Uri.fromParts builds a tel: URI with the configured number as its scheme-specific part.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        try {
            this.view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    public EmergencyBean getEmergency(){ return this.emergency;}

    /**
     * Mutates the stored emergency before sending it; requests was built with this presenter as
     * subscriber, so the events it posts come back through handle.
     */
    public void selectPolicy(EmergencyBean.Policy policy){
        this.emergency.setPolicy(policy);
        this.requests.createEmergency(emergency, view.getContext());
    }

    /**
     * Policies shown here are the ones the user can later pass to selectPolicy.
     */
    public void loadPolicies(){
        this.requests.loadEmergencyPolicies();
    }

    /**
     * handle calls these methods, and getContext from PresenterView supplies the context for
     * string lookup, presenters and activity starts.
     */
    public interface EmergencyDetailView extends PresenterView {
        public void showPolicies(List<EmergencyBean.Policy> policies);
        public void showDetailError(String title, String message);
        public void showUpdateError(String title, String message);
        public void showCancelError(String title, String message);
        public void showNotificationCount(int notificationCount);
    }
}
