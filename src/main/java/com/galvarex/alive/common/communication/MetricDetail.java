/*
 * Carries one metric of a resource: the attribute key id, kind id and key fixed at construction,
 * plus display names, value and threshold fields that setters fill in later. ResourceDetail stores
 * these by getAttrKeyId and finds them by getName.
 */
package com.galvarex.alive.common.communication;

import java.io.Serializable;

/**
 * One metric of a resource: its attribute key id and key, names for display, its value and its
 * threshold band.
 */
public class MetricDetail implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used as the map key in ResourceDetail.addMetricDetail, so two details with the same id
	 * replace each other there.
	 */
	private final Integer attrKeyId;
	private final Integer attrKindId;
	private final String name;
	private String locName;
	private String locFullName;
	private Double value;
	private String stringValue;
	/**
	 * Threshold band bounds, null until set.
	 */
	private Double dtMin;
	private Double dtMax;
	private int eventClass;
	private int eventSubClass;
	private Boolean alarming;
	private Boolean kpi;
	private boolean property;

	public MetricDetail(Integer attrKeyId, Integer attrKindId, String attrKey, String locName, String locFullName) {
		this.attrKeyId = attrKeyId;
		this.attrKindId = attrKindId;
		// The constructor's attrKey becomes name, which getName returns and
		// ResourceDetail.metricDetailByKey matches on.
		this.name = attrKey;
		this.locName = locName;
		this.locFullName = locFullName;
	}

	public Integer getAttrKeyId() {
		return attrKeyId;
	}

	public Integer getAttrKindId() {
		return attrKindId;
	}

	/**
	 * The metric key, e.g. "cpu|workload".
	 */
	public String getName() {
		return name;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getLocFullName() {
		return locFullName;
	}

	public void setLocFullName(String locFullName) {
		this.locFullName = locFullName;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Integer getIntValue() {
		// Truncates toward zero, e.g. 7.9 gives 7 and -2.5 gives -2; a null value gives null
		// instead of throwing.
		return value == null ? null : Integer.valueOf(value.intValue());
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public Double getDtMin() {
		return dtMin;
	}

	public void setDtMin(Double dtMin) {
		this.dtMin = dtMin;
	}

	public Double getDtMax() {
		return dtMax;
	}

	public void setDtMax(Double dtMax) {
		this.dtMax = dtMax;
	}

	public int getEventClass() {
		return eventClass;
	}

	public int getEventSubClass() {
		return eventSubClass;
	}

	/**
	 * Whether the value is outside its threshold band; null when unknown.
	 */
	public Boolean isAlarming() {
		return alarming;
	}

	public void setAlarming(Boolean alarming) {
		this.alarming = alarming;
	}

	public Boolean isKpi() {
		return kpi;
	}

	public boolean isProperty() {
		return property;
	}
}
