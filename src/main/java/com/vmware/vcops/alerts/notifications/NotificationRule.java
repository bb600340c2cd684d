/*
 * A plain serializable bean for one rule, filled through its setters after either constructor;
 * every field is a nullable wrapper or String, so any filter left unset stays null.
 */
package com.vmware.vcops.alerts.notifications;

import java.io.Serializable;

/**
 * One rule of an alert plug-in instance: the alerts it matches (every null filter matches all)
 * and the recipients they are sent to.
 */
public class NotificationRule implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until the rule is first stored; EmailRulesService.saveRules adds rules without an id
	 * and updates those that have one.
	 */
	private Integer id;
	private Integer instanceId;
	private String name;
	/** Comma-separated addresses. */
	private String recipients;
	private Integer resourceId;
	private Integer alertType;
	/** Lowest criticality level matched. */
	private Integer minCriticality;

	public NotificationRule() {
	}

	/**
	 * Sets only the name and recipients, leaving the id, the owning instance and all three filters
	 * null, so such a rule matches every alert until filters are set.
	 */
	public NotificationRule(String name, String recipients) {
		this.name = name;
		this.recipients = recipients;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public Integer getAlertType() {
		return alertType;
	}

	public void setAlertType(Integer alertType) {
		this.alertType = alertType;
	}

	public Integer getMinCriticality() {
		return minCriticality;
	}

	public void setMinCriticality(Integer minCriticality) {
		this.minCriticality = minCriticality;
	}
}
