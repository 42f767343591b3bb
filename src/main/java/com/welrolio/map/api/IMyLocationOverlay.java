/*
 * Exposes the last location fix and receives provider status changes with their extras.
 */
package com.welrolio.map.api;

import android.location.Location;
import android.os.Bundle;

public interface IMyLocationOverlay {

	Location getLastFix();

	void onStatusChanged(String provider, int status, Bundle extras);
}
