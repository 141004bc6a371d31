/*
 * Shows a park's picture gallery by passing a park, its venue and viewing options from the
 * launching intent to the gallery fragment declared in the layout. onCreate must inflate the
 * layout before looking up the fragment, and it must find the fragment before reading the intent.
 * If the intent lacks a nonzero park id or a non-empty venue id, the activity closes itself.
 */
package com.alveza.paris.garden;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alveza.paris.garden.app.BaseActivity;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.ui.ParkCommentGalleryFragment;

import fi.foyt.foursquare.api.entities.CompleteVenue;

public class ParkGalleryActivity extends BaseActivity {

	public static final String EXTRA_CURRENT_URL =
			"com.alveza.paris.garden.ParkGalleryActivity.EXTRA_CURRENT_URL";

	public static final String EXTRA_PARK_ID =
			"com.alveza.paris.garden.ParkGalleryActivity.EXTRA_PARK_ID";

	public static final String EXTRA_VENUE_ID =
			"com.alveza.paris.garden.ParkGalleryActivity.EXTRA_VENUE_ID";
	
	public static final String EXTRA_COMMENT_PICTURE =
			"com.alveza.paris.garden.ParkGalleryActivity.EXTRA_COMMENT_PICTURE";

	private ParkCommentGalleryFragment mGalleryFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_park_gallery);

		initView();

		checkBundle(getIntent());
	}

	private void initView(){
		mGalleryFragment =
				(ParkCommentGalleryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_park_gallery);

	}

	/**
	 * Configures the fragment and then asks it to reload. If either required extra is missing,
	 * control falls through to finish().
	 */
	private void checkBundle(Intent intent){

		// Zero is the fallback, so an intent carrying park id 0 is treated as having no park.
		int parkId = intent.getIntExtra(EXTRA_PARK_ID, 0);
		if (parkId != 0) {
			String venueId = intent.getStringExtra(EXTRA_VENUE_ID);
			if (!TextUtils.isEmpty(venueId)) {
				CompleteVenue venue = mDataManager.getVenueById(venueId);
				Park park = mDataManager.getParkById(parkId);
				mGalleryFragment.setVenue(venue);
				mGalleryFragment.setPark(park);
				mGalleryFragment.setCurrentUrl(intent.getStringExtra(EXTRA_CURRENT_URL));
				mGalleryFragment.setShowingComments(intent.getBooleanExtra(EXTRA_COMMENT_PICTURE, false));
				mGalleryFragment.invalidateData();
				return;
			}
		}

		finish();
	}


}
