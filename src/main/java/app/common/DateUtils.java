/*
 * Static helpers that turn Dates into display strings with Android's DateFormat and parse strings
 * back into Dates with SimpleDateFormat.
 */
package app.common;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String formatDateSlash(Date date) {
		return DateFormat.format("dd/MM/yyyy", date).toString();
	}
	
	/**
	 * A null date gives an empty string. Otherwise the day, Spanish month abbreviation and year
	 * are joined by hyphens and uppercased, so day 05 in March gives "05-MAR-" followed by the
	 * four-digit year.
	 */
	public static String formatDateUpper(Date date) {
		if(date == null) {
			return "";
		}
		String result = formatDay(date);
		result += "-" + formatMonthAbbreviation(date);
		result += "-" + formatYear(date);
		return result.toUpperCase();
	}
	
	public static String formatDate(Date date, String pattern) {
		return DateFormat.format(pattern, date).toString();
	}

	public static String formatYear(Date date) {
		return formatDate(date, "yyyy");
	}
	
	public static String formatDay(Date date) {
		return formatDate(date, "dd");
	}

	public static String formatMonthAbbreviation(Date date) {
		String[] MONTHS = new String[]{ "ene", "feb", "mar", "abr", "may", "jun", "jul", "ago", "sep", "oct", "nov", "dic" };
		String result = "";
		try {
			// MM yields 01 to 12, which minus one indexes MONTHS; any failure, such as a null
			// date, leaves the result empty.
			int month = Integer.parseInt(formatDate(date, "MM"));
			result = MONTHS[month - 1];
		}
		catch(Exception ex) {
		}
		return result;
	}
	
	public static Date parseDate(String dateEntry, String format) {
		Date date;
		try {
			// Any entry containing "0000" counts as no date and returns null. A null entry throws
			// here and also ends in null through the catch, as does any parse failure.
			if (dateEntry.contains("0000")) {
				return null;
			}
			SimpleDateFormat formatIn = new SimpleDateFormat(format);
			date = formatIn.parse(dateEntry);
			return date;
		} catch (Exception e) {
			return null;
		}
	}
}
