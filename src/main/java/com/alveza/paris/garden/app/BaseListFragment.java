/*
 * Base list fragment that takes the shared DataManager once its activity exists and is registered
 * on the event bus while resumed. It also gives its list a white background.
 */
package com.alveza.paris.garden.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;

import com.alveza.paris.garden.bus.BusProvider;
import com.alveza.paris.garden.data.DataManager;

public class BaseListFragment extends ListFragment {

	protected DataManager mDataManager;

	protected ViewGroup mRootView;

	private boolean isBusRegistered;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		BusProvider.getInstance().register(getActivity());
		mDataManager = DataManager.getInstance(getActivity());
		// A cache color hint of 0 is transparent, so scrolling draws no other colour behind the
		// rows.
		getListView().setCacheColorHint(0);
		getListView().setBackgroundColor(Color.WHITE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
		isBusRegistered = true;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if(isBusRegistered){
			BusProvider.getInstance().unregister(this);
		}
	}
}
