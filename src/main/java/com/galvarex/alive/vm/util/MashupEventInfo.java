package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.List;

/**
 * One event on the mashup timeline. A change event carries its alarm id and no alert id, an alert
 * the reverse. The tooltip is HTML already escaped for the image-map attribute; the image is the
 * path of the event icon.
 */
public class MashupEventInfo implements Serializable {
	private static final long serialVersionUID = 4093866371546010743L;

	private final Integer alarmId;
	private final Integer alertId;
	private final Long startTimeUTC;
	private final Long cancelTimeUTC;
	private final Integer criticality;
	private final String info;
	private final String tooltip;
	private final String imagePath;
	private ResourceInfo resourceInfo;
	private ResourceKindInfo resourceKindInfo;
	private List<ResourceInfo> adapterInstanceInfos;

	public MashupEventInfo(Integer alarmId, Integer alertId, Long startTimeUTC, Long cancelTimeUTC, Integer criticality, String info, String tooltip, String imagePath) {
		this.alarmId = alarmId;
		this.alertId = alertId;
		this.startTimeUTC = startTimeUTC;
		this.cancelTimeUTC = cancelTimeUTC;
		this.criticality = criticality;
		this.info = info;
		this.tooltip = tooltip;
		this.imagePath = imagePath;
	}

	public void setResourceInfo(ResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	public void setResourceKindInfo(ResourceKindInfo resourceKindInfo) {
		this.resourceKindInfo = resourceKindInfo;
	}

	public void setAdapterInstanceInfos(List<ResourceInfo> adapterInstanceInfos) {
		this.adapterInstanceInfos = adapterInstanceInfos;
	}
}
