/*
 * Turns fault alerts into FaultInfo objects: either all uncancelled fault-subtype alerts of one
 * entity, or a single alert looked up by id. Both public methods share getFaultInfoDetails. It
 * resolves the owning entity, checks permissions on it and runs one HQL query through DBUtils. It
 * then copies fields from each alert's first alarm and that alarm's first fault alarm info.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.hibernate.Alarm;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.hibernate.FaultAlarmInfo;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.Entity;
import com.vmware.vcops.alerts.AlertSubType;
import com.vmware.vcops.dto.alerts.FaultInfo;
import com.vmware.vcops.util.CriticalityLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FaultInfoRetriever extends RetrieverBase {

    public FaultInfoRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    public Collection<FaultInfo> getEntityFaultInfo(int entityId) throws Exception {
        return getFaultInfoDetails(entityId, null);
    }

    /**
     * Returns the first FaultInfo built, or null when none is found.
     */
    public FaultInfo getAlertFaultInfo(int alertId) throws Exception {
        Collection<FaultInfo> faultInfoList = getFaultInfoDetails(null, alertId);
        return faultInfoList != null && faultInfoList.size() > 0 ? faultInfoList.iterator().next() : null;
    }

    /**
     * A non-null entityId selects the entity query; otherwise alertId is used. In the alert case
     * the alert is loaded first only to find its resource, so the permission check covers the
     * entity that owns the alert.
     */
    private Collection<FaultInfo> getFaultInfoDetails(Integer entityId, Integer alertId) throws Exception {
        final String whereStatement;
        int resolvedEntityId;
        if(entityId != null) {
            whereStatement = "a.resource.resourceId=? and a.cancelTimeUtc is null and a.subType = ?";
            resolvedEntityId = entityId.intValue();
        } else {
            whereStatement = "a.alertId=?";
            Alert alert = dataRetriever.getAlert(alertId);
            resolvedEntityId = alert.getResource().getResourceId();
        }

        dataRetriever.checkPermissions(resolvedEntityId);
        // Final copies let the anonymous Action capture the arguments. The parameter array must
        // match the chosen where clause: two values for the entity query, one for the alert query.
        final Integer fEntityId = entityId;
        final Integer fAlertId = alertId;
        List<Alert> alertList = DBUtils.executeAction(new Action<List<Alert>>(){
            @Override
            public List<Alert> execute(CommonBaseDAO commonBaseDAO) {
                // Fetch joins load alert maps, alarms and fault alarm infos together with the
                // alerts, and distinct drops duplicate alerts produced by those joins. The inner
                // joins leave out alerts that have no fault alarm info.
                String hql = "select distinct a from Alert a inner join fetch a.alertMaps b inner join fetch b.alarm c inner join fetch c.faultAlarmInfos d where " + whereStatement;

                return commonBaseDAO.execute(hql, fEntityId != null ? new Object[]{fEntityId, AlertSubType.FAULTS.getSubTypeId()} : new Object[]{fAlertId});
            }
        });
        Collection <FaultInfo> result = Collections.emptyList();
        Entity entity = null;
        if(alertList != null) {
            result = new ArrayList<FaultInfo>(alertList.size());
            for (Alert alert : alertList) {
                // The Entity, and through it the parent, is looked up once from the first alert
                // and reused for the rest. Every returned alert belongs to the same resource,
                // either by the resourceId filter or because only one alert is returned.
                if(entity == null) {
                    entity = dataRetriever.getEntityById(alert.getResource().getResourceId(), null);
                }
                String title;
                CriticalityLevel criticalityLevel;
                Entity parentEntity;
                long eventTime;
                String eventSource;
                String sourceEventEntity;
                String sourceEventName;
                String sourceEventStatus;
                // Only the first alarm map and the first fault alarm info are read, even if an
                // alert has several.
                Alarm alarm = alert.getAlertMaps().iterator().next().getAlarm();
                title = alert.getInfo();
                criticalityLevel = CriticalityLevel.fromId(alarm.getAlarmLevel());
                parentEntity = entity.getParentEntity();
                eventTime = alarm.getStartTimeUtc();
                FaultAlarmInfo faultAlarmInfo = alarm.getFaultAlarmInfos().iterator().next();
                eventSource = faultAlarmInfo.getEventSource();
                sourceEventEntity = faultAlarmInfo.getEventObjName();
                sourceEventName = faultAlarmInfo.getEventName();
                sourceEventStatus = faultAlarmInfo.getEventStatus();
                String faultClass = faultAlarmInfo.getFaultClass();
                // Everything from the first '?' onward is cut off, so "HostFault?x=1" becomes
                // "HostFault"; a class name without '?' is kept whole.
                int questionMarkIndex = faultClass.indexOf('?');
                if (questionMarkIndex != -1) {
                    faultClass = faultClass.substring(0, questionMarkIndex);
                }
                FaultInfo faultInfo = new FaultInfo(
                        title,
                        criticalityLevel,
                        entity,
                        parentEntity,
                        eventTime,
                        eventSource,
                        sourceEventEntity,
                        sourceEventName,
                        sourceEventStatus,
                        alert.getAlertId(),
                        faultClass);
                result.add(faultInfo);
            }
        }
        return result;
    }

}
