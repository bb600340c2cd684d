/*
 * Mutable, serializable holder for one page of AdapterInstanceInfo objects plus a total count,
 * both filled through setters.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.List;

/**
 * A page of adapter instances and the number of adapter instances in all.
 */
public class AdapterInstanceInfoList implements Serializable {
	private static final long serialVersionUID = -6100545232563880343L;

	private List<AdapterInstanceInfo> adapterInstanceInfo;
	/**
	 * Stays 0 until setTotalCount is called, and it is not derived from the size of the list.
	 */
	private int totalCount;

	public List<AdapterInstanceInfo> getAdapterInstanceInfo() {
		return adapterInstanceInfo;
	}

	public void setAdapterInstanceInfo(List<AdapterInstanceInfo> adapterInstanceInfo) {
		this.adapterInstanceInfo = adapterInstanceInfo;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
