/*
 * Holds the voucher shown after a payment and leads the user back to the policy list. The
 * constructor takes a VoucherBean under "voucher" and a VoucherRespose under "voucherResponse";
 * either may be absent and then stays null, so the view reading them through the getters has to
 * allow for null. Events are ignored.
 */
package policy.payment.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.VoucherBean;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;

public class VoucherDetailPresenter extends EventSubscriber {

    private VoucherView view;

    private VoucherBean voucher = null;
    private PayIncidentResponse.PayIncidentContentResponse.VoucherRespose voucherResponse = null;

    public VoucherDetailPresenter(VoucherView view, Bundle extras) {
        this.view = view;

        if (extras.containsKey("voucher"))
            this.voucher = (VoucherBean) extras.getSerializable("voucher");
        if (extras.containsKey("voucherResponse"))
            this.voucherResponse = (PayIncidentResponse.PayIncidentContentResponse.VoucherRespose)
                    extras.getSerializable("voucherResponse");

    }

    /**
     * Starts MyPoliciesActivity in a new task with the old one cleared, so the payment and voucher
     * screens are gone from the back stack.
     */
    private void startPoliciesActivity() {
        Intent intent = new Intent(view.getContext(), MyPoliciesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        view.getContext().startActivity(intent);
    }

    /**
     * Ignores every event; this presenter makes no service calls.
     */
    @Override
    public void handle(Object subscriber, Object event) {
        return;
    }

    public VoucherBean getVoucher() {
        return voucher;
    }

    public PayIncidentResponse.PayIncidentContentResponse.VoucherRespose getVoucherResponse() {
        return voucherResponse;
    }

    /**
     * Both public navigation methods end in the same startPoliciesActivity call.
     */
    public void returnToPolicies() {
        navigateToPolicies();
    }

    public void navigateToPolicies() {
        startPoliciesActivity();
    }

    public interface VoucherView extends PresenterView {

    }

}
