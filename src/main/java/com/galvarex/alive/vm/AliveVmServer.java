package com.galvarex.alive.vm;

import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.ui.util.WebProperties;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.vm.manager.ConnectionManagerImpl;
import com.galvarex.alive.vm.manager.ServiceManagerClient;
import com.galvarex.alive.vm.util.VMUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the service layer: points WEB_CONF, ALIVE_BASE and ALIVE_HOME into the checkout when they
 * are unset, configures log4j from the conf folder, opens the database (conf/db.properties), sets the
 * edition flags and WEB_HOME, creates the Spring context over the service packages and the
 * DataRetriever (RMI alivevmrmi), and stays up until stopped.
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

		if (WebConstants.WEB_HOME == null) {
			WebConstants.WEB_HOME = base + File.separator + "web";
		}
		try {
			// DataRetrieverImpl2 reads the edition when its class loads.
			VMUtils.initializeLicenseSettings();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the licence settings: " + e.getMessage(), e);
		}

		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.scan("com.galvarex.alive.vm", "com.vmware.vcops.vcm");
		context.refresh();
		ConfigurationManagerClient.setConfigurationManager(context.getBean(ConfigurationManager.class));

		startDataRetriever(webProperties);
		return context;
	}

	/**
	 * Creates DataRetrieverImpl2, which binds itself as alivevmrmi on the host and port of
	 * TestProperties, listening on that host only; gives it the web properties, starts its VM-usage
	 * report, registers it with DataRetrieverClient and loads the policies and VM settings.
	 */
	private static void startDataRetriever(WebProperties webProperties) {
		try {
			final InetAddress host = InetAddress.getByName(TestProperties.getAlivevmRmiHost());
			System.setProperty("java.rmi.server.hostname", host.getHostAddress());
			if (RMISocketFactory.getSocketFactory() == null) {
				RMISocketFactory.setSocketFactory(new RMISocketFactory() {
					@Override
					public Socket createSocket(String h, int port) throws IOException {
						return new Socket(h, port);
					}

					@Override
					public ServerSocket createServerSocket(int port) throws IOException {
						return new ServerSocket(port, 50, host);
					}
				});
			}
			DataRetrieverImpl2 dataRetriever = new DataRetrieverImpl2();
			dataRetriever.setWebProperties(webProperties);
			dataRetriever.init();
			DataRetrieverClient.setDataRetriever(dataRetriever);
			VMUtils.initMetricStateCollection();
			VMUtils.initializeVMGlobalSettings();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot start the DataRetriever: " + e.getMessage(), e);
		}
	}

	private static void setDefault(String name, String value) {
		if (System.getProperty(name) == null) {
			System.setProperty(name, value);
		}
	}
}
