/*
 * Stores heatmap display configurations in a heatmapConfigs.xml file under the web home's
 * WEB-INF/classes directory, converting between the JAXB-bound HeatmapConfigs.HeatmapConfig
 * records and the application's HeatMapConfig objects. Every read or write unmarshals the whole
 * file afresh and works on that in-memory list; writes then marshal the whole document back, so
 * nothing is cached between calls except the shared JAXBContext. The methods that touch the file
 * are static synchronized on the class, so within one JVM a read-modify-write cannot interleave
 * with another. Colors are stored as "#rrggbb" strings in XML and held as Color in memory, and
 * metric categories are mapped between the two enums by constant name.
 */
package com.galvarex.alive.vm.util.heatmap;

import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.HeatMapConfig;
import com.galvarex.alive.vm.util.VMConstants.VMMetricCategory;
import com.galvarex.alive.vm.util.heatmap.HeatmapConfigs.HeatmapConfig;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

/**
 * This class reads and writes configuration for HeatMap from XML.
 */
public class HeatmapConfigManager {
	private static final Logger logger = Logger.getLogger(HeatmapConfigManager.class);
	/**
	 * Built once by the static initializer and shared by every marshaller and unmarshaller below;
	 * if building it fails, the error is only logged and the field stays null.
	 */
	private static JAXBContext jaxbContext;

	static {
		try {
			jaxbContext = getJAXBContext();
		} catch (JAXBException e) {
			logger.error("Failed to initialize JAXBContext:" + e, e);
		}
	}

	/**
	 * Keeps every non-default configuration, but filters default ones by the requested mode. For
	 * example, with isAdvanced=false, a default record stored with IsAdvanced=true is skipped,
	 * while a default record with no IsAdvanced element is kept.
	 */
	public static synchronized List<HeatMapConfig> getHeatmapConfigs(Boolean isAdvanced) throws IOException, JAXBException {
		List<HeatMapConfig> heatMapConfigs = new ArrayList<HeatMapConfig>();
		
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        HeatmapConfigs hc = (HeatmapConfigs) unmarshaller.unmarshal(getHeatmapConfigsFile());
        List<HeatmapConfig> heatmapConfigList = hc.getHeatmapConfig();
        for(HeatmapConfig heatmapConfig : heatmapConfigList) {
            String colorByAttrKey = heatmapConfig.getColorByAttrKey();
            String sizeByAttrKey = heatmapConfig.getSizeByAttrKey();
            // A null argument or a missing stored flag lets a default record through; otherwise
            // the two flags must be equal.
            if((heatmapConfig.isDefaultConfiguration() && (isAdvanced == null || heatmapConfig.isIsAdvanced() == null || 
            		(isAdvanced == true && heatmapConfig.isIsAdvanced() == true) || (isAdvanced == false && heatmapConfig.isIsAdvanced() == false)))
            		|| (! heatmapConfig.isDefaultConfiguration())) {
            	// Colors are parsed by getColor(String), which throws NumberFormatException for
            	// more than six hex digits, so one malformed record makes the whole call fail.
            	heatMapConfigs.add(new HeatMapConfig(heatmapConfig.getId(), heatmapConfig.isDefaultConfiguration(),
                		EntityTypes.fromType(heatmapConfig.getSmallestBox()), 
                		EntityTypes.fromType(heatmapConfig.getGroupBy()),
                		heatmapConfig.getGroupByResourceKind(),
                		EntityTypes.fromType(heatmapConfig.getThenBy()), 
                		heatmapConfig.getThenByResourceKind(),
                		colorByAttrKey,
                		getMetricCategory(heatmapConfig.getColorByCategory()),
                		sizeByAttrKey,
                		getMetricCategory(heatmapConfig.getSizeByCategory()),
                		getColor(heatmapConfig.getColorFrom()),
                		getColor(heatmapConfig.getColorTo()), 
                		getColor(heatmapConfig.getColorMiddle()),
                		heatmapConfig.getColorMinValue(), 
                		heatmapConfig.getColorMaxValue(),
                		heatmapConfig.isExtendMaxValue(),
                		heatmapConfig.getDescription()));
            }
        }
        return heatMapConfigs;
    }
	
	/**
	 * Linear scan that returns a converted copy of the first record with this id, or null when
	 * none matches.
	 */
	public static synchronized HeatMapConfig getHeatMapConfig(int id) throws JAXBException, IOException {
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        HeatmapConfigs hc = (HeatmapConfigs) unmarshaller.unmarshal(getHeatmapConfigsFile());
        List<HeatmapConfig> heatmapConfigList = hc.getHeatmapConfig();
        for(HeatmapConfig heatmapConfig : heatmapConfigList) {
            if(heatmapConfig.getId() == id) {
            	HeatMapConfig heatMapConfig = new HeatMapConfig();
            	copyHeatMapConfig(heatmapConfig, heatMapConfig);
                return heatMapConfig;
            }
        }
		return null;
    }
	
	public static synchronized void addHeatMapConfig(HeatMapConfig heatMapConfig) throws IOException, JAXBException {
		addHeatMapConfigs(Collections.singletonList(heatMapConfig));
	}
	
	/**
	 * Records whose id already exists in the file are skipped silently. Existing ids are collected
	 * only once, so two new configs that share an unused id are both appended. The file is
	 * rewritten even when nothing was added or the collection is null or empty.
	 */
	public static synchronized void addHeatMapConfigs(Collection<HeatMapConfig> heatMapConfigs) throws IOException, JAXBException {
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        HeatmapConfigs hc = (HeatmapConfigs) unmarshaller.unmarshal(getHeatmapConfigsFile());
        if (heatMapConfigs != null && heatMapConfigs.size() > 0) {
        	List<Integer> existingConfigIds = new ArrayList<Integer>();
        	for (Iterator<HeatmapConfig> heatmapConfigsIterator = hc.getHeatmapConfig().iterator(); heatmapConfigsIterator.hasNext();) {
        		existingConfigIds.add(heatmapConfigsIterator.next().getId());
        	}
        	// binarySearch requires a sorted list; on an unsorted one its result is undefined and
        	// existing ids could be missed.
        	Collections.sort(existingConfigIds);
        	for (Iterator<HeatMapConfig> heatMapConfigsIterator = heatMapConfigs.iterator(); heatMapConfigsIterator.hasNext();) {
        		HeatMapConfig heatMapConfig = heatMapConfigsIterator.next();
        		// A negative result means the id is absent, so the config is converted and
        		// appended.
        		if (Collections.binarySearch(existingConfigIds, heatMapConfig.getId()) < 0) {
        			HeatmapConfig heatmapConfig = new HeatmapConfig();
        			copyHeatmapConfig(heatmapConfig, heatMapConfig);
        			hc.getHeatmapConfig().add(heatmapConfig);
        		}
        	}
        }
        writeXMLOutput(hc, getHeatmapConfigsFile());
	}
	
	/**
	 * Overwrites the first record with a matching id and saves the file; with no match, nothing is
	 * written and no error is raised. copyHeatmapConfig sets neither defaultConfiguration nor
	 * isAdvanced, so both keep their stored values.
	 */
	public static synchronized void updateHeatMapConfig(HeatMapConfig heatMapConfig) throws JAXBException, IOException {
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        HeatmapConfigs hc = (HeatmapConfigs) unmarshaller.unmarshal(getHeatmapConfigsFile());
        List<HeatmapConfig> heatmapConfigList = hc.getHeatmapConfig();
        for(HeatmapConfig heatmapConfig : heatmapConfigList) {
            if(heatmapConfig.getId() == heatMapConfig.getId()) {
            	copyHeatmapConfig(heatmapConfig, heatMapConfig);
            	writeXMLOutput(hc, getHeatmapConfigsFile());
                break;
            }
        }
	}
	
	/**
	 * The iterator's own remove is used so the list can shrink during the loop without a
	 * ConcurrentModificationException. Only the first match is removed, and the file is written
	 * only when a match was found.
	 */
	public static synchronized void removeHeatMapConfig(int id) throws JAXBException, IOException {
		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        HeatmapConfigs hc = (HeatmapConfigs) unmarshaller.unmarshal(getHeatmapConfigsFile());
        List<HeatmapConfig> heatmapConfigList = hc.getHeatmapConfig();
        for(Iterator<HeatmapConfig> heatmapConfigListIterator = heatmapConfigList.iterator(); heatmapConfigListIterator.hasNext();) {
        	HeatmapConfig heatmapConfig = heatmapConfigListIterator.next();
            if(heatmapConfig.getId() == id) {
            	heatmapConfigListIterator.remove();
            	writeXMLOutput(hc, getHeatmapConfigsFile());
                break;
            }
        }
	}
	
	/**
	 * Converts an XML record into an application object. defaultConfiguration and isAdvanced are
	 * not copied, so the result holds whatever HeatMapConfig's no-argument constructor leaves for
	 * them.
	 */
	private static void copyHeatMapConfig(HeatmapConfig heatmapConfig, HeatMapConfig heatMapConfig) {
		heatMapConfig.setColorByAttrKey(heatmapConfig.getColorByAttrKey());
		heatMapConfig.setColorByCategory(getMetricCategory(heatmapConfig.getColorByCategory()));
		heatMapConfig.setColorFrom(getColor(heatmapConfig.getColorFrom()));
		heatMapConfig.setExtendMaxValue(heatmapConfig.isExtendMaxValue());
		heatMapConfig.setColorMaxValue(heatmapConfig.getColorMaxValue());
		heatMapConfig.setColorMiddle(getColor(heatmapConfig.getColorMiddle()));
		heatMapConfig.setColorMinValue(heatmapConfig.getColorMinValue());
		heatMapConfig.setColorTo(getColor(heatmapConfig.getColorTo()));
		heatMapConfig.setDescription(heatmapConfig.getDescription());
		heatMapConfig.setGroupBy(EntityTypes.fromType(heatmapConfig.getGroupBy() != null ? heatmapConfig.getGroupBy() : null));
		heatMapConfig.setGroupByResourceKind(heatmapConfig.getGroupByResourceKind());
		heatMapConfig.setId(heatmapConfig.getId());
		heatMapConfig.setSizeByAttrKey(heatmapConfig.getSizeByAttrKey());
		heatMapConfig.setSizeByCategory(getMetricCategory(heatmapConfig.getSizeByCategory()));
		heatMapConfig.setSmallestBox(EntityTypes.fromType(heatmapConfig.getSmallestBox()));
		heatMapConfig.setThenBy(EntityTypes.fromType(heatmapConfig.getThenBy() != null ? heatmapConfig.getThenBy() : null));
		heatMapConfig.setThenByResourceKind(heatmapConfig.getThenByResourceKind());
	}
	
	/**
	 * Converts an application object into an XML record. smallestBox must be non-null because
	 * getType is called on it directly, which matches its required XML element. A null groupBy or
	 * thenBy is stored as null, so that element is left out.
	 */
	private static void copyHeatmapConfig(HeatmapConfig heatmapConfig, HeatMapConfig heatMapConfig) {
		heatmapConfig.setColorByAttrKey(heatMapConfig.getColorByAttrKey());
		heatmapConfig.setColorByCategory(getMetricCategory(heatMapConfig.getColorByCategory()));
		heatmapConfig.setColorFrom(getColor(heatMapConfig.getColorFrom()));
		heatmapConfig.setExtendMaxValue(heatMapConfig.isExtendMaxValue());
		heatmapConfig.setColorMaxValue(heatMapConfig.getColorMaxValue());
		heatmapConfig.setColorMiddle(getColor(heatMapConfig.getColorMiddle()));
		heatmapConfig.setColorMinValue(heatMapConfig.getColorMinValue());
		heatmapConfig.setColorTo(getColor(heatMapConfig.getColorTo()));
		heatmapConfig.setDescription(heatMapConfig.getDescription());
		heatmapConfig.setGroupBy(heatMapConfig.getGroupBy() != null ? heatMapConfig.getGroupBy().getType() : null);
		heatmapConfig.setGroupByResourceKind(heatMapConfig.getGroupByResourceKind());
		heatmapConfig.setId(heatMapConfig.getId());
		heatmapConfig.setSizeByAttrKey(heatMapConfig.getSizeByAttrKey());
		heatmapConfig.setSizeByCategory(getMetricCategory(heatMapConfig.getSizeByCategory()));
		heatmapConfig.setSmallestBox(heatMapConfig.getSmallestBox().getType());
		heatmapConfig.setThenBy(heatMapConfig.getThenBy() != null ? heatMapConfig.getThenBy().getType() : null);
		heatmapConfig.setThenByResourceKind(heatMapConfig.getThenByResourceKind());
	}
	
	/**
	 * When the file is missing, it is created and seeded with an empty root element, so the
	 * unmarshal that every caller runs next reads a valid document instead of an empty file. If
	 * createNewFile reports failure, an IOException is thrown.
	 */
	private synchronized static File getHeatmapConfigsFile() throws IOException, JAXBException {
		String path = WebConstants.WEB_HOME + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "heatmapConfigs.xml";
		File f = new File(path);
		if (! f.exists()) {
			boolean fileCreated = f.createNewFile();
			if (! fileCreated) {
				throw new IOException("Unable to create a file '" + path + "'.");
			}
			writeXMLOutput(new HeatmapConfigs(), f);
		}
		return f;
	}
	
	/**
	 * Marshals the whole document with indentation and replaces the file's previous contents.
	 */
	private synchronized static void writeXMLOutput(HeatmapConfigs heatmapConfigs, File f) throws JAXBException {
		Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(heatmapConfigs, f);
	}
	
	/**
	 * JAXB resolves a package-name context through the ObjectFactory in that package, which
	 * registers the root and nested record types.
	 */
	private static JAXBContext getJAXBContext() throws JAXBException { 
		return JAXBContext.newInstance("com.galvarex.alive.vm.util.heatmap");
	}
	
	/**
     * Converts 24 bit hexadecimal number like hex to RGB Color.
     *
     * @param hex
     *            is the hexadecimal number which defines a RGB-color.
     * @return RGB-color
     * @throw NumberFormatException
     *          thrown with message: hex '{hex}' is not a 24 bit representation of the color.
     *          in case of hex having more than 6 digits.
     */
    private static Color getColor(String hex) {
    	// Null or empty input yields null. Trimming happens after the emptiness check, so a
    	// whitespace-only string reaches parseInt as "" and throws NumberFormatException. Example:
    	// "#FF8000" becomes "ff8000", which is 0xFF8000, giving Color(255,128,0). Shorter values
    	// are accepted: "ff" gives Color(0,0,255).
    	if (hex != null && !hex.isEmpty()) {
    		hex = hex.trim();
    		if (hex.startsWith("#")) {
    			hex = hex.substring(1);
    		}
    		hex = hex.toLowerCase();
        	if (hex.length() > 6) {
        		throw new NumberFormatException("hex '" + hex + "' is not a 24 bit representation of the color.");
        	}
        	Color color = new Color(Integer.parseInt(hex, 16));
        	return color;
    	}
    	return null;
    }
    /**
     * Pads each channel to two hex digits and drops alpha. Example: Color(255,8,0) gives "ff",
     * "08" and "00", so the result is "#ff0800".
     */
    private static String getColor(Color c) {
    	if (c != null) {
    		String r = Integer.toHexString(c.getRed());
    		String g = Integer.toHexString(c.getGreen());
    		String b = Integer.toHexString(c.getBlue());
    		if (r.length() == 1) {
    			r = "0" + r;
    		}
    		if (g.length() == 1) {
    			g = "0" + g;
    		}
    		if (b.length() == 1) {
    			b = "0" + b;
    		}
    		return "#" + r + g + b;
    	}
    	return null;
    }
    
    /**
     * Maps by constant name, so valueOf throws IllegalArgumentException for a constant that exists
     * only in VMMetricCategory.
     */
    private static MetricCategory getMetricCategory(VMMetricCategory vmMetricCategory) {
    	if (vmMetricCategory != null) {
    		return MetricCategory.valueOf(vmMetricCategory.name());
    	}
    	return null;
    }
    
    /**
     * The reverse mapping by name throws IllegalArgumentException for a constant that exists only
     * in MetricCategory.
     */
    private static VMMetricCategory getMetricCategory(MetricCategory metricCategory) {
    	if (metricCategory != null) {
    		return VMMetricCategory.valueOf(metricCategory.name());
    	}
    	return null;
    }
    
    /**
     * Returns a new list of the matching configs in the input's iteration order, leaving the input
     * unchanged. Matching is delegated entirely to HeatMapConfig.contains.
     */
    public static List<HeatMapConfig> searchHeatMapConfigs(Collection<HeatMapConfig> heatMapConfigs, String searchString) throws Exception {
    	List<HeatMapConfig> result = new ArrayList<HeatMapConfig>();
    	for(HeatMapConfig heatMapConfig : heatMapConfigs) {
    		if (heatMapConfig.contains(searchString)) {
    			result.add(heatMapConfig);
    		}
    	}
    	return result;
    }
}
