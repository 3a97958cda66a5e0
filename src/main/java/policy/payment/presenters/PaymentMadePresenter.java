/*
 * Backs the screen where a built credit card payment is reviewed and sent. The constructor
 * restores the policy payment, policy and CreditCardPaymentBean from bundle extras; the getters
 * derive display values such as the fee count, masked card number, user name and total, and pay()
 * posts the bean through PolicyService. The outcome comes back as an event in handle(), which
 * shows it on the view and, on success, starts PaymentMadeActivity in a cleared task with the
 * voucher.
 */
package policy.payment.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.AFullPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.APolicyPaymentBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.CreditCardPaymentBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.VoucherBean;
import com.selsatro.AseguradoraGeneralApp.ui.policies.payment.PaymentMadeActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.common.StringUtils;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.PolicyService;
import app.util2.AppPreferences;

import java.util.List;

public class PaymentMadePresenter extends EventSubscriber {

    private PaymentMadeView view;

    private APolicyPaymentBean policyPayment = null;
    private AFullPolicy policy = null;
    private CreditCardPaymentBean creditCardPayment = null;

    private PolicyService paymentService;

    /**
     * The service is created before the extras are read and is given this presenter. A missing key
     * leaves its field null, and the getters that read creditCardPayment or policy would then
     * throw NullPointerException.
     */
    public PaymentMadePresenter(PaymentMadeView view, Bundle extras) {
        this.view = view;
        this.paymentService = new PolicyService(view.getContext(), this);

        if (extras.containsKey("pp"))
            this.policyPayment = (APolicyPaymentBean) extras.getSerializable("pp");
        if (extras.containsKey("po"))
            this.policy = (AFullPolicy) extras.getSerializable("po");
        if (extras.containsKey("ccp"))
            this.creditCardPayment = (CreditCardPaymentBean) extras.getSerializable("ccp");
    }

    /**
     * Adds up the fee list sizes of MedicalPolicy and DamagePolicy entries; any other
     * APolicyPayment subtype counts zero. A bean with one entry holding three fees gives 3.
     */
    public int countFees() {
        int count = 0;
        for (CreditCardPaymentBean.APolicyPayment policy : this.creditCardPayment.getPoliciesList()) {
            List<CreditCardPaymentBean.Fee> list;
            if (policy instanceof CreditCardPaymentBean.MedicalPolicy) {
                list = ((CreditCardPaymentBean.MedicalPolicy) policy).getFeesList();
                count += list.size();
            } else if (policy instanceof CreditCardPaymentBean.DamagePolicy) {
                list = ((CreditCardPaymentBean.DamagePolicy) policy).getFeesList();
                count += list.size();
            } else {
                count += 0;
            }
        }
        return count;
    }

    public String getUserId() {
        return AppPreferences.getInstance().getUserProfile().getNit();
    }

    /**
     * Joins first and last name with one space and passes the result through
     * StringUtils.formatName; getUserFullName returns the same joined text without that step.
     */
    public String getFormattedUserName() {
        UserBean user = AppPreferences.getInstance().getUserProfile();
        String fullName = user.getFirstName() + " " + user.getLastName();
        return StringUtils.formatName(fullName);
    }

    public String getUserFullName() {
        UserBean user = AppPreferences.getInstance().getUserProfile();
        String fullName = user.getFirstName() + " " + user.getLastName();
        return fullName;
    }

    /**
     * Shows only the characters from index 12 on, so "4111111111111111" appears as
     * "xxxx-xxxx-xxxx-1111"; it relies on the 16-digit number stored by
     * PaymentConfirmationPresenter, and a number shorter than 12 characters would throw.
     */
    public String getMaskedCardNumber() {
        return "xxxx-xxxx-xxxx-" + this.creditCardPayment.getPayment().getCard().getNumber().substring(12);
    }

    public String getPolicyNumber() {
        return this.policy.getPolicy();
    }

    /**
     * Adds each policy entry's stored total without re-adding fees, so entries of 225.5 and 100.0
     * give 325.5.
     */
    public double getTotalAmount() {
        double total = 0.0;
        for (CreditCardPaymentBean.APolicyPayment policy : this.creditCardPayment.getPoliciesList()) {
            total += policy.getTotalAmount();
        }
        return total;
    }

    /**
     * handle() deals with the PostPaymentFeeSuccess and PostPaymentFeeError events that report the
     * outcome.
     */
    public void pay() {
        paymentService.postPaymentFee(this.creditCardPayment);
    }

    @Override
    public void handle(Object subscriber, Object event) {
        if (event instanceof PolicyService.PostPaymentFeeSuccess) {
            PolicyService.PostPaymentFeeSuccess success = (PolicyService.PostPaymentFeeSuccess)event;
            InfoResponse r = success.getResponse();
            // The view is told first, then PaymentMadeActivity starts with the voucher; the flags
            // clear the existing task, so back navigation does not return to the payment screens.
            view.showPaymentSuccess(r.getMessageTitle(), r.getMessage(), success.getVoucher());

            // Navigate to the next screen
            Intent intent = new Intent(view.getContext(), PaymentMadeActivity.class);
            intent.putExtra("voucher", success.getVoucher());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            view.getContext().startActivity(intent);

        } else if (event instanceof PolicyService.PostPaymentFeeError) {
            PolicyService.PostPaymentFeeError error = (PolicyService.PostPaymentFeeError)event;
            InfoResponse r = error.getResponse();
            view.showPaymentError(r.getMessageTitle(), r.getMessage());
        }


        // Checked apart from the chain above; connection and service errors reach
        // onRegistrationError as an ErrorEvent.
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.onRegistrationError((ErrorEvent) event);
        }
    }

    public interface PaymentMadeView extends PresenterView {

        void showPaymentSuccess(String messageTitle, String message, VoucherBean voucher);

        void showPaymentError(String messageTitle, String message);

    }

}
