package com.vmware.vcops.vcm;

import com.galvarex.alive.vm.util.ResourceInfo;

import java.util.Objects;

/**
 * One registered VCM instance: its adapter instance (the resource, whose name is the display name),
 * where its database is and how to sign in to it. The resource is held by reference, so an id set
 * on it after saving is seen here. Two servers are equal when their resources have the same id and
 * name and their ids and credentials are equal.
 */
class VcmServer {

    private final ResourceInfo resource;
    private final VcmId id;
    private final VcmCredential credential;

    public VcmServer(ResourceInfo resource, VcmId id, VcmCredential credential) {
        this.resource = resource;
        this.id = id;
        this.credential = credential;
    }

    public ResourceInfo getResource() {
        return resource;
    }

    public VcmId getId() {
        return id;
    }

    public VcmCredential getCredential() {
        return credential;
    }

    public String getDisplayName() {
        return resource == null ? null : resource.getName();
    }

    private Integer getResourceId() {
        return resource == null ? null : resource.getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        VcmServer other = (VcmServer) obj;
        return Objects.equals(getResourceId(), other.getResourceId())
                && Objects.equals(getDisplayName(), other.getDisplayName())
                && Objects.equals(id, other.id) && Objects.equals(credential, other.credential);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getResourceId(), getDisplayName(), id, credential);
    }

}
