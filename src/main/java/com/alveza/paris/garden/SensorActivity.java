/*
 * Base activity that, from onResume to onPause, listens to every enabled location provider and to
 * the accelerometer and magnetic field sensors, and turns their updates into calls to two abstract
 * hooks. A fix is stored in mCurrentLocation before onLocationChanged runs, so subclasses can read
 * the latest fix at any later time. The two sensor readings are combined into a bearing in degrees
 * before onBearingChanged runs. Registration happens in onResume and removal in onPause, so no
 * hook fires while the activity is paused.
 */
package com.alveza.paris.garden;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.alveza.paris.garden.app.BaseActivity;

/**
 * Follows location updates and the device's bearing while the activity is resumed. The latest fix
 * is kept in mCurrentLocation before onLocationChanged is called.
 */
public abstract class SensorActivity extends BaseActivity {

	/**
	 * These are the minimum interval in milliseconds and the minimum move in metres passed to
	 * requestLocationUpdates for each provider.
	 */
	private static final long LOCATION_MIN_TIME = 10000;
	private static final float LOCATION_MIN_DISTANCE = 10;

	protected Location mCurrentLocation;

	private float mBearing;
	private float[] mGravity;
	private float[] mGeomagnetic;

	public abstract void onLocationChanged(Location location);

	public abstract void onBearingChanged(float previousBearing, float bearing);

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The fix is stored before the subclass hook runs, so the hook and later code see the
			// same location.
			mCurrentLocation = location;
			SensorActivity.this.onLocationChanged(location);
		}
	};

	/**
	 * The bearing is the azimuth, in degrees, that the accelerometer and magnetic field readings
	 * give together.
	 */
	private final SensorEventListener mSensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// The values are copied because the system may reuse the event's array for later
				// events.
				mGravity = event.values.clone();
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				mGeomagnetic = event.values.clone();
			}
			// No bearing can be computed until at least one reading of each sensor has arrived.
			if (mGravity == null || mGeomagnetic == null) {
				return;
			}
			float[] rotation = new float[9];
			// getRotationMatrix returns false when the two readings give no usable matrix, for
			// example in free fall. In that case the bearing and the hook are left untouched.
			if (SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
				float[] orientation = new float[3];
				SensorManager.getOrientation(rotation, orientation);
				float previousBearing = mBearing;
				// orientation[0] is the azimuth in radians from -π to π, so the bearing lies
				// between -180 and 180 degrees. mBearing starts at 0, so the first previousBearing
				// passed on is 0.
				mBearing = (float) Math.toDegrees(orientation[0]);
				onBearingChanged(previousBearing, mBearing);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Each enabled provider gets the same listener, so fixes from several providers all
			// arrive at onLocationChanged, each replacing the last.
			for (String provider : locationManager.getProviders(true)) {
				locationManager.requestLocationUpdates(provider, LOCATION_MIN_TIME, LOCATION_MIN_DISTANCE,
						mLocationListener);
			}
		} catch (SecurityException e) {
			// Without the location permission the activity simply gets no fix.
			e.printStackTrace();
		}
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD }) {
			Sensor sensor = sensorManager.getDefaultSensor(type);
			// On a device without one of the sensors that reading never arrives, and no bearing is
			// ever reported.
			if (sensor != null) {
				sensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	@Override
	protected void onPause() {
		// Both listeners are removed here to match their registration in onResume.
		super.onPause();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mSensorListener);
	}
}
