/*
 * Receives every object posted on the app event bus once register has been called, and forwards
 * each one to handle. start, init, initialize and create all just run the onStart hook.
 */
package app.base;

import event.bus.EventBusHelper;
import event.bus.EventMessage;

import org.greenrobot.eventbus.Subscribe;

public abstract class EventSubscriber {
    public void onStart() {}

    public void start() {
        onStart();
    }

    public void init() {
        onStart();
    }

    public void initialize() {
        onStart();
    }

    public void create() {
        onStart();
    }

    public abstract void handle(Object tag, Object event);

    public void register() {
        EventBusHelper.register(this);
    }

    @Override
    public void finalize() {
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        // An EventMessage is unwrapped into its tag and payload; any other event reaches handle
        // with a null tag.
        if (event instanceof EventMessage) {
            EventMessage eventMessage = (EventMessage)event;
            handle(eventMessage.getTag(), eventMessage.getPayload());
        } else {
            handle(null, event);
        }
    }
}
