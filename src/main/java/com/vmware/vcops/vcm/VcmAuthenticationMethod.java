/*
 * Lists the two ways of signing in to the VCM SQL server, each with a display name, and maps a
 * stored name back to its constant.
 */
package com.vmware.vcops.vcm;

/**
 * Supported authentication methods for connecting to the SQL server of the target VCM instance.
 */
public enum VcmAuthenticationMethod {

    SqlAuthentication("SQL Authentication"),
    WindowsAuthentication("Windows Authentication");

    private String methodName;

    VcmAuthenticationMethod(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Matches case-insensitively against the VcmConstants strings, which equal the display names.
     * Any other value throws IllegalArgumentException, and a null argument throws
     * NullPointerException.
     */
    public static VcmAuthenticationMethod fromMethodName(String authentication) {
        if (authentication.equalsIgnoreCase(VcmConstants.SQL_AUTHENTICATION)) {
            return SqlAuthentication;
        } else if (authentication.equalsIgnoreCase(VcmConstants.WINDOWS_AUTHENTICATION)) {
            return WindowsAuthentication;
        } else {
            throw new IllegalArgumentException("Authentication method " + authentication + " is not a valid value.");
        }
    }

}
