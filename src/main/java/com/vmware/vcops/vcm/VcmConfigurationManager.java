/*
 * Bridges VCM registrations and the platform ConfigurationManager. Listing asks for the VCM
 * adapter kind's instances on the local collector. For each one, it rebuilds a VcmServer from the
 * instance's resource data, its stored identifier values and its credential values. Saving goes
 * the other way: VcmIdInfo and VcmCredentialInfo turn a VcmServer's id and credential into maps
 * keyed by platform field ids, and the instance is then saved and started. The collector and
 * adapter-kind lookups are repeated on every call, and each throws when its data is missing.
 */
package com.vmware.vcops.vcm;

import com.galvarex.alive.vm.ConfigurationManager;
import com.galvarex.alive.vm.util.AdapterInstanceInfo;
import com.galvarex.alive.vm.util.AdapterInstanceInfoList;
import com.galvarex.alive.vm.util.AdapterKindInfo;
import com.galvarex.alive.vm.util.CredentialInfo;
import com.galvarex.alive.vm.util.IdentifierInfo;
import com.galvarex.alive.vm.util.ResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Utility class for managing configurations related to vC Management instances.
 */
class VcmConfigurationManager {
    private static final Logger logger = Logger.getLogger(VcmConfigurationManager.class);

    private ConfigurationManager configurationManager;

    public VcmConfigurationManager(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    /**
     * Removes the adapter instance while keeping its child resources. Any failure is rethrown as
     * an unchecked VcmRegistrationException that carries no registration.
     */
    public void unregisterVcm(VcmServer vcmServer) {
        try {
            configurationManager.removeAdapterInstanceButNotChildResources(vcmServer.getResource());
            logger.info("The VCM instance " + vcmServer.getDisplayName()
                    + "is successfully unregistered.");
        } catch (Exception e) {
            throw new VcmRegistrationException("Cannot unregister the VCM instance "
                    + vcmServer.getDisplayName(), null, e);
        }
    }

    /**
     * Retrieve info on existing vC Management registrations from the local repository.
     *
     * @return Info on existing registrations, or an empty list if none found
     * @throws Exception
     */
    public synchronized VcmServerList getVcmServers() throws Exception {
        VcmServerList vcmServers = new VcmServerList();
        List<AdapterInstanceInfo> adapterInfoList = getAdapterInstanceList();
        for (AdapterInstanceInfo adapterInstanceInfo : adapterInfoList) {
            try {
                VcmServer vcmServerInfo = retrieveVcmServer(adapterInstanceInfo);
                vcmServers.add(vcmServerInfo);
                logger.info("Found and loaded registered VCM instance " + vcmServerInfo.getDisplayName());
            } catch (Exception e) {
                String adapterInstanceName = adapterInstanceInfo.getName();
                if (adapterInstanceName == null)
                    adapterInstanceName = "";
                logger.error("Failed to load information for the adapter instance: " + adapterInstanceName, e);
            }
        }
        return vcmServers;
    }

    /**
     * Create a new ResourceInfo based on info in the VC management registration.
     */
    public ResourceInfo retrieveResource(VcmRegistrationInfo registration) throws Exception {
        return new ResourceInfo(null, registration.getDisplayName(), getCollectorId(), "",
                getAdapterKindId(), getAdapterKindName(), null, null);
    }

    /**
     * Save and start a vC Management instance
     *
     * @param vcmServer The instance to save
     * @throws Exception
     */
    public void saveAndStartVcmServer(VcmServer vcmServer) throws Exception {
        Map<String, String> resourceIdentifiers = toMap(vcmServer.getId());
        Map<String, String> credentialFields = toMap(vcmServer.getCredential());

        Integer resourceId = configurationManager.saveAndStartAdapterInstance(
                vcmServer.getResource(), resourceIdentifiers, credentialFields);
        vcmServer.getResource().setId(resourceId);
    }

    /**
     * A null result or a null inner list yields an empty list. Null entries are removed in place
     * from the returned list, so the loop in getVcmServers never gets a null instance.
     */
    private List<AdapterInstanceInfo> getAdapterInstanceList() throws Exception {
        AdapterInstanceInfoList adapterInstanceInfoList =
                configurationManager.getAdapterInstanceInfoList(getCollectorId(), getAdapterKindId(),
                        null, null, null, null);
        if (adapterInstanceInfoList == null)
            return new ArrayList<AdapterInstanceInfo>();
        List<AdapterInstanceInfo> adapterInfoList = adapterInstanceInfoList.getAdapterInstanceInfo();
        if (adapterInfoList == null)
            return new ArrayList<AdapterInstanceInfo>();
        adapterInfoList.removeAll(Collections.singleton(null));
        return adapterInfoList;
    }

    private VcmServer retrieveVcmServer(AdapterInstanceInfo adapterInstance) throws Exception {
        ResourceInfo resource = retrieveResource(adapterInstance);
        VcmId id = retrieveVcmId(adapterInstance);
        VcmCredential credential = retrieveVcmCredential(adapterInstance);

        return new VcmServer(resource, id, credential);
    }

    /**
     * Unlike the registration overload, this keeps the stored id and credential ids, so the
     * rebuilt server points at the existing instance.
     */
    private ResourceInfo retrieveResource(AdapterInstanceInfo adapterInstance) throws Exception {
        return new ResourceInfo(adapterInstance.getId(), adapterInstance.getName(),
                getCollectorId(), null,
                getAdapterKindId(), null,
                adapterInstance.getCredentialId(), adapterInstance.getCredentialKindId());
    }

    private VcmCredential retrieveVcmCredential(AdapterInstanceInfo adapterInstance) throws Exception {
        // Reads stored values by instance id, while toMap(VcmCredential) looks up field
        // definitions by adapter kind instead.
        List<CredentialInfo> credentialInfos = configurationManager.getCredentialInfos(adapterInstance.getId());
        return new VcmCredentialInfo(credentialInfos).retrieveVcmCredential();
    }

    private VcmId retrieveVcmId(AdapterInstanceInfo adapterInstance) throws Exception {
        List<IdentifierInfo> identifierInfos = configurationManager.getIdentifierInfoValues(adapterInstance.getId());
        return new VcmIdInfo(identifierInfos).retrieveVcmId();
    }

    private Integer getResourceKindId() throws Exception {
        return getVcmAdapterKind().getResourceKindId();
    }

    private String getAdapterKindName() throws Exception {
        return getVcmAdapterKind().getAdapterKindName();
    }

    private Integer getAdapterKindId() throws Exception {
        return getVcmAdapterKind().getAdapterKindId();
    }

    /**
     * Get the ID of the local collector.
     *
     * @return ID of the local collector
     * @throws Exception if no local collector is registered
     */
    private Integer getCollectorId() throws Exception {
        Integer collectorId = configurationManager.getLocalCollectorId();
        if (collectorId == null) {
            throw new Exception("No local collector registered.");
        }
        return collectorId;
    }

    /**
     * Queried again on each call. A missing adapter kind makes every kind-id, kind-name and
     * resource-kind lookup throw.
     */
    private AdapterKindInfo getVcmAdapterKind() throws Exception {
        AdapterKindInfo adapterKindInfo = configurationManager.getAdapterKindInfo(VcmConstants.VCM_ADAPTER_KIND);
        if (adapterKindInfo == null) {
            throw new Exception("VCM adapter kind info is not available.");
        }
        return adapterKindInfo;
    }

    private Map<String, String> toMap(VcmCredential vcmCredential) throws Exception {
        List<CredentialInfo> credentialInfos = configurationManager.getCredentialInfos(VcmConstants.VCM_ADAPTER_KIND);
        return new VcmCredentialInfo(credentialInfos).toMap(vcmCredential);
    }

    private Map<String, String> toMap(VcmId vcmId) throws Exception {
        // Identifier field definitions are looked up by the VCM resource kind, which supplies the
        // field ids used as map keys.
        List<IdentifierInfo> identifierInfos = configurationManager.getIdentifierInfos(getResourceKindId());
        return new VcmIdInfo(identifierInfos).toMap(vcmId);
    }

}
