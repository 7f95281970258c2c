/*
 * Returns the last day of the month of a yyyyMMdd string, in the same format.
 */
package com.torverel.installer.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtil {

	/**
	 * 某月的最后一天
	 * 
	 * @param date yyyyMMdd
	 * @return 该月最后一天 yyyyMMdd
	 */
	public static String getLastDayOfMonth(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Only the year and month digits are read; from day 1, getActualMaximum gives that month's
		// length, 28 to 31, leap years included.
		calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, 1);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}
}
