package com.galvarex.alive.rmi;

import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatusMap;
import com.galvarex.alive.common.adapter3.config.AlertTransmissionConfig;
import com.galvarex.alive.common.controller.AdapterDescribeIcons;
import com.galvarex.alive.common.controller.AdapterInstanceInfo;
import com.galvarex.alive.common.controller.AliveResourceInfo;
import com.galvarex.alive.common.controller.AliveSelfProgressInfo;
import com.galvarex.alive.common.controller.CollectorStateResult;
import com.galvarex.alive.common.controller.ControllerDiscovery;
import com.galvarex.alive.common.controller.ControllerStateResult;
import com.galvarex.alive.common.controller.LogFileContent;
import com.galvarex.alive.common.controller.LogFileResult;
import com.galvarex.alive.common.controller.StartStopParam;
import com.galvarex.alive.common.controller.SupportBundle;
import com.galvarex.alive.common.controller.TestParam;
import com.galvarex.alive.common.controller.TestResult;
import com.galvarex.alive.common.dataobject.DTHistoryInfo;
import com.galvarex.alive.common.dataobject.LogFileInfo;
import com.galvarex.alive.common.dataobject.ReplicationInfo;
import com.galvarex.alive.common.dataobject.events.EventBase;
import com.galvarex.alive.common.dt.DTCalcInfo;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.hibernate.util.ResourceInfo;
import com.galvarex.alive.common.logging.Log4jPropertiesConfig;
import com.galvarex.alive.common.rmi.RMIProperties;
import com.galvarex.alive.common.rmi.VcopsControlInterface;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.CustomLogLevel;
import com.galvarex.alive.common.util.HealthTreeInfo;
import com.vmware.vcops.alerts.badges.NamedSettings;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Allows calling remote methods on the controller over RMI.
 * Each wrapper connects on demand; if the remote call throws a RemoteException the connection
 * is re-established and the call is repeated once.
 * Failures are logged; most wrappers then return a default or error result instead of throwing,
 * startMonitor and stopMonitor rethrow the exception to the caller.
 */
public class VcopsControlClient {
    private static Logger logger = Logger.getLogger(VcopsControlClient.class);
    /**
     * controlInterface as remote or local object
     */
    private static volatile VcopsControlInterface controlInterface = null;

    /**
     * Initialize rmi connection
     * @throws Exception Error message in case of connection failure
     */
    private synchronized static void initRMI() throws Exception {
        try {
            // The old value decides the wording. Null means a first connection or a retry after a
            // failed lookup. Non-null means a wrapper is replacing a stub after a RemoteException.
            logger.info((controlInterface == null ? "Connect" : "Reconnect") + " to VcopsControlInterface.");
            // Cleared before the lookup so that a failed lookup leaves the field null. The next
            // ensureRMI call then tries to connect again instead of reusing a stub that has
            // already failed. The log line above must stay before this assignment, because it
            // reads the old value to choose between "Connect" and "Reconnect".
            controlInterface = null;
            RMIProperties props = RMIProperties.getInstance();
            String controllerRmiHost = props.getRmiHost(RMIProperties.VCopsComponentEnum.CONTROLLER);
            int controllerRmiPort = props.getRmiPort(RMIProperties.VCopsComponentEnum.CONTROLLER);
            controlInterface = (VcopsControlInterface)Naming.lookup("rmi://" + controllerRmiHost + ":" + controllerRmiPort + "/VcopsControlInterface");
            logger.log(CustomLogLevel.information, "Connected to VcopsControlInterface.");
        } catch (Exception e) {
            logger.warn("Failed to connect to VcopsControlInterface: " + e.getMessage());
            logger.debug(e.getMessage(), e);
            // Rethrown so the calling wrapper sees the failure. Each wrapper's outer catch turns
            // it into that wrapper's default result, except in startMonitor and stopMonitor. If
            // the lookup throws a RemoteException while running inside ensureRMI, it reaches the
            // wrapper's inner catch and causes one more connection attempt. Other lookup failures
            // go straight to the outer catch.
            throw e;
        }
    }

    /**
     * Makes sure rmi connection is created
     * @throws Exception Error message in case of connection failure
     */
    public static void ensureRMI() throws Exception {
        // This null check runs outside the lock held by initRMI. Several threads that see null at
        // the same time will each run initRMI in turn, and each lookup replaces the stub stored by
        // the one before. The field is volatile, so a stub stored by one thread is seen here by
        // the others.
        if (controlInterface == null) {
            initRMI();
        }
    }

    /**
     * Wrapper for isInterfaceAvailable
     * @return false in case of error
     */
    public static boolean isInterfaceAvailable() {
        // Starts false so that any failure, including a failed reconnect, reports the interface as
        // unavailable.
        boolean result = false;
        try {
            try {
                // Every wrapper below follows this pattern. Only a RemoteException from the first
                // attempt leads to a reconnect and a second attempt. An exception from the second
                // attempt, from the reconnect, or of any other type goes to the outer catch. The
                // call is therefore sent at most twice. If the first attempt failed after the
                // controller had already received it, the controller sees the call twice.
                ensureRMI();
                result = controlInterface.isInterfaceAvailable();
            } catch (RemoteException e) { // remote call failed, reconnect and retry once
                initRMI();
                result = controlInterface.isInterfaceAvailable();
            }
        } catch (Exception e) {
            // Failures are logged at info, with the stack trace only at debug level.
            logger.info("isInterfaceAvailable failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getControllerState
     * @return ControllerStateResult, holding the error message in case of error
     */
    public static ControllerStateResult getControllerState() {
        // Stays null only if the controller itself returns null. On any exception the method
        // returns a ControllerStateResult holding the exception message.
        ControllerStateResult result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getControllerState();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getControllerState();
            }
        } catch (Exception e) {
            // The message may be null when the exception carries none, so callers should not rely
            // on its text alone to detect the error.
            result = new ControllerStateResult(e.getMessage());
            logger.info("getControllerState failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for manualDescribe
     */
    public static void manualDescribe() {
        // For void wrappers like this one, failures are only logged. The caller gets no sign that
        // the controller missed the request.
        try {
            try {
                ensureRMI();
                controlInterface.manualDescribe();
            } catch (RemoteException e) {
                initRMI();
                controlInterface.manualDescribe();
            }
        } catch (Exception e) {
            logger.info("manualDescribe failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for configureAlertPlugin
     * @param instanceId AlertPlugin instance id
     */
    public static void configureAlertPlugin(Integer instanceId) {
        try {
            try {
                ensureRMI();
                controlInterface.configureAlertPlugin(instanceId);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.configureAlertPlugin(instanceId);
            }
        } catch (Exception e) {
            logger.info("configureAlertPlugin failed : " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for deleteAlertPlugin
     * @param instanceId AlertPlugin instance id
     */
    public static void deleteAlertPlugin(Integer instanceId) {
        try {
            try {
                ensureRMI();
                controlInterface.deleteAlertPlugin(instanceId);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.deleteAlertPlugin(instanceId);
            }
        } catch (Exception e) {
            logger.info("deleteAlertPlugin failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for testAlertPlugin
     * @param alertConfig alert transmission config
     * @return Test Result
     */
    public static TestResult testAlertPlugin(AlertTransmissionConfig alertConfig) {
        TestResult result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.testAlertPlugin(alertConfig);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.testAlertPlugin(alertConfig);
            }
        } catch (Exception e) {
            result = new TestResult(e.getMessage());
            logger.info("testAlertPlugin failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for cancelAlert
     * @param resourceIds
     * @param alertIds
     */
    public static void cancelAlert(Collection<Integer> resourceIds, Collection<Integer> alertIds) {
        try {
            try {
                ensureRMI();
                // Both collections are sent as given. A failure is only logged.
                controlInterface.cancelAlert(resourceIds, alertIds);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.cancelAlert(resourceIds, alertIds);
            }
        } catch (Exception e) {
            logger.info("cancelAlert failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for synchronizeBusinessServiceConfigWithResource
     * @param businessServices ids of the Business Services
     */
    public static void synchronizeBusinessServiceConfigWithResource(Collection<Integer> businessServices) {
        try {
            try {
                ensureRMI();
                controlInterface.synchronizeBusinessServiceConfigWithResource(businessServices);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.synchronizeBusinessServiceConfigWithResource(businessServices);
            }
        } catch (Exception e) {
            logger.info("synchronizeBusinessServiceConfigWithResource failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for reloadBusinessServiceCache
     * @param businessId  business id
     * @param time time
     */
    public static void reloadBusinessServiceCache(int businessId, long time) {
        // The id is boxed into an immutable one-element set so that the collection overload does
        // the remote call.
        reloadBusinessServiceCache(Collections.singleton( Integer.valueOf(businessId)), time);
    }

    /**
     * Wrapper for reloadBusinessServiceCache
     * @param businessIds  business ids
     * @param time time
     */
    public static void reloadBusinessServiceCache(Collection<Integer> businessIds, long time) {
        try {
            try {
                ensureRMI();
                controlInterface.reloadBusinessServiceCache(businessIds, time);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.reloadBusinessServiceCache(businessIds, time);
            }
        } catch (Exception e) {
            logger.info("reloadBusinessServiceCache failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for removeBusinessServiceCache
     * @param businessIds  business id set
     * @param time time
     */
    public static void removeBusinessServiceCache(Collection<Integer> businessIds, long time) {
        try {
            try {
                ensureRMI();
                controlInterface.removeBusinessServiceCache(businessIds, time);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.removeBusinessServiceCache(businessIds, time);
            }
        } catch (Exception e) {
            logger.info("removeBusinessServiceCache failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for lockBusinessServiceThreads
     */
    public static void lockBusinessServiceThreads() {
        try {
            try {
                ensureRMI();
                // A failure here is only logged, so a caller that pairs this with
                // unlockBusinessServiceThreads cannot tell whether the lock call reached the
                // controller.
                controlInterface.lockBusinessServiceThreads();
            } catch (RemoteException e) {
                initRMI();
                controlInterface.lockBusinessServiceThreads();
            }
        } catch (Exception e) {
            logger.info("lockBusinessServiceThreads failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for unlockBusinessServiceThreads
     */
    public static void unlockBusinessServiceThreads() {
        try {
            try {
                ensureRMI();
                // A failed unlock is only logged and not reported to the caller.
                controlInterface.unlockBusinessServiceThreads();
            } catch (RemoteException e) {
                initRMI();
                controlInterface.unlockBusinessServiceThreads();
            }
        } catch (Exception e) {
            logger.info("unlockBusinessServiceThreads failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for startMonitor with waitForResponse=false
     * @param startStopParam StartStopParam object
     * @throws Exception exception thrown in case of exceptions/errors during start
     */
    public static void startMonitor(StartStopParam startStopParam) throws Exception {
        // waitForResponse is false here, so the wait behaviour is whatever the controller does for
        // false.
        startMonitor(startStopParam, false);
    }

    /**
     * Wrapper for startMonitor
     * @param startStopParam StartStopParam object
     * @param waitForResponse should wait for response from remote call
     * @throws Exception exception thrown in case of exceptions/errors during start
     */
    public static void startMonitor(StartStopParam startStopParam, boolean waitForResponse) throws Exception {
        // Unlike most wrappers, a failure here is logged at error with the stack trace and then
        // rethrown, so callers must handle it. The retry pattern still applies before the
        // exception is thrown.
        try {
            try {
                ensureRMI();
                controlInterface.startMonitor(startStopParam, waitForResponse);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.startMonitor(startStopParam, waitForResponse);
            }
        } catch (Exception e) {
            logger.error("startMonitor failed: " + e.getMessage(), e);
            // Rethrows the last exception: from the retry if one ran, otherwise from the first
            // attempt or the lookup.
            throw e;
        }
    }

    /**
     * Wrapper for stopMonitor with waitForResponse=false
     * @param startStopParam StartStopParam object
     * @throws Exception exception thrown in case of exceptions/errors during stop
     */
    public static void stopMonitor(StartStopParam startStopParam) throws Exception {
        // waitForResponse is false here, as in the one-argument startMonitor.
        stopMonitor(startStopParam, false);
    }

    /**
     * Wrapper for stopMonitor
     * @param startStopParam StartStopParam object
     * @param waitForResponse should wait for response from remote call
     * @throws Exception exception thrown in case of exceptions/errors during stop
     */
    public static void stopMonitor(StartStopParam startStopParam, boolean waitForResponse) throws Exception {
        // Failures are logged at error and rethrown, like startMonitor.
        try {
            try {
                ensureRMI();
                controlInterface.stopMonitor(startStopParam, waitForResponse);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.stopMonitor(startStopParam, waitForResponse);
            }
        } catch (Exception e) {
            logger.error("stopMonitor failed: " + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Wrapper for testMonitor
     * @param testParam TestParam object
     * @return test result
     */
    public static TestResult testMonitor(TestParam testParam) {
        TestResult result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.testMonitor(testParam);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.testMonitor(testParam);
            }
        } catch (Exception e) {
            result = new TestResult(e.getMessage());
            logger.info("testMonitor failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for deleteResources.
     * @param resources    set of resource ids to be deleted.
     */
    public static void deleteResources(Collection<Integer> resources) {
        try {
            try {
                ensureRMI();
                // Failures are only logged, so the caller cannot tell whether the resources were
                // deleted.
                controlInterface.deleteResources(resources);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.deleteResources(resources);
            }
        } catch (Exception e) {
            logger.info("deleteResources failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for updateResources. Update the given resource.
     * @param resourceId
     */
    public static void updateResource(int resourceId) {
        // The int is autoboxed into an immutable one-element set.
        updateResources(Collections.singleton(resourceId));
    }

    /**
     * Wrapper for updateResources. Update the given resources.
     * @param resourceIds set of resource ids to be updated.
     */
    public static void updateResources(Collection<Integer> resourceIds) {
        try {
            try {
                ensureRMI();
                controlInterface.updateResources(resourceIds);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.updateResources(resourceIds);
            }
        } catch (Exception e) {
            logger.info("updateResources failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for updateExistingResourcesCache(). Set the cache with the given existing resource infos.
     * @param resourceInfos set of ResourceInfo objects.
     */
    public static void updateExistingResourcesCache(Collection<ResourceInfo> resourceInfos) {
        try {
            try {
                ensureRMI();
                controlInterface.updateExistingResourcesCache(resourceInfos);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.updateExistingResourcesCache(resourceInfos);
            }
        } catch (Exception e) {
            logger.info("updateExistingResourcesCache failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for updateAttributePackage
     * @param attrPkgId attribute package id
     */
    public static void updateAttributePackage(int attrPkgId) {
        try {
            try {
                ensureRMI();
                controlInterface.updateAttributePackage(attrPkgId);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.updateAttributePackage(attrPkgId);
            }
        } catch (Exception e) {
            logger.info("updateAttributePackage failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for updateSMAttributePackage
     * @param resourceIds set of resource ids whose SMartmater attr pack shall be reloaded
     */
    public static void updateSMAttributePackage(Collection<Integer> resourceIds) {
        try {
            try {
                ensureRMI();
                controlInterface.updateSMAttributePackage(resourceIds);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.updateSMAttributePackage(resourceIds);
            }
        } catch (Exception e) {
            logger.info("updateSMAttributePackage failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for updateCredential
     * @param credentialId credential id
     */
    public static void updateCredential(int credentialId) {
        try {
            try {
                ensureRMI();
                controlInterface.updateCredential(credentialId);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.updateCredential(credentialId);
            }
        } catch (Exception e) {
            logger.info("updateCredential failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }


    /**
     * Wrapper for addRemoveParentChildRelationship
     * @param parentResourceId parent resource id
     * @param childResourceIds set of child resource ids
     * @param add boolean indicate if the add or remove the relationship, true for add,  false for remove
     * @return true for success, false for error, error are logged in the logs.
     */
    public static boolean addRemoveParentChildRelationship(Integer parentResourceId, Collection<Integer> childResourceIds, boolean add) {
        // Starts true but is always overwritten: on success by the controller's answer, on failure
        // by false in the catch.
        boolean result = true;
        try {
            try {
                ensureRMI();
                result = controlInterface.addRemoveParentChildRelationship(parentResourceId, childResourceIds, add);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.addRemoveParentChildRelationship(parentResourceId, childResourceIds, add);
            }
        } catch (Exception e) {
            logger.info("addRemoveParentChildRelationship failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
            // Any failure, including a failed reconnect or lookup, is reported to the caller only
            // as false.
            result = false;
        }
        return result;
    }

    /**
     * Wrapper for setParentChildRelationship
     * @param parentResourceId parent resource id
     * @param childResourceIds set of child resource ids
     * @return true for success, false for error, error are logged in the logs.
     */
    public static boolean setParentChildRelationship(Integer parentResourceId, Collection<Integer> childResourceIds) {
        // Same true/false contract as addRemoveParentChildRelationship.
        boolean result = true;
        try {
            try {
                ensureRMI();
                result = controlInterface.setParentChildRelationship(parentResourceId, childResourceIds);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.setParentChildRelationship(parentResourceId, childResourceIds);
            }
        } catch (Exception e) {
            logger.info("setParentChildRelationship failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
            // Any failure, including a failed reconnect or lookup, is reported to the caller only
            // as false.
            result = false;
        }
        return result;
    }


    /**
     * Wrapper for getChildResources
     * @param parentResourceId 
     * @return Collection<Integer>, empty collection for error. error are logged in the logs.
     */
    public static Collection<Integer> getChildResources(int parentResourceId) {
        // A null resource kind is passed to the controller unchanged.
        return getChildResources(parentResourceId,null);
    }

    /**
     * Wrapper for getChildResources
     * @param parentResourceId 
     * @param childResKindType child resource kind id
     * @return Collection<Integer>, empty collection for error. error are logged in the logs.
     */
    public static Collection<Integer> getChildResources(int parentResourceId, Integer childResKindType) {
        // Collections.emptySet() is immutable, so a caller that adds to the result after a failure
        // gets UnsupportedOperationException. If the controller returns null, null is passed
        // through.
        Collection<Integer> result = Collections.emptySet();
        try {
            try {
                ensureRMI();
                result = controlInterface.getChildResources(parentResourceId, childResKindType);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getChildResources(parentResourceId, childResKindType);
            }
        } catch (Exception e) {
        	// This wrapper and the two parent/root lookups below log failures at error level with
        	// the full stack trace. Most other wrappers log at info and keep the stack trace for
        	// debug.
        	logger.error("getChildResources failed: " + e.getMessage());
        	logger.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getParentResources
     * @param childResourceId 
     * @param parentType parent resource kind id
     * @return Collection<Integer>, empty collection for error. error are logged in the logs.
     */
    public static Collection<Integer> getParentResources(int childResourceId, Integer parentType) {
        // Immutable empty set on failure; a null parentType is passed through unchanged.
        Collection<Integer> result = Collections.emptySet();
        try {
            try {
                ensureRMI();
                result = controlInterface.getParentResources(childResourceId,parentType);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getParentResources(childResourceId,parentType);
            }
        } catch (Exception e) {
            logger.error("getParentResources failed: " + e.getMessage());
            logger.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getRootGroups
     * @param groupTypeId 
     * @return Collection<Integer>, empty collection for error. error are logged in the logs.
     */
    public static Collection<Integer> getRootGroups(int groupTypeId) {
        // Immutable empty set on failure; a null from the controller is returned as null.
        Collection<Integer> result = Collections.emptySet();
        try {
            try {
                ensureRMI();
                result = controlInterface.getRootGroups(groupTypeId);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getRootGroups(groupTypeId);
            }
        } catch (Exception e) {
            logger.error("getRootGroups failed: " + e.getMessage());
            logger.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Signals the controller to update the maintenance schedule for the resource.
     *
     * @param resourceId the ID of the resource to update.
     */
    public static void updateMaintenanceSchedule(Integer resourceId) {
        // Collections.singleton accepts null, so a null resourceId is sent as a one-element
        // collection holding null.
        updateMaintenanceSchedule(Collections.singleton(resourceId));
    }

    /**
     * Signals the controller to update the maintenance schedule for the resources.
     *
     * @param resourceIds the IDs of the resources to update.
     */
    public static void updateMaintenanceSchedule(Collection<Integer> resourceIds) {
        try {
            try {
                ensureRMI();
                controlInterface.updateMaintenanceSchedule(resourceIds);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.updateMaintenanceSchedule(resourceIds);
            }
        } catch (Exception e) {
            logger.info("updateMaintenanceSchedule failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Signals the controller to resume the monitoring for the resources.
     *
     * @param resourceIds the IDs of the resources to resume the monitoring.
     */
    public static void resumeMonitoringFromMaintenance(Collection<Integer> resourceIds) {
        try {
            try {
                ensureRMI();
                controlInterface.resumeMonitoringFromMaintenance(resourceIds);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.resumeMonitoringFromMaintenance(resourceIds);
            }
        } catch (Exception e) {
            logger.info("resumeMonitoringFromMaintenance failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Signals the controller to remove the in schedule flag for the resources.
     *
     * @param resourceIds the IDs of the resources
     */
    public static void removeInScheduleResources(Collection<Integer> resourceIds) {
        try {
            try {
                ensureRMI();
                controlInterface.removeInScheduleResources(resourceIds);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.removeInScheduleResources(resourceIds);
            }
        } catch (Exception e) {
            logger.info("removeInScheduleResources failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Signals the controller to remove the manually maintained schedule for the resources.
     *
     * @param resourceIds the IDs of the resources
     */
    public static void removeManuallyMaintainedResources(Collection<Integer> resourceIds) {
        try {
            try {
                ensureRMI();
                controlInterface.removeManuallyMaintainedResources(resourceIds);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.removeManuallyMaintainedResources(resourceIds);
            }
        } catch (Exception e) {
            logger.info("removeManuallyMaintainedResources failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Signals the controller to add or update the manually maintained schedule for the resources.
     *
     * @param resourceIds the IDs of the resources
     */
    public static void addOrUpdateManuallyMaintainedResources(Collection<Integer> resourceIds) {
        try {
            try {
                ensureRMI();
                controlInterface.addOrUpdateManuallyMaintainedResources(resourceIds);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.addOrUpdateManuallyMaintainedResources(resourceIds);
            }
        } catch (Exception e) {
            logger.info("addOrUpdateManuallyMaintainedResources failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for getResourceStatuses
     * @param resourceIds set of resource ids
     * @return ResourceStatusMap, empty in case of error, error are logged in the logs.
     */
    public static ResourceStatusMap getResourceStatuses(Collection<Integer> resourceIds) {
        ResourceStatusMap result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getResourceStatuses(resourceIds);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getResourceStatuses(resourceIds);
            }
        } catch (Exception e) {
            // A new empty map replaces the failure, so this path never returns null. A null from
            // the controller is still returned as null.
            result = new ResourceStatusMap();
            logger.info("getResourceStatuses failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getResourceIdsByStatus
     * @param resourceStatus resource status enum to get resource ids.
     * @return resource ids, empty collection in case of error, error are logged in the logs.
     */
    public static Collection<Integer> getResourceIdsByStatus(CommonConstants.ResourceStatusEnum resourceStatus) {
        Collection<Integer> result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getResourceIdsByStatus(resourceStatus);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getResourceIdsByStatus(resourceStatus);
            }
        } catch (Exception e) {
            // Collections.emptyList() is immutable, so callers must not modify the result after a
            // failure.
            result = Collections.emptyList();
            logger.info("getResourceIdsByStatus failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for retrieveCollectorLogFileConfig
     * @param collectorId Collector id
     * @return LogFileResult
     */
    public static LogFileResult retrieveCollectorLogFileConfig(int collectorId) {
        LogFileResult result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.retrieveCollectorLogFileConfig(collectorId);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.retrieveCollectorLogFileConfig(collectorId);
            }
        } catch (Exception e) {
            // The LogFileResult carries the exception message. This log text is shared with
            // retrieveAnalyticsLogFileConfig.
            result = new LogFileResult(e.getMessage());
            logger.info("retrieveLogFileConfig failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for retrieveAnalyticsLogFileConfig
     * @return LogFileResult
     */
    public static LogFileResult retrieveAnalyticsLogFileConfig() {
        LogFileResult result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.retrieveAnalyticsLogFileConfig();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.retrieveAnalyticsLogFileConfig();
            }
        } catch (Exception e) {
            // The LogFileResult carries the exception message. This log text is shared with the
            // collector variant.
            result = new LogFileResult(e.getMessage());
            logger.info("retrieveLogFileConfig failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for sendCollectorLogFileConfig
     * @param collectorId Collector id
     * @param log4jPropertiesConfig log4j properties config
     * @return String An error message if any
     */
    public static String sendCollectorLogFileConfig(int collectorId, Log4jPropertiesConfig log4jPropertiesConfig) {
        // Stays null unless the call fails, so null is the success value.
        String errMsg = null;
        try {
            try {
                ensureRMI();
                controlInterface.sendCollectorLogFileConfig(collectorId, log4jPropertiesConfig);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.sendCollectorLogFileConfig(collectorId, log4jPropertiesConfig);
            }
        } catch (Exception e) {
            // The message is returned instead of being thrown. An exception without a message also
            // yields null, so a null return does not prove the configuration was sent.
            errMsg = e.getMessage();
            logger.info("sendLogFileConfig failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return errMsg;
    }

    /**
     * Wrapper for sendAnalyticsLogFileConfig
     * @param log4jPropertiesConfig log4j properties config
     * @return String An error message if any
     */
    public static String sendAnalyticsLogFileConfig(Log4jPropertiesConfig log4jPropertiesConfig) {
        // Same null-on-success contract as sendCollectorLogFileConfig, including the case where a
        // message-less failure also returns null.
        String errMsg = null;
        try {
            try {
                ensureRMI();
                controlInterface.sendAnalyticsLogFileConfig(log4jPropertiesConfig);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.sendAnalyticsLogFileConfig(log4jPropertiesConfig);
            }
        } catch (Exception e) {
            errMsg = e.getMessage();
            logger.info("sendLogFileConfig failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return errMsg;
    }

    /**
     * Wrapper for retrieveCollectorLogFileInfos
     * @param collectorId Collector id
     * @return LogFileInfo collection, will return empty collection in case of error
     */
    public static Collection<LogFileInfo> retrieveCollectorLogFileInfos(int collectorId) {
    	Collection<LogFileInfo> result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.retrieveCollectorLogFileInfos(collectorId);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.retrieveCollectorLogFileInfos(collectorId);
            }
        } catch (Exception e) {
            // Immutable empty list on failure; callers must not add to it.
            result = Collections.emptyList();
            logger.info("retrieveLogFileInfos failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for retrieveAnalyticsLogFileInfos
     * @return LogFileInfo collection, will return empty collection in case of error
     */
    public static Collection<LogFileInfo> retrieveAnalyticsLogFileInfos() {
    	Collection<LogFileInfo> result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.retrieveAnalyticsLogFileInfos();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.retrieveAnalyticsLogFileInfos();
            }
        } catch (Exception e) {
            // Immutable empty list on failure; callers must not add to it.
            result = Collections.emptyList();
            logger.info("retrieveLogFileInfos failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for deleteCollectorLogFile
     * @param collectorId Collector id
     * @param fileName name of log file
     * @return String An error message if any
     */
    public static String deleteCollectorLogFile(int collectorId, String fileName) {
        // Null on success, otherwise the exception message. A message-less failure is also
        // returned as null.
        String errMsg = null;
        try {
            try {
                ensureRMI();
                controlInterface.deleteCollectorLogFile(collectorId, fileName);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.deleteCollectorLogFile(collectorId, fileName);
            }
        } catch (Exception e) {
            errMsg = e.getMessage();
            logger.info("deleteCollectorLogFile failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return errMsg;
    }

    /**
     * Wrapper for deleteAnalyticsLogFile
     * @param fileName name of log file
     * @return String An error message if any
     */
    public static String deleteAnalyticsLogFile(String fileName) {
        // Null on success, otherwise the exception message. A message-less failure is also
        // returned as null.
        String errMsg = null;
        try {
            try {
                ensureRMI();
                controlInterface.deleteAnalyticsLogFile(fileName);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.deleteAnalyticsLogFile(fileName);
            }
        } catch (Exception e) {
            errMsg = e.getMessage();
            logger.info("deleteAnalyticsLogFile failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return errMsg;
    }

    /**
     * Wrapper for retrieveCollectorLogFileContent
     * @param collectorId Collector id
     * @param fileName log file name
     * @param linePosition the line position from which to start reading 
     * @param lineReadLimit the max number of lines to read
     * @return LogFileContent
     */
    public static LogFileContent retrieveCollectorLogFileContent(int collectorId, String fileName, int linePosition, int lineReadLimit, boolean seekFromStart ) {
        LogFileContent result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.retrieveCollectorLogFileContent(collectorId, fileName, linePosition, lineReadLimit, seekFromStart);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.retrieveCollectorLogFileContent(collectorId, fileName, linePosition, lineReadLimit, seekFromStart);
            }
        } catch (Exception e) {
            // The LogFileContent carries the exception message instead of file lines.
            result = new LogFileContent(e.getMessage());
            logger.info("retrieveLogFileContent failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for retrieveAnalyticsLogFileContent
     * @param fileName log file name
     * @param linePosition the line position from which to start reading
     * @param lineReadLimit the max number of lines to read
     * @return LogFileContent
     */
    public static LogFileContent retrieveAnalyticsLogFileContent(String fileName, int linePosition, int lineReadLimit, boolean seekFromStart) {
        LogFileContent result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.retrieveAnalyticsLogFileContent(fileName, linePosition, lineReadLimit, seekFromStart);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.retrieveAnalyticsLogFileContent(fileName, linePosition, lineReadLimit, seekFromStart);
            }
        } catch (Exception e) {
            // The LogFileContent carries the exception message instead of file lines. This log
            // text is shared with the collector variant.
            result = new LogFileContent(e.getMessage());
            logger.info("retrieveLogFileContent failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getAliveSelfProgressInfo
     * @return AliveSelfProgressInfo
     */
    public static AliveSelfProgressInfo getAliveSelfProgressInfo() {
        AliveSelfProgressInfo result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getAliveSelfProgressInfo();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getAliveSelfProgressInfo();
            }
        } catch (Exception e) {
            // On failure a progress info object holding the message is returned, never null.
            result = new AliveSelfProgressInfo(e.getMessage());
            logger.info("getAliveSelfProgressInfo failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }
    
    /**
     * Wrapper for getCollectorsInUpState
     * @return empty collection in case of error
     */
    public static Collection<CollectorStateResult> getCollectorsInUpState() {
    	Collection<CollectorStateResult> result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getCollectorsInUpState();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getCollectorsInUpState();
            }
        } catch (Exception e) {
            // Immutable empty list on failure; callers must not add to it.
            result = Collections.emptyList();
            logger.info("getCollectorsInUpState failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }
    
    /**
     * Wrapper for getCollectorsState
     * @return Map, empty in case of exception, error are logged in the logs.
     */
    public static Map<Integer, CollectorStateResult> getCollectorsState() {
    	Map<Integer, CollectorStateResult> result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getCollectorsState();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getCollectorsState();
            }
        } catch (Exception e) {
            // Collections.emptyMap() is immutable, so callers must not put into the result after a
            // failure.
            result = Collections.emptyMap();
            logger.info("getCollectorsState failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getSupportBundle
     * @param collectorId collector id
     * @param timeout wait time
     * @return SupportBundle
     */
    public static SupportBundle getSupportBundle(int collectorId, long timeout) {
        SupportBundle result = null;
        try {
            try {
                ensureRMI();
                // The same timeout is passed to both attempts. It does not bound the reconnect and
                // retry as a whole.
                result = controlInterface.getSupportBundle(collectorId, timeout);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getSupportBundle(collectorId, timeout);
            }
        } catch (Exception e) {
            // The SupportBundle carries the exception message.
            result = new SupportBundle(e.getMessage());
            logger.info("getSupportBundle failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for performDiscovery
     * @param collectorId collector id
     * @param discoveryParams list of DiscoveryParam objects
     * @param timeout wait time
     * @return ControllerDiscovery
     */
    public static ControllerDiscovery performDiscovery(int collectorId, List<DiscoveryParam> discoveryParams, long timeout) {
        ControllerDiscovery result = null;
        try {
            try {
                ensureRMI();
                // The same timeout is passed to both attempts. It does not bound the reconnect and
                // retry as a whole.
                result = controlInterface.performDiscovery(collectorId, discoveryParams, timeout);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.performDiscovery(collectorId, discoveryParams, timeout);
            }
        } catch (Exception e) {
            // The ControllerDiscovery carries the exception message.
            result = new ControllerDiscovery(e.getMessage());
            logger.info("performDiscovery failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for processDiscoveryResult
     * @param discoveryResult DiscoveryResult object
     * @param autoDiscovery whether the result comes from an auto discovery
     */
    public static void processDiscoveryResult(DiscoveryResult discoveryResult, boolean autoDiscovery) {
        try {
            try {
                ensureRMI();
                // A failure is only logged, so the discovery result is not processed and the
                // caller is not told.
                controlInterface.processDiscoveryResult(discoveryResult, autoDiscovery);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.processDiscoveryResult(discoveryResult, autoDiscovery);
            }
        } catch (Exception e) {
            logger.info("processDiscoveryResult failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Generating manually triggered fingerprint report.
     * @param eventDate Date
     * @param tierId int
     * @param businessId int
     * @param reason String
     * @param desc String
     * @param intervalCount int
     * @param intervalDuration int
     * @return String, starting with "Error:" in case of error
     */
    public static String generateManualFingerprint(final Date eventDate, final int tierId
								                	 , final int businessId, final String reason
								                	 , final String desc, final int intervalCount
								                	 , final int intervalDuration
												    ) {
        // On success the controller's string is returned unchanged. Callers tell failure apart
        // only by the "Error:" prefix, so a controller reply that starts with "Error:" reads as a
        // failure too.
        String result = null;
        try {
            try {
                ensureRMI();
 				result = controlInterface.generateManualFingerprint(eventDate, tierId, businessId, reason, desc, intervalCount, intervalDuration);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.generateManualFingerprint(eventDate, tierId, businessId, reason, desc, intervalCount, intervalDuration);
            }
        } catch (Exception e) {
            result = e.getMessage();
            // Failure strings always start with "Error:" so callers can test the prefix, and a
            // message that already has it is not prefixed twice. For example, "timeout" becomes
            // "Error:timeout", while "Error:no data" stays unchanged.
            if ((result != null) && (!result.startsWith("Error:")) ) result = "Error:" + result;
            logger.info("generateManualFingerprint failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        // Covers both a null reply from the controller and an exception without a message. As a
        // result this method never returns null.
        if (result == null) result = "Error:Error by report generation.";
        return result;
    }

    /**
     * Wrapper for deleteFingerprint.
     * @param problemId problem id
     * @param businessId business service id
     * @return String, starting with "FAIL:" in case of error
     */
    public static String deleteFingerprint(final Integer problemId, final Integer businessId) {
        // Same contract as generateManualFingerprint, but the failure prefix is "FAIL:".
        String result = null;
        try {
            try {
                ensureRMI();
 				result = controlInterface.deleteFingerprint(problemId, businessId);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.deleteFingerprint(problemId, businessId);
            }
        } catch (Exception e) {
            result = e.getMessage();
            // For example, "not found" becomes "FAIL:not found", while "FAIL:not found" stays
            // unchanged.
            if ((result != null) && (!result.startsWith("FAIL:")) ) result = "FAIL:" + result;
            logger.info("deleteFingerprint failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        // This fixed text is used for a null reply or a message-less exception, so this method
        // never returns null. The same text is used by the other fingerprint wrappers below.
        if (result == null) result = "FAIL:Error by report generation.";
        return result;
    }

    /**
     * Wrapper for deleteFingerprintBranch.
     * @param problemId problem id
     * @param branchId branch id
     * @param businessId business service id
     * @return String, starting with "FAIL:" in case of error
     */
    public static String deleteFingerprintBranch(final Integer problemId, final Integer branchId, final Integer businessId) {
        // Same "FAIL:" contract as deleteFingerprint: on success the controller's string is
        // returned unchanged, and on failure the result is never null.
        String result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.deleteFingerprintBranch(problemId, branchId, businessId);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.deleteFingerprintBranch(problemId, branchId, businessId);
            }
        } catch (Exception e) {
            result = e.getMessage();
            if ((result != null) && (!result.startsWith("FAIL:")) ) result = "FAIL:" + result;
            logger.info("deleteFingerprintBranch failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        if (result == null) result = "FAIL:Error by report generation.";
        return result;
    }

    /**
     * Wrapper for deactivateFingerprintBranch.
     * @param problemId problem id
     * @param branchId branch id
     * @param businessId business service id
     * @return String, starting with "FAIL:" in case of error
     */
    public static String deactivateFingerprintBranch(final Integer problemId, final Integer branchId, final Integer businessId) {
        // Same "FAIL:" contract as deleteFingerprint.
        String result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.deactivateFingerprintBranch(problemId, branchId, businessId);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.deactivateFingerprintBranch(problemId, branchId, businessId);
            }
        } catch (Exception e) {
            result = e.getMessage();
            if ((result != null) && (!result.startsWith("FAIL:")) ) result = "FAIL:" + result;
            logger.info("deactivateFingerprintBranch failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        if (result == null) result = "FAIL:Error by report generation.";
        return result;
    }

    /**
     * Wrapper for deleteFingerprintVersion.
     * @param problemId problem id
     * @param versionId version id
     * @param businessId business service id
     * @return String, starting with "FAIL:" in case of error
     */
    public static String deleteFingerprintVersion(final Integer problemId, final Integer versionId, final Integer businessId) {
        // Same "FAIL:" contract as deleteFingerprint.
        String result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.deleteFingerprintVersion(problemId, versionId, businessId);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.deleteFingerprintVersion(problemId, versionId, businessId);
            }
        } catch (Exception e) {
            result = e.getMessage();
            if ((result != null) && (!result.startsWith("FAIL:")) ) result = "FAIL:" + result;
            logger.info("deleteFingerprintVersion failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        if (result == null) result = "FAIL:Error by report generation.";
        return result;
    }

    /**
     * Wrapper for deactivateFingerprintVersion.
     * @param problemId problem id
     * @param versionId version id
     * @param businessId business service id
     * @return String, starting with "FAIL:" in case of error
     */
    public static String deactivateFingerprintVersion(final Integer problemId, final Integer versionId, final Integer businessId) {
        // Same "FAIL:" contract as deleteFingerprint.
        String result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.deactivateFingerprintVersion(problemId, versionId, businessId);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.deactivateFingerprintVersion(problemId, versionId, businessId);
            }
        } catch (Exception e) {
            result = e.getMessage();
            if ((result != null) && (!result.startsWith("FAIL:")) ) result = "FAIL:" + result;
            logger.info("deactivateFingerprintVersion failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        if (result == null) result = "FAIL:Error by report generation.";
        return result;
    }

    /**
     * Wrapper for activateFingerprintVersion.
     * @param problemId problem id
     * @param versionId version id
     * @param businessId business service id
     * @return String, starting with "FAIL:" in case of error
     */
    public static String activateFingerprintVersion(final Integer problemId, final Integer versionId, final Integer businessId) {
        // Same "FAIL:" contract as deleteFingerprint.
        String result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.activateFingerprintVersion(problemId, versionId, businessId);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.activateFingerprintVersion(problemId, versionId, businessId);
            }
        } catch (Exception e) {

            result = e.getMessage();
            if ((result != null) && (!result.startsWith("FAIL:")) ) result = "FAIL:" + result;
            logger.info("activateFingerprintVersion failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        if (result == null) result = "FAIL:Error by report generation.";
        return result;
    }

    /**
     * Retrieves the root cause rankings.
     * @param resourceId the ID of the resource
     * @param startTime start time
     * @param endTime end time
     * @param alarmsActivityTime alarms activity time
     * @param groupType how to group the rankings
     * @param useCache whether to use the cache
     * @return the root cause rankings, empty collection in case of error
     */
    public static Collection<TagDAO.RootCauseRanking> getRootCauseRankings( int resourceId, long startTime, long endTime
			 															  , Long alarmsActivityTime, TagDAO.RootCauseGroupType groupType
			 															  , boolean useCache)
    {
		Collection<TagDAO.RootCauseRanking> result = null;
        try {
            try {
            	ensureRMI();
                result = controlInterface.getRootCauseRankings(resourceId, startTime, endTime, alarmsActivityTime, groupType, useCache);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getRootCauseRankings(resourceId, startTime, endTime, alarmsActivityTime, groupType, useCache);
            }
        } catch (Exception e) {
            // Immutable empty list on failure. A null alarmsActivityTime is passed through
            // unchanged.
            result = Collections.emptyList();
            logger.info("getRootCauseRankings failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getDTCalculationInfo
     * @return DTCalcInfo object, null in case of error
     */
    public static DTCalcInfo getDTCalculationInfo() {
        // Null on any failure, which is the same value the controller might return. Callers cannot
        // tell the two cases apart.
        DTCalcInfo result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getDTCalculationInfo();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getDTCalculationInfo();
            }
        } catch (Exception e) {
            logger.info("getDTCalculationInfo failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for startDTCalculation
     * @param force boolean value to force the start of the DT calculation
     * @return enum value that indicates what was the state when the method call happened, ERROR if the call failed.
     */
    public static CommonConstants.DTCalculationControlReturnState startDTCalculation(boolean force) {
        CommonConstants.DTCalculationControlReturnState result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.startDTCalculation(force);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.startDTCalculation(force);
            }
        } catch (Exception e) {
            // ERROR replaces any exception. A null from the controller is still returned as null.
            result = CommonConstants.DTCalculationControlReturnState.ERROR;
            logger.info("startDTCalculation failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getDTCalculationState
     * @return enum value that indicates the current state, ERROR if the call failed.
     */
    public static CommonConstants.DTCalculationControlReturnState getDTCalculationState() {
        CommonConstants.DTCalculationControlReturnState result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getDTCalculationState();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getDTCalculationState();
            }
        } catch (Exception e) {
            // ERROR replaces any exception. A null from the controller is still returned as null.
            result = CommonConstants.DTCalculationControlReturnState.ERROR;
            logger.info("getDTCalculationState failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getReplicationInfo
     * @return ReplicationInfo object, null in case of error
     */
    public static ReplicationInfo getReplicationInfo() {
        // Null on failure.
        ReplicationInfo result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getReplicationInfo();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getReplicationInfo();
            }
        } catch (Exception e) {
            logger.info("getReplicationInfo failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getDTHistoryInfo
     * @param resourceIds ids of resources for which we need history information
     * @return DTHistoryInfo object, null in case of error
     */
    public static DTHistoryInfo getDTHistoryInfo(Collection<Integer> resourceIds) {
        // Null on failure.
        DTHistoryInfo result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getDTHistoryInfo(resourceIds);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getDTHistoryInfo(resourceIds);
            }
        } catch (Exception e) {
            logger.info("getDTHistoryInfo failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getAdapterDescribeIcons.
     * @param defaultIcons default icons
     * @return AdapterDescribeIcons object, holding the error message in case of error.
     */
    public static AdapterDescribeIcons getAdapterDescribeIcons(Collection<String> defaultIcons) {
        AdapterDescribeIcons result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getAdapterDescribeIcons(defaultIcons);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getAdapterDescribeIcons(defaultIcons);
            }
        } catch (Exception e) {
            // The AdapterDescribeIcons carries the exception message.
            result = new AdapterDescribeIcons(e.getMessage());
            logger.info("getAdapterDescribeIcons failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for reloadProperties
     */
    public static void reloadProperties() {
        try {
            try {
                ensureRMI();
                controlInterface.reloadProperties();
            } catch (RemoteException e) {
                initRMI();
                controlInterface.reloadProperties();
            }
        } catch (Exception e) {
            logger.info("reloadProperties failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for getHealthTreeInfoById
     * @param resourceId id for the resource to get info for
     * @param checkForBadgeHealth whether to check the badge health value
     * @return HealthTreeInfo object, null in case of error
     */
    public static HealthTreeInfo getHealthTreeInfoById(Integer resourceId, boolean checkForBadgeHealth) {
        // Null on failure. A null resourceId is passed through unchanged.
        HealthTreeInfo result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getHealthTreeInfoById(resourceId, checkForBadgeHealth);
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getHealthTreeInfoById(resourceId, checkForBadgeHealth);
            }
        } catch (Exception e) {
            logger.info("getHealthTreeInfoById failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for getAliveResourceInfo
     * @return a AliveResourceInfo object
     */
    public static AliveResourceInfo getAliveResourceInfo() {
        AliveResourceInfo result = null;
        try {
            try {
                ensureRMI();
                result = controlInterface.getAliveResourceInfo();
            } catch (RemoteException e) {
                initRMI();
                result = controlInterface.getAliveResourceInfo();
            }
        } catch (Exception e) {
        	// On failure the returned object carries the exception message.
        	result = new AliveResourceInfo(e.getMessage());
            logger.info("getAliveResourceInfo failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Wrapper for addEvent
     * @param event EventBase object
     */
    public static void addEvent(EventBase event) {
        try {
            try {
                ensureRMI();
                // After a RemoteException the event is sent again. If the first attempt was
                // delivered before failing, the controller receives the same event twice.
                controlInterface.addEvent(event);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.addEvent(event);
            }
        } catch (Exception e) {
            logger.info("addEvent failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for addChangeEvent
     * @param event EventBase object
     */
    public static void addChangeEvent(EventBase event) {
        try {
            try {
                ensureRMI();
                // Like addEvent, a retried call can deliver the same change event twice.
                controlInterface.addChangeEvent(event);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.addChangeEvent(event);
            }
        } catch (Exception e) {
            logger.info("addChangeEvent failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for loadResourceCaches. Load caches for the given resources.
     * @param resourceIds
     * @param force true for forcing resource cache load
     */
    public static void loadResourceCaches(Collection<Integer> resourceIds, boolean force) {
        try {
            try {
                ensureRMI();
                // The force flag is passed unchanged to both attempts.
                controlInterface.loadResourceCaches(resourceIds, force);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.loadResourceCaches(resourceIds, force);
            }
        } catch (Exception e) {
            logger.info("loadResourceCaches failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /** Wrapper for loadAttributeThresholds. Load attribute thresholds for resource instances.
     *
     * @param resourceMap
     */
    public static void loadAttributeThresholds(Map<Integer, Set<Integer>> resourceMap) {
        try {
            try {
                ensureRMI();
                controlInterface.loadAttributeThresholds(resourceMap);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.loadAttributeThresholds(resourceMap);
            }
        } catch (Exception e) {
            logger.info("loadAttributeThresholds failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for reloadLicenseType
     */
    public static void reloadLicenseType() {
        try {
            try {
                ensureRMI();
                controlInterface.reloadLicenseType();
            } catch (RemoteException e) {
                initRMI();
                controlInterface.reloadLicenseType();
            }
        } catch (Exception e) {
            logger.info("reloadLicenseType failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for reloadVASetup
     */
    public static void reloadVASetup() {
        try {
            try {
                ensureRMI();
                controlInterface.reloadVASetup();
            } catch (RemoteException e) {
                initRMI();
                controlInterface.reloadVASetup();
            }
        } catch (Exception e) {
            logger.info("reloadVASetup failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
	 *
	 * Wrapper for cancelFaultEvent
	 *
	 * @param resIdToAlertIdsMap
	 *        ResourceId to AlertId map
	 * @param username
	 *        User who cancelled fault
	 * @return Integer The number of cancelled events
	 */
	public static int cancelFaultEvent(Map<Integer, Collection<Integer>> resIdToAlertIdsMap, String username) {
		// Stays 0 on any failure, so a failed call cannot be told apart from one that cancelled
		// nothing, except through the log. A retried call may reach the controller twice, and only
		// the count from the last successful attempt is returned.
		int canceledEventsCount = 0;
		try {
			try {
				ensureRMI();
				canceledEventsCount = controlInterface.cancelFaultEvent(resIdToAlertIdsMap, username);
			} catch (RemoteException e) {
				initRMI();
				canceledEventsCount = controlInterface.cancelFaultEvent(resIdToAlertIdsMap, username);
			}
		} catch (Exception e) {
			logger.info("cancelFaultEvent failed: " + e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return canceledEventsCount;
	}

    /**
     * Wrapper for getAdapterInstanceInfo.
     * @param resourceId resource id
     * @param collectorId collector id
     * @return AdapterInstanceInfo object
     */
	public static AdapterInstanceInfo getAdapterInstanceInfo(int resourceId, int collectorId) {
		// Null on failure, the same value a missing instance would give.
		AdapterInstanceInfo adapterInstanceInfo = null;
		try {
			try {
                ensureRMI();
                adapterInstanceInfo = controlInterface.getAdapterInstanceInfo(resourceId, collectorId);
			} catch (RemoteException e) {
                initRMI();
                adapterInstanceInfo = controlInterface.getAdapterInstanceInfo(resourceId, collectorId);
			}
		} catch (Exception e) {
			logger.info("getAdapterInstanceInfo failed: " + e.getMessage());
			logger.debug(e.getMessage(), e);
		}
        return adapterInstanceInfo;
	}

    /**
     * Wrapper for getExistingResourceKeyById.
     * @param id resource id
     * @return ResourceKey object
     */
    public static ResourceKey getExistingResourceKeyById(int id) {
        // Null on failure.
        ResourceKey resourceKey = null;
        try {
            try {
                ensureRMI();
                resourceKey = controlInterface.getExistingResourceKeyById(id);
            } catch (RemoteException e) {
                initRMI();
                resourceKey = controlInterface.getExistingResourceKeyById(id);
            }
        } catch (Exception e) {
            logger.info("getExistingResourceKeyById failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return resourceKey;
    }

    /**
     * Wrapper for getResourceInfo.
     * @param resourceKey resource key
     * @return ResourceInfo object
     */
    public static ResourceInfo getResourceInfo(ResourceKey resourceKey) {
        // Null on failure.
        ResourceInfo resourceInfo = null;
        try {
            try {
                ensureRMI();
                resourceInfo = controlInterface.getResourceInfo(resourceKey);
            } catch (RemoteException e) {
                initRMI();
                resourceInfo = controlInterface.getResourceInfo(resourceKey);
            }
        } catch (Exception e) {
            logger.info("getResourceInfo failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return resourceInfo;
    }

     /**
     * Wrapper for saveOrUpdateNamedSettings.
     * @param settings named settings to save or update
     */
    public static void saveOrUpdateNamedSettings(NamedSettings settings) {
        try {
            try {
                ensureRMI();
                controlInterface.saveOrUpdateNamedSettings(settings);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.saveOrUpdateNamedSettings(settings);
            }
        } catch (Exception e) {
            logger.info("saveOrUpdateNamedSettings failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }

    }

    /**
     * Wrapper for deleteNamedSettings.
     * @param namedSettingsId id of the namedSettings
     */
    public static void deleteNamedSettings(final int namedSettingsId) {
        try {
            try {
                ensureRMI();
                controlInterface.deleteNamedSettings(namedSettingsId);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.deleteNamedSettings(namedSettingsId);
            }
        } catch (Exception e) {
            logger.info("deleteNamedSettings failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for reorderNamedSettingsPriority.
     * @param namedSettingsIds ids of the namedSettings
     */
    public static void reorderNamedSettingsPriority(List<Integer> namedSettingsIds){
        try {
            try {
                ensureRMI();
                // The list is passed in its given order. The order is the content of this call, so
                // callers must not pass an unordered source.
                controlInterface.reorderNamedSettingsPriority(namedSettingsIds);
            } catch (RemoteException e) {
                initRMI();
                controlInterface.reorderNamedSettingsPriority(namedSettingsIds);
            }
        } catch (Exception e) {
            logger.info("reorderNamedSettingsPriority failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for associateNamedSettings.
     * @param groupId group for which namedSettings need to be associated
     * @param namedSettingsId namedSettings that has to associated with group
     */
    public static void associateNamedSettings(final int groupId, final int namedSettingsId) {
        try {
            try {
            	 ensureRMI();
				controlInterface.associateNamedSettings(groupId, namedSettingsId);
            } catch (RemoteException e) {
                initRMI();
				controlInterface.associateNamedSettings(groupId, namedSettingsId);
            }
        } catch (Exception e) {
            logger.info("associateNamedSettings failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

    /**
     * Wrapper for deassociateNamedSettings.
     * @param groupId group from which namedSettings need to be de-associated
     */
    public static void deassociateNamedSettings(final int groupId) {
        try {
            try {
            	 ensureRMI();
				controlInterface.deassociateNamedSettings(groupId);
            } catch (RemoteException e) {
                initRMI();
				controlInterface.deassociateNamedSettings(groupId);
            }
        } catch (Exception e) {
            logger.info("deassociateNamedSettings failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
    }

}
