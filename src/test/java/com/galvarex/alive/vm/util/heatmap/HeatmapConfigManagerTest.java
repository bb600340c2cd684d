package com.galvarex.alive.vm.util.heatmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.vm.DataRetrieverClient;
import com.galvarex.alive.vm.HeatmapConfigsHandler;
import com.galvarex.alive.vm.MockDataRetrieverImpl;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.HeatMapConfig;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The heat map configurations shipped in web/WEB-INF/classes, managed in a copy under WEB_HOME.
 */
public class HeatmapConfigManagerTest {

	private static final File SHIPPED = new File("web/WEB-INF/classes/heatmapConfigs.xml");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("target"));

	@Before
	public void copyShippedFile() throws Exception {
		File classes = folder.newFolder("WEB-INF", "classes");
		Files.copy(SHIPPED.toPath(), new File(classes, SHIPPED.getName()).toPath());
		WebConstants.WEB_HOME = folder.getRoot().getPath();
		DataRetrieverClient.setDataRetriever(new MockDataRetrieverImpl());
	}

	@After
	public void unregister() {
		DataRetrieverClient.setDataRetriever(null);
	}

	@Test
	public void listAddUpdateRemoveAndSearch() throws Exception {
		// a default configuration for the advanced edition only is left out of the standard list
		assertEquals(Arrays.asList(1, 2), ids(HeatmapConfigManager.getHeatmapConfigs(false)));
		assertEquals(Arrays.asList(1, 2, 3), ids(HeatmapConfigManager.getHeatmapConfigs(null)));

		HeatMapConfig added = config(21, "VM health by cluster");
		HeatMapConfig existing = config(1, "replaces nothing");
		HeatmapConfigManager.addHeatMapConfigs(Arrays.asList(added, existing));
		assertEquals("VM CPU workload by cluster", HeatmapConfigManager.getHeatMapConfig(1).getDescription());
		HeatMapConfig read = HeatmapConfigManager.getHeatMapConfig(21);
		assertEquals(new Color(0, 255, 0), read.getColorFrom());
		assertEquals(EntityTypes.CLUSTER, read.getGroupBy());

		read.setDescription("VM health");
		HeatmapConfigManager.updateHeatMapConfig(read);
		assertEquals("VM health", HeatmapConfigManager.getHeatMapConfig(21).getDescription());

		HeatmapConfigManager.removeHeatMapConfig(21);
		assertNull(HeatmapConfigManager.getHeatMapConfig(21));

		Collection<HeatMapConfig> all = HeatmapConfigManager.getHeatmapConfigs(null);
		assertEquals(Arrays.asList(2, 3), ids(HeatmapConfigManager.searchHeatMapConfigs(all, "HOST")));
		assertEquals(Arrays.asList(2), ids(HeatmapConfigManager.searchHeatMapConfigs(all, "mem|work")));
		assertEquals(Arrays.asList(1, 2, 3), ids(HeatmapConfigManager.searchHeatMapConfigs(all, null)));
	}

	@Test
	public void handlerStoresWhatItLoadsAndRefusesEntities() throws Exception {
		HeatmapConfigs configs = HeatmapConfigsHandler.loadHeatmapConfigs(SHIPPED.getPath());
		File stored = new File(folder.getRoot(), "stored.xml");
		HeatmapConfigsHandler.storeHeatmapConfigs(stored.getPath(), configs);
		HeatmapConfigs again = HeatmapConfigsHandler.loadHeatmapConfigs(stored.getPath());
		assertEquals(3, again.getHeatmapConfig().size());
		assertEquals("Host capacity workload by cluster", again.getHeatmapConfig().get(2).getDescription());
		assertEquals(Boolean.TRUE, again.getHeatmapConfig().get(2).isIsAdvanced());

		File withEntity = new File(folder.getRoot(), "entity.xml");
		Files.write(withEntity.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE HeatmapConfigs [<!ENTITY secret SYSTEM \""
				+ stored.toURI() + "\">]>\n<HeatmapConfigs><HeatmapConfig id=\"1\"><SmallestBox>vm</SmallestBox>"
				+ "<Description>&secret;</Description></HeatmapConfig></HeatmapConfigs>").getBytes(StandardCharsets.UTF_8));
		try {
			HeatmapConfigsHandler.loadHeatmapConfigs(withEntity.getPath());
			fail();
		} catch (JAXBException expected) {
		}
	}

	private static HeatMapConfig config(int id, String description) {
		HeatMapConfig config = new HeatMapConfig();
		config.setId(id);
		config.setSmallestBox(EntityTypes.VM);
		config.setGroupBy(EntityTypes.CLUSTER);
		config.setColorByAttrKey("badge|health");
		config.setColorFrom(Color.GREEN);
		config.setColorTo(Color.RED);
		config.setDescription(description);
		return config;
	}

	private static List<Integer> ids(Collection<HeatMapConfig> configs) {
		List<Integer> ids = new ArrayList<Integer>();
		for (HeatMapConfig config : configs) {
			ids.add(config.getId());
		}
		return ids;
	}
}
