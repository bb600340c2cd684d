/*
 * An unchecked exception for VCM registration failures that carries the registration being
 * processed. The message-only constructor, and the null passed by unregisterVcm, leave that
 * registration unset.
 */
package com.vmware.vcops.vcm;

public class VcmRegistrationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private VcmRegistrationInfo registration;

    public VcmRegistrationException(String message, VcmRegistrationInfo registration, Exception e) {
        super(message, e);
        this.registration = registration;
    }

    public VcmRegistrationException(String message, VcmRegistrationInfo registration) {
        super(message);
        this.registration = registration;
    }

    public VcmRegistrationException(String message) {
        super(message);
    }

    /**
     * Returns null when the exception was built without a registration.
     */
    public VcmRegistrationInfo getRegistration() {
        return registration;
    }

}
