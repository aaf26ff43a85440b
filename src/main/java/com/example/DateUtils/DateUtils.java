/*
 * Turns a numeric timestamp into "yyyy-MM-dd HH:mm" text in the default time zone. Null becomes an
 * empty string, and non-numeric text or text over 13 digits comes back unchanged.
 */
package com.example.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	//时间戳（秒或毫秒）转为日期文字；其他文字原样返回
	public static String getStringToDate(String time) {
		if (time == null || !time.matches("\\d{1,13}")) {
			return time == null ? "" : time;
		}
		long t = Long.parseLong(time);
		// Up to 10 digits are taken as seconds, so 1700000000 is multiplied by 1000. 11 to 13
		// digits are already milliseconds.
		if (time.length() <= 10) {
			t *= 1000;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t));
	}
}
