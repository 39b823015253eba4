/*
 * Reads and writes the private "sngroup" preferences file: a last update time per caller key, and
 * the stored location.
 */
package com.renrorio.sngroup.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrorio.sngroup.beans.LocationBean;

public class SharePreferenceUtil {

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("sngroup", Context.MODE_PRIVATE);
	}

	public static long getUpdateTime(Context context, String key) {
		// Each key gets its own entry; for example, key "merchant" uses "update_timemerchant". A
		// value of 0 means none was stored.
		return get(context).getLong("update_time" + key, 0);
	}

	public static void setUpdateTime(Context context, long time, String key) {
		get(context).edit().putLong("update_time" + key, time).apply();
	}

	public static LocationBean getLocationInfo(Context context) {
		// Missing coordinates come back as empty strings, never null.
		return new LocationBean(get(context).getString("lon", ""), get(context).getString("lat", ""));
	}

	public static void setLocationInfo(Context context, LocationBean location) {
		get(context).edit().putString("lon", location.getLon()).putString("lat", location.getLat()).apply();
	}
}
