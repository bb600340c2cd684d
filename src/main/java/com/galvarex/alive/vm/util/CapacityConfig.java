package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.util.DataDecomposerParameters;

import java.io.Serializable;

/**
 * How a capacity forecast is asked of the analytics component: the decomposition options, the
 * hard threshold whose crossing is the breach, and whether the breach is crossing it upwards.
 */
public class CapacityConfig implements Serializable {
	private static final long serialVersionUID = -5026290473405961145L;

	private final DataDecomposerParameters parameters;
	private final double hardThreshold;
	private final boolean upper;

	public CapacityConfig(DataDecomposerParameters parameters, double hardThreshold, boolean upper) {
		this.parameters = parameters;
		this.hardThreshold = hardThreshold;
		this.upper = upper;
	}

	public DataDecomposerParameters getParameters() {
		return parameters;
	}

	public double getHardThreshold() {
		return hardThreshold;
	}

	public boolean isUpper() {
		return upper;
	}
}
