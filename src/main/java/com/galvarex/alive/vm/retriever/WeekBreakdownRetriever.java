/*
 * Builds a weekly breakdown of one metric for an entity. It resolves the metric's attribute key,
 * then fetches business-week workload data for that key over the requested number of weeks up to
 * the current time. The first result is wrapped together with the entity's named setting id. The
 * permission check runs before any lookup, and null is returned when the metric has no key or no
 * data comes back.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.BusinessWeekWorkloadData;
import com.galvarex.alive.vm.util.MetricType;
import com.vmware.vcops.dto.dashboard.MetricWeekBreakdown;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.TimeZone;

public class WeekBreakdownRetriever extends RetrieverBase {

	public WeekBreakdownRetriever(DataRetrieverImpl2 dataRetriever) {
		super(dataRetriever);
	}


    public MetricWeekBreakdown getMetricWeekBreakdown(int entityId, MetricType metricType, int numberOfWeeks, 
    		String timeRangeInfo, TimeZone timeZone)	
			throws RemoteException, InsufficientPermissionException {
		this.dataRetriever.checkPermissions(entityId);

		MetricWeekBreakdown result = null;
		// A null metric type falls back to WORKLOAD, and that same type is later passed to
		// getEntityById.
		if (metricType == null) {
			metricType = MetricType.WORKLOAD;
		}
		Integer attrKeyId = this.dataRetriever.getMetricIdByType(entityId, metricType);
		if (attrKeyId != null) {
			BusinessWeekWorkloadRetriever businessWeekWorkloadRetriever = new BusinessWeekWorkloadRetriever(this.dataRetriever);
			// Only one key is requested, as a singleton set, with the current time as the
			// reference point.
			Collection<BusinessWeekWorkloadData> businessWeekData = businessWeekWorkloadRetriever.getBusinessWeekWorkloadInfo(entityId, 
		    		Collections.singleton(attrKeyId), System.currentTimeMillis(), numberOfWeeks, null, timeZone);
			BusinessWeekWorkloadData data = null;
			if(businessWeekData != null && businessWeekData.size() > 0) {
				// Just the first element is used, since the request named a single attribute key.
				data = businessWeekData.iterator().next();
				Entity entity = this.dataRetriever.getEntityById(entityId, metricType);
				result = new MetricWeekBreakdown(data.getWeekData(), timeRangeInfo, entity.getNamedSettingId());
			}
		}
		return result;
	}
}
