/*
 * Holds a single untyped lookup key in a plain mutable bean.
 */
package com.selnovel.server.pluggable.utils.bean;

public class FindByBean {

	private Object findKey;

	public Object getFindKey() {
		return findKey;
	}

	public void setFindKey(Object findKey) {
		this.findKey = findKey;
	}

}
