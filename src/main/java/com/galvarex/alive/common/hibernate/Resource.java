/*
 * Maps an ALIVERESOURCE row to a JPA entity that holds scalar settings and links to a kind,
 * collector, credential, attribute package, package, maintenance schedule and identifiers. The
 * kind link is fetched eagerly under the JPA default. The other five many-to-one links are lazy
 * and resolve only when first accessed inside an open session. The identifier set is the inverse
 * side of ResourceIdentifier.resource, so its foreign key is written from ResourceIdentifier, not
 * from this set.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "ALIVERESOURCE")
public class Resource implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the row is inserted, because IDENTITY leaves key generation to the database.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RESOURCE_ID")
	private Integer resourceId;

	@Column(name = "NAME")
	private String name;

	@Column(name = "TYPE")
	private Integer type;

	@Column(name = "FLAG")
	private Integer flag;

	@Column(name = "STATE")
	private Integer state;

	@Column(name = "MONITORING_INTERVAL")
	private Integer monitoringInterval;

	@Column(name = "DT_ENABLED")
	private Boolean dtEnabled;

	@Column(name = "EARLY_WARNING_ENABLED")
	private Boolean earlyWarningAlertEnabled;

	@Column(name = "INFORMATION")
	private String information;

	/**
	 * Stored as a Long with no unit fixed in this class, and a NULL column loads as null.
	 */
	@Column(name = "CREATION_TIME")
	private Long creationTime;

	/**
	 * No fetch type is given, so the JPA many-to-one default applies and the kind loads together
	 * with each resource.
	 */
	@ManyToOne
	@JoinColumn(name = "RESKND_ID")
	private ResourceKind resourceKind;

	/**
	 * Lazy: outside an open session, touching this proxy beyond its id can fail in Hibernate, so
	 * load it before the session closes.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "COLLECTOR_ID")
	private Collector collector;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CRED_ID")
	private Credential credential;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ATTRPKG_ID")
	private AttributePackage attributePackage;

	/**
	 * Joins on SMPACKAGEID, while ResourceKind joins its own package on SMPACKAGE_ID, so keep each
	 * column name matched to its own table.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SMPACKAGEID")
	private Smpackage smpackage;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "MAINTENANCE_SCHEDULE_ID")
	private MaintenanceSchedule maintenanceSchedule;

	/**
	 * Inverse side: adding a ResourceIdentifier here writes nothing on its own, and its resource
	 * field must be set for RESOURCE_ID to be stored. The set starts empty, so a new Resource
	 * returns an empty set rather than null. ResourceIdentifier defines no equals or hashCode, so
	 * the HashSet compares members by object identity.
	 */
	@OneToMany(mappedBy = "resource")
	private Set<ResourceIdentifier> resourceIdentifiers = new HashSet<ResourceIdentifier>();

	public Resource() {
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getMonitoringInterval() {
		return monitoringInterval;
	}

	public void setMonitoringInterval(Integer monitoringInterval) {
		this.monitoringInterval = monitoringInterval;
	}

	public Boolean getDtEnabled() {
		return dtEnabled;
	}

	public void setDtEnabled(Boolean dtEnabled) {
		this.dtEnabled = dtEnabled;
	}

	public Boolean getEarlyWarningAlertEnabled() {
		return earlyWarningAlertEnabled;
	}

	public void setEarlyWarningAlertEnabled(Boolean earlyWarningAlertEnabled) {
		this.earlyWarningAlertEnabled = earlyWarningAlertEnabled;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long creationTime) {
		this.creationTime = creationTime;
	}

	public ResourceKind getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(ResourceKind resourceKind) {
		this.resourceKind = resourceKind;
	}

	public Collector getCollector() {
		return collector;
	}

	public void setCollector(Collector collector) {
		this.collector = collector;
	}

	public Credential getCredential() {
		return credential;
	}

	public void setCredential(Credential credential) {
		this.credential = credential;
	}

	public AttributePackage getAttributePackage() {
		return attributePackage;
	}

	public void setAttributePackage(AttributePackage attributePackage) {
		this.attributePackage = attributePackage;
	}

	public Smpackage getSmpackage() {
		return smpackage;
	}

	public void setSmpackage(Smpackage smpackage) {
		this.smpackage = smpackage;
	}

	public MaintenanceSchedule getMaintenanceSchedule() {
		return maintenanceSchedule;
	}

	public void setMaintenanceSchedule(MaintenanceSchedule maintenanceSchedule) {
		this.maintenanceSchedule = maintenanceSchedule;
	}

	/**
	 * Returns the live set, not a copy, so changes made through it act on this entity's
	 * collection.
	 */
	public Set<ResourceIdentifier> getResourceIdentifiers() {
		return resourceIdentifiers;
	}

	/**
	 * Replaces the whole set reference, so after a null argument the getter returns null.
	 */
	public void setResourceIdentifiers(Set<ResourceIdentifier> resourceIdentifiers) {
		this.resourceIdentifiers = resourceIdentifiers;
	}
}
