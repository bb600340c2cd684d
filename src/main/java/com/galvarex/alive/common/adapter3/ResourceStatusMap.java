package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.util.CommonConstants;

import java.util.HashMap;

/**
 * The status of each resource asked for, by resource id.
 */
public class ResourceStatusMap extends HashMap<Integer, CommonConstants.ResourceStatusEnum> {
    private static final long serialVersionUID = 1L;
}
