/*
 * Shared constants: the authentication names that VcmAuthenticationMethod matches, the VCM adapter
 * kind key, and default SQL Server settings.
 */
package com.vmware.vcops.vcm;

public class VcmConstants {

    public static final String WINDOWS_AUTHENTICATION = "Windows Authentication";
    public static final String SQL_AUTHENTICATION = "SQL Authentication";

    public static final String VCM_ADAPTER_KIND = "VCM_ADAPTER";

    public static final String DEFAULT_PORT = "1433";
    public static final String DEFAULT_DB_NAME =  "VCM";

}
