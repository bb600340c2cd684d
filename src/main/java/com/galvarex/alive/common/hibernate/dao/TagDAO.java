package com.galvarex.alive.common.hibernate.dao;

import java.io.Serializable;

import org.hibernate.Session;

/**
 * Root-cause data of resources and the value types that carry it (also over RMI).
 */
public class TagDAO extends BaseDAO {

	public TagDAO(Session hbSession) {
		super(hbSession);
	}

	/** How root causes are grouped: by resource, or by resource kind over related resources. */
	public enum RootCauseGroupType {
		RESOURCE(1), RESOURCE_KIND(2);

		private final int resourcesLevelDepth;

		RootCauseGroupType(int resourcesLevelDepth) {
			this.resourcesLevelDepth = resourcesLevelDepth;
		}

		/** Levels of related resources taken into a group. */
		public int getResourcesLevelDepth() {
			return resourcesLevelDepth;
		}
	}

	/** A ranked root-cause candidate: a symptom on a resource. */
	public static class RootCauseRanking implements Serializable {
		private static final long serialVersionUID = 1L;
		public Integer resourceId;
		public Integer symptomId;
		public double rank;

		public RootCauseRanking(Integer resourceId, Integer symptomId, double rank) {
			this.resourceId = resourceId;
			this.symptomId = symptomId;
			this.rank = rank;
		}
	}

	/** Root causes grouped by resource or resource kind. */
	public static class RootCauseGroup implements Serializable {
		private static final long serialVersionUID = 1L;
		public Integer groupId;
		public String name;
		public double rank;
	}

	/** Root-cause groups gathered under a common upper group. */
	public static class RootCauseUpperGroup implements Serializable {
		private static final long serialVersionUID = 1L;
		public Integer groupId;
		public String name;
	}

	/** A resource taking part in a root cause. */
	public static class ResourceInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public Integer resourceId;
		public String name;
		public Integer resourceKindId;
	}

	/** A symptom on an entity, key of root-cause alarm information. */
	public static class RootCauseSymptomEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		public Integer resourceId;
		public Integer symptomId;
	}

	/** The alarm behind a root-cause symptom. */
	public static class RootCauseSymptomEntityAlarmInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public Integer alarmId;
		public String messageInfo;
	}
}
