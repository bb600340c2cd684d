/*
 * Holds one heat-map configuration and turns it into JSON: the entity type drawn as the smallest
 * box, up to two grouping levels, the attributes and categories for colour and size, and the
 * colour scale. getJsonObject and contains each fetch a DataRetriever from DataRetrieverClient on
 * every call. They use it to find the resource-kind info for the smallest-box type and to look up
 * localized names, so both depend on that retriever. contains answers a case-insensitive substring
 * search over the settings, and compareTo orders configs by description.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.DataRetriever;
import com.galvarex.alive.vm.DataRetrieverClient;
import com.galvarex.alive.vm.util.heatmap.ResourceKind;

import java.awt.Color;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.json.JSONObject;

public class HeatMapConfig implements Serializable, Comparable<HeatMapConfig> {
	private static final long serialVersionUID = -1051333155840830181L;
	private int id;
	private boolean defaultConfiguration;
	private EntityType smallestBox;
	private EntityType groupBy;
	/**
	 * getJsonObject reads this only when groupBy is CUSTOM_GROUP, to name the resource kind that
	 * forms the groups; thenByResourceKind plays the same role for thenBy.
	 */
	private ResourceKind groupByResourceKind;
	private EntityType thenBy;
	private ResourceKind thenByResourceKind;
	private String colorByAttrKey;
	private VMConstants.VMMetricCategory colorByCategory;
	private String sizeByAttrKey;
	private VMConstants.VMMetricCategory sizeByCategory;
	private Color colorFrom;
	private Color colorTo;
	private Color colorMiddle;
	/**
	 * Either bound may be null; getJsonObject passes both to put unchanged.
	 */
	private Double colorMinValue;
	private Double colorMaxValue;
	private boolean extendMaxValue;
	private String description;
	
	public HeatMapConfig() {
	}

	public HeatMapConfig(int id, boolean defaultConfiguration, EntityType smallestBox, EntityType groupBy, ResourceKind groupByResourceKind, EntityType thenBy, ResourceKind thenByResourceKind, String colorByAttrKey, VMConstants.VMMetricCategory colorByCategory, 
			String sizeByAttrKey, VMConstants.VMMetricCategory sizeByCategory, Color colorFrom, Color colorTo, Color colorMiddle, Double colorMinValue, Double colorMaxValue, boolean extendMaxValue, String description) {
		this.id = id;
		this.defaultConfiguration = defaultConfiguration;
		this.smallestBox = smallestBox;
		this.groupBy = groupBy;
		this.thenBy = thenBy;
		this.groupByResourceKind = groupByResourceKind;
		this.thenByResourceKind = thenByResourceKind;
		this.colorByAttrKey = colorByAttrKey;
		this.colorByCategory = colorByCategory;
		this.sizeByAttrKey = sizeByAttrKey;
		this.sizeByCategory = sizeByCategory;
		this.colorFrom = colorFrom;
		this.colorTo = colorTo;
		this.colorMiddle = colorMiddle;
		this.colorMinValue = colorMinValue;
		this.colorMaxValue = colorMaxValue;
		this.extendMaxValue = extendMaxValue;
		this.description = description;
	}

	public JSONObject getJsonObject() throws Exception { 
		DataRetriever dataRetriever = DataRetrieverClient.getDataRetriever();
		Map<EntityType, ResourceKindInfo> entityTypeToResKindInfoMap = dataRetriever.getEntityTypeToResKindInfoMap();
		// This is null when the map has no entry for smallestBox. Both fullPath values below then
		// fall back to the raw attribute keys.
		ResourceKindInfo smallestBoxKindInfo = entityTypeToResKindInfoMap.get(smallestBox);
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", id);
		jsonObject.put("defaultConfiguration", defaultConfiguration);
		jsonObject.put("smallestBox", smallestBox != null ? smallestBox.getType() : null);
		// smallestBox and smallestBoxKey carry the same type key; only smallestBoxText is a
		// display name.
		jsonObject.put("smallestBoxKey", smallestBox != null ? smallestBox.getType() : null);
		jsonObject.put("smallestBoxText", smallestBox != null ? WebUtils.getEntityTypeName(smallestBox) : null);
		jsonObject.put("groupBy", groupBy != null ? groupBy.getType() : null);

		// support custom group
		String groupByKey = null;
		String groupByText = null;
		if (groupBy != null) {
			// The reference comparison matches only the shared CUSTOM_GROUP constant. A custom
			// group's key joins its resource-kind key and adapter-kind key with "_::_": kind
			// "Tier" under adapter "App" gives "Tier_::_App", and its text is the localized name
			// for that kind. CUSTOM_GROUP without a resource kind falls through to the plain type
			// key and entity-type name.
			if (groupBy == EntityTypes.CUSTOM_GROUP && groupByResourceKind != null) {
				groupByKey = groupByResourceKind.getResourceKindKey() + "_::_" + groupByResourceKind.getAdapterKindKey();
				groupByText = dataRetriever.getLocalizedName(groupByResourceKind.getAdapterKindKey(), null, groupByResourceKind.getResourceKindKey());
			} else {
				groupByKey = groupBy.getType();
				groupByText = WebUtils.getEntityTypeName(groupBy);
			}
		}
		jsonObject.put("groupByKey", groupByKey);
		jsonObject.put("groupByText", groupByText);
		
		jsonObject.put("thenBy", thenBy != null ? thenBy.getType() : null);
		// support custom group
		String thenByKey = null;
		String thenByText = null;
		if (thenBy != null) {
			// Same rule as for groupBy, applied to the second grouping level.
			if (thenBy == EntityTypes.CUSTOM_GROUP && thenByResourceKind != null) {
				thenByKey = thenByResourceKind.getResourceKindKey() + "_::_" + thenByResourceKind.getAdapterKindKey();
				thenByText = dataRetriever.getLocalizedName(thenByResourceKind.getAdapterKindKey(), null, thenByResourceKind.getResourceKindKey());
			} else {
				thenByKey = thenBy.getType();
				thenByText = WebUtils.getEntityTypeName(thenBy);
			}
		}
		jsonObject.put("thenByKey", thenByKey);
		jsonObject.put("thenByText", thenByText);

		JSONObject colorBy = new JSONObject();
		JSONObject sizeBy = new JSONObject();
		// colorBy and sizeBy are nested objects holding the raw attribute key and its localized
		// full path. They are stored under the colorByAttrKey and sizeByAttrKey keys in place of
		// plain strings.
		colorBy.put("attrKey", colorByAttrKey);
        
        colorBy.put("fullPath", smallestBoxKindInfo != null ? dataRetriever.getLocalizedFullName(smallestBoxKindInfo.getResourceKindId(), colorByAttrKey) : colorByAttrKey);
        
		sizeBy.put("attrKey", sizeByAttrKey);
        sizeBy.put("fullPath", smallestBoxKindInfo != null ? dataRetriever.getLocalizedFullName(smallestBoxKindInfo.getResourceKindId(), sizeByAttrKey) : sizeByAttrKey);
		jsonObject.put("colorByAttrKey", colorBy);
		jsonObject.put("sizeByAttrKey", sizeBy);

		// Categories are written by enum constant name, so renaming a VMMetricCategory constant
		// changes the serialized value.
		jsonObject.put("colorByCategory", colorByCategory != null ? colorByCategory.name() : null);
		jsonObject.put("sizeByCategory", sizeByCategory != null ? sizeByCategory.name() : null);
		jsonObject.put("colorFrom", colorFrom != null ? getColorHexString(colorFrom) : null);
		jsonObject.put("colorMiddle", colorMiddle != null ? getColorHexString(colorMiddle) : null);
		jsonObject.put("colorTo", colorTo != null ? getColorHexString(colorTo) : null);
		// org.json's put removes the key when the value is null. Unset bounds and description are
		// therefore omitted rather than sent as JSON null, and the same holds for every null
		// branch above.
		jsonObject.put("colorMinValue", colorMinValue);
		jsonObject.put("colorMaxValue", colorMaxValue);
		jsonObject.put("extendMaxValue", extendMaxValue);
		jsonObject.put("description", description);

		return jsonObject;
	}
	
	/**
	 * Builds a six-digit lowercase hex RGB string with no leading "#", padding each channel to two
	 * digits and ignoring alpha. Red 255, green 8 and blue 0 give "ff", "08" and "00", so the
	 * result is "ff0800".
	 */
	private String getColorHexString(Color c) {
		String hexRed = Integer.toHexString(c.getRed());
		String hexGreen = Integer.toHexString(c.getGreen());
		String hexBlue = Integer.toHexString(c.getBlue());
		if (hexRed.length()<2) {
			hexRed = "0"+hexRed;
		}
		if (hexGreen.length()<2) {
			hexGreen = "0"+hexGreen;
		}
		if (hexBlue.length()<2) {
			hexBlue = "0"+hexBlue;
		}
		
		String hexColor = hexRed + hexGreen + hexBlue;
		return hexColor;
	}
	
	public String toJsonString() throws Exception {
		// Renders getJsonObject, so it has the same DataRetriever dependency and throws whatever
		// that lookup throws.
		return getJsonObject().toString();
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public EntityType getSmallestBox() {
		return smallestBox;
	}

	public void setSmallestBox(EntityType smallestBox) {
		this.smallestBox = smallestBox;
	}

	public EntityType getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(EntityType groupBy) {
		this.groupBy = groupBy;
	}

	public EntityType getThenBy() {
		return thenBy;
	}

	public void setThenBy(EntityType thenBy) {
		this.thenBy = thenBy;
	}

	public ResourceKind getGroupByResourceKind() {
		return groupByResourceKind;
	}

	public void setGroupByResourceKind(ResourceKind groupByResourceKind) {
		this.groupByResourceKind = groupByResourceKind;
	}

	public ResourceKind getThenByResourceKind() {
		return thenByResourceKind;
	}

	public void setThenByResourceKind(ResourceKind thenByResourceKind) {
		this.thenByResourceKind = thenByResourceKind;
	}

	public String getColorByAttrKey() {
		return colorByAttrKey;
	}

	public void setColorByAttrKey(String colorByAttrKey) {
		this.colorByAttrKey = colorByAttrKey;
	}

	public VMConstants.VMMetricCategory getColorByCategory() {
		return colorByCategory;
	}

	public void setColorByCategory(VMConstants.VMMetricCategory colorByCategory) {
		this.colorByCategory = colorByCategory;
	}

	public String getSizeByAttrKey() {
		return sizeByAttrKey;
	}

	public void setSizeByAttrKey(String sizeByAttrKey) {
		this.sizeByAttrKey = sizeByAttrKey;
	}

	public VMConstants.VMMetricCategory getSizeByCategory() {
		return sizeByCategory;
	}

	public void setSizeByCategory(VMConstants.VMMetricCategory sizeByCategory) {
		this.sizeByCategory = sizeByCategory;
	}

	public Color getColorFrom() {
		return colorFrom;
	}

	public void setColorFrom(Color colorFrom) {
		this.colorFrom = colorFrom;
	}

	public Color getColorTo() {
		return colorTo;
	}

	public void setColorTo(Color colorTo) {
		this.colorTo = colorTo;
	}

	public Color getColorMiddle() {
		return colorMiddle;
	}

	public void setColorMiddle(Color colorMiddle) {
		this.colorMiddle = colorMiddle;
	}

	public Double getColorMinValue() {
		return colorMinValue;
	}

	public void setColorMinValue(Double colorMinValue) {
		this.colorMinValue = colorMinValue;
	}

	public Double getColorMaxValue() {
		return colorMaxValue;
	}

	public void setColorMaxValue(Double colorMaxValue) {
		this.colorMaxValue = colorMaxValue;
	}

	public boolean isExtendMaxValue() {
		return extendMaxValue;
	}

	public void setExtendMaxValue(boolean extendMaxValue) {
		this.extendMaxValue = extendMaxValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDefaultConfiguration() {
		return defaultConfiguration;
	}

	public void setDefaultConfiguration(boolean defaultConfiguration) {
		this.defaultConfiguration = defaultConfiguration;
	}

	public boolean contains(String searchString) throws Exception {
		// A null or empty search string matches every config. Otherwise the lowercased text is
		// searched for as a substring in the entity-type names, the localized names of the colour
		// and size attributes, the category names and the description, returning true at the first
		// hit.
		if (searchString == null || searchString.isEmpty()) {
			return true;
		} else {
			String lSearchString = searchString.toLowerCase();
			if (smallestBox != null && smallestBox.getName().toLowerCase().indexOf(lSearchString) != -1) {
				return true;
			}
			if (groupBy != null && groupBy.getName().toLowerCase().indexOf(lSearchString) != -1) {
				return true;
			}
			if (thenBy != null && thenBy.getName().toLowerCase().indexOf(lSearchString) != -1) {
				return true;
			}
			// The retriever is only fetched once the cheaper entity-name checks have failed.
			DataRetriever dataRetriever = DataRetrieverClient.getDataRetriever();
			Map<EntityType, ResourceKindInfo> entityTypeToResKindInfoMap = dataRetriever.getEntityTypeToResKindInfoMap();
			ResourceKindInfo smallestBoxKindInfo = entityTypeToResKindInfoMap.get(smallestBox);
			// Failures here are swallowed so the remaining checks still run; this includes a
			// NullPointerException from a null attribute key or a null localized name. The key
			// goes through WebUtils.replaceInstanceKey before lookup here, whereas getJsonObject
			// passes it unchanged.
			try {
				String localizedName = smallestBoxKindInfo != null ? dataRetriever.getLocalizedFullName(smallestBoxKindInfo.getResourceKindId(), WebUtils.replaceInstanceKey(colorByAttrKey)).toLowerCase() : colorByAttrKey.toLowerCase();
				if (localizedName.indexOf(lSearchString) != -1) {
					return true;
				}
			} catch (Exception e) {
				// do nothing
			}
			try {
				String localizedName = smallestBoxKindInfo != null ? dataRetriever.getLocalizedFullName(smallestBoxKindInfo.getResourceKindId(), WebUtils.replaceInstanceKey(sizeByAttrKey)).toLowerCase() : sizeByAttrKey.toLowerCase();
				if (localizedName.indexOf(lSearchString) != -1) {
					return true;
				}
			} catch (Exception e) {
				// do nothing
			}
			if (colorByCategory != null && colorByCategory.name().toLowerCase().indexOf(lSearchString) != -1) {
				return true;
			}
			if (sizeByCategory != null && sizeByCategory.name().toLowerCase().indexOf(lSearchString) != -1) {
				return true;
			}
			if (description != null && description.toLowerCase().indexOf(lSearchString) != -1) {
				return true;
			}
			
			// not found
			return false;
		}
	}
	
	@Override
	public int compareTo(HeatMapConfig hmc) {
		// Ordering uses the description alone through CompareToBuilder, which puts a null
		// description before a non-null one. Configs with equal descriptions compare as 0, so a
		// sorted set would keep only one of them.
		CompareToBuilder ctb = new CompareToBuilder();
		ctb.append(description, hmc.description); 
		return ctb.toComparison();
	}
}
