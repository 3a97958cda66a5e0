package quotation;

import android.content.Context;
import android.os.Bundle;

import app.base.EventSubscriber;
import app.presenter.NotificationPresenter;
import app.util2.AppPreferences;

/**
 * Presenter of the insurance products screen. For a signed-in user it loads the notifications,
 * whose unseen count becomes the menu badge.
 */
public class QuotePresenter extends EventSubscriber {

    private QuoteView view;
    private NotificationPresenter notifications;

    public QuotePresenter(QuoteView view, Bundle bundle) {
        this.view = view;
        this.notifications = new NotificationPresenter(view.getContext(), this);
    }

    /**
     * Only the unseen notification count reaches the view; failures leave the badge as it is.
     */
    @Override
    public void handle(Object sender, Object event) {
        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            this.view.showProgress(((NotificationPresenter.NotificationsSuccess) event).getNotifications().getNotSeenCount());
        }
    }

    public boolean isSessionActive() {
        return AppPreferences.getInstance().hasActiveSession();
    }

    /**
     * Loads the notifications of userId; their unseen count later reaches showProgress.
     */
    public void loadData(String userId) {
        this.notifications.loadNotifications(userId);
    }

    public interface QuoteView {
        void showProgress(int count);

        Context getContext();
    }
}
