/*
 * Wraps a single untyped lookup key, exposed through a getter and setter and shown by toString.
 */
package com.selnovel.server.bean;

public class FindByBean {

	private Object findKey;

	public Object getFindKey() {
		return findKey;
	}

	public void setFindKey(Object findKey) {
		this.findKey = findKey;
	}

	@Override
	public String toString() {
		return "FindByBean [findKey=" + findKey + "]";
	}
}
