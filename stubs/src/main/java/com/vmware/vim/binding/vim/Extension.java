package com.vmware.vim.binding.vim;

import java.util.Calendar;

/** Stand-in for the VC binding's extension (plug-in) description. */
public interface Extension {
	String getKey();

	String getSubjectName();

	String getVersion();

	ServerInfo[] getServer();

	ClientInfo[] getClient();

	/**
	 * Description, company, heartbeat time, privileges and resources can be set but not read here,
	 * unlike the binding's Extension.
	 */
	void setDescription(Description description);

	void setCompany(String company);

	void setKey(String key);

	void setVersion(String version);

	void setLastHeartbeatTime(Calendar time);

	void setPrivilegeList(PrivilegeInfo[] privileges);

	void setClient(ClientInfo[] clients);

	void setServer(ServerInfo[] servers);

	void setSubjectName(String subjectName);

	void setResourceList(ResourceInfo[] resources);

	public interface ServerInfo {
		String getUrl();
	}

	public interface ClientInfo {
		String getUrl();
	}

	public interface PrivilegeInfo {
	}

	public interface ResourceInfo {
		void setLocale(String locale);

		void setModule(String module);

		void setData(KeyValue[] data);
	}
}
