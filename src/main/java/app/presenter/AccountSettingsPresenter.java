/*
 * Reads and writes the signed-in user's account settings over the network and reports each outcome
 * to the subscriber as an event object. Both public methods take the user id from the profile
 * stored in AppPreferences and give a new ApiClient a Callback. That callback checks the raw
 * string response, parses it into a typed response and validates it. A clean parse becomes a
 * Success event, an ApiErrorException becomes a Failure event carrying the exception's
 * InfoResponse, an EmptyResponseException becomes a ServiceError, and a transport failure becomes
 * a ConnectionError.
 */
package app.presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.beans.account_settings.AccountSettingsBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration.GetAccountSettingsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration.PutAccountSettingsRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration.PutAccountSettingsResponse;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;
import events.SuccessEventBase;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import base.IncidentItem;

public class AccountSettingsPresenter extends BasePresenter {
    public AccountSettingsPresenter(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    /**
     * Sends the given settings for the current user. The stored profile is read and its id
     * dereferenced before the call, so a profile must already be stored; a null one throws before
     * anything is sent. The outcome arrives through the callback, not as a return value.
     */
    public void updateAccountSettings(AccountSettingsBean settings) {
        IncidentItem item = AppPreferences.getInstance().getUserProfile();

        PutAccountSettingsRequest request = new PutAccountSettingsRequest(settings);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Retrofit calls onResponse for error status codes too, so the raw response is
                    // checked before its body is parsed; a throw here skips the parse and lands in
                    // the matching catch.
                    AccountSettingsPresenter.this.checkResponse(response);

                    PutAccountSettingsResponse service = new PutAccountSettingsResponse(response.body());
                    service.validate();

                    subscriber.handle(self, new PutSettingsSuccess(service.getInfo()));
                }  catch (ApiErrorException e) {
                    // The failure event carries the InfoResponse attached to the exception, so the
                    // subscriber can show its message.
                    subscriber.handle(self, new PutSettingsFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).updateAccountSettings(request, String.valueOf(item.getId()), callback);
    }

    /**
     * Same flow as updateAccountSettings but with no request body; the success event also carries
     * the settings converted to a bean.
     */
    public void loadAccountSettings() {
        IncidentItem item = AppPreferences.getInstance().getUserProfile();

        Callback<String> callback2 = new Callback<String>() {

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    AccountSettingsPresenter.this.checkResponse(response);

                    GetAccountSettingsResponse service = new GetAccountSettingsResponse(response.body());
                    service.validate();

                    // toBean() runs only after validate() returned, so the bean is built from a
                    // response that passed validation.
                    AccountSettingsBean bean = service.toBean();
                    subscriber.handle(self, new GetSettingsSuccess(bean, service.getInfo()));
                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new GetSettingsFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).loadAccountSettings(String.valueOf(item.getId()), callback2);
    }



    /******* Response event classes *******/
    public static class PutSettingsSuccess extends SuccessEventBase {
        public PutSettingsSuccess(InfoResponse info) {
            super(info);
        }
    }

    public static class PutSettingsFailure extends ResponseEvent {
        public PutSettingsFailure(InfoResponse response) {
            super(response);
        }
    }

    /**
     * Success event for a load; getSettings returns the bean from toBean, next to the info held by
     * the base class.
     */
    public static class GetSettingsSuccess extends SuccessEventBase {
        private AccountSettingsBean settings;

        public GetSettingsSuccess(AccountSettingsBean settings, InfoResponse info) {
            super(info);
            this.settings = settings;
        }

        public AccountSettingsBean getSettings() {
            return settings;
        }
    }

    public static class GetSettingsFailure extends ResponseEvent {
        public GetSettingsFailure(InfoResponse info) {
            super(info);
        }
    }
}
