/*
 * Connects a providers screen to two data sources: load methods start requests on
 * ProviderInteractor or NotificationPresenter, both built with the view's context and this
 * presenter as listener, and their results come back through handle, which picks the view method
 * by the event's class. Each success carries its list or count to a show method; each failure is
 * read as a ResponseEvent and its error's title and message go to a view method chosen per request
 * kind. Connection and service errors reach the view through a separate check.
 */
package app.providers;

import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;

import java.util.List;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import app.presenter.NotificationPresenter;
import app.providers2.ProviderInteractor;
import events.ResponseEvent;
import errors.ConnectionError;
import errors.ServiceError;
import app.providers3.ProviderSearchFilter;
import app.util2.AppPreferences;

public class ProvidersPresenter extends EventSubscriber {
    /**
     * Used only by loadStates; its NotificationsSuccess results become showProgress calls.
     */
    private NotificationPresenter categoryInteractor;
    private ProviderInteractor providerInteractor;
    private ProvidersView view;

    public interface ProvidersView extends PresenterView {
        void showAlert(String title, String message);

        void showCategories(List<ProviderCategoryBean> categories);

        void showDialog(String title, String message);

        void showError(String title, String message);

        void showFilteredProviders(List<ProviderBean> providers);

        void showMessage(String title, String message);

        void showPolicies(List<ProviderBean.Policy> policies);

        void showProgress(int count);

        void showProviders(List<ProviderBean> providers);
    }

    public ProvidersPresenter(ProvidersView providersView, Bundle bundle) {
        this.view = providersView;
        this.providerInteractor = new ProviderInteractor(providersView.getContext(), this);
        this.categoryInteractor = new NotificationPresenter(providersView.getContext(), this);
    }

    @Override // app.base.EventSubscriber
    public void handle(Object source, Object event) {
        // At most one branch of this chain runs; failure events must also be ResponseEvents, or
        // the cast throws.
        if (event instanceof ProviderInteractor.ProvidersSuccess) {
            this.view.showProviders(((ProviderInteractor.ProvidersSuccess) event).getProviders());
        } else if (event instanceof ProviderInteractor.ProvidersFailure) {
            ResponseEvent responseEvent = (ResponseEvent) event;
            this.view.showMessage(responseEvent.getError().getTitle(), responseEvent.getError().getMessage());
        } else if (event instanceof ProviderInteractor.PoliciesSuccess) {
            this.view.showPolicies(((ProviderInteractor.PoliciesSuccess) event).getPolicies());
        } else if (event instanceof ProviderInteractor.PoliciesFailure) {
            ResponseEvent responseEvent2 = (ResponseEvent) event;
            this.view.showDialog(responseEvent2.getError().getTitle(), responseEvent2.getError().getMessage());
        } else if (event instanceof ProviderInteractor.ProvidersByFilterSuccess) {
            this.view.showFilteredProviders(((ProviderInteractor.ProvidersByFilterSuccess) event).getProviders());
        } else if (event instanceof ProviderInteractor.ProvidersByFilterFailure) {
            ResponseEvent responseEvent3 = (ResponseEvent) event;
            this.view.showError(responseEvent3.getError().getTitle(), responseEvent3.getError().getMessage());
        } else if (event instanceof ProviderInteractor.ProviderCategoriesSuccess) {
            this.view.showCategories(((ProviderInteractor.ProviderCategoriesSuccess) event).getProviderCategories());
        } else if (event instanceof ProviderInteractor.ProviderCategoriesFailure) {
            ResponseEvent responseEvent4 = (ResponseEvent) event;
            this.view.showAlert(responseEvent4.getError().getTitle(), responseEvent4.getError().getMessage());
        }
        // Checked apart from the chain above, so an event is tested against this and the next
        // check whichever branch ran.
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            // Both error types are passed on as ErrorEvent, which both implement.
            this.view.onRegistrationError((ErrorEvent) event);
        }
        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            // Passes the count of not-seen notifications.
            this.view.showProgress(((NotificationPresenter.NotificationsSuccess) event).getNotifications().getNotSeenCount());
        }
    }

    /**
     * Reads session state from the shared AppPreferences instance; no request is made.
     */
    public boolean isSessionActive() {
        return AppPreferences.getInstance().hasActiveSession();
    }

    /**
     * Starts fetchAroundMePolicies, which takes no location; results come back through handle.
     */
    public void loadProviders() {
        this.providerInteractor.fetchAroundMePolicies();
    }

    /**
     * Passes the coordinates to fetchAroundMeProviders; results come back through handle.
     */
    public void loadPolicies(String latitude, String longitude) {
        this.providerInteractor.fetchAroundMeProviders(latitude, longitude);
    }

    /**
     * Passes coordinates and categoryId to fetchAroundMeProvidersNear.
     */
    public void loadPolicyDetails(String latitude, String longitude, long categoryId) {
        this.providerInteractor.fetchAroundMeProvidersNear(latitude, longitude, categoryId);
    }

    /**
     * Adds a text query to the coordinates and categoryId, via fetchAroundMeProvidersFiltered.
     */
    public void loadClaimDetails(String latitude, String longitude, long categoryId, String query) {
        this.providerInteractor.fetchAroundMeProvidersFiltered(latitude, longitude, categoryId, query);
    }

    public void loadCategories() {
        this.providerInteractor.fetchProviderCategories();
    }

    public void loadStates(String userId) {
        this.categoryInteractor.loadNotifications(userId);
    }

    /**
     * Hands the whole filter object to fetchProvidersByCriteria.
     */
    public void sendRequest(ProviderSearchFilter filter) {
        this.providerInteractor.fetchProvidersByCriteria(filter);
    }
}
