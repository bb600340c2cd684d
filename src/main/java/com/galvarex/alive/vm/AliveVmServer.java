package com.galvarex.alive.vm;

import com.galvarex.alive.ui.util.WebProperties;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.vm.manager.ConnectionManagerImpl;
import com.galvarex.alive.vm.manager.ServiceManagerClient;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the service layer: points WEB_CONF, ALIVE_BASE and ALIVE_HOME into the checkout when they
 * are unset, configures log4j from the conf folder, opens the database (conf/db.properties), creates the Spring context over the service
 * packages and stays up until stopped.
 */
public class AliveVmServer {
	private static final Logger logger = Logger.getLogger(AliveVmServer.class);

	public static void main(String[] args) throws Exception {
		final AnnotationConfigApplicationContext context = start(args);
		final CountDownLatch stopped = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				context.close();
				DBConfig.close();
				stopped.countDown();
			}
		});
		logger.info("AliveVmServer is up");
		stopped.await();
	}

	/**
	 * @param args an optional first argument names the checkout folder (default: the working directory)
	 * @return the Spring context holding the service beans
	 */
	public static AnnotationConfigApplicationContext start(String... args) {
		String base = new File(args.length > 0 ? args[0] : System.getProperty("user.dir")).getAbsolutePath();
		setDefault("ALIVE_BASE", base);
		setDefault("ALIVE_HOME", base);
		setDefault("WEB_CONF", base + File.separator + "conf");
		PropertyConfigurator.configure(System.getProperty("WEB_CONF") + File.separator + "log4j.properties");
		logger.info("ALIVE_BASE=" + System.getProperty("ALIVE_BASE") + ", WEB_CONF=" + System.getProperty("WEB_CONF"));
		WebProperties webProperties = new WebProperties();
		if (webProperties.loadProperties()) {
			logger.info("Web properties: ldapSyncInterval=" + webProperties.getLdapSyncInterval() + ", vmReloadEnvInfoInterval="
					+ webProperties.getVMReloadEnvInfoInterval() + ", allowAdapterInstanceRegistrationForVA="
					+ webProperties.isAdapterInstanceModificationtionAllowedForVA() + ", textDisplay_root="
					+ webProperties.getTextDisplayWidgetRoot() + ", timeIntervalForStackTracing=" + webProperties.getTimeInterval()
					+ ", freqForStackTracing=" + webProperties.getFreq());
		}

		try {
			DBConfig.open(new File(System.getProperty("WEB_CONF")));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot open the database: " + e.getMessage(), e);
		}
		ServiceManagerClient.register(new ConnectionManagerImpl(),
				PropertyManagerImpl.getPropertyManager().getProperty("licenseEntityId", "alive-vm-service"));

		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.scan("com.galvarex.alive.vm", "com.vmware.vcops.vcm");
		context.refresh();
		ConfigurationManagerClient.setConfigurationManager(context.getBean(ConfigurationManager.class));
		return context;
	}

	private static void setDefault(String name, String value) {
		if (System.getProperty(name) == null) {
			System.setProperty(name, value);
		}
	}
}
