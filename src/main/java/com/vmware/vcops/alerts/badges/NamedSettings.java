/*
 * Mutable bean holding a policy's id, name and priority and its groups of settings: three
 * threshold scopes (default, virtual machine, group), the badges that raise alerts, and a
 * CiqNamedSettings object. Every field starts null or zero and is set through its setter. Getters
 * return the stored object itself, so changes made through it change this policy.
 */
package com.vmware.vcops.alerts.badges;

import com.vmware.vcops.common.CiqNamedSettings;

import java.io.Serializable;

/**
 * A policy: a named set of settings applied to resources.
 */
public class NamedSettings implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Integer rather than int, so the id stays null until it is set.
	 */
	private Integer id;
	private String name;
	/**
	 * Zero until setPriority is called.
	 */
	private int priority;
	/**
	 * Null until set; the constructor creates no threshold or alert objects, so callers must check
	 * for null before reading badge values.
	 */
	private BadgeThresholdSettings badgeThresholdSettings;
	private BadgeThresholdSettings vmBadgeThresholdSettings;
	private BadgeThresholdSettings groupBadgeThresholdSettings;
	private AlertGenerationSettings alertGenerationSettings;
	private CiqNamedSettings ciqNamedSettings;

	public NamedSettings() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public BadgeThresholdSettings getBadgeThresholdSettings() {
		return badgeThresholdSettings;
	}

	public void setBadgeThresholdSettings(BadgeThresholdSettings badgeThresholdSettings) {
		this.badgeThresholdSettings = badgeThresholdSettings;
	}

	public BadgeThresholdSettings getVmBadgeThresholdSettings() {
		return vmBadgeThresholdSettings;
	}

	public void setVmBadgeThresholdSettings(BadgeThresholdSettings vmBadgeThresholdSettings) {
		this.vmBadgeThresholdSettings = vmBadgeThresholdSettings;
	}

	public BadgeThresholdSettings getGroupBadgeThresholdSettings() {
		return groupBadgeThresholdSettings;
	}

	public void setGroupBadgeThresholdSettings(BadgeThresholdSettings groupBadgeThresholdSettings) {
		this.groupBadgeThresholdSettings = groupBadgeThresholdSettings;
	}

	public AlertGenerationSettings getAlertGenerationSettings() {
		return alertGenerationSettings;
	}

	public void setAlertGenerationSettings(AlertGenerationSettings alertGenerationSettings) {
		this.alertGenerationSettings = alertGenerationSettings;
	}

	public CiqNamedSettings getCiqNamedSettings() {
		return ciqNamedSettings;
	}

	public void setCiqNamedSettings(CiqNamedSettings ciqNamedSettings) {
		this.ciqNamedSettings = ciqNamedSettings;
	}
}
