package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.List;

/**
 * A page of disks and the number of disks in all.
 */
public class DiskInfoList implements Serializable {
	private static final long serialVersionUID = 5302764910873421693L;

	private final List<DiskInfo> diskInfos;
	private final int totalCount;

	public DiskInfoList(List<DiskInfo> diskInfos, int totalCount) {
		this.diskInfos = diskInfos;
		this.totalCount = totalCount;
	}
}
