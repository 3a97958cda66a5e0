/*
 * Splits the registration screens into a view-facing presenter and a nested Requests object that
 * makes the two network calls. Requests reports each outcome as one event to this presenter's
 * handle. handle drops the event unless attach or onStart has run and detach has not run since,
 * and otherwise picks a view method by event type. A successful registration saves the new user
 * with its session before the event goes out. After requestTermsAndConditions, every later event
 * becomes onTermsLoaded.
 */
package presenters;

import android.content.Context;
import android.content.Intent;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserFormCatalogsBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserRegistrationBean;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.AccountSettingsActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration.GetCatalogsUserFormsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration.PostUserRegistrationRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration.PostUserRegistrationResponse;

import api.ApiClient;
import app.base.BasePresenter;
import app.base.EventSubscriber;
import app.events.ErrorEvent;
import app.util2.AppPreferences;
import errors.ConnectionError;
import errors.ServiceError;
import events.ResponseEvent;
import events.SuccessEventBase;
import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration by e-mail and the terms screen: loads the users-form catalog (countries, terms and
 * digital documentation) and creates the account. A created account is signed in and led to its
 * notification settings.
 */
public class RegistrationPresenter extends EventSubscriber {

    public interface RegistrationView {
        Context getContext();

        void onTermsLoaded(UserFormCatalogsBean catalogs);

        void onMessage(String title, String message);

        void onInfoMessage(String title, String message);

        void onWarning(String title, String message, Object extra);

        void onRequestError(ErrorEvent error);
    }

    private final RegistrationView view;
    /**
     * Requests is built in the constructor with this presenter as its subscriber, so all answers
     * come back to handle.
     */
    private final Requests requests;
    /**
     * Results reach the view only while it is attached; start, initialize and attach attach it.
     */
    private boolean attached = false;
    /**
     * Set by requestTermsAndConditions: the catalog, or null when it failed, is all the view gets.
     */
    private boolean termsOnly = false;

    public RegistrationPresenter(RegistrationView view) {
        this.view = view;
        this.requests = new Requests(view.getContext(), this);
    }

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    @Override
    public void onStart() {
        attach();
    }

    public void loadCatalogs() {
        requests.loadCatalogs();
    }

    public void requestTermsAndConditions() {
        termsOnly = true;
        // The flag is set before the call, so the answer is already read in terms mode when it
        // arrives; nothing in this class clears the flag again.
        requests.loadCatalogs();
    }

    public void registerUser(UserRegistrationBean bean) {
        requests.registerUser(bean);
    }

    @Override
    public void handle(Object tag, Object event) {
        // Events that arrive while detached are dropped and not queued, so a reattached view never
        // sees answers that came in meanwhile.
        if (!attached) {
            return;
        }

        if (termsOnly) {
            // In terms mode the event type does not pick the view method. A CatalogsLoaded gives
            // its catalog, and any other event, such as a CatalogsError or ConnectionError, gives
            // null.
            view.onTermsLoaded(event instanceof CatalogsLoaded ? ((CatalogsLoaded) event).getCatalogs() : null);
        } else if (event instanceof CatalogsLoaded) {
            view.onTermsLoaded(((CatalogsLoaded) event).getCatalogs());
        } else if (event instanceof CatalogsError) {
            InfoResponse info = ((CatalogsError) event).getResponse();
            view.onMessage(info.getMessageTitle(), info.getMessage());
        } else if (event instanceof UserRegistered) {
            // Requests has already saved the profile by the time this event arrives, so the user
            // is stored before the settings screen starts.
            openAccountSettings(view.getContext());
            InfoResponse info = ((UserRegistered) event).getResponse();
            view.onInfoMessage(info.getMessageTitle(), info.getMessage());
        } else if (event instanceof RegistrationError) {
            InfoResponse info = ((RegistrationError) event).getResponse();
            // The info block is also passed as the extra, so the warning handler can use more than
            // the title and message.
            view.onWarning(info.getMessageTitle(), info.getMessage(), info);
        } else if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.onRequestError((ErrorEvent) event);
        }
    }

    /**
     * The settings screen closes the registration: its end leads to the signed-in user's screen.
     */
    static void openAccountSettings(Context context) {
        Intent intent = new Intent(context, AccountSettingsActivity.class);
        intent.putExtra("fromRegistration", true);
        context.startActivity(intent);
    }

    /**
     * The two calls of the registration screens. Each outcome is handed to the subscriber as one
     * event: the ones below, ConnectionError or ServiceError.
     */
    static class Requests extends BasePresenter {

        /**
         * The subscriber passed here is the outer presenter, which receives every event these
         * calls send.
         */
        Requests(Context context, EventSubscriber subscriber) {
            super(context, subscriber);
        }

        void loadCatalogs() {
            new ApiClient(context).loadUserFormsCatalog(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // The status, the parsing and validateContent must all pass before the
                        // catalog is mapped to a bean and sent as CatalogsLoaded.
                        validateResponse(response);
                        GetCatalogsUserFormsResponse catalogsResponse = new GetCatalogsUserFormsResponse(response.body());
                        catalogsResponse.validateContent();
                        subscriber.handle(self, new CatalogsLoaded(catalogsResponse.toBean()));
                    } catch (ApiErrorException e) {
                        subscriber.handle(self, new CatalogsError(e.getInfoResponse()));
                    } catch (EmptyResponseException e) {
                        // An empty answer carries no info block to show, so a plain ServiceError
                        // is sent in its place.
                        subscriber.handle(self, new ServiceError());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A transport failure with no HTTP answer becomes a ConnectionError that
                    // carries the throwable.
                    subscriber.handle(self, new ConnectionError(t));
                }
            });
        }

        /**
         * The created user is stored as the signed-in profile, with the session the answer
         * carries.
         */
        void registerUser(UserRegistrationBean bean) {
            new ApiClient(context).registerUser(new PostUserRegistrationRequest(bean), new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        validateResponse(response);
                        PostUserRegistrationResponse registrationResponse = new PostUserRegistrationResponse(response.body());
                        // Saving comes only after validation, so a refused or empty answer leaves
                        // the stored profile untouched.
                        registrationResponse.validateContent();
                        UserBean user = registrationResponse.toBean();
                        // The session id comes from the answer's info block and not from the user
                        // body, so it is copied into the bean before saving.
                        user.getSessionData().setSessionID(registrationResponse.getInfo().getSessionId());
                        AppPreferences.getInstance().saveUserProfile(user, true);
                        // The event holds only the info; the new user itself is not in it, only in
                        // AppPreferences.
                        subscriber.handle(self, new UserRegistered(registrationResponse.getInfo()));
                    } catch (ApiErrorException e) {
                        subscriber.handle(self, new RegistrationError(e.getInfoResponse()));
                    } catch (EmptyResponseException e) {
                        subscriber.handle(self, new ServiceError());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    subscriber.handle(self, new ConnectionError(t));
                }
            });
        }
    }

    /**
     * Unlike the other three events, this one extends no event base and carries the mapped bean
     * instead of the server's info.
     */
    public static class CatalogsLoaded {
        private final UserFormCatalogsBean catalogs;

        public CatalogsLoaded(UserFormCatalogsBean catalogs) {
            this.catalogs = catalogs;
        }

        public UserFormCatalogsBean getCatalogs() {
            return catalogs;
        }
    }

    /**
     * The error events keep the InfoResponse whose title and message handle shows to the view.
     */
    public static class CatalogsError extends ResponseEvent {
        public CatalogsError(InfoResponse response) {
            super(response);
        }
    }

    public static class UserRegistered extends SuccessEventBase {
        public UserRegistered(InfoResponse response) {
            super(response);
        }
    }

    public static class RegistrationError extends ResponseEvent {
        public RegistrationError(InfoResponse response) {
            super(response);
        }
    }
}
