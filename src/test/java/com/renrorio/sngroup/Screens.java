package com.renrorio.sngroup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** The device of the tests and the start: the stub server up, a last known location near merchant 11. */
public class Screens {

	public static void device() throws Exception {
		Class.forName("StubServer").getMethod("start").invoke(null);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(120.06);
		location.setLatitude(30.27);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Runs the main looper until the app's worker threads bring what is awaited. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
