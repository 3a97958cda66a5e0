/*
 * Wraps greenrobot's default EventBus: payloads are posted inside an EventMessage, optionally
 * tagged. Subscribers are registered or unregistered only when their state differs, with a running
 * count printed to standard error.
 */
package event.bus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper
{
    private static int registrationCount;


    public static void post(Object payload)
    {
        EventBus.getDefault().post(new EventMessage(payload));
    }

    public static void postPair(Object tag, Object payload)
    {
        EventBus.getDefault().post(new EventMessage(tag, payload));
    }

    public static void register(Object subscriber)
    {
        // A second register for the same object is skipped, so registrationCount counts each
        // subscriber once; unregister is guarded the same way.
        if (!EventBus.getDefault().isRegistered(subscriber))
        {
            EventBus.getDefault().register(subscriber);

            ++registrationCount;
            System.err.println("EventBus.register (" + registrationCount + "): " + subscriber.getClass().getName());
        }
    }

    public static void unregister(Object subscriber)
    {
        if (EventBus.getDefault().isRegistered(subscriber))
        {
            EventBus.getDefault().unregister(subscriber);

            --registrationCount;
            System.err.println("EventBus.unregister (" + registrationCount + "): " + subscriber.getClass().getName());
        }
    }
}
