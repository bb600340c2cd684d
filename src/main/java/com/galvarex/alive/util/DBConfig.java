package com.galvarex.alive.util;

import com.galvarex.alive.common.hibernate.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Opens the database: creates schema and reference rows when the database is empty and builds the
 * SessionFactory that DBUtils uses. Settings: db.url (or db.path, a file database path relative to
 * the checkout), db.user, db.password, db.poolSize.
 */
public class DBConfig {

	private static final Logger logger = Logger.getLogger(DBConfig.class);

	private static final Class<?>[] ENTITIES = { AdapterKind.class, AdapterResourceMap.class, AdminLog.class, Alarm.class,
			Alert.class, AlertHandlerInstance.class, AlertMap.class, AttributePackage.class, Collector.class, Credential.class,
			CredentialField.class, CredentialKind.class, CredentialKindField.class, FaultAlarmInfo.class, GlobalSettings.class,
			Language.class, LocalizedName.class, MaintenanceSchedule.class, MembershipInclusion.class, Resource.class,
			ResourceIdentifier.class, ResourceKind.class, ResourceKindAttribute.class, ResourceKindAttributeGroup.class,
			ResourceKindIdent.class, Rule.class, RuleGroup.class, Smpackage.class, SymtomType.class, Uistate.class,
			UistateDefault.class, UserAccount.class, UserAccountSetting.class, Version.class };

	/**
	 * Opens the database named by conf/db.properties.
	 */
	public static SessionFactory open(File confDir) throws IOException, SQLException {
		return open(settings(confDir));
	}

	/**
	 * The settings of conf/db.properties, with db.url set: db.path is taken relative to the parent
	 * of the conf folder, as a file database that other processes (the controller and analytics
	 * components) may open while this one has it open.
	 */
	public static Properties settings(File confDir) throws IOException {
		Properties settings = new Properties();
		InputStream in = new FileInputStream(new File(confDir, "db.properties"));
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		if (settings.getProperty("db.url") == null) {
			File db = new File(confDir.getAbsoluteFile().getParentFile(), settings.getProperty("db.path", "data/alive"));
			settings.setProperty("db.url", "jdbc:h2:file:" + db.getAbsolutePath() + ";AUTO_SERVER=TRUE");
		}
		return settings;
	}

	/**
	 * Opens the database at db.url, creating schema and reference rows when it has no tables yet.
	 */
	public static synchronized SessionFactory open(Properties settings) throws IOException, SQLException {
		String url = settings.getProperty("db.url");
		String user = settings.getProperty("db.user", "sa");
		String password = settings.getProperty("db.password", "");
		Connection conn = DriverManager.getConnection(url, user, password);
		try {
			if (isEmpty(conn)) {
				logger.info("Creating the database schema at " + url);
				runScript(conn, "/db/schema.sql");
				runScript(conn, "/db/seed.sql");
			}
		} finally {
			conn.close();
		}

		Configuration cfg = new Configuration();
		cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
		cfg.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
		cfg.setProperty("hibernate.connection.url", url);
		cfg.setProperty("hibernate.connection.username", user);
		cfg.setProperty("hibernate.connection.password", password);
		cfg.setProperty("hibernate.connection.pool_size", settings.getProperty("db.poolSize", "10"));
		cfg.setProperty("hibernate.connection.autocommit", "false");
		for (Class<?> entity : ENTITIES) {
			cfg.addAnnotatedClass(entity);
		}
		SessionFactory factory = cfg.buildSessionFactory();
		close();
		DBUtils.setSessionFactory(factory);
		return factory;
	}

	/** Closes the SessionFactory DBUtils uses, if any. */
	public static synchronized void close() {
		SessionFactory factory = DBUtils.clearSessionFactory();
		if (factory != null) {
			factory.close();
		}
	}

	private static boolean isEmpty(Connection conn) throws SQLException {
		ResultSet rs = conn.getMetaData().getTables(null, null, "ALIVERESOURCE", null);
		try {
			return !rs.next();
		} finally {
			rs.close();
		}
	}

	/** Runs the statements of a script; each ends with a semicolon at the end of a line. */
	private static void runScript(Connection conn, String resource) throws IOException, SQLException {
		Reader reader = new InputStreamReader(DBConfig.class.getResourceAsStream(resource), StandardCharsets.UTF_8);
		String script;
		try {
			script = IOUtils.toString(reader);
		} finally {
			reader.close();
		}
		Statement statement = conn.createStatement();
		try {
			StringBuilder sql = new StringBuilder();
			for (String line : script.split("\n")) {
				String trimmed = line.trim();
				if (trimmed.isEmpty() || trimmed.startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (trimmed.endsWith(";")) {
					statement.execute(sql.substring(0, sql.lastIndexOf(";")));
					sql.setLength(0);
				}
			}
		} finally {
			statement.close();
		}
	}
}
