/*
 * Reads parks, their services and their accesses from a prepackaged SQLite database opened through
 * SQLiteAssetHelper, and can update a park's image URL. Each method first stores a database handle
 * in the shared myDataBase field, which close() also closes, then turns cursor rows into Park,
 * Service or Access objects. getParkList and getParkListByService fill each park's services
 * through getParkServices. getParkInfo also fills geometry, description and accesses. A park's
 * center is stored as text "lat,lng" and parsed into a LatLng.
 */
package com.alveza.paris.garden.data.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.alveza.paris.garden.model.Access;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.model.Service;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteAssetHelper {

	/**
	 * Name and version handed to SQLiteAssetHelper to find and open the prepackaged database.
	 */
	private static String DB_NAME = "garden";	

	private static int DB_VERSION = 1; 
	/**
	 * Handle from the most recent query method. It is kept so that close() can close it before the
	 * helper closes.
	 */
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context c) {
		super(c, DB_NAME, null, DB_VERSION);
	}	


	@Override
	public synchronized void close() {
		if(myDataBase != null)
			myDataBase.close();
		super.close();
	}	

	/**
	 * Chooses the query from the filters given. With neither a service id list nor a key it falls
	 * back to getParkList. With an id list it joins park_services and keeps parks offering any of
	 * those services. With a key it keeps parks whose name contains it, and both filters combine
	 * with AND. The id list goes into the SQL text as is, so it must be comma-separated numbers.
	 * Example: "2,5" and "rose" give ps.service_id in (2,5) AND p.name like '%rose%'.
	 */
	public List<Park> getParkListByService(String listOfServiceId, String key) {
		Cursor c = null;

		if (TextUtils.isEmpty(listOfServiceId) && TextUtils.isEmpty(key)) {
			return getParkList();
		} else {

			myDataBase = this.getWritableDatabase();

			List<Park> parkList = new ArrayList<Park>();		

			try {
				// The join repeats a park's row once per matching service, and distinct collapses
				// those identical rows into one.
				String query = "select distinct(p._id), p.* from parks as p ";
				String[] args = null;
				if (!TextUtils.isEmpty(listOfServiceId) && !TextUtils.isEmpty(key)) {
					query += "inner join park_services as ps on ps.park_id = p._id where ";
					query += "ps.service_id in (" + listOfServiceId + ") AND  p.name like ?";					
					args = new String[] { "%" + key + "%" };
				} else if (!TextUtils.isEmpty(listOfServiceId)) {
					query += "inner join park_services as ps on ps.park_id = p._id where ";
					query += "ps.service_id in (" + listOfServiceId + ")";
					args = null;
				} else if (!TextUtils.isEmpty(key)) {
					query += "where p.name like ?";
					args = new String[] { "%" + key + "%" };
				} 

				try {
					// args is null in the service-only case because that query has no placeholder
					// to bind.
					c = myDataBase.rawQuery(query, args);		

					while (c.moveToNext()) {
						Park park = new Park();
						park.setId(c.getInt(c.getColumnIndex("_id")));
						park.setParisId(c.getInt(c.getColumnIndex("paris_id")));
						park.setVenueId(c.getString(c.getColumnIndex("venue_id")));
						park.setName(c.getString(c.getColumnIndex("name")));
						park.setDistrict(c.getInt(c.getColumnIndex("district")));
						park.setAddress(c.getString(c.getColumnIndex("address")));
						park.setZipcode(c.getInt(c.getColumnIndex("zipcode")));
						park.setHours(c.getString(c.getColumnIndex("hours")));
						park.setImageUrl(c.getString(c.getColumnIndex("image_url")));

						// The center text is split on the comma. For example, "48.85,2.35" becomes
						// LatLng(48.85, 2.35), with each half parsed as a float. A null or empty
						// center leaves the LatLng null.
						String t = c.getString(c.getColumnIndex("center"));
						LatLng latlng = null;
						if (!TextUtils.isEmpty(t)) {
							String[] split = t.split(",");
							latlng = new LatLng(Float.parseFloat(split[0]), Float.parseFloat(split[1]));
						}
						park.setCenter(latlng);
						park.setServices(getParkServices(park.getId()));
						parkList.add(park);
					}	
				} catch (Exception e) {
					// Any failure while reading rows is only printed, and the parks read up to
					// that point are returned.
					e.printStackTrace();
				}				
			} finally {
				// The cursor is closed whether reading succeeded or threw.
				if (c != null) {
					c.close();
				}
			}

			return parkList;	
		}			
	}


	/**
	 * Returns every park whose venue_id is neither null nor empty, one row each, sorted by name.
	 * Each park has the light projection columns plus its services. Errors are printed, and the
	 * parks read until then are returned.
	 */
	public List<Park> getParkList() {
		myDataBase = this.getWritableDatabase();
		Cursor c = null;
		List<Park> parkList = new ArrayList<Park>();		
		try {
			try {
				c = myDataBase.query(true, "parks", Parks.LIGHT_PROJECTION,"venue_id != ''", null, null, null, "name ASC", null);
				while (c.moveToNext()) {
					Park park = new Park();
					park.setId(c.getInt(c.getColumnIndex("_id")));
					park.setParisId(c.getInt(c.getColumnIndex("paris_id")));
					park.setVenueId(c.getString(c.getColumnIndex("venue_id")));
					park.setName(c.getString(c.getColumnIndex("name")));
					park.setDistrict(c.getInt(c.getColumnIndex("district")));
					park.setAddress(c.getString(c.getColumnIndex("address")));
					park.setZipcode(c.getInt(c.getColumnIndex("zipcode")));
					park.setHours(c.getString(c.getColumnIndex("hours")));
					park.setImageUrl(c.getString(c.getColumnIndex("image_url")));

					String t = c.getString(c.getColumnIndex("center"));
					LatLng latlng = null;
					if (!TextUtils.isEmpty(t)) {
						String[] split = t.split(",");
						latlng = new LatLng(Float.parseFloat(split[0]), Float.parseFloat(split[1]));
					}
					park.setCenter(latlng);
					park.setServices(getParkServices(park.getId()));
					parkList.add(park);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if(c!=null) {
				c.close();
			}			
		}

		return parkList;		
	}

	/**
	 * Parks with a venue whose name contains the key.
	 */
	public List<Park> getParkListByName(String key) {
		myDataBase = this.getReadableDatabase();
		List<Park> parkList = new ArrayList<Park>();
		Cursor c = null;
		try {
			// Unlike getParkList, rows come back unsorted and without services. The key may match
			// anywhere in the name through the %key% pattern. Errors are swallowed silently, so a
			// failure yields the parks read so far.
			c = myDataBase.query(true, "parks", Parks.LIGHT_PROJECTION,"venue_id != '' AND name like ?", new String[] { "%" + key + "%" }, null, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					Park park = new Park();
					park.setId(c.getInt(c.getColumnIndex("_id")));
					park.setParisId(c.getInt(c.getColumnIndex("paris_id")));					
					park.setVenueId(c.getString(c.getColumnIndex("venue_id")));
					park.setName(c.getString(c.getColumnIndex("name")));
					park.setDistrict(c.getInt(c.getColumnIndex("district")));
					park.setAddress(c.getString(c.getColumnIndex("address")));
					park.setZipcode(c.getInt(c.getColumnIndex("zipcode")));
					park.setHours(c.getString(c.getColumnIndex("hours")));
					park.setImageUrl(c.getString(c.getColumnIndex("image_url")));

					String t = c.getString(c.getColumnIndex("center"));
					LatLng latlng = null;
					if (!TextUtils.isEmpty(t)) {
						String[] split = t.split(",");
						latlng = new LatLng(Float.parseFloat(split[0]), Float.parseFloat(split[1]));
					}
					park.setCenter(latlng);	
					parkList.add(park);
				}			
			}

		} catch(Exception e) {

		} finally {
			if (c != null) c.close();

		}	

		return parkList;
	}

	/**
	 * Loads one park by id with the full projection, adding geometry, description, accesses and
	 * services. The returned list always holds exactly one element. That element is null if no row
	 * matches or an error occurs before the Park is created; an error after that point leaves it
	 * partly filled.
	 */
	public List<Park> getParkInfo(int id){		

		myDataBase = this.getReadableDatabase();
		List<Park> parkList = new ArrayList<Park>();
		Park park = null;
		Cursor c = null;
		try {
			c = myDataBase.query(true, "parks", Parks.FULL_PROJECTION,
					"_id = ?", new String[]{id+""}, null, null, null, null);

			if (c.moveToNext()) {
				park = new Park();
				park.setId(c.getInt(c.getColumnIndex("_id")));				
				park.setVenueId(c.getString(c.getColumnIndex("venue_id")));
				park.setParisId(c.getInt(c.getColumnIndex("paris_id")));
				park.setName(c.getString(c.getColumnIndex("name")));
				park.setDistrict(c.getInt(c.getColumnIndex("district")));
				park.setAddress(c.getString(c.getColumnIndex("address")));
				park.setZipcode(c.getInt(c.getColumnIndex("zipcode")));
				park.setHours(c.getString(c.getColumnIndex("hours")));
				park.setGeometry(Park.parseGeometry(c.getString(c.getColumnIndex("geometry"))));
				park.setDescription(c.getString(c.getColumnIndex("description")));
				park.setImageUrl(c.getString(c.getColumnIndex("image_url")));

				String t = c.getString(c.getColumnIndex("center"));
				LatLng latlng = null;
				if (!TextUtils.isEmpty(t)) {
					String[] split = t.split(",");
					latlng = new LatLng(Float.parseFloat(split[0]), Float.parseFloat(split[1]));
				}
				park.setCenter(latlng);	

				park.setAccesses(getParkAccess(id));
				park.setServices(getParkServices(id));
			}

		} catch(Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}	

		parkList.add(park);
		return parkList;
	}

	/**
	 * Sets image_url on every park row with this venue_id. It returns true when at least one row
	 * changed and false when no park has that venue.
	 */
	public boolean updateParkImageUrl(String venueId, String url) {
		this.myDataBase = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("image_url", url);

		return myDataBase.update("parks", cv, "venue_id= ?", new String[]{venueId}) > 0;
	}

	/**
	 * Joins services with park_services for one park, giving each service's id and name plus the
	 * per-park count in ps.number. parkId is an int, so concatenating it puts a plain number into
	 * the SQL.
	 */
	public List<Service> getParkServices(int parkId) {
		myDataBase = this.getReadableDatabase();
		Cursor c = myDataBase.rawQuery("select s.*, ps.number from " +
				"services as s, " + 
				"park_services as ps where ps.park_id = " + parkId + " " +
				"and s._id = ps.service_id", null);

		List<Service> serviceList = new ArrayList<Service>();
		while (c.moveToNext()) {
			Service service = new Service();
			service.setId(c.getInt(c.getColumnIndex("_id")));
			service.setName(c.getString(c.getColumnIndex("name")));	
			service.setNumber(c.getInt(c.getColumnIndex("number")));
			serviceList.add(service);
		}
		c.close();
		return serviceList;
	}

	public List<Access> getParkAccess(int id){
		myDataBase = this.getReadableDatabase();
		// Links accesses to the park through park_access, using the column names from Accesses and
		// ParkAccess. The park id is bound as a string argument.
		Cursor c = myDataBase.rawQuery("select a.* from " +
				"access as a, " + 
				"park_access as pa " +
				"where pa.park_id = ? " +
				"and a." + Accesses.ID + " = pa." + ParkAccess.ACCESS_ID, new String[]{id+""});

		List<Access> accessList = new ArrayList<Access>();
		// The isClosed check ends the loop if the cursor has already been closed.
		while (!c.isClosed() && c.moveToNext()) {
			Access access= new Access();
			access.setId(c.getInt(c.getColumnIndex(Accesses.ID)));
			access.setName(c.getString(c.getColumnIndex(Accesses.NAME)));	
			access.setType(c.getInt(c.getColumnIndex(Accesses.TYPE)));	
			access.setLatitude(c.getDouble(c.getColumnIndex(Accesses.LATITUDE)));
			access.setLongitude(c.getDouble(c.getColumnIndex(Accesses.LONGITUDE)));
			access.setAddress(c.getString(c.getColumnIndex(Accesses.ADDRESS)));	
			access.setIdentificationNumber(c.getString(c.getColumnIndex(Accesses.IDENTIFICATION_NUMBER)));	
			access.setDescription(c.getString(c.getColumnIndex(Accesses.DESCRIPTION)));	
			accessList.add(access);
		}
		c.close();
		return accessList;
	}

}
