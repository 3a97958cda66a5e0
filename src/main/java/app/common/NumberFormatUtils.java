/*
 * Formats doubles with comma grouping and a dot decimal point whatever the device locale, rounding
 * half up. For 1234567.891 the three methods give 1,234,568, 1,234,567.9 and 1,234,567.89.
 */
package app.common;

import java.util.Locale;

public class NumberFormatUtils {

	public static String formatWholeNumber(double value) {
		String result = String.format(Locale.ENGLISH, "%,.0f", value);
		return result;
	}

	public static String formatOneDecimal(double value) {
		String result = String.format(Locale.ENGLISH, "%,.1f", value);
		return result;
	}

	public static String formatTwoDecimals(double value) {
		String result = String.format(Locale.ENGLISH, "%,.2f", value);
		return result;
	}
}
