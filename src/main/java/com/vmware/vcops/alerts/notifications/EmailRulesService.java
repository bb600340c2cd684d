package com.vmware.vcops.alerts.notifications;

import java.util.List;

/**
 * The notification rules of the alert plug-in instances: which alerts an instance passes on, and
 * to whom.
 */
public interface EmailRulesService {

	/**
	 * Stores the rules as rules of the instance: rules with an id are updated, the others added
	 * and given their id.
	 */
	void saveRules(List<NotificationRule> rules, int pluginId);

	List<NotificationRule> rulesOfInstance(int instanceId);

	/**
	 * The rule, or null when there is none with this id.
	 */
	NotificationRule rule(int id);

	/**
	 * Deletes those of the rules that belong to the instance; returns how many were deleted.
	 */
	int deleteRules(List<NotificationRule> rules, int instanceId);

	/**
	 * Returns 1 when the rule was deleted, 0 when there was none.
	 */
	int deleteRule(int ruleId);
}
