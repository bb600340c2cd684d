/*
 * Maps the ALERT table, where each row is an alert on a Resource with timing, level, status,
 * control state, type and subtype codes, free-text info and an attribute key id. The resource is a
 * many-to-one reference with the default eager fetch, so loading an alert also loads its resource.
 * Alerts connect to alarms through AlertMap rows, which own that relation.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "ALERT")
public class Alert implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ALERTID")
	private Integer alertId;

	/**
	 * No fetch type is given, so the JPA default for many-to-one loads the resource together with
	 * the alert.
	 */
	@ManyToOne
	@JoinColumn(name = "RESOURCE_ID")
	private Resource resource;

	@Column(name = "STARTTIMEUTC")
	private Long startTimeUtc;

	@Column(name = "UPDATETIMEUTC")
	private Long updateTimeUtc;

	@Column(name = "CANCELTIMEUTC")
	private Long cancelTimeUtc;

	/**
	 * Nullable, and the class enforces no rule between this time and the start, update or cancel
	 * times.
	 */
	@Column(name = "SUSPENDUNTILUTC")
	private Long suspendUntilUtc;

	/**
	 * Level, status, control state, type and subtype are stored as raw integers, and the mapping
	 * enforces no range on any of them.
	 */
	@Column(name = "ALERTLEVEL")
	private Integer alertLevel;

	@Column(name = "STATUSID")
	private Integer statusId;

	@Column(name = "CONTROLSTATE")
	private Integer controlState;

	@Column(name = "TYPE")
	private Integer type;

	@Column(name = "SUBTYPE")
	private Integer subType;

	@Column(name = "INFO")
	private String info;

	/**
	 * Kept as a plain id rather than an entity reference, matching how Alarm stores its attribute
	 * key.
	 */
	@Column(name = "ATTRKEY_ID")
	private Integer attrKeyId;

	/**
	 * Inverse side mapped by AlertMap.alert, so links are saved by setting the alert on each
	 * AlertMap, not by adding to this set.
	 */
	@OneToMany(mappedBy = "alert")
	private Set<AlertMap> alertMaps = new HashSet<AlertMap>();

	public Alert() {
	}

	public Integer getAlertId() {
		return alertId;
	}

	public void setAlertId(Integer alertId) {
		this.alertId = alertId;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public Long getStartTimeUtc() {
		return startTimeUtc;
	}

	public void setStartTimeUtc(Long startTimeUtc) {
		this.startTimeUtc = startTimeUtc;
	}

	public Long getUpdateTimeUtc() {
		return updateTimeUtc;
	}

	public void setUpdateTimeUtc(Long updateTimeUtc) {
		this.updateTimeUtc = updateTimeUtc;
	}

	public Long getCancelTimeUtc() {
		return cancelTimeUtc;
	}

	public void setCancelTimeUtc(Long cancelTimeUtc) {
		this.cancelTimeUtc = cancelTimeUtc;
	}

	public Long getSuspendUntilUtc() {
		return suspendUntilUtc;
	}

	public void setSuspendUntilUtc(Long suspendUntilUtc) {
		this.suspendUntilUtc = suspendUntilUtc;
	}

	public Integer getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(Integer alertLevel) {
		this.alertLevel = alertLevel;
	}

	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}

	public Integer getControlState() {
		return controlState;
	}

	public void setControlState(Integer controlState) {
		this.controlState = controlState;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getSubType() {
		return subType;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Integer getAttrKeyId() {
		return attrKeyId;
	}

	public void setAttrKeyId(Integer attrKeyId) {
		this.attrKeyId = attrKeyId;
	}

	public Set<AlertMap> getAlertMaps() {
		return alertMaps;
	}

	public void setAlertMaps(Set<AlertMap> alertMaps) {
		this.alertMaps = alertMaps;
	}
}
