// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): the
// address at a point (empty fields where no known place is near) and the POIs within the
// request's radius, nearest first.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
	private final String formatAddress;
	private final String province;
	private final String city;
	private final String district;
	private final StreetNumber streetNumber;
	private final List<PoiItem> pois;

	RegeocodeAddress(String formatAddress, String province, String city, String district,
			StreetNumber streetNumber, List<PoiItem> pois) {
		this.formatAddress = formatAddress;
		this.province = province;
		this.city = city;
		this.district = district;
		this.streetNumber = streetNumber;
		this.pois = pois;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
