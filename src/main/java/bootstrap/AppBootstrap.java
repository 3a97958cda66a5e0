package bootstrap;

import android.content.Context;
import android.content.Intent;

import app.util2.AppPreferences;
import app.util2.NoOpCallback;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.ui.home.HomeActivity;

import event.bus.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Start-up work that needs the preferences: every screen reads the stored profile and its session
 * data, so a first start stores an empty one.
 */
public class AppBootstrap {

    private static final SessionExpiryListener SESSION_EXPIRY_LISTENER = new SessionExpiryListener();

    public static void initialize(Context context) {
        if (AppPreferences.getInstance().getUserProfile() == null) {
            AppPreferences.getInstance().saveUserProfile(new UserBean(), true);
        }
        // One listener for the whole process; it starts Home from the current application.
        SESSION_EXPIRY_LISTENER.context = context.getApplicationContext();
        if (!EventBus.getDefault().isRegistered(SESSION_EXPIRY_LISTENER)) {
            EventBus.getDefault().register(SESSION_EXPIRY_LISTENER);
        }
    }

    /**
     * A call answered 401 makes BasePresenter post a NoOpCallback: the session has expired, so it
     * is cleared and the app starts over at Home, signed out.
     */
    public static class SessionExpiryListener {
        private Context context;

        @Subscribe
        public void onEvent(EventMessage message) {
            if (!(message.getPayload() instanceof NoOpCallback)
                    || !AppPreferences.getInstance().hasActiveSession()) {
                return;
            }
            AppPreferences.getInstance().clearSession();
            Intent intent = new Intent(context, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
