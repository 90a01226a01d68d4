/*
 * Receives each location that the tracker sends to its registered listeners.
 */
package jp.norvenor.admax.android;

import android.location.Location;

public interface LocationCallback {

	void onLocation(Location location);
}
