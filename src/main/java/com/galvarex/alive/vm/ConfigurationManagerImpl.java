package com.galvarex.alive.vm;

import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.controller.StartStopParam;
import com.galvarex.alive.common.controller.TestParam;
import com.galvarex.alive.common.controller.TestResult;
import com.galvarex.alive.common.hibernate.AdapterKind;
import com.galvarex.alive.common.hibernate.AdapterResourceMap;
import com.galvarex.alive.common.hibernate.AttributePackage;
import com.galvarex.alive.common.hibernate.Collector;
import com.galvarex.alive.common.hibernate.Credential;
import com.galvarex.alive.common.hibernate.CredentialField;
import com.galvarex.alive.common.hibernate.CredentialKind;
import com.galvarex.alive.common.hibernate.CredentialKindField;
import com.galvarex.alive.common.hibernate.GlobalSettings;
import com.galvarex.alive.common.hibernate.Resource;
import com.galvarex.alive.common.hibernate.ResourceIdentifier;
import com.galvarex.alive.common.hibernate.ResourceKind;
import com.galvarex.alive.common.hibernate.ResourceKindIdent;
import com.galvarex.alive.common.hibernate.Smpackage;
import com.galvarex.alive.common.hibernate.Uistate;
import com.galvarex.alive.common.hibernate.UistateDefault;
import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.UserAccountSetting;
import com.galvarex.alive.common.hibernate.Version;
import com.galvarex.alive.common.hibernate.dao.AlertDAO;
import com.galvarex.alive.common.hibernate.dao.AttributePackageDAO;
import com.galvarex.alive.common.hibernate.dao.BaseDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.GlobalSettingsDAO;
import com.galvarex.alive.common.hibernate.dao.ResourceDAO;
import com.galvarex.alive.common.hibernate.dao.UserAccountDAO;
import com.galvarex.alive.common.hibernate.util.DeleteResourcesNotification;
import com.galvarex.alive.common.hibernate.util.ResourceDeletionUtil;
import com.galvarex.alive.common.hibernate.util.ResourceInfo;
import com.galvarex.alive.common.security.Encrypt;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.CommonUtils;
import com.galvarex.alive.common.util.Config;
import com.galvarex.alive.common.util.EmailFilterPluginUtils;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.rmi.VcopsControlClient;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.util.MiscUtils;
import com.galvarex.alive.util.VoidAction;
import com.galvarex.alive.vm.manager.LicenseConstants;
import com.galvarex.alive.vm.manager.LicenseManager;
import com.galvarex.alive.vm.manager.ServiceManagerClient;
import com.galvarex.alive.vm.manager.VcConnectionIntf;
import com.galvarex.alive.vm.manager.exception.AdapterConnectionException;
import com.galvarex.alive.vm.manager.exception.TimeoutAdapterConnectionException;
import com.galvarex.alive.vm.util.AdapterInstanceInfo;
import com.galvarex.alive.vm.util.AdapterInstanceInfoList;
import com.galvarex.alive.vm.util.AdapterKindInfo;
import com.galvarex.alive.vm.util.CredentialInfo;
import com.galvarex.alive.vm.util.IdentifierInfo;
import com.galvarex.alive.vm.util.ResourceInfoList;
import com.galvarex.alive.vm.util.ResourceKindInfo;
import com.galvarex.alive.vm.util.SymptomInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.json.JSONObject;
import org.springframework.stereotype.Service;

/**
 * Holds no instance state apart from the static logger, so one instance can serve concurrent
 * callers; each public call gets its own DAO from DBUtils. Entities passed in from an earlier
 * call, such as a UserAccount, are reattached with Session.update before they are used in a query
 * parameter, because a query binds them by identity in the current session.
 */
@Service
public class ConfigurationManagerImpl implements ConfigurationManager {
    private static final Logger logger = Logger.getLogger(ConfigurationManagerImpl.class.getName());

    /**
     * Upper bound on polls in waitForResourceDeletionToComplete; with the 6000 ms sleep per poll,
     * 20 polls give the 120 seconds named in that method's Javadoc.
     */
    private static final int MAX_DELETE_RESOURCE_RETRIES = 20;
    /**
     * Compared with the resourceKindStr given to removeAdapterInstance; when it matches, only
     * children whose resource kind key is not 'VirtualMachine' are sent for deletion, so those
     * VM-kind children survive the removal.
     */
    private static final String VIN_ADAPTER_KIND_KEY = "VIN_ADAPTER";

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getCollectors();
     */
    @Override
    public List<Collector> getCollectors() throws Exception {
        // Returns every Collector row through an HQL query run by the DAO. A failure is logged and
        // turned into a null result, so callers must treat null as an error rather than as an
        // empty list.
        List<Collector> collectors = DBUtils.executeAction(new Action<List<Collector>>() {
            @Override
            public List<Collector> execute(CommonBaseDAO commonBaseDAO) {
                try {
                    String hql = "select a from Collector a";
                    return commonBaseDAO.execute(hql, null);
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return collectors;
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getAdapterKindInfos();
     */
    @Override
    public List<AdapterKindInfo> getAdapterKindInfos() throws Exception {
        // Each row from getAdapterKinds becomes one AdapterKindInfo. The casts unbox the ids to
        // int, so a null id in a row throws, and the catch below turns that into a null list.
        List<AdapterKindInfo> adapterKindInfos = DBUtils.executeAction(new Action<List<AdapterKindInfo>>() {
            @Override
            public List<AdapterKindInfo> execute(CommonBaseDAO commonBaseDAO) {
                try {
                    ArrayList<AdapterKindInfo> akInfos = new ArrayList<AdapterKindInfo>();
                    // Rows come back as Object[] in the order fixed by addScalar in
                    // getAdapterKinds: index 0 adapter kind id, 1 localized name, 2 resource kind
                    // id.
                    List<Object[]> adapterKinds = getAdapterKinds(commonBaseDAO);
                    for (Object[] adapterKind : adapterKinds) {
                        int adapterKindId = (Integer) adapterKind[0];
                        String adapterKindName = (String) adapterKind[1];
                        int resourceKindId = (Integer) adapterKind[2];
                        akInfos.add(new AdapterKindInfo(adapterKindId, adapterKindName, resourceKindId));
                    }
                    return akInfos;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return adapterKindInfos;
    }

    /**
     * Native SQL that pairs each adapter kind with its name in the configured language and with
     * its resource kinds of TYPE 7. An adapter kind with no name in that language, or with no TYPE
     * 7 resource kind, is left out; one with two TYPE 7 kinds appears twice.
     */
    private List<Object[]> getAdapterKinds(CommonBaseDAO commonBaseDAO) {
        // The language is looked up from Config.lngCode; if no language row matches, getLangId is
        // called on null and throws, which the calling action reports as a null result.
        Integer langId = commonBaseDAO.getLanguageByCode(Config.lngCode).getLangId();

        String sql = "select a.ADAPTER_KIND_ID as adapterKindId" +
        ", b.NAME as adapterKindName" +
        ", c.RESKND_ID as resourceKindId" +
        " from AdapterKind a " +
        "inner join Localized_Name b on a.NAME_ID=b.NAME_ID and a.ADAPTER_KIND_ID=b.ADAPTER_KIND_ID " +
        "inner join ResourceKind c on b.ADAPTER_KIND_ID=c.ADAPTER_KIND_ID " +
        "where b.LANG_ID=? " +
        "and c.TYPE=?";

        // The two positional parameters are bound in the order the question marks appear: 0 is the
        // language id, 1 is the resource kind type 7.
        SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
        query.setParameter(0, langId);
        query.setParameter(1, Integer.valueOf(7));

        // Declaring scalars fixes both the Java type and the column order of each result row,
        // which the index-based casts in getAdapterKindInfos depend on.
        query.addScalar("adapterKindId", org.hibernate.Hibernate.INTEGER);
        query.addScalar("adapterKindName", org.hibernate.Hibernate.STRING);
        query.addScalar("resourceKindId", org.hibernate.Hibernate.INTEGER);
        
        return CommonBaseDAO.getQueryArrayResults(query);
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getAdapterInstanceInfoList(...);
     */
    @Override
    public AdapterInstanceInfoList getAdapterInstanceInfoList(final Integer collectorId, final Integer adapterKindId,
            final Integer start, final Integer limit, final String sortColumnName, final String sortColumnDir)
            throws Exception {

        // Runs in a read-only action and fetches one page of rows plus the total count inside the
        // same action. The count ignores paging, so with 35 matching instances, start 20 and limit
        // 10 the list holds 10 entries while totalCount is 35, which lets the UI compute page
        // numbers.
        AdapterInstanceInfoList adapterInstanceInfoList = DBUtils
                .executeReadOnlyAction(new Action<AdapterInstanceInfoList>() {
                    @Override
                    public AdapterInstanceInfoList execute(CommonBaseDAO commonBaseDAO) {
                        try {
                            // Sorting and paging are applied only here; the count query that
                            // follows takes no sort arguments.
                            List<Object[]> adapterInstances = getAdapterInstances(collectorId, adapterKindId, start,
                                    limit, sortColumnName, sortColumnDir, commonBaseDAO);
                            int adapterInstancesCount = getAdapterInstancesCount(collectorId, adapterKindId, start,
                                    limit, commonBaseDAO);

                            AdapterInstanceInfoList adapterInstanceInfoList = new AdapterInstanceInfoList();
                            List<AdapterInstanceInfo> adapterInstanceInfos = new ArrayList<AdapterInstanceInfo>();
                            for (Object[] adapterInstance : adapterInstances) {
                                AdapterInstanceInfo adapterInstanceInfo = getAdapterInstanceInfo(adapterInstance);
                                adapterInstanceInfos.add(adapterInstanceInfo);
                            }
                            adapterInstanceInfoList.setAdapterInstanceInfo(adapterInstanceInfos);
                            adapterInstanceInfoList.setTotalCount(adapterInstancesCount);
                            return adapterInstanceInfoList;
                        } catch (Exception e) {
                            LogUtil.log(logger, e.getMessage(), e);
                            return null;
                        }
                    }
                });
        return adapterInstanceInfoList;
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getAdapterInstancesCount(...);
     */
    @Override
    public Integer getAdapterInstancesCount(final Integer collectorId, final Integer adapterKindId,
            final Integer start, final Integer limit) throws Exception {
        // Public wrapper that opens a read-write action and delegates to the private overload with
        // the same filters; any failure yields null.
        Integer adapterInstancesCount = DBUtils.executeAction(new Action<Integer>() {
            @Override
            public Integer execute(CommonBaseDAO commonBaseDAO) {
                try {
                    return getAdapterInstancesCount(collectorId, adapterKindId, start, limit, commonBaseDAO);
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return adapterInstancesCount;
    }

    /**
     * Maps one row of getAdapterInstances by position, so indices 0 to 8 must stay in step with
     * the addScalar calls there. Collector id and adapter kind id are unboxed to int, the rest
     * stay nullable.
     */
    private AdapterInstanceInfo getAdapterInstanceInfo(Object[] adapterInstance) {
        Integer id = (Integer) adapterInstance[0];
        String name = (String) adapterInstance[1];
        int collectorId = (Integer) adapterInstance[2];
        String collectorName = (String) adapterInstance[3];
        int adapterKindId = (Integer) adapterInstance[4];
        String adapterKindName = (String) adapterInstance[5];
        Integer slavesCount = (Integer) adapterInstance[6];
        Integer credentialId = (Integer) adapterInstance[7];
        Integer credentialKindId = (Integer) adapterInstance[8];

        return new AdapterInstanceInfo(id, name, collectorId, collectorName, adapterKindId, adapterKindName,
                credentialId, credentialKindId, slavesCount);
    }

    /**
     * Finds the Resource whose resource kind key and name are both "World". Given a DAO it runs in
     * the caller's session, so the result can be linked to entities saved in that session; given
     * null it opens its own action, as saveAdapterInstance does after its transaction.
     */
    private Resource getWorldResource(BaseDAO dao) throws Exception {
        final String hql = "select a from Resource a where a.resourceKind.reskndKey = ? and a.name = ?";
        final Object[] parameterValues = new Object[] { "World", "World" };
        // The choice between the caller's DAO and a fresh action is made only by whether dao is
        // null.
        return 
            dao != null ? (Resource) dao.executeSingle(hql, parameterValues) :
            DBUtils.executeAction(new Action<Resource>() {
                @Override
                public Resource execute(CommonBaseDAO commonBaseDAO) {
                    return (Resource) commonBaseDAO.executeSingle(hql, parameterValues);
                }
            });
    }

    /**
     * Native SQL listing non-deleted resources whose resource kind has TYPE 7, with collector
     * name, localized adapter kind name and credential data. The inner join on Credential drops
     * instances without a credential. Optional filters, sort and paging are added below before the
     * query is created.
     */
    private List<Object[]> getAdapterInstances(Integer collectorId, Integer adapterKindId, Integer start, Integer limit,
            String sortColumnName, String sortColumnDir, CommonBaseDAO commonBaseDAO) {
        Integer langId = commonBaseDAO.getLanguageByCode(Config.lngCode).getLangId();

        // slavesCount is the number of AdapterResourceMap rows with this resource as parent, minus
        // one for the row mapping the instance to itself that saveAdapterInstance creates; the
        // self row plus three other child rows give 4 - 1 = 3.
        String sql = "select a.RESOURCE_ID as adapterInstanceId" +
        ", a.NAME as adapterInstanceName" +
        ", a.COLLECTOR_ID as collectorId" +
        ",  b.NAME as collectorName" +
        ", d.ADAPTER_KIND_ID as adapterKindId" +
        ", e.NAME as adapterKindName" +
        ",  count(f.ID) - 1 as slavesCount" +
        ", a.CRED_ID as credentialId" +
        ", cr.CREDKIND_ID as credentialKindId " +
        " from AliveResource a " +
        "inner join Collector b on a.COLLECTOR_ID = b.COLL_ID " +
        "inner join ResourceKind c on a.RESKND_ID = c.RESKND_ID " +
        "inner join AdapterKind d on c.ADAPTER_KIND_ID = d.ADAPTER_KIND_ID " +
        "inner join Localized_Name e on d.NAME_ID = e.NAME_ID and d.ADAPTER_KIND_ID = e.ADAPTER_KIND_ID " +
        "inner join Credential cr on cr.cred_id=a.cred_id " +
        "left join AdapterResourceMap f on a.RESOURCE_ID = f.PARENT_ID";

        // Resources flagged with the delete state are excluded, while a null FLAG counts as not
        // deleted. The language id comes from the database and the type is the literal 7, so only
        // numbers are concatenated here.
        String whereClause = " where (a.FLAG is null or a.FLAG <> " + CommonConstants.ResourceFlagEnum.RESOURCE_STATE_DELETE.getState() + ")" +
        " and e.LANG_ID = " + langId +
        " and c.TYPE = " + 7;

        String orderClause = "";

        // A null collectorId or adapterKindId means no filter on that column; both values are
        // Integers, so only digits enter the SQL text.
        if (collectorId != null) {
            whereClause += " and a.COLLECTOR_ID = " + collectorId;
        }

        if (adapterKindId != null) {
            whereClause += " and c.ADAPTER_KIND_ID = " + adapterKindId;
        }

        // only plain column names and sort directions are put into the order clause
        if (sortColumnName != null && sortColumnDir != null
                && sortColumnName.matches("[A-Za-z_][A-Za-z0-9_.]*")
                && (sortColumnDir.equalsIgnoreCase("asc") || sortColumnDir.equalsIgnoreCase("desc"))) {
            orderClause = " order by " + sortColumnName + " " + sortColumnDir;
        }
        // Every non-aggregated select column is listed so that count(f.ID) is computed per
        // instance; a sort column appended after this must be a select alias or one of these
        // grouped columns.
        String groupByClause = " group by a.RESOURCE_ID, a.NAME, a.COLLECTOR_ID, b.NAME, d.ADAPTER_KIND_ID, e.NAME, a.CRED_ID, cr.CREDKIND_ID ";

        // The clauses must be joined in SQL order: WHERE, then GROUP BY, then ORDER BY.
        sql = sql + whereClause + groupByClause + orderClause;

        SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);

        query.addScalar("adapterInstanceId", org.hibernate.Hibernate.INTEGER);
        query.addScalar("adapterInstanceName", org.hibernate.Hibernate.STRING);
        query.addScalar("collectorId", org.hibernate.Hibernate.INTEGER);
        query.addScalar("collectorName", org.hibernate.Hibernate.STRING);
        query.addScalar("adapterKindId", org.hibernate.Hibernate.INTEGER);
        query.addScalar("adapterKindName", org.hibernate.Hibernate.STRING);
        query.addScalar("slavesCount", org.hibernate.Hibernate.INTEGER);
        query.addScalar("credentialId", org.hibernate.Hibernate.INTEGER);
        query.addScalar("credentialKindId", org.hibernate.Hibernate.INTEGER);

        // Paging is applied only when both start and limit are given; if either is null every
        // matching row is returned, as removeAdapterInstance relies on.
        if (start != null && limit != null) {
            query.setFirstResult(start);
            query.setMaxResults(limit);
        }

        return CommonBaseDAO.getQueryArrayResults(query);
    }

    /**
     * Counts the same non-deleted TYPE 7 resources with the same optional filters, without joins
     * to collector, name or credential tables. start and limit are accepted but not used, so the
     * result is the total over all pages.
     */
    private Integer getAdapterInstancesCount(Integer collectorId, Integer adapterKindId, Integer start, Integer limit,
            CommonBaseDAO commonBaseDAO) throws Exception {
        String sql = "select count(*) as adapterInstancesCount " + "from AliveResource a " +
                "inner join ResourceKind b on a.RESKND_ID = b.RESKND_ID";
        String whereStatement = " where (a.FLAG is null or a.FLAG <> " +
                CommonConstants.ResourceFlagEnum.RESOURCE_STATE_DELETE.getState() + ") and b.TYPE = " +
                7;

        if (collectorId != null) {
            whereStatement += " and a.COLLECTOR_ID = " + collectorId;
        }

        // The AdapterKind join is added only when filtering by adapter kind, together with the
        // matching condition on the resource kind's adapter kind id.
        if (adapterKindId != null) {
            sql += " inner join AdapterKind c on b.ADAPTER_KIND_ID = c.ADAPTER_KIND_ID";
            whereStatement += " and b.ADAPTER_KIND_ID = " + adapterKindId;
        }
        sql += whereStatement;

        SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
        query.addScalar("adapterInstancesCount", org.hibernate.Hibernate.INTEGER);

        // count(*) yields one row, and the INTEGER scalar makes uniqueResult return an Integer
        // directly.
        return (Integer) query.uniqueResult();
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getResourceInfoList(...);
     */
    @Override
    public ResourceInfoList getResourceInfoList(final int collectorId, final int adapterKindId, final Integer start,
            final Integer limit, final String sortColumnName, final String sortColumnDir) {
        // Two layers of catching: the inner one covers query and mapping errors inside the action,
        // the outer one covers failures raised by DBUtils itself; both produce null.
        try {
            return DBUtils.executeReadOnlyAction(new Action<ResourceInfoList>() {
                @Override
                public ResourceInfoList execute(CommonBaseDAO commonBaseDAO) {
                    try {
                        // The fully qualified name is needed because the simple name ResourceInfo
                        // is already imported from the hibernate util package.
                        List<com.galvarex.alive.vm.util.ResourceInfo> resourceInfos = new ArrayList<com.galvarex.alive.vm.util.ResourceInfo>();
                        for (Object[] row : getResources(collectorId, adapterKindId, start, limit, sortColumnName, sortColumnDir, commonBaseDAO)) {
                            resourceInfos.add(new com.galvarex.alive.vm.util.ResourceInfo((Integer) row[0], (String) row[1], (Integer) row[2],
                                    (String) row[3], (Integer) row[4], (String) row[5], (Integer) row[6], (Integer) row[7]));
                        }
                        ResourceInfoList resourceInfoList = new ResourceInfoList();
                        resourceInfoList.setResourceInfo(resourceInfos);
                        // The total comes from a separate count query that ignores paging, so it
                        // reflects every matching resource rather than the rows on this page.
                        resourceInfoList.setTotalCount(getResourcesCount(collectorId, adapterKindId, commonBaseDAO));
                        return resourceInfoList;
                    } catch (Exception e) {
                        LogUtil.log(logger, e.getMessage(), e);
                        return null;
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.log(logger, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Unlike the adapter instance query, collector and adapter kind are both required, resources
     * of any kind type are returned, and name and credential are left joins. A resource without a
     * credential or without a name in the language still appears, with nulls in those columns.
     */
    private List<Object[]> getResources(int collectorId, int adapterKindId, Integer start, Integer limit,
            String sortColumnName, String sortColumnDir, CommonBaseDAO commonBaseDAO) {
        // The language condition sits inside the left join, so a missing translation gives a null
        // adapterKindName instead of removing the row.
        String sql = "select a.RESOURCE_ID as resourceId, a.NAME as resourceName, a.COLLECTOR_ID as collectorId, b.NAME as collectorName" +
                ", c.ADAPTER_KIND_ID as adapterKindId, e.NAME as adapterKindName, a.CRED_ID as credentialId, cr.CREDKIND_ID as credentialKindId" +
                " from AliveResource a " +
                "inner join Collector b on a.COLLECTOR_ID = b.COLL_ID " +
                "inner join ResourceKind c on a.RESKND_ID = c.RESKND_ID " +
                "inner join AdapterKind d on c.ADAPTER_KIND_ID = d.ADAPTER_KIND_ID " +
                "left join Localized_Name e on d.NAME_ID = e.NAME_ID and d.ADAPTER_KIND_ID = e.ADAPTER_KIND_ID and e.LANG_ID = ? " +
                "left join Credential cr on cr.CRED_ID = a.CRED_ID " +
                "where (a.FLAG is null or a.FLAG <> ?) and a.COLLECTOR_ID = ? and c.ADAPTER_KIND_ID = ?";
        // only plain column names and sort directions are put into the order clause
        if (sortColumnName != null && sortColumnDir != null
                && sortColumnName.matches("[A-Za-z_][A-Za-z0-9_.]*")
                && (sortColumnDir.equalsIgnoreCase("asc") || sortColumnDir.equalsIgnoreCase("desc"))) {
            sql += " order by " + sortColumnName + " " + sortColumnDir;
        }
        // Parameters are bound in the order the question marks appear in the text: language id in
        // the join, delete flag, collector id, adapter kind id.
        SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
        query.setInteger(0, commonBaseDAO.getLanguageByCode(Config.lngCode).getLangId());
        query.setInteger(1, CommonConstants.ResourceFlagEnum.RESOURCE_STATE_DELETE.getState());
        query.setInteger(2, collectorId);
        query.setInteger(3, adapterKindId);
        query.addScalar("resourceId", org.hibernate.Hibernate.INTEGER);
        query.addScalar("resourceName", org.hibernate.Hibernate.STRING);
        query.addScalar("collectorId", org.hibernate.Hibernate.INTEGER);
        query.addScalar("collectorName", org.hibernate.Hibernate.STRING);
        query.addScalar("adapterKindId", org.hibernate.Hibernate.INTEGER);
        query.addScalar("adapterKindName", org.hibernate.Hibernate.STRING);
        query.addScalar("credentialId", org.hibernate.Hibernate.INTEGER);
        query.addScalar("credentialKindId", org.hibernate.Hibernate.INTEGER);
        if (start != null && limit != null) {
            query.setFirstResult(start);
            query.setMaxResults(limit);
        }
        return CommonBaseDAO.getQueryArrayResults(query);
    }

    /**
     * Counts with the same where conditions as getResources but only joins ResourceKind, since the
     * left-joined tables there add no filtering of their own.
     */
    private int getResourcesCount(int collectorId, int adapterKindId, CommonBaseDAO commonBaseDAO) {
        SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery("select count(*) as resourcesCount" +
                " from AliveResource a inner join ResourceKind c on a.RESKND_ID = c.RESKND_ID" +
                " where (a.FLAG is null or a.FLAG <> ?) and a.COLLECTOR_ID = ? and c.ADAPTER_KIND_ID = ?");
        query.setInteger(0, CommonConstants.ResourceFlagEnum.RESOURCE_STATE_DELETE.getState());
        query.setInteger(1, collectorId);
        query.setInteger(2, adapterKindId);
        query.addScalar("resourcesCount", org.hibernate.Hibernate.INTEGER);
        return (Integer) query.uniqueResult();
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getResourceKindRelations(...);
     */
    @Override
    public String getResourceKindRelations(final int resourceKindId) throws Exception {
        // Builds one JSON object for a resource kind: option arrays for its attribute packages,
        // all SM packages, its identifier definitions and matching credentials, plus default
        // package ids and flags. A missing resource kind makes the first dereference throw and the
        // method return null.
        String resourceKindRelations = DBUtils.executeAction(new Action<String>() {
            @Override
            public String execute(CommonBaseDAO commonBaseDAO) {
                try {
                    // get the resource kind
                    ResourceKind resourceKind = (ResourceKind)commonBaseDAO.findByPK(ResourceKind.class, resourceKindId);
                    
                    // get the default attribute and sm packages
                    AttributePackage defaultAttributePackage = resourceKind.getAttributePackage();
                    // Either default package may be null; string concatenation then writes the
                    // literal null, which is still valid JSON.
                    Smpackage defaultSMPackage = resourceKind.getSmpackage();
                    
                    // get the json arrays for attribue packages, sm packages, and resource kind identifiers
                    String attributePackagesJson = getAttributePackages(resourceKindId, commonBaseDAO);
                    String smPackagesJson = getSMPackages(commonBaseDAO);
                    String resourceKindIdentifiersJson = getResourceKindIdentifiers(resourceKindId, commonBaseDAO);
                    String resourceKindCredentialsJson = getCredentials(resourceKindId, commonBaseDAO);
                    // The flag is true only when the kind has a non-empty credential kind set.
                    boolean hasCredentialKind = resourceKind.getCredentialKinds()!=null && resourceKind.getCredentialKinds().size()>0;
                    // Missing flags get fixed defaults: early warning alerts false, dynamic
                    // thresholds true.
                    Boolean earlyWarningAlertEnabled = resourceKind.getEarlyWarningAlertEnabled() == null ? false : resourceKind.getEarlyWarningAlertEnabled();
                    Boolean dynamicThresholdEnabled = resourceKind.getDtEnabled() == null ? true : resourceKind.getDtEnabled();
                    
                    // The nested JSON arrays are already JSON text and are inserted unquoted; only
                    // the surrounding object keys are added here.
                    return "{\"attributePackages\":" + attributePackagesJson + 
                            ",\"defaultAttributePackageId\":" + 
                            (defaultAttributePackage!=null? defaultAttributePackage.getAttrpkgId() : null) + 
                            ",\"smPackages\":" + smPackagesJson + 
                            ",\"defaultSMPackageId\":" + 
                            (defaultSMPackage!=null? defaultSMPackage.getId() : null) + 
                            ",\"resourceKindIdentifiers\":" + resourceKindIdentifiersJson + 
                            ",\"resourceKindCredentials\":" + resourceKindCredentialsJson + 
                            ",\"hasCredentialKind\":" + hasCredentialKind + 
                            ",\"earlyWarningAlertEnabled\":" + earlyWarningAlertEnabled + 
                            ",\"dtEnabled\":" + dynamicThresholdEnabled + "}";
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return resourceKindRelations;
    }

    /** 
     * @see com.galvarex.alive.vm.ConfigurationManager#getResourceEditInfo(...);
     */
    @Override
    public String getResourceEditInfo(final int resourceId) throws Exception {
        // Returns JSON for editing one resource: option lists for its adapter kind and resource
        // kind, the names of adapter instances linked to it, and a "defaults" object carrying the
        // resource's current settings. A missing resource throws on first use and yields null.
        String resourceEditInfo = DBUtils.executeAction(new Action<String>() {
            @Override
            public String execute(CommonBaseDAO commonBaseDAO) {
                try {
                    // get resource info
                    Resource resource = (Resource)commonBaseDAO.findByPK(Resource.class, resourceId);
                    
                    // get resource kind info
                    ResourceDAO resourceDAO = new ResourceDAO(commonBaseDAO.getHbSession());
                    int resourceKindId = resource.getResourceKind().getReskndId();
                    int adapterKindId = resource.getResourceKind().getAdapterKind().getAdapterKindId();
                    boolean hasCredentialKind = resource.getResourceKind().getCredentialKinds()!=null && resource.getResourceKind().getCredentialKinds().size()>0;
                    // Resource TYPE 7 is the same type the adapter instance queries select; for
                    // such a resource the list of linked adapter instances is skipped below.
                    boolean adapterInstanceResource = resource.getType()!=null && resource.getType().intValue()==7;
                    Resource enterpriseApplicationsResource = resourceDAO.getEnterpriseApplicationsResource();
                    // Null-safe comparison with the resource returned by
                    // getEnterpriseApplicationsResource; false when that resource does not exist.
                    boolean isEnterpriseApplicationsResource = (enterpriseApplicationsResource!=null)&&(resourceId==enterpriseApplicationsResource.getResourceId().intValue());

                    // get the json arrays for resource kinds, attribue packages, sm packages, and resource kind identifiers
                    String resourceKindsJson = getResourceKinds(adapterKindId, false, commonBaseDAO);
                    String attributePackagesJson = getAttributePackages(resourceKindId, commonBaseDAO);
                    String smPackagesJson = getSMPackages(commonBaseDAO);
                    String resourceKindIdentifiersJson = getResourceKindIdentifiers(resourceKindId, commonBaseDAO);
                    String resourceKindCredentialsJson = getCredentials(resourceKindId, commonBaseDAO);
                    
                    // Names from column 1 of getResourcesAdapterInstances are joined with ", ", so
                    // rows named A and B give "A, B"; the string stays empty when nothing is
                    // linked.
                    String adapterInstancesListString = "";
                    if (!adapterInstanceResource) {
                        List<Object[]> adapterInstancesList = resourceDAO.getResourcesAdapterInstances(Collections.singleton(resourceId));
                        for (Object[] result : adapterInstancesList) {
                            String adapterInstanceResourceName = (String)result[1];
                            if (!adapterInstancesListString.isEmpty()) {
                                adapterInstancesListString += ", ";
                            }
                            adapterInstancesListString += adapterInstanceResourceName;
                        }
                    }

                    // build the json string from the resource edit info
                    StringBuilder sb = new StringBuilder();
                    // The defaults object writes null for a missing collector, credential, SM
                    // package or maintenance schedule. monitoringInterval is quoted and becomes ""
                    // when null, dtEnabled is false unless explicitly true, and
                    // earlyWarningEnabled is written as stored.
                    sb.append("{");
                    sb.append("\"collectorId\":" +
                            (resource.getCollector()!=null? resource.getCollector().getCollId() : null));
                    sb.append(",\"adapterKindId\":" +
                            (resource.getResourceKind().getAdapterKind().getAdapterKindId()));
                    sb.append(",\"resourceKindId\":" +
                            (resource.getResourceKind().getReskndId()));
                    sb.append(",\"resourceKindCredentialId\":" +
                            (resource.getCredential()!=null ? resource.getCredential().getCredId() : null));
                    sb.append(",\"attributePackageId\":" +
                            (resource.getAttributePackage().getAttrpkgId()));
                    sb.append(",\"smPackageId\":" +
                            (resource.getSmpackage()!=null? resource.getSmpackage().getId() : null));
                    sb.append(",\"monitoringInterval\":\"" +
                            (resource.getMonitoringInterval()!=null? resource.getMonitoringInterval() : "") + "\"");
                    sb.append(",\"dtEnabled\":" +
                            (resource.getDtEnabled() != null && resource.getDtEnabled() ? "true" : "false"));
                    sb.append(",\"earlyWarningEnabled\":" +
                            resource.getEarlyWarningAlertEnabled());
                    sb.append(",\"resourceName\":\"" + WebUtils.encodeJSON(resource.getName()) + "\"");
                    sb.append(",\"maintenanceScheduleId\":" +
                            (resource.getMaintenanceSchedule()!=null ? resource.getMaintenanceSchedule().getMaintenanceScheduleId() : null) );
                    
                    // Line breaks become <br> for display. The CR LF pair is replaced first so it
                    // yields one tag; "a\r\nb" becomes "a<br>b", whereas replacing the lone LF
                    // first would give "a<br><br>b".
                    String resourceDescription = resource.getInformation();
                    if (resourceDescription != null) {
                        resourceDescription = resourceDescription.replaceAll("\r\n", "<br>");
                        resourceDescription = resourceDescription.replaceAll("\n", "<br>");
                        resourceDescription = resourceDescription.replaceAll("\r", "<br>");
                    } else {
                        resourceDescription = "";
                    }
                    sb.append(",\"resourceDescription\":\"" + WebUtils.encodeJSON(resourceDescription) + "\"");
                    
                    // set the resource kind identifiers
                    Set<ResourceIdentifier> resourceIdentifiers = resource.getResourceIdentifiers();
                    // Identifier values are written as an object keyed "rkidentId_" plus the
                    // identifier kind id, each holding a stringval; the counter only decides where
                    // commas go.
                    Iterator<ResourceIdentifier> resourceIdentifiersIterator = resourceIdentifiers.iterator();
                    sb.append(",\"resourceKindIdentifiers\":{");
                    int i = 0;
                    while (resourceIdentifiersIterator.hasNext()) {
                        ResourceIdentifier resourceIdentifier = resourceIdentifiersIterator.next();
                        if (i > 0) {
                            sb.append(",");
                        }
                        // Keys use the identifier kind id, not the identifier row id, so the UI
                        // can match them to the resourceKindIdentifiers definitions sent
                        // alongside.
                        sb.append("\"rkidentId_" + resourceIdentifier.getResourceKindIdent().getRkidentId() + "\":{" +
                                "\"stringval\":\"" + WebUtils.encodeJSON(resourceIdentifier.getStringval()) + "\"" + 
                                "}");
                        i++;
                    }
                    sb.append("}");

                    sb.append("}");
                    
                    // The defaults object is embedded as raw JSON, while the adapter instance
                    // names are escaped and quoted as a single string.
                    return "{\"resourceKinds\":" + resourceKindsJson +
                    ",\"attributePackages\":" + attributePackagesJson + 
                    ",\"smPackages\":" + smPackagesJson + 
                    ",\"resourceKindIdentifiers\":" + resourceKindIdentifiersJson +
                    ",\"resourceKindCredentials\":" + resourceKindCredentialsJson +
                    ",\"adapterInstancesListString\":\"" + WebUtils.encodeJSON(adapterInstancesListString) + "\"" + 
                    ",\"hasCredentialKind\":" + hasCredentialKind +
                    ",\"defaults\":" + sb.toString() + 
                    ",\"isEnterpriseApplicationsResource\":" + isEnterpriseApplicationsResource + 
                    "}";
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return resourceEditInfo;
    }

    /**
     * Builds a JSON array of identifier definitions for one resource kind, ordered by
     * DISPLAY_ORDER and then name. Names use the default language rather than Config.lngCode, and
     * each identifier with an enum costs one extra query for its values.
     */
    private String getResourceKindIdentifiers(int resourceKindId, CommonBaseDAO commonBaseDAO) {
        String sql = "select a.RKIDENT_ID, a.RKIDENT_KEY, a.DEFAULT_VALUE" +
        ", c.NAME as identifierName" +
        ", b.NAME as datatypeName" +
        ", a.LENGTH as fieldLength" +
        ", a.REQUIRED" +
        ", a.ENUM_ID" +
        " from " +
        "ResourceKindIdent a inner join DataType b on (b.DATATYPE_ID = a.DATATYPE_ID) " +
        "inner join Localized_Name c on (c.ADAPTER_KIND_ID = a.ADAPTER_KIND_ID and c.NAME_ID = a.NAME_ID and c.LANG_ID = ?) " +
        "where " +
        "a.RESKND_ID = ? " +
        "order by a.DISPLAY_ORDER, identifierName asc";

        // The same session serves the main query and every enum lookup inside the loop.
        Session hbSession = commonBaseDAO.getHbSession();
        SQLQuery query = hbSession.createSQLQuery(sql);
        // Parameter 0 is the language id bound inside the join condition, parameter 1 the resource
        // kind id in the where clause.
        query.setInteger(0, commonBaseDAO.getDefaultLanguage().getLangId());
        query.setInteger(1, resourceKindId);
        
        query.addScalar("RKIDENT_ID", org.hibernate.Hibernate.INTEGER);
        query.addScalar("RKIDENT_KEY", org.hibernate.Hibernate.STRING);
        query.addScalar("DEFAULT_VALUE", org.hibernate.Hibernate.STRING);
        query.addScalar("identifierName", org.hibernate.Hibernate.STRING);
        query.addScalar("datatypeName", org.hibernate.Hibernate.STRING);
        query.addScalar("fieldLength", org.hibernate.Hibernate.INTEGER);
        query.addScalar("REQUIRED", org.hibernate.Hibernate.BOOLEAN);
        query.addScalar("ENUM_ID", org.hibernate.Hibernate.INTEGER);
        
        // Row columns follow the addScalar order: id, key, default value, name, data type, length,
        // required flag, enum id.
        List<Object[]> results = ResourceDAO.getQueryArrayResults(query);
        
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i=0; i<results.size(); i++) {
            Object[] result = results.get(i);
            Integer rkidentId = (Integer)result[0];
            String rkidentKey = (String)result[1];
            String defaultValue = (String)result[2];
            // A missing default value is sent as an empty string so the JSON field is always a
            // string.
            if (defaultValue == null) {
                defaultValue = "";
            }
            String identifierName = (String)result[3];
            String dataType = (String)result[4];
            Integer fieldLength = (Integer)result[5];
            Boolean required = (Boolean)result[6];
            Integer enumId = (Integer)result[7];

            // AUTODISCOVERY and PROCESSCHANGEEVENTS are sent with hidden set to true; every other
            // key is visible.
            boolean hidden = false;
            if (rkidentKey.equals("AUTODISCOVERY") || rkidentKey.equals("PROCESSCHANGEEVENTS")) {
                hidden = true;
            }
            
            // A comma is written before every element except the first, giving a well-formed JSON
            // array for any number of rows, including [] for none.
            if (i>0) {
                sb.append(",");
            }
            sb.append("{");
            sb.append("\"rkidentId\":"+rkidentId);
            sb.append(",\"rkidentKey\":\"" + WebUtils.encodeJSON(rkidentKey) + "\"");
            sb.append(",\"hidden\":" + hidden);
            sb.append(",\"defaultValue\":\"" + WebUtils.encodeJSON(defaultValue) + "\"");
            sb.append(",\"identifierName\":\"" + WebUtils.encodeJSON(identifierName) + "\"");
            sb.append(",\"dataType\":\"" + WebUtils.encodeJSON(dataType) + "\"");
            // Length, required flag and enum id are written unquoted, so a null becomes JSON null.
            sb.append(",\"fieldLength\":"+fieldLength);
            sb.append(",\"required\":"+required);
            sb.append(",\"enumId\":"+enumId);
            
            // check if any enum values
            if (enumId != null) {
                // get the enum field values
                String sqlEnum = "select a.ENUMVAL_ID, a.VALUE, a.DEFVAL" +
                " from " +
                "EnumValue a " +
                "where " +
                "a.ENUM_ID = ?";
                SQLQuery enumQuery = hbSession.createSQLQuery(sqlEnum);
                enumQuery.setInteger(0, enumId);
                enumQuery.addScalar("ENUMVAL_ID", org.hibernate.Hibernate.INTEGER);
                enumQuery.addScalar("VALUE", org.hibernate.Hibernate.STRING);
                enumQuery.addScalar("DEFVAL", org.hibernate.Hibernate.BOOLEAN);
                List<Object[]> enumResults = ResourceDAO.getQueryArrayResults(enumQuery);

                // Each enum value becomes a three-element array: the value, the value again as its
                // display text, and whether it is the default.
                sb.append(",\"enumFields\":[");
                for (int j=0; j<enumResults.size(); j++) {
                    Object[] enumResult = enumResults.get(j);
                    String enumValue = (String)enumResult[1];
                    Boolean isDefault = (Boolean)enumResult[2];

                    // For the two hidden keys the stored default flag is replaced by a text test:
                    // with values "true" and "false" the output is
                    // [["true","true",true],["false","false",false]].
                    if (rkidentKey.equals("AUTODISCOVERY")) {
                        isDefault = enumValue.equals("true");
                    } else if (rkidentKey.equals("PROCESSCHANGEEVENTS")) {
                        isDefault = enumValue.equals("true");
                    }

                    if (j > 0) {
                        sb.append(",");
                    }
                    sb.append("[");
                    sb.append("\"" + WebUtils.encodeJSON(enumValue) + "\"");
                    sb.append(",\"" + WebUtils.encodeJSON(enumValue) + "\"");
                    sb.append("," + isDefault);
                    sb.append("]");
                }
                sb.append("]");
            }
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Upserts one ResourceIdentifier per identifier defined on the resource kind, reading values
     * from the map under "resourceIdentifier_" plus the identifier kind id. A missing key stores
     * null. The resource must already be saved, because it is used as a query parameter and
     * referenced by new rows.
     */
    private void saveAdapterInstanceIdentifiers(Resource resource, ResourceKind resourceKind, Map<String, String> resourceIdentifiers, CommonBaseDAO commonBaseDAO) {
        Set<ResourceKindIdent> resourceKindIdents = resourceKind.getResourceKindIdents();
        Set<ResourceIdentifier> resIdents = new HashSet<ResourceIdentifier>();
        
        // The loop follows the kind's definitions, not the map, so map entries with no matching
        // definition are ignored.
        for (ResourceKindIdent resourceKindIdent : resourceKindIdents) {
            ResourceIdentifier resourceIdentifier = (ResourceIdentifier)commonBaseDAO.executeSingle(
                    "select a from ResourceIdentifier a where a.resource = ? and a.resourceKindIdent = ?", new Object[]{
                    resource, resourceKindIdent
            });
            
            // No stored identifier for this definition yet: a new one is linked to the resource
            // and the definition before its value is set.
            if (resourceIdentifier == null) {
                resourceIdentifier = new ResourceIdentifier();
                resourceIdentifier.setResource(resource);
                resourceIdentifier.setResourceKindIdent(resourceKindIdent);
            }
            
            String identValue = resourceIdentifiers.get("resourceIdentifier_"+resourceKindIdent.getRkidentId());
            resourceIdentifier.setStringval(identValue);
            commonBaseDAO.save(resourceIdentifier);

            resIdents.add(resourceIdentifier);
        }
        
        // The resource's identifier set is replaced by exactly the identifiers handled in this
        // loop.
        resource.setResourceIdentifiers(resIdents);
        
        // After saving, the changed resource is pushed to the control client's cache of existing
        // resources; this runs inside the caller's database action.
        ResourceInfo resInfo = ResourceInfo.constructResourceInfo(resource);
        VcopsControlClient.updateExistingResourcesCache(Collections.singletonList(resInfo));
    }
    
    /**
     * Upserts one CredentialField per field of the credential kind, reading values from the map
     * under "credentialField_" plus the field id. The credential must already be saved so it can
     * serve as a query parameter and be referenced by new fields.
     */
    private void saveAdapterInstanceCredentials(Credential credential, CredentialKind credentialKind, Map<String, String> credentialFields, CommonBaseDAO commonBaseDAO) {
        for (CredentialKindField credentialKindField : credentialKind.getCredentialKindFields()) {
            final String hql = "select a from CredentialField a where a.credential = ? and a.credentialKindField = ?";
            CredentialField credentialField = (CredentialField)commonBaseDAO.executeSingle(hql, new Object[]{
                    credential, credentialKindField
            });
            
            if (credentialField == null) {
                credentialField = new CredentialField();
                credentialField.setCredential(credential);
                credentialField.setCredentialKindField(credentialKindField);
            }
            
            // A missing key stores null for that field.
            String stringval = credentialFields.get("credentialField_"+credentialKindField.getCredkindfieldId());
            // Password fields are stored encrypted with Encrypt.encrypt; getCredentialInfos and
            // saveOrUpdateCredentials decrypt them with Encrypt.decrypt when reading.
            if (credentialKindField.isPassword()) {
                stringval = Encrypt.encrypt(stringval);
            }
            credentialField.setStringval(stringval);
            commonBaseDAO.save(credentialField);
        }
    }
    
    /**
     * Lists an adapter kind's resource kinds as combo JSON, named in the default language and
     * sorted by name. With the exclude flag, TYPE 7 kinds are dropped while kinds with a null TYPE
     * stay.
     */
    private String getResourceKinds(int adapterKindId, boolean excludeAdapterInstanceKind, CommonBaseDAO commonBaseDAO) {
        final String sql = "select a.RESKND_ID as id" +
        ", b.NAME as name" +
        " from " +
        "ResourceKind a inner join Localized_Name b on (b.ADAPTER_KIND_ID = a.ADAPTER_KIND_ID and b.NAME_ID = a.NAME_ID and b.LANG_ID = " + 
        commonBaseDAO.getDefaultLanguage().getLangId() + ") " +
        "where " +
        "a.ADAPTER_KIND_ID = " + adapterKindId + 
        (excludeAdapterInstanceKind ? " and (a.TYPE is null or a.TYPE <> 7)" : "") +
        " order by b.NAME asc";
        
        return getComboJson(sql, commonBaseDAO);
    }
    
    /**
     * Lists credentials whose credential kind is mapped to the given resource kind through
     * ResourceKindCredMap, sorted by name, as combo JSON.
     */
    private String getCredentials(int resourceKindId, CommonBaseDAO commonBaseDAO) {
        final String sql = "select a.CRED_ID as id" +
        ", a.NAME as name" +
        " from " +
        "Credential a inner join ResourceKindCredMap b on (b.CREDKIND_ID = a.CREDKIND_ID) " +
        "where " +
        "b.RESKND_ID = " + resourceKindId +
        " order by a.NAME";
        
        return getComboJson(sql, commonBaseDAO);
    }
    
    /**
     * Lists the attribute packages of one resource kind, sorted by name, as combo JSON.
     */
    private String getAttributePackages(int resourceKindId, CommonBaseDAO commonBaseDAO) {
        final String sql = "select a.ATTRPKG_ID as id" +
        ", a.NAME as name" +
        " from " +
        "AttributePackage a " +
        "where " +
        "a.RESKND_ID = " + resourceKindId +
        " order by a.NAME asc";
        
        return getComboJson(sql, commonBaseDAO);
    }
    
    /**
     * Lists every SM package, sorted by name, as combo JSON; no filter is applied.
     */
    private String getSMPackages(CommonBaseDAO commonBaseDAO) {
        final String sql = "select a.Id as id" +
        ", a.Name as name" +
        " from " +
        "SMPackage a " +
        "order by a.NAME asc";
        
        return getComboJson(sql, commonBaseDAO);
    }
    
    /**
     * Runs SQL that must alias its columns as id and name and returns a JSON array of [id,"name"]
     * pairs. Rows (3,"All Attributes") and (5,"Custom") give [[3,"All Attributes"],[5,"Custom"]],
     * and no rows give []; names are escaped with WebUtils.encodeJSON.
     */
    private String getComboJson(String sql, CommonBaseDAO commonBaseDAO) {
        SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
        query.addScalar("id", org.hibernate.Hibernate.INTEGER);
        query.addScalar("name", org.hibernate.Hibernate.STRING);
        
        List<Object[]> results = ResourceDAO.getQueryArrayResults(query);
        
        // Commas are written only between pairs, keeping the array valid for any row count.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i=0; i<results.size(); i++) {
            Object[] result = results.get(i);
            Integer id = (Integer)result[0];
            String name = (String)result[1];
            
            if (i>0) {
                sb.append(",");
            }
            sb.append("[");
            sb.append(id);
            sb.append(",\"" + WebUtils.encodeJSON(name) + "\"");
            sb.append("]");
        }
        sb.append("]");
        
        return sb.toString();
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#saveAdapterInstance(...);
     */
    @Override
    public Integer saveAdapterInstance(final com.galvarex.alive.vm.util.ResourceInfo resourceInfo, final Map<String, String> resourceIdentifiers, 
                                       final Map<String, String> credentialFields) 
        throws Exception 
    {
        // Does all database work for one adapter instance in a single action: load or create the
        // resource, create a credential if needed, save, add map rows for a new instance, save
        // identifiers and credential fields, and rename child status resources if the name
        // changed. Any exception inside makes the action return null, and the method then returns
        // null.
        Resource resource = DBUtils.executeAction(new Action<Resource>() {
            @Override
            public Resource execute(CommonBaseDAO commonBaseDAO) {
                try {
                    // Rename tracking starts off; it is switched on only for an existing resource
                    // whose stored name differs from the requested one.
                    boolean updateAdapterInstanceName = false;
                    String oldAdapterInstanceName = null;
                    Session session = commonBaseDAO.getHbSession();
                    AttributePackageDAO attributePackageDAO = new AttributePackageDAO(session);
                    Integer resourceId = resourceInfo.getId();
                    String adapterInstanceName = resourceInfo.getName();
                    int collectorId = resourceInfo.getCollectorId();
                    int adapterKindId = resourceInfo.getAdapterKindId();
                    
                    // get the collector, adapter kind, credential kind, resource kind AND ATTRIBUTE PACKAGE
                    Collector collector = (Collector)commonBaseDAO.findByPK(Collector.class, collectorId);
                    // The adapter kind supplies the credential kind for new credentials and,
                    // through getAdapterInstanceResourceKind, the TYPE 7 resource kind given to
                    // the resource.
                    AdapterKind adapterKind = (AdapterKind)commonBaseDAO.findByPK(AdapterKind.class, adapterKindId);
                    CredentialKind credentialKind = adapterKind.getCredentialKind();
                    ResourceKind resourceKind = getAdapterInstanceResourceKind(adapterKind, commonBaseDAO);
                    // The attribute package named "All Attributes" of that resource kind is used
                    // only when getResource creates a new resource; an existing resource keeps its
                    // own package.
                    AttributePackage attributePackage = attributePackageDAO.getAttributePackageByName(resourceKind, "All Attributes");
                    
                    // get the existing resource or create a new one
                    Resource resource = getResource(resourceId, attributePackage, commonBaseDAO);
                    
                    //determine if attempting to change the adapter instance name
                    if (resource.getResourceId() != null && !resource.getName().equals(resourceInfo.getName())) {
                        // A resource found by id has a non-null id, which separates it from a new
                        // unsaved one; the old name is kept so child names built from it can be
                        // rewritten below.
                        updateAdapterInstanceName = true;
                        oldAdapterInstanceName = resource.getName();
                    }
                    
                    // update the credential info
                    Credential credential = resource.getCredential();
                    // With no credential yet, a new one is saved first so that it receives a
                    // generated id, and that id is appended to a fixed prefix to form a unique
                    // default name.
                    if (credential == null) {
                        credential = new Credential();
                        credential.setCredentialKind(credentialKind);
                        commonBaseDAO.save(credential);
                        credential.setName("VMWARE_credential"+credential.getCredId()); // default name, using unique id
                    }
                    
                    // set the adapter instance info and save
                    resource.setName(adapterInstanceName);
                    // Collector, resource kind and credential are overwritten on every save, so
                    // editing an instance can move it to another collector.
                    resource.setCollector(collector);
                    resource.setResourceKind(resourceKind);
                    resource.setCredential(credential);
                    commonBaseDAO.save(resource);
                    
                    // The caller's ResourceInfo is changed in place to carry the credential kind
                    // id.
                    resourceInfo.setCredentialKindId(credentialKind.getCredkindId());
                    
                    // if new resource, we need to set relationship to necessary global resources
                    if (resourceId == null) {
                        // create relationship between itself
                        AdapterResourceMap adapterResourceMap = new AdapterResourceMap();
                        // A new instance gets a map row with itself as both parent and child, in
                        // the stopped state; getAIChildrenIds therefore returns the instance
                        // itself, and the slavesCount query subtracts this row.
                        adapterResourceMap.setResourceByParentId(resource);
                        adapterResourceMap.setResourceByChildId(resource);
                        adapterResourceMap.setState(CommonConstants.ResourceStateEnum.RESOURCE_STATE_STOPPED.getState());
                        commonBaseDAO.save(adapterResourceMap);
                        
                        // create relationship to world object
                        Resource worldResource = getWorldResource(commonBaseDAO);
                        
                        // A second row makes the World resource a child of the new instance in the
                        // started state; the World lookup above uses this session, so the row
                        // references an entity of the same session.
                        AdapterResourceMap worldAdapterResourceMap = new AdapterResourceMap();
                        worldAdapterResourceMap.setResourceByParentId(resource);
                        worldAdapterResourceMap.setResourceByChildId(worldResource);
                        worldAdapterResourceMap.setState(CommonConstants.ResourceStateEnum.RESOURCE_STATE_STARTED.getState());
                        commonBaseDAO.save(worldAdapterResourceMap);
                    }
                    
                    // save the resource identifiers
                    saveAdapterInstanceIdentifiers(resource, resourceKind, resourceIdentifiers, commonBaseDAO);
                    
                    // save the credential fields
                    saveAdapterInstanceCredentials(credential, credentialKind, credentialFields, commonBaseDAO);
                    
                    // Child resource renaming sits in its own try so the failing query is logged
                    // with its own message; the exception is rethrown, so the whole save still
                    // ends with a null result.
                    try {
                        // update child resources
                        if (updateAdapterInstanceName) {
                            // Selects children of this instance whose resource kind key is 'VM
                            // Entity Status'. resourceId is non-null here, because renaming is
                            // only switched on for an existing resource.
                            String query = "from Resource r where exists (from ResourceKind rk where rk.reskndId=r.resourceKind and rk.reskndKey='VM Entity Status') " +
                                    "and exists (from AdapterResourceMap arm where arm.resourceByParentId.resourceId="+resourceId.toString()+" and arm.resourceByChildId.resourceId=r.resourceId)";
                            Query q = session.createQuery(query);
                            List<Resource> list = q.list();
                            for (Resource res : list) {
                                String resourceName = res.getName();
                                String name = null;
                                // Only names of the form state prefix, colon, old name are
                                // rewritten. With old name "a1" and new name "a2", "PoweredOn:a1"
                                // becomes "PoweredOn:a2", while "Other:a1" keeps its name.
                                if (resourceName.equals("PoweredOff:"+oldAdapterInstanceName)) {
                                    name = "PoweredOff:"+adapterInstanceName;
                                } else if (resourceName.equals("PoweredOn:"+oldAdapterInstanceName)) {
                                    name = "PoweredOn:"+adapterInstanceName;
                                } else if (resourceName.equals("Template:"+oldAdapterInstanceName)) {
                                    name = "Template:"+adapterInstanceName;
                                } else if (resourceName.equals("NotExisting:"+oldAdapterInstanceName)) {
                                    name = "NotExisting:"+adapterInstanceName;
                                }
                                
                                if (name != null) {
                                    res.setName(name);
                                    commonBaseDAO.saveOrUpdate(res);
                                    logger.info("Resource name updated to " + res.getName());
                                }
                            }
                        }
                    } catch (Exception e) {
                        logger.error("Exception running hibernate query", e);
                        throw e;
                    }
                    
                    return resource;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        
        // if this is a new resource we need to organize the relationship
        if (resourceInfo.getId() == null && resource != null) {
            // For a new instance the World parent-child relation is also registered through the
            // control client after the database action; the World resource is read in a fresh
            // action, and this step is skipped when no World resource exists.
            Resource worldResource = getWorldResource(null);
    		if (worldResource != null) {
	    		VcopsControlClient.addRemoveParentChildRelationship(worldResource.getResourceId(),
	    		                                                    Collections.singletonList(resource.getResourceId()), true);
    		}
        }
        
        // The generated or existing id, or null if the database work failed.
        return resource!=null ? resource.getResourceId() : null;
    }

    /**
     * The RMI check runs before anything is saved, so an unreachable control service fails the
     * call without writing data. An existing instance restarts every child listed in the map, a
     * new one starts just its own id, and a failed save raises a RuntimeException.
     */
    @Override
    public Integer saveAndStartAdapterInstance(final com.galvarex.alive.vm.util.ResourceInfo resourceInfo, Map<String, String> resourceIdentifiers, final Map<String, String> credentialFields) throws Exception {
        ensureRMI();

    	// save resource to db
       	Integer rId = saveAdapterInstance(resourceInfo, resourceIdentifiers, credentialFields);

       	// start the adapter
       	if (rId != null) {
       		// The original id decides the branch: for an existing instance its children include
       		// itself through the self map row and, since World is not excluded here, the World
       		// resource too.
       		if (resourceInfo.getId() != null) {
       		    List<Integer> childrenIds = getAIChildrenIds(resourceInfo.getId(), false);
	       		StartStopParam startStopParam = new StartStopParam(childrenIds); 
       		    logger.info("Starting " + childrenIds.size() + " resources.");
	    		VcopsControlClient.startMonitor(startStopParam, false);
       		} else {
				// A new instance has only its own id to start; its map rows were written in the
				// same save.
				VcopsControlClient.startMonitor(new StartStopParam(rId.intValue()), false);
       		}
       		// The caller's ResourceInfo receives the id, so a new instance object now refers to
       		// the saved resource.
       		resourceInfo.setId(rId);
       		return rId;
       	} else {
       		// A null id means saveAdapterInstance already logged the cause and returned null; here
       		// it becomes an exception for the caller.
       		logger.error("Failed to save adapter: " + resourceInfo.getName());
       		throw new RuntimeException("Failed to save adapter: " + resourceInfo.getName());
       	}
    }

    /**
     * Check to see if we are able to communicate with the rmi server.
     */
    private void ensureRMI() throws Exception {
        // The number of attempts comes from the property rmicheck.retries, default "60"; a
        // non-numeric value throws NumberFormatException before any attempt.
        String retries = PropertyManagerImpl.getPropertyManager().getProperty("rmicheck.retries", "60");
        int retryCount = Integer.parseInt(retries);
        // Each failed attempt except the last waits 10 seconds, so the default 60 attempts can
        // take 59 × 10 = 590 seconds before the last exception is rethrown.
        for(int i=0;i<retryCount;i++) {
            try {
                VcopsControlClient.ensureRMI();
                break;
            } catch (Exception e) {
                if(i==retryCount-1) { // we did our last attempt
                    throw e;
                } else {
                    logger.warn("RMI connection unavailable. Retrying ...");
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e1) {
                        // The interrupt flag is restored before the InterruptedException is
                        // rethrown, so the caller's thread still sees the interruption.
                        Thread.currentThread().interrupt();
                        throw e1;
                    }
                }
            }
        }
    }

    /**
     * Stops monitoring of every child of the instance, including itself and World because
     * excludeWorldResource is false; a null children list, which getAIChildrenIds returns on
     * failure, ends the method without stopping anything.
     */
    private void removeAdapterResourceMapping(Integer resourceId) throws Exception {
        List<Integer > childrenIds = getAIChildrenIds(resourceId, false);
        if (childrenIds == null) {
            return;
        }
        
        // The parameter carries the children to stop and, as a separate one-element list, the
        // instance id itself.
        StartStopParam startStopParam = new StartStopParam(childrenIds, Collections.singletonList(resourceId)); 
        logger.info("Stopping " + childrenIds.size() + " resources.");
        VcopsControlClient.stopMonitor(startStopParam);
    }

    /**
     * Deletes only the instance resource through the control client, waits until no resource is
     * still marked for deletion, then drops its credential.
     */
    private void removeAdapterInstanceOnly(com.galvarex.alive.vm.util.ResourceInfo adapterInstance) throws Exception {
        VcopsControlClient.deleteResources(Collections.singletonList(adapterInstance.getId()));
        waitForResourceDeletionToComplete();
        // The credential is removed only after the wait, because deleteCredentials deletes nothing
        // while any resource still references the credential.
        if (adapterInstance.getCredentialId() != null) {
            deleteCredentials(adapterInstance.getCredentialId());
        }
    }

    @Override
    public void removeAdapterInstanceButNotChildResources(com.galvarex.alive.vm.util.ResourceInfo adapterInstance) throws Exception {
        // A null instance is rejected before RMI is checked or anything is stopped.
        if (adapterInstance == null) {
            throw new IllegalArgumentException("adapterInstance cannot be null.");
            
        }
        
        ensureRMI();

        if (logger.isDebugEnabled()) { logger.debug("Removing adapter instance " + adapterInstance.getId() + " and its resource mappings."); }
        
        // Monitoring of the children is stopped before the instance is deleted; the children
        // themselves are not sent for deletion.
        removeAdapterResourceMapping(adapterInstance.getId());
        removeAdapterInstanceOnly(adapterInstance);
    }

    /**
     * waits for deletion of the marked resources to complete. Throws exception
     * if does not finish after 120 seconds waiting.
     * 
     * @throws Exception
     */
    private void waitForResourceDeletionToComplete() throws Exception {
        // Returns at once when nothing is marked; otherwise it sleeps 6 seconds, refreshes the set
        // and counts the poll. The limit is checked right after each refresh, so the twentieth
        // poll ends the wait with an exception whatever it found.
        Collection<Integer> resourcesMarkedForDeletion = ResourceDeletionUtil.getResourcesMarkedForDeletion();
        int counter = 0;
        while (!resourcesMarkedForDeletion.isEmpty()) {
            Thread.sleep(6000);
            resourcesMarkedForDeletion = ResourceDeletionUtil.getResourcesMarkedForDeletion();
            counter++;
            if (logger.isDebugEnabled()) { logger.debug("Checking if resources marked for deletion are deleted. Marked resource count: " + resourcesMarkedForDeletion.size());}
            if (counter >= MAX_DELETE_RESOURCE_RETRIES) {
                throw new Exception("Cannot delete resrouce.  No more retry possible.");
            }
        }
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#removeAdapterInstance(...);
     */
    @Override
    public boolean removeAdapterInstance(final Integer rId, String resourceKindStr) {
        // Returns false for each precondition that fails: no local collector, unknown adapter kind
        // key, no instances of that kind, or an id not among them. Every exception, including a
        // failed RMI check, is logged and also yields false.
        try {
            ensureRMI();
            
        	// get local collector id
        	Integer collectorId = getLocalCollectorId();
        	// Only instances on the local collector are considered.
        	if (collectorId == null) {
        	    logger.error("No local collector registered.");
        		return false;
        	}
        	
        	// get adapter kind info
        	AdapterKindInfo adapterKindInfo = getAdapterKindInfo(resourceKindStr);
        	if (adapterKindInfo == null) {
        	    logger.error("No adapter of kind '"+ resourceKindStr +"' exists.");
        		return false;
        	}
        	
        	// ensure we have an adapter instance of given kind
        	AdapterInstanceInfoList adapterInstanceInfoList = getAdapterInstanceInfoList(
        			collectorId, adapterKindInfo.getAdapterKindId(), null, null, null, null);
        	// The list is requested with null paging, so every instance of the kind on the local
        	// collector is present for the search below.
        	if (adapterInstanceInfoList==null || adapterInstanceInfoList.getTotalCount()<=0) {
        		return false;
        	}
        	
        	// go through and find the adapter instance with the given id
        	for (AdapterInstanceInfo adapterInstanceInfo : adapterInstanceInfoList.getAdapterInstanceInfo()) {
        		// equals on the boxed id means a null rId never matches and the method returns
        		// false.
        		if (adapterInstanceInfo.getId().equals(rId)) {
        		    // if resource is found delete its child resources
        		    if (logger.isDebugEnabled()) { logger.debug("Removing resource " + adapterInstanceInfo.getId());}
        		    
        		    DeleteResourcesNotification deleteResourcesNotification = new DeleteResourcesNotification();
        		    // World is excluded so it is never deleted, while the instance itself is
        		    // included through its self map row and is deleted along with its children.
        		    List<Integer> childrenIds = getAIChildrenIds(adapterInstanceInfo.getId(), true);

        		    // If it is a VIN adapter only non-VM resources are to be deleted.
        		    if (VIN_ADAPTER_KIND_KEY.equals(resourceKindStr)) {
        		        // For the matching adapter kind key, VM-kind children are filtered out
        		        // first, so only the remaining ids are deleted.
        		        List<Integer> nonVMResourceIds = getNonVMResourceIds(childrenIds);
        		        deleteResourcesNotification.getAllResources().addAll(nonVMResourceIds);
        		    } else {
        		        deleteResourcesNotification.getAllResources().addAll(childrenIds);
        		    }
        		    
        		    // The notification object serves only as a list holder here; the ids go
        		    // straight to the control client.
        		    VcopsControlClient.deleteResources(deleteResourcesNotification.getAllResources());
        		    waitForResourceDeletionToComplete();
        		    // The credential is dropped after deletion has finished, when no deleted
        		    // resource still references it.
        		    if (adapterInstanceInfo.getCredentialId() != null) {
        		        deleteCredentials(adapterInstanceInfo.getCredentialId());
        		    }
        		    return true;
        		}
        	}
            return false;
        } catch (Exception e) {
            LogUtil.log(logger, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns those ids whose resource kind key is not 'VirtualMachine'. The ids are joined with
     * commas into an IN list; [4, 9, 12] gives "in (4,9,12)", and since they are Integers only
     * digits and minus signs enter the SQL.
     */
    private List<Integer> getNonVMResourceIds(final List<Integer> resourceIds) throws Exception {
        return DBUtils.executeReadOnlyAction(new Action<List<Integer>>() {
	        @Override
	        public List<Integer> execute(CommonBaseDAO commonBaseDAO) throws Exception {
	            // The comma is written after every id except the last, which the pre-incremented
	            // index detects.
	            StringBuilder buf = new StringBuilder();
	            int resourceIdCount = resourceIds.size();
	            int idx = 0;
	            for (Integer resourceId : resourceIds) {
	                buf.append(resourceId);
	                if (++idx < resourceIdCount) {
	                    buf.append(",");
	                }
	            }
	            
	            String sql = "select ar.RESOURCE_ID from ALIVERESOURCE ar " +
	                         "inner join RESOURCEKIND rk on ar.RESKND_ID = rk.RESKND_ID " +
	                         "where rk.RESKND_KEY != 'VirtualMachine' and ar.RESOURCE_ID in (" + buf.toString() + ")";
	
	            SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
	            return BaseDAO.getQueryListResults(Integer.class, query);
	        }
        });
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#testAdapterConnection(...);
     */
    @Override
    public void testAdapterConnection(final AdapterInstanceInfo adapterInstanceInfo, 
    								  final AdapterKindInfo adapterKindInfo,
    								  Map<Integer, String> resourceIdentifiers, final Map<String, String> credentialFields) throws Exception
    {
        // Tests a connection with a throw-away credential: it is created with the given field
        // values, used in a TestParam sent to the control client, and deleted in the finally block
        // whether the test passes, fails or throws.
        ensureRMI();

        // create test param
        Integer credentialId = null;
        TestParam testParam;
        try {
            // The credential is created in its own action, separate from the test call;
            // credentialId stays null if that action fails, so the finally block has nothing to
            // delete.
            credentialId = DBUtils.executeAction(new Action<Integer>() {
                @Override
                public Integer execute(CommonBaseDAO commonBaseDAO) throws Exception {
                    // get the credential kind for the adapter and create credential for test
                    AdapterKind adapterKind = (AdapterKind)commonBaseDAO.findByPK(AdapterKind.class, adapterKindInfo.getAdapterKindId());
                    CredentialKind credentialKind = adapterKind.getCredentialKind();
                    // Saving before naming gives the credential its generated id, which is
                    // appended to "TestCredential" to make the name unique.
                    Credential credential = new Credential(credentialKind);
                    commonBaseDAO.save(credential);
                    credential.setName("TestCredential" + credential.getCredId());
                    saveAdapterInstanceCredentials(credential, credentialKind, credentialFields, commonBaseDAO);
                    return credential.getCredId();
                }
            });
            
            final String adapterName = adapterInstanceInfo.getName();
            // Collector id comes from the instance info, adapter and resource kind ids from the
            // kind info, and the name from the instance info.
            testParam = new TestParam(adapterInstanceInfo.getCollectorId(), adapterKindInfo.getAdapterKindId(),
                                      adapterKindInfo.getResourceKindId(), credentialId, adapterName, "",
                                      60000L);
            
            // Identifier values are passed keyed by identifier kind id, unlike the string keys
            // used when saving an instance.
            for (Map.Entry<Integer, String> entry : resourceIdentifiers.entrySet()) {
                testParam.addRKIdentifier(entry.getKey(), entry.getValue());
            }
            
            TestResult testResult = VcopsControlClient.testMonitor(testParam);
            
            // A timeout is reported before a failure, and each raises its own exception type; the
            // failure carries the error message from the test result.
            if (testResult.isTimedOut()) {
                logger.error("Test timeout for adapter: " + adapterName);
                throw new TimeoutAdapterConnectionException();
            }
            
            if (testResult.isFailed()) {
                logger.error("Test failed for adapter: " + adapterName);
                throw new AdapterConnectionException(testResult.getErrorMsg());
            }
            logger.info("Test succeeded for adapter: " + adapterName);
        } finally {
            // Runs on every exit path; deleteCredentials logs its own errors, so cleanup never
            // replaces the test's exception.
            if(credentialId != null) {
                deleteCredentials(credentialId);
            }
        }
    }
    
    /**
     * With an id, loads the stored resource, or null if none exists. Without one, builds an
     * unsaved resource with the current time, the default monitoring interval, TYPE 7, the given
     * attribute package and dynamic thresholds on; saving is left to the caller.
     */
    private Resource getResource(Integer resourceId, AttributePackage attributePackage, CommonBaseDAO commonBaseDAO) {
        if (resourceId != null) {
            return (Resource)commonBaseDAO.findByPK(Resource.class, resourceId);
        } else {
            // create resource
            Resource resource = new Resource();
            resource.setCreationTime(System.currentTimeMillis());
            resource.setMonitoringInterval(CommonConstants.DEFAULT_MONITORING_INTERVAL);
            resource.setType(7);
            resource.setAttributePackage(attributePackage);
            resource.setDtEnabled(true);
            return resource;
        }
    }
    
    /**
     * Finds the adapter kind's resource kind with type 7 through executeSingle; no such kind gives
     * null.
     */
    private ResourceKind getAdapterInstanceResourceKind(AdapterKind adapterKind, CommonBaseDAO commonBaseDAO) {
        final String hql = "select a from ResourceKind a where a.adapterKind = ? and a.type = ?";
        final Object[] queryParams = new Object[] { adapterKind, 7 };
        return (ResourceKind)commonBaseDAO.executeSingle(hql, queryParams);
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getResourceInfo(...);
     */
    @Override
    public com.galvarex.alive.vm.util.ResourceInfo getResourceInfo(final Integer resourceId) throws Exception {
        // A null id returns an empty ResourceInfo; otherwise only id, collector id and adapter
        // kind id are filled. A resource without a collector throws on getCollId, which yields
        // null.
        com.galvarex.alive.vm.util.ResourceInfo resourceInfo = DBUtils.executeAction(new Action<com.galvarex.alive.vm.util.ResourceInfo>() {
            @Override
            public com.galvarex.alive.vm.util.ResourceInfo execute(CommonBaseDAO commonBaseDAO) {
                try {
                    if (resourceId == null) {
                        return new com.galvarex.alive.vm.util.ResourceInfo();
                    }
                    Resource resource = (Resource)commonBaseDAO.findByPK(Resource.class, resourceId);
                    com.galvarex.alive.vm.util.ResourceInfo rInfo = new com.galvarex.alive.vm.util.ResourceInfo();
                    rInfo.setId(resourceId);
                    rInfo.setCollectorId(resource.getCollector().getCollId());
                    rInfo.setAdapterKindId(resource.getResourceKind().getAdapterKind().getAdapterKindId());
                    return rInfo;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return resourceInfo;
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#deleteResources(...);
     */
    @Override
    public DeleteResourcesNotification deleteResources(final String[] resources) throws Exception {
        // Turns string ids into the subset that may be deleted and returns it; nothing is deleted
        // here. The result is null when the input is null or empty or when no row matches, and a
        // non-numeric id throws NumberFormatException, which also ends in null.
        DeleteResourcesNotification deleteResourcesNotification = DBUtils.executeAction(new Action<DeleteResourcesNotification>() {
            @Override
            public DeleteResourcesNotification execute(CommonBaseDAO commonBaseDAO) {
                try {
                    DeleteResourcesNotification deleteResourcesNotification = null;
                    List<Integer> resourceIds = new ArrayList<Integer>();
                    if (resources != null) {
                        for (String resourceId : resources) {
                            resourceIds.add(Integer.parseInt(resourceId));
                        }
                        
                        if (resourceIds.size() > 0) {
                            // CommonUtils.generateInStatement builds the id condition; the query
                            // joins the resource kind and adapter kind so both the resource type
                            // and the kind's type and subtype can be checked.
                            String sql = "select a.RESOURCE_ID, a.NAME, a.TYPE as RTYPE" +
                            ", b.RESKND_KEY, b.TYPE as RESKND_TYPE, b.SUBTYPE as RESKND_SUBTYPE" +
                            ", c.ADAPTER_KEY " +
                            "from AliveResource a " +
                            "inner join ResourceKind b on (b.RESKND_ID = a.RESKND_ID) " +
                            "inner join AdapterKind c on (c.ADAPTER_KIND_ID = b.ADAPTER_KIND_ID) " +
                            "where " + 
                            CommonUtils.generateInStatement("a.RESOURCE_ID", resourceIds);
                            
                            SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
                            query.addScalar("RESOURCE_ID", org.hibernate.Hibernate.INTEGER);
                            query.addScalar("NAME", org.hibernate.Hibernate.STRING);
                            query.addScalar("RTYPE", org.hibernate.Hibernate.INTEGER);
                            query.addScalar("RESKND_KEY", org.hibernate.Hibernate.STRING);
                            query.addScalar("RESKND_TYPE", org.hibernate.Hibernate.INTEGER);
                            query.addScalar("RESKND_SUBTYPE", org.hibernate.Hibernate.INTEGER);
                            query.addScalar("ADAPTER_KEY", org.hibernate.Hibernate.STRING);
                            
                            List<Object[]> queryResult = BaseDAO.getQueryArrayResults(query);
                            
                            if (queryResult != null && queryResult.size() > 0) {
                                deleteResourcesNotification = new DeleteResourcesNotification(); 
                                for (Object[] row : queryResult) {
                                    Integer resourceId = (Integer)row[0];
                                    Integer resourceType = (Integer)row[2];
                                    Integer resKindType = (Integer)row[4];
                                    Integer resKindSubType = (Integer)row[5];
    
                                    // skip resources that must not be deleted
                                    if ((resourceType!=null && (resourceType==null || resourceType.intValue()==2 || resourceType.intValue()==3))
                                            || ((resKindType!=null && resKindSubType!=null) && (resKindType.intValue()==4 || resKindSubType.intValue()==3))) {
                                        // Skipped: resources whose TYPE is 2 or 3, and, when both
                                        // kind type and subtype are present, kinds with type 4 or
                                        // subtype 3. A kind with type 4 but a null subtype is
                                        // kept.
                                        continue;
                                    }
    
                                    deleteResourcesNotification.addResource(resourceId);    
                                }
                                // The log shows kept against requested, for example count=3 when 5
                                // ids were requested and 2 were skipped.
                                logger.info("Notify to delete resources. count="+deleteResourcesNotification.getAllResources().size()+" [inital request was for count="+resourceIds.size()+"]");
                            }
                        }
                    }
                    return deleteResourcesNotification;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return deleteResourcesNotification;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getLocalCollectorId(...);
     */
    @Override
    public Integer getLocalCollectorId() throws Exception {
        // Returns the id of the collector the DAO reports as local, or null when there is none or
        // the lookup fails.
        Integer collectorId = DBUtils.executeAction(new Action<Integer>() {
            @Override
            public Integer execute(CommonBaseDAO commonBaseDAO) {
                try {
                    Collector collector = commonBaseDAO.getLocalCollector();
                    return collector!=null ? collector.getCollId() : null;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return collectorId;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getAdapterKindInfo(...);
     */
    @Override
    public AdapterKindInfo getAdapterKindInfo(final String key) throws Exception {
        // Looks up an adapter kind by key together with its TYPE 7 resource kind and returns both
        // ids, with null as the name. Hibernate's uniqueResult throws when more than one row
        // matches, and that also ends in null.
        AdapterKindInfo adapterKindInfo = DBUtils.executeAction(new Action<AdapterKindInfo>() {
            @Override
            public AdapterKindInfo execute(CommonBaseDAO commonBaseDAO) {
                try {
                    String sql = "select a.ADAPTER_KIND_ID as adapterKindId" +
                    ", b.RESKND_ID as resourceKindId" +
                    " from AdapterKind a inner join ResourceKind b on a.ADAPTER_KIND_ID = b.ADAPTER_KIND_ID " +
                    "where a.ADAPTER_KEY = ? and b.TYPE = ?";
                    
                    SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
                    query.setString(0, key);
                    query.setInteger(1, 7);
                    query.addScalar("adapterKindId", org.hibernate.Hibernate.INTEGER);
                    query.addScalar("resourceKindId", org.hibernate.Hibernate.INTEGER);
                    
                    // No matching row gives null, which removeAdapterInstance reports as an
                    // unknown adapter kind.
                    Object[] result = (Object[])query.uniqueResult();
                    if (result == null) {
                        return null;
                    } else {
                        return new AdapterKindInfo((Integer)result[0], null, (Integer)result[1]);
                    }
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return adapterKindInfo;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getCredentialInfos(...);
     */
    @Override
    public List<CredentialInfo> getCredentialInfos(final String adapterKindKey) throws Exception {
        // Lists the credential field definitions for an adapter kind key in DISPLAY_ORDER. The
        // field id and value slots of each CredentialInfo are null, because no credential is read.
        List<CredentialInfo> credentialInfo = DBUtils.executeAction(new Action<List<CredentialInfo>>() {
            @Override
            public List<CredentialInfo> execute(CommonBaseDAO commonBaseDAO) {
                try {
                    String sql = "select a.CREDKINDFIELD_ID as credKindFieldId" +
                    ", a.PASSWORD as isPassword" +
                    ", d.NAME as credKindFieldName" +
                    ", a.CREDKINDFIELD_KEY as credKind " +
                    " from CredentialKindField a " +
                    " inner join CredentialKind b on a.CREDKIND_ID = b.CREDKIND_ID " +
                    " inner join AdapterKind c on b.ADAPTER_KIND_ID = c.ADAPTER_KIND_ID " +
                    " inner join Localized_Name d on d.ADAPTER_KIND_ID = a.ADAPTER_KIND_ID and d.NAME_ID = a.NAME_ID " +
                    " where " +
                    "c.ADAPTER_KEY = ? " +
                    "order by a.DISPLAY_ORDER";
                    
                    SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
                    query.setString(0, adapterKindKey);
                    query.addScalar("credKindFieldId", org.hibernate.Hibernate.INTEGER);
                    query.addScalar("isPassword", org.hibernate.Hibernate.BOOLEAN);
                    query.addScalar("credKindFieldName", org.hibernate.Hibernate.STRING);
                    query.addScalar("credKind", org.hibernate.Hibernate.STRING);
                    
                    List<Object[]> results = CommonBaseDAO.getQueryArrayResults(query);
    
                    List<CredentialInfo> credentialInfoList = new ArrayList<CredentialInfo>();
                    for (Object[] result : results) {
                        Integer credKindFieldId = (Integer)result[0];
                        Boolean isPassword = (Boolean)result[1];
                        String credKindFieldName = (String)result[2];
                        String credKind = (String)result[3];
                        // The key column is passed in the second position and the localized name
                        // in the fourth, as the constructor call shows.
                        credentialInfoList.add(new CredentialInfo(credKindFieldId, credKind, isPassword, credKindFieldName, null, null));
                    }
    
                    return credentialInfoList;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });

        return credentialInfo;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getCredentialInfos(...);
     */
    @Override
    public List<CredentialInfo> getCredentialInfos(final Integer resourceId) throws Exception {
        // Lists every field of the credential kind of the resource's credential with its current
        // value. The left join keeps fields that were never saved, with null field id and value. A
        // resource without a credential gives an empty list because of the inner joins.
        List<CredentialInfo> credentialInfo = DBUtils.executeAction(new Action<List<CredentialInfo>>() {
            @Override
            public List<CredentialInfo> execute(CommonBaseDAO commonBaseDAO) {
                try {
                    String sql = "select d.CREDKINDFIELD_ID as credKindFieldId" +
                    ", d.PASSWORD as isPassword" +
                    ", e.NAME as credKindFieldName" +
                    ", f.CREDFLD_ID as credFieldId" +
                    ", f.STRINGVAL as credFieldValue" +
                    ", d.CREDKINDFIELD_KEY as credKind " +
                    " from AliveResource a " +
                    "inner join Credential b on a.CRED_ID = b.CRED_ID " +
                    "inner join CredentialKind c on c.CREDKIND_ID = b.CREDKIND_ID " +
                    "inner join CredentialKindField d on d.CREDKIND_ID = c.CREDKIND_ID " +
                    "inner join Localized_Name e on d.ADAPTER_KIND_ID = e.ADAPTER_KIND_ID and d.NAME_ID = e.NAME_ID " +
                    "left join CredentialField f on d.CREDKINDFIELD_ID = f.CREDKINDFIELD_ID and a.CRED_ID = f.CRED_ID " +
                    "where a.RESOURCE_ID = ?";
                    
                    SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
                    query.setParameter(0, resourceId);
                    query.addScalar("credKindFieldId", org.hibernate.Hibernate.INTEGER);
                    query.addScalar("isPassword", org.hibernate.Hibernate.BOOLEAN);
                    query.addScalar("credKindFieldName", org.hibernate.Hibernate.STRING);
                    query.addScalar("credFieldId", org.hibernate.Hibernate.INTEGER);
                    query.addScalar("credFieldValue", org.hibernate.Hibernate.STRING);
                    query.addScalar("credKind", org.hibernate.Hibernate.STRING);
                    
                    List<Object[]> results = CommonBaseDAO.getQueryArrayResults(query);
    
                    List<CredentialInfo> credentialInfoList = new ArrayList<CredentialInfo>();
                    for (Object[] result : results) {
                        Integer credKindFieldId = (Integer)result[0];
                        Boolean isPassword = (Boolean)result[1];
                        String credKindFieldName = (String)result[2];
                        Integer credFieldId = (Integer)result[3];
                        // Password values are decrypted before they are returned, reversing
                        // Encrypt.encrypt in the save methods; isPassword is unboxed, so a null
                        // flag throws.
                        String credFieldValue = isPassword ? Encrypt.decrypt((String)result[4]) : (String)result[4];
                        String credKind = (String)result[5];
                        credentialInfoList.add(new CredentialInfo(credKindFieldId, credKind, isPassword, credKindFieldName, credFieldId, credFieldValue));
                    }
    
                    return credentialInfoList;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });

        return credentialInfo;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getIdentifierInfos(...);
     */
    @Override
    public List<IdentifierInfo> getIdentifierInfos(final Integer resourceKindId) throws Exception {
        // Returns only the identifier definitions of a resource kind, id and key, in no set order.
        List<IdentifierInfo> identifierInfos = DBUtils.executeAction(new Action<List<IdentifierInfo>>() {
            @Override
            public List<IdentifierInfo> execute(CommonBaseDAO commonBaseDAO) {
                try {
                    String sql = "select RKIDENT_ID" +
                    ", RKIDENT_KEY " +
                    "from ResourceKindIdent " +
                    "where RESKND_ID = ?";
                    
                    SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
                    query.setParameter(0, resourceKindId);
                    
                    query.addScalar("RKIDENT_ID", org.hibernate.Hibernate.INTEGER);
                    query.addScalar("RKIDENT_KEY", org.hibernate.Hibernate.STRING);
                    
                    List<Object[]> results = CommonBaseDAO.getQueryArrayResults(query);
    
                    List<IdentifierInfo> identInfoList = new ArrayList<IdentifierInfo>();
                    for (Object[] result : results) {
                        Integer identKindFieldId = (Integer)result[0];
                        String identKindFieldName = (String)result[1];
                        identInfoList.add(new IdentifierInfo(identKindFieldId, identKindFieldName));
                    }
    
                    return identInfoList;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });

        return identifierInfos;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getIdentifierInfoValues(...);
     */
    @Override
    public List<IdentifierInfo> getIdentifierInfoValues(final Integer resourceId) throws Exception {
        // Returns the identifiers actually stored for a resource with their definition key;
        // definitions with no stored row are absent because the query starts from
        // ResourceIdentifier.
        List<IdentifierInfo> identifierInfos = DBUtils.executeAction(new Action<List<IdentifierInfo>>() {
            @Override
            public List<IdentifierInfo> execute(CommonBaseDAO commonBaseDAO) {
                try {
                    String sql = "select rki.RKIDENT_ID AS RKIDENT_ID" +
                    ", rki.RKIDENT_KEY AS RKIDENT_KEY" +
                    ", ri.RESIDENT_ID as RESIDENT_ID" +
                    ", ri.STRINGVAL AS VALUE " +
                    " from ResourceIdentifier ri " +
                    " inner join ResourceKindIdent rki on rki.RKIDENT_ID=ri.RKIDENT_ID " +
                    "where ri.RESOURCE_ID = ?";
                    
                    SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
                    query.setParameter(0, resourceId);
                    
                    query.addScalar("RKIDENT_ID", org.hibernate.Hibernate.INTEGER);
                    query.addScalar("RKIDENT_KEY", org.hibernate.Hibernate.STRING);
                    query.addScalar("RESIDENT_ID", org.hibernate.Hibernate.INTEGER);
                    query.addScalar("VALUE", org.hibernate.Hibernate.STRING);
                    
                    List<Object[]> results = CommonBaseDAO.getQueryArrayResults(query);
    
                    List<IdentifierInfo> identInfoList = new ArrayList<IdentifierInfo>();
                    for (Object[] result : results) {
                        Integer identKindFieldId = (Integer)result[0];
                        String identKindFieldName = (String)result[1];
                        Integer identId = (Integer)result[2];
                        String identValue = (String)result[3];
                        identInfoList.add(new IdentifierInfo(identKindFieldId, identKindFieldName, identId, identValue));
                    }
    
                    return identInfoList;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });

        return identifierInfos;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getAIChildrenIds(...);
     */
    @Override
    public List<Integer> getAIChildrenIds(final Integer adapterInstanceId, final boolean excludeWorldResource) throws Exception {
        // Returns CHILD_ID for every map row with the instance as parent. Because of the self row
        // written by saveAdapterInstance, the instance itself is among the ids; World is included
        // unless excluded. Failure gives null.
        List<Integer> childrenIds = DBUtils.executeAction(new Action<List<Integer>>() {
            @Override
            public List<Integer> execute(CommonBaseDAO commonBaseDAO) {
                try {
                    String sql = "select CHILD_ID from AdapterResourceMap " +
                    "where PARENT_ID = ?";

                    // Exclusion adds a subquery that picks the resource of kind key "World"; its
                    // parameter is bound as index 1, after the parent id at index 0.
                    if (excludeWorldResource) {
                        String whereStatement = " and CHILD_ID != " +
                        "(select res.RESOURCE_ID from AliveResource as res " +
                        "inner join ResourceKind as rk on rk.RESKND_ID=res.RESKND_ID " +
                        "where rk.RESKND_KEY=?)";                       
                        sql += whereStatement;
                    }

                    SQLQuery query = commonBaseDAO.getHbSession().createSQLQuery(sql);
                    query.setInteger(0, adapterInstanceId);

                    if (excludeWorldResource) {
                        query.setString(1, "World");
                    }
                    
                    query.addScalar("CHILD_ID", org.hibernate.Hibernate.INTEGER);
                    
                    // The single INTEGER scalar makes each row one Integer rather than an array.
                    List<Integer> result = CommonBaseDAO.getQueryListResults(Integer.class, query);
                    return result;
                    
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });

        return childrenIds;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getGlobalSetting(...);
     */
    @Override
    public GlobalSettings getGlobalSetting(final String fieldName) throws Exception {
        // Delegates to GlobalSettingsDAO by setting name; failure gives null.
        return DBUtils.executeAction(new Action<GlobalSettings>() {
            @Override
            public GlobalSettings execute(CommonBaseDAO commonBaseDAO) {
                try {
                    GlobalSettingsDAO globalSettingsDAO = new GlobalSettingsDAO(commonBaseDAO.getHbSession());
                    GlobalSettings globalSetting = globalSettingsDAO.getGlobalSettingByName(fieldName);
                    return globalSetting;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getUserAccountSetting(...);
     */
    @Override
    public UserAccountSetting getUserAccountSetting(final UserAccount userAccount) throws Exception {
        // A null account returns null at once; otherwise the account is reattached to this session
        // before it is used as a query parameter.
        return DBUtils.executeAction(new Action<UserAccountSetting>() {
            @Override
            public UserAccountSetting execute(CommonBaseDAO commonBaseDAO) {
                try {
                    if (userAccount == null) {
                        return null;
                    }
                    
                    commonBaseDAO.getHbSession().update(userAccount);
    
                    return (UserAccountSetting)commonBaseDAO.executeSingle(
                            "select a from UserAccountSetting a where a.userAccount = ?",
                            new Object[]{userAccount});
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getUIState(...);
     */
    @Override
    public Uistate getUIState(final UserAccount userAccount, final String stateKey) throws Exception {
        // Unlike most methods here, this action has no catch, so a failing update or query
        // propagates through DBUtils to the caller; a null account returns null.
        Uistate uistate = DBUtils.executeAction(new Action<Uistate>() {
            @Override
            public Uistate execute(CommonBaseDAO commonBaseDAO) {
                if (userAccount != null) {
                    commonBaseDAO.getHbSession().update(userAccount);
        
                    return (Uistate)commonBaseDAO.executeSingle(
                            "select a from Uistate a where a.userAccount = ? and a.stateKey = ?",
                            new Object[]{userAccount, stateKey});
                } 
                return null;
            }
        });
        return uistate;
    }

    @Override
    public void saveUiState(final UserAccount userAccount, final String stateKey, final String objectKey, final String cookieValue)
            throws Exception {
        try {
            // Stores one value inside the per-user JSON object for stateKey under the entry key
            // stateKey + "_" + objectKey. With stateKey "grid", objectKey "cols" and an empty
            // state the stored text becomes {"grid_cols":value}. Errors are logged and not
            // reported to the caller.
            DBUtils.executeVoid(new VoidAction() {
                @Override
                public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
                    commonBaseDAO.getHbSession().update(userAccount);
                    Uistate uistate = (Uistate) commonBaseDAO.executeSingle("select a from Uistate a where a.userAccount = ? and a.stateKey = ?",
                            new Object[] { userAccount, stateKey });
    
                    // A missing row is created with an empty object, and a stored null or empty
                    // state is also treated as "{}", so the JSONObject constructor always gets
                    // valid JSON.
                    String state = "";
                    if (uistate == null) {
                        uistate = new Uistate();
                        uistate.setUserAccount(userAccount);
                        uistate.setStateKey(stateKey);
                        state = "{}";
                    } else {
                        state = uistate.getState();
                        if (state == null || state.equals("")) {
                            state = "{}";
                        }
                    }
    
                    String objKey = stateKey + "_" + objectKey;
                    JSONObject jsonObject = new JSONObject(state);
                    jsonObject.remove(objKey);
                    jsonObject.put(objKey, cookieValue);
    
                    uistate.setState(jsonObject.toString());
    
                    // The whole object is saved back, so other entries under this state key are
                    // kept.
                    commonBaseDAO.save(uistate);
                }
            });
        } catch (Exception e) {
            LogUtil.log(logger, e.getMessage(), e);
        }
    }

    @Override
    public void removeUiState(final UserAccount userAccount, final String stateKey, final String objectKey) throws Exception {
        // Removes the stateKey + "_" + objectKey entry from the stored JSON; with no row or an
        // empty state nothing is written. Errors are logged and not reported to the caller.
        try {
            DBUtils.executeVoid(new VoidAction() {
                @Override
                public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
                    commonBaseDAO.getHbSession().update(userAccount);
                    Uistate uistate = (Uistate) commonBaseDAO.executeSingle("select a from Uistate a where a.userAccount = ? and a.stateKey = ?",
                            new Object[] { userAccount, stateKey });
    
                    if (uistate != null) {
                        String objKey = stateKey + "_" + objectKey;
    
                        String state = uistate.getState();
                        if (state == null || state.equals("")) {
                            return;
                        }
    
                        JSONObject jsonObject = new JSONObject(state);
                        jsonObject.remove(objKey);
                        uistate.setState(jsonObject.toString());
    
                        commonBaseDAO.save(uistate);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.log(logger, e.getMessage(), e);
        }
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#updateHbObject(...);
     */
    @Override
    public void updateHbObject(final Object obj) throws Exception {
        // Reattaches the object to this action's session with update and then calls save on it in
        // the same action.
        DBUtils.executeVoid(new VoidAction() {
            @Override
            public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
                commonBaseDAO.getHbSession().update(obj);
                commonBaseDAO.getHbSession().save(obj);
            }
        });
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#saveHbObject(...);
     */
    @Override
    public void saveHbObject(final Object obj) throws Exception {
        // Saves the object in its own action; exceptions propagate to the caller because there is
        // no catch here.
        DBUtils.executeVoid(new VoidAction() {
            @Override
            public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
                commonBaseDAO.getHbSession().save(obj);
            }
        });
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getHbObject(...);
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getHbObject(final Class<T> persistable, final Serializable id) throws Exception {
        // Loads by primary key in its own action; the cast to T is unchecked, and a missing row
        // gives null.
        T hbObject = DBUtils.executeAction(new Action<T>() {
            @Override
            public T execute(CommonBaseDAO commonBaseDAO) {
                return (T)commonBaseDAO.findByPK(persistable, id);
            }
        });
        return hbObject;
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getUserAccount(...);
     */
    @Override
    public UserAccount getUserAccount(final String userName, final String password) throws Exception {
        // Matches the stored password by encrypting the given one and comparing cipher text, so
        // stored passwords must have been written with Encrypt.encrypt, as addUpdateUserAccount
        // does. A miss returns null after a random delay.
        UserAccount userAccount = DBUtils.executeAction(new Action<UserAccount>() {
            @Override
            public UserAccount execute(CommonBaseDAO commonBaseDAO) {
                try {
                    UserAccount userAccount = (UserAccount) commonBaseDAO.executeSingle(UserAccount.class,
                            "select a from UserAccount a where a.userName = ? and a.password = ?",
                            new Object[]{userName, Encrypt.encrypt(password)});

                    if (userAccount == null) {
                        logger.error("Invalid user credentials");
                        final int DELAY_MIN_SEC = 1;
                        int DELAY_MAX_SEC = 5;

                        // Some basic sanity check
                        DELAY_MAX_SEC = Integer.parseInt(PropertyManagerImpl.getPropertyManager().getProperty(
                                "loginFailureDelay", Integer.toString(DELAY_MAX_SEC)));
                        // The maximum delay comes from loginFailureDelay, default 5, and is raised
                        // to at least 5: a setting of 2 still gives 5, a setting of 10 allows up
                        // to 10 seconds; the minimum is 1 second.
                        if (DELAY_MAX_SEC < 5) {
                            DELAY_MAX_SEC = 5;
                        }

                        // In case of login failure introduce a random delay
                        try {
                            int delay = MiscUtils.getRandomInRange(DELAY_MIN_SEC, DELAY_MAX_SEC);
                            Thread.sleep(delay * 1000);
                        } catch (InterruptedException ie) {
                            // An interrupted sleep restores the thread's interrupt flag and the
                            // failed login still returns null.
                            LogUtil.log(logger, "Ignoring error during sleep", ie);
                            Thread.currentThread().interrupt();
                        }
                    }

                    return userAccount;
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return userAccount;
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getUserAccount(...);
     */
    @Override
    public UserAccount getUserAccount(final String userName) throws Exception {
        // Looks up an account by user name alone, without any password check or failure delay.
        UserAccount userAccount = DBUtils.executeAction(new Action<UserAccount>() {
            @Override
            public UserAccount execute(CommonBaseDAO commonBaseDAO) {
                try {
                    return (UserAccount) commonBaseDAO.executeSingle(UserAccount.class,
                            "select a from UserAccount a where a.userName = ?", new Object[]{userName});
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return userAccount;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getSuperAdminUserAccount(...);
     */
    @Override
    public UserAccount getSuperAdminUserAccount() throws Exception {
        // Returns the account whose isSuperAdmin flag equals 1, through executeSingle; failure
        // gives null.
        UserAccount userAccount = DBUtils.executeAction(new Action<UserAccount>() {
            @Override
            public UserAccount execute(CommonBaseDAO commonBaseDAO) {
                try {
                    return (UserAccount) commonBaseDAO.executeSingle(UserAccount.class,
                            "select a from UserAccount a where a.isSuperAdmin = 1", new Object[]{});
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        return userAccount;
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getUserAccounts(...);
     */
    @Override
    public List<UserAccount> getUserAccounts(final Integer groupId, final int start, final int limit, final String sortColumnName, final String sortColumnDir, final boolean skipSuperAdmin) throws Exception {
        // Delegates paging, sorting and the super admin filter to UserAccountDAO; failure gives
        // null.
        return DBUtils.executeAction(new Action<List<UserAccount>>() {
            @Override
            public List<UserAccount> execute(CommonBaseDAO commonBaseDAO) {
                try {
                    UserAccountDAO userAccountDAO = new UserAccountDAO(commonBaseDAO.getHbSession());
                    return userAccountDAO.getUserAccounts(groupId, start, limit, sortColumnName, sortColumnDir, skipSuperAdmin);
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getUserAccountsCount(...);
     */
    @Override
    public Integer getUserAccountsCount(final Integer groupId, final boolean skipSuperAdmin) throws Exception {
        // Count counterpart of getUserAccounts with the same group and super admin filters;
        // failure gives null.
        return DBUtils.executeAction(new Action<Integer>() {
            @Override
            public Integer execute(CommonBaseDAO commonBaseDAO) {
                try {
                    UserAccountDAO userAccountDAO = new UserAccountDAO(commonBaseDAO.getHbSession());
                    return userAccountDAO.getUserAccountsCount(groupId, skipSuperAdmin);
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#removeUserAccount(...);
     */
    @Override
    public String removeUserAccount(final Integer userId, final Integer currentUserId) throws Exception {
        // Returns JSON with result and msg. The super admin account and the caller's own account
        // are refused with an empty result and a message; an id with no account counts as "ok".
        // For userId 5 and currentUserId 5, result is "" and msg says the active account cannot be
        // removed.
        return DBUtils.executeAction(new Action<String>() {
            @Override
            public String execute(CommonBaseDAO commonBaseDAO) {
                try {
                    UserAccountDAO userAccountDAO = new UserAccountDAO(commonBaseDAO.getHbSession());
                    UserAccount userAccount = (UserAccount)userAccountDAO.findByPK(UserAccount.class, userId);
                    String result = "";
                    String msg = "";
                    if (userAccount != null) {
                        // ensure we are not deleting super admin or current active user account
                        if (userAccount.getIsSuperAdmin()!=null && userAccount.getIsSuperAdmin()) {
                            msg = "Not allowed to remove superadmin account.";
                        } else if (currentUserId!=null && currentUserId.equals(userId)) {
                            msg = "Not allowed to remove active account.";
                        } else {
                            // remove user account
                            userAccountDAO.removeUserAccount(userAccount);
                            result = "ok";
                        }
                    } else {
                        result = "ok";
                    }
                    // Both values are constants or empty, so they are inserted without escaping.
                    return "{\"result\":\"" + result + "\",\"msg\":\"" + msg + "\"}";
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#removeVCUserAccounts(...);
     */
    @Override
    public void removeVCUserAccounts() throws Exception {
        // Removes every account with a null password by calling removeUserAccount with no current
        // user, so only the super admin check can refuse one; refusals are not reported because
        // the returned JSON is ignored.
        DBUtils.executeVoid(new VoidAction() {
            @Override
            public void executeVoid(CommonBaseDAO commonBaseDAO) {
                try {
                    List<UserAccount> userAccounts = commonBaseDAO.execute("select a from UserAccount a where a.password is null", null);
                    
                    for (UserAccount userAccount : userAccounts) {
                        // Each removal goes through removeUserAccount, which opens its own DBUtils
                        // action.
                        removeUserAccount(userAccount.getUserId(), null);
                    }
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                }
            }
        });
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#addUpdateUserAccount(...);
     */
    @Override
    public UserAccountUpdateResult addUpdateUserAccount(final String userId, final String userName, final String password, final String firstName,
            final String lastName, final String description, final Boolean enabled, final Boolean locked, final Boolean pswdChangeState, final Boolean changePassword) throws Exception {
        // Creates or edits an account and reports SUCCESS, NOT_UNIQUE or FAILED. The status starts
        // as FAILED and stays so on any exception, such as a non-numeric userId; the result
        // carries the account even when the name is not unique.
        return DBUtils.executeAction(new Action<UserAccountUpdateResult>() {
            @Override
            public UserAccountUpdateResult execute(CommonBaseDAO commonBaseDAO) {
                UserAccountUpdateResult result = new UserAccountUpdateResult();
                
                try {
                    result.setStatus(UserAccountUpdateStatusEnum.FAILED);
                    UserAccountDAO userAccountDAO = new UserAccountDAO(commonBaseDAO.getHbSession());
                    
                    // ensure user name is unique, then get the existing user account to be edited
                    boolean isUniqueUserName = userAccountDAO.isUniqueUserName(userName, userId);
                    UserAccount userAccount = null;
                    // A null or empty userId means a new account; otherwise the account is loaded
                    // by parsed id.
                    if (userId != null && !userId.isEmpty()) {
                        userAccount = (UserAccount)userAccountDAO.findByPK(UserAccount.class, Integer.parseInt(userId));
                    } else {
                        userAccount = new UserAccount();
                    }
                    
                    // set the user account for the result
                    result.setUserAccount(userAccount);
                    
                    // if the user name is unique, then perform update or addition
                    if (isUniqueUserName) {
                        // The previous password is kept to decide below whether the password
                        // timestamp must move.
                        String existingPassword = userAccount.getPassword();
                        userAccount.setFirstName(firstName);
                        userAccount.setLastName(lastName);
                        userAccount.setUserName(userName);
                        // The password changes only when changePassword is true and a password is
                        // given, and it is stored encrypted; otherwise the old value stays.
                        if (changePassword!=null && changePassword && password!=null) {
                            //will come in only when change password flag is enabled
                            userAccount.setPassword(Encrypt.encrypt(password));
                        }
                        userAccount.setDescription(description);
                        userAccount.setIsEnabled(enabled);
                        userAccount.setIsLocked(locked);
                        //can have null password
                        if ((userAccount.getPswdLastUpdateTime() == null) || (existingPassword == null) || 
                           ((userAccount.getPswdLastUpdateTime() != null) &&  (existingPassword != null) && (!userAccount.getPassword().equals(existingPassword)))) {
                            // The timestamp is reset when no timestamp exists yet, when there was
                            // no previous password, or when the stored password now differs; an
                            // edit that keeps the same password leaves it unchanged.
                            userAccount.setPswdLastUpdateTime(Calendar.getInstance().getTimeInMillis());
                        }
                        userAccount.setPswdChangeState(pswdChangeState);
                        userAccountDAO.save(userAccount);
                        // Only for a new account, after it has been saved so the new rows can
                        // reference it: every UistateDefault is copied to a Uistate for the user,
                        // then a default UserAccountSetting is created.
                        if (userId == null || userId.isEmpty()) {
                            // add in the default ui states for the new user account
                            List<UistateDefault> defaultUIStates = userAccountDAO.execute("select a from UistateDefault a", null);
                            for (UistateDefault uistateDefault : defaultUIStates) {
                                Uistate uistate = new Uistate();
                                uistate.setState(uistateDefault.getState());
                                uistate.setStateKey(uistateDefault.getStateKey());
                                uistate.setUserAccount(userAccount);
                                userAccountDAO.save(uistate);
                            }
                            
                            // add in the default user account setting and save
                            createUserAccountSetting(userAccount, userAccountDAO);
                        }
                        result.setStatus(UserAccountUpdateStatusEnum.SUCCESS);
                    } else {
                        // With a non-unique name nothing is changed or saved.
                        result.setStatus(UserAccountUpdateStatusEnum.NOT_UNIQUE);
                    }
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                }
                return result;
            }
        });
    }
    
    /**
     * Default settings: light color scheme, browser time preference, an empty JSON object, false,
     * and two nulls, as passed to the constructor.
     */
    private void createUserAccountSetting(UserAccount userAccount, UserAccountDAO userAccountDAO) {
        UserAccountSetting userAccountSetting = new UserAccountSetting(userAccount, WebConstants.ColorScheme.LIGHT.getValue(),
                WebConstants.TimePreference.BROWSER.getValue(), "{}", false, null, null);
        userAccountDAO.save(userAccountSetting);
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getSymptomInfos(...);
     */
    @Override
    public List<SymptomInfo> getSymptomInfos() throws Exception {
        // Builds one SymptomInfo per entry of the AlertDAO map, using the key and the pair's first
        // and second values; a null map gives an empty list, and order follows the map's key
        // iteration.
        Map<String,Pair<String,String>> symptomTypesMap = DBUtils.executeAction(new Action<Map<String,Pair<String,String>>>() {
            @Override
            public Map<String,Pair<String,String>> execute(CommonBaseDAO commonBaseDAO) {
                try {
                    AlertDAO alertDAO = new AlertDAO(commonBaseDAO.getHbSession());
                    return alertDAO.getSymptomTypesMap();
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
        List<SymptomInfo> symptomInfoList = new ArrayList<SymptomInfo>();
        if (symptomTypesMap != null) {
                Iterator<String> symptomTypesMapKeys = symptomTypesMap.keySet().iterator();
                while (symptomTypesMapKeys.hasNext()) {
                    String key = symptomTypesMapKeys.next();
                    Pair<String,String> symptomInfoPair = symptomTypesMap.get(key);
                    String reason = symptomInfoPair.getfirst();
                    String img = symptomInfoPair.getsecond();
                    symptomInfoList.add(new SymptomInfo(key, reason, img));
                }
        }
        return symptomInfoList;
    }

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getVersion();
     */
    @Override
    public Version getVersion()throws Exception {
        // Returns the single Version row, or null on failure.
        return DBUtils.executeAction(new Action<Version>() {
            @Override
            public Version execute(CommonBaseDAO commonBaseDAO) {
                try {
                    return (Version)commonBaseDAO.executeSingle("select a from Version as a", null);
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#hasLicense();
     */
    @Override
    public boolean hasLicense()throws Exception {
        // When licenses are not enforced the answer is true; otherwise it is true only when the
        // license manager lists at least one licensed entry.
        LicenseManager licManager = ServiceManagerClient.getLicenseManager();
        if(!licManager.isLicenseEnforced())
            return true;
        return ((licManager.getLicensed()).size()>0);
    }    

    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#isExpired();
     */
    @Override
    public boolean isExpired()throws Exception {
        // True when the license manager lists at least one expired entry.
        LicenseManager licManager = ServiceManagerClient.getLicenseManager();
        List<String> expiredList = licManager.getExpired();
        return (expiredList.size()>0);
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getUnlicensed();
     */
    @Override
    public List<VcConnectionIntf> getUnlicensed() throws Exception {
        // Passes the license manager's unlicensed list straight through.
        LicenseManager licManager = ServiceManagerClient.getLicenseManager();
        return licManager.getUnlicensed();
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#isOverused();
     */
    @Override
    public boolean isOverused() throws Exception {
        // True when the license manager lists at least one over-used entry.
        LicenseManager licManager = ServiceManagerClient.getLicenseManager();
        return (licManager.getOverUsed().size()>0); 
    }
    
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getLicenseState();
     */
    @Override
    public Map<String, LicenseConstants.LicenseState> getLicenseState() throws Exception {
        // Passes the license manager's state map straight through.
        LicenseManager licManager = ServiceManagerClient.getLicenseManager();
        return licManager.getLicenseState();
     }    
     
    @Override
    public EmailFilterPluginUtils.EmailFilterAlertPluginConfig getEmailFilterAlertPluginConfig() throws Exception {
        // A new EmailFilterPluginUtils is created per call; reading the configuration is left
        // entirely to it.
        EmailFilterPluginUtils emailFilterPluginUtils = new EmailFilterPluginUtils();
        return emailFilterPluginUtils.getAlertPluginConfig();
    }
    
    @Override
    public Integer saveEmailFilterAlertPluginConfig(EmailFilterPluginUtils.EmailFilterAlertPluginConfig emailFilterAlertPluginConfig) throws Exception {
        // Saving is delegated to a fresh EmailFilterPluginUtils, and its returned id is passed
        // back.
        EmailFilterPluginUtils emailFilterPluginUtils = new EmailFilterPluginUtils();
        return emailFilterPluginUtils.saveEmailFilterAlert(emailFilterAlertPluginConfig);
    }
    /**
     * @see com.galvarex.alive.vm.ConfigurationManager#getVcopsAppEntity();
     */
    @Override
    public Entity getVcopsAppEntity() throws Exception {
        // Finds the resource of TYPE 2 with a fixed name and returns null if it is absent.
        // Otherwise its details are fetched from VcopsDataClient with an empty set, and the kind
        // info and named setting id are null when no details come back.
        return DBUtils.executeAction(new Action<Entity>() {
            @Override
            public Entity execute(CommonBaseDAO commonBaseDAO) {
                try {
                    Resource res = (Resource)commonBaseDAO.executeSingle("select a from Resource as a where a.name = ? and a.type = ?", 
                            new Object[]{ "VMware vCenter Operations", Integer.valueOf(2) });
                    if (res == null) {
                        return null;
                    }
                    
                    ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(res.getResourceId().intValue(), new HashSet<>());
                    return new Entity(res.getResourceId().intValue(), res.getName(), resourceDetail!=null? new ResourceKindInfo(resourceDetail, resourceDetail.getResourceKind()) : null, null, null, resourceDetail!=null? resourceDetail.getNamedSettingId() : null); 
                } catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                    return null;
                }
            }
        });
    }

    /**
     * Deletes a credential and its fields only when the credential exists and no resource
     * references it; errors are logged and swallowed, so callers such as the finally block in
     * testAdapterConnection never see an exception from here.
     */
    @Override
    public void deleteCredentials(final Integer credentialId) throws Exception {
        try {
            DBUtils.executeVoid(new VoidAction() {

                @Override
                public void executeVoid(CommonBaseDAO dao) throws Exception {
                    Credential credential = (Credential)dao.findByPK(Credential.class, credentialId);
                    if(credential != null) {
                        // Fields are deleted before the credential because they reference it.
                        if(credential.getResources().isEmpty()) {
                            for(CredentialField credentialField: credential.getCredentialFields()) {
                                dao.delete(credentialField);
                            }
                            dao.delete(credential);
                        }
                    }
                }
                
            });
        } catch ( Exception e) {
            LogUtil.log(logger, e.getMessage(), e);
        }
    }

    /**
     * Finds a credential by credential kind id and name. If found, its fields are updated; if not,
     * a new one is created from the map, or nothing happens when the map is null or empty. Returns
     * the credential id or null; errors are logged and null is returned.
     */
    @Override
    public Integer saveOrUpdateCredentials(final Integer credentialKindId, final String credentialName,
            final Map<String, String> credentialFields) throws Exception {
        Integer credentialId = null;
        try {
            credentialId = DBUtils.executeAction(new Action<Integer>() {

                @Override
                public Integer execute(CommonBaseDAO dao) throws Exception {
                    // Map keys here are credential kind field keys, not the "credentialField_"
                    // plus id keys used by saveAdapterInstanceCredentials.
                    Credential credential = (Credential) dao.executeSingle("select a from Credential as a where a.credentialKind.credkindId=? and a.name=?",
                            new Object[] { credentialKindId, credentialName });

                    if (credential != null) {
                        for (CredentialField credentialField : credential.getCredentialFields()) {
                            CredentialKindField credentialKindField = credentialField.getCredentialKindField();
                            String credkindfieldKey = credentialKindField.getCredkindfieldKey();
                            String value = credentialFields.get(credkindfieldKey);
                            // A field missing from the map keeps its stored value, and that value,
                            // decrypted for password fields, is written back into the caller's
                            // map. Stored fields USER and PASSWORD with a map holding only USER
                            // update USER and add PASSWORD to the map.
                            if (value == null) {
                                String stringval = credentialField.getStringval();
                                if (credentialKindField.isPassword()) {
                                    stringval = Encrypt.decrypt(stringval);
                                }
                                    
                                credentialFields.put(credkindfieldKey, stringval);
                                continue;
                            } else {
                                // A supplied value is encrypted for password fields and overwrites
                                // the stored one; kind fields with no stored CredentialField are
                                // not created in this branch.
                                if (credentialKindField.isPassword()) {
                                    value = Encrypt.encrypt(value);
                                }
    
                                credentialField.setStringval(value);
                                dao.save(credentialField);
                            }
                        }
                    } else if (credentialFields != null && !credentialFields.isEmpty()) {
                        // If Credential is null then this is the pattern:
                        // create Credential object -> set CredentialKind -> set Name -> save
                        // create credential field -> set CredentialKindField -> set Credential -> set StringVal -> save
                        CredentialKind credentialKind = (CredentialKind) dao.findByPK(CredentialKind.class, credentialKindId);
                        // An unknown credential kind id creates nothing and the method returns
                        // null.
                        if (credentialKind != null) {
                            credential = new Credential(credentialKind);
                            credential.setName(credentialName);
                            dao.save(credential);
                            // A field row is created only for kind fields that have a value in the
                            // map; others are left absent.
                            for (CredentialKindField credentialKindField : credentialKind.getCredentialKindFields()) {
                                String value = credentialFields.get(credentialKindField.getCredkindfieldKey());
                                if (value != null) {
                                    CredentialField credentialField = new CredentialField();
                                    credentialField.setCredentialKindField(credentialKindField);
                                    credentialField.setCredential(credential);
                                    if (credentialKindField.isPassword()) {
                                        value = Encrypt.encrypt(value);
                                    }
                                    credentialField.setStringval(value);
                                    dao.save(credentialField);
                                }
                            }
                        }
                    }

                    // The id of the found or newly saved credential, or null when neither exists.
                    return credential != null ? credential.getCredId() : null;
                }
                
            });
        } catch ( Exception e) {
            LogUtil.log(logger, e.getMessage(), e);
        }
        return credentialId;
    }

}
