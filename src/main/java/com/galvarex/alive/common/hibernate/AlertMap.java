/*
 * Maps the ALERTMAP table, where each row joins one Alert to one Alarm with a symptom id, a
 * probability, a prediction time and a trigger value. It owns the ALERTID and ALARMID foreign
 * keys, so setting alert and alarm here is what persists the link that Alert.getAlertMaps shows.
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
@Table(name = "ALERTMAP")
public class AlertMap implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ALERTMAP_ID")
	private Integer id;

	/**
	 * Both ends are lazy, so calling getAlert or getAlarm may hit the database and may need the
	 * entity to still be attached.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ALERTID")
	private Alert alert;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ALARMID")
	private Alarm alarm;

	@Column(name = "SYMPTOMID")
	private Integer symptomId;

	/**
	 * A nullable Double, and the mapping places no bounds on its value.
	 */
	@Column(name = "PROBABILITY")
	private Double probability;

	@Column(name = "PREDICTIONTIME")
	private Integer predictionTime;

	/**
	 * Stored as an Integer rather than a boolean, so the mapping does not limit it to 0 or 1 and
	 * it may be null.
	 */
	@Column(name = "ISTRIGGER")
	private Integer isTrigger;

	public AlertMap() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Alert getAlert() {
		return alert;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public Alarm getAlarm() {
		return alarm;
	}

	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}

	public Integer getSymptomId() {
		return symptomId;
	}

	public void setSymptomId(Integer symptomId) {
		this.symptomId = symptomId;
	}

	public Double getProbability() {
		return probability;
	}

	public void setProbability(Double probability) {
		this.probability = probability;
	}

	public Integer getPredictionTime() {
		return predictionTime;
	}

	public void setPredictionTime(Integer predictionTime) {
		this.predictionTime = predictionTime;
	}

	public Integer getIsTrigger() {
		return isTrigger;
	}

	public void setIsTrigger(Integer isTrigger) {
		this.isTrigger = isTrigger;
	}
}
