package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.Session;

public class MetricIdDAO extends BaseDAO {

	private static final Map<String, Integer> systemAttributeKeyIds = new ConcurrentHashMap<String, Integer>();

	public MetricIdDAO(Session hbSession) {
		super(hbSession);
	}

	/**
	 * The attribute key id of a system attribute, read once from its own session and then kept;
	 * null when the key is not stored.
	 */
	public static Integer getSystemAttributeKeyIdByName(final String key) throws Exception {
		Integer id = systemAttributeKeyIds.get(key);
		if (id == null) {
			id = DBUtils.executeReadOnlyAction(new Action<Integer>() {
				public Integer execute(com.galvarex.alive.common.hibernate.dao.CommonBaseDAO dao) {
					List<Integer> ids = getQueryListResults(Integer.class,
							dao.createSQLQuery("select ATTRKEY_ID from ATTRIBUTEKEY where ATTR_KEY = ?", key));
					return ids.isEmpty() ? null : ids.get(0);
				}
			});
			if (id != null) {
				systemAttributeKeyIds.put(key, id);
			}
		}
		return id;
	}
}
