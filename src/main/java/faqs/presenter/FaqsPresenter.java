/*
 * Connects an FAQ screen to a backend interactor. The view calls loadFaqs, sendComplaint or
 * sendSuggestion, and each call is passed on to an app.presenter.FaqsPresenter built in the
 * constructor with this object as its subscriber. Results come back as event objects through
 * handle, which matches the event type and calls the matching view method with the response's
 * title and message. Connection and service errors go to the view's registration-error callback,
 * and notification success events are consumed. Opening a FAQ detail starts FaqDetailActivity from
 * the view's context.
 */
package faqs.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.faqs.ComplaintBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.SuggestionBean;
import com.selsatro.AseguradoraGeneralApp.ui.faqs.faqs.FaqDetailActivity;

import app.presenter.NotificationPresenter;

import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;

import app.util2.AppPreferences;

import app.base.EventSubscriber;
import app.base.PresenterView;

public class FaqsPresenter extends EventSubscriber {

    private boolean signedIn = false;
    private FaqsPresenter.FaqsView view;
    private app.presenter.FaqsPresenter interactor;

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
        // The interactor receives this presenter as its subscriber, so the events it posts arrive
        // in handle; it exists from construction, before any load or send call can reach it.
        this.interactor = new app.presenter.FaqsPresenter(view.getContext(), this);
        // Only the presence of the "with_user_signedin" key matters; its stored value is never
        // read, and a null bundle leaves the flag false.
        if (args != null && args.containsKey("with_user_signedin")) {
            signedIn = true;
        }
    }

    @Override
    public void handle(Object sender, Object event) {
        // The else-if chain runs at most one of these six result branches, and an event of any
        // other type skips all of them.
        if (event instanceof app.presenter.FaqsPresenter.FaqsSuccess) {
            app.presenter.FaqsPresenter.FaqsSuccess faqsSuccess = (app.presenter.FaqsPresenter.FaqsSuccess) event;
            view.showFaqs(faqsSuccess.getFaqs());
        } else if (event instanceof app.presenter.FaqsPresenter.FaqsFailure) {
            app.presenter.FaqsPresenter.FaqsFailure faqsFailure = (app.presenter.FaqsPresenter.FaqsFailure) event;
            // Each result branch passes the response's message title as the code argument and its
            // message text as the message argument of the view method.
            view.showFaqsError(faqsFailure.getResponse().getMessageTitle(), faqsFailure.getResponse().getMessage());
        } else if (event instanceof app.presenter.FaqsPresenter.CreateComplaintSuccess) {
            app.presenter.FaqsPresenter.CreateComplaintSuccess complaintSuccess = (app.presenter.FaqsPresenter.CreateComplaintSuccess) event;
            view.showComplaintSuccess(complaintSuccess.getResponse().getMessageTitle(), complaintSuccess.getResponse().getMessage());
        } else if (event instanceof app.presenter.FaqsPresenter.CreateComplaintFailure) {
            app.presenter.FaqsPresenter.CreateComplaintFailure complaintFailure = (app.presenter.FaqsPresenter.CreateComplaintFailure) event;
            view.showComplaintError(complaintFailure.getResponse().getMessageTitle(), complaintFailure.getResponse().getMessage());

        } else if (event instanceof app.presenter.FaqsPresenter.CreateSuggestionSuccess) {
            app.presenter.FaqsPresenter.CreateSuggestionSuccess suggestionSuccess = (app.presenter.FaqsPresenter.CreateSuggestionSuccess) event;
            view.showSuggestionSuccess(suggestionSuccess.getResponse().getMessageTitle(), suggestionSuccess.getResponse().getMessage());

        } else if (event instanceof app.presenter.FaqsPresenter.CreateSuggestionFailure) {
            app.presenter.FaqsPresenter.CreateSuggestionFailure suggestionFailure = (app.presenter.FaqsPresenter.CreateSuggestionFailure) event;
            view.showSuggestionError(suggestionFailure.getResponse().getMessageTitle(), suggestionFailure.getResponse().getMessage());
        }

        // This is a separate if, outside the chain above, so error events are checked on every
        // call; the cast relies on both error types being ErrorEvent instances.
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.onRegistrationError((ErrorEvent) event);
        }

        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationPresenter.NotificationsSuccess notificationPresenter = (NotificationPresenter.NotificationsSuccess) event;
            // Notification results are only consumed here; nothing is shown on the view for them.
            notificationPresenter.consume();
        }
    }

    public boolean isSignedIn() {
        // Reads the session state from the shared AppPreferences instance on every call rather
        // than from the signedIn field.
        return AppPreferences.getInstance().hasActiveSession();
    }

    public void openFaqDetail(FaqsBean faqBean) {
        // Builds an explicit intent from the view's context and attaches the chosen bean under the
        // "faqs" extra key.
        Intent fullDetail = new Intent(view.getContext(), FaqDetailActivity.class);
        fullDetail.putExtra("faqs", faqBean);
        view.getContext().startActivity(fullDetail);
    }

    public void sendComplaint(ComplaintBean complaint) {
        // The outcome is reported back through handle as a CreateComplaintSuccess or
        // CreateComplaintFailure event.
        interactor.createComplaint(complaint);
    }

    public void sendSuggestion(SuggestionBean suggestion) {
        // The outcome is reported back through handle as a CreateSuggestionSuccess or
        // CreateSuggestionFailure event.
        interactor.createSuggestion(suggestion);
    }

    public void loadFaqs() {
        // The FAQ list arrives later in handle as a FaqsSuccess event, or as a FaqsFailure event
        // if loading fails.
        interactor.loadFaqs();
    }
}
