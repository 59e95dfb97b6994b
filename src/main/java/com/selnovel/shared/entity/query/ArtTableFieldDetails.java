/*
 * Persists one column definition of a described table as a JPA entity, holding key, type,
 * reference and display settings, with a many-to-one link to its owning ArtTableDetails row.
 * Display settings are kept as a JSON string in displayJson. setDisplayJsonData serialises an
 * object into that string through setDisplayJson, which stamps the current field name into it
 * under "Name". getDataFromDisplayJson, isFinders and getDisplayJsonObject parse the string again
 * on every call. compareTo orders fields by fieldOrder, and toJSON exports a subset of the columns
 * under its own key names.
 */
package com.selnovel.shared.entity.query;

import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.entity.ArtEntity;

import java.io.IOException;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.map.ObjectMapper;

@Entity
@Table(name = "art_table_field_details")
public class ArtTableFieldDetails extends ArtEntity implements com.selnovel.shared.entity.Entity, Comparable<ArtTableFieldDetails> {
    /**
     * Primary key assigned by the "UUIDGenerator" generator when the row is persisted;
     * getPrimaryKey returns it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "field_id")
    @GeneratedValue(generator = "UUIDGenerator")
    private String fieldId;

    @Column(name = "field_name")
    private String fieldName;

    @Column(name = "data_type")
    private String dataType;

    @Column(name = "datatype_precision")
    private String dataTypePrecision;

    @Column(name = "is_pkey")
    private boolean primaryKey;

    @Column(name = "is_null")
    private boolean nullable;

    @Column(name = "is_auto_inc")
    private boolean autoInc;

    @Column(name = "is_fkey")
    private boolean foreignKey;

    @Column(name = "is_unique")
    private boolean uniqueKey;

    @Column(name = "transient_field")
    private boolean transientField;

    @Column(name = "primary_display")
    private boolean primaryDisplay;

    @Column(name = "reff_key")
    private String reffKey;

    @Column(name = "reff_table")
    private String reffTable;

    @Column(name = "field_group")
    private String fieldGroup;

    @Column(name = "target_field")
    private String targetField;

    @Column(name = "system_field")
    private boolean systemField;

    @Column(name = "default_value")
    private String defaultValue;

    /**
     * Raw JSON text of display settings; setDisplayJson rewrites it, and the parsing readers call
     * trim() on it, so it must be non-null before they run.
     */
    @Column(name = "display_json")
    private String displayJson;

    /**
     * Sort key used by compareTo; the constructor and setter keep it at 0 rather than null.
     */
    @Column(name = "field_order")
    private Integer fieldOrder;

    @Column(name = "column_sequence")
    private String columnSequence;

    /**
     * Defaults to 0 on new instances; the setter stores whatever it is given, null included.
     */
    @Column(name = "ui_permission")
    private Integer uiPermission = 0;

    /**
     * Joins on table_id, and with CascadeType.ALL every persist, merge or remove of this field is
     * applied to the owning table record too.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "table_id", referencedColumnName = "table_id")
    private ArtTableDetails awsTableDetail;

    /**
     * Not persisted; only filled by setDisplayJsonData, so an entity loaded from the database
     * returns null here until that setter is called.
     */
    @Transient
    private Object displayJsonData;


    public ArtTableFieldDetails() {
        this.fieldOrder = 0;
    }

    public boolean isTransientField() {
        return transientField;
    }

    public void setTransientField(boolean transientField) {
        this.transientField = transientField;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public String getFieldGroup() {
        return fieldGroup;
    }

    public void setFieldGroup(String fieldGroup) {
        this.fieldGroup = fieldGroup;
    }

    /**
     * A null order, possible if a row is loaded with no value, is reported as 0.
     */
    public Integer getFieldOrder() {
        return this.fieldOrder != null ? this.fieldOrder : 0;
    }

    /**
     * Null is stored as 0, so setFieldOrder(null) followed by getFieldOrder() returns 0.
     */
    public void setFieldOrder(Integer fieldOrder) {
        if (fieldOrder != null) {
            this.fieldOrder = fieldOrder;
        } else {
            this.fieldOrder = 0;
        }
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDataTypePrecision() {
        return dataTypePrecision;
    }

    public void setDataTypePrecision(String dataTypePrecision) {
        this.dataTypePrecision = dataTypePrecision;
    }

    public String getReffKey() {
        return reffKey;
    }

    public void setReffKey(String reffKey) {
        this.reffKey = reffKey;
    }

    public ArtTableDetails getAwsTableDetail() {
        return awsTableDetail;
    }

    public void setAwsTableDetail(ArtTableDetails awsTableDetail) {
        this.awsTableDetail = awsTableDetail;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDisplayJson() {
        return displayJson;
    }

    /**
     * Parses the given text and adds or replaces its "Name" key with the fieldName held at the
     * time of the call. Set the field name first, or the stored JSON carries the old or null name.
     * For example, with fieldName "title" and input {"DisplayName":"Title"}, the stored value
     * becomes JSON holding both DisplayName "Title" and Name "title".
     */
    public void setDisplayJson(String displayJson) {
        JSONObject json = null;
        try {
            json = new JSONObject(displayJson);
            json.put("Name", this.fieldName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.displayJson = json.toString();
    }

    public String getColumnSequence() {
        return columnSequence;
    }

    public void setColumnSequence(String columnSequence) {
        this.columnSequence = columnSequence;
    }

    public String getReffTable() {
        return reffTable;
    }

    public void setReffTable(String reffTable) {
        this.reffTable = reffTable;
    }

    public Object getDisplayJsonData() {
        return displayJsonData;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isAutoInc() {
        return autoInc;
    }

    public void setAutoInc(boolean autoInc) {
        this.autoInc = autoInc;
    }

    public boolean isForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(boolean foreignKey) {
        this.foreignKey = foreignKey;
    }

    public boolean isUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(boolean uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public boolean isPrimaryDisplay() {
        return primaryDisplay;
    }

    public void setPrimaryDisplay(boolean primaryDisplay) {
        this.primaryDisplay = primaryDisplay;
    }

    public boolean isSystemField() {
        return systemField;
    }

    public void setSystemField(boolean systemField) {
        this.systemField = systemField;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Integer getUiPermission() {
        return uiPermission;
    }

    public void setUiPermission(Integer uiPermission) {
        this.uiPermission = uiPermission;
    }

    /**
     * Keeps the object for getDisplayJsonData and also writes it to displayJson as Jackson JSON.
     * Because this goes through setDisplayJson, the "Name" key is added on top of the object's own
     * properties.
     */
    public void setDisplayJsonData(Object displayJsonData) {
        this.displayJsonData = displayJsonData;
        try {
            // On an IOException from serialisation the stack trace is printed and displayJson
            // keeps its previous value, while displayJsonData has already been replaced.
            this.setDisplayJson(new ObjectMapper().writeValueAsString(displayJsonData));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a small JSON-like string by concatenation: name, the DisplayName from displayJson (or
     * "" if absent), and dataType. Values are inserted as they are, without escaping.
     */
    public String getFieldInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"name\":\"" + this.fieldName + "\",");
        sb.append("\"displayName\":\"" + this.getDataFromDisplayJson("DisplayName") + "\",");
        sb.append("\"type\":\"" + this.dataType);
        sb.append("\"}");
        return sb.toString();
    }

    /**
     * Parses displayJson on each call. Any JSONException, whether from parsing or from looking up
     * the key, yields "" instead of propagating.
     */
    public String getDataFromDisplayJson(String key) {
        JSONObject json = null;
        try {
            json = new JSONObject(this.displayJson.trim());
            return json.getString(key) != null ? json.getString(key) : "";
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Unlike getDataFromDisplayJson, this lets JSONException reach the caller, including when the
     * "Finders" key is absent.
     */
    public boolean isFinders() throws JSONException {
        JSONObject json = new JSONObject(this.displayJson.trim());
        // Only the exact strings "true" or "1" count; for example, "TRUE" or "yes" returns false.
        if (json.getString("Finders").equals("true") || json.getString("Finders").equals("1")) return true;
        else return false;
    }

    /**
     * Exposes the generated UUID fieldId as the identifier required by the shared Entity
     * interface.
     */
    @Override
    public Object getPrimaryKey() {
        return fieldId;
    }

    /**
     * Returns a fresh parse each time, so changes to the returned object are not written back to
     * displayJson.
     */
    public JSONObject getDisplayJsonObject() throws JSONException {
        return new JSONObject(this.displayJson.trim());
    }

    /**
     * Output keys differ from the column names (isPKey, isNull, defaultVal and others), and
     * fieldId, systemField and uiPermission are not included. A JSONException is swallowed, so the
     * object may come back partly filled.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fieldName", this.fieldName);
            jsonObject.put("isPKey", this.primaryKey);
            jsonObject.put("fieldGroup", this.fieldGroup);
            jsonObject.put("fieldOrder", this.fieldOrder);
            jsonObject.put("isFKey", this.foreignKey);
            jsonObject.put("dataType", this.dataType);
            jsonObject.put("dataTypePrecision", this.dataTypePrecision);
            jsonObject.put("isNull", this.nullable);
            jsonObject.put("isAutoInc", this.autoInc);
            jsonObject.put("isUnique", this.uniqueKey);
            jsonObject.put("transientField", this.transientField);
            jsonObject.put("reffKey", this.reffKey);
            jsonObject.put("displayJson", this.displayJson);
            jsonObject.put("columnSequence", columnSequence);
            jsonObject.put("defaultVal", this.defaultValue);
            jsonObject.put("reffTable", this.reffTable);
            jsonObject.put("primaryDisplay", this.primaryDisplay);
            jsonObject.put("targetField", this.targetField);
        } catch (JSONException e) {
        }
        // Comparison goes through field.getFieldOrder(), so the other side's null order counts as
        // 0.
        return jsonObject;
    }

    @Override
    public int compareTo(ArtTableFieldDetails field) {
        // When this field's own order is null or the argument is null, the two are reported as
        // equal rather than throwing. For example, orders 3 and 5 give -1, and 5 and 5 give 0.
        if (fieldOrder != null && field != null) {
            if (this.fieldOrder > field.getFieldOrder()) {
                return 1;
            } else if (this.fieldOrder < field.getFieldOrder()) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }


}
