/*
 * Creates an account linked to a Facebook user. The activity calls loadCatalogs to fill the form,
 * then register with the filled bean. Both requests go through a RegistrationPresenter.Requests
 * built with this presenter as subscriber, and their answers arrive as events in handle, where
 * each event type maps to one view call. The Facebook user is read from the extras once, in the
 * constructor, and its id is copied into every bean passed to register. onMessageDialogClosed
 * opens the account settings and finishes the activity, so the view's context must be an Activity.
 */
package presenters;

import android.app.Activity;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.UserFormCatalogsBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserRegistrationBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import app.facebook.FacebookUserBean;
import errors.ConnectionError;
import errors.ServiceError;

/**
 * Registration with the data of a Facebook user: the same calls as RegistrationPresenter, for the
 * Facebook form. The account is created with the Facebook id of the "facebookUser" extra.
 */
public class RegistrationPresenter2 extends EventSubscriber {

    public interface RegistrationView extends PresenterView {
        void onCatalogsLoaded(UserFormCatalogsBean catalogs);

        void showErrorMessage(String title, String message, Object sender);

        void showErrorAndExit(String title, String message);

        void showMessage(String title, String message);
    }

    private final RegistrationView view;
    private final RegistrationPresenter.Requests requests;
    private FacebookUserBean facebookUser = null;

    public RegistrationPresenter2(RegistrationView view, Bundle extras) {
        this.view = view;
        this.requests = new RegistrationPresenter.Requests(view.getContext(), this);
        if (extras != null) {
            // A missing extra leaves facebookUser null, and register then sends the bean without a
            // Facebook id.
            facebookUser = (FacebookUserBean) extras.getSerializable("facebookUser");
        }
    }

    public void loadCatalogs() {
        requests.loadCatalogs();
    }

    public void register(UserRegistrationBean bean) {
        if (facebookUser != null) {
            bean.setFacebookID(facebookUser.getFacebookId());
        }
        requests.registerUser(bean);
    }

    /**
     * Closing the message of a created account leads to its notification settings.
     */
    public void onMessageDialogClosed() {
        RegistrationPresenter.openAccountSettings(view.getContext());
        ((Activity) view.getContext()).finish();
    }

    @Override
    public void handle(Object tag, Object event) {
        if (event instanceof RegistrationPresenter.CatalogsLoaded) {
            view.onCatalogsLoaded(((RegistrationPresenter.CatalogsLoaded) event).getCatalogs());
        } else if (event instanceof RegistrationPresenter.CatalogsError) {
            InfoResponse info = ((RegistrationPresenter.CatalogsError) event).getResponse();
            // Without catalogs the form cannot be filled, so the view is asked to show the message
            // and leave rather than keep the form open.
            view.showErrorAndExit(info.getMessageTitle(), info.getMessage());
        } else if (event instanceof RegistrationPresenter.UserRegistered) {
            InfoResponse info = ((RegistrationPresenter.UserRegistered) event).getResponse();
            view.showMessage(info.getMessageTitle(), info.getMessage());
        } else if (event instanceof RegistrationPresenter.RegistrationError) {
            InfoResponse info = ((RegistrationPresenter.RegistrationError) event).getResponse();
            // The response itself is passed as the third argument of the dialog call.
            view.showErrorMessage(info.getMessageTitle(), info.getMessage(), info);
        } else if (event instanceof ConnectionError || event instanceof ServiceError) {
            // The cast assumes both error types extend ErrorEvent. An event of any other type
            // matches no branch and is ignored.
            view.onRegistrationError((ErrorEvent) event);
        }
    }
}
