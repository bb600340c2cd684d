package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Root-cause data of resources and the value types that carry it (also over RMI).
 *
 * A tag stands for a resource seen as a container: its id is the resource id as text, and its
 * members are the resource and what lies under it in RESOURCEMAP, down to TAG_LEVELS levels.
 */
public class TagDAO extends BaseDAO {

	/** Levels below a tag's resource that belong to the tag (world, VC, datacenter, cluster, host, VM). */
	static final int TAG_LEVELS = 5;

	public TagDAO(Session hbSession) {
		super(hbSession);
	}

	/**
	 * A derived table of (ANCESTOR_ID, RESOURCE_ID, LVL): every resource with itself at level 0,
	 * and each resource below another in RESOURCEMAP, at levels 1 to depth.
	 */
	static String resourceLevels(int depth) {
		StringBuilder sql = new StringBuilder("(select RESOURCE_ID as ANCESTOR_ID, RESOURCE_ID, 0 as LVL from ALIVERESOURCE");
		for (int level = 1; level <= depth; level++) {
			sql.append(" union select m1.PARENT_RESOURCE_ID, m").append(level).append(".CHILD_RESOURCE_ID, ").append(level)
					.append(" from RESOURCEMAP m1");
			for (int i = 2; i <= level; i++) {
				sql.append(" inner join RESOURCEMAP m").append(i).append(" on (m").append(i).append(".PARENT_RESOURCE_ID = m")
						.append(i - 1).append(".CHILD_RESOURCE_ID)");
			}
		}
		return sql.append(")").toString();
	}

	/** SQL condition: column is a member of the tag bound as one Integer parameter. */
	static String tagMemberCondition(String column) {
		return column + " in (select tm.RESOURCE_ID from " + resourceLevels(TAG_LEVELS) + " tm where tm.ANCESTOR_ID = ?)";
	}

	/** The tag id of the resource, or null when there is no such resource. */
	public String getTagIdByResource(int resourceId) {
		List<Integer> ids = getQueryListResults(Integer.class,
				createSQLQuery("select RESOURCE_ID from ALIVERESOURCE where RESOURCE_ID = ?", resourceId));
		return ids.isEmpty() ? null : String.valueOf(ids.get(0));
	}

	/**
	 * Alarms grouped by the container they lie in: rows [resource id, name, alarm count] of the
	 * containers of kind groupCriteria (a resource kind key; null groups by the alarmed resource
	 * itself), counting the alarms on each container and below it that were active between
	 * startTime and endTime (and, when alarmsActivityTime is given, at that time); only containers
	 * of the tag when tagId is given. Most alarms first; the rows carry no localized text.
	 */
	public List<Object[]> getContainerAlarmsGrouped(String groupCriteria, String tagId, long startTime, long endTime, int langId,
			Integer maxRowsCount, Long alarmsActivityTime) {
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select c.RESOURCE_ID, c.NAME, count(distinct al.ALARMID) as ALARMS from ")
				.append(resourceLevels(TAG_LEVELS)).append(" p inner join ALIVERESOURCE c on (c.RESOURCE_ID = p.ANCESTOR_ID)")
				.append(" inner join RESOURCEKIND ck on (ck.RESKND_ID = c.RESKND_ID) inner join ALARM al on (al.RESOURCE_ID = p.RESOURCE_ID)")
				.append(" where al.STARTTIMEUTC <= ? and (al.CANCELTIMEUTC is null or al.CANCELTIMEUTC >= ?)");
		params.add(endTime);
		params.add(startTime);
		if (groupCriteria != null) {
			sql.append(" and ck.RESKND_KEY = ?");
			params.add(groupCriteria);
		} else {
			sql.append(" and p.LVL = 0");
		}
		if (tagId != null) {
			sql.append(" and ").append(tagMemberCondition("c.RESOURCE_ID"));
			params.add(Integer.valueOf(tagId));
		}
		if (alarmsActivityTime != null) {
			sql.append(" and al.STARTTIMEUTC <= ? and (al.CANCELTIMEUTC is null or al.CANCELTIMEUTC > ?)");
			params.add(alarmsActivityTime);
			params.add(alarmsActivityTime);
		}
		sql.append(" group by c.RESOURCE_ID, c.NAME order by ALARMS desc, c.NAME");
		SQLQuery query = createSQLQuery(sql.toString(), params.toArray());
		query.addScalar("RESOURCE_ID", Hibernate.INTEGER).addScalar("NAME", Hibernate.STRING).addScalar("ALARMS", Hibernate.INTEGER);
		if (maxRowsCount != null) {
			query.setMaxResults(maxRowsCount);
		}
		return getQueryArrayResults(query);
	}

	/**
	 * The rankings grouped by their resource, or by the kind of their resource; the rankings whose
	 * symptom measures one of excludedAttrKeyIds (may be null) are left out. Each group holds its
	 * rankings best first and takes the best rank; the best group comes first.
	 */
	public List<RootCauseGroup> getGroupedRootCause(List<RootCauseRanking> rankings, Collection<Integer> excludedAttrKeyIds,
			RootCauseGroupType groupType) {
		List<RootCauseRanking> kept = new ArrayList<RootCauseRanking>();
		if (excludedAttrKeyIds == null || excludedAttrKeyIds.isEmpty()) {
			kept.addAll(rankings);
		} else {
			List<Object> ids = new ArrayList<Object>(excludedAttrKeyIds);
			List<Integer> excludedSymptoms = getQueryListResults(Integer.class, createSQLQuery(
					"select SYMTOMID from SYMTOM where ATTRKEY_ID in (" + placeholders(ids.size()) + ")", ids.toArray()));
			for (RootCauseRanking ranking : rankings) {
				if (!excludedSymptoms.contains(ranking.symptomId)) {
					kept.add(ranking);
				}
			}
		}
		Collections.sort(kept, BEST_FIRST);

		Map<Integer, Object[]> resources = resourceRows(kept);
		boolean byKind = groupType == RootCauseGroupType.RESOURCE_KIND;
		Map<Integer, RootCauseGroup> groups = new LinkedHashMap<Integer, RootCauseGroup>();
		for (RootCauseRanking ranking : kept) {
			Object[] resource = resources.get(ranking.resourceId);
			if (resource == null) {
				continue;
			}
			Integer groupId = byKind ? (Integer) resource[2] : ranking.resourceId;
			RootCauseGroup group = groups.get(groupId);
			if (group == null) {
				group = new RootCauseGroup();
				group.groupId = groupId;
				group.name = (String) (byKind ? resource[3] : resource[1]);
				group.groupType = groupType;
				group.rank = ranking.rank;
				groups.put(groupId, group);
			}
			group.rankings.add(ranking);
		}
		return new ArrayList<RootCauseGroup>(groups.values());
	}

	/** Rows [id, name, kind id, localized kind name] of the ranked resources, by id. */
	private Map<Integer, Object[]> resourceRows(List<RootCauseRanking> rankings) {
		Map<Integer, Object[]> rows = new LinkedHashMap<Integer, Object[]>();
		if (rankings.isEmpty()) {
			return rows;
		}
		Language language = getDefaultLanguage();
		List<Object> params = new ArrayList<Object>();
		params.add(language == null ? -1 : language.getLangId());
		for (RootCauseRanking ranking : rankings) {
			params.add(ranking.resourceId);
		}
		SQLQuery query = createSQLQuery("select r.RESOURCE_ID, r.NAME, r.RESKND_ID, coalesce(ln.NAME, rk.RESKND_KEY) as KIND_NAME"
				+ " from ALIVERESOURCE r inner join RESOURCEKIND rk on (rk.RESKND_ID = r.RESKND_ID) left join LOCALIZED_NAME ln on"
				+ " (ln.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID and ln.NAME_ID = rk.NAME_ID and ln.LANG_ID = ?)"
				+ " where r.RESOURCE_ID in (" + placeholders(rankings.size()) + ")", params.toArray());
		query.addScalar("RESOURCE_ID", Hibernate.INTEGER).addScalar("NAME", Hibernate.STRING).addScalar("RESKND_ID", Hibernate.INTEGER)
				.addScalar("KIND_NAME", Hibernate.STRING);
		for (Object[] row : getQueryArrayResults(query)) {
			rows.put((Integer) row[0], row);
		}
		return rows;
	}

	/**
	 * The resources related to the resource within depth levels of RESOURCEMAP, above or below it
	 * (and itself), of the kind when reskndId is given; ordered by name.
	 */
	public List<ResourceInfo> getRootCauseResourcesList(int resourceId, Integer reskndId, int depth) {
		String levels = resourceLevels(depth);
		List<Object> params = new ArrayList<Object>();
		params.add(resourceId);
		params.add(resourceId);
		String sql = "select r.RESOURCE_ID, r.NAME, r.RESKND_ID from ALIVERESOURCE r where r.RESOURCE_ID in (select d.RESOURCE_ID from "
				+ levels + " d where d.ANCESTOR_ID = ? union select u.ANCESTOR_ID from " + levels + " u where u.RESOURCE_ID = ?)";
		if (reskndId != null) {
			sql += " and r.RESKND_ID = ?";
			params.add(reskndId);
		}
		SQLQuery query = createSQLQuery(sql + " order by r.NAME, r.RESOURCE_ID", params.toArray());
		query.addScalar("RESOURCE_ID", Hibernate.INTEGER).addScalar("NAME", Hibernate.STRING).addScalar("RESKND_ID", Hibernate.INTEGER);
		List<ResourceInfo> result = new ArrayList<ResourceInfo>();
		for (Object[] row : getQueryArrayResults(query)) {
			ResourceInfo info = new ResourceInfo();
			info.resourceId = (Integer) row[0];
			info.name = (String) row[1];
			info.resourceKindId = (Integer) row[2];
			result.add(info);
		}
		return result;
	}

	/** As above, within the depth of grouping by resource kind. */
	public List<ResourceInfo> getRootCauseResourcesList(int resourceId, Integer reskndId) {
		return getRootCauseResourcesList(resourceId, reskndId, RootCauseGroupType.RESOURCE_KIND.getResourcesLevelDepth());
	}

	/**
	 * The rankings gathered under the parents (RESOURCEMAP) of their resources: each parent holds
	 * the rankings of its children best first and takes the best rank; the best parent first.
	 */
	public List<RootCauseUpperGroup> getUpperGroupedRootCause(List<RootCauseRanking> rankings) {
		List<RootCauseRanking> sorted = new ArrayList<RootCauseRanking>(rankings);
		Collections.sort(sorted, BEST_FIRST);
		Map<Integer, RootCauseUpperGroup> groups = new LinkedHashMap<Integer, RootCauseUpperGroup>();
		if (sorted.isEmpty()) {
			return new ArrayList<RootCauseUpperGroup>(groups.values());
		}
		List<Object> ids = new ArrayList<Object>();
		for (RootCauseRanking ranking : sorted) {
			ids.add(ranking.resourceId);
		}
		SQLQuery query = createSQLQuery("select m.CHILD_RESOURCE_ID, m.PARENT_RESOURCE_ID, pr.NAME from RESOURCEMAP m"
				+ " inner join ALIVERESOURCE pr on (pr.RESOURCE_ID = m.PARENT_RESOURCE_ID) where m.CHILD_RESOURCE_ID in ("
				+ placeholders(ids.size()) + ") order by m.PARENT_RESOURCE_ID", ids.toArray());
		query.addScalar("CHILD_RESOURCE_ID", Hibernate.INTEGER).addScalar("PARENT_RESOURCE_ID", Hibernate.INTEGER)
				.addScalar("NAME", Hibernate.STRING);
		List<Object[]> parents = getQueryArrayResults(query);
		for (RootCauseRanking ranking : sorted) {
			for (Object[] parent : parents) {
				if (parent[0].equals(ranking.resourceId)) {
					RootCauseUpperGroup group = groups.get(parent[1]);
					if (group == null) {
						group = new RootCauseUpperGroup();
						group.groupId = (Integer) parent[1];
						group.name = (String) parent[2];
						group.rank = ranking.rank;
						groups.put(group.groupId, group);
					}
					group.rankings.add(ranking);
				}
			}
		}
		return new ArrayList<RootCauseUpperGroup>(groups.values());
	}

	private static final Comparator<RootCauseRanking> BEST_FIRST = new Comparator<RootCauseRanking>() {
		public int compare(RootCauseRanking a, RootCauseRanking b) {
			return Double.compare(b.rank, a.rank);
		}
	};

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

	/** Root causes grouped by resource (groupId a resource id) or resource kind (a kind id). */
	public static class RootCauseGroup implements Serializable {
		private static final long serialVersionUID = 1L;
		public Integer groupId;
		public String name;
		public double rank;
		public RootCauseGroupType groupType;
		public List<RootCauseRanking> rankings = new ArrayList<RootCauseRanking>();
	}

	/** Root causes gathered under a common parent resource. */
	public static class RootCauseUpperGroup implements Serializable {
		private static final long serialVersionUID = 1L;
		public Integer groupId;
		public String name;
		public double rank;
		public List<RootCauseRanking> rankings = new ArrayList<RootCauseRanking>();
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

		public RootCauseSymptomEntity(Integer resourceId, Integer symptomId) {
			this.resourceId = resourceId;
			this.symptomId = symptomId;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof RootCauseSymptomEntity)) {
				return false;
			}
			RootCauseSymptomEntity other = (RootCauseSymptomEntity) obj;
			return equal(resourceId, other.resourceId) && equal(symptomId, other.symptomId);
		}

		private static boolean equal(Integer a, Integer b) {
			return a == null ? b == null : a.equals(b);
		}

		@Override
		public int hashCode() {
			return (resourceId == null ? 0 : resourceId * 31) + (symptomId == null ? 0 : symptomId);
		}
	}

	/** The alarm behind a root-cause symptom. */
	public static class RootCauseSymptomEntityAlarmInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public Integer alarmId;
		public String messageInfo;
		public Integer alarmLevel;
		public Long startTimeUtc;
	}
}
