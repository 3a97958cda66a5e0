/*
 * Asks an OnlinePaymentPresenter to resend an incident's payment bills and passes the result to an
 * IncidentView. The constructor registers this presenter as the subscriber of both loaders, so
 * results come back through handle. A resend success shows the returned info, a resend error shows
 * its title and message, and a notifications success shows the unseen count. requestPayment is the
 * entry point and returns before any result arrives.
 */
package app.payment;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.presenter.NotificationPresenter;
import app.presenter.OnlinePaymentPresenter;

import events.SuccessEventBase;

/**
 * Incident presenter.
 */
public class IncidentPresenter extends EventSubscriber {

  public interface IncidentView extends PresenterView {
    void showProgress(int count);
    void showInfo(InfoResponse infoResponse);
    void showError(String title, String message);
  }

  private IncidentView view;
  private OnlinePaymentPresenter infoLoader;
  private NotificationPresenter notificationLoader;

  public IncidentPresenter(IncidentView view) {
    this.view = view;
    // Both loaders receive this presenter as their subscriber, so their outcomes arrive later in
    // handle rather than as return values.
    this.infoLoader = new OnlinePaymentPresenter(view.getContext(), this);
    this.notificationLoader = new NotificationPresenter(view.getContext(), this);
  }

  @Override
  public void handle(Object sender, Object event) {
    if (event instanceof OnlinePaymentPresenter.ResendBillsSuccess) {
      SuccessEventBase success =
          (OnlinePaymentPresenter.ResendBillsSuccess) event;
      view.showInfo(success.getInfoResponse());
    } else if (event instanceof OnlinePaymentPresenter.ResendBillsError) {
      InfoResponse infoResponse =
          ((OnlinePaymentPresenter.ResendBillsError) event).getInfoResponse();
      view.showError(infoResponse.getMessageTitle(), infoResponse.getMessage());
    }

    // This is a separate if, not part of the chain above, so notification events are checked on
    // their own.
    if (event instanceof NotificationPresenter.NotificationsSuccess) {
      NotificationsContainer notifications = ((NotificationPresenter.NotificationsSuccess) event)
          .getNotifications();
      view.showProgress(notifications.getNotSeenCount());
    }
  }

  public void requestPayment(String incidentNumber, String fiscalId) {
    infoLoader.resendPaymentBills(incidentNumber, fiscalId);
  }
}
