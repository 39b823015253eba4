package com.renrorio.sngroup.beans;

/**
 * A merchant row; toString gives the text its list row shows.
 */
public class MerchantListBean {
	private String id;
	private String name;
	private String address;

	public MerchantListBean(String id, String name, String address) {
		this.id = id;
		this.name = name;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return name + "\n" + address;
	}
}
