/*
 * Fetches the incident list and a single incident's details, and submits deductible payments,
 * turning each network outcome into an event object for an EventSubscriber. Each public method
 * builds a fresh ApiClient from the inherited context and passes it a Retrofit Callback. In that
 * callback, onFailure becomes a ConnectionError, while onResponse checks, parses and picks a
 * success or error event. The two load methods receive string bodies that are parsed into response
 * wrappers, and they report to the inherited subscriber. payIncident receives a typed
 * PayIncidentResponse and reports to the subscriber passed in as an argument. The static nested
 * classes at the end are the event payloads subscribers receive.
 */
package app.presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;
import app.util2.NoOpCallback;

import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.IncidentsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.ErrorBody;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.GetIncidentsDetailsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.GetIncidentsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PaymentDeductibleEncryptRequest;

import event.bus.EventBusHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;
import events.SuccessEventBase;

public class IncidentPresenter extends BasePresenter{

    public IncidentPresenter(Context context, EventSubscriber eventSubscriber) {
        super(context, eventSubscriber);
    }

    /**
     * Load incidents
     */
    public void loadIncidents(){
        // The method returns nothing; the outcome reaches the subscriber only through this
        // callback, as exactly one event for each branch taken.
        new ApiClient(context).loadDefaults(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                //the connection with the server has failed.
                subscriber.handle(self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> success) {
                try {
                    // Parsing runs only once the raw response passes the inherited check. An
                    // ApiErrorException, whether thrown by that check or by the parsed response's
                    // own validation, becomes an IncidentsError carrying the server info. An
                    // EmptyResponseException becomes a generic ServiceError with no info.
                    validateResponse(success);
                    //the request was successful
                    GetIncidentsResponse response = new GetIncidentsResponse(success.body());
                    response.validateResponse();
                    // The success event bundles the response info with the container, so
                    // subscribers receive both in one object.
                    subscriber.handle(self, new IncidentsSuccess(response.getInfo(), response.getIncidentsContainer()));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new IncidentsError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }

    /**
     * Load details of an incident
     */
    public void loadIncidentDetails(String transactionId){
        // Follows the same flow as loadIncidents, keyed by transactionId, which goes to the client
        // unchanged; API errors map to IncidentDetailsError instead of IncidentsError.
        new ApiClient(context).loadDetailsById(transactionId, new Callback<String>(){
            @Override
            public void onFailure(Call<String> call, Throwable error) {
                //the connection with the server has failed.
                subscriber.handle(self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> success) {
                try {
                    validateResponse(success);
                    //the request was successful
                    GetIncidentsDetailsResponse response = new GetIncidentsDetailsResponse(success.body());
                    response.validateResponse();
                    // The parsed bean is handed over as is; the subscriber reads it through
                    // getDetails.
                    subscriber.handle(self, new IncidentDetailsSuccess(response.getInfo(), response.getIncidentBean()));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new IncidentDetailsError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }

    /**
     * Process the payment of a Incident
     */
    public void payIncident(String transactionId, PayIncidentRequest payIncidentRequest, EventSubscriber eventSubscriber){

        // The plain content is pulled out of the caller's request and encrypted into a separate
        // request object. Only that encrypted object is sent; the outer PayIncidentRequest never
        // reaches the client.
        PayIncidentRequest.PayIncidentContentRequest contentRequest =  payIncidentRequest.getPayIncidentContentRequest();
        PaymentDeductibleEncryptRequest paymentDeductibleEncryptRequest = new PaymentDeductibleEncryptRequest();
        paymentDeductibleEncryptRequest.encryptContent(contentRequest);

        // Every event from this callback goes to the eventSubscriber argument rather than the
        // presenter's own subscriber. This lets one presenter route payment results to a different
        // listener for each call.
        new ApiClient(context).payIncidentDeductible(transactionId, paymentDeductibleEncryptRequest, new Callback<PayIncidentResponse>(){
            @Override
            public void onFailure(Call<PayIncidentResponse> call, Throwable error) {
                //the connection with the server has failed.
                eventSubscriber.handle(self, new ConnectionError(error));
            }

            @Override
            public void onResponse(Call<PayIncidentResponse> call, Response<PayIncidentResponse> success) {

                // An HTTP 401 short-circuits: a NoOpCallback is posted through EventBusHelper and
                // the eventSubscriber receives nothing, so a caller waiting on payment events gets
                // no reply in this case.
                if(success.code() == 401){
                    EventBusHelper.post(new NoOpCallback());
                }else{
                    PayIncidentResponse payIncidentResponse = success.body();
                    // A body without content becomes a PayIncidentFailure with the body's own info;
                    // a null body takes its info from the error body.
                    if(payIncidentResponse != null){
                        if(payIncidentResponse.getPayIncidentContentResponse() != null) {
                            eventSubscriber.handle(self, new PayIncidentSuccess(payIncidentResponse.getInfoResponse(),
                                    payIncidentResponse.getPayIncidentContentResponse()));
                        }else{
                            eventSubscriber.handle(self, new PayIncidentFailure(payIncidentResponse.getInfoResponse()));
                        }
                    }else{
                        // parseErrorBody is inherited. Retrofit leaves body() null for non-2xx
                        // codes, so a 500 response, for example, arrives here, and the info parsed
                        // from its error body goes into the failure event.
                        ErrorBody errorBody = parseErrorBody(success.errorBody());
                        eventSubscriber.handle(self, new PayIncidentFailure(errorBody.getInfoResponse()));
                    }
                }
            }
        });
    }

    /**
     * Success event for loadIncidents; the container reference is stored as given by this
     * constructor.
     */
    public static class IncidentsSuccess extends SuccessEventBase {
        protected IncidentsContainer incidents;

        public IncidentsSuccess(InfoResponse infoResponse, IncidentsContainer incidents) {
            super(infoResponse);
            this.incidents = incidents;
        }

        public IncidentsContainer getIncidents() {
            return incidents;
        }
    }

    /**
     * Error event for loadIncidents, carrying the info taken from the ApiErrorException.
     */
    public static class IncidentsError extends ResponseEvent {
        public IncidentsError(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }

    /**
     * Success event for loadIncidentDetails, holding the parsed incident bean.
     */
    public static class IncidentDetailsSuccess extends SuccessEventBase {
        protected FullIncidentBean details;

        public IncidentDetailsSuccess(InfoResponse infoResponse, FullIncidentBean details) {
            super(infoResponse);
            this.details = details;
        }

        public FullIncidentBean getDetails() {
            return details;
        }
    }

    public static class IncidentDetailsError extends ResponseEvent {
        public IncidentDetailsError(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }

    /**
     * Payment success payload. Unlike the load events, it extends no base class and stores only
     * the content. Its info parameter uses the incidents-package InfoResponse type rather than the
     * base one.
     */
    public static class PayIncidentSuccess{
        protected PayIncidentResponse.PayIncidentContentResponse content;

        public PayIncidentSuccess(com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.InfoResponse infoResponse,
                                  PayIncidentResponse.PayIncidentContentResponse content) {
            this.content = content;
        }

        public PayIncidentResponse.PayIncidentContentResponse getContent() {
            return content;
        }
    }

    /**
     * Payment failure payload built from either the response body's info or the error body's info.
     * Like PayIncidentSuccess, it uses the incidents-package InfoResponse type.
     */
    public static class PayIncidentFailure{
        com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.InfoResponse infoResponse;

        public PayIncidentFailure(com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.InfoResponse infoResponse) {
            this.infoResponse = infoResponse;
        }

        public com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.InfoResponse getInfoResponse() {
            return infoResponse;
        }
    }
}
