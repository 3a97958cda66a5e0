package faqs.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.faqs.ComplaintBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.SuggestionBean;
import com.selsatro.AseguradoraGeneralApp.ui.faqs.faqs.FaqDetailActivity;

import app.presenter.FaqsInteractor;
import app.presenter.NotificationPresenter;

import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;

import app.util2.AppPreferences;

import app.base.EventSubscriber;
import app.base.PresenterView;

/**
 * Presenter for the FAQ screen. It sends FAQ, complaint and suggestion requests to the interactor
 * and turns the events that come back into view calls.
 */
public class FaqsPresenter extends EventSubscriber {

    private boolean signedIn = false;
    private FaqsPresenter.FaqsView view;
    private FaqsInteractor interactor;

    public interface FaqsView extends PresenterView {
        void showFaqs(FaqsContainer faqsBean);
        void showFaqsError(String code, String message);
        void showComplaintError(String code, String message);
        void showComplaintSuccess(String code, String message);
        void showSuggestionError(String code, String message);
        void showSuggestionSuccess(String code, String message);
    }

    public FaqsPresenter(FaqsView view, Bundle args) {
        this.view = view;
        // The interactor gets this presenter as its subscriber, so its results arrive through
        // handle().
        this.interactor = new FaqsInteractor(view.getContext(), this);
        if (args != null && args.containsKey("with_user_signedin")) {
            signedIn = true;
        }
    }

    /**
     * At most one of the FAQ, complaint or suggestion branches runs per event. Events of other
     * types fall through the chain and are ignored.
     */
    @Override
    public void handle(Object sender, Object event) {
        if (event instanceof FaqsInteractor.FaqsSuccess) {
            FaqsInteractor.FaqsSuccess faqsSuccess = (FaqsInteractor.FaqsSuccess) event;
            view.showFaqs(faqsSuccess.getFaqs());
        } else if (event instanceof FaqsInteractor.FaqsFailure) {
            FaqsInteractor.FaqsFailure faqsFailure = (FaqsInteractor.FaqsFailure) event;
            // Failure events pass the response's code and message to the view unchanged.
            view.showFaqsError(faqsFailure.getResponse().getCode(), faqsFailure.getResponse().getMessage());
        } else if (event instanceof FaqsInteractor.CreateComplaintSuccess) {
            FaqsInteractor.CreateComplaintSuccess complaintSuccess = (FaqsInteractor.CreateComplaintSuccess) event;
            view.showComplaintSuccess(complaintSuccess.getResponse().getCode(), complaintSuccess.getResponse().getMessage());
        } else if (event instanceof FaqsInteractor.CreateComplaintFailure) {
            FaqsInteractor.CreateComplaintFailure complaintFailure = (FaqsInteractor.CreateComplaintFailure) event;
            view.showComplaintError(complaintFailure.getResponse().getCode(), complaintFailure.getResponse().getMessage());

        } else if (event instanceof FaqsInteractor.CreateSuggestionSuccess) {
            FaqsInteractor.CreateSuggestionSuccess suggestionSuccess = (FaqsInteractor.CreateSuggestionSuccess) event;
            view.showSuggestionSuccess(suggestionSuccess.getResponse().getCode(), suggestionSuccess.getResponse().getMessage());

        } else if (event instanceof FaqsInteractor.CreateSuggestionFailure) {
            FaqsInteractor.CreateSuggestionFailure suggestionFailure = (FaqsInteractor.CreateSuggestionFailure) event;
            view.showSuggestionError(suggestionFailure.getResponse().getCode(), suggestionFailure.getResponse().getMessage());
        }

        // This check is separate from the chain above, so connection and service errors always
        // reach the view's generic error display. Both types are cast to ErrorEvent.
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.showError((ErrorEvent) event);
        }

        // Notification results are marked consumed here but nothing is shown on this screen.
        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationPresenter.NotificationsSuccess notificationPresenter = (NotificationPresenter.NotificationsSuccess) event;
            notificationPresenter.consume();
        }
    }

    /**
     * Reads the stored session from AppPreferences on every call.
     */
    public boolean isSignedIn() {
        return AppPreferences.getInstance().hasActiveSession();
    }

    public void openFaqDetail(FaqsBean faqBean) {
        // The bean travels under the "faqs" extra key, so FaqsBean must be Parcelable or
        // Serializable for putExtra to accept it.
        Intent fullDetail = new Intent(view.getContext(), FaqDetailActivity.class);
        fullDetail.putExtra("faqs", faqBean);
        view.getContext().startActivity(fullDetail);
    }

    public void sendComplaint(ComplaintBean complaint) {
        // The outcome comes back through handle() as a success or failure event.
        interactor.createComplaint(complaint);
    }

    public void sendSuggestion(SuggestionBean suggestion) {
        interactor.createSuggestion(suggestion);
    }

    public void loadFaqs() {
        interactor.getFaqs();
    }
}
