/*
 * Immutable, serializable row of the alert list that holds 25 values. Every value is fixed by a
 * single constructor, and the class declares no getters or setters.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * One row of the alert list: the alert, the entity it is raised on and the user handling it.
 */
public class AlertInfo implements Serializable {
	private static final long serialVersionUID = -6797465519409640155L;

	private final Integer alertId;
	/**
	 * The times are boxed Longs, so any of them may be null.
	 */
	private final Long startTimeUTC;
	private final Long updateTimeUTC;
	private final Long cancelTimeUTC;
	private final Long duration;
	private final Integer alertLevel;
	private final Integer resourceId;
	private final Integer currentHandlerUserId;
	private final Integer statusId;
	private final String alertStatusName;
	private final Integer controlState;
	private final Integer type;
	private final String info;
	private final Long suspendUntilUTC;
	private final String criticalLevelMsg;
	/**
	 * Stored apart from resourceId above. Nothing here requires the two ids to match.
	 */
	private final Integer entityResourceId;
	private final String entityResourceName;
	private final Integer entityResourceKindId;
	private final String entityResourceKindName;
	private final String userName;
	private final Integer attrkeyId;
	private final String metricName;
	private final Integer subType;
	private final String attrKey;
	/**
	 * userId and userName are kept separately from currentHandlerUserId, and the class does not
	 * link them.
	 */
	private final Integer userId;

	/**
	 * Parameters follow the order in which the fields are declared. Neighbouring parameters often
	 * share a type, such as the run of Long times or the many Integer ids, so swapped arguments
	 * still compile and callers must keep the order exactly.
	 */
	public AlertInfo(Integer alertId, Long startTimeUTC, Long updateTimeUTC, Long cancelTimeUTC, Long duration, Integer alertLevel, Integer resourceId, Integer currentHandlerUserId,
			Integer statusId, String alertStatusName, Integer controlState, Integer type, String info, Long suspendUntilUTC, String criticalLevelMsg, Integer entityResourceId,
			String entityResourceName, Integer entityResourceKindId, String entityResourceKindName, String userName, Integer attrkeyId, String metricName, Integer subType,
			String attrKey, Integer userId) {
		this.alertId = alertId;
		this.startTimeUTC = startTimeUTC;
		this.updateTimeUTC = updateTimeUTC;
		this.cancelTimeUTC = cancelTimeUTC;
		this.duration = duration;
		this.alertLevel = alertLevel;
		this.resourceId = resourceId;
		this.currentHandlerUserId = currentHandlerUserId;
		this.statusId = statusId;
		this.alertStatusName = alertStatusName;
		this.controlState = controlState;
		this.type = type;
		this.info = info;
		this.suspendUntilUTC = suspendUntilUTC;
		this.criticalLevelMsg = criticalLevelMsg;
		this.entityResourceId = entityResourceId;
		this.entityResourceName = entityResourceName;
		this.entityResourceKindId = entityResourceKindId;
		this.entityResourceKindName = entityResourceKindName;
		this.userName = userName;
		this.attrkeyId = attrkeyId;
		this.metricName = metricName;
		this.subType = subType;
		this.attrKey = attrKey;
		this.userId = userId;
	}
}
