package com.vmware.vcops.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.dao.BaseDAO;
import com.vmware.vcops.alerts.badges.AlertGenerationSettings;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings.SettingsType;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.common.CiqNamedSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * The policies (table NAMEDSETTINGS: name, priority in DISPLAY_ORDER, settings as JSON, the default flag) and the
 * policy each resource is associated with (table NAMEDSETTINGSRESOURCE, at most one a resource).
 * A lower priority number ranks first.
 */
public class GroupNamedSettingDAO extends BaseDAO {
	private static final Logger logger = Logger.getLogger(GroupNamedSettingDAO.class);

	public static final String DEFAULT_NAME = "Default Policy";

	private static final String SELECT = "select ID, NAME, DISPLAY_ORDER, SETTINGS from NAMEDSETTINGS ";

	public GroupNamedSettingDAO(Session session) {
		super(session);
	}

	public List<NamedSettings> getNamedSettings() {
		return read(getHbSession().createSQLQuery(SELECT + "order by DISPLAY_ORDER, ID"));
	}

	/**
	 * The policy of that name, null when there is none.
	 */
	public NamedSettings getNamedSetting(String name) {
		return single("NAME", name);
	}

	/**
	 * The policy of that id, null when there is none.
	 */
	public NamedSettings getNamedSetting(int id) {
		return single("ID", id);
	}

	/**
	 * The default policy; created from the factory values when there is none yet.
	 */
	public NamedSettings getDefaultNamedSettings() {
		NamedSettings namedSettings = single("IS_DEFAULT", Boolean.TRUE);
		if (namedSettings == null) {
			namedSettings = new NamedSettings();
			namedSettings.setName(DEFAULT_NAME);
			namedSettings.setBadgeThresholdSettings(GroupNamedSettingUtil.getDefaultBadgeThresholdSettings(SettingsType.DEFAULT));
			namedSettings.setVmBadgeThresholdSettings(GroupNamedSettingUtil.getDefaultBadgeThresholdSettings(SettingsType.VM));
			namedSettings.setGroupBadgeThresholdSettings(GroupNamedSettingUtil.getDefaultBadgeThresholdSettings(SettingsType.GROUP));
			namedSettings.setAlertGenerationSettings(new AlertGenerationSettings());
			namedSettings.setCiqNamedSettings(new CiqNamedSettings());
			namedSettings.setPriority(Integer.MAX_VALUE);
			namedSettings = insert(namedSettings, true);
			logger.info("Created the default policy");
		}
		return namedSettings;
	}

	/**
	 * Adds the policy when it has no id, else updates it. Returns the stored policy; null when
	 * it has no name, another policy has its name, or there is no policy with its id.
	 */
	public NamedSettings insertOrUpdateGroupNamedSetSetting(NamedSettings namedSettings) {
		String name = namedSettings.getName();
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		NamedSettings sameName = getNamedSetting(name);
		if (sameName != null && !sameName.getId().equals(namedSettings.getId())) {
			logger.info("A policy named " + name + " exists already");
			return null;
		}
		if (namedSettings.getId() == null) {
			return insert(namedSettings, false);
		}
		int updated = getHbSession().createSQLQuery("update NAMEDSETTINGS set NAME = ?, DISPLAY_ORDER = ?, SETTINGS = ? where ID = ?")
				.setString(0, name).setInteger(1, namedSettings.getPriority())
				.setString(2, GroupNamedSettingUtil.serializeSettings(namedSettings)).setInteger(3, namedSettings.getId()).executeUpdate();
		return updated == 0 ? null : getNamedSetting(namedSettings.getId());
	}

	/**
	 * Deletes the policy and its associations. The default policy cannot be deleted.
	 */
	public void deleteGroupNamedSetting(int id) {
		Object isDefault = getHbSession().createSQLQuery("select IS_DEFAULT from NAMEDSETTINGS where ID = ?")
				.addScalar("IS_DEFAULT", Hibernate.BOOLEAN).setInteger(0, id).uniqueResult();
		if (Boolean.TRUE.equals(isDefault)) {
			throw new IllegalStateException("The default policy cannot be deleted");
		}
		getHbSession().createSQLQuery("delete from NAMEDSETTINGSRESOURCE where NAMEDSETTINGS_ID = ?").setInteger(0, id).executeUpdate();
		getHbSession().createSQLQuery("delete from NAMEDSETTINGS where ID = ?").setInteger(0, id).executeUpdate();
	}

	/**
	 * Gives the listed policies the priorities 0, 1, 2... in the order of the list.
	 */
	public void reorderNamedSettings(List<Integer> ids) {
		for (int i = 0; i < ids.size(); i++) {
			getHbSession().createSQLQuery("update NAMEDSETTINGS set DISPLAY_ORDER = ? where ID = ?").setInteger(0, i).setInteger(1, ids.get(i)).executeUpdate();
		}
	}

	/**
	 * Associates the resource with the policy, in place of the policy it had.
	 */
	public void associateNamedSettings(int resourceId, int namedSettingsId) {
		deassociateNamedSettings(resourceId);
		getHbSession().createSQLQuery("insert into NAMEDSETTINGSRESOURCE (RESOURCE_ID, NAMEDSETTINGS_ID) values (?, ?)")
				.setInteger(0, resourceId).setInteger(1, namedSettingsId).executeUpdate();
	}

	public void deassociateNamedSettings(int resourceId) {
		getHbSession().createSQLQuery("delete from NAMEDSETTINGSRESOURCE where RESOURCE_ID = ?").setInteger(0, resourceId).executeUpdate();
	}

	/**
	 * The id of the policy the resource itself is associated with, null when none.
	 */
	public Integer getAssociatedNamedSettingsId(int resourceId) {
		return (Integer) getHbSession().createSQLQuery("select NAMEDSETTINGS_ID from NAMEDSETTINGSRESOURCE where RESOURCE_ID = ?")
				.addScalar("NAMEDSETTINGS_ID", Hibernate.INTEGER).setInteger(0, resourceId).uniqueResult();
	}

	private NamedSettings insert(NamedSettings namedSettings, boolean isDefault) {
		getHbSession().createSQLQuery("insert into NAMEDSETTINGS (NAME, DISPLAY_ORDER, IS_DEFAULT, SETTINGS) values (?, ?, ?, ?)")
				.setString(0, namedSettings.getName()).setInteger(1, namedSettings.getPriority()).setBoolean(2, isDefault)
				.setString(3, GroupNamedSettingUtil.serializeSettings(namedSettings)).executeUpdate();
		return getNamedSetting(namedSettings.getName());
	}

	private NamedSettings single(String column, Object value) {
		SQLQuery query = getHbSession().createSQLQuery(SELECT + "where " + column + " = ?");
		query.setParameter(0, value);
		List<NamedSettings> list = read(query);
		return list.isEmpty() ? null : list.get(0);
	}

	private List<NamedSettings> read(SQLQuery query) {
		query.addScalar("ID", Hibernate.INTEGER).addScalar("NAME", Hibernate.STRING).addScalar("DISPLAY_ORDER", Hibernate.INTEGER)
				.addScalar("SETTINGS", Hibernate.STRING);
		List<NamedSettings> result = new ArrayList<NamedSettings>();
		for (Object[] row : getQueryArrayResults(query)) {
			NamedSettings namedSettings = new NamedSettings();
			namedSettings.setId((Integer) row[0]);
			namedSettings.setName((String) row[1]);
			namedSettings.setPriority(row[2] == null ? Integer.MAX_VALUE : (Integer) row[2]);
			GroupNamedSettingUtil.deserializeSettings((String) row[3], namedSettings);
			result.add(namedSettings);
		}
		return result;
	}
}
