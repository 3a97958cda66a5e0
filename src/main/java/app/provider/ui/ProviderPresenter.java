/*
 * Relays requests for provider lookups and their reference data between a screen and a
 * ProviderInteractor, and also shows notification counts from a NotificationPresenter. The public
 * load and filter methods only start requests on the interactor and return at once. Both the
 * interactor and the notifier are built with this presenter as their subscriber, so their results
 * and failures come back later as events through handle. handle matches each event by type and
 * calls the view method that fits it, passing lists as received and splitting errors into a title
 * and a message.
 */
package app.provider.ui;

import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.SpecialityBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;

import java.util.List;

import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import app.presenter.NotificationPresenter;
import app.providers2.ProviderInteractor;
import app.base.EventSubscriber;
import app.base.PresenterView;
import events.ResponseEvent;

public class ProviderPresenter extends EventSubscriber {

    /**
     * The screen that receives every outcome; it is held for the presenter's whole life and is
     * never cleared here.
     */
    private ProviderView view;
    private ProviderInteractor controller;
    private NotificationPresenter notifier;

    /**
     * These are the callbacks the presenter drives; each event type handled below maps to one of
     * them, and the failure cases pass a title and message taken from the event's error.
     */
    public interface ProviderView extends PresenterView {
        void showProvider(ProviderBean provider);

        /**
         * Receives the count of notifications not yet seen, taken from the notifications result.
         */
        void showProgressStep(int notSeenCount);

        void showDialog(String title, String message);

        void showCountries(List<CountryBean> countries);

        void showDepartments(List<DepartmentBean> departments);

        void showZones(List<ZoneBean> zones);

        void showDepartmentsError(String title, String message);

        void showMunicipalities(List<MunicipalityBean> municipalities);

        void showWarning(String title, String message);

        void showNotice(String title, String message);

        void showInfo(String title, String message);

        void showSpecialities(List<SpecialityBean> specialities);

        void showConfirm(String title, String message);

        void showPolicies(List<ProviderBean.Policy> policies);

        void showCategories(List<ProviderCategoryBean> categories);

        void showFailure(String title, String message);

        void showMessage(String title, String message);
    }

    /**
     * view.getContext() must already return a usable context, because both collaborators are built
     * from it here; passing this to each of them is what routes their events into handle.
     */
    public ProviderPresenter(ProviderView view, Bundle savedInstanceState) {
        this.view = view;
        controller = new ProviderInteractor(view.getContext(), this);
        notifier = new NotificationPresenter(view.getContext(), this);
    }

    public void onPause() { }

    public void onStop() { }

    @Override
    public void handle(Object sender, Object event) {
        if (event instanceof ProviderInteractor.ProvidersByFilterFailure) {
            // The failure types are read as ResponseEvent; if one did not extend it, this cast
            // would throw ClassCastException. Its error supplies the dialog title and message.
            ResponseEvent re = (ResponseEvent) event;
            view.showDialog(re.getError().getTitle(), re.getError().getMessage());
        }

        if (event instanceof ProviderInteractor.ProviderDetailsSuccess) {
            ProviderInteractor.ProviderDetailsSuccess po = (ProviderInteractor.ProviderDetailsSuccess) event;
            view.showProvider(po.getProvider());
        }

        if (event instanceof ProviderInteractor.CountriesSuccess) {
            ProviderInteractor.CountriesSuccess co = (ProviderInteractor.CountriesSuccess) event;
            view.showCountries(co.getCountries());
        }

        if (event instanceof ProviderInteractor.DepartmentsSuccess) {
            ProviderInteractor.DepartmentsSuccess ds = (ProviderInteractor.DepartmentsSuccess) event;
            view.showDepartments(ds.getDepartments());
        }

        if (event instanceof ProviderInteractor.ZonesSuccess) {
            ProviderInteractor.ZonesSuccess zs = (ProviderInteractor.ZonesSuccess) event;
            view.showZones(zs.getZones());
        }

        if (event instanceof ProviderInteractor.MunicipalitiesSuccess) {
            ProviderInteractor.MunicipalitiesSuccess ms = (ProviderInteractor.MunicipalitiesSuccess) event;
            view.showMunicipalities(ms.getMunicipalities());
        }

        if (event instanceof ProviderInteractor.SpecialitiesSuccess) {
            ProviderInteractor.SpecialitiesSuccess sp = (ProviderInteractor.SpecialitiesSuccess) event;
            view.showSpecialities(sp.getSpecialities());
        }

        if (event instanceof ProviderInteractor.PoliciesSuccess) {
            ProviderInteractor.PoliciesSuccess pl = (ProviderInteractor.PoliciesSuccess) event;
            view.showPolicies(pl.getPolicies());
        }

        if (event instanceof ProviderInteractor.ProviderCategoriesSuccess) {
            ProviderInteractor.ProviderCategoriesSuccess pc = (ProviderInteractor.ProviderCategoriesSuccess) event;
            view.showCategories(pc.getProviderCategories());
        }


        // Each failure type from here on goes to its own view method, so the screen can show, for
        // example, a policies failure as a confirm prompt and a zones failure as a notice.
        if (event instanceof ProviderInteractor.GenericFailure) {
            ResponseEvent re = (ResponseEvent) event;
            view.showMessage(re.getError().getTitle(), re.getError().getMessage());
        }

        if (event instanceof ProviderInteractor.DepartmentsFailureStub) {
            ResponseEvent re = (ResponseEvent) event;
            view.showDepartmentsError(re.getError().getTitle(), re.getError().getMessage());
        }

        if (event instanceof ProviderInteractor.PoliciesFailure) {
            ResponseEvent re = (ResponseEvent) event;
            view.showConfirm(re.getError().getTitle(), re.getError().getMessage());
        }

        if (event instanceof ProviderInteractor.MunicipalitiesFailureStub) {
            ResponseEvent re = (ResponseEvent) event;
            view.showWarning(re.getError().getTitle(), re.getError().getMessage());
        }

        if (event instanceof ProviderInteractor.ZonesFailureStub) {
            ResponseEvent re = (ResponseEvent) event;
            view.showNotice(re.getError().getTitle(), re.getError().getMessage());
        }

        if (event instanceof ProviderInteractor.SpecialitiesFailureStub) {
            ResponseEvent re = (ResponseEvent) event;
            view.showInfo(re.getError().getTitle(), re.getError().getMessage());
        }

        if (event instanceof ProviderInteractor.ProviderCategoriesFailure) {
            ResponseEvent re = (ResponseEvent) event;
            view.showFailure(re.getError().getTitle(), re.getError().getMessage());
        }

        // Connection and service errors are both cast to ErrorEvent and given to the view's
        // registration-error callback, so both classes must be ErrorEvent subtypes or the cast
        // throws.
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.onRegistrationError((ErrorEvent) event);
        }

        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationPresenter.NotificationsSuccess ns = (NotificationPresenter.NotificationsSuccess) event;
            NotificationsContainer nc = ns.getNotifications();
            // Only the unseen count reaches the view; the rest of the container is not used.
            view.showProgressStep(nc.getNotSeenCount());
        }
    }

    /**
     * Only starts the interactor's around-me policies fetch and returns at once; whatever event
     * that fetch posts is handled in handle.
     */
    public void loadCountries() {
        controller.fetchAroundMePolicies();
    }

    /**
     * Starts the interactor's provider categories fetch; nothing is shown until a matching event
     * reaches handle.
     */
    public void loadDepartments() {
        controller.fetchProviderCategories();
    }

    /**
     * The argument goes to the interactor's provider details fetch without any check, so a null or
     * empty value is passed on as is.
     */
    public void filterProviders(String departamento) {
        controller.fetchProviderDetails(departamento);
    }

    /**
     * Starts the interactor's specialities fetch, with the outcome again arriving through handle.
     */
    public void loadProviders() {
        controller.fetchSpecialities();
    }

}
