/*
 * Lists the metric kinds the UI knows, each with a lookup key, display label, unit, optional image
 * sizes, chart color and four flags. fromType resolves a key string to a constant, and
 * getRelatedMetricTypes picks the group of badge types shown alongside a chosen one. The flag
 * fields are non-final, and the setters and the two static planning methods change them on the
 * enum constants themselves, so any change is seen by every user of the enum in the JVM.
 * setPlanningMetricsForStandard nulls the planning flag on five badge types and
 * resetPlanningMetrics puts true back, so the planning flag a caller reads depends on which of the
 * two ran last.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebConstants;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * @desc enum to represent overall and resource level metrics
 * @see VMConstants
 *
 */
public enum MetricType implements Serializable {
    /**
     * The first thirteen constants (HEALTH through DENSITY) are the badge metrics: all
     * percent-based with image sizes 75 and 28, no color, and isBadgeMetric true. planningMetric
     * starts false for the health group and true from RISK on, and only the two standards types
     * have isVCMMetric true.
     */
    HEALTH("health", "HEALTH", MetricUnit.PERCENT, 75, 28, null, false, true, true, false),
    WORKLOAD("workload", "WORKLOAD", MetricUnit.PERCENT, 75, 28, null, false, true, false, false),
    ANOMALIES("anomalies", "ANOMALIES", MetricUnit.PERCENT, 75, 28, null, false, true, false, false),
    FAULTS("faults", "FAULTS", MetricUnit.PERCENT, 75, 28, null, false, true, false, false),
    CRITICAL_STANDARDS("criticalStandards", "CRITICAL STANDARDS", MetricUnit.PERCENT, 75, 28, null, false, true, true, true),
    RISK("risk", "RISK", MetricUnit.PERCENT, 75, 28, null, true, true, false, false),
    TIME_REMAINING("timeRemaining", "TIME REMAINING", MetricUnit.PERCENT, 75, 28, null, true, true, true, false),
    CAPACITY("capacity", "CAPACITY", MetricUnit.PERCENT, 75, 28, null, true, true, true, false),
    STRESS("stress", "STRESS", MetricUnit.PERCENT, 75, 28, null, true, true, false, false),
    IMPORTANT_STANDARDS("importantStandards", "IMPORTANT STANDARDS", MetricUnit.PERCENT, 75, 28, null, true, true, true, true),
    EFFICIENCY("efficiency", "EFFICIENCY", MetricUnit.PERCENT, 75, 28, null, true, true, true, false),
    WASTE("waste", "WASTE", MetricUnit.PERCENT, 75, 28, null, true, true, false, false),
    DENSITY("density", "DENSITY", MetricUnit.PERCENT, 75, 28, null, true, true, true, false),
    /**
     * Resource-level types: not badges, with null sizes, color, planningMetric and lessIsBad; IO,
     * NET and SPACE also have no unit.
     */
    CPU("cpu", "CPU", MetricUnit.MHz, null, null, null, null, false, null, false),
    MEMORY("memory", "MEMORY", MetricUnit.MB, null, null, null, null, false, null, false),
    IO("io", "I/O", null, null, null, null, null, false, null, false),
    NET("net", "NET", null, null, null, null, null, false, null, false),
    SPACE("space", "SPACE", null, null, null, null, null, false, null, false),
    /**
     * Chart series types: each has a color, and several share one (the provisioned series all use
     * 0,66,255). Lookup goes by the first argument, which can differ from the constant name, e.g.
     * MEM_PROVISIONED is found by "memory_provisioned".
     */
    CPU_PROVISIONED("cpu_provisioned", "CPU_PROVISIONED", MetricUnit.MHz, null, null, new Color(0,66,255), null, false, null, false),
    CPU_ENTITLEMENT("cpu_entitlement", "CPU_ENTITLEMENT", MetricUnit.MHz, null, null, new Color(116,148,239), null, false, null, false),
    CPU_USAGE("cpu_usage", "CPU_USAGE", MetricUnit.MHz, null, null, new Color(125,141,187), null, false, null, false),
    CPU_DEMAND("cpu_demand", "CPU_DEMAND", MetricUnit.MHz, null, null, new Color(59,70,83), null, false, null, false),
    CPU_RESERVED("cpu_reserved", "CPU_RESERVED", MetricUnit.MHz, null, null, new Color(95,159,57), null, false, null, false),
    CPU_LIMIT("cpu_limit", "CPU_LIMIT", MetricUnit.MHz, null, null, new Color(102,124,189), null, false, null, false),
    CPU_EFFECTIVE_LIMIT("cpu_effective_limit", "CPU_EFFECTIVE_LIMIT", MetricUnit.MHz, null, null, new Color(102,124,189), null, false, null, false),
    MEM_PROVISIONED("memory_provisioned", "MEMORY_PROVISIONED", MetricUnit.MB, null, null, new Color(0,66,255), null, false, null, false),
    MEM_ENTITLEMENT("memory_entitlement", "MEMORY_ENTITLEMENT", MetricUnit.MB, null, null, new Color(116,148,239), null, false, null, false),
    MEM_USAGE("memory_usage", "MEMORY_USAGE", MetricUnit.MB, null, null, new Color(125,141,187), null, false, null, false),
    MEM_USABLE("memory_usable", "MEMORY_USABLE", MetricUnit.MB, null, null, new Color(211,121,49), null, false, null, false),
    MEM_DEMAND("memory_demand", "MEMORY_DEMAND", MetricUnit.MB, null, null, new Color(59,70,83), null, false, null, false),
    MEM_RESERVED("mem_reserved", "MEM_RESERVED", MetricUnit.MB, null, null, new Color(95,159,57), null, false, null, false),
    MEM_EFFECTIVE_LIMIT("mem_effective_limit", "MEM_EFFECTIVE_LIMIT", MetricUnit.MB, null, null, new Color(102,124,189), null, false, null, false),
    VM_MEM_RESERVED("vm_mem_reserved", "VM_MEM_RESERVED", MetricUnit.KB, null, null, new Color(95,159,57), null, false, null, false),
    VM_MEM_LIMIT("vm_mem_limit", "VM_MEM_LIMIT", MetricUnit.KB, null, null, new Color(102, 124, 189), null, false, null, false),
    DISKSPACE_SHARED("diskspace_shared", "DISKSPACE_SHARED", MetricUnit.GB, null, null, new Color(244, 101, 236), null, false, null, false),
    CAPACITY_USED_SPACE("capacity_used_space", "CAPACITY_USED_SPACE", MetricUnit.GB, null, null, new Color(95,159,57), null, false, null, false),
    CAPACITY_FREE("capacity_free", "CAPACITY_FREE", MetricUnit.GB, null, null, new Color(125,141,187), null, false, null, false),
    DISKSPACE_PROVISIONED("diskspace_provisioned", "DISKSPACE_PROVISIONED", MetricUnit.GB, null, null, new Color(59,70,83), null, false, null, false),
    DATASTORE_USED("datastore_used", "DATASTORE_USED", MetricUnit.GB, null, null, new Color(218,60,60), null, false, null, false),
    DATASTORE_UNUSED_SNAPSHOT_WASTE("datastore_unused_snapshot_waste", "DATASTORE_UNUSED_SNAPSHOT_WASTE", MetricUnit.MB, null, null, new Color(125,141,187), null, false, null, false),
    DATASTORE_UNUSED_TEMPLATE_WASTE("datastore_unused_template_waste", "DATASTORE_UNUSED_TEMPLATE_WASTE", MetricUnit.MB, null, null, new Color(59,70,83), null, false, null, false),
    DATASTORE_POWEREDOFF_VM_USED("datastore_poweredoff_vm_used", "DATASTORE_POWEREDOFF_VM_USED", MetricUnit.MB, null, null, new Color(0,66,255), null, false, null, false),
    DATASTORE_NUMBERREADAVERAGED_AVERAGE("datastore_numberreadaveraged_average", "DATASTORE_NUMBERREADAVERAGED_AVERAGE", MetricUnit.IOPs, null, null, new Color(218,60,60), null, false, null, false),
    DATASTORE_READ_AVERAGE("datastore_read_average", "DATASTORE_READ_AVERAGE", MetricUnit.KBPs, null, null, new Color(59,70,83), null, false, null, false),
    DATASTORE_TOTALREADLATENCY_AVERAGE("datastore_totalReadLatency_average", "DATASTORE_TOTALREADLATENCY_AVERAGE", MetricUnit.Ms, null, null, new Color(0,66,255), null, false, null, false),
    DATASTORE_NUMBERWRITEAVERAGED_AVERAGE("datastore_numberwriteaveraged_average", "DATASTORE_NUMBERWRITEAVERAGED_AVERAGE", MetricUnit.IOPs, null, null, new Color(218,60,60), null, false, null, false),
    DATASTORE_WRITE_AVERAGE("datastore_write_average", "DATASTORE_WRITE_AVERAGE", MetricUnit.KBPs, null, null, new Color(59,70,83), null, false, null, false),
    DATASTORE_TOTALWRITELATENCY_AVERAGE("datastore_totalWriteLatency_average", "DATASTORE_TOTALWRITELATENCY_AVERAGE", MetricUnit.Ms, null, null, new Color(0,66,255), null, false, null, false),
    DISK_COMMANDSAVERAGED_AVERAGE("disk_commandsAveraged_average", "DISK_COMMANDSAVERAGED_AVERAGE", MetricUnit.GB, null, null, new Color(218,60,60), null, false, null, false),
    DISK_COMMANDS_DEMAND("disk_commands_demand", "DISK_COMMANDS_DEMAND", MetricUnit.GB, null, null, new Color(59,70,83), null, false, null, false),
    DISK_USAGE("disk_usage", "DISK_USAGE", MetricUnit.KBPs, null, null, new Color(125,141,187), null, false, null, false),
    DISK_USED("disk_used", "DISK_USED", MetricUnit.GB, null, null, new Color(125,141,187), null, false, null, false),
    NET_USAGE("net_usage", "NET_USAGE", MetricUnit.KBPs, null, null, new Color(125,141,187), null, false, null, false);

    /**
     * The first six fields are final; the last four can be changed at runtime through the setters.
     */
    private final String key;
    private final String name;
    private final MetricUnit measurement;
    private final Integer imgSize;
    private final Integer imgMinSize;
    private final Color color;
    /**
     * Tri-state: true, false, or null after setPlanningMetricsForStandard, so callers must check
     * for null before unboxing.
     */
    private Boolean planningMetric;
    private boolean isBadgeMetric;
    /**
     * Null for every non-badge type.
     */
    private Boolean lessIsBad;
    private boolean isVCMMetric;

    private MetricType(String key, String name, MetricUnit measurement,
                       Integer imgSize, Integer imgMinSize, Color color,
                       Boolean planningMetric, boolean isBadgeMetric, Boolean lessIsBad,
                       boolean isVCMMetric) {
        this.key = key;
        this.name = name;
        this.measurement = measurement;
        this.imgSize = imgSize;
        this.imgMinSize = imgMinSize;
        this.color = color;
        this.planningMetric = planningMetric;
        this.isBadgeMetric = isBadgeMetric;
        this.lessIsBad = lessIsBad;
        this.isVCMMetric = isVCMMetric;
    }

    /**
     * Linear scan comparing keys case-insensitively, returning the first match: "CPU_Usage" gives
     * CPU_USAGE. A null or unknown string returns null rather than throwing, unlike valueOf.
     */
    public static MetricType fromType(String type) {
        if (type != null) {
            for (MetricType metricType : MetricType.values()) {
                if (metricType.getKey().equalsIgnoreCase(type)) {
                    return metricType;
                }
            }
        }
        return null;
    }

    /**
     * Returns the badge metric types shown together with the given one.
     *
     * @param metricType the selected metric type
     * @param isStandard whether only the standard badges are wanted
     * @return the related metric types, or null if metricType is null
     */
    public static Collection<MetricType> getRelatedMetricTypes(MetricType metricType, boolean isStandard) {
        // Items are added in a fixed order, which callers see as the iteration order of the
        // returned list.
        Collection<MetricType> metricTypes = new ArrayList<>();

        if (metricType != null) {
            if (metricType == HEALTH || metricType == WORKLOAD || metricType == ANOMALIES || metricType == FAULTS) {
                // health related cases
                metricTypes.add(HEALTH);
                metricTypes.add(WORKLOAD);
                metricTypes.add(ANOMALIES);
                metricTypes.add(FAULTS);
                // The two standards badges join the health group only when
                // WebConstants.isVCMAvailable() returns true.
                if (WebConstants.isVCMAvailable()) {
                    metricTypes.add(CRITICAL_STANDARDS);
                    metricTypes.add(IMPORTANT_STANDARDS);
                }
            } else if (metricType == RISK || metricType == TIME_REMAINING || metricType == CAPACITY || metricType == STRESS) {
                // planning related cases
                metricTypes.add(RISK);
                metricTypes.add(TIME_REMAINING);
                // In standard mode the planning group shrinks to RISK and TIME_REMAINING.
                if (!isStandard) {
                    metricTypes.add(CAPACITY);
                    metricTypes.add(STRESS);
                }
            } else if (!isStandard && (metricType == EFFICIENCY || metricType == WASTE || metricType == DENSITY)) {
                // optional efficiency, waste, density cases
                metricTypes.add(EFFICIENCY);
                metricTypes.add(WASTE);
                metricTypes.add(DENSITY);
            }
            return metricTypes;
        }

        return null;
    }

    /**
     * Defaults to non-standard mode, so the full planning and efficiency groups are returned.
     */
    public static Collection<MetricType> getRelatedMetricTypes(MetricType metricType) {
        return getRelatedMetricTypes(metricType, false);
    }

    /**
     * Sets seven types to true, which also undoes setPlanningMetricsForStandard; the health group
     * and IMPORTANT_STANDARDS are not touched.
     */
    public static void resetPlanningMetrics() {
        RISK.setPlanningMetric(true);
        TIME_REMAINING.setPlanningMetric(true);
        CAPACITY.setPlanningMetric(true);
        STRESS.setPlanningMetric(true);
        EFFICIENCY.setPlanningMetric(true);
        WASTE.setPlanningMetric(true);
        DENSITY.setPlanningMetric(true);
    }

    /**
     * Leaves RISK and TIME_REMAINING true, matching the two planning types that
     * getRelatedMetricTypes keeps in standard mode.
     */
    public static void setPlanningMetricsForStandard() {
        CAPACITY.setPlanningMetric(null);
        STRESS.setPlanningMetric(null);
        EFFICIENCY.setPlanningMetric(null);
        WASTE.setPlanningMetric(null);
        DENSITY.setPlanningMetric(null);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public MetricUnit getMeasurement() {
        return measurement;
    }

    public Integer getImgSize() {
        return imgSize;
    }

    public Integer getImgMinSize() {
        return imgMinSize;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Returns a Boolean that can be null, see the field.
     */
    public Boolean isPlanningMetric() {
        return planningMetric;
    }

    public void setPlanningMetric(Boolean planningMetric) {
        this.planningMetric = planningMetric;
    }

    public boolean isBadgeMetric() {
        return isBadgeMetric;
    }

    public void setBadgeMetric(boolean isBadgeMetric) {
        this.isBadgeMetric = isBadgeMetric;
    }

    public Boolean getLessIsBad() {
        return lessIsBad;
    }

    public void setLessIsBad(Boolean lessIsBad) {
        this.lessIsBad = lessIsBad;
    }

    public boolean isVCMMetric() {
        return isVCMMetric;
    }

    public void setVCMMetric(boolean isVCMMetric) {
        this.isVCMMetric = isVCMMetric;
    }
}
