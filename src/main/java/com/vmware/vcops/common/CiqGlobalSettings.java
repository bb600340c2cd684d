package com.vmware.vcops.common;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The capacity settings that hold for every resource, stored as JSON in the global setting
 * "ciq_global_settings".
 */
public class CiqGlobalSettings implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String HISTORY_DAYS = "historyDays";
	private static final String BUSINESS_HOURS_ONLY = "businessHoursOnly";
	private static final String BUSINESS_HOURS_START = "businessHoursStart";
	private static final String BUSINESS_HOURS_END = "businessHoursEnd";

	/** Days of history the capacity trends are computed over. */
	private int historyDays = 30;
	/** Whether only the business hours of each day count. */
	private boolean businessHoursOnly = false;
	/** First hour (0-23) of the business day. */
	private int businessHoursStart = 9;
	/** Hour (1-24) the business day ends at. */
	private int businessHoursEnd = 17;

	public CiqGlobalSettings() {
	}

	/**
	 * The settings stored in the string; the defaults for a null or empty string and for each
	 * value the string lacks.
	 */
	public static CiqGlobalSettings deserializeCiqGlobalSettings(String value) {
		CiqGlobalSettings settings = new CiqGlobalSettings();
		if (value != null && value.trim().length() > 0) {
			JSONObject json = new JSONObject(value);
			settings.historyDays = json.optInt(HISTORY_DAYS, settings.historyDays);
			settings.businessHoursOnly = json.optBoolean(BUSINESS_HOURS_ONLY, settings.businessHoursOnly);
			settings.businessHoursStart = json.optInt(BUSINESS_HOURS_START, settings.businessHoursStart);
			settings.businessHoursEnd = json.optInt(BUSINESS_HOURS_END, settings.businessHoursEnd);
		}
		return settings;
	}

	public static String serializeCiqGlobalSettings(CiqGlobalSettings settings) {
		JSONObject json = new JSONObject();
		json.put(HISTORY_DAYS, settings.historyDays);
		json.put(BUSINESS_HOURS_ONLY, settings.businessHoursOnly);
		json.put(BUSINESS_HOURS_START, settings.businessHoursStart);
		json.put(BUSINESS_HOURS_END, settings.businessHoursEnd);
		return json.toString();
	}

	public int getHistoryDays() {
		return historyDays;
	}

	public void setHistoryDays(int historyDays) {
		this.historyDays = historyDays;
	}

	public boolean isBusinessHoursOnly() {
		return businessHoursOnly;
	}

	public void setBusinessHoursOnly(boolean businessHoursOnly) {
		this.businessHoursOnly = businessHoursOnly;
	}

	public int getBusinessHoursStart() {
		return businessHoursStart;
	}

	public void setBusinessHoursStart(int businessHoursStart) {
		this.businessHoursStart = businessHoursStart;
	}

	public int getBusinessHoursEnd() {
		return businessHoursEnd;
	}

	public void setBusinessHoursEnd(int businessHoursEnd) {
		this.businessHoursEnd = businessHoursEnd;
	}
}
