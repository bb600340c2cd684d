/*
 * Wraps a Properties object so it can be sent whole. The getter returns the very instance the
 * constructor received, so changes through either reference are shared.
 */
package com.galvarex.alive.common.logging;

import java.io.Serializable;
import java.util.Properties;

/**
 * The log4j properties (logger levels, appenders) of a component.
 */
public class Log4jPropertiesConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private Properties properties;

    public Log4jPropertiesConfig(Properties properties) {
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }
}
