/*
 * Drives the authorization features: creating an authorization, uploading a photo to one, and
 * loading the lists and detail data, with each result delivered to the subscriber as an event
 * object. Every public method builds a new ApiClient and passes it a Callback. That callback
 * checks the raw string response, parses it into a response class, runs that class's validation
 * method and only then reads typed data out of it. Errors map the same way in every method:
 * ApiErrorException to that method's Failure event with the exception's InfoResponse,
 * EmptyResponseException to ServiceError, and onFailure to ConnectionError. The nested static
 * classes are those event types.
 */
package app.presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;

import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations.CreateAuthorizationResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations.GetAuthorizationsListResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations.GetAutorizationDetailResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations.GetAutorizationsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations.GetMyPolicies4NewAuthResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations.PostCreateAuthorizationRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations.SendPhotoRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.EmptyResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;
import events.SuccessEventBase;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import spinner.LabeledSpinnerItem;
import spinner.SpinnerItem;

import java.util.List;

public class AuthorizationPresenter extends BasePresenter {
    public AuthorizationPresenter(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    /**
     * Posts a new authorization built from the bean. On success the event carries the
     * authorization number read from the response, which subscribers get through
     * getAuthorizationId.
     */
    public void createAuthorization(MyAuthorizationBean bean) {
        PostCreateAuthorizationRequest request = new PostCreateAuthorizationRequest(bean);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Runs before parsing because Retrofit delivers error status codes to
                    // onResponse as well; anything thrown here goes to the catches below, so no
                    // success event is sent.
                    AuthorizationPresenter.this.checkResponse(response);

                    CreateAuthorizationResponse service = new CreateAuthorizationResponse(response.body());
                    service.validateContent();

                    // Sent only after validateContent() returned without throwing.
                    subscriber.handle(self, new CreateAuthorizationSuccess(service.getInfo(), service.getAutorizationNumber()));
                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new CreateAuthorizationFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).createAuthorization(request, callback);
    }

    /**
     * Fetches through ApiClient.loadBranches and parses the body as GetMyPolicies4NewAuthResponse;
     * the success event carries its labeled spinner items, read only after validateItems()
     * returned.
     */
    public void loadMyPolicies() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    AuthorizationPresenter.this.checkResponse(response);

                    GetMyPolicies4NewAuthResponse service = new GetMyPolicies4NewAuthResponse(response.body());
                    service.validateItems();

                    subscriber.handle(self, new PoliciesSuccess(service.getInfo(), service.getItemBeanList()));
                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new PoliciesFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).loadBranches(callback);
    }

    /**
     * Fetches through ApiClient.loadAuthorizations and delivers full MyAuthorizationBean records
     * in AuthorizationsSuccess, unlike loadAuthorizations below, which delivers spinner items.
     */
    public void loadAuthorizationsList() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    AuthorizationPresenter.this.checkResponse(response);

                    GetAutorizationsResponse service = new GetAutorizationsResponse(response.body());
                    service.validateAuthorizations();

                    subscriber.handle(self, new AuthorizationsSuccess(service.getInfo(), service.getAuthorizationList()));
                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new AuthorizationsFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).loadAuthorizations(callback);
    }

    /**
     * Loads one authorization; the id string is passed unchanged to ApiClient.loadAuthorization,
     * and the success event holds the single bean read after validateAuthorizationBean() returned.
     */
    public void loadAuthorizationDetail(String id) {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    AuthorizationPresenter.this.checkResponse(response);

                    GetAutorizationDetailResponse service = new GetAutorizationDetailResponse(response.body());
                    service.validateAuthorizationBean();

                    subscriber.handle(self, new AuthorizationDetailSuccess(service.getInfo(), service.getAuthorizationBean()));
                }  catch (ApiErrorException e) {
                    subscriber.handle(self, new AuthorizationDetailFailure(e.getResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        };

        (new ApiClient(context)).loadAuthorization(id, callback);
    }

    /**
     * Fetches authorization types through ApiClient.loadAuthorizationTypes and delivers them as
     * SpinnerItem values in AuthorizationsListSuccess. Keep it apart from loadAuthorizationsList,
     * which returns records, not types.
     */
    public void loadAuthorizations() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    AuthorizationPresenter.this.checkResponse(response);

                    GetAuthorizationsListResponse service = new GetAuthorizationsListResponse(response.body());
                    service.validateAuthorizationTypes();

                    subscriber.handle(self, new AuthorizationsListSuccess(service.getInfo(), service.getAuthorizationTypeList()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                } catch (ApiErrorException e) {
                    subscriber.handle(self, new AuthorizationsListFailure(e.getResponse()));
                }
            }
        };

        (new ApiClient(context)).loadAuthorizationTypes(callback);
    }

    /**
     * Sends one photo for the authorization with the given id. The request starts empty and gets
     * the photo through setContent before the call is made. The reply is parsed as an
     * EmptyResponse, so the success event holds only info.
     */
    public void uploadPhoto(MyAuthorizationBean.PhotoBean bean, String id) {
        SendPhotoRequest request = new SendPhotoRequest();
        request.setContent(bean);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                subscriber.handle(self, new ConnectionError(e));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    AuthorizationPresenter.this.checkResponse(response);

                    EmptyResponse service = new EmptyResponse(response.body());
                    // Runs inside the try before getInfo() is read, so the reply is processed
                    // before the success event is built from it.
                    service.clear();

                    subscriber.handle(self, new PhotoUploadSuccess(service.getInfo()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                } catch (ApiErrorException e) {
                    subscriber.handle(self, new PhotoUploadFailure(e.getResponse()));
                }
            }
        };

        (new ApiClient(context)).uploadAuthorizationFile(request, id, callback);
    }

    /******* Response event classes *******/
    public static class CreateAuthorizationSuccess extends SuccessEventBase {
        /**
         * Holds the value from getAutorizationNumber() of the create response; the field and
         * getter use the word id for that same string.
         */
        private String authorizationId;

        public CreateAuthorizationSuccess(InfoResponse info, String authorizationId) {
            super(info);
            this.authorizationId = authorizationId;
        }

        public String getAuthorizationId() {
            return authorizationId;
        }
    }

    public static class CreateAuthorizationFailure extends ResponseEvent {
        public CreateAuthorizationFailure(InfoResponse response) {
            super(response);
        }
    }

    public static class AuthorizationDetailFailure extends ResponseEvent {
        public AuthorizationDetailFailure(InfoResponse response) {
            super(response);
        }
    }

    public static class AuthorizationDetailSuccess extends SuccessEventBase {
        /**
         * Protected, so subclasses can read or replace the bean directly as well as through the
         * getter.
         */
        protected MyAuthorizationBean authorization;

        public AuthorizationDetailSuccess(InfoResponse info, MyAuthorizationBean authorization) {
            super(info);
            this.authorization = authorization;
        }

        public MyAuthorizationBean getAuthorization() {
            return authorization;
        }
    }

    public static class AuthorizationsFailure extends ResponseEvent {
        public AuthorizationsFailure(InfoResponse response) {
            super(response);
        }
    }

    public static class AuthorizationsSuccess  extends SuccessEventBase {
        protected List<MyAuthorizationBean> authorizationList;

        public AuthorizationsSuccess(InfoResponse info, List<MyAuthorizationBean> authorizationList) {
            super(info);
            this.authorizationList = authorizationList;
        }

        public List<MyAuthorizationBean> getAuthorizationList() {
            return authorizationList;
        }
    }

    public static class AuthorizationsListFailure extends ResponseEvent {
        public AuthorizationsListFailure(InfoResponse response) {
            super(response);
        }
    }

    /**
     * Success event for loadAuthorizations, the authorization types request.
     */
    public static class AuthorizationsListSuccess extends SuccessEventBase  {
        private List<SpinnerItem> authorizations;
        public AuthorizationsListSuccess(InfoResponse info, List<SpinnerItem> authorizations) {
            super(info);
            // Stores through the public setter, so the list can also be replaced after the event
            // is built; the reference is kept as given, not copied.
            setAuthorizations(authorizations);
        }

        public List<SpinnerItem> getAuthorizations() {
            return authorizations;
        }

        public void setAuthorizations(List<SpinnerItem> authorizations) {
            this.authorizations = authorizations;
        }
    }

    public static class PoliciesSuccess extends SuccessEventBase {
        protected List<LabeledSpinnerItem> policies;

        /**
         * Success event for loadMyPolicies; the list is stored as passed in and returned as the
         * same instance.
         */
        public PoliciesSuccess(InfoResponse info, List<LabeledSpinnerItem> items) {
            super(info);
            policies = items;
        }

        public List<LabeledSpinnerItem> getPolicies() {
            return policies;
        }
    }

    public static class PoliciesFailure extends ResponseEvent {
        public PoliciesFailure(InfoResponse response) {
            super(response);
        }
    }

    public static class PhotoUploadSuccess extends SuccessEventBase {
        /**
         * Upload success carries only info; no data is read out of the empty reply.
         */
        public PhotoUploadSuccess(InfoResponse info) {
            super(info);
        }
    }

    public static class PhotoUploadFailure extends ResponseEvent {
        public PhotoUploadFailure(InfoResponse response) {
            super(response);
        }
    }

    public static class EmptyAuthorizationSuccess extends SuccessEventBase {
        /**
         * Passes null to the base class, so code reading info from this event must allow for null.
         * The constructor is protected, so only subclasses and code in this package can create
         * one.
         */
        protected EmptyAuthorizationSuccess() {
            super(null);
        }
    }

    public static class EmptyAuthorizationFailure extends ResponseEvent {
        /**
         * Like EmptyAuthorizationSuccess, this holds a null response and can be created only by
         * subclasses or code in this package.
         */
        protected EmptyAuthorizationFailure() {
            super(null);
        }
    }
}
