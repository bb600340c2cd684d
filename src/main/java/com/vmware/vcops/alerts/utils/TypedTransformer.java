package com.vmware.vcops.alerts.utils;

/**
 * Converts a value of one type into another.
 */
public interface TypedTransformer<S, T> {

   T convert(S source);
}
