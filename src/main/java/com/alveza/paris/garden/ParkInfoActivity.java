/*
 * Shows one park's detail screen: a map with the park's outline and markers, a header with name,
 * address and a venue photo, and a swipeable pager of info, comments, description and event pages.
 * Startup first checks Google Play services on a background thread, then builds the views and
 * starts a park loader for the id passed in the intent. The loader callback spreads the loaded
 * park to the header, the map and each page fragment that already exists, and fetches the venue
 * when it is not cached. Bus events add more marker sets to the map and centre the camera on a
 * clicked marker; the three marker maps hold the lookups between model objects and markers.
 */
package com.alveza.paris.garden;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.alveza.paris.garden.bus.OnAccessClickEvent;
import com.alveza.paris.garden.bus.OnAutolibClickEvent;
import com.alveza.paris.garden.bus.OnAutolibEvent;
import com.alveza.paris.garden.bus.OnClickedParisEvent;
import com.alveza.paris.garden.bus.OnParisEvent;
import com.alveza.paris.garden.loader.FoursquareVenueLoader;
import com.alveza.paris.garden.loader.ParkLoader;
import com.alveza.paris.garden.model.Access;
import com.alveza.paris.garden.model.Autolib;
import com.alveza.paris.garden.model.ParisEvent;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.network.ResponseWrapper;
import com.alveza.paris.garden.ui.ParkCommentFragment;
import com.alveza.paris.garden.ui.ParkDescriptionFragment;
import com.alveza.paris.garden.ui.ParkEventFragment;
import com.alveza.paris.garden.ui.ParkInfoFragment;
import com.alveza.paris.garden.ui.indicator.TitlePageIndicator;
import com.alveza.paris.garden.utils.GAnalyticsHelper;

import fi.foyt.foursquare.api.entities.CompleteVenue;
import fi.foyt.foursquare.api.entities.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback for the park loader, for my-location changes and for clicks on the
 * fullscreen button and the venue picture, besides taking location and bearing updates from its
 * parent activity.
 */
public class ParkInfoActivity extends SensorActivity implements LoaderManager.LoaderCallbacks<List<Park>>, GoogleMap.OnMyLocationChangeListener, View.OnClickListener {

    /**
     * Intent extra holding the park id; a missing extra reads as 0, and 0 makes the activity
     * finish.
     */
    public static final String EXTRA_PARK_ID = "com.alveza.paris.garden.ParkInfoActivity.EXTRA_PARK_ID";
    private ImageView mImageParkView;
    private TextView mParkNameView;
    private TextView mTxtParkAddress;

    private TitlePageIndicator mIndicator;
    private ViewPager mViewPager;
    private View mLoadingView;
    private View mInfoDataContainer;
    private View mMapContainer;
    private ParkPagerAdapter mAdapter;

    /**
     * Set from the intent once the Play services check passes; the gallery launch reuses it.
     */
    private int mParkId;
    private Park mPark;
    private CompleteVenue mVenue;
    private View mFullscreenButton;
    private SupportMapFragment mMapFragment;
    private GoogleMap mMap;

    /**
     * Model-to-marker lookups filled when markers are added, so a click event carrying a model
     * object can find its marker to centre on and open.
     */
    private HashMap<Access, Marker> mAccessMap = new HashMap<>();
    private HashMap<Autolib, Marker> mAutolibMap = new HashMap<>();
    private HashMap<ParisEvent, Marker> mParisEventMap = new HashMap<>();

    /**
     * Page fragments created lazily by the pager adapter; each stays null until its page is first
     * built, which is why every update from the loader checks for null first.
     */
    private ParkInfoFragment mInfoFragment;
    private ParkCommentFragment mCommentFragment;
    private ParkDescriptionFragment mDescriptionFragment;
    private ParkEventFragment mEventFragment;

    /**
     * Exposes the location held by the parent activity so other components can read it.
     */
    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_park_info);
        // The Play services check runs on a pool thread; onPostExecute runs on the UI thread, so
        // views are built and the load starts only after a successful check.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return checkGooglePlayService();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    initView();
                    Bundle b = getIntent().getExtras();
                    mParkId = 0;
                    // getInt returns 0 when the key is absent, so a missing park id finishes the
                    // activity the same way a failed services check does.
                    if ((mParkId = b.getInt(EXTRA_PARK_ID)) != 0) {
                        initData();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.park_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share && mPark != null) {
            // The share text uses the loaded park, so sharing does nothing until the loader has
            // set mPark.
            String title = getString(R.string.share_title, mPark.getName());
            String message = getString(R.string.share_text, mPark.getName(), mPark.getAddress(), mPark.getCity());
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TITLE, title);
            // The share text resource holds HTML, so it is turned into styled text before being
            // put in the intent.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
            startActivity(Intent.createChooser(sharingIntent,
                    getString(R.string.action_search_search)));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    @Override
    public Loader<List<Park>> onCreateLoader(int id, Bundle args) {
        // The args bundle carries the park id set in initData, which the loader uses to query the
        // park.
        return new ParkLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<List<Park>> loader, List<Park> data) {
        // A null or empty result leaves the screen as it is and keeps any park shown before.
        if (data == null || data.isEmpty())
            return;

        // Only the first park in the list is used.
        mPark = data.get(0);

        GAnalyticsHelper.sendView("/Parc/" + mPark.getName());
        invalidateView();
        // Camera moves go through changeCamera, which does nothing while there is no map.
        changeCamera(CameraUpdateFactory.newCameraPosition(animateTo(mPark.getCenter().latitude, mPark.getCenter().longitude)));
        // Clearing the map drops every polygon and marker from an earlier load, so the shapes and
        // access markers below are drawn fresh each time the loader delivers, if there is a map.
        if (checkReady())
            mMap.clear();

        mParkNameView.setText(mPark.getName());
        mTxtParkAddress.setText(mPark.getFullAddress());

        String venueId = mPark.getVenueId();

        // With no venue id the photo and comments are skipped. A cached venue is used right away;
        // otherwise a venue loader fetches it.
        if (!TextUtils.isEmpty(venueId)) {
            if ((mVenue = mDataManager.getVenueById(venueId)) != null) {
                if (mVenue != null && !TextUtils.isEmpty(getBestPictureUrl(mVenue))) {
                    mImageParkView.setTag(getBestPictureUrl(mVenue));
                    Picasso.with(this).load(getBestPictureUrl(mVenue)).into(mImageParkView);
                    if (mCommentFragment != null) {
                        mCommentFragment.setVenue(mVenue);
                        mCommentFragment.invalidateData();
                    }
                }
            } else {
                Bundle b = new Bundle();
                b.putString(FoursquareVenueLoader.EXTRA_ID, venueId);
                // Adding the park id to the base loader id gives each park's venue request its own
                // loader id, and restartLoader drops any earlier request under that id.
                getSupportLoaderManager().restartLoader(mPark.getId() + LOADER_ID_FOURSQUARE_VENUE, b, new LoaderManager.LoaderCallbacks<ResponseWrapper>() {
                    @Override
                    public Loader<ResponseWrapper> onCreateLoader(int id, Bundle args) {
                        return new FoursquareVenueLoader(ParkInfoActivity.this, args);
                    }

                    @Override
                    public void onLoadFinished(Loader<ResponseWrapper> loader, ResponseWrapper data) {
                        // Only an HTTP 200 response replaces mVenue; on other codes the comment
                        // page is still refreshed with whatever venue is held.
                        if (data.getCode() == 200) {
                            mVenue = (CompleteVenue) data.getData();
                            if (mVenue != null && !TextUtils.isEmpty(getBestPictureUrl(mVenue))) {
                                mImageParkView.setTag(getBestPictureUrl(mVenue));
                                Picasso.with(ParkInfoActivity.this).load(getBestPictureUrl(mVenue)).placeholder(R.drawable.img_unavailable).error(R.drawable.img_unavailable).into(mImageParkView);
                            }
                        }
                        if (mCommentFragment != null) {
                            mCommentFragment.setVenue(mVenue);
                            mCommentFragment.invalidateData();
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<ResponseWrapper> loader) {

                    }
                });
            }
        }
        // Each existing page fragment gets the new park and refreshes itself; fragments not built
        // yet take the park when the adapter creates them.
        if (mPark != null) {
            if (mInfoFragment != null) {
                mInfoFragment.setPark(mPark);
                mInfoFragment.invalidateView();
            }
            if (mDescriptionFragment != null) {
                mDescriptionFragment.setPark(mPark);
                mDescriptionFragment.invalidateData();
            }
            if (mEventFragment != null) {
                mEventFragment.setPark(mPark);
                mEventFragment.invalidateData();
            }
            // Each ring in the geometry becomes its own polygon, drawn as a translucent green fill
            // with a darker one-pixel stroke.
            if (checkReady() && mPark.getGeometry() != null && !mPark.getGeometry().isEmpty()) {
                for (ArrayList<LatLng> latLngs : mPark.getGeometry()) {
                    mMap.addPolygon(new PolygonOptions()
                                    .addAll(latLngs)
                                    .fillColor(Color.parseColor("#5599C016"))
                                    .strokeColor(Color.parseColor("#aa99C016"))
                                    .strokeWidth(1)
                    );
                }
            }

            if (checkReady()) {
                for (Access a : mPark.getAccesses()) {
                    // An access with icon id 0 gets the map's default marker; any other id is used
                    // as a drawable resource for a custom icon. The empty-string concatenation
                    // turns a null name or address into the text "null" rather than passing null.
                    int markerId = a.getMarkerIconId();
                    if (markerId != 0)
                        mAccessMap.put(a, mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(a.getLatitude(), a.getLongitude()))
                                        .icon(BitmapDescriptorFactory.fromResource(markerId))
                                        .title(a.getName() + "")
                                        .snippet(a.getAddress() + "")
                        ));
                    else
                        mAccessMap.put(a, mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(a.getLatitude(), a.getLongitude()))
                                        .title(a.getName() + "")
                                        .snippet(a.getAddress() + "")
                        ));
                }
            }
            // Lets the pager rebuild its pages so it picks up the loaded park.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Park>> loader) {

    }

    @Override
    public void onBearingChanged(float previousBearing, float bearing) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Location updates from the parent activity go only to the info page, which uses them once
        // it exists.
        if (mInfoFragment != null)
            mInfoFragment.updateLocation(location);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_fullscreen:
                GAnalyticsHelper.sendEvent("Fiche parc", "button_press", view.isSelected() ? "Agrandir" : "Rétrecir", null);
                // The map container height is changed only in portrait; in landscape the toggle
                // just hides or shows the info panel and picture.
                final int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapContainer
                            .getLayoutParams();
                    if (params == null)
                        params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                    // The button starts selected from initView. While selected the map fills the
                    // parent; otherwise it returns to the fixed portrait height, so the first
                    // click expands the map.
                    params.height = view.isSelected() ? RelativeLayout.LayoutParams.MATCH_PARENT : getResources().getDimensionPixelSize(R.dimen.map_height_vertical);
                    mMapContainer.setLayoutParams(params);
                }

                // The info panel and photo are hidden when the map expands and shown again when it
                // shrinks, before the selected state flips below.
                mInfoDataContainer.setVisibility(view.isSelected() ? View.GONE : View.VISIBLE);
                mImageParkView.setVisibility(view.isSelected() ? View.GONE : View.VISIBLE);
                // Toggles the selected state so the next click reverses the layout change.
                view.setSelected(view.isSelected() ? false : true);
                break;
            case R.id.venue_picture:
                // The image tag is set only after a venue photo URL was found, so clicking the
                // default image does nothing.
                if (mImageParkView.getTag() != null) {
                    GAnalyticsHelper.sendEvent("Fiche parc", "button_press", mVenue.getName(), null);
                    Bundle args = new Bundle();
                    args.putInt(ParkGalleryActivity.EXTRA_PARK_ID, mParkId);
                    args.putString(ParkGalleryActivity.EXTRA_VENUE_ID, mVenue.getId());
                    args.putBoolean(ParkGalleryActivity.EXTRA_COMMENT_PICTURE, false);
                    // The tapped URL lets the gallery open on the picture already shown.
                    args.putString(ParkGalleryActivity.EXTRA_CURRENT_URL, (String) view.getTag());
                    launchActivity(this, ParkGalleryActivity.class, args);
                }
                break;

            default:

                break;
        }
    }

    private class ParkPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Position constants 0 to 3 give the page order: info, comments, description, events.
         */
        private final int NUM_ITEMS = 3;
        public static final int FRAGMENT_INFO = 0;
        public static final int FRAGMENT_COMMENTS = 1;
        public static final int FRAGMENT_DESCRIPTION = 2;
        public static final int FRAGMENT_EVENT = 3;

        public ParkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page keeps a single fragment instance in the activity's fields, so the loader
         * callback can reach it. An existing fragment is refreshed with the current park or venue
         * when data is already loaded.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case FRAGMENT_COMMENTS:
                    // The comment fragment may be created with a null venue and receive it later
                    // from a venue loader callback.
                    if (mCommentFragment == null) {
                        mCommentFragment = ParkCommentFragment.newInstance(mVenue);
                    }
                    if (mVenue != null) {
                        mCommentFragment.setVenue(mVenue);
                        mCommentFragment.invalidateData();
                    }
                    fragment = mCommentFragment;
                    break;
                case FRAGMENT_DESCRIPTION:
                    if (mDescriptionFragment == null) {
                        mDescriptionFragment = ParkDescriptionFragment.newInstance(mPark);
                    } else if (mPark != null) {
                        mDescriptionFragment.setPark(mPark);
                        mDescriptionFragment.invalidateData();
                    }
                    fragment = mDescriptionFragment;
                    break;

                case FRAGMENT_EVENT:
                    if (mEventFragment == null) {
                        mEventFragment = ParkEventFragment.newInstance(mPark);
                    } else if (mPark != null) {
                        mEventFragment.setPark(mPark);
                        mEventFragment.invalidateData();
                    }
                    fragment = mEventFragment;
                    break;
                // Any position outside the listed constants falls back to the info page.
                case FRAGMENT_INFO:
                default:
                    if (mInfoFragment == null) {
                        mInfoFragment = ParkInfoFragment.newInstance();
                    }
                    if (mPark != null)
                        mInfoFragment.setPark(mPark);
                    fragment = mInfoFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The returned count is NUM_ITEMS + 1, which gives four pages covering positions 0 to
            // 3.
            int count = NUM_ITEMS;
            if (mPark == null || TextUtils.isEmpty(mPark.getDescription()))
                count--;
            return NUM_ITEMS + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case FRAGMENT_COMMENTS:
                    title = getString(R.string.park_pager_title_comments);
                    break;
                case FRAGMENT_DESCRIPTION:
                    title = getString(R.string.park_pager_title_description);
                    break;
                case FRAGMENT_EVENT:
                    title = getString(R.string.park_pager_title_event);
                    break;
                case FRAGMENT_INFO:
                default:
                    title = getString(R.string.park_pager_title_info);
                    break;
            }
            return title;
        }

    }

    /**
     * Called only after the Play services check succeeds; it binds the pager, the indicator, the
     * header views and the click listeners, then sets up the map.
     */
    private void initView() {
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingView.setVisibility(View.GONE);

        mAdapter = new ParkPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.park_info_viewpager);
        mViewPager.setAdapter(mAdapter);

        mIndicator = (TitlePageIndicator) findViewById(R.id.park_info_indicator);
        mIndicator.setViewPager(mViewPager);

        mParkNameView = (TextView) findViewById(R.id.park_name);
        mTxtParkAddress = (TextView) findViewById(R.id.park_address);
        mImageParkView = (ImageView) findViewById(R.id.venue_picture);
        mImageParkView.setOnClickListener(this);
        mInfoDataContainer = findViewById(R.id.park_info_data_container);

        mFullscreenButton = findViewById(R.id.map_fullscreen);
        // Starting selected means the first fullscreen click expands the map.
        mFullscreenButton.setSelected(true);
        mFullscreenButton.setOnClickListener(this);

        mMapContainer = findViewById(R.id.map_container);

        setUpMapIfNeeded();
    }

    /**
     * Called only with a non-zero park id; the id reaches ParkLoader through the bundle.
     */
    private void initData() {
        Bundle b = new Bundle();
        b.putInt(ParkLoader.EXTRA_PARK_ID, mParkId);

        // restartLoader replaces any earlier load under the park query's id with this park id.
        getSupportLoaderManager().restartLoader(LOADER_ID_PARK, b, this);
    }

    private void invalidateView() {
    }

    private void setUpMapIfNeeded() {
        // The map fragment is looked up once; if getMap gives null, every later map call is
        // skipped through checkReady.
        if (mMapFragment == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMapFragment = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map));
            mMap = mMapFragment.getMap();
            if (checkReady()) {
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * The only test of map readiness, used before each polygon, marker and camera change.
     */
    private boolean checkReady() {
        if (mMap == null) {
            return false;
        }
        return true;
    }

    /**
     * Builds a camera centred on the point at zoom 15.5, with bearing and tilt left at the builder
     * defaults.
     */
    private CameraPosition animateTo(double lat, double lon) {
        return new CameraPosition.Builder().target(new LatLng(lat, lon))
                .zoom(15.5f).build();
    }

    /**
     * Animates the camera with the given update if the map is ready.
     */
    private void changeCamera(CameraUpdate update) {
        if (checkReady()) {
            changeCamera(update, null);
        }
    }

    /**
     * Has no null check of its own, so callers must check the map first, as the one-argument
     * overload does.
     */
    private void changeCamera(CameraUpdate update,
                              GoogleMap.CancelableCallback callback) {
        mMap.animateCamera(update, callback);
    }

    /**
     * Uses the first photo of the first group; the URL is the prefix, then the size twice joined
     * by "x", then the suffix. For example, size 300 gives prefix + "300x300" + suffix. It returns
     * null when there is no venue or the first group has no photos.
     */
    private String getBestPictureUrl(CompleteVenue venue) {
        if (venue != null && venue.getPhotos().getGroups().length > 0
                && venue.getPhotos().getGroups()[0].getItems().length > 0) {

            Photo bestPhoto = venue.getPhotos().getGroups()[0]
                    .getItems()[0];

            int size = getResources().getDimensionPixelSize(R.dimen.park_info_size);
            return bestPhoto.getPrefix() + size + "x" + size
                    + bestPhoto.getSuffix();
        }
        return null;
    }


    /**
     * Otto Events
     */
    @Subscribe
    public void onAutoLibLoaded(OnAutolibEvent event) {
        if (checkReady()) {
            for (Autolib a : event.autolibs.getAutolibList()) {
                mAutolibMap.put(a, mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(a.getLoc().getLatitude(), a.getLoc().getLongitude()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_overlay_autolib))
                                .title(a.getName() + "")
                                .snippet(a.getAddress() + "")
                ));
            }
        }
    }

    @Subscribe
    public void onAutolibClickEvent(OnAutolibClickEvent event) {
        // The camera target sits 0.001 degrees of latitude north of the marker, so the marker
        // shows a little below the centre of the screen. The marker's info window is then opened.
        Marker m = mAutolibMap.get(event.autolib);
        if (m != null && checkReady()) {
            changeCamera(CameraUpdateFactory.newCameraPosition(animateTo(
                    m.getPosition().latitude + 0.001,
                    m.getPosition().longitude)));
            m.showInfoWindow();
        }
    }

    @Subscribe
    public void onAccessClickEvent(OnAccessClickEvent event) {
        // Finds the marker only for accesses drawn by the last park load; an access whose marker
        // was never added is ignored.
        Marker m = mAccessMap.get(event.access);
        if (m != null && checkReady()) {
            changeCamera(CameraUpdateFactory.newCameraPosition(animateTo(
                    m.getPosition().latitude + 0.001,
                    m.getPosition().longitude)));
            m.showInfoWindow();
        }
    }

    @Subscribe
    public void onParisEventLoaded(OnParisEvent event) {
        if (checkReady()) {
            // Keys these markers by event object so onClickedParisEvent can find them later.
            for (ParisEvent e : event.parisEvent.getData()) {
                mParisEventMap.put(e, mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(e.getLat(), e.getLon()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_overlay_event))
                                .title(e.getNom() + "")
                                .snippet(e.getAdresse() + "")
                ));
            }
        }
    }

    @Subscribe
    public void onClickedParisEvent(OnClickedParisEvent event) {
        // Centres on the event's marker using the same 0.001-degree north offset as the other
        // click handlers, and opens its info window.
        Marker m = mParisEventMap.get(event.parisEvent);
        if (m != null && checkReady()) {
            changeCamera(CameraUpdateFactory.newCameraPosition(animateTo(
                    m.getPosition().latitude + 0.001,
                    m.getPosition().longitude)));
            m.showInfoWindow();
        }
    }
}
