/*
 * Wraps four ApiClient calls, each with a Retrofit callback that turns the raw string answer into
 * one event for the subscriber given to the constructor. Each callback follows the same path.
 * validateResponse checks the HTTP answer, then a typed response object is built from the body and
 * checked, and then the parsed result goes out in a success event. An ApiErrorException becomes
 * the call's error event, an EmptyResponseException becomes a ServiceError, and a transport
 * failure in onFailure becomes a ConnectionError. The nested classes at the end are the event
 * types the subscriber tests for.
 */
package presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile.DeleteAccountResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile.GetUserByIdResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile.PatchPasswordUpdateRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile.PatchPasswordUpdateResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile.PatchProfileUpdateRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile.PatchProfileUpdateResponse;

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
 * Presenter for the signed-in user's account: reads, updates and deletes the user and changes the
 * password. Each callback path sends one event to the subscriber.
 */
public class AccountPresenter extends BasePresenter {

    /**
     * Every callback below sends its events to the context and subscriber passed here.
     */
    public AccountPresenter(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    /**
     * PATCH v1/users/{id}/passwords. The success event carries the server's info, with its session id.
     */
    public void changePassword(String id, String currentPassword, String newPassword) {
        // Each call builds a new ApiClient from the stored context, and the request body carries
        // the current password next to the new one.
        new ApiClient(context).changePassword(id, new PatchPasswordUpdateRequest(currentPassword, newPassword),
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // An exception from any of these three steps jumps to a catch before
                            // the success event, so that event is sent only when the status,
                            // parsing and content check all pass.
                            validateResponse(response);
                            PatchPasswordUpdateResponse result = new PatchPasswordUpdateResponse(response.body());
                            result.validateResponse();
                            subscriber.handle(self, new PasswordChangedEvent(result.getInfo()));
                        } catch (ApiErrorException e) {
                            subscriber.handle(self, new PasswordErrorEvent(e.getInfo()));
                        } catch (EmptyResponseException e) {
                            subscriber.handle(self, new ServiceError());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable exception) {
                        // onFailure runs when no HTTP answer arrived at all, so the throwable is
                        // wrapped as a ConnectionError and is never parsed.
                        subscriber.handle(self, new ConnectionError(exception));
                    }
                });
    }

    /**
     * PATCH v1/users/{id} with the bean's fields (and its Base64 avatar, when set).
     */
    public void saveProfile(UserBean user) {
        // The numeric user id goes into the path as text, and the request body is built from the
        // whole bean.
        new ApiClient(context).updateProfile(String.valueOf(user.getId()), new PatchProfileUpdateRequest(user),
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            validateResponse(response);
                            PatchProfileUpdateResponse result = new PatchProfileUpdateResponse(response.body());
                            result.validateUser();
                            // The event carries the user parsed from the answer, not the bean that
                            // was sent, so the subscriber gets the server's copy.
                            subscriber.handle(self, new ProfileUpdatedEvent(result.getInfo(), result.getUser()));
                        } catch (ApiErrorException e) {
                            subscriber.handle(self, new ProfileUpdateErrorEvent(e.getInfo()));
                        } catch (EmptyResponseException e) {
                            subscriber.handle(self, new ServiceError());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable exception) {
                        subscriber.handle(self, new ConnectionError(exception));
                    }
                });
    }

    /**
     * DELETE v1/users/{id}: a LoadingEvent(true) once the account is gone, a LoadingFinishedEvent
     * when the server refuses.
     */
    public void loadUser(String id) {
        new ApiClient(context).deleteUser(id, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    validateResponse(response);
                    DeleteAccountResponse result = new DeleteAccountResponse(response.body());
                    result.validateResponse();
                    // Success sends no server data here, only a LoadingEvent holding TRUE.
                    subscriber.handle(self, new LoadingEvent(Boolean.TRUE));
                } catch (ApiErrorException e) {
                    // A refusal drops the server's info, because LoadingFinishedEvent carries
                    // nothing, so the subscriber has no message to show.
                    subscriber.handle(self, new LoadingFinishedEvent());
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable exception) {
                subscriber.handle(self, new ConnectionError(exception));
            }
        });
    }

    /**
     * GET v1/users/{id}: the stored user as the server has it now.
     */
    public void refreshUser(String id) {
        new ApiClient(context).loadCities(id, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    validateResponse(response);
                    GetUserByIdResponse result = new GetUserByIdResponse(response.body());
                    result.validateUser();
                    // UserLoadedEvent and ProfileUpdatedEvent have the same shape, so the
                    // subscriber tells a read from an update only by the event's class.
                    subscriber.handle(self, new UserLoadedEvent(result.getInfo(), result.getUser()));
                } catch (ApiErrorException e) {
                    subscriber.handle(self, new UserLoadErrorEvent(e.getInfo()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable exception) {
                subscriber.handle(self, new ConnectionError(exception));
            }
        });
    }

    /******* Response event classes *******/
    public static class PasswordChangedEvent extends SuccessEventBase {
        /**
         * Success events extend SuccessEventBase and error events extend ResponseEvent; both hand
         * the InfoResponse to the super constructor.
         */
        public PasswordChangedEvent(InfoResponse info) {
            super(info);
        }
    }

    public static class PasswordErrorEvent extends ResponseEvent {
        public PasswordErrorEvent(InfoResponse info) {
            super(info);
        }
    }

    public static class ProfileUpdatedEvent extends SuccessEventBase {
        private UserBean data;

        public ProfileUpdatedEvent(InfoResponse info, UserBean data) {
            super(info);
            this.data = data;
        }

        public UserBean getData() {
            return data;
        }
    }

    public static class ProfileUpdateErrorEvent extends ResponseEvent {
        public ProfileUpdateErrorEvent(InfoResponse info) {
            super(info);
        }
    }

    public static class UserLoadedEvent extends SuccessEventBase {
        private UserBean data;

        public UserLoadedEvent(InfoResponse info, UserBean data) {
            super(info);
            this.data = data;
        }

        public UserBean getData() {
            return data;
        }
    }

    public static class UserLoadErrorEvent extends ResponseEvent {
        public UserLoadErrorEvent(InfoResponse info) {
            super(info);
        }
    }

    /**
     * LoadingEvent and LoadingFinishedEvent extend neither event base, so they hold no server
     * info; LoadingEvent holds only the flag.
     */
    public static class LoadingEvent {
        private Boolean data;

        public LoadingEvent(Boolean data) {
            this.data = data;
        }

        public Boolean getData() {
            return data;
        }
    }

    public static class LoadingFinishedEvent {
    }
}
