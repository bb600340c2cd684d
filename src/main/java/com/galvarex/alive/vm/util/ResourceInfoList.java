package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.List;

/**
 * A page of resources of the configuration pages and the number of resources in all.
 */
public class ResourceInfoList implements Serializable {
	private static final long serialVersionUID = 1398476507000911391L;

	private List<ResourceInfo> resourceInfo;
	private int totalCount;

	public List<ResourceInfo> getResourceInfo() {
		return resourceInfo;
	}

	public void setResourceInfo(List<ResourceInfo> resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
