/*
 * Base activity for the app's screens. It holds the shared DataManager and is registered on the
 * event bus only between onResume and onPause. It also offers helpers to check Google Play
 * services, start activities, and show, hide or replace support fragments. Subclasses get these
 * helpers and the bus registration by extending it and calling the super lifecycle methods.
 */
package com.alveza.paris.garden.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.alveza.paris.garden.bus.BusProvider;
import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.utils.Logger;

public class BaseActivity extends FragmentActivity {

	/**
	 * The id constants all differ (1, 2, 3, 100, 200, 300, 1000), so no two of them collide when
	 * used as keys.
	 */
	public static final int LOADER_ID_PARKS = 1;
	public static final int LOADER_ID_PARK = 2;

	public static final int LOADER_ID_VELIB = 100;
	public static final int LOADER_ID_AUTOLIB = 200;
	public static final int LOADER_ID_FOURSQUARE_VENUE = 300;
	public static final int LOADER_ID_PARIS_ID = 1000;
	public static final int LOADER_ID_PARK_INFO = 3;

	protected DataManager mDataManager;
	
	public DataManager getDataManager() {
		return mDataManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDataManager = DataManager.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getInstance returns the same static instance once it has been created, so fetching it
		// again here only reassigns the same object.
		mDataManager = DataManager.getInstance(this);
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * The error dialog is started with this request code, so its result returns to
	 * onActivityResult tagged with it.
	 */
	protected static final int PLAY_SERVICE_REQUEST_CODE = 456;

	/**
	 * Returns true only for ConnectionResult.SUCCESS. For a user-recoverable status it also shows
	 * the Play services error dialog, and cancelling that dialog finishes the activity. For any
	 * other status it returns false without showing anything.
	 */
	protected boolean checkGooglePlayService() {
		Logger.d("checkGooglePlayService");
		// Google services
		int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (statusCode != ConnectionResult.SUCCESS) {
			// Google Play Services are not available
			if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
				Dialog d = GooglePlayServicesUtil.getErrorDialog(statusCode, BaseActivity.this, PLAY_SERVICE_REQUEST_CODE,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								finish();
							}
						});

				d.show();
			}
			Logger.d("checkGooglePlayService ////");
			return false;
		} else {
			Logger.d("checkGooglePlayService ////");
			return true;
		}
	}

	public static void launchActivity(final Context c, Class<?> cls) {
		launchActivity(c, cls, null);
	}

	/**
	 * CLEAR_TOP closes any activities above an existing instance of the target in the task, and
	 * NO_ANIMATION suppresses the transition. A null extras bundle adds no extras.
	 */
	public static void launchActivity(final Context c, Class<?> cls, Bundle extras) {
		final Intent i = new Intent(c, cls);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (extras != null) {
			i.putExtras(extras);
		}
		c.startActivity(i);
	}

	/**
	 * Shows an hidden fragment, called when a fragment needs to be shown.
	 * @param fragment the fragment to show
	 */
	protected void showFragment(Fragment fragment) {
		// A fragment that is already visible gets no transaction. Unlike hideFragment, the
		// fragment is not null-checked, so it must not be null.
		if (!fragment.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.show(fragment);
			ft.commit();
		}
	}

	/**
	 * Hides a visible fragment.
	 * @param fragment the fragment to hide
	 */
	protected void hideFragment(Fragment fragment) {
		if (fragment != null && fragment.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.hide(fragment);
			ft.commit();
		}
	}

	/**
	 * Replace a fragment in a frame layout by another
	 * @param frame frame id
	 * @param fragment new fragement
	 */
	protected void replaceFragment(int frame, Fragment fragment) {
		replaceFragment(frame, fragment, false);
	}

	/**
	 * Replace a fragment in a frame layout by another
	 * @param frame frame id
	 * @param fragment new fragement
	 */
	protected void replaceFragment(int frame, Fragment fragment, boolean addToBackstack) {
		// Nothing is done while the activity is finishing. commitAllowingStateLoss lets the
		// replace run even after state was saved, but such a change can be lost if the activity is
		// recreated. The back stack entry is named after the fragment's class.
		if (!isFinishing()) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(frame, fragment);
			if (addToBackstack) {
				transaction.addToBackStack(fragment.getClass().getName());
			}
			transaction.commitAllowingStateLoss();
		}
	}
}
