package com.vmware.vcops.common.hibernate.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.hibernate.GlobalSettings;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.GlobalSettingsDAO;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.DBUtilsTest;
import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.common.CiqGlobalSettings;
import com.vmware.vcops.common.CiqNamedSettings.TimeRemainingCalculationType;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PoliciesTest {

	/** The resource seeded as the world. */
	private static final int WORLD = 1;

	@BeforeClass
	public static void open() throws Exception {
		DBUtilsTest.openTestDatabase("policies");
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	private abstract static class DaoAction<T> extends Action<T> {
		@Override
		public T execute(CommonBaseDAO dao) throws Exception {
			return execute(new GroupNamedSettingDAO(dao.getHbSession()));
		}

		abstract T execute(GroupNamedSettingDAO dao) throws Exception;
	}

	private static <T> T run(DaoAction<T> action) throws Exception {
		return DBUtils.executeAction(action);
	}

	@Test
	public void factoryAndDefaultPolicies() throws Exception {
		BadgeThresholdSettings factory = GroupNamedSettingUtil.getDefaultBadgeThresholdSettings(BadgeThresholdSettings.SettingsType.VM);
		assertEquals(75, factory.getValuesOfBadge(Badge.HEALTH).getValueForWarning());
		assertEquals(90, factory.getValuesOfBadge(Badge.FAULT).getValueForCritical());
		assertNull(factory.getValuesOfBadge(null));

		NamedSettings first = run(new DaoAction<NamedSettings>() {
			NamedSettings execute(GroupNamedSettingDAO dao) {
				return dao.getDefaultNamedSettings();
			}
		});
		NamedSettings again = run(new DaoAction<NamedSettings>() {
			NamedSettings execute(GroupNamedSettingDAO dao) {
				return dao.getDefaultNamedSettings();
			}
		});
		assertEquals(Integer.valueOf(1), first.getId());
		assertEquals(first.getId(), again.getId());
		assertEquals(GroupNamedSettingDAO.DEFAULT_NAME, again.getName());
		assertEquals(25, again.getGroupBadgeThresholdSettings().getValuesOfBadge(Badge.DENSITY).getValueForCritical());
		try {
			run(new DaoAction<Object>() {
				Object execute(GroupNamedSettingDAO dao) {
					dao.deleteGroupNamedSetting(1);
					return null;
				}
			});
			fail();
		} catch (IllegalStateException e) {
			// the default policy stays
		}
	}

	@Test
	public void savesReordersAssociatesAndDeletesAPolicy() throws Exception {
		final NamedSettings vms = new NamedSettings();
		vms.setName("Production VMs");
		vms.setBadgeThresholdSettings(GroupNamedSettingUtil.getDefaultBadgeThresholdSettings(BadgeThresholdSettings.SettingsType.DEFAULT));
		vms.getBadgeThresholdSettings().getValuesOfBadge(Badge.WORKLOAD).setValueForWarning(60);
		vms.getBadgeThresholdSettings().getValuesOfBadge(Badge.WORKLOAD).setDisabledValueForImmediate(true);
		final NamedSettings saved = run(new DaoAction<NamedSettings>() {
			NamedSettings execute(GroupNamedSettingDAO dao) {
				dao.getDefaultNamedSettings();
				return dao.insertOrUpdateGroupNamedSetSetting(vms);
			}
		});
		assertEquals(60, saved.getBadgeThresholdSettings().getValuesOfBadge(Badge.WORKLOAD).getValueForWarning());
		assertTrue(saved.getBadgeThresholdSettings().getValuesOfBadge(Badge.WORKLOAD).isDisabledValueForImmediate());
		assertTrue(saved.getAlertGenerationSettings().isEnabled(Badge.RISK));
		assertEquals(TimeRemainingCalculationType.REAL_TIME, saved.getCiqNamedSettings().getTimeRemainingCalcType());

		saved.getAlertGenerationSettings().setEnabled(Badge.RISK, false);
		saved.getCiqNamedSettings().setTimeRemainingCalcType(TimeRemainingCalculationType.TREND);
		final NamedSettings copy = new NamedSettings();
		copy.setName("Production VMs");
		List<NamedSettings> all = run(new DaoAction<List<NamedSettings>>() {
			List<NamedSettings> execute(GroupNamedSettingDAO dao) {
				assertNull(dao.insertOrUpdateGroupNamedSetSetting(copy));
				dao.insertOrUpdateGroupNamedSetSetting(saved);
				dao.reorderNamedSettings(Arrays.asList(saved.getId()));
				dao.associateNamedSettings(WORLD, saved.getId());
				return dao.getNamedSettings();
			}
		});
		assertEquals(saved.getId(), all.get(0).getId());
		assertFalse(all.get(0).getAlertGenerationSettings().isEnabled(Badge.RISK));
		assertEquals(TimeRemainingCalculationType.TREND, all.get(0).getCiqNamedSettings().getTimeRemainingCalcType());
		assertEquals(GroupNamedSettingDAO.DEFAULT_NAME, all.get(1).getName());

		Integer associated = run(new DaoAction<Integer>() {
			Integer execute(GroupNamedSettingDAO dao) {
				return dao.getAssociatedNamedSettingsId(WORLD);
			}
		});
		assertEquals(saved.getId(), associated);
		assertNull(run(new DaoAction<Integer>() {
			Integer execute(GroupNamedSettingDAO dao) {
				dao.deassociateNamedSettings(WORLD);
				dao.associateNamedSettings(2, saved.getId());
				dao.deleteGroupNamedSetting(saved.getId());
				assertNull(dao.getAssociatedNamedSettingsId(2));
				assertNull(dao.getNamedSetting("Production VMs"));
				return dao.getAssociatedNamedSettingsId(WORLD);
			}
		}));
	}

	@Test
	public void readsAndSavesTheCiqGlobalSettings() throws Exception {
		CiqGlobalSettings defaults = CiqGlobalSettings.deserializeCiqGlobalSettings(null);
		assertEquals(30, defaults.getHistoryDays());
		defaults.setBusinessHoursOnly(true);
		defaults.setBusinessHoursEnd(18);
		final String value = CiqGlobalSettings.serializeCiqGlobalSettings(defaults);
		String stored = DBUtils.executeAction(new Action<String>() {
			@Override
			public String execute(CommonBaseDAO dao) {
				dao.saveOrUpdate(new GlobalSettings("ciq_global_settings", value));
				return new GlobalSettingsDAO(dao.getHbSession()).getGlobalSettingByName("ciq_global_settings").getFieldValue();
			}
		});
		CiqGlobalSettings read = CiqGlobalSettings.deserializeCiqGlobalSettings(stored);
		assertTrue(read.isBusinessHoursOnly());
		assertEquals(18, read.getBusinessHoursEnd());
		assertEquals(9, CiqGlobalSettings.deserializeCiqGlobalSettings("{\"historyDays\":60}").getBusinessHoursStart());
	}
}
