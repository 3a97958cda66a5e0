package event.bus;

import yf.c_2;

public class EventBusHelper
{
    /**
     * Static, so it is shared by every caller; it counts only registrations made through this
     * helper.
     */
    private static int registrationCount;


    public static void post(Object payload)
    {
        c_2.c().l(new EventMessage(payload));
    }

    public static void postPair(Object tag, Object payload)
    {
        c_2.c().l(new EventMessage(tag, payload));
    }

    public static void register(Object subscriber)
    {
        // Registers only when not already registered, so repeated calls never raise the count
        // twice.
        if (!c_2.c().j(subscriber))
        {
            c_2.c().p(subscriber);

            ++registrationCount;
            System.err.println("EventBus.register (" + registrationCount + "): " + subscriber.getClass().getName());
        }
    }

    public static void unregister(Object subscriber)
    {
        // Unregisters only when registered, so the count cannot drop for unknown subscribers.
        if (c_2.c().j(subscriber))
        {
            c_2.c().r(subscriber);

            --registrationCount;
            System.err.println("EventBus.unregister (" + registrationCount + "): " + subscriber.getClass().getName());
        }
    }
}
