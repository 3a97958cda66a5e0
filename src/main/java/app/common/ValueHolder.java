/*
 * Mutable box around one string; value is null until setValue is called.
 */
package app.common;

public class ValueHolder {
    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
