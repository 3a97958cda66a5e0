package cards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.ElectronicCardBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.gencare.MyGENcareActivity;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.genescolar.MyGENEscolarActivity;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.mediflex.MyMEDIflexActivity;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.personalAccidents.MyPersonalAccidentsActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import java.util.List;

import app.base.EventSubscriber;
import app.events.ErrorEvent;
import app.presenter.ElectronicCardsPresenter;
import app.presenter.NotificationPresenter;
import errors.ConnectionError;
import errors.ServiceError;

/**
 * Presenter of the electronic cards screen. It loads the user's cards, keeps the menu badge at the
 * unseen notification count and opens the card screen that matches each card's category.
 */
public class CardsPresenter extends EventSubscriber {

    public interface CardsView {
        Context getContext();

        void setBadgeCount(int count);

        void showCards(List<ElectronicCardBean> cards);

        void showError(String title, String message);

        void showServiceError(ErrorEvent error);
    }

    private CardsView view;
    private ElectronicCardsPresenter cardsInteractor;
    private NotificationPresenter notificationsInteractor;

    /**
     * The launching intent's extras (null when there are none) carry nothing this screen reads.
     */
    public CardsPresenter(CardsView view, Bundle extras) {
        this.view = view;
        cardsInteractor = new ElectronicCardsPresenter(view.getContext(), this);
        notificationsInteractor = new NotificationPresenter(view.getContext(), this);
    }

    @Override
    public void handle(Object tag, Object event) {
        if (event instanceof ElectronicCardsPresenter.ElectronicCardsSuccess) {
            view.showCards(((ElectronicCardsPresenter.ElectronicCardsSuccess) event).getCards());
        } else if (event instanceof ElectronicCardsPresenter.ElectronicCardsFailure) {
            InfoResponse response = ((ElectronicCardsPresenter.ElectronicCardsFailure) event).getResponse();
            view.showError(response.getMessageTitle(), response.getMessage());
        }
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.showServiceError((ErrorEvent) event);
        }
        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationsContainer container = ((NotificationPresenter.NotificationsSuccess) event).getNotifications();
            view.setBadgeCount(container.getNotSeenCount());
        }
    }

    /**
     * Asks for the first page of notifications; the answer updates the menu badge.
     */
    public void refresh() {
        notificationsInteractor.loadNotifications(null);
    }

    /**
     * The server sends every card at once, so the argument is not used; callers pass null.
     */
    public void loadCards(Object request) {
        cardsInteractor.loadElectronicCards();
    }

    /**
     * Opens the screen of the card's category, with the card as the "card" extra.
     */
    public void onCardSelected(ElectronicCardBean card) {
        Intent intent = new Intent(view.getContext(), getCardScreen(card.getCategory()));
        intent.putExtra("card", card);
        view.getContext().startActivity(intent);
    }

    /**
     * gencare, mediflex and genescolar (student_insurance) cards have their own screens; any other
     * category, personal_accidents among them, opens the personal accidents card. Case is ignored.
     */
    public static Class<?> getCardScreen(String category) {
        String key = category == null ? "" : category.toLowerCase();
        switch (key) {
            case "gencare":
                return MyGENcareActivity.class;
            case "mediflex":
                return MyMEDIflexActivity.class;
            case "genescolar":
            case "student_insurance":
                return MyGENEscolarActivity.class;
            default:
                return MyPersonalAccidentsActivity.class;
        }
    }
}
