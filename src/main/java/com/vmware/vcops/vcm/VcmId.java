package com.vmware.vcops.vcm;

import java.util.Objects;

/**
 * Where the database of a VCM instance is: host, port, database name and SQL Server instance. These
 * are stored as the identifiers of its adapter instance (see VcmIdInfo).
 */
class VcmId {

    private final String host;
    private final String port;
    private final String dbName;
    private final String dbInstance;

    public VcmId(String host, String port, String dbName, String dbInstance) {
        this.host = host;
        this.port = port;
        this.dbName = dbName;
        this.dbInstance = dbInstance;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDbInstance() {
        return dbInstance;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        VcmId other = (VcmId) obj;
        return Objects.equals(host, other.host) && Objects.equals(port, other.port)
                && Objects.equals(dbName, other.dbName) && Objects.equals(dbInstance, other.dbInstance);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port, dbName, dbInstance);
    }

}
