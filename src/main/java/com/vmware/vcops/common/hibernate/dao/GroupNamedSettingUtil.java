package com.vmware.vcops.common.hibernate.dao;

import com.vmware.vcops.alerts.badges.AlertGenerationSettings;
import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings.SettingsType;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.common.CiqNamedSettings;
import com.vmware.vcops.common.CiqNamedSettings.TimeRemainingCalculationType;

import java.util.EnumSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The factory values of a policy, and the JSON form in which a policy's settings are stored.
 */
public class GroupNamedSettingUtil {

	/**
	 * Badges whose score is good when high: their warning bound lies above the immediate one and
	 * that above the critical one. The others run the other way.
	 */
	private static final Set<Badge> HIGHER_IS_BETTER = EnumSet.of(Badge.HEALTH, Badge.CRITICAL_STANDARDS, Badge.TIME_REMAINING,
			Badge.CAPACITY_REMAINING, Badge.IMPORTANT_STANDARDS, Badge.EFFICIENCY, Badge.DENSITY);

	private static final String THRESHOLDS = "thresholds";
	private static final String DISABLED_ALERTS = "disabledAlerts";
	private static final String TIME_REMAINING_CALC_TYPE = "timeRemainingCalcType";

	/**
	 * The factory thresholds, the same for every scope: 75/50/25 (warning/immediate/critical) for
	 * a badge that is good when high, 70/80/90 for one that is bad when high.
	 */
	public static BadgeThresholdSettings getDefaultBadgeThresholdSettings(SettingsType settingsType) {
		BadgeThresholdSettings settings = new BadgeThresholdSettings();
		for (Badge badge : Badge.values()) {
			settings.setValuesOfBadge(badge, defaultValues(badge));
		}
		return settings;
	}

	private static BadgeThresholdSettings.Values defaultValues(Badge badge) {
		return HIGHER_IS_BETTER.contains(badge) ? new BadgeThresholdSettings.Values(25, 50, 75) : new BadgeThresholdSettings.Values(90, 80, 70);
	}

	/**
	 * The thresholds of the three scopes, the badges whose alerts are off and the capacity
	 * settings of the policy, as JSON. Parts the policy lacks are left out.
	 */
	public static String serializeSettings(NamedSettings namedSettings) {
		JSONObject thresholds = new JSONObject();
		putThresholds(thresholds, SettingsType.DEFAULT, namedSettings.getBadgeThresholdSettings());
		putThresholds(thresholds, SettingsType.VM, namedSettings.getVmBadgeThresholdSettings());
		putThresholds(thresholds, SettingsType.GROUP, namedSettings.getGroupBadgeThresholdSettings());
		JSONObject json = new JSONObject();
		json.put(THRESHOLDS, thresholds);
		if (namedSettings.getAlertGenerationSettings() != null) {
			JSONArray disabled = new JSONArray();
			for (Badge badge : Badge.values()) {
				if (!namedSettings.getAlertGenerationSettings().isEnabled(badge)) {
					disabled.put(badge.name());
				}
			}
			json.put(DISABLED_ALERTS, disabled);
		}
		if (namedSettings.getCiqNamedSettings() != null && namedSettings.getCiqNamedSettings().getTimeRemainingCalcType() != null) {
			json.put(TIME_REMAINING_CALC_TYPE, namedSettings.getCiqNamedSettings().getTimeRemainingCalcType().name());
		}
		return json.toString();
	}

	/**
	 * Sets the settings stored in the JSON on the policy; what the JSON lacks gets the factory
	 * value.
	 */
	public static void deserializeSettings(String value, NamedSettings namedSettings) {
		JSONObject json = value == null ? new JSONObject() : new JSONObject(value);
		JSONObject thresholds = json.optJSONObject(THRESHOLDS);
		namedSettings.setBadgeThresholdSettings(getThresholds(thresholds, SettingsType.DEFAULT));
		namedSettings.setVmBadgeThresholdSettings(getThresholds(thresholds, SettingsType.VM));
		namedSettings.setGroupBadgeThresholdSettings(getThresholds(thresholds, SettingsType.GROUP));
		AlertGenerationSettings alertGenerationSettings = new AlertGenerationSettings();
		JSONArray disabled = json.optJSONArray(DISABLED_ALERTS);
		for (int i = 0; disabled != null && i < disabled.length(); i++) {
			alertGenerationSettings.setEnabled(Badge.valueOf(disabled.getString(i)), false);
		}
		namedSettings.setAlertGenerationSettings(alertGenerationSettings);
		CiqNamedSettings ciqNamedSettings = new CiqNamedSettings();
		if (json.has(TIME_REMAINING_CALC_TYPE)) {
			ciqNamedSettings.setTimeRemainingCalcType(TimeRemainingCalculationType.valueOf(json.getString(TIME_REMAINING_CALC_TYPE)));
		}
		namedSettings.setCiqNamedSettings(ciqNamedSettings);
	}

	private static void putThresholds(JSONObject thresholds, SettingsType settingsType, BadgeThresholdSettings settings) {
		if (settings == null) {
			return;
		}
		JSONObject badges = new JSONObject();
		for (Badge badge : Badge.values()) {
			BadgeThresholdSettings.Values values = settings.getValuesOfBadge(badge);
			if (values != null) {
				JSONObject v = new JSONObject();
				v.put("critical", values.getValueForCritical());
				v.put("immediate", values.getValueForImmediate());
				v.put("warning", values.getValueForWarning());
				v.put("criticalDisabled", values.isDisabledValueForCritical());
				v.put("immediateDisabled", values.isDisabledValueForImmediate());
				v.put("warningDisabled", values.isDisabledValueForWarning());
				badges.put(badge.name(), v);
			}
		}
		thresholds.put(settingsType.name(), badges);
	}

	private static BadgeThresholdSettings getThresholds(JSONObject thresholds, SettingsType settingsType) {
		JSONObject badges = thresholds == null ? null : thresholds.optJSONObject(settingsType.name());
		BadgeThresholdSettings settings = new BadgeThresholdSettings();
		for (Badge badge : Badge.values()) {
			JSONObject v = badges == null ? null : badges.optJSONObject(badge.name());
			BadgeThresholdSettings.Values values = defaultValues(badge);
			if (v != null) {
				values.setValueForCritical(v.getInt("critical"));
				values.setValueForImmediate(v.getInt("immediate"));
				values.setValueForWarning(v.getInt("warning"));
				values.setDisabledValueForCritical(v.optBoolean("criticalDisabled"));
				values.setDisabledValueForImmediate(v.optBoolean("immediateDisabled"));
				values.setDisabledValueForWarning(v.optBoolean("warningDisabled"));
			}
			settings.setValuesOfBadge(badge, values);
		}
		return settings;
	}
}
