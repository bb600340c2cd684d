/*
 * Holds the fixed set of entity types as shared constants, plus two static lists filled once in
 * the static block: one with seven types (all but CUSTOM_GROUP) and one with all eight, which
 * values() returns. The from* methods each pull a resource-kind key and optional kind type from a
 * different input object and pass them to getEntityType; fromType instead scans by type key. Each
 * returns null when nothing matches or the input is null.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.hibernate.ResourceKind;

import java.util.ArrayList;
import java.util.List;

public class EntityTypes {
	/**
	 * Both lists are handed out directly by vcEntityTypes() and values(). A caller that modifies a
	 * returned list therefore changes what every later lookup scans.
	 */
	private static List<EntityType> vcEntityTypes = new ArrayList<EntityType>();
	private static List<EntityType> supportedTypes = new ArrayList<EntityType>();
	
	public final static EntityType WORLD = new EntityType(1, "world", "WORLD", "World", null, true);
	public final static EntityType VIRTUAL_CENTER = new EntityType(3, "vc", "VIRTUAL CENTER", "VMwareAdapter Instance", null, true);
	public final static EntityType DATA_CENTER = new EntityType(4, "dc", "DATA CENTER", "Datacenter", null, true);
	public final static EntityType CLUSTER = new EntityType(5, "cluster", "CLUSTER", "ClusterComputeResource", null, true);
	public final static EntityType ESX = new EntityType(6, "esx", "HOST", "HostSystem", null, true);
	public final static EntityType VM = new EntityType(7, "vm", "VM", "VirtualMachine", null, true);
	public final static EntityType DATASTORE = new EntityType(8, "ds", "DATA STORE", "Datastore", null, true);
	public final static EntityType CUSTOM_GROUP = new EntityType(2, "customgroup", "CUSTOM GROUP", null, Integer.valueOf(8), true);
	
	static {
		vcEntityTypes.add(EntityTypes.WORLD);
		vcEntityTypes.add(EntityTypes.VIRTUAL_CENTER);
		vcEntityTypes.add(EntityTypes.DATA_CENTER);
		vcEntityTypes.add(EntityTypes.CLUSTER);
		vcEntityTypes.add(EntityTypes.ESX);
		vcEntityTypes.add(EntityTypes.VM);
		vcEntityTypes.add(EntityTypes.DATASTORE);
		
		// This order is the lookup order for fromType and getEntityType. CUSTOM_GROUP sits second,
		// so it is tested before every type except WORLD.
		supportedTypes.add(EntityTypes.WORLD);
		supportedTypes.add(EntityTypes.CUSTOM_GROUP);
		supportedTypes.add(EntityTypes.VIRTUAL_CENTER);
		supportedTypes.add(EntityTypes.DATA_CENTER);
		supportedTypes.add(EntityTypes.CLUSTER);
		supportedTypes.add(EntityTypes.ESX);
		supportedTypes.add(EntityTypes.VM);
		supportedTypes.add(EntityTypes.DATASTORE);
	}

	/**
	 * Returns the supported entity type with the specified type key, or null if none matches.
	 */
	public static EntityType fromType(String type) { 
		if (type != null) {
			// Matching is exact and case-sensitive through String.equals. The first entry in
			// values() order that matches is returned.
			for (EntityType entityType : values()) {
				if (entityType.getType().equals(type)) {
					return entityType;
				}
			}
		}
		return null; 
	}

	public static EntityType fromResKnd(ResourceKind resourceKind) {
    	if (resourceKind != null) {
    		return getEntityType(resourceKind.getReskndKey(), resourceKind.getType());
    	}
    	return null;
	}

	public static EntityType fromResourceKindInfo(ResourceKindInfo resourceKindInfo) {
    	if (resourceKindInfo != null) {
    		return getEntityType(resourceKindInfo.getResourceKindKey(), resourceKindInfo.getResourceKindType());
    	}
    	return null;
	}

	public static EntityType fromResourceDetail(ResourceDetail resourceDetail) {
    	if (resourceDetail != null) {
    		return getEntityType(resourceDetail.getResourceKind(), resourceDetail.getResourceKindType());
    	}
    	return null;
	}

	public static EntityType fromResourceKindKey(String resourceKindKey) {
    	// The kind type is passed as null, so an entry without a resource-kind key can never match
    	// here. This lookup only finds types that carry such a key.
    	return getEntityType(resourceKindKey, null);
	}

	public static EntityType getEntityType(String resourceKindKey, Integer resourceKindType) {
	    // Returns null at once when both arguments are null. An entry with a resource-kind key
	    // matches only on that key, and an entry without one matches only on resourceKindType. A
	    // call whose key matches nothing can still resolve through its kind type, and since
	    // entries are tried in values() order, the first hit wins.
	    if (resourceKindKey != null || resourceKindType != null) {
	        for (EntityType entityType : values()) {
                if ((entityType.getResourceKind() != null && entityType.getResourceKind().equals(resourceKindKey))
                        || (entityType.getResourceKind() == null && entityType.getResourceKindType() != null
                                && entityType.getResourceKindType().equals(resourceKindType))) {
                    return entityType;
                }
            }
	    }

	    return null;
	}

	public static List<EntityType> vcEntityTypes() {
		return vcEntityTypes;
	}

	public static List<EntityType> values() {
		return supportedTypes;
	}
}
