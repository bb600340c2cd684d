package com.vmware.vcops.alerts.impl;

/**
 * Checks one thing, throwing IllegalArgumentException when it is wrong.
 */
public interface Validator {

   void validate() throws IllegalArgumentException;
}
