/*
 * Reads and writes the e-mail filter plug-in's mailbox settings as one JSON text stored against
 * the plug-in instance found by PLUGIN_KEY and INSTANCE_NAME. getAlertPluginConfig fetches that
 * text in a DBUtils action and fills a fresh EmailFilterAlertPluginConfig, keeping the field
 * defaults for any key the JSON lacks. saveEmailFilterAlert builds the JSON from a config and
 * stores it in another action. The two methods must use the same key names, or saved values are
 * lost on reading.
 */
package com.galvarex.alive.common.util;

import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.vmware.vcops.api.plugins.impl.DefaultPluginServiceImpl;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The e-mail filter alert plug-in: an alert handler instance that reads a mailbox and turns the
 * messages it finds into alerts. Its configuration is stored like the default plug-ins'.
 */
public class EmailFilterPluginUtils {

	/**
	 * Both methods look up the instance by this key and INSTANCE_NAME together; changing either
	 * makes reads and writes go to a different instance.
	 */
	public static final String PLUGIN_KEY = "EmailFilterPlugin";
	public static final String INSTANCE_NAME = "Email Filter Plugin";

	/** The mailbox the plug-in reads. */
	public static class EmailFilterAlertPluginConfig implements Serializable {
		private static final long serialVersionUID = 1L;

		private String host;
		private int port = 993;
		/** "imap" or "pop3". */
		private String protocol = "imap";
		private boolean useSsl = true;
		private String userName;
		private String password;
		private String folder = "INBOX";
		private int pollIntervalMinutes = 5;

		public EmailFilterAlertPluginConfig() {
		}

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public String getProtocol() {
			return protocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public boolean isUseSsl() {
			return useSsl;
		}

		public void setUseSsl(boolean useSsl) {
			this.useSsl = useSsl;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getFolder() {
			return folder;
		}

		public void setFolder(String folder) {
			this.folder = folder;
		}

		public int getPollIntervalMinutes() {
			return pollIntervalMinutes;
		}

		public void setPollIntervalMinutes(int pollIntervalMinutes) {
			this.pollIntervalMinutes = pollIntervalMinutes;
		}
	}

	public EmailFilterPluginUtils() {
	}

	/**
	 * The stored configuration; the defaults when none was saved.
	 */
	public EmailFilterAlertPluginConfig getAlertPluginConfig() throws Exception {
		// Runs in a DBUtils action so that the instance lookup and the config read share one
		// CommonBaseDAO.
		String stored = DBUtils.executeAction(new Action<String>() {
			@Override
			public String execute(CommonBaseDAO commonBaseDAO) {
				return DefaultPluginServiceImpl.getConfig(commonBaseDAO, DefaultPluginServiceImpl.getInstance(commonBaseDAO, PLUGIN_KEY, INSTANCE_NAME).getId());
			}
		});
		EmailFilterAlertPluginConfig config = new EmailFilterAlertPluginConfig();
		// null means nothing was stored, so the fresh config keeps every field default: port 993,
		// imap, SSL on, folder INBOX and a 5-minute poll.
		if (stored != null) {
			JSONObject json = new JSONObject(stored);
			// host, userName and password fall back to null. The other keys fall back to the
			// defaults read through the getters.
			config.setHost(json.optString("host", null));
			config.setPort(json.optInt("port", config.getPort()));
			config.setProtocol(json.optString("protocol", config.getProtocol()));
			config.setUseSsl(json.optBoolean("useSsl", config.isUseSsl()));
			config.setUserName(json.optString("userName", null));
			config.setPassword(json.optString("password", null));
			config.setFolder(json.optString("folder", config.getFolder()));
			config.setPollIntervalMinutes(json.optInt("pollIntervalMinutes", config.getPollIntervalMinutes()));
		}
		return config;
	}

	/**
	 * Stores the configuration; returns the id of the plug-in instance it belongs to.
	 */
	public Integer saveEmailFilterAlert(EmailFilterAlertPluginConfig config) throws Exception {
		// org.json drops a key whose value is put as null. A null protocol or folder is therefore
		// not stored, and reads back as imap or INBOX rather than null.
		final JSONObject json = new JSONObject();
		json.put("host", config.getHost());
		json.put("port", config.getPort());
		json.put("protocol", config.getProtocol());
		json.put("useSsl", config.isUseSsl());
		json.put("userName", config.getUserName());
		json.put("password", config.getPassword());
		json.put("folder", config.getFolder());
		json.put("pollIntervalMinutes", config.getPollIntervalMinutes());
		return DBUtils.executeAction(new Action<Integer>() {
			@Override
			public Integer execute(CommonBaseDAO commonBaseDAO) {
				// The instance id is looked up again here and returned, so the caller learns which
				// instance now holds the config.
				Integer id = DefaultPluginServiceImpl.getInstance(commonBaseDAO, PLUGIN_KEY, INSTANCE_NAME).getId();
				DefaultPluginServiceImpl.saveConfig(commonBaseDAO, id, json.toString());
				return id;
			}
		});
	}
}
