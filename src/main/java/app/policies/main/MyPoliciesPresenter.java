/*
 * Presents the user's policy list: it asks PolicyService for lite policies and
 * NotificationPresenter for notifications, and both report back by calling handle with typed event
 * objects. Picking a policy starts a detail request chosen by its lite subtype. The matching
 * success event hides progress, puts the full policy under "full_policy", opens the right detail
 * activity with request code 4000 and finishes the list activity. Failures go to the view as
 * titled messages, with connection and server errors passed through as ErrorEvent. The main
 * constructor wires both loaders to this presenter before calling register.
 */
package app.policies.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.AFullPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.ALitePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers.LitePoliciesContainer;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.main.OPayMainActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_loan.LifeLoanPolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.LifeSafePeoplePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical.MedicalPolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.presenter.NotificationPresenter;
import app.presenter.PolicyService;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;

import events.ResponseEvent;
import errors.ServiceError;
import errors.ConnectionError;

public class MyPoliciesPresenter extends EventSubscriber{
    private PolicyService policiesLoader;
    private NotificationPresenter notificationsLoader;
    private MyPoliciesView view;
    /**
     * Set when the extras contain the "with_user_signedin" key, whatever value that key holds.
     */
    private boolean signedIn = false;
    private boolean firstLoadPending = true;
    /**
     * The activity used to open detail screens and to finish itself afterwards.
     */
    private MyPoliciesActivity activity;

    public MyPoliciesPresenter(final MyPoliciesView view, Bundle extras, MyPoliciesActivity activity ) {
        this.view = view;
        policiesLoader = new PolicyService(view.getContext(), this);
        notificationsLoader = new NotificationPresenter(view.getContext(), this);
        this.activity = activity;

        if(extras != null && extras.containsKey("with_user_signedin"))
            signedIn = true;

        register();
    }

    /**
     * Sets only policiesLoader, with results routed to the given callback; view, activity and
     * notificationsLoader stay unset, so only the requestXxxPolicies methods fit an instance built
     * this way.
     */
    public MyPoliciesPresenter(Context serviceContext, EventSubscriber callback){
        this.policiesLoader = new PolicyService(serviceContext, callback);
    }

    public void reloadPolicies(){
        // The result arrives later in handle as PoliciesSuccess or PoliciesError.
        policiesLoader.getPolicies();
    }

    public void loadNotifications(String uniqueId){
        notificationsLoader.loadNotifications(uniqueId);
    }

    /**
     * Progress is shown before the request, and the success branches in handle hide it; each
     * subtype fetches by the policy's URL number.
     */
    public void loadLitePolicyDetails(ALitePolicy litePolicy){
        this.view.showProgress();
        if(litePolicy instanceof LiteDamagePolicy){
            policiesLoader.getDamagePolicy(litePolicy.getUrlNumber());
        }else if (litePolicy instanceof LiteMedicalPolicy){
            policiesLoader.getMedicalPolicy(litePolicy.getUrlNumber());
        }else if (litePolicy instanceof LiteLifePolicy){
            policiesLoader.getLifePolicy(litePolicy.getUrlNumber());

        }
    }

    /**
     * These three pass the caller's own subscriber, so the result goes to that callback rather
     * than to this presenter's handle.
     */
    public void requestDamagePolicies(String damagePolicyNumber, EventSubscriber callback){
        policiesLoader.getDamagePolicyWithCallback(damagePolicyNumber,callback);
    }

    public void requestLifePolicies(String lifePolicyNumber, EventSubscriber callback){
        policiesLoader.getLifePolicyWithCallback(lifePolicyNumber,callback);
    }

    public void requestMedicalPolicies(String medicalPolicyNumber, EventSubscriber callback){
        policiesLoader.getMedicalPolicyWithCallback(medicalPolicyNumber,callback);
    }

    public void openEmergencyRequest(){
        Intent emServiceIntent = new Intent(this.view.getContext(), EmergencyServiceRequestActivity.class);
        this.view.getContext().startActivity(emServiceIntent);
    }

    // Returns true only on the first call.
    public boolean consumeFirstLoad(){
        if(firstLoadPending){
            // The flag is cleared before returning, so the first call returns true and every later
            // call on this instance returns false.
            firstLoadPending = false;
            return true;
        }

        return false;
    }

    public void openOnlinePayment(){
        Intent onlinePayIntent = new Intent(view.getContext(), OPayMainActivity.class);
        // NEW_TASK with CLEAR_TASK starts the payment screen as the root of a fresh task, clearing
        // the existing one, so Back does not lead back here.
        onlinePayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        view.getContext().startActivity(onlinePayIntent);
    }

    @Override
    public void handle(Object sender, Object event) {

        // The checks below form separate chains: one event can match at most one branch per chain,
        // but every chain is tested.
        if(event instanceof PolicyService.PoliciesSuccess){
            PolicyService.PoliciesSuccess policies = (PolicyService.PoliciesSuccess)event;
            view.showLitePolicies( policies.getPolicies());
        }else if (event instanceof PolicyService.PoliciesError){
            // List-load failures carry a response whose title and message go to showError, unlike
            // detail failures, which use showErrorMessage.
            ResponseEvent errorResponse = (PolicyService.PoliciesError)event;
            view.showError(errorResponse.getResponse().getMessageTitle(), errorResponse.getResponse().getMessage());
        }

        if(event instanceof NotificationPresenter.NotificationsSuccess){
            NotificationsContainer notifications = ((NotificationPresenter.NotificationsSuccess) event).getNotifications();
            // Only the count of notifications not yet seen is shown.
            this.view.setNotificationCount(notifications.getNotSeenCount());
        }

        if(event instanceof PolicyService.MedicalPolicySuccess){
            PolicyService.MedicalPolicySuccess medicalPolicySuccess = (PolicyService.MedicalPolicySuccess)event;
            view.hideProgress();
            Intent lifePolicyIntent = new Intent(this.view.getContext(), MedicalPolicyActivity.class);
            AFullPolicy fullPolicy = medicalPolicySuccess.getMedicalPolicy();
            lifePolicyIntent.putExtra("full_policy", fullPolicy);
            // The detail screen is started with request code 4000 and the list activity then
            // finishes, so the detail screen takes its place.
            activity.startActivityForResult(lifePolicyIntent, 4000);
            activity.finish();
        }else if (event instanceof PolicyService.DamagePolicySuccess){
            PolicyService.DamagePolicySuccess damagePolicySuccess = (PolicyService.DamagePolicySuccess)event;
            view.hideProgress();
            Intent lifePolicyIntent = new Intent(this.view.getContext(), DamagePolicyActivity.class);
            AFullPolicy fullPolicy = damagePolicySuccess.getDamagePolicy();
            lifePolicyIntent.putExtra("full_policy", fullPolicy);
            activity.startActivityForResult(lifePolicyIntent, 4000);
            activity.finish();
        }else if (event instanceof PolicyService.LifePolicySuccess){

            PolicyService.LifePolicySuccess lifePOlicySuccess = (PolicyService.LifePolicySuccess)event;
            Intent detailIntent = null;
            view.hideProgress();
            FullLifePolicy fullPolicy = lifePOlicySuccess.getLifePolicy();

            // Loan coverage is checked first: a policy with both loan coverage and an insured
            // people list opens the loan screen, and one with neither only shows a short toast.
            if(fullPolicy.getLoanCoverage() != null){
                detailIntent = new Intent(view.getContext(), LifeLoanPolicyActivity.class);
                // Cast to AFullPolicy so the extra is stored under the same base type the other
                // detail screens receive.
                detailIntent.putExtra("full_policy", (AFullPolicy) fullPolicy);
                activity.startActivityForResult(detailIntent, 4000);
                activity.finish();
            }else if (fullPolicy.getInsuredPeopleList() != null){
                detailIntent = new Intent(view.getContext(), LifeSafePeoplePolicyActivity.class);
                detailIntent.putExtra("full_policy", (AFullPolicy) fullPolicy);
                activity.startActivityForResult(detailIntent, 4000);
                activity.finish();
            }else
                Toast.makeText(view.getContext(), "Not implemented yet.", Toast.LENGTH_SHORT ).show();

        }else if (event instanceof PolicyService.MedicalPolicyError || event instanceof PolicyService.DamagePolicyError ||
                event instanceof PolicyService.LifePolicyError){
            // All three detail error types are cast to ResponseEvent, so each must be one.
            ResponseEvent errorResponse = (ResponseEvent)event;
            InfoResponse infoResponse = errorResponse.getResponse();
            view.showErrorMessage(infoResponse.getMessageTitle(), infoResponse.getMessage());

        }

        // Connection and server errors are passed to the view as an ErrorEvent. This check is
        // independent of the branches above.
        if (event instanceof ConnectionError || event instanceof ServiceError){
            // The cast requires ConnectionError and ServiceError to be ErrorEvent subtypes.
            view.onRegistrationError((ErrorEvent) event);
        }
    }

    /**
     * The screen contract: showError reports list failures, showErrorMessage reports detail
     * failures, and showProgress and hideProgress bracket a detail request.
     */
    public interface MyPoliciesView extends PresenterView{
        void setNotificationCount(int notificationCount);
        void showLitePolicies(LitePoliciesContainer litePolicies);
        void showProgress();
        void hideProgress();
        void showError(String title, String message);
        void showErrorMessage(String title, String message);
    }
}
