package com.renrorio.sngroup.beans;

/**
 * A district or sort option shown in the popups; toString gives the name they list.
 */
public class ClassBeans {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
