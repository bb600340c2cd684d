package com.galvarex.alive.common.util;

/**
 * Constants shared by the service, the database layer and the remote components.
 */
public class CommonConstants {

	/** Monitoring interval in minutes given to a newly created resource. */
	public static final Integer DEFAULT_MONITORING_INTERVAL = Integer.valueOf(5);

	/** Value of the FLAG column of a resource. */
	public enum ResourceFlagEnum {
		RESOURCE_STATE_DELETE(1);

		private final int state;

		ResourceFlagEnum(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}
	}

	/** State of an adapter-to-resource mapping (and of a newly created resource). */
	public enum ResourceStateEnum {
		RESOURCE_STATE_STOPPED(0), RESOURCE_STATE_STARTED(1);

		private final int state;

		ResourceStateEnum(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}
	}

	/** Collection status of a resource, as the controller reports it. */
	public enum ResourceStatusEnum {
		COLLECTING, NOT_COLLECTING
	}

	/** Answer of the controller to a dynamic-threshold calculation request. */
	public enum DTCalculationControlReturnState {
		STARTED, RUNNING, NOT_RUNNING, ERROR
	}

	/** Control state of an alert; a NULL control state in the database is the open state. */
	public enum AlertStateEnum {
		ALERT_STATE_OPEN(0, "Open"), ALERT_STATE_ASSIGNED(1, "Assigned");

		private final int state;
		private final String message;

		AlertStateEnum(int state, String message) {
			this.state = state;
			this.message = message;
		}

		public int getState() {
			return state;
		}

		public String getMessage() {
			return message;
		}

		public static AlertStateEnum getAlertStateEnumByState(Integer state) {
			if (state != null) {
				for (AlertStateEnum e : values()) {
					if (e.state == state.intValue()) {
						return e;
					}
				}
			}
			return null;
		}
	}

	/** Health bucket of a health score (0..100); the name is the colour shown. */
	public enum HealthState {
		GREEN, YELLOW, ORANGE, RED, UNKNOWN;

		public static HealthState fromHealth(Integer health) {
			if (health == null || health < 0) {
				return UNKNOWN;
			}
			if (health > 75) {
				return GREEN;
			}
			if (health > 50) {
				return YELLOW;
			}
			if (health > 25) {
				return ORANGE;
			}
			return RED;
		}

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	/** Dynamic-threshold plugin subtypes, as stored in the DT_TYPE columns. */
	public enum DTPluginSubtypes {
		MULTINOMIAL("MULTINOMIAL"), SPARSE("SPARSE");

		private final String key;

		DTPluginSubtypes(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	/** System attributes, by their attribute key in ATTRIBUTEKEY. */
	public enum SystemAttributeEnum {
		HEALTH("System Attributes|health");

		private final String key;

		SystemAttributeEnum(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}
}
