/*
 * Connects an incidents screen to two loaders: one fetches the incident list, the other fetches
 * notifications for a search code. Both loaders are built with this presenter as their subscriber,
 * so their results come back as messages to handle, which turns them into view calls. The detail
 * methods start one of three detail activities and pass the chosen incident as an intent extra.
 */
package app.incidents4;

import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.incidents.CarIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.IncidentsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.MedicalIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.VariousIncidentsBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarDetailsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.medical.MedicalDetailsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.various.VariousDetailsActivity;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.IncidentPresenter;
import app.presenter.NotificationPresenter;

import events.ResponseEvent;

public class IncidentsPresenter extends EventSubscriber {

    /**
     * Contract the screen implements; onRegistrationError, used in handle, comes from the
     * inherited view contract.
     */
    public interface IncidentsView extends PresenterView {
        void showIncidents(IncidentsContainer incidentsContainer);

        void showErrorCode(int codeError);

        void showDialog(String title, String msg);
    }

    private IncidentsView view;

    private IncidentPresenter incidentsPresenter;
    private NotificationPresenter searchPresenter;


    public IncidentsPresenter(IncidentsView aView, Bundle extras) {
        super();
        view = aView;
        // The view must already be able to supply a Context here, because both loaders need it at
        // construction.
        incidentsPresenter = new IncidentPresenter(view.getContext(), this);
        searchPresenter = new NotificationPresenter(view.getContext(), this);
    }

    public void loadIncidents() {
        incidentsPresenter.loadIncidents();
    }

    public void search(String code) {
        // The code is forwarded unchanged; the outcome arrives later in handle as a
        // notifications-success message.
        searchPresenter.loadNotifications(code);
    }

    public void showCarDetails(CarIncidentBean incident) {
        Intent intent = new Intent(view.getContext(), CarDetailsActivity.class);
        // The "car" key is the one the detail screen needs to read the incident back; the medical
        // and various methods use their own keys the same way.
        intent.putExtra("car", incident);
        view.getContext().startActivity(intent);
    }

    public void showMedicalDetails(MedicalIncidentBean incident) {
        Intent intent = new Intent(view.getContext(), MedicalDetailsActivity.class);
        intent.putExtra("medical", incident);
        view.getContext().startActivity(intent);
    }

    public void showVariousDetails(VariousIncidentsBean incident) {
        Intent intent = new Intent(view.getContext(), VariousDetailsActivity.class);
        intent.putExtra("various", incident);
        view.getContext().startActivity(intent);
    }

    @Override
    public void handle(Object source, Object message) {
        // The first chain picks success or error for the incident load; the later checks are
        // separate ifs, so each message is tested against all of them.
        if (message instanceof IncidentPresenter.IncidentsSuccess) {
            IncidentPresenter.IncidentsSuccess event = (IncidentPresenter.IncidentsSuccess) message;
            view.showIncidents(event.getIncidents());
        } else if (message instanceof IncidentPresenter.IncidentsError) {
            ResponseEvent event = (IncidentPresenter.IncidentsError) message;
            // The error's title and message go straight into a dialog.
            view.showDialog((event.getError().getTitle()), event.getError().getMessage());
        }
        if (message instanceof ConnectionError || message instanceof ServiceError) {
            // Both connection and server errors are ErrorEvent instances.
            view.onRegistrationError((ErrorEvent) message);
        }
        if (message instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationPresenter.NotificationsSuccess event = (NotificationPresenter.NotificationsSuccess) message;
            NotificationsContainer notifications = event.getNotifications();
            // The count of notifications not yet seen is what gets passed to showErrorCode.
            view.showErrorCode(notifications.getNotSeenCount());
        }
    }


}
