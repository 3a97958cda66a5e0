package appbase;

import android.app.Application;

/**
 * The application base that AseguradoraApp extends.
 */
public class BaseApplication extends Application {
}
