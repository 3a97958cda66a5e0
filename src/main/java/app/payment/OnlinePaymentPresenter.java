/*
 * Loads the pending online payment fees, shows them, then opens the card payment screen with them.
 * fetchFees asks the service presenter to load the fees; it shares this class's simple name, so it
 * is written fully qualified. The result comes back as an event to handle, which caches the fees
 * and passes them to the view. openCreditCardPayment forwards that cached bean, so it depends on a
 * successful load having happened first.
 */
package app.payment;

import android.content.Intent;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import app.presenter.NotificationPresenter;
import errors.ConnectionError;
import errors.ServiceError;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsFeesBean;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.payment.OPayCreditCardPaymentActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

public class OnlinePaymentPresenter extends EventSubscriber
{
    public interface OnlinePaymentView extends PresenterView
    {
        void showMessage (int messagesCount);

        void showFees (OPayPendingPaymentsFeesBean pre);

        void showError (String errorTitle, String errorBody);
    }

    private OnlinePaymentView view;

    private app.presenter.OnlinePaymentPresenter feesPresenter;
    private NotificationPresenter notificationsPresenter;

    /**
     * Null until a PendingFeesSuccess event arrives; each later success replaces it.
     */
    private OPayPendingPaymentsFeesBean fees;

    public OnlinePaymentPresenter (OnlinePaymentView view)
    {
        super();
        this.view = view;
        feesPresenter = new app.presenter.OnlinePaymentPresenter(view.getContext(), this);
        notificationsPresenter = new NotificationPresenter(view.getContext(), this);
    }

    @Override
    public void handle (Object emitter, Object event)
    {
        if (event instanceof app.presenter.OnlinePaymentPresenter.PendingFeesSuccess) {
            app.presenter.OnlinePaymentPresenter.PendingFeesSuccess pfs = (app.presenter.OnlinePaymentPresenter.PendingFeesSuccess) event;
            fees = pfs.getFees();
            view.showFees(pfs.getFees());
        }
        else if (event instanceof app.presenter.OnlinePaymentPresenter.PendingFeesError) {
            InfoResponse infoResponse =
                    ((app.presenter.OnlinePaymentPresenter.PendingFeesError) event).getInfoResponse();
            view.showError(
                    infoResponse.getMessageTitle(),
                    infoResponse.getMessage()
            );
        }

        // Separate from the fee branches, so connection and service errors reach the view whatever
        // their source.
        if (event instanceof ConnectionError
                || event instanceof ServiceError) {
            view.onRegistrationError((ErrorEvent) event);
        }

        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationsContainer notifications = ((NotificationPresenter.NotificationsSuccess) event).getNotifications();

            view.showMessage(notifications.getNotSeenCount());
        }
    }

    public OPayPendingPaymentsFeesBean getFees ()
    {
        return fees;
    }

    public void openCreditCardPayment ()
    {
        Intent moveToOPayCCPayment = new Intent(
                view.getContext(),
                OPayCreditCardPaymentActivity.class
        );
        // Before any successful load this puts a null extra.
        moveToOPayCCPayment.putExtra("feesbean", fees);
        view.getContext().startActivity(moveToOPayCCPayment);
    }

    public void fetchFees ()
    {
        // Returns at once; the fees arrive later through handle.
        feesPresenter.loadPendingPaymentsFees();
    }
}
