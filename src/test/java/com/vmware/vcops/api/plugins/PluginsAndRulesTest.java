package com.vmware.vcops.api.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.util.EmailFilterPluginUtils;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtilsTest;
import com.galvarex.alive.vm.DefaultEmailRulesService;
import com.vmware.vcops.alerts.notifications.NotificationRule;
import com.vmware.vcops.api.plugins.DefaultPluginService.PluginType;
import com.vmware.vcops.api.plugins.impl.DefaultPluginServiceImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PluginsAndRulesTest {

	private final DefaultEmailRulesService rules = new DefaultEmailRulesService();
	private final DefaultPluginService plugins = new DefaultPluginServiceImpl(rules);

	@BeforeClass
	public static void open() throws Exception {
		DBUtilsTest.openTestDatabase("plugins");
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	@Test
	public void savesListsReadsAndDeletesTheRulesOfAnInstance() throws Exception {
		NotificationRule critical = new NotificationRule("critical", "ops@localhost");
		critical.setMinCriticality(4);
		NotificationRule vm = new NotificationRule("vm 7", "vm-owner@localhost");
		vm.setResourceId(7);
		rules.saveRules(Arrays.asList(critical, vm), 3);
		critical.setRecipients("ops@localhost,lead@localhost");
		rules.saveRules(Collections.singletonList(critical), 3);

		List<NotificationRule> stored = rules.rulesOfInstance(3);
		assertEquals(2, stored.size());
		assertEquals("ops@localhost,lead@localhost", rules.rule(critical.getId()).getRecipients());
		assertEquals(Integer.valueOf(7), rules.rule(vm.getId()).getResourceId());
		assertNull(rules.rule(vm.getId()).getAlertType());

		// only the rules of the instance named are deleted
		assertEquals(0, rules.deleteRules(stored, 4));
		assertEquals(1, rules.deleteRules(Collections.singletonList(critical), 3));
		assertEquals(1, rules.deleteRule(vm.getId()));
		assertEquals(0, rules.deleteRule(vm.getId()));
		assertTrue(rules.rulesOfInstance(3).isEmpty());
	}

	@Test
	public void readsAndSavesTheDefaultPluginConfigurations() throws Exception {
		assertEquals(25, plugins.getDefaultEmailConfig().getSmtpPort());
		EmailPluginConfig email = new EmailPluginConfig();
		email.setSmtpHost("127.0.0.1");
		email.setSmtpPort(2525);
		email.setSenderAddress("monitor@localhost");
		plugins.saveDefaultEmailConfig(email);
		SnmpPluginConfig snmp = new SnmpPluginConfig();
		snmp.setDestinationHost("127.0.0.1");
		snmp.setCommunity("monitor");
		plugins.saveDefaultSnmpConfig(snmp);

		assertEquals(2525, plugins.getDefaultEmailConfig().getSmtpPort());
		assertEquals("monitor@localhost", plugins.getDefaultEmailConfig().getSenderAddress());
		assertEquals("monitor", plugins.getDefaultSnmpConfig().getCommunity());
		assertEquals(162, plugins.getDefaultSnmpConfig().getPort());
		assertEquals(plugins.getDefaultEmailInstance().getId(), plugins.getDefaultEmailInstance().getId());
		assertFalse(plugins.getDefaultEmailInstance().getId().equals(plugins.getDefaultSnmpInstance().getId()));

		assertFalse(plugins.isDefaultPluginEnabled(PluginType.SNMP));
		plugins.enableDefaultPlugin(PluginType.SNMP);
		assertTrue(plugins.isDefaultPluginEnabled(PluginType.SNMP));
		assertFalse(plugins.isDefaultPluginEnabled(PluginType.EMAIL));
		plugins.disableDefaultPlugin(PluginType.SNMP);
		assertFalse(plugins.isDefaultPluginEnabled(PluginType.SNMP));
		assertEquals("monitor", plugins.getDefaultSnmpConfig().getCommunity());

		plugins.saveRulesOfDefaultPlugin(Collections.singletonList(new NotificationRule("all", "ops@localhost")));
		assertEquals(plugins.getDefaultEmailInstance().getId(), plugins.getRulesOfDefaultEmailPlugin().get(0).getInstanceId());
	}

	@Test
	public void savesAndReadsTheEmailFilterPluginConfiguration() throws Exception {
		EmailFilterPluginUtils utils = new EmailFilterPluginUtils();
		EmailFilterPluginUtils.EmailFilterAlertPluginConfig config = utils.getAlertPluginConfig();
		assertNull(config.getHost());
		config.setHost("127.0.0.1");
		config.setProtocol("pop3");
		config.setPollIntervalMinutes(10);
		Integer id = utils.saveEmailFilterAlert(config);
		assertEquals(id, utils.saveEmailFilterAlert(config));

		EmailFilterPluginUtils.EmailFilterAlertPluginConfig stored = new EmailFilterPluginUtils().getAlertPluginConfig();
		assertEquals("127.0.0.1", stored.getHost());
		assertEquals("pop3", stored.getProtocol());
		assertEquals(10, stored.getPollIntervalMinutes());
		assertEquals("INBOX", stored.getFolder());
	}
}
