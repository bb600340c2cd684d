package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's directory of linked VC servers. */
public interface ServiceDirectory extends ManagedObject {
	ServiceEndpoint[] queryServiceEndpointList();

	public static class ServiceEndpoint {
		private final String url;
		private final String instanceUuid;

		public ServiceEndpoint(String url, String instanceUuid) {
			this.url = url;
			this.instanceUuid = instanceUuid;
		}

		public String getUrl() {
			return url;
		}

		public String getInstanceUuid() {
			return instanceUuid;
		}
	}
}
