package com.vmware.vcops.vcm;

import java.util.Objects;

/**
 * How to sign in to the database of a VCM instance. These are stored as the credential fields of
 * its adapter instance (see VcmCredentialInfo); the authentication method is stored by its display
 * name, which VcmAuthenticationMethod.fromMethodName reads back.
 */
class VcmCredential {

    private final String username;
    private final String password;
    private final VcmAuthenticationMethod authenticationMethod;
    private final String windowsDomain;

    public VcmCredential(String username, String password, VcmAuthenticationMethod authenticationMethod,
            String windowsDomain) {
        this.username = username;
        this.password = password;
        this.authenticationMethod = authenticationMethod;
        this.windowsDomain = windowsDomain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public VcmAuthenticationMethod getAuthenticationMethod() {
        return authenticationMethod;
    }

    /**
     * The display name ("SQL Authentication", "Windows Authentication"), or null without a method.
     */
    public String getAuthenticationMethodString() {
        return authenticationMethod == null ? null : authenticationMethod.getMethodName();
    }

    public String getWindowsDomain() {
        return windowsDomain;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        VcmCredential other = (VcmCredential) obj;
        return Objects.equals(username, other.username) && Objects.equals(password, other.password)
                && authenticationMethod == other.authenticationMethod
                && Objects.equals(windowsDomain, other.windowsDomain);
    }

    @Override
    public int hashCode() {
        return Objects.hash(username, password, authenticationMethod, windowsDomain);
    }

}
