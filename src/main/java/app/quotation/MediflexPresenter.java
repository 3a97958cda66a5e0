/*
 * Shows a saved MEDIFlex quotation with its payment plans and asks for its PDF to be shared. The
 * constructor takes the quotation from the Bundle, and onStart gives the view a title, the bare
 * quotation number and the plan list. sharePdf sends the password to an InsuranceDataPresenter
 * that was built with this presenter. handle() then turns the PDF result events and the generic
 * connection or service errors into view calls.
 */
package app.quotation;

import android.content.Context;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.quotations.PaymentPlansMediflexBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationMediflexBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import java.util.List;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import insurance.data.InsuranceDataPresenter;

public class MediflexPresenter extends EventSubscriber {

    private MediflexView view;
    private QuotationMediflexBean quotation;
    private InsuranceDataPresenter service;


    public MediflexPresenter(MediflexView view, Bundle bundle) {
        this.view = view;
        service = new InsuranceDataPresenter(view.getContext(), this);

        // If this key is missing, quotation stays null and onStart will throw when it reads it.
        // The key is therefore required.
        if (bundle.containsKey("QuotationMediflexKey"))
            quotation = (QuotationMediflexBean) bundle.getSerializable("QuotationMediflexKey");
    }

    @Override
    public void onStart() {
        super.onStart();
        String title = "Cotización # " + quotation.getNumber();
        String description = quotation.getNumber();
        // The plan list is handed to the view as returned, with no copy and no null check.
        List<PaymentPlansMediflexBean> plans = quotation.getPaymentPlans();
        view.showPlans(title, description, plans);
    }

    @Override
    public void handle(Object sender, Object event) {
        if (event instanceof InsuranceDataPresenter.MediflexPdfSuccess) {
            InfoResponse res = ((InsuranceDataPresenter.MediflexPdfSuccess) event).getResponse();
            view.showSuccess(res.getMessageTitle(), res.getMessage());
        } else if (event instanceof InsuranceDataPresenter.MediflexPdfError) {
            InfoResponse res = ((InsuranceDataPresenter.MediflexPdfError) event).getResponse();
            view.showError(res.getMessageTitle(), res.getMessage());
        }

        // This runs apart from the PDF branches above. Both error types must extend ErrorEvent for
        // the cast to succeed.
        if (event instanceof ConnectionError || event instanceof ServiceError)
            view.onRegistrationError((ErrorEvent) event);
    }

    /**
     * Only the password is sent. The PDF outcome arrives later as MediflexPdfSuccess or
     * MediflexPdfError in handle().
     */
    public void sharePdf(Context context, String password) {
        service.loadMediflexPdf(context, password);
    }

    public interface MediflexView extends PresenterView {
        void showPlans(String title, String description, List<PaymentPlansMediflexBean> plans);
        void showSuccess(String title, String body);
        void showError(String title, String body);
    }
}
