/*
 * Describes one disk: sizes held as text, a breach date, up to twelve MetricInfo readings, a
 * DiskState and an optional Entity. getJsonObject renders all of these as one JSON object, nesting
 * each metric's own JSON. Equality and hashing rest on id alone. The nested DiskInfoComparator
 * orders disks by breach date or by name with nulls last, then negates the result for a descending
 * SortOrder.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.Entity;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class DiskInfo implements Serializable {
    private static final long serialVersionUID = 6041230622415472054L;

    /**
     * id alone decides equals and hashCode, so two instances with the same id are treated as one
     * disk in sets and maps.
     */
    private int id;
    /**
     * Neither constructor sets this, so it stays 0 until setVmResourceId is called.
     */
    private int vmResourceId;
    private String name;
    /**
     * Sizes and weekly growth are already formatted strings and go into the JSON unchanged.
     */
    private String totalSize;
    private String freeSize;
    private String growthWK;
    /**
     * A null breach date is written to JSON as the text "> 1 Yr." and sorts after every set date
     * under STATUS ordering.
     */
    private Long breachDate;
    private MetricInfo metricReadLatency;
    private MetricInfo metricWriteLatency;
    private MetricInfo metricReadRequest;
    private MetricInfo metricWriteRequest;
    private MetricInfo metricReadRate;
    private MetricInfo metricWriteRate;
    
    /**
     * A null state is written to JSON as the ordinal of STATE_1.
     */
    private DiskState diskState;
    /**
     * These six metrics and the entity are set only through setters; the full constructor leaves
     * them null.
     */
    private MetricInfo vmIOCommandsRead;
    private MetricInfo vmIOCommandsWrite;
    private MetricInfo vmThroughputRead;
    private MetricInfo vmThroughputWrite;
    private MetricInfo vmLatencyRead;
    private MetricInfo vmLatencyWrite;
    
    private Entity entity;

    public DiskInfo() {
        // empty constructor
    }

    /**
     * Values are stored by reference, so changes the caller later makes through a shared
     * MetricInfo show up here as well.
     */
    public DiskInfo(int id, String name, String totalSize, String freeSize, String growthWK,
            Long breachDate, MetricInfo metricReadLatency, MetricInfo metricWriteLatency, 
            MetricInfo metricReadRequest, MetricInfo metricWriteRequest, 
            MetricInfo metricReadRate, MetricInfo metricWriteRate, DiskState diskState) {
        this.id = id;
        this.name = name;
        this.totalSize = totalSize;
        this.freeSize = freeSize;
        this.growthWK = growthWK;
        this.breachDate = breachDate;
        this.metricReadLatency = metricReadLatency;
        this.metricWriteLatency = metricWriteLatency;
        this.metricReadRequest = metricReadRequest;
        this.metricWriteRequest = metricWriteRequest;
        this.metricReadRate = metricReadRate;
        this.metricWriteRate = metricWriteRate;
        this.diskState = diskState;
    }

    public int getId() {
        return id;
    }

    /**
     * Because hashCode returns id, changing the id while the object sits in a HashSet or is a
     * HashMap key leaves it filed under the old hash, where lookups no longer find it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getVmResourceId() {
        return vmResourceId;
    }

    public void setVmResourceId(int vmResourceId) {
        this.vmResourceId = vmResourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getFreeSize() {
        return freeSize;
    }

    public void setFreeSize(String freeSize) {
        this.freeSize = freeSize;
    }

    public String getGrowthWK() {
        return growthWK;
    }

    public void setGrowthWK(String growthWK) {
        this.growthWK = growthWK;
    }

    public Long getBreachDate() {
        return breachDate;
    }

    public void setBreachDate(Long breachDate) {
        this.breachDate = breachDate;
    }

    public MetricInfo getMetricReadLatency() {
        return metricReadLatency;
    }

    public void setMetricReadLatency(MetricInfo metricReadLatency) {
        this.metricReadLatency = metricReadLatency;
    }

    public MetricInfo getMetricWriteLatency() {
        return metricWriteLatency;
    }

    public void setMetricWriteLatency(MetricInfo metricWriteLatency) {
        this.metricWriteLatency = metricWriteLatency;
    }

    public MetricInfo getMetricReadRequest() {
        return metricReadRequest;
    }

    public void setMetricReadRequest(MetricInfo metricReadRequest) {
        this.metricReadRequest = metricReadRequest;
    }

    public MetricInfo getMetricWriteRequest() {
        return metricWriteRequest;
    }

    public void setMetricWriteRequest(MetricInfo metricWriteRequest) {
        this.metricWriteRequest = metricWriteRequest;
    }

    public MetricInfo getMetricReadRate() {
        return metricReadRate;
    }

    public void setMetricReadRate(MetricInfo metricReadRate) {
        this.metricReadRate = metricReadRate;
    }

    public MetricInfo getMetricWriteRate() {
        return metricWriteRate;
    }

    public void setMetricWriteRate(MetricInfo metricWriteRate) {
        this.metricWriteRate = metricWriteRate;
    }

    public DiskState getDiskState() {
        return diskState;
    }

    public void setDiskState(DiskState diskState) {
        this.diskState = diskState;
    }

    public MetricInfo getVmIOCommandsRead() {
        return vmIOCommandsRead;
    }

    public void setVmIOCommandsRead(MetricInfo vmIOCommandsRead) {
        this.vmIOCommandsRead = vmIOCommandsRead;
    }

    public MetricInfo getVmIOCommandsWrite() {
        return vmIOCommandsWrite;
    }

    public void setVmIOCommandsWrite(MetricInfo vmIOCommandsWrite) {
        this.vmIOCommandsWrite = vmIOCommandsWrite;
    }

    public MetricInfo getVmThroughputRead() {
        return vmThroughputRead;
    }

    public void setVmThroughputRead(MetricInfo vmThroughputRead) {
        this.vmThroughputRead = vmThroughputRead;
    }

    public MetricInfo getVmThroughputWrite() {
        return vmThroughputWrite;
    }

    public void setVmThroughputWrite(MetricInfo vmThroughputWrite) {
        this.vmThroughputWrite = vmThroughputWrite;
    }

    public MetricInfo getVmLatencyRead() {
        return vmLatencyRead;
    }

    public void setVmLatencyRead(MetricInfo vmLatencyRead) {
        this.vmLatencyRead = vmLatencyRead;
    }

    public MetricInfo getVmLatencyWrite() {
        return vmLatencyWrite;
    }

    public void setVmLatencyWrite(MetricInfo vmLatencyWrite) {
        this.vmLatencyWrite = vmLatencyWrite;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * Every key is put even when its value is null; org.json's put removes a key whose value is
     * null, so a missing name, entity or metric appears in the output as an absent key rather than
     * as JSON null.
     */
    public JSONObject getJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("vmResourceId", vmResourceId);
        jsonObject.put("name", name);
        jsonObject.put("totalSize", totalSize);
        jsonObject.put("freeSize", freeSize);
        jsonObject.put("growthWK", growthWK);
        JSONObject entityObject = null;
        if (entity != null) {
            // The entity's own JSON is extended with its info text as tipContent and with a color
            // name looked up from its metric value.
            entityObject = entity.getJsonObject();
            entityObject.put("tipContent", entity.getInfo());
            // The metric value is rounded by WebUtils before the lookup, so the color follows the
            // rounded value; when no state comes back the color is null and is therefore left out
            // of the JSON.
            MetricState metricState = VMUtils.getMetricStateByValue(entity.getNamedSettingId(), entity.getEntityType(), entity.getMetricType(), WebUtils.getRoundedValue(entity.getMetricValue()));
            entityObject.put("color", metricState != null ? metricState.getColorName() : null);
        }
        jsonObject.put("entity", entityObject);
        // A set breach date is formatted by WebUtils.getDuration; only a null date gets the fixed
        // text.
        jsonObject.put("breachDate", breachDate != null ? WebUtils.getDuration(breachDate, null, null, null) : "> 1 Yr.");
        jsonObject.put("metricReadLatency", metricReadLatency != null ? metricReadLatency.getJsonObject() : null);
        jsonObject.put("metricWriteLatency", metricWriteLatency != null ? metricWriteLatency.getJsonObject() : null);
        jsonObject.put("metricReadRequest", metricReadRequest != null ? metricReadRequest.getJsonObject() : null);
        jsonObject.put("metricWriteRequest", metricWriteRequest != null ? metricWriteRequest.getJsonObject() : null);
        jsonObject.put("metricReadRate", metricReadRate != null ? metricReadRate.getJsonObject() : null);
        jsonObject.put("metricWriteRate", metricWriteRate != null ? metricWriteRate.getJsonObject() : null);
        // The state is sent as its enum ordinal, so reordering or inserting DiskState constants
        // changes the numbers clients receive.
        jsonObject.put("diskState", diskState != null ? diskState.ordinal() : DiskState.STATE_1.ordinal());
        jsonObject.put("vmLatencyWrite", vmLatencyWrite != null ? vmLatencyWrite.getJsonObject() : null);
        jsonObject.put("vmLatencyRead", vmLatencyRead != null ? vmLatencyRead.getJsonObject() : null);
        jsonObject.put("vmThroughputWrite", vmThroughputWrite != null ? vmThroughputWrite.getJsonObject() : null);
        jsonObject.put("vmThroughputRead", vmThroughputRead != null ? vmThroughputRead.getJsonObject() : null);
        jsonObject.put("vmIOCommandsWrite", vmIOCommandsWrite != null ? vmIOCommandsWrite.getJsonObject() : null);
        jsonObject.put("vmIOCommandsRead", vmIOCommandsRead != null ? vmIOCommandsRead.getJsonObject() : null);
        return jsonObject;
    }

    public String toJsonString() throws JSONException {
        return getJsonObject().toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so disks with different names or metrics but equal ids are
        // equal. Two instances built with the no-argument constructor both have id 0 and so
        // compare equal. Subclass instances also pass the instanceof test.
        if (obj instanceof DiskInfo) {
            return ((DiskInfo)obj).id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
    
    /**
     * The orderInfo and sortOrder given here decide every comparison, and either may be null.
     */
    public static class DiskInfoComparator implements Comparator<DiskInfo> {
        private OrderInfo orderInfo;
        private SortOrder sortOrder;
    
        public DiskInfoComparator(OrderInfo orderInfo, SortOrder sortOrder) {
            this.orderInfo = orderInfo;
            this.sortOrder = sortOrder;
        }
    
        @Override
        public int compare(DiskInfo o1, DiskInfo o2) {
            int result = 0;
            // A null disk counts as larger than any other disk, so an ascending sort puts it last.
            if (o1 == null && o2 == null) {
                result = 0;
            } else if (o1 == null) {
                result = 1;
            } else if (o2 == null) {
                result = -1;
            } else if (orderInfo != null) {
                if (orderInfo.equals(OrderInfo.STATUS)) {
                    // Earlier breach dates sort first and null dates last; in an ascending sort,
                    // dates 100, null and 50 come out as 50, 100, null.
                    if (o1.getBreachDate() == null && o2.getBreachDate() == null) {
                        result = 0;
                    } else if (o1.getBreachDate() == null) {
                        result = 1;
                    } else if (o2.getBreachDate() == null) {
                        result = -1;
                    } else {
                        result = o1.getBreachDate().compareTo(o2.getBreachDate());
                    }
                } else if (orderInfo.equals(OrderInfo.NAME)) {
                    if (o1.getName() == null && o2.getName() == null) {
                        result = 0;
                    } else if (o1.getName() == null) {
                        result = 1;
                    } else if (o2.getName() == null) {
                        result = -1;
                    } else {
                        // String.compareTo is case-sensitive and compares UTF-16 code units, so
                        // "Zeta" sorts before "alpha".
                        result = o1.getName().compareTo(o2.getName());
                    }
                }
            }
            // The negation is applied after the null handling, so a descending sort also moves
            // null disks, null dates and null names to the front.
            if (sortOrder != null && sortOrder.getOrder().equals(SortOrder.DESC)) {
                result = -result;
            }
            return result;
        }
    
        public SortOrder getSortOrder() {
            return sortOrder;
        }
    
        /**
         * The criteria may be changed between sorts, but changing them while a sort is running
         * gives that sort an inconsistent order.
         */
        public void setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
        }
    
        public OrderInfo getOrderInfo() {
            return orderInfo;
        }
    
        public void setOrderInfo(OrderInfo orderInfo) {
            this.orderInfo = orderInfo;
        }

	}
}
