/*
 * Starts the app's launcher activity under Robolectric, with the local server and the test
 * location set up by Screens.device. It waits until the list holds at least one item besides the
 * header and footer. It then prints the page title and each merchant row on one line.
 */
package com.renrorio.sngroup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, Robolectric its host: prints the launcher's first page. Run: mvn -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Screens.device();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent, so this follows whichever activity the manifest
		// declares as the launcher.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.merchant_listView);
		Screens.await(() -> list.getAdapter().getCount() > 2);
		System.out.println(((TextView) activity.findViewById(R.id.page_title)).getText());
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			System.out.println(list.getAdapter().getItem(i).toString().replace('\n', ' '));
		}
	}
}
