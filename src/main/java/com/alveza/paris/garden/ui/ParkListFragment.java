/*
 * Shows parks in a grid and opens a park's detail screen when a row is tapped. setParkList stores
 * the given list, computes distances and sorts it when a location is given, and creates the
 * adapter on its first call, so mGridView must already exist from onCreateView. updateLocation
 * only stores the new location and shows a Roast message; tapping that message applies the
 * location and refreshes the grid. The adapter reads the fragment's mParkList on every call, so
 * sorting the list or replacing it through the filter changes what the rows show.
 */
package com.alveza.paris.garden.ui;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.alveza.paris.garden.ParkInfoActivity;
import com.alveza.paris.garden.R;
import com.alveza.paris.garden.app.BaseActivity;
import com.alveza.paris.garden.app.BaseFragment;
import com.alveza.paris.garden.loader.FoursquareVenueLoader;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.network.ResponseWrapper;
import com.alveza.paris.garden.utils.Logger;
import com.alveza.paris.garden.utils.NumberUtils;
import com.alveza.paris.garden.utils.UIUtils;
import com.alveza.paris.garden.widget.Roast;

import fi.foyt.foursquare.api.entities.CompleteVenue;
import fi.foyt.foursquare.api.entities.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Grid of parks, nearest first once a location is known. The first few rows may use a large layout
 * with a photo; rows share the fragment's mParkList, so the adapter sees whatever list was set
 * last, and its filter searches the list it started from.
 */
public class ParkListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private GridView mGridView;

	private List<Park> mParkList;

	private ParkArrayAdapter mAdapter;

	private Roast mRoast;

	private Location mCurrentLocation;

	/**
	 * Rows at positions 0 to 3 take the large layout when the park has a venue id or an image URL;
	 * later rows also need a venue already held by the data manager with at least one photo group.
	 */
	private static final int MAX_PARK_TOP_IMAGE = 4;

	/**
	 * Distances are floats in meters, compared as floats. Parks with no center keep their previous
	 * distance.
	 */
	Comparator<Park> parkDistanceComparator = new Comparator<Park>() {
		// Ascending, so a park at 250f meters comes before one at 1200f and the nearest park is
		// row 0.
		public int compare(Park p1, Park p2) {
			return Float.compare(p1.getDistanceToPark(), p2.getDistanceToPark());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout attributes are not resolved against
		// the container.
		mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_park_list,
				null);
		mGridView = (GridView) mRootView.findViewById(R.id.park_gridview);
		mGridView.setOnItemClickListener(this);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The Roast's click handler is the only place where the location stored by updateLocation
		// is applied to the list.
		mRoast = new Roast(getActivity());
		mRoast.onClick(new Roast.OnRoastClickListener() {
			@Override
			public void onMessageClick(Parcelable token) {
				// computeDistance ignores a null location, so a tap before any location is known
				// only refreshes the rows.
				computeDistance(mCurrentLocation);
				// Same lazy creation as in setParkList, for when the message is tapped before a
				// list has been set.
				if (mAdapter == null) {
					mAdapter = new ParkArrayAdapter(getActivity(),
							R.layout.list_park_item, mParkList);
					mGridView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mParkList, which after filtering is the filtered list, so the
		// tapped row maps to the park it shows.
		Park p = mParkList.get(position);
		Bundle b = new Bundle();
		b.putInt(ParkInfoActivity.EXTRA_PARK_ID, p.getId());
		BaseActivity.launchActivity(getActivity(), ParkInfoActivity.class, b);
	}

	public static ParkListFragment newInstance() {
		return new ParkListFragment();
	}

	/**
	 * Keeps the given list object itself rather than a copy; with a null location the order stays
	 * as given and distances are not touched. After the first call only notifyDataSetChanged runs,
	 * since the adapter reads mParkList directly.
	 */
	public void setParkList(List<Park> parks, Location currentLocation) {
		mParkList = parks;
		if (currentLocation != null) {
			computeDistance(currentLocation);
		}
		if (mAdapter == null) {
			mAdapter = new ParkArrayAdapter(getActivity(),
					R.layout.list_park_item, mParkList);
			mGridView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing until setParkList has created the adapter.
	 */
	public void invalidateList() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Distances are not recomputed here; the location is stored regardless, but the message only
	 * shows while the fragment is added.
	 */
	public void updateLocation(Location location) {
		if (isAdded()) {
			mRoast.show(getString(R.string.roast_title),
					getString(R.string.roast_info),
					R.drawable.ic_menu_refresh);
		}
		mCurrentLocation = location;
	}

	private void computeDistance(Location currentLocation) {
		if (currentLocation != null) {
			// Then compute distance between current location and parks
			float[] gcLocationResults = new float[10];
			for (Park p : mParkList) {
				// Parks without a center are skipped and still sort by their previous distance.
				if (p.getCenter() != null) {
					Location.distanceBetween(currentLocation.getLatitude(),
							currentLocation.getLongitude(),
							p.getCenter().latitude, p.getCenter().longitude,
							gcLocationResults);
					if (gcLocationResults.length > 0) {
						p.setDistanceToPark(gcLocationResults[0]);
					}
				}
			}
			// Sorting in place reorders the caller's list too, since mParkList is that same list
			// object; the lock is the one the filter holds while it reads the list.
			synchronized (mParkList) {
				Collections.sort(mParkList, parkDistanceComparator);
			}
		}
	}

	/**
	 * The list is handed to ArrayAdapter, but getCount, getItem and getView read the fragment's
	 * mParkList, so replacing that field changes the rows without ArrayAdapter's own storage being
	 * involved.
	 */
	private class ParkArrayAdapter extends ArrayAdapter<Park> {

		private static final int ITEM_VIEW_TYPE_NORMAL = 0;
		private static final int ITEM_VIEW_TYPE_FULL = 1;

		private static final int ITEM_VIEW_COUNT = 2;

		private int viewResId;

		/**
		 * parkholder, parkFullHolder, currentPark and currentType are overwritten on each getView
		 * call and are only meaningful during that call.
		 */
		private ParkHolder parkholder;

		private ParkFullHolder parkFullHolder;

		private Park currentPark;

		private LayoutInflater inflater;

		private int currentType;

		private LinearLayout.LayoutParams mImageParams;

		private int mMaxFullServiceIcon;
		private int mMaxServiceIcon;

		// Instantiation of the SparseArray that will contain the image as soon
		// as they are loaded
		private SparseArrayCompat<ImageView> imageViewsByPosition = new SparseArrayCompat<ImageView>();

		public ParkArrayAdapter(Context context, int textViewResourceId,
				List<Park> parks) {
			super(context, textViewResourceId, parks);
			inflater = LayoutInflater.from(context);
			viewResId = textViewResourceId;
			ParkListFragment.this.mParkList = parks;

			// Both limits read the same integer resource, so normal and large rows show the same
			// maximum number of service icons.
			mMaxFullServiceIcon = getResources().getInteger(
					R.integer.park_list_max_service);

			mMaxServiceIcon = getResources().getInteger(
					R.integer.park_list_max_service);

			int iconServiceSize = getResources().getDimensionPixelSize(
					R.dimen.park_list_service_icon);

			// One square LayoutParams object is shared by every service icon view the adapter
			// creates.
			mImageParams = new LinearLayout.LayoutParams(iconServiceSize,
					iconServiceSize);

		}

		public int getCount() {
			// A null list gives zero rows, so getView is never asked for a row.
			return ParkListFragment.this.mParkList != null ? ParkListFragment.this.mParkList
					.size() : 0;
		}

		public long getItemId(int position) {
			// Ids are positions, so they change whenever the list is sorted or filtered.
			return position;
		}

		public Park getItem(int position) {
			return ParkListFragment.this.mParkList != null ? ParkListFragment.this.mParkList
					.get(position) : null;
		}

		public int getViewTypeCount() {
			return ITEM_VIEW_COUNT;
		}

		/**
		 * For example, a park at position 2 with a venue id but no image URL gets the large layout
		 * even before its photo is loaded, while the same park at position 6 gets it only if its
		 * venue with a photo group is already held.
		 */
		public int getItemViewType(int position) {
			int viewType = ITEM_VIEW_TYPE_NORMAL;

			Park p = getItem(position);
			if (position < MAX_PARK_TOP_IMAGE) {
				if (!TextUtils.isEmpty(p.getVenueId())
						|| !TextUtils.isEmpty(p.getImageUrl())) {
					viewType = ITEM_VIEW_TYPE_FULL;
				}
			} else {
				CompleteVenue venue = mDataManager.getVenueById(p.getVenueId());
				if ((venue != null && venue.getPhotos().getGroups().length > 0)
						|| !TextUtils.isEmpty(p.getImageUrl())) {
					viewType = ITEM_VIEW_TYPE_FULL;
				}
			}
			return viewType;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			currentType = getItemViewType(position);

			if (currentType == ITEM_VIEW_TYPE_FULL) {
				// A recycled view is reused only when its tag is the matching holder type;
				// otherwise a fresh large layout is inflated.
				if (convertView == null
						|| !(convertView.getTag() instanceof ParkFullHolder)) {

					convertView = inflater.inflate(R.layout.list_park_full_item,
							null);

					/* create a new view of my layout and inflate it in the row */
					parkFullHolder = new ParkFullHolder();

					parkFullHolder.name = (TextView) convertView
							.findViewById(R.id.park_full_name);

					parkFullHolder.address = (TextView) convertView
							.findViewById(R.id.park_full_address);

					parkFullHolder.distance = (TextView) convertView
							.findViewById(R.id.park_full_distance);

					parkFullHolder.image = (ImageView) convertView
							.findViewById(R.id.park_full_image);

					parkFullHolder.serviceContainer = (LinearLayout) convertView
							.findViewById(R.id.park_full_service_container);

					convertView.setTag(parkFullHolder);
				} else {
					parkFullHolder = (ParkFullHolder) convertView.getTag();
				}

				currentPark = mParkList.get(position);

				parkFullHolder.name.setText(currentPark.getName());

				parkFullHolder.address.setText(currentPark.getAddress()
						+ " - " + currentPark.getZipcode());

				// Hiding and clearing first keeps a recycled view from showing the previous park's
				// distance; large rows stay GONE when the distance is 0 or less.
				parkFullHolder.distance.setVisibility(View.GONE);
				parkFullHolder.distance.setText("");
				// For example 1500f meters shows metersToKilometers(1500f) followed by km, 420.6f
				// shows 421 m, and 0 (no location yet) stays hidden.
				if (currentPark.getDistanceToPark() > 1000) {
					parkFullHolder.distance.setText(NumberUtils
							.metersToKilometers(currentPark.getDistanceToPark())
							+ " km");
					parkFullHolder.distance.setVisibility(View.VISIBLE);
				} else if (currentPark.getDistanceToPark() > 0) {
					parkFullHolder.distance.setText(Math.round(currentPark
							.getDistanceToPark()) + " m");
					parkFullHolder.distance.setVisibility(View.VISIBLE);
				}

				// The venue photo needs a connection and a venue id; otherwise the park's own
				// image URL is tried, then the placeholder.
				if (mDataManager.getConnectivityManager().isConnected()
						&& !TextUtils.isEmpty(currentPark.getVenueId())) {
					// Clears the recycled view so the previous park's photo is not shown while
					// this one loads.
					parkFullHolder.image.setImageBitmap(null);
					// The ImageView is stored by position; the asynchronous result is drawn into
					// the row on screen, else into whichever view last rendered that row.
					imageViewsByPosition.put(position, parkFullHolder.image);

					Bundle b = new Bundle();
					b.putString(FoursquareVenueLoader.EXTRA_ID,
							currentPark.getVenueId());

					// The loader id is the park id plus a fixed offset, one per park; initLoader
					// reuses an existing loader with that id and, if it already has data, delivers
					// that result again instead of loading anew.
					getLoaderManager()
							.initLoader(
									currentPark.getId()
											+ BaseActivity.LOADER_ID_FOURSQUARE_VENUE,
									b,
									new LoaderManager.LoaderCallbacks<ResponseWrapper>() {
										@Override
										public Loader<ResponseWrapper> onCreateLoader(
												int id, Bundle args) {
											return new FoursquareVenueLoader(
													getActivity(), args);
										}

										@Override
										public void onLoadFinished(
												Loader<ResponseWrapper> loader,
												ResponseWrapper data) {
											// Only code 200 counts as success; any other code puts
											// the placeholder into the view stored for this
											// position.
											if (data.getCode() == 200) {
												CompleteVenue v = (CompleteVenue) data
														.getData();
												// The venue needs at least one photo group with at
												// least one item; otherwise nothing is drawn and the
												// image stays cleared.
												if (v != null
														&& v.getPhotos()
																.getGroups().length > 0
														&& v.getPhotos().getGroups()[0]
																.getItems().length > 0) {
													Photo p = v.getPhotos()
															.getGroups()[0]
															.getItems()[0];
													// The photo is requested at screen width by list
													// image height, so 1080 and 400 give 1080x400
													// between the prefix and the suffix.
													int width = UIUtils
															.getScreenWidth(getActivity());
													int height = getResources()
															.getDimensionPixelSize(
																	R.dimen.park_list_image_height);
													String photoSizePx = width
															+ "x" + height;
													String url = p.getPrefix()
															+ photoSizePx
															+ p.getSuffix();

													if (!TextUtils
															.isEmpty(url)) {
														Logger.d("size.getUrl()) :  "
																+ url);
														// The grid's measure pass renders row 0 into a
														// spare view, so a row on screen is drawn into.
														View row = mGridView.getChildAt(position
																- mGridView.getFirstVisiblePosition());
														Picasso.with(
																getActivity())
																.load(url)
																.placeholder(
																		R.drawable.img_unavailable)
																.error(R.drawable.img_unavailable)
																.into(row != null && row.getTag() instanceof ParkFullHolder
																		? ((ParkFullHolder) row.getTag()).image
																		: imageViewsByPosition.get(position));
													} else {
														Logger.d("no pcitures 2 : "
																+ position);
														parkFullHolder.image
																.setImageResource(R.drawable.img_unavailable);
													}
												}
											} else {
												Logger.d("no pcitures 3 : "
														+ position);
												imageViewsByPosition
														.get(position)
														.setImageResource(
																R.drawable.img_unavailable);
											}
										}

										@Override
										public void onLoaderReset(
												Loader<ResponseWrapper> loader) {
										}
									});
				} else if (!TextUtils.isEmpty(currentPark.getImageUrl())) {

					// The park's own image URL is loaded with the same placeholder for loading and
					// for errors.
					imageViewsByPosition.put(position, parkFullHolder.image);
					Logger.d("currentPark.getImageUrl() :  "
							+ currentPark.getImageUrl());
					RequestCreator requestCreator = Picasso
							.with(getActivity())
							.load(currentPark.getImageUrl());
					requestCreator.placeholder(R.drawable.img_unavailable)
							.error(R.drawable.img_unavailable)
							.into(imageViewsByPosition.get(position));
				} else {

					Logger.d("no pcitures : " + position);
					parkFullHolder.image
							.setImageResource(R.drawable.img_unavailable);

				}

				// Icons are rebuilt on every bind; with a limit of 5, a park with 7 services shows
				// its first 5 icons.
				parkFullHolder.serviceContainer.removeAllViews();
				if (currentPark.getServices() != null
						&& currentPark.getServices().size() > 0) {
					int maxService = currentPark.getServices().size();
					for (int i = 0; i < maxService
							&& i < mMaxFullServiceIcon; i++) {

						ImageView imageView = new ImageView(getActivity());
						// Padding is in pixels: 5 left and right here, while normal rows also add
						// 5 at the bottom.
						imageView.setPadding(5, 0, 5, 0);
						imageView.setLayoutParams(mImageParams);
						imageView.setImageResource(currentPark.getServices()
								.get(i).getLargeIconId());
						parkFullHolder.serviceContainer.addView(imageView);
					}
				}

			} else {
				if (convertView == null
						|| !(convertView.getTag() instanceof ParkHolder)) {

					// Normal rows use the layout id passed to the constructor.
					convertView = inflater.inflate(viewResId, null);

					/* create a new view of my layout and inflate it in the row */
					parkholder = new ParkHolder();

					parkholder.name = (TextView) convertView
							.findViewById(R.id.park_item_name);

					parkholder.address = (TextView) convertView
							.findViewById(R.id.park_item_address);

					parkholder.distance = (TextView) convertView
							.findViewById(R.id.park_item_distance);

					parkholder.serviceContainer = (LinearLayout) convertView
							.findViewById(R.id.park_service_container);

					convertView.setTag(parkholder);
				} else {
					parkholder = (ParkHolder) convertView.getTag();
				}

				currentPark = mParkList.get(position);

				parkholder.name.setText(currentPark.getName());

				parkholder.address.setText(currentPark.getAddress() + " - "
						+ currentPark.getZipcode());

				if (currentPark.getDistanceToPark() > 1000) {
					parkholder.distance.setText(NumberUtils
							.metersToKilometers(currentPark.getDistanceToPark())
							+ " km");
					parkholder.distance.setVisibility(View.VISIBLE);
				} else if (currentPark.getDistanceToPark() > 0) {
					parkholder.distance.setText(Math.round(currentPark
							.getDistanceToPark()) + " m");
					parkholder.distance.setVisibility(View.VISIBLE);
				} else {
					parkholder.distance.setText(" ");
					// INVISIBLE keeps the distance's space, so normal rows line up whether or not
					// a distance is known.
					parkholder.distance.setVisibility(View.INVISIBLE);
				}

				parkholder.serviceContainer.removeAllViews();

				if (currentPark.getServices() != null
						&& currentPark.getServices().size() > 0) {
					int maxService = currentPark.getServices().size();
					for (int i = 0; i < maxService && i < mMaxServiceIcon; i++) {
						ImageView imageView = new ImageView(getActivity());
						imageView.setLayoutParams(mImageParams);
						imageView.setPadding(5, 0, 5, 5);
						imageView.setImageResource(currentPark.getServices()
								.get(i).getLargeIconId());
						parkholder.serviceContainer.addView(imageView);
					}
				}

			}

			return convertView;
		}

		/**
		 * Created once, on the first getFilter call, so the filter's full list is the mParkList
		 * present at that moment.
		 */
		private ParkFilter mParkFilter;

		@Override
		public Filter getFilter() {
			if (mParkFilter == null) {
				mParkFilter = new ParkFilter();
			}
			return mParkFilter;
		}

		/**
		 * Matches parks whose name contains the query, ignoring case with French locale rules. An
		 * empty query returns the full list the filter started from.
		 */
		class ParkFilter extends Filter {

			private final List<Park> mAllParks = ParkListFragment.this.mParkList;

			/**
			 * Android's Filter runs this on a worker thread. For example the query Luxem
			 * lowercases to luxem and matches a park named Jardin du Luxembourg, since contains
			 * tests for a substring.
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				final ArrayList<Park> matches = new ArrayList<Park>();

				// A null or empty query returns the full list object itself, not a copy.
				if (constraint == null || constraint.toString().length() <= 0) {
					synchronized (mAllParks) {
						results.values = mAllParks;
						results.count = mAllParks.size();
					}
				} else {
					synchronized (mAllParks) {
						for (int i = 0; i < mAllParks
								.size(); i++) {
							Park p = mAllParks.get(i);
							String name = p.getName()
									.toLowerCase(Locale.FRENCH);
							if (name.contains(constraint.toString().toLowerCase(
									Locale.FRENCH))) {
								matches.add(p);
							}

						}
					}
					// Matches keep the order of the full list, so a distance-sorted list stays
					// sorted.
					results.values = matches;
					results.count = matches.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// Replaces the shown list; later filtering still searches the full list.
				ParkListFragment.this.mParkList = (List<Park>) results.values;
				// publishResults runs on the UI thread, so the grid can be told to reread
				// mParkList here.
				ParkArrayAdapter.this.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Caches a normal row's child views so findViewById runs only when a row view is inflated.
	 */
	private static class ParkHolder {
		TextView name;
		TextView address;
		TextView distance;
		LinearLayout serviceContainer;
	}

	/**
	 * Like ParkHolder, with the image view used by the large layout.
	 */
	private static class ParkFullHolder {
		TextView name;
		TextView address;
		TextView distance;
		ImageView image;
		LinearLayout serviceContainer;
	}

}
