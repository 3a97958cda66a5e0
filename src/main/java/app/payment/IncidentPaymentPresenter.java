/*
 * Drives a card payment screen in one of two modes chosen by the arguments Bundle: paying an
 * incident (a PayIncidentRequest plus an incident number) or paying policy fees (a
 * CreditCardPaymentBean under "ccp"). The getters read the data of whichever mode is loaded, and
 * submitPayment sends it to IncidentPresenter or PolicyService. Those services, given this
 * presenter at construction, report back as events to handle. It turns success, failure,
 * connection and notification events into calls on the view, and after a fee payment moves on to
 * PaymentMadeActivity.
 */
package app.payment;

import android.content.Intent;
import android.os.Bundle;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import app.presenter.IncidentPresenter;
import app.presenter.NotificationPresenter;
import app.presenter.PolicyService;
import errors.ConnectionError;
import errors.ServiceError;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.CreditCardPaymentBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.VoucherBean;
import com.selsatro.AseguradoraGeneralApp.ui.policies.payment.PaymentMadeActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentRequest;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentResponse;

/**
 * Presenter utilizado para transacciones en las que se paga un incidente
 * o cuotas de pólizas con tarjeta de crédito
 */

public class IncidentPaymentPresenter extends EventSubscriber
{
    /**
     * showIncidentError takes the InfoResponse from the incidents package, not the base one
     * imported here.
     */
    public interface IncidentPaymentView extends PresenterView
    {
        void showVoucher (String title, String body, VoucherBean voucher);

        void showMessage (int messagesCount);

        void showError (String errorTitle, String errorBody);

        void showIncidentError (com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.InfoResponse response);

        void showIncidentVoucher (PayIncidentResponse.PayIncidentContentResponse.VoucherRespose voucher);
    }

    private IncidentPaymentView view;
    private IncidentPresenter incidentPresenter;
    private PolicyService cardPaymentPresenter;

    private NotificationPresenter notificationsPresenter;

    /**
     * Each field is set only when the Bundle has its key; submitPayment treats a non-null
     * payIncidentRequest as incident mode, so that mode wins if both are present.
     */
    public PayIncidentRequest payIncidentRequest = null;
    public CreditCardPaymentBean creditCardPayment = null;
    private String incidentNumber;

    public IncidentPaymentPresenter (IncidentPaymentView view, Bundle arguments)
    {
        super();
        this.view = view;
        incidentPresenter = new IncidentPresenter(view.getContext(), this);
        cardPaymentPresenter = new PolicyService(view.getContext(), this);
        notificationsPresenter =
                new NotificationPresenter(view.getContext(), this);

        if (arguments.containsKey("payIncidentRequest")) {
            payIncidentRequest = (PayIncidentRequest) arguments
                    .getSerializable("payIncidentRequest");
            // Read only alongside the request, and passed to payIncident on submit.
            incidentNumber = arguments.getString("incidentNumber");
        }

        if (arguments.containsKey("ccp")) {
            creditCardPayment = (CreditCardPaymentBean) arguments
                    .getSerializable("ccp");
        }
    }

    @Override
    public void handle (Object emitter, Object event)
    {
        if (event instanceof PolicyService.PostPaymentFeeSuccess) {
            PolicyService.PostPaymentFeeSuccess response =
                    (PolicyService.PostPaymentFeeSuccess) event;

            InfoResponse infoResponse = response.getInfoResponse();
            view.showVoucher(
                    infoResponse.getMessageTitle(),
                    infoResponse.getMessage(),
                    response.getVoucher()
            );

            Intent moveToPaymentMade =
                    new Intent(
                            view.getContext(),
                            PaymentMadeActivity.class
                    );
            moveToPaymentMade.putExtra("voucher", response.getVoucher());
            // NEW_TASK with CLEAR_TASK empties the current task, so the confirmation screen
            // becomes its only activity and back does not return to the payment form.
            moveToPaymentMade.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            );
            view.getContext().startActivity(moveToPaymentMade);
        }
        else if (event instanceof PolicyService.PostPaymentFeeError) {
            InfoResponse infoResponse =
                    ((PolicyService.PostPaymentFeeError) event)
                            .getInfoResponse();

            view.showError(
                    infoResponse.getMessageTitle(),
                    infoResponse.getMessage()
            );
        }

        // Checked apart from the branches above, so any connection or service error reaching the
        // presenter goes to the view as an ErrorEvent.
        if (event instanceof ConnectionError
                || event instanceof ServiceError) {
            view.onRegistrationError((ErrorEvent) event);
        }

        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationsContainer notifications =
                    ((NotificationPresenter.NotificationsSuccess) event)
                            .getNotifications();

            // The view gets only the count of unseen notifications, not the notifications.
            view.showMessage(notifications.getNotSeenCount());
        }

        if (event instanceof IncidentPresenter.PayIncidentSuccess) {
            PayIncidentResponse.PayIncidentContentResponse res =
                    ((IncidentPresenter.PayIncidentSuccess) event)
                            .getContent();
            view.showIncidentVoucher(res.getVoucherRespose());
        }
        else if (event instanceof IncidentPresenter.PayIncidentFailure) {
            com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.InfoResponse infoResponse =
                    ((IncidentPresenter.PayIncidentFailure) event)
                            .getInfoResponse();
            view.showIncidentError(infoResponse);
        }
    }

    /**
     * Reads from payIncidentRequest, so it works only in incident mode and throws a
     * NullPointerException in fee mode; the same holds for the other getters that read that field.
     */
    public String getPolicyNumber ()
    {
        return payIncidentRequest.getPayIncidentContentRequest()
                .getPaymentInfo().getFiscalId();
    }

    public String getUserEmail ()
    {
        return AppPreferences.getInstance().getUserProfile().getNit();
    }

    public String getIncidentDate ()
    {
        UserBean user = AppPreferences.getInstance().getUserProfile();

        return payIncidentRequest.getPayIncidentContentRequest()
                .getPaymentInfo().getName();
    }

    public String getFullName ()
    {
        UserBean user =
                AppPreferences.getInstance().getUserProfile();
        // Besides returning the name, this writes it into the fee payment, so it needs fee mode
        // and changes the data submitPayment will later send.
        creditCardPayment.getPayment().setName
                (user.getFirstName() + " " + user.getLastName());
        return user.getFirstName() + " " + user.getLastName();
    }

    public String getMaskedCardNumber ()
    {
        // Keeps everything from index 12 on: a 16-digit number such as 1234567890123456 yields
        // "xxxx-xxxx-xxxx-3456", and a number shorter than 12 characters makes substring throw.
        return "xxxx-xxxx-xxxx-" +
                payIncidentRequest.getPayIncidentContentRequest()
                        .getPaymentInfo().getCardInfo().getNumber().substring(12);
    }

    public String getCardNumber (){
        return creditCardPayment.getPayment().getCard().getNumber();
    }

    public double getIncidentAmount ()
    {
        return payIncidentRequest.getPayIncidentContentRequest()
                .getDeductibleInfo().getTotalAmount();
    }

    public double getTotalPaid ()
    {
        // Sums the totals of every policy in the fee payment; an empty list yields 0, and amounts
        // of 100.0 and 50.5 give 150.5.
        double total = 0;

        for (CreditCardPaymentBean.APolicyPayment aPayment :
                creditCardPayment.getPoliciesList())
        {
            total += aPayment.getTotalAmount();
        }

        return total;
    }

    public void submitPayment (EventSubscriber subscriber)
    {
        // Incident mode wins whenever its request is present, and the caller's subscriber is
        // passed along with it.
        if(payIncidentRequest != null)
        {
            incidentPresenter.payIncident(incidentNumber,payIncidentRequest, subscriber);
        }
        else
        {
            // Spaces are stripped from the stored card number before sending, e.g. "1234 5678 9012
            // 3456" becomes "1234567890123456". The bean is changed in place, so getCardNumber
            // returns the stripped form afterwards. Results come back through handle.
            creditCardPayment.getPayment().getCard().setNumber(
                    creditCardPayment.getPayment().getCard().getNumber().replace
                            (" ", ""));
            cardPaymentPresenter.postPaymentFee(creditCardPayment);
        }
    }
}
