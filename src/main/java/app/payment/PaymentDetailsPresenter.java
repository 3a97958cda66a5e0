/*
 * Checks credit card input and turns it into a payment request for
 * OPayPaymentConfirmationActivity. The mode depends on the Bundle given to the constructor: either
 * pending policy fees, or an incident deductible with its incident number. payPendingFees builds a
 * CreditCardPaymentBean from the selected fees of each pending policy that has a positive total,
 * starts the confirmation screen and finishes the calling activity. payIncident validates the
 * card, builds a PayIncidentRequest from the deductible and the stored user profile, and starts
 * the confirmation screen for a result. Validation failures throw exceptions whose message is a
 * localized error string.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsFeesBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.APolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.DamagePolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.LifePolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.MedicalPolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.CreditCardPaymentBean;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.payment.OPayPaymentConfirmationActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentRequest;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import app.util2.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import errors.ConnectionError;
import errors.ServiceError;

/**
 * Presenter for payment details.
 */
public class PaymentDetailsPresenter extends EventSubscriber {

  /**
   * Adds nothing to PresenterView; this presenter only uses getContext and onRegistrationError.
   */
  public interface PaymentView extends PresenterView {
  }

  private final String datePattern = "MM/yy";

  private PaymentView view;
  /**
   * Filled by the constructor only in fees mode; it stays null in incident mode.
   */
  private OPayPendingPaymentsFeesBean feesBean;
  /**
   * Filled together with incidentNumber only in incident mode; getDeductible and getIncidentNumber
   * return null in fees mode.
   */
  private FullIncidentBean.States.Deductible deductible;
  private String incidentNumber;

  /**
   * "feesbean" wins when both keys are present, so deductible and incidentNumber then stay null;
   * if neither key is present, all three fields stay null.
   */
  public PaymentDetailsPresenter(PaymentView view, Bundle bundle) {
    this.view = view;

    if (bundle.containsKey("feesbean")) {
      feesBean = (OPayPendingPaymentsFeesBean) bundle.getSerializable("feesbean");
    } else if (bundle.containsKey("deductible")) {
      deductible = (FullIncidentBean.States.Deductible) bundle.getSerializable("deductible");
      incidentNumber = bundle.getString("incidentNumber");
    }
  }

  /**
   * Keeps only the characters '0' to '9', so spaces, dashes and other separators are dropped:
   * "4111 1111-1111 1111" becomes "4111111111111111". Any result that is not exactly 16 digits
   * throws with the card number error string.
   */
  private String extractCardNumber(String cardNumber) throws Exception {
    //0000 0000 0000 0000
    String cardNumberFilter = "";
    for (int i = 0; i < cardNumber.length(); i++) {
      Character c = cardNumber.charAt(i);
      if (c >= '0' && c <= '9')
        cardNumberFilter += String.valueOf(c);
    }
    if (cardNumberFilter.length() != 16)
      throw new Exception(view.getContext().getString(R.string.creditcard_err_number));
    return cardNumberFilter;
  }

  /**
   * Gives a two-digit month, so March becomes "03"; the pattern uses the default locale.
   */
  private String formatMonth(Date date) {
    SimpleDateFormat month_date = new SimpleDateFormat("MM");
    return month_date.format(date);
  }

  /**
   * Gives the full four-digit year.
   */
  private String formatYear(Date date) {
    SimpleDateFormat year_date = new SimpleDateFormat("yyyy");
    return year_date.format(date);
  }

  /**
   * A value that cannot be parsed, or one above 999, becomes an exception with the security code
   * error string. The inner throw is also caught by the catch block and rethrown with the same
   * message.
   */
  private Integer parseSecurityCode(String securityCode) throws Exception {
    try {
      Integer securityCodeNumber = Integer.parseInt(securityCode);
      if (securityCodeNumber > 999)
        throw new Exception(view.getContext().getString(R.string.creditcard_err_scode));
      return securityCodeNumber;
    } catch (Exception e) {
      throw new Exception(view.getContext().getString(R.string.creditcard_err_scode));
    }
  }

  @Override
  public void handle(Object sender, Object event) {
    // Only connection and service failures reach the view; both are cast to ErrorEvent, and all
    // other events are ignored.
    if (event instanceof ConnectionError || event instanceof ServiceError) {
      view.onRegistrationError((ErrorEvent) event);
    }
  }

  /**
   * Validation throws before any Intent is created, so a bad date or security code leaves the
   * current screen open.
   */
  public void payPendingFees(String cardNumber, Date dueDate,
                             String securityCode, Activity activity) throws Exception {

    CreditCardPaymentBean creditCardPaymentResponseBean = new CreditCardPaymentBean();
    // The fiscal id comes from the user profile stored in AppPreferences, not from the caller.
    creditCardPaymentResponseBean.getPayment().setFiscalId(
        AppPreferences.getInstance().getUserProfile().getNit());
    // Only spaces are removed here; this path does not use the digit filter and length check of
    // extractCardNumber.
    creditCardPaymentResponseBean.getPayment()
        .getCard().setNumber(cardNumber.replace(" ", ""));

    // The date and security code are checked before any policy is added, so invalid input never
    // reaches the confirmation screen.
    if (dueDate == null)
      throw new Exception(view.getContext().getString(R.string.creditcard_err_date));
    String mDueMonth = formatMonth(dueDate);
    String mDueYear = formatYear(dueDate);
    Integer securityCodeNumber = parseSecurityCode(securityCode);

    creditCardPaymentResponseBean.getPayment()
        .getCard().setDueMonth(mDueMonth);
    creditCardPaymentResponseBean.getPayment()
        .getCard().setDueYear(mDueYear);
    creditCardPaymentResponseBean.getPayment()
        .getCard().setSecurityCode(String.valueOf(securityCodeNumber));

    // In incident mode, or when the list is null or empty, the bean still carries the card and
    // fiscal data but no policies.
    if (feesBean != null) {
      if (feesBean.getPolicyPendingBeanList() != null) {
        if (!feesBean.getPolicyPendingBeanList().isEmpty()) {
          for (APolicyPendingBean aPolicyPendingBean : feesBean.getPolicyPendingBeanList()) {
            // Each pending policy is tested against all three types with separate ifs. A policy is
            // included only when computeTotalAmount is positive, so a policy with a total of zero
            // or less is left out.
            if (aPolicyPendingBean instanceof MedicalPolicyPendingBean) {
              MedicalPolicyPendingBean medicalPolicyPendingBean = (MedicalPolicyPendingBean) aPolicyPendingBean;
              if (medicalPolicyPendingBean.computeTotalAmount() > 0) {
                creditCardPaymentResponseBean.getPayment().setName("");
                CreditCardPaymentBean.MedicalPolicy medicalPolicy =
                    new CreditCardPaymentBean.MedicalPolicy();
                medicalPolicy.setCategory(medicalPolicyPendingBean.getCategory());
                medicalPolicy.setType(medicalPolicyPendingBean.getType());
                medicalPolicy.setCurrencySign(view.getContext().getString(R.string.quetzal));
                medicalPolicy.setNumber(medicalPolicyPendingBean.getPolicy());
                creditCardPaymentResponseBean.getPoliciesList().add(medicalPolicy);
                // Only fees marked as selected are sent. The FeeBean number fills both the fee
                // number and the fee id, and the amount comes from the policy's computeFeeAmount.
                for (FeeBean feeBean : medicalPolicyPendingBean.getFees()) {
                  if (feeBean.isSelected()) {
                    CreditCardPaymentBean.Fee fee = new CreditCardPaymentBean.Fee();
                    fee.setAmount(medicalPolicyPendingBean.computeFeeAmount(feeBean));
                    fee.setNumber(feeBean.getNumber());
                    fee.setCurrencySign(feeBean.getCurrencySign());
                    fee.setId(feeBean.getNumber());
                    medicalPolicy.getFeesList().add(fee);
                  }
                }
                // The policy total is the policy's own computeTotalAmount, not a sum of the fees
                // added above.
                medicalPolicy.setTotalAmount(medicalPolicyPendingBean.computeTotalAmount());
              }
            }

            // Damage policies are mapped into the same MedicalPolicy request type as medical ones,
            // and their fees are handled the same way.
            if (aPolicyPendingBean instanceof DamagePolicyPendingBean) {
              DamagePolicyPendingBean medicalPolicyPendingBean = (DamagePolicyPendingBean) aPolicyPendingBean;
              if (medicalPolicyPendingBean.computeTotalAmount() > 0) {
                creditCardPaymentResponseBean.getPayment().setName("");
                CreditCardPaymentBean.MedicalPolicy medicalPolicy =
                    new CreditCardPaymentBean.MedicalPolicy();
                medicalPolicy.setCategory(medicalPolicyPendingBean.getCategory());
                medicalPolicy.setType(medicalPolicyPendingBean.getType());
                medicalPolicy.setCurrencySign(view.getContext().getString(R.string.quetzal));
                medicalPolicy.setNumber(medicalPolicyPendingBean.getPolicy());
                creditCardPaymentResponseBean.getPoliciesList().add(medicalPolicy);
                for (FeeBean feeBean : medicalPolicyPendingBean.getFees()) {
                  if (feeBean.isSelected()) {
                    CreditCardPaymentBean.Fee fee = new CreditCardPaymentBean.Fee();
                    fee.setAmount(medicalPolicyPendingBean.computeFeeAmount(feeBean));
                    fee.setNumber(feeBean.getNumber());
                    fee.setCurrencySign(feeBean.getCurrencySign());
                    fee.setId(feeBean.getNumber());
                    medicalPolicy.getFeesList().add(fee);
                  }
                }
                medicalPolicy.setTotalAmount(medicalPolicyPendingBean.computeTotalAmount());
              }
            }
            // Life policies have no fee list. Instead they may carry a loan fee and a planned
            // premium, each added only when present and selected, and each priced in the quetzal
            // currency string.
            if (aPolicyPendingBean instanceof LifePolicyPendingBean) {
              LifePolicyPendingBean medicalPolicyPendingBean = (LifePolicyPendingBean) aPolicyPendingBean;
              if (medicalPolicyPendingBean.computeTotalAmount() > 0) {
                creditCardPaymentResponseBean.getPayment().setName("");
                CreditCardPaymentBean.LifePolicy medicalPolicy =
                    new CreditCardPaymentBean.LifePolicy();
                medicalPolicy.setCategory(medicalPolicyPendingBean.getCategory());
                medicalPolicy.setType(medicalPolicyPendingBean.getType());
                medicalPolicy.setCurrencySign(view.getContext().getString(R.string.quetzal));
                medicalPolicy.setNumber(medicalPolicyPendingBean.getPolicy());
                creditCardPaymentResponseBean.getPoliciesList().add(medicalPolicy);
                if (medicalPolicyPendingBean.getLoanFee() != null
                    && medicalPolicyPendingBean.getLoanFee().isSelected()) {
                  CreditCardPaymentBean.LoanFee loanFee = new CreditCardPaymentBean.LoanFee();
                  loanFee.setAmount(medicalPolicyPendingBean.computeLoanFeeAmount());
                  loanFee.setCurrencySign(view.getContext().getString(R.string.quetzal));
                  medicalPolicy.setLoanFee(loanFee);
                }
                if (medicalPolicyPendingBean.getPlannedPremium() != null &&
                    medicalPolicyPendingBean.getPlannedPremium().isSelected()) {
                  CreditCardPaymentBean.PlannedPremium plannedPremium = new CreditCardPaymentBean.PlannedPremium();
                  plannedPremium.setAmount(medicalPolicyPendingBean.computePlannedPremiumAmount());
                  plannedPremium.setCurrencySign(view.getContext().getString(R.string.quetzal));
                  medicalPolicy.setPlannedPremium(plannedPremium);
                }

                medicalPolicy.setTotalAmount(medicalPolicyPendingBean.computeTotalAmount());
              }
            }
          }
        }
      }
    }

    // The bean is passed under "ccp". Finishing the activity removes it from the back stack, so
    // leaving the confirmation screen does not return here.
    Intent intent = new Intent(activity, OPayPaymentConfirmationActivity.class);
    intent.putExtra("ccp", creditCardPaymentResponseBean);
    activity.startActivity(intent);
    activity.finish();
  }


  /**
   * Uses the deductible passed in, not the field. The incident number sent comes from the field
   * set in the constructor. The catch block logs the stack trace and rethrows the same exception,
   * so callers still get the localized validation message.
   */
  public void payIncident(String cardNumber, Date dueDate,
                          String securityCode, FullIncidentBean.States.Deductible deductible, Activity activity)
      throws Exception {
    try {
      // The 16 filtered digits replace the raw input, so separators never reach the request.
      cardNumber = extractCardNumber(cardNumber);

      if (dueDate == null )
       throw new Exception(view.getContext().getString(R.string.creditcard_err_date));

      String mDueMonth = formatMonth(dueDate);
      String mDueYear = formatYear(dueDate);
      Integer securityCodeNumber = parseSecurityCode(securityCode);

      PayIncidentRequest.PayIncidentContentRequest.PaymentInfo.CardInfo cardInfo = new PayIncidentRequest.PayIncidentContentRequest.PaymentInfo.CardInfo();
      cardInfo.setDueMonth(mDueMonth);
      cardInfo.setDueYear(mDueYear);
      cardInfo.setSecurityCode(String.valueOf(securityCodeNumber));
      cardInfo.setNumber(cardNumber);

      PayIncidentRequest.PayIncidentContentRequest.DeductibleInfo ded = new PayIncidentRequest.PayIncidentContentRequest.DeductibleInfo();
      // Amount, other amounts and total are copied separately from the deductible; no total is
      // computed here.
      ded.setAmount(deductible.getAmount());
      ded.setOthersAmount(deductible.getOthersAmount());
      ded.setTotalAmount(deductible.getTotalAmount());

      PayIncidentRequest.PayIncidentContentRequest.PaymentInfo info = new PayIncidentRequest.PayIncidentContentRequest.PaymentInfo();
      info.setCardInfo(cardInfo);
      info.setFiscalId(AppPreferences.getInstance().getUserProfile().getNit());
      // The payer name is the profile's first and last names joined by one space.
      info.setName(AppPreferences.getInstance().getUserProfile().getFirstName() +
          " " + AppPreferences.getInstance().getUserProfile().getLastName());

      PayIncidentRequest.PayIncidentContentRequest incident = new PayIncidentRequest.PayIncidentContentRequest();
      incident.setDeductibleInfo(ded);
      incident.setPaymentInfo(info);

      PayIncidentRequest payIncidentRequest = new PayIncidentRequest();
      payIncidentRequest.setPayIncidentContentRequest(incident);

      Intent intent = new Intent(activity, OPayPaymentConfirmationActivity.class);
      intent.putExtra("payIncidentRequest", payIncidentRequest);
      intent.putExtra("incidentNumber", getIncidentNumber());
      // Uses request code 5000, so the result comes back to the calling activity under that code;
      // unlike payPendingFees, this activity is not finished.
      activity.startActivityForResult(intent, 5000);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  public FullIncidentBean.States.Deductible getDeductible() {
    return deductible;
  }

  public String getIncidentNumber() {
    return incidentNumber;
  }
}
