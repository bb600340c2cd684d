/*
 * Sorts the platform's credential entries into four slots by credential kind. It then reads their
 * stored values into a VcmCredential, or writes a VcmCredential's values into a map keyed by each
 * slot's field id. A slot with no matching entry is skipped when writing and reads as null.
 */
package com.vmware.vcops.vcm;

import com.galvarex.alive.vm.util.CredentialInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CredentialInfo retrieved from the local configuration manager data.
 */
class VcmCredentialInfo {

    private static final String USER = "USER";
    private static final String PASSWORD = "PASSWORD";
    private static final String AUTHENTICATION_METHOD = "AUTHENTICATION_METHOD";
    private static final String WINDOWS_DOMAIN = "WINDOWS_DOMAIN";

    private CredentialInfoWrapper userInfo                  = new CredentialInfoWrapper();
    private CredentialInfoWrapper passwordInfo              = new CredentialInfoWrapper();
    private CredentialInfoWrapper authMethodInfo            = new CredentialInfoWrapper();
    private CredentialInfoWrapper winDomainInfo             = new CredentialInfoWrapper();

    /**
     * Wrapper class of CredentialInfo
     */
    private static class CredentialInfoWrapper {
        private CredentialInfo info;

        void setInfo(CredentialInfo info) {
            this.info = info;
        }

        String getCredFieldValue() {
            return (info == null) ? null : info.getCredFieldValue();
        }

        void addEntryToMap(Map<String, String> map, String value) {
            if (info == null) {
                return;
            }

            // For a field id of 7, the key is "credentialField_7".
            map.put("credentialField_" + info.getCredKindFieldId(), value);
        }
    }

    /**
     * Kinds are matched case-insensitively, a later entry of the same kind replaces an earlier
     * one, and unknown kinds are ignored.
     */
    public VcmCredentialInfo(List<CredentialInfo> credentialInfos) throws Exception {
        if (credentialInfos == null || credentialInfos.isEmpty()) {
            throw new Exception("Credential information cannot be null or empty");
        }

        for (CredentialInfo credentialInfo : credentialInfos) {
            String credKind = credentialInfo.getCredKind();

            if (USER.equalsIgnoreCase(credKind)) {
                userInfo.setInfo(credentialInfo);
            } else if (PASSWORD.equalsIgnoreCase(credKind)) {
                passwordInfo.setInfo(credentialInfo);
            } else if (AUTHENTICATION_METHOD.equalsIgnoreCase(credKind)) {
                authMethodInfo.setInfo(credentialInfo);
            } else if (WINDOWS_DOMAIN.equalsIgnoreCase(credKind)) {
                winDomainInfo.setInfo(credentialInfo);
            }
        }
    }

    /**
     * Null credential values are stored as null map values, since HashMap allows them.
     */
    public Map<String, String> toMap(VcmCredential vcmCredential) {
        Map<String, String> credentialFields = new HashMap<String, String>();
        userInfo.addEntryToMap(credentialFields, vcmCredential.getUsername());
        passwordInfo.addEntryToMap(credentialFields, vcmCredential.getPassword());
        authMethodInfo.addEntryToMap(credentialFields, vcmCredential.getAuthenticationMethodString());
        winDomainInfo.addEntryToMap(credentialFields, vcmCredential.getWindowsDomain());
        return credentialFields;
    }

    /**
     * If no authentication method entry was found, fromMethodName receives null and throws
     * NullPointerException.
     */
    public VcmCredential retrieveVcmCredential() {
        return new VcmCredential(userInfo.getCredFieldValue(),
                passwordInfo.getCredFieldValue(),
                VcmAuthenticationMethod.fromMethodName(authMethodInfo.getCredFieldValue()),
                winDomainInfo.getCredFieldValue()
        );
    }

}
