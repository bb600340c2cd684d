/*
 * Builds anomaly data in two ways: paged alarm lists read from the database, and a time-series
 * summary of alarms for one resource fetched from the metric data client. getAnomalyList runs
 * inside DBUtils.executeAction on a DAO session, maps each positional result row into an
 * AnomalyInfo, and then works out the total count. It takes that total from the list size when
 * unpaged, or from a separate count query when paged. getAnomaliesInfo checks the caller's
 * permission on the resource before it fetches any alarm metric data.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.hibernate.dao.AlertDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.AnomalyInfo;
import com.galvarex.alive.vm.util.AnomalyList;
import com.vmware.vcops.dto.dashboard.AnomaliesInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AnomalyRetriever extends RetrieverBase
{
    private static final Logger logger = Logger.getLogger(AnomalyRetriever.class);

    public AnomalyRetriever(final DataRetrieverImpl2 dataRetriever)
    {
        super(dataRetriever);
    }

    /**
     * Any exception raised while querying or mapping inside the action is logged and swallowed, so
     * the caller then receives null instead of an exception from that work.
     */
    public AnomalyList getAnomalyList(final Integer alertId, final String tagId, final String customJoinedFilteringSubquery, final int[] symptomIds,
            final Integer symptomTypeId, final int[] affectedResourceIds, final Long startTime, final Long endTime, final Long alarmsActivityTime,
            final Integer start, final Integer limit, final Boolean activeAlarms, final String search, final String sortColumnName,
            final String sortColumnDir, final Boolean groupBySortColumnAlarmsCount) throws Exception {
    	AnomalyList anomalyList = DBUtils.executeAction(new Action<AnomalyList>() {
	        public AnomalyList execute(CommonBaseDAO commonBaseDAO)    {
				AnomalyList anomalyList = null;
				try {
			        // The row query and the count query both use this one DAO, so both run on the
			        // same session supplied by executeAction.
			        AlertDAO alertDAO = new AlertDAO(commonBaseDAO.getHbSession());        	
		        	List<AnomalyInfo> anomalyInfoList = new ArrayList<AnomalyInfo>();
		        	// Each row is an Object array read by fixed column index below, so the DAO's
		        	// select order must match these indexes exactly.
		        	List<Object[]> results = alertDAO.getAlarms(alertId, tagId, customJoinedFilteringSubquery, symptomIds,
				            symptomTypeId, affectedResourceIds, startTime, endTime, alarmsActivityTime, start, limit, activeAlarms, search, sortColumnName,
				            sortColumnDir, groupBySortColumnAlarmsCount, commonBaseDAO.getDefaultLanguage().getLangId());
		        	for(Object[] result : results) {
	        			Integer alarmID = (Integer)result[0];
	        			Integer resourceId = (Integer)result[1];
	        			Integer attrkeyId = (Integer)result[2];
	        			String attrkey = (String)result[3];
	        			Integer symtomID = (Integer)result[4];
	        			Long startTimeUTC = (Long)result[5];
	        			Long updateTimeUTC = (Long)result[6];
	        			Long cancelTimeUTC = (Long)result[7];
	        			String messageInfo = (String)result[8];
	        			Integer alarmLevel = (Integer)result[9];
	        			String resourceName = (String)result[10];
	        			String symptomAttributeName = (String)result[11];
	        			String metricName = (String)result[12];
	        			String reason = (String)result[13]; //this is alarm reason, alarm level, etc...alarm cause in UM
	        			Integer rkattrId = (Integer)result[14];
	        			Integer superMetricId = (Integer)result[15];
	        			Long alarmDuration = (Long)result[16];
	        			Integer isKI = (Integer)result[17];
	        			String attributeName = (String)result[18];
	        			Integer isFPAlarm = (Integer)result[19];
	        			Integer resourceKindId = (Integer)result[20];
	        			String resourceKindKey = (String)result[21];
	        			String resourceKindName = (String)result[22];
	        			// Column 23 is not read; the resource kind type comes from index 24 and
	        			// the adapter kind key from index 25.
	        			Integer resourceKindType = (Integer)result[24];
	        			String adapterKindKey = (String)result[25];
	
	        			// The constructor takes adapterKindKey before the resource kind fields,
	        			// which is a different order from the columns, so keep the argument order
	        			// in step with AnomalyInfo.
	        			anomalyInfoList.add(new AnomalyInfo(alarmID, resourceId, attrkeyId, attrkey, symtomID, startTimeUTC, updateTimeUTC, cancelTimeUTC,
	        					messageInfo, alarmLevel, resourceName, symptomAttributeName, metricName, reason, rkattrId, superMetricId,
	        					alarmDuration, isKI , attributeName, isFPAlarm, adapterKindKey, resourceKindId, resourceKindKey, resourceKindType, resourceKindName));
	        		}
	        		
	                // An unpaged query returns every match, so the list size is the total; a paged
	                // query returns only one page. In that case the count query re-runs the same
	                // filters without paging or sorting. Example: start 0, limit 25 and 300
	                // matches give 25 items and a count of 300.
	                Integer anomalyCount = null;
	                
	                //Only getAlertsCount when calculate aggregation number
	                if(start == null || limit == null) {
	                	anomalyCount = anomalyInfoList.size();
	                }
	                else {
                        Object[] counts = alertDAO.getAlarmsCount(alertId, tagId, customJoinedFilteringSubquery, symptomIds,
	                            symptomTypeId, affectedResourceIds, startTime, endTime, alarmsActivityTime, activeAlarms, search);
	                    
	                    // The first element of the count row holds the total as an Integer.
	                    anomalyCount = (Integer)counts[0];
	                }	               
	                
	                anomalyList = new AnomalyList(anomalyInfoList, anomalyCount);
				}
				catch(Exception e) {
					// After logging, anomalyList keeps its initial null and is returned as is.
					LogUtil.log(logger, e.getMessage(), e);
				}
				return anomalyList;
			}});
    	return anomalyList;
    }

    public AnomaliesInfo getAnomaliesInfo(final int entityId, final long startTime, final long endTime, final String timeRangeInfo) throws RemoteException, InsufficientPermissionException
    {
        // The permission check runs before any remote call, so a caller without rights gets
        // InsufficientPermissionException and no data is fetched.
        dataRetriever.checkPermissions(entityId);
        
        DataPointList dpl = VcopsDataClient.getTotalOrNewAlarmsMetricDataForResource(entityId, startTime, endTime, true, false);
        AnomaliesInfo anomaliesInfo = new AnomaliesInfo(dpl, startTime, endTime, timeRangeInfo);

        return anomaliesInfo;
    }
}
