// Stand-in for the AMap location SDK (com.amap.api.location, not served by Maven Central): hears
// the fixes (or failures) asked for with LocationManagerProxy.requestLocationData.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
