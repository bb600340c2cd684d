package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Attribute keys of resources: the resource filter joined into the alert and alarm queries, and
 * the localized full paths of attribute keys.
 */
public class ResourceAttributeKeyDAO extends BaseDAO {

	public ResourceAttributeKeyDAO(Session hbSession) {
		super(hbSession);
	}

	/**
	 * A join clause, to be put after the table alias tableAlias in a FROM clause, keeping the rows
	 * whose columnName is one of the resources or lies below one of them in RESOURCEMAP within
	 * depth levels (the resources themselves only when includeSelf), of the kinds when
	 * resourceKindIds is given. aliasSuffix names the joined table, so that several such clauses
	 * can go into one query.
	 */
	public String getResourcesJoinedFilterCriteria(int[] resourceIds, String columnName, String tableAlias, int depth,
			boolean includeSelf, Collection<Integer> resourceKindIds, String aliasSuffix) {
		String alias = "jf" + aliasSuffix;
		StringBuilder sql = new StringBuilder(" inner join (select distinct p.RESOURCE_ID from ").append(TagDAO.resourceLevels(depth))
				.append(" p inner join ALIVERESOURCE fr on (fr.RESOURCE_ID = p.RESOURCE_ID) where p.ANCESTOR_ID in (")
				.append(inList(toList(resourceIds))).append(")");
		if (!includeSelf) {
			sql.append(" and p.LVL > 0");
		}
		if (resourceKindIds != null) {
			sql.append(" and fr.RESKND_ID in (").append(inList(resourceKindIds)).append(")");
		}
		return sql.append(") ").append(alias).append(" on (").append(alias).append(".RESOURCE_ID = ").append(tableAlias).append(".")
				.append(columnName).append(") ").toString();
	}

	private static List<Integer> toList(int[] values) {
		List<Integer> list = new ArrayList<Integer>();
		for (int value : values) {
			list.add(value);
		}
		return list;
	}

	/** The ids as SQL text (ints only); "null" for none. */
	private static String inList(Collection<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : ids) {
			sb.append(sb.length() == 0 ? "" : ", ").append(id.intValue());
		}
		return ids.isEmpty() ? "null" : sb.toString();
	}

	/**
	 * The localized full path of the attribute key the symptom measures, taken from a resource kind
	 * attribute bound to that key; the key itself when none is; null for an unknown symptom.
	 */
	public String getAttributeKeyLocalizedFullPathForSymptom(Integer symptomId, int langId) {
		SQLQuery query = createSQLQuery("select ak.ATTR_KEY, min(rak.RKATTRIB_ID) as RKATTRIB_ID from SYMTOM s"
				+ " inner join ATTRIBUTEKEY ak on (ak.ATTRKEY_ID = s.ATTRKEY_ID) left join RESOURCEATTRIBUTEKEY rak on (rak.ATTRKEY_ID = ak.ATTRKEY_ID)"
				+ " where s.SYMTOMID = ? group by ak.ATTR_KEY", symptomId);
		return localizedFullPath(query, langId);
	}

	/**
	 * The localized full path of the attribute key on the resource: the localized names of the
	 * attribute's groups and of the attribute, with the key's instances kept (e.g. "CPU:0|Usage");
	 * the key itself when the resource has no kind attribute for it; null for an unknown key.
	 */
	public String getAttributeKeyLocalizedFullPathForResource(Integer attrKeyId, Integer resourceId, int langId) {
		SQLQuery query = createSQLQuery("select ak.ATTR_KEY, rak.RKATTRIB_ID from ATTRIBUTEKEY ak left join RESOURCEATTRIBUTEKEY rak"
				+ " on (rak.ATTRKEY_ID = ak.ATTRKEY_ID and rak.RESOURCE_ID = ?) where ak.ATTRKEY_ID = ?", resourceId, attrKeyId);
		return localizedFullPath(query, langId);
	}

	/** query gives [attribute key, kind attribute id or null]. */
	private String localizedFullPath(SQLQuery query, int langId) {
		query.addScalar("ATTR_KEY", Hibernate.STRING).addScalar("RKATTRIB_ID", Hibernate.INTEGER);
		List<Object[]> rows = getQueryArrayResults(query);
		if (rows.isEmpty()) {
			return null;
		}
		String attrKey = (String) rows.get(0)[0];
		Integer rkattribId = (Integer) rows.get(0)[1];
		if (rkattribId == null) {
			return attrKey;
		}
		List<String> names = new ArrayList<String>();
		Object[] row = namedRow("select coalesce(ln.NAME, a.RKATTRIB_KEY) as NAME, a.RESKINDATTRGRP_ID as PARENT_ID from RESOURCEKINDATTRIBUTE a",
				"a.RKATTRIB_ID", rkattribId, langId);
		while (row != null) {
			names.add(0, (String) row[0]);
			row = row[1] == null ? null : namedRow("select coalesce(ln.NAME, a.RKATTRIBGROUP_KEY) as NAME, a.PARENT_GRP_ID as PARENT_ID"
					+ " from RESOURCEKINDATTRIBUTEGROUP a", "a.RESKINDATTRGRP_ID", (Integer) row[1], langId);
		}
		MetricKey localized = new MetricKey();
		for (String name : names) {
			localized.add(name);
		}
		return MetricKey.Localize(MetricKey.parseMetricKey(attrKey), localized).toString();
	}

	/** [localized name, parent group id] of the attribute or group with the id, or null. */
	private Object[] namedRow(String select, String idColumn, Integer id, int langId) {
		SQLQuery query = createSQLQuery(select + " left join LOCALIZED_NAME ln on (ln.ADAPTER_KIND_ID = a.ADAPTER_KIND_ID"
				+ " and ln.NAME_ID = a.NAME_ID and ln.LANG_ID = ?) where " + idColumn + " = ?", langId, id);
		query.addScalar("NAME", Hibernate.STRING).addScalar("PARENT_ID", Hibernate.INTEGER);
		List<Object[]> rows = getQueryArrayResults(query);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
