/*
 * Builds a numeric id from the clock: "100" followed by the current time as yyMMddHHmmss, 15
 * digits that fit in a long.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IdGenerator {

	public static long generateId() {
		long id = -1;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
			// Resolution is one second, so calls within the same second get the same id; -1 is
			// returned only if formatting or parsing fails.
			String nums = String.format("%d%s", 100,
					sdf.format(new Date()));
			id = Long.parseLong(nums);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
}
