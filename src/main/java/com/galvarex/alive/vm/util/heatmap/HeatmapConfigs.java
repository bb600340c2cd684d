package com.galvarex.alive.vm.util.heatmap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "heatmapConfig"
})
@XmlRootElement(name = "HeatmapConfigs")
public class HeatmapConfigs {
	// Each entry is a repeated HeatmapConfig element directly under the HeatmapConfigs root. The
	// field stays null until the getter runs or an entry is read.
	@XmlElement(name = "HeatmapConfig")
    protected List<HeatmapConfigs.HeatmapConfig> heatmapConfig;
	/**
     * Gets the value of the heatmapConfig property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the heatmapConfig property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHeatmapConfig().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link HeatmapConfigs.HeatmapConfig }
     * 
     * 
     */
    public List<HeatmapConfigs.HeatmapConfig> getHeatmapConfig() {
        // Lazily created, so callers never get null, even for a file with no entries. The manager
        // depends on this when it adds to or iterates the list.
        if (heatmapConfig == null) {
            heatmapConfig = new ArrayList<HeatmapConfigs.HeatmapConfig>();
        }
        return this.heatmapConfig;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "defaultConfiguration",
        "smallestBox",
        "groupBy",
        "groupByResourceKind",
        "thenBy",
        "thenByResourceKind",
        "colorByAttrKey",
        "colorByCategory",
        "sizeByAttrKey",
        "sizeByCategory",
        "colorFrom",
        "colorTo",
        "colorMiddle",
        "colorMinValue",
        "colorMaxValue",
        "extendMaxValue",
        "description",
        "isAdvanced"
    })
    public static class HeatmapConfig {

        // A primitive field, so a missing element reads as false, marking the entry as
        // non-default.
        @XmlElement(name = "DefaultConfiguration")
        protected boolean defaultConfiguration;
        // required only describes the schema. The manager sets no schema on its unmarshaller, so a
        // missing element leaves this null, and copyHeatmapConfig needs it set when writing.
        @XmlElement(name = "SmallestBox", required = true)
        protected String smallestBox;
        // A type key turned into an entity type by EntityTypes.fromType. A null value means no
        // grouping level, and the manager passes it through.
        @XmlElement(name = "GroupBy")
        protected String groupBy;
        // Present only when the grouping uses a resource kind; it is copied as-is in both
        // directions.
        @XmlElement(name = "GroupByResourceKind")
        protected ResourceKind groupByResourceKind;
        @XmlElement(name = "ThenBy")
        protected String thenBy;
        @XmlElement(name = "ThenByResourceKind")
        protected ResourceKind thenByResourceKind;
        // The attribute keys are plain strings copied unchanged; only the categories are converted
        // between enums by name.
        @XmlElement(name = "ColorByAttrKey")
        protected String colorByAttrKey;
        @XmlElement(name = "ColorByCategory")
        protected MetricCategory colorByCategory;
        @XmlElement(name = "SizeByAttrKey")
        protected String sizeByAttrKey;
        @XmlElement(name = "SizeByCategory")
        protected MetricCategory sizeByCategory;
        // Colour strings are stored as "#rrggbb", which is how the manager writes them. A leading
        // "#" is optional when reading, and the value must not exceed six hex digits.
        @XmlElement(name = "ColorFrom")
        protected String colorFrom;
        @XmlElement(name = "ColorTo")
        protected String colorTo;
        @XmlElement(name = "ColorMiddle")
        protected String colorMiddle;
        // A wrapper type, so a missing element reads as null rather than 0.
        @XmlElement(name = "ColorMinValue")
        protected Double colorMinValue;
        @XmlElement(name = "ColorMaxValue")
        protected Double colorMaxValue;
        // A primitive field, so a missing element reads as false.
        @XmlElement(name = "ExtendMaxValue")
        protected boolean extendMaxValue;
        @XmlElement(name = "Description")
        protected String description;
        // A wrapper type, so a missing element reads as null. getHeatmapConfigs treats a null flag
        // on a default entry as matching both advanced and non-advanced requests.
        @XmlElement(name = "IsAdvanced")
        protected Boolean isAdvanced;
        // Written as an attribute. Because it is an int, a missing attribute reads as 0. Lookups
        // compare ids with ==, and only addHeatMapConfigs keeps new ids distinct from stored ones.
        @XmlAttribute(required = true)
        protected int id;

        /**
         * Gets the value of the defaultConfiguration property.
         * 
         */
        public boolean isDefaultConfiguration() {
            return defaultConfiguration;
        }

        /**
         * Sets the value of the defaultConfiguration property.
         * 
         */
        public void setDefaultConfiguration(boolean value) {
            this.defaultConfiguration = value;
        }

        /**
         * Gets the value of the smallestBox property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSmallestBox() {
            return smallestBox;
        }

        /**
         * Sets the value of the smallestBox property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSmallestBox(String value) {
            this.smallestBox = value;
        }

        /**
         * Gets the value of the groupBy property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getGroupBy() {
            return groupBy;
        }

        /**
         * Sets the value of the groupBy property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setGroupBy(String value) {
            this.groupBy = value;
        }

        /**
         * Gets the value of the groupByResourceKind property.
         * 
         * @return
         *     possible object is
         *     {@link ResourceKind }
         *     
         */
        public ResourceKind getGroupByResourceKind() {
            return groupByResourceKind;
        }

        /**
         * Sets the value of the groupByResourceKind property.
         * 
         * @param value
         *     allowed object is
         *     {@link ResourceKind }
         *     
         */
        public void setGroupByResourceKind(ResourceKind value) {
            this.groupByResourceKind = value;
        }

        /**
         * Gets the value of the thenBy property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getThenBy() {
            return thenBy;
        }

        /**
         * Sets the value of the thenBy property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setThenBy(String value) {
            this.thenBy = value;
        }

        /**
         * Gets the value of the thenByResourceKind property.
         * 
         * @return
         *     possible object is
         *     {@link ResourceKind }
         *     
         */
        public ResourceKind getThenByResourceKind() {
            return thenByResourceKind;
        }

        /**
         * Sets the value of the thenByResourceKind property.
         * 
         * @param value
         *     allowed object is
         *     {@link ResourceKind }
         *     
         */
        public void setThenByResourceKind(ResourceKind value) {
            this.thenByResourceKind = value;
        }

        /**
         * Gets the value of the colorByAttrKey property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getColorByAttrKey() {
            return colorByAttrKey;
        }

        /**
         * Sets the value of the colorByAttrKey property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setColorByAttrKey(String value) {
            this.colorByAttrKey = value;
        }

        /**
         * Gets the value of the colorByCategory property.
         * 
         * @return
         *     possible object is
         *     {@link MetricCategory }
         *     
         */
        public MetricCategory getColorByCategory() {
            return colorByCategory;
        }

        /**
         * Sets the value of the colorByCategory property.
         * 
         * @param value
         *     allowed object is
         *     {@link MetricCategory }
         *     
         */
        public void setColorByCategory(MetricCategory value) {
            this.colorByCategory = value;
        }

        /**
         * Gets the value of the sizeByAttrKey property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSizeByAttrKey() {
            return sizeByAttrKey;
        }

        /**
         * Sets the value of the sizeByAttrKey property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSizeByAttrKey(String value) {
            this.sizeByAttrKey = value;
        }

        /**
         * Gets the value of the sizeByCategory property.
         * 
         * @return
         *     possible object is
         *     {@link MetricCategory }
         *     
         */
        public MetricCategory getSizeByCategory() {
            return sizeByCategory;
        }

        /**
         * Sets the value of the sizeByCategory property.
         * 
         * @param value
         *     allowed object is
         *     {@link MetricCategory }
         *     
         */
        public void setSizeByCategory(MetricCategory value) {
            this.sizeByCategory = value;
        }

        /**
         * Gets the value of the colorFrom property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getColorFrom() {
            return colorFrom;
        }

        /**
         * Sets the value of the colorFrom property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setColorFrom(String value) {
            this.colorFrom = value;
        }

        /**
         * Gets the value of the colorTo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getColorTo() {
            return colorTo;
        }

        /**
         * Sets the value of the colorTo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setColorTo(String value) {
            this.colorTo = value;
        }

        /**
         * Gets the value of the colorMiddle property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getColorMiddle() {
            return colorMiddle;
        }

        /**
         * Sets the value of the colorMiddle property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setColorMiddle(String value) {
            this.colorMiddle = value;
        }

        /**
         * Gets the value of the colorMinValue property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getColorMinValue() {
            return colorMinValue;
        }

        /**
         * Sets the value of the colorMinValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setColorMinValue(Double value) {
            this.colorMinValue = value;
        }

        /**
         * Gets the value of the colorMaxValue property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getColorMaxValue() {
            return colorMaxValue;
        }

        /**
         * Sets the value of the colorMaxValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setColorMaxValue(Double value) {
            this.colorMaxValue = value;
        }

        /**
         * Gets the value of the ExtendMaxValue property.
         * 
         */
        public boolean isExtendMaxValue() {
			return extendMaxValue;
		}

 		  /**
	       * Sets the value of the ExtendMaxValue property.
	       * 
	       */
		public void setExtendMaxValue(boolean extendMaxValue) {
			this.extendMaxValue = extendMaxValue;
		}

		/**
         * Gets the value of the description property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Gets the value of the isAdvanced property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isIsAdvanced() {
            // Can return null; callers must check for null before unboxing.
            return isAdvanced;
        }

        /**
         * Sets the value of the isAdvanced property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setIsAdvanced(Boolean value) {
            this.isAdvanced = value;
        }

        /**
         * Gets the value of the id property.
         * 
         */
        public int getId() {
            return id;
        }

        /**
         * Sets the value of the id property.
         * 
         */
        public void setId(int value) {
            this.id = value;
        }

    }

}
