package app.datetime;

import org.joda.convert.ToString;
import org.joda.time.ReadableInstant;
import org.joda.time.field.FieldUtils;

public abstract class AbstractInstant implements ReadableInstant {

    protected AbstractInstant() {
        super();
    }


    //-----------------------------------------------------------------------

    /**
     * Equals handles null, this and ReadableInstant instances.
     *
     * @param readableInstant a readable instant to check against
     * @return true if millisecond and chronology are equal
     */
    @Override
    public boolean equals(Object readableInstant) {
        if (this == readableInstant) {
            return true;
        }
        // A null argument fails this check, so equals(null) returns false.
        if (!(readableInstant instanceof ReadableInstant)) {
            return false;
        }
        ReadableInstant other = (ReadableInstant) readableInstant;
        if (getMillis() != other.getMillis()) {
            return false;
        }
        // Same millis with a different chronology is not equal, although compareTo would return 0
        // for the same pair.
        return (FieldUtils.equals(getChronology(), other.getChronology()));
    }

    /**
     * Compares this object with the specified object for order. Returns a
     * negative integer, zero, or a positive integer as this instant is
     * less than, equal to, or greater than the specified instant.
     * <p>
     * This implementation orders instants based on their millisecond instant.
     * <p>
     * The chronology of the instant is <b>ignored</b> in this comparison.
     *
     * @param other the object to compare
     * @return a negative integer, zero, or a positive integer as this instant is
     * less than, equal to, or greater than the specified instant
     */
    @Override
    public int compareTo(ReadableInstant other) {
        if (this == other) return 0;
        long otherMillis = other.getMillis();
        long thisMillis = getMillis();
        // Compares explicitly rather than subtracting, since the difference of two longs cast to
        // int can overflow and flip the sign.
        if (thisMillis == otherMillis) return 0;
        if (thisMillis < otherMillis) return -1;
        return 1;
    }


    //-----------------------------------------------------------------------

    /**
     * Hashcode based on instant and chronology.
     *
     * @return a suitable hashcode
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit millis into 32 bits by XOR of the high and low halves. For example,
        // millis 0x1_00000001 gives 0. Adding the chronology hash keeps this consistent with
        // equals.
        return (int) (getMillis() ^ (getMillis() >>> 32)) + getChronology().hashCode();
    }


    //-----------------------------------------------------------------------

    /**
     * Formats this instant as a string.
     *
     * @return the formatted string
     */
    @Override
    @ToString
    public String toString() {
        return org.joda.time.format.ISODateTimeFormat.dateTime().print(this);
    }

}
