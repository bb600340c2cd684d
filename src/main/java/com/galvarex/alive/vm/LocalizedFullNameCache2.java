/*
 * Resolves attribute keys and resource kinds into localized display names by caching database rows
 * in memory. loadCache walks the resource kinds of the adapter kind with the fixed key, plus the
 * kinds of type 8, and builds each attribute's localized path (the names of its enclosing groups,
 * then its own) as a MetricKey stored by attribute id. getLocalizedFullName first maps a resource
 * kind id and an attribute key to an attribute id, using a second cache that a thread pool fills
 * in the background, and then merges the attribute key with the cached path. Lookups that miss
 * trigger a reload under a lock, and every call to getLocalizedNameUtil replaces the shared langId
 * and localizedNameUtil.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.hibernate.AdapterKind;
import com.galvarex.alive.common.hibernate.LocalizedName;
import com.galvarex.alive.common.hibernate.ResourceKind;
import com.galvarex.alive.common.hibernate.ResourceKindAttribute;
import com.galvarex.alive.common.hibernate.ResourceKindAttributeGroup;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.util.ThreadPool;
import com.galvarex.alive.common.util.WorkItem;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.util.VoidAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

/**
 * This class is for getting the localized full name for an attribute key.
 */
public class LocalizedFullNameCache2 {

	private static final Logger logger = Logger
			.getLogger(LocalizedFullNameCache2.class);
	/**
	 * Attribute id to its localized path; filled by loadCache and read by
	 * getLocalizedFullName(Integer).
	 */
	private Map<Integer, MetricKey> metricKeysByKind = new ConcurrentHashMap<Integer, MetricKey>();

	/**
	 * Keys match on resource kind id and, ignoring case, the attribute part of the key. Only the
	 * ReloadCache work items fill this map, so the first lookup of an unknown pair returns null
	 * until a background reload finishes.
	 */
	private final Map<LocalizedNameKey, Integer> attrKeyKindNameToKindId = new ConcurrentHashMap<LocalizedNameKey, Integer>();

	/**
	 * Looked up on the first reload and reused afterwards; while the lookup finds nothing, each
	 * reload returns without loading rows.
	 */
	private AdapterKind vmAdapterKind;

	/**
	 * Six worker threads run the ReloadCache items queued by getAttrKindId.
	 */
	private ThreadPool reloadThreadPool = new ThreadPool(6, "reloadAttrKeyKindNameToKindIdCache");

	/**
	 * Only numbers ReloadCache runs in debug output; it is static, so all instances share it.
	 */
	private static long counter = 1;

	/**
	 * Set only after a LOAD_ALL reload succeeds. Until then getAttrKindId queues a single full
	 * reload instead of per-key reloads.
	 */
	private static boolean loadedOnce = false;
	/**
	 * Sentinel attribute key that means "load every row"; it also marks a pending full load in
	 * runningAttrKeys.
	 */
	private static String LOAD_ALL = "LOAD_ALL";

	/**
	 * Joins the adapter key and the resource kind key into the keys of resourceKindKeyNameIdMap.
	 */
	private static final String delim = "_::_";

	/**
	 * Attribute keys (or LOAD_ALL) that have a reload queued or running. This stops duplicates
	 * from being queued, and the reload's finally block removes the key again.
	 */
	private static Set<String> runningAttrKeys = new ConcurrentSkipListSet<String>();

	/**
	 * Replaced as a whole by loadLocalizedNameUtil; readers holding the old instance keep using
	 * its maps.
	 */
	private LocalizedNameUtil localizedNameUtil;

	/**
	 * Default language id. getLocalizedNameUtil sets it as a side effect, and every name lookup in
	 * this class uses it.
	 */
	private int langId;

	/**
	 * Puts entries into the existing metricKeysByKind without clearing it, so ids that no longer
	 * exist keep their old paths. Exceptions are logged and swallowed, so a failed load leaves the
	 * earlier entries in place.
	 */
	public void loadCache() {

		logger.debug("Loading localized names ");
		long time = System.currentTimeMillis();
		try {

			DBUtils.executeVoid(new VoidAction() {

				@Override
				public void executeVoid(final CommonBaseDAO dao)
						throws Exception {
					// Forces a reload so that langId and the localized names are current before
					// any path is built.
					LocalizedFullNameCache2.this.loadLocalizedNameUtil(dao,
							true);
					AdapterKind adapterKind = dao.getAdapterKindByKey("VMWARE");
					if (adapterKind != null) {
						proceedResourceKinds(adapterKind.getResourceKinds(),
								LocalizedFullNameCache2.this.localizedNameUtil);
					}
					// resource kinds of type 8 (custom groups)
					List<ResourceKind> customGroupKinds = dao
							.execute(
									"select a from ResourceKind a where a.type = ?",
									new Object[] { Integer.valueOf(8) });
					if (customGroupKinds != null) {
						proceedResourceKinds(customGroupKinds,
								LocalizedFullNameCache2.this.localizedNameUtil);
					}
				}

				// Starts only from attributes and groups that have no parent group. Nested ones
				// are reached by recursion through addResourceKindAttributeGroup, so they receive
				// their full parent path rather than being stored with a shortened one.
				private void proceedResourceKinds(
						Collection<ResourceKind> resourceKinds,
						LocalizedNameUtil localizedNameUtil) {
					for (ResourceKind resourceKind : resourceKinds) {
						for (ResourceKindAttribute resourceKindAttribute : resourceKind
								.getResourceKindAttributes()) {
							if (resourceKindAttribute
									.getResourceKindAttributeGroup() == null) {
								addResourceKindAttribute(resourceKindAttribute,
										localizedNameUtil, new MetricKey(),
										metricKeysByKind);
							}
						}
						for (ResourceKindAttributeGroup resourceKindAttributeGroup : resourceKind
								.getResourceKindAttributeGroups()) {
							if (resourceKindAttributeGroup
									.getResourceKindAttributeGroup() == null) {
								addResourceKindAttributeGroup(
										resourceKindAttributeGroup,
										localizedNameUtil, new MetricKey(),
										metricKeysByKind);
							}
						}
					}
				}

				private void addResourceKindAttributeGroup(
						ResourceKindAttributeGroup resourceKindAttributeGroup,
						LocalizedNameUtil localizedNameUtil,
						MetricKey baseMetricKey,
						Map<Integer, MetricKey> metricKeysByKind) {

					// When no localized name exists for the default language, the group key is
					// used as the name.
					LocalizedNameValue localizedNameValue = localizedNameUtil
							.getLocalizedNameValue(resourceKindAttributeGroup
									.getAdapterKind().getAdapterKey(),
									resourceKindAttributeGroup.getNameId(),
									langId, resourceKindAttributeGroup
											.getRkattribgroupKey());
					// Extends the parent path with this group's name; the result becomes the base
					// path for the group's attributes and child groups.
					MetricKey metricKey = new MetricKey(baseMetricKey);
					metricKey.add(localizedNameValue.getName());

					for (ResourceKindAttribute resourceKindAttribute : resourceKindAttributeGroup
							.getResourceKindAttributes()) {
						addResourceKindAttribute(resourceKindAttribute,
								localizedNameUtil, metricKey, metricKeysByKind);
					}
					for (ResourceKindAttributeGroup childAttributeGroup : resourceKindAttributeGroup
							.getResourceKindAttributeGroups()) {
						addResourceKindAttributeGroup(childAttributeGroup,
								localizedNameUtil, metricKey, metricKeysByKind);
					}

				}

				// Stores the attribute's full path under its rkattrib id. A later attribute with
				// the same id overwrites the earlier one.
				private void addResourceKindAttribute(
						ResourceKindAttribute resourceKindAttribute,
						LocalizedNameUtil localizeNameUtil,
						MetricKey baseMetricKey,
						Map<Integer, MetricKey> metricKeysByKind) {

					AdapterKind adapterKind = resourceKindAttribute
							.getAdapterKind();

					LocalizedNameValue localizedNameValue = localizeNameUtil
							.getLocalizedNameValue(adapterKind.getAdapterKey(),
									resourceKindAttribute.getNameId(),
									langId, resourceKindAttribute
											.getRkattribKey());
					MetricKey metricKey = new MetricKey(baseMetricKey);
					metricKey.add(localizedNameValue.getName());

					metricKeysByKind.put(resourceKindAttribute.getRkattribId(),
							metricKey);

				}
			});

		} catch (Exception e) {
			// Logs the message at error level and the stack trace at info level.
			logger.error(e.getMessage());
			logger.info(e.getMessage(), e);
		}

		logger.info("Loading localized names took "
				+ (System.currentTimeMillis() - time));
	}

	/**
	 * Returns attrKey unchanged when metricDetail is present but has no positive attr kind id, or
	 * when there is no detail and the key is null or starts with "Super Metric". Otherwise the
	 * attribute id is looked up from resourceKindId and attrKey, not from metricDetail. A miss at
	 * any step, including the first call for a key whose background reload has not run yet, also
	 * returns attrKey.
	 */
	public String getLocalizedFullName(int resourceKindId, String attrKey,
			MetricDetail metricDetail) {

		if ((metricDetail != null && (metricDetail.getAttrKindId() == null || metricDetail
				.getAttrKindId() <= 0))
				|| (metricDetail == null && (attrKey == null || attrKey
						.startsWith("Super Metric")))) {
			return attrKey;
		}

		if (attrKey != null) {
			Integer attrKindId = getAttrKindId(resourceKindId, attrKey);

			if (attrKindId != null) {
				MetricKey metricKey = getLocalizedFullName(attrKindId);

				if (metricKey != null) {

					// The parsed key is merged with the cached localized path by
					// MetricKey.Localize.
					MetricKey attrKeyMetric = MetricKey.parseMetricKey(attrKey);
					MetricKey result = MetricKey
							.Localize(attrKeyMetric, metricKey);
					return result.toString();
				}

			}

		}
		return attrKey;
	}

	public String getLocalizedFullName(int resourceKindId, String attrKey) {

		return getLocalizedFullName(resourceKindId, attrKey, null);

	}

	/**
	 * Uses double-checked lookup: on a miss it reloads the whole cache under the instance lock. An
	 * id still absent after the reload returns null, and the next call for it reloads again. Null
	 * or non-positive ids return null without any lookup.
	 */
	public MetricKey getLocalizedFullName(Integer attrKindId) {
		MetricKey metricKey = null;
		if (attrKindId != null && attrKindId > 0) {
			metricKey = metricKeysByKind.get(attrKindId);
			if (metricKey == null) {
				synchronized (this) {
					metricKey = metricKeysByKind.get(attrKindId);
					if (metricKey == null) {
						// retry loading
						loadCache();
						metricKey = metricKeysByKind.get(attrKindId);
					}
				}
			}
		}
		return metricKey;
	}

	/**
	 * Finds the name id by resourceKindId when that is non-null, otherwise by adapterKindKey plus
	 * delim plus resourceKindKey. A miss reloads the name tables once under the instance lock. If
	 * no name is found for the default language, resourceKindKey is returned.
	 */
	public String getLocalizedName(String adapterKindKey,
			Integer resourceKindId, String resourceKindKey) {
		Integer nameId = localizedNameUtil.getNameId(adapterKindKey,
				resourceKindId, resourceKindKey);
		if (nameId == null) {
			synchronized (this) {
				nameId = localizedNameUtil.getNameId(adapterKindKey,
						resourceKindId, resourceKindKey);
				if (nameId == null) {
					try {
						DBUtils.executeVoid(new VoidAction() {

							@Override
							public void executeVoid(CommonBaseDAO dao)
									throws Exception {
								loadLocalizedNameUtil(dao, true);
							}
						});
					} catch (Exception e) {
						LogUtil.log(logger, e.getMessage(), e);
					}

					nameId = localizedNameUtil.getNameId(adapterKindKey,
							resourceKindId, resourceKindKey);
				}
			}
		}
		if (nameId != null) {
			// Reads the name table directly, keyed by the adapter key, the name id and the default
			// langId.
			LocalizedNameValue localizedNameValue = localizedNameUtil.localizedNameUtilMap
					.get(new LocalizedNameKeyObj(adapterKindKey, nameId,
							langId));
			if (localizedNameValue != null) {
				return localizedNameValue.getName();
			}
		}

		return resourceKindKey;
	}

	/**
	 * Background task that runs reloadAttrKeyKindNameToKindIdCache for one attribute key or for
	 * LOAD_ALL.
	 */
	private class ReloadCache extends WorkItem {

		String attrKey;
		Integer resourceKindId;

		ReloadCache(Integer resourceKindId, String attrKey) {
			this.attrKey = attrKey;
			this.resourceKindId = resourceKindId;
		}

		public void run() {
			if (logger.isDebugEnabled()) {
				logger.debug("Called ReloadCache.run #" + counter++);
			}
			reloadAttrKeyKindNameToKindIdCache(resourceKindId, attrKey);
		}
	}

	/**
	 * Returns the cached id or null and never waits for a reload. Before the first full load it
	 * queues only a LOAD_ALL item, and only while the pool is idle. After that it queues a per-key
	 * reload while fewer than 100 workers are active. Example: on a cold start the first miss
	 * queues LOAD_ALL, and later misses skip queueing because LOAD_ALL is already in
	 * runningAttrKeys.
	 */
	private Integer getAttrKindId(int resourceKindId, String attrKey) {
		Integer attrKindId = attrKeyKindNameToKindId
				.get(new LocalizedNameKey(resourceKindId, attrKey));
		if (attrKindId == null) {
			if ((!loadedOnce && reloadThreadPool.getActiveCount() == 0)
					|| (loadedOnce && reloadThreadPool.getActiveCount() < 100)) {
				// The contains-then-add check runs under this lock, so each key is queued at most
				// once at a time.
				synchronized (runningAttrKeys) {
					if (loadedOnce) {
						if (!runningAttrKeys.contains(attrKey)) {
							runningAttrKeys.add(attrKey);
							reloadThreadPool.addWork(new ReloadCache(resourceKindId, attrKey));
						}
					} else {
						if (!runningAttrKeys.contains(LOAD_ALL)) {
							runningAttrKeys.add(LOAD_ALL);
							reloadThreadPool.addWork(new ReloadCache(resourceKindId, LOAD_ALL));
						}
					}
				}
			}

		}
		return attrKindId;
	}

	/**
	 * Loads attribute-key-to-id rows for the adapter kind and for type 8 kinds, either for one key
	 * or for all keys. attrKey is non-null here because getAttrKindId passes either LOAD_ALL or a
	 * key already checked for null.
	 */
	private void reloadAttrKeyKindNameToKindIdCache(
			final Integer resourceKindId, final String attrKey) {
		if (logger.isDebugEnabled()) {
			logger.debug("Loading attr key to kind id cache for resourceKind: "
					+ (resourceKindId != null ? resourceKindId : "All")
					+ " and attrKey: "
					+ (attrKey != null ? attrKey : "All"));
		}
		long time = System.currentTimeMillis();
		try {
			DBUtils.executeVoid(new VoidAction() {

				@Override
				public void executeVoid(CommonBaseDAO dao) throws Exception {
					if (vmAdapterKind == null) {
						vmAdapterKind = dao.getAdapterKindByKey("VMWARE");
						if (vmAdapterKind == null) {
							return;
						}
					}
					String attrKeyFilter = "";
					boolean loadAll = attrKey.equals(LOAD_ALL);
					if (!loadAll) {
						attrKeyFilter = " and a.attr_key = ?";
					}
					long time = System.currentTimeMillis();
					// Bind parameters: 1 is the adapter kind id, 2 is kind type 8, and 3 (only
					// when one key is loaded) is the attribute key.
					String sql = "select distinct rka.RESKND_ID, a.attr_key, rka.rkattrib_id "
							+ " from attributekey a, resourceattributekey rak, resourcekindattribute rka, "
							+ " resourcekind rk where a.attrkey_id = rak.attrkey_id and rak.rkattrib_id = rka.rkattrib_id and "
							+ " rka.resknd_id = rk.resknd_id and "
							+ " (rka.ADAPTER_KIND_ID = ? or rk.type = ?) "
							+ attrKeyFilter;
					Connection conn = dao.getHbSessionConnection();
					conn.setAutoCommit(false);
					PreparedStatement statement = conn.prepareStatement(sql);
					int nRow = 0;
					try {
						statement.setInt(1, vmAdapterKind
								.getAdapterKindId());
						statement.setInt(2, 8);
						if (!loadAll) {
							statement.setString(3, attrKey);
						}
						// Fetches rows in batches of 1000, because a full load can return many
						// rows.
						statement.setFetchSize(1000);
						ResultSet resultset = statement.executeQuery();
						try {
							logger.info("Load localized name cache query: "
									+ (System.currentTimeMillis() - time));
							time = System.currentTimeMillis();
							int i = 0;
							while (resultset.next()) {
								nRow++;
								Integer resourceKindId = resultset.getInt(1);
								String rowAttrKey = resultset.getString(2);
								Integer attrKindId = resultset.getInt(3);

								// LocalizedNameKey parses the row's key, so it matches lookups
								// built from the same attribute part.
								attrKeyKindNameToKindId.put(new LocalizedNameKey(
										resourceKindId, rowAttrKey), attrKindId);
								i++;
								if (i % 1000 == 0 && logger.isDebugEnabled()) {
									logger.debug("Loaded " + i);
								}
							}
						} finally {
							resultset.close();
						}
					} finally {
						statement.close();
					}
					logger.info("Load localized name cache processed " + nRow
							+ " rows in " + (System.currentTimeMillis() - time));
					// A failed full load never reaches this line, so loadedOnce stays false and
					// another LOAD_ALL can be queued.
					if (attrKey.equals(LOAD_ALL)) {
						loadedOnce = true;
					}
				}

			});

		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.info(e.getMessage(), e);
		} finally {
			// Runs even when the load fails, so the key can be queued again later.
			runningAttrKeys.remove(attrKey);
		}
		logger.info("Loading attr key to kind id cache took "
				+ (System.currentTimeMillis() - time));
	}

	/**
	 * forceToLoad true rebuilds unconditionally; false rebuilds only when no instance exists yet.
	 */
	private void loadLocalizedNameUtil(CommonBaseDAO dao, boolean forceToLoad) {
		if (forceToLoad || localizedNameUtil == null) {
			localizedNameUtil = getLocalizedNameUtil(dao);
		}
	}

	/**
	 * Lookup key for the name table: adapter key, name id and language id. equals and hashCode use
	 * the same three fields.
	 */
	private class LocalizedNameKeyObj {
		private String adapterKindKey;
		private int nameId;
		private int langId;

		public LocalizedNameKeyObj(String adapterKindKey, int nameId, int langId) {
			this.adapterKindKey = adapterKindKey;
			this.nameId = nameId;
			this.langId = langId;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ ((adapterKindKey == null) ? 0 : adapterKindKey.hashCode());
			result = prime * result + langId;
			result = prime * result + nameId;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LocalizedNameKeyObj other = (LocalizedNameKeyObj) obj;
			if (adapterKindKey == null) {
				if (other.adapterKindKey != null)
					return false;
			} else if (!adapterKindKey.equals(other.adapterKindKey))
				return false;
			if (langId != other.langId)
				return false;
			if (nameId != other.nameId)
				return false;
			return true;
		}
	}

	/**
	 * Short and long localized names of one entry.
	 */
	private class LocalizedNameValue {
		private String name;
		private String longName;

		public LocalizedNameValue(String name, String longName) {
			this.name = name;
			this.longName = longName;
		}

		public String getName() {
			return name;
		}

		public String getLongName() {
			return longName;
		}
	}

	/**
	 * Snapshot of the name tables built by getLocalizedNameUtil: localized names by adapter, name
	 * id and language, plus resource kind name ids by id or by joined key.
	 */
	private class LocalizedNameUtil {

		private Map<LocalizedNameKeyObj, LocalizedNameValue> localizedNameUtilMap;

		private Map<Integer, Integer> resourceKindNameIdMap;

		private Map<String, Integer> resourceKindKeyNameIdMap;

		public LocalizedNameUtil(
				Map<LocalizedNameKeyObj, LocalizedNameValue> localizedNameUtilMap,
				Map<Integer, Integer> resourceKindNameIdMap,
				Map<String, Integer> resourceKindKeyNameIdMap) {
			this.localizedNameUtilMap = localizedNameUtilMap;
			this.resourceKindNameIdMap = resourceKindNameIdMap;
			this.resourceKindKeyNameIdMap = resourceKindKeyNameIdMap;
		}

		/**
		 * A null adapter key or a missing entry yields a new value whose name and longName are
		 * both defaultName, so callers get a non-null result.
		 */
		public LocalizedNameValue getLocalizedNameValue(String adapterKindKey,
				int nameId, int langId, String defaultName) {
			LocalizedNameValue localizedNameValue = null;
			if (adapterKindKey != null) {
				LocalizedNameKeyObj localizedNameKeyObj = new LocalizedNameKeyObj(
						adapterKindKey, nameId, langId);
				localizedNameValue = localizedNameUtilMap
						.get(localizedNameKeyObj);
			}
			if (localizedNameValue == null) {
				localizedNameValue = new LocalizedNameValue(defaultName,
						defaultName);
			}
			return localizedNameValue;
		}

		public Integer getNameId(String adapterKindKey, Integer resourceKindId,
				String resourceKindKey) {
			// Example: with no id, adapter key "A" and kind key "Host", the key is "A_::_Host".
			Object key = resourceKindId != null ? resourceKindId
					: adapterKindKey + delim + resourceKindKey;
			Map<?, Integer> map = resourceKindId != null ? localizedNameUtil.resourceKindNameIdMap
					: localizedNameUtil.resourceKindKeyNameIdMap;
			return map.get(key);
		}

	}

	/**
	 * Sets langId to the default language, then loads localized names for every language plus
	 * every resource kind's name id. Duplicate ids or joined keys overwrite earlier entries.
	 */
	private LocalizedNameUtil getLocalizedNameUtil(CommonBaseDAO dao) {
		langId = dao.getDefaultLanguage().getLangId();

		Map<LocalizedNameKeyObj, LocalizedNameValue> localizedNamesMap = new HashMap<LocalizedNameKeyObj, LocalizedNameValue>();

		List<LocalizedName> localizedNames = dao
				.execute(
						"select a from LocalizedName a inner join fetch a.adapterKind inner join fetch a.language",
						null);
		if (localizedNames != null) {
			for (LocalizedName localizedName : localizedNames) {
				localizedNamesMap.put(new LocalizedNameKeyObj(localizedName
						.getAdapterKind().getAdapterKey(), localizedName
						.getId().getNameId(), localizedName.getLanguage()
						.getLangId()), new LocalizedNameValue(localizedName
						.getName(), localizedName.getLongname()));
			}
		}

		List<ResourceKind> resourceKinds = dao
				.execute(
						"select a from ResourceKind a inner join fetch a.adapterKind",
						null);

		Map<Integer, Integer> resourceKindNameIdMap = new HashMap<Integer, Integer>();
		Map<String, Integer> resourceKindKeyNameIdMap = new HashMap<String, Integer>();

		for (ResourceKind resourceKind : resourceKinds) {
			resourceKindNameIdMap.put(resourceKind.getReskndId(),
					resourceKind.getNameId());
			resourceKindKeyNameIdMap.put(resourceKind.getAdapterKind()
					.getAdapterKey()
					+ delim
					+ resourceKind.getReskndKey(), resourceKind.getNameId());
		}

		return new LocalizedNameUtil(localizedNamesMap, resourceKindNameIdMap,
				resourceKindKeyNameIdMap);
	}

	/**
	 * Class to represent a key in the localized name cache.
	 * 
	 */
	private class LocalizedNameKey {
		/**
		 * Only what getAttribute returns for the parsed key is stored, so equality and hashing
		 * ignore the rest of the key.
		 */
		public final String attrKey;

		public final Integer resourceKindId;

		public LocalizedNameKey(Integer resourceKindId, String attrKey) {
			this.resourceKindId = resourceKindId;
			MetricKey metricKey = MetricKey.parseMetricKey(attrKey);
			this.attrKey = metricKey.getAttribute();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj instanceof LocalizedNameKey) {
				LocalizedNameKey oth = (LocalizedNameKey) obj;
				return (resourceKindId == null ? oth.resourceKindId == null
						: resourceKindId.equals(oth.resourceKindId))
						&& (attrKey == null ? oth.attrKey == null : attrKey
								.equalsIgnoreCase(oth.attrKey));
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Lowercases attrKey to match the case-insensitive equals. A null id or key
			// contributes an empty string instead.
			HashCodeBuilder hashBuilder = new HashCodeBuilder(19, 41)
					.append((resourceKindId != null ? resourceKindId : ""))
					.append("::\\::").append(attrKey != null ? attrKey.toUpperCase(Locale.ENGLISH).toLowerCase(Locale.ENGLISH) : "");

			return hashBuilder.toHashCode();
		}
	}

}
