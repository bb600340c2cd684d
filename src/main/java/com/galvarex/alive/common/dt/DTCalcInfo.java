package com.galvarex.alive.common.dt;

import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;

/**
 * The state of the dynamic-threshold calculation and when it last started and ended (0 if never).
 */
public class DTCalcInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private CommonConstants.DTCalculationControlReturnState state;
    private long lastStartTime;
    private long lastEndTime;

    public DTCalcInfo(CommonConstants.DTCalculationControlReturnState state, long lastStartTime, long lastEndTime) {
        this.state = state;
        this.lastStartTime = lastStartTime;
        this.lastEndTime = lastEndTime;
    }
}
