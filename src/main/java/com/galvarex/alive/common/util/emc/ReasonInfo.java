/*
 * Holds the details of one alert reason. The caller fills it through setters only; a field it
 * never sets stays null, and stringMetric stays false.
 */
package com.galvarex.alive.common.util.emc;

import java.io.Serializable;
import java.util.List;

/**
 * Why an alert was raised: the violated symptom of which resource and metric, with its reason
 * rows. Travels inside AlertConfig over RMI.
 */
public class ReasonInfo implements Serializable {
	/**
	 * Both ends of the RMI call need this same value, or deserializing the enclosing AlertConfig
	 * fails.
	 */
	private static final long serialVersionUID = -2785342265781109367L;

	private List<ReasonInfoRow> reasonInfoRows;
	private Integer resourceId;
	private Integer attrkeyId;
	private Integer alarmSymptomID;
	private Integer dsAdapterKindId;
	private String dsAdapterKindName;
	/**
	 * A primitive, so it is false unless set, while the other ids may be null.
	 */
	private boolean stringMetric;
	private String reasonMetricName;

	public void setReasonInfoRows(List<ReasonInfoRow> reasonInfoRows) {
		this.reasonInfoRows = reasonInfoRows;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public void setAttrkeyId(Integer attrkeyId) {
		this.attrkeyId = attrkeyId;
	}

	public void setAlarmSymptomID(Integer alarmSymptomID) {
		this.alarmSymptomID = alarmSymptomID;
	}

	public void setDsAdapterKindId(Integer dsAdapterKindId) {
		this.dsAdapterKindId = dsAdapterKindId;
	}

	public void setDsAdapterKindName(String dsAdapterKindName) {
		this.dsAdapterKindName = dsAdapterKindName;
	}

	public void setStringMetric(boolean stringMetric) {
		this.stringMetric = stringMetric;
	}

	public void setReasonMetricName(String reasonMetricName) {
		this.reasonMetricName = reasonMetricName;
	}
}
