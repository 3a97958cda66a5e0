/*
 * Turns the card details typed on the payment screen into a CreditCardPaymentBean and opens the
 * confirmation screen with it. The policy payment and policy arrive through bundle extras;
 * submitPayment checks the card number, expiry and security code, then copies the contractor,
 * policy data and every selected fee into the bean while summing the fee amounts. The bean travels
 * on together with the original payment and policy as extras of PaymentConfirmationActivity.
 * Connection and service error events are passed to the view.
 */
package policy.payment.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.AFullPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.APolicyPaymentBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.CreditCardPaymentBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.EndorsementBean;
import com.selsatro.AseguradoraGeneralApp.ui.policies.payment.PaymentConfirmationActivity;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.util2.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentConfirmationPresenter extends EventSubscriber {

    /**
     * Supplies the Context used for string resources and for starting the next activity.
     */
    private PaymentConfirmationView view;

    /**
     * If "po" is missing, policy stays null, no instanceof branch in submitPayment matches, and
     * the built bean carries no policy entry.
     */
    private APolicyPaymentBean payment = null;
    private AFullPolicy policy = null;

    /**
     * Reads the objects stored under "pp" and "po"; the casts throw ClassCastException if the
     * extras hold other types.
     */
    public PaymentConfirmationPresenter(PaymentConfirmationView view, Bundle extras) {
        this.view = view;

        if (extras.containsKey("pp"))
            payment = (APolicyPaymentBean) extras.getSerializable("pp");
        if (extras.containsKey("po"))
            policy = ((AFullPolicy) extras.getSerializable("po"));
    }

    /**
     * Keeps only the ASCII digits, so "4111-1111 1111-1111" becomes "4111111111111111"; any count
     * other than 16 after stripping raises an Exception whose message is the card-number error
     * string.
     */
    private String extractCardNumber(String cardNumber) throws Exception {
        String cleanCardNumber = "";
        for(int i = 0; i < cardNumber.length(); i++) {
            char character = cardNumber.charAt(i);
            if (character >= '0' && character <= '9') {
                cleanCardNumber += String.valueOf(character);
            }
        }
        if (cleanCardNumber.length() != 16) {
            throw new Exception(view.getContext().getString(R.string.creditcard_err_number));
        }
        return cleanCardNumber;
    }

    /**
     * Two-digit month of the expiry date, so March gives "03"; the pattern uses the default locale
     * and time zone.
     */
    private String formatMonth(Date expirationDate) {
        return new SimpleDateFormat("MM").format(expirationDate);
    }

    /**
     * Four-digit calendar year of the expiry date, in the default time zone.
     */
    private String formatYear(Date expirationDate) {
        return new SimpleDateFormat("yyyy").format(expirationDate);
    }

    /**
     * Accepts text that parses as an int not above 999 and returns the original text, so "012"
     * keeps its leading zero. The throw inside the try is caught by the catch below and rethrown
     * with the same message, so non-numeric text and values over 999 end in the same security-code
     * error.
     */
    private String validateSecurityCode(String securityCode) throws Exception {
        try {
            int code = Integer.valueOf(Integer.parseInt(securityCode));
            if (code > 999) {
                throw new Exception(view.getContext().getString(R.string.creditcard_err_scode));
            }
        } catch (Exception e) {
            throw new Exception(view.getContext().getString(R.string.creditcard_err_scode));
        }
        return securityCode;
    }

    /**
     * Validation happens before any bean is built, so a bad input throws and no activity is
     * started.
     */
    public void submitPayment(String cardNumber, Date expirationDate, String securityCode) throws Exception {
        try {
            // The step order decides which error the caller sees first: a bad card number is
            // reported before a bad security code.
            String cardNumberClean = extractCardNumber(cardNumber);
            String month = formatMonth(expirationDate);
            String year = formatYear(expirationDate);
            String code = validateSecurityCode(securityCode);

            // Build the credit card payment
            CreditCardPaymentBean ccPayment = new CreditCardPaymentBean();
            // getNit() is called on the stored user profile, so a profile has to be present in
            // AppPreferences before paying.
            ccPayment.getPayment().setFiscalId(AppPreferences.getInstance().getUserProfile().getNit());
            ccPayment.getPayment().getCard().setNumber(cardNumberClean);
            ccPayment.getPayment().getCard().setDueMonth(month);
            ccPayment.getPayment().getCard().setDueYear(year);
            ccPayment.getPayment().getCard().setSecurityCode(code);

            // Each of the three policy branches fills the same fields: contractor name on the
            // payment, one CreditCardPaymentBean.MedicalPolicy entry with category, type, currency
            // sign and policy number, and one fee per selected FeeBean. A policy of any other type
            // adds no entry and still reaches the confirmation screen.
            if (this.policy instanceof FullMedicalPolicy) {
                // Medical policy
                APolicyPaymentBean payment = this.payment;
                AFullPolicy policy = (FullMedicalPolicy) this.policy;

                ccPayment.getPayment().setName(policy.getContractor());
                CreditCardPaymentBean.MedicalPolicy creditCardPolicy = new CreditCardPaymentBean.MedicalPolicy();
                creditCardPolicy.setCategory(policy.getCategory());
                creditCardPolicy.setType(policy.getType());
                creditCardPolicy.setCurrencySign(view.getContext().getString(R.string.quetzal));
                creditCardPolicy.setNumber(policy.getPolicy());
                ccPayment.getPoliciesList().add(creditCardPolicy);

                // Compute total amount
                double totalAmount = 0.0;
                for (EndorsementBean endorsement : payment.getEndorsementsBeanList()) {
                    for (FeeBean fee : endorsement.getFeesBeanList()) {
                        if (fee.isSelected()) {
                            CreditCardPaymentBean.Fee cardPayFee = new CreditCardPaymentBean.Fee();
                            cardPayFee.setAmount(fee.getAmount());
                            cardPayFee.setNumber(fee.getNumber());
                            // The fee number is used both as the fee's number and as its id.
                            cardPayFee.setId(fee.getNumber());
                            cardPayFee.setCurrencySign(view.getContext().getString(R.string.quetzal));
                            creditCardPolicy.getFeesList().add(cardPayFee);
                            totalAmount += fee.getAmount();
                        }
                    }
                }
                // With no selected fee the entry is still added, with an empty fee list and a
                // total of 0.0.
                creditCardPolicy.setTotalAmount(totalAmount);

            } else if (this.policy instanceof FullDamagePolicy) {
                // Damage policy
                APolicyPaymentBean payment = this.payment;
                AFullPolicy policy = (FullDamagePolicy) this.policy;

                ccPayment.getPayment().setName(policy.getContractor());
                CreditCardPaymentBean.MedicalPolicy creditCardPolicy = new CreditCardPaymentBean.MedicalPolicy();
                creditCardPolicy.setCategory(policy.getCategory());
                creditCardPolicy.setType(policy.getType());
                creditCardPolicy.setCurrencySign(view.getContext().getString(R.string.quetzal));
                creditCardPolicy.setNumber(policy.getPolicy());
                ccPayment.getPoliciesList().add(creditCardPolicy);

                // Compute total amount
                double totalAmount = 0.0;
                for (EndorsementBean endorsement : payment.getEndorsementsBeanList()) {
                    for (FeeBean fee : endorsement.getFeesBeanList()) {
                        if (fee.isSelected()) {
                            CreditCardPaymentBean.Fee cardPayFee = new CreditCardPaymentBean.Fee();
                            cardPayFee.setAmount(fee.getAmount());
                            cardPayFee.setNumber(fee.getNumber());
                            cardPayFee.setId(fee.getNumber());
                            cardPayFee.setCurrencySign(view.getContext().getString(R.string.quetzal));
                            creditCardPolicy.getFeesList().add(cardPayFee);
                            totalAmount += fee.getAmount();
                        }
                    }
                }
                creditCardPolicy.setTotalAmount(totalAmount);

            } else if (this.policy instanceof FullLifePolicy) {
                // Life policy
                APolicyPaymentBean payment = this.payment;
                AFullPolicy policy = (FullLifePolicy) this.policy;

                ccPayment.getPayment().setName(policy.getContractor());
                CreditCardPaymentBean.MedicalPolicy creditCardPolicy = new CreditCardPaymentBean.MedicalPolicy();
                creditCardPolicy.setCategory(policy.getCategory());
                creditCardPolicy.setType(policy.getType());
                creditCardPolicy.setCurrencySign(view.getContext().getString(R.string.quetzal));
                creditCardPolicy.setNumber(policy.getPolicy());
                ccPayment.getPoliciesList().add(creditCardPolicy);

                // Compute total amount
                double totalAmount = 0.0;
                for (EndorsementBean endorsement : payment.getEndorsementsBeanList()) {
                    for (FeeBean fee : endorsement.getFeesBeanList()) {
                        if (fee.isSelected()) {
                            CreditCardPaymentBean.Fee cardPayFee = new CreditCardPaymentBean.Fee();
                            cardPayFee.setAmount(fee.getAmount());
                            cardPayFee.setNumber(fee.getNumber());
                            cardPayFee.setId(fee.getNumber());
                            cardPayFee.setCurrencySign(view.getContext().getString(R.string.quetzal));
                            creditCardPolicy.getFeesList().add(cardPayFee);
                            totalAmount += fee.getAmount();
                        }
                    }
                }
                creditCardPolicy.setTotalAmount(totalAmount);
            }

            // Open the payment confirmation screen
            Intent paymentActivity = new Intent(view.getContext(), PaymentConfirmationActivity.class);
            paymentActivity.putExtra("ccp", ccPayment);
            paymentActivity.putExtra("pp", this.payment);
            paymentActivity.putExtra("po", this.policy);
            view.getContext().startActivity(paymentActivity);
        } catch (Exception e) {
            // Any failure, validation errors included, is printed and rethrown unchanged, so the
            // caller receives the message built from the string resources.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Only connection and service errors reach the view, cast to ErrorEvent; every other event is
     * ignored.
     */
    @Override
    public void handle(Object subscriber, Object event) {
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.onRegistrationError((ErrorEvent) event);
        }
    }

    /**
     * Adds nothing beyond PresenterView; this presenter uses only getContext() and
     * onRegistrationError from it.
     */
    public interface PaymentConfirmationView extends PresenterView {

    }

}
