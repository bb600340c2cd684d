package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.UserAccount;

import java.util.List;

import org.hibernate.Session;

public class AlertControlDAO extends BaseDAO {

	public AlertControlDAO(Session hbSession) {
		super(hbSession);
	}

	/** The user of the current (not ended) control entry of the alert, or null. */
	public UserAccount getUserAccountOfAssignedAlert(int alertId) {
		List<Integer> ids = getQueryListResults(Integer.class,
				createSQLQuery("select USERID from ALERTCONTROL where ALERTID = ? and ENDTIME is null order by ID desc", alertId));
		return ids.isEmpty() || ids.get(0) == null ? null : (UserAccount) findByPK(UserAccount.class, ids.get(0));
	}
}
