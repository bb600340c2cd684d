/*
 * Carries one violated metric as a serializable value: the constructor sets all fourteen fields,
 * every one final, so an instance never changes after construction.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * A metric whose symptom an alert violated: the resource, the metric and its symptom, and how it
 * was violated.
 */
public class MetricViolationInfo implements Serializable {
	private static final long serialVersionUID = 6412937791538170303L;

	/**
	 * The Integer ids and codes may be null; the constructor passes them through without checks.
	 */
	private final Integer resourceId;
	private final String resourceName;
	private final Integer attrKeyId;
	private final Integer symptomId;
	/**
	 * These three are primitives, so they always hold a value: false or 0 rather than null.
	 */
	private final boolean stringMetric;
	private final boolean multimodal;
	private final int historyDays;
	private final Integer violationType;
	private final Integer isTrigger;
	private final Integer classification;
	private final Integer subClassification;
	private final String metricName;
	private final Integer dsAdapterKindId;
	private final String dsAdapterKindName;

	/**
	 * Arguments are stored in the order given; swapping two Integer or two boolean arguments still
	 * compiles and goes unnoticed.
	 */
	public MetricViolationInfo(Integer resourceId, String resourceName, Integer attrKeyId, Integer symptomId, boolean stringMetric, boolean multimodal, int historyDays,
			Integer violationType, Integer isTrigger, Integer classification, Integer subClassification, String metricName, Integer dsAdapterKindId, String dsAdapterKindName) {
		this.resourceId = resourceId;
		this.resourceName = resourceName;
		this.attrKeyId = attrKeyId;
		this.symptomId = symptomId;
		this.stringMetric = stringMetric;
		this.multimodal = multimodal;
		this.historyDays = historyDays;
		this.violationType = violationType;
		this.isTrigger = isTrigger;
		this.classification = classification;
		this.subClassification = subClassification;
		this.metricName = metricName;
		this.dsAdapterKindId = dsAdapterKindId;
		this.dsAdapterKindName = dsAdapterKindName;
	}
}
