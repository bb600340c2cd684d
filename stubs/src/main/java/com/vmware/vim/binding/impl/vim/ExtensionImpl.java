package com.vmware.vim.binding.impl.vim;

import java.util.Calendar;

import com.vmware.vim.binding.vim.Description;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.KeyValue;

/** Stand-in for the VC binding's Extension implementation and its parts. */
public class ExtensionImpl implements Extension {
	/**
	 * Description, company, heartbeat time, privileges and resources are stored but never returned
	 * in this stub, whereas the binding's Extension has a getter for each of them.
	 */
	private Description description;
	private String company;
	private String key;
	private String version;
	private Calendar lastHeartbeatTime;
	private PrivilegeInfo[] privilegeList;
	private ClientInfo[] client;
	private ServerInfo[] server;
	private String subjectName;
	private ResourceInfo[] resourceList;

	public String getKey() {
		return key;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getVersion() {
		return version;
	}

	public ServerInfo[] getServer() {
		return server;
	}

	public ClientInfo[] getClient() {
		return client;
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setLastHeartbeatTime(Calendar lastHeartbeatTime) {
		this.lastHeartbeatTime = lastHeartbeatTime;
	}

	public void setPrivilegeList(PrivilegeInfo[] privilegeList) {
		this.privilegeList = privilegeList;
	}

	public void setClient(ClientInfo[] client) {
		this.client = client;
	}

	public void setServer(ServerInfo[] server) {
		this.server = server;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setResourceList(ResourceInfo[] resourceList) {
		this.resourceList = resourceList;
	}

	/**
	 * This stub fixes every value in its constructor and returns only the URL, unlike the
	 * binding's ServerInfo, which has a getter and setter for each field.
	 */
	public static class ServerInfoImpl implements ServerInfo {
		private final String url;
		private final Description description;
		private final String company;
		private final String type;
		private final String[] adminEmail;
		private final String serverThumbprint;

		public ServerInfoImpl(String url, Description description, String company, String type, String[] adminEmail, String serverThumbprint) {
			this.url = url;
			this.description = description;
			this.company = company;
			this.type = type;
			this.adminEmail = adminEmail;
			this.serverThumbprint = serverThumbprint;
		}

		public String getUrl() {
			return url;
		}
	}

	public static class ClientInfoImpl implements ClientInfo {
		private final String version;
		private final Description description;
		private final String company;
		private final String type;
		private final String url;

		public ClientInfoImpl(String version, Description description, String company, String type, String url) {
			this.version = version;
			this.description = description;
			this.company = company;
			this.type = type;
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	public static class PrivilegeInfoImpl implements PrivilegeInfo {
		private final String privId;
		private final String privGroupName;

		public PrivilegeInfoImpl(String privId, String privGroupName) {
			this.privId = privId;
			this.privGroupName = privGroupName;
		}
	}

	public static class ResourceInfoImpl implements ResourceInfo {
		private String locale;
		private String module;
		private KeyValue[] data;

		public void setLocale(String locale) {
			this.locale = locale;
		}

		public void setModule(String module) {
			this.module = module;
		}

		public void setData(KeyValue[] data) {
			this.data = data;
		}
	}
}
