/*
 * Process-wide singleton that registers with the system location service and passes each fix on to
 * LocationCallback listeners. Listeners must be added before start to hear its immediate fix. The
 * first start registers providers; later calls only replay the last fix. Removing the final
 * listener unregisters updates, so the next start registers again. hasFix and lastLocation persist
 * across that cycle.
 */
package jp.norvenor.admax.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationTracker implements LocationListener {
	private static final String TAG = LocationTracker.class.getSimpleName();

	/**
	 * Created on the first getInstance call and kept in a static field for the life of the
	 * process.
	 */
	private static LocationTracker instance = null;

	private LocationManager locationManager;

	private boolean hasFix;
	private Location lastLocation;

	private List listeners;

	public static Double latitudeOf(Location location) {
		LogUtil.checkpoint();

		return location.getLatitude();
	}

	public static LocationTracker getInstance() {
		LogUtil.checkpoint();

		if (instance == null) {
			instance = new LocationTracker();
		}

		return instance;
	}

	public static Double longitudeOf(Location location) {
		LogUtil.checkpoint();

		return location.getLongitude();
	}

	public static Long timeOf(Location location) {
		LogUtil.checkpoint();

		return location.getTime();
	}
	
	private LocationTracker() {
		LogUtil.checkpoint();

		hasFix = false;
		lastLocation = null;
		listeners = new ArrayList();
	}

	public void start(Context context) {
		LogUtil.checkpoint();

		// A non-null manager means updates are already registered, so this call only replays the
		// cached fix, and only while hasFix is true.
		if (locationManager != null) {
			if (hasFix && !listeners.isEmpty() && lastLocation != null) {
				// Iterating over a copy lets a callback add or remove listeners during dispatch
				// without a ConcurrentModificationException.
				Iterator iterator = new ArrayList(listeners).iterator();
				while (iterator.hasNext()) {
					((LocationCallback)iterator.next()).onLocation(lastLocation);
				}
			}

			return;
		}

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		try {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// Updates come at most every 30,000 ms with no distance threshold. A provider is
				// registered only while no location is held, so a GPS last-known fix keeps the
				// network provider from being registered.
				if (lastLocation == null) {
					locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 30 * 1000, 0, this);
					lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
			}
		} catch (SecurityException exception) {
			// A missing location permission is logged, and the next provider is still tried.
			LogUtil.logException("SystemServiceError :: ", exception);
		}

		try {
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				if (lastLocation == null) {
					locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 30 * 1000, 0, this);
					lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
		} catch (SecurityException exception) {
			LogUtil.logException("SystemServiceError :: ", exception);
		}

		if (lastLocation != null) {
			hasFix = true;
			
			if (!listeners.isEmpty()) {
				Iterator iterator = new ArrayList(listeners).iterator();
				while (iterator.hasNext()) {
					((LocationCallback)iterator.next()).onLocation(lastLocation);
				}
			}
		}
	}

	public void addListener(LocationCallback listener) {
		LogUtil.checkpoint();

		listeners.add(listener);
	}

	public void removeListener(LocationCallback listener) {
		LogUtil.checkpoint();

		listeners.remove(listener);

		// Dropping the manager reference makes the next start register providers again instead of
		// only replaying.
		if (listeners.isEmpty() && locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		LogUtil.checkpoint();

		lastLocation = location;
		hasFix = true;

		if (!listeners.isEmpty()) {
			Iterator iterator = new ArrayList(listeners).iterator();
			while (iterator.hasNext()) {
				((LocationCallback)iterator.next()).onLocation(lastLocation);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		LogUtil.checkpoint();
		
		// Clearing hasFix stops the replay path of start until a new fix arrives; lastLocation
		// itself is kept.
		hasFix = false;
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		LogUtil.checkpoint();
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		LogUtil.checkpoint();
	}
}
