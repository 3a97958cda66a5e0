/*
 * Creates emergency reports and loads the emergency history and the emergency policy list, passing
 * each outcome to the subscriber as an event object. Each public method starts a request on a new
 * ApiClient. The callback checks the response, parses the string body into a response class and
 * checks it before reading any data, then sends a Success event. All three methods map errors the
 * same way: ApiErrorException to the method's Failure event with the exception's InfoResponse,
 * EmptyResponseException to ServiceError, and onFailure to ConnectionError. The nested classes are
 * the event types.
 */
package app.presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;

import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.EmptyResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.emergencies.GetEmergenciesHistorialResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.emergencies.GetEmergencyPoliciesResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.emergencies.PostCreateEmergencyRequest;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;
import events.SuccessEventBase;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class EmergencyPresenter extends BasePresenter {
    public EmergencyPresenter(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    /**
     * Posts the emergency described by the bean. The context parameter hides the presenter's field
     * in this method, so PostCreateEmergencyRequest is built from the caller's context too. The
     * reply is parsed as an EmptyResponse, so the success event carries only info.
     */
    public void createEmergency(EmergencyBean bean, Context context) {
        PostCreateEmergencyRequest request = new PostCreateEmergencyRequest(bean, context);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Checked first because Retrofit passes error status codes to onResponse too;
                    // a throw here skips the success event.
                    EmergencyPresenter.this.checkResponse(response);

                    EmptyResponse service = new EmptyResponse(response.body());
                    service.clear();

                    subscriber.handle(self, new CreateEmergencySuccess(service.getInfo()));
                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new CreateEmergencyFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        // Uses the context passed in, not the presenter's own
        (new ApiClient(context)).createEmergency(request, callback);
    }

    /**
     * Loads past emergencies; the success event holds the EmergencyBean list read only after
     * checkComplete() returned.
     */
    public void loadEmergenciesHistorial() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    EmergencyPresenter.this.checkResponse(response);

                    GetEmergenciesHistorialResponse service = new GetEmergenciesHistorialResponse(response.body());
                    service.checkComplete();

                    subscriber.handle(self, new EmergenciesHistorialSuccess(service.getInfo(), service.getEmergencies()));

                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new EmergenciesHistorialFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).loadEmergencies(callback);
    }

    /**
     * Loads the emergency policy list through ApiClient.loadEmergencyPolicies; it arrives as
     * EmergencyBean.Policy values, read after checkComplete() returned.
     */
    public void loadEmergencyPolicies() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    EmergencyPresenter.this.checkResponse(response);

                    GetEmergencyPoliciesResponse service = new GetEmergencyPoliciesResponse(response.body());
                    service.checkComplete();

                    subscriber.handle(self, new EmergencyPolicesSuccess(service.getInfo(), service.getPolicies()));

                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new EmergencyPolicesFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).loadEmergencyPolicies(callback);
    }


    /******* Response event classes *******/
    public static class CreateEmergencyFailure extends ResponseEvent {
        public CreateEmergencyFailure(InfoResponse response) {
            super(response);
        }
    }

    public static class CreateEmergencySuccess extends SuccessEventBase {
        public CreateEmergencySuccess(InfoResponse info) {
            super(info);
        }
    }

    /**
     * Success event for loadEmergencyPolicies; the list is stored as given and returned as the
     * same instance.
     */
    public static class EmergencyPolicesSuccess extends SuccessEventBase {
        protected List<EmergencyBean.Policy> policies;

        public EmergencyPolicesSuccess(InfoResponse info, List<EmergencyBean.Policy> policies) {
            super(info);
            this.policies = policies;
        }

        public List<EmergencyBean.Policy> getPolicies() {
            return policies;
        }
    }

    public static class EmergencyPolicesFailure extends ResponseEvent {
        public EmergencyPolicesFailure(InfoResponse response) {
            super(response);
        }
    }

    public static class EmergenciesHistorialFailure extends ResponseEvent {
        public EmergenciesHistorialFailure(InfoResponse response) {
            super(response);
        }
    }

    /**
     * Success event for loadEmergenciesHistorial; like the policies event, it keeps the caller's
     * list, not a copy.
     */
    public static class EmergenciesHistorialSuccess extends SuccessEventBase {
        protected List<EmergencyBean> emergencies;

        public EmergenciesHistorialSuccess(InfoResponse info, List<EmergencyBean> emergencies) {
            super(info);
            this.emergencies = emergencies;
        }

        public List<EmergencyBean> getEmergencies() {
            return emergencies;
        }
    }
}
