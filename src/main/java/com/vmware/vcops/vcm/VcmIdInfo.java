/*
 * Sorts the platform's resource identifier entries into host, port, database name and SQL instance
 * slots by field name. It then reads their stored values into a VcmId, or writes a VcmId's values
 * into a map keyed by each slot's field id. A slot with no matching entry is skipped when writing
 * and reads as null.
 */
package com.vmware.vcops.vcm;

import com.galvarex.alive.vm.util.IdentifierInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resource identifiers retrieved from the local configuration manager database.
 */
class VcmIdInfo {

    private static final String HOST = "HOST";
    private static final String PORT = "PORT";
    private static final String DATABASE_NAME = "DATABASE_NAME";
    private static final String MSSQL_INSTANCE = "MSSQL_INSTANCE";

    private IdentifierInfoWrapper hostInfo = new IdentifierInfoWrapper();
    private IdentifierInfoWrapper portInfo = new IdentifierInfoWrapper();
    private IdentifierInfoWrapper dbNameInfo = new IdentifierInfoWrapper();
    private IdentifierInfoWrapper dbInstanceInfo = new IdentifierInfoWrapper();

    private static class IdentifierInfoWrapper {
        private IdentifierInfo info;

        void setInfo(IdentifierInfo info) {
            this.info = info;
        }

        String getIdentFieldValue() {
            return (info == null) ? null : info.getIdentFieldValue();
        }

        void addEntryToMap(Map<String, String> map, String value) {
            if (info == null) {
                return;
            }

            // For an identifier field id of 12, the key is "resourceIdentifier_12".
            map.put("resourceIdentifier_" + info.getIdentKindFieldId(), value);
        }
    }

    /**
     * Field names are matched case-insensitively, a later duplicate replaces an earlier one, and
     * unrecognized names are ignored.
     */
    public VcmIdInfo(List<IdentifierInfo> identifierInfos) throws Exception {
        if (identifierInfos == null || identifierInfos.isEmpty()) {
            throw new Exception("Identifier information cannot be null or empty");
        }

        for (IdentifierInfo identifierInfo : identifierInfos) {
            String fieldName = identifierInfo.getIdentKindFieldName();
            if (HOST.equalsIgnoreCase(fieldName)) {
                hostInfo.setInfo(identifierInfo);
            } else if (PORT.equalsIgnoreCase(fieldName)) {
                portInfo.setInfo(identifierInfo);
            } else if (DATABASE_NAME.equalsIgnoreCase(fieldName)) {
                dbNameInfo.setInfo(identifierInfo);
            } else if (MSSQL_INSTANCE.equalsIgnoreCase(fieldName)) {
                dbInstanceInfo.setInfo(identifierInfo);
            }
        }
    }

    public Map<String, String> toMap(VcmId vcmId) {
        Map<String, String> resourceIdentifiers = new HashMap<String, String>();
        hostInfo.addEntryToMap(resourceIdentifiers, vcmId.getHost());
        portInfo.addEntryToMap(resourceIdentifiers, vcmId.getPort());
        dbNameInfo.addEntryToMap(resourceIdentifiers, vcmId.getDbName());
        dbInstanceInfo.addEntryToMap(resourceIdentifiers, vcmId.getDbInstance());
        return resourceIdentifiers;
    }

    /**
     * Values are passed through as strings with no parsing or defaults, so a missing port stays
     * null.
     */
    public VcmId retrieveVcmId() {
        return new VcmId(hostInfo.getIdentFieldValue(),
                portInfo.getIdentFieldValue(),
                dbNameInfo.getIdentFieldValue(),
                dbInstanceInfo.getIdentFieldValue()
        );
    }

}
