package com.galvarex.alive.common.util;

import com.galvarex.alive.common.hibernate.dao.BaseDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;

/**
 * The data sources (adapter kinds) by id with their names in the default language, read from the
 * database once and then kept.
 */
public class ResourceDatasourceCache {
	private static final Logger logger = Logger.getLogger(ResourceDatasourceCache.class);

	private static Map<Integer, String> adapterKinds;

	/**
	 * @return adapter kind id to its localized name (its key when it has none); empty when the
	 *         database cannot be read, and read again on the next call
	 */
	public static synchronized Map<Integer, String> getAllAdapterKinds() {
		if (adapterKinds == null) {
			try {
				adapterKinds = Collections.unmodifiableMap(loadAdapterKinds());
			} catch (Exception e) {
				logger.error("Cannot load the adapter kinds", e);
				return Collections.emptyMap();
			}
		}
		return adapterKinds;
	}

	private static Map<Integer, String> loadAdapterKinds() throws Exception {
		return DBUtils.executeReadOnlyAction(new Action<Map<Integer, String>>() {
			@Override
			public Map<Integer, String> execute(CommonBaseDAO dao) {
				SQLQuery query = dao.getHbSession().createSQLQuery("select a.ADAPTER_KIND_ID as id, coalesce(b.NAME, a.ADAPTER_KEY) as name "
						+ "from AdapterKind a left join Localized_Name b on a.NAME_ID = b.NAME_ID and a.ADAPTER_KIND_ID = b.ADAPTER_KIND_ID and b.LANG_ID = ?");
				query.setInteger(0, dao.getDefaultLanguage().getLangId());
				query.addScalar("id", org.hibernate.Hibernate.INTEGER);
				query.addScalar("name", org.hibernate.Hibernate.STRING);
				Map<Integer, String> result = new HashMap<Integer, String>();
				for (Object[] row : (List<Object[]>) BaseDAO.getQueryArrayResults(query)) {
					result.put((Integer) row[0], (String) row[1]);
				}
				return result;
			}
		});
	}
}
