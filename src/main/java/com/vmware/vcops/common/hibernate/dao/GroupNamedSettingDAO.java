package com.vmware.vcops.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.dao.BaseDAO;

import org.hibernate.Session;

/**
 * Named (policy) settings of groups, stored in NAMEDSETTINGS and NAMEDSETTINGSRESOURCE. The
 * members that take or return the settings type come with that type.
 */
public class GroupNamedSettingDAO extends BaseDAO {

	public GroupNamedSettingDAO(Session hbSession) {
		super(hbSession);
	}
}
