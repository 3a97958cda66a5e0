/*
 * Drives the screen that shows the pending payments of one policy. The policy comes from the
 * "policy" extra; loadPolicyDetails asks PolicyService for pending payments by the policy's URL
 * number, and handle() passes the resulting payment, or the error title and message, to the view.
 * openPaymentScreen forwards a chosen payment and the policy to CreditCardPaymentActivity.
 */
package policy.payment.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.policies.full.AFullPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.APolicyPaymentBean;
import com.selsatro.AseguradoraGeneralApp.ui.policies.payment.CreditCardPaymentActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.PolicyService;

public class PolicyPaymentPresenter extends EventSubscriber {

    private PolicyPaymentView view;

    private AFullPolicy policy = null;

    private PolicyService service;

    /**
     * Without a "policy" extra, policy stays null and loadPolicyDetails would throw
     * NullPointerException.
     */
    public PolicyPaymentPresenter(PolicyPaymentView view, Bundle extras) {
        this.view = view;
        this.service = new PolicyService(view.getContext(), this);

        if (extras.containsKey("policy"))
            policy = ((AFullPolicy) extras.getSerializable("policy"));
    }

    @Override
    public void handle(Object subscriber, Object event) {
        // Success hands the APolicyPaymentBean straight to the view; failure shows the title and
        // message of the service's InfoResponse.
        if(event instanceof PolicyService.PendingPaymentsSuccess) {
            PolicyService.PendingPaymentsSuccess details = (PolicyService.PendingPaymentsSuccess) event;
            view.showPayment(details.getPolicyPayment());
        } else if(event instanceof PolicyService.PendingPaymentsError) {
            PolicyService.PendingPaymentsError error = (PolicyService.PendingPaymentsError)event;
            InfoResponse r= error.getResponse();
            view.showPaymentError(r.getMessageTitle(), r.getMessage());
        }

        if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.onRegistrationError((ErrorEvent) event);
        }
    }

    public AFullPolicy getPolicy() {
        return policy;
    }

    /**
     * The keys "pp" and "po" match those PaymentConfirmationPresenter reads from its extras.
     */
    public void openPaymentScreen(APolicyPaymentBean payment) {
        Intent paymentActivity = new Intent(this.view.getContext(), CreditCardPaymentActivity.class);
        paymentActivity.putExtra("pp", payment);
        paymentActivity.putExtra("po", this.policy);
        this.view.getContext().startActivity(paymentActivity);
    }

    public void loadPolicyDetails() {
        service.getPendingPayments(policy.getUrlNumber());
    }

    public interface PolicyPaymentView extends PresenterView {

        void showPayment(APolicyPaymentBean policyPayment);

        void showPaymentError(String messageTitle, String message);

    }

}
