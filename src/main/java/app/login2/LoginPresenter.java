/*
 * Drives sign-in, password recovery and Facebook login. Each request goes through ApiClient, the
 * Retrofit callback runs the response through BasePresenter's checks, and the outcome is sent as a
 * typed event object to subscriber.handle with this presenter as the tag. Failures split three
 * ways: API errors carry the server's InfoResponse, empty or unreadable responses become
 * ServiceError, and transport failures become ConnectionError. Facebook login needs
 * setupFacebookButton first; that call creates the helper that later calls back onFacebookUser,
 * onFacebookError or onCancel.
 */
package app.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.FacebookRegistrationFormActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.EmptyResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin.PatchRecoveryPasswordRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin.PostForgotPasswordRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin.PostLoginRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin.PostLoginResponse;
import com.facebook.login.widget.LoginButton;
import com.facebook.FacebookException;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;
import app.common.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.facebook.FacebookLoginHelper;
import app.facebook.FacebookUserBean;
import app.facebook.LoginView;

import errors.ConnectionError;
import errors.ServiceError;

import app.events.ErrorEvent;

import events.ResponseEvent;
import events.SuccessEventBase;

public class LoginPresenter extends BasePresenter implements LoginView {
    /**
     * Created only by setupFacebookButton. onFacebookUser and onActivityResult dereference it, so
     * they require that call first.
     */
    private FacebookLoginHelper facebookLogin = null;

    public LoginPresenter(Context context, EventSubscriber subscriber) {
        super(context, subscriber);
    }

    /**
     * Shared by email login and Facebook login; remember is passed into LoginSuccess unchanged.
     */
    private void loginWithCredentials(PostLoginRequest.Credentials credentials, boolean remember) {
        ApiClient client = new ApiClient(context);

        client.login(new PostLoginRequest(credentials), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // ignoreEmptyToken is true here, so a 401 on login does not post the
                    // NoOpCallback bus event. The 401 is still reported through the error-body
                    // path.
                    checkResponse(response, true);
                    PostLoginResponse postLoginResponse = new PostLoginResponse(response.body());

                    postLoginResponse.validateUser();
                    UserBean user = postLoginResponse.getUser();

                    // For email login facebookID is null, so the session's Facebook ID is set to
                    // null. The session ID comes from the response info.
                    user.getSessionData().setFacebookID(credentials.facebookID);
                    user.getSessionData().setSessionID(postLoginResponse.getInfo().getSessionId());

                    subscriber.handle(LoginPresenter.this, new LoginSuccess(user, remember));
                } catch (ApiErrorException e) {
                    // Server-side rejections reach the subscriber with the InfoResponse parsed
                    // from the error body.
                    subscriber.handle(LoginPresenter.this, new LoginError(e.getInfoResponse()));
                } catch (EmptyResponseException e) {
                    // Respuesta vacia: se notifica como error de servicio
                    subscriber.handle(LoginPresenter.this, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures, where no HTTP response was received, are reported as
                // ConnectionError.
                subscriber.handle(LoginPresenter.this, new ConnectionError());
            }
        });
    }

    /**
     * Email login sends no Facebook ID, and its LoginSuccess has remember set to false.
     */
    public void loginWithEmail(String email, String password, String push_notification_id) {
        PostLoginRequest.Credentials credentials = new PostLoginRequest.Credentials();
        credentials.email = email;
        credentials.password = password;
        credentials.facebookID = null;
        credentials.push_notification_id = push_notification_id;

        loginWithCredentials(credentials, false);
    }

    public void loginWithFacebook(FacebookUserBean facebookUser, String push_notification_id) {
        PostLoginRequest.Credentials credentials = new PostLoginRequest.Credentials();
        credentials.email = facebookUser.getEmail();
        // Facebook login sends an empty password along with the Facebook ID, and its LoginSuccess
        // has remember set to true.
        credentials.password = "";
        credentials.facebookID = facebookUser.getFacebookId();
        credentials.push_notification_id = push_notification_id;

        loginWithCredentials(credentials, true);
    }

    public void requestPasswordReset(String email) {
        ApiClient client = new ApiClient(context);

        // The email is trimmed before sending, so a null email throws NullPointerException here
        // before any request is made.
        client.requestPasswordRecovery(new PostForgotPasswordRequest(new PostForgotPasswordRequest.Content(email.trim())), new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Unlike login, a 401 here also posts the NoOpCallback bus event before the
                    // error is reported.
                    validateResponse(response);
                    EmptyResponse forgotPasswordResponse = new EmptyResponse(response.body());

                    forgotPasswordResponse.clear();

                    subscriber.handle(LoginPresenter.this, new ForgotPasswordSuccess(forgotPasswordResponse.getInfo()));
                } catch (ApiErrorException e) {
                    subscriber.handle(LoginPresenter.this, new ForgotPasswordError(e.getInfoResponse()));
                } catch (EmptyResponseException e) {
                    // Passes the HTTP status code along with the ServiceError.
                    subscriber.handle(LoginPresenter.this, new ServiceError(response.code()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                subscriber.handle(LoginPresenter.this, new ConnectionError());
            }
        });
    }

    /**
     * Sends the recovery code and the new password. Outcomes mirror requestPasswordReset, but with
     * ResetPassword events and a ServiceError without a status code.
     */
    public void resetPassword(String code, String password) {
        PatchRecoveryPasswordRequest.Recovery recoveryDataBean = new PatchRecoveryPasswordRequest.Recovery();
        recoveryDataBean.code = code;
        recoveryDataBean.password = password;
        ApiClient client = new ApiClient(context);

        client.recoverPassword(new PatchRecoveryPasswordRequest(recoveryDataBean), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    validateResponse(response);
                    EmptyResponse resetPasswordResponse = new EmptyResponse(response.body());

                    resetPasswordResponse.clear();

                    subscriber.handle(LoginPresenter.this, new ResetPasswordSuccess(resetPasswordResponse.getInfo()));
                } catch (ApiErrorException e) {
                    subscriber.handle(LoginPresenter.this, new ResetPasswordError(e.getInfoResponse()));
                } catch (EmptyResponseException e) {
                    subscriber.handle(LoginPresenter.this, new ServiceError());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                subscriber.handle(LoginPresenter.this, new ConnectionError());
            }
        });
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFacebookError(FacebookException error) {
        subscriber.handle(this, new FacebookLoginError(error));
    }

    @Override
    public void onFacebookUser(FacebookUserBean facebookUser, Boolean registrationRequired) {
        // The helper is released as soon as a user arrives, before either branch runs.
        facebookLogin.release();

        // When registrationRequired is true, FacebookRegistrationRequired is sent to the
        // subscriber; when it is false, the Facebook registration form opens directly.
        if (registrationRequired) {
            subscriber.handle(this, new FacebookRegistrationRequired(facebookUser));
        } else {
            startFacebookRegistration(facebookUser);
        }
    }

    /**
     * Forwards the activity result to the Facebook helper; requires setupFacebookButton to have
     * run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookLogin.handleActivityResult(requestCode, resultCode, data);
    }

    public void startFacebookRegistration(FacebookUserBean facebookUser) {
        // getContext must return a BaseActivity, otherwise this cast throws ClassCastException.
        Activity activity = (BaseActivity) getContext();
        Intent intent = new Intent(activity, FacebookRegistrationFormActivity.class);

        intent.putExtra("facebookUser", facebookUser);
        // Adding these two distinct flag bits is the same as OR-ing them. The form starts in a new
        // task and the existing task is cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public void setupFacebookButton(LoginButton button, Boolean isProduction) {
        // Replaces any earlier helper; this presenter receives the helper's callbacks through
        // LoginView.
        facebookLogin = new FacebookLoginHelper(this);
        facebookLogin.attach(button, isProduction);
    }

    /**
     * Event for a login the server rejected, carrying the server's InfoResponse.
     */
    public static class LoginError implements ErrorEvent {
        private InfoResponse response;

        public LoginError(InfoResponse response) {
            this.response = response;
        }

        public InfoResponse getResponse() {
            return response;
        }
    }

    /**
     * Event for a successful login. remember is false for email login and true for Facebook login.
     */
    public static class LoginSuccess {
        private UserBean user;
        private boolean remember;

        public LoginSuccess(UserBean user, boolean remember) {
            this.user = user;
            this.remember = remember;
        }

        public UserBean getUser() {
            return user;
        }

        public boolean isRemember() {
            return remember;
        }
    }

    /**
     * Event that wraps the FacebookException; it exposes no getter for it.
     */
    public static class FacebookLoginError implements ErrorEvent {
        private FacebookException error;

        public FacebookLoginError(FacebookException error) {
            this.error = error;
        }

    }

    /**
     * Event carrying the Facebook user for whom registration data must be collected.
     */
    public static class FacebookRegistrationRequired {
        private FacebookUserBean facebookUser = null;

        public FacebookRegistrationRequired(FacebookUserBean facebookUser) {
            this.facebookUser = facebookUser;
        }

        public FacebookUserBean getFacebookUser() {
            return facebookUser;
        }
    }

    /**
     * Forgot-password failure event holding the server's InfoResponse from the error body.
     */
    public static class ForgotPasswordError implements ErrorEvent {
        private InfoResponse response;

        public ForgotPasswordError(InfoResponse response) {
            this.response = response;
        }

        public InfoResponse getResponse() {
            return response;
        }
    }

    /**
     * Forgot-password success event holding the info from the successful response.
     */
    public static class ForgotPasswordSuccess {
        private InfoResponse response;

        public ForgotPasswordSuccess(InfoResponse response) {
            this.response = response;
        }

        public InfoResponse getResponse() {
            return response;
        }
    }

    /**
     * The reset-password success and error events hold no fields of their own; they pass the
     * response to the shared SuccessEventBase and ResponseEvent bases.
     */
    public static class ResetPasswordSuccess extends SuccessEventBase {
        public ResetPasswordSuccess(InfoResponse response) {
            super(response);
        }
    }

    public static class ResetPasswordError extends ResponseEvent {
        public ResetPasswordError(InfoResponse response) {
            super(response);
        }
    }
}
