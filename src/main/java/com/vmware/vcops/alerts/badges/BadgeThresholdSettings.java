/*
 * Keeps, for one policy scope, a map from badge to its threshold values. Callers read a badge's
 * Values and write whole Values objects per badge. Values is a mutable bean whose three thresholds
 * each have a flag that marks that level as switched off.
 */
package com.vmware.vcops.alerts.badges;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Per-badge state thresholds of one scope of a policy (every resource, virtual machines, custom
 * groups).
 */
public class BadgeThresholdSettings implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The scope the thresholds apply to. */
	public enum SettingsType {
		DEFAULT, VM, GROUP
	}

	/** The bounds of the warning, immediate and critical states of one badge. */
	public static class Values implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Thresholds are zero after the no-argument constructor; both constructors leave every
		 * disabled flag false, so all three levels start enabled.
		 */
		private int valueForCritical;
		private int valueForImmediate;
		private int valueForWarning;
		private boolean disabledValueForCritical;
		private boolean disabledValueForImmediate;
		private boolean disabledValueForWarning;

		public Values() {
		}

		public Values(int valueForCritical, int valueForImmediate, int valueForWarning) {
			this.valueForCritical = valueForCritical;
			this.valueForImmediate = valueForImmediate;
			this.valueForWarning = valueForWarning;
		}

		public int getValueForCritical() {
			return valueForCritical;
		}

		public void setValueForCritical(int valueForCritical) {
			this.valueForCritical = valueForCritical;
		}

		public int getValueForImmediate() {
			return valueForImmediate;
		}

		public void setValueForImmediate(int valueForImmediate) {
			this.valueForImmediate = valueForImmediate;
		}

		public int getValueForWarning() {
			return valueForWarning;
		}

		public void setValueForWarning(int valueForWarning) {
			this.valueForWarning = valueForWarning;
		}

		public boolean isDisabledValueForCritical() {
			return disabledValueForCritical;
		}

		public void setDisabledValueForCritical(boolean disabledValueForCritical) {
			this.disabledValueForCritical = disabledValueForCritical;
		}

		public boolean isDisabledValueForImmediate() {
			return disabledValueForImmediate;
		}

		public void setDisabledValueForImmediate(boolean disabledValueForImmediate) {
			this.disabledValueForImmediate = disabledValueForImmediate;
		}

		public boolean isDisabledValueForWarning() {
			return disabledValueForWarning;
		}

		public void setDisabledValueForWarning(boolean disabledValueForWarning) {
			this.disabledValueForWarning = disabledValueForWarning;
		}
	}

	/**
	 * EnumMap keeps at most one entry per badge, iterates in Badge declaration order and throws on
	 * a null key.
	 */
	private final Map<Badge, Values> valuesByBadge = new EnumMap<Badge, Values>(Badge.class);

	public BadgeThresholdSettings() {
	}

	/**
	 * The values of the badge, null when the badge has none.
	 */
	public Values getValuesOfBadge(Badge badge) {
		// A null badge gets null here instead of reaching the map; a badge that was never set also
		// yields null.
		return badge == null ? null : valuesByBadge.get(badge);
	}

	public void setValuesOfBadge(Badge badge, Values values) {
		// Replaces any values already stored for the badge; the Values object is stored as given,
		// so later changes by the caller show through.
		valuesByBadge.put(badge, values);
	}
}
