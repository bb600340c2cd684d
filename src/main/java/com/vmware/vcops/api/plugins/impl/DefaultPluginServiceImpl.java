/*
 * Each public operation resolves the instance of a PluginType through getInstance and then reads
 * or writes that instance's row, all inside run, which hands an Action to DBUtils.executeAction
 * and turns any failure into a logged RuntimeException. Configurations pass through as JSON text:
 * the getters rebuild beans from it, falling back on the bean defaults for missing keys, and the
 * savers replace the whole text. The config writer and the enable toggle each upsert the same row,
 * so they work in either order. Rules of the default e-mail instance are handled by
 * EmailRulesService under that instance's id.
 */
package com.vmware.vcops.api.plugins.impl;

import com.galvarex.alive.common.hibernate.AlertHandlerInstance;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.vmware.vcops.alerts.notifications.EmailRulesService;
import com.vmware.vcops.alerts.notifications.NotificationRule;
import com.vmware.vcops.api.plugins.DefaultPluginService;
import com.vmware.vcops.api.plugins.EmailPluginConfig;
import com.vmware.vcops.api.plugins.SnmpPluginConfig;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.json.JSONObject;

/**
 * The default plug-ins are the first alert handler instance of their plug-in key, created when
 * first asked for. Their configuration (JSON) and whether they are enabled are kept in the table
 * ALERTHANDLERCONFIG, one row an instance; a new instance is disabled.
 */
public class DefaultPluginServiceImpl implements DefaultPluginService {
	private static final Logger logger = Logger.getLogger(DefaultPluginServiceImpl.class);

	/**
	 * Receives only the id of the default e-mail instance from this class; the rules themselves
	 * are stored by it.
	 */
	private final EmailRulesService rulesService;

	public DefaultPluginServiceImpl(EmailRulesService rulesService) {
		this.rulesService = rulesService;
	}

	@Override
	public EmailPluginConfig getDefaultEmailConfig() throws RemoteException {
		// Null when the instance has no row or its row has a null CONFIG; the caller then gets a
		// bean holding only its field defaults.
		JSONObject json = readConfig(PluginType.EMAIL);
		EmailPluginConfig config = new EmailPluginConfig();
		if (json != null) {
			config.setSmtpHost(json.optString("smtpHost", null));
			// optInt falls back on the bean's current port, 25, so a missing or non-numeric
			// smtpPort keeps the default.
			config.setSmtpPort(json.optInt("smtpPort", config.getSmtpPort()));
			config.setSecureConnection(json.optBoolean("secureConnection"));
			config.setUserName(json.optString("userName", null));
			config.setPassword(json.optString("password", null));
			config.setSenderAddress(json.optString("senderAddress", null));
			config.setSenderName(json.optString("senderName", null));
		}
		return config;
	}

	@Override
	public void saveDefaultEmailConfig(EmailPluginConfig config) throws RemoteException {
		JSONObject json = new JSONObject();
		// JSONObject.put with a null value leaves the key out, so a null field is absent from the
		// stored text and reads back as null.
		json.put("smtpHost", config.getSmtpHost());
		json.put("smtpPort", config.getSmtpPort());
		json.put("secureConnection", config.isSecureConnection());
		json.put("userName", config.getUserName());
		json.put("password", config.getPassword());
		json.put("senderAddress", config.getSenderAddress());
		json.put("senderName", config.getSenderName());
		// Replaces the whole stored text, so a key not written here is gone after saving.
		writeConfig(PluginType.EMAIL, json);
	}

	@Override
	public SnmpPluginConfig getDefaultSnmpConfig() throws RemoteException {
		JSONObject json = readConfig(PluginType.SNMP);
		SnmpPluginConfig config = new SnmpPluginConfig();
		if (json != null) {
			config.setDestinationHost(json.optString("destinationHost", null));
			config.setPort(json.optInt("port", config.getPort()));
			config.setCommunity(json.optString("community", config.getCommunity()));
		}
		return config;
	}

	@Override
	public void saveDefaultSnmpConfig(SnmpPluginConfig config) throws RemoteException {
		JSONObject json = new JSONObject();
		json.put("destinationHost", config.getDestinationHost());
		json.put("port", config.getPort());
		json.put("community", config.getCommunity());
		writeConfig(PluginType.SNMP, json);
	}

	@Override
	public List<NotificationRule> getRulesOfDefaultEmailPlugin() throws RemoteException {
		// getDefaultEmailInstance may create the instance first, in its own run call, before the
		// rules are asked for.
		return rulesService.rulesOfInstance(getDefaultEmailInstance().getId());
	}

	@Override
	public void saveRulesOfDefaultPlugin(List<NotificationRule> rules) throws RemoteException {
		rulesService.saveRules(rules, getDefaultEmailInstance().getId());
	}

	@Override
	public AlertHandlerInstance getDefaultEmailInstance() throws RemoteException {
		return defaultInstance(PluginType.EMAIL);
	}

	@Override
	public AlertHandlerInstance getDefaultSnmpInstance() throws RemoteException {
		return defaultInstance(PluginType.SNMP);
	}

	@Override
	public void enableDefaultPlugin(PluginType pluginType) throws RemoteException {
		setEnabled(pluginType, true);
	}

	@Override
	public void disableDefaultPlugin(PluginType pluginType) throws RemoteException {
		setEnabled(pluginType, false);
	}

	@Override
	public boolean isDefaultPluginEnabled(final PluginType pluginType) throws RemoteException {
		return run(new Action<Boolean>() {
			@Override
			public Boolean execute(CommonBaseDAO commonBaseDAO) {
				// Resolving may create the instance; a fresh one has no row, so the select yields
				// null and the answer is false.
				int id = getInstance(commonBaseDAO, pluginType.getPluginKey(), pluginType.getInstanceName()).getId();
				Object enabled = commonBaseDAO.getHbSession().createSQLQuery("select ENABLED from ALERTHANDLERCONFIG where INSTANCE_ID = ?")
						.addScalar("ENABLED", Hibernate.BOOLEAN).setInteger(0, id).uniqueResult();
				// Both null (no row, or a null column) and false give false.
				return Boolean.TRUE.equals(enabled);
			}
		});
	}

	private AlertHandlerInstance defaultInstance(final PluginType pluginType) {
		return run(new Action<AlertHandlerInstance>() {
			@Override
			public AlertHandlerInstance execute(CommonBaseDAO commonBaseDAO) {
				return getInstance(commonBaseDAO, pluginType.getPluginKey(), pluginType.getInstanceName());
			}
		});
	}

	private JSONObject readConfig(final PluginType pluginType) {
		String config = run(new Action<String>() {
			@Override
			public String execute(CommonBaseDAO commonBaseDAO) {
				return getConfig(commonBaseDAO, getInstance(commonBaseDAO, pluginType.getPluginKey(), pluginType.getInstanceName()).getId());
			}
		});
		// A text that is not valid JSON makes this constructor throw; that happens outside run, so
		// it is not logged here.
		return config == null ? null : new JSONObject(config);
	}

	private void writeConfig(final PluginType pluginType, final JSONObject json) {
		run(new Action<Void>() {
			@Override
			public Void execute(CommonBaseDAO commonBaseDAO) {
				saveConfig(commonBaseDAO, getInstance(commonBaseDAO, pluginType.getPluginKey(), pluginType.getInstanceName()).getId(), json.toString());
				return null;
			}
		});
	}

	private void setEnabled(final PluginType pluginType, final boolean enabled) {
		run(new Action<Void>() {
			@Override
			public Void execute(CommonBaseDAO commonBaseDAO) {
				int id = getInstance(commonBaseDAO, pluginType.getPluginKey(), pluginType.getInstanceName()).getId();
				Session session = commonBaseDAO.getHbSession();
				// Update first and insert only when no row matched, keeping one row per instance;
				// the inserted row has a null CONFIG, which readConfig treats as no config.
				if (session.createSQLQuery("update ALERTHANDLERCONFIG set ENABLED = ? where INSTANCE_ID = ?")
						.setBoolean(0, enabled).setInteger(1, id).executeUpdate() == 0) {
					session.createSQLQuery("insert into ALERTHANDLERCONFIG (INSTANCE_ID, ENABLED) values (?, ?)")
							.setInteger(0, id).setBoolean(1, enabled).executeUpdate();
				}
				return null;
			}
		});
	}

	/**
	 * The first instance of the plug-in, created under the given name when there is none.
	 */
	public static AlertHandlerInstance getInstance(CommonBaseDAO commonBaseDAO, String pluginKey, String name) {
		// Instances are matched on the plug-in key alone; the name is used only when a new
		// instance is created.
		AlertHandlerInstance instance = (AlertHandlerInstance) commonBaseDAO.executeSingle(
				"select a from AlertHandlerInstance a where a.pluginKey = ? order by a.id", new Object[] { pluginKey });
		if (instance == null) {
			instance = new AlertHandlerInstance();
			instance.setPluginKey(pluginKey);
			instance.setName(name);
			// Saved with only its key and name set; it then has no ALERTHANDLERCONFIG row, so it
			// reads as disabled and without config.
			commonBaseDAO.save(instance);
			logger.info("Created alert plug-in instance " + name);
		}
		return instance;
	}

	/**
	 * The stored configuration of the instance, null when none was saved.
	 */
	public static String getConfig(CommonBaseDAO commonBaseDAO, int instanceId) {
		// uniqueResult gives null both when there is no row and when the row's CONFIG is null, as
		// after setEnabled inserted it.
		return (String) commonBaseDAO.getHbSession().createSQLQuery("select CONFIG from ALERTHANDLERCONFIG where INSTANCE_ID = ?")
				.addScalar("CONFIG", Hibernate.STRING).setInteger(0, instanceId).uniqueResult();
	}

	public static void saveConfig(CommonBaseDAO commonBaseDAO, int instanceId, String config) {
		Session session = commonBaseDAO.getHbSession();
		if (session.createSQLQuery("update ALERTHANDLERCONFIG set CONFIG = ? where INSTANCE_ID = ?")
				.setString(0, config).setInteger(1, instanceId).executeUpdate() == 0) {
			// A row created by saving a config starts disabled; only setEnabled changes that.
			session.createSQLQuery("insert into ALERTHANDLERCONFIG (INSTANCE_ID, ENABLED, CONFIG) values (?, ?, ?)")
					.setInteger(0, instanceId).setBoolean(1, false).setString(2, config).executeUpdate();
		}
	}

	private static <T> T run(Action<T> action) {
		// Any exception from the action or the executor is logged by its message alone and
		// rethrown wrapped in a RuntimeException, so the RemoteException in the public signatures
		// is never thrown from here.
		try {
			return DBUtils.executeAction(action);
		} catch (Exception e) {
			logger.error("Default plug-ins: " + e.getMessage());
			throw new RuntimeException(e);
		}
	}
}
