/*
 * Loads the user's electronic cards and reports the result to the subscriber as an event.
 * loadElectronicCards starts the request on a new ApiClient. Its callback checks the raw response,
 * parses it as GetElectronicCardsResponse, runs checkComplete() and only then wraps the card list
 * in ElectronicCardsSuccess. An ApiErrorException yields ElectronicCardsFailure with the
 * exception's InfoResponse, an EmptyResponseException yields ServiceError, and a transport failure
 * yields ConnectionError.
 */
package app.presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;

import com.selsatro.AseguradoraGeneralApp.beans.ElectronicCardBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.electronic_cards.GetElectronicCardsResponse;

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

public class ElectronicCardsPresenter extends BasePresenter {
    public ElectronicCardsPresenter(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    public void loadElectronicCards() {
        Callback<String> callback = new Callback<String>() {


            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Retrofit calls onResponse for error status codes as well, so the response is
                    // checked before the body is read.
                    ElectronicCardsPresenter.this.checkResponse(response);

                    GetElectronicCardsResponse service = new GetElectronicCardsResponse(response.body());
                    service.checkComplete();

                    subscriber.handle(self, new ElectronicCardsSuccess(service.getInfo(), service.getElectronicCards()));

                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new ElectronicCardsFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).loadElectronicCards(callback);
    }

    public static class ElectronicCardsFailure extends ResponseEvent {
        public ElectronicCardsFailure(InfoResponse response) {
            super(response);
        }
    }

    public static class ElectronicCardsSuccess extends SuccessEventBase {
        /**
         * The list is kept as passed, not copied, so the getter hands out that same instance.
         */
        protected List<ElectronicCardBean> cards;

        public ElectronicCardsSuccess(InfoResponse info, List<ElectronicCardBean> cards) {
            super(info);
            this.cards = cards;
        }

        public List<ElectronicCardBean> getCards() {
            return cards;
        }
    }
}
