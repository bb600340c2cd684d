package com.galvarex.alive.common.dataobject;

import java.io.Serializable;
import java.util.Map;

/**
 * When the dynamic thresholds of each resource were last calculated, by resource id.
 */
public class DTHistoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<Integer, Long> lastCalculationTimes;

    public DTHistoryInfo(Map<Integer, Long> lastCalculationTimes) {
        this.lastCalculationTimes = lastCalculationTimes;
    }
}
