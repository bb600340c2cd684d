package com.vmware.vcops.alerts.badges;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

/**
 * The badges whose state changes raise alerts under a policy; all of them when new.
 */
public class AlertGenerationSettings implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Set<Badge> enabledBadges = EnumSet.allOf(Badge.class);

	public AlertGenerationSettings() {
	}

	public boolean isEnabled(Badge badge) {
		return enabledBadges.contains(badge);
	}

	public void setEnabled(Badge badge, boolean enabled) {
		if (enabled) {
			enabledBadges.add(badge);
		} else {
			enabledBadges.remove(badge);
		}
	}
}
