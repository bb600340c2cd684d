/*
 * Maps the MAINTENANCESCHEDULE table as a name with a database-assigned key and no relations to
 * other entities.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "MAINTENANCESCHEDULE")
public class MaintenanceSchedule implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null on a new instance until it is inserted, since the database generates it with IDENTITY.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "MAINTENANCE_SCHEDULE_ID")
	private Integer maintenanceScheduleId;

	/**
	 * Nothing in the mapping requires the name to be set or to be unique.
	 */
	@Column(name = "NAME")
	private String name;

	public MaintenanceSchedule() {
	}

	public Integer getMaintenanceScheduleId() {
		return maintenanceScheduleId;
	}

	public void setMaintenanceScheduleId(Integer maintenanceScheduleId) {
		this.maintenanceScheduleId = maintenanceScheduleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
