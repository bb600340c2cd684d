/*
 * Builds heat map cells from a stored heat map configuration. For one given entity, or for every
 * virtual center, it fetches a relationship tree filtered to the color-by and size-by metric
 * patterns, collects the smallest-box resources in it and reads their metrics. Each box is then
 * paired with its group-by resources, and with its then-by resources when a then-by type is
 * configured, giving one HeatMapInfo per pairing. A box with no group-by or then-by match is
 * placed under a synthetic "Other" entity with id -1. Group-by lookups are cached per smallest
 * entity in a map shared across one getHeatMapInfos call.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.EntityList;
import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.HeatMapConfig;
import com.galvarex.alive.vm.util.HeatMapInfo;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.galvarex.alive.vm.util.heatmap.HeatmapConfigManager;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class HeatMapInfoRetriever extends RetrieverBase {
	private static final Logger logger = Logger.getLogger(HeatMapInfoRetriever.class);
    /**
     * Splits a metric key into a prefix ending in ':', a token wrapped in "#$<" and ">$#", and a
     * suffix starting with '|'; constructPattern uses groups 1 and 3 and replaces the token with
     * ".+".
     */
    private final Pattern wildcardPattern = Pattern.compile("(.+:)(#\\$<.+>\\$#)(\\|.+)");
    private final EntityRetriever entityRetriever;
    private final VMDetailInfoUtil detailInfoUtil;
	
    public HeatMapInfoRetriever(DataRetrieverImpl2 dataRetriever) {
		super(dataRetriever);
		entityRetriever = new EntityRetriever(dataRetriever);
		detailInfoUtil = dataRetriever.getDetailInfoUtil();
	}

	/**
	 * Returns an empty set when no config exists for the id or when its smallest box or group-by
	 * is unset; because the result is a HashSet, equal HeatMapInfo values collapse into one.
	 */
	public Collection<HeatMapInfo> getHeatMapInfos(int id, Integer entityId) throws RemoteException, Exception {
		Set<HeatMapInfo> result = new HashSet<HeatMapInfo>();
		HeatMapConfig heatMapConfig = HeatmapConfigManager.getHeatMapConfig(id);
		if (heatMapConfig != null && heatMapConfig.getSmallestBox() != null && heatMapConfig.getGroupBy() != null) {
			String colorByAttrKey = heatMapConfig.getColorByAttrKey();
			String sizeByAttrKey = heatMapConfig.getSizeByAttrKey();
			// Only the smallest box's resource kind gets metric patterns, and any pattern that
			// constructPattern could not build is dropped, so with both keys null the kind maps to
			// an empty set.
			Map<String, Set<Pattern>> metrics = new HashMap<String, Set<Pattern>>();
            Set<Pattern> patterns = new HashSet<Pattern>();
			if (colorByAttrKey != null) {
				Pattern p = constructPattern(colorByAttrKey);
				if (p != null) {
					patterns.add(p);
				}
			}
			if (sizeByAttrKey != null) {
				Pattern p = constructPattern(sizeByAttrKey);
				if (p != null) {
					patterns.add(p);
				}
			}
			metrics.put(heatMapConfig.getSmallestBox().getResourceKind(), patterns);            
			Map<Entity, Collection<ResourceDetail>> entityCache = new HashMap<Entity, Collection<ResourceDetail>>();
			EntityList parentEntities = null;
			// A given entityId roots the search at that single entity; without one, every virtual
			// center returned by the data retriever becomes a root.
			if (entityId != null) {
			    parentEntities = new EntityList(Collections.singletonList(new Entity(entityId, null)), 1, 1);
			}
			else {
			    parentEntities = dataRetriever.getVirtualCenters(MetricType.HEALTH, null);
			}
			for (Entity parentEntity : parentEntities.getEntities()) {
				ResourceDetail vcResourceDetail = VcopsDataClient.getResourceRelationshipsByKeys(parentEntity.getId(), metrics, 10, 10, null); 
			    // A null reply for a parent skips it, so the result holds cells only from parents
			    // that answered.
			    if (vcResourceDetail != null) {
			        Collection<ResourceDetail> smallestBoxResourceDetails = new HashSet<ResourceDetail>();
			        // For a custom-group group-by, the group-by resource kind narrows the search;
			        // for built-in types null is passed.
			        entityRetriever.getResourceDetailsInHierarchy(vcResourceDetail, heatMapConfig.getSmallestBox(), heatMapConfig.getGroupBy() == EntityTypes.CUSTOM_GROUP ? heatMapConfig.getGroupByResourceKind() : null, true, (Set) smallestBoxResourceDetails, true, true);
			        for (ResourceDetail smallestResourceDetail : smallestBoxResourceDetails)
			        {
			            VMResource vmResource = entityRetriever.constructVMResource(smallestResourceDetail, true, 1, 1);
	                    MetricInfo colorBy = null;
	                    MetricInfo sizeBy = null;
	                    String instanceKeyColorBy = null;
	                    String instanceKeySizeBy = null;
	                    // An instanced key yields a non-null instance key and leaves colorBy null
	                    // here, because the instance value depends on the group-by resource and is
	                    // resolved later in getHeatMapGroupBy.
	                    if(colorByAttrKey != null) {
	                        instanceKeyColorBy = detailInfoUtil.extractInstanceKey(colorByAttrKey);
	                        if(instanceKeyColorBy == null) {
	                            MetricDetail metricDetail = vmResource.getMetric(colorByAttrKey);
	                            if (metricDetail != null) {
	                                colorBy = VMDetailInfoUtil.constructMetricInfo(metricDetail);
	                            }
	                        }
	                    }
	                    if (sizeByAttrKey != null) {
	                        instanceKeySizeBy = detailInfoUtil.extractInstanceKey(sizeByAttrKey);
	                        if(instanceKeySizeBy == null) {
	                            MetricDetail metricDetail = vmResource.getMetric(sizeByAttrKey);
	                            if (metricDetail != null) {
	                                sizeBy = VMDetailInfoUtil.constructMetricInfo(metricDetail);
	                            }
	                        }
	                    }		
	                    // Without a then-by type, each box goes straight to the group-by step with
	                    // a null then-by entity.
	                    if (heatMapConfig.getThenBy() != null) {
	                        getHeatMapGroupByThenBy(result, smallestResourceDetail, vmResource, heatMapConfig, entityCache, heatMapConfig.getSizeByAttrKey(), instanceKeySizeBy, sizeBy, colorByAttrKey, instanceKeyColorBy, colorBy);
                        }
                        else {
                            getHeatMapGroupBy(result, smallestResourceDetail, vmResource, heatMapConfig, null, entityCache, heatMapConfig.getSizeByAttrKey(), instanceKeySizeBy, sizeBy, colorByAttrKey, instanceKeyColorBy, colorBy);
                        }
			        }
			    }
			}
		}
		return result;
	}

    /**
     * Finds the then-by resources of one smallest box and runs the group-by step once for each of
     * them. The search goes down when the box's type index is below the then-by index, so with
     * indexes 2 and 4 searchDown is true, and with 4 and 2 it searches up. When none is found, an
     * "Other" entity with id -1 of the then-by type stands in, so the box is never dropped.
     */
    private void getHeatMapGroupByThenBy(Set<HeatMapInfo> result, ResourceDetail smallestBox, VMResource smallBoxRes, HeatMapConfig heatMapConfig, Map<Entity, Collection<ResourceDetail>> entityCache, String sizeByAttrKey, String instanceKeySizeBy, MetricInfo sizeBy, String colorByAttrKey, String instanceKeyColorBy, MetricInfo colorBy) throws RemoteException {
        EntityType thenBy = heatMapConfig.getThenBy();
        EntityType entityType = EntityTypes.fromResourceDetail(smallestBox);
        boolean searchDown = entityType.getIndex() < thenBy.getIndex();
        Collection<ResourceDetail> thenByResourceDetails = new HashSet<ResourceDetail>();
        entityRetriever.getResourceDetailsInHierarchy(smallestBox, thenBy, thenBy == EntityTypes.CUSTOM_GROUP ? heatMapConfig.getThenByResourceKind() : null, searchDown, (Set) thenByResourceDetails, true, thenBy != EntityTypes.CUSTOM_GROUP);
        if (thenByResourceDetails == null || thenByResourceDetails.isEmpty()) {
            Entity otherThenByEntity = new Entity(-1, "Other", null, thenBy, true, null);
            getHeatMapGroupBy(result, smallestBox, smallBoxRes, heatMapConfig, otherThenByEntity, entityCache, sizeByAttrKey, instanceKeySizeBy, sizeBy, colorByAttrKey, instanceKeyColorBy, colorBy);
        }
        else {
            for (ResourceDetail thenByResourceDetail : thenByResourceDetails) {
                // Each then-by resource is turned into an Entity that labels every cell produced
                // for this box.
                Entity thenByEntity = entityRetriever.getEntityByResourceDetail(thenByResourceDetail, MetricType.HEALTH, false, true);
                getHeatMapGroupBy(result, smallestBox, smallBoxRes, heatMapConfig, thenByEntity, entityCache, sizeByAttrKey, instanceKeySizeBy, sizeBy, colorByAttrKey, instanceKeyColorBy, colorBy);
            }
        }
    }
    
    private void getHeatMapGroupBy(Set<HeatMapInfo> result, ResourceDetail smallestBox, VMResource smallBoxRes, HeatMapConfig heatMapConfig, Entity thenByEntity, 
            Map<Entity, Collection<ResourceDetail>> entityCache, String sizeByAttrKey, String instanceKeySizeBy, MetricInfo sizeBy, String colorByAttrKey, String instanceKeyColorBy, MetricInfo colorBy) {
        EntityType groupBy = heatMapConfig.getGroupBy();
        Entity smallestEntity = entityRetriever.getEntityByResourceDetail(smallestBox, MetricType.HEALTH, false, true);
        // A null or "Other" (id -1) then-by entity makes the search direction come from the
        // smallest box's own type instead.
        Entity parentEntity = (thenByEntity == null || thenByEntity.getId() == -1) ? smallestEntity : thenByEntity;
        // Group-by results are cached per smallest entity, since the search starts from that box,
        // so a later call for the same box reuses the set found for the first one.
        Collection<ResourceDetail> groupByResourceDetails = entityCache.get(smallestEntity);
        // The cache key ignores the then-by entity, so the direction and results computed on the
        // first call for a box are reused for every later then-by entity of that box.
        if (groupByResourceDetails == null) {
            boolean searchDown = parentEntity.getEntityType().getIndex() < groupBy.getIndex();
            groupByResourceDetails = new HashSet<ResourceDetail>();
            entityRetriever.getResourceDetailsInHierarchy(smallestBox, groupBy, groupBy == EntityTypes.CUSTOM_GROUP ? heatMapConfig.getGroupByResourceKind() : null, searchDown, (Set) groupByResourceDetails, true, groupBy != EntityTypes.CUSTOM_GROUP);
            entityCache.put(smallestEntity, groupByResourceDetails);
        }
        // With no group-by resource, the metric lookups get a null resource id, and the cell goes
        // under an "Other" group entity with id -1.
        if (groupByResourceDetails == null || groupByResourceDetails.isEmpty()) {
            //getting here when no groupByResourceDetails are found 
            MetricInfo colorByCurrent = detailInfoUtil.getMetricInfoByKey(smallBoxRes, colorByAttrKey, instanceKeyColorBy, null, colorBy);
            MetricInfo sizeByCurrent = detailInfoUtil.getMetricInfoByKey(smallBoxRes, sizeByAttrKey, instanceKeySizeBy, null, sizeBy);  
            Entity otherGroupByEntity = new Entity(-1, "Other", null, groupBy, true, null);
            HeatMapInfo heatMapInfo = new HeatMapInfo(smallestEntity, otherGroupByEntity, thenByEntity, colorByCurrent, sizeByCurrent, instanceKeyColorBy != null, instanceKeySizeBy != null);
            result.add(heatMapInfo);
        }
        else {
            // Each group-by resource gives one cell; its resource id string is passed as morId so
            // that instanced metrics resolve to the value for that group.
            for (ResourceDetail groupByResourceDetail : groupByResourceDetails) {
                String morId = null;
                if (groupByResourceDetail != null) {
                    morId = groupByResourceDetail.getResourceId().toString();
                }
                MetricInfo colorByCurrent = detailInfoUtil.getMetricInfoByKey(smallBoxRes, colorByAttrKey, instanceKeyColorBy, morId, colorBy);
                MetricInfo sizeByCurrent = detailInfoUtil.getMetricInfoByKey(smallBoxRes, sizeByAttrKey, instanceKeySizeBy, morId, sizeBy);              
                Entity groupByEntity = entityRetriever.getEntityByResourceDetail(groupByResourceDetail, MetricType.HEALTH, false, true);
                // The two booleans record whether the color and size keys were instanced.
                HeatMapInfo heatMapInfo = new HeatMapInfo(smallestEntity, groupByEntity, thenByEntity, colorByCurrent, sizeByCurrent, instanceKeyColorBy != null, instanceKeySizeBy != null);
                result.add(heatMapInfo);
            }
        }
    }
    
    /**
     * Turns a metric key into a regex: for "cpu:#$<x>$#|usage" it yields a quoted "cpu:", then
     * ".+", then a quoted "|usage", so any value in the token's place matches. A key without the
     * token is quoted whole and matches only literally. Any exception is logged and null is
     * returned, and the caller skips null.
     */
    private Pattern constructPattern(String metricKey) {
        try {
            Matcher matcher = wildcardPattern.matcher(metricKey);
            if (matcher.find()) {
                metricKey = Pattern.quote(matcher.group(1)) +  ".+" + Pattern.quote(matcher.group(3));
            }
            else {
                metricKey = Pattern.quote(metricKey);
            }
            return Pattern.compile(metricKey);
        }
        catch(Exception e) {
            LogUtil.log(logger, e.getMessage(), e);
            return null;
        }
    }
}
