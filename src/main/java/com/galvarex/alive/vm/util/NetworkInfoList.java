package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.List;

/**
 * A page of networks and the number of networks in all.
 */
public class NetworkInfoList implements Serializable {
	private static final long serialVersionUID = -8860139421653542260L;

	private final List<NetworkInfo> networkInfos;
	private final int totalCount;

	public NetworkInfoList(List<NetworkInfo> networkInfos, int totalCount) {
		this.networkInfos = networkInfos;
		this.totalCount = totalCount;
	}
}
