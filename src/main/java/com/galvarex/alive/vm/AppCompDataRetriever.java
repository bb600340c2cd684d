/*
 * Reads application-component (AppComp) data about virtual machines from the database with native
 * SQL on the Hibernate session held by BaseDAO. Database ids for identifier kinds, resource kinds
 * and attribute keys are looked up on first use and cached in static fields. Each group has a
 * volatile flag that callers test without a lock and that loaders set under the class lock.
 * getVMAppInfo runs init, checks whether application data exists for the VM, then gathers outgoing
 * dependencies, the AppComps hosted on the VM and the resources depending on each of them. An
 * AppComp is tied to its host through a container property of the form
 * "urn:vmomi:VirtualMachine:<moId>:<vcId>", which several methods build or parse.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.hibernate.dao.BaseDAO;
import com.galvarex.alive.common.hibernate.dao.DAO;
import com.galvarex.alive.vm.VMAppInfo.AppCompEntityInfo;
import com.galvarex.alive.vm.VMAppInfo.EntityInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Every lookup goes through getHbSession(). The id caches are static, so whichever instance loads
 * them first fills them for all other instances.
 */
public class AppCompDataRetriever extends BaseDAO implements DAO
{
    /**
     * Keys of the map returned by getAppCompProperty, one per property attribute it reads.
     */
    public enum AppCompProperty
    {
        PROP_PROCESS_NAME,
        PROP_SERVCIE_PORT,
        PROP_CATEGORY,
    }

    private static final Logger logger = Logger.getLogger(AppCompDataRetriever.class);

    /**
     * A container value naming a VM is this prefix followed by "<moId>:<vcId>". For example, moId
     * "M1" and vcId "V1" give "urn:vmomi:VirtualMachine:M1:V1".
     */
    private static final String VIRTUAL_MACHINE_PREFIX = "urn:vmomi:VirtualMachine:";
    private static final int VIRTUAL_MACHINE_PREFIX_SIZE = VIRTUAL_MACHINE_PREFIX.length();
    /**
     * Tag attribute keys begin with this text; getAvailableAppComps strips it to get the bare tag.
     */
    private static final String APPCOMPTAG_PREFIX = "appCompTag|";
    private static final int APPCOMPTAG_PREFIX_SIZE = APPCOMPTAG_PREFIX.length();
    /**
     * A vin adapter instance is named after its vc adapter instance with this suffix added.
     * getVMAppStatus appends it and getVinEnabledVCs strips it off.
     */
    private static final String VIN_ADAPTER_NAME_SUFFIX = "-vin";

    /**
     * RESKND_KEY values looked up in RESOURCEKIND by initResourceKindIds.
     */
    private static final String KIND_VIN = "VinAdapter Instance";
    private static final String KIND_APPCOMP = "AppComp";

    /**
     * ATTR_KEY texts looked up in ATTRIBUTEKEY to get numeric ids. The container key's value on an
     * AppComp is the container string.
     */
    private static final String PROP_SUMMARY_CONTAINER_ID = "summary|containerId";
    private static final String PROP_SUMMARY_CATEGORY = "summary|category";
    private static final String PROP_SUMMARY_SERVICE_PORT = "summary|servicePort";
    private static final String PROP_SUMMARY_PROCESS_NAME = "summary|processName";

    /**
     * Each volatile flag marks one group of cached ids as fully loaded. The id fields stay null
     * until a query returns their row.
     */
    private static volatile boolean initAppCompAttrId = false;
    private static Integer containerAttrId = null;

    /**
     * Set by initAppCompPropertyId once all three property ids are known. appCompAttrStr is an SQL
     * IN list such as "(4,6,9)", and both initAppCompAttrId and initAppCompPropertyId overwrite
     * it.
     */
    private static volatile boolean initAppComPropertyId = false;
    private static Integer categoryAttrId = null;
    private static Integer processNameAttrId = null;
    private static Integer servicePortAttrId = null;
    private static String appCompAttrStr = null;

    /**
     * RKIDENT_ID values of the two identifiers that together pick out one VM resource.
     */
    private static volatile boolean initVMIdentifier = false;
    private static Integer moIdIdentifier = null;
    private static Integer vcIdIdentifier = null;

    /**
     * RESKND_ID values used to filter ALIVERESOURCE rows by kind.
     */
    private static volatile boolean initResourceKindId = false;
    private static Integer vcAdapterInstanceKindId = null;
    private static Integer vinAdapterInstanceKindId = null;
    private static Integer appCompKindId = null;

    public AppCompDataRetriever(Session hbSession)
    {
        super(hbSession);
    }

    /**
     * Returns null when application data cannot be determined for the VM. It returns an empty
     * VMAppInfo when the VM has no applications or the container attribute key is undefined, and a
     * filled one otherwise.
     */
    public VMAppInfo getVMAppInfo(int vmResourceId)
    {
        long startTime = System.currentTimeMillis();

        logger.debug("In getVMAppInfo, vmResourceId: " + vmResourceId);

        // Must run first, because getVMAppStatus binds the cached kind ids. It throws
        // RuntimeException when the identifier or kind rows are missing, and that exception
        // escapes this method.
        init();

        Boolean vmAppStatus = getVMAppStatus(vmResourceId);
        if (vmAppStatus == null)
        {
            return null;
        }
        else if (vmAppStatus == false)
        {
            logger.debug("Application info is empty");
            return new VMAppInfo();
        }

        // Both dependency queries bind containerAttrId. If that id is still missing the call
        // returns empty rather than throwing. Because the flag becomes true only when all four
        // keys are found, a later call queries again.
        if (!initAppCompAttrId)
        {
            synchronized (AppCompDataRetriever.class)
            {
                initAppCompAttrId();
                if (containerAttrId == null)
                {
                    logger.error("Container attribute id not set");
                    return new VMAppInfo();
                }
            }
        }

        VMAppInfo vmAppInfo = new VMAppInfo();

        // The AppComps that are RESOURCEMAP children of this VM, grouped by the container each one
        // reports.
        Map<EntityInfo, Set<AppCompEntityInfo>> outgoingDependency = getOutgoingDependency(vmResourceId);
        vmAppInfo.setOutgoingDependency(outgoingDependency);

        // This call throws if the VM lacks either of its two identifier values.
        Set<AppCompEntityInfo> containedAppComps = getContainedAppComps(vmResourceId);
        vmAppInfo.setContainedAppComps(containedAppComps);

        // Entries go into the map returned by getIncomingDependency, and only AppComps with at
        // least one RESOURCEMAP parent get an entry.
        Map<AppCompEntityInfo, Set<EntityInfo>> incomingDependency =
            vmAppInfo.getIncomingDependency();
        for (AppCompEntityInfo appCompInfo: containedAppComps)
        {
            // For an AppComp hosted on this VM, its RESOURCEMAP parents are the resources that
            // depend on it.
            Set<EntityInfo> dependentVMs = getDependentVMs(appCompInfo.getResourceId());
            if (dependentVMs.size() > 0)
            {
                incomingDependency.put(appCompInfo, dependentVMs);
            }
        }

        long elapseTime = System.currentTimeMillis() - startTime;

		logger.info("GetVMAppInfo, vmResourceId: " + vmResourceId + ", elapseTime: " + elapseTime);

        if (logger.isDebugEnabled())
        {
            logger.debug("vmAppInfo: " + vmAppInfo.toString());
        }

        return vmAppInfo;
    }

    /**
     * Each group is loaded under the class lock whenever its flag is false. The loaders throw
     * before setting their flag, so after a failure the next call queries again; after a success
     * the query is skipped.
     */
    private void init()
    {
        if (!initVMIdentifier)
        {
            synchronized (AppCompDataRetriever.class)
            {
                initVMIdentifierIds();
            }
        }

        if (!initResourceKindId)
        {
            synchronized (AppCompDataRetriever.class)
            {
                initResourceKindIds();
            }
        }
    }

    /**
     * Fetches all four attribute keys in one query and matches each row by its key text. Unlike
     * initVMIdentifierIds it never throws, so a missing key just leaves its id null and the flag
     * false.
     */
    private void initAppCompAttrId()
    {
        String sql = "select ATTRKEY_ID, ATTR_KEY from ATTRIBUTEKEY where ATTR_KEY = '" +
            PROP_SUMMARY_CONTAINER_ID + "' or ATTR_KEY = '" +
            PROP_SUMMARY_CATEGORY + "' or ATTR_KEY = '" +
            PROP_SUMMARY_SERVICE_PORT + "' or ATTR_KEY = '" +
            PROP_SUMMARY_PROCESS_NAME + "'";
        SQLQuery query = getHbSession().createSQLQuery(sql);

        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        for (Object [] objects: list)
        {
            String attrKey = (String) objects[1];
            if (attrKey.equals(PROP_SUMMARY_CONTAINER_ID))
            {
                containerAttrId = (Integer) objects[0];
                logger.debug(PROP_SUMMARY_CONTAINER_ID + ": " + containerAttrId);
            }
            else if (attrKey.equals(PROP_SUMMARY_CATEGORY))
            {
                categoryAttrId = (Integer) objects[0];
                logger.debug(PROP_SUMMARY_CATEGORY + ": " + categoryAttrId);
            }
            else if (attrKey.equals(PROP_SUMMARY_SERVICE_PORT))
            {
                servicePortAttrId = (Integer) objects[0];
                logger.debug(PROP_SUMMARY_SERVICE_PORT + ": " + servicePortAttrId);
            }
            else if (attrKey.equals(PROP_SUMMARY_PROCESS_NAME))
            {
                processNameAttrId = (Integer) objects[0];
                logger.debug(PROP_SUMMARY_PROCESS_NAME + ": " + processNameAttrId);
            }
        }

        // Rebuilt on every run from the current ids; for example, ids 4, 6 and 9 give "(4,6,9)".
        // updateAppCompProperty splices this text into its IN clause.
        appCompAttrStr = "(" + categoryAttrId + "," +
            servicePortAttrId + "," +
            processNameAttrId + ")";

        if ((containerAttrId != null) &&
            (categoryAttrId != null) &&
            (servicePortAttrId != null) &&
            (processNameAttrId != null))
        {
            initAppCompAttrId = true;
        }
    }

    /**
     * Looks up the VirtualMachine resource kind's identifier rows and keeps the ids of the two
     * identifier keys the container string is built from.
     */
    private void initVMIdentifierIds()
    {
        String sql = "select rki.RKIDENT_ID, rki.RKIDENT_KEY from RESOURCEKINDIDENT rki " +
            "inner join RESOURCEKIND rk on rki.RESKND_ID = rk.RESKND_ID " +
            "inner join ADAPTERKIND ak on rki.ADAPTER_KIND_ID = ak.ADAPTER_KIND_ID " +
            "where rk.RESKND_KEY = 'VirtualMachine' and ak.ADAPTER_KEY = 'VMWARE'";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        for (Object [] objects: list)
        {
            String identKey = (String) objects[1];
            if (identKey.equals("VMEntityObjectID"))
            {
                moIdIdentifier = (Integer) objects[0];
                logger.debug("moIdIdentifier: " + moIdIdentifier);
            }
            else if (identKey.equals("VMEntityVCID"))
            {
                vcIdIdentifier = (Integer) objects[0];
                logger.debug("vcIdIdentifier: " + vcIdIdentifier);
            }
        }

        // Throwing here leaves initVMIdentifier false, and the exception reaches the caller of
        // init.
        if ((moIdIdentifier == null) || (vcIdIdentifier == null))
        {
            logger.error("Failed to get vm identifier ids");
            throw new RuntimeException("Failed to get vm identifier ids");
        }

        initVMIdentifier = true;
    }

    /**
     * Reads the three resource kinds in one query. It throws if any of them is absent, so after
     * success all three ids are non-null.
     */
    private void initResourceKindIds()
    {
        String sql = "select RESKND_ID, RESKND_KEY from RESOURCEKIND where RESKND_KEY = 'VMwareAdapter Instance' " +
            "or RESKND_KEY = '" + KIND_VIN  + "' " +
            "or RESKND_KEY = '" + KIND_APPCOMP + "'";
        SQLQuery query = getHbSession().createSQLQuery(sql);

        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        for (Object [] objects: list)
        {
            String kindKey = (String) objects[1];
            if (kindKey.equals("VMwareAdapter Instance"))
            {
                vcAdapterInstanceKindId = (Integer) objects[0];
                logger.debug("vcAdapterInstanceKindId: " + vcAdapterInstanceKindId);
            }
            else if (kindKey.equals(KIND_VIN))
            {
                vinAdapterInstanceKindId = (Integer) objects[0];
                logger.debug("vinAdapterInstanceKindId: " + vinAdapterInstanceKindId);
            }
            else if (kindKey.equals(KIND_APPCOMP))
            {
                appCompKindId = (Integer) objects[0];
                logger.debug("appCompKindId: " + appCompKindId);
            }
        }

        if ((vcAdapterInstanceKindId == null) ||
            (vinAdapterInstanceKindId == null) ||
            (appCompKindId == null))
        {
            logger.error("Failed to get resource kind ids");
            throw new RuntimeException("Failed to get resource kind ids");
        }

        initResourceKindId = true;
    }

    // null -- vm not associated with vin
    // true -- Has application
    // false -- No application
    private Boolean getVMAppStatus(int resourceId)
    {
        // Looks at the vc and vin adapter instances that are parents of the VM in
        // ADAPTERRESOURCEMAP. A vin parent answers true at once. Otherwise a vc parent named "X"
        // leads to a lookup of "X-vin": if that adapter exists the answer is false, and if not it
        // is null. With no vc parent the answer is also null.
        String sql = "select ar.RESKND_ID, ar.NAME from ADAPTERRESOURCEMAP arm " +
            "inner join ALIVERESOURCE ar on arm.PARENT_ID = ar.RESOURCE_ID " +
            "where (ar.RESKND_ID = ? or ar.RESKND_ID = ?) and arm.CHILD_ID = ?";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, vcAdapterInstanceKindId);
        query.setParameter(1, vinAdapterInstanceKindId);
        query.setParameter(2, resourceId);
        List<Object []> list = BaseDAO.getQueryArrayResults(query);
        String vcName = null;
        for (Object [] objects: list)
        {
            Integer kindId = (Integer) objects[0];
            // With several vc parents, the name of the last row read is the one checked.
            if (kindId.equals(vinAdapterInstanceKindId))
            {
                return true;
            }
            else if (kindId.equals(vcAdapterInstanceKindId))
            {
                vcName = (String) objects[1];
            }
        }

        if (vcName != null)
        {
            String vinAdapterName = vcName + VIN_ADAPTER_NAME_SUFFIX;
            if (isVinAdapterExist(vinAdapterName))
            {
                return false;
            }
            else
            {
                logger.debug("Application info unavailable");
                return null;
            }
        }

        logger.info("VM not managed by vc adapter, vm resource id: " + resourceId);
        return null;
    }

    /**
     * Counts vin adapter instances with exactly this name, reading the count as a BigInteger. It
     * is true only for a count above zero.
     */
    private boolean isVinAdapterExist(String vinAdapterName)
    {
        String sql = "select count(*) from ALIVERESOURCE where RESKND_ID = ? and NAME = ?";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, vinAdapterInstanceKindId);
        query.setParameter(1, vinAdapterName);

        List<BigInteger> list = BaseDAO.getQueryListResults(BigInteger.class, query);
        if (list.size() > 0)
        {
            BigInteger count = list.get(0);
            if (count.intValue() > 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the container string for a VM from its moId and vcId identifier values. It returns
     * null if either value is missing, which callers treat as a failure.
     */
    private String getVMInventoryServiceIdStr(int vmResourceId)
    {
        String sql = "select RKIDENT_ID, STRINGVAL from RESOURCEIDENTIFIER " +
            "where RESOURCE_ID = ? and (RKIDENT_ID = ? or RKIDENT_ID = ?)";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, vmResourceId);
        query.setParameter(1, moIdIdentifier);
        query.setParameter(2, vcIdIdentifier);
        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        String moId = null;
        String vcId = null;
        for (Object [] objects: list)
        {
            Integer identifier = (Integer) objects[0];
            if (moIdIdentifier.equals(identifier))
            {
                moId = (String) objects[1];
            }
            else if (vcIdIdentifier.equals(identifier))
            {
                vcId = (String) objects[1];
            }
        }

        // Both parts are needed; a string with one part would never equal a stored container
        // value.
        if ((moId == null) || (vcId == null))
        {
            logger.error("Failed to get vm inventory service resource id string, vmResourceId: " +
                vmResourceId);
            return null;
        }

        return VIRTUAL_MACHINE_PREFIX + moId + ":" + vcId;
    }

    /**
     * Finds AppComp resources whose container property equals this VM's container string and fills
     * in their properties. The join with ADAPTERRESOURCEMAP keeps only AppComps that appear as a
     * child there.
     */
    private Set<AppCompEntityInfo> getContainedAppComps(int vmResourceId)
    {
        Set<AppCompEntityInfo> appComps = new HashSet<AppCompEntityInfo>();

        String vmInventoryServiceIdStr = getVMInventoryServiceIdStr(vmResourceId);
        if (vmInventoryServiceIdStr == null)
        {
            throw new RuntimeException("Failed to get vm inventory service resource id string, vmResourceId: " +
                vmResourceId);
        }
        logger.debug("target vm inventory service id string: " + vmInventoryServiceIdStr);

        String sql = "select ar.RESOURCE_ID, ar.NAME from RESOURCEPROPERTY rp " +
            "inner join ADAPTERRESOURCEMAP arm on arm.CHILD_ID = rp.RESOURCE_ID " +
            "inner join ALIVERESOURCE ar on ar.RESOURCE_ID = rp.RESOURCE_ID " +
            "where ar.RESKND_ID = ? and rp.attrkey_id = ? and rp.STRINGVALUE = ?";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, appCompKindId);
        query.setParameter(1, containerAttrId);
        query.setParameter(2, vmInventoryServiceIdStr);
        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        // Keyed by resource id so updateAppCompProperty can match property rows to objects. A
        // repeated id from the join leaves only its last object in the map.
        Map<Integer, AppCompEntityInfo> appCompMap = new HashMap<Integer, AppCompEntityInfo>();
        for (Object [] result: list)
        {
            AppCompEntityInfo appComp = new AppCompEntityInfo((Integer) result[0], (String) result[1]);
            appComps.add(appComp);
            appCompMap.put((Integer) result[0], appComp);
        }

        // With no AppComps the id list would be empty, and "in ()" is not valid SQL, so the
        // property query is skipped.
        if (appCompMap.size() > 0)
        {
            updateAppCompProperty(appCompMap);
        }

        return appComps;
    }

    /**
     * Loads category, process name and service port for every AppComp in the map with one query
     * and sets them on the map's objects in place. Those objects are the same ones the caller
     * holds in its set or dependency map.
     */
    private void updateAppCompProperty(Map<Integer, AppCompEntityInfo> appCompMap)
    {
        StringBuilder resourceIds = new StringBuilder();
        int resourceIdCount = appCompMap.size();
        int idx = 0;
        // idx counts ids written so far, so a comma goes only between ids; keys 5 and 8 give
        // "5,8".
        for(Integer resourceId: appCompMap.keySet())
        {
            resourceIds.append(resourceId);
            idx++;
            if (idx < resourceIdCount)
            {
                resourceIds.append(",");
            }
        }

        String sql = "select RESOURCE_ID, ATTRKEY_ID, STRINGVALUE from RESOURCEPROPERTY " +
            "where RESOURCE_ID in (" +
            resourceIds.toString() +
            ")" +
            " and +  ATTRKEY_ID in " + appCompAttrStr;
        SQLQuery query = getHbSession().createSQLQuery(sql);

        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        for (Object [] objects: list)
        {
            Integer resourceId = (Integer) objects[0];
            // Every RESOURCE_ID in the result came from the map's own keys, so this lookup finds
            // an entry.
            AppCompEntityInfo appCompEntityInfo = appCompMap.get(resourceId);

            Integer attrKeyId = (Integer) objects[1];
            if (attrKeyId.equals(categoryAttrId))
            {
                appCompEntityInfo.setCategory((String) objects[2]);
            }
            else if (attrKeyId.equals(processNameAttrId))
            {
                appCompEntityInfo.setProcessName((String) objects[2]);
            }
            else if (attrKeyId.equals(servicePortAttrId))
            {
                appCompEntityInfo.setServicePort((String) objects[2]);
            }
        }
    }

    /**
     * Turns a container string into the entity it names. A VM-prefixed string with exactly two
     * parts after the prefix is looked up by its moId and vcId values and returns that resource's
     * id and name. Any other prefix, a wrong part count or no matching resource returns an
     * EntityInfo holding the raw string.
     */
    private EntityInfo getContainerInfo(String containerStr)
    {
        if (containerStr.startsWith(VIRTUAL_MACHINE_PREFIX))
        {
            // For "urn:vmomi:VirtualMachine:M1:V1" the remainder "M1:V1" splits into ["M1", "V1"].
            // A remainder of "M1" gives one part and falls through to the raw-string result.
            String [] tmp = containerStr.substring(VIRTUAL_MACHINE_PREFIX_SIZE).split(":");
            if (tmp.length == 2)
            {
                String moId = tmp[0];
                String vcId = tmp[1];

                String sql = "select ri1.RESOURCE_ID, ar.NAME from RESOURCEIDENTIFIER ri1 " +
                    "inner join RESOURCEIDENTIFIER ri2 on ri1.RESOURCE_ID = ri2.RESOURCE_ID " +
                    "inner join ALIVERESOURCE ar on ri1.RESOURCE_ID = ar.RESOURCE_ID " +
                    "where ri1.RKIDENT_ID = ? and ri1.STRINGVAL = ? and " +
                    "ri2.RKIDENT_ID = ? and ri2.STRINGVAL = ?";

                SQLQuery query = getHbSession().createSQLQuery(sql);
                query.setParameter(0, moIdIdentifier);
                query.setParameter(1, moId);
                query.setParameter(2, vcIdIdentifier);
                query.setParameter(3, vcId);

                List<Object []> list = BaseDAO.getQueryArrayResults(query);
                // If several resources carry both values, only the first row is used.
                if (list.size() > 0)
                {
                    Object [] result = list.get(0);
                    return new EntityInfo((Integer) result[0], (String) result[1]);
                }
            }
        }

        return new EntityInfo(containerStr);
    }

    /**
     * Finds AppComps that are RESOURCEMAP children of the VM together with their container values,
     * and groups them by resolved container. Each row costs one more query in getContainerInfo.
     */
    private Map<EntityInfo, Set<AppCompEntityInfo>> getOutgoingDependency(int vmResourceId)
    {
        Map<EntityInfo, Set<AppCompEntityInfo>> outgoingDependency =
            new HashMap<EntityInfo, Set<AppCompEntityInfo>>();

        String sql = "select ar.RESOURCE_ID, ar.NAME, rp.STRINGVALUE from ALIVERESOURCE ar " +
            "inner join RESOURCEMAP rm on rm.CHILD_RESOURCE_ID = ar.RESOURCE_ID " +
            "inner join RESOURCEPROPERTY rp on ar.RESOURCE_ID = rp.RESOURCE_ID " +
            "where ar.RESKND_ID = ? and rm.PARENT_RESOURCE_ID = ? and rp.ATTRKEY_ID = ?";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, appCompKindId);
        query.setParameter(1, vmResourceId);
        query.setParameter(2, containerAttrId);
        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        Map<Integer, AppCompEntityInfo> appCompMap = new HashMap<Integer, AppCompEntityInfo>();
        for (Object [] result: list)
        {
            Integer resourceId = (Integer) result[0];
            AppCompEntityInfo appComp = new AppCompEntityInfo(resourceId, (String) result[1]);
            String containerStr = (String) result[2];
            EntityInfo container = getContainerInfo(containerStr);
            // Creates the set the first time a container is seen and adds to it on later rows.
            Set<AppCompEntityInfo> appComps = outgoingDependency.get(container);
            if (appComps == null)
            {
                appComps = new HashSet<AppCompEntityInfo>();
                outgoingDependency.put(container, appComps);
            }
            appComps.add(appComp);
            appCompMap.put(resourceId, appComp);
        }

        if (appCompMap.size() > 0)
        {
            updateAppCompProperty(appCompMap);
        }

        return outgoingDependency;
    }

    /**
     * Returns every RESOURCEMAP parent of the AppComp with its id and name. The query applies no
     * kind filter.
     */
    private Set<EntityInfo> getDependentVMs(int appCompResourceId)
    {
        Set<EntityInfo> vms = new HashSet<EntityInfo>();

        String sql = "select ar.RESOURCE_ID, ar.NAME from RESOURCEMAP rm " +
            "inner join ALIVERESOURCE ar on rm.PARENT_RESOURCE_ID = ar.RESOURCE_ID " +
            "where rm.CHILD_RESOURCE_ID = ?";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, appCompResourceId);
        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        for (Object [] result: list)
        {
            EntityInfo vm = new EntityInfo((Integer) result[0], (String) result[1]);
            vms.add(vm);
        }

        return vms;
    }

    /**
     * Lists the distinct tag names that have at least one property row whose value is 1, with the
     * prefix removed; "appCompTag|web" becomes "web". It uses no cached ids, so it needs no init.
     */
    public Set<String> getAvailableAppComps()
    {
        Set<String> availableAppComps = new HashSet<String>();

        String sql = "select distinct ak.ATTR_KEY from ATTRIBUTEKEY ak " +
            "inner join RESOURCEPROPERTY rp on ak.attrkey_id = rp.attrkey_id " +
            "where ak.ATTR_KEY like 'appCompTag|%' and value = 1";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        List<String> list = BaseDAO.getQueryListResults(String.class, query);
        for (String appComp: list)
        {
            availableAppComps.add(appComp.substring(APPCOMPTAG_PREFIX_SIZE));
        }

        return availableAppComps;
    }

    /**
     * Prepares what the public lookups need: init plus the container attribute id, loaded alone
     * when it is still null. Any exception becomes false, so callers return an empty result
     * instead of throwing.
     */
    private boolean initDBConstants()
    {
    	try
    	{
    		init(); // to initialize the needed constants
            if (containerAttrId == null)
            {
                synchronized (AppCompDataRetriever.class)
                {
                	initContainerAttrId();
                }
            }
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Uses the first matching row and throws when the key is absent. initDBConstants catches that
     * exception.
     */
    private void initContainerAttrId()
    {
        String sql = "select ATTRKEY_ID from ATTRIBUTEKEY where ATTR_KEY = '" + PROP_SUMMARY_CONTAINER_ID + "'";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        
        // The result is assigned without a null check, so it can only fill containerAttrId, never
        // clear it.
        List<Integer> list = BaseDAO.getQueryListResults(Integer.class, query);
        if (list.size() > 0)
        {
        	containerAttrId = list.get(0);
        }
        
        if (null == containerAttrId)
        {
        	logger.error("Failed to init containerAttrId");
        	throw new RuntimeException("Failed to init containerAttrId");
        }
    }
    
    /**
     * Runs the same match as getContainedAppComps but returns only resource ids. It returns an
     * empty list where that method would throw.
     */
    public List<Integer> getAppCompsRunOnVM(int vmResourceId)
    {
    	if (!initDBConstants())
    	{
    		return new ArrayList<Integer>();
    	}
    	
        String vmInventoryServiceIdStr = getVMInventoryServiceIdStr(vmResourceId);
        if (vmInventoryServiceIdStr == null)
        {
            return new ArrayList<Integer>();
        }
        logger.debug("target vm inventory service id string: " + vmInventoryServiceIdStr);

        String sql = "select ar.RESOURCE_ID from RESOURCEPROPERTY rp " +
            "inner join ADAPTERRESOURCEMAP arm on arm.CHILD_ID = rp.RESOURCE_ID " +
            "inner join ALIVERESOURCE ar on ar.RESOURCE_ID = rp.RESOURCE_ID " +
            "where ar.RESKND_ID = ? and rp.attrkey_id = ? and rp.STRINGVALUE = ?";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, appCompKindId);
        query.setParameter(1, containerAttrId);
        query.setParameter(2, vmInventoryServiceIdStr);

        return BaseDAO.getQueryListResults(Integer.class, query);
    }

    /**
     * Reads the AppComp's container value. A VM-prefixed value resolves to a SimpleEntity carrying
     * the VM's resource id, and any other value to a SimpleEntity carrying the raw string. It
     * returns null when the property is missing, the VM string is malformed, or no VM matches.
     */
    public SimpleEntity getRunsOnVMForAppComp(int appCompResourceId)
    {
    	if (!initDBConstants())
    	{
    		return null;
    	}
    	
        String sql = "select STRINGVALUE from RESOURCEPROPERTY " +
            "where RESOURCE_ID = ? and ATTRKEY_ID = ?";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, appCompResourceId);
        query.setParameter(1, containerAttrId);

        List<String> list = BaseDAO.getQueryListResults(String.class, query);
        if (list.size() > 0)
        {
            // Only the first container row is used.
            String containerStr = list.get(0);
            if (containerStr.startsWith(VIRTUAL_MACHINE_PREFIX))
            {
                // "urn:vmomi:VirtualMachine:M1:V1" yields ["M1", "V1"]. A remainder with a third
                // part yields three elements and reaches the error below.
                String [] tmp = containerStr.substring(VIRTUAL_MACHINE_PREFIX_SIZE).split(":");
                if (tmp.length == 2)
                {
                    String moId = tmp[0];
                    String vcId = tmp[1];

                    sql = "select ri1.RESOURCE_ID from RESOURCEIDENTIFIER ri1 " +
                        "inner join RESOURCEIDENTIFIER ri2 on ri1.RESOURCE_ID = ri2.RESOURCE_ID " +
                        "inner join ALIVERESOURCE ar on ri1.RESOURCE_ID = ar.RESOURCE_ID " +
                        "where ri1.RKIDENT_ID = ? and ri1.STRINGVAL = ? and " +
                        "ri2.RKIDENT_ID = ? and ri2.STRINGVAL = ?";

                    query = getHbSession().createSQLQuery(sql);
                    query.setParameter(0, moIdIdentifier);
                    query.setParameter(1, moId);
                    query.setParameter(2, vcIdIdentifier);
                    query.setParameter(3, vcId);

                    List<Integer> vmResourceIds = BaseDAO.getQueryListResults(Integer.class, query);
                    if (vmResourceIds.size() > 0)
                    {
                        return new SimpleEntity(vmResourceIds.get(0));
                    }
                }

                logger.error("Failed to find runs on vm for appCompId: " + appCompResourceId);
                return null;
            }

            return new SimpleEntity(containerStr);
        }

        logger.error("Failed to find containerStr for appCompId: " + appCompResourceId);
        return null;
    }

    /**
     * Loads the three property attribute ids and builds the IN list from the rows actually
     * returned, so the list can hold fewer than three ids. If only category 4 and port 6 exist it
     * becomes "(4,6)" and the flag stays false, so the next getAppCompProperty call tries again.
     */
    private void initAppCompPropertyId()
    {
        String sql = "select ATTRKEY_ID, ATTR_KEY from ATTRIBUTEKEY where ATTR_KEY = '" +
            PROP_SUMMARY_CATEGORY + "' or ATTR_KEY = '" +
            PROP_SUMMARY_SERVICE_PORT + "' or ATTR_KEY = '" +
            PROP_SUMMARY_PROCESS_NAME + "'";
        SQLQuery query = getHbSession().createSQLQuery(sql);

        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        // appComp entry does not exist yet
        if (list.size() == 0)
        {
            // Returning here leaves appCompAttrStr as it was, which getAppCompProperty checks for
            // null.
            return;
        }

        StringBuilder buf = new StringBuilder();
        buf.append("(");
        int idx = 0;
        for (Object [] objects: list)
        {
            Integer attrKeyId = (Integer) objects[0];

            String attrKey = (String) objects[1];
            if (attrKey.equals(PROP_SUMMARY_CATEGORY))
            {
                categoryAttrId = attrKeyId;
                buf.append(categoryAttrId);
                logger.debug(PROP_SUMMARY_CATEGORY + ": " + categoryAttrId);
            }
            else if (attrKey.equals(PROP_SUMMARY_SERVICE_PORT))
            {
                servicePortAttrId = attrKeyId;
                buf.append(servicePortAttrId);
                logger.debug(PROP_SUMMARY_SERVICE_PORT + ": " + servicePortAttrId);
            }
            else if (attrKey.equals(PROP_SUMMARY_PROCESS_NAME))
            {
                processNameAttrId = attrKeyId;
                buf.append(processNameAttrId);
                logger.debug(PROP_SUMMARY_PROCESS_NAME + ": " + processNameAttrId);
            }

            // idx counts every row, and every row matches one of the three keys because the query
            // selects only those, so commas fall only between ids.
            idx++;
            if (idx < list.size())
            {
                buf.append(",");
            }
        }

        buf.append(")");

        appCompAttrStr = buf.toString();

        if ((categoryAttrId != null) &&
            (servicePortAttrId != null) &&
            (processNameAttrId != null))
        {
            initAppComPropertyId = true;
        }
    }

    /**
     * Returns the AppComp's category, process name and service port that exist in
     * RESOURCEPROPERTY, keyed by AppCompProperty. A property with no row, or whose attribute id is
     * not loaded, is simply absent from the map.
     */
    public Map<AppCompProperty, String> getAppCompProperty(int appCompResourceId)
    {
        Map<AppCompProperty, String> propMap = new HashMap<AppCompProperty, String>();

        if (!initAppComPropertyId)
        {
            synchronized (AppCompDataRetriever.class)
            {
                // Re-try to init the appComp property ids
                initAppCompPropertyId();

                // appCompAttrStr stays null only if neither this loader nor initAppCompAttrId has
                // ever built it, and an empty map is returned then.
                if (appCompAttrStr == null)
                {
                    logger.info("No appComp attribute available");
                    return propMap;
                }
            }
        }

        String sql = "select ATTRKEY_ID, STRINGVALUE from RESOURCEPROPERTY " +
            "where RESOURCE_ID = ? and +  ATTRKEY_ID in " + appCompAttrStr;
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, appCompResourceId);

        List<Object []> list = BaseDAO.getQueryArrayResults(query);

        for (Object [] objects: list)
        {
            Integer attrKeyId = (Integer) objects[0];
            String val = (String) objects[1];
            // An id still null never equals the row's attribute id, so its property is skipped.
            if (attrKeyId.equals(categoryAttrId))
            {
                propMap.put(AppCompProperty.PROP_CATEGORY, val);
            }
            else if (attrKeyId.equals(processNameAttrId))
            {
                propMap.put(AppCompProperty.PROP_PROCESS_NAME, val);
            }
            else if (attrKeyId.equals(servicePortAttrId))
            {
                propMap.put(AppCompProperty.PROP_SERVCIE_PORT, val);
            }
        }

        return propMap;
    }

    /**
     * Finds the resource ids of vc adapter instances that have a vin adapter instance. Each vin
     * name has its suffix stripped to get the vc name, and the vc names are then matched in one IN
     * query; for example, "a-vin" gives "'a'" and "a'b-vin" gives "'a''b'".
     */
    public List<Integer> getVinEnabledVCs()
    {
        init();

        String sql = "select NAME from ALIVERESOURCE where RESKND_ID = ?";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, vinAdapterInstanceKindId);
        List<String> list = BaseDAO.getQueryListResults(String.class, query);

        if (list.size() == 0)
        {
            return new ArrayList<Integer>();
        }

        StringBuilder vcNames = new StringBuilder();

        int endIdx;
        // Stays true until a name is appended, so after the loop it also shows whether the IN list
        // is empty.
        boolean isFirstEntry = true;
        for (String vinAdapterName: list)
        {
            // The cut is made at the last occurrence, so "a-vin-vin" gives "a-vin".
            endIdx = vinAdapterName.lastIndexOf(VIN_ADAPTER_NAME_SUFFIX);
            if (endIdx != -1)
            {
                String vcAdapterName = vinAdapterName.substring(0, endIdx);
                if (!isFirstEntry)
                {
                    vcNames.append(",");
                }
                // quotes in adapter names are doubled to keep the SQL literal intact
                vcNames.append("'").append(vcAdapterName.replace("'", "''")).append("'");
                isFirstEntry = false;
            }
            else
            {
                logger.error("vin adapter name not end with expected suffix, name: " + vinAdapterName);
            }
        }

        // With no usable names the query would have an empty IN list, so an empty result is
        // returned instead.
        if (isFirstEntry)
        {
            return new ArrayList<Integer>();
        }

        sql = "select RESOURCE_ID from ALIVERESOURCE " +
              "where RESKND_ID = ? and NAME in (" + vcNames.toString() + ")";
        query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, vcAdapterInstanceKindId);

        return BaseDAO.getQueryListResults(Integer.class, query);
    }

    /**
     * Returns the first vc adapter instance that is a parent of the resource in
     * ADAPTERRESOURCEMAP, or null if there is none.
     */
    public Integer getVCResourceId(int resourceId)
    {
        init();

        String sql = "select arm.PARENT_ID from ADAPTERRESOURCEMAP arm " +
            "inner join ALIVERESOURCE ar on arm.PARENT_ID = ar.RESOURCE_ID " +
            "where ar.RESKND_ID = ? and arm.CHILD_ID = ?";
        SQLQuery query = getHbSession().createSQLQuery(sql);
        query.setParameter(0, vcAdapterInstanceKindId);
        query.setParameter(1, resourceId);

        List<Integer> list = BaseDAO.getQueryListResults(Integer.class, query);
        if (list.size() == 0)
        {
            return null;
        }

        return list.get(0);
    }
}
