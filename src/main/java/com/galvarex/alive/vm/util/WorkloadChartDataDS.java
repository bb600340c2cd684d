/*
 * Builds the JSON for a datastore's workload page from metric infos that the caller stores through
 * the setters before calling getJsonObject. getJsonObject appends sections in a fixed order: Space
 * through getSpaceObj, then IOPS, throughput and latency, each through addSection with one read
 * and one write chart from getRateObj. Each rate chart takes a maximum metric, a current metric
 * and a pair of normal-range bounds. The finished array is wrapped under a single key.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.VMResource;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Workload chart of a datastore: space with the VMs' unshared space stacked on it, then read and
 * write IOPS, throughput and latency against the maximum observed. Laid out like
 * WorkloadChartDataHost: a flat array of a title object followed by its charts. A section whose
 * gating metric is missing has its title but no charts.
 */
public class WorkloadChartDataDS implements WorkloadChartData {
	private static final long serialVersionUID = -4410236526413209187L;

	/**
	 * Used only for its named setting id, which picks the state scale that colours the stacked
	 * VMs.
	 */
	private final VMResource vmResource;

	/**
	 * Capacity gates the whole space chart and is passed as the reference for used and shared
	 * space.
	 */
	private MetricInfo spaceHostMetricInfoCapacity;
	private MetricInfo spaceHostMetricInfoUsed;
	private MetricInfo datastoreShared;
	/**
	 * VMs drawn on the space bar; null is treated like an empty collection.
	 */
	private Collection<Entity> spaceStackedInfoVMs;

	/**
	 * Each read or write rate has four inputs: the maximum, the current rate and the lower and
	 * upper normal-range bounds, which getRateObj receives together.
	 */
	private MetricInfo iopsReadMetricInfoCapacity;
	private MetricInfo iopsReadMetricInfoReadPerSec;
	private Double iopsReadDtMin;
	private Double iopsReadDtMax;
	private MetricInfo iopsWriteMetricInfoCapacity;
	private MetricInfo iopsWriteMetricInfoWritePerSec;
	private Double iopsWriteDtMin;
	private Double iopsWriteDtMax;

	private MetricInfo throughputReadMetricInfoCapacity;
	private MetricInfo throughputReadMetricInfoReadThroughput;
	private Double throughputReadDtMin;
	private Double throughputReadDtMax;
	private MetricInfo throughputWriteMetricInfoCapacity;
	private MetricInfo throughputWriteMetricInfoWriteThroughput;
	private Double throughputWriteDtMin;
	private Double throughputWriteDtMax;

	/**
	 * Latency charts take the maximum observed latency as their limit, in the place capacity takes
	 * for IOPS and throughput.
	 */
	private MetricInfo latencyReadMetricInfoMaxObserved;
	private MetricInfo latencyReadMetricInfoReadLatency;
	private Double latencyReadDtMin;
	private Double latencyReadDtMax;
	private MetricInfo latencyWriteMetricInfoMaxObserved;
	private MetricInfo latencyWriteMetricInfoWriteLatency;
	private Double latencyWriteDtMin;
	private Double latencyWriteDtMax;

	public WorkloadChartDataDS(VMResource vmResource) {
		this.vmResource = vmResource;
	}

	@Override
	public JSONObject getJsonObject() throws JSONException {
		JSONArray chartObjects = new JSONArray();

		// The Space title is added even when its chart is skipped, so the array always has four
		// titles.
		chartObjects.put(getTitleJsonObject("Space"));
		// Checking the value, not just the object, matters because the capacity JSON is the
		// chart's configured limit and the reference for used and shared.
		if (spaceHostMetricInfoCapacity != null && spaceHostMetricInfoCapacity.getCurrentValue() != null) {
			chartObjects.put(getSpaceObj());
		}
		// Both rate charts are built before addSection runs, and each may be null on its own; e.g.
		// a read maximum with no value and a valid write maximum give the IOPS title followed only
		// by the write chart.
		addSection(chartObjects, "IOPS", getRateObj("Read", iopsReadMetricInfoCapacity, "Max Observed", iopsReadMetricInfoReadPerSec, "Reads", iopsReadDtMin, iopsReadDtMax),
				getRateObj("Write", iopsWriteMetricInfoCapacity, "Max Observed", iopsWriteMetricInfoWritePerSec, "Writes", iopsWriteDtMin, iopsWriteDtMax));
		addSection(chartObjects, "Throughput", getRateObj("Read", throughputReadMetricInfoCapacity, "Max Observed", throughputReadMetricInfoReadThroughput, "Read Rate", throughputReadDtMin, throughputReadDtMax),
				getRateObj("Write", throughputWriteMetricInfoCapacity, "Max Observed", throughputWriteMetricInfoWriteThroughput, "Write Rate", throughputWriteDtMin, throughputWriteDtMax));
		addSection(chartObjects, "Latency", getRateObj("Read", latencyReadMetricInfoMaxObserved, "Max Observed", latencyReadMetricInfoReadLatency, "Read Latency", latencyReadDtMin, latencyReadDtMax),
				getRateObj("Write", latencyWriteMetricInfoMaxObserved, "Max Observed", latencyWriteMetricInfoWriteLatency, "Write Latency", latencyWriteDtMin, latencyWriteDtMax));

		// The interface returns an object, so the array goes under chartConfigs rather than being
		// returned bare.
		JSONObject result = new JSONObject();
		result.put("chartConfigs", chartObjects);
		return result;
	}

	/**
	 * Title first, then read, then write; the null checks keep a skipped chart from being added at
	 * all.
	 */
	private void addSection(JSONArray chartObjects, String title, JSONObject readObj, JSONObject writeObj) throws JSONException {
		chartObjects.put(getTitleJsonObject(title));
		if (readObj != null) {
			chartObjects.put(readObj);
		}
		if (writeObj != null) {
			chartObjects.put(writeObj);
		}
	}

	/**
	 * Titles are separate array entries holding only a title key, not fields of the charts after
	 * them.
	 */
	private JSONObject getTitleJsonObject(String title) throws JSONException {
		JSONObject titleObject = new JSONObject();
		titleObject.put("title", title);
		return titleObject;
	}

	/**
	 * Capacity, used (as a share of capacity) and shared space, and one stacked entry per VM
	 * coloured by the state of its disk workload.
	 */
	private JSONObject getSpaceObj() throws JSONException {
		// Space is the only chart built here with stackedMode true and an entityTypeStacked value;
		// rate charts set stackedMode false.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("chartName", "Space");
		jsonObject.put("entityTypeStacked", EntityTypes.VM.getType());
		jsonObject.put("hasSecondChart", false);
		jsonObject.put("stackedMode", true);

		// Capacity gets no reference metric; used and shared below get capacity and its label as
		// their reference, and are simply omitted when unset.
		JSONObject capacityObj = spaceHostMetricInfoCapacity.getJsonObject();
		WorkloadChartDataHost.customizeMetricInfo(capacityObj, "Capacity", null, null);
		jsonObject.put("metricInfoConfigured", capacityObj);
		if (spaceHostMetricInfoUsed != null) {
			JSONObject usedObj = spaceHostMetricInfoUsed.getJsonObject();
			WorkloadChartDataHost.customizeMetricInfo(usedObj, "Used", spaceHostMetricInfoCapacity, "Capacity");
			jsonObject.put("metricInfoUsage", usedObj);
		}
		if (datastoreShared != null) {
			JSONObject sharedObj = datastoreShared.getJsonObject();
			WorkloadChartDataHost.customizeMetricInfo(sharedObj, "Shared", spaceHostMetricInfoCapacity, "Capacity");
			jsonObject.put("metricInfoShared", sharedObj);
		}

		JSONArray children = new JSONArray();
		// metricInfosStacked is written even when there are no VMs, as an empty array.
		if (spaceStackedInfoVMs != null) {
			for (Entity entity : spaceStackedInfoVMs) {
				JSONObject entityObject = entity.getJsonObject();
				MetricInfo workload = entity.getDependentMetricInfo();
				// The workload value is rounded before the state lookup on the VM workload scale
				// of this resource's named setting. No dependent metric info, or a lookup that
				// finds no state, gives null here.
				MetricState metricState = workload != null ? VMUtils.getMetricStateByValue(vmResource.getNamedSettingId(), EntityTypes.VM, MetricType.WORKLOAD, WebUtils.getRoundedValue(workload.getCurrentValue())) : null;
				// Both colour keys come from the same state, so with no state both fall back
				// together, to unknown and a fixed hex colour.
				entityObject.put("color", metricState != null ? metricState.getColorName() : "unknown");
				entityObject.put("colorHex", metricState != null ? WebUtils.getColorHexString(metricState.getColor()) : "#5b90d8");
				entityObject.put("tipContent", entity.getInfo());
				children.put(entityObject);
			}
		}
		jsonObject.put("metricInfosStacked", children);
		return jsonObject;
	}

	/**
	 * A rate against its maximum, with the normal range when both bounds and the rate are known.
	 * Null when the maximum has no value.
	 */
	private JSONObject getRateObj(String chartName, MetricInfo maxInfo, String maxName, MetricInfo rateInfo, String rateName, Double dtMin, Double dtMax) throws JSONException {
		// addSection tests for this null to leave the chart out while still writing the section
		// title.
		if (maxInfo == null || maxInfo.getCurrentValue() == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("chartName", chartName);
		jsonObject.put("hasSecondChart", false);
		jsonObject.put("stackedMode", false);

		// The maximum is labelled with maxName and has no reference; the rate is labelled with
		// rateName and uses the maximum as its reference.
		JSONObject maxObj = maxInfo.getJsonObject();
		WorkloadChartDataHost.customizeMetricInfo(maxObj, maxName, null, null);
		jsonObject.put("metricInfoConfigured", maxObj);
		if (rateInfo != null) {
			JSONObject rateObj = rateInfo.getJsonObject();
			WorkloadChartDataHost.customizeMetricInfo(rateObj, rateName, maxInfo, maxName);
			jsonObject.put("metricInfoUsage", rateObj);
		}
		// With org.json, putting a null value removes the key, so an absent bound simply leaves
		// dtMin or dtMax out.
		jsonObject.put("dtMin", dtMin);
		jsonObject.put("dtMax", dtMax);
		// The range text needs both bounds and the rate's unit, whose display name is appended;
		// e.g. bounds 120 and 480 with the IOPs unit give the two formatted numbers joined by a
		// dash, then IOPS.
		if (dtMin != null && dtMax != null && rateInfo != null && rateInfo.getMetricUnit() != null) {
			JSONObject normalRangeObj = new JSONObject();
			normalRangeObj.put("pageMetricName", "Normal Rate");
			normalRangeObj.put("formattedValue", WebUtils.formatNumber(dtMin) + " - " + WebUtils.formatNumber(dtMax) + " " + rateInfo.getMetricUnit().getName());
			jsonObject.put("metricInfoNormalRange", normalRangeObj);
		}
		return jsonObject;
	}

	/**
	 * Setters only store the reference, with no checks; values are read when getJsonObject runs,
	 * so set them first.
	 */
	public void setSpaceHostMetricInfoCapacity(MetricInfo spaceHostMetricInfoCapacity) {
		this.spaceHostMetricInfoCapacity = spaceHostMetricInfoCapacity;
	}

	public void setSpaceHostMetricInfoUsed(MetricInfo spaceHostMetricInfoUsed) {
		this.spaceHostMetricInfoUsed = spaceHostMetricInfoUsed;
	}

	public void setDatastoreShared(MetricInfo datastoreShared) {
		this.datastoreShared = datastoreShared;
	}

	public void setSpaceStackedInfoVMs(Collection<Entity> spaceStackedInfoVMs) {
		this.spaceStackedInfoVMs = spaceStackedInfoVMs;
	}

	public void setIopsReadMetricInfoCapacity(MetricInfo iopsReadMetricInfoCapacity) {
		this.iopsReadMetricInfoCapacity = iopsReadMetricInfoCapacity;
	}

	public void setIopsReadMetricInfoReadPerSec(MetricInfo iopsReadMetricInfoReadPerSec) {
		this.iopsReadMetricInfoReadPerSec = iopsReadMetricInfoReadPerSec;
	}

	public void setIopsReadDtMin(Double iopsReadDtMin) {
		this.iopsReadDtMin = iopsReadDtMin;
	}

	public void setIopsReadDtMax(Double iopsReadDtMax) {
		this.iopsReadDtMax = iopsReadDtMax;
	}

	public void setIopsWriteMetricInfoCapacity(MetricInfo iopsWriteMetricInfoCapacity) {
		this.iopsWriteMetricInfoCapacity = iopsWriteMetricInfoCapacity;
	}

	public void setIopsWriteMetricInfoWritePerSec(MetricInfo iopsWriteMetricInfoWritePerSec) {
		this.iopsWriteMetricInfoWritePerSec = iopsWriteMetricInfoWritePerSec;
	}

	public void setIopsWriteDtMin(Double iopsWriteDtMin) {
		this.iopsWriteDtMin = iopsWriteDtMin;
	}

	public void setIopsWriteDtMax(Double iopsWriteDtMax) {
		this.iopsWriteDtMax = iopsWriteDtMax;
	}

	public void setThroughputReadMetricInfoCapacity(MetricInfo throughputReadMetricInfoCapacity) {
		this.throughputReadMetricInfoCapacity = throughputReadMetricInfoCapacity;
	}

	public void setThroughputReadMetricInfoReadThroughput(MetricInfo throughputReadMetricInfoReadThroughput) {
		this.throughputReadMetricInfoReadThroughput = throughputReadMetricInfoReadThroughput;
	}

	public void setThroughputReadDtMin(Double throughputReadDtMin) {
		this.throughputReadDtMin = throughputReadDtMin;
	}

	public void setThroughputReadDtMax(Double throughputReadDtMax) {
		this.throughputReadDtMax = throughputReadDtMax;
	}

	public void setThroughputWriteMetricInfoCapacity(MetricInfo throughputWriteMetricInfoCapacity) {
		this.throughputWriteMetricInfoCapacity = throughputWriteMetricInfoCapacity;
	}

	public void setThroughputWriteMetricInfoWriteThroughput(MetricInfo throughputWriteMetricInfoWriteThroughput) {
		this.throughputWriteMetricInfoWriteThroughput = throughputWriteMetricInfoWriteThroughput;
	}

	public void setThroughputWriteDtMin(Double throughputWriteDtMin) {
		this.throughputWriteDtMin = throughputWriteDtMin;
	}

	public void setThroughputWriteDtMax(Double throughputWriteDtMax) {
		this.throughputWriteDtMax = throughputWriteDtMax;
	}

	public void setLatencyReadMetricInfoMaxObserved(MetricInfo latencyReadMetricInfoMaxObserved) {
		this.latencyReadMetricInfoMaxObserved = latencyReadMetricInfoMaxObserved;
	}

	public void setLatencyReadMetricInfoReadLatency(MetricInfo latencyReadMetricInfoReadLatency) {
		this.latencyReadMetricInfoReadLatency = latencyReadMetricInfoReadLatency;
	}

	/**
	 * Like the other rate bounds, both latency bounds must be set for a normal range to show.
	 */
	public void setLatencyReadDtMin(Double latencyReadDtMin) {
		this.latencyReadDtMin = latencyReadDtMin;
	}

	public void setLatencyReadDtMax(Double latencyReadDtMax) {
		this.latencyReadDtMax = latencyReadDtMax;
	}

	public void setLatencyWriteMetricInfoMaxObserved(MetricInfo latencyWriteMetricInfoMaxObserved) {
		this.latencyWriteMetricInfoMaxObserved = latencyWriteMetricInfoMaxObserved;
	}

	public void setLatencyWriteMetricInfoWriteLatency(MetricInfo latencyWriteMetricInfoWriteLatency) {
		this.latencyWriteMetricInfoWriteLatency = latencyWriteMetricInfoWriteLatency;
	}

	public void setLatencyWriteDtMin(Double latencyWriteDtMin) {
		this.latencyWriteDtMin = latencyWriteDtMin;
	}

	/**
	 * Nothing is recomputed when a setter runs, so a later getJsonObject call reflects whatever
	 * was stored last.
	 */
	public void setLatencyWriteDtMax(Double latencyWriteDtMax) {
		this.latencyWriteDtMax = latencyWriteDtMax;
	}
}
