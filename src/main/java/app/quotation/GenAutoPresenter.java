/*
 * Shows a saved GENAuto quotation and asks for its PDF to be shared. The quotation comes from the
 * Bundle handed to the constructor, and onStart renders it once. sharePdf passes the password to
 * an InsuranceDataPresenter that was built with this presenter. Later results reach handle() as
 * PDF success or error events, or as generic connection or service errors, and each is sent to the
 * matching view method.
 */
package app.quotation;

import android.content.Context;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import insurance.data.InsuranceDataPresenter;

public class GenAutoPresenter extends EventSubscriber {

    private GenAutoView view;
    private QuotationGENAutoBean quotation;
    private InsuranceDataPresenter service;


    public GenAutoPresenter(GenAutoView view, Bundle bundle) {
        this.view = view;
        service = new InsuranceDataPresenter(view.getContext(), this);

        // The quotation is only set when this key is present. onStart reads it without a null
        // check, so callers must put the quotation under this key.
        if (bundle.containsKey("QuotationGenutoKey"))
            quotation = (QuotationGENAutoBean) bundle.getSerializable("QuotationGenutoKey");
    }

    @Override
    public void onStart() {
        super.onStart();
        // For a number such as 123, the title is "Cotización # 123" and the description is just
        // "123".
        String title = "Cotización # " + quotation.getNumber();
        String description = quotation.getNumber();
        view.showQuotation(title, description, quotation);
    }

    @Override
    public void handle(Object sender, Object event) {
        if (event instanceof InsuranceDataPresenter.GenAutoPdfSuccess) {
            InfoResponse res = ((InsuranceDataPresenter.GenAutoPdfSuccess) event).getResponse();
            view.showSuccess(res.getMessageTitle(), res.getMessage());
        } else if (event instanceof InsuranceDataPresenter.GenAutoPdfError) {
            InfoResponse res = ((InsuranceDataPresenter.GenAutoPdfError) event).getResponse();
            view.showError(res.getMessageTitle(), res.getMessage());
        }

        // This is a separate check, not part of the else-if chain above. The cast needs both error
        // types to be ErrorEvent subtypes, or it throws.
        if (event instanceof ConnectionError || event instanceof ServiceError)
            view.onRegistrationError((ErrorEvent) event);
    }

    /**
     * Returns right away. The outcome comes back later as GenAutoPdfSuccess or GenAutoPdfError
     * through handle().
     */
    public void sharePdf(Context context, String password) {
        service.loadGenAutoPdf(context, password);
    }

    public interface GenAutoView extends PresenterView {
        void showQuotation(String title, String description, QuotationGENAutoBean quotation);
        void showSuccess(String title, String body);
        void showError(String title, String body);
    }
}
