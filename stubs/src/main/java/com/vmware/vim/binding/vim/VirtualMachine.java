package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's virtual machine and the guest part of its summary. */
public interface VirtualMachine extends ManagedObject {
	Summary getSummary();

	public static class Summary {
		private final GuestSummary guest;

		public Summary(GuestSummary guest) {
			this.guest = guest;
		}

		public GuestSummary getGuest() {
			return guest;
		}
	}

	public static class GuestSummary {
		private final String ipAddress;

		public GuestSummary(String ipAddress) {
			this.ipAddress = ipAddress;
		}

		public String getIpAddress() {
			return ipAddress;
		}
	}
}
