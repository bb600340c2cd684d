/*
 * Runs root-cause lookups against the database, each through DBUtils.executeAction with an Action
 * whose execute builds a TagDAO or GlobalSettingsDAO on the Hibernate session of the CommonBaseDAO
 * it receives. Every Action catches its own exceptions, logs them and returns null, or 50 for the
 * group-count setting, so a failure inside a query reaches the caller as a null result rather than
 * an exception. getRootCauseDataResource turns grouped alarm rows into RootCauseDataResource
 * objects. getRootCauseDataSymptom checks remote exclude-metric data, fetches remote rankings,
 * then has TagDAO group them. The class holds no state beyond the logger and the retriever given
 * to the base class.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.hibernate.GlobalSettings;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.GlobalSettingsDAO;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.hibernate.dao.TagDAO.ResourceInfo;
import com.galvarex.alive.common.hibernate.dao.TagDAO.RootCauseGroup;
import com.galvarex.alive.common.hibernate.dao.TagDAO.RootCauseGroupType;
import com.galvarex.alive.common.hibernate.dao.TagDAO.RootCauseRanking;
import com.galvarex.alive.common.hibernate.dao.TagDAO.RootCauseUpperGroup;
import com.galvarex.alive.rmi.VcopsControlClient;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.util.RootCauseDataResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class RootCauseRetriever extends RetrieverBase {

	private static final Logger logger = Logger.getLogger(RootCauseRetriever.class);

	public RootCauseRetriever(DataRetrieverImpl2 dataRetriever) {
		super(dataRetriever);
	}

	/**
	 * Get root cause 
	 * 
	 * @param groupCriteria
	 * @param tagId
	 * @param startTime
	 * @param endTime
	 * @param maxRowsCount
	 * @return
	 * @throws Exception 
	 */
	public List<RootCauseDataResource> getRootCauseDataResource(final String groupCriteria, final String tagId, final long startTime, final long endTime,
			final Integer maxRowsCount, final Long alarmsActivityTime) throws Exception {

		// If the query fails, the action returns null and this method also returns null, so
		// callers have to tell null (failure) apart from an empty list (no matching rows).
		List<Object[]> results = DBUtils.executeAction(new Action<List<Object[]>>() {

			public List<Object[]> execute(CommonBaseDAO commonBaseDAO) {
				try {
					final String LOG_CONTENT = "ROOT CAUSE RANKING: %s ";
					TagDAO tagDAO = new TagDAO(commonBaseDAO.getHbSession());
					logger.debug(String.format(LOG_CONTENT, "Fetching container alarms started"));

					// Alarm names are resolved with the id of the DAO's default language;
					// maxRowsCount and alarmsActivityTime are passed through unchanged, so any
					// limit is applied by the DAO.
					List<Object[]> data = tagDAO.getContainerAlarmsGrouped(groupCriteria, tagId, startTime, endTime, commonBaseDAO.getDefaultLanguage().getLangId(),
							maxRowsCount, alarmsActivityTime);
					logger.debug(String.format(LOG_CONTENT, "Fetching container alarms finished"));
					return data;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);

					return null;
				}
			}
		});

		if (results != null) {
			List<RootCauseDataResource> rootCauseDataResourceList = new ArrayList<RootCauseDataResource>();
			// Each row is read by position: index 0 is the resource id, 1 the name, 2 the alarm
			// count. These casts run outside the action's try block, so a column of another type
			// throws ClassCastException to the caller instead of producing null.
			for (Object[] result : results) {
				Integer resourceId = (Integer) result[0];
				String resourceName = (String) result[1];
				Integer alarmsCount = (Integer) result[2];

				rootCauseDataResourceList.add(new RootCauseDataResource(resourceId, resourceName, alarmsCount));
			}
			return rootCauseDataResourceList;
		}
		return null;
	}

	/**
	 * 
	 * @param resourceId
	 * @param startTime
	 * @param endTime
	 * @param {@link Long} alarmsActivityTime    
	 * @param {@link RootCauseGroupType} groupType
	 * @param useCache
	 * @return
	 * @throws Exception 
	 */
	public List<RootCauseGroup> getRootCauseDataSymptom(final int resourceId, final long startTime, final long endTime, final Long alarmsActivityTime, final RootCauseGroupType groupType,
			final boolean useCache) throws Exception {

		List<RootCauseGroup> rootCauseGroupList = DBUtils.executeAction(new Action<List<RootCauseGroup>>() {
			public List<RootCauseGroup> execute(CommonBaseDAO commonBaseDAO) {
				try {
					final String LOG_CONTENT = "ROOT CAUSE RANKING: %s ";
					TagDAO tagDAO = new TagDAO(commonBaseDAO.getHbSession());
					logger.debug(String.format(LOG_CONTENT, "Fetching root cause rankings started"));

					// The exclude-metrics set is fetched before the rankings; if it is null the
					// call returns null without asking the control client for rankings.
					Set<Integer> rootCauseExcludeMetrics = VcopsDataClient.getRootCauseExcludeMetrics();

					if (rootCauseExcludeMetrics == null) {
						logger.warn("rootCauseExcludeMetrics is null.");					
						return null;
					}

					// The rankings are copied into a new ArrayList, so getGroupedRootCause works
					// on this method's own list rather than on the collection returned by the
					// control client; useCache is only forwarded to that client.
					List<RootCauseRanking> rootCauseRankings = new ArrayList<RootCauseRanking>(VcopsControlClient.getRootCauseRankings(resourceId, startTime, endTime, alarmsActivityTime,
							groupType, useCache));
					logger.debug(String.format(LOG_CONTENT, "Fetching root cause rankings finished"));

					logger.debug(String.format(LOG_CONTENT, "Generating root cause groups started"));
					List<RootCauseGroup> rootCauseGroups = tagDAO.getGroupedRootCause(rootCauseRankings, null, groupType);
					logger.debug(String.format(LOG_CONTENT, "Generating root cause groups finished"));

					return rootCauseGroups;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);

					return null;
				}
			}
		});

		return rootCauseGroupList;
	}

	/**
	 * Retrieves the rootCauseGroupsToShow global setting, 50 by default
	 * @return
	 */
	public int getRootCauseGroupsToShow() throws Exception {
		Integer rootCauseGroupsToShow = DBUtils.executeAction(new Action<Integer>() {
			public Integer execute(CommonBaseDAO commonBaseDAO) {
				try {
					GlobalSettingsDAO globalSettingsDAO = new GlobalSettingsDAO(commonBaseDAO.getHbSession());
					GlobalSettings groupsCountToShowSettings = globalSettingsDAO.getGlobalSettingByName("rootCauseGroupsToShow");

					// For example, a missing setting row or a null value keeps 50, the value "20"
					// gives 20, and a non-numeric value such as "abc" makes parseInt throw, which
					// the catch also turns into 50.
					int rootCauseGroupsToShow = 50;
					if (groupsCountToShowSettings != null && groupsCountToShowSettings.getFieldValue() != null) {
						rootCauseGroupsToShow = Integer.parseInt(groupsCountToShowSettings.getFieldValue());
					}
					return rootCauseGroupsToShow;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return 50;
				}
			}

		});
		return rootCauseGroupsToShow;
	}

	/**
	 * Retrieves root cause resources of particular resource kind
	 * @param resourceId
	 * @param reskndId
	 * @return
	 * @throws RemoteException
	 * @throws Exception
	 */
	public List<ResourceInfo> getRootCauseResources(final int resourceId, final Integer reskndId) throws RemoteException, Exception {
		List<ResourceInfo> resourceInfoList = DBUtils.executeAction(new Action<List<ResourceInfo>>() {
			public List<ResourceInfo> execute(CommonBaseDAO commonBaseDAO) {
				try {
					TagDAO tagDAO = new TagDAO(commonBaseDAO.getHbSession());
					// The depth always comes from the RESOURCE_KIND group type, whatever reskndId
					// is passed.
					return tagDAO.getRootCauseResourcesList(resourceId, reskndId, RootCauseGroupType.RESOURCE_KIND.getResourcesLevelDepth());
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return null;
				}
			}
		});

		return resourceInfoList;
	}

	/**
	 * Extracts RootCauseUpperGroups from list of Root Cause Ranking
	 * 
	 * @param rootCauseRankingList
	 * @return
	 * @throws Exception
	 */
	public List<RootCauseUpperGroup> getUpperGroupedRootCause(final List<RootCauseRanking> rootCauseRankingList) throws Exception {
		List<RootCauseUpperGroup> rootCauseUpperGroupList = DBUtils.executeAction(new Action<List<RootCauseUpperGroup>>() {
			public List<RootCauseUpperGroup> execute(CommonBaseDAO commonBaseDAO) {
				try {
					TagDAO tagDAO = new TagDAO(commonBaseDAO.getHbSession());
					// All grouping is done by TagDAO; any exception it throws is logged and turned
					// into a null result.
					return tagDAO.getUpperGroupedRootCause(rootCauseRankingList);
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);

					return null;
				}
			}
		});

		return rootCauseUpperGroupList;
	}
}
