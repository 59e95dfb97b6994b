/*
 * Contract for persisted records: a primary key plus a JSON view.
 */
package com.selnovel.shared.entity;

import atg.taglib.json.util.JSONObject;

import java.io.Serializable;

/**
 * General Persistent Entity.
 */
public interface Entity extends Serializable {
	Object getPrimaryKey();
	JSONObject toJSON();
}
