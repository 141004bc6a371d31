/*
 * Single lazily created holder of in-memory data and helpers, shared by the activities and
 * fragments. It caches parks, Foursquare venues, Autolib and Velib entries, and owns the
 * connectivity, Foursquare, database and settings helpers built from the application context.
 * Parks are kept twice: as the list given to setParkList, and as a sparse array keyed by park id
 * that serves getParkById. The venue, Autolib and Velib maps are keyed by string id and keep the
 * last value put for each key.
 */
package com.alveza.paris.garden.data;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;

import com.alveza.paris.garden.data.sql.DataBaseHelper;
import com.alveza.paris.garden.foursquare.FoursquareHelper;
import com.alveza.paris.garden.model.Autolib;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.model.Velib;
import com.alveza.paris.garden.utils.ConnectivityUtils;
import com.alveza.paris.garden.utils.Settings;

import fi.foyt.foursquare.api.entities.CompleteVenue;

import java.util.HashMap;
import java.util.List;

public class DataManager {

	/**
	 * 1048576 bytes is 1024 × 1024, one mebibyte.
	 */
	public final static long ONE_MB = 1048576;

	private List<Park> mParkList;

	private HashMap<String, CompleteVenue> mVenueList = new HashMap<>();
	private SparseArrayCompat<Park> mParkArray = new SparseArrayCompat<Park>();

	private HashMap<String, Autolib> mAutolibList = new HashMap<>();
	private HashMap<String, Velib> mVelibList = new HashMap<>();

	/* Singleton */
	private static DataManager instance;

	/* Connectivity manager */
	private ConnectivityUtils connectivityManager;

	private FoursquareHelper mFoursquareHelper;

	private DataBaseHelper mDataBaseHelper;

	private Settings mSettings;
	
	/**
	 * The context is used only to build the helpers and is not stored here. The helpers get the
	 * application context, so that no activity outlives its screen in them.
	 */
	private DataManager(Context context) {
		context = context.getApplicationContext();
		connectivityManager = new ConnectivityUtils(context);		
		mFoursquareHelper = new FoursquareHelper();
		mDataBaseHelper = new DataBaseHelper(context);
		mSettings = Settings.loadSettings(context);
	}

	public ConnectivityUtils getConnectivityManager() {
		return connectivityManager;
	}

	public FoursquareHelper getFoursquareHelper() {
		return mFoursquareHelper;
	}

	public DataBaseHelper getDataBaseHelper(){
		return mDataBaseHelper;
	}

	public Settings getSettings(){
		return mSettings;
	}

	public CompleteVenue getVenueById(String venueId) {
		return mVenueList.get(venueId);
	}
	
	public void setVenue(String venueId, CompleteVenue venue){
		mVenueList.put(venueId, venue);
	}

	/**
	 * A null list leaves the array as it was. Otherwise the array is cleared and rebuilt, and
	 * parks that share an id keep only the last one.
	 */
	public void setParkArray(List<Park> parkList){
		if(parkList != null){
			mParkArray.clear();
			for(Park p : parkList){
				mParkArray.put(p.getId(), p);
			}	
		}
	}

	public SparseArrayCompat<Park> getParkArray(){
		return mParkArray;
	}

	public void setParkList(List<Park> parkList){
		this.mParkList = parkList;
		setParkArray(parkList);
	}
	
	public List<Park> getParkList(){
		return mParkList;
	}
	
	public Park getParkById(int id){
		return mParkArray.get(id);
	}

	public void putAutolib(String id, Autolib autolib){
		mAutolibList.put(id, autolib);
	}

	public void putVelib(String id, Velib velib){
		mVelibList.put(id, velib);
	}

	public Velib getVelib(String id){
		return mVelibList.get(id);		
	}

	public Autolib getAutolib(String id){
		return mAutolibList.get(id);
	}

	/**
	 * The first call creates the instance with the given context. Later calls ignore their context
	 * and return that same instance.
	 */
	public static DataManager getInstance(Context c){
		if(instance == null){
			instance = new DataManager(c);
		}

		return instance;
	}
	
}
