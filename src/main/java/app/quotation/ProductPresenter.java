/*
 * Builds the detail screen for one insurance product and starts a new quotation for it. The
 * constructor reads the product from the Bundle as an Insurance enum name. onStart fills a
 * QuotationDetailsModel with fixed texts, resource strings, an image and a benefit list, then
 * shows it. onStart also records productName, which openQuotation later passes to
 * NewQuotationActivity. handle() shows connection or service errors and the unseen-notification
 * count.
 */
package app.quotation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.BenefitBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.NewQuotationActivity;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.details.QuotationDetailsModel;
import app.presenter.NotificationPresenter;

public class ProductPresenter extends EventSubscriber {

    private ProductView view;
    private QuoteBean.Insurance insurance;
    private String productName;
    /**
     * Created with this presenter. Its NotificationsSuccess events are what handle() turns into
     * the unseen count.
     */
    private NotificationPresenter eventHelper;

    public ProductPresenter(ProductView view, Bundle bundle) {
        this.view = view;
        eventHelper = new NotificationPresenter(view.getContext(), this);

        // Enum.valueOf needs the exact constant name: an unknown string throws
        // IllegalArgumentException and a null one throws NullPointerException.
        if (bundle.containsKey("InsuranceKey")) {
            insurance = QuoteBean.Insurance.valueOf(bundle.getString("InsuranceKey"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        QuotationDetailsModel details = new QuotationDetailsModel();
        // This defaults to an empty array, so if no case below matches, the benefit loop adds
        // nothing.
        String[] items = new String[0];

        // Switching on a null insurance throws NullPointerException, so the constructor must have
        // found InsuranceKey. Each case sets the same five things: category, name, productName,
        // description and image, plus the benefit array.
        switch (insurance) {
            case genauto:
                details.setCategory("Seguro de daños");
                details.setName("GENAuto");
                productName = "GENAuto";
                details.setDescription(view.getContext().getString(R.string.genauto_description));
                details.setImage(R.drawable.gen_auto);
                items = view.getContext().getResources().getStringArray(R.array.genauto_items);
                break;
            case personal_accidents:
                details.setCategory("Seguro de vida");
                details.setName("Accidentes Personales");
                productName = "Accidentes Personales";
                details.setDescription(view.getContext().getString(R.string.accidentes_personales_description));
                details.setImage(R.drawable.accidentes_personales);
                items = view.getContext().getResources().getStringArray(R.array.accidentes_personales_items);
                break;
            case safe_people:
                details.setCategory("Seguro de vida");
                details.setName("Gente segura");
                productName = "Gente segura";
                details.setDescription(view.getContext().getString(R.string.gente_segura_description));
                details.setImage(R.drawable.gente_segura);
                items = view.getContext().getResources().getStringArray(R.array.gente_segura_items);
                break;
            case mediflex:
                details.setCategory("Seguro de gastos médicos");
                details.setName("MEDIFlex");
                productName = "MEDIFlex";
                details.setDescription(view.getContext().getString(R.string.mediflex_description));
                details.setImage(R.drawable.mediflex);
                items = view.getContext().getResources().getStringArray(R.array.mediflex_items);
                break;
            case psm:
                details.setCategory("Seguro de gastos médicos");
                details.setName("PSM");
                productName = "PSM";
                details.setDescription(view.getContext().getString(R.string.psm_description));
                details.setImage(R.drawable.psm);
                items = view.getContext().getResources().getStringArray(R.array.psm_items);
                break;
            case living_place:
                details.setCategory("Seguro de daños");
                details.setName("Vivienda");
                productName = "Vivienda";
                details.setDescription(view.getContext().getString(R.string.vivienda_description));
                details.setImage(R.drawable.sivienda);
                items = view.getContext().getResources().getStringArray(R.array.vivienda_items );
                break;
            case student_insurance:
                details.setCategory("Seguro de vida");
                details.setName("Seguro estudiantil");
                productName = "Seguro estudiantil";
                details.setDescription(view.getContext().getString(R.string.seguro_estudiantil_description));
                details.setImage(R.drawable.seguro_estudiantil);
                items = view.getContext().getResources().getStringArray(R.array.seguro_estudiantil_items);
                break;
        }

        // Each resource string becomes one BenefitBean, so a five-item array gives five benefits.
        // The model's benefit list must already exist and accept additions.
        for (String item : items)
            details.getBenefits().add(new BenefitBean(item));

        view.showProduct(details);
    }

    @Override
    public void handle(Object sender, Object event) {
        // Unlike the quotation presenters, this checks errors first, but both checks always run.
        if (event instanceof ConnectionError || event instanceof ServiceError)
            view.onRegistrationError((ErrorEvent) event);

        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationPresenter.NotificationsSuccess ev = (NotificationPresenter.NotificationsSuccess) event;
            NotificationsContainer container = ev.getNotifications();
            // Only the unseen count goes to the view, not the notifications themselves.
            view.showMessage(container.getNotSeenCount());
        }
    }

    /**
     * productName is only set in onStart, so calling this before onStart passes a null name.
     */
    public void openQuotation() {
        Intent intent = NewQuotationActivity.createIntent(view.getContext(), insurance, productName);
        view.getContext().startActivity(intent);
        boolean isActivity = view.getContext() instanceof Activity;
    }

    public interface ProductView extends PresenterView {
        void showProduct(QuotationDetailsModel model);

        /**
         * Takes the number of unseen notifications.
         */
        void showMessage(int val);
    }
}
