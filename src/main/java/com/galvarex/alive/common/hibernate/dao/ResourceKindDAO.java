/*
 * Creates, lists, looks up and deletes resource kinds, keeping each kind's display name in
 * LOCALIZED_NAME under the kind's adapter kind and a name id. createResourceKind writes the name
 * row with native SQL before saving the kind entity, and removeResourceKind deletes that row
 * before the entity. The listing queries join the same table on the default language and return
 * scalar rows through BaseDAO's helpers.
 */
package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.AdapterKind;
import com.galvarex.alive.common.hibernate.AttributePackage;
import com.galvarex.alive.common.hibernate.Language;
import com.galvarex.alive.common.hibernate.ResourceKind;
import com.galvarex.alive.common.hibernate.Smpackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ResourceKindDAO extends BaseDAO {

	/** Key of the adapter kind that owns the group (container) kinds. */
	public static final String CONTAINER_ADAPTER_KEY = "Container";

	/** Subtype of protected kinds, never listed as group types. */
	private static final int PROTECTED_SUBTYPE = 3;

	public ResourceKindDAO(Session hbSession) {
		super(hbSession);
	}

	/**
	 * Returns the first adapter kind whose key is CONTAINER_ADAPTER_KEY, or null.
	 */
	public AdapterKind getContainerAdapterKind() {
		return (AdapterKind) executeSingle("select a from AdapterKind a where a.adapterKey = ?", new Object[] { CONTAINER_ADAPTER_KEY });
	}

	/**
	 * Creates and saves a resource kind of the adapter kind, with its display name stored under a
	 * new name id in the default language.
	 */
	public ResourceKind createResourceKind(AdapterKind adapterKind, String key, String name, int type, int subtype,
			AttributePackage attributePackage, Smpackage smpackage, String icon, boolean dtEnabled) {
		// Precondition: a default language must be stored, because its id is bound into the name
		// row below.
		Language language = getDefaultLanguage();
		Number maxNameId = (Number) createSQLQuery("select max(NAME_ID) from LOCALIZED_NAME where ADAPTER_KIND_ID = ?",
				adapterKind.getAdapterKindId()).uniqueResult();
		// The new name id is the adapter kind's highest name id plus one, or 1 when it has none;
		// e.g. a maximum of 41 gives 42. The display name fills both NAME and LONGNAME.
		int nameId = maxNameId == null ? 1 : maxNameId.intValue() + 1;
		createSQLQuery("insert into LOCALIZED_NAME (NAME_ID, ADAPTER_KIND_ID, LANG_ID, NAME, LONGNAME) values (?, ?, ?, ?, ?)", nameId,
				adapterKind.getAdapterKindId(), language.getLangId(), name, name).executeUpdate();

		ResourceKind resourceKind = new ResourceKind();
		resourceKind.setAdapterKind(adapterKind);
		resourceKind.setReskndKey(key);
		resourceKind.setNameId(nameId);
		resourceKind.setType(type);
		resourceKind.setSubtype(subtype);
		resourceKind.setAttributePackage(attributePackage);
		resourceKind.setSmpackage(smpackage);
		resourceKind.setIcon(icon);
		resourceKind.setDtEnabled(dtEnabled);
		// The kind carries nameId, which is how the listing queries find the name row inserted
		// above.
		save(resourceKind);
		return resourceKind;
	}

	/**
	 * Kinds of the type (all, or the one with the id), protected ones left out; rows [id, key,
	 * localized name, subtype] ordered by key.
	 */
	public List<Object[]> getResourceKinds(Integer resourceKindId, int type) {
		Language language = getDefaultLanguage();
		List<Object> params = new ArrayList<Object>();
		// Parameters are added in placeholder order: language id, kind type, protected subtype,
		// then the optional kind id. Without a default language, -1 is bound, so the left join
		// finds no name and NAME comes back null.
		params.add(language == null ? -1 : language.getLangId());
		params.add(type);
		params.add(PROTECTED_SUBTYPE);
		// The SUBTYPE null test keeps kinds without a subtype, which SUBTYPE <> 3 alone would
		// drop.
		String sql = "select rk.RESKND_ID, rk.RESKND_KEY, ln.NAME, rk.SUBTYPE from RESOURCEKIND rk"
				+ " left join LOCALIZED_NAME ln on (ln.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID and ln.NAME_ID = rk.NAME_ID and ln.LANG_ID = ?)"
				+ " where rk.TYPE = ? and (rk.SUBTYPE is null or rk.SUBTYPE <> ?)";
		if (resourceKindId != null) {
			sql += " and rk.RESKND_ID = ?";
			params.add(resourceKindId);
		}
		SQLQuery query = createSQLQuery(sql + " order by rk.RESKND_KEY", params.toArray());
		query.addScalar("RESKND_ID", Hibernate.INTEGER).addScalar("RESKND_KEY", Hibernate.STRING).addScalar("NAME", Hibernate.STRING)
				.addScalar("SUBTYPE", Hibernate.INTEGER);
		return getQueryArrayResults(query);
	}

	public Collection<Integer> getResourceIdsByKind(int resourceKindId) {
		return getQueryListResults(Integer.class, createSQLQuery("select RESOURCE_ID from ALIVERESOURCE where RESKND_ID = ?", resourceKindId));
	}

	/**
	 * All resource ids of the kind are read, and the result is whether that list is non-empty.
	 */
	public Boolean hasResourcesByKind(int resourceKindId) {
		return !getResourceIdsByKind(resourceKindId).isEmpty();
	}

	/** Deletes the kind and its localized names. */
	public void removeResourceKind(ResourceKind resourceKind) {
		// The native delete runs at once, while delete(resourceKind) only queues the entity
		// removal until the session flushes.
		createSQLQuery("delete from LOCALIZED_NAME where ADAPTER_KIND_ID = ? and NAME_ID = ?",
				resourceKind.getAdapterKind().getAdapterKindId(), resourceKind.getNameId()).executeUpdate();
		delete(resourceKind);
	}

	public ResourceKind getResourceKindByResKindKey(AdapterKind adapterKind, String reskndKey) {
		return (ResourceKind) executeSingle("select a from ResourceKind a where a.adapterKind = ? and a.reskndKey = ?",
				new Object[] { adapterKind, reskndKey });
	}

	/** Rows [id, key, icon, type, adapter kind key] of the kinds with the ids. */
	public List<Object[]> getResourceKindList(Set<Integer> resourceKindIds, int langId) {
		// Null or empty ids return an empty list without querying; otherwise -1 leads the IN list
		// and each id is appended as int text, e.g. {3, 5} gives "in (-1,3,5)".
		if (resourceKindIds == null || resourceKindIds.isEmpty()) {
			return new ArrayList<Object[]>();
		}
		StringBuilder in = new StringBuilder("-1");
		for (Integer id : resourceKindIds) {
			in.append(",").append(id.intValue());
		}
		SQLQuery query = getHbSession().createSQLQuery("select rk.RESKND_ID, rk.RESKND_KEY, rk.ICON, rk.TYPE, ak.ADAPTER_KEY from RESOURCEKIND rk"
				+ " inner join ADAPTERKIND ak on ak.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID where rk.RESKND_ID in (" + in + ") order by rk.RESKND_ID");
		query.addScalar("RESKND_ID", Hibernate.INTEGER).addScalar("RESKND_KEY", Hibernate.STRING).addScalar("ICON", Hibernate.STRING)
				.addScalar("TYPE", Hibernate.INTEGER).addScalar("ADAPTER_KEY", Hibernate.STRING);
		return getQueryArrayResults(query);
	}
}
