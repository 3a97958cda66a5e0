/*
 * Runs the vehicle quotation form and sends the finished quote. Calls on InsuranceDataPresenter
 * return at once, and each reply comes back to handle() as a success or error event. handle()
 * picks the matching view method through an else-if chain. The cascading lists follow a set order:
 * selectBrand stores the brand id, and selectLine uses that id to ask for models. A submitted
 * quote is sent with the insurance type read from the Bundle.
 */
package app.quotation;

import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.UserFormCatalogsBean;
import com.selsatro.AseguradoraGeneralApp.beans.brands.BrandBean;
import com.selsatro.AseguradoraGeneralApp.beans.brands.LineBean;
import com.selsatro.AseguradoraGeneralApp.beans.brands.ModelBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationMediflexBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import java.util.List;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.NotificationPresenter;
import insurance.data.InsuranceDataPresenter;

public class VehicleFormPresenter extends EventSubscriber {

    private VehicleFormView view;
    private InsuranceDataPresenter service;
    /**
     * Stays 0 until selectBrand runs, so selectLine called first asks for models of brand 0.
     */
    private long selectedId;
    private QuoteBean.Insurance insurance;
    private String title;

    public VehicleFormPresenter(VehicleFormView view, Bundle bundle) {
        service = new InsuranceDataPresenter(view.getContext(), this);
        this.view = view;

        if (bundle.containsKey("InsuranceKey"))
            insurance = QuoteBean.Insurance.valueOf(bundle.getString("InsuranceKey"));

        if (bundle.containsKey("TitleKey"))
            title = bundle.getString("TitleKey");
    }

    public QuoteBean.Insurance getInsurance() {
        return insurance;
    }

    public String getTitle() {
        return title;
    }

    public void loadBrands() {
        service.loadBrands();
    }

    /**
     * This requests the user form catalogs, not lines. The reply arrives as
     * UserFormCatalogsSuccess and goes to showUserForm.
     */
    public void loadLines() {
        service.loadUserFormCatalogs();
    }

    /**
     * Must come before selectLine, because it stores the brand id that selectLine reuses.
     */
    public void selectBrand(long id) {
        selectedId = id;
        service.loadLines(id);
    }

    public void selectLine(String id) {
        service.loadModels(selectedId, id);
    }

    public void submitQuote(QuoteBean item) {
        // The insurance may be null if the Bundle had no InsuranceKey.
        service.submitQuote(item, insurance);
    }

    @Override
    public void handle(Object sender, Object event) {
        if (event instanceof InsuranceDataPresenter.UserFormCatalogsSuccess) {
            InsuranceDataPresenter.UserFormCatalogsSuccess ev = (InsuranceDataPresenter.UserFormCatalogsSuccess) event;
            view.showUserForm(ev.getCatalogs());
        } else if (event instanceof InsuranceDataPresenter.UserFormCatalogsError) {
            InsuranceDataPresenter.UserFormCatalogsError ev = (InsuranceDataPresenter.UserFormCatalogsError) event;
            view.showError(ev.getResponse().getMessageTitle(), ev.getResponse().getMessage());
        } else if (event instanceof InsuranceDataPresenter.QuotePostSuccess) {
            InsuranceDataPresenter.QuotePostSuccess ev = (InsuranceDataPresenter.QuotePostSuccess) event;
            InfoResponse info = ev.getResponse();
            QuotationGENAutoBean genAutoQuotation = ev.getGenAutoQuotation();
            QuotationMediflexBean mediFlexQuotation = ev.getMediflexQuotation();
            // A GENAuto quotation takes precedence over a MEDIFlex one. If the response holds
            // neither, the server's message is shown as a failure.
            if (genAutoQuotation != null) {
                view.showGenAutoQuote(genAutoQuotation);
            } else if (mediFlexQuotation != null) {
                view.showMediflexQuote(mediFlexQuotation);
            } else {
                view.showFailure(info.getMessageTitle(), info.getMessage());
            }
        } else if (event instanceof InsuranceDataPresenter.QuotePostError) {
            InsuranceDataPresenter.QuotePostError ev = (InsuranceDataPresenter.QuotePostError) event;
            InfoResponse info = ev.getResponse();
            // This differs from the other error branches: the whole InfoResponse is also passed as
            // the custom object.
            view.showSubmitResult(info.getMessageTitle(), info.getMessage(), info);
        } else if (event instanceof InsuranceDataPresenter.BrandsSuccess) {
            InsuranceDataPresenter.BrandsSuccess ev = (InsuranceDataPresenter.BrandsSuccess) event;
            view.showBrands(ev.getBrands());
        } else if (event instanceof InsuranceDataPresenter.BrandsError) {
            InsuranceDataPresenter.BrandsError ev = (InsuranceDataPresenter.BrandsError) event;
            InfoResponse info = ev.getResponse();
            view.showError(info.getMessageTitle(), info.getMessage());
        } else if (event instanceof InsuranceDataPresenter.ModelsSuccess) {
            InsuranceDataPresenter.ModelsSuccess ev = (InsuranceDataPresenter.ModelsSuccess) event;
            view.showModels(ev.getModels());
        } else if (event instanceof InsuranceDataPresenter.ModelsError) {
            InsuranceDataPresenter.ModelsError ev = (InsuranceDataPresenter.ModelsError) event;
            InfoResponse info = ev.getResponse();
            view.showError(info.getMessageTitle(), info.getMessage());
        } else if (event instanceof InsuranceDataPresenter.LinesSuccess) {
            InsuranceDataPresenter.LinesSuccess ev = (InsuranceDataPresenter.LinesSuccess) event;
            view.showLines(ev.getLines());
        } else if (event instanceof InsuranceDataPresenter.LinesError) {
            InsuranceDataPresenter.LinesError ev = (InsuranceDataPresenter.LinesError) event;
            InfoResponse info = ev.getResponse();
            view.showError(info.getMessageTitle(), info.getMessage());
        }

        // This check runs after the chain, whatever matched there, so connection and service
        // errors are always shown.
        if (event instanceof ConnectionError || event instanceof ServiceError)
            view.onRegistrationError((ErrorEvent) event);

        // This updates the unseen-notification count.
        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationsContainer container = ((NotificationPresenter.NotificationsSuccess) event).getNotifications();
            view.showMessage(container.getNotSeenCount());

        }
    }

    public interface VehicleFormView extends PresenterView {
        void showUserForm(UserFormCatalogsBean catalogs);
        void showBrands(List<BrandBean> brands);
        void showModels(List<ModelBean> models);
        void showLines(List<LineBean> lines);
        void showSuccess(String title, String body);
        void showMessage(int val);
        void showError(String title, String body);
        void showGenAutoQuote(QuotationGENAutoBean quotation);
        void showMediflexQuote(QuotationMediflexBean quotation);
        void showFailure(String title, String body);
        void showSubmitResult(String title, String body, Object customObject);
    }
}
