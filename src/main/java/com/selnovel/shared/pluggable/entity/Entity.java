/*
 * Declares a serializable entity that exposes its primary key and a JSON form.
 */
package com.selnovel.shared.pluggable.entity;

import atg.taglib.json.util.JSONObject;

import java.io.Serializable;

public interface Entity extends Serializable {
    Object getPrimaryKey();
    JSONObject toJSON();
}
