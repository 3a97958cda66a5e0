/*
 * Loads the notification list for an email, loads one notification by id, and marks a notification
 * as read. Each request goes through a new ApiClient whose Retrofit callback converts the outcome
 * into an event for the inherited subscriber. All three follow the same path: a connection failure
 * becomes ConnectionError; otherwise the response is checked and its string body parsed into a
 * wrapper. An ApiErrorException maps to a typed error event and an EmptyResponseException to
 * ServiceError. The static nested classes are those events, and three of them are built with null
 * info through protected constructors.
 */
package app.presenter;

import android.content.Context;

import api.ApiClient;

import app.base.BasePresenter;
import app.base.EventSubscriber;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.EmptyResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.notifications.GetNotificationDetailsResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.notifications.GetNotificationsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;
import events.SuccessEventBase;

public class NotificationPresenter extends BasePresenter {

    public NotificationPresenter(Context context, EventSubscriber eventSubscriber) {
        super(context, eventSubscriber);
    }

    /**
     * Load notifications
     */
    public void loadNotifications(String email){
        // The email string is passed to the client unchanged. An ApiErrorException here is
        // reported with the same NotificationDetailsError type that loadNotificationDetails uses,
        // so subscribers cannot tell the two sources apart by type alone.
        new ApiClient(context).searchByName(email, new Callback<String>() {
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
                    GetNotificationsResponse response = new GetNotificationsResponse(success.body());
                    response.validateContent();
                    // On success, the subscriber gets the response info together with the parsed
                    // container.
                    subscriber.handle(self, new NotificationsSuccess(response.getInfo(), response.getNotificationsContainer()));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new NotificationDetailsError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }


    /**
     * Looks up one notification by id, using the same mapping as loadNotifications, with
     * NotificationDetailsSuccess carrying the parsed bean.
     */
    public void loadNotificationDetails(String id){
        new ApiClient(context).loadByCode(id, new Callback<String>() {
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
                    GetNotificationDetailsResponse response = new GetNotificationDetailsResponse(success.body());
                    response.validateContent();
                    subscriber.handle(self, new NotificationDetailsSuccess(response.getInfo(), response.getNotificationBean()));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new NotificationDetailsError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }

    /**
     * Mark a notification as read request
     */
    public void markNotificationRead(NotificationBean notificationBean){
        // Only the bean's identification is sent; no other field of the bean is read here.
        new ApiClient(context).deleteNotification(notificationBean.getIdentification(), new Callback<String>() {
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
                    EmptyResponse response = new EmptyResponse(success.body());
                    response.clear();
                    subscriber.handle(self, new NotificationMarkFailure(response.getInfo()));
                }catch (ApiErrorException e) {
                    subscriber.handle(self, new NotificationMarkError(e.getInfoResponse()));
                }catch (EmptyResponseException e) {
                    subscriber.handle(self, new ServiceError());
                }
            }
        });
    }

    /* Events */
    public static class NotificationDetailsSuccess extends SuccessEventBase {
        /**
         * Holds the single parsed notification for NotificationDetailsSuccess, exposed through
         * getNotification.
         */
        protected NotificationBean notification;

        public NotificationDetailsSuccess(InfoResponse infoResponse, NotificationBean notification) {
            super(infoResponse);
            this.notification = notification;
        }

        public NotificationBean getNotification() {
            return notification;
        }
    }

    public static class NotificationsSuccess extends SuccessEventBase {
        /**
         * Holds the parsed container for NotificationsSuccess.
         */
        protected NotificationsContainer notifications;

        public NotificationsSuccess(InfoResponse infoResponse, NotificationsContainer notifications) {
            super(infoResponse);
            this.notifications = notifications;
        }

        public NotificationsContainer getNotifications() {
            return notifications;
        }
    }

    /**
     * Event that markNotificationRead sends after a response passes validation.
     */
    public static class NotificationMarkFailure extends ResponseEvent {
        public NotificationMarkFailure(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }

    /**
     * Event that markNotificationRead sends when an ApiErrorException is caught, carrying that
     * exception's info.
     */
    public static class NotificationMarkError extends ResponseEvent {
        public NotificationMarkError(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }

    public static class NotificationDetailsError extends ResponseEvent {
        public NotificationDetailsError(InfoResponse infoResponse) {
            super(infoResponse);
        }
    }

    /**
     * A protected no-argument constructor that passes null info. This event can be created only
     * within this package or by a subclass, and its info is always null.
     */
    public static class NotificationEmptyError extends ResponseEvent{
        protected NotificationEmptyError() {
            super(null);
        }
    }

    /**
     * Built the same way as NotificationEmptyError: protected constructor, null info.
     */
    public static class NotificationDefaultError extends ResponseEvent{
        protected NotificationDefaultError() {
            super(null);
        }
    }

    public static class NotificationCountSuccess extends SuccessEventBase{
        /**
         * The constructor leaves this field unassigned, so getCount returns null unless a subclass
         * sets it.
         */
        protected Integer count;

        public Integer getCount() {
            return count;
        }

        protected NotificationCountSuccess() {
            super(null);
        }
    }
}
