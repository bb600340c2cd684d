/*
 * Maps the FAULTALARMINFO table as event details attached to one Alarm: the event's source, object
 * name, name, status and fault class, all stored as strings. It owns the ALARMID foreign key, so
 * Alarm.getFaultAlarmInfos shows a row only after the alarm is set here and the data is reloaded.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "FAULTALARMINFO")
public class FaultAlarmInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Lazy, so the alarm is loaded on first access, and many info rows may point to the same
	 * alarm.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ALARMID")
	private Alarm alarm;

	/**
	 * The five event columns are free strings, and the mapping applies no format or value checks
	 * to them.
	 */
	@Column(name = "EVENT_SOURCE")
	private String eventSource;

	@Column(name = "EVENT_OBJ_NAME")
	private String eventObjName;

	@Column(name = "EVENT_NAME")
	private String eventName;

	@Column(name = "EVENT_STATUS")
	private String eventStatus;

	@Column(name = "FAULT_CLASS")
	private String faultClass;

	public FaultAlarmInfo() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Alarm getAlarm() {
		return alarm;
	}

	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}

	public String getEventSource() {
		return eventSource;
	}

	public void setEventSource(String eventSource) {
		this.eventSource = eventSource;
	}

	public String getEventObjName() {
		return eventObjName;
	}

	public void setEventObjName(String eventObjName) {
		this.eventObjName = eventObjName;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}

	public String getFaultClass() {
		return faultClass;
	}

	public void setFaultClass(String faultClass) {
		this.faultClass = faultClass;
	}
}
