/*
 * Holds the registered VCM servers in insertion order and supports lookup by display name, add,
 * remove, and conversion to VcmRegistrationInfo objects. It does no locking, so callers must
 * serialize access.
 */
package com.vmware.vcops.vcm;

import com.galvarex.alive.vm.util.ResourceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/*
 * This class is NOT thread safe. If thread-safety is required, use java.util.concurrent.CopyOnWriteArrayList
 */
class VcmServerList {
	private static final Logger logger = Logger.getLogger(VcmServerList.class);
	
	private List<VcmServer> vcmServerInfos = new ArrayList<VcmServer>();
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VcmServerList other = (VcmServerList) obj;
		if (vcmServerInfos == null) {
			if (other.vcmServerInfos != null)
				return false;
		} else if (other.vcmServerInfos == null) {
			return false;
		}
		
		// Lists are compared as sets, so order and duplicate entries do not affect equality.
		Set<VcmServer> thisSet = new HashSet<VcmServer>();
		thisSet.addAll(vcmServerInfos);
		
		Set<VcmServer> otherSset = new HashSet<VcmServer>();
		otherSset.addAll(other.vcmServerInfos);
		
		return thisSet.equals(otherSset);
	}
	
	/**
	 * Returns the first server whose display name equals the argument, or null; a null argument
	 * throws.
	 */
	public VcmServer tryFindVcmServerByDisplayName(String displayName) {
		VcmServer match = null;
		
		for (VcmServer vcmServer : vcmServerInfos) {
			if(displayName.equals(vcmServer.getDisplayName())) {
				match = vcmServer;
				break;
			}
		}
		
		return match;
	}
	
	public List<VcmRegistrationInfo> toVcmRegistrationInfos() {
		logger.info("There are " + vcmServerInfos.size() + " VCM instances in the system.");
		
		List<VcmRegistrationInfo> registrations  = new ArrayList<VcmRegistrationInfo>();
		
		for(VcmServer vcmServer : vcmServerInfos) {
			ResourceInfo resource = vcmServer.getResource();
			VcmId id = vcmServer.getId();
			VcmCredential credential = vcmServer.getCredential();
			
			// Each entry goes through the VcmRegistrationInfo constructor, so nulls become empty
			// strings and a Windows-authenticated entry with no domain gets ".".
			VcmRegistrationInfo registration = new VcmRegistrationInfo(
					resource.getName(),
					id.getHost(),
					id.getPort(),
					id.getDbName(),
					id.getDbInstance(),
					credential.getUsername(), 
					credential.getPassword(), 
					credential.getAuthenticationMethod(), 
					credential.getWindowsDomain());
			
			registrations.add(registration);
		}
		
		return registrations;
	}
	
	public void remove(VcmServer vcmServer) {
		// Removes only the first element equal to the argument by VcmServer.equals; an absent
		// server leaves the list unchanged.
		vcmServerInfos.remove(vcmServer);
	}

	public void add(VcmServer vcmServer) {
		vcmServerInfos.add(vcmServer);
	}
}
