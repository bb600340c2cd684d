/*
 * Keeps an in-memory list of registered VCM servers in step with a configuration store and offers
 * register, list, test and unregister operations over it. The injected setter must run first: it
 * wraps the ConfigurationManager and loads existing servers, falling back to an empty list if
 * loading fails. Register and unregister change the store before the list, then re-read the
 * license settings through VMUtils. The methods that use the list are synchronized on this
 * instance, because the list does no locking of its own.
 */
package com.vmware.vcops.vcm;

import com.galvarex.alive.vm.ConfigurationManager;
import com.galvarex.alive.vm.util.ResourceInfo;
import com.galvarex.alive.vm.util.VMUtils;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VcmRegistrationManagerImpl implements VcmRegistrationManager {

	private static final Logger logger = Logger.getLogger(VcmRegistrationManagerImpl.class);


	private VcmConfigurationManager configurationManager = null;
	
	private VcmServerList vcmServerInfos = null;

	@Override
	public synchronized List<VcmRegistrationInfo> getRegisteredVcmServers() {
		return vcmServerInfos.toVcmRegistrationInfos();
	}
	
	@Override
	public void testVcmConnection(VcmRegistrationInfo registration) {
		// Not synchronized because it reads only the given registration, never the shared list.
		VcmConnectionManager.testConnection(registration);
	}
	
	@Override
	public synchronized void unregisterVcm(String displayName) {
		
		logger.info("Going to unregister the VCM instance: " + displayName);
		
		VcmServer matchingVcm = vcmServerInfos.tryFindVcmServerByDisplayName(displayName);
		if(matchingVcm == null) {
			throw new VcmRegistrationException(
					"Cannot find the VCM instance to unregister. The VCM instance is: " + displayName);
		}
		
		// The store is changed first; if this call throws, the entry remains in the list.
		configurationManager.unregisterVcm(matchingVcm);
		vcmServerInfos.remove(matchingVcm);
		resetVcmAvailable();
	}
	
	@Override
	public synchronized void registerVcm(VcmRegistrationInfo registration) {
		
		logger.info("Going to register the VCM instance: " + registration);
		// Called before the try block, so anything it throws reaches the caller unwrapped, not as
		// a VcmRegistrationException.
		testVcmConnection(registration);
		
		try {
			VcmServer vcmServer = toVcmServer(registration);
			configurationManager.saveAndStartVcmServer(vcmServer);
			
			// A registration reusing a display name replaces that entry instead of adding a second
			// one.
			VcmServer matchingVcm = vcmServerInfos.tryFindVcmServerByDisplayName(registration.getDisplayName());
			if(matchingVcm != null) {
				vcmServerInfos.remove(matchingVcm);
			}
			
			vcmServerInfos.add(vcmServer);
		} catch(Exception e) {
			
			throw new VcmRegistrationException(
					"Cannot register the VCM instance.", registration, e);
		}
		// Reached only after success, because the catch block rethrows.
		resetVcmAvailable();
	}

	/** The VCM flag of WebConstants, set again from the database as the start sets it. */
	private void resetVcmAvailable() {
		try {
			VMUtils.initializeLicenseSettings();
		} catch (Exception e) {
			logger.error("Cannot read whether a VCM instance is registered.", e);
		}
	}

	@Autowired(required = true)
	public void setConfigurationManager(ConfigurationManager configurationManager) {
		this.configurationManager = new VcmConfigurationManager(configurationManager);
		
		try {
	    	vcmServerInfos = this.configurationManager.getVcmServers();
	    } catch (Exception e) {
	    	logger.error("Failed to load information for existing registered VCM instances.", e);
	    	vcmServerInfos = new VcmServerList();
	    }
		
	}
	
	/**
	 * When a server with the same display name exists, its resource id, credential ids and
	 * collector name are copied onto the freshly retrieved resource, so the new server carries the
	 * existing identifiers.
	 */
	synchronized VcmServer toVcmServer(VcmRegistrationInfo registration) throws Exception {
		ResourceInfo resource = configurationManager.retrieveResource(registration);
		
		VcmServer matchingVcm = vcmServerInfos.tryFindVcmServerByDisplayName(registration.getDisplayName());
		if(matchingVcm != null) {
			resource.setId(matchingVcm.getResource().getId());
			resource.setCredentialId(matchingVcm.getResource().getCredentialId());
			resource.setCredentialKindId(matchingVcm.getResource().getCredentialKindId());
			resource.setCollectorName(matchingVcm.getResource().getCollectorName());
		}
		
		VcmId id = new VcmId(registration.getDbHost(), 
				registration.getDbPort(),
				registration.getDbName(),
				registration.getDbInstanceName());
		
		VcmCredential credential = new VcmCredential(registration.getDbUsername(), 
				registration.getDbPassword(),
				registration.getAuthentication(), 
				registration.getWindowsDomain());
		
		return new VcmServer(resource, id, credential);
	}
	
}
