package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.Entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class maintains the information of Network. It holds the information of the NetStat and its corresponding metric information for sending/receiving values.
 */
public class NetworkInfo implements Serializable {
	private static final long serialVersionUID = 2660468498403428760L;
	
	private int id;
	private String name;
	/**
	 * Neither constructor sets this; only setEntity fills it. Without it the JSON carries no
	 * entity.
	 */
	private Entity entity;
	private MetricInfo metricSendRequest;
	private MetricInfo metricReceivedRequest;
	private MetricInfo metricSendRate;
	private MetricInfo metricReceivedRate;
	
	/**
	 * Instantiates a new network info.
	 */
	public NetworkInfo() {}
	
	/**
	 * Instantiates a new network info.
	 *
	 * @param id the id
	 * @param name the name
	 * @param metricSendRequest the metric send request
	 * @param metricReceivedRequest the metric received request
	 * @param metricSendRate the metric send rate
	 * @param metricReceivedRate the metric received rate
	 */
	public NetworkInfo(int id, String name, MetricInfo metricSendRequest, MetricInfo metricReceivedRequest, MetricInfo metricSendRate, MetricInfo metricReceivedRate) {
		this.id = id;
		this.name = name;
		this.metricSendRequest = metricSendRequest;
		this.metricReceivedRequest = metricReceivedRequest;
		this.metricSendRate = metricSendRate;
		this.metricReceivedRate = metricReceivedRate;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the metric send request.
	 *
	 * @return the metric send request
	 */
	public MetricInfo getMetricSendRequest() {
		return metricSendRequest;
	}

	/**
	 * Sets the metric send request.
	 *
	 * @param metricSendRequest the new metric send request
	 */
	public void setMetricSendRequest(MetricInfo metricSendRequest) {
		this.metricSendRequest = metricSendRequest;
	}

	/**
	 * Gets the metric received request.
	 *
	 * @return the metric received request
	 */
	public MetricInfo getMetricReceivedRequest() {
		return metricReceivedRequest;
	}

	/**
	 * Sets the metric received request.
	 *
	 * @param metricReceivedRequest the new metric received request
	 */
	public void setMetricReceivedRequest(MetricInfo metricReceivedRequest) {
		this.metricReceivedRequest = metricReceivedRequest;
	}

	/**
	 * Gets the metric send rate.
	 *
	 * @return the metric send rate
	 */
	public MetricInfo getMetricSendRate() {
		return metricSendRate;
	}

	/**
	 * Sets the metric send rate.
	 *
	 * @param metricSendRate the new metric send rate
	 */
	public void setMetricSendRate(MetricInfo metricSendRate) {
		this.metricSendRate = metricSendRate;
	}

	/**
	 * Gets the metric received rate.
	 *
	 * @return the metric received rate
	 */
	public MetricInfo getMetricReceivedRate() {
		return metricReceivedRate;
	}

	/**
	 * Sets the metric received rate.
	 *
	 * @param metricReceivedRate the new metric received rate
	 */
	public void setMetricReceivedRate(MetricInfo metricReceivedRate) {
		this.metricReceivedRate = metricReceivedRate;
	}

	/**
	 * Gets the entity.
	 *
	 * @return the entity
	 */
	public Entity getEntity() {
		return entity;
	}

	/**
	 * Sets the entity.
	 *
	 * @param entity the new entity
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/**
	 * Gets the json object.
	 *
	 * @return the json object
	 * @throws JSONException the jSON exception
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", id);
		jsonObject.put("name", name);
		JSONObject entityObject = null;
		if (entity != null) {
			entityObject = entity.getJsonObject();
			entityObject.put("tipContent", entity.getInfo());
			// State bounds are whole ints, so the metric value is rounded before looking up its
			// state colour.
			MetricState metricState = VMUtils.getMetricStateByValue(entity.getNamedSettingId(), entity.getEntityType(), entity.getMetricType(), WebUtils.getRoundedValue(entity.getMetricValue()));
			// A value that falls in no state range yields no colour. org.json's put removes a key
			// given null, so "color" is then absent rather than null.
			entityObject.put("color", (metricState != null ? metricState.getColorName() : null));
		}
		// Omitted from the output when there is no entity.
		jsonObject.put("entity", entityObject);
		// Each metric left unset is likewise omitted from the JSON rather than written as null.
		jsonObject.put("metricSendRequest", (metricSendRequest != null ? metricSendRequest.getJsonObject() : null));
		jsonObject.put("metricReceivedRequest", (metricReceivedRequest != null ? metricReceivedRequest.getJsonObject() : null));
		jsonObject.put("metricSendRate", (metricSendRate != null ? metricSendRate.getJsonObject() : null));
		jsonObject.put("metricReceivedRate", (metricReceivedRate != null ? metricReceivedRate.getJsonObject() : null));
		return jsonObject;
	}
	
	/**
	 * To json string.
	 *
	 * @return the string
	 * @throws JSONException the jSON exception
	 */
	public String toJsonString() throws JSONException {
		return getJsonObject().toString();
	}
}
