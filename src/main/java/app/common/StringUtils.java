package app.common;

/**
 * Name formatting for the forms and receipts.
 */
public class StringUtils {

    /**
     * "ana MARÍA  lópez" gives "Ana María López": each word capitalized, spaces collapsed.
     */
    public static String formatName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(capitalize(word));
        }
        return result.toString();
    }

    /**
     * Upper-cases the first letter and lower-cases the rest.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }
}
