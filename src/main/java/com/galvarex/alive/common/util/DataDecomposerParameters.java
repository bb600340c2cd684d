package com.galvarex.alive.common.util;

import java.io.Serializable;

/**
 * Options of a metric decomposition request.
 */
public class DataDecomposerParameters implements Serializable
{
	private static final long serialVersionUID = 1L;
}
