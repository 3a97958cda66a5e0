/*
 * Presenter for a damage policy screen. It takes a FullDamagePolicy from the "full_policy"
 * argument, opens the insured-property, pending-payments and incidents screens, and uploads a
 * policy image through PolicyService. The constructor calls register(). handle turns image-upload
 * success or error events into view messages and forwards connection and service errors to
 * onRegistrationError. setPolicy replaces the policy that getPolicy returns and that
 * openInsuredProperty sends along.
 */
package app.policy.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPropertiesBean;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.InsuredPropertyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.payment.PendingPaymentsActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.PolicyService;
import app.util2.ImageLoader;

public class DamagePolicyPresenter extends EventSubscriber {
    private DamagePolicyView view;
    private PolicyService helper;

    private FullDamagePolicy policy = null;

    /**
     * The activity is needed because startActivityForResult is called on it. The other screens are
     * started from the view's context.
     */
    private DamagePolicyActivity activity;

    @Override
    public void handle(Object o, Object e) {

        // This presenter reacts to the PutImagePolicy events, not to the certificate events.
        if (e instanceof PolicyService.PutImagePolicySuccess) {

            PolicyService.PutImagePolicySuccess event = (PolicyService.PutImagePolicySuccess) e;

            InfoResponse response = event.getResponse();

            view.showSuccess(response.getMessageTitle(), response.getMessage());

        } else if (e instanceof PolicyService.PutImagePolicyError) {

            PolicyService.PutImagePolicyError event = (PolicyService.PutImagePolicyError) e;

            InfoResponse response = event.getResponse();

            view.showError(response.getMessageTitle(), response.getMessage());

        }

        if (e instanceof ConnectionError || e instanceof ServiceError) {

            // Both error types must be subtypes of ErrorEvent, or this cast throws.
            ErrorEvent error = (ErrorEvent) e;

            view.onRegistrationError(error);

        }

    }

    public interface DamagePolicyView extends PresenterView {
        void showSuccess(String title, String message);
        void showError(String title, String message);
    }

    public DamagePolicyPresenter(DamagePolicyView view, Bundle args, DamagePolicyActivity activity) {
        super();
        this.view = view;
        helper = new PolicyService(view.getContext(), this);

        this.activity = activity;

        if ( args.containsKey("full_policy") ) {
            policy = (FullDamagePolicy) args.getSerializable("full_policy");
        }

        // register() is called only after every field is assigned, because handle dereferences
        // view.
        register();
    }

    public FullDamagePolicy getPolicy() {
        return policy;
    }

    public void openInsuredProperty(InsuredPropertiesBean bean) {
        Intent intent = new Intent(activity, InsuredPropertyActivity.class);
        intent.putExtra("bean", bean );
        intent.putExtra("policy", policy);
        // Request code 3000 identifies this result when InsuredPropertyActivity returns. The
        // chosen bean and the current policy travel as extras.
        activity.startActivityForResult(intent, 3000);
    }

    public void openPendingPayments(FullDamagePolicy policy) {
        // This uses the policy passed in, not the field, so the caller decides which policy is
        // shown.
        Intent intent = new Intent(view.getContext(), PendingPaymentsActivity.class);
        intent.putExtra("policy", policy);
        view.getContext().startActivity(intent);
    }

    public void openIncidents(FullDamagePolicy policy) {
        Intent intent = new Intent(view.getContext(), MyIncidentsActivity.class);
        // The "car" tab and the given policy are both sent.
        intent.putExtra("tab","car");
        intent.putExtra("policy",policy);
        view.getContext().startActivity(intent);
    }

    public void uploadImage(String policyId, Bitmap bitmap, String imageName) {

        if (bitmap == null) return;
        if (imageName == null) return;

        // Uppercasing makes the type check case-insensitive. For example, "img.png" becomes
        // "IMG.PNG" and matches PNG.
        imageName = imageName.toUpperCase();

        Bitmap.CompressFormat format = null;
        // This is a substring test, and JPG/JPEG is checked first. For example, "PNG_TO_JPG" gives
        // JPEG.
        if ( imageName.contains("JPG") || imageName.contains("JPEG")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if ( imageName.contains("PNG")) {
            format = Bitmap.CompressFormat.PNG;
        }
        // An unrecognized type such as "GIF" returns without uploading or notifying the view.
        if ( format == null ) return;

        String encodedImage = ImageLoader.encodeBitmapToBase64(bitmap, format, 90);
        // Only the policy id and the Base64 string are sent, with no certificate id.
        helper.putImagePolicy(policyId, encodedImage);

    }

    public void setPolicy(FullDamagePolicy policy) {
        // Whatever is set here is what getPolicy returns and what openInsuredProperty sends.
        this.policy = policy;
    }

}
