/*
 * Loads lookup data from the database through Hibernate native SQL and DAO queries: attribute-key
 * ids, per-VC VM counts, resource-kind descriptors and stored string values. Each public method
 * creates its result collection, hands DBUtils.executeVoid a callback that receives a
 * CommonBaseDAO and fills that collection, and then returns it. No exception leaves these methods.
 * A failure is logged, and the caller gets whatever entries were added before it, possibly none.
 * The methods share only the logger and do not depend on each other, so they can be called in any
 * order.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.hibernate.dao.BaseDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.util.CommonUtils;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.VoidAction;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.ResourceKindInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;

public class VMDBUtil2 {

	private static final Logger logger = Logger.getLogger(VMDBUtil2.class);

	/**
	 * Maps each requested attribute key to its attrkey_id, restricted by the clause
	 * CommonUtils.generateInStatement builds over attrKeys; keys with no row are simply absent
	 * from the result.
	 */
	public static Map<String, Integer> loadMetrics(final Set<String> attrKeys) {
		logger.info("Loading base metrics");
		final Map<String, Integer> map = new HashMap<String, Integer>();
		long time = System.currentTimeMillis();
		try {
			DBUtils.executeVoid(new VoidAction() {
				public void executeVoid(CommonBaseDAO dao) throws Exception {

					String inStmt = CommonUtils.generateInStatement("attr_key", attrKeys);
					String sql = "select attrkey_id, attr_key from attributekey where " + inStmt;

					SQLQuery query = dao.getHbSession().createSQLQuery(sql);
					// Declaring the scalar types is what makes the casts below yield Integer and
					// String for each row.
					query.addScalar("attrkey_id", Hibernate.INTEGER);
					query.addScalar("attr_key", Hibernate.STRING);
					List<Object[]> results = BaseDAO.getQueryArrayResults(query);
					for (Object[] row : results) {
						Integer attrKeyId = (Integer) row[0];
						String attrKey = (String) row[1];
						// If the same attr_key came back twice, the later row's id replaces the
						// earlier one.
						map.put(attrKey, attrKeyId);
					}
				}
			});

		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.info(e.getMessage(), e);
		}
		// Elapsed time is logged in milliseconds, from the start timestamp taken before the query.
		logger.info("Completed loading metrics in " + (System.currentTimeMillis() - time));
		return map;
	}

	/**
	 * Counts, per VC id string, how many of the given resource ids carry a 'VMEntityVCID'
	 * identifier. For example, ids 1 and 2 with VC "a" and id 3 with VC "b" give {a=2, b=1}. A
	 * null or empty list skips the database and returns an empty map.
	 */
	public static Map<String, Integer> loadVCMap(final List<Integer> rIds) {
		final Map<String, Integer> map = new HashMap<String, Integer>();
		if (rIds != null && !rIds.isEmpty()) {
			try {
				DBUtils.executeVoid(new VoidAction() {
					public void executeVoid(CommonBaseDAO dao) throws Exception {
						// The id filter sits inside the join condition, so only identifiers of the
						// listed resources are counted, and grouping by StringVal yields one row
						// per VC id.
						String sql = "select count(ri.RESOURCE_ID) as VMCount, ri.StringVal as VCID" +
										" from ResourceIdentifier ri " +
										" inner join ResourceKindIdent rki on (ri.RKIDENT_ID = rki.RKIDENT_ID and rki.RKIDent_Key='VMEntityVCID' and " +
										CommonUtils.generateInStatement("ri.RESOURCE_ID", rIds) +
										") group by ri.StringVal";
						SQLQuery query = dao.getHbSession().createSQLQuery(sql);
						query.addScalar("VMCount", Hibernate.INTEGER);
						query.addScalar("VCID", Hibernate.STRING);
						List<Object[]> results = BaseDAO.getQueryArrayResults(query);
						for (Object[] result : results) {
							logger.debug("VC : " + (String) result[1] + " VM Count : " + (Integer) result[0]);
							map.put((String) result[1], (Integer) result[0]);
						}
					}
				});

			} catch (Exception e) {
				logger.error(e.getMessage());
				logger.info(e.getMessage(), e);
			}
		}

		return map;
	}

	/**
	 * Builds one ResourceKindInfo per EntityType from the VMWARE adapter's resource kinds, reading
	 * columns 0 to 5 by position as key, id, localized name, type, adapter key and icon.
	 */
	public static Map<EntityType, ResourceKindInfo> loadEntityTypeToResKindInfoMap() {
		logger.info("Loading EntityType to ResourceKindInfo");
		final Map<EntityType, ResourceKindInfo> map = new HashMap<EntityType, ResourceKindInfo>();
		long time = System.currentTimeMillis();
		try {
			DBUtils.executeVoid(new VoidAction() {
				public void executeVoid(CommonBaseDAO dao) throws Exception {

					List<Object[]> results = dao.getResourceKindsByAdapterKey("VMWARE");
					for (Object[] result : results) {
						String resourceKindKey = (String) result[0];
						Integer resourceKindId = (Integer) result[1];
						String resourceKindLocalizedName = (String) result[2];
						Integer resourceKindType = (Integer) result[3];
						String adapterKindKey = (String) result[4];
						String icon = (String) result[5];

						EntityType entityType = EntityTypes.fromResourceKindKey(resourceKindKey);
						// Kinds that EntityTypes does not recognise are dropped; if two kinds
						// resolve to the same EntityType, the later row wins.
						if (entityType != null) {
							map.put(entityType,
										new ResourceKindInfo(adapterKindKey, resourceKindId, resourceKindKey, resourceKindType,
																 resourceKindLocalizedName, icon));
						}
					}
				}
			});

		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.info(e.getMessage(), e);
		}
		logger.info("Completed loading MoIds in " + (System.currentTimeMillis() - time));
		return map;
	}

	/**
	 * Collects group-type resource kinds, excluding the world kind, as ResourceKindInfo entries
	 * with a null icon, in the order the DAO returns them.
	 */
	public static List<ResourceKindInfo> loadCustomGroupResourceKinds() {
		logger.info("Loading ResourceKindInfo for RESOURCE_KIND_TYPE_GROUP type");
		final List<ResourceKindInfo> customGroupResourceKinds = new ArrayList<ResourceKindInfo>();
		long time = System.currentTimeMillis();
		try {
			DBUtils.executeVoid(new VoidAction() {
				public void executeVoid(CommonBaseDAO dao) throws Exception {

					// 8 is the group resource kind type
					List<Object[]> results = dao.getResourceKindsByType(8);
					for (Object[] result : results) {
						String resourceKindKey = (String) result[0];
						Integer resourceKindId = (Integer) result[1];
						String resourceKindLocalizedName = (String) result[2];
						Integer resourceKindType = (Integer) result[3];
						String adapterKindKey = (String) result[4];

						// skip world resource kind
						if (!resourceKindKey.equals(EntityTypes.WORLD.getResourceKind())) {
							customGroupResourceKinds.add(new ResourceKindInfo(adapterKindKey, resourceKindId, resourceKindKey,
									resourceKindType, resourceKindLocalizedName, null));
						}
					}
				}
			});

		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.info(e.getMessage(), e);
		}
		logger.info("Completed loading ResourceKindInfo in " + (System.currentTimeMillis() - time));
		return customGroupResourceKinds;
	}

	/**
	 * Reads the entire StringValue table into an id-to-text map with no filter, so the result
	 * grows with the table.
	 */
	public static Map<Integer, String> loadStringMetrics() {
		logger.info("Loading String Metric Values");
		final Map<Integer, String> map = new HashMap<Integer, String>();
		long time = System.currentTimeMillis();
		try {
			DBUtils.executeVoid(new VoidAction() {
				public void executeVoid(CommonBaseDAO dao) throws Exception {

					String sql = "select a.ID, a.STRVAL from StringValue a";
					SQLQuery query = dao.getHbSession().createSQLQuery(sql);
					query.addScalar("ID", Hibernate.INTEGER);
					query.addScalar("STRVAL", Hibernate.STRING);
					List<Object[]> results = BaseDAO.getQueryArrayResults(query);
					for (Object[] result : results) {
						Integer id = (Integer) result[0];
						String val = (String) result[1];
						map.put(id, val);
					}
				}
			});

		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.info(e.getMessage(), e);
		}
		logger.info("Completed loading String Metric Values in " + (System.currentTimeMillis() - time));
		return map;
	}


}
