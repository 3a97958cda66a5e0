/*
 * Passes requests from a NotificationView to a NotificationPresenter and routes the presenter's
 * results back to that view. The constructor builds the presenter with the view's context and
 * registers this object as its subscriber. The three request methods forward straight to the
 * presenter, and handle receives each result object and sends it, by its type, to the matching
 * view method.
 */
package app.notifications;

import android.os.Bundle;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.NotificationPresenter;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import java.util.List;

public class NotificationsPresenterScreen extends EventSubscriber {

    private NotificationPresenter presenter;
    private NotificationView view;


    /**
     * savedInstanceState is taken but not used.
     */
    public NotificationsPresenterScreen(NotificationView view, Bundle savedInstanceState){
         this.view = view;

        presenter = new NotificationPresenter(view.getContext(), this);
    }

    /**
     * Runs one type test per block, and the blocks are independent, so a result object can match
     * more than one. NotificationsSuccess updates the list and the unread count in the first block
     * and the unread count again in the last. Several pairings cross names: NotificationEmptyError
     * goes to showServiceError, NotificationDefaultError to showValidationError,
     * NotificationMarkFailure to showRequestResult, and NotificationMarkError to showCancelResult.
     */
    @Override
    public void handle(Object sender, Object data) {
        if(data instanceof NotificationPresenter.NotificationsSuccess){
            NotificationsContainer response = ((NotificationPresenter.NotificationsSuccess)data).getNotifications();
            view.showNotifications(((NotificationPresenter.NotificationsSuccess)data).getNotifications().getNotifications());
            view.showUnreadCount(response.getNotSeenCount());
        } else if(data instanceof NotificationPresenter.NotificationDetailsError){
            InfoResponse response = ((NotificationPresenter.NotificationDetailsError)data).getResponse();
            view.showLoadError(response.getTitle(),response.getMessage());
        }

        if(data instanceof NotificationPresenter.NotificationCountSuccess){
            int count = ((NotificationPresenter.NotificationCountSuccess)data).getCount();
            view.showUnreadCount(count);
        } else if(data instanceof NotificationPresenter.NotificationEmptyError){
            InfoResponse response = ((NotificationPresenter.NotificationEmptyError)data).getResponse();
            view.showServiceError(response.getTitle(),response.getMessage());
        }

        if(data instanceof NotificationPresenter.NotificationDetailsSuccess){
            NotificationBean response = ((NotificationPresenter.NotificationDetailsSuccess)data).getNotification();
            view.showNotification(response);
        } else if(data instanceof NotificationPresenter.NotificationDefaultError){
            InfoResponse response = ((NotificationPresenter.NotificationDefaultError)data).getResponse();
            view.showValidationError(response.getTitle(),response.getMessage());
        }
        if(data instanceof NotificationPresenter.NotificationMarkFailure){
            InfoResponse response = ((NotificationPresenter.NotificationMarkFailure)data).getResponse();
            view.showRequestResult(response.getTitle(),response.getMessage());
        } else if(data instanceof NotificationPresenter.NotificationMarkError){
            InfoResponse response = ((NotificationPresenter.NotificationMarkError)data).getResponse();
            view.showCancelResult(response.getTitle(),response.getMessage());
        }
        // Both connection and service errors are cast to ErrorEvent and handed to the view's
        // onRegistrationError.
        if(data instanceof ConnectionError || data instanceof ServiceError){
            view.onRegistrationError((ErrorEvent)data);
        }

        if(data instanceof NotificationPresenter.NotificationsSuccess){
            NotificationsContainer response = ((NotificationPresenter.NotificationsSuccess)data).getNotifications();
            view.showUnreadCount(response.getNotSeenCount());
        }
    }

    /**
     * Marks the notification read through the presenter; the view hears of the outcome only
     * through handle.
     */
    public void removeNotification(NotificationBean notification){
       presenter.markNotificationRead(notification);
    }

    public void requestDetail(String notificationId) {
        presenter.loadNotificationDetails(notificationId);
    }

    /**
     * Forwards the given string unchanged to loadNotifications.
     */
    public void  requestCancel(String dateUltima) {
        presenter.loadNotifications(dateUltima);
    }

    /**
     * Callbacks that handle uses to show results; each title/message pair comes from an
     * InfoResponse.
     */
    public interface NotificationView extends PresenterView {
        void showNotifications(List<NotificationBean> list);
        void showNotification(NotificationBean data);
        void showLoadError(String title, String message);
        void showCancelResult(String title, String message);
        void showValidationError(String title, String message);
        void showRequestResult(String title, String message);
        void showUnreadCount(int count);
        void showServiceError (String title, String message);

    }
}
