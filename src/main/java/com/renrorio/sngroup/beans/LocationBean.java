package com.renrorio.sngroup.beans;

/**
 * The stored location, as the text of its longitude and latitude.
 */
public class LocationBean {
	private String lon;
	private String lat;

	public LocationBean(String lon, String lat) {
		this.lon = lon;
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}
}
