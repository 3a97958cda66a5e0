/*
 * Handles online payments: it loads payment history, pending payment fees and pending payments,
 * and asks for payment bills to be resent. Each method uses a new ApiClient and a Retrofit
 * callback that parses the string body and notifies the inherited subscriber. Every method reports
 * connection failures as ConnectionError, API errors as its own error event and empty responses as
 * ServiceError. Only loadPaymentHistory also turns any other exception into ServiceError. The
 * three load events carry the response info plus the parsed bean; the resend event carries only
 * the info.
 */
package app.presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPaymentsHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsFeesBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.online_payment.GetOPayHistoryResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.online_payment.GetOPayPendingPaymentsFeesResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.online_payment.GetOPayPendingsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.online_payment.GetOPayResendPaymentBillsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;
import events.SuccessEventBase;

public class OnlinePaymentPresenter extends BasePresenter {

    public OnlinePaymentPresenter(Context context, EventSubscriber eventSubscriber) {
        super(context, eventSubscriber);
    }

    /**
     * Load payment history
     */
    public void loadPaymentHistory(){
        // Results reach the subscriber as PaymentHistorySuccess or PaymentHistoryError, or as one
        // of the shared ServiceError and ConnectionError events.
        new ApiClient(context).loadPaymentMethods(new Callback<String>() {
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
                    GetOPayHistoryResponse response = new GetOPayHistoryResponse(success.body());
                    response.validateContent();
                    subscriber.handle(self, new PaymentHistorySuccess(response.getInfo(), response.getPaymentsHistoryBean()));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new PaymentHistoryError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }catch (Exception e){
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }

    /**
     * Load pending payments fees
     */
    public void loadPendingPaymentsFees(){
        // Same flow as loadPaymentHistory without the catch-all, ending in PendingFeesSuccess or
        // PendingFeesError.
        new ApiClient(context).loadIncidentTypes(new Callback<String>() {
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
                    GetOPayPendingPaymentsFeesResponse response = new GetOPayPendingPaymentsFeesResponse(success.body());
                    response.validateContent();
                    // The fees bean is passed through unchanged, alongside the response info.
                    subscriber.handle(self, new PendingFeesSuccess(response.getInfo(), response.getPendingPaymentsFeesBean()));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new PendingFeesError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }

    /**
     * Load pending payments
     */
    public void loadPendingPayments(){
        // Same flow again, ending in PendingPaymentsSuccess or PendingPaymentsError.
        new ApiClient(context).loadSummary(new Callback<String>() {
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
                    GetOPayPendingsResponse response = new GetOPayPendingsResponse(success.body());
                    response.validateContent();
                    subscriber.handle(self, new PendingPaymentsSuccess(response.getInfo(), response.getPendingPaymentsBean()));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new PendingPaymentsError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }

    /**
     *  Resend payment bills
     *  @param type type
     *  @param referenceNumber referenceNumber
     */
    public void resendPaymentBills(String type, String referenceNumber){
        // type and referenceNumber go to the client unchanged, in that order.
        new ApiClient(context).payFee(type, referenceNumber, new Callback<String>(){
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
                    GetOPayResendPaymentBillsResponse response = new GetOPayResendPaymentBillsResponse(success.body());
                    // ignoreResult is called here where the other methods call validateContent,
                    // and the success event that follows carries only the info.
                    response.ignoreResult();
                    subscriber.handle(self, new ResendBillsSuccess(response.getInfo()));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new ResendBillsError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }

    /* Events */
    public static class PaymentHistorySuccess extends SuccessEventBase {
        /**
         * Set once by the constructor and exposed only through getHistory.
         */
        private OPayPaymentsHistoryBean history;

        public PaymentHistorySuccess(InfoResponse infoResponse, OPayPaymentsHistoryBean history) {
            super(infoResponse);
            this.history = history;
        }

        public OPayPaymentsHistoryBean getHistory() {
            return history;
        }
    }

    public static class PendingFeesSuccess extends SuccessEventBase {
        /**
         * Set once by the constructor and exposed only through getFees.
         */
        private OPayPendingPaymentsFeesBean fees;

        public PendingFeesSuccess(InfoResponse infoResponse, OPayPendingPaymentsFeesBean fees) {
            super(infoResponse);
            this.fees = fees;
        }

        public OPayPendingPaymentsFeesBean getFees() {
            return fees;
        }
    }

    public static class PendingPaymentsSuccess extends SuccessEventBase {
        /**
         * Set once by the constructor and exposed only through getPendingPayments.
         */
        private OPayPendingPaymentsBean pendingPayments;

        public PendingPaymentsSuccess(InfoResponse infoResponse, OPayPendingPaymentsBean pendingPayments) {
            super(infoResponse);
            this.pendingPayments = pendingPayments;
        }

        public OPayPendingPaymentsBean getPendingPayments() {
            return pendingPayments;
        }
    }

    /**
     * Has no payload beyond the info passed to SuccessEventBase.
     */
    public static class ResendBillsSuccess extends SuccessEventBase {
        public ResendBillsSuccess(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }

    /**
     * Carries the info from the ApiErrorException that loadPaymentHistory caught.
     */
    public static class PaymentHistoryError extends ResponseEvent {
        public PaymentHistoryError(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }

    public static class PendingFeesError extends ResponseEvent{
        public PendingFeesError(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }

    public static class PendingPaymentsError extends ResponseEvent{
        public PendingPaymentsError(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }

    /**
     * Carries the info from the ApiErrorException that resendPaymentBills caught.
     */
    public static class ResendBillsError extends ResponseEvent{
        public ResendBillsError(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }
}
