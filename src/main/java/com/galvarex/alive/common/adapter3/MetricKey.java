package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A metric key: segments joined by "|", each a name with an optional instance after ":", e.g.
 * "datastore:ds1|used" (group "datastore", instance "ds1", attribute "used").
 */
public class MetricKey implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<String[]> segments = new ArrayList<String[]>();

	public MetricKey() {
	}

	public MetricKey(MetricKey other) {
		for (String[] segment : other.segments) {
			segments.add(segment.clone());
		}
	}

	public static MetricKey parseMetricKey(String key) {
		MetricKey metricKey = new MetricKey();
		if (key != null && !key.isEmpty()) {
			for (String segment : key.split("\\|", -1)) {
				int colon = segment.indexOf(':');
				if (colon < 0) {
					metricKey.add(segment);
				} else {
					metricKey.add(segment.substring(0, colon), segment.substring(colon + 1));
				}
			}
		}
		return metricKey;
	}

	/**
	 * A copy of raw whose segment names are taken from the localized names, position by position;
	 * raw's instances stay. Segments that localized lacks keep their raw name.
	 */
	public static MetricKey Localize(MetricKey raw, MetricKey localized) {
		MetricKey result = new MetricKey(raw);
		for (int i = 0; i < result.segments.size() && i < localized.segments.size(); i++) {
			result.segments.get(i)[0] = localized.segments.get(i)[0];
		}
		return result;
	}

	public void add(String name) {
		segments.add(new String[] { name, null });
	}

	public void add(String name, String instance) {
		segments.add(new String[] { name, instance });
	}

	/**
	 * The key without instances, e.g. "datastore|used".
	 */
	public String getAttribute() {
		return join(false);
	}

	/**
	 * The full key with instances.
	 */
	public String getMetric() {
		return join(true);
	}

	/**
	 * The name of the last segment, e.g. "used".
	 */
	public String getMetricName() {
		return segments.isEmpty() ? null : segments.get(segments.size() - 1)[0];
	}

	private String join(boolean withInstances) {
		StringBuilder sb = new StringBuilder();
		for (String[] segment : segments) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(segment[0]);
			if (withInstances && segment[1] != null) {
				sb.append(':').append(segment[1]);
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getMetric();
	}
}
