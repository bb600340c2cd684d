package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * A page of resources of the configuration pages.
 */
public class ResourceInfoList implements Serializable {
	private static final long serialVersionUID = 1398476507000911391L;
}
