package app.datetime;

import org.joda.convert.ToString;

public abstract class AbstractDateTime extends AbstractInstant {

    protected AbstractDateTime() {
        super();
    }

    /**
     * Gets the day of week field value.
     *
     * @return the day of week
     */
    public int getDayOfWeek() {
        return getChronology().dayOfWeek().get(getMillis());
    }


    /**
     * Get the week of a week based year.
     *
     * @return the week of a week based year
     */
    public int getWeekOfWeekyear() {
        return getChronology().weekOfWeekyear().get(getMillis());
    }

    @Override
    @ToString
    public String toString() {
        return super.toString();
    }


}
