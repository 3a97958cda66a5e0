/*
 * Carries one payload object plus an optional tag, which stays null when the single-argument
 * constructor is used.
 */
package event.bus;

public class EventMessage
{
    private Object payload;
    private Object tag = null;

    public EventMessage(Object payload)
    {
        this.payload = payload;
    }

    public EventMessage(Object tag, Object payload)
    {
        this.tag = tag;
        this.payload = payload;
    }


    public Object getPayload()
    {
        return payload;
    }

    public Object getTag()
    {
        return tag;
    }
}
