/*
 * Maps the ALARM table, where each row records an alarm against a resource and an attribute key,
 * with a level, a message, and start, update and cancel times. Unlike Alert, the resource and
 * attribute key are kept as plain integer ids rather than entity references, so loading an alarm
 * makes no join for them. Fault details hang off the alarm through FaultAlarmInfo, which owns that
 * relation.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "ALARM")
public class Alarm implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Database-generated on insert, so it stays null on a new instance until it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ALARMID")
	private Integer alarmId;

	/**
	 * A bare id, so getting the resource itself needs a separate lookup by this value.
	 */
	@Column(name = "RESOURCE_ID")
	private Integer resourceId;

	@Column(name = "ATTRKEY_ID")
	private Integer attrKeyId;

	/**
	 * Both the field and the column are spelled SYMTOMID here, while AlertMap uses SYMPTOMID, so
	 * queries must use each entity's own spelling.
	 */
	@Column(name = "SYMTOMID")
	private Integer symtomId;

	@Column(name = "MESSAGEINFO")
	private String messageInfo;

	@Column(name = "ALARMLEVEL")
	private Integer alarmLevel;

	/**
	 * The three times are nullable Longs, so an alarm that was never updated or cancelled can
	 * leave those columns null.
	 */
	@Column(name = "STARTTIMEUTC")
	private Long startTimeUtc;

	@Column(name = "UPDATETIMEUTC")
	private Long updateTimeUtc;

	@Column(name = "CANCELTIMEUTC")
	private Long cancelTimeUtc;

	/**
	 * Inverse side mapped by FaultAlarmInfo.alarm, so adding to this set without setting the alarm
	 * on each FaultAlarmInfo writes nothing.
	 */
	@OneToMany(mappedBy = "alarm")
	private Set<FaultAlarmInfo> faultAlarmInfos = new HashSet<FaultAlarmInfo>();

	public Alarm() {
	}

	public Integer getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(Integer alarmId) {
		this.alarmId = alarmId;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public Integer getAttrKeyId() {
		return attrKeyId;
	}

	public void setAttrKeyId(Integer attrKeyId) {
		this.attrKeyId = attrKeyId;
	}

	public Integer getSymtomId() {
		return symtomId;
	}

	public void setSymtomId(Integer symtomId) {
		this.symtomId = symtomId;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		this.messageInfo = messageInfo;
	}

	public Integer getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(Integer alarmLevel) {
		this.alarmLevel = alarmLevel;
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

	public Set<FaultAlarmInfo> getFaultAlarmInfos() {
		return faultAlarmInfos;
	}

	public void setFaultAlarmInfos(Set<FaultAlarmInfo> faultAlarmInfos) {
		this.faultAlarmInfos = faultAlarmInfos;
	}
}
