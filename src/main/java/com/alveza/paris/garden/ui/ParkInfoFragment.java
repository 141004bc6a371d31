/*
 * Fills a park's detail screen with its hours, service icons, metro, Velib and bus accesses, and
 * nearby Autolib stations. onCreateView looks up the containers; onActivityCreated resolves the
 * park, from the activity intent if setPark was not called, and then runs invalidateView, which
 * rebuilds hours, services and accesses synchronously. Autolib stations and each Velib station's
 * bike counts arrive later through loaders whose callbacks fill their rows. Every access and
 * Autolib row registers its distance TextView in accessMap or autolibMap, and updateLocation walks
 * both maps to rewrite distances from the activity's current location. The activity is cast to
 * ParkInfoActivity, so the fragment only works inside that activity.
 */
package com.alveza.paris.garden.ui;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.alveza.paris.garden.ParkInfoActivity;
import com.alveza.paris.garden.R;
import com.alveza.paris.garden.app.BaseActivity;
import com.alveza.paris.garden.app.BaseFragment;
import com.alveza.paris.garden.bus.BusProvider;
import com.alveza.paris.garden.bus.OnAccessClickEvent;
import com.alveza.paris.garden.bus.OnAutolibClickEvent;
import com.alveza.paris.garden.bus.OnAutolibEvent;
import com.alveza.paris.garden.loader.AutolibLoader;
import com.alveza.paris.garden.loader.VelibLoader;
import com.alveza.paris.garden.model.Access;
import com.alveza.paris.garden.model.Autolib;
import com.alveza.paris.garden.model.ListeAutolib;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.model.Service;
import com.alveza.paris.garden.model.Velib;
import com.alveza.paris.garden.network.ResponseWrapper;
import com.alveza.paris.garden.utils.NumberUtils;
import com.alveza.paris.garden.utils.StringUtils;

import fi.foyt.foursquare.api.entities.Photo;
import fi.foyt.foursquare.api.entities.Size;

import java.util.HashMap;
import java.util.Map;

public class ParkInfoFragment extends BaseFragment {
    /**
     * Set once the Autolib loader has been started, so that load runs at most once per fragment
     * instance even if invalidateView is called again.
     */
    private boolean isAutolibSearched;
    /**
     * Output buffer for Location.distanceBetween. It is shared by every distance computed in
     * updateLocation, and only index 0, the distance in meters, is read.
     */
    private float[] gcLocationResults = new float[10];
    /**
     * Maps each access row's distance field to its access so updateLocation can recompute it;
     * entries are added in buildAccessView.
     */
    HashMap<TextView, Access> accessMap = new HashMap<TextView, Access>();
    HashMap<TextView, Autolib> autolibMap = new HashMap<TextView, Autolib>();
    private Park mPark;
    private View mWaitingView;
    private View mInfoView;
    private LinearLayout mServiceContainer;
    private LinearLayout mService2Container;
    private LinearLayout mAccessMetroContainer;
    private LinearLayout mAccessVelibContainer;
    private LinearLayout mAccessAutolibContainer;
    private LinearLayout mAccessBusContainer;
    private TextView mTxtParkHours;
    /**
     * One LayoutParams object is shared by every service icon, centering each one horizontally.
     */
    private LinearLayout.LayoutParams mServiceParam;

    public void setPark(Park park) {
        mPark = park;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_park_info, null);

        mWaitingView = mRootView.findViewById(R.id.waiting_view);
        mInfoView = mRootView.findViewById(R.id.info_view);
        mTxtParkHours = (TextView) mRootView.findViewById(R.id.park_info_hours);
        mServiceContainer = (LinearLayout) mRootView.findViewById(R.id.park_info_services);
        mService2Container = (LinearLayout) mRootView.findViewById(R.id.park_info_services_2);
        mAccessMetroContainer = (LinearLayout) mRootView.findViewById(R.id.park_info_access_metro);
        mAccessVelibContainer = (LinearLayout) mRootView.findViewById(R.id.park_info_access_velib);
        mAccessAutolibContainer = (LinearLayout) mRootView.findViewById(R.id.park_info_access_autolib);
        mAccessBusContainer = (LinearLayout) mRootView.findViewById(R.id.park_info_access_bus);
        mServiceParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mServiceParam.gravity = Gravity.CENTER_HORIZONTAL;

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mPark == null) {
            // Falls back to the park id in the hosting activity's intent, with 0 when the extra is
            // absent, and looks it up through the inherited data manager.
            mPark = mDataManager.getParkById(getActivity().getIntent().getIntExtra(ParkInfoActivity.EXTRA_PARK_ID, 0));
        }

        invalidateView();
    }

    public static ParkInfoFragment newInstance() {
        return new ParkInfoFragment();
    }

    public static ParkInfoFragment newInstance(int parkID) {
        return new ParkInfoFragment();
    }

    public void invalidateView() {
        if ( !isAdded() || mPark == null ) {
            return;
        }

        mWaitingView.setVisibility(View.VISIBLE);
        mInfoView.setVisibility(View.GONE);

        // Starts the Autolib search before the synchronous work; its rows are filled later in the
        // loader callback.
        getAutolibData(mPark.getCenter());

        if(!TextUtils.isEmpty(mPark.getHours())) {
            mTxtParkHours.setText(Html.fromHtml(mPark.formatStringHours(getActivity())));
        } else {
            mTxtParkHours.setText(R.string.park_info_title_hours_unavailable);
        }

        // Both service rows are cleared first, so calling invalidateView again does not duplicate
        // icons.
        mServiceContainer.removeAllViews();
        mService2Container.removeAllViews();
        if (mPark.getServices() != null) {
            int nbService = 0;
            boolean removedService3 = false;
            for (Service service : mPark.getServices()) {
                // Services 3 and 4 share one slot, and a skipped one does not advance nbService.
                // For ids 1,3,4,2,5,6,7 the first row gets 1,3,2,5,6 and the second row gets 7.
                if(service.getId() == 3 || service.getId() == 4) {
                    // Only the first of services 3 and 4 is shown
                    if(removedService3) {
                        continue;
                    }
                    removedService3 = true;
                }
                // The first five shown services fill the first row; every later one goes to the
                // second row.
                if (nbService < 5) {
                    mServiceContainer.addView(buildServiceView(service));
                } else {
                    mService2Container.addView(buildServiceView(service));
                }
                nbService++;
            }
        }


        // The Autolib container is not cleared here because only its loader callback fills it.
        mAccessMetroContainer.removeAllViews();
        mAccessVelibContainer.removeAllViews();
        mAccessBusContainer.removeAllViews();
        if (mPark.getAccesses() != null) {
            for (final Access access : mPark.getAccesses()) {
                // Only metro, Velib and bus accesses are shown.
                if (access.getType() == Access.TYPE_METRO) {
                    mAccessMetroContainer.addView(buildAccessView(access));
                } else if (access.getType() == Access.TYPE_VELIB) {
                    mAccessVelibContainer.addView(buildAccessView(access));
                } else if (access.getType() == Access.TYPE_BUS) {
                    mAccessBusContainer.addView(buildAccessView(access));
                }
            }
        }

        // The waiting view is shown and hidden within this one call, since all the work above runs
        // synchronously.
        mWaitingView.setVisibility(View.GONE);
        mInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * A null location, or a target at latitude or longitude 0, hides that row's distance instead
     * of computing it.
     */
    public void updateLocation(Location loc) {
        for (Map.Entry<TextView, Access> entry : accessMap.entrySet()) {
            Access access = entry.getValue();
            TextView txtDistance = entry.getKey();

            if (loc != null && access.getLatitude() != 0 && access.getLongitude() != 0) {

                Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), access.getLatitude(), access.getLongitude(), gcLocationResults);
                if (gcLocationResults.length > 0) {

                    // Distances over 1000 m go through metersToKilometers with a " km" suffix;
                    // otherwise the value is rounded to whole meters. For example, 850.6 gives
                    // "851 m" and exactly 1000 gives "1000 m".
                    if (gcLocationResults[0] > 1000) {
                        txtDistance.setText(NumberUtils.metersToKilometers(gcLocationResults[0]) + " km");
                    } else {
                        txtDistance.setText(Math.round(gcLocationResults[0]) + " m");
                    }

                } else {
                    txtDistance.setText("");
                }
                txtDistance.setVisibility(View.VISIBLE);
            } else {
                txtDistance.setVisibility(View.GONE);
            }
        }

        // Same distance formatting as for accesses, using each Autolib station's own location.
        for (Map.Entry<TextView, Autolib> entry : autolibMap.entrySet()) {
            Autolib autolib = entry.getValue();
            TextView txtDistance = entry.getKey();

            if (loc != null && autolib.getLoc().getLatitude() != 0 && autolib.getLoc().getLongitude() != 0) {
                Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), autolib.getLoc().getLatitude(), autolib.getLoc().getLongitude(), gcLocationResults);
                if (gcLocationResults.length > 0) {

                    if (gcLocationResults[0] > 1000) {
                        txtDistance.setText(NumberUtils.metersToKilometers(gcLocationResults[0]) + " km");
                    } else {
                        txtDistance.setText(Math.round(gcLocationResults[0]) + " m");
                    }

                } else {
                    txtDistance.setText("");
                }
                txtDistance.setVisibility(View.VISIBLE);
            } else {
                txtDistance.setVisibility(View.GONE);
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // //////// LOADERS
    // //////////////////////////////////////////////////////////////////////
    private void getAutolibData(LatLng location) {
        if (!isAutolibSearched) {
            isAutolibSearched = true;
            Bundle bundle = new Bundle();
            bundle.putDouble(AutolibLoader.EXTRA_LATITUDE, location.latitude);
            bundle.putDouble(AutolibLoader.EXTRA_LONGITUDE, location.longitude);
            // Asks for at most five Autolib stations around the park center.
            bundle.putInt(AutolibLoader.EXTRA_LIMIT, 5);

            getLoaderManager().restartLoader(BaseActivity.LOADER_ID_AUTOLIB, bundle, new LoaderManager.LoaderCallbacks<ResponseWrapper>() {
                @Override
                public Loader<ResponseWrapper> onCreateLoader(int id, Bundle args) {
                    return new AutolibLoader(getActivity(), args);
                }

                @Override
                public void onLoadFinished(Loader<ResponseWrapper> loader, ResponseWrapper data) {
                    // Clears old rows before adding the new result; a non-200 answer leaves the
                    // container empty.
                    mAccessAutolibContainer.removeAllViews();

                    if (data.getCode() == 200) {
                        ListeAutolib autolibs = (ListeAutolib) data.getData();
                        // Shares the station list on the bus before building the rows.
                        BusProvider.getInstance().post(new OnAutolibEvent(autolibs));
                        for (final Autolib autolib : autolibs.getAutolibList()) {
                            mAccessAutolibContainer.addView(buildAutolibLineView(autolib));
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<ResponseWrapper> loader) {
                    // do nothing
                }
            });

            // Empties the container right away, so no stale Autolib rows show while the load runs.
            mAccessAutolibContainer.removeAllViews();
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // //////// BUILD UI
    // //////////////////////////////////////////////////////////////////////
    private View buildAutolibLineView(final Autolib autolib) {
        View accessView = LayoutInflater.from(getActivity()).inflate(R.layout.list_access_item, null);
        accessView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BusProvider.getInstance().post(new OnAutolibClickEvent(autolib));
            }
        });
        TextView txtAccessName = (TextView) accessView.findViewById(R.id.access_name);
        TextView txtAccessDistance = (TextView) accessView.findViewById(R.id.access_distance);
        TextView txtAccessInfo = (TextView) accessView.findViewById(R.id.access_info);

        txtAccessName.setText(autolib.getName() + " - " + autolib.getAddress());
        // set autolib to get distance from it.
        autolibMap.put(txtAccessDistance, autolib);
        // set number of cars and parks
        txtAccessInfo.setText(getString(R.string.park_info_autolib_data, autolib.getState().getCars(), autolib.getState().getParks()));

        return accessView;

    }

    /**
     * Builds one tappable access row with type-specific icons and info text, and registers its
     * distance field for updateLocation. For Velib accesses it also starts a loader that later
     * writes the bike counts into the row.
     */
    private View buildAccessView(final Access access) {

        View accessView = LayoutInflater.from(getActivity()).inflate(R.layout.list_access_item, null);
        accessView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BusProvider.getInstance().post(new OnAccessClickEvent(access));
            }
        });
        TextView txtAccessName = (TextView) accessView.findViewById(R.id.access_name);
        txtAccessName.setText(access.getName());
        // If metro set IdIcon
        if (access.getType() == Access.TYPE_METRO) {
            // Several metro lines separated by ";" each get their own icon in front of the name
            // instead of one drawable on the text.
            if (access.getIdentificationNumber().contains(";")) {
                // If has several lines add an icon for each in front of the name

                LinearLayout accessTextContainer = (LinearLayout) accessView.findViewById(R.id.access_text_container);
                String[] listeMetroAccess = access.getIdentificationNumber().split(";");
                // Iterates backwards and inserts each icon at index 0, so "1;4" ends up as icon 1,
                // icon 4, then the name, keeping the split order.
                for (int i = listeMetroAccess.length - 1; i >= 0; i--) {
                    String  iconName       = listeMetroAccess[i];
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setPadding(0, 0, 6, 0);
                    imageView.setImageResource(Access.getIconId(iconName, access.getType()));
                    accessTextContainer.addView(imageView, 0);
                }

            } else {
                txtAccessName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(access.getIconId()), null, null, null);
            }
        } else if (access.getType() == Access.TYPE_BUS) {
            txtAccessName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(access.getIconId()), null, null, null);
        } else {
            txtAccessName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }


        TextView txtAccessDistance = (TextView) accessView.findViewById(R.id.access_distance);
        accessMap.put(txtAccessDistance, access);
        // Refreshes every distance registered so far, not just this row's, each time an access
        // view is built while a location is known.
        if (((ParkInfoActivity) getActivity()).getCurrentLocation() != null) {
            updateLocation(((ParkInfoActivity) getActivity()).getCurrentLocation());
        }

        final TextView txtAccessInfo = (TextView) accessView.findViewById(R.id.access_info);
        if (access.getType() == Access.TYPE_VELIB) {
            Bundle bundle = new Bundle();
            bundle.putString(VelibLoader.EXTRA_VELIB_ID, access.getIdentificationNumber());
            // The loader id is the access id plus 1000, giving each Velib station its own loader
            // apart from the Autolib loader's id of 200.
            getLoaderManager().restartLoader(access.getId() + 1000, bundle, new LoaderManager.LoaderCallbacks<ResponseWrapper>() {

                @Override
                public Loader<ResponseWrapper> onCreateLoader(int id, Bundle args) {
                    return new VelibLoader(getActivity(), args);
                }

                @Override
                public void onLoadFinished(Loader<ResponseWrapper> loader, ResponseWrapper data) {
                    // A 200 response with no Velib shows the loading-error text; non-200 responses
                    // leave the info line as inflated.
                    if (data.getCode() == 200) {
                        Velib v = (Velib) data.getData();
                        if (v == null) {
                            txtAccessInfo.setText(getString(R.string.park_info_velib_error_loading));

                        } else {
                            txtAccessInfo.setText(getString(R.string.park_info_velib_data, v.getAvailableBikes(), v.getAvailableBikeStands()));
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<ResponseWrapper> loader) {
                    // do nothing
                }
            });
        } else if(access.getType() == Access.TYPE_BUS) {
            // Only a description with exactly one "->" shows a direction, taken from the part
            // after it; any other shape leaves the info text unchanged.
            String[] desc = access.getDescription().split("->");
            if(desc.length == 2) {
                txtAccessInfo.setText(getString(R.string.park_info_access_direction, StringUtils.capitalizeString(desc[1])));
            }
        } else {
            // Metro rows, and any other type, hide the info line.
            txtAccessInfo.setVisibility(View.GONE);
        }

        return accessView;
    }

    /**
     * Create ImageView on the fly containing the services icon.
     *
     * @param service
     *            The service to add
     * @return ImageView with padding of 10 pixel and Image of the service
     */
    public View buildServiceView(final Service service) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setPadding(10, 10, 10, 10);
        imageView.setImageResource(service.getLargeIconId());
        imageView.setLayoutParams(mServiceParam);
        // The service name is stored as the view tag, and the same name is shown in a toast on
        // tap.
        imageView.setTag(service.getName());
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Toast.makeText(getActivity(), service.getName(), Toast.LENGTH_SHORT).show();
            }
        });
        return imageView;
    }

    // /////////////////////////////////////////////
    // ---------------> PHOTOS
    // /////////////////////////////////////////////

    /**
     * Create ImageView on the fly containing the thumbnail.
     *
     * @param photo
     *            The 4Square photo object
     * @return imageView Created view
     */
    public View buildThumnailView(final Photo photo) {
        // Takes the first size listed for the Foursquare photo, so the photo must have at least
        // one size.
        Size size = photo.getSizes().getItems()[0];
        int dimension = 180;

        // Fixed 180-pixel square with weight 1, so thumbnails in one row share the leftover width
        // equally.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dimension, dimension);
        param.weight = 1;

        final ImageView imageView = new ImageView(getActivity());
        imageView.setPadding(10, 10, 10, 10);

        imageView.setLayoutParams(param);
        // The same unavailable image is shown while loading and when the load fails.
        Picasso.with(getActivity()).load(size.getUrl()).placeholder(R.drawable.img_unavailable).error(R.drawable.img_unavailable).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        return imageView;
    }

    /**
     * Callback for a tapped photo, carrying its index, URL, whether it is the main photo, and its
     * description.
     */
    public interface OnParkInfoListener {
         void onPictureClick(int photoIndex, String photoURL, boolean isMainPhoto, String photoDescription);
    }

}
