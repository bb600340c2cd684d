/*
 * Reads alert data for the alert service by building native SQL with SqlBuilder and Conditions,
 * running it through the Hibernate session held by the inherited AlertDAO, and mapping each result
 * row into a value object with a ResultTransformer. Each query method follows the same path:
 * compose select, from, where and order-by clauses, append bind values in the order their
 * placeholders appear, build a SQLQuery, declare the scalar column types, attach a transformer,
 * then call list(). Alert listing and counting share one FROM clause (setFromClause) and one
 * field-to-column map, so filters, orderings and search terms resolve to the same table aliases.
 * Several methods delegate to the parent DAO and rethrow its exceptions as RuntimeException.
 */
package com.vmware.vcops.alerts.dao.impl;

import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.hibernate.dao.AlertDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.alerts.AlertField;
import com.vmware.vcops.alerts.AlertFilter;
import com.vmware.vcops.alerts.AlertQuerySpec;
import com.vmware.vcops.alerts.AlertSearchFilter;
import com.vmware.vcops.alerts.AlertTypeFilter;
import com.vmware.vcops.alerts.AlertUtils;
import com.vmware.vcops.alerts.Orderable;
import com.vmware.vcops.alerts.Ordering;
import com.vmware.vcops.alerts.Paginable;
import com.vmware.vcops.alerts.ResourceKindTypeFilter;
import com.vmware.vcops.alerts.dao.AlertDAO2;
import com.vmware.vcops.alerts.dao.DAOUtils;
import com.vmware.vcops.alerts.dao.bldr.Conditions;
import com.vmware.vcops.alerts.dao.bldr.SingleConditionBuilder;
import com.vmware.vcops.alerts.dao.bldr.SqlBuilder;
import com.vmware.vcops.alerts.dao.bldr.SqlClauses;
import com.vmware.vcops.alerts.dao.pojos.AlertResourceViolatedMetric;
import com.vmware.vcops.alerts.dao.pojos.AlertTriggerInfo;
import com.vmware.vcops.alerts.dao.pojos.MetricsInfoInput;
import com.vmware.vcops.alerts.utils.TypedTransformer;
import com.vmware.vcops.alerts.vo.AlertVO;
import com.vmware.vcops.alerts.vo.ResourceInfo;
import com.vmware.vcops.alerts.vo.RootCauseEssentials;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.Closure;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.BasicTransformerAdapter;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.Type;

/*
 * Hibernate based implementation of AlertDAO2.
 */
public class AlertDAO2Impl extends AlertDAO implements AlertDAO2
{
    /*
     * Logger.
     */
    private static final Logger logger = Logger.getLogger(AlertDAO2Impl.class.getName());
    /**
     * Every query in this class runs on the session handed to the parent here, so the caller owns
     * its lifetime and any transaction around these reads.
     */
    public AlertDAO2Impl(Session session)
    {
        super(session);
    }

    /*
     * Retrieves names and health for each related resource for each alert in the given identifier list.
     *
     * If the given list is empty then this will return empty map.
     */
    @SuppressWarnings("unchecked")
	@Override
    public Map<Integer/*alertId*/, List<ResourceInfo>> getRelatedResourcesHealths(List<Integer> alertList, final boolean orderByHealth, Integer limit, boolean child)
    {
        // A null or empty id list returns before any SQL is built, so no empty IN clause is ever
        // produced; the returned map is immutable.
        if(alertList == null || alertList.size() == 0)
        {
            return Collections.emptyMap();
        }

        // The child flag picks which side of the health-history row to follow: true joins
        // AliveResource on CHILD_RESOURCE_ID, false on PARENT_RESOURCE_ID, and the not-null
        // condition tests the same column so rows without that link are dropped. The Tier left
        // join supplies d.rank for the name-based ordering below.
        SqlBuilder builder = new SqlBuilder()
        .select("c.RESOURCE_ID, c.NAME, c.TYPE, b.health, a.AlertID")
        .from("Alert a",
                "inner join ResourceHealthHistoryRow b on (b.HealthHistoryID = a.HealthHistoryID)",
                "inner join AliveResource c on (c.RESOURCE_ID = b."+ (child ? "CHILD_RESOURCE_ID)" : "PARENT_RESOURCE_ID)") ,
        "left join Tier d on (c.TIER_ID = d.TIER_ID)")
        .where(Conditions.andExpr(
                Conditions.in("a.AlertID").intValues(alertList),
                Conditions.isNotNull(child ? "b.CHILD_RESOURCE_ID" : "b.PARENT_RESOURCE_ID")))
                .orderBy(Conditions.asc("a.AlertID"));

        // Rows are ordered by alert id first so each alert's rows arrive together; the secondary
        // key is health ascending, or tier rank then resource name, and that is the order in which
        // the transformer sees each alert's resources.
        if(orderByHealth)
        {
            builder.orderBy(Conditions.asc("health"));
        }else
        {
            builder.orderBy(Conditions.asc("d.rank"), Conditions.asc("c.NAME"));
        }

        // The transformer fills this map as a side effect while list() runs, keyed by alert id;
        // the list that list() returns is discarded.
        final Map<Integer, List<ResourceInfo>> rsInfoLst = AlertUtils.newMultiMap();

        SQLQuery query = builder.build().toQuery(getHbSession());
        // The scalar aliases must match the select columns; declaring them fixes the Java types
        // the transformer reads (Integer for ids, type and health, String for name).
        DAOUtils.addIntScalars(query, "resource_id", "health", "alertId", "type")
        .addScalar("name", Hibernate.STRING);

        // The limit applies to the whole result set, not per alert: with three alerts and a limit
        // of 10, only the first 10 rows in the ordering above are read, so later alerts may get
        // few or no entries.
        if(limit != null)
        {
            query.setMaxResults(limit);
        }

        query.setResultTransformer(new BasicTransformerAdapter()
        {
            @Override
            public Object transformTuple(Object[] tuple, String[] aliases) {
                TransformerHelper th = new TransformerHelper(tuple, aliases);
                final int alertId = th.asInt("alertId");
                Integer health = th.asInt("health");
                // The colour text is derived from the numeric health through
                // CommonConstants.HealthState, so it matches the health value stored on the same
                // ResourceInfo.
                String color = CommonConstants.HealthState.fromHealth(health).toString();
                ResourceInfo rsInfo = new ResourceInfo(th.asInt("resource_id"), th.str("name"), th.asInt("type"), health, color, !orderByHealth);
                AlertUtils.addValue(rsInfoLst, alertId, rsInfo);
                return rsInfo;
            }
        });
        // Runs the query; results are gathered into rsInfoLst by the transformer rather than taken
        // from this return value.
        query.list();
        return rsInfoLst;
    }


    /**
     * Converts the JDBC type codes recorded with the bind arguments into Hibernate Type objects
     * using HibernateTypeTransformer.
     */
    protected Type[] translateToHbArgs(SqlClauses.SqlArgs sqlDataHolder)
    {
        return new HibernateTypeTransformer().convert(sqlDataHolder.getTypeOfArgs());
    }

    @Override
    public AlertTriggerInfo getAlertTriggerInfo(int alertId, int langId) {
        // Bind values are consumed strictly left to right: the four appendArgAndType calls on the
        // select feed the two CASE expressions (integer 2 and "System Attributes", twice), and the
        // four langId values feed the four Localized_Name joins in the from clause. Adding or
        // moving a placeholder in either clause means moving its value to the matching position.
        // Each adapter-kind id column is 0 when the metric is a super metric or sits in that
        // attribute group, and otherwise the attribute's adapter kind.
        final SqlBuilder builder = new SqlBuilder()
        .select("a.AlarmID, b.RESOURCE_ID, b.ATTRKEY_ID, c.NAME as resourceName, b.MessageInfo, b.SymtomID as alarmSymptomID, ",
                "f.Reason as alarmReason, e.Classification as alarmClassification, e.SubClassification as alarmSubClassification, ",
                "(case when (k.SuperMetricId is not null or (m.TYPE = ? and m.RKATTRIBGROUP_KEY = ?)) then 0 else l.ADAPTER_KIND_ID end) as dsAdapterKindId, ",
                "o.NAME as dsAdapterKindName, a.SymptomID as alertMapSymptomID, i.Reason as alertMapReason, h.Classification as alertMapClassification, ",
                "h.SubClassification as alertMapSubClassification, a.Probability, a.PredictionTime, (CASE WHEN (p.NAME = 'string') THEN 1 ELSE 0 END) as isStringMetric, ",
                "r.NAME as resourceKindName, a.AlertID, s.RESOURCE_ID as alertResourceId, t.NAME as alertResourceName, v.NAME as alertResourceKindName, ",
                "g.ATTRKEY_ID as alertMapAttrKeyId, (CASE WHEN (z.NAME = 'string') THEN 1 ELSE 0 END) as alertMapIsStringMetric, ",
        "(case when (x.SuperMetricId is not null or (aa.TYPE = ? and aa.RKATTRIBGROUP_KEY = ?)) then 0 else y.ADAPTER_KIND_ID end) as alertMapDSAdapterKindId, ",
        "ac.NAME as alertMapDSAdapterKindName ")
        .appendArgAndType(2, Types.INTEGER)
        .appendArgAndType("System Attributes", Types.VARCHAR)
        .appendArgAndType(2, Types.INTEGER)
        .appendArgAndType("System Attributes", Types.VARCHAR)
        .from("AlertMap a inner join Alarm b on (b.AlarmID = a.AlarmID) inner join AliveResource c on (c.RESOURCE_ID = b.RESOURCE_ID) " +
                "inner join ResourceKind q on (q.RESKND_ID = c.RESKND_ID) " +
                "inner join Localized_Name r on (r.ADAPTER_KIND_ID = q.ADAPTER_KIND_ID and r.NAME_ID = q.NAME_ID and r.LANG_ID = ? ) " +
                "inner join Symtom d on (d.SymtomID = b.SymtomID) inner join SymtomType e on (e.SymTypeID = d.SymTypeID) inner join UILocalizedWord f on (f.DescriptionNameID = e.DescriptionNameID) " +
                "inner join Alert s on (s.AlertID = a.AlertID) inner join AliveResource t on (t.RESOURCE_ID = s.RESOURCE_ID) inner join ResourceKind u on (u.RESKND_ID = t.RESKND_ID) " +
                "inner join Localized_Name v on (v.ADAPTER_KIND_ID = u.ADAPTER_KIND_ID and v.NAME_ID = u.NAME_ID and v.LANG_ID = ?) " +
                "left join ResourceAttributeKey j on (j.RESOURCE_ID = b.RESOURCE_ID and j.ATTRKEY_ID = b.ATTRKEY_ID) left join ResourceGlobalKey k on (k.ResourceId = b.RESOURCE_ID and k.AttrKeyId = b.ATTRKEY_ID) " +
                "left join ResourceKindAttribute l on (l.RKATTRIB_ID = j.RKATTRIB_ID) left join DataType p on (p.DATATYPE_ID = l.DATATYPE_ID) " +
                "left join ResourceKindAttributeGroup m on (m.RESKINDATTRGRP_ID = l.RESKINDATTRGRP_ID) left join AdapterKind n on (n.ADAPTER_KIND_ID = l.ADAPTER_KIND_ID) " +
                "left join Localized_Name o on (o.ADAPTER_KIND_ID = n.ADAPTER_KIND_ID and o.NAME_ID = n.NAME_ID and o.LANG_ID = ?) " +
                "left join Symtom g on (g.SymtomID = a.SymptomID) " +
                "left join SymtomType h on (h.SymTypeID = g.SymTypeID) left join UILocalizedWord i on (i.DescriptionNameID = h.DescriptionNameID) " +
                "left join ResourceAttributeKey w on (w.RESOURCE_ID = s.RESOURCE_ID and w.ATTRKEY_ID = g.ATTRKEY_ID) " +
                "left join ResourceGlobalKey x on (x.ResourceId = s.RESOURCE_ID and x.AttrKeyId = g.ATTRKEY_ID) " +
                "left join ResourceKindAttribute y on (y.RKATTRIB_ID = w.RKATTRIB_ID) " +
                "left join DataType z on (z.DATATYPE_ID = y.DATATYPE_ID) " +
                "left join ResourceKindAttributeGroup aa on (aa.RESKINDATTRGRP_ID = y.RESKINDATTRGRP_ID) " +
                "left join AdapterKind ab on (ab.ADAPTER_KIND_ID = y.ADAPTER_KIND_ID) " +
        "left join Localized_Name ac on (ac.ADAPTER_KIND_ID = ab.ADAPTER_KIND_ID and ac.NAME_ID = ab.NAME_ID and ac.LANG_ID = ?) ")
        .appendTypeAndArgs(Types.INTEGER , langId, langId, langId, langId)
        .where(Conditions.andExpr(Conditions.eq("a.AlertID").intValue(alertId), Conditions.eq("a.IsTrigger").intValue(1)))
        .orderBy(Conditions.asc("a.AlertID"))
        ;

        // Only alert-map rows flagged IsTrigger = 1 for this alert are selected, so the query
        // describes the triggering alarm together with the alert's own resource.
        final SQLQuery query = builder.build().toQuery(getHbSession());
        DAOUtils.addIntScalars(query, "alarmID", "resource_id", "attrkey_id", "alarmSymptomID", "alarmClassification",
                "alarmSubClassification", "dsAdapterKindId", "alertMapSymptomID", "alertMapClassification",
                "alertMapSubClassification", "alertMapSubClassification", "PredictionTime", "isStringMetric",
                "AlertID", "alertResourceId", "alertMapAttrKeyId", "alertMapIsStringMetric", "alertMapDSAdapterKindId")
                ;
        DAOUtils.addStringScalars(query, "resourceName", "MessageInfo", "alarmReason", "dsAdapterKindName",
                "alertMapReason", "resourceKindName", "alertResourceName", "alertResourceKindName",
                "alertMapDSAdapterKindName")
                ;
        // Probability is the only double column; the adapter is attached before list() so rows
        // come back as AlertTriggerInfo objects.
        query.addScalar("Probability", Hibernate.DOUBLE)
        .setResultTransformer(ALERT_TRIGGER_INFO_ADAPTER);

        // Zero rows yield null rather than an exception; when several trigger rows exist, only the
        // first in the query's order is returned.
        List<AlertTriggerInfo> result = query.list();
        if(result.size() > 0)
        {
            return result.get(0);
        }else
        {
            return null;
        }
    }

    /**
     * Kept as a shared constant because it holds no per-call state; each row becomes a new
     * AlertTriggerInfo filled by alias lookups through TransformerHelper, with the 0/1
     * isStringMetric CASE columns read as booleans.
     */
    private static final ResultTransformer ALERT_TRIGGER_INFO_ADAPTER = new BasicTransformerAdapter() {
        @Override
        public Object transformTuple(Object[] tuple, String[] aliases) {
            TransformerHelper helper = new TransformerHelper(tuple, aliases);
            AlertTriggerInfo tInfo = new AlertTriggerInfo();
            tInfo.setAlarmId(helper.asInt("alarmId"));
            tInfo.setResourceId(helper.asInt("resource_id"));
            tInfo.setAttrKeyId(helper.asInt("attrkey_id"));
            tInfo.setResourceName(helper.str("resourceName"));
            tInfo.setMessageInfo(helper.str("messageInfo"));
            tInfo.setAlarmSymptomId(helper.asInt("alarmSymptomId"));
            tInfo.setAlarmReason(helper.str("alarmReason"));
            tInfo.setAlarmClassification(helper.asInt("alarmClassification"));
            tInfo.setAlarmSubClassification(helper.asInt("alarmSubClassification"));
            tInfo.setDsAdapterKindId(helper.asInt("dsAdapterKindId"));
            tInfo.setDsAdapterKindName(helper.str("dsAdapterKindName"));
            tInfo.setAlertMapSymptomId(helper.asInt("alertMapSymptomID"));
            tInfo.setAlertMapReason(helper.str("alertMapReason"));
            tInfo.setProbability(helper.dble("probability"));
            tInfo.setPredictionTime(helper.asInt("predictionTime"));
            tInfo.setStringMetric(helper.bool("isStringMetric"));
            tInfo.setTriggerResourceKindName(helper.str("resourceKindName"));
            tInfo.setAlertResourceId(helper.asInt("alertResourceId"));
            tInfo.setAlertResourceName(helper.str("alertResourceName"));
            tInfo.setAlertResourceKindName(helper.str("alertResourceKindName"));
            tInfo.setAlertMapAttrKeyId(helper.asInt("alertMapAttrKeyId"));
            tInfo.setAlertMapStringMetric(helper.bool("alertMapIsStringMetric"));
            tInfo.setAlertMapDSAdapterKindId(helper.asInt("alertMapDSAdapterKindId"));
            tInfo.setAlertMapDSAdapterStringName(helper.str("alertMapDSAdapterKindName"));
            return tInfo;
        }
    };

    /**
     * Stateless row mapper for getAlertResourceViolatedMetrics; the 0/1 CASE columns isTrigger,
     * isStringMetric and isMultimodal are read as booleans.
     */
    private static final ResultTransformer RESOURCE_VIOLATED_METRICS_ADAPTER = new BasicTransformerAdapter() {
        @Override
        public Object transformTuple(Object[] tuple, String[] aliases) {
            TransformerHelper th = new TransformerHelper(tuple, aliases);
            AlertResourceViolatedMetric arvm = new AlertResourceViolatedMetric();
            arvm.setResourceId(th.asInt("resource_id"));
            arvm.setAttrKeyId(th.asInt("attrkey_id"));
            arvm.setSymptomId(th.asInt("symptomId"));
            arvm.setClassification(th.asInt("classification"));
            arvm.setSubClassification(th.asInt("subClassification"));
            arvm.setViolationType(th.asInt("violationType"));
            arvm.setTrigger(th.bool("isTrigger"));
            arvm.setDsAdapterKindId(th.asInt("dsAdapterKindId"));
            arvm.setDsAdapterKindName(th.str("dsAdapterKindName"));
            arvm.setStringMetric(th.bool("isStringMetric"));
            arvm.setMultimodal(th.bool("isMultimodal"));
            return arvm;
        }
    };

    @SuppressWarnings({ "unchecked" })
    @Override
    public List<AlertResourceViolatedMetric> getAlertResourceViolatedMetrics(
            int alertId, boolean kpi, Integer resourceId, Integer langId)
    {
        // The kpi flag becomes KPI = 1 or KPI = 0, so KPI and non-KPI violations never appear in
        // one result.
        SqlBuilder.SqlConditionChainBuilder andCondition = Conditions.andExpr(Conditions.eq("a.AlertID").intValue(alertId),
                Conditions.eq("b.KPI").intValue(kpi ? 1 : 0));
        // A given resource id selects violations recorded against that child resource; null
        // selects only rows with no child resource, not all rows.
        if(resourceId != null)
        {
            andCondition.addChild(Conditions.eq("b.CHILD_RESOURCE_ID").intValue(resourceId));
        }else
        {
            andCondition.addChild(Conditions.isNull("b.CHILD_RESOURCE_ID"));
        }
        // After the two values used by dsAdapterKindId, the six subtype keys fill the isMultimodal
        // CASE in pairs (multinomial, sparse) for the package attribute n, the resource kind
        // attribute h and the super-metric package entry o; a row counts as multimodal when any of
        // the three has either subtype.
        SqlBuilder builder = new SqlBuilder()
        .select("b.RESOURCE_ID, b.ATTRKEY_ID, b.SymptomID, f.Classification, f.SubClassification,",
                "b.CriticalLevelId, b.ViolationType, b.IsTrigger, (case when (d.SuperMetricId is not null or " +
                "    (i.TYPE = ? and i.RKATTRIBGROUP_KEY = ?)) then 0 else h.ADAPTER_KIND_ID end) as dsAdapterKindId, " +
                "k.NAME as dsAdapterKindName, " +
                "(CASE WHEN (l.NAME = 'string') THEN 1 ELSE 0 END) as isStringMetric, " +
                "(CASE WHEN ((n.DT_TYPE is not null and (n.DT_TYPE = ? or n.DT_TYPE = ?)) " +
                " or (h.DT_TYPE is not null and (h.DT_TYPE = ? or h.DT_TYPE = ?)) " +
                "  or (o.DT_TYPE is not null and (o.DT_TYPE = ? or o.DT_TYPE = ?))) THEN 1 ELSE 0 END) as isMultimodal, " +
                "m.NAME as resourceName")
                .appendArgAndType(2, Types.INTEGER)
                .appendArgAndType("System Attributes", Types.VARCHAR)
                .appendArgAndType(CommonConstants.DTPluginSubtypes.MULTINOMIAL.getKey(), Types.VARCHAR)
                .appendArgAndType(CommonConstants.DTPluginSubtypes.SPARSE.getKey(), Types.VARCHAR)
                .appendArgAndType(CommonConstants.DTPluginSubtypes.MULTINOMIAL.getKey(), Types.VARCHAR)
                .appendArgAndType(CommonConstants.DTPluginSubtypes.SPARSE.getKey(), Types.VARCHAR)
                .appendArgAndType(CommonConstants.DTPluginSubtypes.MULTINOMIAL.getKey(), Types.VARCHAR)
                .appendArgAndType(CommonConstants.DTPluginSubtypes.SPARSE.getKey(), Types.VARCHAR)
                ;
        // The langId appended here binds after all select placeholders because the from clause
        // follows the select in the built SQL; it only affects the localized adapter kind name.
        builder.from("Alert a inner join MetricViolationHistoryRow b on (b.ViolationHistoryID = a.ViolationHistoryID) " +
                "inner join AliveResource m on (m.RESOURCE_ID = b.RESOURCE_ID) " +
                "left join ResourceAttributeKey c on (c.RESOURCE_ID = b.RESOURCE_ID and c.ATTRKEY_ID = b.ATTRKEY_ID) " +
                "left join ResourceGlobalKey d on (d.ResourceId = b.RESOURCE_ID and d.AttrKeyId = b.ATTRKEY_ID) " +
                "left join Symtom e on (e.SymtomID = b.SymptomID) " +
                "left join SymtomType f on (f.SymTypeID = e.SymTypeID) " +
                "left join UILocalizedWord g on (g.DescriptionNameID = f.DescriptionNameID) " +
                "left join ResourceKindAttribute h on (h.RKATTRIB_ID = c.RKATTRIB_ID) " +
                "left join Attribute n on (n.ATTRPKG_ID = m.ATTRPKG_ID and n.RKATTRIB_ID = c.RKATTRIB_ID) " +
                "left join SMPkgEntry o on (o.SMPackageId = m.SMPackageId and o.SMId = d.SuperMetricId) " +
                "left join DataType l on (l.DATATYPE_ID = h.DATATYPE_ID) " +
                "left join ResourceKindAttributeGroup i on (i.RESKINDATTRGRP_ID = h.RESKINDATTRGRP_ID) " +
                "left join AdapterKind j on (j.ADAPTER_KIND_ID = h.ADAPTER_KIND_ID) " +
        "left join Localized_Name k on (k.ADAPTER_KIND_ID = j.ADAPTER_KIND_ID and k.NAME_ID = j.NAME_ID and k.LANG_ID = ?)")
        .appendArgAndType(langId, Types.INTEGER)
        .where(andCondition)
        .orderBy(Conditions.asc("b.Rank"));

        SQLQuery query = builder.build().toQuery(getHbSession());
        // IsTrigger, isMultimodal and isStringMetric come back as integers and become booleans in
        // RESOURCE_VIOLATED_METRICS_ADAPTER.
        DAOUtils.addIntScalars(query
                ,"RESOURCE_ID","ATTRKEY_ID","SymptomID","Classification","SubClassification","ViolationType","IsTrigger",
                "dsAdapterKindId","isMultimodal","isStringMetric");
        query.addScalar("resourceName", Hibernate.STRING);
        query.addScalar("dsAdapterKindName", Hibernate.STRING);
        query.setResultTransformer(RESOURCE_VIOLATED_METRICS_ADAPTER);

        // Rows arrive in ascending b.Rank order.
        return query.list();
    }

    @Override
    public Alert getAlert(int alertId)
    {
        // Session.load does not query at once and may return an uninitialised proxy; an id with no
        // row shows up as an exception when the proxy is first used, not as a null return.
        return (Alert)getHbSession().load(Alert.class, alertId);
    }


    /**
     * Reads columns by position, not alias: positions follow the order of the addScalars calls in
     * getMetricsInfoInputs (RESOURCEID, ATTRKEYID, then superMetricName, NAME), so reordering
     * those calls or their arguments changes which values land in MetricsInfoInput.
     */
    private static final BasicTransformerAdapter METRICS_INFO_ADAPTER = new BasicTransformerAdapter(){
        @Override
        public Object transformTuple(Object[] tuple, String[] aliases) {
            return new MetricsInfoInput((String)tuple[3], (Integer)tuple[0], (Integer)tuple[1], (String)tuple[2]);
        }
    };

    @SuppressWarnings("unchecked")
	@Override
    public List<MetricsInfoInput> getMetricsInfoInputs(
            int applicationResourceId)
    {
        try {
            // The UNION subquery yields the given resource plus its direct children from
            // ResourceMap, so super metrics are collected for that resource and one level below
            // it. Only package entries with UseDTLow, UseDTHigh or UseHardThreshold equal to 1 are
            // kept, and a null flag counts as not set. Rows are sorted by resource id, then super
            // metric name.
            String query = "select a.RESOURCEID, b.NAME, a.ATTRKEYID, d.NAME as superMetricName from RESOURCEGLOBALKEY a \n" +
                    "inner join (((select aliveRes.RESOURCE_ID from AliveResource aliveRes where aliveRes.RESOURCE_ID = ?)\n" +
                    "UNION(select rm1.CHILD_RESOURCE_ID as RESOURCE_ID from ResourceMap rm1 where rm1.PARENT_RESOURCE_ID = ?)\n" +
                    ")) subquery1 on (a.RESOURCEID = subquery1.RESOURCE_ID) inner join ALIVERESOURCE b on " +
                    "(b.RESOURCE_ID = a.RESOURCEID) inner join SMPkgEntry c on (c.SMPackageId = b.SMPackageId and c.SMId = a.SUPERMETRICID) " +
                    "inner join SUPERMETRIC d on (d.ID = c.SMId) where ((c.UseDTLow is not null and c.UseDTLow = 1) or " +
                    "(c.UseDTHigh is not null and c.UseDTHigh = 1) or (c.UseHardThreshold is not null and c.UseHardThreshold = 1)) " +
                    "order by a.RESOURCEID asc, d.NAME asc";
            SQLQuery q = getHbSession().createSQLQuery(query);
            // Placeholders are positional from 0 and both take the same id: once for the resource
            // itself and once as the parent in ResourceMap.
            q.setInteger(0, applicationResourceId).setInteger(1, applicationResourceId);

            DAOUtils.addScalars(q, Hibernate.INTEGER, "RESOURCEID", "ATTRKEYID");
            DAOUtils.addScalars(q, Hibernate.STRING, "superMetricName", "NAME");
            q.setResultTransformer(METRICS_INFO_ADAPTER);
            return q.list();
        } catch(Exception e)
        {
            // Any failure, including SQL errors raised by list(), is rethrown unchecked with the
            // original as its cause.
            throw new RuntimeException(e);
        }
    }


    /**
     * Stateless row mapper for getRootCausesInFlattenedFormat; it reads only the declared scalars,
     * while columns such as RootCauseID and isGrouped serve the SQL ordering.
     */
    private static final BasicTransformerAdapter ROOT_CAUSE_ESSENTIALS_ADAPTER  = new BasicTransformerAdapter()
    {
        @Override
        public Object transformTuple(Object[] tuple, String[] aliases) {
            TransformerHelper th = new TransformerHelper(tuple, aliases);
            RootCauseEssentials essential = new RootCauseEssentials();
            essential.setRootCauseId(th.asInt("rootCauseRowId"));
            essential.setSymptomId(th.asInt("symptomId"));
            essential.setReason(th.str("reason"));
            essential.setAffectSize(th.dble("affectSize"));
            essential.setResourceIdAffected(th.asInt("resource_id_affected"));
            essential.setAffectedResourceName(th.str("affectedResourceName"));
            essential.setLeadingTime(th.lng("leadingTime"));
            essential.setAlertId(th.asInt("alertId"));
            return essential;
        }
    };


    @SuppressWarnings("unchecked")
	@Override
    public Map<Integer/*alertId*/, RootCauseEssentials> getRootCausesInFlattenedFormat(
            List<Integer> alertIds)
    {
        // A null or empty list returns an immutable empty map without querying.
        if(alertIds == null || alertIds.size() == 0)
        {
            return Collections.emptyMap();
        }
        // The ordering groups rows by root cause, puts rows that belong to a RootCauseItem
        // (isGrouped = 1) before ungrouped ones, then sorts by item, larger affectSize first, and
        // row id as tie-breaker. RootCauseItem and AliveResource are left joined, so ungrouped
        // rows carry null affected-resource fields.
        SqlBuilder bldr = new SqlBuilder()
        .select("a.RootCauseRowId, a.RootCauseID, a.SymptomId, d.Reason, a.affectSize, a.RootCauseItemID, " +
                "(case when a.RootCauseItemID is not null then 1 else 0 end) as isGrouped, " +
                "e.RESOURCE_ID_AFFECTED, f.NAME as affectedResourceName, e.rank, e.leadingTime, a1.AlertID")
                .from("RootCauseRow a inner join Symtom b on (b.SymtomID = a.SymptomId) " +
                        "inner join Alert a1 on (a.RootCauseID = a1.RootCauseID) " +
                        "inner join SymtomType c on (c.SymTypeID = b.SymTypeID) " +
                "inner join UILocalizedWord d on (d.DescriptionNameID = c.DescriptionNameID) left join RootCauseItem e on " +
                "(e.RootCauseItemID = a.RootCauseItemID) left join AliveResource f on (f.RESOURCE_ID = e.RESOURCE_ID_AFFECTED) ")
                .orderBy(Conditions.asc("a.RootCauseID"), Conditions.desc("isGrouped"),
                        Conditions.asc("a.RootCauseItemID"), Conditions.desc("a.affectSize"), Conditions.asc("a.RootCauseRowId"));

        bldr.where(Conditions.in("a1.AlertID").intValues(alertIds));
        SQLQuery query = bldr.build().toQuery(getHbSession());
        query.setResultTransformer(ROOT_CAUSE_ESSENTIALS_ADAPTER);
        // The declared aliases decide which columns the transformer can read; affectSize is bound
        // as a double and leadingTime as a long.
        DAOUtils.addScalars(query, Hibernate.INTEGER, "rootCauseRowId", "symptomId","resource_id_affected", "alertID");
        DAOUtils.addScalars(query, Hibernate.STRING, "reason", "affectedResourceName");
        query.addScalar("affectSize", Hibernate.DOUBLE).addScalar("leadingTime", Hibernate.LONG);

        // The map keeps one entry per alert: each put replaces the previous one, so the surviving
        // value is the last row for that alert in the ordering above. For an alert whose rows come
        // back as R1, R2, R3, the map holds R3.
        List<RootCauseEssentials> essentials = query.list();
        Map<Integer,RootCauseEssentials> mp = new HashMap<Integer,RootCauseEssentials>();
        for(final RootCauseEssentials rce : essentials)
        {
            mp.put(rce.getAlertId(), rce);
        }
        return mp;
    }

    @Override
    public int getAlertsCount(final AlertQuerySpec aqo, int userId, int langId)
    {
        // Built from the same filter conditions as getAlerts but without ordering or pagination,
        // so it reports the total number of matching alerts rather than the size of one page.
        final SqlBuilder qBldr = new SqlBuilder().select("COUNT(a.alertId) as alert_count");
        // Without filters the count runs on Alert alone with no joins; with filters it uses the
        // full join from setFromClause, because filter columns refer to its aliases (c, d, e, i,
        // attrK, a1).
        if(aqo.getFilters() == null || aqo.getFilters().size() == 0)
        {
            qBldr.from("Alert a");
        }else
        {
            SqlBuilder.SqlConditionChainBuilder condBuilder = setFromClause(qBldr, langId);
            // no need to set order by clauses or handle pagination
            for(AlertFilter<?> filter : aqo.getFilters())
            {
                condBuilder.addChild(conditionFor(filter, userId));
            }
            qBldr.where(condBuilder);
        }
        SQLQuery q = qBldr.build().toQuery(getHbSession());
        q.addScalar("alert_count", Hibernate.INTEGER);
        @SuppressWarnings("unchecked")
        List<Integer> results = q.list();
        // A COUNT query yields a single row, so its first element is the total.
        return results.get(0);
    }

    /**
     * Pairs a SQL column expression with its java.sql.Types code; the code decides how filter
     * values are bound and whether a field takes part in text search.
     */
    private static final class ColumnAndType {
        final String column;
        final int sqlType;
        public ColumnAndType(String column, int sqlType) {
            this.column = column;
            this.sqlType = sqlType;
        }
    }

    /**
     * Column expressions here use the aliases from setFromClause and are only valid in queries
     * built on that FROM clause. Composite fields handled separately in conditionFor, such as
     * ALERT_TYPE_SUBTYPE, RESOURCE_KIND_AND_TYPE and SEARCH_STR, have no entry.
     */
    private static final Map<AlertField<?>, ColumnAndType> ALERT_FIELD_TO_COL_MAP = new HashMap<AlertField<?>, ColumnAndType>();

    private static void put(AlertField<?> field, String column, int type){
        ALERT_FIELD_TO_COL_MAP.put(field, new ColumnAndType(column, type));
    }

    static {
        put(AlertField.ALERT_ID                     , "a.AlertID"               , Types.INTEGER);
        put(AlertField.STATUS_ID                    , "a.StatusID"              , Types.INTEGER);
        put(AlertField.ALERT_TYPE                   , "a.Type"                  , Types.INTEGER);
        put(AlertField.SUB_TYPE                     , "a.SubType"               , Types.INTEGER);
        put(AlertField.CRITICAL_LEVEL               , "a.AlertLevel"            , Types.INTEGER);
        put(AlertField.CONTROL_STATE                , "a.ControlState"          , Types.INTEGER);
        put(AlertField.RESOURCE_ID                  , "a.RESOURCE_ID"           , Types.INTEGER);
        put(AlertField.RESOURCE_NAME                , "c.NAME"                  , Types.VARCHAR);
        put(AlertField.RESOURCE_KIND_ID             , "c.RESKND_ID"             , Types.INTEGER);
        put(AlertField.RESOURCE_KIND_TYPE           , "d.TYPE"                  , Types.INTEGER);
        put(AlertField.RESOURCE_KIND_NAME           , "e.NAME"                  , Types.VARCHAR);
        put(AlertField.INFO                         , "a.Info"                  , Types.VARCHAR);
        put(AlertField.START_TIME                   , "a.StartTimeUTC"          , Types.BIGINT);
        put(AlertField.DURATION                     , "a1.duration"             , Types.BIGINT);
        put(AlertField.UPDATE_TIME                  , "a.UpdateTimeUTC"         , Types.BIGINT);
        put(AlertField.CANCEL_TIME                  , "a.CancelTimeUTC"         , Types.BIGINT);
        put(AlertField.OWNER                        , "i.userId"                , Types.INTEGER);
        put(AlertField.USERNAME                     , "i.userName"              , Types.VARCHAR);
        put(AlertField.METRIC_NAME                  , "attrK.ATTR_KEY"          , Types.VARCHAR);
    }

    /**
     * Translates a filter's comparison operator into the SqlClauses operator that
     * SingleConditionBuilder expects.
     */
    private static final ComparisonOpEnumTransformer ENUM_TRANSFORMER = new ComparisonOpEnumTransformer();

    private static final Pattern NUMBER_EXTRACT = Pattern.compile("\\D+");

    @SuppressWarnings("unchecked")
	@Override
    public List<AlertVO> getAlerts(
            final AlertQuerySpec aqo, int userId, final int langId)
    {
        // Filters reach listAlerts through a closure, so listAlerts itself only handles the
        // select, join, ordering and paging; the spec supplies both the filters and the ordering
        // and pagination.
        return listAlerts(newAlertQuerySpecClosure(aqo, userId), aqo, userId, langId);
    }

    private Closure newAlertQuerySpecClosure(final AlertQuerySpec aqo, final int userId)
    {
        // Adds one condition per filter to the AND chain; the chain already holds the a.alertId =
        // a1.alertId join from setFromClause, so each filter narrows the joined rows.
        return new Closure() {
            @Override
            public void execute(Object conditionChain)
            {
                SqlBuilder.SqlConditionChainBuilder condChainBldr = (SqlBuilder.SqlConditionChainBuilder)conditionChain;
                for(AlertFilter<?> filter : aqo.getFilters())
                {
                    condChainBldr.addChild(conditionFor(filter, userId));
                }
            }
        };
    }

    /**
     * Sets from clause for alert query and returns a ConditionChain builder with non filter condition(s) included.
     */
    private SqlBuilder.SqlConditionChainBuilder setFromClause(SqlBuilder bldr, int langId)
    {
        // The derived table a1 computes each alert's duration: cancel time minus start time once
        // cancelled, otherwise current time minus start time. With start 1000, no cancel time and
        // current time 5000, duration is 4000. The two appended values bind in that order: current
        // time for the derived table, then langId for the Localized_Name join. The AlertControl
        // join keeps only controls whose endTime is null.
        bldr.from("(SELECT (CASE WHEN aa.CancelTimeUTC IS NOT NULL THEN (aa.CancelTimeUTC - aa.StartTimeUTC) ELSE (? - aa.StartTimeUTC) END) as duration, aa.alertId FROM Alert aa) a1, Alert a \n" +
                "inner join CriticalLevel b on (b.CriticalLevelId = a.AlertLevel) inner join AliveResource c on " +
                "(c.RESOURCE_ID = a.RESOURCE_ID) inner join ResourceKind d on (d.RESKND_ID = c.RESKND_ID) inner join Localized_Name " +
                "e on (e.ADAPTER_KIND_ID = d.ADAPTER_KIND_ID and e.NAME_ID = d.NAME_ID and e.LANG_ID = ?) left join AlertControl h on " +
                "(h.AlertID = a.AlertID and h.endTime IS NULL) left join UserAccount i on (i.userId = h.userId) left join AlertStatus j on (j.AlertStatusId = a.StatusID) left join AttributeKey attrK on (attrK.ATTRKEY_ID = a.ATTRKEY_ID)")
                .appendArgAndType(System.currentTimeMillis(), Types.BIGINT)
                .appendArgAndType(langId, Types.INTEGER);
        // Because a1 and Alert are listed with a comma, the equality added here is what joins
        // them; a query built from this FROM clause without the returned chain in its where clause
        // would pair every alert with every duration row.
        final SqlBuilder.SqlConditionChainBuilder condChainBldr = Conditions.newAndExpr();
        //add other non filter conditions
        condChainBldr.addChild("a.alertId = a1.alertId");
        return condChainBldr;
    }

    private <T extends Paginable & Orderable> List<AlertVO> listAlerts(Closure conditionChainClosure, T pagAndOrder, int userId, int langId)
    {
        // Query building and query execution are timed separately, and the timings are logged only
        // at debug level.
        StopWatch sw = new StopWatch();
        sw.start();

        final SqlBuilder qBldr = new SqlBuilder().select("a.AlertID, a.StartTimeUTC, a.UpdateTimeUTC, a.CancelTimeUTC, a1.duration, a.AlertLevel, a.RESOURCE_ID, " +
                "a.CurrentHandler_UserId, a.StatusID, j.Status as alertStatusName, " +
                "a.controlState, a.Type, a.Info, a.SuspendUntilUTC, b.Message as criticalLevelMsg, c.RESOURCE_ID as entityResourceId, " +
                "c.NAME as entityResourceName, c.RESKND_ID as entityResourceKindId, d.TYPE as entityResourceKindType, e.NAME as entityResourceKindName," +
                " i.userName, a.ATTRKEY_ID, a.SubType, attrK.ATTR_KEY, h.userId ");

        // Shares the FROM clause and base condition with getAlertsCount, so a count and a page for
        // the same filters match the same rows.
        final SqlBuilder.SqlConditionChainBuilder condChainBldr = setFromClause(qBldr, langId);
        //set and customize condition
        conditionChainClosure.execute(condChainBldr);
        if(condChainBldr.getConditions().size() > 0)
        {
            qBldr.where(condChainBldr);
        }

        //custom handle order by clause
        final List<SqlClauses.OrderBy> orders = new ArrayList<SqlClauses.OrderBy>();
        if(pagAndOrder.getFieldOrderings() != null)
        {
            for(Ordering ordering : pagAndOrder.getFieldOrderings())
            {
                // Each ordered field must have an entry in ALERT_FIELD_TO_COL_MAP; a field without
                // one fails here with a NullPointerException before any SQL runs.
                orders.add(Conditions.order(ALERT_FIELD_TO_COL_MAP.get(ordering.getField()).column, ordering.isInAscendingOrder()));
            }
            if(orders.size() > 0)
            {
                qBldr.orderBy(orders.iterator());
            }
        }

        //custom handle pagination
        final SQLQuery query = qBldr.build().toQuery(getHbSession());
        // Page numbers are zero-based and the offset is page times limit: page 2 with 25 per page
        // gives first result 50 and at most 25 rows. Without a per-page limit the offset stays 0
        // whatever the page number, and no maximum is set.
        if(pagAndOrder.getPagination() != null)
        {
            int requestedPageLimit = 0;
            if(pagAndOrder.getPagination().getPerPageLimit() != null)
            {
                requestedPageLimit = pagAndOrder.getPagination().getPerPageLimit();
                query.setMaxResults(requestedPageLimit);
            }

            if(pagAndOrder.getPagination().getPageNumber() != null)
            {
                query.setFirstResult(pagAndOrder.getPagination().getPageNumber() * requestedPageLimit);
            }
        }

        // These aliases must match the select list; their declared types decide the Java types the
        // transformer reads (Integer, Long or String).
        DAOUtils.addScalars(query, Hibernate.INTEGER,
                "AlertID",
                "AlertLevel",
                "RESOURCE_ID",
                "CurrentHandler_UserId",
                "StatusID",
                "controlState",
                "Type",
                "entityResourceId",
                "entityResourceKindId",
                "entityResourceKindType",
                "ATTRKEY_ID",
                "SubType",
                "userId"
        )
        ;

        DAOUtils.addScalars(query, Hibernate.LONG,
                "StartTimeUTC",
                "UpdateTimeUTC",
                "CancelTimeUTC",
                "duration",
                "SuspendUntilUTC"
        )
        ;

        DAOUtils.addScalars(query, Hibernate.STRING,
                "alertStatusName",
                "Info",
                "criticalLevelMsg",
                "entityResourceName",
                "entityResourceKindName",
                "userName",
                "ATTR_KEY"
        )
        ;

        // The anonymous transformer captures userId so each row can be checked for assignment to
        // the caller.
        query.setResultTransformer(new AlertTransformer(){
            @Override
            protected Object transform(TransformerHelper helper)
            {
                AlertVO avo = new AlertVO();

                avo.setAlertId(helper.asInt("AlertID"));
                avo.setCreated(helper.dte("StartTimeUTC"));

                avo.setUpdated(helper.dte("UpdateTimeUTC"));

                avo.setCancelled(helper.dte("CancelTimeUTC"));

                // A duration that fails to format is logged and left unset, so one bad row does
                // not abort the whole listing.
                try
                {
                    Long duration = helper.lng("duration");
                    if(duration != null)
                    {
                        avo.setDuration(transformToDuration(duration, null, null, null));
                    }
                }catch(Exception e)
                {
                    logger.warn("Exception while trying to transform to duration", e);
                }
                avo.setCriticalityLevel(helper.asInt("AlertLevel"));

                avo.setAlertStatusId(helper.asInt("StatusID"));
                avo.setAlertStatus(helper.str("alertStatusName"));

                avo.setControlStateId(helper.asInt("controlState", 0));

                // A known state id is turned into its display message through AlertStateEnum, an
                // id with no enum leaves the message unset, and a null id is shown as open, in
                // line with the CONTROL_STATE filter treating null as open.
                if(avo.getControlStateId() != null)
                {
                    CommonConstants.AlertStateEnum alertStateEnum = CommonConstants.AlertStateEnum.getAlertStateEnumByState(avo.getControlStateId());
                    if(alertStateEnum != null)
                    {
                        avo.setControlState(alertStateEnum.getMessage());
                    }
                }else
                {
                    avo.setControlState(CommonConstants.AlertStateEnum.ALERT_STATE_OPEN.getMessage());
                }

                avo.setAlertType(helper.asInt("Type"));
                avo.setAlertInfo(helper.defaultStr("Info"));

                Integer resourceId = helper.asInt("entityResourceId");
                avo.setEntityId(resourceId);

                avo.setEntityName(helper.str("entityResourceName"));
                avo.setResourceKindId(helper.asInt("entityResourceKindId"));
                avo.setResourceKindType(helper.asInt("entityResourceKindType"));
                avo.setResourceKindName(helper.str("entityResourceKindName"));
                avo.setUserName(helper.str("userName"));

                final Integer attrKeyId = helper.asInt("attrKey_id");
                avo.setAttrKeyId(attrKeyId);
                avo.setAlertSubType(helper.asInt("subType"));

                // Resolves the metric's localized full path with one more lookup per row, in the
                // default language rather than the langId argument; alerts without an attribute
                // key get an empty name, and a failed lookup is logged and also yields an empty
                // name.
                String metricName = null;
                try
                {
                    metricName = attrKeyId != null ?  getAttributeKeyLocalizedFullPathForResource(attrKeyId, resourceId, getDefaultLanguage().getLangId()) : "";
                }catch(Exception e)
                {
                    logger.warn("Cannot get localized name for pair attrKeyId #" + attrKeyId +" and resourceId #" + resourceId);
                    logger.info("Unable to retrieve localized name", e);
                }

                avo.setMetricName(metricName == null ? "" : metricName);

                Integer user = helper.asInt("userId");
                // True only when the alert has an open AlertControl (endTime null) whose user is
                // the caller.
                avo.setOwnerOfAssignmentAlert(user !=null && user == userId);

                return avo;
            }
        });
        sw.stop();
        if(logger.isDebugEnabled())
        {
            logger.debug("Total time taken to build query = " + sw.toString());
        }

        StopWatch sw1 = new StopWatch();
        sw1.start();
        // The SQL runs here; building the query and attaching the transformer above do not touch
        // the database.
        List<AlertVO> result = query.list();
        sw1.stop();
        if(logger.isDebugEnabled())
        {
            logger.debug("Total time taken to execute list() = " + sw1.toString());
        }

        return result;
    }


    /**
     * Wraps every row transformation so a failure logs the raw tuple and aliases and is rethrown
     * unchecked, which aborts the whole list() call; subclasses implement only transform, given a
     * TransformerHelper over that row.
     */
    private static abstract class AlertTransformer extends BasicTransformerAdapter
    {
        private static final long serialVersionUID = -4739021541944290747L;

        @Override
        public final Object transformTuple(Object[] tuple, String[] aliases) {
            try
            {
                // Tuple logging is guarded because formatting every row with Arrays.toString costs
                // time even when trace output is off.
                if(logger.isTraceEnabled())
                {
                    logger.trace("Transforming tuple: " + Arrays.toString(tuple) + ", aliases = " + Arrays.toString(aliases));
                }
                return transform(new TransformerHelper(tuple, aliases));
            }catch(Exception ex)
            {
                logger.info("Unable to transform: Tuple = " + Arrays.toString(tuple) + ", aliases = " + Arrays.toString(aliases));
                logger.warn("Encountered Exception while trying to transform..", ex);
                throw new RuntimeException(ex);
            }
        }

        protected abstract Object transform(TransformerHelper helper);
    }

    /**
     * Exposes the JDBC-to-Hibernate type converter so subclasses can supply their own; each call
     * returns a new instance.
     */
    protected TypedTransformer<int[], Type[]> getHibernateTypeTransformer()
    {
        return new HibernateTypeTransformer();
    }

    /**
     * Builds the SQL condition for the given alert filter using the 'AlertField -> column name mapping'.
     */
    protected SqlBuilder.ConditionBuilder<? extends SqlClauses.SqlCondition> conditionFor(AlertFilter<?> filter, int userId)
    {

        // ct may be null for composite fields; only the OWNER, CONTROL_STATE and default branches
        // use it, OWNER and CONTROL_STATE have entries, and any field reaching the default branch
        // must have one too.
        ColumnAndType ct = ALERT_FIELD_TO_COL_MAP.get(filter.getField());

        // For OWNER the first value is a Boolean: true yields i.userId = userId (alerts the caller
        // currently controls), false yields i.userId not equal to userId.
        if(AlertField.OWNER == filter.getField())
        {
            Boolean selfAccount = (Boolean)filter.getValues().get(0);
            return new SingleConditionBuilder(ct.column)
            .compareWith(selfAccount ? SqlClauses.ComparisonOperator.EQ: SqlClauses.ComparisonOperator.NOT_EQ)
            .intValue(userId);
        }
        else
            if(AlertField.ALERT_TYPE_SUBTYPE == filter.getField())
            {
                @SuppressWarnings("unchecked")
                ColumnAndType alertType = ALERT_FIELD_TO_COL_MAP.get(AlertField.ALERT_TYPE);
                ColumnAndType subType = ALERT_FIELD_TO_COL_MAP.get(AlertField.SUB_TYPE);
                SqlBuilder.SqlConditionChainBuilder alertOrExpr = Conditions.newOrExpr();
                // Builds an OR with one clause per AlertTypeFilter: the type alone when it has no
                // subtypes, otherwise type AND subtype IN the list. For type 15 with subtypes {18,
                // 19} the clause is a.Type = 15 and a.SubType in (18, 19).
                for(AlertTypeFilter condition : (List<AlertTypeFilter>)filter.getValues())
                {
                    if(condition.getAlertSubTypes() == null || condition.getAlertSubTypes().length == 0)
                    {
                        alertOrExpr.addChild(Conditions.eq(alertType.column).intValue(condition.getAlertType()));
                    }else
                    {
                        alertOrExpr.addChild(Conditions.andExpr(Conditions.eq(alertType.column).intValue(condition.getAlertType())
                                ,Conditions.in(subType.column).intValues(ArrayUtils.toObject(condition.getAlertSubTypes()))));
                    }
                }
                return alertOrExpr;
            }
            else
                if(AlertField.RESOURCE_KIND_AND_TYPE == filter.getField())
                {
                    ColumnAndType resourceKind = ALERT_FIELD_TO_COL_MAP.get(AlertField.RESOURCE_KIND_ID);
                    ColumnAndType resourceKindType = ALERT_FIELD_TO_COL_MAP.get(AlertField.RESOURCE_KIND_TYPE);
                    @SuppressWarnings("unchecked")
                    SqlBuilder.SqlConditionChainBuilder alertOrExpr = Conditions.newOrExpr();
                    // Each ResourceKindTypeFilter adds one OR branch: kind ids only gives
                    // c.RESKND_ID IN ids, kind types only gives d.TYPE IN types, both gives a
                    // match on either, and a filter with neither is skipped.
                    for(ResourceKindTypeFilter condition : (List<ResourceKindTypeFilter>)filter.getValues())
                    {
                        /*The request DTO for client may have multiple ResourceKind filters, each resourceKind filter in turn
                        may have multiple resourcekingds and resourcekindTypes. No elements would mean empty list*/
                        boolean resourceKindIdsExist = (condition.getResourceKindIds() != null && condition.getResourceKindIds().length>0);
                        boolean resourceKindTypesExist = (condition.getResourceKindTypes() != null && condition.getResourceKindTypes().length>0);

                        if(resourceKindIdsExist || resourceKindTypesExist) {

                            if(!resourceKindIdsExist)
                                alertOrExpr.addChild(Conditions.in(resourceKindType.column).intValues(ArrayUtils.toObject(condition.getResourceKindTypes())));

                            else if(!resourceKindTypesExist)
                                alertOrExpr.addChild(Conditions.in(resourceKind.column).intValues(ArrayUtils.toObject(condition.getResourceKindIds())));

                            else
                                alertOrExpr.addChild(Conditions.orExpr(Conditions.in(resourceKind.column).intValues(ArrayUtils.toObject(condition.getResourceKindIds()))
                                        , Conditions.in(resourceKindType.column).intValues(ArrayUtils.toObject(condition.getResourceKindTypes()))));

                        }
                    }
                    return alertOrExpr;
                }

        else
            if(AlertField.CONTROL_STATE == filter.getField())
            {
                SingleConditionBuilder valueCondition = new SingleConditionBuilder(ct.column)
                .compareWith(ENUM_TRANSFORMER.convert(filter.getComparisonOperator()))
                .valuesWithType(ct.sqlType, filter.getValues().iterator());

                // When the requested values include the open state, alerts with a null
                // ControlState also match, so alerts that never had a control state count as open.
                if(filter.getValues().contains(CommonConstants.AlertStateEnum.ALERT_STATE_OPEN.getState())){
                    return Conditions.orExpr(valueCondition,
                            Conditions.isNull(ct.column));
                } else {
                    return valueCondition;
                }

            }
            else
                if(AlertField.SEARCH_STR == filter.getField())
                {
                    // The search text is matched with LIKE against each requested field that maps
                    // to a VARCHAR column, combined with OR; integer and time fields are left out,
                    // as are fields with no map entry.
                    SqlBuilder.SqlConditionChainBuilder orCond = Conditions.newOrExpr();
                    AlertSearchFilter searchVal = (AlertSearchFilter)filter.getValues().get(0);
                    String value = searchVal.getQueryString();
                    for(AlertField<?> field : searchVal.getFields())
                    {
                        ColumnAndType columnAndType = ALERT_FIELD_TO_COL_MAP.get(field);
                        if(columnAndType != null)
                        {
                            switch(columnAndType.sqlType)
                            {
                            case Types.VARCHAR:
                            {
                                orCond.addChild(Conditions.like(columnAndType.column).valueWithType(columnAndType.sqlType, value));
                                break;
                            }
                            }
                        }
                    }
                    return orCond;
                }
        // Every other field yields one comparison of its mapped column against the filter values,
        // using the filter's own operator and bound with the column's SQL type.
        return new SingleConditionBuilder(ct.column)
        .compareWith(ENUM_TRANSFORMER.convert(filter.getComparisonOperator()))
        .valuesWithType(ct.sqlType, filter.getValues().iterator());
    }



    @Override
    public String transformToDuration(Long duration, Long startTime, Long updateTime, Long endTime) {
        try
        {
            // Formatting is delegated to CommonBaseDAO.getDuration and any failure is rethrown
            // unchecked; listAlerts passes only the duration, with the other three arguments null.
            return CommonBaseDAO.getDuration(duration, startTime, updateTime, endTime);
        }catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Map<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo> getRootCauseAlarmInfo(
            Alert alert, List<TagDAO.RootCauseGroup> rcGrps,
            boolean isA2ASmartKPIPredictionAlert) {
        try
        {
            // Delegates to the parent unchanged and rethrows any exception unchecked with the
            // original as its cause.
            return super.getAlertRootCauseAlarmInfo(alert, rcGrps, isA2ASmartKPIPredictionAlert);
        }catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<TagDAO.RootCauseRanking> getRootCausesOfAlert(int alertId,
                                     Integer affectedResourceId,
                                     Integer maxRows)
    {
        try
        {
            // Passes alertId, affectedResourceId and maxRows unchanged to the parent and rethrows
            // any exception unchecked with the original as its cause.
            return super.getAlertRootCause(alertId, affectedResourceId, maxRows);
        }catch(Exception e)
        {
            throw new RuntimeException(e);
        }

    }

}
