package startup;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * Library set-up that must run before anything else in the application's start.
 */
public class LibraryInitializer {

    /**
     * Builds the default event bus so that a subscriber's failure is logged, not rethrown.
     */
    public static void initialize(Context context) {
        try {
            EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();
        } catch (Exception e) {
            // Already installed by an earlier start in this process.
        }
    }
}
