/*
 * Builds file-system paths once, when the class loads, from the ALIVE_HOME and ALIVE_BASE system
 * properties and the USER_INSTALL_PATH environment variable, and also names session attribute keys
 * and holds process-wide settings in static fields with getters and setters. Because the path
 * constants are fixed at class initialization, those properties must be set before the class is
 * first touched. A property that is missing at that point turns into the literal text "null" at
 * the start of every path built from it. A setter's value is seen by every later caller of the
 * matching getter in the same class loader.
 */
package com.galvarex.alive.ui.util;

import com.galvarex.alive.vm.util.DateRange;
import com.galvarex.alive.vm.util.EntitySortOrder;

import java.io.File;

import org.apache.log4j.Logger;

public class WebConstants {
	/**
	 * Platform separator, "/" on Unix and "\" on Windows, so every path below follows the host's
	 * convention.
	 */
	private static final String FSEP = File.separator;

	// Static path constants that are not configurable
	public static final String ALIVE_HOME = System.getProperty("ALIVE_HOME");
	/**
	 * Read once at class load; if unset, ALIVE_BASE_USER_DIR becomes "null/user" rather than
	 * failing.
	 */
	public static final String ALIVE_BASE = System.getProperty("ALIVE_BASE");
	/**
	 * Depends on no property: on Unix this is always "/data/vcops".
	 */
	public static final String VCOPS_DATA_DIR = FSEP + "data" + FSEP + "vcops";
	/**
	 * Example with ALIVE_BASE=/opt/base on Unix: user dir /opt/base/user, conf dir
	 * /opt/base/user/conf, and ALIVE_CONF_DIR /opt/base/user/conf/web.
	 */
	public static final String ALIVE_BASE_USER_DIR = ALIVE_BASE + FSEP + "user";
	public static final String ALIVE_BASE_LOG_DIR = ALIVE_BASE_USER_DIR + FSEP + "log";
	public static final String ALIVE_BASE_CONF_DIR = ALIVE_BASE_USER_DIR + FSEP + "conf";
	public static final String ALIVE_CONF_DIR = ALIVE_BASE_CONF_DIR + FSEP + "web";

	/**
	 * Goes two levels up from ALIVE_HOME without normalizing, so ALIVE_HOME=/srv/t/webapps/app
	 * gives "/srv/t/webapps/app/../..", which the file system resolves to /srv/t.
	 */
	public static final String TOMCAT_HOME = ALIVE_HOME + FSEP + ".." + FSEP + "..";
	public static final String TOMCAT_LOG_DIR = TOMCAT_HOME + FSEP + "logs";
	public static final String TOMCAT_CONF_DIR = TOMCAT_HOME + FSEP + "conf";

	/**
	 * Taken from an environment variable, not a system property; if it is unset the path becomes
	 * "null/apache-activemq".
	 */
	public static final String MQ_HOME = System.getenv("USER_INSTALL_PATH") + FSEP + "apache-activemq";
	public static final String MQ_CONF_DIR = MQ_HOME + FSEP + "conf";

	public static final String LOG4JPROPFILENAME = "log4j.properties";

	public static final String ANALYTICS_HOME = ALIVE_BASE + FSEP + "analytics";
	/**
	 * Analytics configuration sits under the shared base conf directory, while plugins sit under
	 * ANALYTICS_HOME, so the two trees have different roots.
	 */
	public static final String ANALYTICS_CONF_DIR = ALIVE_BASE_CONF_DIR + FSEP + "analytics";
	public static final String ANALYTICS_PLUGINS_DIR = ANALYTICS_HOME + FSEP + "plugins";
	public static final String ANALYTICS_LOG4J_PROP_FILE = ANALYTICS_CONF_DIR + FSEP + "log4j.properties";
	/**
	 * Kept in the web conf directory alongside the other group files, not in ANALYTICS_CONF_DIR.
	 */
	public static final String ANALYTICS_LOG4J_GROUPS_PROPERTIES_FILE = ALIVE_CONF_DIR + FSEP
			+ "analyticsLog4jGroups.properties";

	public static final String COLLECTOR_ADAPTERS_DIR = ALIVE_BASE_USER_DIR + FSEP + "plugins" + FSEP + "inbound";

	public static final String COLLECTOR_LOG4J_GROUPS_PROPERTIES_FILE = ALIVE_CONF_DIR + FSEP
			+ "collectorLog4jGroups.properties";
	public static final String ALIVE_LOG4J_GROUPS_PROPERTIES_FILE = ALIVE_CONF_DIR + FSEP
			+ "aliveLog4jGroups.properties";
	public static final String ALIVE_LOG4J_PROP_FILE = ALIVE_CONF_DIR + FSEP + "log4j.properties";

	/**
	 * Ends with a separator so a file name can be appended directly; the temp variant is
	 * "/data/vcops/support/temp/" on Unix.
	 */
	public static final String ALIVE_SUPPORT_BUNDLE_FOLDER_PATH = VCOPS_DATA_DIR + FSEP + "support" + FSEP;
	public static final String ALIVE_SUPPORT_BUNDLE_FOLDER_PATH_TEMP = ALIVE_SUPPORT_BUNDLE_FOLDER_PATH + "temp" + FSEP;

	/**
	 * Bare names with no directory part, unlike the absolute paths above.
	 */
	public static final String WEB_WORKFOLDER = "work";
	public static final String WEB_CONFIGFOLDER = "config";
	public static final String WEB_PROPFILENAME = "web.properties";
	public static final String WEB_LOG4JPROPFILENAME = "log4j.properties";
	public static final String WEB_STD_LOG4JPROPFILENAME = "log4j_std.properties";

	public static final String RMI_DBMS = "DBMS";

	/**
	 * Not final and not initialized here, so it stays null until some code assigns it.
	 */
	public static String WEB_HOME;

	public static final String USER_STRUCT_KEY = "userStruct"; // user structure
																// key in
																// session,
																// diff. from
																// login session
																// ..

	public static final String USER_KEY = "user"; // user key in session, diff.
													// from login session ..

	public static final String USER_SETTINGS_KEY = "userSettings"; // user
																	// settings
																	// attached
																	// to the
																	// session
	public static final String VC_AUTHENTICATED_KEY = "vcAuthenticated"; // User
																			// authenticates
																			// vc
	public static final String CLIENT_TIMEZONE_KEY = "clientTimeZone"; // User
																		// time
																		// zone
	public static final String LOCALIZED_FORMATTER_KEY = "localizedFormatter"; // Formatters
																				// which
																				// use
																				// locale
																				// and
																				// time
																				// zone
	public static final String MSG_BUNDLE_KEY = "bundle";
	public static final String MSG_BUNDLE_KEY_JSON = "bundleJson";

	public static final String HIERARCHY_SORTORDER_KEY = "hierarchySortOrder";

	public static final String VC_SESSIONID_KEY = "vcSessionId_vcops"; // vc session id key wih
																// extension of VC server name (vcops - this is known value)
	public static final String VC_SERVERGUID_KEY = "vcServerGuid_vcops"; // vc server guid key
																// with extension of VC server name (vcops -this is known value)
	public static final String VC_AUTHENTICATION_EXECUTED_KEY = "vcAuthenticationExecuted";
	public static final String TIMEZONE_INVALID_KEY = "timezoneInvalid"; // There was an invalid time zone message user already seen
	public static final String LICENSE_EXPIRED_KEY = "licenseExpired";
	public static final String VM_NUMBER_OVERUSED_KEY = "vmNumberOverused";
	public static final String HAS_LICENSE_KEY = "lic";

	public static final String HEATMAP_CONFIG_MAP = "heatMapConfigMap";
	public static final String HEATMAP_CONFIG = "heatMapConfig";
	public static final String HEATMAP_INFO_LIST = "heatMapInfoList";

	public static final String ILOG_CHARTS_PREFIX = "ILOGCharts_";
	public static final String MASHUP_CHART_ID = "MashupChart";
	public static final String HEATMAP_CHART_ID = "HeatMapChart";

	public static String DEFAULT_ADMIN_PASSWORD = "admin";

	/**
	 * Default font file name, which setDefaultFontName can replace for the whole process.
	 */
	private static String defaultFontName = "DejaVMUni.ttf";
	
	public static final String IS_EXTERNAL_VIEW = "loadedFromExternalView"; // determines if we are loading the content of custom external view page
	
	public static final String licenseState = "licenseState";
	
	// Possible values for the time preference
	public enum TimePreference {
		/**
		 * Each constant carries a display string; setValue changes that string on the shared enum
		 * constant, so every user of BROWSER or HOST sees the change.
		 */
		BROWSER("Browser"), HOST("Host");

		private String value;

		private TimePreference(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	// Color schemes
	public enum ColorScheme {
		/**
		 * Works like TimePreference: setValue rewrites the string for every user of DARK or LIGHT.
		 */
		DARK("dark"), LIGHT("light");

		private String value;

		private ColorScheme(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
	
	/**
	 * Defaults that hold until the setters run: history covers the last six hours, and the
	 * hierarchy is sorted by parent and then name.
	 */
	private static DateRange showHistoryRange = DateRange.LAST_6_HOUR;
	private static int vmTitleKey = 0;
	private static int esxTitleKey = 0;
	private static boolean spinWorkload = false;
	private static EntitySortOrder hierarchySortOrder = EntitySortOrder.PARENT_AND_NAME;
	private static boolean showResourceDetailsAlways = false;

	/**
	 * Null until setVc_version is called.
	 */
	private static String vc_version;

	/**
	 * Three independent flags, all false by default; nothing here stops more than one from being
	 * true at once.
	 */
	private static boolean isStandard;
	private static boolean isAdvanced;
	private static boolean isEnterprise;
	
	/**
	 * Starts true, unlike the other flags.
	 */
	private static boolean isVASetup = true;

	/**
	 * Starts false; WebProperties.loadProperties reads a property into its own instance field of
	 * the same name, so this static changes only through its setter.
	 */
	private static boolean adapterInstanceModificationtionAllowedForVA = false;
	
	private static boolean isVCMAvailable = false;

	private static final Logger logger = Logger.getLogger(WebConstants.class);

	public static DateRange getShowHistoryRange() {
		return showHistoryRange;
	}

	/**
	 * Stores the argument as given; a null here is returned as null by getShowHistoryRange.
	 */
	public static void setShowHistoryRange(DateRange showHistoryRange) {
		WebConstants.showHistoryRange = showHistoryRange;
	}

	public static int getVmTitleKey() {
		return vmTitleKey;
	}

	public static void setVmTitleKey(int vmTitleKey) {
		WebConstants.vmTitleKey = vmTitleKey;
	}

	public static int getEsxTitleKey() {
		return esxTitleKey;
	}

	public static void setEsxTitleKey(int esxTitleKey) {
		WebConstants.esxTitleKey = esxTitleKey;
	}

	public static boolean isSpinWorkload() {
		return spinWorkload;
	}

	public static void setSpinWorkload(boolean spinWorkload) {
		WebConstants.spinWorkload = spinWorkload;
	}

	public static EntitySortOrder getHierarchySortOrder() {
		return hierarchySortOrder;
	}

	public static void setHierarchySortOrder(EntitySortOrder hierarchySortOrder) {
		WebConstants.hierarchySortOrder = hierarchySortOrder;
	}
	
	public static boolean isShowResourceDetailsAlways() {
		return showResourceDetailsAlways;
	}

	public static void setShowResourceDetailsAlways(boolean showResourceDetailsAlways) {
		WebConstants.showResourceDetailsAlways = showResourceDetailsAlways;
	}
	
	public static String getDefaultFontName() {
		return defaultFontName;
	}

	public static void setDefaultFontName(String defaultFontName) {
		WebConstants.defaultFontName = defaultFontName;
	}

	public static String getVc_version() {
		return vc_version;
	}

	/**
	 * Stores the string as given, and null is allowed.
	 */
	public static void setVc_version(String vcVersion) {
		vc_version = vcVersion;
	}
	
	public static boolean isStandard() {
		return isStandard;
	}

	public static void setStandard(boolean isStandard) {
		WebConstants.isStandard = isStandard;
	}

	public static boolean isAdvanced() {
		return isAdvanced;
	}

	public static void setAdvanced(boolean isAdvanced) {
		WebConstants.isAdvanced = isAdvanced;
	}

	public static boolean isEnterprise() {
		return isEnterprise;
	}

	public static void setEnterprise(boolean isEnterprise) {
		WebConstants.isEnterprise = isEnterprise;
	}
	public static boolean isVASetup() {
		return isVASetup;
	}
	
	public static void setVASetup(boolean isVASetup) {
		WebConstants.isVASetup = isVASetup;
	}
	
	public static boolean isAdapterInstanceModificationtionAllowedForVA() {
		return adapterInstanceModificationtionAllowedForVA;
	}
	
	/**
	 * The only way this static flag changes; it is independent of WebProperties instances.
	 */
	public static void setAdapterInstanceModificationtionAllowedForVA(boolean adapterInstanceModificationtionAllowedForVA) {
		WebConstants.adapterInstanceModificationtionAllowedForVA = adapterInstanceModificationtionAllowedForVA;
	}

	public static boolean isVCMAvailable() {
		return isVCMAvailable;
	}

	/**
	 * Replaces the false default for all callers of isVCMAvailable.
	 */
	public static void setVCMAvailable(boolean isVCMAvailable) {
		WebConstants.isVCMAvailable = isVCMAvailable;
	}
}
