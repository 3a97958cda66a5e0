/*
 * Sends complaints and suggestions and loads the FAQ content, delivering each result to the
 * subscriber as an event object. All three public methods follow one path. They start the request
 * on a new ApiClient; the callback then checks the raw response, parses the string body into the
 * matching response class, calls validateResponse() and sends a Success event built from it.
 * ApiErrorException leads to the method's Failure event holding the exception's InfoResponse,
 * EmptyResponseException to ServiceError, and a transport failure reported through onFailure to
 * ConnectionError.
 */
package app.presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;

import com.selsatro.AseguradoraGeneralApp.beans.faqs.ComplaintBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.SuggestionBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs.GetFaqsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs.PostCreateComplaintRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs.PostCreateComplaintResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs.PostCreateSuggestionRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs.PostCreateSuggestionResponse;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;
import events.SuccessEventBase;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaqsPresenter extends BasePresenter {
    public FaqsPresenter(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    /**
     * Posts the complaint built from the bean; the success event carries only info, no complaint
     * data.
     */
    public void createComplaint(ComplaintBean bean) {
        PostCreateComplaintRequest request = new PostCreateComplaintRequest(bean);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Retrofit hands error status codes to onResponse too, so the response is
                    // checked before the body is parsed; a throw skips the success event.
                    FaqsPresenter.this.checkResponse(response);

                    PostCreateComplaintResponse service = new PostCreateComplaintResponse(response.body());
                    service.validateResponse();

                    subscriber.handle(self, new CreateComplaintSuccess(service.getInfo()));
                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new CreateComplaintFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).createComplaint(request, callback);
    }

    /**
     * Same flow as createComplaint, using the suggestion request, response and event classes.
     */
    public void createSuggestion(SuggestionBean bean) {
        PostCreateSuggestionRequest request = new PostCreateSuggestionRequest(bean);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    FaqsPresenter.this.checkResponse(response);

                    PostCreateSuggestionResponse service = new PostCreateSuggestionResponse(response.body());
                    service.validateResponse();

                    subscriber.handle(self, new CreateSuggestionSuccess(service.getInfo()));
                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new CreateSuggestionFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).createSuggestion(request, callback);
    }

    /**
     * Loads the FAQ content; the success event carries the FaqsContainer read after
     * validateResponse() returned.
     */
    public void loadFaqs() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    FaqsPresenter.this.checkResponse(response);

                    GetFaqsResponse service = new GetFaqsResponse(response.body());
                    service.validateResponse();

                    subscriber.handle(self, new FaqsSuccess(service.getInfo(), service.getFaqsContainer()));
                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new FaqsFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).loadFaqs(callback);

    }

    /******* Response event classes *******/
    public static class FaqsSuccess extends SuccessEventBase {
        /**
         * Held as passed in; protected, so subclasses can read it without the getter.
         */
        protected FaqsContainer faqs;

        public FaqsSuccess(InfoResponse info, FaqsContainer faqs) {
            super(info);
            this.faqs = faqs;
        }

        public FaqsContainer getFaqs() {
            return faqs;
        }
    }

    public static class FaqsFailure extends ResponseEvent {
        public FaqsFailure(InfoResponse response) {
            super(response);
        }
    }

    /**
     * The create events carry only info; no id or body data is parsed for them.
     */
    public static class CreateComplaintSuccess extends SuccessEventBase {
        public CreateComplaintSuccess(InfoResponse info) {
            super(info);
        }
    }

    public static class CreateComplaintFailure extends ResponseEvent {
        public CreateComplaintFailure(InfoResponse response) {
            super(response);
        }
    }

    public static class CreateSuggestionSuccess extends SuccessEventBase {
        public CreateSuggestionSuccess(InfoResponse info) {
            super(info);
        }
    }

    public static class CreateSuggestionFailure extends ResponseEvent {
        public CreateSuggestionFailure(InfoResponse response) {
            super(response);
        }
    }
}
