package com.vmware.vcops.metric;

import com.galvarex.alive.common.adapter3.describe.MetricTemplateEnum;
import com.galvarex.alive.common.hibernate.AdapterKind;
import com.galvarex.alive.common.hibernate.ResourceKind;
import com.galvarex.alive.common.hibernate.ResourceKindAttribute;
import com.galvarex.alive.common.hibernate.ResourceKindAttributeGroup;
import com.galvarex.alive.common.hibernate.dao.DescribeDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Writes the describe data (attribute groups and attributes) of a metric template for a new
 * resource kind, in the session of the DAO handed in.
 */
public class MetricTemplateManager {
	private static final Logger logger = Logger.getLogger(MetricTemplateManager.class);

	private static final MetricTemplateManager instance = new MetricTemplateManager();

	public static MetricTemplateManager getInstance() {
		return instance;
	}

	private MetricTemplateManager() {
	}

	/**
	 * Gives the resource kind one attribute per metric key of the template, inside the attribute
	 * groups the key names (created once per path). The attributes have no localized name: their
	 * keys are shown.
	 */
	public void applyTemplate(MetricTemplateEnum template, ResourceKind resourceKind, AdapterKind adapterKind, DescribeDAO describeDAO) {
		Map<String, ResourceKindAttributeGroup> groups = new HashMap<String, ResourceKindAttributeGroup>();
		for (String metricKey : template.getMetricKeys()) {
			String[] parts = metricKey.split("\\|");
			ResourceKindAttributeGroup group = null;
			String path = "";
			for (int i = 0; i < parts.length - 1; i++) {
				path += parts[i] + "|";
				ResourceKindAttributeGroup child = groups.get(path);
				if (child == null) {
					child = new ResourceKindAttributeGroup();
					child.setRkattribgroupKey(parts[i]);
					child.setAdapterKind(adapterKind);
					child.setResourceKind(resourceKind);
					child.setResourceKindAttributeGroup(group);
					describeDAO.save(child);
					groups.put(path, child);
				}
				group = child;
			}
			ResourceKindAttribute attribute = new ResourceKindAttribute();
			attribute.setRkattribKey(parts[parts.length - 1]);
			attribute.setAdapterKind(adapterKind);
			attribute.setResourceKind(resourceKind);
			attribute.setResourceKindAttributeGroup(group);
			describeDAO.save(attribute);
		}
		logger.info("Metric template " + template + " applied to resource kind " + resourceKind.getReskndKey());
	}
}
