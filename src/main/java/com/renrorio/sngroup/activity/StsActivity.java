/*
 * Base activity whose helpers the screens call. Its only state is one progress dialog. Each
 * subclass that calls super.onCreate saves a location into preferences when fine location is
 * granted. The popup helpers show a single-choice list of ClassBeans under an anchor view. They
 * report the pick and the close as broadcasts, identified only by the action strings passed to
 * showPop.
 */
package com.renrorio.sngroup.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrorio.sngroup.beans.ClassBeans;
import com.renrorio.sngroup.beans.LocationBean;
import com.renrorio.sngroup.utils.SharePreferenceUtil;

import java.util.List;

/**
 * Base of the screens. Creating one stores the device's last known location.
 */
public class StsActivity extends Activity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the permission nothing is written, so any location stored earlier stays in
		// place.
		if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// getProviders(true) lists only enabled providers. The first one with a cached fix is
			// saved, so provider order decides the result; with no fix at all, nothing is written.
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					SharePreferenceUtil.setLocationInfo(this, new LocationBean(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())));
					break;
				}
			}
		}
	}

	public boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void startProgressDialog() {
		// The dialog is built on first use and then reused. Calling stop before any start does
		// nothing.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void exitSystem() {
		finish();
	}

	public void showClassPop(View anchor, List<ClassBeans> list, String type, int index) {
		showPop(anchor, list, type, index, "classical_merchant", "dis_classpop");
	}

	public void showChoicePop(View anchor, List<ClassBeans> list, String type, int index) {
		showPop(anchor, list, type, index, "Choice_merchant", "dis_choicepop");
	}

	private void showPop(View anchor, final List<ClassBeans> list, final String type, int index, final String action, final String dismissAction) {
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<ClassBeans>(this, android.R.layout.simple_list_item_single_choice, list));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// index is the row shown as checked, so a reopened popup marks the earlier choice.
		listView.setItemChecked(index, true);
		final PopupWindow popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(action).putExtra("name", list.get(position).getName());
				// The choice popup sends the row position as the id. The class popup sends the
				// item's own id, plus the position as index.
				if ("Choice_merchant".equals(action)) {
					intent.putExtra("id", position);
				} else {
					intent.putExtra("id", list.get(position).getId()).putExtra("index", position);
				}
				sendBroadcast(intent);
				// dismiss also fires the dismiss listener. Every close, whether by a pick or by a
				// touch outside, therefore broadcasts dismissAction with the type.
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sendBroadcast(new Intent(dismissAction).putExtra("type", type));
			}
		});
		popupWindow.showAsDropDown(anchor);
	}
}
