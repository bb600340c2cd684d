/*
 * Bundles an entity's mashup view, a list of events and a metric series, as bean properties that
 * stay null until set; each setter keeps the very reference it is given, so later changes to that
 * list show through the getter.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.vm.util.MashupEventInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Mashup timeline of an entity: the events around it and the series of its metric.
 */
public class DetailInfoMashup implements Serializable {
	private static final long serialVersionUID = 5419061683528377218L;

	private List<MashupEventInfo> mashupEventInfoList;
	private DataPointList dataPointList;

	public List<MashupEventInfo> getMashupEventInfoList() {
		return mashupEventInfoList;
	}

	public void setMashupEventInfoList(List<MashupEventInfo> mashupEventInfoList) {
		this.mashupEventInfoList = mashupEventInfoList;
	}

	public DataPointList getDataPointList() {
		return dataPointList;
	}

	public void setDataPointList(DataPointList dataPointList) {
		this.dataPointList = dataPointList;
	}
}
