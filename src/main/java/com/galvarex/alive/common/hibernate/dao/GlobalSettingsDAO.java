/*
 * Reads stored global settings by field name through BaseDAO's HQL helpers on the session given at
 * construction.
 */
package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.GlobalSettings;

import org.hibernate.Session;

public class GlobalSettingsDAO extends BaseDAO {

	public GlobalSettingsDAO(Session hbSession) {
		super(hbSession);
	}

	/** The setting stored under the name, or null. */
	public GlobalSettings getGlobalSettingByName(String fieldName) {
		// executeSingle caps the query at one row, so a duplicated name yields the first row
		// returned rather than an error.
		return (GlobalSettings) executeSingle("select gs from GlobalSettings gs where gs.fieldName = ?", new Object[] { fieldName });
	}
}
