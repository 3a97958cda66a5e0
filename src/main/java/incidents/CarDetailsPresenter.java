/*
 * Forwards a detail request for one incident to an IncidentPresenter built with this object as its
 * subscriber, then routes the event that comes back to the view through handle. Success hands the
 * view the full incident bean. An API error hands it the title and message of the server's info
 * block. A connection or service failure goes to onServiceError unchanged, and any other event is
 * ignored.
 */
package incidents;

import android.content.Context;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.events.ErrorEvent;
import app.presenter.IncidentPresenter;
import errors.ConnectionError;
import errors.ServiceError;

/**
 * Loads one incident's details (GET v1/incidents/{number}) for the car, medical and various
 * detail screens, and hands the result or the error to the view.
 */
public class CarDetailsPresenter extends EventSubscriber {

    public interface CarDetailsView {
        void showIncident(FullIncidentBean incident);

        void showError(String title, String message);

        void onServiceError(ErrorEvent error);

        void onLoadingChanged(int loading);

        Context getContext();
    }

    private CarDetailsView view;

    private IncidentPresenter incidentPresenter;

    /**
     * The view must already hold a Context here, since the inner IncidentPresenter is built from
     * it during construction.
     */
    public CarDetailsPresenter(CarDetailsView view, Bundle extras) {
        super();
        this.view = view;
        incidentPresenter = new IncidentPresenter(view.getContext(), this);
    }

    /**
     * The number is the incident's path id, as the list sends it.
     */
    public void loadIncidentDetails(String number) {
        incidentPresenter.loadIncidentDetails(number);
    }

    @Override
    public void handle(Object source, Object event) {
        // The branches are tested in this order, and an event that matches none of them is dropped
        // without reaching the view.
        if (event instanceof IncidentPresenter.IncidentDetailsSuccess) {
            view.showIncident(((IncidentPresenter.IncidentDetailsSuccess) event).getDetails());
        } else if (event instanceof IncidentPresenter.IncidentDetailsError) {
            InfoResponse info = ((IncidentPresenter.IncidentDetailsError) event).getInfoResponse();
            view.showError(info.getMessageTitle(), info.getMessage());
        } else if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.onServiceError((ErrorEvent) event);
        }
    }
}
