/*
 * Connects the medical policy screen to PolicyService and to the screens reached from it. The full
 * policy arrives in the constructor's bundle and can be replaced with updatePolicy. The navigation
 * methods put the held policy into the next screen's intent, except showClaims, which uses the one
 * passed in. uploadPhoto encodes a bitmap to Base64 and hands it to PolicyService, whose events
 * come back through handle to the view.
 */
package presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical.MedicalInsuredPeopleActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical.MedicalPolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.payment.PendingPaymentsActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import app.presenter.PolicyService;
import app.util2.ImageLoader;
import errors.ConnectionError;
import errors.ServiceError;

/**
 * Presenter of the medical policy screen: holds the full policy, opens its insured people, claims
 * and pending payments, and uploads the policy picture.
 */
public class MedicalPolicyPresenter extends EventSubscriber {
    private MedicalPolicyView view;
    private PolicyService helper;

    /**
     * Stays null when the bundle has no "full_policy" entry; getFullPolicy and the intents then
     * carry null.
     */
    private FullMedicalPolicy policy = null;

    private MedicalPolicyActivity activity;

    @Override
    public void handle(Object o, Object e) {

        if (e instanceof PolicyService.PutImagePolicySuccess) {
            InfoResponse response = ((PolicyService.PutImagePolicySuccess) e).getResponse();
            view.showSuccessMessage(response.getMessageTitle(), response.getMessage());
        } else if (e instanceof PolicyService.PutImagePolicyError) {
            InfoResponse response = ((PolicyService.PutImagePolicyError) e).getResponse();
            view.showErrorMessage(response.getMessageTitle(), response.getMessage());
        }

        // This check is separate from the image branches, so any ConnectionError or ServiceError
        // is passed whole to onRegistrationError, which the view gets through PresenterView.
        if (e instanceof ConnectionError || e instanceof ServiceError) {
            view.onRegistrationError((ErrorEvent) e);
        }
    }

    public interface MedicalPolicyView extends PresenterView {
        void showSuccessMessage(String title, String message);
        void showErrorMessage(String title, String message);
    }

    /**
     * The policy comes from the "full_policy" extra that MyPoliciesPresenter puts.
     */
    public MedicalPolicyPresenter(MedicalPolicyView view, Bundle args, MedicalPolicyActivity activity) {
        super();
        this.view = view;
        // PolicyService reports back to this presenter, and register() is called last, after view,
        // helper, activity and policy are set.
        helper = new PolicyService(view.getContext(), this);

        this.activity = activity;

        if (args.containsKey("full_policy")) {
            policy = (FullMedicalPolicy) args.getSerializable("full_policy");
        }

        register();
    }

    public FullMedicalPolicy getFullPolicy() {
        return policy;
    }

    public void updatePolicy(FullMedicalPolicy policy) {
        this.policy = policy;
    }

    /**
     * Opens the insured person's screen; a changed picture there comes back with request code
     * 3000 and RESULT_OK.
     */
    public void onInsuredSelected(InsuredPeopleBean bean) {
        // This screen is started from the activity and not from the view's context, so its result
        // returns to that activity's onActivityResult.
        Intent intent = new Intent(activity, MedicalInsuredPeopleActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("policy", policy);
        activity.startActivityForResult(intent, 3000);
    }

    public void showClaims(FullMedicalPolicy policy) {
        Intent intent = new Intent(view.getContext(), MyIncidentsActivity.class);
        // The incidents screen gets the tab name "medical" and the policy passed in, which can
        // differ from the held one.
        intent.putExtra("tab", "medical");
        intent.putExtra("policy", policy);
        view.getContext().startActivity(intent);
    }

    public void onPaymentClicked() {
        Intent intent = new Intent(view.getContext(), PendingPaymentsActivity.class);
        intent.putExtra("policy", policy);
        view.getContext().startActivity(intent);
    }

    /**
     * Sends the picture as JPEG or PNG by the name's extension; any other name is not sent.
     */
    public void uploadPhoto(String policyId, Bitmap bitmap, String imageName) {
        if (bitmap == null) return;
        if (imageName == null) return;

        // Uppercasing makes the extension test ignore case: "photo.jpg" becomes "PHOTO.JPG", which
        // contains "JPG" and is sent as JPEG.
        imageName = imageName.toUpperCase();

        Bitmap.CompressFormat format = null;
        // The test uses contains and not endsWith, so a name with "JPG" anywhere counts as JPEG,
        // and JPEG wins when both appear, as in "JPG_COPY.PNG".
        if (imageName.contains("JPG") || imageName.contains("JPEG")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (imageName.contains("PNG")) {
            format = Bitmap.CompressFormat.PNG;
        }
        if (format == null) return;

        // Quality 90 matters for JPEG only; Bitmap.compress ignores quality for PNG, which is
        // lossless.
        String encodedImage = ImageLoader.encodeBitmapToBase64(bitmap, format, 90);
        helper.putImagePolicy(policyId, encodedImage);
    }
}
