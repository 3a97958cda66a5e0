/*
 * Loads pending payments, payment history, notifications and full policy details through three
 * loaders, and routes their results to a PolicyDetailsView or to new screens. The constructor
 * registers this presenter as the subscriber of each loader, so the load and open calls return at
 * once and their outcomes arrive later in handle. A full-policy success starts the matching detail
 * activity with the policy under "full_policy". Errors go to the view's error callbacks.
 * openPaymentHistory and openPendingPayments start screens directly, without loading anything.
 */
package app.payment;

import android.content.Intent;
import android.widget.Toast;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPaymentsHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.APaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.ALitePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.main.OPayHistoryDetailsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings.OPayPendingsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_loan.LifeLoanPolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.LifeSafePeoplePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical.MedicalPolicyActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import app.presenter.NotificationPresenter;
import app.presenter.OnlinePaymentPresenter;
import app.presenter.PolicyService;

import errors.ConnectionError;
import errors.ServiceError;

import events.ResponseEvent;

/**
 * Presenter for policy details.
 */
public class PolicyDetailsPresenter extends EventSubscriber {

  public interface PolicyDetailsView extends PresenterView {
    void hideLoading();
    void showPolicyError(String title, String message);
    void showHistory(OPayPaymentsHistoryBean bean);
    void showPendingPayments(OPayPendingPaymentsBean bean);
    void showProgress(int count);
    void showInfo(String title, String message);
  }

  private PolicyDetailsView view;
  private OnlinePaymentPresenter infoLoader;
  private PolicyService policyLoader;
  private NotificationPresenter notificationLoader;

  public PolicyDetailsPresenter(PolicyDetailsView view) {
    this.view = view;
    this.infoLoader = new OnlinePaymentPresenter(view.getContext(), this);
    // All three loaders share this presenter as their subscriber, so every result type is
    // dispatched from the single handle method.
    this.policyLoader = new PolicyService(view.getContext(), this);
    this.notificationLoader = new NotificationPresenter(view.getContext(), this);
  }

  @Override
  public void handle(Object sender, Object event) {
    if (event instanceof OnlinePaymentPresenter.PendingPaymentsSuccess) {
      OnlinePaymentPresenter.PendingPaymentsSuccess success =
          (OnlinePaymentPresenter.PendingPaymentsSuccess) event;
      view.showPendingPayments(success.getPendingPayments());
    } else if (event instanceof OnlinePaymentPresenter.PendingPaymentsError) {
      InfoResponse infoResponse =
          ((OnlinePaymentPresenter.PendingPaymentsError) event).getInfoResponse();
      view.showInfo(infoResponse.getMessageTitle(), infoResponse.getMessage());
    }

    if (event instanceof OnlinePaymentPresenter.PaymentHistorySuccess) {
      OnlinePaymentPresenter.PaymentHistorySuccess success =
          (OnlinePaymentPresenter.PaymentHistorySuccess) event;
      view.showHistory(success.getHistory());
    } else if (event instanceof OnlinePaymentPresenter.PaymentHistoryError) {
      InfoResponse infoResponse =
          ((OnlinePaymentPresenter.PaymentHistoryError) event).getInfoResponse();
      view.showPolicyError(infoResponse.getMessageTitle(), infoResponse.getMessage());
    }

    // Both failure types are cast to ErrorEvent before being passed to the view.
    if (event instanceof ConnectionError || event instanceof ServiceError) {
      view.onRegistrationError((ErrorEvent) event);
    }

    if (event instanceof NotificationPresenter.NotificationsSuccess) {
      NotificationsContainer notifications = ((NotificationPresenter.NotificationsSuccess) event)
          .getNotifications();
      view.showProgress(notifications.getNotSeenCount());
    }

    // Each full-policy success opens its activity from the view's context, with the policy under
    // the "full_policy" extra.
    if (event instanceof PolicyService.MedicalPolicySuccess) {
      PolicyService.MedicalPolicySuccess success =
          (PolicyService.MedicalPolicySuccess) event;
      Intent intent = new Intent(view.getContext(), MedicalPolicyActivity.class);
      intent.putExtra("full_policy", success.getMedicalPolicy());
      view.getContext().startActivity(intent);
    }

    if (event instanceof PolicyService.DamagePolicySuccess) {
      PolicyService.DamagePolicySuccess success =
          (PolicyService.DamagePolicySuccess) event;
      Intent intent = new Intent(view.getContext(), DamagePolicyActivity.class);
      intent.putExtra("full_policy", success.getDamagePolicy());
      view.getContext().startActivity(intent);
    }

    // Loan coverage takes precedence: a life policy with both loan coverage and an insured-people
    // list opens LifeLoanPolicyActivity. If both are null, a short toast appears and no screen
    // opens.
    if (event instanceof PolicyService.LifePolicySuccess) {
      PolicyService.LifePolicySuccess success =
          (PolicyService.LifePolicySuccess) event;
      FullLifePolicy fullPolicy = success.getLifePolicy();
      Intent intent = null;
      if (fullPolicy.getLoanCoverage() != null) {
        intent = new Intent(view.getContext(), LifeLoanPolicyActivity.class);
      } else if (fullPolicy.getInsuredPeopleList() != null) {
        intent = new Intent(view.getContext(), LifeSafePeoplePolicyActivity.class);
      }
      if (intent != null) {
        intent.putExtra("full_policy", fullPolicy);
        view.getContext().startActivity(intent);
      } else {
        Toast.makeText(view.getContext(), "Not implemented yet.", Toast.LENGTH_SHORT).show();
      }
    }

    // All three policy error types are cast to ResponseEvent and passed to the view's error
    // callback.
    if (event instanceof PolicyService.MedicalPolicyError
        || event instanceof PolicyService.DamagePolicyError ||
        event instanceof PolicyService.LifePolicyError){
      ResponseEvent responseEvent = (ResponseEvent) event;
      view.onRegistrationError(responseEvent);
    }
  }

  /**
   * The selected history entry is passed under "history" to the details screen.
   */
  public void openPaymentHistory(APaymentHistoryBean aPaymentHistoryBean) {
    Intent intent = new Intent(view.getContext(), OPayHistoryDetailsActivity.class);
    intent.putExtra("history", aPaymentHistoryBean);
    view.getContext().startActivity(intent);
  }

  public void refreshNotifications() {
    // Passes null to the notification loader; a NotificationsSuccess result then updates the
    // unseen count through handle.
    notificationLoader.loadNotifications(null);
  }

  public void loadPendingPayments() {
    infoLoader.loadPendingPayments();
  }

  public void loadHistory() {
    infoLoader.loadPaymentHistory();
  }

  /**
   * Hides loading before the request starts. Only the three lite policy types trigger a fetch,
   * each by its URL number, and any other ALitePolicy subtype does nothing. The fetched policy
   * opens its screen from handle.
   */
  public void openPolicy(ALitePolicy litePolicy) {
    view.hideLoading();
    if (litePolicy instanceof LiteDamagePolicy)
      policyLoader.getDamagePolicy(litePolicy.getUrlNumber());
    else if (litePolicy instanceof LiteMedicalPolicy)
      policyLoader.getMedicalPolicy(litePolicy.getUrlNumber());
    else if (litePolicy instanceof LiteLifePolicy)
      policyLoader.getLifePolicy(litePolicy.getUrlNumber());
  }

  public void openPendingPayments() {
    Intent intent = new Intent(view.getContext(), OPayPendingsActivity.class);
    view.getContext().startActivity(intent);
  }
}
