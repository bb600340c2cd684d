/*
 * Builds a ComplianceInfo for one resource, found either directly by entity id or through the
 * resource an alert points at. getComplianceInfo turns the entity type and metric type into a
 * regex filter and fetches the matching resource detail from VcopsDataClient. EntityRetriever
 * wraps that detail as a VMResource. The active template instances on it fill the
 * complianceTemplates set, and vmDetailInfoUtil supplies metricInfo for the same metric type. A
 * missing input, unknown alert or absent resource detail yields null rather than a partial object.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.VMConstants;
import com.galvarex.alive.vm.util.VMConstants.VMAttrKinds;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.vmware.vcops.dto.common.ComplianceInfo;
import com.vmware.vcops.dto.common.ComplianceInfo.ComplianceTemplate;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * class for retrieving compliance info of a resource or an alert's resource
 */
public class ComplianceRetriever extends RetrieverBase {

    /**
     * Used only by setMetricInfo; the data retriever itself comes from RetrieverBase.
     */
    private VMDetailInfoUtil vmDetailInfoUtil;

    public ComplianceRetriever(DataRetrieverImpl2 dataRetriever, VMDetailInfoUtil vmDetailInfoUtil) {
        super(dataRetriever);
        this.vmDetailInfoUtil = vmDetailInfoUtil;
    }

    /**
     * Returns null unless entityType is set and at least one id is given; when both ids are given,
     * entityId wins and alertId is ignored. On that path metricType is dereferenced while building
     * the patterns, so it must not be null.
     */
    public ComplianceInfo getComplianceInfo(Integer entityId, Integer alertId, EntityType entityType, MetricType metricType) {

        if (entityType != null && (entityId != null || alertId != null)) {
            Map<String, Set<Pattern>> metricPatterns = getMetricPatterns(entityType, metricType);
            VMResource vmResource = getVMResource(entityId, alertId, metricPatterns);

            if (vmResource != null) {
                ComplianceInfo complianceInfo = new ComplianceInfo(metricType);

                // The two steps read the same VMResource and write different fields, so neither
                // depends on the other's result.
                setComplianceTemplates(complianceInfo, vmResource, metricType);
                setMetricInfo(complianceInfo, vmResource, metricType);

                return complianceInfo;
            }
        }

        return null;
    }

    private VMResource getVMResource(Integer entityId, Integer alertId, Map<String, Set<Pattern>> metricPatterns) {

        ResourceDetail resourceDetail = getResourceDetail(entityId, alertId, metricPatterns);

        if (resourceDetail != null) {
            // A new EntityRetriever is created on each call and shares this retriever's
            // dataRetriever.
            EntityRetriever r = new EntityRetriever(dataRetriever);
            VMResource vmResource = r.constructVMResource(resourceDetail, true, 0, 0);
            return vmResource;
        } else {
            return null;
        }
    }

    private ResourceDetail getResourceDetail(Integer entityId, Integer alertId, Map<String, Set<Pattern>> metricPatterns) {

        if (entityId != null) {
            // A direct entity lookup reads the current relationships, filtered by the per-kind
            // patterns.
            return VcopsDataClient.getResourceRelationshipsByKeys(entityId, metricPatterns, 0, 0, null);

        } else if (alertId != null) {
            // For an alert, the resource comes from the stored alert and the history variant is
            // queried at the alert's start time. The result therefore reflects the resource as it
            // was when the alert began, not now. An unknown alert id gives null.
            Alert alert = dataRetriever.getAlert(alertId);

            if (alert != null) {
                long alertStartTime = alert.getStartTimeUtc();
                entityId = alert.getResource().getResourceId();

                return VcopsDataClient.getResourceRelationshipsHistoryByKeys(entityId, metricPatterns, 0, 0, null, alertStartTime);

            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a single-entry immutable map from the entity type's resource kind to two patterns.
     * With a metric key of cpu, the first pattern matches keys such as vcm:cpu|template:abc and
     * needs at least one character after template:. The second matches any key starting with
     * badge|.
     */
    private Map<String, Set<Pattern>> getMetricPatterns(EntityType entityType, MetricType metricType) {

        String badgeMetricName = metricType.getKey();
        Pattern templateInstancePattern = Pattern.compile("vcm:" + badgeMetricName + "\\|template:.+");
        Pattern badgeGroupPattern = Pattern.compile("badge\\|.+");

        Set<Pattern> patterns = new HashSet<Pattern>();
        patterns.add(templateInstancePattern);
        patterns.add(badgeGroupPattern);

        return Collections.singletonMap(entityType.getResourceKind(), patterns);
    }

    private void setComplianceTemplates(ComplianceInfo complianceInfo, VMResource vmResource, MetricType metricType) {
        // The outer key of each entry is not used; each inner map is keyed by VMAttrKinds names. A
        // null result leaves complianceTemplates unset, while instances that are all inactive
        // leave it empty.
        Map<String, Map<String, MetricDetail>> templateMetrics = vmResource.getInstancedMetrics(VMConstants.AttrKindGroup.VCMTEMPLATE);

        if (templateMetrics != null) {
            // The TreeSet keeps templates in ComplianceTemplate's natural order and drops any that
            // compare equal.
            complianceInfo.complianceTemplates = new TreeSet<ComplianceInfo.ComplianceTemplate>();

            for (Entry<String, Map<String, MetricDetail>> e : templateMetrics.entrySet()) {
                Map<String, MetricDetail> idMap = e.getValue();
                ComplianceInfo.ComplianceTemplate complianceTemplate= constructComplianceTemplate(complianceInfo, metricType, idMap);

                if (complianceTemplate != null) {
                    complianceInfo.complianceTemplates.add(complianceTemplate);
                }
            }
        }
    }

    /**
     * The match against true is case-sensitive, so True or TRUE also yields null, which
     * setComplianceTemplates skips. Every other attribute is optional and becomes null when
     * absent.
     */
    private ComplianceInfo.ComplianceTemplate constructComplianceTemplate(ComplianceInfo complianceInfo, MetricType metricType, Map<String, MetricDetail> idMap) {
        // Response must not be included unless VCM_ACTIVE exists and is set to true
        MetricDetail isActiveMetricDetail = idMap.get(VMAttrKinds.VCM_ACTIVE.name());

        if (isActiveMetricDetail != null) {
            String isActiveValue = isActiveMetricDetail.getStringValue();

            if (isActiveValue.equals("true")) {
                MetricDetail templateNameMetricDetail = idMap.get(VMAttrKinds.VCM_TEMPLATENAME.name());
                MetricDetail mappingNameMetricDetail = idMap.get(VMAttrKinds.VCM_MAPPINGNAME.name());
                MetricDetail totalChecksMetricDetail = idMap.get(VMAttrKinds.VCM_TOTALCHECKS.name());
                MetricDetail failedChecksMetricDetail = idMap.get(VMAttrKinds.VCM_FAILEDCHECKS.name());
                MetricDetail checkTimeMetricDetail = idMap.get(VMAttrKinds.VCM_CHECKTIME.name());
                MetricDetail lastEvaluatedMetricDetail = idMap.get(VMAttrKinds.VCM_LASTEVALUATED.name());
                MetricDetail scoreMetricDetail = idMap.get(VMAttrKinds.VCM_SCORE.name());
                MetricDetail linkMetricDetail = idMap.get(VMAttrKinds.VCM_LINK.name());

                // ComplianceTemplate is an inner class, so it is created through the
                // ComplianceInfo instance it belongs to.
                ComplianceTemplate complianceTemplate = complianceInfo.new ComplianceTemplate();

                complianceTemplate.isActive = true;
                complianceTemplate.template = templateNameMetricDetail != null ? templateNameMetricDetail.getStringValue() : null;
                complianceTemplate.mappingName = mappingNameMetricDetail != null ? mappingNameMetricDetail.getStringValue() : null;
                complianceTemplate.totalChecks = totalChecksMetricDetail != null ? totalChecksMetricDetail.getValue() : null;
                complianceTemplate.failedChecks = failedChecksMetricDetail != null ? failedChecksMetricDetail.getValue() : null;
                // checkTime is narrowed with intValue, which drops any fraction, so 12.7 becomes
                // 12. A metric with no value gives null instead of failing.
                complianceTemplate.checkTime = checkTimeMetricDetail != null && checkTimeMetricDetail.getValue() != null ? Integer.valueOf(checkTimeMetricDetail.getValue().intValue()) : null;
                complianceTemplate.lastEvaluated = lastEvaluatedMetricDetail != null ? lastEvaluatedMetricDetail.getStringValue() : null;
                complianceTemplate.score = scoreMetricDetail != null ? scoreMetricDetail.getValue() : null;
                complianceTemplate.link = linkMetricDetail != null ? linkMetricDetail.getStringValue() : null;

                return complianceTemplate;
            }
        }

        return null;
    }

    private void setMetricInfo(ComplianceInfo complianceInfo, VMResource vmResource, MetricType metricType) {
        // The state info is computed for the same metricType that was used to build the fetch
        // patterns.
        complianceInfo.metricInfo = vmDetailInfoUtil.getMetricStateInfo(vmResource, metricType);
    }

}
