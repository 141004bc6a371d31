/*
 * Base fragment that fetches the shared DataManager once the activity exists. It registers itself
 * on the process-wide bus only while resumed, so subscriber methods in subclasses receive events
 * only in that state.
 */
package com.alveza.paris.garden.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.alveza.paris.garden.bus.BusProvider;
import com.alveza.paris.garden.data.DataManager;

/**
 * Fragment holding the shared DataManager that follows the bus only while it is resumed.
 */
public class BaseFragment extends Fragment {

	protected DataManager mDataManager;

	protected ViewGroup mRootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mDataManager is null until onActivityCreated has run.
		mDataManager = DataManager.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}
}
