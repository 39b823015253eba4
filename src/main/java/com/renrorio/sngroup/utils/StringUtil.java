/*
 * Formats epoch milliseconds as 24-hour HH:mm:ss in the default time zone.
 */
package com.renrorio.sngroup.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	public static String formatHMS(long time) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
	}
}
