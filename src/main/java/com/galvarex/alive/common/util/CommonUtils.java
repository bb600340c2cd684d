package com.galvarex.alive.common.util;

import java.util.Collection;

/**
 * Small helpers shared by the service code.
 */
public class CommonUtils {

	/**
	 * SQL text "column in (v1,v2,...)" with the values inlined: numbers as they are, anything else
	 * as a quoted literal with quotes doubled. An empty or null collection gives "column in (null)",
	 * which matches no row.
	 */
	public static String generateInStatement(String column, Collection<?> values) {
		StringBuilder sb = new StringBuilder(column).append(" in (");
		if (values == null || values.isEmpty()) {
			return sb.append("null)").toString();
		}
		boolean first = true;
		for (Object value : values) {
			if (!first) {
				sb.append(',');
			}
			first = false;
			if (value == null) {
				sb.append("null");
			} else if (value instanceof Number) {
				sb.append(value);
			} else {
				sb.append('\'').append(value.toString().replace("'", "''")).append('\'');
			}
		}
		return sb.append(')').toString();
	}

	/**
	 * The id of a metric series: the resource id in the high 32 bits, the attribute key id in the low ones.
	 */
	public static long convertToMetricId(int resourceId, Integer attrKeyId) {
		return ((long) resourceId << 32) | (attrKeyId & 0xffffffffL);
	}
}
