package com.galvarex.alive.ui.util;

import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.MetricInfo;
import com.vmware.vcops.alerts.AlertSubType;
import com.vmware.vcops.alerts.AlertType;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text helpers for what the UI receives: JSON and HTML escaping, number, duration and colour
 * formatting, and display names.
 */
public class WebUtils {
	/** The value written for a metric without a usable value; negative values read as unknown. */
	private static final double UNKNOWN_VALUE = -1.0;
	/** An instance placeholder "#$&lt;name&gt;$#" of a metric key. */
	private static final Pattern INSTANCE_PLACEHOLDER = Pattern.compile("#\\$<(.+?)>\\$#");

	/**
	 * Escapes text for the inside of a JSON (and script) string literal: quotes, backslashes,
	 * "&lt;/" and control characters. Null gives an empty string.
	 */
	public static String encodeJSON(String text) {
		if (text == null) {
			return "";
		}
		String quoted = JSONObject.quote(text);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * @param htmlEncode whether the text is HTML-escaped before the JSON escaping
	 */
	public static String encodeJSON(String text, boolean htmlEncode) {
		return encodeJSON(htmlEncode ? htmlEscape(text, false) : text);
	}

	/**
	 * @param dual whether the JSON escaping is applied twice, for a string that the page decodes
	 *            twice (a script string inside a script string)
	 */
	public static String encodeJSON(String text, boolean htmlEncode, boolean dual) {
		String encoded = encodeJSON(text, htmlEncode);
		return dual ? encodeJSON(encoded) : encoded;
	}

	/**
	 * Escapes &amp;, &lt;, &gt;, " and ' for HTML text and attributes. With breaks, each line break
	 * (CR LF, LF or CR) becomes &lt;br&gt;. Null stays null.
	 */
	public static String htmlEscape(String text, boolean breaks) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '\r':
				case '\n':
					if (!breaks) {
						sb.append(c);
					} else if (c == '\n' || i + 1 == text.length() || text.charAt(i + 1) != '\n') {
						sb.append("<br>");
					}
					break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A message shown inside tooltip HTML: escaped, line breaks kept as &lt;br&gt;. Null gives an
	 * empty string.
	 */
	public static String escapeUIMessage(String message) {
		return message == null ? "" : htmlEscape(message, true);
	}

	/**
	 * At most two decimals, grouped thousands: 1234.567 gives "1,234.57", 2.0 gives "2". Null, NaN
	 * and infinite values give null.
	 */
	public static String formatNumber(Double value) {
		if (value == null || value.isNaN() || value.isInfinite()) {
			return null;
		}
		return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
	}

	public static String formatNumber(double value) {
		return formatNumber(Double.valueOf(value));
	}

	/**
	 * The value rounded half up to a whole number, as the state bounds are whole numbers. Null and
	 * NaN give null.
	 */
	public static Integer getRoundedValue(Double value) {
		if (value == null || value.isNaN()) {
			return null;
		}
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(value)));
	}

	public static String getEntityTypeName(EntityType entityType) {
		return getEntityTypeName(entityType, false);
	}

	/**
	 * The label "entityType_&lt;type&gt;" (plural: "entityType_&lt;type&gt;_plural") of the
	 * current message bundle. Without one, the type's name, with "S" added for the plural ("s"
	 * after a two-letter abbreviation: VMs). Null gives null.
	 */
	public static String getEntityTypeName(EntityType entityType, boolean plural) {
		if (entityType == null) {
			return null;
		}
		String label = MessageBundleVariable.get().getProperty("entityType_" + entityType.getType() + (plural ? "_plural" : ""));
		if (label != null) {
			return label;
		}
		String name = entityType.getName();
		return plural ? name + (name.length() <= 2 ? "s" : "S") : name;
	}

	/**
	 * With an image prefix: the icon file "&lt;prefix&gt;_&lt;type&gt;[_&lt;subtype&gt;].png"
	 * named by the ids. Without one: the subtype's name when a subtype is given, else the type's.
	 * An unknown id gives an empty name.
	 */
	public static String getAlertTypeInfo(Integer type, Integer subType, String imgPrefix) {
		if (imgPrefix != null) {
			return imgPrefix + "_" + type + (subType != null ? "_" + subType : "") + ".png";
		}
		if (subType != null) {
			AlertSubType alertSubType = AlertSubType.fromId(subType);
			return alertSubType != null ? alertSubType.getName() : "";
		}
		AlertType alertType = AlertType.fromId(type);
		return alertType != null ? alertType.getName() : "";
	}

	/**
	 * "#rrggbb" in lower case; alpha is ignored. Null gives null.
	 */
	public static String getColorHexString(Color color) {
		return color == null ? null : String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * A time span as days, hours and minutes, leaving out leading zero units: 93,780,000 ms gives
	 * "1 Days 2 Hrs 3 Mins"; under a minute gives "0 Mins". Null labels take those defaults.
	 * Negative spans count as 0. Null gives null.
	 */
	public static String getDuration(Long millis, String daysLabel, String hoursLabel, String minutesLabel) {
		if (millis == null) {
			return null;
		}
		long minutes = Math.max(0L, millis) / 60000L;
		long days = minutes / (24 * 60);
		long hours = (minutes / 60) % 24;
		minutes = minutes % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append(' ').append(daysLabel != null ? daysLabel : "Days").append(' ');
		}
		if (days > 0 || hours > 0) {
			sb.append(hours).append(' ').append(hoursLabel != null ? hoursLabel : "Hrs").append(' ');
		}
		sb.append(minutes).append(' ').append(minutesLabel != null ? minutesLabel : "Mins");
		return sb.toString();
	}

	/**
	 * Puts the current value of metricInfo under key. A missing metric, null, NaN or infinite value
	 * is written as -1 (unknown) when handleUnknown is true, and otherwise leaves the key out.
	 */
	public static void putMetricValueToJsonObject(JSONObject jsonObject, String key, MetricInfo metricInfo, Boolean handleUnknown) throws JSONException {
		Double value = metricInfo != null ? metricInfo.getCurrentValue() : null;
		if (value != null && (value.isNaN() || value.isInfinite())) {
			value = null;
		}
		if (value == null && Boolean.TRUE.equals(handleUnknown)) {
			value = UNKNOWN_VALUE;
		}
		jsonObject.put(key, value);
	}

	/**
	 * Replaces each instance placeholder of a metric key by its name, so the key reads as the
	 * instanced key: "disk:#$&lt;inst1&gt;$#|read" gives "disk:inst1|read". Null stays null.
	 */
	public static String replaceInstanceKey(String metricKey) {
		if (metricKey == null) {
			return null;
		}
		return INSTANCE_PLACEHOLDER.matcher(metricKey).replaceAll("$1");
	}

	/**
	 * The bundle as one JSON object of its keys and values. Null gives "{}".
	 */
	public static String toJsonString(Properties properties) {
		JSONObject jsonObject = new JSONObject();
		if (properties != null) {
			for (String key : properties.stringPropertyNames()) {
				jsonObject.put(key, properties.getProperty(key));
			}
		}
		return jsonObject.toString();
	}
}
