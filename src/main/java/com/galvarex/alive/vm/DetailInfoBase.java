package com.galvarex.alive.vm;

import com.galvarex.alive.vm.util.BarMetricChartList;
import com.galvarex.alive.vm.util.DetailBadgeMetrics;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.MetricInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page model of one entity: the entity and, where the page shows one, its parent, their
 * badge charts and workload bars, and the metric sections. A subtype adds the metrics of its entity
 * type; each of them goes into the JSON object under its own key.
 */
public class DetailInfoBase implements Serializable {
	private static final long serialVersionUID = -6226531860174309752L;

	private final EntityType entityType;
	private Entity entity;
	private Entity parentEntity;
	private DetailBadgeMetrics detailBadgeMetrics;
	private DetailBadgeMetrics parentDetailBadgeMetrics;
	private BarMetricChartList barMetricChartList;
	private BarMetricChartList parentBarMetricChartList;
	/**
	 * Keyed by the JSON key, in the order the values were first set.
	 */
	private final Map<String, MetricInfo> metrics = new LinkedHashMap<String, MetricInfo>();
	private final Map<String, List<MetricInfo>> metricLists = new LinkedHashMap<String, List<MetricInfo>>();

	public DetailInfoBase() {
		this(null);
	}

	/**
	 * @param entityType the type reported when no entity with a type has been set
	 */
	protected DetailInfoBase(EntityType entityType) {
		this.entityType = entityType;
	}

	/**
	 * Returns the metric with the page label set on it. A null metric gives an empty one that
	 * carries only the label, so the result can always be rendered. The metric itself is changed,
	 * not copied (see MetricInfo.customize).
	 */
	protected MetricInfo customizeMetricInfo(MetricInfo metricInfo, String pageMetricName) {
		return (metricInfo != null ? metricInfo : new MetricInfo()).customize(pageMetricName);
	}

	protected void setMetric(String key, MetricInfo metricInfo) {
		metrics.put(key, metricInfo);
	}

	protected void setMetricList(String key, List<MetricInfo> metricInfos) {
		metricLists.put(key, metricInfos);
	}

	/**
	 * Unset values are left out: org.json drops a key put with null. A subtype adds its keys to
	 * this object, and a key it puts again replaces the value set here.
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		EntityType type = entity != null && entity.getEntityType() != null ? entity.getEntityType() : entityType;
		jsonObject.put("entityType", type != null ? type.getType() : null);
		jsonObject.put("entity", entity != null ? entity.getJsonObject() : null);
		jsonObject.put("parentEntity", parentEntity != null ? parentEntity.getJsonObject() : null);

		for (Map.Entry<String, List<MetricInfo>> entry : metricLists.entrySet()) {
			if (entry.getValue() != null) {
				JSONArray array = new JSONArray();
				for (MetricInfo metricInfo : entry.getValue()) {
					array.put(metricInfo != null ? metricInfo.getJsonObject() : null);
				}
				jsonObject.put(entry.getKey(), array);
			}
		}
		for (Map.Entry<String, MetricInfo> entry : metrics.entrySet()) {
			jsonObject.put(entry.getKey(), entry.getValue() != null ? entry.getValue().getJsonObject() : null);
		}
		return jsonObject;
	}

	public String toJsonString() throws JSONException {
		return getJsonObject().toString();
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public Entity getParentEntity() {
		return parentEntity;
	}

	public void setParentEntity(Entity parentEntity) {
		this.parentEntity = parentEntity;
	}

	public DetailBadgeMetrics getDetailBadgeMetrics() {
		return detailBadgeMetrics;
	}

	public void setDetailBadgeMetrics(DetailBadgeMetrics detailBadgeMetrics) {
		this.detailBadgeMetrics = detailBadgeMetrics;
	}

	public DetailBadgeMetrics getParentDetailBadgeMetrics() {
		return parentDetailBadgeMetrics;
	}

	public void setParentDetailBadgeMetrics(DetailBadgeMetrics parentDetailBadgeMetrics) {
		this.parentDetailBadgeMetrics = parentDetailBadgeMetrics;
	}

	public BarMetricChartList getBarMetricChartList() {
		return barMetricChartList;
	}

	public void setBarMetricChartList(BarMetricChartList barMetricChartList) {
		this.barMetricChartList = barMetricChartList;
	}

	public BarMetricChartList getParentBarMetricChartList() {
		return parentBarMetricChartList;
	}

	public void setParentBarMetricChartList(BarMetricChartList parentBarMetricChartList) {
		this.parentBarMetricChartList = parentBarMetricChartList;
	}

	public void setDefaultMetrics(List<MetricInfo> defaultMetrics) {
		setMetricList("defaultMetrics", defaultMetrics);
	}

	public void setCpuMetrics(List<MetricInfo> cpuMetrics) {
		setMetricList("cpuMetrics", cpuMetrics);
	}

	public void setMemoryMetrics(List<MetricInfo> memoryMetrics) {
		setMetricList("memoryMetrics", memoryMetrics);
	}

	public void setNetworkMetrics(List<MetricInfo> networkMetrics) {
		setMetricList("networkMetrics", networkMetrics);
	}

	public void setDiskMetrics(List<MetricInfo> diskMetrics) {
		setMetricList("diskMetrics", diskMetrics);
	}
}
