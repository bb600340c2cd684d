package com.vmware.vcops.api.plugins;

import com.galvarex.alive.common.hibernate.AlertHandlerInstance;
import com.vmware.vcops.alerts.notifications.NotificationRule;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The default alert plug-ins: one e-mail and one SNMP trap instance, their configurations, and
 * the notification rules of the e-mail one.
 */
public interface DefaultPluginService extends Remote {

	/** The kinds of default plug-in, with the plug-in key and name of their instance. */
	enum PluginType {
		EMAIL("EmailPlugin", "Default Email Plugin"),
		SNMP("SnmpPlugin", "Default SNMP Plugin");

		private final String pluginKey;
		private final String instanceName;

		private PluginType(String pluginKey, String instanceName) {
			this.pluginKey = pluginKey;
			this.instanceName = instanceName;
		}

		public String getPluginKey() {
			return pluginKey;
		}

		public String getInstanceName() {
			return instanceName;
		}
	}

	EmailPluginConfig getDefaultEmailConfig() throws RemoteException;

	void saveDefaultEmailConfig(EmailPluginConfig config) throws RemoteException;

	SnmpPluginConfig getDefaultSnmpConfig() throws RemoteException;

	void saveDefaultSnmpConfig(SnmpPluginConfig config) throws RemoteException;

	List<NotificationRule> getRulesOfDefaultEmailPlugin() throws RemoteException;

	void saveRulesOfDefaultPlugin(List<NotificationRule> rules) throws RemoteException;

	AlertHandlerInstance getDefaultEmailInstance() throws RemoteException;

	AlertHandlerInstance getDefaultSnmpInstance() throws RemoteException;

	void enableDefaultPlugin(PluginType pluginType) throws RemoteException;

	void disableDefaultPlugin(PluginType pluginType) throws RemoteException;

	boolean isDefaultPluginEnabled(PluginType pluginType) throws RemoteException;
}
