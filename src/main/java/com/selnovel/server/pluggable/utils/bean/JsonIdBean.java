package com.selnovel.server.pluggable.utils.bean;

/**
 * A request body that names one record: {"id": "..."}.
 */
public class JsonIdBean {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
