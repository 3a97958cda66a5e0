package bootstrap;

import android.content.Context;

import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;

/**
 * Start-up work that needs the preferences: every screen reads the stored profile and its session
 * data, so a first start stores an empty one.
 */
public class AppBootstrap {

    public static void initialize(Context context) {
        if (AppPreferences.getInstance().getUserProfile() == null) {
            AppPreferences.getInstance().saveUserProfile(new UserBean(), true);
        }
    }
}
