/*
 * Checks whether a registration's database settings work. It builds a DBCP pool over the jTDS
 * driver, opens and closes one connection, then closes the pool. Any failure reaches the caller as
 * a VcmRegistrationException that carries the registration.
 */
package com.vmware.vcops.vcm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.log4j.Logger;

/**
 * Utility class for managing connections to VCM instances.
 */
public class VcmConnectionManager {
    private static final String JTDS_JDBC_DRIVER = "net.sourceforge.jtds.jdbc.Driver";
    private static final Logger logger = Logger.getLogger(VcmConnectionManager.class);

    /**
     * Test if the vC Management registration info passed in can connect to the database of the VCM instance.
     */
    public static void testConnection(VcmRegistrationInfo registration) {
        BasicDataSource dataSource = null;
        try {
            dataSource = createDataSource(registration);
            if (dataSource == null) {
                logger.info("Unable to create data source for connecting to the target VCM instance. The instance is "
                        + registration);
                throw new VcmRegistrationException("Unable to create data source for connecting to the target VCM instance.",
                        registration);
            }
            // Set before the first getConnection so that the pool created by that call uses it.
            dataSource.setValidationQuery("select 1");

            Connection connection = dataSource.getConnection();
            connection.close();
            closeDataSource(dataSource);
        } catch (Exception e) {
            logger.info("Unable to connect to the target VCM instance. The instance is " + registration + ". The connection error is: " + e.getMessage(), e);
            // dataSource is still null here when createDataSource threw, which closeDataSource
            // accepts.
            closeDataSource(dataSource);
            throw new VcmRegistrationException("Unable to connect to the target VCM instance.",
                    registration, e);
        }
    }

    private static void closeDataSource(BasicDataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        try {
            dataSource.close();
        } catch (SQLException e) {
            logger.info("Unable to close the connection to the data source of the target VCM instance. The error is: " + e.getMessage(), e);
        }
    }

    /**
     * The keys are the property names that BasicDataSourceFactory reads. Properties rejects null
     * values, so a missing URL, user name or password throws NullPointerException here, and
     * testConnection wraps it.
     */
    private static BasicDataSource createDataSource(VcmRegistrationInfo registration)
            throws Exception {
        Properties dbcpProperties = new Properties();
        dbcpProperties.put("driverClassName", JTDS_JDBC_DRIVER);
        dbcpProperties.put("url", registration.getJdbcUrl());
        dbcpProperties.put("username", registration.getDbUsername());
        dbcpProperties.put("password", registration.getDbPassword());

        BasicDataSource ds = (BasicDataSource) BasicDataSourceFactory.createDataSource(dbcpProperties);
        return ds;
    }

}
