/*
 * Shows a park's description as HTML-rendered text. onActivityCreated first fills the view from
 * the Park object itself through invalidateView. For a park with a positive Paris id, it then
 * restarts an EquipmentLoader. The loader's result replaces that text when a 200 answer carries a
 * non-empty description, and shows the response message for any other code.
 */
package com.alveza.paris.garden.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.paris.garden.R;
import com.alveza.paris.garden.app.BaseActivity;
import com.alveza.paris.garden.app.BaseFragment;
import com.alveza.paris.garden.loader.EquipmentLoader;
import com.alveza.paris.garden.model.Equipment;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.network.ResponseWrapper;

public class ParkDescriptionFragment extends BaseFragment {

	private Park mPark;
	private TextView mDescriptionView;

	public void setPark(Park park) {
		mPark = park;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_park_description, null);
		mDescriptionView = (TextView) mRootView.findViewById(R.id.park_description);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The local text is written first so that the loader's result, which arrives later, can
		// overwrite it.
		invalidateView();
		invalidateData();

	}

	public static ParkDescriptionFragment newInstance(Park p) {
		final ParkDescriptionFragment fragment = new ParkDescriptionFragment();
		fragment.setPark(p);
		return fragment;
	}

	public void invalidateData() {

		// Only parks with a positive Paris id can be fetched; the others keep their own description,
		// or get the "no description" text.
		if (mPark != null && mPark.getParisId() > 0) {
			final Bundle b = new Bundle();
			b.putInt(EquipmentLoader.EXTRA_PARK_ID, mPark.getParisId());
			// The loader id is the Paris id plus LOADER_ID_PARIS_ID, so each park gets its own id,
			// and restartLoader discards any earlier load under that id before starting again.
			getLoaderManager()
					.restartLoader(mPark.getParisId() + BaseActivity.LOADER_ID_PARIS_ID, b, new LoaderManager.LoaderCallbacks<ResponseWrapper>() {

						@Override
						public Loader<ResponseWrapper> onCreateLoader(int id, Bundle bundle) {
							return new EquipmentLoader(getActivity(), bundle);
						}

						@Override
						public void onLoadFinished(Loader<ResponseWrapper> loader, ResponseWrapper response) {
							// A 200 answer with an empty description leaves whatever
							// invalidateView already wrote.
							if (response.getCode() == 200) {
								Equipment e = (Equipment) response.getData();
								if (mDescriptionView != null && !TextUtils.isEmpty(e.getDescription())) {
									mDescriptionView.setText(Html.fromHtml(e.getDescription()));
								}
							} else {
								mDescriptionView.setText(response.getMessage());
							}
						}

						@Override
						public void onLoaderReset(Loader<ResponseWrapper> loader) {

						}
					});
		} else if (mPark == null || TextUtils.isEmpty(mPark.getDescription())) {
			// Reached when there is no park, or when the Paris id is 0 or less and the park has no
			// description; a park without a positive id but with a description keeps the text from
			// invalidateView.
			mDescriptionView.setText(R.string.park_info_no_description);
		}
	}

	/**
	 * Rempli la vue, sans passer par un loader.
	 */
	public void invalidateView() {

		if (mPark != null) {
			String desc = mPark.getDescription();
			if (!TextUtils.isEmpty(desc)) {
				// Html.fromHtml turns the markup in the stored description into styled text
				// instead of showing raw tags.
				mDescriptionView.setText(Html.fromHtml(desc));
			} else if (mPark.getParisId() > 0) {

			}
		}
	}

}
