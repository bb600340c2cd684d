package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;

/**
 * Where an alert plug-in sends its alerts: the host and port of the receiving server.
 */
public class AlertTransmissionConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private String host;
    private int port;

    public AlertTransmissionConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
