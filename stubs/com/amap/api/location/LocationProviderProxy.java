// Stand-in for the AMap location SDK (com.amap.api.location, not served by Maven Central): the
// name of AMap's network location provider, to pass to LocationManagerProxy.requestLocationData.
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
